/*
 * Forwards a personal-center item click to MenuFragment.onMenuClick, using the Integer stored
 * under "index" in the item's map.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.OnPersonalItemClickListener;
import com.fenneLin.views.PersonalCenterItem;

import java.util.Map;

final class PersonalIndexListener implements OnPersonalItemClickListener {
    final MenuFragment owner;

    PersonalIndexListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(PersonalCenterItem item, Map<String, Object> map) {
        // A missing "index" entry unboxes null and throws NullPointerException.
        int index = (Integer)map.get("index");
        owner.onMenuClick(index);
    }
}
