/*
 * Converts identifier strings of a few recognized shapes into one form: 16 bytes taken from their
 * URL-safe Base64 payload, re-encoded as unpadded URL-safe Base64. transcodeId chooses the
 * extraction rule from the length and leading characters. It relies on base64Decode, on
 * unscrambleToBytes for the 32-character shape, and on base64Encode. Unrecognized input, or input
 * whose decoding returns null, gives an empty string.
 */
package com.sylelix.innosdk.utils;

import android.util.Base64;

import lombok.Lombok;

public class TokenDecoder {

    /**
     * Sixteen bytes always encode to 22 characters, since 128 bits at 6 bits per character needs
     * 22 and no padding is added. A 24-character id decodes to 18 bytes and a 34-character id to
     * 25 bytes. Both skip byte 0 and keep the next 16, while "AC" ids longer than 35 characters
     * skip two leading bytes. A matching length with the wrong first character leaves idBytes null
     * and returns "".
     */
    public static String transcodeId(String id) {
        if(id.length() < 24) {
            return "";
        }
        byte[] idBytes = null;
        switch (id.length()){
            case 24:
                if(id.startsWith("R")){
                    try {
                        idBytes = new byte[16];
                        byte[] decode = base64Decode(id);
                        if(decode != null) {
                            System.arraycopy(decode, 1, idBytes, 0, 16);
                        } else {
                            idBytes = null;
                        }
                    } catch (Throwable e){
                        idBytes = null;
                        e.printStackTrace();
                    }
                }
                break;
            case 32:
                if(id.startsWith("T")) {
                    try {
                        // If the decoded token is too short, null is returned here, which leads to
                        // the "" result.
                        idBytes = unscrambleToBytes(id);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 34:
                if(id.startsWith("a")) {
                    try {
                        idBytes = new byte[16];
                        byte[] decode = base64Decode(id);
                        if(decode != null) {
                            System.arraycopy(decode, 1, idBytes, 0, 16);
                        } else {
                            idBytes = null;
                        }
                    } catch (Throwable e) {
                        idBytes = null;
                        e.printStackTrace();
                    }
                }
                break;
            default:
                if(id.startsWith("AC") && id.length() > 35) {
                    idBytes = new byte[16];
                    byte[] decode = base64Decode(id);
                    if(decode != null) {
                        System.arraycopy(decode, 2, idBytes, 0, 16);
                    } else {
                        idBytes = null;
                    }
                }
                break;
        }
        if(idBytes != null) {
            return base64Encode(idBytes);
        }
        return "";
    }

    /**
     * For j = 2, 4, …, 14, byte j swaps with 32−j and byte j+1 swaps with 33−j. That is 2↔30 and
     * 3↔31 up to 14↔18 and 15↔19, leaving bytes 0, 1, 16 and 17 in place. The input needs at least
     * 32 bytes. Decoding 32 characters yields 24 bytes, and 16 of them at fixed positions form the
     * result.
     */
    private static byte[] unscrambleToBytes(String s) {
        byte[] bytes = s.getBytes();
        // swap byte pairs mirrored around the middle of the 32-char token
        for(int j = 2; j < 15; j = j + 2) {
            byte tem = bytes[j];
            bytes[j] = bytes[32 - j];
            bytes[32 - j] = tem;
            byte temp = bytes[j + 1];
            bytes[j + 1] = bytes[33 - j];
            bytes[33 - j] = temp;
        }
        try {
            byte[] decode = base64Decode(new String(bytes, "utf-8"));
            byte[] ret = null;
            if(decode != null) {
                try {
                    ret = new byte[]{
                            decode[1], decode[2], decode[3], decode[6],
                            decode[7], decode[8], decode[10], decode[11],
                            decode[13], decode[14], decode[16], decode[17],
                            decode[18], decode[20], decode[21], decode[23]
                    };
                } catch (Exception e) {
                    // A decoding shorter than 24 bytes throws while building the array, so ret
                    // stays null.
                    e.printStackTrace();
                }
            }
            return ret;
        } catch (Throwable e) {
            // sneakyThrow rethrows checked exceptions, such as one from the "utf-8" String
            // constructor, without declaring them. transcodeId catches them.
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Android's decoder throws IllegalArgumentException on malformed input. It is caught here so
     * callers receive null instead.
     */
    private static byte[] base64Decode(String text) {
        byte[] result = null;
        try {
            result = Base64.decode(text, Base64.URL_SAFE);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    private static String base64Encode(byte[] bytes) {
        String result = "";
        try {
            // The flags give a single line with no trailing '=' that uses '-' and '_', the same
            // alphabet base64Decode reads.
            result =  Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return result;
    }
}
