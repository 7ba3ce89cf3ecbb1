/*
 * Hosts the main full-width dialog and its tab UI, starting from a StartTo that create stores as
 * an argument and onCreate reads back. The back key is handled in priority order: custom view,
 * fullscreen video, the current write screen, then the dialog stack. collapse hides the window
 * and, on API 24 and above, shrinks it to zero; navigate restores the size and opens the requested
 * target. Orientation is recorded in AppState on detach and compared on attach, and a mismatch or
 * configuration change restarts the UI. Between onShow and onHide the view is registered on the
 * event bus and reacts to upload results.
 */
package com.naver.plug.cafe.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkController;
import com.naver.glink.android.sdk.GlinkNotifier;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.StartTo;
import com.naver.plug.cafe.ui.AlertDialogFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentManager;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.event.PlugFragmentEvents;
import com.naver.plug.cafe.ui.tabs.TabsManager;
import com.naver.plug.cafe.ui.widget.video.PlugVideoView;
import com.naver.plug.cafe.ui.write.WriteFragmentView;
import com.naver.plug.cafe.ui.write.WriteNavigator;
import com.naver.plug.cafe.util.AppState;
import com.naver.plug.cafe.util.KeyUtils;
import com.naver.plug.cafe.util.KeyboardUtils;
import com.naver.plug.cafe.util.PlugLogger;
import com.naver.plug.cafe.util.bus.BusProvider;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.sos.MootUploaderEvent;
import com.naver.plug.moot.sos.entity.PostingStepData;
import com.naver.plug.moot.ui.write.MootWriteFragmentView;
import com.squareup.otto.Subscribe;

public class MainFragmentView extends DialogFragmentView {


    private static final PlugLogger logger = PlugLogger.create(MainFragmentView.class.getSimpleName());

    /**
     * Set only through setCollapsed, which also hides or shows the dialog. navigate passes the
     * value to openWrite before clearing it.
     */
    private boolean collapsed;
    /**
     * True on API 24 (N) and above, decided in initViews. It gates the zero-size collapse and the
     * size restore in navigate.
     */
    private boolean supportsResize;

    ViewGroup customViewContainer;
    /**
     * Non-null exactly while a custom view is shown, so it works both as the "showing" flag and as
     * the routine that hides the view.
     */
    WebChromeClient.CustomViewCallback customViewCallback;

    MainPresenter presenter;
    MainFragmentPresenter fragmentPresenter;

    /**
     * Set by setFullscreenVideoView. The back key or onHide takes the video out of fullscreen and
     * clears the field.
     */
    private PlugVideoView fullscreenVideoView;
    private StartTo startTo;



    /**
     * Values stored as the last orientation when the view detaches and compared when it attaches
     * again.
     */
    public static final String PORTRAIT = "portrait";
    public static final String LANDSCAPE = "landscape";

    public MainFragmentView(Context context) {
        super(context);
    }

    public static MainFragmentView create(Context context, StartTo startTo) {
        MainFragmentView instance = new MainFragmentView(context);
        Bundle arguments = new Bundle();
        // The key must match the one onCreate reads back.
        arguments.putParcelable("com.naver.glink.ARG_START_TO", startTo);
        instance.setArguments(arguments);
        return instance;
    }

    private void releaseFullscreenVideo() {
        if (fullscreenVideoView != null) {
            fullscreenVideoView.setFullscreen(false);
            fullscreenVideoView = null;
        }
    }

    private void showHomeOrDismiss() {
        // A stack of one means only this dialog remains, so the whole UI is dismissed. Otherwise
        // only the top dialog is popped.
        if (DialogFragmentManager.getInstance().getStackSize() == 1) {
            GlinkController.dismiss(getContext());
        } else {
            DialogFragmentManager.getInstance().popTop();
        }
    }

    private void setCollapsed(boolean value) {
        this.collapsed = value;
        setDialogVisible(!value);
    }

    @Override
    public void onShow() {
        super.onShow();
        BusProvider.register(this);
    }

