// Stands in for Walle (com.meituan.android.walle): reads the channel written into the installed APK's signing block.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Finds the ZIP end-of-central-directory record by scanning back from the file's end, then follows
 * its central-directory offset to the APK Signing Block. It walks that block's little-endian
 * id-value pairs and parses the value stored under CHANNEL_BLOCK_ID as JSON, returning its
 * "channel" field. An I/O or JSON error gives null.
 */
public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    /** The channel, or null when the APK carries none. */
    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) return null;
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            String json = readBlock(file);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The value stored under CHANNEL_BLOCK_ID in the APK Signing Block (just before the central directory). */
    private static String readBlock(RandomAccessFile file) throws IOException {
        long length = file.length();
        long eocd = -1;
        for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xFFFF); pos--) {
            file.seek(pos);
            if (Integer.reverseBytes(file.readInt()) == EOCD_MAGIC) {
                eocd = pos;
                break;
            }
        }
        if (eocd < 0) return null;
        file.seek(eocd + 16);
        long centralDir = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
        if (centralDir < 32) return null;
        byte[] magic = new byte[16];
        file.seek(centralDir - 16);
        file.readFully(magic);
        if (!SIG_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) return null;
        file.seek(centralDir - 24);
        long blockSize = Long.reverseBytes(file.readLong());
        long start = centralDir - blockSize - 8;
        if (blockSize < 24 || start < 0) return null;
        ByteBuffer pairs = ByteBuffer.allocate((int) (blockSize - 24)).order(ByteOrder.LITTLE_ENDIAN);
        file.seek(start + 8);
        file.readFully(pairs.array());
        while (pairs.remaining() >= 12) {
            long size = pairs.getLong();
            if (size < 4 || size > pairs.remaining()) return null;
            int id = pairs.getInt();
            byte[] value = new byte[(int) size - 4];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) return new String(value, StandardCharsets.UTF_8);
        }
        return null;
    }
}
