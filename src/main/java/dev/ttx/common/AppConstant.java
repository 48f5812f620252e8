/*
 * Holds the app's shared constant values: preference key strings that all start with one prefix,
 * property-file keys, date and time patterns, activity request codes, bundle extra keys, map
 * defaults and on-device directory paths. Nothing here has methods or behaviour; other classes
 * read these fields by name. Most fields are compile-time constants. The directory paths are built
 * from Environment.getExternalStorageDirectory() once, when the class is first initialized. The
 * only field that can change at run time is MAP_DEFAULT_MARKER_SIZE, which any class can reassign
 * and every reader then sees.
 */
package dev.ttx.common;

import android.os.Environment;

import java.io.File;

/**
 * Every field is static, and all but MAP_DEFAULT_MARKER_SIZE are final. The literal fields, and
 * the ones built from literals or from other constants of this class, are compile-time constants,
 * so javac copies their values into the classes that read them. Reading only those fields
 * therefore does not initialize this class. The DIR_ fields and the marker size are the only ones
 * read from the class at run time.
 */
public class AppConstant {

    /**
     * Server & Configuration
     */
    public static final int SERVER_TEST = 1;
    /**
     * SERVER_TEST, SERVER_UAT and SERVER_PROD take the three distinct values 1, 2 and 3, so a mode
     * held as an int can be compared with == against any of them.
     */
    public static final int SERVER_UAT = 2;
    public static final int SERVER_PROD = 3;

    public static final float DISTANCE_NEARBY_AT = 200;
    public static final int WORKING_TIME_LIMIT_HOUR = 1;

    /**
     * File property keys
     */
    public static final String PROPERTIES_FILE_NAME            = "app.properties";
    /**
     * Each value is the exact key text expected inside the file named by PROPERTIES_FILE_NAME. The
     * field names only label them, and renaming a field does not change the key.
     */
    public static final String PROPERTIES_KEY_GOOGLE_API_KEY   = "GOOGLE_API_KEY";
    public static final String PROPERTIES_KEY_FIREBASE_SENDER_ID = "FIREBASE_SENDER_ID";
    public static final String PROPERTIES_KEY_USER_SERVER      = "USER_SERVER";
    public static final String PROPERTIES_KEY_OFFICE_SERVER_PROD = "OFFICE_SERVER_PROD";
    public static final String PROPERTIES_KEY_OFFICE_SERVER_DEV  = "OFFICE_SERVER_DEV";
    public static final String PROPERTIES_KEY_OFFICE_SERVER_DEMO = "OFFICE_SERVER_DEMO";
    /**
     * The key text is SERVER_MODE, not API_SERVER_MODE as the field name reads, so a properties
     * entry has to use the shorter string.
     */
    public static final String PROPERTIES_KEY_API_SERVER_MODE  = "SERVER_MODE";
    public static final String PROPERTIES_KEY_API_SERVER_PROD  = "API_SERVER_PROD";
    public static final String PROPERTIES_KEY_API_SERVER_DEV   = "API_SERVER_DEV";
    public static final String PROPERTIES_KEY_API_SERVER_DEMO  = "API_SERVER_DEMO";
    public static final String PROPERTIES_KEY_URL_DATA_PREFIX  = "URL_DATA_PREFIX";
    public static final String PROPERTIES_KEY_URL_FILE_PREFIX  = "URL_FILE_PREFIX";
    public static final String PROPERTIES_KEY_URL_IMAGE_PREFIX = "URL_IMAGE_PREFIX";

