/*
 * Tests the member report flow. Pelaporan_InputNomorMember requires a member number, sends it to
 * ceknomormember and opens Pelaporan_Konfirmasi with the name from the reply. There the button
 * posts to pelaporan/simpan, shows the server's msg and, on OK, sets result code 9. Every test
 * runs startMain first, so init is complete, and the tests also check that the FCM token goes out
 * as fcmid after a refresh and that each error code or errormsg gets its own dialog text while the
 * screen stays open.
 */
package com.evmevio.member.dewatacard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evmevio.member.dewatacard.activity.Pelaporan_InputNomorMember;
import com.evmevio.member.dewatacard.activity.Pelaporan_Konfirmasi;
import com.evmevio.member.dewatacard.firebase.IDService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PelaporanTest extends AppTestBase {

    /**
     * startMain waits for init and the image sync before the report screen is built.
     */
    private Pelaporan_InputNomorMember memberScreen() throws InterruptedException {
        startMain();
        return Robolectric.buildActivity(Pelaporan_InputNomorMember.class).setup().get();
    }

    @Test
    public void reportConfirmsTheMembersNameAndSaves() throws Exception {
        Pelaporan_InputNomorMember input = memberScreen();
        replies.put("ceknomormember", json("{\"status\":\"OK\",\"data\":{\"nama\":\"Wayan\"}}"));
        replies.put("pelaporan/simpan", json("{\"status\":\"OK\",\"msg\":\"Laporan diterima\"}"));

        input.lanjutButton.performClick();
        // An empty number is caught on the screen, before any request is sent.
        assertEquals(text(R.string.errorcustom_pelaporan_inputnomormember_nomormemberharusdiisi), dialogMessage());
        tapOk();
        input.nomorMemberInput.setText("DC-000101");
        input.lanjutButton.performClick();
        // The next screen starts only after the server replies. peek leaves the intent in place,
        // and getNextStartedActivity then removes it.
        idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        Intent toKonfirmasi = shadowOf(input).getNextStartedActivity();

        Pelaporan_Konfirmasi konfirmasi = Robolectric.buildActivity(Pelaporan_Konfirmasi.class, toKonfirmasi).setup().get();
        assertEquals("Wayan", ((TextView) konfirmasi.findViewById(R.id.nama)).getText().toString());
        konfirmasi.prosesButton.performClick();
        idleUntilDialog();
        assertEquals("DC-000101", requests.get("pelaporan/simpan").getString("nomormember"));
        assertEquals("Laporan diterima", dialogMessage());
        tapOk();
        assertEquals(9, shadowOf(konfirmasi).getResultCode());
    }

    @Test
    public void refreshedTokenGoesWithTheNextCardRequest() throws Exception {
        Pelaporan_InputNomorMember input = memberScreen();
        // The refresh is triggered directly on the service, before the next ceknomormember call.
        Robolectric.setupService(IDService.class).onTokenRefresh();
        input.nomorMemberInput.setText("DC-000101");
        input.lanjutButton.performClick();
        idleUntil(() -> requests.containsKey("ceknomormember"));
        // The expected value is the token FirebaseInstanceId returns.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), requests.get("ceknomormember").getString("fcmid"));
    }

    @Test
    public void serverErrorsShowTheirOwnMessages() throws Exception {
        Pelaporan_InputNomorMember input = memberScreen();
        input.nomorMemberInput.setText("DC-000101");
        // Each case pairs a body fragment with the expected dialog text. The unknown code "lain"
        // and an empty errormsg both fall back to error_unknown, and the HTML in errormsg is shown
        // without tags.
        String[][] cases = {
                {"\"errorcode\":\"wrong_location\"", text(R.string.errorcode_wrong_location)},
                {"\"errorcode\":\"invalid_product\"", text(R.string.errorcode_invalid_product)},
                {"\"errorcode\":\"wrong_code\"", text(R.string.errorcode_wrong_code)},
                {"\"errorcode\":\"forbidden\"", text(R.string.errorcode_forbidden)},
                {"\"errorcode\":\"notfound\"", text(R.string.errorcode_notfound)},
                {"\"errorcode\":\"unknown\"", text(R.string.errorcode_unknown)},
                {"\"errorcode\":\"lain\"", text(R.string.error_unknown)},
                {"\"errormsg\":\"Server <b>sibuk</b>\"", "Server sibuk"},
                {"\"errormsg\":\"\"", text(R.string.error_unknown)},
        };
        for (String[] c : cases) {
            // The reply is swapped each round, and the dispatcher reads replies afresh on every
            // request.
            replies.put("ceknomormember", json("{\"status\":\"error\"," + c[0] + "}"));
            input.lanjutButton.performClick();
            idleUntilDialog();
            // c[0] is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], dialogMessage());
            tapOk();
            // An error must leave the screen open, so the next round can click again.
            assertFalse(input.isFinishing());
        }
    }
}
