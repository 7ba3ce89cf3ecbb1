package com.naver.plug.cafe.ui.parent.plugfragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of shown dialogs, oldest first.
 */
public class DialogFragmentManager {

    private static final DialogFragmentManager instance = new DialogFragmentManager();

    private final List<Transaction> stack = new ArrayList<>();

    public static DialogFragmentManager getInstance() {
        return instance;
    }

    public Transaction beginTransaction() {
        return new Transaction();
    }

    /**
     * Takes the view off the stack and closes its dialog. A view that is not shown is ignored.
     */
    public void remove(DialogFragmentView view) {
        if (stack.removeIf(entry -> entry.view == view)) {
            view.dismissDialog();
        }
    }

    /**
     * Finds a shown dialog by the tag it was added under or by its back-stack name.
     */
    public DialogFragmentView findByTag(String tag) {
        for (Transaction entry : stack) {
            if (tag.equals(entry.tag) || tag.equals(entry.backStackName)) {
                return entry.view;
            }
        }
        return null;
    }

    public int getStackSize() {
        return stack.size();
    }

    public void popTop() {
        if (!stack.isEmpty()) {
            remove(stack.get(stack.size() - 1).view);
        }
    }

    public class Transaction {

        private DialogFragmentView view;
        private String tag;
        private String backStackName;

        public Transaction add(DialogFragmentView view, String tag) {
            this.view = view;
            this.tag = tag;
            return this;
        }

        public Transaction addToBackStack(String name) {
            backStackName = name;
            return this;
        }

        public void commit() {
            stack.add(this);
            view.open();
        }
    }
}
