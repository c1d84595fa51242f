/*
 * Tests the inbox screen and push-message handling against the app's SQLite store. storeMessage
 * writes rows straight into table terima_fcm of database "adj" after Database.open has created the
 * tables. storedMessages reads them back through Database.getReceivedMessages, and push hands
 * MessagingService a data message with cmd "msg". The tests check newest-first order, HTML tags
 * stripped on screen, the empty view, that a pushed message is both stored and shown in
 * PesanNotifikasi, and that only the newest 100 are kept.
 */
package com.evmevio.member.dewatacard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmevio.member.dewatacard.activity.KotakPesan;
import com.evmevio.member.dewatacard.activity.MainActivity;
import com.evmevio.member.dewatacard.activity.PesanNotifikasi;
import com.evmevio.member.dewatacard.firebase.MessagingService;
import com.evmevio.member.dewatacard.util.Database;
import com.evmevio.member.dewatacard.util.JsonWrapper;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KotakPesanTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openMain() {
        // JUnit runs the superclass's startDevice first, so the mock server and permissions are in
        // place when MainActivity is built.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void storeMessage(String waktu, String pesan) {
        Database db = new Database(app);
        db.open(); // creates the tables
        db.close();
        // The same database file is opened by path so that rows with chosen waktu values can be
        // inserted. The values are bound through ?, so HTML text is stored unchanged.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(app.getDatabasePath("adj").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // waktu is stored as "yyyy-MM-dd HH:mm:ss", and the inbox shows "2026-03-07 10:15:00" as
        // "7 Mar 2026 10:15:00".
        sql.execSQL("INSERT INTO terima_fcm (waktu, pesan) VALUES (?, ?)", new Object[]{waktu, pesan});
        sql.close();
    }

    private List<JsonWrapper> storedMessages() {
        Database db = new Database(app);
        db.open();
        // Rows come back as JsonWrapper objects, read by column name through getValue, with the
        // newest first.
        List<JsonWrapper> messages = db.getReceivedMessages();
        db.close();
        return messages;
    }

    private void push(String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("cmd", "msg");
        data.put("msg", msg);
        // setupService creates the service and runs its onCreate before the message is passed in.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
        idle();
    }

    @Test
    public void inboxListsNewestFirstAndOpensAMessage() {
        storeMessage("2026-03-01 08:00:00", "lama");
        storeMessage("2026-03-07 10:15:00", "<b>baru</b>");
        KotakPesan inbox = Robolectric.buildActivity(KotakPesan.class).setup().get();
        ListView list = inbox.findViewById(R.id.listKotakPesan);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is built by the adapter itself and must be the newer message.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("7 Mar 2026 10:15:00", ((TextView) row.findViewById(R.id.text_waktu)).getText().toString());
        assertEquals("baru", ((TextView) row.findViewById(R.id.text_isipesan)).getText().toString());

        // The click starts PesanNotifikasi, and its intent is used to build that screen, whose
        // title is the formatted time.
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        PesanNotifikasi pesan = Robolectric.buildActivity(PesanNotifikasi.class, opened).setup().get();
        assertEquals("7 Mar 2026 10:15:00", pesan.getTitle().toString());
        assertEquals("baru", ((TextView) pesan.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void emptyInboxSaysSo() {
        KotakPesan inbox = Robolectric.buildActivity(KotakPesan.class).setup().get();
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void pushedMessageIsStoredAndShown() {
        Map<String, String> noCommand = new HashMap<>();
        noCommand.put("msg", "tanpa cmd");
        // A message without cmd must not be stored, so the count stays 0.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(noCommand));
        assertEquals(0, storedMessages().size());

        push("Promo <b>baru</b>");
        assertEquals("Promo <b>baru</b>", storedMessages().get(0).getValue("pesan"));
        // The service starts the screen from the application context, so the intent is read from
        // the application's shadow.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PesanNotifikasi.class.getName(), shown.getComponent().getClassName());
        assertEquals("server", shown.getStringExtra("sender"));
        assertEquals("Promo <b>baru</b>", shown.getStringExtra("msg"));
    }

    @Test
    public void inboxKeepsTheNewestHundred() {
        for (int i = 0; i < 100; i++) {
            // For example, i = 75 gives "2020-01-01 00:01:15". The times rise with i, so "pesan 0"
            // is the oldest.
            storeMessage(String.format("2020-01-01 00:%02d:%02d", i / 60, i % 60), "pesan " + i);
        }
        push("terbaru");
        List<JsonWrapper> messages = storedMessages();
        assertEquals(100, messages.size());
        assertEquals("terbaru", messages.get(0).getValue("pesan"));
        // After the push there are 101 messages. The oldest, "pesan 0", is dropped, which leaves
        // "pesan 1" last.
        assertEquals("pesan 1", messages.get(99).getValue("pesan"));
    }
}
