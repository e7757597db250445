/*
 * Lets the user set a quantity and a unit price for every combination of specification values,
 * then returns them as a JSON-style array string. initialize reads the spec names and categories
 * from the launching intent. stringTurn expands them into combination keys through lista and
 * Listb, and setDataView inflates one editable row per key. Each row's text watchers write into
 * hashmap, keyed by combination string, and refresh the total-quantity label (getNumber) or the
 * price-range label (getprice). Saving checks every combination, serialises it, and returns the
 * string, the inputs and the map to the caller with result code 2.
 */
package com.almetor.platform.activity.publish;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.Category;
import com.almetor.platform.entity.Pri;
import com.almetor.platform.util.StringFormatUtil;
import com.almetor.platform.util.T;
import com.master.mtutils.activity.BaseActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ActivityFeature(layout = R.layout.activity_price)
public class PriceActivity extends BaseActivity {


    @ViewInject(R.id.save)
    private Button save;
    @ViewInject(R.id.listview)
    private ListView listview;
    /**
     * One combination key per row, such as "Color:Red;Size:L"; its order sets both the row order
     * and the order of the saved array.
     */
    ArrayList<String> arrayList;
    /**
     * Container that setDataView appends one inflated row to for each combination.
     */
    LinearLayout lin2;
    /**
     * Spec names from the intent; passed back unchanged on save.
     */
    private ArrayList<String> arrrStr;
    ArrayList<Category> arrcategory;
    /**
     * Maps a combination key to its Pri; either the number or the price string may be null while
     * the row is only half filled.
     */
    HashMap<String,Pri> hashmap;
    private TextView tv_piece,tv_price;
    /**
     * One array per spec name, holding its "name:value" entries; stringTurn fills it and lista
     * combines it.
     */
    List<String[]> listall=new ArrayList<String[]>();
    @Override
    public void initialize() {

        TitleView title = new TitleView(this);
        title.getTitleContentTV().setText("\u7f16\u8f91\u4ef7\u683c");
        lin2= (LinearLayout) findViewById(R.id.lin2);
        tv_piece= (TextView) findViewById(R.id.tv_piece);
        tv_price= (TextView) findViewById(R.id.tv_price);
        // Must exist before stringTurn, which adds the combination keys to it.
        arrayList = new ArrayList<>();
        // Optional prefilled values from a previous edit; an empty map is used when the extra is
        // absent.
        hashmap= (HashMap<String, Pri>) getIntent().getSerializableExtra("hashmapPri");
        if (hashmap==null) {
            hashmap=new HashMap<String, Pri>();
        }
        // Order matters: the keys must be built before rows are inflated, and the labels are
        // computed last so prefilled values show at once.
        stringTurn();
        setDataView();
        getprice();
        getNumber();
    }

    /**
     * Sums the stored numbers of all combinations into tv_piece; rows with no entry or no number
     * add nothing, e.g. "3" and "5" give 8.
     */
    private void getNumber() {
        long nu=0;
        for (String str : arrayList) {
            Pri ppp = hashmap.get(str);
            if (ppp!=null) {
                if (ppp.number!=null) {
                    // Long.parseLong throws NumberFormatException on a non-numeric string.
                    long numb = Long.parseLong(ppp.number);
                    nu+=numb;
                }
            }
        }
        tv_piece.setText(nu+"\u4ef6");
    }

