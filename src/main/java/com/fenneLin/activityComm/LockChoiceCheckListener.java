/*
 * Keeps the lock-type bit mask stored under syspref_usertoken_type in step with the two choices.
 * Bit 0x2 tracks the password choice and bit 0x1 the fingerprint choice. Checking one method while
 * the other is unchecked calls setupLock. Once neither is checked, disableLock runs.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.ChoiceSetupListener;
import com.fenneLin.views.CustomSingleChoice;

final class LockChoiceCheckListener implements ChoiceSetupListener {
	final LockSetting setting;

	LockChoiceCheckListener(LockSetting instance) {
		setting = instance;
	}
	@Override
	public final void onChoiceChanged(CustomSingleChoice csc, boolean isChecked) {
		int tokenType = Config.GetInt("syspref_usertoken_type", 0);
		if (csc == setting.passwordChoice) {
			if (isChecked) {
				// Example: a stored 1 (fingerprint only) becomes 3 when the password is checked,
				// and returns to 1 when it is unchecked.
				tokenType = (tokenType | 0x2);
				Config.PutInt("syspref_usertoken_type", tokenType);
				
			}
			else {
				tokenType =(tokenType & (~0x2));
				Config.PutInt("syspref_usertoken_type", tokenType);
			}
			// setupLock is called only when this method is the sole checked one.
			if(isChecked&&!setting.fingerprintChoice.isChoiceChecked()){
				setting.setupLock();
			}
		} else if (csc == setting.fingerprintChoice) {
			if (isChecked) {
				tokenType = (tokenType | 0x1);
				Config.PutInt("syspref_usertoken_type", tokenType);
			}
			else {
				tokenType =(tokenType & (~0x1));
				Config.PutInt("syspref_usertoken_type", tokenType);
			}
			if(isChecked&&!setting.passwordChoice.isChoiceChecked()){
				setting.setupLock();
			}
		}
		// Neither lock choice is left checked
		if(!(setting.passwordChoice.isChoiceChecked())&&!(setting.fingerprintChoice.isChoiceChecked())){
			setting.disableLock();
		}
		
	}

}
