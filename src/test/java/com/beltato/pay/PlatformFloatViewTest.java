/*
 * Robolectric tests for the floating logo shown by BeltatoMainPay.showSdkFloatWindow and the
 * centre dialogs it opens (home, activity, gift and VIP), for list loading overlays and for the
 * sign adapters. Data is seeded into named lists on the test server with add before a dialog asks
 * for it. floatView takes the last view added to Robolectric's window manager. shown waits for a
 * DialogFragment of a type that it has not returned before, then remembers it in seen, so each
 * call yields the dialog opened since the previous one. loaded waits for a list to be visible with
 * an adapter. closeAll runs after every test and closes the logo and logs out, so neither the
 * window nor the login carries over.
 */
package com.beltato.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.beltato.supersdk.BackendTestBase;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.google.gson.Gson;
import com.zalrezo.pay.adapter.*;
import com.zalrezo.pay.data.GameMsgStore;
import com.zalrezo.pay.dialog.*;
import com.zalrezo.pay.dialog.common.ConfirmDialog;
import com.zalrezo.pay.floatview.LogoFloatView;
import com.zalrezo.pay.main.BeltatoMainPay;
import com.zalrezo.pay.manager.*;
import com.zalrezo.pay.model.kpresponse.*;
import com.zalrezo.pay.model.response.*;
import com.zalrezo.pay.model.response.UCSignInfoResult.UserSignInfoBean;
import com.zalrezo.pay.util.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.*;

// The float logo (from BeltatoMainPay.showSdkFloatWindow) and the centres, against the stand-in.
public class PlatformFloatViewTest extends BackendTestBase {

    /**
     * JUnit makes a new test instance per test, so this set starts empty each time.
     */
    private final Set<Object> seen = new HashSet<>();

    @After
    public void closeAll() {
        BeltatoMainPay.closeSdkFloatWindow(activity, null);
        UserUtil.logout(app);
    }

    private void login() throws Exception {
        // Logs in as "player1" on the application context; the success callback stores the login
        // state.
        UserRequestManager.getInstance().login(app, true, "", "player1", "secret1",
                new PayRequestBuilder.ResponseCallback<UserRequestManager.LoginAnswer>() {
                    public void onSuccess(UserRequestManager.LoginAnswer answer, String msg) {
                        UserUtil.onLogin(app, answer);
                    }

                    public void onFailure(int code, String msg) {
                        fail(msg);
                    }
                });
        waitFor(() -> UserUtil.getLoginResult() != null);
    }

    @SuppressWarnings("unchecked")
    private void add(String list, String json) {
        // Parses the lenient JSON into a Map and appends it to the server list with that name.
        server.platform.add(list, new Gson().fromJson(json, Map.class));
    }

