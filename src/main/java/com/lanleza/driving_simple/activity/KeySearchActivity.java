/*
 * Lets the user type a place keyword and pick from map suggestions, then hands the chosen key back
 * to the calling screen. Each text change sends a suggestion request limited to one fixed city.
 * The asynchronous result replaces the list's adapter and click listener. Picking a row sets
 * result code 3 with a "keySearch" extra and closes the screen. This class extends Activity
 * directly and sets up its own views and search object in onCreate.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.KeySearchAdapter;
import com.lanleza.driving_simple.util.ClearEditText;

import java.util.List;

/**
 * 百度关键词建议检索
 */
public class KeySearchActivity extends Activity implements View.OnClickListener,TextWatcher,OnGetSuggestionResultListener,AdapterView.OnItemClickListener {
    private ClearEditText et_keysearch_edit;
    private TextView tv_keysearch_cancel;
    private ListView lv_keysearch_listview;
    private KeySearchAdapter adapter;
    private SuggestionSearch mSuggestionSearch;
    /**
     * Set only when a non-null result arrives. The row click listener is attached at the same
     * moment, so a click always indexes the list that the current adapter displays.
     */
    private List<SuggestionResult.SuggestionInfo> allSuggestions;
    private ProgressDialog progDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_key_search);
        initView();
        initMap();
    }
    private void initMap() {
        //创建建议检索对象
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }
    private void initView() {
        et_keysearch_edit=(ClearEditText)findViewById(R.id.et_keysearch_edit);
        et_keysearch_edit.addTextChangedListener(this);
        tv_keysearch_cancel=(TextView)findViewById(R.id.tv_keysearch_cancel);
        tv_keysearch_cancel.setOnClickListener(this);
        lv_keysearch_listview=(ListView)findViewById(R.id.lv_keysearch_listview);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_keysearch_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
          //关键词检索
        System.out.println("CharSequence:"+s.toString()+",paramInt1:"+start+",paramInt2:"+before+",paramInt3:"+count);
        // A request goes out on every keystroke, including deletions down to empty text, and
        // results come back through onGetSuggestionResult.
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(s.toString()).city("北京"));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onGetSuggestionResult(final SuggestionResult res) {
        // A null result, or one with no suggestion list, shows a toast and keeps whatever list is
        // already on screen.
        if (res == null || res.getAllSuggestions() == null) {
            Toast.makeText(this, "未找到相关结果", Toast.LENGTH_SHORT).show();
            return;
        }
        allSuggestions = res.getAllSuggestions();
        // A new adapter is built for each result instead of updating the old one, which swaps the
        // displayed rows at once.
        adapter = new KeySearchAdapter(this, allSuggestions);
        lv_keysearch_listview.setAdapter(adapter);
        lv_keysearch_listview.setOnItemClickListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSuggestionSearch.destroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String keySearch = allSuggestions.get(i).key;
        Intent intent = new Intent();
        intent.putExtra("keySearch", keySearch);
        // Result code 3 is what the caller receives, with the chosen suggestion's key in the
        // "keySearch" extra.
        setResult(3, intent);
        finish();

    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog(String msg) {
        // The dialog is created lazily and then reused, so repeated calls update the message on
        // one instance. It can be cancelled with back but not by touching outside it.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setMessage(msg);
        progDialog.show();
    }

    /**
     * 关闭进度条对话框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }
}
