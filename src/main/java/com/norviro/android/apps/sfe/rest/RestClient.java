/*
 * Builds a Retrofit RestAdapter whose endpoint comes from putting a host into a URL template, then
 * exposes the generated RestApiService through api(). The first constructor reads the host from
 * the "infinity" preferences, loads the stored User into the session and sends device and version
 * headers. The second constructor takes the host directly and sends only the token headers. Both
 * constructors write the static BASE_URL, so the most recently built client decides its value.
 * Errors are mapped to VersionMismatchException messages for network failures and a few HTTP
 * statuses, and any other error is thrown as a RuntimeException.
 */
package com.norviro.android.apps.sfe.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.norviro.android.apps.sfe.model.CoachingForm;
import com.norviro.android.apps.sfe.model.DataLogs;
import com.norviro.android.apps.sfe.model.DatabaseDump;
import com.norviro.android.apps.sfe.model.Employee;
import com.norviro.android.apps.sfe.model.LoginRequest;
import com.norviro.android.apps.sfe.model.MasterCache;
import com.norviro.android.apps.sfe.model.MasterSync;
import com.norviro.android.apps.sfe.model.MemberReport;
import com.norviro.android.apps.sfe.model.MissedCallReport;
import com.norviro.android.apps.sfe.model.NotificationEntity;
import com.norviro.android.apps.sfe.model.ReminderReport;
import com.norviro.android.apps.sfe.model.Request_table_content;
import com.norviro.android.apps.sfe.model.SyncRequest;
import com.norviro.android.apps.sfe.model.User;
import com.norviro.android.apps.sfe.model.ZipBrandDTO;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.StaticOperations;

