/*
 * A text view that, while ellipsizing is on and the laid-out text runs past four lines, rewrites
 * its own text during drawing. The new text keeps the first three lines and a cut fourth line,
 * followed by a bold, coloured, clickable "see more" label that calls the listener set by
 * setMoreClickListener. The constructor applies a font type from ThemeTextView attributes and
 * prepares a Paint at 15sp. getLineMaxNumber uses that Paint to estimate how many characters fit
 * on one line. Any exception during the rewrite is logged, and the normal draw still runs.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

public class EllipsizeTextView extends TextView implements TypefaceConfig {
    /**
     * Defaults to on; turning it off leaves long text whole.
     */
    private boolean isEllipsize = true;
    /**
     * While null, taps on the label do nothing.
     */
    private OnClickListener moreClickListener;

    public boolean isEllipsize() {
        return isEllipsize;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        try {
            CharSequence charSequence = getText();
            // Taken from the current layout, so text is rewritten only after it has been laid out
            // with more than four lines.
            int lineCount = getLineCount();

            // more than 4 lines: keep the first 4 and append the "see more" link
            if (!TextUtils.isEmpty(charSequence)
                    && isEllipsize && lineCount > 4) {
                String outputText = charSequence.toString();
                SpannableString seeMoreText = new SpannableString(ViewUtils.getString(R.string.see_more_text));
                seeMoreText.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.see_more_textcolor)), 0, seeMoreText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                seeMoreText.setSpan(new StyleSpan(Typeface.BOLD), 0, seeMoreText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                //加上点击事件
                seeMoreText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        //点击事件
                        if (null != moreClickListener) {
                            moreClickListener.onClick(view);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        //不需要下划线
                        super.updateDrawState(ds);
                        // Keeps the span's default drawing but removes the underline it draws by
                        // default.
                        ds.setUnderlineText(false);
                    }
                }, 0, seeMoreText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                SpannableStringBuilder ellipsizeText = new SpannableStringBuilder();

                // Character offset where the current line starts in outputText.
                int start = 0;
                String centerText = "";
                for (int i = 0; i < lineCount; i++) {

                    int end = getLayout().getLineEnd(i);
                    if (i == 3) {
                        String substring = outputText.substring(start, end);
                        // A fourth line that ends in a line break is kept whole with its breaks
                        // removed, so the label follows on the same line.
                        if (substring.contains("\n")) {
                            centerText += substring.replace("\n", "").replace("\r\n", "");
                        } else {
                            int substringLength = substring.length();
                            // The available width is the screen width less 45dp, measured at 15sp.
                            float lineMaxNumber = getLineMaxNumber(substring, ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(45),15);

                            int length = ViewUtils.getString(R.string.see_more_text).length();

                            // Example: an estimate of 30.7 gives 30; with a 6-character label and
                            // a 28-character line, 34 > 30, so the first 24 characters are kept to
                            // leave room for the label.
                            if (substringLength+length>(int)lineMaxNumber) {
                                centerText += substring.substring(0, ((int) lineMaxNumber) - ViewUtils.getString(R.string.see_more_text).length());
                            } else {
                                centerText += substring;
                            }
                        }

                        break;
                    }
                    centerText += outputText.substring(start, end);
                    start = end;
                }

                ellipsizeText.append(centerText).append(seeMoreText);

                // Setting text inside onDraw triggers a new layout and draw with the shortened
                // text.
                setText(ellipsizeText);
            }
        } catch (Exception e) {
            Log.e("tag", "ellipsTextView exception" + e.getMessage());
        } finally {
            // In finally, so the view still draws even if the rewrite threw.
            super.onDraw(canvas);
        }
    }

    /**
     * Divides the measured width of str by its length to get an average character width, then
     * divides tvWidth by that average. Example: 150px over 10 characters is 15px each, so a 900px
     * width gives 60. The width is measured before setTextSize, so the new size affects only later
     * calls.
     */
    public float getLineMaxNumber(String str, float tvWidth, float textSize) {
        float textWidth = paint.measureText(str);
        paint.setTextSize(ScreenUtils.sp2px(getContext(), textSize));
        float counts = textWidth / str.length();

        return tvWidth / counts;
    }

    Paint paint;

    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeTextView);
        // Font type defaults to 2 when the attribute is absent.
        int fontType = typedArray.getInt(R.styleable.ThemeTextView_fontType, 2);
        ViewUtils.setTypeface(context, fontType, this);
        typedArray.recycle();

        paint = new Paint();
        paint.setTextSize(ScreenUtils.sp2px(getContext(), 15f));
    }

    /**
     * No redraw is requested; the change applies on the next draw.
     */
    public void setEllipsize(boolean ellipsize) {
        isEllipsize = ellipsize;
    }

    public void setMoreClickListener(OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

}
