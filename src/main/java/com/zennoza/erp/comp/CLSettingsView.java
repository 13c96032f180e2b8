package com.zennoza.erp.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennoza.erp.comp.adapter.CLSimpleStringAdapter;
import com.zennoza.erp.dto.CLKeyValueSI;
import com.zennoza.erp.dto.CLKeyValueSS;
import com.zennoza.erp.util.CLUIUtil;

public class CLSettingsView extends LinearLayout {

	// Identifiers for different widgets
	public static final byte SERVER_ADDRESS = 92;
	/**
	 * These values serve as view ids. The findViewById casts in the methods below rely on them
	 * staying distinct within this view.
	 */
	public static final byte SUBMIT = 91;
	public static final byte COMPANY = 90;
	public static final byte LANGUAGE = 94;
	public static final byte PORT = 93;

	public CLSettingsView(Context context, final ISettingsCallback clCallback) {
		super(context);

		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		/*
		 * Drawable to be used for gradient background color for the form
		 * looking view
		 */
		GradientDrawable formGradient = new GradientDrawable();
		formGradient.setColor(Color.LTGRAY);

		formGradient.setCornerRadius(12);

		/*
		 * Create a vertical LinearLayout and define the gradient as its
		 * background
		 */
		LinearLayout formLayout = new LinearLayout(context);
		formLayout.setOrientation(VERTICAL);

		LayoutParams formParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		formLayout.setLayoutParams(formParams);
		formLayout.setBackgroundDrawable(formGradient);
		/*
		 * LinearLayout Params and TextView Params for EditView.
		 */
		LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, CLUIUtil.toDip(context, 35));
		// One params object is shared by the server and port fields, so margin changes apply to
		// both. Margins are in pixels.
		etParams.leftMargin = 10;
		etParams.rightMargin = 10;
            
		// Shared by every label TextView in the form.
		LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		txtParams.leftMargin = 10;
		txtParams.rightMargin = 10;
		/*
		 * TextView for Server Address
		 */
		TextView txtServer = new TextView(context);
		txtServer.setText("Server Address");
		txtServer.setTextColor(Color.BLACK);
		txtServer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtServer.setGravity(Gravity.LEFT);
		txtServer.setLayoutParams(txtParams);

		/*
		 * EditText with id as SERVER_ADDRESS
		 */
		final EditText etServer = new EditText(context);

		etServer.setSingleLine();

		etServer.setHint("Server Address");
		etServer.setBackgroundColor(Color.WHITE);
		etServer.setId(SERVER_ADDRESS);
		etServer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		etServer.setLayoutParams(etParams);
		formLayout.addView(txtServer);
		formLayout.addView(etServer);

		/*
		 * TextView for Port
		 */
		TextView txtPort = new TextView(context);
		txtPort.setText("Port");
		txtPort.setTextColor(Color.BLACK);
		txtPort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtPort.setGravity(Gravity.LEFT);
		txtPort.setLayoutParams(txtParams);

		/*
		 * EditText with id PORT and input type numeric
		 */
		final EditText etPort = new EditText(context);
		etPort.setHint("Port");
		etPort.setSingleLine();
		// Default port shown until setServerDets or clear replaces it.
		etPort.setText("80");
		etPort.setBackgroundColor(Color.WHITE);
		etPort.setId(PORT);
		etPort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		etPort.setInputType(InputType.TYPE_CLASS_NUMBER);
		etPort.setLayoutParams(etParams);
		// Limits the field to four characters, so the port typed here tops out at 9999.
		etPort.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		formLayout.addView(txtPort);
		formLayout.addView(etPort);
		TextView txtCompany = new TextView(context);
		txtCompany.setText("Company");
		txtCompany.setTextColor(Color.BLACK);
		txtCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtCompany.setGravity(Gravity.LEFT);
		txtCompany.setLayoutParams(txtParams);

