/*
 * Names the setup screens, from welcome through echo canceller calibration.
 */
package com.beldevel.setup;

public enum SetupFragments {
	WELCOME,
	MENU,
	WIZARD,
	WIZARD_CONFIRM,
	LINPHONE_LOGIN,
	GENERIC_LOGIN,
	ECHO_CANCELLER_CALIBRATION
}
