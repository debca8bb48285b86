/*
 * Lists the user's saved bank cards from the server and lets the user either pick one to return to
 * the caller or delete one after confirming. The bankCards list is shared by the adapter and every
 * callback. Loading clears and refills it, deleting removes one entry by position, and each change
 * is followed by notifyDataSetChanged. Picking a card returns it under EXTRA_DATA with RESULT_OK
 * and closes the screen, which MinPayActivity reads in its onActivityResult. Pull-to-refresh
 * repeats the same load as onCreate.
 */
package com.sk.weichat.ui.me.redpacket.minpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.TypeReference;
import com.sk.weichat.R;
import com.sk.weichat.adapter.BankCardAdapter;
import com.sk.weichat.adapter.PagedRecyclerAdapter;
import com.sk.weichat.adapter.holder.ItemViewHolder;
import com.sk.weichat.bean.minpay.BankCardInfo;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.LoginSession;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BeanCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BankListActivity extends BaseActivity {

    /**
     * MinPayActivity reads the chosen card back from the result intent under this key, using
     * getSerializableExtra.
     */
    public static final String EXTRA_DATA = "DATA";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * This exact instance is handed to the adapter, so it must be changed in place (clear, addAll,
     * remove) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<BankCardInfo> bankCards = new ArrayList<>();
    private BankCardAdapter bankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        initTitleBar();
        initViews();
        loadBankCards(this, loginSession);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.bank_ist);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_banks);
        refreshLayout = findViewById(R.id.bank_refresh);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        bankAdapter = new BankCardAdapter(this, bankCards);
        recyclerView.setAdapter(bankAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBankCards(BankListActivity.this, loginSession);
            }
        });

        bankAdapter.setNoDataTip(R.string.no_bank_list);
        bankAdapter.setItemClickListener(new PagedRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder viewHolder) {
                // The row's layout position is used directly as an index into bankCards, which
                // relies on the adapter showing one row per list entry in the same order.
                BankCardInfo info = bankCards.get(viewHolder.getLayoutPosition());
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DATA, info);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        bankAdapter.setItemActionListener(new BankCardAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                // The card is looked up when the delete action fires, so its id is fixed before
                // the dialog opens. The same position is later used to drop the row once the
                // server confirms the delete.
                BankCardInfo bankCard = bankCards.get(position);
                new AlertDialog.Builder(BankListActivity.this)
                        .setTitle(R.string.delete)
                        .setMessage("确定要删除此银行卡信息？")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The server deletes by card id, while the local list is trimmed
                                // by position.
                                deleteBankCard(bankCard.getId(), position, BankListActivity.this);
                            }
                        })
                        .create().show();
            }
        });
    }

    private void loadBankCards(Activity activity, LoginSession loginSession) {
        LoadingHelper.showLoading(activity);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", loginSession.getSelfStatus().accessToken);
        // The path is appended directly to apiUrl, with no separator added here.
        String url = loginSession.getConfig().apiUrl + "BankPayController/bankcardinfo/getList";
        // The anonymous TypeReference subclass keeps the full generic type
        // ObjectResult<List<BankCardInfo>> at runtime, which a plain Class object cannot express,
        // so the parser can build a typed list.
        HttpUtils.get().url(url).params(params).build().execute(new BeanCallback<List<BankCardInfo>>(new TypeReference<ObjectResult<List<BankCardInfo>>>() {
        }.getType()) {
            @Override
            public void onResponse(ObjectResult<List<BankCardInfo>> result) {
                LoadingHelper.dismissLoading();
                // Stops the pull-to-refresh spinner for every load, whether the load came from a
                // swipe or from onCreate.
                refreshLayout.setRefreshing(false);
                // The list is cleared before the success check, so a failed result leaves an empty
                // list on screen rather than the previous cards. A network error, by contrast,
                // goes to onError and leaves the list untouched.
                bankCards.clear();
                if (Result.checkSuccess(activity, result)) {
                    bankCards.addAll(result.getData());
                }
                bankAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                refreshLayout.setRefreshing(false);
                ToastUtil.showNetError(activity);
            }
        });
    }

    private void deleteBankCard(String id, int position, Activity activity) {
        LoadingHelper.showLoading(activity);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", loginSession.getSelfStatus().accessToken);
        params.put("id", id);
        String url = loginSession.getConfig().apiUrl + "BankPayController/bankcardinfo/delete";
        HttpUtils.get().url(url).params(params).build().execute(new BeanCallback<String>(new TypeReference<ObjectResult<String>>() {
        }.getType()) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(activity, result)) {
                    // The row is removed locally only after the server reports success. On a
                    // failed result or a network error the list stays as it was.
                    bankCards.remove(position);
                    bankAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(activity);
            }
        });
    }
}
