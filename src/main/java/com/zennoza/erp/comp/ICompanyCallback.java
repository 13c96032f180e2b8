/*
 * Callbacks for requesting company loading and for receiving submitted records.
 */
package com.zennoza.erp.comp;

public interface ICompanyCallback {
    void onSubmit(Object[] records);

    void loadCompanies();
}
