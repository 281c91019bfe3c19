// Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs 0.6-era Builder API),
// built on android.app.AlertDialog. Only the members the app calls.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

/**
 * Unlike the library's MaterialDialog, which is itself a Dialog, this class only wraps the
 * AlertDialog that Builder.show creates, and dismiss is its only dialog method.
 */
public class MaterialDialog {

    private AlertDialog dialog;

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public static abstract class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positive, negative;
        private CharSequence[] items;
        private int selected = -1;
        private ListCallback listCallback;
        private boolean alwaysCall;
        private ButtonCallback buttonCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int res) {
            title = context.getText(res);
            return this;
        }

        public Builder content(int res) {
            content = context.getText(res);
            return this;
        }

        public Builder items(int arrayRes) {
            items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallback callback) {
            selected = selectedIndex;
            listCallback = callback;
            return this;
        }

        /** The list callback fires as soon as an item is tapped, not on the positive button. */
        public Builder alwaysCallSingleChoiceCallback() {
            alwaysCall = true;
            return this;
        }

        public Builder positiveText(int res) {
            return positiveText(context.getText(res));
        }

        public Builder positiveText(CharSequence text) {
            positive = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negative = text;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            buttonCallback = callback;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog md = new MaterialDialog();
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            if (title != null) b.setTitle(title);
            if (content != null) b.setMessage(content);
            if (items != null) {
                b.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selected = which;
                        if (alwaysCall && listCallback != null) select(md, which);
                    }
                });
            }
            if (positive != null) {
                b.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (!alwaysCall && listCallback != null && selected >= 0) select(md, selected);
                        if (buttonCallback != null) buttonCallback.onPositive(md);
                    }
                });
            }
            if (negative != null) {
                b.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (buttonCallback != null) buttonCallback.onNegative(md);
                    }
                });
            }
            md.dialog = b.create();
            md.dialog.show();
            return md;
        }

        private void select(MaterialDialog md, int which) {
            ListView list = md.dialog.getListView();
            View itemView = list.getChildAt(which - list.getFirstVisiblePosition());
            listCallback.onSelection(md, itemView, which, items[which]);
        }
    }
}
