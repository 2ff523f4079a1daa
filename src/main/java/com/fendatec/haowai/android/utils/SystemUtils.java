/*
 * Dials a phone number after checking it with VerifyUtils.isMobileNo, and shows a short toast with
 * the wrong-number message when the check fails.
 */
package com.fendatec.haowai.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fendatec.haowai.android.R;

public class SystemUtils
{
  private static final String TEL = "tel:%s";
  
  public static void call(Context context, String phoneNumber)
  {
    if (VerifyUtils.isMobileNo(phoneNumber))
    {
      try
      {
        // ACTION_CALL starts the call directly; a missing call permission throws, which is caught
        // and only printed.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format(TEL, phoneNumber)));
        context.startActivity(intent);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      showText(context, context.getString(R.string.wrong_tel));
    }
  }
  
  private static void showText(Context context, String text)
  {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }
}
