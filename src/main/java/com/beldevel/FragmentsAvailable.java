/*
 * Names the screens that LinphoneActivity.changeCurrentFragment can switch the fragment container
 * to.
 */
package com.beldevel;

public enum FragmentsAvailable {
	HISTORY,
	SETTINGS,
	CHARGE,
	DIALER
}
