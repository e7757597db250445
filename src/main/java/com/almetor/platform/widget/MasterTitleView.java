/*
 * A title bar view that inflates its layout into itself, binds the left image button, the right
 * text button and the title text through ViewInject fields, then applies the styled XML
 * attributes. Every constructor goes through init, so the attributes are read however the view is
 * created. Callers attach listeners and change the text afterwards. hideRightBtn and showRightBtn
 * change the text, enabled state and visibility together.
 */
package com.almetor.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;

public class MasterTitleView extends RelativeLayout {
    /**
     * Opaque white is kept as the default when attribute index 1 is not set.
     */
    private int titleTextColor = 0xFFFFFFFF;

    @ViewInject(R.id.m_title_left_btn)
    private ImageView leftBtn;

    @ViewInject(R.id.m_title_right_btn)
    private TextView rightBtn;

    @ViewInject(R.id.m_title_context_txt)
    private TextView contentTxt;

    public MasterTitleView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MasterTitleView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context, attrs, 0);

    }

    public MasterTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);

    }

    private void init(Context mContext, AttributeSet attrs, int defStyle) {
        /* 加载xml */
        View mView = LayoutInflater.from(mContext).inflate(
                R.layout.m_title_layout, this);
        // The annotated fields are filled by this call, so it must follow the inflate and come
        // before any use of leftBtn, rightBtn or contentTxt.
        ViewUtil.inject(this, mView);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.MasterTitleView, defStyle, 0);

        // Attributes are read by position in the MasterTitleView styleable: 3 is the right text, 0
        // the title, 4 and 5 the hide flags, 1 the title color. Reordering the styleable would
        // shift these indices.
        String strRightButtonText = a.getString(3);

        String strTitleText = a.getString(0);

        boolean leftButtonHide = a.getBoolean(4, false);

        boolean rightButtonHide = a.getBoolean(5, false);

        titleTextColor = a.getColor(1, titleTextColor);

        contentTxt.setTextColor(titleTextColor);

        if (leftButtonHide)
            hideLeftBtn();

        if (rightButtonHide)
            hideRightBtn();

        // Runs after the hide calls, so it replaces the text set by hideRightBtn. The disabled,
        // invisible state stays.
        setRightBtnText(strRightButtonText);
        setTitleText(strTitleText);

        // The TypedArray is returned only after all reads are done.
        a.recycle();

    }

    /**
     * 设置左键监听
     *
     * @param click
     */
    public void setLeftBtnClickListener(OnClickListener click) {
        leftBtn.setOnClickListener(click);
    }

    /**
     * 设置右键监听
     *
     * @param click
     */
    public void setRightBtnClickListener(OnClickListener click) {
        rightBtn.setOnClickListener(click);
    }

    public void setRightBtnText(String text) {

        // Null or empty text becomes two spaces instead of an empty string.
        if (TextUtils.isEmpty(text)) {
            rightBtn.setText("  ");
        } else {
            rightBtn.setText(text);
        }

    }

    public void setTitleText(String text) {
        contentTxt.setText(text);
    }

    /**
     * 隐藏右侧按钮
     */
    public void hideRightBtn() {

        // INVISIBLE keeps the button's space in the layout, and disabling it also stops clicks.
        rightBtn.setText("   ");
        rightBtn.setEnabled(false);
        rightBtn.setVisibility(INVISIBLE);

    }

    /**
     * 显示右侧按钮
     */
    public void showRightBtn() {

        // Always sets this fixed label, which replaces any custom right text set earlier.
        rightBtn.setText("删除");
        rightBtn.setEnabled(true);
        rightBtn.setVisibility(VISIBLE);

    }

    /**
     * 隐藏左侧按钮
     */
    public void hideLeftBtn() {
        leftBtn.setVisibility(INVISIBLE);
    }
}
