/*
 * Base page view. Attaching it to a window creates its view the first time, registers it on the
 * bus, and posts resume before calling onPageSelected. Detaching posts pause and then unregisters.
 * Subclasses supply content through createContentView and onContentViewCreated, or replace
 * createView entirely. showContent and showError swap that content with an error text added on
 * first use.
 */
package com.naver.plug.cafe.ui.parent;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.plugfragment.event.PlugFragmentEvents;
import com.naver.plug.cafe.util.bus.BusProvider;
import com.naver.plug.core.api.PlugError;

/**
 * A page of the plug. Its view is created once, the first time the page is attached; while
 * attached the page is registered on the bus.
 */
public class PlugFragmentView extends FrameLayout {

    private Bundle arguments;
    private boolean viewCreated;
    private View contentView;
    private TextView errorView;

    public PlugFragmentView(Context context) {
        super(context);
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    protected void performCreateView() {
        // Both DialogFragmentView.open and onAttachedToWindow call this, so the flag keeps the
        // second call from adding the view again.
        if (viewCreated) {
            return;
        }
        viewCreated = true;
        View view = createView(LayoutInflater.from(getContext()));
        if (view != null) {
            addView(view);
        }
        // Runs even when createView returned null, and then receives null.
        onViewCreated(view, null);
    }

    public View createView(LayoutInflater inflater) {
        // Kept so showContent and showError can toggle its visibility.
        contentView = createContentView(inflater);
        return contentView;
    }

    public View createContentView(LayoutInflater inflater) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        onContentViewCreated(contentView, savedInstanceState);
    }

    public void onContentViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view exists before the page registers on the bus and before resume is posted.
        performCreateView();
        BusProvider.register(this);
        onPageResume();
        onPageSelected();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pause is posted while still registered, the reverse of resume being posted after
        // registering.
        onPagePause();
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }

    public void onPageResume() {
        BusProvider.post(new PlugFragmentEvents.ResumeEvent());
    }

    public void onPagePause() {
        BusProvider.post(new PlugFragmentEvents.PauseEvent());
    }

    public void onPageSelected() {
    }

    public void loadData() {
    }

    public void reload() {
        // Reload only calls loadData again; pages that load nothing do nothing here.
        loadData();
    }

    public void showContent() {
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    /**
     * Hides the content and shows the error's message in the middle of the page.
     */
    public void showError(PlugError error) {
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
        // The error text is created once, on the first error, and reused; it is centred and
        // carries the plug_error_text id.
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setId(R.id.plug_error_text);
            addView(errorView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        errorView.setText(error.getMessage());
        errorView.setVisibility(VISIBLE);
    }

    public void close() {
        // Only detaches this view from its parent; a page shown in a dialog is closed through
        // dismiss instead.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public String getFormattedString(int resId, int number) {
        return getContext().getString(resId, number);
    }
}
