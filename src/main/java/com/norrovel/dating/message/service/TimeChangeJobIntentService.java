package com.norrovel.dating.message.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.norrovel.dating.message.im.IMManager;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.time.packet.Time;

/**
 * Recomputes the offset between XMPP server time and device clock whenever the device time or time
 * zone changes, so IM timestamps stay aligned with the server.
 */
public class TimeChangeJobIntentService extends JobIntentService {
	/**
	 * Unique job ID for this service.
	 */
	public static final int JOB_ID = 0x01;

	/**
	 * Convenience method for enqueuing work in to this service.
	 */
	public static void enqueueWork(Context context, Intent work) {
		// All work for this service shares JOB_ID; enqueuing under a different id for the same
		// class would be rejected by JobIntentService.
		enqueueWork(context, TimeChangeJobIntentService.class, JOB_ID, work);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		// We have received work to do.  The system or framework is already
		// holding a wake lock for us at this point, so we can just go.
		String action = intent.getAction();
		if (action != null) {

			switch (action) {
				// Both actions fall through to the same resync, since either one shifts the local
				// clock relative to the server.
				case Intent.ACTION_TIME_CHANGED:
				case Intent.ACTION_TIMEZONE_CHANGED:
					// Skips the request when IM is not active, leaving the previous TimeDifference
					// untouched.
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

							// Only an authenticated live connection can answer the time query;
							// otherwise nothing is sent and the offset stays as it was.
							if (connection != null && connection.isConnected()
									&& connection.isAuthenticated()) {
								// Create packet collector
								PacketCollector collector = connection.createPacketCollector(andFilter);
								// Send the packet on the connection
								connection.sendStanza(iq);

								// Blocks this worker thread until the matching reply arrives or
								// the collector times out; a null result leaves the offset
								// unchanged.
								Time assignedTime = collector.nextResult(connection.getPacketReplyTimeout());
								collector.cancel();
								if (assignedTime != null && assignedTime.getTime() != null) {
									// Offset between server time and local time
									long now = System.currentTimeMillis();
									// Positive when the server is ahead, e.g. server 10:00:05 and
									// device 10:00:00 gives 5000 ms.
									IMManager.TimeDifference = assignedTime.getTime().getTime() - now;
								}
							}
						} catch (Exception e) {
							// Any send or parse failure is swallowed so the job ends normally with
							// the old offset.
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
