/*
 * Lists shop categories and lets the user rename or delete one through a dialog opened from each
 * row's edit control. getView tags that control with the row index, and ViewHolder.onclickEdit
 * reads the tag to find the category. A rename is validated and sent through
 * ShopSetModel.updateShopType with UPDATE_KEY; a delete goes through the same call with DELETE_KEY
 * and DELETE_VALUE. The model reports back through onBusinessResponse, which the constructor
 * registered. That callback hides the loading dialog, shows a message chosen by the result's conn
 * code, and replaces the list only when a category fetch succeeds.
 */
package com.almetor.platform.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.ShopMinuteClassList;
import com.almetor.platform.entity.ShopTypeEntity;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class MinuteClassSetAdapter extends BaseAdapter implements IBusinessResponseListener<ShopMinuteClassList>{

    private LayoutInflater inflater;
    private ArrayList<ShopTypeEntity> data;
    private Context context;
    private ShopSetModel columnsModel;
    /**
     * Row index of the category last submitted for renaming. It stays -1 until a rename gets past
     * the emoji check.
     */
    private int position = -1;
    /**
     * Trimmed name sent with the latest rename request that passed validation.
     */
    private String resetName = null;
    /**
     * Row index last chosen for deletion, or -1 before any.
     */
    private int deletePosition = -1;
    /**
     * Operation codes passed as the second argument of updateShopType. A delete sends DELETE_VALUE
     * where a rename sends the new name.
     */
    public static final int UPDATE_KEY = 0;
    public static final int DELETE_KEY = 1;
    public static final String DELETE_VALUE = "1";
    private DialogLoadingUtil dialogLoadingUtil;
    private ProgressDialog progressDialog;
    
    /**
     * Only stores the list; the caller must trigger the redraw, as onBusinessResponse does with
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<ShopTypeEntity> data){
        this.data = data;
    }
    
    public MinuteClassSetAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        columnsModel = new ShopSetModel(context);
        // Registering here routes the model's results back to onBusinessResponse.
        columnsModel.addBusinessResponseListener(this);
        if (null == dialogLoadingUtil) {
            dialogLoadingUtil = new DialogLoadingUtil(context, R.style.MDialog_load, "请稍等...");
        }
    }
    
    @Override
    public int getCount() {
        // Null data, before setData is called, shows as an empty list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if(view == null){
            view = inflater.inflate(R.layout.shop_minute_class_demo, null);
            holder = new ViewHolder();
            // Fills the holder's annotated views from the freshly inflated row; recycled rows
            // reuse the holder kept in the view tag.
            ViewUtil.inject(holder, view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        holder.nameText.setText(data.get(position).getName());
        // The edit control carries its current row index, so onclickEdit, shared by recycled rows,
        // resolves the category shown now rather than the one the row was first built for.
        holder.editTxt.setTag(position);
        return view;
    }
    
    
    
    /**
     * Holds one row's views. Its click method is an inner-class member, so it can reach the
     * adapter's data, model and dialogs directly.
     */
    class ViewHolder{
        
        @ViewInject(R.id.shop_minute_class_demo_class_name)
        TextView nameText;
        
        @ViewInject(R.id.shop_minute_class_demo_edit)
        TextView editTxt;
        
        /**
         * Builds and shows the rename/delete dialog for the tapped row. The name and id are read
         * once, when the dialog opens, and the buttons use those captured values.
         */
        @OnClick(R.id.shop_minute_class_demo_edit)
        public void onclickEdit(final View v){
            
            final String shoptypeName = data.get((Integer) v.getTag()).getName();
            // The id is turned into a string here and parsed back with Integer.valueOf when a
            // request is sent.
            final String shoptypeId = data.get((Integer) v.getTag() ).getId() + "";
            if (null == progressDialog) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格，风格为圆形，旋转的
            progressDialog.setMessage(context.getResources().getString(R.string.shop_minute_class_send_for_server));
            progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
            
            final EditText nameEdit = new EditText(context);
            nameEdit.setText(shoptypeName);
            nameEdit.setMaxLines(1);
            // Puts the cursor after the prefilled name.
            nameEdit.setSelection(nameEdit.length());
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(context.getResources().getString(R.string.update_section));
            dialog.setView(nameEdit);
            dialog.setPositiveButton(context.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Emoji check: the trimmed text is compared with its emoji-filtered copy. If
                    // filtering made it shorter, for example 5 characters becoming 3, the name is
                    // refused with a message.
                    String testName = nameEdit.getText().toString().trim();
                    String typeName = StringUtil.filterEmoji(nameEdit.getText().toString().trim());
                    if (testName != null && typeName != null && testName.length() > typeName.length()) {
                        T.s(context, "不能输入表情符号");
                    } else {
                        position = Integer.parseInt(v.getTag().toString());
                        if(typeName != null){
                            // Accepted names are 1 to 20 characters after trimming. A name over 20
                            // returns early and leaves the keyboard open, while the other refusals
                            // fall through to hiding it.
                            if(typeName.length() > 20){
                                T.s(context,context.getResources().getString(R.string.name_is_exceed_20));
                                return;
                            }else if(typeName.length() < 1){
                                T.s(context,context.getResources().getString(R.string.name_length_small));
                            }else if (StringUtil.isHave(typeName)) {
                                T.s(context,context.getResources().getString(R.string.minute_class_name_not_contain_special_characters));
                            } else {
                                // Counts list entries with exactly the new name. The row's own
                                // current name counts too, so submitting it unchanged is refused
                                // as a duplicate.
                                int sectionNum = 0;  //判断填入的店铺类型名是否与原有类型重名
                                if (data != null && data.size() > 0) {
                                    for (int k = 0; k < data.size(); k++) {
                                        if (typeName.equals(data.get(k).getName())) {
                                            sectionNum++;
                                        }
                                    }
                                }
                                if (sectionNum >= 1) {
                                    T.s(context, "分类名称不能重复");
                                } else {
                                    // The loading dialog stays up until onBusinessResponse
                                    // dismisses it.
                                    dialogLoadingUtil.show();
                                    resetName = typeName;
                                    columnsModel.updateShopType(Integer.valueOf(shoptypeId), UPDATE_KEY, typeName); //调接口，通知后台，更改了类型名,发送最终修改字符串，发送之前判断新名字有效性，如：不能重名，不能特殊字符等
                                }
                            }
                        }else{
                            T.s(context,context.getResources().getString(R.string.name_length_small));
                        }
                        InputMethodUtil.hideInputMethod(context,nameEdit); //隐藏软键盘
                    }
                }
            });
            
            // The negative button deletes at once, with no further confirmation, sending
            // DELETE_VALUE in place of a name.
            dialog.setNegativeButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deletePosition = Integer.parseInt(v.getTag().toString());
                    columnsModel.updateShopType(Integer.valueOf(shoptypeId), DELETE_KEY, DELETE_VALUE);
                    InputMethodUtil.hideInputMethod(context,nameEdit); //隐藏软键盘
                }
            });
            dialog.show();
        }
        
        
    }

    /**
     * Called by ShopSetModel with the outcome of a request. The conn string picks the message, and
     * the two catch codes show nothing. Only getshopType_success swaps in the returned list and
     * redraws.
     */
    @Override
    public void onBusinessResponse(ShopMinuteClassList result) {
        if(dialogLoadingUtil != null){
            // Dismissed first, before the result is checked, so any response ends the wait started
            // in onclickEdit.
            dialogLoadingUtil.dismiss();
        }
        if (result != null) {
            if ("conn_error".equals(result.getConn())) {
                T.s(context,context.getResources().getString(R.string.conn_error));
            } else if("addShopType_success".equals(result.getConn())){
                T.s(context,"添加成功");
            }else if("addShopType_error".equals(result.getConn())){
                T.s(context,"添加失败");
            }else if("getshopType_error".equals(result.getConn())){
                T.s(context,"获取店铺类型失败");
            }else if("getshopType_catch".equals(result.getConn())){


            }else if("addShopType_catch".equals(result.getConn())){

            }else if("getshopType_success".equals(result.getConn())){
                data = result.getShopTypeEntities();
                setData(data);
                // Makes the ListView rebuild its rows from the newly fetched categories.
                notifyDataSetChanged();

            }
        }
        // TODO 添加修改或者删除的判断并且执行更新adapter
    }
}
