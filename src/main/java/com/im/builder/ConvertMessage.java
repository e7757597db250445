/*
 * Frames a string for sending: a two-byte big-endian length, the string's bytes, then one zero
 * byte, all wrapped in a ByteBuffer.
 */
package com.im.builder;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * @Description:消息转换工具类
 */
public class ConvertMessage {

    /***
     * 转换字符串为ByteBuffer数据：两字节长度头（大端）+ 数据 + 结尾0
     * @param stringMessage
     * @return
     */
    public static ByteBuffer ConvertMessage2ByteBuffer(String stringMessage){
        // Returns null for null, empty or oversized input.
        ByteBuffer byteBuffer=null;
        if (TextUtils.isEmpty(stringMessage)){
            Log.e("ConvertMessage","数据为空");
        }else{
            // Encoded with the platform default charset, so every length here counts bytes, not
            // characters.
            byte[] jsonData = stringMessage.getBytes();
            // The length field counts the data plus the trailing zero and must fit in 16 bits, so
            // at most 65534 data bytes are accepted.
            if (jsonData.length + 1 > 0xFFFF){
                Log.e("ConvertMessage","数据过长");
                return null;
            }
            int pkgLenth = jsonData.length;
            pkgLenth++; // 需要添加0
            ByteArrayOutputStream bRequestStream = new ByteArrayOutputStream();
            byte[] headBuf = new byte[2];
            // Example: "hi" gives pkgLenth 3, so the header bytes are 0x00 0x03, followed by 'h',
            // 'i' and 0, five bytes in all.
            headBuf[1] =  (byte)pkgLenth;
            headBuf[0] =  (byte) ((pkgLenth) >> 8);
            byte[] endBuf = new byte[1];
            endBuf[0] = (byte) ((0) >> 8);
            bRequestStream.write(headBuf, 0, 2);
            bRequestStream.write(jsonData, 0, pkgLenth - 1);
            bRequestStream.write(endBuf, 0, 1);
            byte[] requestData = bRequestStream.toByteArray();
            if (bRequestStream!=null){
                try {
                    bRequestStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            byteBuffer = ByteBuffer.wrap(requestData);
        }
        return byteBuffer;
    }
}
