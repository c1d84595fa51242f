package com.evmevio.member.dewatacard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evmevio.member.dewatacard.activity.MainActivity;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void initShowsWelcomeAndSlides() throws Exception {
        MainActivity main = startMain("{\"status\":\"OK\",\"appmobile\":{\"appmobile_versioncode\":\"3\",\"appmobile_halamanutama\":\"<b>Halo</b>\",\"appmobile_hubungikami\":\"\",\"appmobile_syaratketentuan\":\"Syarat\"},\"img\":[]}");
        idleUntil(() -> main.mainLayout.getVisibility() == View.VISIBLE);
        assertEquals("Halo", ((TextView) main.findViewById(R.id.welcome)).getText().toString());
        assertEquals(1, main.slider.getChildCount());
    }
}