    /**
     * Shared Preference Key
     */
    public static final String PREF_KEY_NAME = "dev.ttx";
    // Common
    public static final String PREF_KEY_LOCALE = PREF_KEY_NAME + ".LOCALE";
    /**
     * Each preference key joins PREF_KEY_NAME with a suffix that starts with a dot, so this one is
     * "dev.ttx.WORK_TIME_DATA_SERVER". Because both parts are constants, the joined key is also a
     * compile-time constant, and editing PREF_KEY_NAME renames every key below at once.
     */
    public static final String PREF_KEY_WORK_TIME_DATA_SERVER = PREF_KEY_NAME + ".WORK_TIME_DATA_SERVER";
    public static final String PREF_KEY_WORK_TIME_DATA_MODE = PREF_KEY_NAME + ".WORK_TIME_DATA_MODE";
    public static final String PREF_KEY_CURRENT_MODE = PREF_KEY_NAME + ".CURRENT_MODE";
    public static final String PREF_KEY_API_SERVER = PREF_KEY_NAME + ".API_SERVER";
    public static final String PREF_KEY_API = PREF_KEY_NAME + ".URL_API";
    public static final String PREF_KEY_FIREBASE_TOKEN = PREF_KEY_NAME + ".FIREBASE_TOKEN";
    public static final String PREF_KEY_IS_FIREBASE_TOKEN_SAVED = PREF_KEY_NAME + ".IS_FIREBASE_TOKEN_SAVED";
    // Login
    public static final String PREF_KEY_AUTHEN_TOKEN = PREF_KEY_NAME + ".AUTHEN_TOKEN";
    /**
     * The login keys share the same "dev.ttx." prefix as the common keys. Their suffixes are the
     * field name with PREF_KEY_ removed, e.g. USER_OFFICE_TOKEN here.
     */
    public static final String PREF_KEY_USER_OFFICE_TOKEN = PREF_KEY_NAME + ".USER_OFFICE_TOKEN";
    public static final String PREF_KEY_USER_USERNAME = PREF_KEY_NAME + ".USER_USERNAME";
    public static final String PREF_KEY_USER_PASSWORD = PREF_KEY_NAME + ".USER_PASSWORD";
    public static final String PREF_KEY_USER_OWNER = PREF_KEY_NAME + ".USER_OWNER";
    public static final String PREF_KEY_USER_PROJECT_ID = PREF_KEY_NAME + ".USER_PROJECT_ID";
    public static final String PREF_KEY_USER_PROJECT_NAME = PREF_KEY_NAME + ".USER_PROJECT_NAME";
    public static final String PREF_KEY_USER_OBJECT_ID = PREF_KEY_NAME + ".USER_OBJECT_ID";
    public static final String PREF_KEY_USER_OBJECT_LICENSE = PREF_KEY_NAME + ".USER_OBJECT_LICENSE";
    public static final String PREF_KEY_USER_NAME = PREF_KEY_NAME + ".USER_NAME";
    public static final String PREF_KEY_USER_HUB_ID = PREF_KEY_NAME + ".USER_HUB_ID";
    public static final String PREF_KEY_USER_HUB_CODE = PREF_KEY_NAME + ".USER_HUB_CODE";
    public static final String PREF_KEY_USER_HUB_NAME = PREF_KEY_NAME + ".USER_HUB_NAME";
    public static final String PREF_KEY_USER_GROUP = PREF_KEY_NAME + ".USER_GROUP";
    public static final String PREF_KEY_USER_IS_PAC_JOB = PREF_KEY_NAME + ".USER_IS_PAC_JOB";
    public static final String PREF_KEY_USER_IS_VENDOR = PREF_KEY_NAME + ".USER_IS_VENDOR";
    public static final String PREF_KEY_USER_IS_TTX_VENDOR = PREF_KEY_NAME + ".USER_IS_TTX_VENDOR";
    public static final String PREF_KEY_USER_ZONE = PREF_KEY_NAME + ".USER_ZONE";
    public static final String PREF_KEY_USER_IS_DC = PREF_KEY_NAME + ".USER_IS_DC";
    // Monitoring common
    public static final String PREF_KEY_LAST_LOCATION = PREF_KEY_NAME + ".LAST_LOCATION";
    public static final String PREF_KEY_LAST_LOCATION_TIME = PREF_KEY_NAME + ".LAST_LOCATION_TIME";
    // Monitoring selections
    public static final String PREF_KEY_SELECT_REFUEL_PHASE = PREF_KEY_NAME + ".SELECT_REFUEL_PHASE";
    public static final String PREF_KEY_SELECT_REFUEL_LAST_UPDATE = PREF_KEY_NAME + ".SELECT_REFUEL_LAST_UPDATE";
    public static final String PREF_KEY_SELECT_PROVINCE = PREF_KEY_NAME + ".SELECT_PROVINCE";
    // PacJob
    public static final String PREF_KEY_SELECT_PACJOB_GAS_STATION = PREF_KEY_NAME + ".SELECT_PACJOB_GAS_STATION";
    public static final String PREF_KEY_PACJOB_REJECT_REMARK_LIST = PREF_KEY_NAME + ".PACJOB_REJECT_REMARK_LIST";
    public static final String PREF_KEY_TTX_VENDOR_IS_ALLOW_RECEIVE_JOB = PREF_KEY_NAME + ".TTX_VENDOR_IS_ALLOW_RECEIVE_JOB";
    public static final String PREF_KEY_IS_WORKING_BY_WORK_TIME_IN_OR_OT = PREF_KEY_NAME + ".IS_WORKING_BY_WORK_TIME_IN_OR_OT";
    // Remote scan
    public static final String PREF_KEY_WORKER_DEVICE_LOCATION_UPLOAD_UUID = PREF_KEY_NAME + ".WORKER_DEVICE_LOCATION_UPLOAD_UUID";
    // Filter
    public static final String PREF_KEY_FILTER_PSH_CREATED_DATE_FROM = PREF_KEY_NAME + ".FILTER_PSH_CREATED_DATE_FROM";
    /**
     * Filter keys mostly come in FROM and TO pairs for one date range per screen, plus single keys
     * for status, text, hub, document number, owner and province. A new filter should follow the
     * same suffix style so its key stays distinct from the others.
     */
    public static final String PREF_KEY_FILTER_PSH_CREATED_DATE_TO = PREF_KEY_NAME + ".FILTER_PSH_CREATED_DATE_TO";
    public static final String PREF_KEY_FILTER_REFUEL_CREATED_DATE_FROM = PREF_KEY_NAME + ".FILTER_REFUEL_CREATED_DATE_FROM";
    public static final String PREF_KEY_FILTER_REFUEL_CREATED_DATE_TO = PREF_KEY_NAME + ".FILTER_REFUEL_CREATED_DATE_TO";
    public static final String PREF_KEY_FILTER_CR_STATUS = PREF_KEY_NAME + ".FILTER_CR_STATUS";
    public static final String PREF_KEY_FILTER_CR_CREATED_DATE_FROM = PREF_KEY_NAME + ".FILTER_CR_CREATED_DATE_FROM";
    public static final String PREF_KEY_FILTER_CR_CREATED_DATE_TO = PREF_KEY_NAME + ".FILTER_CR_CREATED_DATE_TO";
    public static final String PREF_KEY_FILTER_CR_DOC_NO = PREF_KEY_NAME + ".FILTER_CR_DOC_NO";
    public static final String PREF_KEY_FILTER_CR_JOB_OWNER = PREF_KEY_NAME + ".FILTER_CR_JOB_OWNER";
    public static final String PREF_KEY_FILTER_CR_PROVINCE = PREF_KEY_NAME + ".FILTER_CR_PROVINCE";
    public static final String PREF_KEY_FILTER_VEHICLE_TEXT = PREF_KEY_NAME + ".FILTER_VEHICLE_TEXT";
    public static final String PREF_KEY_FILTER_VEHICLE_STATUS = PREF_KEY_NAME + ".FILTER_VEHICLE_STATUS";
    public static final String PREF_KEY_FILTER_VEHICLE_ASSET = PREF_KEY_NAME + ".FILTER_VEHICLE_ASSET";
    public static final String PREF_KEY_FILTER_TRIP_TEXT = PREF_KEY_NAME + ".FILTER_TRIP_TEXT";
    public static final String PREF_KEY_FILTER_TRIP_DATE_FROM = PREF_KEY_NAME + ".FILTER_TRIP_DATE_FROM";
    public static final String PREF_KEY_FILTER_TRIP_DATE_TO = PREF_KEY_NAME + ".FILTER_TRIP_DATE_TO";
    public static final String PREF_KEY_FILTER_TRIP_STATUS = PREF_KEY_NAME + ".FILTER_TRIP_STATUS";
    public static final String PREF_KEY_FILTER_PACJOB_TEXT = PREF_KEY_NAME + ".FILTER_PACJOB_TEXT";
    public static final String PREF_KEY_FILTER_PACJOB_SHIPPING_DATE_FROM = PREF_KEY_NAME + ".FILTER_PACJOB_SHIPPING_DATE_FROM";
    public static final String PREF_KEY_FILTER_PACJOB_SHIPPING_DATE_TO = PREF_KEY_NAME + ".FILTER_PACJOB_SHIPPING_DATE_TO";
    public static final String PREF_KEY_FILTER_PACJOB_STATUS = PREF_KEY_NAME + ".FILTER_PACJOB_STATUS";
    public static final String PREF_KEY_FILTER_PACJOB_RECEIVE_DATE_FROM = PREF_KEY_NAME + ".FILTER_PACJOB_RECEIVE_DATE_FROM";
    public static final String PREF_KEY_FILTER_PACJOB_RECEIVE_DATE_TO = PREF_KEY_NAME + ".FILTER_PACJOB_RECEIVE_DATE_TO";
    public static final String PREF_KEY_FILTER_LINE_HAUL_CREATED_DATE_FROM = PREF_KEY_NAME + ".FILTER_LINE_HAUL_CREATED_DATE_FROM";
    public static final String PREF_KEY_FILTER_LINE_HAUL_CREATED_DATE_TO = PREF_KEY_NAME + ".FILTER_LINE_HAUL_CREATED_DATE_TO";
    public static final String PREF_KEY_FILTER_LINE_HAUL_STATUS = PREF_KEY_NAME + ".FILTER_LINE_HAUL_STATUS";
    public static final String PREF_KEY_FILTER_LINE_HAUL_HUB = PREF_KEY_NAME + ".FILTER_LINE_HAUL_HUB";
    public static final String PREF_KEY_FILTER_LINE_HAUL_DOC_NO = PREF_KEY_NAME + ".FILTER_LINE_HAUL_DOC_NO";
    // Product table
    public static final String PREF_KEY_FILTER_PHC_DATE_FROM = PREF_KEY_NAME + ".PREF_KEY_FILTER_PHC_DATE_FROM";
    /**
     * Unlike the other groups, the product table suffixes repeat the whole field name, so this key
     * is "dev.ttx.PREF_KEY_FILTER_PHC_DATE_TO". A rename must keep the string unchanged for the
     * key to stay the same.
     */
    public static final String PREF_KEY_FILTER_PHC_DATE_TO = PREF_KEY_NAME + ".PREF_KEY_FILTER_PHC_DATE_TO";
    public static final String PREF_KEY_FILTER_PHC_DOC_NO = PREF_KEY_NAME + ".PREF_KEY_FILTER_PHC_DOC_NO";
    public static final String PREF_KEY_FILTER_PRCH_DATE_FROM = PREF_KEY_NAME + ".PREF_KEY_FILTER_PRCH_DATE_FROM";
    public static final String PREF_KEY_FILTER_PRCH_DATE_TO = PREF_KEY_NAME + ".PREF_KEY_FILTER_PRCH_DATE_TO";
    public static final String PREF_KEY_FILTER_PRCH_DOC_NO = PREF_KEY_NAME + ".PREF_KEY_FILTER_PRCH_DOC_NO";
    // Office
    public static final String PREF_KEY_FILTER_OFFICE_WORK_TIME_CREATED_DATE_FROM = PREF_KEY_NAME + ".FILTER_OFFICE_WORK_TIME_CREATED_DATE_FROM";
    public static final String PREF_KEY_FILTER_OFFICE_WORK_TIME_CREATED_DATE_TO = PREF_KEY_NAME + ".FILTER_OFFICE_WORK_TIME_CREATED_DATE_TO";

