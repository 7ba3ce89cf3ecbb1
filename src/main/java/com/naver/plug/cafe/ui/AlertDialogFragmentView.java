/*
 * Message dialog built on DialogFragmentView. It reuses the permission-alert layout, hides its
 * title, places the message in a new TextView and labels the confirm button with the system OK
 * string. Tapping confirm or touching outside the dialog layout closes it through
 * DialogFragmentManager. The nested listener and Builder types only declare a shape that
 * subclasses fill in.
 */
package com.naver.plug.cafe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;
import com.naver.plug.cafe.util.PixelUtils;

/**
 * Dialog that shows one message with a confirm button that closes it.
 */
@SuppressLint("ViewConstructor")
public class AlertDialogFragmentView extends DialogFragmentView {

    private final String message;

    private AlertDialogFragmentView(Context context, String message) {
        super(context);
        this.message = message;
    }

    public static AlertDialogFragmentView create(Context context, String message) {
        return new AlertDialogFragmentView(context, message);
    }

    public static String getDefaultPositiveName() {
        // Read from the system resources, so the label follows the system locale rather than any
        // locale set for the app.
        return Resources.getSystem().getString(android.R.string.ok);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater) {
        // Because createView is overridden, the base version never runs, so contentView stays null
        // and showContent and showError have no content view to toggle.
        return inflater.inflate(R.layout.alert_permission_dialog, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Touches inside dialog_layout pass through; a touch down anywhere else cancels, which
        // dismisses.
        setCanceledOnTouchOutside(true, view.findViewById(R.id.dialog_layout));
        view.findViewById(R.id.dialog_title_layout).setVisibility(View.GONE);

        TextView messageView = new TextView(getContext());
        // Padding is given in dp and converted: 20 on the left, 15 on the top and right, none on
        // the bottom.
        messageView.setPadding(PixelUtils.dpToPx(20), PixelUtils.dpToPx(15), PixelUtils.dpToPx(15), 0);
        messageView.setTextColor(getResources().getColor(R.color.black1));
        messageView.setText(message);
        ((ViewGroup) view.findViewById(R.id.dialog_message_layout)).addView(messageView);

        TextView confirm = view.findViewById(R.id.dialog_confirm);
        confirm.setText(getDefaultPositiveName());
        // dismiss takes this view off the manager's stack, which in turn closes the Dialog.
        confirm.setOnClickListener(v -> dismiss());
    }

    public interface AlertDialogListener extends DialogInterface.OnClickListener,
            DialogInterface.OnDismissListener {
    }

    /**
     * Subclasses supply the messages and build the dialog; the listener field is left for them to
     * set.
     */
    public abstract static class Builder {

        protected final Context context;
        protected AlertDialogListener listener;

        protected Builder(Context context) {
            this.context = context;
        }

        public abstract Builder setMessages(String[] messages);

        public abstract DialogFragmentView build();
    }
}
