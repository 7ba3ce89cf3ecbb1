/*
 * Shows a media page whose radio-button menu switches between photo and video tabs built by
 * MediaTabHelper. When the content view is created it picks the starting tab type from the
 * video-mode flag or the "TAB_TAG" argument, binds the menu, then reloads: it either requests cafe
 * data or shows content directly, and then checks the menu item for selectedType. The menu's
 * checked-change listener shows the chosen tab and keeps selectedType in sync, so selectedType and
 * tabs are shared state. Login changes and successful cafe joins trigger a fresh reload.
 */
package com.naver.plug.ui.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkConfig;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.profile.CafeJoinView;
import com.naver.plug.cafe.ui.widget.MenuRadioButton;
import com.naver.plug.cafe.ui.widget.ScrollListenerLayout;
import com.naver.plug.cafe.util.JackpotTracker;
import com.naver.plug.cafe.util.PlugStatus;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.media.tabs.MediaTab;
import com.naver.plug.ui.media.tabs.MediaTabHelper;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MediaTabFragmentView extends PlugFragmentView {

    private RadioGroup menuRadioGroup;
    /**
     * Null until onContentViewCreated runs, then kept in step with the checked menu item by the
     * listener set in bindViews.
     */
    MediaTab.Type selectedType;
    /**
     * Built in onContentViewCreated; both id lookups loop over it, so they must not run before
     * that.
     */
    List<MediaTab> tabs;

    public MediaTabFragmentView(Context context) {
        super(context);
    }

    private void updateSelectedTab() {
        // When nothing is checked, check() fires the listener, which shows the tab. RadioGroup
        // skips the listener when the same id is already checked, so that branch refreshes the tab
        // explicitly.
        if (menuRadioGroup.getCheckedRadioButtonId() == View.NO_ID) {
            menuRadioGroup.check(getMenuIdForType(selectedType));
        } else {
            menuRadioGroup.check(getMenuIdForType(selectedType));
            MediaTabHelper.refreshTab(tabs, getMenuIdForType(selectedType));
        }
    }

    private void logSceneEnter() {
        // Only PHOTOS and VIDEOS are logged; a null type logs nothing.
        if (selectedType != null) {
            if (selectedType == MediaTab.Type.PHOTOS) {
                JackpotTracker.trackSceneEnter(JackpotEvent.SCENE_ENTER.MEDIA_IMAGE_LIST);
            } else if (selectedType == MediaTab.Type.VIDEOS) {
                JackpotTracker.trackSceneEnter(JackpotEvent.SCENE_ENTER.MEDIA_VIDEO_LIST);
            }
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
    }

    @Override
    public void onPageSelected() {
        // The menu may not be bound yet, hence the null check below.
        if (!isAttachedToWindow()) {
            return;
        }
        if (menuRadioGroup != null) {
            menuRadioGroup.check(getMenuIdForType(selectedType));
        }
        logSceneEnter();
    }

    public static MediaTabFragmentView newInstance(Context context, MediaTab.Type type) {
        Bundle args = new Bundle();
        // Read back in onContentViewCreated, but only when video mode is off.
        args.putSerializable("TAB_TAG", type);

        MediaTabFragmentView fragment = new MediaTabFragmentView(context);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_media_tab, null, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        PlugStatus.getInstance().log(MediaTabFragmentView.class.getSimpleName() + ": Hi");
        super.onContentViewCreated(view, savedInstanceState);
        tabs = MediaTabHelper.createTabs();
        // In video mode the argument is ignored and VIDEOS is used unless a type is already set.
        // The flag stays on for 3000 ms, so views created in that window also open on videos.
        if (PlugStatus.getInstance().isVideoMode()) {
            if (selectedType == null) {
                selectedType = MediaTab.Type.VIDEOS;
            }
            // Clear the video mode flag after a short delay.
            new Handler().postDelayed(() -> PlugStatus.getInstance().setVideoMode(false), 3000L);
        } else {
            // For example, a null argument falls back to PHOTOS below.
            selectedType = (MediaTab.Type) getArguments().getSerializable("TAB_TAG");
            if (selectedType == null) {
                selectedType = MediaTab.Type.PHOTOS;
            }
        }

        ScrollListenerLayout scrollLayout = view.findViewById(R.id.media_list_scroll_view);
        scrollLayout.setEnable(true);
        scrollLayout.setNestedScrollEnable(true);
        // Binding must precede check() so the listener exists and the first check shows the tab.
        bindViews((ViewGroup) view);

        if (menuRadioGroup != null) {
            menuRadioGroup.check(getMenuIdForType(selectedType));
        }

        // The menu is already checked by now, so updateSelectedTab in reload takes its refresh
        // branch.
        reload();
    }

    @Override
    public void reload() {
        // On failure only the error is shown and the selected tab is left as it was.
        if (SdkConfig.isRequestNeeded()) {
            CafeRequests.request(getContext(), new RequestListener<Response>() {
                @Override
                public void onFailure(PlugError error) {
                    MediaTabFragmentView.this.showError(error);
                }

                @Override
                public void onSuccess(Response response) {
                    MediaTabFragmentView.this.showContent();
                    updateSelectedTab();
                }
            });
        } else {
            showContent();
            updateSelectedTab();
        }
    }

    @Subscribe
    public void onLoginEvent(LoginHelper.LoginChangedEvent event) {
        if (event != null) {
            reload();
        }
    }

    @Subscribe
    public void onCafeJoinEvent(CafeJoinView.JoinEvent event) {
        // Failed joins do not reload.
        if (event != null && event.success) {
            reload();
        }
    }

    private void bindViews(ViewGroup root) {
        menuRadioGroup = root.findViewById(R.id.media_menu_radio_group);

        RadioButton menuImage = root.findViewById(R.id.media_menu_image);
        MenuRadioButton menuVideo = root.findViewById(R.id.media_menu_video);

        SdkConfig.getTheme().applyTo(menuImage, false);
        SdkConfig.getTheme().applyTo(menuVideo, false);

        /*
         * Menu click events
         */
        menuRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The tab is shown before selectedType changes, so the new tab is already visible when
            // the type is updated.
            MediaTabHelper.showTab(tabs, root, checkedId);
            selectedType = getTypeForMenuId(checkedId);
        });
    }

    private int getMenuIdForType(MediaTab.Type type) {
        for (MediaTab tab : tabs) {
            if (type.equals(tab.type)) {
                return tab.menuId;
            }
        }

        // A type with no matching tab falls back to the image menu item.
        return R.id.media_menu_image;
    }

    /**
     * Unknown ids, including View.NO_ID for a cleared group, map to PHOTOS.
     */
    private MediaTab.Type getTypeForMenuId(int id) {
        for (MediaTab tab : tabs) {
            if (id == tab.menuId) {
                return tab.type;
            }
        }

        return MediaTab.Type.PHOTOS;
    }

}
