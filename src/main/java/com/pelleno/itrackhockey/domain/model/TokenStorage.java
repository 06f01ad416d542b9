/*
 * Keeps three game-token counters (purchased, current and used) as decimal strings under
 * Constants.TokenKeys entries. They are written through encrypt or encryptText and read back
 * through decrypt or getTokenDecryption of one of two keystore helpers. The constructor picks the
 * helper once from the device API level: KeyStoreClassM on Android M (API 23) and up,
 * KeyStoreClassBelowM below it. Each public method repeats the same SDK_INT check and forwards to
 * a private twin for that helper, so the two sets of private methods mirror each other step for
 * step. The add and use methods parse the stored value, so a decimal integer must already be
 * stored under each key they read, as initialTokenSetup or storeAllTokens writes.
 */
package com.pelleno.itrackhockey.domain.model;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.pelleno.itrackhockey.Enum.Constants;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This class used for storing game tokens in both keystore also it has
 * methods for using, setup, and storing tokens this class access encryption and decryption using
 * other keystore versions.
 */
public class TokenStorage {

    /**
     * Exactly one of these two helpers is set by the constructor and the other stays null, which
     * is why every method below checks SDK_INT again before touching either.
     */
    private KeyStoreClassM keyStoreClassM;
    private KeyStoreClassBelowM keyStoreClassBelowM;