    /**
     * Other constant
     */
    public static final String APP_DATE_FORMAT = "dd/MM/yyyy HH:mm";
    /**
     * These are SimpleDateFormat-style patterns: dd is day of month, MM is month number, yyyy is
     * year, HH is 24-hour hour 00–23, mm is minutes and ss is seconds. APP_DATE_FORMAT_2 is the
     * date half of APP_DATE_FORMAT alone.
     */
    public static final String APP_DATE_FORMAT_2 = "dd/MM/yyyy";
    public static final String APP_TIME_FORMAT = "HH:mm";
    public static final String APP_DATETIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
    /**
     * Underscores take the place of the slashes used in the other patterns, so a formatted date
     * can sit inside a file name without adding path separators.
     */
    public static final String APP_DATE_FORMAT_FOR_FILE = "yyyy_MM_dd";
    /**
     * Parentheses, spaces and punctuation are not pattern letters, so they are copied into the
     * output as written, giving the time first and then the date in brackets.
     */
    public static final String VEHICLE_UPDATE_TIME_FORMAT = "HH:mm:ss (dd/MM/yyyy)";
    /**
     * The pattern ends with a space, so its output is the ten date characters followed by one
     * space, eleven in all. Parsing with it expects that trailing character too.
     */
    public static final String JSON_DATE_TIME_FORMAT = "yyyy-MM-dd ";
    /**
     * Same date order as JSON_DATE_TIME_FORMAT, with a full 24-hour time to the second and no
     * trailing space.
     */
    public static final String JSON_DATE_TIME_FORMAT_2 = "yyyy-MM-dd HH:mm:ss";

