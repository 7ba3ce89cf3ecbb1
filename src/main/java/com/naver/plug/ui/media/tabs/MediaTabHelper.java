/*
 * Drives the two media tabs. createTabs pairs each media type with the ids of its menu button and
 * list view. showTab finds the list views in the given root, shows only the picked tab's list and
 * loads it when it is empty, and refreshTab reloads a shown tab. A load requests the type's media
 * and replaces the list's children with one thumbnail per item. showTab must run before refreshTab
 * can act, since showTab is what sets each tab's listView.
 */
package com.naver.plug.ui.media.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.MediaRequest;
import com.naver.plug.cafe.util.PixelUtils;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;

import java.util.Arrays;
import java.util.List;

public class MediaTabHelper {

    public static List<MediaTab> createTabs() {
        // Arrays.asList gives a fixed-size list, so tabs cannot be added to it or removed from it.
        return Arrays.asList(
                new MediaTab(MediaTab.Type.PHOTOS, R.id.media_menu_image, R.id.media_photo_list),
                new MediaTab(MediaTab.Type.VIDEOS, R.id.media_menu_video, R.id.media_video_list));
    }

    /**
     * Shows the list of the tab picked by menuId, loading it when it is still empty, and hides
     * the others.
     */
    public static void showTab(List<MediaTab> tabs, View root, int menuId) {
        for (MediaTab tab : tabs) {
            // Every tab's listView is set from this root, including the hidden tabs, so after one
            // showTab call refreshTab can reach any tab.
            tab.listView = root.findViewById(tab.listId);
            if (tab.menuId != menuId) {
                tab.listView.setVisibility(View.GONE);
                continue;
            }
            tab.listView.setVisibility(View.VISIBLE);
            // An empty list means nothing has been bound yet. A failed load leaves the list empty,
            // so the next showTab tries again.
            if (tab.listView.getChildCount() == 0) {
                load(tab);
            }
        }
    }

    /**
     * Loads the media of the tab picked by menuId again, once that tab has been shown.
     */
    public static void refreshTab(List<MediaTab> tabs, int menuId) {
        for (MediaTab tab : tabs) {
            // load reads listView, so a tab that showTab has not yet reached is skipped.
            if (tab.menuId == menuId && tab.listView != null) {
                load(tab);
            }
        }
    }

    private static void load(final MediaTab tab) {
        final Context context = tab.listView.getContext();
        // PHOTOS requests "photos"; any other type, meaning VIDEOS, requests "videos".
        String type = tab.type == MediaTab.Type.PHOTOS ? "photos" : "videos";
        MediaRequest.request(context, type, new RequestListener<Responses.MediaResponse>() {
            @Override
            public void onSuccess(Responses.MediaResponse response) {
                // Old thumbnails are cleared first, so a refresh replaces the list instead of
                // adding to it.
                tab.listView.removeAllViews();
                for (Responses.Media media : response.media) {
                    ImageView thumbnail = new ImageView(context);
                    thumbnail.setContentDescription(media.title);
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each thumbnail spans the list's width and is 120 dp tall.
                    tab.listView.addView(thumbnail, ViewGroup.LayoutParams.MATCH_PARENT, PixelUtils.dpToPx(120));
                    // Glide shows the placeholder in the view until the thumbnail image has
                    // loaded.
                    Glide.with(context).load(media.thumbnailUrl).placeholder(R.drawable.cf_img_thumb_none).into(thumbnail);
                }
            }

            @Override
            public void onFailure(PlugError error) {
                // The tab keeps what it showed; the page's own cafe request shows errors.
            }
        });
    }
}
