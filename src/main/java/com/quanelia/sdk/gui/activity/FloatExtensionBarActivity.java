/*
 * Shows a sliding panel whose tab bar and web content area are ViewStubs, each inflated only once:
 * the first global layout of the divider view inflates the tab bar, and the first tab click
 * inflates and sets up the WebView. Each tab click marks its divider button as selected, clears
 * the link list and loads a URL taken from HttpEngineApi. Back press, the hide handler and a local
 * broadcast all go through closeDrawer, which plays an exit animation chosen by orientation and
 * finishes the activity when it ends. Links followed inside the WebView are recorded in
 * mLoadUrlStack, which decides whether the go-back button is shown.
 */
package com.quanelia.sdk.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanelia.sdk.core.http.HttpEngineApi;
import com.quanelia.sdk.gui.assist.Constant;
import com.quanelia.sdk.utils.WL;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗扩展界面的Activity
 */
public class FloatExtensionBarActivity extends AppBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    private static final String TAG = FloatExtensionBarActivity.class.getSimpleName();

    /** 广播接收器 */
    private ExtensionBarBroadcastReceiver mReceiver;

    /** 监听视图绘制的树形观察者 */
    private ViewTreeObserver mViewTreeObserver;

    /** 滑动时内页的容器视图 */
    private View mDrawerContent;

    /** 滑动时的拖置视图的分割线视图 */
    private View mDrawerDivider;

    /** 悬浮窗扩展界面的TabHost视图 */
    private ViewStub mTabbarView;

    /** 悬浮窗扩展界面的TabHost视图填充后返回的视图 */
    private View mInflatTabbarViewStub;

    /** 悬浮窗扩展界面内容的视图 */
    private ViewStub mContentView;

    /** 悬浮窗扩展界面内容的视图填充后返回的视图 */
    private View mInflatContentViewStub;

    /** 内容视图中的WebView的Loading框 */
    private ProgressBar mContentProgressBar;

    /** 内容视图中的加载页面的标题 */
    private TextView mContentTitle;

    /** 内容视图中的WebView */
    private WebView mContentWebView;

    /** 内容视图中用于返回的Button */
    private ImageButton mContentWebViewGoback;

    /** 分割线集合，用于点击TabHost时重置所有分割线的状态 */
    private List<Button> mDividers;

    /** WebView内跳转加载的网页的URL集合，切换标签页时清空 */
    private final ArrayList<String> mLoadUrlStack = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutIdentifier("wan_activity_float_extensionbar"));
        onInitViews();
        mReceiver = new ExtensionBarBroadcastReceiver();
        // The same action string is checked again in ExtensionBarBroadcastReceiver.onReceive, so
        // the two must stay identical or the close request is ignored.
        IntentFilter fliter = new IntentFilter(Constant.LocalBroadcastAction.DESTROY_FLOAT_EXTENSIONBAR);
        // Registered with LocalBroadcastManager, so only broadcasts from inside this app reach it;
        // it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, fliter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * 初始化ui界面
     */
    private void onInitViews() {
        mDrawerContent = findViewById(getViewIdentifier("activity_extendsionbar_drawer_content"));
        mDrawerDivider = findViewById(getViewIdentifier("activity_extendsionbar_drawer_divider"));
        mTabbarView = (ViewStub) findViewById(getViewIdentifier("activity_extendsionbar_tabhost_vs"));
        mContentView = (ViewStub) findViewById(getViewIdentifier("activity_extendsionbar_content_vs"));

        // The listener stays attached until the close animation starts, so onGlobalLayout may fire
        // many times; openDrawer guards with isDrawerOpen, so the tab bar stub is inflated only
        // once.
        mViewTreeObserver = mDrawerDivider.getViewTreeObserver();
        if (mViewTreeObserver != null && mViewTreeObserver.isAlive()) {
            mViewTreeObserver.addOnGlobalLayoutListener(this);
        }

        // 锁定为当前的屏幕方向
        Configuration config = getResources().getConfiguration();
        // Any orientation other than portrait, including an undefined one, is locked to landscape,
        // so the layout cannot rotate while the panel is showing.
        if (Configuration.ORIENTATION_PORTRAIT == config.orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onBackPressed() {
        WL.d(TAG, "onBackPressed  --->");
        // If nothing has been inflated yet, the drawer counts as closed and the default back
        // handling finishes the activity at once, with no animation.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 隐藏悬浮框扩展界面
     * 
     * @param view
     *            用于关闭掉扩展界面的触发视图
     */
    public void hideFloatExtensionBar(View view) {
        WL.d(TAG, "hideFloatExtensionBar  ---> ");
        closeDrawer();
    }

    /**
     * 跳转到用户中心界面
     * 
     * @param view
     */
    public void clickToUserAccount(View view) {
        // Must run before loadUrl, because mContentWebView stays null until the content stub has
        // been inflated.
        checkContentView();
        // Indexes 0 to 3 follow the order in which openDrawer adds the divider buttons: me,
        // strategy, customservice, gifts.
        invalidateViewsStates(0);
        mContentWebView.loadUrl(HttpEngineApi.getInstance().getUserHttpRequestUrl());
    }

    /**
     * 跳转到游戏攻略界面
     * 
     * @param view
     */
    public void clickToGameStrategy(View view) {
        checkContentView();
        invalidateViewsStates(1);
        mContentWebView.loadUrl(HttpEngineApi.getInstance().getStrategyHttpRequestUrl());
    }

    /**
     * 跳转到客服中心界面
     * 
     * @param view
     */
    public void clickToCustomService(View view) {
        checkContentView();
        invalidateViewsStates(2);
        mContentWebView.loadUrl(HttpEngineApi.getInstance().getCustomServiceHttpRequestUrl());
    }

    /**
     * 跳转到游戏礼包界面
     * 
     * @param view
     */
    public void clickToGameGifts(View view) {
        checkContentView();
        invalidateViewsStates(3);
        mContentWebView.loadUrl(HttpEngineApi.getInstance().getGiftsHttpRequestUrl());
    }

    /**
     * 刷新视图状态。
     * 
     * @param position
     *            被点击的TabHost View对应的分割线的位置
     */
    void invalidateViewsStates(int position) {
        // mDividers is null until openDrawer has run; even then the link list below is still
        // cleared.
        if (mDividers != null) {
            int size = mDividers.size();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    mDividers.get(i).setSelected(true);
                } else {
                    mDividers.get(i).setSelected(false);
                }
            }
        }

        // With the list empty, onPageFinished hides the go-back button for the tab's first page.
        mLoadUrlStack.clear();
    }

    /**
     * 检测扩展内容是否已经填充
     */
    void checkContentView() {
        // ViewStub.inflate can be called only once, so the null check on the inflated view keeps
        // later tab clicks from inflating it again.
        if (mContentView != null && mInflatContentViewStub == null) {
            mInflatContentViewStub = mContentView.inflate();
            mContentProgressBar = (ProgressBar) findViewById(getViewIdentifier("activity_extendsionbar_content_progressbar"));
            mContentTitle = (TextView) findViewById(getViewIdentifier("activity_extendsionbar_content_title"));
            mContentWebViewGoback = (ImageButton) findViewById(getViewIdentifier("activity_extendsionbar_content_goback"));
            // The activity's own onClick handles the go-back button.
            mContentWebViewGoback.setOnClickListener(this);
            mContentWebView = (WebView) findViewById(getViewIdentifier("activity_extendsionbar_content_webview"));

            WebSettings webSettings = mContentWebView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);// 可缩放
            webSettings.setAppCacheEnabled(false);
            // App cache is off and LOAD_NO_CACHE is set, so every page is fetched from the network
            // again.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);// 允许执行js
            webSettings.setDomStorageEnabled(true);// 支持dom
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js自动打开窗口
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mContentWebView.setWebChromeClient(new ExtensionBarWebChromeClient());
            mContentWebView.setWebViewClient(new ExtensionBarWebViewClient());
        }
    }

    /**
     * 打开滑动窗视图，即初始化显示滑动视图
     */
    private void openDrawer() {
        // mInflatTabbarViewStub becomes non-null here, so later layout passes skip this block.
        if (!isDrawerOpen() && mTabbarView != null) {
            mInflatTabbarViewStub = mTabbarView.inflate();
            mDividers = new ArrayList<Button>();
            mDividers.add((Button) findViewById(getViewIdentifier("activity_extendsionbar_divider_me")));
            mDividers.add((Button) findViewById(getViewIdentifier("activity_extendsionbar_divider_strategy")));
            mDividers.add((Button) findViewById(getViewIdentifier("activity_extendsionbar_divider_customservice")));
            mDividers.add((Button) findViewById(getViewIdentifier("activity_extendsionbar_divider_gifts")));
        }
    }

    /**
     * 关闭滑动窗视图
     */
    private void closeDrawer() {
        // Does nothing when no stub has been inflated, so the activity is not finished in that
        // state.
        if (isDrawerOpen()) {
            Animation closeDrawerAnimation;
            int orientation = getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                int animRes = getAnimationIdentifier("wan_animation_slide_out_bottom");
                closeDrawerAnimation = AnimationUtils.loadAnimation(this, animRes);
            } else {
                int animRes = getAnimationIdentifier("wan_animation_slide_out_left");
                closeDrawerAnimation = AnimationUtils.loadAnimation(this, animRes);
            }
            // The listener removes the layout listener when the animation starts and calls finish
            // when it ends, so the activity closes only after the slide-out.
            closeDrawerAnimation.setAnimationListener(new ExtensionBarDrawerToggle());
            mDrawerContent.startAnimation(closeDrawerAnimation);
        }
    }

    /**
     * 滑动窗视图是否打开的状态
     * 
     * @return 返回true表示打开，false表示关闭
     */
    private boolean isDrawerOpen() {
        // Open means the tab bar or the content view has been inflated; a null mTabbarView always
        // counts as closed.
        return mTabbarView != null && (mInflatTabbarViewStub != null || mInflatContentViewStub != null);
    }

    @Override
    public void onGlobalLayout() {
        WL.d(TAG, "onGlobalLayout  ---> ");
        openDrawer();
    }

    /**
     * 滑动窗视图动画监听器，用于处理滑动窗打开和关闭时回调的事件
     */
    private class ExtensionBarDrawerToggle implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            WL.d(TAG, "onDrawerOpened ----> ");
            // Removing the listener stops further layout passes during the exit animation from
            // calling openDrawer.
            if (mViewTreeObserver != null && mViewTreeObserver.isAlive()) {
                mViewTreeObserver.removeGlobalOnLayoutListener(FloatExtensionBarActivity.this);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            WL.d(TAG, "onDrawerClosed ----> ");
            finish();
        }

    }

    private class ExtensionBarWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded into the same WebView, and returning true stops the WebView
            // from handling the URL itself.
            if (mContentWebView != null) {
                mContentWebView.loadUrl(url);
            }
            // Each followed link takes an entry, so a page visited twice takes two.
            mLoadUrlStack.add(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WL.d(TAG, "onPageFinished ----> url: " + url);
            // For example, after a tab click the list is empty and the button is hidden; after one
            // followed link the list holds one URL and the button shows.
            if (mLoadUrlStack.isEmpty()) {
                mContentWebViewGoback.setVisibility(View.GONE);
            } else {
                mContentWebViewGoback.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The current URL is removed before going back, so returning to the tab's first page can
        // empty the list and hide the button on the next onPageFinished.
        if (mContentWebView != null && mContentWebView.canGoBack()) {
            String url = mContentWebView.getUrl();
            WL.d(TAG, "goback ----> url: " + url);
            mLoadUrlStack.remove(url);
            mContentWebView.goBack();
        }
    }

    private class ExtensionBarWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty or null title falls back to the wan669_float_message string resource.
            if (!TextUtils.isEmpty(title)) {
                mContentTitle.setText(title);
            } else {
                mContentTitle.setText(getStringIdentifier("wan669_float_message"));
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mContentProgressBar != null) {
                // The bar is hidden only at 100; any lower value shows it again and sets the
                // progress, so a new load brings the bar back.
                if (newProgress == 100) {
                    mContentProgressBar.setVisibility(View.GONE);
                } else {
                    if (mContentProgressBar.getVisibility() != View.VISIBLE) {
                        mContentProgressBar.setVisibility(View.VISIBLE);
                    }
                    mContentProgressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 扩展界面的广播接受器
     */
    private class ExtensionBarBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, even though the filter already limits it to this one.
            if (intent != null && TextUtils.equals(intent.getAction(), Constant.LocalBroadcastAction.DESTROY_FLOAT_EXTENSIONBAR)) {
                closeDrawer();
            }
        }
    }

}
