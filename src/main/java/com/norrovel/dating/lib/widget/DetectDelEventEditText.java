/*
 * An edit text that reports backspace presses and cursor moves to optional listeners.
 * onCreateInputConnection wraps the keyboard's connection in ZanyInputConnection. That wrapper
 * calls the delete listener on each DEL key-down, and it turns a one-character backward delete
 * into a DEL key-down/up pair, so a soft keyboard that deletes text directly also reaches the
 * listener. onSelectionChanged passes selection changes to the cursor listener only while the
 * selection start lies before the end of the text.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class DetectDelEventEditText extends AppCompatEditText {


    /**
     * Wrapper that checks key and delete calls before handing them on to the wrapped connection.
     */
    private class ZanyInputConnection extends InputConnectionWrapper {


        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the key-down half of DEL fires the listener, so one press made of a down and an
            // up event is reported once; the event is then passed on unchanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (delKeyEventListener != null) {
                        delKeyEventListener.onDeleteClick();
                    }
                }
            }

            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // a single backspace is turned into DEL key down/up events so the listener sees it
            if (beforeLength == 1 && afterLength == 0) {
                // Both events pass through sendKeyEvent above, so the listener fires once; the &&
                // skips the up event if the down event returns false.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            // Deletes of more than one character, or forward deletes, go straight to the wrapped
            // connection without telling the listener.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }


    public DetectDelEventEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectDelEventEditText(Context context) {
        super(context);
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Every connection the keyboard gets is wrapped; mutable true lets the wrapper's target be
        // replaced later.
        return new ZanyInputConnection(ic, true);
    }

    /**
     * While null, backspace presses are not reported.
     */
    private OnDelKeyEventListener delKeyEventListener;

    public void setDelKeyEventListener(OnDelKeyEventListener delKeyEventListener) {
        this.delKeyEventListener = delKeyEventListener;
    }


    public interface OnDelKeyEventListener {
        void onDeleteClick();
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A caret at the very end is not reported: with text "abc", selStart 3 is skipped while
        // selStart 2 is passed on.
        if (mCursorChanged != null && selStart < getText().length()) {
            mCursorChanged.onCursorChanged(selStart, selEnd);
        }
    }

    private OnCursorChanged mCursorChanged;


    public interface OnCursorChanged {
        void onCursorChanged(int start, int end);
    }

    public void setCursorChanged(OnCursorChanged mCursorChanged) {
        this.mCursorChanged = mCursorChanged;
    }
}
