/*
 * Third step of publishing or editing a supply listing. It keeps a list of specification entries
 * (name, quantity and price), shows them as rows, and submits them together with the details
 * passed in from earlier screens. initialize reads provideBean, tradeBean, addressBean and goodsId
 * from the launching Intent; a nonzero goodsId means an existing item is being edited, and its
 * rule list is loaded into shopFormatsArray. PublishProvide_D_Activity handles adding and editing
 * rows, and its results are merged into that list in onActivityResult before show() redraws. The
 * finish button builds normsJson through getData, calls editMeSupply or publisThree on the model,
 * and onBusinessResponse then opens the success screen.
 */
package com.almetor.platform.activity.publishnew;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.publish.PublishSuccessActivity;
import com.almetor.platform.entity.AddressBean;
import com.almetor.platform.entity.GuigeInfo;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.TradeBean;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.entity.format.ShopFormat;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.PublishProvideModel;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements the model's response listener, which receives result strings in onBusinessResponse,
 * and RequestBack, whose back() only dismisses the loading dialog.
 */
@ActivityFeature(layout = R.layout.activity_publishprovide_c)
public class PublishProvide_C_Activity extends MBaseActivity implements IBusinessResponseListener<String>, RequestBack {
    /**
     * Hint area shown while the list is empty; show() hides it the first time rows are drawn.
     */
    @ViewInject(R.id.publishprovide_tishi_layout)
    private LinearLayout tishiLsyout;
    /**
     * Container for the rows; show() clears it and adds one inflated row per entry each time it
     * runs.
     */
    @ViewInject(R.id.publishprovide_c_layout)
    LinearLayout linearLayout;
    @ViewInject(R.id.publishprovide_c_add_shop_guige_btn)
    private Button addBtn;
    @ViewInject(R.id.publishprovide_c_enter_btn)
    private Button finishBtn;

    /**
     * 0, which is also the default when the extra is absent, selects publishing a new listing; any
     * other value selects editing that item.
     */
    private int goodsId;
    private ShopInfo shopInfo;
    private UserInfo userInfo;
    private PublishProvideModel model;
    private DialogLoadingUtil dialogLoadingUtil;
    /**
     * Scratch reference reused while building entries and while reading results back from the
     * editor screen; it is not itself part of the list.
     */
    private ShopFormat shopFormat;
    /**
     * The entries on which the display, the delete dialog, the editor hand-off and the submission
     * all act; the whole list is passed to the editor screen as an extra.
     */
    private ArrayList<ShopFormat> shopFormatsArray;
    private AddressBean addressBean;
    private ProvideBean provideBean;
    private TradeBean tradeBean;

    /**
     * Filled from provideBean.getTrade_treecode() in getData and sent as the area tree-code
     * argument of both submit calls.
     */
    private String area_treecode;
    /**
     * JSON array text built by getData and passed as the last argument of both submit calls.
     */
    private String normsJson;

    private LayoutInflater inflater;
    private TitleView titleView;

