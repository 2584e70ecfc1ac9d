/*
 * Lists sign-in requests in pages fetched through AuthApi with the client's id and secret. Each
 * page's logs become AuthInfo rows in historyItems, which an EasyAdapter shows. The continuation
 * token from each answer is kept in nextToken. loadHistory's mode decides whether the list is
 * replaced or extended, and which spinner of the SmartRefreshLayout is ended. Subscriptions go
 * into a CompositeDisposable that onDestroy clears.
 */
package com.megvii.faceee;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.megvii.faceee.fragment.viewholder.HistoryItemViewHolder;
import com.megvii.faceee.net.response.HistoryResponse;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.auth.api.AuthApi;
import app.client.ClientInfo;
import app.common2.AppUtils;
import app.faceee.listener.HistoryBackClickListener;
import app.faceee.listener.HistoryItemClickListener;
import app.faceee.listener.HistoryRefreshListener;
import app.faceee.listener.HistoryLoadMoreListener;
import app.main.model.AuthInfo;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import uk.co.ribot.easyadapter.EasyAdapter;

/**
 * The user's sign-ins, newest first, a page at a time: pulling down reloads the newest page,
 * pulling up loads the next one until the server has no more; a tapped row shows its details.
 */
public class HistoryActivity extends AppCompatActivity {
    /** How loadHistory was asked: the first load, a pull to refresh, or the next page. */
    public static final int LOAD_FIRST = 1;
    public static final int LOAD_REFRESH = 2;
    public static final int LOAD_MORE = 3;

    public final List<AuthInfo> historyItems = new ArrayList<>();
    /** The expanded row, -1 when none. */
    public int expandedPosition = -1;
    public EasyAdapter<AuthInfo> adapter;
    /**
     * This is empty or null after the last page, which finishLoading turns into the layout's
     * no-more-data state.
     */
    public String nextToken;
    public SmartRefreshLayout refreshLayout;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        findViewById(R.id.iv_history_back).setOnClickListener(new HistoryBackClickListener(this));
        refreshLayout = findViewById(R.id.srl_history);
        refreshLayout.setOnRefreshListener(new HistoryRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new HistoryLoadMoreListener(this));
        adapter = new EasyAdapter<>(this, HistoryItemViewHolder.class, historyItems, new HistoryItemClickListener(this));
        ((ListView) findViewById(R.id.lv_history)).setAdapter(adapter);
        // An empty token asks for the first page; LOAD_FIRST replaces the list but ends no
        // spinner, as none was started.
        loadHistory("", LOAD_FIRST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing running requests keeps their callbacks from touching this activity's views
        // after it is destroyed.
        disposables.clear();
    }

    public void loadHistory(String token, final int mode) {
        ClientInfo client = AppUtils.getClientInfo(this);
        disposables.add(AuthApi.listAuthRequests(client.clientId, client.clientSecret, token).subscribe(new Consumer<HistoryResponse>() {
            @Override
            public void accept(HistoryResponse response) {
                // A first load or refresh replaces the list and collapses any expanded row, whose
                // index would no longer match; a load more appends.
                if (mode != LOAD_MORE) {
                    historyItems.clear();
                    expandedPosition = -1;
                }
                if (response.getAuthRequestLogs() != null) {
                    for (HistoryResponse.AuthRequestLogsDTO log : response.getAuthRequestLogs()) {
                        historyItems.add(item(log));
                    }
                }
                // This is overwritten on every success, so the next load more continues from the
                // page just received.
                nextToken = response.getNextContinuationToken();
                adapter.setItems(historyItems);
                finishLoading(mode, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failure leaves the list and the token as they were, so the same page can be
                // asked for again.
                finishLoading(mode, false);
            }
        }));
    }

    private void finishLoading(int mode, boolean success) {
        if (mode == LOAD_REFRESH) {
            refreshLayout.finishRefresh(success);
        } else if (mode == LOAD_MORE) {
            // No delay; an empty token marks that no more data exists, so the layout stops
            // offering load more.
            refreshLayout.finishLoadMore(0, success, TextUtils.isEmpty(nextToken));
        }
    }

    private static AuthInfo item(HistoryResponse.AuthRequestLogsDTO log) {
        AuthInfo info = new AuthInfo();
        info.loginInfo = log.getTitle();
        // createdAt is in seconds, so it is multiplied by 1000 for Date and formatted in the
        // device's time zone.
        info.loginTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(log.getCreatedAt() * 1000L));
        info.loginResult = log.getStatus();
        // Type 2 for a log type starting with "windows", and 1 for any other type, null included.
        info.type = log.getType() != null && log.getType().startsWith("windows") ? 2 : 1;
        StringBuilder detail = new StringBuilder();
        if (log.getDetails() != null) {
            for (HistoryResponse.AuthRequestLogsDTO.DetailsDTO item : log.getDetails()) {
                if (detail.length() > 0) {
                    detail.append('\n');
                }
                // Each detail becomes one line in the form key, full-width colon, values joined by
                // full-width commas; for example, key IP with values a and b gives "IP：a，b".
                detail.append(item.getKeyName()).append("：").append(TextUtils.join("，", item.getValues()));
            }
        }
        info.detail = detail.toString();
        return info;
    }
}
