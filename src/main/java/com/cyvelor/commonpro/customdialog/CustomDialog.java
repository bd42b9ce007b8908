/*
 * Builds a title-less dialog from one shared layout. The builder collects a message id or a
 * content view, up to three button text ids with listeners, and which button index to emphasize;
 * create() then inflates the layout and applies them all at once. Buttons live in parallel arrays
 * indexed 0 positive, 1 neutral, 2 negative, which map to layout ids and to DialogInterface button
 * constants. Every button dismisses the dialog after running its listener, so callers never
 * dismiss it themselves.
 */
package com.cyvelor.commonpro.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * A dialog with a message or a content view and up to three buttons, one of them emphasized.
 */
public class CustomDialog extends Dialog
{
    public CustomDialog(Context context)
    {
        super(context);
    }

    public static class Builder
    {
        // Indexed by the emphasize type: 0 positive, 1 neutral, 2 negative.
        private static final int[] BUTTON_IDS = { R.id.positiveButton, R.id.neutralButton, R.id.negativeButton };
        /**
         * Same index order as BUTTON_IDS; the value handed to a listener as which, so one listener
         * shared by several buttons can tell them apart.
         */
        private static final int[] WHICH = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };

        private Context mContext;
        private int mMessageId;
        private View mContentView;
        /**
         * Defaults to 0, so the positive button is emphasized unless another index is set; a value
         * outside 0 to 2 matches no button and emphasizes none.
         */
        private int mEmphasizeType;
        // A text id of 0 means the button is not set and does not show.
        private int[] mButtonTexts = new int[3];
        /**
         * A null listener is allowed: that button then only dismisses the dialog.
         */
        private DialogInterface.OnClickListener[] mListeners = new DialogInterface.OnClickListener[3];

        public Builder(Context context)
        {
            mContext = context;
        }

        public Builder setMessage(int messageId)
        {
            mMessageId = messageId;
            return this;
        }

        public Builder setContentView(View view)
        {
            mContentView = view;
            return this;
        }

        public Builder setEmphasizeType(int type)
        {
            mEmphasizeType = type;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
        {
            return setButton(0, textId, listener);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener)
        {
            return setButton(1, textId, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
        {
            return setButton(2, textId, listener);
        }

        /**
         * Setting the same index again replaces both its text and its listener.
         */
        private Builder setButton(int index, int textId, DialogInterface.OnClickListener listener)
        {
            mButtonTexts[index] = textId;
            mListeners[index] = listener;
            return this;
        }

        public CustomDialog create()
        {
            final CustomDialog dialog = new CustomDialog(mContext);
            // Window features must be requested before the dialog's content is set, which is why
            // this comes ahead of setContentView below.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.common_custom_dialog, null);
            // A content view wins over the message: the message id is then never read, and
            // dlg_content's own children are removed first so only the given view shows.
            if ( mContentView != null )
            {
                ViewGroup content = layout.findViewById(R.id.dlg_content);
                content.removeAllViews();
                content.addView(mContentView);
            }
            else
            {
                ((TextView) layout.findViewById(R.id.dlg_msg)).setText(mMessageId);
            }

            for ( int i = 0; i < 3; i++ )
            {
                Button button = layout.findViewById(BUTTON_IDS[i]);
                if ( mButtonTexts[i] == 0 )
                {
                    button.setVisibility(View.GONE);
                    continue;
                }
                button.setText(mButtonTexts[i]);
                boolean emphasized = i == mEmphasizeType;
                button.setBackgroundResource(emphasized ? R.drawable.common_dlg_btn_green_sel : R.drawable.common_dlg_btn_white_sel);
                button.setTextColor(mContext.getResources().getColor(emphasized ? R.color.green_button_text_color : R.color.white_button_text_color));
                // Copied into finals on each pass so every click handler keeps its own button's
                // listener and constant, not the loop index.
                final DialogInterface.OnClickListener listener = mListeners[i];
                final int which = WHICH[i];
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The listener runs before dismiss, so it still sees the dialog open;
                        // dismiss happens even when no listener was given.
                        if ( listener != null )
                            listener.onClick(dialog, which);
                        dialog.dismiss();
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