    /**
     * The _TH and _EN fields hold the same statuses in two scripts. Any comparison with status
     * text must match these literals character for character.
     */
    public static final String VEHICLE_STATUS_ENGINE_ON_TH = "เครื่องยนต์ทำงาน";
    public static final String VEHICLE_STATUS_ENGINE_OFF_TH = "ดับเครื่องยนต์";
    public static final String VEHICLE_STATUS_ENGINE_ON_EN = "Engine On";
    public static final String VEHICLE_STATUS_ENGINE_OFF_EN = "Engine Off";
    public static final String VEHICLE_STATUS_PARKING_TH = "จอดรถ";
    public static final String VEHICLE_STATUS_PARKING_EN = "Parking";

    /**
     * FLAG_YES and FLAG_NO are single letters, while FLAG_ALL is a whole word. All three are
     * distinct, so a single string field can carry any of them.
     */
    public static final String FLAG_ALL = "ALL";
    public static final String FLAG_YES = "Y";
    public static final String FLAG_NO = "N";

    /**
     * Two decimal numbers in one comma-separated string. A reader has to split on the comma and
     * parse each part before it can build a map position.
     */
    public static final String MAP_DEFAULT_INIT_MAP_CENTER = "14.9082492,101.1026373";
    /**
     * 5.55 is a double literal, and the explicit cast is needed to narrow it into a float field.
     * MAP_VEHICLE_ZOOM and MAP_PACJOB_ZOOM are whole numbers, so they need no cast.
     */
    public static final float MAP_DEFAULT_ZOOM = (float) 5.55;
    public static final float MAP_VEHICLE_ZOOM = 16;
    public static final float MAP_PACJOB_ZOOM = 19;
    /**
     * This field is not final, so it is not inlined. Every reader sees the current value, and an
     * assignment anywhere changes it for the whole process.
     */
    public static int MAP_DEFAULT_MARKER_SIZE = 52;