		/*
		 * Spinner View for Company with the given empty item and an item
		 * selection listener
		 */
		LinearLayout.LayoutParams spnrParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, CLUIUtil.toDip(context, 35));

		spnrParams.leftMargin = 10;
		spnrParams.rightMargin = 10;

		// The placeholder item doubles as the empty item. On submit, a company matching its value
		// is sent as null.
		final CLSimpleSpinner spnrCompany = new CLSimpleSpinner(context,
				clCallback, new CLKeyValueSS("Tap to load companies", ""));
		spnrCompany.setId(COMPANY);
		spnrCompany.setFocusable(true);
		spnrCompany.setBackgroundColor(Color.WHITE);
		spnrCompany.setLayoutParams(spnrParams);
		// Only the company spinner gets this listener. It resets the language spinner whenever a
		// company is selected.
		spnrCompany.setOnItemSelectedListener(new CLItemSelectedListener());
		formLayout.addView(txtCompany);
		formLayout.addView(spnrCompany);
		TextView txtLanguage = new TextView(context);
		txtLanguage.setText("Language");
		txtLanguage.setTextColor(Color.BLACK);
		txtLanguage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtLanguage.setGravity(Gravity.LEFT);
		txtLanguage.setLayoutParams(txtParams);

		/*
		 * Spinner View for Language is defined with id as LANGUAGE
		 */
		final CLSimpleSpinner spnrLanguage = new CLSimpleSpinner(context,
				clCallback, new CLKeyValueSI("English", 0));

		spnrLanguage.setId(LANGUAGE);
		spnrLanguage.setBackgroundColor(Color.WHITE);
		spnrLanguage.setFocusable(true);
		spnrLanguage.setLayoutParams(spnrParams);
		formLayout.addView(txtLanguage);
		formLayout.addView(spnrLanguage);
		/*
		 * Param for Submit Button is defined
		 */
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, CLUIUtil.toDip(context, 45));

		btnParams.leftMargin = 10;
		btnParams.rightMargin = 10;

		/*
		 * Submit Button View is defined
		 */

		Button btnSubmit = new Button(context);
		btnSubmit.setText("Submit");
		btnSubmit.setLayoutParams(btnParams);

		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * First we check for the value of empty Spinner and Accordingly
				 * we set values to null and 0.
				 */
				CLKeyValueSS clKeyValueSS = (CLKeyValueSS) spnrCompany
						.getSelectedItem();
				CLKeyValueSS clEmptyCompany = (CLKeyValueSS) spnrCompany
						.getEmptyItem();
				CLKeyValueSI clLanguage = (CLKeyValueSI) spnrLanguage
						.getSelectedItem();
				int iPort = 0;
				// Compared by value only, so any company sharing the placeholder's value is sent
				// as null too.
				if (clKeyValueSS.getValue().equals(clEmptyCompany.getValue()))
					clKeyValueSS = null;
				// Empty port text leaves iPort at 0 instead of reaching parseInt.
				String sVal = etPort.getText().toString().trim();
				if (sVal.length() > 0)
					iPort = Integer.parseInt(sVal);
				sVal = etServer.getText().toString().trim();
				// The callback depends on this order: server, port, company or null, language.
				// Language is sent even while it is still the placeholder.
				clCallback.onSubmit(new Object[] { sVal, iPort, clKeyValueSS,
						clLanguage });
			}
		});

		formLayout.addView(btnSubmit);

		/*
		 * A scrollview is defined and the layout in which all the views are
		 * defined is added to it and the scrollview is made the child of
		 * parent.
		 */

		ScrollView scrollView = new ScrollView(context);

		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollParams.leftMargin = 15;
		scrollParams.rightMargin = 15;
		scrollParams.topMargin = 10;
		scrollParams.bottomMargin = 10;

		scrollView.setLayoutParams(scrollParams);

		scrollView.addView(formLayout);
		scrollView.setVerticalScrollBarEnabled(false);
		addView(scrollView);

	}

	/**
	 * Sets the selected company.
	 * 
	 * @param clSelCompany
	 *            the new selected company
	 */
	public void setSelectedCompany(CLKeyValueSS clSelCompany) {
		// The cast relies on COMPANY being the id of the CLSimpleSpinner built in the constructor.
		CLSimpleSpinner spnrCompany = (CLSimpleSpinner) findViewById(CLSettingsView.COMPANY);
		spnrCompany.setSelectedItem(clSelCompany);
	}

	/**
	 * Function for setting selected Language(Spinner-Language) values.
	 * */
	public void setSelectedLanguage(CLKeyValueSI clSelLanguage) {
		CLSimpleSpinner spnrLanguage = (CLSimpleSpinner) findViewById(CLSettingsView.LANGUAGE);
		spnrLanguage.setSelectedItem(clSelLanguage);
	}

	/**
	 * Function for setting values for Server-EditView and Port-
	 * EditView
	 * */
	public void setServerDets(String sServer, int iPort) {
		EditText etView = (EditText) findViewById(CLSettingsView.SERVER_ADDRESS);
		etView.setText(sServer);
		etView = (EditText) findViewById(CLSettingsView.PORT);
		// A port of 0 is shown as "0", not as an empty field.
		etView.setText(String.valueOf(iPort));
	}

	/**
	 * Function for setting the Key value pair which would be displayed on
	 * clicking the Spinner-Company
	 * */
	public void setCompanies(Context context, CLKeyValueSS[] clCompanies) {
		CLSimpleStringAdapter adapter = new CLSimpleStringAdapter(context,
				clCompanies);
		CLSimpleSpinner spnrCompany = (CLSimpleSpinner) findViewById(CLSettingsView.COMPANY);
		spnrCompany.setAdapter(adapter);
		// Must be set before performClick. Otherwise the spinner asks the callback to load items
		// again instead of opening.
		spnrCompany.setItemsLoaded(true);
		// Opens the list straight away, completing the tap that triggered loading.
		spnrCompany.performClick();
		if (!spnrCompany.isFocused()) {
			spnrCompany.requestFocus();
		}
	}

	/**
	 * Function for setting the Key value pair which would be displayed on
	 * clicking the Spinner-Language
	 * */
	public void setLanguages(Context context, CLKeyValueSI[] clLanguages) {
		CLSimpleStringAdapter adapter = new CLSimpleStringAdapter(context,
				clLanguages);
		CLSimpleSpinner spnrLanguage = (CLSimpleSpinner) findViewById(CLSettingsView.LANGUAGE);
		spnrLanguage.setAdapter(adapter);
		spnrLanguage.setItemsLoaded(true);
		// Same order as setCompanies: the flag first, so this click opens the list.
		spnrLanguage.performClick();
		if (!spnrLanguage.isFocused()) {
			spnrLanguage.requestFocus();
		}
	}

	/**
	 * Function to clear the fields Server-EditText,
	 * Port-EditText and Spinner-Company and Spinner-Language.
	 * */

	public void clear() {
		EditText etView = (EditText) findViewById(CLSettingsView.SERVER_ADDRESS);
		etView.getText().clear();
		etView = (EditText) findViewById(CLSettingsView.PORT);
		etView.getText().clear();
		CLSimpleSpinner spnrCompany = (CLSimpleSpinner) findViewById(CLSettingsView.COMPANY);
		spnrCompany.setItemsLoaded(false);
		// Replaces the adapter with one holding only the placeholder. The loaded flag is false, so
		// the next tap reloads the list.
		spnrCompany.setSelectedItem(spnrCompany.getEmptyItem());
		CLSimpleSpinner spnrLanguage = (CLSimpleSpinner) findViewById(CLSettingsView.LANGUAGE);
		spnrLanguage.setItemsLoaded(false);
		spnrLanguage.setSelectedItem(spnrLanguage.getEmptyItem());
	}

	/**
	 * Class for implementing item selection listener on Spinner-Company.
	 * */

	private class CLItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View selectedItemView,
				int position, long id) {
			/*
			 * Identifying Spinner-Language by its id and by setting item loaded
			 * to false and by
			 * setting selected item to its original item the values in
			 * Spinner-Language is cleared.
			 */
			CLSimpleSpinner spnrLanguage = (CLSimpleSpinner) findViewById(CLSettingsView.LANGUAGE);
			// A new company selection invalidates the language list, so it is reset and reloaded
			// on the next tap.
			spnrLanguage.setItemsLoaded(false);
			spnrLanguage.setSelectedItem(spnrLanguage.getEmptyItem());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

}
