/*
 * Wraps the app's server calls in one shared object. Each public method builds a call on the
 * Retrofit-generated ApiInterface, passes a fixed Basic authorization value and then either
 * enqueues the call or executes it directly. Enqueued calls report to the caller's ApiCallback, at
 * most once per call: onSuccess gets the parsed body, onFailure gets either a message decoded from
 * the error body or a fixed text. A shared OkHttp interceptor adds per-session headers. It reads
 * them from MainApplication's current account and kindergarten, so those must be stored before
 * calls that depend on them. A few upload helpers block on execute() and return the parsed list,
 * or null, instead of using a callback.
 */
package com.example.rezeq.wazza.api;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.ApiRequests.AddActivityImagesRequest;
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
import com.example.rezeq.wazza.api.ApiRequests.PostImageRequest;
import com.example.rezeq.wazza.api.ApiRequests.RegisterKinderGardenRequest;
import com.example.rezeq.wazza.api.ApiRequests.RegisterTokenRequest;
import com.example.rezeq.wazza.api.ApiRequests.SendMessageRequestNew;
import com.example.rezeq.wazza.api.ApiRequests.UploadImageBase64Request;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide client. getInstance() creates it on first use, and the constructor builds the
 * OkHttp client, Gson and Retrofit objects once. Every call therefore shares one connection pool,
 * one header interceptor, the same timeouts and the same converters.
 */
public class Api {

    /**
     * Dynamic proxy created from ApiInterface in the constructor. Every public method below
     * delegates to exactly one of its endpoint methods and adds status handling on top.
     */
    private ApiInterface client;
    /**
     * Kept after construction because each error handler asks it for a body converter. That
     * converter decodes error bodies with the same lenient Gson that decodes successful ones.
     */
    private Retrofit retrofit;
    /**
     * Built once per instance from a fixed user:password pair and passed as the first argument of
     * nearly every endpoint call; addExam and getExams do not pass it. NO_WRAP matters: the
     * DEFAULT flag of android.util.Base64 inserts line breaks and a trailing newline, and a
     * newline is not allowed inside an HTTP header value.
     */
    private final String basicAuth = "Basic " + Base64.encodeToString("Integration:YOUR_API_PASSWORD".getBytes(),
            Base64.NO_WRAP);
    /**
     * Shared instance. It stays null until the first getInstance() call and then holds that one
     * object for the life of the process.
     */
    private static Api api;

    /**
     * Returns the shared instance. The HTTP stack is built only on the first call, and later calls
     * return the same object without rebuilding it.
     */
    public static Api getInstance() {
        if (api == null) {
            api = new Api();
        }
        return api;
    }