    private <V extends View> V find(View root, String id) {
        // Resolves the id by resource name in the app's package.
        return root.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private LogoFloatView floatView(LogoParamInfo param) {
        BeltatoMainPay.showSdkFloatWindow(activity, param);
        // The logo is taken to be the last view added to Robolectric's window manager by
        // showSdkFloatWindow.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return (LogoFloatView) views.get(views.size() - 1);
    }

    private void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are relative to the view, and the down time equals the event time for every
        // event.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private <T> T newest(Class<T> type) {
        T found = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // Skips fragments in seen, so a dialog that is already open or was returned before
            // isn't taken for a new one.
            found = type.isInstance(f) && !seen.contains(f) ? type.cast(f) : found;
        }
        return found;
    }

    // the dialog of that type opened since the last call
    private <T> T shown(Class<T> type) throws Exception {
        waitFor(() -> newest(type) != null);
        T dialog = newest(type);
        // Marked as seen so the next call for the same type waits for a newer dialog.
        seen.add(dialog);
        return dialog;
    }

    private <L extends AbsListView> L loaded(Fragment dialog, String id) throws Exception {
        L list = find(dialog.getView(), id);
        // A list counts as loaded once it is visible and has an adapter.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        return list;
    }

    // the text of the overlay shown over the list, null when none is
    private String overlay(Fragment dialog) {
        // The overlays are siblings of the list in its parent. Index 0 is skipped as the list
        // itself, and the first visible overlay's text is returned.
        ViewGroup frame = (ViewGroup) find(dialog.getView(), "kp_centre_list").getParent();
        for (int i = 1; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return text(frame.getChildAt(i), "beltato_viewfactory_info_textview");
            }
        }
        return null;
    }

    private LogoParamInfo tip(String action, int time) {
        // Gson parses this single-quoted, unquoted-key JSON leniently. action is inserted raw, so
        // "web" is read as an unquoted string and null as JSON null.
        return new Gson().fromJson("{title:'Title',action:" + action + ",url:'" + server.url("/news") + "',time:" + time + "}", LogoParamInfo.class);
    }

    @Test
    public void floatViewRefusesApplicationContextDragsSnapsSavesAndTaps() throws Exception {
        // The logo refuses an application context.
        assertThrows(IllegalArgumentException.class, () -> new LogoFloatView(app));
        LogoFloatView view = floatView(null);
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        // Dragging from (20,20) to (25,220) moves it 5 right and 200 down. The up event then snaps
        // x 5 to the left edge 0 and keeps y 200.
        touch(view, MotionEvent.ACTION_MOVE, 25, 220);
        touch(view, MotionEvent.ACTION_UP, 25, 220);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        // dragged to x 5, then snapped to the left edge
        assertEquals(0, params.x);
        assertEquals(200, params.y);
        // The y position is saved under "last_logo_y", which is why the reopened logo at the end
        // starts at y 200.
        assertEquals(200, KPSDKLoginCache.getInstance(app).getIntKey("last_logo_y", -1));
        waitFor(() -> true);
        // A drag must not count as a tap, so no home dialog is open.
        assertNull(newest(HomeDialog.class));
        // A down and up with no movement is a tap and opens the home dialog.
        touch(view, MotionEvent.ACTION_DOWN, 20, 220);
        touch(view, MotionEvent.ACTION_UP, 20, 220);
        shown(HomeDialog.class);
        BeltatoMainPay.closeSdkFloatWindow(activity, null);
        assertNull(view.getParent());
        assertEquals(200, ((WindowManager.LayoutParams) floatView(null).getLayoutParams()).y);
    }

    @Test
    public void tipCountsDownClosesRunsItsActionAndStopsAtZero() throws Exception {
        LogoFloatView view = floatView(tip("web", 5));
        View tipView = find(view, "kp_logo_tip");
        assertEquals("Title", text(view, "kp_logo_tv_tip_title"));
        // The cancel label shows the seconds left: 5 at the start, "关闭(4s)" after one tick.
        waitFor(() -> text(view, "kp_logo_tv_tip_cancel").equals("关闭(4s)"));
        find(view, "kp_logo_tv_tip_cancel").performClick();
        assertEquals(View.GONE, tipView.getVisibility());

        // Shows the tip again so that its action button can be tapped; action "web" opens the web
        // dialog with the tip's title and URL.
        view.applyLogoParam(tip("web", 5));
        find(view, "kp_logo_tv_tip_action").performClick();
        AdvertWebDialog web = shown(AdvertWebDialog.class);
        assertEquals("Title", text(web.getView(), "kp_centre_title"));
        assertEquals(server.url("/news"), shadowOf((WebView) find(web.getView(), "kp_advert_wb")).getLastLoadedUrl());

        // With a 1 s time the tip hides itself when it reaches zero, and its countdown thread ends
        // within 3 s.
        view.applyLogoParam(tip(null, 1));
        waitFor(() -> tipView.getVisibility() == View.GONE);
        Thread countdown = view.countdownThread;
        countdown.join(3000);
        assertFalse(countdown.isAlive());

        // a tip still counting down when the logo is closed stops with it, and goes on when the
        // logo is shown again
        view.applyLogoParam(tip("web", 30));
        Thread counting = view.countdownThread;
        // Closing the logo stops a running countdown thread.
        BeltatoMainPay.closeSdkFloatWindow(activity, null);
        waitFor(() -> !counting.isAlive());
        LogoFloatView again = floatView(null);
        assertEquals(View.VISIBLE, find(again, "kp_logo_tip").getVisibility());
        // The reopened logo shows the tip again with a new live countdown thread. The cancel tap
        // after this stops that thread before the test ends.
        assertTrue(((Thread) again.countdownThread).isAlive());
        find(again, "kp_logo_tv_tip_cancel").performClick();
    }

    @Test
    public void loggedInFloatViewShowsTheServersTipWhoseActionOpensItsCentre() throws Exception {
        login();
        // Logged in with no tip on the server, the logo shows no tip.
        assertEquals(View.GONE, find(floatView(null), "kp_logo_tip").getVisibility());
        BeltatoMainPay.closeSdkFloatWindow(activity, null);
        // The logo fetches this tip when it is reopened; its actiontitle labels the action button,
        // and action "gift" opens the gift centre.
        server.platform.logoTip = new Gson().fromJson("{title:'Gift',actiontitle:'Get',action:'gift',time:30}", Map.class);
        LogoFloatView view = floatView(null);
        waitFor(() -> find(view, "kp_logo_tip").getVisibility() == View.VISIBLE);
        assertEquals("Get", text(view, "kp_logo_tv_tip_action"));
        find(view, "kp_logo_tv_tip_action").performClick();
        shown(GiftCenterDialog.class);
    }

    @Test
    public void menuButtonsOpenTheCentres() throws Exception {
        // Each menu button opens its own centre, checked in order through shown.
        LogoFloatView view = floatView(null);
        find(view, "beltato_pay_logo_user_bt").performClick();
        shown(HomeDialog.class);
        find(view, "beltato_pay_logo_action_bt").performClick();
        shown(ActivityCenterDialog.class);
        find(view, "beltato_pay_logo_gift_bt").performClick();
        shown(GiftCenterDialog.class);
        find(view, "beltato_pay_logo_vip_iv").performClick();
        shown(VipCenterDialog.class);
    }

    @Test
    public void homeReadsMessagesLoweringTheBadgeShowsPayPartsAndExpandsHelp() throws Exception {
        login();
        UserUtil.setMsgCount(1);
        // The badge is the second child of the logo button's parent, showing the message count 1.
        TextView badge = (TextView) ((ViewGroup) find(floatView(null), "beltato_pay_logo_bt").getParent()).getChildAt(1);
        assertEquals("1", badge.getText().toString());
        add("msgs", "{mid:'m1',mtitle:'Hi',mcontent:'Body',mstatus:0}");
        // One record paid in two parts; the popup below shows the second part's name, with a
        // full-width colon, in its right-hand label.
        add("payrecords", "{amount:'6.00',rtype:10,pay:[{payname:'支付宝',payprice:'4.00'},{payname:'代金券',payprice:'2.00'}]}");
        add("help", "{title:'Q',content:'A'}");
        DialogManager.getInstance().showHomeDialog(activity, null);
        HomeDialog home = shown(HomeDialog.class);
        ListView list = loaded(home, "kp_centre_list");
        // Row 0 is the unread message (mstatus 0); building it with getView and clicking it
        // expands its body.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        assertEquals(View.VISIBLE, find(row, "beltato_open_layout").getVisibility());
        // closed again before the server has marked it read: still one message less
        row.performClick();
        waitFor(() -> badge.getVisibility() == View.GONE);
        // The item's status turns to 1 once the server has marked the message read.
        waitFor(() -> ((UserMsgResult) list.getAdapter().getItem(0)).getMstatus() == 1);
        assertEquals(0, UserUtil.getMsgCount());

        // The pay tab swaps the adapter on the same list, so the test waits for PayRecordAdapter
        // and a laid-out row.
        find(home.getView(), "kp_home_tab_pay").performClick();
        waitFor(() -> list.getAdapter() instanceof PayRecordAdapter && list.getChildCount() > 0);
        find(list.getChildAt(0), "beltato_amount_tv").performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("代金券：", text(popup, "pay_type_name_right"));

        find(home.getView(), "kp_home_tab_help").performClick();
        // The help tab swaps in UserHelpAdapter; its rows expand on click just like message rows.
        waitFor(() -> list.getAdapter() instanceof UserHelpAdapter);
        row = list.getAdapter().getView(0, null, list);
        row.performClick();
        assertEquals(View.VISIBLE, find(row, "beltato_help_open_layout").getVisibility());
    }

    @Test
    public void vipCentreShowsAtMostFiveTypesAndThePrivileges() throws Exception {
        login();
        // Six VIP types are seeded but the grid holds five; the single privilege gives the list
        // one item.
        for (int i = 0; i < 6; i++) add("ptypes", "{pTypeName:'T" + i + "'}");
        add("privileges", "{pName:'Gift',pDesc:'Daily',title:'VIP1'}");
        DialogManager.getInstance().showVipCenterDialog(activity, true);
        VipCenterDialog vip = shown(VipCenterDialog.class);
        assertEquals(1, loaded(vip, "kp_centre_list").getAdapter().getCount());
        assertEquals(5, ((GridView) find(vip.getView(), "kp_vip_type_grid")).getAdapter().getCount());
    }

    @Test
    public void activityCentreSignsInByOrientationAndOpensOrDeletesNews() throws Exception {
        login();
        add("sign", "{complete:1,completeDay:0,integral:10}");
        add("sign", "{complete:0,completeDay:1,integral:20}");
        String openid = UserUtil.getLoginResult().getOpenid();
        // Seeds the local news store for this openid with two items, the second with an unparsable
        // time "x".
        GameMsgStore.getInstance(app).save(openid, new Gson().fromJson("[{mid:'n1',url:'" + server.url("/n1")
                + "',mtitle:'News',mtime:'20240102030405'},{mid:'n2',mtitle:'Old',mtime:'x'}]", GameMsgInfo.GameMsg[].class));
        DialogManager.getInstance().showVIPActivityCenterDialog(activity);
        ActivityCenterDialog centre = shown(ActivityCenterDialog.class);
        // In portrait the sign days appear in a list with SignListAdapter.
        assertTrue(loaded(centre, "kp_centre_list").getAdapter() instanceof SignListAdapter);

        View newsTab = find(centre.getView(), "kp_act_tab_news");
        // The tab's listener is set only after loading, so the test waits for it before clicking.
        waitFor(newsTab::hasOnClickListeners);
        newsTab.performClick();
        ListView news = loaded(centre, "kp_centre_list");
        // Opening item 0 shows its web page and marks it read in the store.
        news.getAdapter().getView(0, null, news).performClick();
        assertEquals("News", text(shown(AdvertWebDialog.class).getView(), "kp_centre_title"));
        assertEquals(1, GameMsgStore.getInstance(app).getMessages(openid).get(0).getIsRead());
        // A long click on item 1 asks for confirmation; OK removes it from both the adapter and
        // the store.
        news.getAdapter().getView(1, null, news).performLongClick();
        View ok = find(shown(ConfirmDialog.class).getView(), "kp_confirm_ok");
        waitFor(ok::hasOnClickListeners);
        ok.performClick();
        assertEquals(1, news.getAdapter().getCount());
        assertEquals(1, GameMsgStore.getInstance(app).getMessages(openid).size());

        // With the landscape qualifier, a newly opened centre uses the sign grid with
        // SignGridAdapter.
        RuntimeEnvironment.setQualifiers("+land");
        DialogManager.getInstance().showVIPActivityCenterDialog(activity);
        assertTrue(loaded(shown(ActivityCenterDialog.class), "kp_sign_grid").getAdapter() instanceof SignGridAdapter);
    }

    @Test
    public void giftCentreOpensDetailsAndTheCodeCheck() throws Exception {
        login();
        add("gifts", "{giftId:7,giftName:'Pack',giftContent:'100 gold'}");
        DialogManager.getInstance().showmGiftPackageCenterDialog(activity);
        ListView list = loaded(shown(GiftCenterDialog.class), "kp_centre_list");
        // performItemClick with a null view needs the listener that the dialog sets after loading.
        waitFor(() -> list.getOnItemClickListener() != null);
        list.performItemClick(null, 0, 0);
        GiftDetailsDialog details = shown(GiftDetailsDialog.class);
        assertEquals("100 gold", text(details.getView(), "kp_gift_content_tv"));
        View get = find(details.getView(), "kp_gift_get_tv");
        waitFor(get::hasOnClickListeners);
        get.performClick();
        // The code check is a plain Dialog, so it is looked for among the shown dialogs, not among
        // the fragments.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof GiftCodeCheckDialog));

        // A refresh with an already taken gift writes its code into the details and hides the get
        // button.
        DialogManager.getInstance().onRefershGetGiftDetailsDialog(activity, new Gson().fromJson("{giftNo:'7-ABC',isGet:true}", GiftInfo.class));
        assertEquals("礼包码：7-ABC", text(details.getView(), "kp_gift_code_tv"));
        assertEquals(View.GONE, get.getVisibility());
    }

    @Test
    public void listsShowLoadingThenFailedOrEmptyAndRetryOnTap() throws Exception {
        DialogManager.getInstance().showmGiftPackageCenterDialog(activity);
        // Runs the pending transaction so that the dialog's first state, the loading overlay, can
        // be read before any answer arrives.
        activity.getFragmentManager().executePendingTransactions();
        GiftCenterDialog gifts = newest(GiftCenterDialog.class);
        assertEquals("正在努力加载中", overlay(gifts));
        // refused without a login
        waitFor(() -> "加载失败,请重试".equals(overlay(gifts)));
        login();
        ViewGroup frame = (ViewGroup) find(gifts.getView(), "kp_centre_list").getParent();
        // The overlay at index 3, tapped while the failure text shows, retries. Now logged in, the
        // server answers with an empty list.
        frame.getChildAt(3).performClick();
        waitFor(() -> "这个页面暂无数据".equals(overlay(gifts)));
        add("gifts", "{giftId:7,giftName:'Pack'}");
        // Tapping the empty overlay at index 2 retries again, and this time the seeded gift fills
        // the list and hides every overlay.
        frame.getChildAt(2).performClick();
        assertEquals(1, loaded(gifts, "kp_centre_list").getAdapter().getCount());
        assertNull(overlay(gifts));
    }

    @Test
    public void signAdaptersResetARecycledRowsTintAndTodayMark() {
        // Three days: two completed and one with complete left at its default.
        List<UserSignInfoBean> days = Arrays.asList(new Gson().fromJson("[{complete:1},{complete:1},{}]", UserSignInfoBean[].class));
        String[] marks = {"kp_is_sign_iv", "kp_sign_in_iv"};
        // The same row-reuse rule is checked for the grid adapter and the list adapter.
        BaseAdapter[] adapters = {new SignGridAdapter(app, days), new SignListAdapter(app, days)};
        for (int i = 0; i < 2; i++) {
            // A fresh row for day 1 gets the tint 0xffafdfe6 and a background on its mark.
            View row = adapters[i].getView(1, null, null);
            assertEquals(0xffafdfe6, ((ColorDrawable) row.getBackground()).getColor());
            assertNotNull(find(row, marks[i]).getBackground());
            // Rebinding that same row to day 0 must clear the mark, and rebinding it to day 2 must
            // reset the tint to 0, so no state carries over from the row's earlier use.
            adapters[i].getView(0, row, null);
            assertNull(find(row, marks[i]).getBackground());
            adapters[i].getView(2, row, null);
            assertEquals(0, ((ColorDrawable) row.getBackground()).getColor());
        }
    }
}
