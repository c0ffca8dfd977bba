/*
 * Robolectric tests that drive the 我的 tab of MainActivity and the account screens it opens. With
 * no user, every entry leads to login. Signing in needs the agreement box ticked and survives a
 * fresh app start, while backend failures leave the user signed out. Profile, logout, cache,
 * update, feedback, about and the in-app browser are checked through what they show. The helpers
 * share main and its controller: startMyTab must run first, open sends main to the background, and
 * back brings it forward again, so checks on main follow the same lifecycle as a real return.
 */
package com.fennoto.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoto.scan.config.Api;
import com.fennoto.scan.ui.activity.AboutusActivity;
import com.fennoto.scan.ui.activity.BrowserActivity;
import com.fennoto.scan.ui.activity.FeedBackActivity;
import com.fennoto.scan.ui.activity.LoginActivity;
import com.fennoto.scan.ui.activity.UserInfoActivity;
import com.umeng.socialize.UMAuthListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

/** 我的 and the account screens it opens, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Set by startMyTab; open and back drive this controller through the lifecycle.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before each test, ahead of any activity being built.
        TestSupport.freshProcess();
    }

    @Test
    public void signedOutEveryEntryOpensLogin() {
        startMyTab();
        assertSignedOut();
        for (int id : new int[]{R.id.iv_head_image, R.id.rl_clear_cache, R.id.rl_check_update,
                R.id.rl_feed_back, R.id.rl_about_us, R.id.rl_setting}) {
            // getNextStartedActivity takes each click's intent off the queue, so every check sees
            // only the intent from its own row.
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signInNeedsAgreementThenShowsUserAfterRestart() throws Exception {
        startMyTab();
        LoginActivity login = open(R.id.iv_head_image, LoginActivity.class);
        login.findViewById(R.id.rl_wx_login).performClick();
        // Tapping login before ticking the agreement box must stop at this toast.
        assertEquals("请阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        assertOpensBrowser(login, R.id.tv_user_xieyi, "服务协议", "https://api.docs-host.example/agreement/scaning/use.html");
        assertOpensBrowser(login, R.id.tv_user_yinsi, "隐私政策", "https://api.docs-host.example/agreement/scaning/privacy.html");
        signIn(login);
        assertSignedIn();
        // Starting the app again and still seeing the user checks that sign-in outlives the first
        // activity.
        startMyTab();
        assertSignedIn();
    }

    @Test
    public void signInFailsWhenBackendUnreachableOrRefusing() throws Exception {
        String address = Api.login;
        try {
            // Nothing listens on port 1 of the loopback address, so the login request cannot
            // connect.
            Api.login = "http://127.0.0.1:1/";
            assertSignInFails(false);
            // Restores the real address for the second case, where the request reaches the backend
            // but the profile carries no openid.
            Api.login = address;
            assertSignInFails(true);
        } finally {
            // Api.login is a static field shared by all tests, so it is restored even when an
            // assertion fails.
            Api.login = address;
        }
    }

    @Test
    public void profileShowsUserAndLogoutSignsOut() throws Exception {
        startMyTab();
        signIn(open(R.id.iv_head_image, LoginActivity.class));
        // While signed in, the settings row opens UserInfoActivity; it is closed at once, and back
        // returns to main.
        open(R.id.rl_setting, UserInfoActivity.class).finish();
        back();
        UserInfoActivity profile = open(R.id.iv_head_image, UserInfoActivity.class);
        assertEquals("微信用户", text(profile, R.id.tv_user_nick));
        // uid must be a positive integer without leading zeros: 42 passes, 0 and 042 fail.
        assertTrue(text(profile, R.id.tv_userid).matches("[1-9][0-9]*"));
        profile.findViewById(R.id.tv_logout).performClick();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // Checked on the stopped main and again after it resumes, so the page must show signed out
        // both before and after the return.
        assertSignedOut();
        back();
        assertSignedOut();
    }

    @Test
    public void signedInRowsClearCacheCheckUpdateFeedbackAbout() throws Exception {
        startMyTab();
        signIn(open(R.id.iv_head_image, LoginActivity.class));
        // Clear cache and check update each show a loading dialog and then a fixed toast.
        assertLoadingThenToast(main.findViewById(R.id.rl_clear_cache), "缓存清除完成");
        assertLoadingThenToast(main.findViewById(R.id.rl_check_update), "已是最新版本");
        FeedBackActivity feedback = open(R.id.rl_feed_back, FeedBackActivity.class);
        View submit = feedback.findViewById(R.id.tv_submit);
        // Feedback checks content before contact: an empty form asks for content, and once content
        // is set it asks for contact.
        submit.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_input_content)).setText("识别很准");
        submit.performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_input_phone)).setText("13800000000");
        assertLoadingThenToast(submit, "提交成功");
        feedback.finish();
        back();
        // Sets the installed version name before About opens, so its version label can be compared
        // with a known value.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "2.4.1";
        AboutusActivity about = open(R.id.rl_about_us, AboutusActivity.class);
        assertEquals("2.4.1", text(about, R.id.tv_user_banebn));
        assertOpensBrowser(about, R.id.tv_user_xieyi, "服务协议", "https://agreement.example/use.html");
        assertOpensBrowser(about, R.id.tv_user_yinsi, "隐私政策", "https://agreement.example/privacy.html");
    }

    @Test
    public void browserTitlesFromPageWhenUntitledAndRendersHtml() {
        // Markup is passed in web_url, and the test expects it loaded unchanged through
        // loadDataWithBaseURL.
        String html = "<title>使用帮助</title><p>扫描</p>";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("web_url", html)).setup().get();
        WebView page = browser.findViewById(R.id.webview);
        assertEquals(html, shadowOf(page).getLastLoadDataWithBaseURL().data);
        // Simulates the page reporting its title through the chrome client; with no title given,
        // the screen takes that one.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "使用帮助");
        assertEquals("使用帮助", text(browser, R.id.tv_title_content));
    }

    private void startMyTab() {
        mainController = TestSupport.startApp();
        main = mainController.get();
        main.findViewById(R.id.tv_tab_my).performClick();
        TestSupport.idle();
    }

    /** Taps an entry of 我的; MainActivity goes to the back. */
    private <T extends Activity> T open(int entry, Class<T> screen) {
        main.findViewById(entry).performClick();
        // pause().stop() takes main through the callbacks of being covered by the new screen;
        // TestSupport.next then gives the started screen of the requested class.
        mainController.pause().stop();
        return TestSupport.next(main, screen);
    }

    private void back() {
        // restart().resume() runs the return-to-front callbacks, and idle lets posted work finish
        // before the next check.
        mainController.restart().resume();
        TestSupport.idle();
    }

    private void signIn(LoginActivity login) throws Exception {
        // Ticks the agreement box first, then waits out the loading dialog; a successful sign-in
        // finishes the login screen.
        login.findViewById(R.id.checkbox).performClick();
        tapAndWaitForLoading(login.findViewById(R.id.rl_wx_login));
        assertTrue(login.isFinishing());
        back();
    }

    /** Refusing: the profile lacks openid, so the backend answers code 1. */
    private void assertSignInFails(boolean withoutOpenid) throws Exception {
        startMyTab();
        LoginActivity login = open(R.id.iv_head_image, LoginActivity.class);
        if (withoutOpenid) {
            // Swaps the private infoAuthListener for a dynamic proxy that deletes openid from the
            // profile map, the third argument of onComplete, and then forwards every call,
            // onComplete included, to the original listener.
            Field field = LoginActivity.class.getDeclaredField("infoAuthListener");
            field.setAccessible(true);
            Object real = field.get(login);
            field.set(login, Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{UMAuthListener.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onComplete")) ((Map<?, ?>) args[2]).remove("openid");
                        return method.invoke(real, args);
                    }));
        }
        login.findViewById(R.id.checkbox).performClick();
        tapAndWaitForLoading(login.findViewById(R.id.rl_wx_login));
        // A failed sign-in leaves the login screen open, so it is closed by hand before main
        // resumes.
        assertFalse(login.isFinishing());
        login.finish();
        back();
        assertSignedOut();
    }

    private void assertSignedIn() throws Exception {
        assertEquals("微信用户", text(main, R.id.tv_user_name));
        // The avatar arrives asynchronously, so it is polled with a limit of 30 instead of checked
        // once.
        TestSupport.waitFor(this::avatarShown, 30);
    }

    private void assertSignedOut() {
        assertEquals("请登录", text(main, R.id.tv_user_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_user_name_label).getVisibility());
    }

    private static void tapAndWaitForLoading(View button) throws Exception {
        button.performClick();
        // The latest dialog right after the tap is taken as the loading dialog; it must be
        // showing, and the wait ends once it closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestSupport.waitFor(() -> !loading.isShowing(), 30);
    }

    private static void assertLoadingThenToast(View button, String toast) throws Exception {
        tapAndWaitForLoading(button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void assertOpensBrowser(Activity from, int link, String title, String address) {
        from.findViewById(link).performClick();
        BrowserActivity browser = TestSupport.next(from, BrowserActivity.class);
        assertEquals(title, text(browser, R.id.tv_title_content));
        // getLastLoadedUrl gives the address handed to loadUrl, so the link must open that exact
        // page.
        assertEquals(address, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The server's avatar is a coloured circle; the default icon is grey. */
    private boolean avatarShown() {
        ImageView image = main.findViewById(R.id.iv_head_image);
        // Anything but a bitmap drawable, such as a placeholder, counts as not shown yet.
        if (!(image.getDrawable() instanceof BitmapDrawable drawable)) return false;
        var bitmap = drawable.getBitmap();
        int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // A pixel is grey when its red, green and blue are equal, so a centre of (128,128,128)
        // gives false and (200,40,40) gives true.
        return Color.red(centre) != Color.green(centre) || Color.green(centre) != Color.blue(centre);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
