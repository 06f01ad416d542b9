/*
 * Encrypts and decrypts a string for one of three token categories and keeps the results in the
 * "UserSettings" preferences. Each category has an RSA key pair in the Android keystore, which
 * wraps a random 128-bit AES key, and the wrapped key is stored as Base64 beside the Base64
 * ciphertext. Both public methods first call setKeyAlias, which sets the shared keyAlias and alias
 * fields that every private helper reads. encrypt runs in this order: create the RSA pair, create
 * and wrap the AES key, unwrap it, encrypt, then store. decrypt unwraps the key and reverses the
 * AES step.
 */
package com.pelleno.itrackhockey.domain.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.pelleno.itrackhockey.Enum.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class KeyStoreClassBelowM {
    /**
     * RSA only wraps the 16-byte AES key, and AES_MODE encrypts the token text itself.
     */
    private static final String RSA_MODE =  "RSA/ECB/PKCS1Padding";
    private static final String AES_MODE = "AES/ECB/PKCS7Padding";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * Each name is both the keystore alias of a category's RSA pair and the preference key for
     * that category's Base64 ciphertext.
     */
    private static final String USED_TOKENS = "UsedToken";
    private static final String CURRENT_TOKENS = "CurrentToken";
    private static final String PURCHASED_TOKENS = "PurchasedToken";
    /**
     * Preference keys that hold each category's RSA-wrapped AES key in Base64.
     */
    private static final String USED_TOKENS_KEY = "UsedTokenKey";
    private static final String PURCHASED_TOKENS_KEY = "PurchasedTokenKey";
    private static final String CURRENT_TOKENS_KEY = "CurrentTokenKey";

    /**
     * Set at the start of each public call, and every helper's switch reads it; switching on it
     * while it is still null throws NullPointerException.
     */
    private Constants.TokenKeys keyAlias = null;

    private final Context context;
    private final static String USERSETTINGS = "UserSettings"; // Shared preferences file name


    /**
     * Keystore alias that matches keyAlias; generateKey, rsaEncrypt and rsaDecrypt look the RSA
     * entry up by it.
     */
    private String alias;
    private KeyStore keyStore;
    SharedPreferences userSettings;

    public KeyStoreClassBelowM(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        this.context = context;
        userSettings = context.getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
        initKeyStore();
    }

    /**
     * Runs only when no wrapped key is stored for the category, so later encrypt calls reuse the
     * same AES key. It must come after generateKey because rsaEncrypt needs the RSA entry.
     */
    private void generateAndStoreAES() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        // Generate a 16 bytes (128 bit) key

        if(getKeyPref() == null){
            byte[] key = new byte[16];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(key);
            byte[] encryptedKeyB = rsaEncrypt(key);
            // encrypt the AES key using RSA and save it's encrypted version
            String encryptedKey = Base64.encodeToString(encryptedKeyB, Base64.DEFAULT);
            setKeyPref(encryptedKey);
        }
    }

    /**
     * Builds a self-signed certificate valid from now until 30 years ahead. If the alias already
     * exists it is left as it is, so an AES key wrapped earlier can still be unwrapped.
     */
    private void generateKey() throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        // Generate the RSA key pairs
        if (!keyStore.containsAlias(alias)) {
            // Generate a key pair for encryption
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 30);
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(new X500Principal("CN=" + alias))
                    .setSerialNumber(BigInteger.TEN)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
            kpg.initialize(spec);
            kpg.generateKeyPair();
        }
    }

    /**
     * Returns null when nothing is stored yet or when the category is not one of the three
     * handled.
     */
    private String getKeyPref() {
        // Get the RSA encrypted key
       String encryptedKeyB64 = null;
        switch (keyAlias) {
            case GAME_TOKENS_USED:
                encryptedKeyB64 = userSettings.getString(USED_TOKENS_KEY, null);
                break;
            case GAME_TOKENS_CURRENT:
                encryptedKeyB64 = userSettings.getString(CURRENT_TOKENS_KEY, null);
                break;
            case GAME_TOKENS_PURCHASED:
                encryptedKeyB64 = userSettings.getString(PURCHASED_TOKENS_KEY, null);
                break;
            default:
                break;
        }
        return encryptedKeyB64;
    }

    /**
     * Returns null until generateAndStoreAES has stored a wrapped key, and decrypt treats that as
     * nothing to decrypt.
     */
    private Key getSecretKey() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {

        String encryptedKeyB64 = getKeyPref();

        // decode and decrypt the encrypted key using RSA
        if(encryptedKeyB64 != null){
            byte[] encryptedKey = Base64.decode(encryptedKeyB64, Base64.DEFAULT);
            byte[] key = rsaDecrypt(encryptedKey);
            return new SecretKeySpec(key, "AES");
        }
        return null;
    }

    /**
     * Returns the stored Base64 ciphertext for the current category, or null if there is none.
     */
    private String getTokens() {
        String tokens = null;
        switch (keyAlias) {
            case GAME_TOKENS_USED:
                tokens = userSettings.getString(USED_TOKENS, null);
                break;
            case GAME_TOKENS_CURRENT:
                tokens = userSettings.getString(CURRENT_TOKENS, null);
                break;
            case GAME_TOKENS_PURCHASED:
                tokens = userSettings.getString(PURCHASED_TOKENS, null);
                break;
            default:
                break;
        }
        return tokens;
    }


    private void initKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // Before the keystore can be accessed, it must be loaded.
        keyStore.load(null);
    }

    /**
     * Returns null when the alias has no keystore entry.
     */
    private byte[] rsaDecrypt(byte[] encrypted) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        KeyStore.PrivateKeyEntry privateKeyEntry = null;
        privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(alias, null);
        if (privateKeyEntry != null) {
            Cipher output = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
            output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(encrypted), output);
            // The plaintext length is not known in advance, so the bytes are read one at a time
            // into a list and then copied into an array.
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte)nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for(int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i).byteValue();
            }
            return bytes;
        }
        return null;
    }

    /**
     * Encrypts with the public key from the entry's certificate, so only the keystore's private
     * key can unwrap the result.
     */
    private byte[] rsaEncrypt(byte[] secret)throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
        KeyStore.PrivateKeyEntry privateKeyEntry = null;

            privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(alias, null);
        if (privateKeyEntry != null) {
            // Encrypt the text
            Cipher inputCipher = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
            inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, inputCipher);
            cipherOutputStream.write(secret);
            // Closing the stream runs the cipher's final step; without it the RSA block would
            // never be written and the output would be empty.
            cipherOutputStream.close();
            return outputStream.toByteArray();
        }
        return null;
    }

    /**
     * Must run before every other helper, since they all switch on keyAlias or use alias.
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
     * apply() writes to disk in the background but updates the in-memory preferences at once, so a
     * getKeyPref call right afterwards already sees the new value.
     */
    private void setKeyPref(String tokens) {
        SharedPreferences.Editor editor = userSettings.edit();
        switch (keyAlias) {
            case GAME_TOKENS_USED:
                editor.putString(USED_TOKENS_KEY, tokens);
                editor.apply();
                break;
            case GAME_TOKENS_CURRENT:
                editor.putString(CURRENT_TOKENS_KEY, tokens);
                editor.apply();
                break;
            case GAME_TOKENS_PURCHASED:
                editor.putString(PURCHASED_TOKENS_KEY, tokens);
                editor.apply();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier ciphertext stored for the current category.
     */
    private void setTokens(String tokens) {
        SharedPreferences.Editor editor = userSettings.edit();
        switch (keyAlias) {
            case GAME_TOKENS_USED:
                editor.putString(USED_TOKENS, tokens);
                editor.apply();
                break;
            case GAME_TOKENS_CURRENT:
                editor.putString(CURRENT_TOKENS, tokens);
                editor.apply();
                break;
            case GAME_TOKENS_PURCHASED:
                editor.putString(PURCHASED_TOKENS, tokens);
                editor.apply();
                break;
            default:
                break;
        }
    }

    /**
     * Returns null instead of throwing when the category has no stored key or no stored
     * ciphertext.
     */
    public String decrypt(Constants.TokenKeys decryptKeys) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Decryption

        this.setKeyAlias(decryptKeys);
        Key secretKey = getSecretKey();
        String enryptedTokens = getTokens();
        if(secretKey != null && enryptedTokens != null){
            byte[] encrypted = Base64.decode(enryptedTokens, Base64.DEFAULT);
            // Transformation and provider must match those in encrypt, or doFinal will reject the
            // padding.
            Cipher cipher = Cipher.getInstance(AES_MODE, "BC");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, StandardCharsets.UTF_8);
        }
        return null;
    }

    /**
     * The RSA pair must exist before the AES key can be wrapped, and the wrapped key must be
     * stored before getSecretKey can read it back.
     */
    public byte[] encrypt(String inputText, Constants.TokenKeys encryptKeys) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Encryption
        this.setKeyAlias(encryptKeys);
        generateKey();
        generateAndStoreAES();
        Key secretKey = getSecretKey();
        if(secretKey != null){
            Cipher cipher = Cipher.getInstance(AES_MODE, "BC");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encodedBytes = cipher.doFinal(inputText.getBytes("UTF-8"));
            // Preferences keep the Base64 form, while the caller receives the raw ciphertext
            // bytes.
            setTokens(Base64.encodeToString(encodedBytes, Base64.DEFAULT));

            return encodedBytes;
        }
       return null;
    }

}
