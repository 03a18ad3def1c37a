/*
 * Scrambles text resources in two ways: by swapping adjacent pairs of characters or bytes, and by
 * AES with a key built from the KEYWORD string. flip2 reads a stream as UTF-8 lines and swaps
 * character pairs, and flip3 does the same swap on a String. Only the length decides which pairs
 * swap, so flip3 applied to flip2's result restores the text flip2 joined. encrypt and decrypt
 * read the whole stream into memory, get the key from getRawKey and run a Cipher for "AES".
 * encryptFile writes flip2's output to a file on external storage.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Descryptor {
    private final byte[] key = {0, 0, 0, 0, 0, 0};

    private String KEYWORD = "z";


    public InputStream flip1(InputStream is) throws IOException {
        byte[] bytes = new byte[is.available()];
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int nRead;
        while ((nRead = is.read(bytes)) != -1) {
            byteBuffer.write(bytes, 0, nRead);
        }

        // Passing through a UTF-8 String replaces malformed sequences, so the byte count can
        // change before swapping.
        bytes = byteBuffer.toString("UTF-8").getBytes("UTF-8");
        // Swaps byte pairs only at positions 0 to 513 and leaves the rest as is; input shorter
        // than 514 bytes throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i <= 512; i = i + 2) {
            byte a = bytes[i];
            byte b = bytes[i + 1];
            bytes[i] = b;
            bytes[i + 1] = a;
        }

        return new ByteArrayInputStream(bytes);
    }


    public String flip2(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        while ((line = br.readLine()) != null) {
            // After this, every line ends with "\n", the last one included, whatever line
            // separator the input used.
            sb.append(line + "\n");
        }

        br.close();

        String text = sb.toString();
        char[] bytes = text.toCharArray();

        // Swaps (0,1), (2,3) and so on while i stays below length minus 10, leaving the last 9 or
        // 10 characters alone; for example, the 14 characters "abcdefghijklmn" become
        // "badcefghijklmn", and text of 10 characters or fewer is unchanged.
        for (int i = 0; i < bytes.length - 10; i = i + 2) {
            char a = bytes[i];
            char b = bytes[i + 1];
            bytes[i] = b;
            bytes[i + 1] = a;
        }

        return new String(bytes);
    }

    /**
     * Applies the same pair swap as flip2 to a String; the result has the same length as the
     * input.
     */
    public String flip3(String text) {

        char[] bytes = text.toCharArray();

        for (int i = 0; i < bytes.length - 10; i = i + 2) {
            char a = bytes[i];
            char b = bytes[i + 1];
            bytes[i] = b;
            bytes[i + 1] = a;
        }

        return new String(bytes);
    }

    public byte[] encrypt(InputStream is) throws IOException {
        byte[] skeyBytes = null;

        byte[] bytes = new byte[is.available()];
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int nRead;
        while ((nRead = is.read(bytes)) != -1) {
            byteBuffer.write(bytes, 0, nRead);
        }

        bytes = byteBuffer.toString("UTF-8").getBytes("UTF-8");


        // If any step below throws, the exception is only printed, and this zero-filled array of
        // the input's length is returned in place of ciphertext.
        byte[] encrypted = new byte[bytes.length];
        try {
            skeyBytes = KEYWORD.getBytes("UTF-8");


            SecretKeySpec skeySpec = new SecretKeySpec(getRawKey(skeyBytes), "AES");
            // Plain "AES" leaves the mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(bytes);

        } catch (IllegalBlockSizeException e1) {
            e1.printStackTrace();
        } catch (BadPaddingException e1) {
            e1.printStackTrace();
        } catch (InvalidKeyException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        return encrypted;
    }

    /**
     * Unlike encrypt, this method lets any failure propagate to the caller.
     */
    public InputStream decrypt(InputStream is) throws Exception {

        byte[] bytes = new byte[is.available()];
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int nRead;
        while ((nRead = is.read(bytes)) != -1) {
            byteBuffer.write(bytes, 0, nRead);
        }

        bytes = byteBuffer.toString("UTF-8").getBytes("UTF-8");
        byte[] skeyBytes = null;

        skeyBytes = KEYWORD.getBytes("UTF-8");

        SecretKeySpec skeySpec = new SecretKeySpec(getRawKey(skeyBytes), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(bytes);

        return new ByteArrayInputStream(decrypted);
    }


    /**
     * Needs at least 16 bytes in skeyBytes; only the first 16 form the 128-bit AES key, whose
     * encoded bytes are returned.
     */
    private byte[] getRawKey(byte[] skeyBytes) throws Exception {
        SecretKeySpec sKey = new SecretKeySpec(skeyBytes, 0, 16, "AES");

        byte[] key = sKey.getEncoded();
        Log.d("Key", key.length + "");
        return key;
    }


    public void encryptFile(String fileName, InputStream inputStream) throws IOException {

        // Files go into a "Bible" directory directly under external storage, which is created if
        // it does not exist.
        File externalStorageDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Bible");
        if (!externalStorageDir.exists()) {
            externalStorageDir.mkdir();
        }

        File file = new File(externalStorageDir.getPath(), fileName);

        file.createNewFile();
        // The content is only pair-swapped by flip2, not AES-encrypted.
        byte[] bytes = flip2(inputStream).getBytes("UTF-8");

        new FileOutputStream(file.getPath());
        // This writer truncates any existing file, and the finally block closes it even if the
        // write fails.
        Writer out = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file.getPath()), "UTF-8"));
        try {
            out.write(new String(bytes));
        } finally {
            out.close();
        }

        Log.d("File", file.getPath());


    }
}