    @Override
    public void initialize() {

        // Created only once, so a repeated initialize call reuses the existing loading dialog.
        if(dialogLoadingUtil == null) {
            dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...", this);
        }

        model = new PublishProvideModel(this);
        // Registers this activity so that the model's result strings reach onBusinessResponse.
        model.addBusinessResponseListener(this);
        // The user and shop read here are dereferenced without checks in onclickNextBtn.
        userInfo = LoginModel.getLoginUserInfo(this);
        shopInfo = LoginModel.getLoginShopInfo(this);
        shopFormat = new ShopFormat();
        shopFormatsArray = new ArrayList<ShopFormat>();
        inflater = LayoutInflater.from(this);
        titleView = new TitleView(this);
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding the keyboard is best-effort: any exception, such as from a null current
                // focus, is swallowed so the activity still returns its result and closes.
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    boolean isOpen = inputMethodManager.isActive();
                    if (isOpen) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        titleView.getTitleContentTV().setText("编辑规格");

        Drawable drawable = getResources().getDrawable(R.drawable.icon_close);

        titleView.getLeftBtn().setImageDrawable(drawable);


        // Starts from an empty container so that only rows built from shopFormatsArray appear.
        linearLayout.removeAllViews();
        provideBean = (ProvideBean) getIntent().getSerializableExtra("provideBean");
        tradeBean = (TradeBean) getIntent().getSerializableExtra("tradeBean");
        addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
        goodsId = getIntent().getIntExtra("goodsId", 0);

        // In edit mode provideBean must be present, because its rule list is read without a null
        // check.
        if (goodsId != 0) {
            ArrayList<GuigeInfo> guigeList = new ArrayList<GuigeInfo>();
            guigeList = provideBean.getRuleList();
            for (int i = 0; i < guigeList.size(); i++) {
                shopFormat = new ShopFormat();
                shopFormat.setId(guigeList.get(i).getId());
                shopFormat.setNum(guigeList.get(i).getNums());
                shopFormat.setPrice("" + guigeList.get(i).getPrice());
                try {
                    // Each rule is JSON text whose "规格" value becomes both the name and the
                    // nickname; for example, {"规格":"L"} gives name "L" and nickname "L". The
                    // nickname is what onActivityResult later matches on.
                    JSONObject ruleJson = new JSONObject(guigeList.get(i).getRules());
                    String guige = ruleJson.getString("规格");
                    shopFormat.setName(guige);
                    shopFormat.setNickNime(guige);
                } catch (Exception e) {
                    // If the text is not valid JSON or the key is absent, both name and nickname
                    // fall back to "默认".
                    shopFormat.setName("默认");
                    shopFormat.setNickNime("默认");
                }

                shopFormatsArray.add(shopFormat);
            }
            // Only edit mode draws rows at startup; a new listing keeps the hint visible until the
            // first entry comes back.
            show();
        }
    }

    /**
     * Returns false and shows a toast when the list is empty; otherwise it concatenates one object
     * per entry into normsJson and returns true.
     */
    private boolean getData() {
        boolean isNext = true;
        // Read before the list is checked, so provideBean must be non-null in both modes.
        area_treecode = provideBean.getTrade_treecode();

        if (goodsId != 0) {
            if (shopFormatsArray == null || shopFormatsArray.size() <= 0) {
                isNext = false;
                T.s(this, "请添加商品规格");
            } else {
                normsJson = "[";
                for (int i = 0; i < shopFormatsArray.size(); i++) {
                    // Every element except the last gets a trailing comma. For example, one
                    // edit-mode entry with id 7, name L, num 3 and price "9.5" yields
                    // [{"id":7,"rules": {"规格":"L"},"nums":3,"price":"9.5"}].
                    if (i != shopFormatsArray.size() - 1) {
                        normsJson += "{\"id\":" + shopFormatsArray.get(i).getId() + ",\"rules\": {\"规格\":\""
                                + shopFormatsArray.get(i).getName() + "\"},\"nums\":" + shopFormatsArray.get(i).getNum()
                                + ",\"price\":\"" + shopFormatsArray.get(i).getPrice() + "\"},";
                    } else {
                        normsJson += "{\"id\":" + shopFormatsArray.get(i).getId() + ",\"rules\": {\"规格\":\""
                                + shopFormatsArray.get(i).getName() + "\"},\"nums\":" + shopFormatsArray.get(i).getNum()
                                + ",\"price\":\"" + shopFormatsArray.get(i).getPrice() + "\"}";
                    }

                }
                normsJson += "]";
                if (normsJson != null) {
                    isNext = true;
                } else {
                    isNext = false;
                    T.s(this, "请添加商品规格");
                }
            }
        } else {
            if (shopFormatsArray == null || shopFormatsArray.size() <= 0) {
                isNext = false;
                T.s(this, "请添加商品规格");
            } else {
                // A new listing sends id 0 for every entry, whereas edit mode sends each entry's
                // stored id.
                normsJson = "[";
                for (int i = 0; i < shopFormatsArray.size(); i++) {
                    if (i != shopFormatsArray.size() - 1) {
                        normsJson += "{\"id\":0,\"rules\": {\"规格\":\"" + shopFormatsArray.get(i).getName()
                                + "\"},\"nums\":" + shopFormatsArray.get(i).getNum() + ",\"price\":\""
                                + shopFormatsArray.get(i).getPrice() + "\"},";
                    } else {
                        normsJson += "{\"id\":0,\"rules\": {\"规格\":\"" + shopFormatsArray.get(i).getName()
                                + "\"},\"nums\":" + shopFormatsArray.get(i).getNum() + ",\"price\":\""
                                + shopFormatsArray.get(i).getPrice() + "\"}";
                    }

                }
                normsJson += "]";
                if (normsJson != null) {
                    isNext = true;
                } else {
                    isNext = false;
                    T.s(this, "请添加商品规格");
                }
            }

        }

        return isNext;

    }

