// Stand-in for the material dialog library's MaterialDialog: an android.app.AlertDialog configured by a builder.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

/**
 * An AlertDialog whose positive and negative buttons report to a {@link Callback}. The buttons
 * dismiss the dialog only when the builder's autoDismiss is on (the default).
 */
public class MaterialDialog extends AlertDialog {
    private final Callback callback;
    private final boolean autoDismiss;

    private MaterialDialog(Builder builder) {
        super(builder.context);
        this.callback = builder.callback;
        this.autoDismiss = builder.autoDismiss;
        CharSequence title = builder.title;
        if (title != null && builder.titleColorRes != 0) {
            SpannableString colored = new SpannableString(title);
            colored.setSpan(new ForegroundColorSpan(color(builder.context, builder.titleColorRes)),
                    0, colored.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title = colored;
        }
        if (title != null) {
            setTitle(title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.customViewRes != 0) {
            setView(LayoutInflater.from(builder.context).inflate(builder.customViewRes, null));
        }
        if (builder.iconRes != 0) {
            setIcon(builder.iconRes);
        }
        // Listeners are bound in onStart; AlertDialog shows a button for any non-empty text.
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
    }

    /**
     * Replaces AlertDialog's own button handling, which always dismisses, so that autoDismiss
     * can keep the dialog open.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bindButton(BUTTON_POSITIVE);
        bindButton(BUTTON_NEGATIVE);
    }

    private void bindButton(final int which) {
        Button button = getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    if (which == BUTTON_POSITIVE) {
                        callback.onPositive(MaterialDialog.this);
                    } else {
                        callback.onNegative(MaterialDialog.this);
                    }
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static int color(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    /** Receives the button presses of a MaterialDialog. */
    public static abstract class Callback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    /** A callback that also receives the neutral button. */
    public static abstract class FullCallback extends Callback {
        /**
         * This stub's Builder has no neutral button, so onNeutral is never called here, unlike the
         * library, where a FullCallback's onNeutral runs when the neutral button is pressed.
         */
        public void onNeutral(MaterialDialog dialog) {
        }
    }

    /** Collects the dialog's settings; every build() makes a new dialog. */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int titleColorRes;
        private CharSequence content;
        private int customViewRes;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        private int iconRes;
        private Callback callback;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getString(titleRes));
        }

        public Builder titleColor(int colorRes) {
            this.titleColorRes = colorRes;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getString(contentRes));
        }

        /** The layout is inflated into the dialog, so findViewById finds its views once shown. */
        public Builder customView(int layoutRes) {
            this.customViewRes = layoutRes;
            return this;
        }

        public Builder positiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getString(textRes));
        }

        public Builder negativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getString(textRes));
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder icon(int drawableRes) {
            this.iconRes = drawableRes;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
