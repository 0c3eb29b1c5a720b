package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalin.videocallmatch.pojos.Profile;
import com.pridalin.videocallmatch.pojos.UserToCall;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is a helper class for various utilities and network stuff.
 */
public class NetworkUtils
{
    /**
     * Method to determine if a network connection is available
     * @return Returns true if a connection is possible, false otherwise
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Null means there is no active network; a link still connecting already counts as
        // available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Loads the saved user profile data.
     * @param context The context object.
     * @return Returns the user profile data, or null if none is saved.
     */
    public static Profile loadProfile(Context context)
    {
        // Any exception, such as a stored value of an unexpected type, yields null just like a
        // missing profile.
        try
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
            Profile profile = new Profile();
            profile.setName(sharedPreferences.getString("profileName", ""));
            profile.setDescription(sharedPreferences.getString("profileDescription", ""));
            // Age falls back to 18 when none is stored.
            profile.setAge(sharedPreferences.getInt("profileAge", 18));

            // An empty name means no saved profile, so a profile saved with an empty name also
            // reads back as null.
            if (profile.getName().equals("")) return null;
            return profile;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * This method returns if a VPN is active or not.
     * @return True if a VPN is active, false otherwise.
     */
    public static boolean isVpnActive()
    {
        List<String> interfaceList = new ArrayList<>();
        // If enumeration throws, only the names collected so far are checked, which usually gives
        // false.
        try
        {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                if (networkInterface.isUp())
                {
                    interfaceList.add(networkInterface.getName());
                }
            }
        }
        catch (Exception ignored)
        {
        }

        // Only the interface names tun0 and ppp0 count; other tunnel names are not detected.
        return interfaceList.contains("tun0") || interfaceList.contains("ppp0") ;
    }

    /**
     * Saves the user profile data.
     * @param context The context object.
     * @param profile The profile object to save.
     */
    public static void saveProfile(Context context, Profile profile)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("profileAge", profile.getAge());
        edit.putString("profileName", profile.getName());
        edit.putString("profileDescription", profile.getDescription());
        // commit writes synchronously, so loadProfile sees these values once this returns.
        edit.commit();
    }

    /**
     * This method returns the next uncalled user in the list.
     * @param context The context object.
     * @param list The list of users to be called.
     * @return The next uncalled user in the list.
     */
    public static UserToCall getNextUncalledUser(Context context, List<UserToCall> list)
    {
        try
        {
            UserToCall user;
            boolean called;
            SharedPreferences sharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

            for (int i = 0; i<list.size(); i++)
            {
                user = list.get(i);
                // The key is the user id as text; a missing key counts as not yet called, so users
                // are picked in list order.
                called = sharedPreferences.getBoolean(""+user.getIdUser(), false);
                if(!called)
                {
                    return user;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Null when every user is called, the list is empty, or reading throws.
        return null;
    }

    /**
     * This method marks a user as called.
     * @param context The context object.
     * @param user The user to mark.
     */
    public static void markUserCalled(Context context, UserToCall user)
    {
        try
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Same key form that getNextUncalledUser reads; nothing shown here clears the flag.
            edit.putBoolean("" + user.getIdUser(), true);
            edit.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
