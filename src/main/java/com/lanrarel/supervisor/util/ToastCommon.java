/*
 * Shows a centered toast whose view is the toast_xmll layout with white text, through one shared
 * instance obtained from createToastConfig.
 */
package com.lanrarel.supervisor.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.supervisor.R;

/**
 * 自定义Toast
 *
 */
public class ToastCommon {
    private ToastCommon(){}

    private Toast toast;

    private static ToastCommon toastCommon;

    public static ToastCommon createToastConfig(){
        if(toastCommon == null){
            toastCommon = new ToastCommon();
        }
        return toastCommon;
    }
    public void ToastShow(Context context,ViewGroup view,String text){
        // With a non-null parent, inflate attaches the layout to it and returns the parent, so
        // textView1 is looked up within that parent; with null, the inflated layout itself is
        // returned.
        View toast_run=LayoutInflater.from(context).inflate(R.layout.toast_xmll, view);
        TextView toastText = toast_run.findViewById(R.id.textView1);
        toastText.setText(text);
        toastText.setTextColor(Color.WHITE);
        // A new Toast is built on every call and replaces the one held in toast.
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(2000);
        toast.setView(toast_run);
        toast.show();
    }
}
