/*
 * Robolectric tests of NetworkUtils' profile storage, called-user tracking and network check, plus
 * StringDecryptor and ImageSaver. The tests work on the app's real shared preferences and storage
 * directories inside Robolectric's environment. They check how values round-trip and the fallbacks
 * for an empty name, a missing age, empty lists, no network and bad ciphertext.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridalin.videocallmatch.pojos.Profile;
import com.pridalin.videocallmatch.pojos.UserToCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void profileIsSavedAndLoadedBackUnlessItHasNoName() {
        // Preferences start empty, so no profile exists yet.
        assertNull(NetworkUtils.loadProfile(context));

        Profile profile = new Profile();
        profile.setName("Ana");
        profile.setAge(31);
        profile.setDescription("Likes films");
        NetworkUtils.saveProfile(context, profile);
        Profile loaded = NetworkUtils.loadProfile(context);
        assertEquals("Ana", loaded.getName());
        assertEquals(31, loaded.getAge());
        assertEquals("Likes films", loaded.getDescription());

        // Saving still succeeds, but a stored empty name makes loadProfile answer null.
        profile.setName("");
        NetworkUtils.saveProfile(context, profile);
        assertNull(NetworkUtils.loadProfile(context));

        // Writes the app_preferences file directly with only a name. This exposes the stored key
        // and shows that a missing age reads back as 18.
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .clear().putString("profileName", "Luis").commit();
        assertEquals(18, NetworkUtils.loadProfile(context).getAge());
    }

    @Test
    public void usersAreCalledInListOrder() {
        // Ids 7 and 3 run backwards, so the order checked below follows list position, not id.
        List<UserToCall> users = new Gson().fromJson("[{\"idUser\": 7, \"name\": \"Lucia\"}, {\"idUser\": 3, \"name\": \"Mateo\"}]",
                new TypeToken<List<UserToCall>>() { }.getType());
        assertEquals("Lucia", NetworkUtils.getNextUncalledUser(context, users).getName());
        NetworkUtils.markUserCalled(context, users.get(0));
        assertEquals("Mateo", NetworkUtils.getNextUncalledUser(context, users).getName());
        NetworkUtils.markUserCalled(context, users.get(1));
        assertNull(NetworkUtils.getNextUncalledUser(context, users));
        // An empty list gives null, which MainActivity shows as no more users.
        assertNull(NetworkUtils.getNextUncalledUser(context, Collections.<UserToCall>emptyList()));
    }

    @Test
    public void networkIsAvailableWhileThereIsAnActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with an active network; clearing the active network info turns the
        // check false.
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
    }

    @Test
    public void decryptsWhatWasEncryptedWithTheKeyAndGivesNullOnBadInput() throws Exception {
        // Encrypts with the JDK's default AES transformation and a 16-byte key, so decrypt must
        // use the same mode and padding to recover the text.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
        String encrypted = Base64.encodeToString(cipher.doFinal("http://localhost:8089/ñ".getBytes(StandardCharsets.UTF_8)),
                Base64.DEFAULT);
        // The non-ASCII final character checks that the decrypted bytes are decoded as UTF-8.
        assertEquals("http://localhost:8089/ñ", new StringDecryptor("0123456789abcdef").decrypt(encrypted));

        // Text that is not valid Base64 ciphertext, and a key of the wrong length for AES, both
        // give null instead of throwing.
        assertNull(new StringDecryptor("0123456789abcdef").decryptBytes("not base64, not AES"));
        assertNull(new StringDecryptor("short key").decryptBytes(encrypted));
    }

    @Test
    public void imagesAreSavedAsPngInPrivateOrPublicStorage() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // With no options set, the image goes to the private images directory as image.png.
        new ImageSaver(context).save(bitmap);
        File saved = new File(context.getDir("images", Context.MODE_PRIVATE), "image.png");
        assertTrue(saved.length() > 0);
        // The first four bytes match the PNG signature, which proves the format.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head(saved));

        new ImageSaver(context).setFileName("avatar.png").save(bitmap);
        assertTrue(new File(context.getDir("images", Context.MODE_PRIVATE), "avatar.png").exists());

        // With external storage on, the file goes to an images folder under the public Pictures
        // directory.
        new ImageSaver(context).setUseExternalStorage(true).save(bitmap);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(new File(new File(pictures, "images"), "image.png").exists());
    }

    /**
     * Reads at most four bytes; an IO failure becomes an AssertionError so the test fails.
     */
    private static byte[] head(File file) {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            return in.readNBytes(4);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
