/*
 * Settings options screen that accepts clicks from a fixed list of button ids and passes each one
 * unchanged to the parent options fragment. It also replaces menu creation with an empty body, so
 * this screen adds no options menu items.
 */
package com.norrovel.dating.basic.settings.fragment.cancer;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class OptionsFragmentCancer extends OptionsFragment implements PageConfig {

    @Override
    @OnClickEvent(ids = {"btvUpgrade", "btvNotification", "btvPrivacy", "btvEmailChange",
            "btvPasswordChange", "btvConnections", "btvFeedback", "btvDST", "btvFAQ",
            "btvAccountChange", "btvBlockList", "btvSignOut", "btvAbout", "btvPurchases",
            "btvPromoCode", "btvFav", "btvRateUs"})
    public void onClickEvent(View view) {
        super.onClickEvent(view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

    }
}
