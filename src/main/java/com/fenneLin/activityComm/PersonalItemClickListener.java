/*
 * Opens the book-store style attached to a personal-center item. The item's tag is stored on the
 * fragment as pendingStyle, and then either a login is started or the style is opened.
 */
package com.fenneLin.activityComm;

import android.text.TextUtils;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.OnPersonalItemClickListener;
import com.fenneLin.views.PersonalCenterItem;

import java.util.Map;

final class PersonalItemClickListener implements OnPersonalItemClickListener {
    final MenuFragment owner;

    PersonalItemClickListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(PersonalCenterItem item, Map<String, Object> map) {
        try {
            Object obj = item.getTag();
            if (obj != null) {
                // Stored on the fragment before branching, so the style is kept there even when
                // the login path is taken instead of opening it.
                owner.pendingStyle = (BookMeta.MBookStoreStyle) obj;
                String f = owner.pendingStyle.linkUrl;
                // Login is required only when the link contains "_needloginbeforemonthpay=1" and
                // InforSyn reports no login; an empty link always opens directly.
                if (!TextUtils.isEmpty(f) && f.contains("_needloginbeforemonthpay=1") && !InforSyn.getInstance().isLogin(owner.hostActivity))
                    FileSynHelper.getInstance().login(owner.hostActivity, "all", 107);
                else
                    BookStoreStyleBaseFragment.openStyle(owner.hostActivity, owner.pendingStyle, Integer.MAX_VALUE);
            }
        } catch (Exception e) {
        }
    }
}
