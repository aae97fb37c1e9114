/*
 * Holds the app's fixed configuration as static fields: the server base URL, relative service
 * paths on that server, string keys, and small integer codes for modes, types and activity kinds.
 * BASE_URL is the one computed value; it reads a system property once, when the class is first
 * initialized, so setting the property after that has no effect. Every other field is a literal,
 * except six attendance fields that have no initializer. Several paths and codes hold the same
 * value under different names, and editing one name never updates its twin.
 */
package com.example.rezeq.wazza;

/**
 * Has only static members, yet keeps the implicit public constructor, so it can be instantiated
 * even though an instance holds no state.
 */
public class Constants {

    // The server address; the setting "wazza.base_url" (a system property) points it elsewhere.
    public static final String BASE_URL = System.getProperty("wazza.base_url", "http://kindergarten.example/api/");
    /**
     * These two are fixed literals and do not follow wazza.base_url, so redirecting BASE_URL
     * leaves them on the default host.
     */
    public static final String WEBSITE = "http://kindergarten.example/";
    public static final String IMAGE_FOLDER_LINK = "http://kindergarten.example/Documents/Images/";

    public static final String LOGIN_SERVICE = "Login/ValidateParentCode";
    public static final String REGISTER_TOKEN = "notification/registeruser";
    public static final String UNREGISTER_TOKEN = "notification/UnRegisterUser";

    public static final String GENERATE_TOKEN_SERVICE = "Login/PostForCode";
    public static final String GET_CHILDREN_SERVICE = "Children/GetChildrenByRoom";
    public static final String ROOM_SUMMARY_SERVICE = "RoomSummary/GetRoomSummary";
    public static final String ROOM_FEED_SERVICE = "KinderGardenRoomFeed/GetRoomFeed";
    public static final String GET_COUNTRIES = "countries/GetCountries";

    public static final String GET_ACCOUNT = "Accounts/GetAccountByUsername";
    /**
     * Text in braces is literal in these strings, and nothing in this class substitutes it. The
     * name inside the braces differs between paths (id, attendanceID, attendanceId, childId,
     * roomId and others), including in letter case.
     */
    public static final String DELETE_ACCOUNTING = "Accountings/DeleteAccounting/{id}";
    public static final String EDIT_ACCOUNTING = "Accountings/PutAccounting/{id}";

    public static final String GET_ALBUM_IMAGES = "upload/getalbumimages";
    public static final String GET_ROOM_ALBUMS = "upload/getroomalbums";
    public static final String GET_KINDER_GARDEN_ALBUMS = "upload/getkgalbums";
    public static final String POST_ALBUM_IMAGES = "upload/postalbumimages";
    public static final String UPLOAD_IMAGES = "upload/postchildimages";
    public static final String UPLOAD_PHOTO = "upload/postimage";
    public static final String UPLOAD_ACTIVITY_IMAGES = "upload/postactivityimages";
    public static final String UPLOAD_BASE64_IMAGES = "upload/PostImageBase64";
    public static final String UPLOAD_MULTIPLE_IMAGES = "BaseAPIs/UploadImages";
    public static final String UPLOAD_MULTIPLE_IMAGES_NEW = "upload/UploadImagesNew";

    public static final String CHECK_IN_SERVICE = "TeacherAttendances/CheckIn";
    public static final String CHECK_OUT_SERVICE = "TeacherAttendances/Checkout";
    public static final String UNDO_CHECK_IN_SERVICE = "TeacherAttendances/UnDoCheckIn";
    public static final String UNDO_CHECK_OUT_SERVICE = "TeacherAttendances/UndoCheckout";
    public static final String CHECK_IN_STATUS_SERVICE = "TeacherAttendances/CheckInStatus";
    public static final String GET_CHILDREN_ATTENDANCE_SERVICE = "ChildAttendances/GetChildListAttendances";
    public static final String ADD_CHILDREN_ATTENDANCE_SERVICE = "ChildAttendances/PostChildAttendance";
    public static final String DELETE_CHILDREN_ATTENDANCE = "ChildAttendances/DeleteChildAttendance/{attendanceID}";
    public static final String DELETE_CHILDREN_EARLY_PICK_UP = "ChildAttendances/DeleteChildAttendanceForCheckOut/{attendanceId}";
    public static final String DELETE_CHILDREN_LATE_ARRIVAL = "ChildAttendances/DeleteChildAttendanceForLateArrival/{attendanceId}";

