/*
 * Encrypts and decrypts a string for one of three token categories using AES-GCM keys that are
 * generated inside the Android keystore, one per category alias. Each public call first runs
 * setKeyAlias, which sets keyAlias and alias for the helpers. encryptText creates the key if it is
 * absent, encrypts, and stores the Base64 ciphertext and IV in the "UserSettings" preferences.
 * getTokenDecryption reads both back and decrypts with the same key.
 */
package com.pelleno.itrackhockey.domain.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.pelleno.itrackhockey.Enum.Constants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class KeyStoreClassM {
    /**
     * Each name is both the keystore alias of a category's AES key and the preference key for its
     * Base64 ciphertext.
     */
    private static final String USED_TOKENS = "UsedToken";
    private static final String CURRENT_TOKENS = "CurrentToken";
    private static final String PURCHASED_TOKENS = "PurchasedToken";
    /**
     * In this class these preference keys hold the Base64 GCM IV, whereas KeyStoreClassBelowM
     * writes its wrapped AES key under the same names in the same preferences file.
     */
    private static final String USED_TOKENS_KEY = "UsedTokenKey";
    private static final String PURCHASED_TOKENS_KEY = "PurchasedTokenKey";
    private static final String CURRENT_TOKENS_KEY = "CurrentTokenKey";

    private Constants.TokenKeys keyAlias = null;

    private final static String USERSETTINGS = "UserSettings";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Must match the GCM block mode and no-padding setting that generateSecretKey fixes on the
     * key.
     */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private String alias;
    private KeyStore keyStore;
    SharedPreferences userSettings;

    public KeyStoreClassM(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        userSettings = context.getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
        initKeyStore();
    }

    /**
     * Returns null when either input is missing; otherwise it needs the same key and IV that
     * encryptText used.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private String decryptData(byte[] encryptedBytes, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Both the ciphertext and the IV it was encrypted with are needed
        if(iv == null || encryptedBytes == null ){
            return null;
        }

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // 128 is the authentication tag length in bits.
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        cipher.init(Cipher.DECRYPT_MODE,
                this.getSecretKey(alias),
                spec);
        // GCM checks the tag here, so a changed ciphertext, IV or key makes doFinal throw
        // AEADBadTagException, which is a BadPaddingException.
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }

    /**
     * Creates the key only when the alias is absent, so repeated calls keep the same key; the spec
     * allows only encryption and decryption in GCM without padding.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void generateSecretKey(String keyAlias) throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {

        if (!keyStore.containsAlias(keyAlias)) {
            // Generate an AES key for encryption
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                    keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build();
            keyGenerator.init(spec);
            keyGenerator.generateKey();
        }
    }

    private void initKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null);
    }

    /**
     * Returns {ciphertext, IV} as Base64 strings; either one is null when nothing is stored, and
     * both stay null for a category that is not handled.
     */
    private String[] retrieveEncryption() {
        String[] encryptedData = new String[2];
        switch (keyAlias) {
            case GAME_TOKENS_USED:
                encryptedData[0] = userSettings.getString(USED_TOKENS, null);
                encryptedData[1] = userSettings.getString(USED_TOKENS_KEY, null);
                break;
            case GAME_TOKENS_CURRENT:
                encryptedData[0] = userSettings.getString(CURRENT_TOKENS, null);
                encryptedData[1] = userSettings.getString(CURRENT_TOKENS_KEY, null);
                break;
            case GAME_TOKENS_PURCHASED:
                encryptedData[0] = userSettings.getString(PURCHASED_TOKENS, null);
                encryptedData[1] = userSettings.getString(PURCHASED_TOKENS_KEY, null);
                break;
            default:
                break;
        }
        return encryptedData;
    }

    /**
     * Must run before retrieveEncryption and storeEncryption, which switch on keyAlias and throw
     * NullPointerException if it is null.
     */
    private void setKeyAlias(Constants.TokenKeys keyAlias) {
        this.keyAlias = keyAlias;
        switch (keyAlias) {
            case GAME_TOKENS_USED:
                alias = USED_TOKENS;
                break;
            case GAME_TOKENS_CURRENT:
                alias = CURRENT_TOKENS;
                break;
            case GAME_TOKENS_PURCHASED:
                alias = PURCHASED_TOKENS;
                break;
            default:
                break;
        }
    }

    /**
     * Puts the ciphertext and IV in one editor so they are applied together, and a new encryption
     * replaces both.
     */
    private void storeEncryption(String encryptedText, String iv) {
        SharedPreferences.Editor editor = userSettings.edit();
        switch (keyAlias) {
            case GAME_TOKENS_USED:
                editor.putString(USED_TOKENS, encryptedText);
                editor.putString(USED_TOKENS_KEY, iv);
                editor.apply();
                break;
            case GAME_TOKENS_CURRENT:
                editor.putString(CURRENT_TOKENS, encryptedText);
                editor.putString(CURRENT_TOKENS_KEY, iv);
                editor.apply();
                break;
            case GAME_TOKENS_PURCHASED:
                editor.putString(PURCHASED_TOKENS, encryptedText);
                editor.putString(PURCHASED_TOKENS_KEY, iv);
                editor.apply();
                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public byte[] encryptText(String textToEncrypt, Constants.TokenKeys keyAlias) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.setKeyAlias(keyAlias);
        this.generateSecretKey(alias);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the keystore cipher makes a fresh random one; it must be read with
        // getIV after init and stored, because decryption needs the same IV.
        cipher.init(Cipher.ENCRYPT_MODE, this.getSecretKey(alias));
        byte[] iv = cipher.getIV();
        byte[] encryptedBytes = cipher.doFinal(textToEncrypt.getBytes(StandardCharsets.UTF_8));
        storeEncryption( Base64.encodeToString(encryptedBytes, Base64.DEFAULT), Base64.encodeToString(iv, Base64.DEFAULT));
        return encryptedBytes;
    }

    /**
     * Precondition: encryptText has already run for this category, so the ciphertext, IV and key
     * all exist.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public String getTokenDecryption(Constants.TokenKeys keyAlias) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.setKeyAlias(keyAlias);
        String[] encryptedData = this.retrieveEncryption();

        byte[] encryptedBytes  = Base64.decode(encryptedData[0], Base64.DEFAULT);
        byte[] iv = Base64.decode(encryptedData[1],Base64.DEFAULT);
        return this.decryptData(encryptedBytes, iv);
    }

    /**
     * Looks up the alias's secret-key entry; the key material stays inside the keystore and is
     * used only through the Cipher.
     */
    private SecretKey getSecretKey(String keyAlias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry)keyStore.getEntry(keyAlias, null);
        return secretKeyEntry.getSecretKey();
    }

}
