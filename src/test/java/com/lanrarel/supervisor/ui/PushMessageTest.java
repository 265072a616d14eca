/*
 * Sends the broadcasts the push service would send and checks how the app handles them. push
 * builds the message intent with a JSON payload. The tests check three things: that the push
 * client id stored at splash goes to the server on login, that pushed notices land in
 * messagee100001 with a feedback line and a "New" broadcast, and how UiJianLiMessageActivity
 * lists, marks, loads more and deletes the stored messages.
 */
package com.lanrarel.supervisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ListView;

import com.lanrarel.supervisor.AppTestBase;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.util.MySharedPreference;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** J15: notices pushed through PushDemoReceiver, listed by the message screen (home's button1). */
public class PushMessageTest extends AppTestBase {

	@Test
	public void pushServiceClientIdGoesWithLoginAndPushedNoticesAreStoredAndAnnounced() throws Exception {
		awaitNext(Robolectric.buildActivity(UiSplash.class).setup().get(), UiLogin.class);
		// The splash screen stores the push client id under the GETUI preference, and it must be
		// 32 characters long.
		String clientId = new MySharedPreference(app).find("GETUI");
		assertEquals(32, clientId.length());
		login("100001", "123456");
		// Login sends that same id to the server for the user.
		assertEquals(clientId, StubServer.lastClientId("100001"));

		String out = stdout(() -> push("业务通知", "提货", "有新的提货任务", 0, 7));
		// The feedback line carries the taskid and messageid extras that push set, with action id
		// 90001.
		assertTrue(out.contains("PUSH sendFeedbackMessage taskid=task7 messageid=msg7 actionid=90001 true"));
		// The row keeps the notice's type, task type, detail and TaskID, with tag 0 meaning
		// unread.
		assertEquals("业务通知|提货|有新的提货任务|7|0", DatabaseUtils.stringForQuery(new DBHelper(app).getReadableDatabase(),
				"select noticetype||'|'||tasktype||'|'||noticedetail||'|'||taskid||'|'||tag from messagee100001", null));
		// The app re-broadcasts the notice as action New, with the JSON in the Messi extra.
		Intent announced = shadowOf(app).getBroadcastIntents().stream().filter(i -> "New".equals(i.getAction())).findFirst().get();
		assertEquals(7, new JSONObject(announced.getStringExtra("Messi")).getInt("TaskID"));
	}

	@Test
	public void messagesShowTodaysNewestFirstMarkReadShowPushesLiveListAllAndDelete() throws Exception {
		UiDriverLocation home = login("100001", "123456");
		home.findViewById(R.id.button1).performClick();
		next(home, UiJianLiMessageActivity.class);
		assertEquals("暂时没有新的消息", lastToast());

		push("业务通知", "提货", "今天的第一条", 0, 1);
		// The notice pushed 24 hours ago falls outside today, so it stays hidden until loadMore.
		push("系统通知", "公告", "昨天的", 24, 2);
		push("系统通知", "公告", "今天的第二条", 0, 3);
		home.findViewById(R.id.button1).performClick();
		UiJianLiMessageActivity messages = next(home, UiJianLiMessageActivity.class);
		assertEquals("消息通知", text(messages, R.id.topbar_title));
		ListView list = messages.findViewById(R.id.taskMessageLv);
		// Only today's messages appear, newest first. The leading spaces belong to the row text.
		assertEquals("        今天的第二条|unread,        今天的第一条|unread", shown(list));
		// Displaying a message sets its tag to 1.
		assertEquals("shown ones are marked read", 2, DatabaseUtils.longForQuery(new DBHelper(app).getReadableDatabase(),
				"select count(*) from messagee100001 where tag=1", null));

		push("系统通知", "公告", "刚推送的", 0, 4);
		// A push while the screen is open is added at the top as unread, and the earlier rows now
		// show as read.
		assertEquals("        刚推送的|unread,        今天的第二条|read,        今天的第一条|read", shown(list));

		messages.findViewById(R.id.loadMore).performClick();
		assertEquals(4, list.getCount());
		// Position 2 holds the notice pushed second (taskId 2), following the reverse push order
		// 4, 3, 2, 1 rather than notice time.
		assertEquals("        昨天的", text(row(list, 2), R.id.receLoad));

		// Position 3 is the business notice pushed first. Tapping it opens UiJianLiActivity and
		// closes the message screen.
		list.performItemClick(null, 3, 3);
		Intent task = shadowOf(messages).getNextStartedActivity();
		assertNotNull("业务通知 opens the pickup tasks", task);
		assertEquals(UiJianLiActivity.class.getName(), task.getComponent().getClassName());
		assertTrue(messages.isFinishing());

		// loadDel empties both the list and the table, but the screen still receives later pushes.
		messages.findViewById(R.id.loadDel).performClick();
		assertEquals(0, list.getCount());
		assertEquals(0, DatabaseUtils.queryNumEntries(new DBHelper(app).getReadableDatabase(), "messagee100001"));
		push("系统通知", "公告", "删除后推送的", 0, 5);
		assertEquals("        删除后推送的|unread", shown(list));

		// A closed screen no longer listens for new messages.
		long listening = shadowOf(app).getRegisteredReceivers().size();
		Robolectric.buildActivity(UiJianLiMessageActivity.class).setup().destroy();
		assertEquals(listening, shadowOf(app).getRegisteredReceivers().size());
	}

	/** Sends the broadcast the push service sends for a message (action 10001). */
	private void push(String type, String taskType, String detail, int hoursAgo, int taskId) {
		// The long multiplication keeps the offset in milliseconds without overflow, for example
		// 24 hours is 86400000. The time uses the default zone, as the app reads it.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L));
		// The JSON is built by hand, so the arguments must not contain quotes or backslashes.
		String payload = "{\"NoticeType\":\"" + type + "\",\"TaskType\":\"" + taskType + "\",\"NoticeDetail\":\"" + detail
				+ "\",\"NoticeTime\":\"" + time + "\",\"TaskID\":" + taskId + "}";
		// setPackage limits delivery to this app's receivers.
		Intent intent = new Intent("com.igexin.sdk.action.PUSHAPPID0000000000000").setPackage(app.getPackageName());
		// Action 10001 marks a message carrying a payload. The taskid and messageid extras come
		// back in the feedback line.
		intent.putExtra("action", 10001).putExtra("taskid", "task" + taskId).putExtra("messageid", "msg" + taskId)
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		app.sendBroadcast(intent);
		// Idling lets the receiver and any screen it updates finish before push returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Each row's content and whether it is highlighted as unread, top to bottom. */
	private static String shown(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			s.append(i > 0 ? "," : "").append(text(row, R.id.receLoad))
					.append(row.findViewById(R.id.imageView1).getVisibility() == View.VISIBLE ? "|unread" : "|read");
		}
		return s.toString();
	}
}
