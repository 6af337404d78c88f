/*
 * Lets a tap on a surrounding view act as a tap on the CheckSwitchButton by calling performClick
 * on the switch, which runs the switch's own click handling.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.CheckSwitchButton;

final class SwitchClickProxy implements View.OnClickListener {
    final MenuFragment owner;
    final CheckSwitchButton switchButton;

    SwitchClickProxy(MenuFragment owner, CheckSwitchButton button) {
        this.owner = owner;
        this.switchButton = button;
    }

    @Override
    public final void onClick(View v) {
        switchButton.performClick();
    }
}
