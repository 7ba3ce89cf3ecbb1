/*
 * A page that lives in its own Dialog. show() adds it to DialogFragmentManager, whose commit calls
 * open(). open() runs onCreate, creates the view and shows it in a full-screen translucent dialog.
 * Closing goes through the manager: dismiss or cancel removes the entry, which dismisses the
 * dialog. The dialog's dismiss callback then calls remove again, finds no entry and skips
 * dismissing, then runs onHide.
 */
package com.naver.plug.cafe.ui.parent.plugfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.naver.plug.cafe.ui.parent.PlugFragmentView;

/**
 * A page shown in its own dialog. DialogFragmentManager opens it and keeps the stack of shown
 * dialogs; key events of the dialog reach this view's dispatchKeyEvent.
 */
public class DialogFragmentView extends PlugFragmentView implements DialogInterface,
        DialogInterface.OnDismissListener {

    protected Dialog dialog;

    public DialogFragmentView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    void open() {
        onCreate(null);
        // The view is created before setContentView so the dialog gets filled content; the later
        // attach finds it already created.
        performCreateView();
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(this);
        dialog.setOnDismissListener(this);
        // Key events of the dialog are sent through this view's hierarchy; the returned value says
        // whether one was handled.
        dialog.setOnKeyListener((d, keyCode, event) -> dispatchKeyEvent(event));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Subclasses change the window size or flags here; the changed attributes are written back
        // before the dialog shows.
        configureWindow(params);
        dialog.getWindow().setAttributes(params);
        dialog.show();
        onShow();
    }

    protected void configureWindow(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void show() {
        // The tag is the class name, so findByTag(SomeView.class.getName()) finds it; each call
        // commits a new entry, so showing twice leaves two entries.
        DialogFragmentManager.getInstance().beginTransaction().add(this, getClass().getName()).commit();
    }

    @Override
    public void dismiss() {
        DialogFragmentManager.getInstance().remove(this);
    }

    @Override
    public void cancel() {
        dismiss();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // When the dialog closes by itself, for example on back, this is what removes the stack
        // entry; onHide runs after removal either way.
        DialogFragmentManager.getInstance().remove(this);
        onHide();
    }

    /**
     * With cancel on, a touch that lands outside insideView cancels the dialog.
     */
    public void setCanceledOnTouchOutside(boolean cancel, View insideView) {
        setOnTouchListener(!cancel ? null : (v, event) -> {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // insideView's bounds are mapped into this view's coordinates: a 300x200 insideView at
            // (50,400) gives (50,400)-(350,600), so a touch at (100,500) passes through and one at
            // (10,10) cancels.
            Rect rect = new Rect(0, 0, insideView.getWidth(), insideView.getHeight());
            offsetDescendantRectToMyCoords(insideView, rect);
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
            cancel();
            return true;
        });
    }

    public void setDialogVisible(boolean visible) {
        // Before open() there is no dialog, so the call does nothing.
        if (dialog == null) {
            return;
        }
        if (visible) {
            dialog.show();
        } else {
            dialog.hide();
        }
    }

    public WindowManager.LayoutParams getWindowParam() {
        // Null until open() has created the dialog.
        return dialog == null ? null : dialog.getWindow().getAttributes();
    }

    public void setWindowSize(int width, int height) {
        WindowManager.LayoutParams params = getWindowParam();
        // Before open() the size is not applied; width and height are pixels or the MATCH_PARENT
        // and WRAP_CONTENT constants.
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = height;
        dialog.getWindow().setAttributes(params);
    }
}
