/*
 * Holds a user's uid, email and display name for Firebase under numbered keys, defaulting to empty
 * strings and rendering as Gson JSON; with no equals of its own, instances compare by identity.
 */
package com.ixtaria.rpf_app.core.data.db.pojos;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.google.gson.Gson;

public class UserAccountInfo {
    @PropertyName("1 uid")public String uid = "";
    @PropertyName("2 email")public String email = "";
    @PropertyName("3 name")public String displayName = "";

    public UserAccountInfo(){}
    public UserAccountInfo(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }
    @Exclude
    @Override
    public String toString() {return new Gson().toJson(this);}
}
