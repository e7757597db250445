/*
 * Search results screen with three tabs. initialize reads the query and adds all three fragments
 * to R.id.content at once, each tagged with the query. It then wires the tab buttons and opens the
 * second tab. Switching tabs hides the other two fragments and shows the chosen one rather than
 * replacing them, so each keeps its state. It also moves the indicator image under the chosen
 * button.
 */
package com.almetor.platform.activity.home.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.almetor.platform.R;
import com.almetor.platform.activity.demand.DemandFragment;
import com.almetor.platform.activity.entityshop.EntityShopFragment;
import com.almetor.platform.activity.provide.ProvideFragment;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

/**
 * 搜索结果界面
 **/
@ActivityFeature(layout = R.layout.activity_searchoutcome)
public class SearchOutcomeActivity extends BaseFragmentActivity implements OnClickListener {
    /**
     * Static, so it is shared by every instance of this screen, and each new screen overwrites it
     * in setFragmentIndicator.
     */
    public static Fragment[] mFragments;
    @ViewInject(R.id.iv_01)
    private ImageView iv_01;
    @ViewInject(R.id.iv_02)
    private ImageView iv_02;
    @ViewInject(R.id.iv_03)
    private ImageView iv_03;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Button rb01;
    private Button rb02;
    private Button rb03;
    private String inputContent;


    @Override
    public void initialize() {
        //添加进管理栈
        VersionActivityManager.getInstance().addActivity(this);

        inputContent = getIntent().getStringExtra("inputContent");
        // Must run before initradioGroup, whose click(1) hides and shows entries of mFragments.
        setFragmentIndicator();

        initradioGroup();
        //点击返回事件
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initradioGroup() {
        rb01 = (Button) findViewById(R.id.p_rb_1);
        rb02 = (Button) findViewById(R.id.p_rb_2);
        rb03 = (Button) findViewById(R.id.p_rb_3);
        rb01.setOnClickListener(this);
        rb02.setOnClickListener(this);
        rb03.setOnClickListener(this);
        rb01.setText(R.string.demand);
        rb02.setText(R.string.provide);
        rb03.setText(R.string.entity);
        // Opens on index 1, the provide tab, rather than the first button.
        click(1);
    }


    private void setFragmentIndicator() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        mFragments = new Fragment[3];
        mFragments[0] = new DemandFragment();
        mFragments[1] = new ProvideFragment();
        mFragments[2] = new EntityShopFragment();
        // The tag here is the search text. A fragment that reads getTag(), as HomeBaseFragment
        // does, receives the query and hides its home header.
        fragmentTransaction.add(R.id.content, mFragments[0], inputContent);
        fragmentTransaction.add(R.id.content, mFragments[1], inputContent);
        fragmentTransaction.add(R.id.content, mFragments[2], inputContent);
        fragmentTransaction.commit();
    }


    /**
     * Indices 0 to 2 select the matching entry of mFragments and indicator iv_01 to iv_03. Any
     * other value changes nothing on screen.
     */
    public void click(int index) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                fragmentTransaction.hide(mFragments[1]).hide(mFragments[2]).show(mFragments[0]).commit();
                iv_01.setVisibility(View.VISIBLE);
                iv_02.setVisibility(View.INVISIBLE);
                iv_03.setVisibility(View.INVISIBLE);
                break;
            case 1:
                fragmentTransaction.hide(mFragments[0]).hide(mFragments[2]).show(mFragments[1]).commit();
                iv_01.setVisibility(View.GONE);
                iv_02.setVisibility(View.VISIBLE);
                iv_03.setVisibility(View.INVISIBLE);
                break;
            case 2:
                fragmentTransaction.hide(mFragments[0]).hide(mFragments[1]).show(mFragments[2]).commit();
                iv_01.setVisibility(View.GONE);
                iv_02.setVisibility(View.INVISIBLE);
                iv_03.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p_rb_1:
                click(0);
                break;
            case R.id.p_rb_2:
                click(1);
                break;
            case R.id.p_rb_3:
                click(2);
                break;
        }
    }
}
