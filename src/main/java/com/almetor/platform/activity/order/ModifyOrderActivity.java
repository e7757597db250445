/*
 * Lets the seller edit the postage and per-item prices of an order passed in through the
 * "orderInfo" intent extra, then sends the changes to the server. initialize reads that order,
 * fills the header views, adds one editable row per merchandise entry to container in list order,
 * and builds a colored summary line. update depends on that order: it treats row i's price field
 * as the price of list entry i, writes each parsed price back into the same orderInfo object, and
 * hands the list to OrderModel.modifyOrder. The response listener closes the page with result 200
 * on "success", and both back paths close it with 500.
 */
package com.almetor.platform.activity.order;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.ModifyOrderInfo;
import com.almetor.platform.entity.MySelloutOrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.BitmapHelp;
import com.almetor.platform.model.OrderModel;
import com.almetor.platform.util.T;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.bitmap.BitmapCommonUtils;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.math.BigDecimal;

/**
 * 类描述:修改订单页面
 */
@ActivityFeature(layout = R.layout.activity_modify_order)
public class ModifyOrderActivity extends MBaseActivity {
    private OrderModel orderModel;
    /**
     * Null until initialize reads it from the intent; update changes its merchandise prices in
     * place before sending them.
     */
    private MySelloutOrderInfo orderInfo = null;
    @ViewInject(R.id.item_sellout_order_listContainer_layout)
    LinearLayout container;
    @ViewInject(R.id.item_sellout_order_uname_txt)
    ImageView uHeadImg;
    @ViewInject(R.id.item_sellout_order_uname_txt)
    TextView unameTxt;
    @ViewInject(R.id.item_sellout_order_count_and_price_txt)
    TextView totalTxt;
    @ViewInject(R.id.item_sellout_order_requirement_provide_type_txt)
    TextView requirementProvideTypeTxt;
    @ViewInject(R.id.item_sellout_order_state_txt)
    TextView orderStateTxt;
    @ViewInject(R.id.modify_order_postage_edit)
    EditText postageEdit;
    @ViewInject(R.id.modify_order_confirm_btn)
    Button confirmBtn;

    private BitmapUtils bitmapUtils;

    /**
     * Receives the server's reply to modifyOrder. Only the exact string "success" counts as
     * success, so any other value, including null, shows the failure toast and leaves the page
     * open for another try.
     */
    private IBusinessResponseListener<String> businessResponseListener = new IBusinessResponseListener<String>() {
        @Override
        public void onBusinessResponse(String result) {
            if ("success".equals(result)) {
                T.s(context, "修改成功");
                setResult(200);
                animFinish();
            } else {
                T.s(context, "修改失败");
            }
        }
    };

    /**
     * Each price field must hold a plain decimal number; otherwise a toast is shown and nothing
     * is sent.
     */
    @OnClick(R.id.modify_order_confirm_btn)
    public void update(View view) {
        // new BigDecimal throws NumberFormatException for an empty string, spaces or grouping
        // separators, so an empty postage field stops here; for example "12.5" parses but "12,5"
        // does not.
        String strPostage = postageEdit.getText().toString();
        BigDecimal bigDecimalPostage;
        try {
            bigDecimalPostage = new BigDecimal(strPostage);
        } catch (NumberFormatException e) {
            T.s(context, "运费格式错误");
            return;
        }
        // initialize added the rows to container in list order, so child i is the row for list
        // entry i; this assumes container held no other children before those rows.
        int count = orderInfo.getOrderMerchandiseList().size();
        for (int i = 0; i < count; i++) {
            EditText priceEdit = (EditText) container.getChildAt(i).findViewById(R.id.order_child_item_price_edit);
            BigDecimal price;
            try {
                price = new BigDecimal(priceEdit.getText().toString());
            } catch (NumberFormatException e) {
                T.s(context, "价格格式错误");
                return;
            }
            // Prices are written into the shared orderInfo as each row parses, so if a later row
            // fails, the earlier entries keep their new values in memory even though nothing is
            // sent.
            orderInfo.getOrderMerchandiseList().get(i).setBuy_price(price);
        }
        ModifyOrderInfo modifyOrderInfo = new ModifyOrderInfo();
        modifyOrderInfo.setOrderno(orderInfo.getOrder().getOrderno());
        modifyOrderInfo.setShip_fee(bigDecimalPostage);
        modifyOrderInfo.setOrder_merchandise_list(orderInfo.getOrderMerchandiseList());
        // The outcome is reported back through businessResponseListener.
        orderModel.modifyOrder(businessResponseListener, modifyOrderInfo);
    }

