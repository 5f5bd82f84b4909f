/*
 * Receives Smack connection callbacks and mirrors each state change into the cached IM login
 * state, then posts an IMLoginStateEvent on the EventBus so listeners can update. One shared
 * instance is kept in a static field and can be replaced with the setter. A close caused by a
 * conflicting login instead posts work to the app handler that ends the session, marks the user as
 * conflicted and restarts at the Splash page. A SASL failure during reconnection stops
 * auto-reconnect and logs in again through the REST client.
 */
package com.norrovel.dating.message.xmpp;

import android.content.Intent;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.message.im.IMManager;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.sasl.SASLErrorException;

public class XMPPReconnectionListener implements ConnectionListener {
	protected static final String TAG = "XMPPReconnectionListener";
	private static XMPPReconnectionListener connectionListener = new XMPPReconnectionListener();

	public static XMPPReconnectionListener getConnectionListener() {
		return connectionListener;
	}

	public static void setConnectionListener(
			XMPPReconnectionListener connectionListener) {
		XMPPReconnectionListener.connectionListener = connectionListener;
	}

	@Override
	public void connectionClosed() {
		IMManager.getInstance().closeConnection(true);
		Logger.i("XMPPReconnectionListener connectionClosed");

		CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
		EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
	}

	@Override
	public void connectionClosedOnError(Exception e) {

		Log.i(TAG, "connectionClosedOnError:" + e.toString());
		String errorMsg = e.getMessage();
		
		// Another login with the same account kicked this session: go back to the splash page
		if (errorMsg != null && errorMsg.contains("conflict")) {
			// The page work runs on the app handler; when App.getInstance() is null it stops after
			// closing the connection, before any pages are removed.
			App.getHandler().post(new Runnable() {
				@Override
				public void run() {
					System.out.println("it is me  connectionClosedOnError!");
					IMManager.getInstance().closeConnection(true);
					Class mainActivityClass = CorePageManager.getInstance().getPageByName("Splash");
					boolean isOnlyRunMainActivity = App.getInstance() == null;
					if (isOnlyRunMainActivity) return;
					App.getInstance().removeActivitys();

					// The conflict flag is saved with the user before Splash starts, and CLEAR_TOP
					// removes activities stacked above an existing Splash instance.
					App.getUser_2().setConflict(true);
					App.saveUser();

					Intent intent = new Intent(App.getInstance(), mainActivityClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					App.getInstance().startActivity(intent);
				}
			});
		}
		else{
			IMManager.getInstance().closeConnection(true);
			CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
			EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
		}
	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.i(TAG, "reconnectingIn:" + seconds);
		String imLoginState = CacheUtils.getInstance().isIMLoginState();
		// Only the last countdown seconds (0 or 1) switch the state to CONNECTION, and the
		// equality check stops repeated ticks from posting the same event twice.
		if(seconds < 2 && !IMType.IMLOGINTYPE.CONNECTION.toString().equals(imLoginState)) {
			CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.CONNECTION.toString());
			EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.CONNECTION.toString()));
		}
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.i(TAG, "reconnectingException:" + e.toString());
		CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
		EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
		// For an authentication failure, auto-reconnect is turned off and a REST login with type
		// RESTART is started instead of further retries.
		if (e instanceof SASLErrorException) {
			IMManager.enableAutoReconnect(false);
			RestClient.login(StartServiceType.TYPE.RESTART.toString());
		}
	}

	@Override
	public void reconnectionSuccessful() {
		Log.i(TAG, "reconnectionSuccessful");
		// A NotConnectedException from sending presence is only printed; the state is still set to
		// SUCCESS below.
		try {
			IMManager.sendPresense();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.SUCCESS.toString());
		EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.SUCCESS.toString()));
	}

	@Override
	public void authenticated(XMPPConnection connection, boolean resumed) {
	}

	@Override
	public void connected(XMPPConnection connection) {
	}
}
