/*
 * Place-search screen that runs AMap POI keyword searches within the city from the "cityName"
 * extra and returns the chosen place to the caller. Each non-empty text change and each keyboard
 * search action calls doSearchQuery, which starts an asynchronous search with this activity as the
 * listener. onPoiSearched refills the shared list that the adapter displays. Tapping a row puts
 * that PoiItem in the result intent under "poi" with RESULT_OK and finishes.
 */
package com.cyteren.tchy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcMapAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;

import java.util.ArrayList;

public class TcMapActivity2 extends BaseActivity implements TcOnClickListener , PoiSearch.OnPoiSearchListener{

    private RecyclerView recycler_view;
    private EditText sousuo_edt;
    /**
     * The same list object is given to the adapter and is cleared and refilled in place, so the
     * adapter always shows the latest accepted results.
     */
    private ArrayList<PoiItem> list;
    private TcMapAdapter adapter;

    /**
     * Read once in init and passed as the city of every query.
     */
    private String cityName;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_map2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();

        cityName = getIntent().getStringExtra("cityName");

        v.setOnClickListener(this,R.id.wangji_tv);

        list = new ArrayList<>();

        recycler_view = v.getView(R.id.recycler_view) ;
        sousuo_edt = v.getView(R.id.sousuo_edt);

        adapter = new TcMapAdapter(R.layout.item_map, list, new ArrayList<>());
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Intent intent = new Intent();
            // The caller reads the picked PoiItem from the result intent under the key "poi".
            intent.putExtra("poi", list.get(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        recycler_view.setAdapter(adapter);

        sousuo_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box sends no query, so the last results stay visible.
                if (sousuo_edt.getText().toString().length() == 0) {
                    return;
                }
                // A new request is sent on every text change, and responses may arrive out of
                // order; onPoiSearched keeps only the one for the text now in the box.
                doSearchQuery(sousuo_edt.getText().toString());
            }
        });


        // Unlike the text watcher, the keyboard search action hides the keyboard and searches even
        // when the box is empty.
        sousuo_edt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(sousuo_edt);
                doSearchQuery(sousuo_edt.getText().toString());
                return true;
            }
            return false;
        });

    }


    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Requests page 0 of up to 30 results for keyWord in cityName, with an empty type filter;
     * results arrive later in onPoiSearched. If the PoiSearch constructor throws, the exception is
     * only printed and no search runs.
     */
    private void doSearchQuery(String keyWord) {
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", cityName);
        query.setPageSize(30);
        query.setPageNum(0);
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnClickListener(View v) {
        // Only wangji_tv closes this screen, with no result set.
        if (v.getId() == R.id.wangji_tv) {
            finish();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // Only a success for the text now in the box updates the list; anything else leaves the
        // previous results showing.
        if (code == AMapException.CODE_AMAP_SUCCESS && poiResult.getQuery().getQueryString().equals(sousuo_edt.getText().toString())) {
            // For example, typing "ca" then "caf" starts two searches. If the "ca" reply comes
            // back last, its query string no longer equals the box text, so it is dropped.
            ArrayList<PoiItem> poiItems = poiResult.getPois();
            list.clear();
            list.addAll(poiItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This screen never starts single-item searches, so this callback is left empty.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