    public static final String ADD_CHILDREN_NAP = "ChildNaps/PostChildNap";
    public static final String ADD_MISSING_ITEM = "MissingItems/PostMissingItem";
    public static final String ADD_NOTE = "ChildNotes/PostChildNote";
    public static final String ADD_NEW_CHILD = "Children/PostChild";
    public static final String EDIT_CHILD = "Children/PutChild/{childId}";
    public static final String DELETE_CHILD = "Children/DeleteChild/{childId}";
    public static final String DELETE_ALL_CHILDREN_IN_ROOM = "ChildClasses/DeleteAllChildrenInRoom/{roomId}";
    public static final String ADD_FOOD_ACTIVITY = "ChildFoods/PostChildFood";
    public static final String ADD_LEARNING_POTTY_ACTIVITY = "ChildActivities/PostChildActivity";
    public static final String ADD_PICK_UP_DROP_OFF_PERSON = "CheckInOutPersons/PostCheckInOutPerson";
    public static final String DELETE_PICK_UP_DROP_OFF_PERSON = "CheckInOutPersons/DeleteCheckInOutPerson/{id}";

    public static final String GET_FOOD_TYPES = "FoodTypes/GetFoodTypes";
    public static final String GET_ABSENCE_TYPES = "AbsenceTypes/GetAbsenceTypes";
    public static final String GET_ACTIVITY_TYPES = "ActivityTypes/GetActivityTypes";
    public static final String GET_SUB_ACTIVITY_TYPES = "ActivitySubTypes/GetActivitySubTypes";
    public static final String ESCORT_TYPES = "DailyCheckInOutPersonTypes/GetDailyCheckInOutPersonTypes";
    public static final String GET_MISSING_ITEM_TYPES = "MissingItemTypes/GetMissingItemTypes";

    /**
     * These three share the {childId} segment and differ only in the ChildAttendances action name.
     */
    public static final String GET_CHILDREN_LATE_ARRIVAL = "ChildAttendances/GetChildAttendancesLateArrival/{childId}";
    public static final String GET_CHILDREN_EARLY_PICK_UP = "ChildAttendances/GetChildAttendancesCheckOut/{childId}";
    public static final String GET_CHILDREN_LEAVES = "ChildAttendances/GetChildAttendancesNotComing/{childId}";

    public static final String SEND_NEW_MESSAGE_SERVICE = "WazzaMessages/PostSystemMessage";
    /**
     * Holds the same path as SEND_NEW_MESSAGE_TO_LIST_OF_CHILDREN_SERVICE further down; the two
     * are separate fields and change independently.
     */
    public static final String SEND_NEW_MESSAGE_NEW = "ChildMessages/PostSystemMessage";

    public static final String GET_ACCOUNT_EVENTS = "AccountEvents/GetAccountEvents";
    public static final String CREATE_CHILD_EVENT = "ChildEvents/PostChildEvent";
    public static final String GET_CHILD_EVENT = "ChildEvents/GetChildEvent/{id}";
    public static final String CONFIRM_CHILD_EVENTS = "ChildEvents/AcceptAccountEvent";
    public static final String CONFIRM_CHILD_EVENTS_PARENT = "ChildEvents/AcceptChildEvent";
    public static final String GET_PARENT_EVENTS = "ChildEvents/GetChildEvents";

    /**
     * MARK_MESSAGE_AS_SEEN_SERVICE and DELETE_MESSAGE_SERVICE are the same bare controller path
     * with no action segment.
     */
    public static final String MARK_MESSAGE_AS_SEEN_SERVICE = "WazzaMessages";
    public static final String GET_ACCOUNT_MESSAGES_BY_ACCOUNT_ID_SERVICE = "WazzaMessages/GetSystemMessages";
    public static final String GET_ACCOUNT_MESSAGES_BY_CHILD_ID = "WazzaMessages/GetSystemMessagesByChildId";
    public static final String DELETE_MESSAGE_SERVICE = "WazzaMessages";
    public static final String GET_ACCOUNT_MESSAGES_BY_MESSAGE_ID_SERVICE = "WazzaMessages/GetSystemMessage";
    /**
     * Extends the GET_ACCOUNT_MESSAGES_BY_MESSAGE_ID_SERVICE path with a {messageId} segment; the
     * shorter form has none.
     */
    public static final String GET_SYSTEM_MESSAGE_BY_ID = "WazzaMessages/GetSystemMessage/{messageId}";

    public static final String GET_TEACHER_BY_ID = "TeacherAccount/GetAccountForTeacher/{id}";
    public static final String UPDATE_TEACHER = "TeacherAccount/PutAccountForTeacher/{id}";
    public static final String CREATE_TEACHER = "TeacherAccount/POStAccountForTeacher";
    public static final String DELETE_TEACHER = "Accounts/DeleteAccount/{teacherId}";

