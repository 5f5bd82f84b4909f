/*
 * Keeps a clock offset between the XMPP server and the device in IMManager.TimeDifference,
 * refreshing it whenever the system time or time zone changes. On Android O and later, onCreate
 * first promotes the service to the foreground with a launcher-icon notification on its own
 * channel. onHandleIntent acts only while IMManager reports IM status and the connection is
 * connected and authenticated. It then sends a time IQ and blocks the worker thread until the
 * reply matching its stanza id arrives or the connection's reply timeout passes.
 */
package com.norrovel.dating.message.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindRes;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.im.IMManager;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.time.packet.Time;

public class TimeChangeService extends IntentService {
	@BindRes(name = "ic_launcher", type = "drawable")
	private int icLauncher;

	public TimeChangeService(String name) {
		super(name);
	}

	public TimeChangeService() {
		// The system creates the service through this no-argument constructor; the name passed up
		// only labels the IntentService worker thread.
		super(null);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 创建前台 Service
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channel_id = NotifyUtil.createNotificationChannel(getString(R.string.im_time_change_service_channel), true);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), channel_id);
			icLauncher = getResources().getIdentifier("ic_launcher", "drawable", getPackageName());
			builder.setSmallIcon(icLauncher);

			Notification notification = builder.build();
			startForeground(ViewUtils.getInteger(R.integer.service_notify_id), notification);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Without an intent there is no action to inspect, so the call does nothing.
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (action != null) {
			switch (action) {
				case Intent.ACTION_TIME_CHANGED:
				case Intent.ACTION_TIMEZONE_CHANGED:
					if (IMManager.isIMStatus()) {
						try {
							// Create get time
							Time iq = new Time();
							// Create a packet filter to listen for a server response or error
							AndFilter andFilter = new AndFilter(
									new StanzaIdFilter(iq.getStanzaId()),
									new StanzaTypeFilter(IQ.class));

							// Get connection
							XMPPTCPConnection connection = IMManager.getInstance().getConnection();

							// The collector is created before sendStanza so that a reply arriving
							// quickly is not missed.
							if (connection != null && connection.isConnected()
									&& connection.isAuthenticated()) {
								// Create packet collector
								PacketCollector collector = connection.createPacketCollector(andFilter);
								// Send the packet on the connection
								connection.sendStanza(iq);

								// nextResult gives null on timeout; a reply with this id that is
								// not a Time makes the cast throw, which the catch below absorbs.
								Time assignedTime = (Time) collector.nextResult(connection.getPacketReplyTimeout());
								// Cancelling removes the collector from the connection so it stops
								// gathering stanzas.
								collector.cancel();
								if (assignedTime != null && assignedTime.getTime() != null) {
									// Offset between server time and local time
									long now = System.currentTimeMillis();
									// Positive means the server is ahead: server 1,000,600 ms
									// against local 1,000,000 ms stores 600.
									IMManager.TimeDifference = assignedTime.getTime().getTime() - now;
								}
							}
						} catch (Exception e) {
							// On any failure the previous TimeDifference is kept.
							e.printStackTrace();
						}

					}
					break;
				default:
					break;
			}
		}
	}
}
