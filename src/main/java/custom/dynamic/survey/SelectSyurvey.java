/*
 * Shows every stored survey in an expandable list grouped by survey reference id, lets the user
 * open one entry, and lets the user delete a saved answer. Each onResume runs LoadDataTask. It
 * reads all Survey rows ordered by surveyRefId, looks up each row's non-deleted answer to get its
 * synced flag, and builds a new adapter in which each group is one run of equal surveyRefId
 * values. onPostExecute attaches that adapter on the UI thread, along with a child click handler
 * that starts MainSurveyPage. A confirmed delete calls delete_surveyAnswer and then runs
 * LoadDataTask again.
 */
package custom.dynamic.survey;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.AbstractAsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.core.OrderBy;
import com.norviro.android.apps.sfe.rest.RestClient;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.StringUtils;

import custom.dynamic.survey.model.Child;
import custom.dynamic.survey.model.Group;
import custom.dynamic.survey.model.Survey;
import custom.dynamic.survey.model.SurveyAllAnswers;

import java.util.ArrayList;
import java.util.List;

public class SelectSyurvey extends AbstractAsyncActivity {
    private ExpandableListView Elv;
    private LayoutInflater mLayoutInflater;
    /**
     * LoadDataTask replaces this with a new instance on a background thread, and the list only
     * gets it in onPostExecute; the child click handler always reads the current instance.
     */
    private ExpandableListAdapter expandableListAdapter = null;
    /**
     * Stays null if construction in onCreate throws; delete_surveyAnswer creates it on demand in
     * that case.
     */
    private NorviroService service;
    private RestClient restClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = getLayoutInflater();
        setContentView(R.layout.expandablelist_layout);
        Elv = (ExpandableListView) findViewById(R.id.expandable_listview);
        // A failure to build the service or REST client is only logged, so the activity still
        // opens.
        try {
            service = new ModelService(getApplicationContext());
            restClient = this.getRestClient();
        } catch (Exception e) {
            Log.e("TAG", "Error in starting Select Survey Activity", e);
        }
        resetActionBar();

    }

    private void resetActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setTitle("Survey");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume means that returning from MainSurveyPage shows the current
        // answer, synced and delete state.
        new LoadDataTask().execute();
    }

    /**
     * Returns the cached client, creating one on the first call.
     */
    private RestClient getRestClient() {

        if (restClient == null) {
            restClient = new RestClient(this);
            return restClient;
        }
        return restClient;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Backed by the groups list that LoadDataTask fills. All ids are 0 and hasStableIds is false,
     * so the list can only tell rows apart by position.
     */
    class ExpandableListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

        private ArrayList<Group> groups = new ArrayList<Group>();

        public int getGroupCount() {
            return groups.size();
        }

        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getchildCount();
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getChilds(childPosition);
        }

        public long getGroupId(int groupPosition) {
            return 0;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses convertView when given. The right-hand drawable on the title shows whether the
         * group is expanded, and the row is tagged with the group's id. Any exception is printed
         * and the view is returned as far as it was bound.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = mLayoutInflater.inflate(R.layout.group_layout, parent, false);

            try {
                ((TextView) convertView.findViewById(android.support.v4.R.id.title)).setText(((Group) getGroup(groupPosition)).getText());
                if (isExpanded)
                    ((TextView) convertView.findViewById(android.support.v4.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.survey_group_close_indicator, 0);
                else
                    ((TextView) convertView.findViewById(android.support.v4.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.survey_group_open_indicator, 0);


                convertView.findViewById(R.id.group_id).setBackgroundResource(R.drawable.survey_group_background);
                convertView.setTag(groups.get(groupPosition).getId());

            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return convertView;
        }

        /**
         * Clears the row background, using setBackground on API 16 and up and the older
         * setBackgroundDrawable below that. The synced icon appears only when answerSynced is 1,
         * and the delete icon appears only when the survey has a non-empty answerId.
         */
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = mLayoutInflater.inflate(R.layout.child_layout, parent, false);

            ((TextView) convertView.findViewById(android.support.v4.R.id.title)).setText(((Child) getChild(groupPosition, childPosition)).getValue());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                convertView.findViewById(R.id.group_id).setBackground(null);

            } else {
                convertView.findViewById(R.id.group_id).setBackgroundDrawable(null);

            }

            FontIconTextView mSynced = (FontIconTextView) convertView.findViewById(R.id.survey_answer_synced);
            mSynced.setVisibility(((Child) getChild(groupPosition, childPosition)).getAnswerSynced() == 1 ? View.VISIBLE : View.INVISIBLE);

            FontIconTextView mDelete = (FontIconTextView) convertView.findViewById(R.id.survey_answer_delete);
            // tag holds "groupPosition|childPosition" for the delete handler
            mDelete.setTag(groupPosition + "|" + childPosition);
            mDelete.setVisibility(StringUtils.hasLength(((Child) getChild(groupPosition, childPosition)).getSurvey().getAnswerId()) ?
                    View.VISIBLE : View.INVISIBLE);
            // The adapter handles the click itself and picks the action by view id in onClick.
            mDelete.setOnClickListener(this);
            return convertView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

        /**
         * Only the delete icon is handled. It shows a confirmation dialog, and Delete removes the
         * answer of the child whose positions are encoded in the icon's tag.
         */
        @Override
        public void onClick(final View view) {


            switch (view.getId()) {
                case R.id.survey_answer_delete:

                    try {


                        MaterialDialog materialDialog = new MaterialDialog.Builder(SelectSyurvey.this)
                                .title(R.string.survey_title)
                                .content("Do you want to DELETE This Survey Details?\n Press Delete to Continue.")
                                .positiveText("Delete")
                                .negativeText("Cancel")
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog materialDialog) {
                                        String position = (String) view.getTag();
                                        try {
                                            // Splits the tag at '|'; for example, "2|5" selects
                                            // group 2, child 5. That child's Survey is passed to
                                            // delete_surveyAnswer.
                                            delete_surveyAnswer(groups.get(Integer.parseInt(position.substring(0, position.indexOf('|')))).getChilds(Integer.parseInt(position.substring(position.indexOf('|') + 1))).getSurvey());
                                            // Rebuilds the adapter so the cleared answer's icons
                                            // disappear.
                                            new LoadDataTask().execute();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            toast("Oops..some Error Occured!");
                                        }
                                    }

                                    @Override
                                    public void onNeutral(MaterialDialog materialDialog) {

                                    }

                                    @Override
                                    public void onNegative(MaterialDialog materialDialog) {
                                        materialDialog.dismiss();
                                    }
                                })
                                .build();
                        materialDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        toast("Oops..some Error Occured!");
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * An answer already synced (synced == 1) is kept but marked deleted=1 and synced=0, which
     * hides it from LoadDataTask's deleted="0" query. An unsynced answer is removed outright. In
     * both cases the survey's answer id and ref id are cleared. An empty answerId makes
     * Long.parseLong throw, and the caller catches that and shows a toast.
     */
    private void delete_surveyAnswer(Survey survey) throws Exception {
        if (service == null)
            service = new ModelService(getApplicationContext());

        SurveyAllAnswers responce = service.findById(SurveyAllAnswers.class, Long.parseLong(survey.getAnswerId()));
        if (responce.getSynced() == 1) {
            responce.setSynced(0);
            responce.setDeleted(1);
            service.update(responce);
            survey.setAnswerId("");
            survey.setAnswerRefId("");
            service.update(survey);

        } else {
            service.delete(responce);
            survey.setAnswerId("");
            survey.setAnswerRefId("");
            service.update(survey);
        }

    }


    private class LoadDataTask extends AsyncTask<String, Void, Boolean> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("Loading Survey List..\nPlease wait..", false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Stays false unless the whole loop completes without an exception.
            Boolean loadDataResult = false;
            try {
                NorviroCriteria<Survey> criteria = new NorviroCriteria<Survey>(Survey.class);
                criteria.order("surveyRefId", OrderBy.ASC);
                List<Survey> msurvey = service.find(Survey.class, criteria);
                String refTemp = "0";
                Group tempGroup = null;
                expandableListAdapter = new ExpandableListAdapter();
                for (Survey survey : msurvey) {
                    // Matches on the survey's answerId with deleted "0". When there is no such
                    // answer, answerSynced stays 0.
                    SurveyAllAnswers answer = service.findOne(SurveyAllAnswers.class, new NorviroCriteria<SurveyAllAnswers>(SurveyAllAnswers.class).
                            where("id", survey.getAnswerId())
                            .where("deleted", "0"));
                    int answerSynced = 0;
                    if (answer != null)
                        answerSynced = answer.getSynced();
                    // The first survey sets refTemp to its own ref id, so it takes the else
                    // branch, which creates the first group.
                    if (tempGroup == null)
                        refTemp = survey.getSurveyRefId();
                    // A change of ref id closes the current group and opens a new one. For refs A,
                    // A, B, group A is added with two children when B is reached, and the
                    // last-element check below adds group B.
                    if (!survey.getSurveyRefId().equals(refTemp)) {
                        if (tempGroup != null)
                            expandableListAdapter.groups.add(tempGroup);
                        tempGroup = new Group(survey.getSurveyRefId(), survey.getSurveyName());
                        tempGroup.addChild(String.valueOf(survey.getDocRefId()), survey.getSurveyDocName(), survey.getAnswerId(), answerSynced, survey);
                        refTemp = survey.getSurveyRefId();
                    } else {
                        if (tempGroup == null)
                            tempGroup = new Group(survey.getSurveyRefId(), survey.getSurveyName());
                        tempGroup.addChild(String.valueOf(survey.getDocRefId()), survey.getSurveyDocName(), survey.getAnswerId(), answerSynced, survey);


                    }

                    // After the last survey the open group is appended, since no later change of
                    // ref id would add it. An empty result skips the loop, leaves no groups and
                    // still reports success.
                    if (msurvey.indexOf(survey) == msurvey.size() - 1)
                        expandableListAdapter.groups.add(tempGroup);

                }
                loadDataResult = true;
            } catch (Exception ex) {
                Log.e(TAG, "Error while Loading Survey List", ex);
            }
            return loadDataResult;
        }

        @Override
        protected void onPostExecute(Boolean loadDataResult) {
            // The dialog is dismissed even on failure, and in that case the list keeps its
            // previous adapter.
            dismissProgressDialog();
            if (loadDataResult) {
                try {
                    Elv.setAdapter(expandableListAdapter);
                    Elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, final int childPosition, long id) {
                            Log.e("Item Click Lis:", (groupPosition) + " " + childPosition + " " + id);
                            // The extras come from the group and child at the clicked positions of
                            // the current adapter.
                            Intent intent = new Intent(SelectSyurvey.this, MainSurveyPage.class);
                            intent.putExtra("surveyId", expandableListAdapter.groups.get(groupPosition).getId());
                            intent.putExtra("doctorId", expandableListAdapter.groups.get(groupPosition).getChilds(childPosition).getId());
                            intent.putExtra("answerId", String.valueOf(expandableListAdapter.groups.get(groupPosition).getChilds(childPosition).getAnswerId()));
                            intent.putExtra("docName", expandableListAdapter.groups.get(groupPosition).getChilds(childPosition).getSurvey().getSurveyDocName());
                            startActivity(intent);
                            return true;
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
