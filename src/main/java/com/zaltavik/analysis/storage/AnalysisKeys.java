/*
 * Key names shared by the storage layer, kept as public constants so that code writing a setting
 * and code reading it use exactly the same string.
 */
package com.zaltavik.analysis.storage;

public class AnalysisKeys {

    /**
     * Keep the string values stable, because data saved under an earlier value cannot be found
     * once the value changes. The constant names can be changed freely.
     */
    public static final String PID_KEY = "pid_c";
    public static final String ADVERTISING_ID_KEY = "advertising_id";
    public static final String OPT_OUT_KEY = "optoutenabled";
    public static final String IS_NEW_USER_KEY = "is_new_user";
    public static final String PROMOTION_ID_KEY = "promotion_id";
    public static final String PROMOTION_CHANNEL_KEY = "promotion_channel";
    public static final String IS_PROMOTION_PACKAGE_KEY = "is_promotion_package";
    public static final String RECEIVE_REFFER_KEY = "receive_reffer";

    /**
     * The constants in this group, like SQL_CONFIG_VER_KEY and SQL_KEYS_KEY, have values starting
     * with sql_, which sets them apart from the plain keys.
     */
    public static final String SQL_ACCOUNT_PLAYER_ID_KEY = "sql_key_account_player_id";
    public static final String SQL_ACCOUNT_GAME_PLAYER_ID_KEY = "sql_key_account_game_player_id";

    /**
     * Its value starts with sp_key_, unlike the other keys.
     */
    public static final String SP_LAST_CHECKIN_TIME_KEY = "sp_key_last_checkin_time";


    public static final String USER_ID_KEY = "userId";

    public static final String CONFIG_JSON_KEY = "config_json";

    public static final String SEND_OPENID_KEY = "send_openid";
    public static final String SEND_GAID_KEY = "send_gaid";

    public static final String SQL_CONFIG_VER_KEY = "sql_config_ver";
    public static final String SQL_KEYS_KEY = "sql_keys";

    public static final String CHECKIN_KEY = "checkin_key";

    public static final String REFFER_KEY = "reffer";


    public static final String IS_SEND_INSTALL_KEY = "is_send_install";

}