    public static final String REGISTER_KINDER_GARDEN_SERVICE = "KinderGardens/PostKinderGarden";
    public static final String PUT_KINDER_GARDEN_BY_ID = "KinderGardens/PutKinderGarden/{id}";
    public static final String GET_KINDER_GARDEN_BY_ID = "KinderGardens/GetKinderGarden/{id}";
    public static final String KINDER_GARDEN_TEACHER_ATTENDANCE = "TeacherAttendances/GetKindarGardenTeacherAttendances";
    public static final String KINDER_GARDEN_SUMMARY = "KindarGardenSummary/GetKgSummary";
    public static final String KINDER_GARDEN_TEACHER_WITH_ROOMS = "accounts/GetKgTeacherWithRooms/{kinderGardenId}";
    public static final String GET_KINDER_GARDEN_ROOMS = "Classes/GetRoomWithNoOfTeacherAndNoOfStudentForKG/{kinderGardenId}";
    public static final String GET_CHILDREN_BY_KINDER_GARDEN_ID = "Children/GetChildren/{kinderGardenId}";
    public static final String ADD_FEEDBACK_MESSAGE = "SystemContact/PostSystemContact";
    public static final String GET_FEEDBACK_MESSAGES = "SystemContact/GetSystemContacts";
    public static final String ADD_KINDER_GARDEN_RATING = "KinderGardenRates/PostKinderGardenRate";
    public static final String UPDATE_KINDER_GARDEN_RATING = "KinderGardenRates/PutKinderGardenRate/{id}";
    public static final String GET_KINDER_GARDEN_RATING = "KinderGardenRates/GetKinderGardenRateByAccountId";

    public static final String GET_CHILD = "Children/GetChildrenById";
    public static final String GET_PICK_UP_PERSONS = "CheckInOutPersons/GetCheckPickUpAndDropForChild";

    /**
     * GET_ACCOUNTING_FOR_ACCOUNT below is the same path except for the name inside the braces
     * ({TeacherId} instead of {accountId}).
     */
    public static final String GET_ACCOUNTING_BY_ACCOUNT_ID = "Accountings/GetAccountingsForAccount/{accountId}";

    /**
     * GET_CHILD_FEED and CHILD_FEED_SERVICE are identical. FEED_BY_ROOM_ID equals
     * ROOM_FEED_SERVICE and SUMMARY_BY_ROOM_ID equals ROOM_SUMMARY_SERVICE, both declared near the
     * top.
     */
    public static final String GET_CHILD_FEED = "ChildFeed/GetChildFeed";
    public static final String CHILD_FEED_SERVICE = "ChildFeed/GetChildFeed";
    public static final String FEED_BY_ROOM_ID = "KinderGardenRoomFeed/GetRoomFeed";
    public static final String SUMMARY_BY_ROOM_ID = "RoomSummary/GetRoomSummary";
    public static final String GET_TIME_TABLE = "TimeTables/GetTimeTables";
    public static final String GET_CURRICULUM = "Curricula/GetCurricula";
    public static final String GET_UNREAD = "ChildMessages/GetAccountMessagesEventsCount";
    public static final String GET_ROOM_EARLY_PICK_UP = "CheckInOutPersons/GeChildtPickupList";
    public static final String GET_MEAL_TYPES = "MealTypes/GetMealTypes";
    public static final String GET_ACCOUNTING_FOR_ACCOUNT = "Accountings/GetAccountingsForAccount/{TeacherId}";
    public static final String GET_ACCOUNTING = "Accountings/GetAccountings";
    public static final String ACCOUNTING = "Accountings/PostAccounting";
    public static final String CREATE_CURRICULUM = "Curricula/PostCurriculum";
    public static final String GET_EXAMS = "ClassWork/GetListClassWork";
    public static final String GET_EXAM = "ClassWork/GetClassWork";
    public static final String PUT_EXAM = "ClassWork/PutClassWork";
    public static final String DELETE_EXAM = "ClassWork/DeleteClassWork/{id}";
    /**
     * The trailing /1 on this path and on ADD_EXAM is a fixed literal segment, not a placeholder.
     */
    public static final String GET_EXAM_TYPES = "ClassWork/GetTypeClassWork/1";
    public static final String ADD_EXAM = "ClassWork/PostClassWork/1";
    public static final String GET_ACTIVE_SEMESTER = "Semester/GetActiveSemester";
    public static final String CREATE_ROOM = "Classes/PostClass";
    public static final String DELETE_ROOM = "Classes/DeleteClass/{roomId}";
    public static final String SEND_NEW_MESSAGE_TO_LIST_OF_CHILDREN_SERVICE = "ChildMessages/PostSystemMessage";
    public static final String MARK_READ = "WazzaMessages/PutSystemMessage";
    public static final String CHECK_VERSION = "General/CheckVersionCodeApp";
    public static final String SEND_ATTENDANCE_REMINDER = "notification/sendattendancereminder";
    public static final String SEND_EVENT_REMINDER = "notification/sendeventreminder";