    /**
     * Builds the whole stack in dependency order. First the OkHttp builder with the header
     * interceptor and 60-second connect and read timeouts, then a lenient Gson, then Retrofit on
     * top of both. The ApiInterface proxy comes last because it needs the finished Retrofit
     * instance.
     */
    private Api() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    // Runs on an OkHttp thread for every request through this client, enqueued or
                    // executed synchronously. It must return a Response or throw an IOException.
                    @Override
                    public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
                        // The try wraps both reading session state and building headers. Any
                        // failure therefore ends in Retrofit's onFailure path instead of escaping
                        // on the worker thread.
                        try {
                            // Session headers are added only when the account, its auth token and
                            // the kindergarten are all present. If any of them is missing, for
                            // example before login, the request falls through and is sent
                            // unchanged. This is the normal path for generateToken and login.
                            if (MainApplication.getAccount() != null && MainApplication.getAccount().getAuthToken() != null
                                    && MainApplication.getKinderGarden() != null) {
                                // Numeric ids become decimal strings for the header value; account
                                // id 42 is sent as "42". Both ids are read at request time, so
                                // switching kindergarten in MainApplication affects the very next
                                // call.
                                String auth_id = String.valueOf(MainApplication.getAccount().getId());
                                String kinder_garden_id = String.valueOf(MainApplication.getKinderGarden().getId());
                                String auth_token = MainApplication.getAccount().getAuthToken();
                                // newBuilder copies the original request, so its method, URL and
                                // body are kept. addHeader appends: a header of the same name
                                // declared on an endpoint would sit alongside these rather than be
                                // replaced.
                                Request request = chain.request().newBuilder()
                                        .addHeader("AuthIdApp", auth_id)
                                        .addHeader("AuthTokenApp", auth_token)
                                        .addHeader("SystemType", "1")
                                        .addHeader("KinderGardenId", kinder_garden_id)
                                        .addHeader("ClassId", "")
                                        .addHeader("VersionCodeApp", Constants.VERSION_CODE)
                                        .build();
                                // Logs only the HTTP method and the encoded path, and on the next
                                // line the body's content type. Header values and body contents
                                // are not written here, so the token added above does not appear
                                // in these lines.
                                Log.d("API CALL :", request.method() + " @ " + request.url().encodedPath());
                                Log.d("API CALL DATA :", String.valueOf(request.body() != null ? request.body().contentType() : null));
                                // Hands the rewritten request to the rest of the chain. Returning
                                // here keeps the unchanged-request path below from sending a
                                // second copy.
                                return chain.proceed(request);
                            }
                        } catch (IOException e) {
                            // IOExceptions pass through as they are. OkHttp and Retrofit already
                            // route them to the call's failure callback, or out of execute() for
                            // the blocking helpers.
                            throw e;
                        } catch (Exception e) {
                            // Any other exception, such as a RuntimeException from a session
                            // getter, is wrapped. A plain IOException keeps the failure on
                            // Retrofit's normal onFailure path for enqueued calls.
                            throw new IOException(e);
                        }
                        // Reached only when the session check above failed. The same two log lines
                        // are written for the original request, which then goes out without the
                        // app headers.
                        Log.d("API CALL :", chain.request().method() + " @ " + chain.request().url().encodedPath());
                        Log.d("API CALL DATA :", String.valueOf(chain.request().body() != null ? chain.request().body().contentType() : null));
                        return chain.proceed(chain.request());
                    }
                })
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);

        // Lenient parsing accepts input the strict reader rejects, such as an unquoted top-level
        // string. Endpoints typed as String in this class rely on the same converter for their
        // reply text.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The single Gson converter factory decodes success bodies directly and error bodies
        // through responseBodyConverter. Retrofit rejects a base URL whose path does not end in a
        // slash, so Constants.BASE_URL has to keep one.
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();

        // The proxy's methods return unexecuted Call objects. Nothing goes over the network until
        // a wrapper below calls enqueue() or execute() on one of them.
        client = retrofit.create(ApiInterface.class);
    }

    /**
     * Asks the server for a token for the given phone number. Only HTTP 200 counts as success and
     * hands the GenerateTokenResponse to the callback. Any other code is decoded with the same
     * response class and its message is reported. A missing or undecodable error body gives the
     * generic "Error, Please try again", and a network failure gives the connection message.
     */
    public void generateToken(String phone_number, final ApiCallback callback) {
        // enqueue runs the request on OkHttp's dispatcher. On Android, Retrofit delivers
        // onResponse and onFailure on the main thread, so the callback may update views directly.
        // This holds for every enqueued call in this class.
        client.generateToken(basicAuth, phone_number).enqueue(new Callback<GenerateTokenResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenerateTokenResponse> call, @NonNull Response<GenerateTokenResponse> response) {
                GenerateTokenResponse result;
                // The pattern repeated throughout the class: any code other than 200, including
                // other 2xx codes such as 201, is treated as an error whose body carries a
                // message. Methods that also accept 201 say so in their own condition.
                if (response.code() != 200) {
                    // Built per response from the shared Retrofit, so the error body is parsed by
                    // the same lenient Gson. The empty Annotation array means no annotation
                    // influences which converter is chosen.
                    Converter<ResponseBody, GenerateTokenResponse> errorConverter =
                            retrofit.responseBodyConverter(GenerateTokenResponse.class,
                                    new Annotation[0]);
                    try {
                        // errorBody() can be null when the server sent no body. The converter then
                        // throws, and the catch below reports the generic message instead.
                        result = errorConverter.convert(response.errorBody());
                        callback.onFailure(result.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    // Stops the method so the success lines below never run after a failure has
                    // been reported.
                    return;
                }
                // A 200 body is passed on without checks. It can be null, for instance when the
                // server answers with the JSON literal null, so callbacks should not assume a
                // value.
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GenerateTokenResponse> call, @NonNull Throwable t) {
                // Retrofit calls this for I/O errors, timeouts after 60 seconds, cancellation and
                // failures to parse a 200 body. All of them collapse into one user-facing
                // sentence, and the Throwable itself is not passed on or logged.
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    /**
     * Exchanges a phone number and code for a LoginResponse. Until an account with a token and a
     * kindergarten are stored in MainApplication, the interceptor adds no session headers. This
     * call therefore goes out with only the Basic value. Status handling matches generateToken:
     * 200 only, and errors are decoded as LoginResponse to read their message.
     */
    public void login(String phone_number, String code, final ApiCallback callback) {
        client.login(basicAuth, phone_number, code).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                LoginResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, LoginResponse> errorConverter =
                            retrofit.responseBodyConverter(LoginResponse.class,
                                    new Annotation[0]);
                    try {
                        result = errorConverter.convert(response.errorBody());
                        callback.onFailure(result.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }


    /*
     * Kinder Garden API
     */

    public void registerKinderGarden(RegisterKinderGardenRequest request, final ApiCallback callback) {
        // Sends a kindergarten registration request. Both 200 and 201 count as success and deliver
        // the RegisterKinderGardenResponse. Other codes report the decoded message, or the generic
        // text if decoding fails; a network failure gives the connection message.
        client.registerKinderGarden(basicAuth, request).enqueue(new Callback<RegisterKinderGardenResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegisterKinderGardenResponse> call, @NonNull Response<RegisterKinderGardenResponse> response) {
                RegisterKinderGardenResponse result;
                // Accepting 201 as well means a "Created" reply reaches onSuccess. In the 200-only
                // methods of this class a 201 goes to the failure branch instead, so the accepted
                // set differs per method and should be checked before changing a server reply.
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(LoginResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<RegisterKinderGardenResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    /**
     * Fetches the RoomSummaryResponse of one room for one teacher. Only 200 is success. The two
     * ids go to the endpoint in the order room, then teacher, the same as the parameters.
     */
    public void roomSummary(int room_id, int teacher_id,  final ApiCallback callback) {
        client.roomSummary(basicAuth, room_id, teacher_id).enqueue(new Callback<RoomSummaryResponse>() {
            @Override
            public void onResponse(@NonNull Call<RoomSummaryResponse> call, @NonNull Response<RoomSummaryResponse>
                    response) {
                RoomSummaryResponse result;
                // Non-200 replies are decoded and their message forwarded; a body that cannot be
                // decoded falls back to the generic message in the catch.
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(RoomSummaryResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<RoomSummaryResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    /*
     * Room Feed
     */

    public void roomFeed(int room_id, int teacher_id, int page, final ApiCallback callback) {

        // Loads one page of a room's feed as seen by a teacher and returns it to the callback as
        // an ArrayList<Feed>. The log line records room and page so paging can be followed in
        // logcat.
        Log.i("roomFeed", "load room feed for room" + room_id + ", page " +
                page);

        // Endpoint arguments in order: auth, the current app language from MainApplication, room,
        // teacher, page and a fixed page size of 20. Callers control only the page number; the
        // size cannot be changed without editing this line.
        client.roomFeed(basicAuth, MainApplication.getLanguage(), room_id, teacher_id, page, 20).enqueue(new Callback<ArrayList<Feed>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Feed>> call, @NonNull Response<ArrayList<Feed>> response) {

                ArrayList<Feed> result;
                // A non-200 reply is decoded as GeneralResponse to report the server's message.
                // Only a 200 list is handed on as the page.
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Feed>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    /*
     * Attendance
     */

    public void checkIn(int teacher_id, final ApiCallback callback) {
        // Records a check-in for the given teacher. A 200 delivers the resulting CheckResponse.
        // Any other code reports the decoded error message, or the generic text when the body
        // cannot be parsed.
        client.checkIn(basicAuth, teacher_id).enqueue(new Callback<CheckResponse>() {
            @Override
            public void onResponse(@NonNull Call<CheckResponse> call, @NonNull Response<CheckResponse> response) {
                CheckResponse result;
                // Only 200 is success; a 201 from this endpoint would be handled as an error.
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());

                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");

                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<CheckResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });

    }

    public void undoCheckIn(int teacher_id, final ApiCallback callback) {
        // Reverses a teacher's check-in. A 200 delivers a GeneralResponse; other codes report the
        // decoded error message. It takes only the teacher id, so the server decides which
        // check-in is undone.
        client.undoCheckIn(basicAuth, teacher_id).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void checkOut(int teacher_id, final ApiCallback callback) {
        // Records a check-out for the teacher and delivers the CheckResponse on 200. Error
        // handling matches checkIn: decoded message when possible, otherwise the generic text.
        client.checkOut(basicAuth, teacher_id).enqueue(new Callback<CheckResponse>() {
            @Override
            public void onResponse(@NonNull Call<CheckResponse> call, @NonNull Response<CheckResponse> response) {
                CheckResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");

                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<CheckResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }


    public void undoCheckOut(int teacher_id, final ApiCallback callback) {
        // Reverses a teacher's check-out by teacher id. A 200 delivers a GeneralResponse, and any
        // other code is reported as failure with the server's message.
        client.undoCheckOut(basicAuth, teacher_id).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void checkInStatus(int account_id, int kinder_garden_id, final ApiCallback callback) {
        // Reads the check-in state of an account at a kindergarten and delivers a CheckResponse.
        // Unlike the other methods, one error case is turned into success, as explained below.
        client.checkInStatus(basicAuth, account_id, kinder_garden_id).enqueue(new Callback<CheckResponse>() {
            @Override
            public void onResponse(@NonNull Call<CheckResponse> call, @NonNull Response<CheckResponse> response) {
                CheckResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        // The statusCode inside the decoded error body is tested, not the HTTP
                        // code. Example: HTTP 404 with body statusCode 404 leads to onSuccess with
                        // a default-constructed CheckResponse, so the caller gets an empty state
                        // instead of an error. HTTP 500 with statusCode 500 leads to onFailure
                        // with the body's message.
                        if (message.getStatusCode()==404){
                            callback.onSuccess(new CheckResponse());
                        }else
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<CheckResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getChildrenAttendance(int kinder_garden_id, int room_id, final ApiCallback callback) {
        // Loads the attendance list of one room in a kindergarten as ArrayList<ChildAttendance>.
        // Only 200 is success, and the ids are passed as kindergarten, then room.
        client.getChildrenAttendance(basicAuth, kinder_garden_id, room_id).enqueue(new Callback<ArrayList<ChildAttendance>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<ChildAttendance>> call, @NonNull Response<ArrayList<ChildAttendance>> response) {
                ArrayList<ChildAttendance> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<ChildAttendance>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    /*
     * Messages
     */

    public void getAllMessagesByAccountID(int account_id, int page, final ApiCallback callback) {
        // Loads one page of messages for an account as ArrayList<GetMessageResponse>. No page size
        // is sent, so the server decides how many messages a page holds. The page number is
        // forwarded exactly as given.
        client.getAccountMessagesByAccountID(basicAuth, account_id, page).enqueue(new Callback<ArrayList<GetMessageResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<GetMessageResponse>> call, @NonNull
                    Response<ArrayList<GetMessageResponse>> response) {
                ArrayList<GetMessageResponse> result;
                // A non-200 reply is decoded only when an error body exists.
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        if (response.errorBody() != null) {
                            GeneralResponse message = errorConverter.convert(response.errorBody());
                            callback.onFailure(message.getMessage());
                        }
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<GetMessageResponse>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getAllMessagesByChildID(int child_id, int account_id, int page, final ApiCallback callback) {
        // Same as getAllMessagesByAccountID, but limited to one child's conversation. The endpoint
        // receives child, account and page in that order, matching the parameters.
        client.getAccountMessagesByChildID(basicAuth, child_id, account_id,
                page).enqueue(new Callback<ArrayList<GetMessageResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<GetMessageResponse>> call, @NonNull
                    Response<ArrayList<GetMessageResponse>> response) {
                ArrayList<GetMessageResponse> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        if (response.errorBody() != null) {
                            GeneralResponse message = errorConverter.convert(response.errorBody());
                            callback.onFailure(message.getMessage());
                        }
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<GetMessageResponse>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void sendNewMessage(AddNewMessageRequest addNewMessageRequest, final ApiCallback callback) {
        // Sends one message described by an AddNewMessageRequest. Only 200 is success and delivers
        // a GeneralResponse. Other codes report the server's decoded message.
        client.sendNewMessage(basicAuth, addNewMessageRequest).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse>
                    response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void sendNewMessageNew(SendMessageRequestNew addNewMessageRequest, final ApiCallback callback) {
        // Sends a message through the newer sendMessageNew endpoint, which uses
        // SendMessageRequestNew. Unlike sendNewMessage, both 200 and 201 count as success here.
        client.sendMessageNew(basicAuth, addNewMessageRequest).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse>
                    response) {
                GeneralResponse result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }


    public void sendNewMessageToListOfChildren(AddNewMessageToListOfChildrenRequest addNewMessageRequest, final ApiCallback callback) {
        // Sends one message addressed to several children in a single request, so there is one
        // reply and one callback for the whole list. Only 200 is success.
        client.sendNewMessageToListOfChildren(basicAuth, addNewMessageRequest).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse>
                    response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });

    }

    public void getAbsenceTypes(final ApiCallback callback) {
        // Fetches the list of absence types. Unlike most other type lists in this class, no
        // language code is sent, so the server chooses the wording of any names.
        client.getAbsenceTypes(basicAuth).enqueue(new Callback<ArrayList<AbsenceType>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<AbsenceType>> call, @NonNull Response<ArrayList<AbsenceType>> response) {
                ArrayList<AbsenceType> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<AbsenceType>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addChildAttendance(ArrayList<ChildAttendanceRequest> request, final ApiCallback callback) {
        // Sends a whole batch of child attendance records as one request. The callback fires once
        // for the batch, with no per-record result. Only 200 is success, and an empty list is
        // still sent as a request.
        client.addChildAttendance(basicAuth, request).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getChildren(int kinder_id, int room_id, final ApiCallback callback) {
        // Loads the children of one room in a kindergarten. Compare getChildrenByKinderGardenId,
        // which takes only the kindergarten. Only 200 is success.
        client.getChildren(basicAuth, kinder_id, room_id).enqueue(new Callback<ArrayList<Child>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Child>> call, @NonNull Response<ArrayList<Child>> response) {
                ArrayList<Child> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Child>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addChildrenNap(AddChildrenNapRequest request, final ApiCallback callback) {
        // Records a nap entry described by an AddChildrenNapRequest. A 200 delivers a
        // GeneralResponse; other codes report the decoded error message.
        client.addChildrenNap(basicAuth, request).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void createEvent(CreateEventRequest request, final ApiCallback callback) {
        // Creates an event through the createChildEvent endpoint. Both 200 and 201 count as
        // success and deliver a GeneralResponse.
        client.createChildEvent(basicAuth, request).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void confirmChildEvent(int account_id, boolean status, int event_id, String message, final ApiCallback callback) {
        // Sends an account's answer to an event: a boolean status and a free-text message. The
        // endpoint receives account, status, event and message in that order. Only 200 is success.
        client.confirmChildEvent(basicAuth, account_id,status,event_id,message).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void confirmChildEventParent(int child_id, boolean status, int event_id, String message, final ApiCallback callback) {
        // Parent-side variant of confirmChildEvent. It identifies the responder by child id
        // instead of account id, with the same argument order otherwise and the same 200-only
        // rule.
        client.confirmChildEventParent(basicAuth, child_id,status,event_id,message).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getChildEvent(int event_id, final ApiCallback callback) {
        // Fetches one Event by id. Only 200 is success; a missing event arrives as whatever error
        // code and message the server sends.
        client.getChildEvent(basicAuth, event_id).enqueue(new Callback<Event>() {
            @Override
            public void onResponse(@NonNull Call<Event> call, @NonNull Response<Event> response) {
                Event result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Event> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getParentEvents(int child_id, int page, final ApiCallback callback) {
        // Loads one page of events for a child as ArrayList<Event>. No page size is sent, so
        // paging depends on the server's default.
        client.getParentEvents(basicAuth, child_id, page).enqueue(new Callback<ArrayList<Event>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Event>> call, @NonNull Response<ArrayList<Event>> response) {
                ArrayList<Event> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Event>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getAccountEvents(int account_id, int page, final ApiCallback callback) {
        // Loads one page of events for an account, the account-based counterpart of
        // getParentEvents, with the same status handling.
        client.getAccountEvents(basicAuth, account_id, page).enqueue(new Callback<ArrayList<Event>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Event>> call, @NonNull Response<ArrayList<Event>> response) {
                ArrayList<Event> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Event>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getMissingItemTypes(final ApiCallback callback) {
        // Fetches the missing-item types, localized with the current app language from
        // MainApplication. Only 200 is success.
        client.getMissingItemTypes(basicAuth, MainApplication.getLanguage()).enqueue(new Callback<ArrayList<MissingItem>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<MissingItem>> call, @NonNull Response<ArrayList<MissingItem>> response) {
                ArrayList<MissingItem> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<MissingItem>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void uploadImage(int kinder_id, File image, final ApiCallback callback) {
        // create RequestBody instance from file
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), image);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("test", image.getName(),
                fileRequestBody);

        // This endpoint takes the single Part built above. The multi-file methods below pass a
        // full MultipartBody instead.
        client.uploadImage(basicAuth, kinder_id, body).enqueue(new Callback<ArrayList<UploadImageResponse>>() {

            @Override
            public void onResponse(@NonNull Call<ArrayList<UploadImageResponse>> call, @NonNull Response<ArrayList<UploadImageResponse>> response) {
                ArrayList<UploadImageResponse> result;


                // Accepts 200 and 201, unlike most read endpoints; any other code is reported with
                // the decoded message.
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<UploadImageResponse>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");

            }
        });
    }

    /**
     * Blocking version of uploadImage. execute() runs on the calling thread, and Android refuses
     * network I/O on the main thread, so this must be called from a background thread. It returns
     * the parsed list for any 2xx code and null otherwise; for example 202 yields the body here
     * but is a failure in uploadImage.
     */
    public ArrayList<UploadImageResponse> uploadImageSync(int kinder_id, File image) {
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), image);
        MultipartBody.Part body = MultipartBody.Part.createFormData("test", image.getName(), fileRequestBody);
        try {
            // execute() still goes through the interceptor and the 60-second timeouts. A timeout
            // or lost connection surfaces as an IOException caught below.
            retrofit2.Response<ArrayList<UploadImageResponse>> response = client.uploadImage(basicAuth, kinder_id, body)
                    .execute();
            ArrayList<UploadImageResponse> result = null;
            // isSuccessful() covers the whole 200-299 range. On other codes the error body is not
            // read, and the caller just receives null.
            if (response.isSuccessful()) {
                result = response.body();
            }
            return result;
        } catch (IOException e) {
            // Records the I/O failure as a non-fatal event in Crashlytics, and the method then
            // returns null. Only IOException is caught; any other exception from execute() reaches
            // the caller.
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Blocking upload of several files in one request. Each file becomes a form part named test0,
     * test1 and so on, in list order. For example, [a.jpg, b.png] gives test0 carrying a.jpg and
     * test1 carrying b.png. It returns the parsed list for a 2xx reply and null otherwise, and
     * must not run on the main thread.
     */
    public ArrayList<UploadImageResponse> uploadImages(int kinder_id, ArrayList<File> files) {

        // setType(FORM) makes the body multipart/form-data; without it OkHttp's builder defaults
        // to multipart/mixed.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // The counter gives each part a distinct name so the files arrive as separate form fields
        // instead of repeating one name.
        int i = 0;
        for (File file : files) {
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("test" + i, file.getName(), fileRequestBody);
            i++;
        }

        try {
            // With an empty file list the builder has no parts, and OkHttp's build() throws
            // IllegalStateException. That happens before any request is made and is not caught,
            // because only IOException is handled below.
            retrofit2.Response<ArrayList<UploadImageResponse>> response = client.uploadImages(basicAuth, kinder_id, builder.build())
                    .execute();
            ArrayList<UploadImageResponse> result = null;
            if (response.isSuccessful()) {
                result = response.body();
            }
            return result;
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    public void addMissingItem(AddMissingItemRequest request, final ApiCallback callback) {
        // Reports a missing item described by an AddMissingItemRequest. Only 200 is success and
        // delivers a GeneralResponse.
        client.addMissingItem(basicAuth, request).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }


    public void getFoodTypes(final ApiCallback callback) {
        // Fetches the food types, localized with the current app language from MainApplication.
        // Only 200 is success.
        client.getFoodTypes(basicAuth, MainApplication.getLanguage()).enqueue(new Callback<ArrayList<FoodType>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<FoodType>> call, @NonNull Response<ArrayList<FoodType>> response) {
                ArrayList<FoodType> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<FoodType>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getMealTypes(int food_id, final ApiCallback callback) {
        // Fetches the meal types that belong to one food type, localized like getFoodTypes. The
        // language is passed before the food id.
        client.getMealTypes(basicAuth, MainApplication.getLanguage(), food_id).enqueue(new Callback<ArrayList<FoodType>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<FoodType>> call, @NonNull Response<ArrayList<FoodType>> response) {
                ArrayList<FoodType> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<FoodType>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addFoodActivity(AddFoodRequest request, final ApiCallback callback) {
        // Records a food activity. Only 200 is success and delivers a GeneralResponse; a 201 here
        // would take the failure branch.
        client.addFoodActivity(basicAuth, request).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse>
                    response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addNote(AddNoteRequest note, final ApiCallback callback) {
        // Adds a note. Both 200 and 201 count as success and deliver a GeneralResponse. Other
        // codes report the decoded message.
        client.addNote(basicAuth, note).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse>
                    response) {
                GeneralResponse result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getActivityTypes(final ApiCallback callback) {
        // Fetches the activity types. No language is sent, unlike getActivitySubTypes. Only 200 is
        // success.
        client.getActivityTypes(basicAuth).enqueue(new Callback<ArrayList<Activity>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Activity>> call, @NonNull Response<ArrayList<Activity>> response) {
                ArrayList<Activity> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Activity>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getActivitySubTypes(int kinder_id, int activity_id, final ApiCallback callback) {
        // Fetches the sub-activities of one activity type for a kindergarten, localized with the
        // app language. The endpoint receives activity_id before kinder_id, the reverse of this
        // method's parameter order, so the order must be kept when either side changes.
        client.getActivitySubTypes(basicAuth, MainApplication.getLanguage(), activity_id, kinder_id).enqueue(new Callback<ArrayList<SubActivity>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<SubActivity>> call, @NonNull Response<ArrayList<SubActivity>> response) {
                ArrayList<SubActivity> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<SubActivity>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addLearningActivity(AddLearningRequest request, final ApiCallback callback) {
        // Records a learning activity. Only 200 is success and delivers a GeneralResponse.
        client.addLearningActivity(basicAuth, request).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse>
                    response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addPottyActivity(AddPottyRequest request, final ApiCallback callback) {
        // Records a potty activity. Only 200 is success and delivers a GeneralResponse; other
        // codes report the decoded error message.
        client.addPottyActivity(basicAuth, request).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse>
                    response) {
                GeneralResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getKinderGarden(int id, final ApiCallback callback) {
        // Fetches one KinderGarden by id. Only 200 is success. The result is not stored in
        // MainApplication here, so the interceptor keeps using whatever kindergarten is stored
        // there.
        client.getKinderGarden(basicAuth, id).enqueue(new Callback<KinderGarden>() {
            @Override
            public void onResponse(@NonNull Call<KinderGarden> call, @NonNull Response<KinderGarden> response) {
                KinderGarden result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<KinderGarden> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addKinderGardenRate(AddRatingRequest kinderGardenRate, final ApiCallback callback) {
        // Creates a rating from an AddRatingRequest. Both 200 and 201 deliver the stored
        // KinderGardenRate.
        client.addKinderGardenRate(basicAuth, kinderGardenRate).enqueue(new Callback<KinderGardenRate>() {
            @Override
            public void onResponse(@NonNull Call<KinderGardenRate> call, @NonNull Response<KinderGardenRate> response) {
                KinderGardenRate result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<KinderGardenRate> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getKinderGardenRate(int kinder_id, int parent_id, final ApiCallback callback) {
        // Fetches the rating a parent gave a kindergarten. The arguments go as kindergarten, then
        // parent. Only 200 is success, so a rating that does not exist yet arrives as a failure.
        client.getKinderGardenRate(basicAuth, kinder_id, parent_id).enqueue(new Callback<KinderGardenRate>() {
            @Override
            public void onResponse(@NonNull Call<KinderGardenRate> call, @NonNull Response<KinderGardenRate> response) {
                KinderGardenRate result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<KinderGardenRate> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void updateKinderGardenRate(int id, KinderGardenRate kinderGardenRate, final ApiCallback callback) {
        // Updates an existing rating. The id travels as its own argument beside the
        // KinderGardenRate object, so the two can differ. Both 200 and 201 count as success.
        client.updateKinderGardenRate(basicAuth, id, kinderGardenRate).enqueue(new Callback<KinderGardenRate>() {
            @Override
            public void onResponse(@NonNull Call<KinderGardenRate> call, @NonNull Response<KinderGardenRate> response) {
                KinderGardenRate result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<KinderGardenRate> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getKinderGardenSummary(int kinder_id, final ApiCallback callback) {
        // Fetches the KinderGardenSummaryResponse for one kindergarten. Only 200 is success.
        client.getKinderGardenSummary(basicAuth, kinder_id).enqueue(new Callback<KinderGardenSummaryResponse>() {
            @Override
            public void onResponse(@NonNull Call<KinderGardenSummaryResponse> call, @NonNull Response<KinderGardenSummaryResponse> response) {
                KinderGardenSummaryResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<KinderGardenSummaryResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getKinderGardenTeachersAttendance(int kinder_id, final ApiCallback callback) {
        // Fetches the teacher attendance list of a kindergarten as ArrayList<TeacherAttendance>.
        // Only 200 is success.
        client.getKinderGardenTeacherAttendance(basicAuth, kinder_id).enqueue(new Callback<ArrayList<TeacherAttendance>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<TeacherAttendance>> call, @NonNull Response<ArrayList<TeacherAttendance>> response) {
                ArrayList<TeacherAttendance> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<TeacherAttendance>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    /**
     * Loads one page of a room's feed through the getFeedByRoomId endpoint. It takes the same
     * arguments as roomFeed: app language, room, teacher, page and a fixed page size of 20. The
     * log line records room and page.
     */
    public void getFeedByRoomId(int room_id, int teacher_id, int page, final ApiCallback callback) {
        Log.i("getFeedByRoomId", "load room feed for room" + room_id + ", page " +
                page);
        client.getFeedByRoomId(basicAuth, MainApplication.getLanguage(), room_id, teacher_id, page, 20).enqueue(new Callback<ArrayList<Feed>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Feed>> call, @NonNull Response<ArrayList<Feed>> response) {
                ArrayList<Feed> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Feed>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void summaryByRoomId(int room_id, final ApiCallback callback) {
        // Fetches a room summary by room id alone, without the teacher id that roomSummary needs.
        // Only 200 is success.
        client.summaryByRoomId(basicAuth, room_id).enqueue(new Callback<RoomSummaryResponse>() {
            @Override
            public void onResponse(@NonNull Call<RoomSummaryResponse> call, @NonNull Response<RoomSummaryResponse>
                    response) {
                RoomSummaryResponse result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(RoomSummaryResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<RoomSummaryResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getKinderGardenRooms(int kinder_id, final ApiCallback callback) {
        // Lists the rooms of a kindergarten as ArrayList<Room>. Only 200 is success.
        client.getKinderGardenRooms(basicAuth, kinder_id).enqueue(new Callback<ArrayList<Room>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Room>> call, @NonNull Response<ArrayList<Room>> response) {
                ArrayList<Room> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(RoomSummaryResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Room>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void createRoom(AddRoomRequest request, final ApiCallback callback) {
        // Creates a room from an AddRoomRequest. Both 200 and 201 deliver the created Room.
        client.createRoom(basicAuth, request).enqueue(new Callback<Room>() {
            @Override
            public void onResponse(@NonNull Call<Room> call, @NonNull Response<Room> response) {
                Room result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Room> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void deleteRoom(int id, final ApiCallback callback) {
        // Deletes a room by id and delivers the Room body of a 200 reply. That body may be null if
        // the server returns none.
        client.deleteRoom(basicAuth, id).enqueue(new Callback<Room>() {
            @Override
            public void onResponse(@NonNull Call<Room> call, @NonNull Response<Room> response) {
                Room result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(RoomSummaryResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Room> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getActiveSemester(int kinder_garden_id, final ApiCallback callback) {
        // Fetches the active Semester of a kindergarten. Only 200 is success, so having no active
        // semester shows up as whatever error the server returns.
        client.getActiveSemester(basicAuth, kinder_garden_id).enqueue(new Callback<Semester>() {
            @Override
            public void onResponse(@NonNull Call<Semester> call, @NonNull Response<Semester> response) {
                Semester result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(RoomSummaryResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Semester> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getChildrenByKinderGardenId(int kinder_id, final ApiCallback callback) {
        // Lists all children of a kindergarten regardless of room, unlike getChildren. Only 200 is
        // success.
        client.getChildrenByKinderGardenId(basicAuth, kinder_id).enqueue(new Callback<ArrayList<Child>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Child>> call, @NonNull Response<ArrayList<Child>> response) {
                ArrayList<Child> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(RoomSummaryResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Child>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void deleteTeacher(int id, final ApiCallback callback) {
        // Deletes a teacher by id and delivers the Teacher body on 200.
        client.deleteTeacher(basicAuth, id).enqueue(new Callback<Teacher>() {
            @Override
            public void onResponse(@NonNull Call<Teacher> call, @NonNull Response<Teacher> response) {
                Teacher result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(RoomSummaryResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Teacher> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getKinderGardenTeachersWithRooms(int kinder_id, final ApiCallback callback) {
        // Lists the kindergarten's teachers together with their rooms as
        // ArrayList<TeacherWithRooms>. Only 200 is success.
        client.getKinderGardenTeacherWithRooms(basicAuth, kinder_id).enqueue(new Callback<ArrayList<TeacherWithRooms>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<TeacherWithRooms>> call,
                                   @NonNull Response<ArrayList<TeacherWithRooms>> response) {
                ArrayList<TeacherWithRooms> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<TeacherWithRooms>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void createTeacher(AddTeacherRequest request, final ApiCallback callback) {
        // Creates a teacher from an AddTeacherRequest. Both 200 and 201 deliver the created
        // Teacher.
        client.createTeacher(basicAuth, request).enqueue(new Callback<Teacher>() {
            @Override
            public void onResponse(@NonNull Call<Teacher> call, @NonNull Response<Teacher> response) {
                Teacher result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Teacher> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void updateTeacher(Teacher teacherRequest, final ApiCallback callback) {
        // Updates a teacher, taking the id from the object itself. A null argument therefore
        // throws a NullPointerException on the caller's thread before any request is built. Both
        // 200 and 201 count as success.
        client.updateTeacher(basicAuth, teacherRequest.getId(), teacherRequest).enqueue(new Callback<Teacher>() {
            @Override
            public void onResponse(@NonNull Call<Teacher> call, @NonNull Response<Teacher> response) {
                Teacher result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Teacher> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addChild(AddChildRequest request, final ApiCallback callback) {
        // Creates a child from an AddChildRequest. Both 200 and 201 deliver the created Child.
        client.addChild(basicAuth, request).enqueue(new Callback<Child>() {
            @Override
            public void onResponse(@NonNull Call<Child> call, @NonNull Response<Child> response) {
                Child result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Child> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void editChild(Child child, final ApiCallback callback) {
        // Updates a child. The endpoint receives the object first and then its own id, read here
        // from child.getId(). Both 200 and 201 count as success.
        client.editChild(basicAuth, child, child.getId()).enqueue(new Callback<Child>() {
            @Override
            public void onResponse(@NonNull Call<Child> call, @NonNull Response<Child> response) {
                Child result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Child> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void markMessageAsRead(int message_id, final ApiCallback callback) {
        // Marks one message as read and delivers the updated Message. Both 200 and 201 count as
        // success.
        client.markMessageRead(basicAuth, message_id).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(@NonNull Call<Message> call, @NonNull Response<Message> response) {
                Message result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Message> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getChildById(int child_id, int kinder_garden_id, final ApiCallback callback) {
        // Fetches one child within a kindergarten, passing child, then kindergarten. Only 200 is
        // success.
        client.getChildById(basicAuth, child_id, kinder_garden_id).enqueue(new Callback<Child>() {
            @Override
            public void onResponse(@NonNull Call<Child> call, @NonNull Response<Child> response) {
                Child result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Child> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void deleteChild(int id, final ApiCallback callback) {
        // Deletes a child by id and delivers the Child body on 200.
        client.deleteChild(basicAuth, id).enqueue(new Callback<Child>() {
            @Override
            public void onResponse(@NonNull Call<Child> call, @NonNull Response<Child> response) {
                Child result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(RoomSummaryResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Child> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getEscortTypes(final ApiCallback callback) {
        // Fetches the escort types, localized with the current app language. Only 200 is success.
        client.getEscortTypes(basicAuth, MainApplication.getLanguage()).enqueue(new Callback<ArrayList<EscortType>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<EscortType>> call, @NonNull Response<ArrayList<EscortType>> response) {
                ArrayList<EscortType> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<EscortType>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void updateKinderGarden(KinderGarden kinderGardenRequest, final ApiCallback callback) {
        // Updates a kindergarten, taking the path id from the object. Both 200 and 201 deliver the
        // updated KinderGarden. The copy in MainApplication is not refreshed here.
        client.updateKinderGarden(basicAuth, kinderGardenRequest.getId(),
                kinderGardenRequest).enqueue(new Callback<KinderGarden>() {
            @Override
            public void onResponse(@NonNull Call<KinderGarden> call, @NonNull Response<KinderGarden> response) {
                KinderGarden result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<KinderGarden> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getTeacherById(int id, final ApiCallback callback) {
        // Fetches one Teacher through the getTeacher endpoint. Only 200 is success.
        client.getTeacher(basicAuth, id).enqueue(new Callback<Teacher>() {
            @Override
            public void onResponse(@NonNull Call<Teacher> call, @NonNull Response<Teacher> response) {
                Teacher result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Teacher> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void deleteAllStudent(int id, final ApiCallback callback) {
        // Calls deleteAllStudent with one id and delivers the returned ArrayList<RoomStudent> on
        // 200.
        client.deleteAllStudent(basicAuth, id).enqueue(new Callback<ArrayList<RoomStudent>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<RoomStudent>> call, @NonNull Response<ArrayList<RoomStudent>> response) {
                ArrayList<RoomStudent> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<RoomStudent>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addFeedbackMessage(AddFeedbackRequest addFeedbackRequest, final ApiCallback callback) {
        // Sends a feedback message. Both 200 and 201 deliver the stored Feedback.
        client.addFeedbackMessage(basicAuth, addFeedbackRequest).enqueue(new Callback<Feedback>() {
            @Override
            public void onResponse(@NonNull Call<Feedback> call, @NonNull Response<Feedback> response) {
                Feedback result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Feedback> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getFeedbackMessage(int account_id, final ApiCallback callback) {
        // Loads the feedback messages of an account in the current kindergarten. The kindergarten
        // id is read from MainApplication, which must hold one: a null there throws a
        // NullPointerException here, on the caller's thread, before anything is enqueued.
        client.getFeedbackMessages(basicAuth, account_id,MainApplication.getKinderGarden().getId()).enqueue(new Callback<ArrayList<Feedback>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Feedback>> call, @NonNull Response<ArrayList<Feedback>> response) {
                ArrayList<Feedback> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Feedback>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getChildFeed(int child_id, int page, final ApiCallback callback) {
        // Loads one page of a child's feed as ArrayList<ChildFeed>. It is localized with the app
        // language and uses the same fixed page size of 20 as the room feeds.
        client.getChildFeed(basicAuth, MainApplication.getLanguage(), child_id, page, 20).enqueue(new Callback<ArrayList<ChildFeed>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<ChildFeed>> call, @NonNull Response<ArrayList<ChildFeed>> response) {
                ArrayList<ChildFeed> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<ChildFeed>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getCheckInOutPersons(int child_id, boolean is_pick_up, final ApiCallback callback) {
        // Lists the people registered for a child. The boolean is passed on unchanged and selects
        // which of the child's lists the endpoint returns. Only 200 is success.
        client.getCheckInOutPersons(basicAuth, child_id, is_pick_up).enqueue(new Callback<ArrayList<CheckInOutPerson>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<CheckInOutPerson>> call, @NonNull Response<ArrayList<CheckInOutPerson>> response) {
                ArrayList<CheckInOutPerson> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<CheckInOutPerson>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addCheckInOutPerson(CheckInOutPerson request, final ApiCallback callback) {
        // Adds a person using the CheckInOutPerson model itself as the request. Both 200 and 201
        // deliver the stored CheckInOutPerson.
        client.addCheckInOutPerson(basicAuth, request).enqueue(new Callback<CheckInOutPerson>() {
            @Override
            public void onResponse(@NonNull Call<CheckInOutPerson> call, @NonNull Response<CheckInOutPerson> response) {
                CheckInOutPerson result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<CheckInOutPerson> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void deleteCheckInOutPerson(int id, final ApiCallback callback) {
        // Deletes a check-in/out person by id. Both 200 and 201 count as success.
        client.deleteCheckInOutPerson(basicAuth, id).enqueue(new Callback<CheckInOutPerson>() {
            @Override
            public void onResponse(@NonNull Call<CheckInOutPerson> call, @NonNull Response<CheckInOutPerson> response) {
                CheckInOutPerson result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<CheckInOutPerson> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getChildLeaves(int child_id, final ApiCallback callback) {
        // Fetches a child's leave records. They come back as ChildAttendance entries, the same
        // type used for the attendance lists.
        client.getChildLeaves(basicAuth, child_id).enqueue(new Callback<ArrayList<ChildAttendance>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<ChildAttendance>> call, @NonNull Response<ArrayList<ChildAttendance>> response) {
                ArrayList<ChildAttendance> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<ChildAttendance>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void deleteChildAttendance(int id, final ApiCallback callback) {
        // Deletes one attendance record by id. Both 200 and 201 deliver the ChildAttendance body.
        client.deleteAttendance(basicAuth, id).enqueue(new Callback<ChildAttendance>() {
            @Override
            public void onResponse(@NonNull Call<ChildAttendance> call, @NonNull Response<ChildAttendance> response) {
                ChildAttendance result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ChildAttendance> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getChildLateArrival(int child_id, final ApiCallback callback) {
        // Fetches a child's late-arrival records as ArrayList<ChildAttendance>. Only 200 is
        // success.
        client.getChildLateArrival(basicAuth, child_id).enqueue(new Callback<ArrayList<ChildAttendance>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<ChildAttendance>> call, @NonNull Response<ArrayList<ChildAttendance>> response) {
                ArrayList<ChildAttendance> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<ChildAttendance>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getChildEarlyPickUp(int child_id, final ApiCallback callback) {
        // Fetches a child's early pick-up records as ArrayList<ChildAttendance>, with the same
        // 200-only rule as the other child record lists.
        client.getChildEarlyPickUp(basicAuth, child_id).enqueue(new Callback<ArrayList<ChildAttendance>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<ChildAttendance>> call, @NonNull Response<ArrayList<ChildAttendance>> response) {
                ArrayList<ChildAttendance> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<ChildAttendance>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getRoomEarlyPickUp(int roomId, final ApiCallback callback) {
        // Lists pick-up persons for a room. The kindergarten id comes from MainApplication, which
        // must hold one or a NullPointerException is thrown before enqueue. The fixed true and 1
        // are sent on every call, so callers cannot vary them.
        client.getRoomEarlyPickUp(basicAuth, MainApplication.getKinderGarden().getId(),
                roomId, true,1).enqueue(new Callback<ArrayList<RoomPickUpPerson>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<RoomPickUpPerson>> call, @NonNull Response<ArrayList<RoomPickUpPerson>> response) {
                ArrayList<RoomPickUpPerson> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                        // Besides the generic failure, the exception message is added to the
                        // Crashlytics log. That log is attached to later crash reports rather than
                        // recorded as a separate event the way logException does it.
                        Crashlytics.log(e.getMessage());
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<RoomPickUpPerson>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getRoomAlbums(int roomId, final ApiCallback callback) {
        // Lists the image albums of a room. Only 200 is success.
        client.getRoomAlbums(basicAuth, roomId).enqueue(new Callback<ArrayList<ImageAlbum>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<ImageAlbum>> call, @NonNull Response<ArrayList<ImageAlbum>> response) {
                ArrayList<ImageAlbum> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<ImageAlbum>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getAlbumImages(int kinderGardenId, int albumId, final ApiCallback callback) {
        // Lists the images of one album in a kindergarten, passing kindergarten, then album. Only
        // 200 is success.
        client.getAlbumImages(basicAuth, kinderGardenId, albumId).enqueue(new Callback<ArrayList<Image>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Image>> call, @NonNull Response<ArrayList<Image>> response) {
                ArrayList<Image> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Image>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    /**
     * Uploads several images into an album in one multipart request, with parts named test0, test1
     * and so on in list order. The album id and name travel as separate arguments. An empty list
     * makes builder.build() throw IllegalStateException on the caller's thread, and then no
     * callback runs. Both 200 and 201 deliver the ArrayList<Image>.
     */
    public void uploadAlbumsImage(int kinderId, int roomId, int albumId, String albumName, ArrayList<File> files, final ApiCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        int i = 0;
        for (File file : files) {
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("test" + i, file.getName(), fileRequestBody);
            i++;
        }

        client.uploadAlbumImage(basicAuth, kinderId, roomId, albumId,
                albumName, builder.build())
                .enqueue(new Callback<ArrayList<Image>>() {

                    @Override
                    public void onResponse(@NonNull Call<ArrayList<Image>> call, @NonNull Response<ArrayList<Image>> response) {
                        ArrayList<Image> result;

                        // A 201 counts as success as well as 200.
                        if (response.code() != 200 && response.code() != 201) {
                            Converter<ResponseBody, GeneralResponse> errorConverter =
                                    retrofit.responseBodyConverter(GeneralResponse.class,
                                            new Annotation[0]);
                            try {
                                GeneralResponse m = errorConverter.convert(response.errorBody());
                                callback.onFailure(m.getMessage());
                            } catch (Exception e) {
                                callback.onFailure("Error, Please try again");
                            }
                            return;
                        }
                        result = response.body();
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ArrayList<Image>> call, @NonNull Throwable t) {
                        callback.onFailure("Connection Error, Please check your internet connection!");

                    }
                });
    }

    /**
     * Posts an image activity: the image files as parts test0 and onward, followed by the request
     * described as JSON. Because that JSON part is always added, the body has at least one part
     * even for an empty file list. Both 200 and 201 deliver the server's String reply.
     */
    public void postImageActivity(PostImageRequest imageRequest, ArrayList<File> files, final ApiCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        int i = 0;
        for (File file : files) {
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("test" + i, file.getName(), fileRequestBody);
            i++;
        }

        // Serialized with a fresh default Gson, not the lenient client instance; by default Gson
        // leaves out fields that are null. With two files the parts are, in order, test0, test1
        // and childImg.
        builder.addFormDataPart("childImg", new Gson().toJson(imageRequest, PostImageRequest.class));


        // This uploadImages overload takes only the built body and no kindergarten id. It is
        // enqueued, unlike the blocking uploadImages(int, ArrayList) above.
        client.uploadImages(basicAuth, builder.build()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                String result;

                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");

            }
        });

    }

    public void getSystemMessageById(int message_id, final ApiCallback callback) {
        // Fetches one system message by id. Like the message list methods, the error body is
        // decoded only when the response includes one.
        client.getSystemMessageById(basicAuth, message_id).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(@NonNull Call<Message> call, @NonNull Response<Message> response) {
                Message result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        if (response.errorBody() != null) {
                            GeneralResponse m = errorConverter.convert(response.errorBody());
                            callback.onFailure(m.getMessage());
                        }
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Message> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getTimeTable(int kinder_garden_id, int room_id, final ApiCallback callback) {
        // Fetches a room's timetable, localized with the app language. Arguments go as language,
        // kindergarten, room.
        client.getTimeTable(basicAuth, MainApplication.getLanguage(), kinder_garden_id, room_id).enqueue(new Callback<ArrayList<TimeTableItem>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<TimeTableItem>> call, @NonNull Response<ArrayList<TimeTableItem>>
                    response) {
                ArrayList<TimeTableItem> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<TimeTableItem>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getCurriculum(int kinderGardenId, int roomId, final ApiCallback callback) {
        // Fetches a room's curriculum entries, passing kindergarten, then room. An if/else
        // replaces the early return used elsewhere, with the same effect: exactly one branch
        // reports.
        client.getCurriculum(basicAuth, kinderGardenId, roomId).enqueue(new Callback<ArrayList<Curriculum>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Curriculum>> call, @NonNull Response<ArrayList<Curriculum>>
                    response) {
                ArrayList<Curriculum> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                }else {
                    result = response.body();
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Curriculum>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addCurriculum(AddCurriculumRequest request, final ApiCallback callback) {
        // Adds curriculum entries. Both 200 and 201 deliver a GeneralResponse; the if/else picks
        // the branch instead of returning early.
        client.addCurriculum(basicAuth,request).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse result;
                if (response.code() != 200 && response.code() !=201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                }else {
                    result = response.body();
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void addSpend(AddSpendRequest request, final ApiCallback callback) {
        // Creates an expense entry through the addAccounting endpoint. Both 200 and 201 deliver
        // the stored Spend.
        client.addAccounting(basicAuth,request).enqueue(new Callback<Spend>() {
            @Override
            public void onResponse(@NonNull Call<Spend> call, @NonNull Response<Spend> response) {
                Spend result;
                if (response.code() != 200 && response.code() !=201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                }else {
                    result = response.body();
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Spend> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void editSpend(int spendId,AddSpendRequest request, final ApiCallback callback) {
        // Updates the expense with the given id from an AddSpendRequest. The id is passed
        // separately from the request body. Both 200 and 201 count as success.
        client.editAccounting(basicAuth,spendId,request).enqueue(new Callback<Spend>() {
            @Override
            public void onResponse(@NonNull Call<Spend> call, @NonNull Response<Spend> response) {
                Spend result;
                if (response.code() != 200 && response.code() !=201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                }else {
                    result = response.body();
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Spend> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void deleteSpend(int id,final ApiCallback callback) {
        // Deletes an expense by id. Both 200 and 201 deliver the Spend body, which can be null if
        // the server sends none.
        client.deleteAccounting(basicAuth,id).enqueue(new Callback<Spend>() {
            @Override
            public void onResponse(@NonNull Call<Spend> call, @NonNull Response<Spend> response) {
                Spend result;
                if (response.code() != 200 && response.code() !=201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                }else {
                    result = response.body();
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Spend> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getAllSpends(int kinder_id,final ApiCallback callback) {
        // Lists all expenses of a kindergarten. Only 200 is success, unlike the create, edit and
        // delete expense calls, which also accept 201.
        client.getAllAccounting(basicAuth,kinder_id).enqueue(new Callback<ArrayList<Spend>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Spend>> call, @NonNull
                    Response<ArrayList<Spend>> response) {
                ArrayList<Spend> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Spend>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getAccountSpends(int account_id,final ApiCallback callback) {
        // Lists the expenses recorded for one account. Only 200 is success.
        client.getAccountingByAccountId(basicAuth,account_id).enqueue(new Callback<ArrayList<Spend>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Spend>> call, @NonNull
                    Response<ArrayList<Spend>> response) {
                ArrayList<Spend> result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Spend>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getCountries(final ApiCallback callback) {
        // Fetches the country list, localized with the current app language. Only 200 is success.
        client.getCountries(basicAuth,MainApplication.getLanguage()).enqueue(new Callback<ArrayList<Country>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Country>> call, @NonNull Response<ArrayList<Country>> response) {
                ArrayList<Country> result ;
                if ((response.code() != 200)) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }

                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Country>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getUnReadCountForTeacher(int account_id,final ApiCallback callback) {
        // Fetches the unread message count for a teacher's account as an UnReadCount. Only 200 is
        // success.
        client.getUnReadCountForTeacher(basicAuth,account_id).enqueue(new Callback<UnReadCount>() {
            @Override
            public void onResponse(@NonNull Call<UnReadCount> call, @NonNull
                    Response<UnReadCount> response) {
                UnReadCount result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<UnReadCount> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getUnReadCountForParent(int account_id,int child_id, final ApiCallback callback) {
        // Fetches the unread count for a parent, limited to one child, passing account, then
        // child. Only 200 is success.
        client.getUnReadCountForParent(basicAuth,account_id,child_id).enqueue(new Callback<UnReadCount>() {
            @Override
            public void onResponse(@NonNull Call<UnReadCount> call, @NonNull
                    Response<UnReadCount> response) {
                UnReadCount result;
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<UnReadCount> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    /**
     * Uploads images for an activity. The files go as parts test0 and onward, and the request goes
     * as a JSON form field named actvityImg, spelled as the server field. Because the JSON part is
     * always present, an empty file list still builds. Both 200 and 201 deliver the
     * ArrayList<String> reply.
     */
    public void addActivityImages(AddActivityImagesRequest request, ArrayList<File> files,
                                  final ApiCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        int i = 0;
        for (File file : files) {
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("test" + i, file.getName(), fileRequestBody);
            i++;
        }

        // A plain Gson serializes the request, omitting its null fields, and the result is added
        // after all file parts.
        builder.addFormDataPart("actvityImg", new Gson().toJson(request,
                AddActivityImagesRequest.class));


        client.uploadActivityImages(basicAuth, builder.build()).enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<String>> call,
                                   @NonNull Response<ArrayList<String>> response) {
                ArrayList<String> result;

                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<String>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");

            }
        });
    }

    /*
     *Account
     */

    public void registerToken(RegisterTokenRequest request, final ApiCallback callback) {
        // Registers a device token. The reply is decoded into the same RegisterTokenRequest type
        // that was sent. Both 200 and 201 count as success.
        client.registerToken(basicAuth, request).enqueue(new Callback<RegisterTokenRequest>() {
            @Override
            public void onResponse(@NonNull Call<RegisterTokenRequest> call, @NonNull Response<RegisterTokenRequest>
                    response) {
                RegisterTokenRequest result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<RegisterTokenRequest> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void unRegisterToken(int accountId, String uuid, final ApiCallback callback) {
        // Removes a device token for an account and uuid. Both 200 and 201 deliver the String
        // reply, read by the lenient converter.
        client.unRegisterToken(basicAuth, accountId, uuid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String>
                    response) {
                String result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getAccount(String mobile, final ApiCallback callback) {
        // Looks up an account by mobile number. The fixed string "0" is sent before the mobile
        // number on every call. Both 200 and 201 deliver the Account.
        client.getAccount(basicAuth, "0", mobile).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(@NonNull Call<Account> call, @NonNull Response<Account>
                    response) {
                Account result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<Account> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }


    public void sendEventReminder(EventReminderRequest request, final ApiCallback callback) {
        // Asks the server to send an event reminder. Both 200 and 201 deliver the String reply.
        client.sendEventReminder(basicAuth, request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String>
                    response) {
                String result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void sendAttendanceReminder(int kinder_garden_id, int room_id, final ApiCallback callback) {
        // Asks the server to send an attendance reminder. The endpoint receives room_id first and
        // kinder_garden_id second, the reverse of this method's parameters. Both 200 and 201 count
        // as success.
        client.sendAttendanceReminder(basicAuth, room_id, kinder_garden_id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String>
                    response) {
                String result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }


    public void uploadImages(UploadImageBase64Request request,final ApiCallback callback) {
        // Enqueued overload of uploadImages that sends images already encoded as Base64 inside a
        // JSON request instead of multipart. Both 200 and 201 deliver the String reply.
        client.uploadBase64Images(basicAuth,request).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                String result;

                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");

            }
        });
    }

    /*
     * Check Version
     */

    public void checkVersion(final ApiCallback callback) {
        // Calls the version-check endpoint with no arguments besides auth. When a session exists,
        // the interceptor has also attached VersionCodeApp. Both 200 and 201 deliver the String
        // reply.
        client.checkVersion(basicAuth).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String>
                    response) {
                String result;
                if (response.code() != 200 && response.code() != 201) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse message = errorConverter.convert(response.errorBody());
                        callback.onFailure(message.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                result = response.body();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    /*
     * Upload multiple images
     */

    public void uploadMultipleImages(ArrayList<File> files, final ApiCallback callback) {
        // Uploads several images with no other fields, as parts test0 and onward in list order,
        // and delivers the ArrayList<String> reply on 200 or 201. An empty list makes
        // builder.build() throw IllegalStateException before enqueue, so no callback runs.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        int i = 0;
        for (File file : files) {
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("test" + i, file.getName(), fileRequestBody);
            i++;
        }

        client.uploadMultipleImages(basicAuth, builder.build())
                .enqueue(new Callback<ArrayList<String>>() {

                    @Override
                    public void onResponse(@NonNull Call<ArrayList<String>> call, @NonNull
                            Response<ArrayList<String>> response) {
                        ArrayList<String> result;

                        if (response.code() != 200 && response.code() != 201) {
                            Converter<ResponseBody, GeneralResponse> errorConverter =
                                    retrofit.responseBodyConverter(GeneralResponse.class,
                                            new Annotation[0]);
                            try {
                                GeneralResponse m = errorConverter.convert(response.errorBody());
                                callback.onFailure(m.getMessage());
                            } catch (Exception e) {
                                callback.onFailure("Error, Please try again");
                            }
                            return;
                        }
                        result = response.body();
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ArrayList<String>> call, @NonNull Throwable t) {
                        callback.onFailure("Connection Error, Please check your internet connection!");

                    }
                });
    }

    //Exams
    public void addExam(AddExamRequest request, ApiCallback callback){
        // Creates an exam. This endpoint is called without the Basic value, so only the
        // interceptor's session headers, when present, go with it. Only 200 is success.
        client.addExam(request).enqueue(new Callback<Exam>() {
            @Override
            public void onResponse(@NonNull Call<Exam> call, @NonNull Response<Exam> response) {
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                } else {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Exam> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");
            }
        });
    }

    public void getExams(int room_id,
                         int exam_type_id,
                         String from_date, String to_date, ApiCallback callback){
        // Lists exams of a room filtered by exam type and a date range. The dates are forwarded as
        // given, so the caller must use the format the server expects. Like addExam it passes no
        // Basic value. Only 200 is success.
        client.getExams(room_id, exam_type_id,
                from_date, to_date).enqueue(new Callback<ArrayList<Exam>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Exam>> call, @NonNull Response<ArrayList<Exam>> response) {
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                    return;
                }
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Exam>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");

            }
        });
    }

    public void getExamTypes(ApiCallback callback) {
        // Fetches the exam types, localized with the app language. Unlike the other two exam calls
        // it does pass the Basic value. Only 200 is success, chosen by if/else.
        client.getExamTypes(basicAuth,MainApplication.getLanguage()).enqueue(new Callback<ArrayList<ExamType>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<ExamType>> call, @NonNull Response<ArrayList<ExamType>> response) {
                if (response.code() != 200) {
                    Converter<ResponseBody, GeneralResponse> errorConverter =
                            retrofit.responseBodyConverter(GeneralResponse.class,
                                    new Annotation[0]);
                    try {
                        GeneralResponse m = errorConverter.convert(response.errorBody());
                        callback.onFailure(m.getMessage());
                    } catch (Exception e) {
                        callback.onFailure("Error, Please try again");
                    }
                } else {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<ExamType>> call, @NonNull Throwable t) {
                callback.onFailure("Connection Error, Please check your internet connection!");

            }
        });
    }
}
