/*
 * Receives the refreshed Firebase messaging token and stores it through Database.insertFcmId. Each
 * call opens the database, inserts the token and closes the database again.
 */
package com.evmevio.member.dewatacard.firebase;

import com.evmevio.member.dewatacard.util.Database;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class IDService extends FirebaseInstanceIdService {
	private void saveToken(String token) {
		Database db=new Database(this);
		db.open();
		db.insertFcmId(token);
		db.close();
	}

	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();
		String token=FirebaseInstanceId.getInstance().getToken();
		Database db=new Database(this);
		db.open();
		db.insertFcmId(token);
		db.close();
		saveToken(token);
	}
}
