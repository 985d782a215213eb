package com.teldelia.app.base;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.teldelia.app.exception.ApiException;
import com.teldelia.app.model.ApiResult;
import com.teldelia.kline.R;

/**
 * Data loading and refreshing capable activity.
 * <p>
 * Derived activities should implement the fetchData and other callbacks.
 */
public abstract class LoadingActivity extends BaseActivity {

    /**
     * Result of an activity data request.
     */
    private ApiResult result;


    protected boolean loading = false;


    protected boolean requesting = false;

    private boolean firstStart = true;

    private boolean refreshOnEmpty = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The initial load runs once, at the first start.
        if (firstStart) {
            firstStart = false;
            showLoadingView();
            startLoad();
        }
    }

    @Override
    protected void onReloadRequested() {
        super.onReloadRequested();
        showLoadingView();
        startLoad();
    }

    /**
     * Worker codes: 1 load, 4 refresh, 7 load more. Each posts a success code (2, 5, 8) or a
     * failure code (3, 6, 9) to the main thread. Code 10 finishes the activity.
     */
    @Override
    protected void dispatchWorkerMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Attempt to load data
                try {
                    requesting = true;
                    // result is one shared field. It is written here on the worker thread and read
                    // by the main-thread handler when the success code arrives.
                    result = fetchData();
                    postEmptyMessage(2);
                } catch (ApiException e) {
                    // Only ApiException becomes a failure message. Other exceptions escape on the
                    // worker thread.
                    e.printStackTrace();
                    postEmptyMessage(3);
                } finally {
                    // Cleared whether the fetch succeeded or threw.
                    requesting = false;
                }
            }
            break;
            // refresh
            case 4: {
                try {
                    requesting = true;
                    result = fetchRefreshData();
                    postEmptyMessage(5);
                } catch (ApiException e) {
                    e.printStackTrace();
                    postEmptyMessage(6);
                } finally {
                    requesting = false;
                }
            }
            break;
            // load more
            case 7: {
                try {
                    requesting = true;
                    result = fetchMoreData();
                    postEmptyMessage(8);
                } catch (ApiException e) {
                    e.printStackTrace();
                    postEmptyMessage(9);
                } finally {
                    requesting = false;
                }
            }
            break;

            default:
                super.dispatchWorkerMessage(msg);
                break;
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 2: {
                loading = true;
                // onDataReady is called before the empty check, even for a null or empty result.
                onDataReady(result);
                if (isEmpty(result)) {
                    // An empty result with an error string shows that error. Without one, the
                    // empty state is shown.
                    if (result != null
                            && !TextUtils.isEmpty(result.getError())) {
                        showErrorMessage(result.getError());
                    } else {
                        // no data ,empty state.
                        showEmptyState();
                    }
                } else if (refreshOnEmpty) {
                    showContentView();
                }

            }
            break;
            case 3: {
                loading = false;
                // A failed first load hides the loading dialog and offers the reload dialog.
                showReloadView();
            }
            break;
            case 5: {
                loading = true;
                onRefreshed(result);
            }
            break;
            case 6: {
                onLoadError();
            }
            break;
            case 8: {
                onMoreLoaded(result);
            }
            break;
            case 9: {
                onMoreError();
            }
            break;
            case 10: {
                this.finish();
            }
            break;

            default:
                super.dispatchMessage(msg);
                break;
        }

    }

    /**
     * Shows the empty data state.
     */
    protected void showEmptyState() {
        this.showErrorResId(R.string.no_data);
        // Shows no_data, then finishes the activity 1000 ms later through message 10.
        scheduleFinish();
    }

    protected void scheduleFinish() {
        this.postEmptyMessageDelayed(10, 1000L);
    }

    /**
     * Start normal loading.
     */
    public void startLoad() {
        // Any queued load is removed first, so repeated calls leave one pending load. A fetch
        // already running is not interrupted.
        removeWorkerMessages(1);
        sendWorkerEmptyMessage(1);
    }

    /**
     * Start refresh loading.
     */
    public void startRefresh() {
        removeWorkerMessages(4);
        sendWorkerEmptyMessage(4);
    }

    /**
     * Check if content is empty.
     *
     * @param apiResult result of activity initiated data request.
     * @return if content is empty.
     */
    protected abstract boolean isEmpty(ApiResult apiResult);

    /**
     * Fetch data.
     *
     * @return data result.
     * @throws ApiException
     */
    protected abstract ApiResult fetchData() throws ApiException;

    /**
     * Callback when data is ready.
     *
     * @param apiResult data result.
     */
    protected abstract void onDataReady(ApiResult apiResult);

    /**
     * Fetch refresh data.
     *
     * @return Data result.
     * @throws ApiException
     */
    protected ApiResult fetchRefreshData() throws ApiException {
        // The default returns null, so onRefreshed receives null unless this is overridden.
        return null;
    }

    /**
     * Callback when data is refreshed.
     */
    protected void onRefreshed(ApiResult apiResult) {

    }

    /**
     * Callback when refreshing data fails.
     */
    protected void onLoadError() {

    }

    /**
     * Callback to fetch more data.
     *
     * @return data result.
     * @throws ApiException
     */
    protected ApiResult fetchMoreData() throws ApiException {
        // The default returns null, so onMoreLoaded receives null unless this is overridden.
        return null;
    }

    /**
     * Callback when more data is ready.
     */
    protected void onMoreLoaded(ApiResult loadMoreResult) {
    }

    /**
     * Callback when loading more data but error occurred.
     */
    protected void onMoreError() {
    }
}
