/*
 * Holds an Instagram user's access token, names, picture and id as public mutable strings.
 */
package com.va.mirroreffecteditor.Instagram;

public class InstagramUser {
    public String accessToken;
    public String username;
    public String fullName;
    public String profilPicture;
    public String id;
}
