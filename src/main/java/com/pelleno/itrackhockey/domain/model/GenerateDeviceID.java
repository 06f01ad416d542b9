/*
 * Builds an identifier of "HD" plus ten characters from the current time. Time-based arithmetic
 * gives the digits, and a Random seeded from the same time then overwrites some positions with
 * letters, so two calls within the same second return the same value.
 */
package com.pelleno.itrackhockey.domain.model;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class GenerateDeviceID
{

    public static String generateDeviceID() {
        SimpleDateFormat formatter = new SimpleDateFormat("ssmmHHmmss", Locale.US);
        Date date = new Date();
        // Example at 12:34:56: the pattern yields 5634123456, so A = 7979802379; B = 563456 × 987
        // = 556131072; C = 7423671307.
        long A = Long.parseLong(formatter.format(date)) + Long.parseLong("2345678923");
        SimpleDateFormat sdf = new SimpleDateFormat("ssmmss", Locale.US);
        long B = Long.parseLong(sdf.format(date)) * 987;
        long C = A - B;
        String deviceID = Long.toString(C);
        if (deviceID.length() >= 10) {
            deviceID = deviceID.substring(0, 10);
        }
        DateFormat df = new SimpleDateFormat("ssmmHHmmss", Locale.US);
        Random random = new Random(Long.parseLong(df.format(date)));
        int num = random.nextInt(10);
        String chars = "ABCDEFGHIJKLMNPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder(deviceID);
        for (int i = 0; i < num; i++) {
            // nextInt(1000) / 100 gives 0 to 9, so only the first ten characters can change, and
            // one position may be overwritten more than once.
            int c = random.nextInt(1000) / 100;
            int x = random.nextInt(25);
            char codeC = chars.charAt(x);
            sb.setCharAt(c, codeC);
        }
        Log.d("DEVICE", "HD" + sb);
        return "HD" + sb;
    }
}
