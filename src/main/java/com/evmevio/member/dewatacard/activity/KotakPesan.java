/*
 * Shows the received messages from the local database in a list, or a no-data view when there are
 * none. Tapping a row opens PesanNotifikasi with that message's timestamp as the title and its raw
 * text as the body.
 */
package com.evmevio.member.dewatacard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evmevio.member.dewatacard.R;
import com.evmevio.member.dewatacard.a.MessageAdapter;
import com.evmevio.member.dewatacard.util.CommonUtils;
import com.evmevio.member.dewatacard.util.Database;
import com.evmevio.member.dewatacard.util.JsonWrapper;
import com.evmevio.member.dewatacard.base.BaseActivity;

import java.util.List;

public class KotakPesan extends BaseActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.kotakpesan);
      setupToolbar("");

      Database db;
      db = new Database(this);
      // The database stays open only for the one read and is closed before the list is built, so
      // the adapter holds just the returned list.
      db.open();
      List<JsonWrapper> messages = db.getReceivedMessages();
      db.close();

      if (messages.size() > 0) {

         MessageAdapter adapter = new MessageAdapter(this, messages);
         ListView listView = findViewById(R.id.listKotakPesan);
         listView.setAdapter(adapter);

         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               JsonWrapper jw;
               String date, time;

               // The clicked item is fetched back through the adapter by position, so it is the
               // same JsonWrapper the row displays.
               jw = (JsonWrapper) adapterView.getItemAtPosition(i);
               time = jw.getValue("waktu");
               // This splits waktu the same way MessageAdapter does, reformatting characters 0-9
               // as the date and keeping index 11 onward as the time, so the title matches the
               // row's timestamp.
               date = CommonUtils.formatDisplayDate(time.substring(0, 10));
               time = time.substring(11);

               Intent intent = new Intent(KotakPesan.this, PesanNotifikasi.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               intent.putExtra("sender", "local");
               intent.putExtra("title", date + " " + time);
               // The message is passed unprocessed; the HTML rendering and line-break stripping
               // done in the list row are not applied here.
               intent.putExtra("msg", jw.getValue("pesan"));
               startActivity(intent);
            }
         });
      }
      else {
         // This path is taken only when the list is empty, and no adapter or click listener is set
         // on it.
         findViewById(R.id.nodata).setVisibility(View.VISIBLE);
      }

   }

}
