/*
 * Shows a dialog of permission messages with an optional title and confirm button. The Builder
 * collects the title and messages, and createDialog hands them to the private constructor together
 * with AlertDialogFragmentView's default positive name and the listener. The constructor stores
 * them in the arguments bundle, which populateDialog reads back after onViewCreated has sized the
 * dialog and enabled cancelling on outside touch. Each non-empty message becomes its own
 * HTML-rendered TextView. The listener receives the confirm click and the dismissal.
 */
package com.naver.plug.cafe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkState;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;
import com.naver.plug.cafe.util.OnViewClickListener;
import com.naver.plug.cafe.util.PixelUtils;
import com.naver.plug.cafe.util.PlugLogger;

@SuppressLint("ViewConstructor")
public class PermissionDialogFragmentView extends DialogFragmentView {

  /**
   * May be null; both the confirm click and onDismiss check it before use.
   */
  private AlertDialogFragmentView.AlertDialogListener alertDialogListener;

  public void setAlertDialogListener(AlertDialogFragmentView.AlertDialogListener listener) {
    alertDialogListener = listener;
  }

  /**
   * The argument keys written here must match the ones populateDialog reads.
   */
  private PermissionDialogFragmentView(Context context, String title, String[] message,
                                       String positiveName, AlertDialogFragmentView.AlertDialogListener listener) {
    super(context);
    Bundle args = new Bundle();
    args.putStringArray("com.naver.glink.ARG_MESSAGE", message);
    args.putString("com.naver.glink.ARG_TITLE", title);
    args.putString("com.naver.glink.ARG_POSITIVE_NAME", positiveName);
    setArguments(args);
    setAlertDialogListener(listener);
  }

  public static PermissionDialogFragmentView.Builder newBuilder(Context context,
                                                                String... messages) {
    return new PermissionDialogFragmentView.Builder(context, messages);
  }

  @SuppressLint("InflateParams")
  @Override
  public View createView(LayoutInflater inflater) {
    return inflater.inflate(R.layout.alert_permission_dialog, null, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    PlugLogger.getInstance().trace(PermissionDialogFragmentView.class.getSimpleName() + ": Hi");
    // If no window manager is returned, size stays at 0 and the dialog width becomes 0. For
    // example, a 1080 px wide display gives 864 px in portrait (0.8) and 540 px in landscape
    // (0.5).
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    Point size = new Point();
    if (wm != null) {
      wm.getDefaultDisplay().getSize(size);
    }
    double dialogWidth =
        size.x * (SdkState.isLandscape() ? 0.5d :
            0.8d);
    View layoutView = view.findViewById(R.id.dialog_layout);
    layoutView.getLayoutParams().width = (int) dialogWidth;

    setCanceledOnTouchOutside(true, layoutView);

    populateDialog(view);
  }

  protected void populateDialog(View root) {
    String[] messages = getArguments().getStringArray("com.naver.glink.ARG_MESSAGE");
    String title = getArguments().getString("com.naver.glink.ARG_TITLE");
    String positiveName = getArguments().getString("com.naver.glink.ARG_POSITIVE_NAME");

    ViewGroup messageLayout = root.findViewById(R.id.dialog_message_layout);
    TextView positiveButton = root.findViewById(R.id.dialog_confirm);
    View titleLayout = root.findViewById(R.id.dialog_title_layout);
    TextView titleView = root.findViewById(R.id.dialog_title_text);

    if (!TextUtils.isEmpty(title)) {
      titleLayout.setVisibility(View.VISIBLE);
      titleView.setText(title);
    } else {
      titleLayout.setVisibility(View.GONE);
    }

    // A null array adds nothing, and null or empty entries are skipped, so {"a", "", "b"} produces
    // two message views.
    if (messages != null) {
      for (String message : messages) {
        if (TextUtils.isEmpty(message)) {
          continue;
        }
        TextView messageView = createMessageView();
        setHtmlText(messageView, message);

        messageLayout.addView(messageView);
      }
    }

    // An empty positive name hides the button, leaving no confirm action.
    if (!TextUtils.isEmpty(positiveName)) {
      positiveButton.setText(positiveName);
      positiveButton.setVisibility(View.VISIBLE);
      positiveButton.setOnClickListener(new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
          if (alertDialogListener != null) {
            // The listener gets onClick before dismiss is requested.
            alertDialogListener.onClick(PermissionDialogFragmentView.this, DialogInterface.BUTTON_POSITIVE);
          }

          dismiss();
        }
      });
    } else {
      positiveButton.setVisibility(View.GONE);
    }
  }

  private TextView createMessageView() {
    TextView messageView = new TextView(getContext());
    LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // Margins are 20dp left, 15dp top, 15dp right and 5dp bottom.
    messageLp.setMargins(PixelUtils.dpToPx(20), PixelUtils.dpToPx(15), PixelUtils.dpToPx(15), PixelUtils.dpToPx(5));
    messageView.setLayoutParams(messageLp);
    messageView.setTextColor(getResources().getColor(R.color.black1));
    // The size is given in pixels converted from 15dp, so the user's font scale does not change
    // it.
    messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PixelUtils.dpToPx(15));

    return messageView;
  }

  private void setHtmlText(TextView textView, String text) {
    // Html.fromHtml treats plain newlines as whitespace, so they become <br> to keep the line
    // breaks; any other markup in a message is rendered as HTML.
    String fixedText = text.replaceAll("\n", "<br>");
    textView.setText(Html.fromHtml(fixedText));
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    // The listener is read into a local once, so the null check and the call use the same
    // reference.
    AlertDialogFragmentView.AlertDialogListener listener = alertDialogListener;
    if (listener != null) {
      listener.onDismiss(dialog);
    }
  }

  /**
   * setMessages is routed to setMessageLines so messages land in this class's own field, and build
   * returns createDialog; the context and listener are inherited from the parent builder.
   */
  public static class Builder extends AlertDialogFragmentView.Builder {

    protected String title;
    protected String[] messages;

    @Override
    public AlertDialogFragmentView.Builder setMessages(String[] messages) {
      return setMessageLines(messages);
    }

    @Override
    public DialogFragmentView build() {
      return createDialog();
    }

    public PermissionDialogFragmentView createDialog() {
      return new PermissionDialogFragmentView(context, title, messages,
          AlertDialogFragmentView.getDefaultPositiveName(), listener);
    }

    /**
     * Private, so instances come only from newBuilder.
     */
    private Builder(Context context, String... messages) {
      super(context);
      this.messages = messages;
    }

    public PermissionDialogFragmentView.Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public PermissionDialogFragmentView.Builder setMessageLines(String... messages) {
      this.messages = messages;
      return this;
    }
  }
}
