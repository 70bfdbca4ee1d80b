/*
 * Shows one survey for one doctor as swipeable pages and saves the answers. onCreate reads the ids
 * from the intent extras, styles the tab strip, creates the ModelService and starts LoadDataTask.
 * In the background, that task finds the Survey by "surveyId|doctorId", reads any stored answers
 * into a UserResponce and parses the survey JSON into pages; back on the UI thread it sets a
 * MainPagerAdapter. SaveSurvey serializes the answers for SaveDataTask, which stores them, links
 * them to the survey and leaves the screen. The flag field decides whether leaving needs a
 * confirmation.
 */
package custom.dynamic.survey;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.norviro.andriod.lib.masterblatser.fonts.FontFaceCode;
import com.norviro.andriod.lib.masterblatser.fonts.TypefaceLoader;
import com.norviro.android.apps.sfe.AbstractFragmentAsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;

import custom.dynamic.survey.model.Survey;
import custom.dynamic.survey.model.SurveyAllAnswers;
import custom.dynamic.survey.modelDTO.QuestionJSON.DataWholeJson;
import custom.dynamic.survey.modelDTO.ResponceJSON.ResponceAnswer;
import custom.dynamic.survey.modelDTO.ResponceJSON.UserResponce;

import java.io.InputStream;
import java.util.HashMap;

/**
 * This Activity loads all the Survey Pages
 */
public class MainSurveyPage extends AbstractFragmentAsyncActivity {

	private CustomSwipeViewPager msurveyPager;
	PagerTabStrip msurveyPagerTabStrip;
    /**
     * True until a save succeeds or a discard is confirmed; while it is true and no stored answers
     * were loaded, back asks before leaving.
     */
    private boolean flag = true;
	NorviroService service;
   private Survey mSurvey=null;