    public static final int MILEAGE_DIFFERENCE_FOR_TRIP = 3000;

    public static final String OWNER_TTX = "ttx";

    public static final String FILE_PATH_PREFIX = "file:///";
    public static final String FILE_PATH_PREFIX_2 = "file://";

    public static final String LOCALE_TH = "th";
    public static final String LOCALE_TH_FULL = "th_TH";
    public static final String LOCALE_EN = "en";

    public static final String BLANK_SPACE = "";
    /**
     * String concatenation with a File uses File.toString, which returns its path. This value is
     * computed once, at class initialization, and does not follow later storage changes.
     * DIR_APP_DB and DIR_APP_TMP build on it, so they share its root.
     */
    public static final String DIR_APP_ROOT = Environment.getExternalStorageDirectory() + File.separator + "thgps";
    public static final String DIR_APP_DB = DIR_APP_ROOT + File.separator + "db";
    public static final String DIR_APP_TMP = DIR_APP_ROOT + File.separator + "temp";
    /**
     * DIR_DCIM_THGPS ends in the same last folder name as DIR_APP_ROOT but sits under DCIM, so the
     * two are separate directories.
     */
    public static final String DIR_DCIM = Environment.getExternalStorageDirectory() + File.separator + "DCIM";
    public static final String DIR_DCIM_THGPS = DIR_DCIM + File.separator + "thgps";
    /**
     * Unlike the other directory fields, this one calls getAbsolutePath instead of relying on the
     * implicit File.toString.
     */
    public static final String DIR_EXTERNAL = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Android's media scanner skips a directory that contains a file with this name.
     */
    public static final String FILE_NO_MEDIA = ".nomedia";
    public static final String TEMP_FILE_NAME = "temp";
    /**
     * Equal to TEMP_FILE_NAME followed by EXTENSION_JPG, "temp" plus ".jpeg".
     */
    public static final String TEMP_JPEG_NAME = "temp.jpeg";
    public static final String EXTENSION_JSON = ".json";
    public static final String EXTENSION_PNG = ".png";
    public static final String EXTENSION_ZIP = ".zip";
    /**
     * The value is ".jpeg", four letters after the dot, even though the field name ends in JPG.
     */
    public static final String EXTENSION_JPG = ".jpeg";
    public static final String EXTENSION_HTML = ".html";

    public static final String DOWNLOAD_FILENAME_PREFIX = "THGPS";

    /**
     * Lower-case literals, so a comparison with a user group has to match case exactly unless the
     * caller ignores case.
     */
    public static final String USERGROUP_SHIPPING = "shipping";
    public static final String USERGROUP_DRIVER = "driver";

