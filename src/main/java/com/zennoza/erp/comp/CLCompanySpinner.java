/*
 * Spinner that shows a single placeholder entry until companies are loaded. While the loaded flag
 * is false, a tap asks the callback to load companies instead of opening the dropdown. Each
 * setSelectedItem call replaces the adapter with a one-entry list, so the spinner offers just the
 * latest item passed in.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.widget.Spinner;

import com.zennoza.erp.comp.adapter.CLSimpleStringAdapter;
import com.zennoza.erp.dto.CLKeyValueSS;

public class CLCompanySpinner extends Spinner {
    private Context context;
    private CLKeyValueSS clEmptyCompany;
    private boolean isCompaniesLoaded = false;
    private ICompanyCallback clCallback;

    public CLCompanySpinner(Context context, ICompanyCallback clCallback) {
        super(context);
        this.context = context;
        this.clCallback = clCallback;
        clEmptyCompany = new CLKeyValueSS("Top to load companies", "-1");
        init();
    }

    /**
     * Clearing the flag makes the next tap trigger loading again.
     */
    public void init() {
        isCompaniesLoaded = false;
        setSelectedItem(clEmptyCompany);
    }

    public CLKeyValueSS getEmptyCompany() {
        return clEmptyCompany;
    }

    @Override
    public boolean performClick() {
        if (!isCompaniesLoaded) {
            clCallback.loadCompanies();
            // Returning without calling super keeps the dropdown closed until
            // setCompaniesLoaded(true) is called.
            return false;
        }

        return super.performClick();
    }

    public boolean isCompaniesLoaded() {
        return isCompaniesLoaded;
    }

    public void setCompaniesLoaded(boolean companiesLoaded) {
        isCompaniesLoaded = companiesLoaded;
    }

    public void setSelectedItem(CLKeyValueSS selectedCompany) {
        // A null argument is ignored, leaving the current adapter in place.
        if (selectedCompany != null) {
            CLSimpleStringAdapter adapter = new CLSimpleStringAdapter(context, new CLKeyValueSS[]{selectedCompany});
            setAdapter(adapter);
        }
    }
}
