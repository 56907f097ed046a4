/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding under one fixed key
 * constant, carrying the ciphertext as Base64 text so that decrypt reverses encrypt.
 */
package com.cyteren.tchy.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String KEY_ALGORITHM = "AES";
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    public AesUtils() {
    }

    /**
     * 加密
     */
    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            byte[] byteContent = content.getBytes("utf-8");
            // The key bytes come from getBytes() with the platform default charset, while the
            // content uses UTF-8, so both methods must build the key the same way.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(), KEY_ALGORITHM));// 初始化为加密模式的密钥
            byte[] result = cipher.doFinal(byteContent);

            return Base64.encode(result);

        } catch (Exception e) {
            LogUtil.e("ae encode", e.toString());
        }
        // Any failure, including a null argument, is logged and returns null instead of throwing.
        return null;
    }

    /**
     * 解密
     */
    public static String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(), KEY_ALGORITHM));
            byte[] result = cipher.doFinal(Base64.decode(content));
            return new String(result, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("ae decode", e.toString());
        }
        return null;
    }

}