    @OnClick(R.id.publishprovide_c_enter_btn)
    public void onclickNextBtn(View v) {

        // Submission happens only when getData succeeds; the loading dialog is dismissed in
        // onBusinessResponse or back().
        if (getData()) {
            if (goodsId != 0) {
                dialogLoadingUtil.show();
                // The edit call takes goodsId first; the remaining arguments follow the same order
                // as publisThree.
                model.editMeSupply(goodsId, shopInfo.getShopId(), shopInfo.getTitle(), userInfo.getUserId(),
                        userInfo.getItel(), provideBean.getTitle(), provideBean.getMemo(), addressBean.getId(),
                        provideBean.getBuy_address(), provideBean.getPhone(), provideBean.getOldornew(),
                        provideBean.getBuyway(), tradeBean.getId(), tradeBean.getName(), tradeBean.getTreecode(),
                        addressBean.getArea_id(), addressBean.getArea_name(), area_treecode,
                        provideBean.getBuylongitude(), provideBean.getBuylatitude(), provideBean.getPublishlongitude(),
                        provideBean.getPublishlatitude(), provideBean.getShoptype_id(), provideBean.getPhoto_path(), "",
                        "", "", normsJson);
            } else {
                dialogLoadingUtil.show();
                model.publisThree(shopInfo.getShopId(), shopInfo.getTitle(), userInfo.getUserId(), userInfo.getItel(),
                        provideBean.getTitle(), provideBean.getMemo(), addressBean.getId(),
                        provideBean.getBuy_address(), provideBean.getPhone(), provideBean.getOldornew(),
                        provideBean.getBuyway(), tradeBean.getId(), tradeBean.getName(), tradeBean.getTreecode(),
                        addressBean.getArea_id(), addressBean.getArea_name(), area_treecode,
                        provideBean.getBuylongitude(), provideBean.getBuylatitude(), provideBean.getPublishlongitude(),
                        provideBean.getPublishlatitude(), provideBean.getShoptype_id(), provideBean.getPhoto_path(), "",
                        "", "", normsJson);
            }

        }
    }

    @Override
    public void onKeydown() {
        // The hardware back key returns the same RESULT_OK as the close button, but leaves through
        // animFinish.
        setResult(RESULT_OK);
        this.animFinish();
    }

    @Override
    public void release() {

    }

    @OnClick(R.id.publishprovide_c_add_shop_guige_btn)
    public void onclickBtn(View v) {
        // "isadd" set to "true" opens the editor in add mode; the result is read in
        // onActivityResult by result code, not by request code 2.
        Intent intent = new Intent(this, PublishProvide_D_Activity.class);
        intent.putExtra("isadd", "true");
        intent.putExtra("shopFormatsArray", shopFormatsArray);
        startActivityForResult(intent, 2);
    }

