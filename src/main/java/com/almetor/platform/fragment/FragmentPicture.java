/*
 * On a button click, reads an address from the text field and hands it, with the target ImageView
 * and the launcher icon drawable, to LoadImageUtil.loadImg2; the fragment keeps no other state.
 */
package com.almetor.platform.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.almetor.platform.R;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.fragment.BaseFragment;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

/**
 * 演示页（MainActivity 第三个标签）：输入图片地址，点击后加载显示
 */
public class FragmentPicture extends BaseFragment {

    @ViewInject(R.id.picture_url_et)
    private EditText urlEt;

    @ViewInject(R.id.picture_img)
    private ImageView pictureImg;

    @OnClick(R.id.picture_load_btn)
    public void load(View view) {
        // Trimmed first, so input of only spaces counts as empty and shows the prompt instead of
        // starting a load.
        String url = urlEt.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), "请输入图片地址", Toast.LENGTH_SHORT).show();
            return;
        }
        new LoadImageUtil().loadImg2(pictureImg, url, getResources().getDrawable(R.drawable.ic_launcher));
    }

    /**
     * Nothing to prepare; all work happens in load.
     */
    @Override
    public void initialize() {
    }

    @Override
    public int Layout() {
        return R.layout.fragemnt_layout_picture;
    }
}
