/*
 * What ProPresenter drives: two price labels, a monthly or yearly choice it sets and reads, and
 * the hosting Activity.
 */
package proview;

import android.app.Activity;

/**
 * Screen contract used by ProPresenter.
 */
public interface ProContract {
    void setMonthlyPrice(String price);

    void setYearlyPrice(String price);

    void selectMonthly();

    void selectYearly();

    boolean isMonthlyChecked();

    boolean isYearlyChecked();

    Activity getActivity();
}