    // 显示方法
    public void show() {
        Log.i("AAAA", "进入显示方法");
        // The rows are rebuilt from scratch, so every change to shopFormatsArray must be followed
        // by a call to show() to keep each row's captured index in line with the list.
        tishiLsyout.setVisibility(View.GONE);
        linearLayout.removeAllViews();
        if (shopFormatsArray != null && shopFormatsArray.size() > 0) {
            for (int i = 0; i < shopFormatsArray.size(); i++) {
                // Captured by the row's edit and delete listeners, and valid only until the list
                // changes and the rows are redrawn.
                final int position = i;
                View view = inflater.inflate(R.layout.item_provide_format, null);

                TextView guigeName = (TextView) view.findViewById(R.id.item_provide_guige_name_text);
                TextView guigeNum = (TextView) view.findViewById(R.id.item_provide_guige_num_text);
                TextView guigePrice = (TextView) view.findViewById(R.id.item_provide_guige_price_text);

                ImageView guigeUpdate = (ImageView) view.findViewById(R.id.provide_format_edit_img);
                ImageView guigeDel = (ImageView) view.findViewById(R.id.provide_format_delete_img);

                guigeName.setText(shopFormatsArray.get(i).getName());
                guigeNum.setText(shopFormatsArray.get(i).getNum() + "");
                guigePrice.setText(shopFormatsArray.get(i).getPrice());

                linearLayout.addView(view);

                guigeUpdate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Edit mode sends the chosen entry, the full list and its index under
                        // "getItem", with request code 1.
                        Intent intent = new Intent(context, PublishProvide_D_Activity.class);
                        intent.putExtra("isadd", "update");
                        intent.putExtra("shopFormat", (Serializable) shopFormatsArray.get(position));
                        intent.putExtra("shopFormatsArray", shopFormatsArray);
                        intent.putExtra("getItem", position);
                        startActivityForResult(intent, 1);
                        Log.i("AAAA", "跳转到编辑页面");
                    }
                });
                guigeDel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showMyDialog(position);
                    }
                });

            }
        }

    }

    // 自定义Dialog
    Dialog dialog;

    /**
     * Asks for confirmation before deleting; the dialog field always holds the most recently
     * opened dialog.
     */
    public void showMyDialog(final int position) {
        View diaView = View.inflate(this, R.layout.del_guege_dialog, null);
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(diaView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView no = (TextView) dialog.findViewById(R.id.del_guige_dialog_no_txt);
        TextView yes = (TextView) dialog.findViewById(R.id.del_guige_dialog_yes_txt);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (shopFormatsArray != null && shopFormatsArray.size() > 0) {
                    // Removes by the index captured when the rows were drawn, then redraws so that
                    // the remaining rows get fresh indices.
                    shopFormatsArray.remove(position);
                    Log.i("AAAA", "删除了一项！");
                    show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code set by the child screen: 2 appends a new entry, 3 applies an
        // edit, and 44 passes 44 upward and closes; any other code changes nothing.
        if (resultCode == 2) {
            if (data != null) {
                shopFormat = (ShopFormat) data.getSerializableExtra("shopFormat");
                // A missing extra is ignored, so nothing is appended and no redraw happens.
                if (shopFormat != null) {
                    shopFormatsArray.add(shopFormat);
                    show();
                }
            }
        } else if (resultCode == 3) {
            if (data != null) {
                shopFormat = (ShopFormat) data.getSerializableExtra("shopFormat");
                if (shopFormatsArray != null && shopFormatsArray.size() > 0) {
                    for (int i = 0; i < shopFormatsArray.size(); i++) {
                        // Entries are matched by nickname rather than by the index that was sent,
                        // and every entry with an equal nickname is updated. The nickname itself
                        // is never overwritten, so a renamed entry still matches on later edits.
                        if (shopFormat != null && shopFormat.getName() != null
                                && shopFormat.getNickNime().equals(shopFormatsArray.get(i).getNickNime())) {
                            shopFormatsArray.get(i).setName(shopFormat.getName());
                            shopFormatsArray.get(i).setNum(shopFormat.getNum());
                            shopFormatsArray.get(i).setPrice(shopFormat.getPrice());
                        }
                    }
                }
                // The rows are redrawn even when no entry matched.
                show();
            }
        } else if (resultCode == 44) {
            Intent intent = new Intent();
            // Passes result code 44 up the chain of screens with an empty Intent.
            setResult(44, intent);
            animFinish();
        }
    }

    @Override
    public void onBusinessResponse(String param) {
        if(dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
            dialogLoadingUtil.dismiss();
        }

        // Any non-null response sets the isUpdateProvide flag before the operation is identified;
        // a string that matches neither success value sets only that flag.
        if (param != null) {
            SharedPreferences isUpdateProvide = getSharedPreferences("isUpdateProvidexml", MODE_PRIVATE);
            // commit() writes synchronously, so the flag is stored before the success screen
            // opens.
            isUpdateProvide.edit().putBoolean("isUpdateProvide", true).commit();
            if ("publisThree_success".equals(param)) {
                Intent intent = new Intent(PublishProvide_C_Activity.this, PublishSuccessActivity.class);
                intent.putExtra("type", 0);
                // Publishing opens the success screen with type 0 and request code 5.
                startActivityForResult(intent, 5);// 成功之后跳到发布成功界面
            } else if ("editProvide_success".equals(param)) {
                Intent intent = new Intent(PublishProvide_C_Activity.this, PublishSuccessActivity.class);
                intent.putExtra("type", 1);
                // Editing opens the same success screen with type 1 and request code 6.
                startActivityForResult(intent, 6);// 成功之后跳到编辑成功界面
            }
        }

    }

    @Override
    public void back() {
        // Only closes the loading dialog; the list and the screen stay as they are.
        if(dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
            dialogLoadingUtil.dismiss();
        }
    }

}
