/*
 * Turns user data into TelteriaUser objects backed by TelteriaUserImp, from either a server JSON
 * body holding a users array or a key/value map. Both public methods fill the same setters and
 * store the given idToken on the result. The map path passes its providerInfos text to
 * parseStringToList, then derives the provider id list from that result with parseListToList. JSON
 * parse failures are caught and printed, so callers get a partly filled user or list rather than
 * an exception.
 */
package com.telteria.wilddogauth.core.wilddoguserinfo;

import android.net.Uri;
import android.text.TextUtils;

import com.telteria.wilddogauth.model.UserInfo;
import com.telteria.wilddogauth.model.TelteriaUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds TelteriaUser instances either from a server JSON response or from a key/value map.
 */
public class ParseTool {
    /**
     * Reads only the first element of users. A missing or empty users array throws JSONException,
     * caught below, so the returned user has no fields set, not even idToken, because setIdToken
     * comes later.
     */
    public static TelteriaUser parseJsonToTelteriaUserFromUsers(String idToken,String jsonString){
        TelteriaUserImp user = new TelteriaUserImp();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("users");
            JSONObject userInfo = (JSONObject) jsonArray.get(0);
            user.setUid(userInfo.optString("localId"));
            user.setDisplayName(userInfo.optString("displayName"));
            // optString yields an empty string for a missing key, so photoUrl becomes Uri.parse of
            // an empty string rather than null; missing booleans read as false.
            user.setPhotoUrl(Uri.parse(userInfo.optString("photoUrl")));
            user.setEmail(userInfo.optString("email"));
            user.setPhone(userInfo.optString("phoneNumber"));
            user.setEmailVerified(userInfo.optBoolean("emailVerified"));
            user.setPhoneVerified(userInfo.optBoolean("phoneNumberVerified"));

            user.setIdToken(idToken);
            user.setProviderId(userInfo.optString("providerId"));

            List<String> providers = new ArrayList<>();
            List<UserInfo> providerInfos = new ArrayList<>();
            // getJSONArray throws when providerUserInfo is absent; the catch then skips
            // setProviders and setProviderData, leaving both null while the top-level fields set
            // above are kept.
            JSONArray providerUserInfoList = userInfo.getJSONArray("providerUserInfo");
            if(providerUserInfoList.length()>0){
                for(int i=0;i<providerUserInfoList.length();i++){
                    JSONObject providerUserInfo = providerUserInfoList.getJSONObject(i);
                    // Each entry adds its providerId to providers and one TelteriaUserInfoImp to
                    // providerInfos, so both lists keep the same order.
                    String providerId = providerUserInfo.optString("providerId");
                    providers.add(providerId);
                    TelteriaUserInfoImp telteriaUserInfo = new TelteriaUserInfoImp();
                    telteriaUserInfo.setProviderId(providerId);
                    telteriaUserInfo.setUid(providerUserInfo.optString("federatedId"));
                    // Optional fields are set only when non-empty, so a missing displayName,
                    // photoUrl, email or phone is left unset on the entry instead of becoming an
                    // empty string.
                    if(!TextUtils.isEmpty(providerUserInfo.optString("displayName"))){
                        telteriaUserInfo.setDisplayName(providerUserInfo.getString("displayName"));
                    }
                    if(!TextUtils.isEmpty(providerUserInfo.optString("photoUrl"))){
                        telteriaUserInfo.setPhotoUrl(Uri.parse(providerUserInfo.getString("photoUrl")));
                    }
                    if(!TextUtils.isEmpty(providerUserInfo.optString("email"))){
                        telteriaUserInfo.setEmail(providerUserInfo.getString("email"));
                    }
                    if(!TextUtils.isEmpty(providerUserInfo.optString("phone"))){
                        telteriaUserInfo.setPhone(providerUserInfo.getString("phone"));

                        }
                    providerInfos.add(telteriaUserInfo);

                }
            }
            user.setProviders(providers);
            user.setProviderData(providerInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * uid, displayName, email, providerId and photoUrl must be present, because each is read with
     * toString and no null check, so a missing key throws NullPointerException; phone, the two
     * verification flags and providerInfos are optional.
     */
    public static TelteriaUser parseMapToTelteriaUser(String idToken, Map userInfo){
        TelteriaUserImp user = new TelteriaUserImp();
        user.setUid(userInfo.get("uid").toString());
        user.setDisplayName(userInfo.get("displayName").toString());
        user.setEmail(userInfo.get("email").toString());

        if(userInfo.get("phone")!=null){
            user.setPhone(userInfo.get("phone").toString());
        }
       user.setProviderId(userInfo.get("providerId").toString());

            user.setPhotoUrl(Uri.parse(userInfo.get("photoUrl").toString()));

        // Boolean.parseBoolean gives true only for the text "true" in any letter case, so a value
        // such as "1" or "yes" reads as false.
        if(userInfo.get("isEmailVerify")!=null){
            user.setEmailVerified(Boolean.parseBoolean(userInfo.get("isEmailVerify").toString()));

        }else{
            user.setEmailVerified(false);
        }
        if(userInfo.get("isPhoenVerify")!=null){
            user.setPhoneVerified(Boolean.parseBoolean(userInfo.get("isPhoenVerify").toString()));
        }else{
            user.setPhoneVerified(false);
        }

        // Without providerInfos, providerData and providers stay null. With it, the value's text
        // must be a JSON array, and providers is built from the parsed list: entries with
        // providerId "anonymous" and "password" give ["anonymous", "password"].
        if(userInfo.get("providerInfos")!=null){
            List<UserInfo> providerInfoList = parseStringToList(userInfo.get("providerInfos").toString());
            user.setProviderData(providerInfoList);
            user.setProviders(parseListToList(providerInfoList));
        }
                 user.setIdToken(idToken);
        return user;
    }

    /**
     * Parses a JSON array of provider objects, with missing keys becoming empty strings. On a
     * JSONException the entries parsed so far are returned, or an empty list if the text is not an
     * array.
     */
    private static List<UserInfo> parseStringToList(String jsonString){
        List<UserInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            for(int i=0; i<jsonArray.length();i++){
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                TelteriaUserInfoImp telteriaUserInfo = new TelteriaUserInfoImp();
                telteriaUserInfo.setUid(jsonObject.optString("uid"));
                telteriaUserInfo.setPhone(jsonObject.optString("phone"));
                telteriaUserInfo.setEmail(jsonObject.optString("email"));
                telteriaUserInfo.setDisplayName(jsonObject.optString("displayName"));
                telteriaUserInfo.setPhotoUrl(Uri.parse(jsonObject.optString("photoUrl")));
                telteriaUserInfo.setProviderId(jsonObject.optString("providerId"));
                list.add(telteriaUserInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps each UserInfo to its providerId, keeping order and duplicates.
     */
    private static List<String> parseListToList(List<UserInfo> userInfos){
        List<String> list = new ArrayList<>();
        for(UserInfo userInfo:userInfos){
            list.add(userInfo.getProviderId());
        }
        return list;
    }
}
