/*
 * A clickable RelativeLayout that inflates the picker_view layout into itself and shows a title in
 * its picker_title TextView. The title comes from the picker_title attribute or from setTitle.
 */
package com.norviro.andriod.lib.masterblatser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norviro.andriod.lib.awesomeutils.R;

/**
 * A clickable layout showing a picker title.
 */
public class PickerView extends RelativeLayout {

    private String mTitle;
    private TextView mTitleView;
    private RelativeLayout mRoot;

    public PickerView(Context context) {
        super(context);

        init(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init must run before parseAttrs, which writes to mTitleView.
        init(context);
        parseAttrs(context, attrs);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
        parseAttrs(context, attrs);
    }

    private void init(Context context) {
        setClickable(true);
        // With this as the root, the layout is attached to this view and the call returns this, so
        // mRoot is the PickerView itself.
        mRoot = (RelativeLayout) inflate(context, R.layout.picker_view, this);

        mTitleView = (TextView) mRoot.findViewById(R.id.picker_title);
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PickerView);
        if (typedArray != null) {
            // Walks only the attributes that are actually set; a missing or null title leaves the
            // layout's own text in place.
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.PickerView_picker_title) {
                    mTitle = typedArray.getString(attr);
                    if (mTitle != null) {
                        mTitleView.setText(mTitle);
                    }
                }
            }
            typedArray.recycle();
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        mTitleView.setText(title);
    }
}
