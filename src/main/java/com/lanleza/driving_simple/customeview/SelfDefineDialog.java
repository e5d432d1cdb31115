/*
 * Dialog for filtering accident cases by type, state and time range. onCreate sets the layout,
 * then initView looks up the checkboxes, spinners and search button, then initData gives the state
 * spinner its four choices: all, awaiting liability, awaiting claim and complete.
 */
package com.lanleza.driving_simple.customeview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.lanleza.bjjj_driving.R;

public class SelfDefineDialog extends Dialog{
    private Spinner sp_case_state;
    private Spinner sp_case_from_time;
    private Spinner sp_case_to_time;
    private Button btn_search;
    private CheckBox cb_single_car_accident;
    private CheckBox cb_double_car_accident;

    public SelfDefineDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_define_dialog_layout);

        // Order matters: initData uses sp_case_state, which is null until initView has run.
        initView();
        initData();
    }

    private void initData() {
        String[] objects = {"全部", "待定责", "待理赔", "完成"};
        // With no separate drop-down resource set, simple_list_item_1 is used for both the closed
        // spinner and its drop-down rows.
        ArrayAdapter<String> case_state_adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,objects);
        sp_case_state.setAdapter(case_state_adapter);
    }

    /**
     * Works only after setContentView; called earlier, findViewById returns null and the
     * setOnClickListener call throws NullPointerException.
     */
    public void initView() {
        cb_single_car_accident = (CheckBox) findViewById(R.id.cb_single_car_accident);
        cb_double_car_accident = (CheckBox) findViewById(R.id.cb_double_car_accident);

        sp_case_from_time = (Spinner) findViewById(R.id.sp_case_from_time);
        sp_case_to_time = (Spinner) findViewById(R.id.sp_case_to_time);
        sp_case_state = (Spinner) findViewById(R.id.sp_case_state);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
