/*
 * Computes a file's MD5 as 32 lowercase hex characters and compares it with an expected checksum.
 * computeMd5 returns null when MD5 is unavailable or the file cannot be opened, and
 * isChecksumValid treats that as a mismatch.
 */
package com.evmevio.member.dewatacard.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHashUtil {
    public static String computeMd5(File file) {
        String result;

        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            // Reads 8 KB at a time until read returns -1, so large files are never held in memory
            // whole.
            while ((read = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }

            byte[] md5sum = digest.digest();
            // Signum 1 keeps the digest positive. toString drops leading zeros, so a digest
            // starting 0x0f gives 31 digits; "%32s" left-pads with spaces and replace turns them
            // into zeros, restoring 32 characters.
            BigInteger bigInteger = new BigInteger(1, md5sum);
            result = bigInteger.toString(16);
            result = String.format("%32s", result);
            result = result.replace(' ', '0');

        }
        catch (IOException e) {
            // Read errors escape as RuntimeException rather than null, so isChecksumValid does not
            // turn them into false.
            throw new RuntimeException("Unable to process file for MD5", e);
        }
        finally {
            try {
                inputStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean isChecksumValid(String checksum, File file) {
        if (TextUtils.isEmpty(checksum)) {
            return false;
        }
        else if (file == null) {
            return false;
        }

        String fileChecksum = computeMd5(file);
        if (fileChecksum == null) {
            return false;
        }

        // Case-insensitive, so an uppercase checksum still matches the lowercase hex produced
        // above.
        return fileChecksum.equalsIgnoreCase(checksum);
    }
}