    /**
     * Finds the lowest and highest stored price across combinations and shows one value or a "low
     * ~ high" range in tv_price.
     */
    private void getprice() {
        BigDecimal smallprice= BigDecimal.ZERO;
        BigDecimal bigprice=BigDecimal.ZERO;
        for (String str : arrayList) {
            Pri ppp = hashmap.get(str);
            if (ppp!=null) {
                if (ppp.price!=null) {
                    BigDecimal numb = new BigDecimal(ppp.price);
                    numb.setScale(2,java.math.BigDecimal.ROUND_HALF_UP);
                    // Zero serves as "not set yet", so the first price found seeds both bounds;
                    // prices 5, 2.5 and 8 end as 2.5 and 8.
                    if (smallprice.compareTo(BigDecimal.ZERO)==0) {
                        smallprice=numb;
                    }
                    if (bigprice.compareTo(BigDecimal.ZERO)==0) {
                        bigprice=numb;
                    }
                    if (smallprice.compareTo(numb)==1) {
                        smallprice=numb;
                    }
                    if (bigprice.compareTo(numb)==-1) {
                        bigprice=numb;
                    }
                }
            }
        }
        smallprice.setScale(2,java.math.BigDecimal.ROUND_HALF_UP);
        bigprice.setScale(2,java.math.BigDecimal.ROUND_HALF_UP);
        // compareTo ignores scale, so "5" and "5.0" count as equal and show a single value; with
        // no prices both stay zero.
        if (smallprice.compareTo(bigprice)==0) {
            tv_price.setText("\uffe5"+bigprice+"\u5143");

        }else {
            tv_price.setText("\uffe5"+smallprice+" ~ "+bigprice+"\u5143");

        }


    }

