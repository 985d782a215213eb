/*
 * Shows a coin store with three product rows. initProducts maps each row's view id to a
 * ShoppingProduct of type 0, 1 or 2, and a tap on a row opens a list of two payment channels. If
 * the network is up, picking a channel asks the ResultPresenter for an order of that type.
 * showResult passes the returned result to PayUtils.startWechatPay with request code 34.
 * onActivityResult then parses the reply, and the PayCallback methods show the outcome. A parsed
 * success sets result code 4 and closes the store.
 */
package com.teldelia.app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.ResultPresenter;
import com.teldelia.app.view.ResultView;
import com.teldelia.app.model.entity.ShoppingProduct;
import com.teldelia.app.model.response.ResultResponse;
import com.teldelia.app.ui.base.BaseDialogFragment;
import com.teldelia.app.util.AppResources;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.app.util.NetworkUtil;
import com.teldelia.app.util.PayUtils;
import com.teldelia.app.util.ToastUtil;
import com.teldelia.kline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商城页面
 */
public class StoreDialog extends BaseDialogFragment implements ResultView, PayUtils.PayCallback {

    public static StoreDialog newInstance() {
        return new StoreDialog();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a field because the payment-choice callback calls requestResult on it.
        presenter = new ResultPresenter();
        return presenter;
    }
    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container,
                                     final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_store, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("金币商城");
        initProducts();
    }

    private ResultPresenter presenter;
    /**
     * Keyed by row view id and created by initProducts from onActivityCreated.
     */
    private HashMap<Integer, ShoppingProduct> products;

    private void initProducts() {
        products = new HashMap<>();
        ShoppingProduct product1 = new ShoppingProduct();
        ShoppingProduct product2 = new ShoppingProduct();
        ShoppingProduct product3 = new ShoppingProduct();

        // Only type is set on each product, and it is the value that requestResult receives.
        product1.type = 0;
        product2.type = 1;
        product3.type = 2;

        products.put(R.id.store_item1, product1);
        products.put(R.id.store_item2, product2);
        products.put(R.id.store_item3, product3);
    }

    @OnClick({R.id.store_item1, R.id.store_item2, R.id.store_item3})
    public void onClick(final View v) {
        int id = v.getId();

        // An id missing from the map gives null, and the tap is then ignored.
        ShoppingProduct product = products.get(id);
        if (product != null) {
            showPayChoices(product);
        }

    }
    private void showPayChoices(final ShoppingProduct product) {
        // The order of this list fixes the indexes the callback matches: 0 is WeChat Pay and 1 is
        // Alipay.
        List<String> payChoices = new ArrayList<>();
        payChoices.add(AppResources.getString(R.string.wechat_pay));
        payChoices.add(AppResources.getString(R.string.alipay));

        DialogUtil.showListDialog(getActivity(), product.title, payChoices, new DialogUtil.ItemSelectCallback() {
            @Override
            public void onSelect(final int which) {
                switch(which){
                    // 微信支付
                    case 0:
                        if (!NetworkUtil.isNetworkConnected(getActivity())) {
                            ToastUtil.showNetworkError(getActivity());
                            return ;
                        }
                        // Sends "wx" with the product type; the order reply comes back through
                        // showResult or showResultFailure.
                        presenter.requestResult("wx", product.type);
                        break;
                    // 支付宝支付
                    case 1:
                        if (!NetworkUtil.isNetworkConnected(getActivity())) {
                            ToastUtil.showNetworkError(getActivity());
                            return ;
                        }
                        presenter.requestResult("alipay", product.type);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付返回结果, 判定 requestCode 和 resultCode
        boolean result = false;
        // 34 must match the request code passed to startWechatPay in showResult.
        switch (requestCode) {
            case 34:
                if (resultCode == Activity.RESULT_OK) {
                    // Passes this dialog as the PayCallback, so the onPay methods below can report
                    // the outcome alongside the returned boolean.
                    result = PayUtils.parsePayResult(data, this);
                }
                break;

            default:
                break;
        }
        if (result) {
            // 支付成功后关闭 StoreDialog
            setResultCode(4);
            dismiss();
        }
    }

    @Override
    public void showResult(ResultResponse r) {
        // 用下单结果发起支付, 结果在 onActivityResult 中处理
        PayUtils.startWechatPay(getActivity(), r.getResult(), 34);
    }

    @Override
    public void showResultFailure(ResultResponse r) {
        ToastUtil.showToastResource(getActivity(), R.string.get_pay_order_num_failed);
    }

    @Override
    public void onPaySuccess() {
        ToastUtil.showToastResource(getActivity(), R.string.pay_success);
    }

    @Override
    public void onPayFail(String tag, String msg) {
        // Shows the tag and message appended after the pay_failed text in a dialog; onPayInvalid
        // shows the same text as a toast.
        DialogUtil.showTitleDialog(getActivity(), AppResources.getString(R.string.pay_failed) + "errorMsg:" + tag + " extraMsg:" + msg);
    }

    @Override
    public void onPayCancel() {
        ToastUtil.showToastResource(getActivity(), R.string.pay_cancel);
    }

    @Override
    public void onPayInvalid(String tag, String msg) {
        ToastUtil.showToast(getActivity(), AppResources.getString(R.string.pay_failed) + "errorMsg:" + tag + " extraMsg:" + msg);
    }
}