    /**
     * Build.VERSION.SDK_INT does not change while the app runs, so the helper chosen here matches
     * the branch each later method takes; checked exceptions from building either helper propagate
     * to the caller.
     */
    public TokenStorage(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyStoreClassM = new KeyStoreClassM(context);
        }else{
            keyStoreClassBelowM = new KeyStoreClassBelowM(context);
        }
    }

    /**
     * Read-modify-write of the current counter: with "4" stored and tokensM "3", parseInt gives 4
     * and 3, and "7" is written back. A negative string such as "-2" lowers the count, and any
     * non-integer text, stored or passed, makes Integer.parseInt throw NumberFormatException
     * before anything is written.
     */
    private void addCurrentTokenBelowM(String tokensM) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int currentTokens = Integer.parseInt(keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_CURRENT));
        int newTokens = currentTokens+Integer.parseInt(tokensM);
        keyStoreClassBelowM.encrypt(String.valueOf(newTokens), Constants.TokenKeys.GAME_TOKENS_CURRENT);
    }

    /**
     * Same steps as addCurrentTokenBelowM, through the M helper's getTokenDecryption and
     * encryptText; the annotation lets lint accept calls only from code guarded for API 23 and up.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void addCurrentTokenM(String tokensM) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int currentTokens = Integer.parseInt(keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_CURRENT));
        int newTokens = currentTokens+Integer.parseInt(tokensM);
        keyStoreClassM.encryptText(String.valueOf(newTokens), Constants.TokenKeys.GAME_TOKENS_CURRENT);
    }

    /**
     * Adds to the purchased counter only, with the same parsing rules as addCurrentTokenBelowM;
     * the current and used counters are not read or written here.
     */
    private void addPurchasedTokenBelowM(String tokensM) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int currentTokens = Integer.parseInt(keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_PURCHASED));
        int newTokens = currentTokens+Integer.parseInt(tokensM);
        keyStoreClassBelowM.encrypt(String.valueOf(newTokens), Constants.TokenKeys.GAME_TOKENS_PURCHASED);
    }

    /**
     * M-helper twin of addPurchasedTokenBelowM; with "10" stored and tokensM "5", "15" is written
     * back under the purchased key.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void addPurchasedTokenM(String tokensM) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int currentTokens = Integer.parseInt(keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_PURCHASED));
        int newTokens = currentTokens+Integer.parseInt(tokensM);
        keyStoreClassM.encryptText(String.valueOf(newTokens), Constants.TokenKeys.GAME_TOKENS_PURCHASED);
    }

    /**
     * Returns the three counters in a fixed order: index 0 purchased, 1 current, 2 used.
     * storeAllTokens expects the same layout, so an array read here can be written back unchanged.
     */
    private String[] getAllTokensBelowM() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new String[]{
                keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_PURCHASED),
                keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_CURRENT),
                keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_USED)};
    }

    /**
     * Mirrors getAllTokensBelowM with the M helper and keeps the same array order; values are
     * returned as stored strings, unparsed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private String[] getAllTokensM() throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,  UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new String[]{
                keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_PURCHASED),
                keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_CURRENT),
                keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_USED)};
    }

    /**
     * Writes "0" to all three counters, overwriting whatever was stored, so later parseInt calls
     * in the add and use methods find a number; calling it again resets every count to zero.
     */
    private void initialTokenSetupBelowM() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        keyStoreClassBelowM.encrypt("0", Constants.TokenKeys.GAME_TOKENS_CURRENT);
        keyStoreClassBelowM.encrypt("0", Constants.TokenKeys.GAME_TOKENS_PURCHASED);
        keyStoreClassBelowM.encrypt("0", Constants.TokenKeys.GAME_TOKENS_USED);
    }

    /**
     * M-helper twin of initialTokenSetupBelowM; the three writes are independent, so an exception
     * on one leaves the earlier ones already stored.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initialTokenSetupM() throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        keyStoreClassM.encryptText("0", Constants.TokenKeys.GAME_TOKENS_CURRENT);
        keyStoreClassM.encryptText("0", Constants.TokenKeys.GAME_TOKENS_PURCHASED);
        keyStoreClassM.encryptText("0", Constants.TokenKeys.GAME_TOKENS_USED);
    }

    /**
     * tokens must have at least three elements in getAllTokens order (purchased, current, used).
     * With length 1 or 2, the entries before the missing index are written and then
     * ArrayIndexOutOfBoundsException is thrown. Values are stored as given, with no check that
     * they parse as integers.
     */
    private void storeAllTokensBelowM(String[] tokens) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        keyStoreClassBelowM.encrypt(tokens[0], Constants.TokenKeys.GAME_TOKENS_PURCHASED);
        keyStoreClassBelowM.encrypt(tokens[1], Constants.TokenKeys.GAME_TOKENS_CURRENT);
        keyStoreClassBelowM.encrypt(tokens[2], Constants.TokenKeys.GAME_TOKENS_USED);
    }

    /**
     * M-helper twin of storeAllTokensBelowM with the same index-to-key mapping and the same length
     * requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void storeAllTokensM(String[] tokens) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        keyStoreClassM.encryptText(tokens[0], Constants.TokenKeys.GAME_TOKENS_PURCHASED);
        keyStoreClassM.encryptText(tokens[1], Constants.TokenKeys.GAME_TOKENS_CURRENT);
        keyStoreClassM.encryptText(tokens[2], Constants.TokenKeys.GAME_TOKENS_USED);
    }

    /**
     * Spends one token: if current is above zero, it is lowered by one and used is raised by one,
     * then true is returned. For example, current 3 and used 5 become current 2 and used 6. With
     * current 0 or below, nothing is written and false comes back.
     */
    private boolean useTokenBlowM() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int tokens = Integer.parseInt(keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_CURRENT));
        if (tokens > 0) {
            --tokens;
            // Current is saved before used is read, so the local variable tokens can be reused for
            // the used count.
            keyStoreClassBelowM.encrypt(String.valueOf(tokens), Constants.TokenKeys.GAME_TOKENS_CURRENT);
            tokens = Integer.parseInt(keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_USED));
            ++tokens;
            keyStoreClassBelowM.encrypt(String.valueOf(tokens), Constants.TokenKeys.GAME_TOKENS_USED);
            return true;
        }
        return false;
    }

    /**
     * M-helper twin of useTokenBlowM: the same guard on current above zero and the same
     * decrement-then-increment order.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean useTokenM() throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int tokens = Integer.parseInt(keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_CURRENT));
        if (tokens > 0) {
            --tokens;
            keyStoreClassM.encryptText(String.valueOf(tokens), Constants.TokenKeys.GAME_TOKENS_CURRENT);
            tokens = Integer.parseInt(keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_USED));
            ++tokens;
            keyStoreClassM.encryptText(String.valueOf(tokens), Constants.TokenKeys.GAME_TOKENS_USED);
            return true;
        }
        return false;
    }

    /**
     * tokens is the amount to add, as a decimal string parsed by the private method; it changes
     * only the current counter.
     */
    public void addCurrentToken(String tokens) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            addCurrentTokenM(tokens);
        }else{
            addCurrentTokenBelowM(tokens);
        }
    }

    /**
     * tokens is the amount to add to the purchased counter, as a decimal string; for example, "20"
     * on a stored "0" leaves "20".
     */
    public void addPurchasedToken(String tokens) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            addPurchasedTokenM(tokens);
        }else{
            addPurchasedTokenBelowM(tokens);
        }
    }

    /**
     * To get all tokens
     */
    public String[] getAllTokens() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The array layout is index 0 purchased, 1 current, 2 used, whichever helper is in use.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return getAllTokensM();
        }else{
            return getAllTokensBelowM();
        }
    }

    /**
     * Returns the current counter as the stored string without parsing it, so unlike useToken it
     * does not throw NumberFormatException on non-numeric content.
     */
    public String getToken() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_CURRENT);
        }else {
            return keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_CURRENT);
        }
    }

    /**
     * Resets all three counters to "0"; the add and use methods need it, or storeAllTokens, to
     * have run before they parse a counter.
     */
    public void initialTokenSetup() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            initialTokenSetupM();
        }else{
            initialTokenSetupBelowM();
        }
    }

    /**
     * Writes the three array entries in getAllTokens order through whichever helper the
     * constructor built.
     */
    public void storeAllTokens(String[] tokens) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            storeAllTokensM(tokens);
        }else{
            storeAllTokensBelowM(tokens);
        }
    }

    /**
     * Returns true when a token was moved from current to used, and false, with no counter
     * changed, when current was zero or less.
     */
    public boolean useToken() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return useTokenM();
        }else{
            return useTokenBlowM();
        }
    }
}
