/*
 * Tests the four-screen registration chain. Each screen is built from the intent the one before it
 * started, which the test takes from that screen's shadow. The summary posts everything to
 * pendaftaran/simpan and shows the server's msg, and result code 9 is then passed back up through
 * receiveResult until every screen is finishing. A second test checks that the birth-date picker
 * reopens on the date last chosen, for each month.
 */
package com.evmevio.member.dewatacard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evmevio.member.dewatacard.activity.Pendaftaran_InputDataPemakai;
import com.evmevio.member.dewatacard.activity.Pendaftaran_InputNoGosok;
import com.evmevio.member.dewatacard.activity.Pendaftaran_InputReferensi;
import com.evmevio.member.dewatacard.activity.Pendaftaran_Summary;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PendaftaranTest extends AppTestBase {

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Some screens start the next one only after the server replies. peek leaves the intent in
        // place while waiting, and getNextStartedActivity then removes it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registrationSendsTheEnteredDataAndClosesTheChain() throws Exception {
        startMain();
        replies.put("ceknogosok", json("{\"status\":\"OK\"}"));
        replies.put("pendaftaran/simpan", json("{\"status\":\"OK\",\"msg\":\"Nomor member: <b>DC-1</b>\"}"));

        Pendaftaran_InputNoGosok noGosok = Robolectric.buildActivity(Pendaftaran_InputNoGosok.class).setup().get();
        noGosok.noGosokInput.setText("12345");
        noGosok.lanjutButton.performClick();
        // The short "12345" is turned down with the nogosok message, and the 16-digit number then
        // goes through once ceknogosok answers OK.
        assertEquals(text(R.string.errorcustom_pendaftaran_inputnogosok_nogosokharusdiisi), dialogMessage());
        tapOk();
        noGosok.noGosokInput.setText("1111222233334444");
        noGosok.lanjutButton.performClick();
        Intent toData = nextStarted(noGosok);

        Pendaftaran_InputDataPemakai data = Robolectric.buildActivity(Pendaftaran_InputDataPemakai.class, toData).setup().get();
        data.lanjutButton.performClick();
        assertEquals(text(R.string.errorcustom_pendaftaran_inputdatapemakai_nopasporharusdiisi), dialogMessage());
        tapOk();
        data.noPasporInput.setText("E1234567");
        data.namaInput.setText("Wayan");
        data.tglLahirInput.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 2, 5);
        tapOk();
        assertEquals("5 Mar 1990", data.tglLahirInput.getText().toString());
        // Item 1 shows as "Perempuan" on the summary and is sent as "P".
        data.jenisKelaminSpinner.setSelection(1);
        data.lanjutButton.performClick();
        Intent toReferensi = nextStarted(data);

        Pendaftaran_InputReferensi referensi = Robolectric.buildActivity(Pendaftaran_InputReferensi.class, toReferensi).setup().get();
        referensi.namaInput.setText("Made");
        referensi.noTelpInput.setText("0812");
        referensi.lanjutButton.performClick();
        Intent toSummary = nextStarted(referensi);

        Pendaftaran_Summary summary = Robolectric.buildActivity(Pendaftaran_Summary.class, toSummary).setup().get();
        assertEquals("Perempuan", ((TextView) summary.findViewById(R.id.jenisKelamin)).getText().toString());
        summary.buttonProses.performClick();
        idleUntilDialog();
        JSONObject sent = requests.get("pendaftaran/simpan");
        assertEquals("1111222233334444", sent.getString("nogosok"));
        assertEquals("P-CHN-E1234567", sent.getString("kuncian"));
        assertEquals("Wayan", sent.getString("nama"));
        // The data field joins the yyyy-MM-dd birth date and the gender letter with a newline.
        assertEquals("Tgl.Lahir: 1990-03-05\nJenis Kelamin: P", sent.getString("data"));
        assertEquals("Nama: Made\nNo.Telp: 0812", sent.getString("referensi"));
        assertEquals("Nomor member: DC-1", dialogMessage());
        tapOk();
        assertEquals(9, shadowOf(summary).getResultCode());

        // Results are delivered from the innermost parent outward, and each screen passes 9 up and
        // finishes, so noGosok ends with result 9 as well.
        shadowOf(referensi).receiveResult(toSummary, 9, null);
        shadowOf(data).receiveResult(toReferensi, 9, null);
        shadowOf(noGosok).receiveResult(toData, 9, null);
        for (Activity screen : new Activity[]{summary, referensi, data, noGosok}) {
            assertTrue(screen.isFinishing());
        }
        assertEquals(9, shadowOf(noGosok).getResultCode());
    }

    @Test
    public void birthDatePickerReopensOnTheChosenDate() throws Exception {
        startMain();
        // An empty intent is enough, since the picker needs no extras from a previous screen.
        Pendaftaran_InputDataPemakai data = Robolectric.buildActivity(Pendaftaran_InputDataPemakai.class, new Intent()).setup().get();
        EditText field = data.tglLahirInput;
        for (int month = 0; month < 12; month++) {
            field.performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2001, month, 9);
            tapOk();
            field.performClick();
            DatePickerDialog reopened = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The reopened picker must show the month just chosen, from January (0) to December
            // (11). The field's text is the failure message.
            assertEquals(field.getText().toString(), month, reopened.getDatePicker().getMonth());
            assertEquals(9, reopened.getDatePicker().getDayOfMonth());
            tapOk();
        }
        // tglLahirRaw[0] keeps the last pick in yyyy-MM-dd form, so month 11 shows as "12".
        assertEquals("2001-12-09", data.tglLahirRaw[0]);
    }
}
