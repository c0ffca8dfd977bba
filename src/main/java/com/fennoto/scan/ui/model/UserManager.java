/*
 * Process-wide holder for the signed-in user, stored as one JSON string in preferences. Each read
 * parses the stored JSON again, so no user is cached in memory. isLogin depends only on whether
 * that parse yields a user, and logout removes the entry.
 */
package com.fennoto.scan.ui.model;

import com.fennoto.scan.MyApplication;
import com.fennoto.scan.utils.PrefsUtils;
import com.google.gson.Gson;

/**
 * Desc:保存登录用户（JSON 存在 SharedPreferences），重启后仍在
 */
public class UserManager {

    private static final String KEY_USER_MODEL = "user_model";
    private static UserManager instance;

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UserModel getUserModel() {
        String json = PrefsUtils.read(MyApplication.getContext(), KEY_USER_MODEL, "");
        // An empty string, the default when nothing is stored, means signed out.
        return json.isEmpty() ? null : new Gson().fromJson(json, UserModel.class);
    }

    public boolean isLogin() {
        return getUserModel() != null;
    }

    public void save(UserModel model) {
        PrefsUtils.write(MyApplication.getContext(), KEY_USER_MODEL, new Gson().toJson(model));
    }

    public void logout() {
        PrefsUtils.remove(MyApplication.getContext(), KEY_USER_MODEL);
    }
}
