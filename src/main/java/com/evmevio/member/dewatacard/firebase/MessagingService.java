/*
 * Handles incoming Firebase data messages whose command is "msg". The message text is written to
 * the local inbox, and the same text is then broadcast to any receiver that registered for it.
 */
package com.evmevio.member.dewatacard.firebase;

import android.content.Intent;

import com.evmevio.member.dewatacard.util.Database;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(RemoteMessage message) {
		// Only data messages are handled; one without "cmd" is ignored.
		if (message.getData().size() > 0) {
			Map<String, String> data = message.getData();
			String aksi=data.get("cmd");

			// The command is matched ignoring case, so "MSG" also counts; any other command is
			// dropped.
			if ("msg".equalsIgnoreCase(aksi)) {
				// If the "msg" key is absent, this is null and is stored and broadcast unchanged.
				String pesan = data.get("msg");

				// Masukkan pesan ke inbox
				Database db = new Database(this);
				db.open();
				db.trimReceivedMessages();
				db.insertReceivedMessage(pesan);
				db.close();

				// The broadcast action PESAN_NOTIFIKASI carries the text under the extra "msg", so
				// a receiver that is listening can show it after the inbox has been written.
				Intent intent = new Intent();
				intent.setAction("PESAN_NOTIFIKASI");
				intent.putExtra("msg", pesan);
				sendBroadcast(intent);
			}
		}
	}
}
