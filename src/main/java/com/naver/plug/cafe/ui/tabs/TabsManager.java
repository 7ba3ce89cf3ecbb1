package com.naver.plug.cafe.ui.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.naver.glink.android.sdk.GlinkController;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.StartTo;
import com.naver.plug.cafe.ui.main.MainFragmentView;
import com.naver.plug.cafe.ui.write.WriteFragmentView;
import com.naver.plug.core.api.request.PlugRequest;
import com.naver.plug.moot.ui.write.MootWriteFragmentView;

/**
 * Fills the main view: the cafe's pages in a web view, and the write screen over them.
 */
public class TabsManager {

    private static Context context;
    private static WebView webView;
    private static ViewGroup writeLayout;
    private static WriteFragmentView writeView;

    /**
     * Opens startTo, or the cafe home when it is null. Full-screen views of the pages go to the
     * main view that holds the given view.
     */
    public static void setup(Context context, final View view, StartTo startTo) {
        TabsManager.context = context;
        writeView = null;
        writeLayout = view.findViewById(R.id.main_write_layout);
        webView = view.findViewById(R.id.main_web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View customView, CustomViewCallback callback) {
                ((MainFragmentView) view.getParent()).showCustomView(customView, callback);
            }

            @Override
            public void onHideCustomView() {
                ((MainFragmentView) view.getParent()).hideCustomView();
            }
        });

        if (startTo == null) {
            webView.loadUrl(PlugRequest.apiUrl + "/home");
            return;
        }
        switch (startTo.type) {
            case ARTICLE:
                openArticle(startTo.article);
                break;
            case WRITE:
                openWrite(startTo.write, false, false);
                break;
            case MENU:
                openMenu(startTo.menu, false, false);
                break;
        }
    }

    public static void openArticle(int articleId) {
        webView.loadUrl(PlugRequest.apiUrl + "/articles/" + articleId);
    }

    /**
     * The flags say whether the page is opened again and whether the plug was collapsed; a menu
     * page opens the same way in each case.
     */
    public static void openMenu(int menuId, boolean reopen, boolean collapsed) {
        webView.loadUrl(PlugRequest.apiUrl + "/menus/" + menuId);
    }

    /**
     * Opens the write screen of the menu over the pages: a moot write screen outside cafe mode.
     */
    public static void openWrite(int menuId, boolean reopen, boolean collapsed) {
        writeView = GlinkController.isCafeMode()
                ? new WriteFragmentView(context) : new MootWriteFragmentView(context);
        writeLayout.removeAllViews();
        writeLayout.addView(writeView);
        writeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The write screen while it is open, else null.
     */
    public static WriteFragmentView getWriteView() {
        return writeView != null && writeView.getParent() != null ? writeView : null;
    }

    public static MootWriteFragmentView getMootWriteView() {
        WriteFragmentView view = getWriteView();
        return view instanceof MootWriteFragmentView ? (MootWriteFragmentView) view : null;
    }
}
