/*
 * Plugs ConnectionAdapterPisces, built over the inherited connectionsList, into WinkedMeFragment
 * and keeps the rest of that base class's behaviour.
 */
package com.norrovel.dating.connection.fragment.pisces;

import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.pisces.ConnectionAdapterPisces;
import com.norrovel.dating.connection.fragment.WinkedMeFragment;

public class WinkedMeFragmentPisces extends WinkedMeFragment {

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterPisces(getActivity(), connectionsList);
    }
}
