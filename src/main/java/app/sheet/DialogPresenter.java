package app.sheet;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import dialog.AlertDialogParams;
import dialog.DialogController;
import dialog.ItemClickHandler;
import dialog.ItemsAdapter;
import dialog.ThemedDialog;

import render.Element;

import support.Formatting;

/**
 * One class serving several roles, picked by mode and set by the constructor. What payload and
 * value hold depends on the mode: 0 is a BottomSheetBehavior with an int, 1 is a formatted message
 * with flags, 2 is an Element array, 3 is AlertDialogParams with a theme, and 4 is an empty
 * StringBuilder.
 */
public class DialogPresenter implements AccessibilityViewCommand {

    public int mode;
    public Object payload;
    public int value;

    /**
     * Formats eagerly, so a format string that doesn't match args throws here rather than later in
     * toString.
     */
    public DialogPresenter(int flags, String message, Object[] args) {
        this.mode = 1;
        this.payload = String.format(message, args);
        this.value = flags;
    }

    /**
     * Only mode 4 sets payload and value; any other mode leaves payload null and value 0.
     */
    public DialogPresenter(int i) {
        this.mode = i;
        switch (i) {
            case 4:
                this.value = 0;
                this.payload = new StringBuilder();
                return;
            default:
                return;
        }
    }

    public DialogPresenter(Context context) {
        this(context, ThemedDialog.resolveTheme(context, 0));
    }

    /**
     * value keeps i as passed, not the resolved theme id, and buildDialog hands that raw value to
     * ThemedDialog.
     */
    public DialogPresenter(Context context, int i) {
        this.mode = 3;
        this.payload = new AlertDialogParams(new ContextThemeWrapper(context, ThemedDialog.resolveTheme(context, i)));
        this.value = i;
    }

    public DialogPresenter(int i, Element[] elements) {
        this.mode = 2;
        this.value = i;
        this.payload = elements;
    }

    public DialogPresenter(BottomSheetBehavior bottomSheetBehavior, int i) {
        this.mode = 0;
        this.payload = bottomSheetBehavior;
        this.value = i;
    }

    /**
     * Valid only for mode 3; any other payload fails the cast. Each field that is set in params is
     * copied onto the dialog's controller.
     */
    public ThemedDialog buildDialog() {
        AlertDialogParams params = (AlertDialogParams) this.payload;
        ThemedDialog dialog = new ThemedDialog((ContextThemeWrapper) params.context, this.value);
        View view = params.customTitleView;
        DialogController controller = dialog.controller;
        // A custom title view takes the place of both title and icon, so those params are ignored
        // when it is set.
        if (view != null) {
            controller.customTitleView = view;
        } else {
            CharSequence charSequence = params.title;
            if (charSequence != null) {
                controller.title = charSequence;
                // If the title view isn't created yet, only the controller field is updated.
                TextView textView = controller.titleView;
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = params.icon;
            if (drawable != null) {
                controller.icon = drawable;
                controller.iconId = 0;
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    imageView.setVisibility(0);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }
        CharSequence charSequence2 = params.message;
        if (charSequence2 != null) {
            controller.message = charSequence2;
            TextView textView2 = controller.messageView;
            if (textView2 != null) {
                textView2.setText(charSequence2);
            }
        }
        // -1, -2 and -3 are the positive, negative and neutral buttons
        CharSequence charSequence3 = params.positiveButtonText;
        if (charSequence3 != null) {
            controller.setButton(-1, charSequence3, params.positiveButtonListener);
        }
        CharSequence charSequence4 = params.negativeButtonText;
        if (charSequence4 != null) {
            controller.setButton(-2, charSequence4, params.negativeButtonListener);
        }
        CharSequence charSequence5 = params.neutralButtonText;
        if (charSequence5 != null) {
            controller.setButton(-3, charSequence5, params.neutralButtonListener);
        }
        if (params.items != null || params.adapter != null) {
            // A list is built when either items or an adapter is given; a supplied adapter is used
            // instead of wrapping items.
            AlertController$RecycleListView recycleListView = (AlertController$RecycleListView) params.inflater.inflate(controller.listLayout, null);
            int i = params.isSingleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
            ListAdapter listAdapter = params.adapter;
            if (listAdapter == null) {
                listAdapter = new ItemsAdapter(params.context, i, android.R.id.text1, params.items);
            }
            controller.adapter = listAdapter;
            controller.checkedItem = params.checkedItem;
            if (params.onClickListener != null) {
                recycleListView.setOnItemClickListener(new ItemClickHandler(params, controller));
            }
            if (params.isSingleChoice) {
                // 1 is ListView.CHOICE_MODE_SINGLE.
                recycleListView.setChoiceMode(1);
            }
            controller.listView = recycleListView;
        }
        View view2 = params.view;
        if (view2 != null) {
            controller.view = view2;
            // A custom view clears the layout resource id and the spacing flag.
            controller.viewLayoutResId = 0;
            controller.viewSpacingSpecified = false;
        }
        // Cancel behaviour is fixed here whatever params hold; only the key listener is taken from
        // params.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        DialogInterface.OnKeyListener onKeyListener = params.onKeyListener;
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        return dialog;
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        ((BottomSheetBehavior) this.payload).setState(this.value);
        return true;
    }

    public void show() {
        buildDialog().show();
    }

    // Mode 3 only: the title from a string resource
    public void setTitle(int titleId) {
        AlertDialogParams params = (AlertDialogParams) this.payload;
        params.title = params.context.getText(titleId);
    }

    // Mode 3 only: the positive button's text from a string resource, with its listener
    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        AlertDialogParams params = (AlertDialogParams) this.payload;
        params.positiveButtonText = params.context.getText(textId);
        params.positiveButtonListener = listener;
    }

    @Override
    public String toString() {
        // Mode 1 prefixes a header built from value; every other mode falls back to
        // Object.toString.
        switch (this.mode) {
            case 1:
                StringBuilder stringBuilder = new StringBuilder();
                Formatting.appendHeader(stringBuilder, this.value, 3830779381111033717L);
                stringBuilder.append((String) this.payload);
                return stringBuilder.toString();
            default:
                return super.toString();
        }
    }
}
