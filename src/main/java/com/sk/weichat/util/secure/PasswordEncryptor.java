package com.sk.weichat.util.secure;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordEncryptor {

    /**
     * SHA-256 of the password salted with the user id, in hex: the server keeps and checks the same.
     */
    public static String encryptPassword(String userId, String password) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((userId + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
