/*
 * Shows the subscription screen with a monthly and a yearly plan and forwards every tap to a
 * ProPresenter built with this activity. Through the ProContract methods the presenter fills in
 * both prices and selects a plan. isMonthlyChecked and isYearlyChecked report the current choice
 * from the two checkboxes. When a BillingRefreshEvent arrives on the main thread, the presenter is
 * told to refresh. Registration lasts until onDestroy.
 */
package com.jalrazo.magnifyingglass.pro;

import proview.ProContract;

import propresenter.ProPresenter;

import bus.EventBusHelper;

import billing.BillingRefreshEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProActivity extends BaseActivity implements ProContract {

    private LinearLayout monthlyOption;
    private CheckBox monthlyCheck;
    private TextView monthlyPriceText;
    private ImageView monthlyTick;

    private LinearLayout yearlyOption;
    private CheckBox yearlyCheck;
    private TextView yearlyPriceText;

    private ProPresenter presenter;

    /**
     * The back button, the purchase button and both plan rows share this listener, and the
     * presenter tells them apart by view ID.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.onOptionClick(view.getId());
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, ProActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new ProPresenter(this);
        // presenter.init runs before EventBus registration, so a BillingRefreshEvent posted during
        // init is not delivered to this activity.
        presenter.init();
        EventBusHelper.register(this);
    }

    /**
     * No listeners are set on the checkboxes or the tick here; in this class their state changes
     * only through selectMonthly, selectYearly and resetSelection.
     */
    private void initViews() {
        setContentView(R.layout.activity_pro);
        findViewById(R.id.pro_iv_back).setOnClickListener(clickListener);
        findViewById(R.id.pro_tv_purchase).setOnClickListener(clickListener);
        monthlyOption = findViewById(R.id.pro_ll_monthly_option);
        monthlyOption.setOnClickListener(clickListener);
        monthlyCheck = findViewById(R.id.pro_cb_monthly);
        monthlyPriceText = findViewById(R.id.pro_tv_monthly_price);
        monthlyTick = findViewById(R.id.pro_iv_monthly_tick);
        yearlyOption = findViewById(R.id.pro_ll_yearly_option);
        yearlyOption.setOnClickListener(clickListener);
        yearlyCheck = findViewById(R.id.pro_cb_yearly);
        yearlyPriceText = findViewById(R.id.pro_tv_yearly_price);
    }

    @Override
    protected int getStatusBarColor() {
        return getColor(R.color.black);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * This clears both rows, so each select method leaves exactly one plan highlighted and
     * checked. Only the monthly row has a tick to hide.
     */
    private void resetSelection() {
        monthlyOption.setBackgroundColor(Color.TRANSPARENT);
        monthlyCheck.setChecked(false);
        monthlyTick.setVisibility(View.INVISIBLE);
        yearlyOption.setBackgroundColor(Color.TRANSPARENT);
        yearlyCheck.setChecked(false);
    }

    @Override
    public void setMonthlyPrice(String price) {
        monthlyPriceText.setText(price);
    }

    @Override
    public void setYearlyPrice(String price) {
        yearlyPriceText.setText(price);
    }

    @Override
    public void selectYearly() {
        // The yearly row has no tick, so only its background and checkbox change after the reset.
        resetSelection();
        yearlyOption.setBackgroundResource(R.drawable.pro_selected_pro_background);
        yearlyCheck.setChecked(true);
    }

    @Override
    public boolean isMonthlyChecked() {
        return monthlyCheck.isChecked();
    }

    @Override
    public boolean isYearlyChecked() {
        return yearlyCheck.isChecked();
    }

    @Override
    public void selectMonthly() {
        resetSelection();
        monthlyOption.setBackgroundResource(R.drawable.pro_selected_pro_background);
        monthlyCheck.setChecked(true);
        monthlyTick.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getActivity() {
        return ProActivity.this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillingRefreshFinishEvent(BillingRefreshEvent event) {
        // The presenter handles the refresh, and it can update prices or selection through the
        // contract methods.
        presenter.onBillingRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
}
