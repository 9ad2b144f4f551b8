/*
 * Fills the plan prices from BillingManager, preselects yearly, and starts the purchase of
 * whichever plan is checked. onBillingRefresh reads the prices again, filling any that arrived
 * late, and closes the screen once ProStatus reports pro.
 */
package propresenter;

import billing.BillingManager;
import billing.ProStatus;

import proview.ProContract;

import com.jalrazo.magnifyingglass.R;

public class ProPresenter {
    private final ProContract view;

    public ProPresenter(ProContract view) {
        this.view = view;
    }

    public void init() {
        showPrices();
        // Yearly is preselected on every init, whatever was checked before.
        view.selectYearly();
    }

    /**
     * A price the billing service has not given yet is left as the layout shows it.
     */
    private void showPrices() {
        String monthlyPrice = BillingManager.getInstance().getPrice(BillingManager.MONTHLY);
        if (monthlyPrice != null) {
            view.setMonthlyPrice(monthlyPrice);
        }
        String yearlyPrice = BillingManager.getInstance().getPrice(BillingManager.YEARLY);
        if (yearlyPrice != null) {
            view.setYearlyPrice(yearlyPrice);
        }
    }

    private void purchase() {
        // Monthly wins if both report checked; with neither checked nothing is bought.
        if (view.isMonthlyChecked()) {
            BillingManager.getInstance().purchase(view.getActivity(), BillingManager.MONTHLY);
        } else if (view.isYearlyChecked()) {
            BillingManager.getInstance().purchase(view.getActivity(), BillingManager.YEARLY);
        }
    }

    public void onOptionClick(int id) {
        if (id == R.id.pro_iv_back) {
            view.getActivity().finish();
        } else if (id == R.id.pro_ll_monthly_option) {
            view.selectMonthly();
        } else if (id == R.id.pro_ll_yearly_option) {
            view.selectYearly();
        } else if (id == R.id.pro_tv_purchase) {
            purchase();
        }
    }

    public void onBillingRefresh() {
        showPrices();
        // A finished purchase, or an owned plan found by the startup query, closes the screen.
        if (ProStatus.isPro()) {
            view.getActivity().finish();
        }
    }
}
