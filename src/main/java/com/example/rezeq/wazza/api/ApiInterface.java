/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Each method maps one
 * relative URL and HTTP verb to a set of header, query, path and body parameters, and returns a
 * Call that does nothing until the caller executes or enqueues it. The endpoints cover
 * notifications, child and teacher attendance, accounting entries, rooms, children, events,
 * messages, feeds, ratings and image uploads. Every method except addExam and getExams takes the
 * Authorization header value as a parameter, so callers supply the credential on each request.
 * Several methods share one endpoint and differ only in the parameters or body type they send.
 */
package com.example.rezeq.wazza.api;

import com.example.rezeq.wazza.api.ApiRequests.AddChildRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddChildrenNapRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddCurriculumRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddExamRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddFeedbackRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddFoodRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddLearningRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddMissingItemRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddNewMessageRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddNewMessageToListOfChildrenRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddNoteRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddPottyRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddRatingRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddRoomRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddSpendRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddTeacherRequest;
import com.example.rezeq.wazza.api.ApiRequests.ChildAttendanceRequest;
import com.example.rezeq.wazza.api.ApiRequests.CreateEventRequest;
import com.example.rezeq.wazza.api.ApiRequests.EventReminderRequest;
import com.example.rezeq.wazza.api.ApiRequests.RegisterKinderGardenRequest;
import com.example.rezeq.wazza.api.ApiRequests.RegisterTokenRequest;
import com.example.rezeq.wazza.api.ApiRequests.SendMessageRequestNew;
import com.example.rezeq.wazza.api.ApiRequests.UploadImageBase64Request;
import com.example.rezeq.wazza.api.ApiResponses.CheckResponse;
import com.example.rezeq.wazza.api.ApiResponses.GeneralResponse;
import com.example.rezeq.wazza.api.ApiResponses.GenerateTokenResponse;
import com.example.rezeq.wazza.api.ApiResponses.GetMessageResponse;
import com.example.rezeq.wazza.api.ApiResponses.KinderGardenSummaryResponse;
import com.example.rezeq.wazza.api.ApiResponses.LoginResponse;
import com.example.rezeq.wazza.api.ApiResponses.RegisterKinderGardenResponse;
import com.example.rezeq.wazza.api.ApiResponses.RoomSummaryResponse;
import com.example.rezeq.wazza.api.ApiResponses.UnReadCount;
import com.example.rezeq.wazza.api.ApiResponses.UploadImageResponse;
import com.example.rezeq.wazza.models.AbsenceType;
import com.example.rezeq.wazza.models.Account;
import com.example.rezeq.wazza.models.Activity;
import com.example.rezeq.wazza.models.CheckInOutPerson;
import com.example.rezeq.wazza.models.Child;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.ChildFeed;
import com.example.rezeq.wazza.models.Country;
import com.example.rezeq.wazza.models.Curriculum;
import com.example.rezeq.wazza.models.EscortType;
import com.example.rezeq.wazza.models.Event;
import com.example.rezeq.wazza.models.Exam;
import com.example.rezeq.wazza.models.ExamType;
import com.example.rezeq.wazza.models.Feed;
import com.example.rezeq.wazza.models.Feedback;
import com.example.rezeq.wazza.models.FoodType;
import com.example.rezeq.wazza.models.Image;
import com.example.rezeq.wazza.models.ImageAlbum;
import com.example.rezeq.wazza.models.KinderGarden;
import com.example.rezeq.wazza.models.KinderGardenRate;
import com.example.rezeq.wazza.models.Message;
import com.example.rezeq.wazza.models.MissingItem;
import com.example.rezeq.wazza.models.Room;
import com.example.rezeq.wazza.models.RoomPickUpPerson;
import com.example.rezeq.wazza.models.RoomStudent;
import com.example.rezeq.wazza.models.Semester;
import com.example.rezeq.wazza.models.Spend;
import com.example.rezeq.wazza.models.SubActivity;
import com.example.rezeq.wazza.models.Teacher;
import com.example.rezeq.wazza.models.TeacherAttendance;
import com.example.rezeq.wazza.models.TeacherWithRooms;
import com.example.rezeq.wazza.models.TimeTableItem;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    /*
        This interface includes the web service urls of the application, used with the Retrofit 2 http client.
     */

    /*
       @Headers is used for setting the http headers except for AUTHORIZATION as it is sent as a param in each method.
     */

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("notification/registeruser")
    Call<RegisterTokenRequest> registerToken(@Header("Authorization") String authorization, @Body RegisterTokenRequest registerTokenRequest);

    /**
     * Both ids are primitive query values, so they are sent even when zero. For example, roomId 7
     * and kgId 3 give notification/sendattendancereminder?roomId=7&kgId=3. The response body is
     * read as a plain String.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("notification/sendattendancereminder")
    Call<String> sendAttendanceReminder(@Header("Authorization") String authorization, @Query("roomId") int roomId, @Query(
            "kgId") int kgId);

    /**
     * uuid is sent under the query key uuidStr. A null uuid drops the key.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"}
    )
    @POST("notification/UnRegisterUser")
    Call<String> unRegisterToken(@Header("Authorization") String authorization,
                                 @Query("accountId") int accountId, @Query("uuidStr") String uuid);

    /**
     * The reminder details travel as the serialized EventReminderRequest body rather than as query
     * keys, and the JSON Content-Type and Accept headers are fixed for every call.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"}
    )
    @POST("notification/sendeventreminder")
    Call<String> sendEventReminder(@Header("Authorization") String authorization, @Body EventReminderRequest eventReminderRequest);

    /**
     * Sends a POST with no body and no query keys, so only the Authorization and Accept headers go
     * out; the reply is read as a String.
     */
    @POST("General/CheckVersionCodeApp")
    @Headers({
            "Accept: application/json"
    })
    Call<String> checkVersion(@Header("Authorization") String authorization);

    /**
     * Has no filter parameter; the Authorization value is its only input.
     */
    @GET("AbsenceTypes/GetAbsenceTypes")
    Call<ArrayList<AbsenceType>> getAbsenceTypes(@Header("Authorization") String authorization);

    /**
     * isPickUp is written into the URL as true or false, so this one endpoint is queried for both
     * values of the flag for the same child.
     */
    @GET("CheckInOutPersons/GetCheckPickUpAndDropForChild")
    Call<ArrayList<CheckInOutPerson>> getCheckInOutPersons(@Header("Authorization") String authorization,
                                                           @Query("childId") int childId, @Query("isPickUp") boolean isPickUp);

    /**
     * The CheckInOutPerson argument is serialized as the body, and the reply is parsed into a new
     * CheckInOutPerson instance instead of being written back into the argument.
     */
    @POST("CheckInOutPersons/PostCheckInOutPerson")
    Call<CheckInOutPerson> addCheckInOutPerson(@Header("Authorization") String authorization, @Body CheckInOutPerson checkInOutPerson);

    /**
     * The id replaces the placeholder, so id 15 requests
     * CheckInOutPersons/DeleteCheckInOutPerson/15.
     */
    @DELETE("CheckInOutPersons/DeleteCheckInOutPerson/{id}")
    @Headers({"Accept: application/json"})
    Call<CheckInOutPerson> deleteCheckInOutPerson(@Header("Authorization") String authorization, @Path("id") int id);

    /**
     * Takes only the Authorization header, whereas getActivitySubTypes narrows its list by typeId
     * and kgId.
     */
    @GET("ActivityTypes/GetActivityTypes")
    Call<ArrayList<Activity>> getActivityTypes(@Header("Authorization") String authorization);

    /**
     * Sends Accept-Language beside Authorization; a null language drops that header. typeId and
     * kgId are always sent, so typeId 2 and kgId 9 give ?typeId=2&kgId=9.
     */
    @GET("ActivitySubTypes/GetActivitySubTypes")
    Call<ArrayList<SubActivity>> getActivitySubTypes(@Header("Authorization") String authorization, @Header("Accept-Language") String acceptLanguage, @Query("typeId") int typeId, @Query("kgId") int kgId);

    /**
     * kinderGardenId is sent as the id query, alongside roomId.
     */
    @GET("Children/GetChildrenByRoom")
    Call<ArrayList<Child>> getChildren(@Header("Authorization") String authorization, @Query("id") int kinderGardenId, @Query("roomId") int roomId);

    /**
     * Uses the same path as getAccounting but adds the query key KinderGardenId, spelled with
     * capitals. Change both methods together if the path changes.
     */
    @GET("Accountings/GetAccountings")
    @Headers({"Accept: application/json"})
    Call<ArrayList<Spend>> getAllAccounting(@Header("Authorization") String authorization, @Query("KinderGardenId") int kgId);

    /**
     * As in getChildren, the kindergarten id travels under the id key, with roomId beside it.
     */
    @GET("ChildAttendances/GetChildListAttendances")
    Call<ArrayList<ChildAttendance>> getChildrenAttendance(@Header("Authorization") String authorization, @Query("id") int kinderGardenId, @Query("roomId") int roomId);

    /**
     * Returns one Semester rather than a list; kgId is always sent.
     */
    @GET("Semester/GetActiveSemester")
    @Headers({"Accept: application/json"})
    Call<Semester> getActiveSemester(@Header("Authorization") String authorization, @Query("kgId") int kgId);

    /**
     * A null username or mobile drops that key.
     */
    @GET("Accounts/GetAccountByUsername")
    @Headers({"Accept: application/json"})
    Call<Account> getAccount(@Header("Authorization") String authorization, @Query("username") String username, @Query("mobile") String mobile);

    /**
     * pageId selects the page of results, and the interface puts no bounds on it.
     */
    @GET("AccountEvents/GetAccountEvents")
    @Headers({"Accept: application/json"})
    Call<ArrayList<Event>> getAccountEvents(@Header("Authorization") String authorization, @Query("accountId") int id, @Query("pageId") int pageId);

    /**
     * Shares ChildActivities/PostChildActivity with addPottyActivity; the two methods differ only
     * in body type. Only Content-Type is fixed here, with no Accept header.
     */
    @Headers(
            "Content-Type: application/json"
    )
    @POST("ChildActivities/PostChildActivity")
    Call<GeneralResponse> addLearningActivity(@Header("Authorization") String authorization, @Body AddLearningRequest addLearningRequest);

    /**
     * The AddSpendRequest body creates an entry, and the created Spend is parsed from the reply.
     * editAccounting sends the same request type with a PUT.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"}
    )
    @POST("Accountings/PostAccounting")
    Call<Spend> addAccounting(@Header("Authorization") String authorization, @Body AddSpendRequest addSpendRequest);

    /**
     * Uses the same path and header as addLearningActivity, but the body is an AddPottyRequest.
     */
    @Headers(
            "Content-Type: application/json"
    )
    @POST("ChildActivities/PostChildActivity")
    Call<GeneralResponse> addPottyActivity(@Header("Authorization") String authorization, @Body AddPottyRequest addPottyRequest);

    /**
     * Uses the same path as getAllAccounting but sends no query keys at all.
     */
    @GET("Accountings/GetAccountings")
    @Headers({"Accept: application/json"})
    Call<ArrayList<Spend>> getAccounting(@Header("Authorization") String authorization);

    /**
     * accountId replaces the placeholder, so 42 gives Accountings/GetAccountingsForAccount/42.
     */
    @GET("Accountings/GetAccountingsForAccount/{accountId}")
    @Headers({"Accept: application/json"})
    Call<ArrayList<Spend>> getAccountingByAccountId(@Header("Authorization") String authorization, @Path("accountId") int accountId);


    @GET("Accountings/GetAccountingsForAccount/{TeacherId}")
    @Headers({"Accept: application/json"})
    Call<ArrayList<Spend>> getAccountingForAccount(@Header("Authorization") String authorization, @Path("TeacherId") int TeacherIdPar);

    /**
     * teacherId fills the id path segment.
     */
    @GET("TeacherAccount/GetAccountForTeacher/{id}")
    @Headers({"Accept: application/json"})
    Call<Teacher> getTeacher(@Header("Authorization") String authorization, @Path("id") int teacherId);

    /**
     * Posts with no body and puts the teacher id under teachId, a different key spelling from
     * checkOut's checkoutTeachId.
     */
    @POST("TeacherAttendances/CheckIn")
    Call<CheckResponse> checkIn(@Header("Authorization") String authorization, @Query("teachId") int teacherId);

    /**
     * The phone number is sent as a query value, which Retrofit URL-encodes; a null number drops
     * the key.
     */
    @POST("Login/PostForCode")
    Call<GenerateTokenResponse> generateToken(@Header("Authorization") String authorization, @Query("mobileNo") String phoneNumber);

    /**
     * Sends mobileNo together with a token query value on a GET; a null token leaves that key out.
     */
    @GET("Login/ValidateParentCode")
    Call<LoginResponse> login(@Header("Authorization") String authorization, @Query("mobileNo") String phoneNumber, @Query("token") String token);

    /**
     * The whole registration form is the JSON body, and the reply is parsed into a separate
     * RegisterKinderGardenResponse type.
     */
    @Headers(
            "Content-Type: application/json"
    )
    @POST("KinderGardens/PostKinderGarden")
    Call<RegisterKinderGardenResponse> registerKinderGarden(@Header("Authorization") String authorization,
                                                            @Body RegisterKinderGardenRequest registerKinderGarden);

    /**
     * The account id goes under the lowercase key accid and the kindergarten under kgId; both are
     * always sent.
     */
    @GET("TeacherAttendances/CheckInStatus")
    Call<CheckResponse> checkInStatus(@Header("Authorization") String authorization, @Query("accid") int accId, @Query("kgId") int kgId);

    /**
     * The path segment KindarGardenSummary is used as it stands, and kgId is the only query key.
     */
    @GET("KindarGardenSummary/GetKgSummary")
    Call<KinderGardenSummaryResponse> getKinderGardenSummary(@Header("Authorization") String authorization, @Query("kgId") int kgId);

    /**
     * Takes no Authorization parameter and posts to a path that ends in a fixed 1. The
     * AddExamRequest is the body, and the created Exam is parsed back.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"}
    )
    @POST("ClassWork/PostClassWork/1")
    Call<Exam> addExam(@Body AddExamRequest examRequest);

    /**
     * Returns a GeneralResponse instead of a Curriculum, so the created item does not come back in
     * its own type; getCurriculum reads the list.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"}
    )
    @POST("Curricula/PostCurriculum")
    Call<GeneralResponse> addCurriculum(@Header("Authorization") String authorization, @Body AddCurriculumRequest curriculumRequest);

    /**
     * The kindergarten id goes under id and the room under roomId, the same key layout as
     * getChildren.
     */
    @GET("Curricula/GetCurricula")
    @Headers({"Accept: application/json"})
    Call<ArrayList<Curriculum>> getCurriculum(@Header("Authorization") String authorization,
                                              @Query("id") int kgId, @Query("roomId") int roomId);

    /**
     * Sends Accept-Language as a header beside the same id and roomId keys that getCurriculum
     * uses.
     */
    @GET("TimeTables/GetTimeTables")
    @Headers({"Accept: application/json"})
    Call<ArrayList<TimeTableItem>> getTimeTable(@Header("Authorization") String authorization,
                                                @Header("Accept-Language") String acceptLanguage,
                                                @Query("id") int kgId, @Query("roomId") int roomId);

    /**
     * The teacher id goes under checkoutTeachId, not the teachId key used by checkIn.
     */
    @POST("TeacherAttendances/Checkout")
    Call<CheckResponse> checkOut(@Header("Authorization") String authorization, @Query("checkoutTeachId") int teacherId);

    /**
     * Sends a PUT with no body, with the value under the generic id key.
     */
    @PUT("TeacherAttendances/UnDoCheckIn")
    Call<GeneralResponse> undoCheckIn(@Header("Authorization") String authorization, @Query("id") int id);

    /**
     * Uses checkoutTeacherId, a third key spelling beside teachId and checkoutTeachId. Both undo
     * calls are PUTs, while check-in and check-out are POSTs.
     */
    @PUT("TeacherAttendances/UndoCheckout")
    Call<GeneralResponse> undoCheckOut(@Header("Authorization") String authorization, @Query("checkoutTeacherId") int checkOutTeacherId);

    /**
     * Sends both childId and kgId as query keys, whereas editChild and deleteChild put the child
     * id in the path.
     */
    @GET("Children/GetChildrenById")
    Call<Child> getChildById(@Header("Authorization") String authorization, @Query("childId") int childId, @Query("kgId") int kgId);

    /**
     * The AddChildRequest is serialized as the body, and the reply is parsed as a Child.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST("Children/PostChild")
    Call<Child> addChild(@Header("Authorization") String authorization, @Body AddChildRequest addChildRequest);

    /**
     * Sends the full Child as the body and the id separately in the path. The two are independent,
     * so the path value alone decides the target URL even if the body holds another id.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"})
    @PUT("Children/PutChild/{childId}")
    Call<Child> editChild(@Header("Authorization") String authorization, @Body Child child, @Path("childId") int childId);

    /**
     * childId 5 requests Children/DeleteChild/5, and the reply is read as a Child.
     */
    @DELETE("Children/DeleteChild/{childId}")
    @Headers({"Accept: application/json"})
    Call<Child> deleteChild(@Header("Authorization") String authorization, @Path("childId") int childId);

    /**
     * This method and getChildLateArrival both put the child id in the path and differ only in the
     * endpoint name.
     */
    @GET("ChildAttendances/GetChildAttendancesNotComing/{childId}")
    Call<ArrayList<ChildAttendance>> getChildLeaves(@Header("Authorization") String authorization, @Path("childId") int childId);

    @GET("ChildAttendances/GetChildAttendancesLateArrival/{childId}")
    Call<ArrayList<ChildAttendance>> getChildLateArrival(@Header("Authorization") String authorization, @Path("childId") int childId);

    /**
     * Takes an attendance record id rather than a child id.
     */
    @DELETE("ChildAttendances/DeleteChildAttendanceForLateArrival/{attendanceId}")
    @Headers({"Accept: application/json"})
    Call<ChildAttendance> deleteChildLateArrival(@Header("Authorization") String authorization, @Path("attendanceId") int attendanceID);

    /**
     * Has the same shape as deleteChildLateArrival but targets the ForCheckOut path.
     */
    @DELETE("ChildAttendances/DeleteChildAttendanceForCheckOut/{attendanceId}")
    @Headers({"Accept: application/json"})
    Call<ChildAttendance> deleteChildEarlyPickUp(@Header("Authorization") String authorization, @Path("attendanceId") int attendanceID);

    @DELETE("ChildAttendances/DeleteChildAttendance/{attendanceID}")
    @Headers({"Accept: application/json"})
    Call<ChildAttendance> deleteAttendance(@Header("Authorization") String authorization, @Path("attendanceID") int attendanceID);

    /**
     * The segment GeChildtPickupList is used as written. The kindergarten id goes under id, and
     * isPickUp and pageId are always sent, so isPickUp false with pageId 0 still carries both
     * keys.
     */
    @GET("CheckInOutPersons/GeChildtPickupList")
    @Headers({"Accept: application/json"})
    Call<ArrayList<RoomPickUpPerson>> getRoomEarlyPickUp(@Header("Authorization") String authorization, @Query("id") int kinderGardenId, @Query("roomId") int roomId,
                                                         @Query("isPickUp") boolean isPickUp, @Query("pageId") int pageId);

    @GET("ChildAttendances/GetChildAttendancesCheckOut/{childId}")
    @Headers({"Accept: application/json"})
    Call<ArrayList<ChildAttendance>> getChildEarlyPickUp(@Header("Authorization") String authorization, @Path("childId") int childId);

    /**
     * Targets every child in the room given in the path, and the reply is parsed as a list of
     * RoomStudent.
     */
    @DELETE("ChildClasses/DeleteAllChildrenInRoom/{roomId}")
    @Headers({"Accept: application/json"})
    Call<ArrayList<RoomStudent>> deleteAllStudent(@Header("Authorization") String authorization,
                                                  @Path("roomId") int roomId);

    /**
     * The path segment POStAccountForTeacher is used as written. The AddTeacherRequest is the
     * body, and the reply is parsed as a Teacher.
     */
    @POST("TeacherAccount/POStAccountForTeacher")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"})
    Call<Teacher> createTeacher(@Header("Authorization") String authorization, @Body AddTeacherRequest addTeacherRequest);

    /**
     * The id fills the path segment, and the deleted entry is parsed back as a Spend.
     */
    @DELETE("Accountings/DeleteAccounting/{id}")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    Call<Spend> deleteAccounting(@Header("Authorization") String authorization,
                                 @Path("id") int id);

    /**
     * Needs both the path id and the AddSpendRequest body, the same request type that
     * addAccounting posts.
     */
    @PUT("Accountings/PutAccounting/{id}")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    Call<Spend> editAccounting(@Header("Authorization") String authorization,
                               @Path("id") int id,
                               @Body AddSpendRequest addSpendRequest);

    /**
     * Sends a full Teacher as the body with the id in the path, as editChild does for children.
     */
    @PUT("TeacherAccount/PutAccountForTeacher/{id}")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"})
    Call<Teacher> updateTeacher(@Header("Authorization") String authorization, @Path("id") int id, @Body Teacher teacher);

    /**
     * Goes through Accounts/DeleteAccount with the teacher id in the path, and the reply is read
     * as a Teacher.
     */
    @DELETE("Accounts/DeleteAccount/{teacherId}")
    @Headers({"Accept: application/json"})
    Call<Teacher> deleteTeacher(@Header("Authorization") String authorization, @Path("teacherId") int teacherId);

    /**
     * This is a language-dependent lookup, like getCountries, getFoodTypes and
     * getMissingItemTypes. A null Accept-Language leaves the header out.
     */
    @GET("DailyCheckInOutPersonTypes/GetDailyCheckInOutPersonTypes")
    @Headers({"Accept: application/json"})
    Call<ArrayList<EscortType>> getEscortTypes(@Header("Authorization") String authorization,
                                               @Header("Accept-Language") String acceptLanguage);

    /**
     * The room id fills the path, and the reply is parsed as a Room.
     */
    @DELETE("Classes/DeleteClass/{roomId}")
    @Headers({"Accept: application/json"})
    Call<Room> deleteRoom(@Header("Authorization") String authorization, @Path("roomId") int roomId);

    /**
     * The AddRoomRequest body creates the room, and the created Room is parsed back.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST("Classes/PostClass")
    Call<Room> createRoom(@Header("Authorization") String authorization, @Body AddRoomRequest addRoomRequest);

    /**
     * rateId fills the id path segment. The rate object travels as the JSON
     * body.
     */
    @Headers(
            "Content-Type: application/json"
    )
    @PUT("KinderGardenRates/PutKinderGardenRate/{id}")
    Call<KinderGardenRate> updateKinderGardenRate(@Header("Authorization") String authorization, @Path("id") int rateId, @Body KinderGardenRate kinderGardenRate);

    /**
     * The kindergarten id goes under id and the parent under accountId; the call returns one rate
     * for that pair.
     */
    @GET("KinderGardenRates/GetKinderGardenRateByAccountId")
    Call<KinderGardenRate> getKinderGardenRate(@Header("Authorization") String authorization,
                                               @Query("id") int kinderGardenId, @Query("accountId") int parentId);

    /**
     * Posts an AddRatingRequest; changes go through updateKinderGardenRate with the rate id in the
     * path.
     */
    @Headers(
            "Content-Type: application/json"
    )
    @POST("KinderGardenRates/PostKinderGardenRate")
    Call<KinderGardenRate> addKinderGardenRate(@Header("Authorization") String authorization,
                                               @Body AddRatingRequest kinderGardenRate);

    /**
     * Hits the same endpoint as getChildFeed but sends no paging keys and no Accept-Language
     * header.
     */
    @GET("ChildFeed/GetChildFeed")
    Call<ArrayList<ChildFeed>> childFeed(@Header("Authorization") String authorization,
                                         @Query("childId") int childID);

    /**
     * The kindergarten id is in the path, whereas getChildren filters by room through query keys.
     */
    @GET("Children/GetChildren/{kinderGardenId}")
    @Headers({"Accept: application/json"})
    Call<ArrayList<Child>> getChildrenByKinderGardenId(@Header("Authorization") String authorization, @Path("kinderGardenId") int kgId);

    /**
     * Uses a path with a fixed trailing 1, like addExam's, and sends Accept-Language beside
     * Authorization.
     */
    @GET("ClassWork/GetTypeClassWork/1")
    @Headers({"Accept: application/json"})
    Call<ArrayList<ExamType>> getExamTypes(@Header("Authorization") String authorization, @Header("Accept-Language") String acceptLanguage);

    /**
     * The kindergarten id fills the path, and the reply is read as a list of Room.
     */
    @GET("Classes/GetRoomWithNoOfTeacherAndNoOfStudentForKG/{kinderGardenId}")
    Call<ArrayList<Room>> getKinderGardenRooms(@Header("Authorization") String authorization,
                                               @Path("kinderGardenId") int kindergardenId);

    /**
     * Takes no Authorization parameter. FromDate and ToDate are sent exactly as the caller formats
     * them, and a null date drops its key, while ClassesId and type are always present.
     */
    @GET("ClassWork/GetListClassWork")
    @Headers({"Accept: application/json"})
    Call<ArrayList<Exam>> getExams(@Query("ClassesId") int ClassesId,
                                   @Query("type") int type,
                                   @Query("FromDate") String fromDate,
                                   @Query("ToDate") String toDate);

    /**
     * The path starts with lowercase accounts, and the kindergarten id fills its last segment.
     */
    @GET("accounts/GetKgTeacherWithRooms/{kinderGardenId}")
    Call<ArrayList<TeacherWithRooms>> getKinderGardenTeacherWithRooms(@Header("Authorization") String authorization,
                                                                      @Path("kinderGardenId") int kindergardenId);

    /**
     * The kindergarten id fills the path, and one KinderGarden is parsed back.
     */
    @GET("KinderGardens/GetKinderGarden/{id}")
    Call<KinderGarden> getKinderGarden(@Header("Authorization") String authorization,
                                       @Path("id") int kindergardenId);

    /**
     * Sends the full KinderGarden as the body with its id in the path.
     */
    @PUT("KinderGardens/PutKinderGarden/{id}")
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    Call<KinderGarden> updateKinderGarden(@Header("Authorization") String authorization,
                                          @Path("id") int kindergardenId,
                                          @Body KinderGarden kinderGarden);

    /**
     * Only Accept is fixed here, so the body's content type comes from the converter.
     */
    @POST("ChildEvents/PostChildEvent")
    @Headers({"Accept: application/json"})
    Call<GeneralResponse> createChildEvent(@Header("Authorization") String authorization,
                                           @Body CreateEventRequest eventRequest);

    /**
     * Pages by child with childId and pageId, while getAccountEvents pages by account.
     */
    @GET("ChildEvents/GetChildEvents")
    @Headers({"Accept: application/json"})
    Call<ArrayList<Event>> getParentEvents
            (@Header("Authorization") String authorization, @Query("childId") int childId, @Query("pageId") int pageId);

    /**
     * The event id fills the path, and one Event is returned.
     */
    @GET("ChildEvents/GetChildEvent/{id}")
    Call<Event> getChildEvent(@Header("Authorization") String authorization,
                              @Path("id") int eventId);

    /**
     * Pages with the key page, not the pageId or pageNumber keys used elsewhere.
     */
    @GET("WazzaMessages/GetSystemMessages")
    Call<ArrayList<GetMessageResponse>> getAccountMessagesByAccountID(@Header("Authorization") String authorization, @Query("accountId") int accountId
            , @Query("page") int pageNum);

    /**
     * Filters by childId and accountId together and pages with page.
     */
    @GET("WazzaMessages/GetSystemMessagesByChildId")
    Call<ArrayList<GetMessageResponse>> getAccountMessagesByChildID(@Header("Authorization") String authorization,
                                                                    @Query("childId") int childId,
                                                                    @Query("accountId") int accountId
            , @Query("page") int pageNum);

    /**
     * Reads one message with messageId as a query key, while getSystemMessageById puts the id in
     * the path of a longer URL.
     */
    @GET("WazzaMessages/GetSystemMessage")
    Call<Message> getAccountMessagesByMessageID(@Header("Authorization") String authorization, @Query("messageId") int messageId);

    @GET("WazzaMessages/GetSystemMessage/{messageId}")
    @Headers({"Accept: application/json"})
    Call<Message> getSystemMessageById(@Header("Authorization") String authorization, @Path("messageId") int messageId);

    /**
     * A null Accept-Language drops the header, and the list is parsed as Country objects.
     */
    @GET("countries/GetCountries")
    @Headers({"Accept: application/json"})
    Call<ArrayList<Country>> getCountries(@Header("Authorization") String authorization,
                                          @Header("Accept-Language") String acceptLanguage);

    /**
     * Sends a PUT with no body, with messageId in the query.
     */
    @PUT("WazzaMessages/PutSystemMessage")
    @Headers({"Accept: application/json"})
    Call<Message> markMessageRead(@Header("Authorization") String authorization, @Query("messageId") int messageId);

    /**
     * Lists the albums of one room; getKinderGardenAlbums lists them by kindergarten.
     */
    @GET("upload/getroomalbums")
    @Headers({"Accept: application/json"})
    Call<ArrayList<ImageAlbum>> getRoomAlbums(@Header("Authorization") String authorization, @Query("roomId") int roomId);

    /**
     * Sends both kgId and albumId, so the pair picks the album's images.
     */
    @GET("upload/getalbumimages")
    @Headers({"Accept: application/json"})
    Call<ArrayList<Image>> getAlbumImages(@Header("Authorization") String authorization, @Query("kgId") int kgId,
                                          @Query("albumId") int albumId);

    /**
     * eventId is sent as generalEventId. A null confirmedBy leaves that key out.
     */
    @GET("ChildEvents/AcceptAccountEvent")
    Call<GeneralResponse> confirmChildEvent(@Header("Authorization") String authorization, @Query("accountId") int accountId, @Query("isConfirmed") boolean isAccepted
            , @Query("generalEventId") int eventId, @Query("confirmedBy") String confirmedBy);

    /**
     * Uses the same query layout as confirmChildEvent but is keyed by childId and goes to
     * AcceptChildEvent. isAccepted is sent as isConfirmed true or false, and a null confirmedBy
     * leaves that key out.
     */
    @GET("ChildEvents/AcceptChildEvent")
    Call<GeneralResponse> confirmChildEventParent(@Header("Authorization") String authorization, @Query("childId") int childId, @Query("isConfirmed") boolean isAccepted
            , @Query("generalEventId") int eventId, @Query("confirmedBy") String confirmedBy);

    /**
     * Hits the same endpoint as roomSummary but sends no teacherId key.
     */
    @GET("RoomSummary/GetRoomSummary")
    Call<RoomSummaryResponse> summaryByRoomId(@Header("Authorization") String authorization, @Query("roomId") int roomId);

    /**
     * Sends teacherId beside roomId; both are always present.
     */
    @GET("RoomSummary/GetRoomSummary")
    Call<RoomSummaryResponse> roomSummary(@Header("Authorization") String authorization, @Query("roomId") int roomId, @Query("teacherId") int teacherId);

    /**
     * This method and getFeedByRoomId share the endpoint and every parameter. pageNumber and
     * pageSize are always sent, so page 2 with size 20 gives pageNumber=2&pageSize=20.
     */
    @GET("KinderGardenRoomFeed/GetRoomFeed")
    Call<ArrayList<Feed>> roomFeed(@Header("Authorization") String authorization, @Header("Accept-Language") String acceptLanguage, @Query("roomId") int roomId, @Query("teacherId") int teacherId,
                                   @Query("pageNumber") int pageNumber, @Query("pageSize") int pagesize);

    @GET("KinderGardenRoomFeed/GetRoomFeed")
    Call<ArrayList<Feed>> getFeedByRoomId(@Header("Authorization") String authorization, @Header("Accept-Language") String acceptLanguage, @Query("roomId") int roomId, @Query("teacherId") int teacherId,
                                          @Query("pageNumber") int pageNumber, @Query("pageSize") int pagesize);

    /**
     * Pages the child feed with pageNumber and pageSize and sends Accept-Language as well.
     */
    @GET("ChildFeed/GetChildFeed")
    Call<ArrayList<ChildFeed>> getChildFeed(@Header("Authorization") String authorization, @Header("Accept-Language") String acceptLanguage,
                                            @Query("childId") int childID, @Query("pageNumber") int pageNumber, @Query("pageSize") int pagesize);

    /**
     * Posts to WazzaMessages/PostSystemMessage, while sendNewMessageToListOfChildren and
     * sendMessageNew post to ChildMessages/PostSystemMessage.
     */
    @POST("WazzaMessages/PostSystemMessage")
    @Headers("Content-Type: application/json")
    Call<GeneralResponse> sendNewMessage(@Header("Authorization") String authorization, @Body AddNewMessageRequest addNewMessageRequest);

    /**
     * Shares its path with sendMessageNew but sends a different body type and no Accept header.
     */
    @POST("ChildMessages/PostSystemMessage")
    @Headers("Content-Type: application/json")
    Call<GeneralResponse> sendNewMessageToListOfChildren(@Header("Authorization") String authorization, @Body AddNewMessageToListOfChildrenRequest addNewMessageToListOfChildrenRequest);

    /**
     * The AddFoodRequest is the body, and only a GeneralResponse comes back.
     */
    @POST("ChildFoods/PostChildFood")
    @Headers("Content-Type: application/json")
    Call<GeneralResponse> addFoodActivity(@Header("Authorization") String authorization, @Body AddFoodRequest foodRequest);

    @GET("FoodTypes/GetFoodTypes")
    Call<ArrayList<FoodType>> getFoodTypes(@Header("Authorization") String authorization,@Header("Accept-Language") String acceptLanguage);

    /**
     * Parses its reply into the same FoodType model as getFoodTypes, narrowed by the foodTypeId
     * key.
     */
    @GET("MealTypes/GetMealTypes")
    Call<ArrayList<FoodType>> getMealTypes(@Header("Authorization") String authorization,@Header("Accept-Language") String acceptLanguage,
                                    @Query("foodTypeId") int foodId);

    /**
     * Sends both accountId and kgId as query keys on every call.
     */
    @GET("SystemContact/GetSystemContacts")
    @Headers("Accept: application/json")
    Call<ArrayList<Feedback>> getFeedbackMessages(@Header("Authorization") String authorization, @Query("accountId") int accountId,
                                                  @Query("kgId") int kgId);

    /**
     * The AddFeedbackRequest is the body, and the created Feedback is parsed back.
     */
    @POST("SystemContact/PostSystemContact")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Call<Feedback> addFeedbackMessage(@Header("Authorization") String authorization, @Body AddFeedbackRequest addFeedbackRequest);

    /**
     * The AddChildrenNapRequest is the body, and a GeneralResponse is returned.
     */
    @POST("ChildNaps/PostChildNap")
    @Headers({
            "Content-Type: application/json"
    })
    Call<GeneralResponse> addChildrenNap(@Header("Authorization") String authorization, @Body AddChildrenNapRequest addChildNapRequest);

    /**
     * The AddNoteRequest is the body, and a GeneralResponse is returned.
     */
    @POST("ChildNotes/PostChildNote")
    @Headers({
            "Content-Type: application/json"
    })
    Call<GeneralResponse> addNote(@Header("Authorization") String authorization, @Body AddNoteRequest addNoteRequest);

    /**
     * Lists albums by kindergarten; getRoomAlbums lists them per room.
     */
    @GET("upload/getkgalbums")
    @Headers({"Accept: application/json"})
    Call<ArrayList<ImageAlbum>> getKinderGardenAlbums(@Header("Authorization") String authorization, @Query("kgId") int kgId);

    /**
     * The images travel as base64 text inside the serialized body. No Content-Type is fixed here,
     * so the converter sets it.
     */
    @Headers({
            "Accept: application/json"
    })
    @POST("upload/PostImageBase64")
    Call<String> uploadBase64Images(@Header("Authorization") String authorization, @Body UploadImageBase64Request uploadImageBase64Request);

    @Headers({
            "Accept: application/json"
    })
    @POST("upload/postalbumimages")
    Call<ArrayList<Image>> uploadAlbumImage(@Header("Authorization") String authorization, @Query("kgId") int kgId, @Query("roomId") int roomId
            , @Query("albumId") int albumId, @Query("albumName") String albumName, @Body MultipartBody images);

    @Headers({
            "Accept: application/json"
    })
    @Multipart
    @POST("upload/postimage")
    Call<ArrayList<UploadImageResponse>> uploadImages(@Header("Authorization") String authorization, @Query("kgId") int kgId, @Part("test") MultipartBody images);

    @Headers({
            "Accept: application/json"
    })
    @Multipart
    @POST("upload/postimage")
    Call<ArrayList<UploadImageResponse>> uploadImage(@Header("Authorization") String authorization, @Query("kgId") int kgId, @Part MultipartBody.Part image);

    /**
     * Overloads uploadImages. Java picks this version for an Authorization value plus a
     * MultipartBody; it posts to upload/postchildimages and reads a String.
     */
    @Headers({
            "Accept: application/json"
    })
    @POST("upload/postchildimages")
    Call<String> uploadImages(@Header("Authorization") String authorization, @Body MultipartBody images);

    /**
     * Sends the multipart body as it is and parses the reply as a list of Strings.
     */
    @Headers({
            "Accept: application/json"
    })
    @POST("upload/postactivityimages")
    Call<ArrayList<String>> uploadActivityImages(@Header("Authorization") String authorization, @Body MultipartBody images);

    /**
     * Has the same shape as uploadActivityImages but posts to upload/UploadImagesNew.
     */
    @Headers({
            "Accept: application/json"
    })
    @POST("upload/UploadImagesNew")
    Call<ArrayList<String>> uploadMultipleImages(@Header("Authorization") String authorization, @Body MultipartBody images);

    /**
     * The body is a whole list, serialized as one JSON array, so several attendance records go in
     * a single request.
     */
    @Headers("Content-Type: application/json")
    @POST("ChildAttendances/PostChildAttendance")
    Call<GeneralResponse> addChildAttendance(@Header("Authorization") String authorization, @Body ArrayList<ChildAttendanceRequest> childAttendanceRequests);

    /**
     * The AddMissingItemRequest is the body, and a GeneralResponse is returned.
     */
    @Headers("Content-Type: application/json")
    @POST("MissingItems/PostMissingItem")
    Call<GeneralResponse> addMissingItem(@Header("Authorization") String authorization, @Body AddMissingItemRequest missingItemRequest);

    /**
     * A null Accept-Language drops the header.
     */
    @GET("MissingItemTypes/GetMissingItemTypes")
    @Headers({"Accept: application/json"})
    Call<ArrayList<MissingItem>> getMissingItemTypes(@Header("Authorization") String authorization,@Header("Accept-Language") String acceptLanguage);

    /**
     * Hits the same endpoint as getUnReadCountForTeacher but adds the childId key.
     */
    @GET("ChildMessages/GetAccountMessagesEventsCount")
    @Headers({"Accept: application/json"})
    Call<UnReadCount> getUnReadCountForParent(@Header("Authorization") String authorization,
                                              @Query("accountId") int accountId, @Query("childId") int childId);

    /**
     * Sends only accountId, with no childId key.
     */
    @GET("ChildMessages/GetAccountMessagesEventsCount")
    @Headers({"Accept: application/json"})
    Call<UnReadCount> getUnReadCountForTeacher(@Header("Authorization") String authorization, @Query("accountId") int accountId);

    /**
     * Shares ChildMessages/PostSystemMessage with sendNewMessageToListOfChildren, but the body is
     * a SendMessageRequestNew and both JSON headers are fixed.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("ChildMessages/PostSystemMessage")
    Call<GeneralResponse> sendMessageNew(@Header("Authorization") String authorization, @Body SendMessageRequestNew sendMessageRequestNew);

    /**
     * The path spelling GetKindarGardenTeacherAttendances is used as it stands, and kgId is the
     * only query key.
     */
    @GET("TeacherAttendances/GetKindarGardenTeacherAttendances")
    Call<ArrayList<TeacherAttendance>> getKinderGardenTeacherAttendance(@Header("Authorization") String authorization, @Query("kgId") int kgId);

}
