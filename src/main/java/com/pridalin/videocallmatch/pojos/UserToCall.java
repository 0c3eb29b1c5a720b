/*
 * Holds a user's id, hash key, phone number, name and picture, of which only the id, hash key and
 * name can be read back.
 */
package com.pridalin.videocallmatch.pojos;

public class UserToCall {

    private int idUser;
    private String hashUserKey;
    private String phoneNumber;
    private String name;
    private String picture;

    public String getHashUserKey() {
        return hashUserKey;
    }

    public int getIdUser() {
        return idUser;
    }

    public String getName() {
        return name;
    }

}