import custom.dynamic.survey.model.SurveyAnswerSync;
import custom.dynamic.survey.modelDTO.SurveyDTO;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public class RestClient {

	/**
	 * Null until a constructor runs; each constructor overwrites it, so it reflects the most
	 * recently built client and not necessarily the one a caller holds.
	 */
	public static String BASE_URL = null;

	/**
	 * The {IP_ADDRESS} placeholder is replaced with a host such as "server:8080", which keeps the
	 * scheme and the trailing /webapp around it.
	 */
	private String IP_URL = "http://{IP_ADDRESS}/webapp";

	private RestApiService apiService;

	public RestClient(final Context context) {
		// Both start empty; deviceId stays empty when the phone-state permission is not granted,
		// so the DEVICE_ID header is then sent as empty text.
		String deviceId = "";
		String version = "";
		try {

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs READ_PHONE_STATE, so the permission is checked first instead of
			// letting the call fail.
			if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				deviceId = tm.getDeviceId();

			}
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
			SharedPreferences sharedPref = context.getSharedPreferences("infinity", Context.MODE_PRIVATE);
			// findEndPoint returns empty text when the BASE_URL preference is absent, so the
			// placeholder is then replaced with nothing.
			BASE_URL = IP_URL.replace("{IP_ADDRESS}", findEndPoint(sharedPref));

			// The first User found with an unrestricted criteria is put in the session here,
			// before any request, so the session holds a user from the start.
			BaseService service = new ModelService(context);
			User user = service.findOne(User.class, new NorviroCriteria<User>(User.class));
			NorviroSessionManager.getNorviroSession(context).setUser(user);

			// The anonymous interceptor can capture only effectively final locals, and deviceId
			// and version are reassigned inside the try, so final copies are taken.
			final String finalDeviceId = deviceId;
			final String finalVersion = version;

			// intercept runs on every request, so the auth and tenant tokens are read from the
			// session each time and later token changes are picked up, while the device id and
			// version stay fixed at construction.
			RequestInterceptor requestInterceptor = new RequestInterceptor() {
				@Override
				public void intercept(RequestFacade request) {
					request.addHeader("AUTH_CERTIFICATE", NorviroSessionManager.getNorviroSession(context).getAuthToken());
					request.addHeader("DEVICE_ID", finalDeviceId);
					request.addHeader("CONSUMER_KEY", NorviroSessionManager.getNorviroSession(context).getTenantToken());
					request.addHeader("APP_VERSION", finalVersion);
					request.addHeader("DEVICE_TYPE", "mobile");
					// Joins device, model, manufacturer and OS release, codename, incremental and
					// SDK level with hyphens into one header value.
					request.addHeader("DEVICE_NAME", Build.DEVICE + "-" + Build.MODEL + "-" + Build.MANUFACTURER + "-" + Build.VERSION.RELEASE + "-" + Build.VERSION.CODENAME + "-" + Build.VERSION.INCREMENTAL + "-" + Build.VERSION.SDK_INT);
				}
			};

			RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setClient(new RestUrlConnectionClient()).setEndpoint(BASE_URL).setErrorHandler(new ErrorHandler() {

						@Override
						public Throwable handleError(RetrofitError cause) {
							// Throws a RuntimeException wrapping null instead of returning, so a
							// null cause never reaches the status mapping.
							if (cause == null) {
								throw new RuntimeException(cause);
							}

							Throwable throwable;

							// NETWORK-kind errors have no HTTP response to inspect, so they get
							// one fixed message regardless of status.
							if (cause.getKind() == RetrofitError.Kind.NETWORK) {
								throwable = new VersionMismatchException("Looks like connection to the server is broken or server is undergoing maintenance. Please try later.");
							} else {
								// A missing response becomes -1, which matches no case and so
								// lands in default; for example, a 500 yields the cause message
								// followed by the helpdesk text.
								switch (cause.getResponse() == null ? -1 : cause.getResponse().getStatus()) {
								case 500:

									throwable = new VersionMismatchException(cause.getMessage() + ".\nAn error has occured connecting to the server. Please contact infinity helpdesk");
									break;
								case 404:

									throwable = new VersionMismatchException("We are not able to reach Infinity Server.\nIt seems you are not Connected to Internet.\nOr May be Server is Under Maintenance.");

									break;
								case 303:

									throwable = new VersionMismatchException(cause.getMessage() + ".\nAn error has occured connecting to the server. Please contact infinity helpdesk, Parsing Error.");
									break;
								// Any status other than 500, 404 or 303, and any non-network error
								// without a response, is wrapped and thrown rather than returned
								// as a mapped throwable.
								default:
									throw new RuntimeException(cause);
								}
							}
							return throwable;
						}
					}).setRequestInterceptor(requestInterceptor).build();
			apiService = restAdapter.create(RestApiService.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Takes the host directly and skips the preference lookup, the session user load and the
	 * device headers; its 404 message differs, and it has no 303 case, so a 303 here falls to
	 * default and is thrown.
	 */
	public RestClient(final Context context, String serverIP) {
		BASE_URL = IP_URL.replace("{IP_ADDRESS}", serverIP);
		RequestInterceptor requestInterceptor = new RequestInterceptor() {

			@Override
			public void intercept(RequestFacade request) {
				request.addHeader("AUTH_CERTIFICATE", NorviroSessionManager.getNorviroSession(context).getAuthToken());
				request.addHeader("CONSUMER_KEY", NorviroSessionManager.getNorviroSession(context).getTenantToken());
			}
		};
		RestAdapter restAdapter = new RestAdapter.Builder().setClient(new RestUrlConnectionClient()).setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(BASE_URL).setRequestInterceptor(requestInterceptor)
				.setErrorHandler(new ErrorHandler() {

					@Override
					public Throwable handleError(RetrofitError cause) {

						if (cause == null) {
							throw new RuntimeException(cause);
						}

						Throwable throwable;

						if (cause.getKind() == RetrofitError.Kind.NETWORK) {
							throwable = new VersionMismatchException("Looks like connection to the server is broken or server is undergoing maintenance. Please try later.");
						} else {
							switch (cause.getResponse() == null ? -1 : cause.getResponse().getStatus()) {
								case 500:
									throwable = new VersionMismatchException(cause.getMessage() + "\nAn error has occured connecting to the server. Please contact infinity helpdesk");
									break;
								case 404:
									throwable = new VersionMismatchException("It seems you have an older version of the application.\nPlease update the application from Google Playstore to proceed.");
									break;
								default:
									throw new RuntimeException(cause);
							}
						}
						return throwable;

					}
				}).build();

		apiService = restAdapter.create(RestApiService.class);
	}

	private String findEndPoint(SharedPreferences sharedPref) {
		return sharedPref.getString("BASE_URL", "");
	}

	/**
	 * Returns the proxy built in the constructor; methods taking a Callback run asynchronously,
	 * and getDownloadFile blocks the calling thread.
	 */
	public RestApiService api() {
		return apiService;
	}

	/**
	 * Sends the certificate and brand file id as the auth_cert and zipbrandid query parameters
	 * through a synchronous call, so the network I/O happens on the calling thread.
	 */
	public Response DownloadFile(String brandFileId, String certificate) {
		HashMap<String, String> map = new HashMap<>();
		map.put("auth_cert", certificate);
		map.put("zipbrandid", brandFileId);
		return api().getDownloadFile(map);
	}

	/**
	 * Nothing runs here; the returned Runnable does the work on whatever thread the caller
	 * chooses. It proceeds only on status 200, and it unzips only when the write to
	 * SourcePath/FileName reports success, extracting into DestinationPath with a trailing
	 * separator.
	 */
	public Runnable ExtractDownloadedFile(final Response responseBodyCall, final String SourcePath, final String DestinationPath, final String FileName, final StaticOperations.ProceduralCallBack callback) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					if (responseBodyCall.getStatus() == 200) {
						if (StaticOperations.writeResponseBodyToStorage(responseBodyCall, SourcePath, FileName, callback)) {
							StaticOperations.unzip(SourcePath + File.separator + FileName, DestinationPath + File.separator, false);
						}
					}
				} catch (IOException e) {
					// An IOException is printed and swallowed, and a non-200 status simply does
					// nothing, so the caller gets no failure signal from the Runnable itself.
					e.printStackTrace();
				}
			}
		};
		return run;
	}

	public interface RestApiService {

		@POST("/rest/v2.0/mobile/login")
		public void requestLogin(@Body LoginRequest loginRequest, Callback<User> callback);

		@GET("/rest/v2.0/mobile/master/{lastCacheTime}")
		public void mastercache(@Path("lastCacheTime") long lastCacheTime, Callback<MasterCache> callback);

		@GET("/rest/v2.0/mobile/bootstrap/{lastCacheTime}")
		public void bootstrapcache(@Path("lastCacheTime") long lastCacheTime, Callback<MasterCache> callback);

		@GET("/rest/v2.0/mobile/zipDetails")
		public void getZipDetails(Callback<ArrayList<ZipBrandDTO>> callback);

		@GET("/rest/v2.0/mobile/transaction/{lastCacheTime}")
		public void transactioncache(@Path("lastCacheTime") long lastCacheTime, Callback<MasterCache> callback);

		@POST("/rest/v2.0/mobile/sync/master")
		public void masterSync(@Body MasterSync master, Callback<RestResponse> callback);

		@POST("/rest/v2.0/mobile/sync/start")
		public void notifySyncStart(@Body SyncRequest master, Callback<RestResponse> callback);

		@POST("/rest/v2.0/mobile/sync/individual")
		public void notifySyncStartIndividual(@Body Request_table_content _content, Callback<MasterCache> callback);

		@POST("/rest/v2.0/mobile/sync/end")
		public void notifySyncEnd(@Body MasterSync master, Callback<RestResponse> callback);

		@GET("/rest/v2.0/mobile/memberreport/{userId}/{reportDate}")
		public void getMemberReport(@Path("userId") String userId, @Path("reportDate") String reportDate, Callback<List<MemberReport>> callback);

		@GET("/rest/v2.0/mobile/feedback/{employeeId}/{feedbackDate}")
		public void getCoachingForm(@Path("employeeId") String managerId, @Path("feedbackDate") Long date, Callback<CoachingForm> callback);

		@GET("/rest/v2.0/mobile/report/missedcallreport/{locationId}/{period}")
		public void getMissedCallReport(@Path("locationId") String locationId, @Path("period") String period, Callback<List<MissedCallReport>> callback);

		@GET("/rest/v2.0/mobile/teamForCoaching/{managerId}")
		public void getTeamForCoaching(@Path("managerId") String locationId, Callback<List<Employee>> callback);

		@POST("/rest/v2.0/mobile/feedback")
		public void submitCoachingForm(@Body CoachingForm locationId, Callback<RestResponse> callback);

		@GET("/rest/v2.0/mobile/reporting/unlock")
		public void unlockReporting(Callback<List<NotificationEntity>> callback);

		@GET("/rest/v2.0/mobile/report/reminderreport/{period}")
		public void getReminders(@Path("period") String period, Callback<List<ReminderReport>> callback);

		@POST("/rest/v2.0/mobile/sync/debug")
		public void pushDumpToMongo(@Body DatabaseDump database, Callback<Boolean> callbackBoolean);

		@POST("/rest/v2.0/mobile/log/dataDump")
		void sendData(@Body DataLogs dataLogs, Callback<Boolean> booleanCallback);

		/**
		 * The only synchronous method: the map entries become query parameters and the raw
		 * Response is returned so the body can be streamed to storage.
		 */
		@GET("/download/eDetalingDownload")
		Response getDownloadFile(@QueryMap Map<String, String> postBody);

		@POST("/rest/v2.0/mobile/sync/mastersurvey")
		void surveyAnswerSync(@Body SurveyAnswerSync syncDTO, Callback<RestResponse> callback);

		@POST("/rest/v2.0/mobile/sync/surveylist")
		void surveyList(@Body String jasonsend, retrofit.Callback<List<SurveyDTO>> callback);

	}

	public final class RestUrlConnectionClient extends UrlConnectionClient {
		@Override
		protected HttpURLConnection openConnection(Request request) throws IOException {
			HttpURLConnection connection = super.openConnection(request);
			// 180000 ms is three minutes, applied separately to connecting and to each read.
			connection.setConnectTimeout(180000);
			connection.setReadTimeout(180000);
			return connection;
		}
	}

	/**
	 * Extends Throwable directly, not Exception, so a catch (Exception) block does not catch it;
	 * every mapped error above uses this type, not only version problems.
	 */
	public class VersionMismatchException extends Throwable {

		public VersionMismatchException(String string) {
			super(string);
		}

	}
}
