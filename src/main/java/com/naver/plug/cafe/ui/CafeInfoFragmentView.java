package com.naver.plug.cafe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkState;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.PlugResources;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeInfoRequest;
import com.naver.plug.cafe.api.requests.CafeStatusRequest;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.util.LinkLauncher;
import com.naver.plug.cafe.util.OnViewClickListener;
import com.naver.plug.cafe.util.PixelUtils;
import com.naver.plug.cafe.util.PlugLogger;
import com.naver.plug.cafe.util.SceneStatistics;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;

/**
 * 카페정보 화면
 */
public class CafeInfoFragmentView extends PlugFragmentView {

  public static final String DEFAULT_CAFE_LOGO_URL = "https://cdn.example/static/m/plug/default/cafelogo_white.png";

  public CafeInfoFragmentView(Context context) {
    super(context);
  }

  /**
   * Attaches an empty argument Bundle; nothing in this class reads arguments.
   */
  public static CafeInfoFragmentView newInstance(Context context) {
    Bundle args = new Bundle();
    CafeInfoFragmentView fragment = new CafeInfoFragmentView(context);
    fragment.setArguments(args);
    return fragment;
  }

  @SuppressLint("InflateParams")
  @Override
  public View createView(LayoutInflater inflater) {
    return inflater.inflate(R.layout.fragment_cafe_info, null, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    PlugLogger.getInstance().trace(CafeInfoFragmentView.class.getSimpleName() + ": Hi");
    super.onViewCreated(view, savedInstanceState);

    // Content stays hidden until the last steps of bindCafeInfo, so a pending or failed load never
    // shows half-filled fields.
    view.findViewById(R.id.scroll_view).setVisibility(View.GONE);
    view.findViewById(R.id.close).setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View clickedView) {
        CafeInfoFragmentView.this.close();
      }
    });
    loadData();
  }

  /**
   * Called only from loadData's nested listener once both responses exist; status must be non-null
   * because isCountHidden is called on it in every case.
   */
  private void bindCafeInfo(final View root, final Responses.CafeInfoResponse info,
      final Responses.CafeStatusResponse status) {
    final ImageView copyright = root.findViewById(R.id.copyright);

    final ImageView cafeBackgroundImage = root.findViewById(R.id.cafe_background_img);
    final View gradationView = root.findViewById(R.id.cafe_background_gradation);
    final View dimmedView = root.findViewById(R.id.cafe_background_img_dimmed);
    final ImageView iconImage = root.findViewById(R.id.cafe_icon_img);
    final View cafeInfoLayout = root.findViewById(R.id.cafe_info_layout);
    final View cafeCountLayout = root.findViewById(R.id.cafe_count_layout);
    final TextView cafeName = root.findViewById(R.id.cafe_name);
    final TextView cafeMemberName = root.findViewById(R.id.member_name);
    final TextView cafeMemberCount = root.findViewById(R.id.cafe_member_count);
    final TextView todayVisitCount = root.findViewById(R.id.today_visit_count);
    final TextView totalArticleCount = root.findViewById(R.id.total_article_count);
    final View countLine = root.findViewById(R.id.cafe_info_count_line);
    final TextView undisclosedTextView = root.findViewById(R.id.cafe_info_no_count_title);
    final TextView cafeInfo = root.findViewById(R.id.cafe_info);
    final TextView cafeLink = root.findViewById(R.id.menu_link_text);

    RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) iconImage
        .getLayoutParams();

    // Icon top margin is the configured scale of 72; the right margin is 15dp in landscape and
    // 24dp in portrait.
    iconLayoutParams.setMargins(0,
        SdkState.getSizeConfigure().scale(72),
        SdkState.isLandscape() ? PixelUtils.dpToPx(15) : PixelUtils.dpToPx(24),
        0);

    RelativeLayout.LayoutParams infoLayoutParams = (RelativeLayout.LayoutParams) cafeInfoLayout
        .getLayoutParams();
    infoLayoutParams
        .setMargins(0, 0, 0, SdkState.isLandscape() ? PixelUtils.dpToPx(15) :
            PixelUtils.dpToPx(18));

    SdkState.getSizeConfigure().setSize(cafeBackgroundImage, ViewGroup.LayoutParams.MATCH_PARENT, 144);
    SdkState.getSizeConfigure().setSize(gradationView, ViewGroup.LayoutParams.MATCH_PARENT, 96);
    SdkState.getSizeConfigure().setSize(dimmedView, ViewGroup.LayoutParams.MATCH_PARENT, 144);
    SdkState.getSizeConfigure().setSize(iconImage, 96, 96);
    SdkState.getSizeConfigure().setSize(copyright, SdkState.isPlugMode() ? 56 : 86, SdkState.isPlugMode() ? 14 : 18);
    Glide.with(getContext())
        .load(SdkState.isPlugMode() ? PlugResources.COPYRIGHT_LOGO
            : DEFAULT_CAFE_LOGO_URL)
        .into(copyright);

    BitmapImageViewTarget cafeIconImageTarget = new BitmapImageViewTarget(iconImage) {
      @Override
      protected void setResource(Bitmap resource) {
        // Glide can deliver the bitmap after this view has left the window; the bitmap is then
        // dropped instead of being set.
        if (!CafeInfoFragmentView.this.isAttachedToWindow()) {
          return;
        }
        RoundedBitmapDrawable circularBitmapDrawable =
            RoundedBitmapDrawableFactory.create(CafeInfoFragmentView.this.getResources(),
                resource);
        // Corners use the same scale function as the 96-unit icon size, so the rounding keeps its
        // proportion across size configurations.
        circularBitmapDrawable.setCornerRadius(SdkState.getSizeConfigure().scale(19));
        setDrawable(circularBitmapDrawable);
      }
    };

    int thumbNoneDrawable =
        SdkState.isPlugMode()
            ? R.drawable.pl_img_thumb_none : R.drawable.cf_img_thumb_none;
    // A null or empty icon URL loads the placeholder drawable itself; otherwise the same drawable
    // is only shown while the URL loads.
    if (TextUtils.isEmpty(info.iconImageUrl)) {
      Glide.with(getContext())
          .load(thumbNoneDrawable)
          .asBitmap()
          .fitCenter()
          .into(cafeIconImageTarget);
    } else {
      Glide.with(getContext())
          .load(info.iconImageUrl)
          .asBitmap()
          .placeholder(thumbNoneDrawable)
          .fitCenter()
          .into(cafeIconImageTarget);
    }

    // With no cover URL, any earlier bitmap is cleared and a background color resource fills the
    // header instead.
    if (TextUtils.isEmpty(info.topCoverImageUrl)) {
      cafeBackgroundImage.setImageBitmap(null);
      cafeBackgroundImage
          .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black2_opacity_20));
    } else {
      Glide.with(getContext())
          .load(info.topCoverImageUrl)
          .asBitmap()
          .into(cafeBackgroundImage);
    }

    cafeName.setText(info.cafeName);
    // Shows the first manager's nickname, plus the cafe_manager_count text formatted with the
    // remaining count when there are several; for example, 3 managers give the first nickname
    // followed by the format applied to 2. A null or empty list leaves the text unchanged.
    if (info.managers != null && info.managers.size() > 0) {
      StringBuilder managerNameBuilder = new StringBuilder();
      managerNameBuilder.append(info.managers.get(0).nickname);
      if (info.managers.size() > 1) {
        managerNameBuilder.append(String.format(getString(R.string.cafe_manager_count),
            info.managers.size() - 1));
      }
      cafeMemberName.setText(managerNameBuilder.toString());
    }
    cafeMemberCount.setText(getFormattedString(R.string.count_format, info.memberCount));

    // Today-visit text is set only outside plug mode, the only case in which its row is made
    // visible below.
    if (!SdkState.isPlugMode()) {
      todayVisitCount.setText(getFormattedString(R.string.count_format, info.todayVisitCount));
    }

    totalArticleCount.setText(getFormattedString(R.string.count_format, info.articleCount));
    cafeInfo.setText(info.desc);
    // Clicks do nothing while the cafe URL is null or empty; -1 is passed through to LinkLauncher
    // unchanged.
    cafeLink.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View clickedView) {
        if (!TextUtils.isEmpty(info.cafeUrl)) {
          LinkLauncher.openUrl(CafeInfoFragmentView.this.getContext(), info.cafeUrl, -1);
        }
      }
    });
    cafeLink.setText(info.cafeUrl);

    View todayVisitLayout = root.findViewById(R.id.today_visit_layout);
    View todayVisitDividerLine = root.findViewById(R.id.today_visit_divider);
    if (SdkState.isPlugMode()) {
      todayVisitLayout.setVisibility(View.GONE);
      todayVisitDividerLine.setVisibility(View.GONE);
    } else {
      todayVisitLayout.setVisibility(View.VISIBLE);
      todayVisitDividerLine.setVisibility(View.VISIBLE);
    }

    root.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);

    // The counts are already filled in above either way; status only chooses between the count
    // block with its line and the undisclosed title.
    if (status.isCountHidden()) {
      cafeCountLayout.setVisibility(View.GONE);
      countLine.setVisibility(View.GONE);
      undisclosedTextView.setVisibility(View.VISIBLE);
    } else {
      cafeCountLayout.setVisibility(View.VISIBLE);
      countLine.setVisibility(View.VISIBLE);
      undisclosedTextView.setVisibility(View.GONE);
    }
  }

  /**
   * The two requests run in sequence: the info request is started inside the status onSuccess, so
   * the status response is always available when the info is bound. Each response is cast to its
   * concrete type without a check.
   */
  @Override
  public void loadData() {
    CafeStatusRequest.request(getContext(), new RequestListener<Response>() {
      @Override
      public void onFailure(PlugError error) {
        CafeInfoFragmentView.this.showError(error);
      }

      @Override
      public void onSuccess(final Response statusResponse) {
        // Only the second request shows progress.
        CafeInfoRequest.create()
            .showProgress(true)
            .execute(CafeInfoFragmentView.this.getContext(),
                new RequestListener() {

                  public void onCafeInfoLoaded(Responses.CafeInfoResponse response) {
                    // The scene-enter statistic is sent on each successful load, before binding.
                    SceneStatistics.sendSceneEnter(JackpotEvent.SCENE_ENTER.INFO);
                    // The view itself is the root for every findViewById inside bindCafeInfo.
                    bindCafeInfo(CafeInfoFragmentView.this, response,
                        (Responses.CafeStatusResponse) statusResponse);
                  }

                  @Override
                  public void onFailure(PlugError error) {
                    CafeInfoFragmentView.this.showError(error);
                  }

                  @Override
                  public void onSuccess(Response response) {
                    onCafeInfoLoaded((Responses.CafeInfoResponse) response);
                  }
                });
      }
    });
  }
}
