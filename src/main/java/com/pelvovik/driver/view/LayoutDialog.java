/*
 * Builds a themed Dialog from the common_dialog layout. Builder collects the message, button texts
 * and listeners, and create() inflates the layout, fills in or hides its views from those values,
 * and returns the dialog. A button whose text is null is hidden, and a button whose listener is
 * set calls it with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The click handlers set here
 * only call the listener; they do not dismiss the dialog.
 */
package com.pelvovik.driver.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovik.driver.R;

/**
 * When built through Builder, the theme passed in is R.style.Dialog.
 */
public class LayoutDialog extends Dialog {

    public LayoutDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters store values and return the builder for chaining; nothing is inflated until
     * create().
     */
    public static class Builder {

        /**
         * Used to resolve text resources and to get the inflater in create().
         */
        private Context context;
        private CharSequence message;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private View contentView;


        public Builder(Context context) {
            this.context = context;
        }


        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * getText keeps any styling from the resource, since message is a CharSequence.
         */
        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }


        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and returns a new dialog, so one builder can produce
         * several dialogs.
         */
        public LayoutDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LayoutDialog dialog = new LayoutDialog(context, R.style.Dialog);
            // Inflated without a parent; the layout params come from the content calls below.
            View layout = inflater.inflate(R.layout.common_dialog, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Without a title, the layout's own title text stays as inflated.
            if (title != null) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }

            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                // With text but no listener, the button is shown but gets no click handler from
                // here.
                if (positiveListener != null) {
                    layout.findViewById(R.id.positiveButton)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // dialog is final so the handler passes this exact dialog to
                                    // the listener.
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // A null text hides the button entirely, whether or not a listener was given.
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(R.id.negativeButton)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // message takes priority over contentView and is shown after two line breaks;
            // contentView, when used, replaces everything in the content container and fills it.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText("\n\n" + message);
            } else if (contentView != null) {
                ((RelativeLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((RelativeLayout) layout.findViewById(R.id.content)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
