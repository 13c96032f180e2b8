package com.zennoza.erp.respos.ui;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;

/**
 * Lets this package open the dialog itself once fetched entries arrive.
 */
public class CLDefaultSettingsList extends ListPreference
{
	// the dialog is only shown once the entries have been loaded
	@Override
	protected void showDialog(Bundle state)
	{
		if(getEntryValues() != null)
		{
			super.showDialog(state);
		}
	}
	
	public CLDefaultSettingsList(Context context)
    {
        super(context);  
    }
}
