/*
 * A compound view that inflates layout_textandimage into itself and exposes its text view and
 * Fresco SimpleDraweeView. Two optional XML attributes set the content background and the text
 * colour. The setters return this, so calls can be chained.
 */
package com.norrovel.dating.message.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageViewText extends LinearLayout {
    private TextView mTextView;
    private LinearLayout ll_content;
    private SimpleDraweeView mImageView;

    public ImageViewText(Context context) {
        super(context);
        initView(context, null);
    }

    public ImageViewText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ImageViewText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * All three constructors end here, so XML and code creation share one setup path; with null
     * attrs both attributes take the default.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_textandimage, this);
        ll_content= (LinearLayout) findViewById(R.id.ll_content);
        mImageView = (SimpleDraweeView) findViewById(R.id.sdvPhoto);
        mTextView = (TextView) findViewById(R.id.tvContent);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewText);
        // 0 is used as the "not set" value, because getResourceId returns the default when an
        // attribute is absent; only non-zero ids are applied.
        int respond = 0;
        int custBackground= typedArray.getResourceId(R.styleable.ImageViewText_itbackground,respond);
        int custTextColor = typedArray.getResourceId(R.styleable.ImageViewText_ittextColor,respond);
        // The ids are already read into ints, so recycling the TypedArray before using them is
        // fine.
        typedArray.recycle();
        if (custBackground != respond)
            ll_content.setBackgroundDrawable(ViewUtils.getDrawable(custBackground)); //加载自定义的背景图片
        if (custTextColor != respond)
            mTextView.setTextColor(ViewUtils.getColor(custTextColor));//加载自定义的文本颜色
    }
    /**
     *设置文本
     */
    public ImageViewText setText(String text) {
        // Returns this so calls can be chained, for example view.setText(name).setImageURI(uri).
        mTextView.setText(text);
        return this;
    }

    /**
     *设置图片
     *
     */
    public ImageViewText setImageURI(Uri uri) {
        // Loading of the image is left to SimpleDraweeView; this method only passes the uri on and
        // returns this.
        mImageView.setImageURI(uri);
        return this;
    }
}
