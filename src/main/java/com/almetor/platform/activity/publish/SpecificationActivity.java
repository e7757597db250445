/*
 * Lets the user edit a product's specifications before pricing it. The list holds first-level
 * specification names in arrrStr; their second-level values are Category entries in arrcategory,
 * linked to a name only by an equal name field. The three collections arrive as Intent extras and
 * change through the dialogs in showDia and the adapter's delete buttons. They are then sent to
 * PriceActivity with request code 1, and a result of 2 is passed back to the caller. The adapter
 * reads the same lists directly, so each change is followed by notifyDataSetChanged.
 */
package com.almetor.platform.activity.publish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.Category;
import com.almetor.platform.entity.Pri;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布商品：编辑规格
 */
@ActivityFeature(layout = R.layout.activity_specification)
public class SpecificationActivity extends BaseFragmentActivity {

    /** 一级类目 */
    private ArrayList<String> arrrStr;
    /** 二级类目 */
    private ArrayList<Category> arrcategory;
    /** 价格集合 */
    private HashMap<String, Pri> hashmapPri;

    @ViewInject(R.id.listview)
    private ListView listview;

    @ViewInject(R.id.btn_addleimu)
    private Button btn_addleimu;

    @ViewInject(R.id.btn_addprice)
    private Button btn_addprice;

    private MyAdapter myAdapter;

