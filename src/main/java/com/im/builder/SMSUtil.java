/*
 * Hands out process-wide sequence numbers from 1 up to 3999999999, then 0.
 */
package com.im.builder;

public class SMSUtil {
    private static long seq =0L;
    public synchronized static long getSeq() {
        seq++;
        if(seq>=4000000000L){
            seq=0;
        }
        return seq;
    }
}
