package app.sheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;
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
        DialogController controller = dialog.controller;
        // A custom title view takes the place of both title and icon, so those params are ignored
        // when it is set.
        if (params.customTitleView != null) {
            controller.customTitleView = params.customTitleView;
        } else {
            if (params.title != null) {
                controller.title = params.title;
                // If the title view isn't created yet, only the controller field is updated.
                if (controller.titleView != null) {
                    controller.titleView.setText(params.title);
                }
            }
            if (params.icon != null) {
                controller.icon = params.icon;
                controller.iconId = 0;
                if (controller.iconView != null) {
                    controller.iconView.setVisibility(View.VISIBLE);
                    controller.iconView.setImageDrawable(params.icon);
                }
            }
        }
        if (params.message != null) {
            controller.message = params.message;
            if (controller.messageView != null) {
                controller.messageView.setText(params.message);
            }
        }
        if (params.positiveButtonText != null) {
            controller.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
        }
        if (params.negativeButtonText != null) {
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
        }
        if (params.neutralButtonText != null) {
            controller.setButton(DialogInterface.BUTTON_NEUTRAL, params.neutralButtonText, params.neutralButtonListener);
        }
        if (params.items != null || params.adapter != null) {
            // A list is built when either items or an adapter is given; a supplied adapter is used
            // instead of wrapping items.
            AlertController.RecycleListView recycleListView = (AlertController.RecycleListView) params.inflater.inflate(controller.listLayout, null);
            int layout = params.isSingleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
            ListAdapter listAdapter = params.adapter;
            if (listAdapter == null) {
                listAdapter = new ItemsAdapter(params.context, layout, android.R.id.text1, params.items);
            }
            controller.adapter = listAdapter;
            controller.checkedItem = params.checkedItem;
            if (params.onClickListener != null) {
                recycleListView.setOnItemClickListener(new ItemClickHandler(params, controller));
            }
            if (params.isSingleChoice) {
                recycleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            controller.listView = recycleListView;
        }
        if (params.view != null) {
            controller.view = params.view;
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
