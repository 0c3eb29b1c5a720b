package app.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class provides string decryption services
 */
public class StringDecryptor
{
    /**
     * AES Cypher for decryption
     */
    Cipher cipher = null;

    /**
     * Secret key specification for cypher
     */
    private SecretKeySpec keySpec = null;

    /**
     * Secret key as bytes
     */
    private byte[] keyBytes = null;

    /**
     * Sets the secret key to be used for decryption
     * @param key The decryption key
     */
    public StringDecryptor(String key) throws IllegalArgumentException
    {
        // The key spec is built from these bytes on each decrypt, so a key length AES rejects only
        // shows up as a null result there.
        keyBytes = key.getBytes();
    }

    /**
     * Decrypts a Base64 encoded string
     * @param encData The string to be decrypted
     * @return Returns the decrypted data, or null on failure
     */
    protected byte[] decryptBytes(String encData)
    {
        // Stays null if any step throws, including malformed Base64 or a rejected key.
        byte[] ret = null;

        // Create a cryptographic cipher using AES algorithm
        try
        {
            // Both fields are rebuilt on every call, so they only hold the last call's state.
            cipher = Cipher.getInstance("AES");
            keySpec = new SecretKeySpec(keyBytes, "AES");

            // Initialise the cipher
            cipher.init(Cipher.DECRYPT_MODE, this.keySpec);
            // decrypt the data
            ret = this.cipher.doFinal(Base64.decode(encData.getBytes(),Base64.DEFAULT));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    public String decrypt(String data)
    {
        return new String(decryptBytes(data), Charset.forName("UTF-8"));
    }

}
