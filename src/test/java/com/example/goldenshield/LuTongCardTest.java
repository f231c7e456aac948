/*
 * Robolectric tests that walk the app's card screens as a user would and compare what they show
 * with replies asked of the stub server directly. The screens covered are the card page, each
 * card's totals, recent and history bills, the My Cards list, and adding and binding a card. The
 * server starts once per class and leftover timers are stopped after each test. Most tests log in
 * with one fixed account; the add-and-bind test registers a fresh one so it starts with no cards.
 * The private helpers below chain screens: each one taps an entry and takes the screen it asked
 * for through Host.next.
 */
package com.example.goldenshield;

import static com.example.goldenshield.Host.api;
import static com.example.goldenshield.Host.newUser;
import static com.example.goldenshield.Host.text;
import static com.example.goldenshield.Host.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.goldenshield.apply.activity.ApplyAutoMsgActivity;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.home.activity.LuTongCardActivity;
import com.example.goldenshield.home.activity.QueryCustomActivity;
import com.example.goldenshield.mine.activity.AddCardActivity;
import com.example.goldenshield.mine.activity.BindCodeActivity;
import com.example.goldenshield.mine.activity.MyCardActivity;
import com.example.goldenshield.wheel.view.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LuTongCardTest {
	/**
	 * The card the fixed account's first card row must show; it is also queried for pass records
	 * and submitted with a plate that the stub reports as not matching.
	 */
	private static final String CARD = "3706011600001234";

	/**
	 * Host.server returns at once when a server already answers, so starting it once per class is
	 * enough.
	 */
	@BeforeClass
	public static void server() throws Exception {
		Host.server();
	}

	/**
	 * A timer tick left over from this test would otherwise reach the next test's main loop while
	 * that loop is being set up.
	 */
	@After
	public void stopTimers() throws Exception {
		Host.stopTimers();
	}

	@Test
	public void cardPageShowsThePictureFullScreenAndLeadsToQueryAndApply() throws Exception {
		LuTongCardActivity page = cardPage(Host.login("13800000000", "123456"));
		View photo = page.findViewById(R.id.photo_view);
		page.findViewById(R.id.image_view).performClick();
		assertEquals(View.VISIBLE, photo.getVisibility());
		// Lets the shown photo settle before it is touched.
		Host.pass(100);
		long t = SystemClock.uptimeMillis();
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		// A down and an up 50 ms apart at the same centre point form one tap, and the second of
		// clock passed afterwards lets that tap take effect.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.pass(1000);
		assertEquals(View.GONE, photo.getVisibility());
		page.findViewById(R.id.tv_apply_card).performClick();
		// started reads the newest asked-for intent without consuming it, so each tap is checked
		// by the class it asked for.
		assertEquals(ApplyAutoMsgActivity.class.getName(), started(page));
		page.findViewById(R.id.tv_consume_query).performClick();
		assertEquals(QueryCustomActivity.class.getName(), started(page));
	}

	@Test
	public void cardPageAsksAGuestToLogInFirst() throws Exception {
		LuTongCardActivity page = cardPage(Host.start());
		for (int id : new int[] { R.id.tv_apply_card, R.id.tv_consume_query }) {
			// Recorded first, so the next assert proves that the tap alone started nothing and
			// only the dialog appeared.
			String before = started(page);
			page.findViewById(id).performClick();
			// Lets the dialog the tap posts be shown, so getLatestDialog finds it.
			Host.pass(10);
			View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			assertTrue(withText(dialog, "您还未登录，是否登录？") != null);
			assertEquals(before, started(page));
			withText(dialog, "确定").performClick();
		}
		// Each confirm asks for the login screen, so after both loops it is the newest request.
		assertEquals(LoginActivity.class.getName(), started(page));
		// loginFrom opens its own login screen, then resumes the card page; after that the same
		// entry goes straight to the query screen.
		Host.loginFrom(page, "13800000000", "123456");
		page.findViewById(R.id.tv_consume_query).performClick();
		assertEquals(QueryCustomActivity.class.getName(), started(page));
	}

	@Test
	public void cardListShowsEveryCardOfTheUserWithTheServersTotals() throws Exception {
		ListView list = cards(Host.login("13800000000", "123456"));
		JSONArray expected = api("method=app_user_lutong_list&uid=1").getJSONArray("data");
		// Counts must match first, so the row loop cannot pass on a shorter list.
		assertEquals(expected.length(), list.getAdapter().getCount());
		for (int i = 0; i < expected.length(); i++) {
			JSONObject c = expected.getJSONObject(i);
			View row = row(list, i);
			assertEquals(c.getString("card_number"), text(row, R.id.query_card));
			assertEquals(c.getString("vehicle_information"), text(row, R.id.auto_message));
			assertEquals(c.getString("pass_times") + "次", text(row, R.id.the_mon_times));
			assertEquals(c.getString("last_spending_amount") + "元", text(row, R.id.no_account));
		}
	}

	@Test
	public void recentBillsShowTheLastThreeSevenAndThirtyDaysOfTheCard() throws Exception {
		ListView list = cards(Host.login("13800000000", "123456"));
		// The list belongs to the query screen, which is the one asking for each bills screen.
		Activity cards = (Activity) list.getContext();
		View row = row(list, 0);
		String card = text(row, R.id.query_card);
		int[] ids = { R.id.nearly_three_days, R.id.nearly_seven_days, R.id.nearly_thirty_days };
		// The flag (0, 1 or 2) is both the index of the tapped view and the value sent to the
		// server, so 1 pairs the seven-day view with the seven-day reply.
		for (int flag = 0; flag < 3; flag++) {
			row.findViewById(ids[flag]).performClick();
			Activity bills = Host.next(cards);
			ListView lv = (ListView) bills.findViewById(R.id.lv_query_fast_result);
			JSONObject data = api("method=recent_day_record&flag=" + flag + "&card_number=" + card).getJSONObject("data");
			// The records arrive later; the list counts as loaded once its adapter is wrapped, and
			// the record count is checked against getCount minus that one extra row.
			Host.until(() -> lv.getAdapter() instanceof HeaderViewListAdapter);
			assertEquals(card, text(bills, R.id.tv_card_num));
			assertEquals(data.getString("pass_times") + "次", text(bills, R.id.speding_times));
			assertEquals(data.getString("spending_amount") + "元", text(bills, R.id.speding_amount));
			JSONArray days = data.getJSONArray("data_record");
			assertEquals(days.length(), lv.getAdapter().getCount() - 1);
		}
	}

	@Test
	public void historyBillsByMonthOpenEachMonthsPassRecords() throws Exception {
		Activity history = history(Host.login("13800000000", "123456"), R.id.ll_history_check);
		LocalDate today = LocalDate.now();
		// The range always spans at least last month and this one; for example, 15 March minus 40
		// days is 3 February, which becomes 1 February.
		pick(history, R.id.tv_start_date, today.minusDays(40).withDayOfMonth(1));
		pick(history, R.id.tv_end_date, today);
		history.findViewById(R.id.btn_next).performClick();
		// The month screen is asked for only after the server replies, so wait for the request
		// before taking it.
		Host.until(() -> shadowOf(history).peekNextStartedActivity() != null);
		Activity months = Host.next(history);
		ListView lv = (ListView) months.findViewById(R.id.lv_query_result);
		assertTrue(lv.getAdapter().getCount() >= 3);
		View month = row(lv, 1);
		int times = Integer.parseInt(text(month, R.id.tv_result_count));
		lv.performItemClick(month, 1, 1);
		Activity records = Host.next(months);
		ListView rv = (ListView) records.findViewById(R.id.lv_query_result);
		Host.until(() -> rv.getAdapter() instanceof HeaderViewListAdapter);
		// The records screen must hold as many records as the month row counted, plus one extra
		// row.
		assertEquals(times, rv.getAdapter().getCount() - 1);
		assertTrue(text(row(rv, 1), R.id.custom_time).startsWith(text(month, R.id.tv_result_month)));
	}

	@Test
	public void historyPassRecordsShowDeductedAndNotDeductedInTheirColours() throws Exception {
		Activity history = history(Host.login("13800000000", "123456"), R.id.ll_history_pass_record);
		// Ten days, counting both ends.
		LocalDate today = LocalDate.now(), start = today.minusDays(9);
		pick(history, R.id.tv_start_date, start);
		pick(history, R.id.tv_end_date, today);
		history.findViewById(R.id.btn_next).performClick();
		Host.until(() -> shadowOf(history).peekNextStartedActivity() != null);
		Activity result = Host.next(history);
		ListView lv = (ListView) result.findViewById(R.id.lv_query_result);
		JSONArray expected = api("method=app_historical_pass_recording&card_number=" + CARD + "&startdate=" + date(start)
				+ "&enddate=" + date(today)).getJSONArray("data");
		assertEquals(expected.length(), lv.getAdapter().getCount() - 1);
		// The wrapped adapter leaves out the extra row, so index i lines up with reply entry i.
		ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		String states = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView state = (TextView) adapter.getView(i, null, lv).findViewById(R.id.result_state);
			// Only debittype "2" counts as deducted, shown in blue; any other value is not
			// deducted and shown in orange.
			boolean paid = expected.getJSONObject(i).getString("debittype").equals("2");
			assertEquals(paid ? "已扣款" : "未扣款", state.getText().toString());
			assertEquals(result.getResources().getColor(paid ? R.color.blue_bg : R.color.orange_background), state.getCurrentTextColor());
			states += state.getText();
		}
		// The states are joined so that the failure message lists them; it checks that the period
		// really held both kinds.
		assertTrue(states, states.contains("已扣款") && states.contains("未扣款"));
	}

	@Test
	public void historyQueryReportsMissingOrReversedDates() throws Exception {
		Activity history = history(Host.login("13800000000", "123456"), R.id.ll_history_check);
		String before = started(history);
		history.findViewById(R.id.btn_next).performClick();
		Host.until(() -> "请选择起止日期".equals(Host.toast()));
		LocalDate today = LocalDate.now();
		pick(history, R.id.tv_start_date, today);
		// The picker writes the date without zero padding, for example 2024年3月5日.
		assertEquals(today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日", text(history, R.id.tv_start_date));
		// The end date is set a day before the start date, so the second submit has a reversed
		// range.
		pick(history, R.id.tv_end_date, today.minusDays(1));
		history.findViewById(R.id.btn_next).performClick();
		Host.until(() -> "开始日期不能晚于结束日期".equals(Host.toast()));
		assertEquals(before, started(history));
	}

	@Test
	public void myCardsListsTheBoundCardsAndLeadsToTotalsApplyAndAdd() throws Exception {
		MyCardActivity my = myCards(Host.login("13800000000", "123456"));
		// The pull-to-refresh view wraps the real ListView, which holds the rows.
		ListView lv = ((PullToRefreshListView) my.findViewById(R.id.lv_pager_index_activity)).getRefreshableView();
		JSONArray expected = api("method=app_get_card_list&uid=1").getJSONArray("data");
		// cardRows counts only the wrapped adapter, so the header and footer rows are not counted.
		assertEquals(expected.length(), cardRows(lv));
		String card = expected.getJSONObject(expected.length() - 1).getString("card_number");
		String before = started(my);
		// The cards sit at positions 1 to n after a header row, so n+1 is the footer; for two
		// cards the footer is position 3.
		lv.performItemClick(row(lv, expected.length() + 1), expected.length() + 1, 0);
		assertEquals("a tap beside the footer's buttons opens nothing", before, started(my));
		View row = row(lv, expected.length());
		lv.performItemClick(row, expected.length(), 0);
		// The totals screen opened from a card row lists only that card.
		QueryCustomActivity totals = Host.next(my);
		ListView list = (ListView) totals.findViewById(R.id.lv_pager_index_activity2);
		Host.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(card, text(row(list, 0), R.id.query_card));
		my.findViewById(R.id.btn_apply_card).performClick();
		assertEquals(ApplyAutoMsgActivity.class.getName(), started(my));
		my.findViewById(R.id.btn_add_card).performClick();
		assertEquals(AddCardActivity.class.getName(), started(my));
	}

	@Test
	public void addingACardChecksItThenBindsItWithTheTextedCode() throws Exception {
		String phone = newUser("112233");
		MainActivity main = Host.login(phone, "112233");
		// Login stores a "check" value in the preferences, which the add-card submit depends on;
		// the stale-check test overwrites it.
		Host.until(() -> main.getSharedPreferences(Constants.SHILED, 0).contains("check"));
		MyCardActivity my = myCards(main);
		ListView lv = ((PullToRefreshListView) my.findViewById(R.id.lv_pager_index_activity)).getRefreshableView();
		assertEquals(0, cardRows(lv));
		AddCardActivity add = addCard(my, "3706011600003456", "F88888");
		Host.until(() -> shadowOf(add).peekNextStartedActivity() != null);
		BindCodeActivity bind = Host.next(add);
		// The add screen finishes once it has handed over to the bind screen.
		assertTrue(add.isFinishing());
		assertEquals(phone, text(bind, R.id.tv_code_phone));
		bind.findViewById(R.id.btn_send_code).performClick();
		Host.until(() -> bind.findViewById(R.id.tv_result).getVisibility() == View.VISIBLE);
		// The expected code is read from the screen's field, and a wrong code is made from it by
		// appending "1".
		String code = ReflectionHelpers.getField(bind, "verificationCode");
		((TextView) bind.findViewById(R.id.et_code)).setText(code + "1");
		bind.findViewById(R.id.btn_next).performClick();
		assertEquals("验证码错误", Host.toast());
		((TextView) bind.findViewById(R.id.et_code)).setText(code);
		// Cleared so that the wait below cannot match the earlier toast.
		ShadowToast.reset();
		bind.findViewById(R.id.btn_next).performClick();
		Host.until(() -> "绑定成功".equals(Host.toast()));
		// Coming back to My Cards is followed by a wait for the list to show the new card at
		// position 1, after the header.
		Host.resume(my);
		Host.until(() -> cardRows(lv) == 1);
		assertEquals("3706011600003456", text(row(lv, 1), R.id.tv_my_card));
	}

	@Test
	public void addCardRejectsEmptyFieldsBadPlatesMismatchesAndStaleChecks() throws Exception {
		MainActivity main = Host.login("13800000000", "123456");
		Host.until(() -> main.getSharedPreferences(Constants.SHILED, 0).contains("check"));
		MyCardActivity my = myCards(main);
		// Empty fields are rejected before any request is made, so the toast is there at once.
		AddCardActivity add = addCard(my, "", "F12345");
		String before = started(add);
		assertEquals("必填内容不能为空", Host.toast());
		((TextView) add.findViewById(R.id.et_add_card)).setText(CARD);
		((TextView) add.findViewById(R.id.et_auto_number)).setText("F1");
		add.findViewById(R.id.btn_next).performClick();
		assertEquals("车牌号格式错误", Host.toast());
		((TextView) add.findViewById(R.id.et_auto_number)).setText("F88888");
		// commit writes the preference at once, so the next submit sends the stale value.
		add.getSharedPreferences(Constants.SHILED, 0).edit().putString("check", "stale").commit();
		add.findViewById(R.id.btn_next).performClick();
		Host.until(() -> "校验出错，请重新提交".equals(Host.toast()));
		// After the rejection, the next submit waits until the stored check has been replaced with
		// a fresh one.
		Host.until(() -> !"stale".equals(add.getSharedPreferences(Constants.SHILED, 0).getString("check", "")));
		add.findViewById(R.id.btn_next).performClick();
		Host.until(() -> "鲁通卡与车牌不匹配或路通卡不存在".equals(Host.toast()));
		// None of the failed submits may have asked for the bind screen.
		assertEquals(before, started(add));
	}

	private static LuTongCardActivity cardPage(MainActivity main) {
		main.findViewById(R.id.rb_home).performClick();
		main.findViewById(R.id.index_home_card).performClick();
		return Host.next(main);
	}

	private static ListView cards(MainActivity main) {
		LuTongCardActivity page = cardPage(main);
		page.findViewById(R.id.tv_consume_query).performClick();
		QueryCustomActivity cards = Host.next(page);
		ListView list = (ListView) cards.findViewById(R.id.lv_pager_index_activity2);
		// A non-null adapter alone is not enough; the wait also needs at least one row, since
		// later code reads row 0.
		Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static Activity history(MainActivity main, int entry) {
		ListView list = cards(main);
		View row = row(list, 0);
		// Guards that the history entry belongs to CARD, which the reference queries use.
		assertEquals(CARD, text(row, R.id.query_card));
		row.findViewById(entry).performClick();
		return Host.next((Activity) list.getContext());
	}

	private static MyCardActivity myCards(MainActivity main) {
		main.findViewById(R.id.rb_mine).performClick();
		ListView mine = (ListView) main.findViewById(R.id.lv_mine);
		// Row 1 of the Mine list opens My Cards.
		mine.performItemClick(row(mine, 1), 1, 1);
		MyCardActivity my = Host.next(main);
		ListView lv = ((PullToRefreshListView) my.findViewById(R.id.lv_pager_index_activity)).getRefreshableView();
		// The list is ready once its adapter is wrapped with the header and footer.
		Host.until(() -> lv.getAdapter() instanceof HeaderViewListAdapter);
		return my;
	}

	/**
	 * Leaves the add screen after one submit, so callers check its toast or the screen it asks
	 * for.
	 */
	private static AddCardActivity addCard(MyCardActivity my, String card, String number) {
		my.findViewById(R.id.btn_add_card).performClick();
		AddCardActivity add = Host.next(my);
		((TextView) add.findViewById(R.id.et_add_card)).setText(card);
		((TextView) add.findViewById(R.id.et_auto_number)).setText(number);
		add.findViewById(R.id.btn_next).performClick();
		return add;
	}

	private static int cardRows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Picks a date with the wheel date picker the text view opens. */
	private static void pick(Activity activity, int id, LocalDate d) {
		// The dialog's content holds a LinearLayout whose first child holds the year, month and
		// day wheels and whose second child accepts the choice.
		activity.findViewById(id).performClick();
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		LinearLayout root = (LinearLayout) content.getChildAt(0);
		ViewGroup wheels = (ViewGroup) root.getChildAt(0);
		((WheelView) wheels.getChildAt(0)).setCurrentItem(d.getYear() - Calendar.getInstance().get(Calendar.YEAR) + 10);
		((WheelView) wheels.getChildAt(1)).setCurrentItem(d.getMonthValue() - 1);
		((WheelView) wheels.getChildAt(2)).setCurrentItem(d.getDayOfMonth() - 1);
		root.getChildAt(1).performClick();
	}

	private static String date(LocalDate d) {
		// Unpadded year-month-day, for example 2024-3-5, as the server query takes it.
		return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
	}

	private static View row(ListView list, int position) {
		// A ListView keeps only visible rows as children, so the child index is the position minus
		// the first visible one; this waits until that child exists.
		Host.until(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The screen last asked for, if any (the record is kept for the whole app). */
	private static String started(Activity activity) {
		// Peeking leaves the request in place; an empty string stands for no request yet.
		android.content.Intent intent = shadowOf(activity).peekNextStartedActivity();
		return intent == null ? "" : intent.getComponent().getClassName();
	}
}