    /**
     * Request codes used to tell apart the results that come back from started activities and
     * permission requests. Every value is distinct: together the two blocks take 1, 55, 56 and
     * every number from 77 to 99. A new code must avoid all of these so two results are not
     * confused.
     */
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 1;
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 55;
    public static final int REQUEST_CODE_PERMISSION_STORAGE = 56;
    public static final int REQUEST_CODE_PHC_CREATE = 78;
    public static final int REQUEST_CODE_PRCH_CREATE = 77;
    public static final int REQUEST_CODE_PAC_JOB_TRIP_CREATE = 79;
    public static final int REQUEST_CODE_PACJOB_DETAIL_FROM_TRIP = 87;
    public static final int REQUEST_CODE_REFUEL_EDIT = 88;
    public static final int REQUEST_CODE_REFUEL_CREATE = 89;
    public static final int REQUEST_CODE_CR_CREATE = 80;
    public static final int REQUEST_CODE_PICK_PHOTO_RETURN_DOC = 90;
    public static final int REQUEST_CODE_TAKE_PHOTO_RETURN_DOC = 92;
    public static final int REQUEST_CODE_PICK_PHOTO = 91;
    public static final int REQUEST_CODE_DETAIL = 98;
    public static final int REQUEST_CODE_TRIP_DIRECTION_MAP = 86;
    public static final int REQUEST_CODE_LINE_HAUL_CREATE = 93;
    public static final int REQUEST_CODE_REMOTE_SCAN_PRODUCT = 94;
    public static final int REQUEST_CODE_SCAN_PRODUCT = 97;
    public static final int REQUEST_CODE_TAKE_PHOTO = 99;

    /**
     * This second block continues the same numbering, and its values 81 to 85 and 95 to 96 do not
     * clash with the block above.
     */
    public static final int REQUEST_CODE_CHECK_LIST_PRODUCT = 95;
    public static final int REQUEST_CODE_SCAN_BARCODE = 96;
    public static final int REQUEST_CODE_PSH_CREATE = 81;
    public static final int REQUEST_CODE_COD_PAYMENT_PHOTO_PICK = 82;
    public static final int REQUEST_CODE_COD_PAYMENT_PHOTO_TAKE = 83;
    public static final int REQUEST_CODE_PRODUCT_WEIGHT_CONFIG = 84;
    public static final int REQUEST_CODE_RETURN_HUB_PHOTO = 85;

    /**
     *  Bundle Key
     */

