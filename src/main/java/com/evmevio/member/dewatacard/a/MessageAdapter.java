/*
 * Backs a ListView with a list of JsonWrapper messages. For each position it inflates a row, or
 * reuses the one it is given, and fills it with a reformatted timestamp and the message rendered
 * from HTML.
 */
package com.evmevio.member.dewatacard.a;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmevio.member.dewatacard.R;
import com.evmevio.member.dewatacard.util.CommonUtils;
import com.evmevio.member.dewatacard.util.JsonWrapper;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

   private Context context;
   private List<JsonWrapper> items;

   public MessageAdapter(Context context, List<JsonWrapper> items) {
      this.context = context;
      this.items = items;
   }

   @Override
   public int getCount() {
      return items.size();
   }

   @Override
   public Object getItem(int position) {
      return items.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The position doubles as the id, so an id is only stable while the list is unchanged.
      return position;
   }

   @Override
   public View getView(int position, View cv, ViewGroup parent) {
      if (cv == null) {
         cv = LayoutInflater.from(context).inflate(R.layout.kotakpesan_adapter, parent, false);
      }
      JsonWrapper item = items.get(position);
      TextView textDateTime, textMessage;
      textDateTime = cv.findViewById(R.id.text_waktu);
      textMessage = cv.findViewById(R.id.text_isipesan);

      // The waktu value is split by index: characters 0-9 go through formatDisplayDate, the
      // character at index 10 is dropped, and the rest is appended after a space. A value shorter
      // than 11 characters throws StringIndexOutOfBoundsException.
      textDateTime.setText(
            CommonUtils.formatDisplayDate(item.getValue("waktu").substring(0, 10)) + " " +
            item.getValue("waktu").substring(11)
      );
      // The pesan value passes through stripLineBreaks before Html.fromHtml turns it into styled
      // text.
      textMessage.setText(Html.fromHtml(CommonUtils.stripLineBreaks(item.getValue("pesan"))));

      return cv;
   }
}
