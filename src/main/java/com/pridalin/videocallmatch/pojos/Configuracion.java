/*
 * Holds configuration data: big and small ad lists, ad ordering tables as int matrices,
 * cross-promotion package and picture strings, an AdMob native string and users to call. The class
 * has getters only, so nothing in it writes these fields.
 */
package com.pridalin.videocallmatch.pojos;

import java.util.List;

public class Configuracion {

    private List<UserToCall> usersToCall;
    private int[][] ordenPublicidadGrande;
    private int[][] ordenPublicidadChica;
    private String packageCross;
    private String pictureCross;
    private String admobNative;
    private boolean loadUsers;

    private List<Publicidad> publicidadGrande;
    private List<Publicidad> publicidadChica;

    public String getAdmobNative() {
        return admobNative;
    }


    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to it are seen by
     * every other reader; the same holds for the other array and list getters.
     */
    public int[][] getOrdenPublicidadChica() {
        return ordenPublicidadChica;
    }

    public int[][] getOrdenPublicidadGrande() {
        return ordenPublicidadGrande;
    }

    public String getPackageCross() {
        return packageCross;
    }

    public String getPictureCross() {
        return pictureCross;
    }

    public List<Publicidad> getPublicidadChica() {
        return publicidadChica;
    }

    public List<Publicidad> getPublicidadGrande() {
        return publicidadGrande;
    }

    public List<UserToCall> getUsersToCall() {
        return usersToCall;
    }

}
