/*
 * Dial screen that hands the typed number to the system dialer with ACTION_DIAL, which opens the
 * dialer without placing the call. The number can be prefilled from the "phone" argument. onResume
 * highlights the dialer button through LinphoneActivity.instance.
 */
package com.beldevel.tang.set.source;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beldevel.FragmentsAvailable;
import com.beldevel.LinphoneActivity;
import com.beldevel.R;

/** 拨号：把号码交给手机的拨号程序 */
public class DialerFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialer, container, false);
		final EditText number = (EditText) view.findViewById(R.id.dialer_number);
		// Arguments are null when changeCurrentFragment was given null extras.
		if (getArguments() != null) {
			number.setText(getArguments().getString("phone"));
		}
		view.findViewById(R.id.dialer_call).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The trimmed number goes after tel: unchecked, so an empty field gives "tel:".
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.getText().toString().trim())));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the highlight comes back after resuming.
		LinphoneActivity.instance().selectMenu(FragmentsAvailable.DIALER);
	}
}