    @Override
    public void initialize() {
        orderModel = new OrderModel(context);
        // While loading and on failure, row images show the default head drawable. They are
        // decoded as RGB_565 at 2 bytes per pixel, with a maximum size of the screen size scaled
        // down by 3.
        bitmapUtils = BitmapHelp.getBitmapUtils(ModifyOrderActivity.this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_default_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_default_head);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(ModifyOrderActivity.this).scaleDown(3));
        LayoutInflater inflater = LayoutInflater.from(context);

        // The launching intent must carry a MySelloutOrderInfo under "orderInfo"; everything below
        // reads it without a null check.
        orderInfo = (MySelloutOrderInfo) getIntent().getSerializableExtra("orderInfo");
        // Any wherefrom value other than "supply" is labelled as a demand order.
        if (orderInfo.getOrder().getWherefrom().equals("supply")) {
            requirementProvideTypeTxt.setText("供应订单");
        } else {
            requirementProvideTypeTxt.setText("需求订单");
        }

        unameTxt.setText(orderInfo.getNickname());
        // This text counts list entries rather than quantities, and the styled summary at the end
        // of initialize replaces it.
        totalTxt.setText("共计" + orderInfo.getOrderMerchandiseList().size()
                + "件商品" + "  合计:￥ " + orderInfo.getOrder().getAll_amount());
        orderStateTxt.setText("等待客户付款");
        // Shows the current fee in BigDecimal's toString form, e.g. "85.00", which update later
        // parses back.
        postageEdit.setText(orderInfo.getOrder().getShip_fee().toString());

        int tempCount = 0;
        int childCount = orderInfo.getOrderMerchandiseList().size();
        for (int i = 0; i < childCount; i++) {
            OrderMerchandiseInfo merchandiseInfo = orderInfo.getOrderMerchandiseList().get(i);
            View tempView = inflater.inflate(R.layout.item_order_modify_layout, null);
            ImageView img = (ImageView) tempView.findViewById(R.id.order_child_item_goods_img);
            TextView nameTxt = (TextView) tempView.findViewById(R.id.order_child_item_goodsname_txt);
            TextView typeTxt = (TextView) tempView.findViewById(R.id.order_child_item_type_txt);
            EditText priceEdit = (EditText) tempView.findViewById(R.id.order_child_item_price_edit);
            TextView countTxt = (TextView) tempView.findViewById(R.id.order_child_item_count_txt);
            bitmapUtils.display(img, merchandiseInfo.getImage_url());
            countTxt.setText(" X " + merchandiseInfo.getBuy_quantity());
            nameTxt.setText(merchandiseInfo.getSupply_title());
            // Rules arrive as a JSON-like string; removing braces and double quotes turns
            // {"color":"red"} into color:red for display.
            typeTxt.setText(merchandiseInfo.getRules().replace("{", "").replace("}", "").replace("\"", ""));
            // Adding "" turns the price into its toString form, so update can parse the unedited
            // value back unchanged.
            priceEdit.setText(merchandiseInfo.getBuy_price() + "");
            // Sums purchase quantities, unlike the header text: two entries with quantities 2 and
            // 4 give 6 items.
            tempCount += merchandiseInfo.getBuy_quantity();
            container.addView(tempView);
        }

        boolean isFree;
        // compareTo ignores scale, so a fee of 0.00 and a fee of 0 both count as free shipping,
        // whereas equals would treat them as different.
        if (orderInfo.getOrder().getShip_fee().compareTo(new BigDecimal(0)) == 0) {
            isFree = true;
        } else {
            isFree = false;
        }

        //共计6件商品 含运费 (￥85.00) 合计:￥185.00
        String temp0 = "共计" + tempCount + "件商品";
        // Example with 6 items, fee 85.00 and total 185.00: temp0 is "共计6件商品", temp1 adds " 含运费
        // (￥85.00) ", and temp2 adds "合计:￥185.00". The span offsets below are the lengths of these
        // pieces.
        String temp1 = temp0 + (isFree ? " 免运费 " : " 含运费 (￥" + orderInfo.getOrder().getShip_fee() + ") ");
        String temp2 = temp1 + "合计:￥" + orderInfo.getOrder().getAll_amount();
        final SpannableStringBuilder style = new SpannableStringBuilder(temp2);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, temp0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置的文字颜色
        if (isFree) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#47B077")), temp0.length(), temp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置的文字颜色
        } else {
            style.setSpan(new ForegroundColorSpan(Color.BLACK), temp0.length(), temp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置的文字颜色
        }
        // The +4 skips the four characters of "合计:￥", so only the amount that follows the currency
        // sign gets this color.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#9B0002")), temp1.length() + 4, temp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置的文字颜色
        totalTxt.setText(style);
    }

    @Override
    public void onKeydown() {
        // 500 tells the caller that no modification was made, as opposed to the 200 set after a
        // successful update.
        setResult(500);
        animFinish();
    }

    @Override
    public void release() {

    }

    @OnClick(R.id.action_back)
    public void onBack(View view) {
        setResult(500);
        animFinish();
    }
}
