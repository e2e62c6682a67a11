/*
 * Converts between playback positions in milliseconds, timer text and a 0 to 100 progress scale,
 * and resolves theme attributes to resource ids.
 */
package com.quavorix.mxplayer.adapter;

import android.content.Context;
import android.content.res.TypedArray;

public class Vp_Utilities {

    public Vp_Utilities(){}

    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString;

        // The parts come from successive remainders. 3725000 ms gives 1 hour, 2 minutes and 5
        // seconds, shown as "1:02:05", while 65000 ms gives "1:05".
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);

        if(hours > 0){
            finalTimerString = hours + ":";
        }

        if(seconds < 10){
            secondsString = "0" + seconds;
        }else {
            secondsString = "" + seconds;
        }

        String tmp = "" + minutes;
        // minutes are only zero-padded when an hours part precedes them
        tmp = finalTimerString.length() > 0 && minutes < 10 ? "0" + minutes : tmp;
        finalTimerString = finalTimerString + tmp + ":" + secondsString;
        return finalTimerString;
    }

    public int getProgressPercentage(long currentDuration ,long totalDuration){
        Double percentage;

        // Both values are first truncated to whole seconds, so 30500 of 120000 ms becomes 30 of
        // 120, which is 25. A total under one second makes the division yield Infinity or NaN.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        return percentage.intValue();
    }

    public int progressToTimer(int progress , int totalDuration){

        // Works as the inverse of getProgressPercentage: progress 25 of 120000 ms gives 30 s,
        // returned as 30000 ms.
        int currentDuration ;
        totalDuration = totalDuration / 1000;
        currentDuration = (int)((((double)progress) / 100) * totalDuration);
        return currentDuration * 1000;
    }

    public static int getResourceFromAttribute(Context pContext, int pAttribute) {
        // Returns 0 when the theme does not resolve the attribute to a resource. recycle releases
        // the array after the read.
        TypedArray attributes = pContext.getTheme().obtainStyledAttributes(new int[]{pAttribute});
        int attributeResId = attributes.getResourceId(0, 0);
        attributes.recycle();
        return attributeResId;
    }

}
