/*
 * Base class for the input-row widgets. Its constructor asks the subclass for its inflated content
 * view and passes that view and this object to the MasonViewUtils injector. The subclass
 * constructors use their annotated fields once that step is done. The constants list the
 * background and input types that subclasses read from the beautiful styleable attributes.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public abstract class BeautyLayout extends RelativeLayout {

    /**
     * Holds what getContentView returned; since both subclasses inflate into this, that is this
     * layout itself.
     */
    protected View contentView;

    /**只有一项或位于列表顶部的项*/
    public final static int BACKGROUND_TYPE_TOP = 0x0;

    /**位于列表底部的项*/
    public final static int BACKGROUND_TYPE_BOTTOM = 0x2;

    /**位于列表中间的项*/
    public final static int BACKGROUND_TYPE_NORMAL = 0x1;

    /**
     * Default background type in both subclasses when the attribute is absent.
     */
    public final static int BACKGROUND_TYPE_ARGENTINA = 0x3;
    /**无背景*/
    public final static int BACKGROUND_TYPE_NONE = 0x4;

    public final static int BACKGROUND_TYPE_BOTTOM_WITH_MARGIN = 0x5;

    public final static int BACKGROUND_TYPE_BOTTOM_NO_MARGIN = 0x6;

    /**所有的item都没有背景*/
    public final static int BACKGROUND_TYPE_ALL_NO_BACKGROUND = 0x7;

    /** 文本类型*/
    public final static int INPUT_TYPE_TEXT = 0x0;
    /** 密码类型*/
    public final static int INPUT_TYPE_PASSWORD = 0x1;
    /** 邮箱类型*/
    public final static int INPUT_TYPE_EMAIL_ADDRESS = 0x2;

    public BeautyLayout(Context context) {
        this(context,null,0);
    }

    public BeautyLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BeautyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs a subclass override before the subclass's own field initializers, so getContentView
        // must not rely on those fields.
        contentView = getContentView();
        MasonViewUtils.getInstance(context).inject(this,contentView);
    }

    protected abstract View getContentView();

    /**
     * 设置背景显示的类型
     *
     * @param type see {@link #BACKGROUND_TYPE_BOTTOM}
     */
    public abstract void setBackgroundType(int type);
}
