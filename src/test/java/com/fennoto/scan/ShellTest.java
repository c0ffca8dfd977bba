/*
 * Checks the app shell under Robolectric: switching between the home and My tabs, the first-start
 * consent dialog and its links, the base screens' title bar and loading dialog, and EventBus
 * refreshes. launch builds and sets up MainActivity and then idles the main looper, so the consent
 * dialog is already showing when a test reads it. startAndAgree also taps agree. click asserts
 * that a click listener handled the tap before idling. Every test begins from
 * TestSupport.freshProcess.
 */
package com.fennoto.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.ocr.ui.util.FileUtils;
import com.fennoto.scan.base.ClickEvent;
import com.fennoto.scan.ui.activity.BrowserActivity;
import com.fennoto.scan.ui.activity.FeedBackActivity;
import com.fennoto.scan.ui.activity.FileListEditActivity;
import com.fennoto.scan.ui.activity.SettingActivity;
import com.fennoto.scan.ui.fragment.MyFragment;
import com.fennoto.scan.ui.model.UserManager;
import com.fennoto.scan.ui.model.UserModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The app shell: tabs, first-start consent, the base screens' title bar and loading, events. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * These are the pages the consent links must load into the browser screen's WebView.
     */
    private static final String PRIVACY = "https://docs.scan-app.example/agreement/scaning/privacy.html";
    private static final String SERVICE = "https://docs.scan-app.example/agreement/scaning/use.html";

    @Before
    public void freshStart() throws Exception {
        TestSupport.freshProcess();
    }


    private static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        return controller;
    }

    private static MainActivity startAndAgree() {
        MainActivity main = launch().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_use));
        return main;
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a view without a handler
        // fails here.
        assertTrue(view.performClick());
        TestSupport.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void signIn(String nickname) {
        // Saves a user through UserManager; this is the signed-in state the screens read
        // afterwards.
        UserModel user = new UserModel();
        user.setUid(7);
        user.setNickname(nickname);
        UserManager.getInstance().save(user);
    }

    @Test
    public void tabsSwitchBetweenHomeAndMine() throws Exception {
        MainActivity main = startAndAgree();
        View home = main.findViewById(R.id.tv_search);
        View mine = main.findViewById(R.id.tv_user_name);
        // isShown also checks the ancestors, so these pairs tell which tab's page is actually
        // visible.
        assertTrue(home.isShown());
        assertFalse(mine.isShown());
        click(main.findViewById(R.id.tv_tab_my));
        assertFalse(home.isShown());
        assertTrue(mine.isShown());
        // With no user saved, the name view shows the sign-in prompt.
        assertEquals("请登录", text(main, R.id.tv_user_name));
        TestSupport.screenshot(main, "shell-my-tab");
        click(main.findViewById(R.id.tv_tab_home));
        assertTrue(home.isShown());
        assertFalse(mine.isShown());
    }

    @Test
    public void consentLinksOpenTheirPages() throws Exception {
        MainActivity main = launch().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        TestSupport.screenshot(main, "shell-consent");
        click(consent.findViewById(R.id.tv_privacy));
        assertOpensPage(main, "隐私政策", PRIVACY);
        click(consent.findViewById(R.id.tv_service));
        assertOpensPage(main, "服务协议", SERVICE);
        TextView description = consent.findViewById(R.id.tv_desc);
        Spanned agreement = (Spanned) description.getText();
        // The description carries clickable spans at characters 66 to 72 and 73 to 79; getSpans
        // returns the spans overlapping each range and the first one is fired, so changing the
        // agreement text must keep these offsets.
        agreement.getSpans(66, 72, ClickableSpan.class)[0].onClick(description);
        assertOpensPage(main, "隐私政策", PRIVACY);
        agreement.getSpans(73, 79, ClickableSpan.class)[0].onClick(description);
        assertOpensPage(main, "服务协议", SERVICE);
        // Following any link must leave the consent dialog open.
        assertTrue(consent.isShowing());
    }

    private static void assertOpensPage(Activity from, String title, String url) {
        BrowserActivity browser = TestSupport.next(from, BrowserActivity.class);
        assertEquals(title, text(browser, R.id.tv_title_content));
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void consentCloseEndsAppAndAgreeIsRemembered() throws Exception {
        MainActivity main = launch().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        click(consent.findViewById(R.id.iv_close));
        assertFalse(consent.isShowing());
        assertTrue(main.isFinishing());

        // After closing, a fresh process still shows the dialog, so closing does not count as
        // consent.
        TestSupport.freshProcess();
        main = launch().get();
        consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        click(consent.findViewById(R.id.btn_use));
        assertFalse(consent.isShowing());
        assertFalse(main.isFinishing());

        TestSupport.freshProcess();
        // The shown-dialog count is taken before the third launch; equality afterwards means
        // agreeing was stored in a way freshProcess keeps, and no dialog appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        main = launch().get();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(main.findViewById(R.id.tv_search).isShown());
    }

    @Test
    public void titleBarGoesBackAndRunsRightAction() throws Exception {
        // Seeds one page so that the edit list holds exactly one item; the right title action
        // selects all of it and then offers to clear the selection.
        TestSupport.writeJpeg(new File(FileUtils.getParentFileImages(), "拍照识别 2024-01-01 10.00/1.jpg"), "page");
        MainActivity main = startAndAgree();
        click(main.findViewById(R.id.iv_edit));
        FileListEditActivity edit = TestSupport.next(main, FileListEditActivity.class);
        assertEquals("已选中0项", text(edit, R.id.tv_title_content));
        click(edit.findViewById(R.id.tv_title_right));
        assertEquals("已选中1项", text(edit, R.id.tv_title_content));
        assertEquals("取消全选", text(edit, R.id.tv_title_right));
        click(edit.findViewById(R.id.iv_title_left));
        assertTrue(edit.isFinishing());

        // SettingActivity started without extras must stay open.
        assertFalse(Robolectric.buildActivity(SettingActivity.class).setup().get().isFinishing());
    }

    @Test
    public void loadingShowsAndHides() throws Exception {
        signIn("小明");
        MainActivity main = startAndAgree();
        click(main.findViewById(R.id.tv_tab_my));
        click(main.findViewById(R.id.rl_feed_back));
        FeedBackActivity feedback = TestSupport.next(main, FeedBackActivity.class);
        ((TextView) feedback.findViewById(R.id.et_input_content)).setText("很好用");
        ((TextView) feedback.findViewById(R.id.et_input_phone)).setText("13800000000");
        click(feedback.findViewById(R.id.tv_submit));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(feedback.getString(R.string.loading), ((TextView) loading.findViewById(R.id.tvContent)).getText().toString());
        // Advances the main looper's clock by two seconds; the loading dialog must be gone and the
        // success toast shown by then.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // showLoading and cancelLoading are called from a non-main thread, and after idling the
        // original loading dialog must still be hidden.
        Thread worker = new Thread(() -> {
            feedback.showLoading("正在上传");
            feedback.cancelLoading();
        });
        worker.start();
        worker.join();
        TestSupport.idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void userInfoEventRefreshesMyTab() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_use));
        click(main.findViewById(R.id.tv_tab_my));
        assertEquals("请登录", text(main, R.id.tv_user_name));
        signIn("小明");
        // Posting UPDATE_USER_INFO must make the My tab read the saved user again, and the label
        // view hides once a user is shown.
        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.UPDATE_USER_INFO));
        TestSupport.idle();
        assertEquals("小明", text(main, R.id.tv_user_name));
        assertFalse(main.findViewById(R.id.tv_user_name_label).isShown());

        MyFragment mine = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("my");
        // The fragment found under the tag "my" must unregister from EventBus when the activity is
        // destroyed.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(mine));
    }
}
