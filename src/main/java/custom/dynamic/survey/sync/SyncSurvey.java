/*
 * Moves survey data between the device store and the server. execute reads answers whose synced
 * column is "0", tags each with a REST operation and posts them with a caller-supplied callback;
 * success takes the server's result and passes its inserts, updates and deletes, grouped by a type
 * name, to the service for the matching model class. getSyncSurveyList downloads the survey list
 * and, when no answer is waiting to sync, replaces every stored survey and answer with it. The
 * service is shared across these calls and is created on demand wherever it is null.
 */
package custom.dynamic.survey.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.ChemistVisitPOB;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.DoctorVisitPOB;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.rest.RestClient;
import com.norviro.android.apps.sfe.rest.RestResponse;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.StringUtils;
import com.norviro.android.apps.sfe.rest.RestOperation;

import custom.dynamic.survey.model.Survey;
import custom.dynamic.survey.model.SurveyAllAnswers;
import custom.dynamic.survey.model.SurveyAnswerSync;
import custom.dynamic.survey.modelDTO.SurveyDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SyncSurvey {
    /**
     * Result of the last unsynced-answer query in isSyncRequired.
     */
    private List<SurveyAllAnswers> syncableanswersList;
    private NorviroService service = null;
    private Context mContext;
    /**
     * Answers sent by execute; isSyncRequired adds to it without clearing it first.
     */
    private List<SurveyAllAnswers> surveyAnswerList = new ArrayList<SurveyAllAnswers>();
    /**
     * Set only by getSyncSurveyList; getRestClient falls back to a fresh client while it is null.
     */
    private RestClient restClient=null;


    public SyncSurvey(Context mContext) {
       this.mContext=mContext;
        if (service == null) {

            // If ModelService cannot be built, service stays null and the process methods and
            // getSyncSurveyList try again later.
            try {
                service = new ModelService(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SyncSurvey(Context mContext,NorviroService mService) {
        this.mContext=mContext;
        this.service = mService;

    }


    /**
     * Uses the service and client passed in, not the fields. Returns true only once the upload has
     * been handed to the client, whose answer arrives later through callback; false means nothing
     * was unsynced or a step threw.
     */
    public boolean execute(RestClient restClient, NorviroService service, Callback<RestResponse> callback) {
        boolean flag = false;

        try {
            if (!isSyncRequired(service)) {
                return flag;
            }
            SurveyAnswerSync surveySync = new SurveyAnswerSync();
            surveySync.setAnswerList(surveyAnswerList);
            restClient.api().surveyAnswerSync(surveySync, callback);
            flag = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    private boolean isSyncRequired(NorviroService service) throws Exception {

        // Selects answers whose synced column is "0" through the service given to execute.
        syncableanswersList = service.find(SurveyAllAnswers.class, new NorviroCriteria<SurveyAllAnswers>(SurveyAllAnswers.class).where("synced", "0"));
        if (syncableanswersList != null && !syncableanswersList.isEmpty()) {
            for (SurveyAllAnswers answers : syncableanswersList) {
                surveyAnswerList.add(answers);
            }
            // Flags are set on the same objects, so the cast only restores the list's element
            // type.
            surveyAnswerList = (List<SurveyAllAnswers>) setSyncFlags(surveyAnswerList);
        }
        return !surveyAnswerList.isEmpty();
    }

    // Marks each model for delete (-1), insert (0) or update (1)
    private List<? extends NorviroModel> setSyncFlags(List<? extends NorviroModel> models) {

        for (NorviroModel model : models) {
            // Deletion wins over the other checks: a deleted model with no referenceId is still
            // marked DELETE, and one with a referenceId that is not deleted becomes UPDATE.
            if (model.getDeleted() == 1) {
                model.setOperation(RestOperation.DELETE);
            } else if (!StringUtils.hasLength(model.getReferenceId())) {
                model.setOperation(RestOperation.INSERT);
            } else {
                model.setOperation(RestOperation.UPDATE);
            }
        }

        return models;
    }


    /**
     * Takes the same arguments as a Retrofit Callback<RestResponse> success. A null result does
     * nothing.
     */
    public void success(RestResponse restResponse, Response response) {

        if (restResponse.getResult() != null) {
            try {
                // All three steps share one try, so an exception in one, such as an unknown type
                // name, skips the steps after it.
                processInserts(restResponse.getResult().getInserts());
                processUpdates(restResponse.getResult().getUpdates());
                processDeletes(restResponse.getResult().getDeletes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    protected void processDeletes(Map<String, List<Long>> output) throws Exception {

        if (output != null) {
            Set<Map.Entry<String, List<Long>>> set = output.entrySet();
            Iterator<Map.Entry<String, List<Long>>> iterator = set.iterator();

            while (iterator.hasNext()) {

                Map.Entry<String, List<Long>> me = iterator.next();

                // An unknown key throws here, ending the loop, so entries after it are not
                // processed.
                Class<? extends NorviroModel> clazz = getClassForType(me.getKey());

                List<Long> referenceIdList = me.getValue();

                // Needed when the constructor could not build ModelService or was given a null
                // service.
                if (service == null) {
                    service = new ModelService(mContext);
                }

                service.processSyncResultForDeletes(referenceIdList, clazz);

            }

        }

    }

    /**
     * Same walk as processDeletes, handing each type's id list to the service's update handling.
     */
    protected void processUpdates(Map<String, List<Long>> output)
            throws Exception {

        if (output != null) {
            Set<Map.Entry<String, List<Long>>> set = output.entrySet();
            Iterator<Map.Entry<String, List<Long>>> iterator = set.iterator();

            while (iterator.hasNext()) {

                Map.Entry<String, List<Long>> me = iterator.next();

                Class<? extends NorviroModel> clazz = getClassForType(me.getKey());

                List<Long> referenceIdList = me.getValue();

                if (service == null) {
                    service = new ModelService(mContext);
                }

                service.processSyncResultForUpdates(referenceIdList, clazz);

            }

        }

    }


    protected void processInserts(Map<String, List<String[]>> output)
            throws Exception {

        if (output != null) {
            Set<Map.Entry<String, List<String[]>>> set = output.entrySet();
            Iterator<Map.Entry<String, List<String[]>>> iterator = set.iterator();

            while (iterator.hasNext()) {

                Map.Entry<String, List<String[]>> me = iterator.next();

                Class<? extends NorviroModel> clazz = getClassForType(me.getKey());

                // Each record is a String array from the server; its layout is left to
                // processSyncResultForInserts.
                List<String[]> recordList = me.getValue();

                if (service == null) {
                    service = new ModelService(mContext);
                }

                service.processSyncResultForInserts(recordList, clazz);

            }

        }

    }

    /**
     * Maps the server's type names to local model classes. Matching is exact and case-sensitive,
     * so keys must match these spellings letter for letter; any other text throws
     * IllegalArgumentException, and a null type throws NullPointerException from the switch.
     */
    private Class<? extends NorviroModel> getClassForType(String type) {

        Class<? extends NorviroModel> clazz;
        switch (type) {
            case "DOCTOR_VISIT":
                clazz = DoctorVisit.class;
                break;
            case "VISIT_BRAND":
                clazz = DoctorVisitBrand.class;
                break;
            case "DOCTOR_VISIT_POB":
                clazz = DoctorVisitPOB.class;
                break;
            case "DOCTOR_UTILITIES":
                clazz = DoctorVisitUtility.class;
                break;

            case "CHEMIST_VISIT":
                clazz = ChemistVisit.class;
                break;
            case "CHEMIST_VISIT_RX":
                clazz = ChemistVisitDoctorRx.class;
                break;
            case "CHEMIST_VISIT_POB":
                clazz = ChemistVisitPOB.class;
                break;

            case "STOCKIST_VISIT":
                clazz = StockistVisit.class;
                break;
            case "STOCKIST_VISIT_SALES":
                clazz = StockistVisitStockAndSalesStatement.class;
                break;

            case "NON_CALL_ACTVITIES":
                clazz = NonCallActivity.class;
                break;

            case "SURVEY":
                clazz = Survey.class;
                break;
            case "SURVEY_ANSWERS":
                clazz = SurveyAllAnswers.class;
                break;
            default:
                throw new IllegalArgumentException("Invalid type:" + type);
        }

        return clazz;

    }

    public void getSyncSurveyList(){
        // Stores the client so later getRestClient calls reuse it.
        restClient=getRestClient();
        restClient.api().surveyList("abc", new Callback<List<SurveyDTO>>() {
            @Override
            public void success(List<SurveyDTO> restResponse, Response response) {
                // Only a non-empty list with HTTP status 200 is applied; otherwise stored data is
                // left as it is.
                if (restResponse!=null && restResponse.size()>0 && response.getStatus() == 200) {
                    try{
                        if (service == null) {
                            service = new ModelService(mContext);
                        }
                        // Every local survey and answer is removed before the server list is saved.
                        // This is skipped while any answer is not yet synced.
                        List<SurveyAllAnswers> unsynced = service.find(SurveyAllAnswers.class, new NorviroCriteria<SurveyAllAnswers>(SurveyAllAnswers.class).where("synced", "0"));
                        if (unsynced != null && !unsynced.isEmpty()) {
                            return;
                        }
                        // Both tables are cleared before any save, so an exception midway leaves
                        // only the surveys saved so far.
                        service.deleteAll(new Survey());
                        service.deleteAll(new SurveyAllAnswers());
                        for (SurveyDTO surveyDTO:restResponse){
                            SurveyAllAnswers surveyAllAnswers=surveyDTO.getEntitySurveyAnswers();
                            if (surveyAllAnswers!=null){
                                service.save(surveyAllAnswers);
                                // Reloads the answers by a referenceId equal to the survey's id to
                                // learn their local id; 0 is recorded when none is found.
                                surveyAllAnswers=service.findOne(SurveyAllAnswers.class, new NorviroCriteria<SurveyAllAnswers>(SurveyAllAnswers.class)
                                        .where("referenceId", surveyDTO.getId()));
                                surveyDTO.setAnswerLocalId(surveyAllAnswers!=null ? surveyAllAnswers.getId() : 0L);
                            }
                            // Runs after the answer link is set on the DTO, whether or not the
                            // survey had answers.
                            service.save(surveyDTO.getEntitySurvey());
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion failures are only logged; local data is untouched.
                error.printStackTrace();
            }
        });
    }

    public RestClient getRestClient() {
        // The new client is not stored, so each call while the field is null builds another.
        return restClient==null? new RestClient(mContext):restClient;
    }

    private class BackgroundTask extends AsyncTask<Boolean, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return null;
        }
    }
}