    /**
     * Builds one row per combination key, titled with the values only, prefilled from hashmap,
     * with watchers that keep hashmap and the labels current.
     */
    private void setDataView() {
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            LayoutInflater li=LayoutInflater.from(this);
            View vv = li.inflate(R.layout.listview_price, null);
            TextView tvTtitle = (TextView) vv.findViewById(R.id.tv_title);
            String str = arrayList.get(i);
            String showStr="";
            // The key "Color:Red;Size:L" splits into two parts, and the text after each colon is
            // kept, giving the title "Red L ".
            String str2=str+";";
            String[] s1 = str2.split(";");
            for (int p = 0; p < s1.length; p++) {
                String s2 = s1[p];
                // Each part must contain a colon, or s3[1] throws ArrayIndexOutOfBoundsException.
                String[] s3 = s2.split(":");

                showStr+=s3[1]+" ";

            }
            tvTtitle.setText(showStr);
            final EditText et_number = (EditText) vv.findViewById(R.id.et_number);
            final EditText et_price = (EditText) vv.findViewById(R.id.et_price);
            // The fields are filled before the watchers are attached, so prefilling does not run
            // them.
            if (hashmap!=null) {

                Pri pri = hashmap.get(str);
                if (pri!=null) {
                    et_number.setText(pri.number);
                    et_price.setText(pri.price);
                }
            }

            // Keeps the number of this row's entry in step with the field while preserving any
            // price already stored.
            et_number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Pri pri=new Pri();
                    String nustr = et_number.getText().toString().trim();

                    if (arrayList != null) {
                        // A lone "0" is cleared; that setText runs this watcher again with empty
                        // text, which drops the number from the entry.
                        if (nustr.equals("0")) {
                            et_number.setText("");
                        } else {
                            Pri ppp = hashmap.get(str);
                            // With the field emptied, an existing entry is replaced by one that
                            // keeps only its price; with no entry nothing is stored.
                            if (TextUtils.isEmpty(nustr)) {
                                if (hashmap.get(str) != null) {
                                    hashmap.remove(str);
                                    Pri ppp2=new Pri();
                                    ppp2.number=null;
                                    ppp2.price=null;
                                    if (ppp.price!=null) {
                                        ppp2.price=ppp.price;
                                    }
                                    hashmap.put(str,ppp2);
                                }
                            } else {
                                if (hashmap.get(str)==null) {
                                    Pri pri1 = new Pri();
                                    pri1.number=nustr;
                                    hashmap.put(str,pri1);
                                } else {
                                    // The entry is replaced, not edited, copying the old price
                                    // into the new Pri.
                                    hashmap.remove(str);
                                    Pri pri1=new Pri();
                                    if (ppp.price!=null) {
                                        pri1.price=ppp.price;
                                    }

                                    pri1.number=nustr;
                                    hashmap.put(str,pri1);
                                }
                            }
                            getNumber();
                        }
                    }
                }
            });
            // Mirrors the number watcher for price, but checks the text first and leaves hashmap
            // untouched when it is rejected.
            et_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Pri pri=new Pri();
                    String nustr = et_price.getText().toString().trim();

                    if (arrayList != null) {

                        if (!TextUtils.isEmpty(nustr)) {

                            // A leading dot is refused: T.s is called and the field is cleared.
                            if (nustr.substring(0,1).equals(".")) {
                                T.s(context, "\u53ea\u80fd\u591f\u8f93\u5165\u6574\u6570\u6216\u8005\u5c0f\u6570");
                                et_price.setText("");
                                return ;
                            }
                            int indexNum = nustr.indexOf(".");
                            if (indexNum != -1) {
                                String lastStr = nustr.substring(indexNum + 1, nustr.length());
                                String leftStr=nustr.substring(0, indexNum);
                                // A third decimal digit is cut off, e.g. "1.234" becomes "1.23";
                                // the setText runs this watcher again with the shorter text.
                                if (lastStr.length()>2) {
                                    et_price.setText(nustr.substring(0, nustr.length() - 1));
                                    return;
                                }
                            }
                            try {
                                // Text that Double.parseDouble rejects is reported via T.s and not
                                // stored, so the map keeps its last valid price.
                                Double.parseDouble(nustr);
                            } catch (Exception e) {
                                T.s(context, "\u53ea\u80fd\u591f\u8f93\u5165\u6574\u6570\u6216\u8005\u5c0f\u6570");
                                return;
                            }

                        }
                        Pri ppp = hashmap.get(str);
                        if (TextUtils.isEmpty(nustr)) {
                            if (hashmap.get(str) != null) {
                                hashmap.remove(str);
                                Pri ppp2=new Pri();
                                ppp2.number=null;
                                ppp2.price=null;
                                // Clearing the price keeps the stored number, if any, in the
                                // replacement entry.
                                if (ppp.number!=null) {
                                    ppp2.number=ppp.number;
                                }
                                hashmap.put(str,ppp2);
                            }
                        } else {
                            if (hashmap.get(str)==null) {
                                Pri pri1 = new Pri();
                                pri1.price=nustr;
                                hashmap.put(str,pri1);
                            } else {
                                hashmap.remove(str);
                                Pri pri1=new Pri();
                                if (ppp.number!=null) {
                                    pri1.number=ppp.number;
                                }

                                pri1.price=nustr;
                                hashmap.put(str,pri1);
                            }
                        }
                        getprice();
                    }
                }
            });
            lin2.addView(vv);
        }
    }
    /**
     * Save handler: checks each combination in order and stops at the first failure; otherwise it
     * builds the array and finishes with the result.
     */
    @OnClick({R.id.save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:

                String straaalll="[";

                for (String str : arrayList) {
                    Pri ppp = hashmap.get(str);
                    // A combination with no entry stops the save, as does a missing number, a
                    // number of zero or less, a missing price, or a price outside 0.01 to
                    // 999999999.99.
                    if (ppp == null) {
                        T.s(PriceActivity.this, "\u4ef7\u683c\u4e0d\u80fd\u4e3a0.00\u6216\u7a7a");
                        return ;
                    }else{
                        String nu ="";
                        if (ppp.number==null) {
                            Toast.makeText(PriceActivity.this, "\u60a8\u6570\u91cf\u8fd8\u672a\u8bbe\u7f6e\u5b8c\u6bd5\uff01", Toast.LENGTH_LONG).show();
                            return ;
                        }else{
                            // This parse sits outside the try, so a non-numeric number throws here
                            // instead of being reported.
                            if (Long.parseLong(ppp.number)<=0) {
                                Toast.makeText(PriceActivity.this, "\u6570\u91cf\u4e0d\u80fd\u591f\u5c0f\u4e8e0", Toast.LENGTH_LONG).show();
                                return ;
                            }else{
                                nu = ppp.number;
                            }
                        }
                        String pr="";
                        if (ppp.price==null) {
                            T.s(PriceActivity.this, "\u4ef7\u683c\u4e0d\u80fd\u4e3a0.00\u6216\u7a7a");
                            return ;
                        }else{
                            pr = ppp.price;
                            try {

                                // A price that Double.parseDouble cannot read is caught and
                                // reported instead of being saved.
                                double aaa = Double.parseDouble(pr);
                                if (aaa < 0.01) {
                                    T.s(PriceActivity.this, "\u4ef7\u683c\u4e0d\u80fd\u5c0f\u4e8e0.01");
                                    return ;
                                }
                                if (aaa > 999999999.99) {
                                    T.s(PriceActivity.this, "\u4ef7\u683c\u4e0d\u80fd\u5927\u4e8e999999999.99");
                                    return ;
                                }
                            } catch (Exception e) {
                                T.s(PriceActivity.this, "\u4ef7\u683c\u89c4\u683c\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                                return ;
                            }
                        }

                        System.out.println(str + "---:" + nu + "****" + pr);
                        String str222 = StringFormatUtil.stringTurn01(str);
                        // Appends one object per combination, e.g. {"rules":<converted
                        // key>,"nums":"3","price":"9.9"}, followed by a comma.
                        straaalll+="{\"rules\":"+str222+",\"nums\":\""+nu+"\",\"price\":\""+pr+"\"},";

                    }
                }
                // Removes the comma after the last object; with no combinations the result is
                // "[]".
                if (straaalll.endsWith(",")) {
                    straaalll = straaalll.substring(0,straaalll.length()-1);
                }
                straaalll+="]";
                System.out.print("*****************"+straaalll);

                // Result code 2 carries the array plus the spec names, categories and map, so the
                // caller can reopen this screen with the same values.
                Intent intent=new Intent(PriceActivity.this,SpecificationActivity.class);
                intent.putExtra("jsonStr", straaalll);
                intent.putExtra("arrrStr",arrrStr);
                intent.putExtra("arrcategory",arrcategory);
                intent.putExtra("hashmap",hashmap);
                setResult(2, intent);
                finish();
                break;
        }
    }
    /**
     * Groups the categories under each spec name and turns the groups into combination keys in
     * arrayList; both intent extras must be present, as the loop reads them directly.
     */
    private void stringTurn() {
        Intent intent = getIntent();
        arrrStr = (ArrayList<String>)intent.getSerializableExtra("arrrStr");
        arrcategory = (ArrayList<Category>) intent.getSerializableExtra("arrcategory");

        for (String str : arrrStr) {
            int index=0;
            for (Category ca2 : arrcategory) {
                if (ca2.name.equals(str)) {
                    index++;
                }
            }

            // The first pass counts the matching categories so the array is sized exactly; the
            // second pass fills it with "name:values" strings.
            String[] entries=new String[index];
            int k=0;
            for (Category ca2 : arrcategory) {
                if (ca2.name.equals(str)) {
                    entries[k]=str+":"+ca2.values;
                    k++;
                }
            }
            listall.add(entries);
        }
        if (listall.size()==0) {
        }else{
            // With groups Color:Red/Color:Blue and Size:L, lista yields
            // "Color:Red;Size:L,Color:Blue;Size:L"; the added comma is dropped by split, leaving
            // two keys.
            String aaaa = lista(listall)+",";
            Log.i("test", ">>+"+aaaa);
            String[] aa = aaaa.split(",");
            for (int i1 = 0; i1 < aa.length; i1++) {
                arrayList.add(aa[i1]);
            }
        }
    }

    /**
     * Folds the groups left to right, each step pairing every combination so far with every entry
     * of the next group.
     */
    private String lista(List<String[]> list) {
        String combined="";
        for (int i = 0; i < list.size(); i++) {
            combined=Listb(list.get(i),combined);

        }
        return combined;
    }

    /**
     * Returns the comma-separated product of the combinations in b and the entries in a, joining
     * each pair with ";"; b="Color:Red,Color:Blue" and a=["Size:L"] give
     * "Color:Red;Size:L,Color:Blue;Size:L".
     */
    private String Listb(String[] a, String b) {
        String c="";
        String[] cc=b.split(",");
        if (cc.length>0&&cc[0]!="") {
            for (int j = 0; j < cc.length; j++) {
                for (int i = 0; i < a.length; i++) {
                    if (c=="") {
                        c=cc[j]+";"+a[i];
                    }else{
                        c+=","+cc[j]+";"+a[i];
                    }
                }
            }
        }else{
            // On the first fold combined is still empty, so this branch only joins a's entries
            // with commas.
            for (int i = 0; i < a.length; i++) {
                if (c=="") {
                    c=a[i];
                }else{
                    c+=","+a[i];
                }
            }
        }
        return c;
    }

}
