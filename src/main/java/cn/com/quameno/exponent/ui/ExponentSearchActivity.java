/*
 * An activity that lets the user pick a date, queries the controller for that date on a background
 * thread, and shows the returned index value on the date button itself, coloured by the sign of
 * its change. mYear, mMonth and mDay start at today and stay in step with the picker through
 * onCreateDialog and onPrepareDialog. A search is sent only when the button text holds a "-", as
 * the picker writes it. A progress dialog covers each request and is dismissed by the result
 * handler or by onDestroy.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ctr.CnssController;
import cn.com.quameno.exponent.model.ExpontentSearchResultEntity;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.CnssResult;

import java.util.Calendar;

public class ExponentSearchActivity extends Activity {
    /**
     * The id shared by showDialog, onCreateDialog and onPrepareDialog for the date picker.
     */
    private static final int DATE_DIALOG_ID = 1;
    private int mYear;
    /**
     * Zero-based, as Calendar and DatePicker use it; one is added only when the date is shown.
     */
    private int mMonth;
    private int mDay;
    /**
     * The most recent search's progress dialog, kept so onDestroy can close it.
     */
    private ProgressDialog mProgressDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exponent_search_activity);
		initWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 请求未返回时关闭进度框，返回后再关闭不做处理
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}

	private void initWindow() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

		final Button settingDateBtn = (Button) findViewById(R.id.btn_setting_date);
		final Button searchBtn = (Button) findViewById(R.id.btn_search);
		settingDateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String date = settingDateBtn.getText().toString().trim();
				// Text without a "-" yields a toast instead of a request.
				if (date.indexOf("-") == -1) {
					Toast.makeText(ExponentSearchActivity.this,
							getString(R.string.please_setting_date),
							Toast.LENGTH_SHORT).show();
				} else {
					loadResultData(date);
				}
			}
		});
	}

	private void renderResult(ExpontentSearchResultEntity entity) {
		Button settingDateBtn = (Button) findViewById(R.id.btn_setting_date);
		// The string "null" means no value, which shows the empty string in black. Otherwise a
		// change containing "-" shows green, and any other change shows red.
		if (!entity.index.equals("null")) {
			settingDateBtn.setText(entity.index);
			if(entity.change.indexOf("-")!=-1){
				Log.e("dns","entity.change-->"+entity.change);
				settingDateBtn.setTextColor(getResources().getColor(R.color.green));
			}else{
				settingDateBtn.setTextColor(getResources().getColor(R.color.red));
			}
			
		} else {
			settingDateBtn.setText(getString(R.string.empty));
			settingDateBtn.setTextColor(getResources().getColor(R.color.black));
		}
	}

	private void loadResultData(final String date) {
		// Each search makes a new dialog, which the handler dismisses before it reads the result.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		mProgressDialog = progressDialog;
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CnssResult dnsResult = new CnssResult();
				// Dismissed before the switch, so it closes for success, failure or any other
				// message.
				progressDialog.dismiss();
				switch (msg.what) {
				case CnssConstants.STATUS_SUCCESS:
					dnsResult = (CnssResult) msg.obj;
					ExpontentSearchResultEntity entity = (ExpontentSearchResultEntity) dnsResult.data;
					renderResult(entity);
					break;
				case CnssConstants.STATUS_FAILD:
					Toast.makeText(ExponentSearchActivity.this,
							getString(R.string.expontent_search_failed),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.show();

		new Thread() {
			@Override
			public void run() {
				CnssController controller;
				Message message = new Message();
				try {
					controller = new CnssController(ExponentSearchActivity.this);
					CnssResult cnssResult = controller.doExponentSearch(date);
					if (cnssResult.status == CnssConstants.STATUS_SUCCESS) {
						message.what = cnssResult.status;
						message.obj = cnssResult;
					} else {
						message.what = CnssConstants.STATUS_FAILD;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					Button settingDateBtn = (Button) findViewById(R.id.btn_setting_date);
					// No zero padding: monthOfYear 2 and dayOfMonth 5 give text ending "-3-5".
					settingDateBtn.setText(new StringBuilder().append(mYear)
						.append("-").append(mMonth + 1)
						.append("-").append(mDay).toString());
					settingDateBtn.setTextColor(getResources().getColor(R.color.black));
				}
			}, mYear, mMonth, mDay);
		}
		// Ids other than DATE_DIALOG_ID get no dialog.
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
	}
}