    /**
     * Distinct values, so a pick-up and a drop-off person can be told apart by this code alone.
     * PERSON_TYPE_PICK_UP shares the value 1 with MESSAGE_TYPE, TYPE_EXAM and ATTENDANCE_ACTIVITY.
     */
    public static final int PERSON_TYPE_PICK_UP = 1;
    public static final int PERSON_TYPE_DROP_OFF = 2;

    public static final String USER_ACCOUNT_KEY = "user_account";
    public static final String USER_EMAIL_KEY = "user_email";
    public static final String USER_ROLES_KEY = "user_roles";
    public static final String USER_KINDER_GARDEN_KEY = "kinder_garden";
    public static final String USER_ABSENCE_TYPES_KEY = "absence_types";

    public static final String SELECTED_ROLE_KEY = "selected_role";
    public static final String SELECTED_CHILD_KEY = "selected_child";
    public static final String USER_KINDER_GARDEN_ID_KEY = "kinder_garden_id";
    public static final String SELECTED_ROOM_ID_KEY = "selected_room_id";

    public static final String VERSION_CODE_KEY = "version_code";
    public static final String VERSION_CODE = "1.36";

    public static final String IS_SPEND_UPDATED_KEY = "isSpendUpdated";

    /**
     * ADD_MODE and EDIT_MODE, like NAP_START and NAP_END below, are 0 and 1. Each pair is distinct
     * within itself but numerically equal to the other pair, so a bare int cannot show which pair
     * it came from.
     */
    public static final int ADD_MODE = 0;
    public static final int EDIT_MODE = 1;

    public static final int NAP_START = 0;
    public static final int NAP_END = 1;

    /**
     * These six fields are neither final nor initialized, so each reads as 0 until something
     * assigns it, and all six are equal until then. Because they are not compile-time constants,
     * they cannot be used as switch case labels.
     */
    public static int ATTENDANCE_NOT_COMING;
    public static int ATTENDANCE_PRESENT;
    public static int ATTENDANCE_LATE_DROP_OFF;
    public static int ATTENDANCE_ARRIVING_LATE;
    public static int ATTENDANCE_EARLY_CHECK_OUT;
    public static int ATTENDANCE_CHECKED_OUT;

    /**
     * EVENT_TYPE and MISSING_ITEM_ACTIVITY are both 2, and MESSAGE_TYPE equals ATTENDANCE_ACTIVITY
     * at 1, so a value is only meaningful together with the group it belongs to.
     */
    public static final int MESSAGE_TYPE = 1;
    public static final int EVENT_TYPE = 2;
    public static final int MISSING_ITEM_ACTIVITY = 2;
    public static final int FOOD_ACTIVITY = 3;
    public static final int NAP_ACTIVITY = 4;
    public static final int IMAGE_ACTIVITY = 5;

    /**
     * TYPE_ANY through TYPE_HOMEWORK run 0 to 3. An int field that is never set defaults to 0, so
     * it reads as TYPE_ANY.
     */
    public static final int TYPE_ANY = 0;
    public static final int TYPE_EXAM = 1;
    public static final int TYPE_QUIZ = 2;
    public static final int TYPE_HOMEWORK = 3;
    public static final int NOTE_ACTIVITY = 8;
    /**
     * Together with the activity codes above, ATTENDANCE_ACTIVITY completes the set 1 to 8, with
     * no value repeated among the *_ACTIVITY fields.
     */
    public static final int ATTENDANCE_ACTIVITY = 1;
    public static final int LEARNING_ACTIVITY = 6;
    public static final int POTTY_ACTIVITY = 7;
    public static final int IMAGE_COMPRESSION_RATIO = 70;
    /**
     * Both are names of SharedPreferences files. LocaleHelper stores the selected_language entry
     * in the PERMANENT file, which is separate from SHARED_PREFERENCE_KEY, so clearing one file
     * leaves the other intact.
     */
    public static final String SHARED_PREFERENCE_KEY = "com.example.sample.wazza.shared.preference.key";
    public static final String SHARED_PREFERENCE_PERMANENT_KEY = "com.example.sample.wazza.shared.preference.permanent.key";

}