    @Override
    public void onHide() {
        super.onHide();
        releaseFullscreenVideo();
        BusProvider.unregister(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Every back key press is consumed: each branch below returns true, and only other keys
        // reach the superclass.
        if (KeyUtils.isBackKey(event)) {
            if (customViewCallback != null) {
                hideCustomView();
                return true;
            }
            if (fullscreenVideoView != null) {
                releaseFullscreenVideo();
                return true;
            }
            if (DialogFragmentManager.getInstance().getStackSize() > 0) {
                // Cafe mode and Moot mode each have their own write screen. An open write screen
                // handles back itself before any dialog is popped.
                if(GlinkController.isCafeMode()){
                    WriteFragmentView writeFragmentView = TabsManager.getWriteView();
                    if (writeFragmentView != null) {
                        writeFragmentView.onBackPressed();
                    } else {
                        showHomeOrDismiss();
                    }
                }else {
                    MootWriteFragmentView writeFragmentView = TabsManager.getMootWriteView();
                    if (writeFragmentView != null) {
                        writeFragmentView.onBackPressed();
                    } else {
                        showHomeOrDismiss();
                    }
                }
                
                return true;
            } else {
                dismissDialog();
                GlinkController.dismiss(getContext());
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void collapse() {
        setCollapsed(true);
        KeyboardUtils.hide(getContext(), this);

        // On API 24 and above, the decor view is hidden and the window is sized to 0×0. On older
        // versions only the visibility change from setCollapsed applies.
        if (supportsResize) {
            dialog.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = 0;
            params.height = 0;
            WindowManager windowManager = dialog.getWindow().getWindowManager();
            // Without a window manager, the layout update is skipped.
            if (windowManager == null) {
                return;
            }
            windowManager.updateViewLayout(dialog.getWindow().getDecorView(), params);
        }
    }

    public boolean getCollapsed() {
        return collapsed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the orientation recorded at the last detach differs from the current one, the UI is
        // dismissed and home restarts so it is rebuilt. For example, detached in portrait and
        // reattached in landscape leads to a restart.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(AppState.getInstance().getLastOrientation().equals(PORTRAIT)){
                AppState.getInstance().log(MainFragmentView.class.getSimpleName()+ ": Changed Orientation");
                GlinkController.dismiss(getContext());
                Glink.startHome(getContext());
            }
        }else{

            if(AppState.getInstance().getLastOrientation().equals(LANDSCAPE)){
                AppState.getInstance().log(MainFragmentView.class.getSimpleName()+ ": Changed Orientation");
                GlinkController.dismiss(getContext());
                Glink.startHome(getContext());
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // When orientation is unlocked, any configuration change restarts home. When locked, the
        // UI is closed with false if the new orientation differs from the window parameter's
        // screenOrientation.
        if(!GlinkController.isOrientationLocked()){
            GlinkController.dismiss(getContext());
            Glink.startHome(getContext());
        }

        if(GlinkController.isOrientationLocked() && newConfig.orientation != getWindowParam().screenOrientation)
        {
            GlinkController.close(getContext(), false);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stores the orientation at detach so onAttachedToWindow can detect a change.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            AppState.getInstance().setLastOrientation(LANDSCAPE);
        }else{
            AppState.getInstance().setLastOrientation(PORTRAIT);
        }
    }

    public void setFullscreenVideoView(PlugVideoView fullscreenVideoView) {
        this.fullscreenVideoView = fullscreenVideoView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            startTo = arguments.getParcelable("com.naver.glink.ARG_START_TO");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_main, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppState.getInstance().log(MainFragmentView.class.getSimpleName()+ ": Hi");
        super.onViewCreated(view, savedInstanceState);

        logger.log("onViewCreated");
        initViews(view);
    }

    @Override
    protected void configureWindow(WindowManager.LayoutParams param) {
        if (param == null) {
            return;
        }

        param.x = 0;
        param.y = 0;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is one pixel less than the display height; setFullscreenLayout and navigate
        // use the same formula. For example, a display height of 1920 gives 1919.
        param.height = GlinkController.getDisplayConfig().getDisplaySize().y - 1;
        param.gravity = Gravity.CENTER;
        param.dimAmount = 0f;
        param.format = PixelFormat.TRANSPARENT;

        param.windowAnimations = android.R.style.Animation_Dialog;

        // FLAG_FULLSCREEN hides the status bar. ADJUST_PAN shifts the window for the keyboard
        // instead of resizing it.
        param.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        param.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    public void setFullscreenLayout(boolean fullsize) {
        int width = getWindowParam().width;
        // The width is kept. A full size gives MATCH_PARENT, otherwise the same
        // display-height-minus-one used elsewhere.
        int height = fullsize ? WindowManager.LayoutParams.MATCH_PARENT : GlinkController.getDisplayConfig().getDisplaySize().y - 1;
        setWindowSize(width, height);
    }

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is shown at a time. A second request is refused by telling its
        // callback right away that it was hidden.
        if (customViewCallback != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Assumes the view is a ViewGroup. A video surface found inside it is placed on top so it
        // draws above the window.
        final SurfaceView videoSurface = findSurfaceView((ViewGroup) view);
        if (videoSurface != null) {
            videoSurface.setZOrderOnTop(true);
        }
        customViewContainer.setVisibility(View.VISIBLE);
        customViewContainer.addView(view);
        // Hiding the custom view removes it from the container before notifying the caller
        customViewCallback = () -> {
            // Clearing the field first means later hideCustomView calls and back presses find
            // nothing left to hide.
            customViewCallback = null;
            view.setVisibility(View.GONE);
            customViewContainer.removeView(view);
            customViewContainer.setVisibility(View.GONE);
            callback.onCustomViewHidden();
        };
    }

    public void hideCustomView() {
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
    }

    private void initViews(View view) {
        // Both presenters are created anew each time the view is created and started with the same
        // display configuration.
        presenter = new MainPresenter(this);
        presenter.start(getContext(), GlinkController.getDisplayConfig());

        fragmentPresenter = new MainFragmentPresenter(this);
        fragmentPresenter.start(getContext(), GlinkController.getDisplayConfig());

        customViewContainer = view.findViewById(R.id.custom_view_layout);

        TabsManager.setup(getContext(), view, startTo);

        supportsResize = (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT);
    }

    /**
     * Searches depth-first: a nested group is searched before the child itself is checked. The
     * first SurfaceView found is returned, or null if there is none.
     */
    private SurfaceView findSurfaceView(ViewGroup surfaceContainer) {
        for (int i = 0; i < surfaceContainer.getChildCount(); i++) {
            View v = surfaceContainer.getChildAt(i);
            if (v instanceof ViewGroup) {
                SurfaceView result = findSurfaceView((ViewGroup) v);
                if (result != null) {
                    return result;
                }
            }

            if (v instanceof SurfaceView) {
                return (SurfaceView) v;
            }
        }
        return null;
    }

    public void navigate(StartTo startTo) {
        if (startTo != null) {
            // A null startTo skips navigation but still expands the dialog. openWrite receives
            // collapsed before it is cleared, so it sees whether the dialog was collapsed at the
            // time of the request.
            switch (startTo.type) {
                case ARTICLE:
                    TabsManager.openArticle(startTo.article);
                    break;
                case WRITE:
                    TabsManager.openWrite(startTo.write, false, collapsed);
                    break;
                case MENU:
                    TabsManager.openMenu(startTo.menu, false, false);
                    break;
            }
        }

        setCollapsed(false);

        // Reverses collapse: the decor view becomes visible again and the window gets its normal
        // size back.
        if (supportsResize) {
            dialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = GlinkController.getDisplayConfig().getDisplaySize().y - 1;

            WindowManager windowManager = dialog.getWindow().getWindowManager();
            if (windowManager == null) {
                return;
            }

            windowManager.updateViewLayout(dialog.getWindow().getDecorView(), params);
        }
    }


    @Subscribe
    public void onResumeEvent(PlugFragmentEvents.ResumeEvent event) {
        AppState.getInstance().log(MainFragmentView.class.getSimpleName()+ ": onResumeEvent");
    }

    @Subscribe
    public void onPauseEvent(PlugFragmentEvents.PauseEvent event) {
        AppState.getInstance().log(MainFragmentView.class.getSimpleName()+ ": onPauseEvent");
    }


    @Subscribe
    public void onUploaderEvent(MootUploaderEvent event) {
        MootUploaderEvent.BROAD_TYPE type = event.type;
        // GOING, EACH_DOWNLOAD_COMEPLETE and CANCEL are ignored. SUCCESS finishes the posting, and
        // ERROR shows the event's message in an alert.
        if (type == MootUploaderEvent.BROAD_TYPE.GOING || type == MootUploaderEvent.BROAD_TYPE.EACH_DOWNLOAD_COMEPLETE) {

        } else if (type == MootUploaderEvent.BROAD_TYPE.SUCCESS) {
            onPostingComplete(event.data);
        } else if (type == MootUploaderEvent.BROAD_TYPE.CANCEL) {

        } else if (type == MootUploaderEvent.BROAD_TYPE.ERROR) {
            AlertDialogFragmentView.create(getContext(), event.message).show();
        }
    }

    private void onPostingComplete(PostingStepData data) {
        Post post = data.getPost();
        // The board number is cast to int both for this event and for the host notification below.
        BusProvider.post(new MootWriteFragmentView.BoardChangeEvent((int) post.getBoardNo()));
        WriteNavigator.open(getContext());
        Toast.makeText(getContext(), R.string.article_save_complete_message, Toast.LENGTH_SHORT).show();

        // The host is notified of the new article only when the posting is not Moot-only.
        if (!data.isMootOnly()) {
            GlinkNotifier.notifyArticlePosted((int) post.getBoardNo(), data.getArticleId(), data.getMenuId());
        }
    }
}
