/*
 * Reads Employee rows from a local SQLite store through DBUtils and shows them in testTxt as one
 * concatenated string. initialize() creates db from the host activity and calls
 * configAllowTransaction and configDebug with true. Both click handlers use db, so they depend on
 * initialize() having run first.
 */
package com.almetor.platform.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.Employee;
import com.master.mtutils.DBUtils;
import com.master.mtutils.db.sqlite.Selector;
import com.master.mtutils.fragment.BaseFragment;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.List;

public class FragmentDB extends  BaseFragment {

    @ViewInject(R.id.db_test_txt)
    private TextView testTxt ;

    @ViewInject(R.id.db_test_btn)
    private Button testBtn ;

    private DBUtils db ;

    private Employee emp ;


    @OnClick(R.id.query_bj_btn)
    public void queryBJ(View view){
        // Filters on homeAddr equal to the fixed city literal. Each match's toString is appended
        // with no separator, and a null result leaves testTxt unchanged.
        List<Employee> result = db.findAll( Selector.from(Employee.class).where("homeAddr", "=", "北京")) ;
        StringBuilder sb = new StringBuilder() ;
        if(null != result ){
            int size = result.size() ;
            for(int i = 0 ; i < size ; i++){
                sb.append(result.get(i).toString());
            }
            testTxt.setText("查询数据:"+sb.toString());
        }
    }


    @OnClick(R.id.db_test_btn)
    public void test(View view){
        // Renders like queryBJ but with no filter, so every stored Employee is listed; an empty
        // table shows only the prefix.
        List<Employee> result = db.findAll( Employee.class) ;
        StringBuilder sb = new StringBuilder() ;
        if(null != result ){
            int size = result.size() ;
            for(int i = 0 ; i < size ; i++){
                sb.append(result.get(i).toString());
            }
            testTxt.setText("查询数据:"+sb.toString());
        }
    }

    @Override
    public void initialize() {
        db = DBUtils.create(getActivity());
        db.configAllowTransaction(true);
        db.configDebug(true);
    }



    @Override
    public int Layout() {
        return R.layout.fragemnt_layout_two ;
    }
}