    // common
    public static final String BUNDLE_KEY_PHOTO_LIST = "PHOTO_LIST";
    /**
     * Bundle keys name the extras passed between screens. Only the string value matters at run
     * time, so two keys with the same value would overwrite each other in one bundle; every value
     * in this file is currently distinct.
     */
    public static final String BUNDLE_KEY_PHOTO_TYPE = "PHOTO_TYPE";
    public static final String BUNDLE_KEY_BARCODE = "BARCODE";
    public static final String BUNDLE_KEY_OBJECT_ID = "OBJECT_ID";
    public static final String BUNDLE_KEY_ZONE_ID = "ZONE_ID";
    public static final String BUNDLE_KEY_SCAN_SUCCESS = "SCAN_SUCCESS";
    public static final String BUNDLE_KEY_PHOTO_PATH = "PHOTO_PATH";
    public static final String BUNDLE_KEY_FROM_SCAN = "FROM_SCAN";
    public static final String BUNDLE_KEY_POSITION = "POSITION";
    public static final String BUNDLE_KEY_MENU_MODE = "MENU_MODE";
    public static final String BUNDLE_KEY_PHOTO_BYTE_ARRAY = "PHOTO_BYTE_ARRAY";
    public static final String BUNDLE_KEY_PHOTO_CAN_DELETE = "PHOTO_CAN_DELETE";
    public static final String BUNDLE_KEY_FROM_NOTIFICATION = "FROM_NOTIFICATION";
    public static final String BUNDLE_KEY_IS_FOREGROUND_SERVICE = "IS_FOREGROUND_SERVICE";
    /**
     * Unlike the other bundle keys, this value is a dotted lower-case string. It must equal the
     * exact extra name used by whatever fills the bundle, so it cannot be restyled like the
     * others.
     */
    public static final String BUNDLE_KEY_NOTIFICATION_MESSAGE_ID = "google.message_id";
    // news
    public static final String BUNDLE_KEY_NEWS = "NEWS";
    public static final String BUNDLE_KEY_NEWS_ID = "NEWS_ID";
    // checker
    public static final String BUNDLE_KEY_PHC = "PRODUCT_IN_HUB_CHECKER";
    /**
     * This value and BUNDLE_KEY_PHC's do not echo their field names, so searching by string will
     * not find the field names.
     */
    public static final String BUNDLE_KEY_PRCH = "PRODUCT_RECEIVE_TO_HUB";
    public static final String BUNDLE_KEY_CHECKER_RECEIVE = "CHECKER_RECEIVE";
    public static final String BUNDLE_KEY_FORWARD_TO_PRODUCT_REMOTE_SCAN = "FORWARD_TO_PRODUCT_REMOTE_SCAN";
    public static final String BUNDLE_KEY_FORWARD_TO_PRODUCT_CHECK_LIST = "FORWARD_TO_PRODUCT_CHECK_LIST";
    public static final String BUNDLE_KEY_PRODUCT_TABLE_SORT_BY = "PRODUCT_TABLE_SORT_BY";
    public static final String BUNDLE_KEY_PRODUCT_TABLE_FOR_CREATION = "PRODUCT_TABLE_FOR_CREATION";
    public static final String BUNDLE_KEY_PRODUCT_TABLE_SHOW_SCAN = "PRODUCT_TABLE_SHOW_SCAN";
    public static final String BUNDLE_KEY_PRODUCT_TABLE_SHOW_CHECK_LIST = "PRODUCT_TABLE_SHOW_CHECK_LIST";
    public static final String BUNDLE_KEY_PRODUCT_TABLE_SHOW_PRODUCT_DETAIL = "PRODUCT_TABLE_SHOW_PRODUCT_DETAIL";
    public static final String BUNDLE_KEY_PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE = "PRODUCT_TABLE_SHOW_CUSTOMER_INSTEAD_BARCODE";
    public static final String BUNDLE_KEY_PRODUCT_SCAN_TYPE = "PRODUCT_SCAN_TYPE";
    public static final String BUNDLE_KEY_LINE_HAUL = "LINE_HAUL";
    public static final String BUNDLE_KEY_LINE_HAUL_ID = "LINE_HAUL_ID";
    // refuel
    public static final String BUNDLE_KEY_REFUEL = "REFUEL";
    public static final String BUNDLE_KEY_REFUEL_IS_FROM_TRIP = "REFUEL_IS_FROM_TRIP";
    public static final String BUNDLE_KEY_REFUEL_EDITOR_MODE = "REFUEL_EDITOR_MODE";
    // PacJob
    public static final String BUNDLE_KEY_PACJOB = "PACJOB";
    /**
     * BUNDLE_KEY_PACJOB carries the PacJob item itself and this key its id, so a receiver can be
     * given either one.
     */
    public static final String BUNDLE_KEY_PACJOB_ID = "PACJOB_ID";
    public static final String BUNDLE_KEY_PACJOB_IS_FROM_TRIP = "PACJOB_IS_FROM_TRIP";
    public static final String BUNDLE_KEY_PACJOB_ZONE = "PACJOB_ZONE";
    public static final String BUNDLE_KEY_PACJOB_ATTACH_TYPE_FILTER = "PACJOB_ATTACH_TYPE_FILTER";
    public static final String BUNDLE_KEY_PACJOB_ATTACH_POSITION = "PACJOB_ATTACH_POSITION";
    public static final String BUNDLE_KEY_PACJOB_ATTACH_LIST = "PACJOB_ATTACH_LIST";
    public static final String BUNDLE_KEY_PACJOB_CHECKER_RECEIVE = "PACJOB_CHECKER_RECEIVE";
    public static final String BUNDLE_KEY_PACJOB_STATUS_CODE = "PACJOB_STATUS_CODE";
    public static final String BUNDLE_KEY_PACJOB_REJECT_REMARK_LIST = "PACJOB_REJECT_REMARK_LIST";
    public static final String BUNDLE_KEY_PACJOB_TRIP_NO = "PACJOB_TRIP_NO";
    public static final String BUNDLE_KEY_PACJOB_TRIP_DETAIL = "PACJOB_TRIP_DETAIL";
    public static final String BUNDLE_KEY_PACJOB_TRIP = "PACJOB_TRIP";
    public static final String BUNDLE_KEY_PACJOB_TRIP_ID = "PACJOB_TRIP_ID";
    public static final String BUNDLE_KEY_PACJOB_TRIP_STATUS = "PACJOB_TRIP_STATUS";

