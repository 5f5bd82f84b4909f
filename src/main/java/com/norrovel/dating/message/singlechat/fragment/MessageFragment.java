package com.norrovel.dating.message.singlechat.fragment;

public class MessageFragment extends com.norrovel.dating.lib.app.BaseFragment {
}