   private String surveyId,doctorId,answerId ,docName;
   /**
    * Stays null unless stored answers were found for this survey.
    */
   private UserResponce responce;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_main_activity);
		
		this.msurveyPager = (CustomSwipeViewPager) findViewById(R.id.survey_view_pager);
		this.msurveyPagerTabStrip = (PagerTabStrip) findViewById(R.id.survey_pager_tab_strip);

		this.surveyId = getIntent().getExtras().getString("surveyId");
		this.doctorId = getIntent().getExtras().getString("doctorId");
		// This value is replaced by the survey's own answer id once LoadDataTask runs.
		this.answerId= getIntent().getExtras().getString("answerId");
		this.docName= getIntent().getExtras().getString("docName");


		this.msurveyPagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		
		((ViewPager.LayoutParams) msurveyPagerTabStrip.getLayoutParams()).isDecor = true;
	     ((ViewPager.LayoutParams) msurveyPagerTabStrip.getLayoutParams()).isDecor =
	          true;
	     // Applies the regular typeface to each TextView child of the tab strip.
	     for(int i=0;i<msurveyPagerTabStrip.getChildCount();i++)
	     {
	    	 View nextChild = msurveyPagerTabStrip.getChildAt(i);
			    if(nextChild instanceof TextView)
			    {
			    	TextView textViewToConvert = (TextView) nextChild;
			        Typeface font = TypefaceLoader.getTypeface(FontFaceCode.FONT_REGULAR.fontFaceCode());
			        textViewToConvert.setTypeface(font);
			    }
	     }
		
		try {
			
			// The service must exist before LoadData, because both background tasks use it.
			this.service = new ModelService(this.getApplicationContext());
			this.LoadData();
		}
		catch (Exception e) {
			// A failure here is only logged, and the activity stays open with an empty pager.
			Log.e(TAG, "Error in starting Add Non Call Activity", e);
		}

		this.resetActionBar();
		
		
	}
	 /**
	  * Reads the whole named asset and saves it as a new Survey with fixed identifier values.
	  * onCreate does not call it.
	  */
	 public void LoadData(String inFile) {
		    String tContents = "";
		  
		    try {
		       InputStream stream = getAssets().open(inFile);
		  
		       // available() is used as the full length, and a single read is expected to fill the
		       // buffer.
		       int size = stream.available();
		       byte[] buffer = new byte[size];
		       stream.read(buffer);
		       stream.close();
		       // Decodes the bytes with the platform's default charset.
		       tContents = new String(buffer);
		       mSurvey = new Survey();
		       mSurvey.setSurveyJson(tContents);
		       mSurvey.setDocRefId("DOCknmaskdg4");
		       mSurvey.setSurveyDocName("DOCknmaskdg4");
		       mSurvey.setSurveyName("DOCknmaskdg4");
		       mSurvey.setReferenceId("|DOCknmaskdg4");
		       service.save(mSurvey);


		    }
		    catch (Exception e) {
		       e.printStackTrace();
		    }
		 }

	private void resetActionBar() {
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setDisplayShowHomeEnabled(true);
		this.getActionBar().setTitle("Survey For "+docName);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void LoadData() {
		LoadDataTask loadTask = new LoadDataTask();
		loadTask.execute();

	}

	private class LoadDataTask extends AsyncTask<String, Void, Boolean> {

		DataWholeJson wholeJson = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Loading Survey Details..\nPlease wait..", false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean fetchdata = false;
			try {
				
				// The reference id joins the two ids with a pipe: survey "12" and doctor "7" give
				// "12|7".
				mSurvey = service.findOne(Survey.class,new NorviroCriteria<Survey>(
				Survey.class).where("referenceId", surveyId + "|"
						+ doctorId));


				// If no survey matched, mSurvey is null here, so this call throws into the catch
				// and the task returns false.
				answerId=mSurvey.getAnswerId();
				// A null, empty or "0" answer id means no saved answers, so responce stays null.
				if (answerId != null  && !answerId.isEmpty() && !answerId.equals("0") )  {


						SurveyAllAnswers ansdata = service.findOne(
								SurveyAllAnswers.class,
								new NorviroCriteria<SurveyAllAnswers>(
										SurveyAllAnswers.class).where("id",
										answerId).where("deleted", "0"));

					if (ansdata != null) {
					String answerresponse=ansdata.getSurveyAnswerJson();
					// Wraps the stored answer JSON to match the UserResponce shape: a stored value
					// X becomes {"error":[], "response":X}.
					answerresponse=	"{ \"error\":[], \"response\":"+answerresponse+"}";

					responce=new Gson().fromJson(answerresponse,UserResponce.class);

						responce.evaluateresponses();
					}

				}

				if (mSurvey != null) {
					wholeJson = new Gson().fromJson(mSurvey.getSurveyJson(),
							DataWholeJson.class);

					fetchdata = true;
				} else {
					mSurvey = service.findOne(Survey.class,
							new NorviroCriteria<Survey>(Survey.class).where(
									"referenceId", surveyId + "|" + doctorId));

					if (mSurvey != null) {
						wholeJson = new Gson().fromJson(
								mSurvey.getSurveyJson(), DataWholeJson.class);

						fetchdata = true;
					}
				}

			} catch (Exception e) {
				Log.e(TAG, "Error while Loading Survey List", e);
			}

			return fetchdata;
		}

		protected void onPostExecute(Boolean result) {

			if (result) {
				try {


					dismissProgressDialog();

					try {
						// The stored responses, or null when there are none, are passed to the
						// adapter together with the pages.
						if (wholeJson != null)
							msurveyPager.setAdapter(new MainPagerAdapter(
									MainSurveyPage.this, wholeJson.getPages(),
									msurveyPager,responce));
					} catch (Exception e) {
						Log.e("error ", e.getMessage() + " ");
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			} else {
				dismissProgressDialog();
				// Shown whenever the background step returned false, including after any exception
				// it caught.
				toast("we are Unable to factch Survey Data Please Get Data From Server.");
			}

		}

	}

	protected void onStart() {
		super.onStart();
	}

	public void switchActivity(
			Class<SelectSyurvey> selectSyurveyClass) {
		startActivity(new Intent(this, SelectSyurvey.class));

	}

	public void SaveSurvey(HashMap<String, ResponceAnswer> responces) {
		SaveDataTask loadTask = new SaveDataTask();
		
		Gson g= new Gson();
		
		// Gson turns the map into one JSON object keyed by the map's keys, which becomes the
		// task's only parameter.
		String inputContent=g.toJson(responces);
		loadTask.execute(inputContent);

	}

	private class SaveDataTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Saving Survey Content..\nPlease wait..", false);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			
			SurveyAllAnswers  answerData=new SurveyAllAnswers();
			answerData.setSurveyAnswerJson(params[0]);
			
		     Boolean flag=false;
			try {
				
				// This lookup uses separate survey and doctor fields. If nothing matches, the
				// survey this screen loaded is saved and used instead.
				Survey mSurvey=service.findOne(Survey.class,
						new NorviroCriteria<Survey>(Survey.class).where(
								"surveyRefId", surveyId).where("docRefId", doctorId));

				if(mSurvey==null){
				service.save(MainSurveyPage.this.mSurvey);
				mSurvey = MainSurveyPage.this.mSurvey;
				}
				
				
				// The answer is tagged with the survey's reference id. The lookup below searches
				// for "surveyId|doctorId", so it finds this row when the two match, as they do for
				// a survey that LoadDataTask found.
				answerData.setAnswerID(mSurvey.getReferenceId());
				service.save(answerData);

				// The row is read back to get the id assigned when it was saved.
				answerData = service.findOne(
						SurveyAllAnswers.class,
						new NorviroCriteria<SurveyAllAnswers>(
								SurveyAllAnswers.class).where("answerID",
								surveyId + "|" + doctorId).where("deleted", "0"));

				mSurvey.setAnswerId(String.valueOf(answerData.getId()));
				mSurvey.setAnswerRefId(answerData.getReferenceId());
				mSurvey.setAnswerId(String.valueOf(answerData.getId()));
				
				// Storing the answer id on the survey lets the next LoadDataTask find and reload
				// these answers.
				service.update(mSurvey);
				
				flag=true;
				
				
			} catch (Exception e) {
				e.printStackTrace();
				flag=false;
			}

			return flag;
		}

		protected void onPostExecute(Boolean result) {

			dismissProgressDialog();
			

			if (result) {
				toast("Survey Saved Successfully!");
				// Clearing the flag lets onBackPressed close the screen without the discard
				// prompt.
				flag=false;
				onBackPressed();
			} else {
				toast("Failed to Save Survey Details!");
			}

		}

	}


	@Override
	public void onBackPressed() {
		// The prompt appears only for an unsaved survey with no earlier answers. DISCARD clears
		// the flag and calls onBackPressed again, which then reaches super; CANCEL only closes the
		// dialog.
		if (flag && responce==null ) {
			new MaterialDialog.Builder(MainSurveyPage.this)
					.title(R.string.survey_title)
					.content(R.string.confirm_survey_discard_changes)
					.positiveText("DISCARD")
					.negativeText("CANCEL")
					.callback(new MaterialDialog.ButtonCallback() {

						@Override
						public void onPositive(MaterialDialog dialog) {
							dialog.dismiss();
							flag = false;
							MainSurveyPage.this.onBackPressed();
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
							dialog.dismiss();
						}

						@Override
						public void onNeutral(MaterialDialog dialog) {

						}
					}).build().show();
		} else
			super.onBackPressed();
	}

}