    // Office
    public static final String BUNDLE_KEY_OFFICE_WORK_TIME = "OFFICE_WORK_TIME";
    /**
     * The office keys follow the same pattern, with the item under BUNDLE_KEY_OFFICE_WORK_TIME and
     * related details under separate keys.
     */
    public static final String BUNDLE_KEY_OFFICE_WORK_TIME_TYPE = "OFFICE_WORK_TIME_TYPE";
    public static final String BUNDLE_KEY_OFFICE_WORK_TIME_LOCATION = "OFFICE_WORK_TIME_LOCATION";
    public static final String BUNDLE_KEY_OFFICE_IS_SWITCH_ACCOUNT = "OFFICE_IS_SWITCH_ACCOUNT";

    /**
     * A single tag string, so scheduling a job under this same tag twice refers to the same job
     * name.
     */
    public static final String TAG_JOB_SERVICE_PACJOB_SEND_LOCATION = "JOB_SERVICE_PACJOB_SEND_LOCATION";

    /**
     * Self Setup constant
     */
    public static final String GOOGLE_DOC_VIEW_URL = "http://drive.google.com/viewerng/viewer?embedded=true&url=";
    /**
     * GOOGLE_DOC_VIEW_URL just above ends in an empty url= query parameter, so a document address
     * is appended straight after it.
     */
    public static final int DEFAULT_DATE_RANGE_DIFF = 7;
    // 6 hours in milliseconds
    public static final float DEFAULT_REFUEL_LAST_UPDATE_CHECK = 6 * 60 * 60 * 1000;
    /**
     * DEFAULT_REFUEL_LAST_UPDATE_CHECK above is computed as the int product 6*60*60*1000 =
     * 21,600,000, which fits in an int and is stored exactly as a float. The distance thresholds
     * rise from 300 for signature to 1000 for check-in and 5000 for the check-in alert.
     */
    public static final float DEFAULT_DISTANCE_FOR_CHECK_IN = 1000;
    public static final float DEFAULT_DISTANCE_FOR_ALERT_CHECK_IN = 5000;
    public static final float DEFAULT_DISTANCE_FOR_SIGNATURE = 300;

    /**
     * Project ID
     */
    public static final int PROJECT_ID_LAZADA = 2;

    public static final String PROJECT_NAME_LAZADA = "LAZADA";

    public static final String ADAPTER_SELECT_ALL = "ADAPTER_SELECT_ALL";
    /**
     * The int counterpart of ADAPTER_SELECT_ALL. It is negative, so it never equals a zero-based
     * position.
     */
    public static final int ADAPTER_SELECT_ALL_INT = -1;

    /**
     * Four distinct mode numbers from 1 to 4, so a stored mode can be matched with a switch on
     * these fields.
     */
    public static final int APP_MODE_VEHICLE = 1;
    public static final int APP_MODE_PACJOB = 2;
    public static final int APP_MODE_LINE_HAUL = 3;
    public static final int APP_MODE_PACJOB_TRIP = 4;

    /**
     * Two distinct markers for how a product was matched, by barcode or by number.
     */
    public static final int PRODUCT_FOUND_FROM_BARCODE = 1;
    public static final int PRODUCT_FOUND_FROM_NUMBER = 2;

    public static final String PHOTO_PROMPT_PAY = "http://files.example/src/images/prompt_pay.jpg";

    /**
     * Short text fragments joined onto displayed values. SIGN_VOLT includes its own trailing dot.
     */
    public static final String SIGN_DASH = "-";
    public static final String SIGN_SLASH = "/";
    public static final String SIGN_CELCIUS = "\u00b0C";
    public static final String SIGN_VOLT = "V.";
    public static final String SIGN_PERCENT = "%";
    public static final String SIGN_RADIUS = "\u00B0";

    public static final long BACK_PRESSED_DURATION = 2000;

    /**
     * Ends with an underscore, so whatever is appended to build a file name stays visibly separate
     * from the prefix.
     */
    public static final String SIGNATURE_IMAGE_TEMP_FILE_NAME = "signature_temp_";

    /**
     * Receive is 0 and shipping is 1. The value passed under BUNDLE_KEY_PRODUCT_SCAN_TYPE should
     * be one of these two.
     */
    public static final int PRODUCT_SCAN_TYPE_RECEIVE = 0;
    public static final int PRODUCT_SCAN_TYPE_SHIPPING = 1;
}