    @Override
    public void initialize() {
        VersionActivityManager.getInstance().addActivity(this);
        // The title bar's back button goes through onBack, like the hardware back key, so both
        // share the missing-price check.
        new TitleView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        }).getTitleContentTV().setText("编辑规格");
        Intent data = getIntent();
        // The caller must supply all three extras. arrrStr is used just below without a null
        // check, so a missing extra fails here, even though getCount and onBack allow null.
        arrrStr = (ArrayList<String>) data.getSerializableExtra("arrrStr");
        arrcategory = (ArrayList<Category>) data.getSerializableExtra("arrcategory");
        hashmapPri = (HashMap<String, Pri>) data.getSerializableExtra("hashmapPri");
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);
        // An empty list is allowed; updaprice later adds a 默认 entry so pricing can still go ahead.
        if (arrrStr.size() == 0) {
            T.s(context, "不想编辑规格？请点击“编辑价格”按钮编辑商品价格");
        }
    }

    /**
     * Closes at once unless there is at least one specification name and hashmapPri is empty or
     * lacks a key for some name. For example, with names [颜色, 尺寸] and a price only under 颜色, the
     * confirm dialog appears. hashmapPri must be non-null whenever names exist.
     */
    private void onBack() {
        boolean isshow = false;
        if (arrrStr != null && arrrStr.size() > 0) {
            if (hashmapPri.isEmpty()) {
                isshow = true;
            } else {
                for (String ss : arrrStr) {
                    if (hashmapPri.get(ss) == null) {
                        isshow = true;
                        break;
                    }
                }
            }
        }
        if (isshow) {
            showBack();
        } else {
            finish();
        }
    }

    /**
     * The positive button only closes the dialog so editing goes on; the negative button finishes
     * without setting a result.
     */
    private void showBack() {
        DialogUtil dialog = new DialogUtil.Builder(context).setMessage("您还未设置价格呢，是否继续设置价格？")
        .setTitle("提示").setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("放弃编辑", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create();
        // Cancelable, so dismissing it by back or an outside tap also means staying on this
        // screen.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    // 编辑商品价格
    private void updaprice() {
        // With no names, 默认 is added as a name. A matching Category (name and value both 默认) is
        // added only if arrcategory is also empty, so PriceActivity always gets at least one row.
        if (arrrStr.size() == 0) {
            arrrStr.add("默认");
            if (arrcategory.size() == 0) {
                Category cate = new Category();
                cate.name = "默认";
                cate.values = "默认";
                arrcategory.add(cate);
            }
        }
        // Finds the first name with no Category of that name. A match breaks the inner loop with
        // isexist true. If arrcategory is empty the inner loop never runs and isexist stays false,
        // so the first name is picked. For example, names [颜色, 尺寸] with values only under 颜色 give
        // noadd = 尺寸.
        boolean isexist = false;
        String noadd = "";
        for (String str : arrrStr) {
            for (Category ca : arrcategory) {
                if (ca.name.equals(str)) {
                    isexist = true;
                    break;
                } else {
                    isexist = false;
                }
            }
            if (!isexist) {
                noadd = str;
                break;
            }
        }

        // Pricing starts only when every name has at least one value; otherwise the user must
        // first deal with the first valueless name.
        if (!isexist) {
            showErji(noadd);
        } else {
            Intent intent = new Intent(this, PriceActivity.class);
            intent.putExtra("arrrStr", arrrStr);
            intent.putExtra("arrcategory", arrcategory);
            intent.putExtra("hashmapPri", hashmapPri);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Adding a name uses dialog type 1; the item argument is only read for type 2.
     */
    @OnClick({ R.id.btn_addleimu, R.id.btn_addprice })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addleimu:
                showDia(1, 0);
                break;

            case R.id.btn_addprice:
                updaprice();
                break;
        }
    }

    /**
     * Confirming drops the valueless name and calls updaprice again. That may reopen this dialog
     * for the next such name, or re-add 默认 if the list becomes empty. Not cancelable, so one of
     * the two buttons must be chosen.
     */
    private void showErji(final String noadd) {
        DialogUtil dialog = new DialogUtil.Builder(context).setMessage("您还未填写规格属性，是否取消该处填写").setTitle("提示")
        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                arrrStr.remove(noadd);
                updaprice();
            }
        }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 
     * @param type 添加1级还是2级数据 1/2
     * @param item 位于一级数据的第几个 0/1...
     */
    private void showDia(final int type, final int item) {
        // Non-cancelable, so only the OK and cancel buttons close it; the content view fills the
        // dialog window.
        final Dialog dia = new Dialog(this, R.style.versinonDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dilog_specification, null);
        dia.setCancelable(false);
        dia.addContentView(view, new LayoutParams(-1, -1));
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        if (type == 1) {
            et_content.setHint("请输入规格名称：颜色或面料");
        } else {
            et_content.setHint("请输入规格值如：红色、白色");
        }
        view.findViewById(R.id.dialog_camer_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is checked in order: empty, then special characters, then duplicate. Each
                // failure shows a toast and leaves the dialog open for correction.
                String name = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    if (type == 1) {
                        T.s(context, "请输入规格名称：颜色或面料");
                    } else {
                        T.s(context, "请输入规格值如：红色、白色");
                    }
                } else {
                    // A single character class of ASCII and full-width punctuation, where any one
                    // occurrence rejects the input. For example, 红色/白 fails on the slash, while
                    // letters, digits, spaces and underscores pass.
                    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; // 表示过滤的条件
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(name);
                    if (m.find()) {
                        T.s(context, "不允许包含特殊符号！");
                        return;
                    } else {
                        if (type == 1) {
                            // Names are compared exactly after trimming, so a new name must differ
                            // from every existing one.
                            boolean isexist01 = false;
                            for (String str : arrrStr) {
                                if (str.equals(name)) {
                                    isexist01 = true;
                                    break;
                                } else {
                                    isexist01 = false;
                                }
                            }
                            if (isexist01) {
                                T.s(SpecificationActivity.this, "不能够添加重复数据！");
                                return;
                            }
                        } else {
                            // Only Categories belonging to the name at position item are checked,
                            // so one value may appear under two different names.
                            boolean isexist02 = false;
                            for (Category category : arrcategory) {
                                String name2 = arrrStr.get(item);
                                if (!name2.equals(category.name)) {
                                    continue;
                                }
                                if (category.values.equals(name)) {
                                    isexist02 = true;
                                    break;
                                } else {
                                    isexist02 = false;
                                }
                            }
                            if (isexist02) {
                                T.s(SpecificationActivity.this, "不能够添加重复数据！");
                                return;
                            }
                        }
                        // A new value is tied to its name by copying the name string; the adapter
                        // later finds it again by string equality.
                        if (type == 1) {
                            arrrStr.add(name);
                        } else {
                            Category ca = new Category();
                            ca.name = arrrStr.get(item);
                            ca.values = name;
                            arrcategory.add(ca);
                        }
                        // Refreshes the list before closing; on any failure above, the method
                        // returns first and the dialog stays open.
                        myAdapter.notifyDataSetChanged();
                        dia.dismiss();
                    }
                }
            }
        });
        view.findViewById(R.id.dialog_camer_nook).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        dia.show();
    }

    /**
     * Builds one row per specification name. For each row it scans all of arrcategory for values
     * with that name and shows each one as a removable chip.
     */
    private class MyAdapter extends BaseAdapter {

        // 获取系统布局器
        private final LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list shows as empty rather than failing.
            return arrrStr == null ? 0 : arrrStr.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a data object; nothing here reads it back as data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row's holder so findViewById runs only when a row is first
            // inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_specification, null);
                holder = new ViewHolder();
                holder.tv_01 = (TextView) convertView.findViewById(R.id.tv_01);
                holder.tv_02 = (TextView) convertView.findViewById(R.id.tv_02);
                holder.lin = (LinearLayout) convertView.findViewById(R.id.lin);
                holder.close = (ImageView) convertView.findViewById(R.id.close);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String vas = arrrStr.get(position);
            holder.tv_01.setText(vas);
            // The add button on each row opens the value dialog (type 2) for this row's name,
            // found by position.
            holder.tv_02.setText("添加" + arrrStr.get(position));
            holder.tv_02.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDia(2, position);
                }
            });
            // Recycled rows still hold chips from their last name, so they are cleared before this
            // row's values are added.
            holder.lin.removeAllViews();
            if (arrcategory.size() > 0) {
                for (final Category caa : arrcategory) {
                    if (vas.equals(caa.name)) {
                        View vv = LayoutInflater.from(SpecificationActivity.this).inflate(R.layout.activity_specification_text, null);
                        final TextView tv = (TextView) vv.findViewById(R.id.tv_name);
                        tv.setText(caa.values);
                        // The Category is stored as the chip's tag so its close button removes
                        // that same entry from arrcategory.
                        tv.setTag(caa);
                        ImageView ivclose = (ImageView) vv.findViewById(R.id.close02);
                        ivclose.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Category cccc = (Category) tv.getTag();
                                if (cccc != null) {
                                    arrcategory.remove(cccc);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        holder.lin.addView(vv);
                    }
                }
            }

            // Deleting a row removes the name and then every value under it. Matching values are
            // first copied to a separate list, because removing from arrcategory while iterating
            // over it with for-each would throw ConcurrentModificationException.
            holder.close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        String name = arrrStr.get(position);
                        arrrStr.remove(name);
                        ArrayList<Category> arrCategory = new ArrayList<Category>();
                        for (Category arr : arrcategory) {
                            if (arr.name.equals(name)) {
                                arrCategory.add(arr);
                            }
                        }
                        for (Category arr : arrCategory) {
                            arrcategory.remove(arr);
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView close;
            TextView tv_01;
            TextView tv_02;
            LinearLayout lin;
        }
    }

    /**
     * Redraws the list when the screen comes back to the front, for example after returning from
     * PriceActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reacts only to request 1 returning result 2 with a non-null jsonStr. The edited lists and
     * the returned price map (when present) are sent back to the caller as result 2, and this
     * screen closes. Any other outcome keeps the user here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            if (data != null) {
                String jsonStr = data.getStringExtra("jsonStr");
                if (jsonStr != null) {
                    Intent intent = new Intent(this, PublishProvideActivity.class);
                    intent.putExtra("jsonStr", jsonStr);
                    intent.putExtra("arrrStr", arrrStr);
                    intent.putExtra("arrcategory", arrcategory);
                    @SuppressWarnings("unchecked")
                    HashMap<String, Pri> hashmap = (HashMap<String, Pri>) data.getSerializableExtra("hashmap");
                    if (hashmap != null) {
                        intent.putExtra("hashmap", hashmap);
                    }
                    setResult(2, intent);
                    finish();
                }
            }
        }
    }
}
