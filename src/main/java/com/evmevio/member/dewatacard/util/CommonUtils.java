/*
 * Static helpers used by screens: date conversion between stored yyyy-MM-dd text and a displayed
 * "day month year" form, a date picker that fills an EditText, Play services and GPS checks,
 * folder creation, MD5 hex and text cleanup. showDatePicker reads the field through toStorageDate
 * and writes the pick back through padLeft and formatDisplayDate. The displayed form can be read
 * back only if the month labels that monthShortName returns are among the names monthNumber knows.
 * monthShortName reads its labels through App.mainActivity, which must be set before any display
 * formatting.
 */
package com.evmevio.member.dewatacard.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evmevio.member.dewatacard.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
	public static String currentDateTime() {
		// Locale.US keeps Western digits whatever the device locale is.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date d=new Date();
		return sdf.format(d);
	}

	/**
	 * Removes every leading '0', so "07" becomes "7" and an all-zero string becomes empty.
	 */
	private static String stripLeadingZeros(String s) {
		while (s.length()>0 && s.charAt(0)=='0')
			s=s.substring(1);
		return s;
	}

	// yyyy-MM-dd -> "d <short month> yyyy"
	public static String formatDisplayDate(String s) {
		// Input must have three dash-separated parts, or dp[1] or dp[2] throws. Day "07" becomes
		// "7", and the month goes through monthShortName.
		if (!s.equalsIgnoreCase("")) {
			String[] dp=s.split("-");
			String year=dp[0];
			String month=dp[1];
			String day=stripLeadingZeros(dp[2]);
			return day+" "+monthShortName(month)+" "+year;
		} else
			return "";
	}

	/**
	 * Prepends ch until the length reaches panjang; with panjang 2 and ch "0", "5" becomes "05"
	 * and "12" stays unchanged.
	 */
	public static String padLeft(String s, int panjang, String ch) {
		while (s.length()<panjang)
			s=ch+s;
		return s;
	}

	public static String orDefault(String s, String def) {
		return s==null ? def : s;
	}

	public static void showDatePicker(final EditText field, final String[] out) {
		// The field holds the display form, so it is converted back first; an empty field leaves
		// today's date preselected.
		String s=toStorageDate(field.getText().toString());
		Calendar c=Calendar.getInstance();
		int selectedYear=c.get(Calendar.YEAR);
		int selectedMonth=c.get(Calendar.MONTH);
		int selectedDay=c.get(Calendar.DAY_OF_MONTH);

		if (!s.equalsIgnoreCase("")) {
			// Dashes at positions 4 and 7 mean a four-digit year and a two-digit month; any other
			// shape keeps today preselected.
			if (s.charAt(4)=='-' && s.charAt(7)=='-') {
				String[] dp=s.split("-");

				selectedYear=Integer.valueOf(dp[0]);
				// The dialog counts months from 0, so stored month "03" becomes 2.
				selectedMonth=Integer.valueOf(dp[1])-1;
				selectedDay=Integer.valueOf(dp[2]);
			}
		}

		DatePickerDialog pickerdialog=new DatePickerDialog(field.getContext(), R.style.MyDatePickerTheme,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker,
										  int chosenYear, int chosenMonth, int chosenDay) {

						Calendar c=Calendar.getInstance();
						c.set(chosenYear, chosenMonth, chosenDay);
						// The result goes to out[0], the caller's one-element array, in yyyy-MM-dd
						// form: chosenMonth 2 with day 9 gives "-03-09".
						out[0]=String.valueOf(chosenYear)+"-"+padLeft(String.valueOf(chosenMonth+1), 2, "0")
								+"-"+padLeft(String.valueOf(chosenDay), 2, "0");
						field.setText(formatDisplayDate(out[0]));
					}
				}, selectedYear, selectedMonth, selectedDay);

		pickerdialog.show();
	}

	/**
	 * Returns true only for SUCCESS. Otherwise it shows Google's resolution dialog with request
	 * code 9000 if the user can fix the problem, or else an error dialog whose button finishes the
	 * activity; both cases return false.
	 */
	public static boolean checkPlayServices(final Activity a) {
		boolean output=false;
		Context applicationContext=a.getApplicationContext();
		GoogleApiAvailability apiAvailability=GoogleApiAvailability.getInstance();
		int code=apiAvailability.isGooglePlayServicesAvailable(applicationContext);

		// Any code but SUCCESS means Play services are unavailable.
		if (code!=ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(code))
				apiAvailability.getErrorDialog(a, code, 9000).show();
			else {
				Dialogs.showError(a, R.string.error_playstorenotinstalled,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								a.finish();
							}
						}
				);
			}
		} else
			output=true;

		return output;
	}

	public static boolean isGpsEnabled(Context c) {
		LocationManager locationManager;
		boolean gpsAktif=false;

		// A missing LocationManager is treated as GPS being off.
		locationManager=(LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager!=null) {
			gpsAktif=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			return gpsAktif;
		}
		return false;
	}

	// "d <month name> yyyy" -> yyyy-MM-d
	public static String toStorageDate(String s) {
		if (!s.equalsIgnoreCase("")) {
			String[] dp=s.split(" ");
			String day=dp[0];
			String month=dp[1];
			String year=dp[2];
			return year+"-"+monthNumber(month)+"-"+day;
		} else
			return "";
	}

	// English, Indonesian and Chinese month names to two-digit month numbers
	public static String monthNumber(String s) {
		// Matching is exact and case-sensitive, so "january" falls through to "?".
		switch (s) {
			case "January":
			case "Januari":
			case "Jan":
			case "一月":
				return "01";
			case "February":
			case "Februari":
			case "Feb":
			case "二月":
				return "02";
			case "March":
			case "Maret":
			case "Mar":
			case "三月":
				return "03";
			case "April":
			case "Apr":
			case "四月":
				return "04";
			case "May":
			case "Mei":
			case "五月":
				return "05";
			case "June":
			case "Juni":
			case "Jun":
			case "六月":
				return "06";
			case "July":
			case "Juli":
			case "Jul":
			case "七月":
				return "07";
			case "August":
			case "Agustus":
			case "Aug":
			case "Agu":
			case "Ags":
			case "Agst":
			case "八月":
				return "08";
			case "September":
			case "Sep":
			case "九月":
				return "09";
			case "October":
			case "Oktober":
			case "Oct":
			case "Okt":
			case "十月":
				return "10";
			case "November":
			case "Nov":
			case "十一月":
				return "11";
			case "December":
			case "Desember":
			case "Dec":
			case "Des":
			case "十二月":
				return "12";
		}

		return "?";
	}


	/**
	 * mkdir creates only the last level, so it returns false if a parent folder is missing; an
	 * existing path returns true, even when it is a file.
	 */
	public static boolean ensureDirectory(String targetFolder) {
		boolean success=false;
		File dir=new File(targetFolder);
		if (!dir.exists()) {
			success=dir.mkdir();
		} else
			success=true;

		return success;
	}

	/**
	 * Accepts month numbers with or without a leading zero and returns "?" for anything else; the
	 * labels come from string resources, so they follow the app's language.
	 */
	private static String monthShortName(String s) {
		switch (s) {
			case "1":
			case "01":
				return App.mainActivity.getString(R.string.januari_singkatan);
			case "2":
			case "02":
				return App.mainActivity.getString(R.string.februari_singkatan);
			case "3":
			case "03":
				return App.mainActivity.getString(R.string.maret_singkatan);
			case "4":
			case "04":
				return App.mainActivity.getString(R.string.april_singkatan);
			case "5":
			case "05":
				return App.mainActivity.getString(R.string.mei_singkatan);
			case "6":
			case "06":
				return App.mainActivity.getString(R.string.juni_singkatan);
			case "7":
			case "07":
				return App.mainActivity.getString(R.string.juli_singkatan);
			case "8":
			case "08":
				return App.mainActivity.getString(R.string.agustus_singkatan);
			case "9":
			case "09":
				return App.mainActivity.getString(R.string.september_singkatan);
			case "10":
				return App.mainActivity.getString(R.string.oktober_singkatan);
			case "11":
				return App.mainActivity.getString(R.string.november_singkatan);
			case "12":
				return App.mainActivity.getString(R.string.desember_singkatan);
		}
		return "?";
	}

	public static String md5(final String s) {
		try {
			MessageDigest digest=MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash of non-ASCII text depends on
			// that encoding.
			digest.update(s.getBytes());
			byte messageDigest[]=digest.digest();
			StringBuilder hexString=new StringBuilder();
			for (byte aMessageDigest: messageDigest) {
				// Masking with 0xFF maps a negative byte into 0–255; 0x0a gives "a", which is
				// padded to "0a", so the result is always 32 characters.
				String h=Integer.toHexString(0xFF&aMessageDigest);
				while (h.length()<2)
					h="0"+h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String stripLineBreaks(String s) {
		// Each newline and each <br> tag, in any letter case, becomes one space; a carriage return
		// is left as it is.
		return s.replaceAll("\n", " ").replaceAll("(?i)<br>", " ");
	}
}
