/*
 * Builds one scrollable page of survey question widgets for each page DTO shown in a ViewPager,
 * and handles navigation, validation and submission from each page's buttons. instantiateItem
 * sorts a page's elements and, for each question element, calls a builder chosen by the question
 * type. Each builder inflates a layout into the shared pageView field. It then either wires the
 * widgets for input or fills them from stored responses and disables them. Typed and picked values
 * go into each question's ResponceAnswer, through the shared listener instances attached to tagged
 * views or through the inline focus and picker callbacks here. On Next, the current page's
 * generated response is added to the UserResponce and its error list is checked; the pager then
 * advances, offers to save on the last page, or marks the failed questions.
 */
package custom.dynamic.survey;

import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.R;

import custom.dynamic.survey.listeners.CustomFocusChangeListener;
import custom.dynamic.survey.listeners.CustomFocusChangeListener_division;
import custom.dynamic.survey.listeners.CustomOnCheckedChangeListener;
import custom.dynamic.survey.listeners.CustomOnCheckedChange_CheckboxListener;
import custom.dynamic.survey.listeners.CustomOnItemSelectedListener;
import custom.dynamic.survey.listeners.CustomOnSeekBarChangeListener;
import custom.dynamic.survey.model.Answers;
import custom.dynamic.survey.modelDTO.QuestionJSON.DivisionList;
import custom.dynamic.survey.modelDTO.QuestionJSON.ElementDTO;
import custom.dynamic.survey.modelDTO.QuestionJSON.OfferedAnswerDTO;
import custom.dynamic.survey.modelDTO.QuestionJSON.PageDTO;
import custom.dynamic.survey.modelDTO.QuestionJSON.QuestionDTO;
import custom.dynamic.survey.modelDTO.ResponceJSON.Error;
import custom.dynamic.survey.modelDTO.ResponceJSON.ResponceAnswer;
import custom.dynamic.survey.modelDTO.ResponceJSON.UserResponce;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.norviro.android.apps.sfe.util.StringUtils.hasLength;

public class MainPagerAdapter extends PagerAdapter implements View.OnClickListener {
	private Button btnBack, btnNext;
	/**
	 * True only when the constructor receives a null UserResponce. In that mode widgets accept
	 * input and Next validates and submits. Otherwise every widget is filled from the given
	 * responses and disabled, and Next only pages forward.
	 */
	private boolean editable = false;
	private PageDTO pageObj;
	private boolean blockSwipe = false;
	/**
	 * Set by instantiateItem to the page being built. The pager may build neighbouring pages in
	 * any order, so this names the most recently built page, not necessarily the one on screen.
	 */
	private PageDTO currentPage = null;
	private Context context;
	/**
	 * Sorted in place by the constructor, so the caller's list is reordered too; pager position p
	 * is index p of this list.
	 */
	private List<PageDTO> mPageDTOsList 		= null;
	private LayoutInflater mInfaInflater 		= null;
	/**
	 * onClick reads and changes the current item through this pager, so the adapter must be given
	 * the same pager it is attached to.
	 */
	private CustomSwipeViewPager viewPager ;
	/**
	 * One instance of each listener is shared by every widget of its kind on every page, which is
	 * why the builders put the question, option or division that a widget belongs to into that
	 * widget's tag.
	 */
	private CustomFocusChangeListener mfocusChangeListener;
	private CustomOnSeekBarChangeListener mOnSeekBarChangeListener;
	private CustomOnCheckedChangeListener mOnCheckedChangeListener;
	private CustomOnItemSelectedListener mOnItemSelectedListener;
	private CustomOnCheckedChange_CheckboxListener mCustomOnCheckedChange_checkboxListener;
	private CustomFocusChangeListener_division customFocusChangeListener_division;

	/**
	 * Either the responses passed in, which are shown read-only, or a fresh object that collects
	 * each page's response through addUserResponce when Next is pressed.
	 */
	private UserResponce userResponce;
	private boolean enabled ;

	/**
	 * The list is sorted before it is stored, so page order follows PageDTO's natural ordering
	 * rather than the input order. A non-null userResponce means a previous submission is being
	 * displayed, so editable stays false. A null one switches on editable mode and starts an empty
	 * UserResponce.
	 */
	public MainPagerAdapter(Context context, List<PageDTO> mPageDTOsList, CustomSwipeViewPager viewPager,UserResponce userResponce) {
		this.context 			= context ;
		// Sorting according to order no.
		Collections.sort(mPageDTOsList);
		this.mPageDTOsList 		= mPageDTOsList;
		this.mInfaInflater 		= LayoutInflater.from(context);
		this.viewPager 			= viewPager ;
		this.enabled 			= true;
		if(userResponce!=null){
			this.userResponce 		= userResponce;
		}else {
			this.editable=true;
			this.userResponce = new UserResponce();

		}
		// Create all listeners
		mfocusChangeListener = new CustomFocusChangeListener();
		mOnSeekBarChangeListener = new CustomOnSeekBarChangeListener();
		mOnCheckedChangeListener = new CustomOnCheckedChangeListener();
		mOnItemSelectedListener = new CustomOnItemSelectedListener();
		mCustomOnCheckedChange_checkboxListener = new CustomOnCheckedChange_CheckboxListener();
		customFocusChangeListener_division = new CustomFocusChangeListener_division();
	}
	public boolean isEditable() {
		return editable;
	}
	/**
	 * One pager page per PageDTO.
	 */
	@Override
	public int getCount() {
		return mPageDTOsList.size();
	}
	/**
	 * instantiateItem returns the inflated root view itself as the page key, so an identity
	 * comparison matches each page to its own view. The cast requires that key to be a
	 * RelativeLayout.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (RelativeLayout) object;
	}
	/**
	 * Counts question elements while a page is being built and is reset to 1 for each page;
	 * elements that are not questions do not advance it.
	 */
	private int question ;
	/**
	 * The container that every viewType builder adds to. instantiateItem must assign it before
	 * calling any builder, or the views would land on whatever page it last pointed at.
	 */
	private LinearLayout pageView ;
	/**
	 * Builds the whole page for position p in one pass. It inflates the page layout, sorts the
	 * page's elements in place, renders each question element in order into page_view, configures
	 * the navigation buttons, then adds the page to the container and returns it as the pager key.
	 * Nothing is cached, so a page revisited after destroyItem is rebuilt from the question DTOs,
	 * whose ResponceAnswer objects still hold what editable mode stored.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int p) {
		View view = mInfaInflater.inflate(R.layout.survey_fragment_page1,container, false);
		// retrieve data for this page
		currentPage = mPageDTOsList.get(p);
		// sort elements by order no so they will retrieved in correct Oder
		Collections.sort(currentPage.getElements());
		// start with question 1
		question = 1;
		// add all views to this linear layout
		pageView = (LinearLayout) view.findViewById(R.id.page_view);
		// load all elements one by one
		for (ElementDTO e : currentPage.getElements()){
			// view id of the question: page number * 100 + element order no
			int stamp = (p+1)*100+e.getOrderNo();
			// Elements whose type is not "question" produce no view. A question without Answers
			// gets an empty one, so every builder can call getAnswers().getResponceAnswer()
			// without a null check. As an example of the stamp, page index 1 and order 3 give 203.
			// Stamps stay distinct across pages only while order numbers stay between 0 and 99.
			if(e.getType().equals("question") ){
				QuestionDTO current_question = e.getQuestion();
				if(current_question.getAnswers()==null){
					current_question.setAnswers(new Answers(new ResponceAnswer()));
				}
				// Dispatches on the question type. A type not listed here adds no view but is
				// still counted by question++.
				switch (current_question.getTypeValue()) {
					case number:
						viewTypeNumber(e, current_question,stamp);
						break;
					case decimal:
						viewTypeFloat(e, current_question,stamp);
						break;
					case text:
						viewTypeText(e, current_question,stamp);
						break;
					case date:
						viewTypeDate(e, current_question,stamp);
						break;
					case time:
						viewTypeTime(e, current_question,stamp);
						break;
					case email:
						viewTypeEmail(e, current_question ,stamp);
						break;
					case range:
						viewTypeRange(e, current_question,stamp);
						break;
					case url:
						viewTypeUrl(e, current_question,stamp);
						break;
					case textarea:
						viewTypeTextArea(e, current_question,stamp);
						break;
					case radio:
						viewTypeRadio(e, current_question , stamp);
						break;
					case checkbox:
						viewTypeCheckbox(e, current_question,stamp);
						break;
					case select:
						viewTypeSelect(e, current_question,stamp);
						break;
					case division:
						viewTypeDivision(e, current_question,stamp);
						break;
					default:
						break;
				}
				question++;
			}
		}
		// This is Navigation View Bottom
		// FROM WHICH I CAN NAVIGATE TO NEXT PAGE
		View navigation_layout = view.findViewById(R.id.navigation_layout);
		// These fields are overwritten on every page build, so they hold the buttons of the last
		// page built. Click handling goes by the clicked view's id, not by these fields.
		btnBack = (Button) navigation_layout.findViewById(R.id.back);
		btnNext = (Button) navigation_layout.findViewById(R.id.next_or_submit);

		// Hide & Display back Button
		if(currentPage.getLast()!=null && currentPage.getLast()){
			// The last-page check runs first, so a page flagged both first and last still shows
			// Back. On the last page, Next becomes SUBMIT in editable mode and is hidden in
			// read-only mode.
			btnBack.setVisibility(View.VISIBLE);
			if(editable) {
				btnNext.setText("SUBMIT");
				btnNext.setVisibility(View.VISIBLE);
			}else{
				btnNext.setVisibility(View.GONE);
			}
		}else if(currentPage.getFirst()!=null &&currentPage.getFirst()){
			// INVISIBLE keeps Back's space in the navigation layout, whereas GONE would remove it.
			btnBack.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.VISIBLE);

		}else{
			btnBack.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);

		}
		// add Click Listeners
		btnBack.setOnClickListener(this);
		// Both buttons route to this adapter's onClick, which tells them apart by the ids
		// R.id.back and R.id.next_or_submit.
		btnNext.setOnClickListener(this);

		// Attach Current Page to container
		((ViewPager) container).addView(view);
		// This same view object is later passed back as the key to isViewFromObject and
		// destroyItem.
		return view;
	}
	/**
	 * Renders a question whose answer is split across named divisions. The division list is sorted
	 * in place, then each division gets a row with a label and a decimal-number field, tagged with
	 * its DivisionList and using the question's unit as the hint. A closing row states the
	 * required total. Read-only mode fills each field from the stored response's division map,
	 * keyed by division id; editable mode fills it from the in-progress ResponceAnswer.
	 * pageView.addView is the last step inside the try, so any exception leaves this question off
	 * the page.
	 */
	private void viewTypeDivision(final ElementDTO e, final QuestionDTO current_question, final int stamp) {
		try {
			View que_view = mInfaInflater.inflate(R.layout.survey_question_type_divisionlist, pageView, false);
			((TextView) que_view.findViewById(R.id.question_number8)).setText((e.getOrderNo()) + ". ");
			TextView tv = ((TextView) que_view.findViewById(R.id.question_type_divisionlist));
			tv.setText(current_question.getText());
			tv.setId(stamp);
			final ResponceAnswer responceAnswer = current_question.getAnswers().getResponceAnswer();
			final LinearLayout answer_ll = (LinearLayout) que_view.findViewById(R.id.answer_box_layout);
			answer_ll.setTag(current_question);
			Collections.sort(current_question.getDivisionList());
			ArrayList<DivisionList> divisionList = current_question.getDivisionList();
			for(int i=0 ;i<divisionList.size();i++){
				final  DivisionList divisionList1 = divisionList.get(i);
				final LinearLayout ll = new LinearLayout(context);
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The same weighted params object is
				// given to both the label and the field, so each takes 0.5 of the weight sum of 1
				// and the row splits in half.
				ll.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));

				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setWeightSum(1);

				TextView textView = new TextView(context);
				textView.setText(divisionList1.getValue());
				textView.setTextColor(context.getResources().getColor(R.color.black_light2));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
				params.weight = .5f;
				textView.setLayoutParams(params);
				final EditText editText = new EditText(context);
				editText.setTextColor(context.getResources().getColor(R.color.black_light4));
				editText.setTag(divisionList1);
				editText.setLayoutParams(params);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText.setHint(current_question.getUnit());
				editText.setOnFocusChangeListener(customFocusChangeListener_division);

				ll.addView(textView);
				ll.addView(editText);
				answer_ll.addView(ll);
				if(!editable){

					// Both the response entry and its division map are checked before the lookup,
					// so a question missing from the stored responses leaves the field empty
					// instead of throwing.
					if(userResponce.getResponses().containsKey(e.getQuestion().getId()) && userResponce.getResponses().get(e.getQuestion().getId()).getDivisionList()!=null) {
						if (userResponce.getResponses().get(e.getQuestion().getId()).getDivisionList().containsKey(divisionList1.getId())) {
							editText.setText(userResponce.getResponses().get(e.getQuestion().getId()).getDivisionList().get(divisionList1.getId()));
						}
					}
					editText.setEnabled(false);
				}else{
					if(responceAnswer.getDivisionList()!=null && responceAnswer.getDivisionList().containsKey(divisionList1.getId())){
						editText.setText(responceAnswer.getDivisionList().get(divisionList1.getId()));
					}
				}
			}
			LinearLayout ll = new LinearLayout(context);
			ll.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setWeightSum(1);
			TextView textView = new TextView(context);
			// For example, quantity 100 with unit "kg" shows "Total Required 100 kg".
			textView.setText("Total Required "+current_question.getQuantity() +" " +current_question.getUnit());
			textView.setTextColor(context.getResources().getColor(R.color.black_light2));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
			textView.setLayoutParams(params);
			ll.addView(textView);
			answer_ll.addView(ll);
			pageView.addView(que_view);


		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Fills a spinner whose position 0 is a "Select An Option" placeholder, followed by the
	 * offered answers in sorted order, so option i sits at position i+1. In read-only mode the
	 * stored response replaces the question's ResponceAnswer before the selection is computed, so
	 * the spinner shows the stored choice and is then disabled. Any exception skips the question,
	 * because the view is added last.
	 */
	private void viewTypeSelect(final ElementDTO e, final QuestionDTO current_question, final int stamp) {
		try {
			if(current_question.getAnswers().getId_or_text().isEmpty()){
				current_question.getAnswers().setId_or_text("0");
			}
			View que_view = mInfaInflater.inflate(R.layout.survey_question_type_drop_down, pageView, false);
			((TextView) que_view.findViewById(R.id.question_number7)).setText((e.getOrderNo()) + ". ");
			TextView tv = ((TextView) que_view.findViewById(R.id.question_type_dropdown));
			tv.setText(current_question.getText());
			tv.setId(stamp);
			final Spinner spinner = (Spinner) que_view.findViewById(R.id.answer_type_dropdown);
			Collections.sort(current_question.getOfferedAnswers());
			String[] Array = new String[current_question.getOfferedAnswers().size() + 1];
			Array[0]="Select An Option";
			for (int i = 0; i < current_question.getOfferedAnswers().size(); i++) {
				final OfferedAnswerDTO o = current_question.getOfferedAnswers().get(i);
				// Called with both argument orders, so each pair is registered both ways. For
				// example, id "7" at index 0 registers "7" to "0" and "0" to "7".
				current_question.addToRIdMapping(o.getId(), i+"");
				current_question.addToRIdMapping(i+"", o.getId());
				Array[i + 1] = o.getValue();
			}
			if(!editable && userResponce.getResponses().get(e.getQuestion().getId())!=null){
				current_question.getAnswers().setResponceAnswer(userResponce.getResponses().get(e.getQuestion().getId()));
			}
			SpinnerAdapter spinnerAdapter = new ArrayAdapter<String>(context, R.layout.survey_custom_simple_spinner_item, Array);
			spinner.setTag(current_question);
			spinner.setAdapter(spinnerAdapter);
			// With no selected answer the placeholder, position 0, is used. Otherwise the selected
			// id is looked up in the question's select-box mapper, parsed, and shifted past the
			// placeholder; for example, a mapped index "1" selects position 2. An empty mapper
			// also gives 0. A selected id absent from a non-empty mapper makes parseInt throw, and
			// the catch then leaves the question off the page.
			spinner.setSelection(!hasLength(current_question.getAnswers().getResponceAnswer().getSelectedAnswer())?0:current_question.getArraymapperForSelectBox().size() > 0?Integer.parseInt(current_question.getArraymapperForSelectBox().get(current_question.getAnswers().getResponceAnswer().getSelectedAnswer()))+1:0);
			spinner.setOnItemSelectedListener(mOnItemSelectedListener);
			if(!editable){
				spinner.setEnabled(false);
			}
			pageView.addView(que_view);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Adds one checkbox per sorted offered answer, each tagged with its OfferedAnswerDTO and
	 * sharing the checkbox listener. A box starts checked when its option id is in the
	 * selected-answers list. That list comes from the stored response in read-only mode, where
	 * boxes are also disabled, and from the in-progress ResponceAnswer otherwise. When the
	 * question allows another answer, an extra "Other" checkbox is added, and the others layout's
	 * text field is reused with its own title, number and divider hidden.
	 */
	private void viewTypeCheckbox(final ElementDTO e, final QuestionDTO current_question,final int stamp) {
		try {
			View que_view = mInfaInflater.inflate(R.layout.survey_question_type_checkbox,pageView, false);
			TextView tv = ((TextView) que_view.findViewById(R.id.question_number6));
			tv.setText((e.getOrderNo()) + ". ");
			TextView textView = (TextView) que_view.findViewById(R.id.question_type_checkbox);
			textView.setText(current_question.getText());
			textView.setId(stamp);
			que_view.findViewById(R.id.answer_box_layout).setTag(current_question);
			final ResponceAnswer responceAnswer = current_question.getAnswers().getResponceAnswer();
			Collections.sort(current_question.getOfferedAnswers());
			for (int i = 0; i < current_question.getOfferedAnswers().size(); i++) {
				final OfferedAnswerDTO offeredAnswer  = current_question.getOfferedAnswers().get(i);
				CheckBox CB = new CheckBox(que_view.getRootView().getContext());

				CB.setTag(offeredAnswer);
				CB.setTextColor(context.getResources().getColor(R.color.black_light4));
				CB.setText(offeredAnswer.getValue());
				CB.setOnCheckedChangeListener(mCustomOnCheckedChange_checkboxListener);
					((LinearLayout) que_view.findViewById(R.id.answer_box_layout)).addView(CB);
				if(!editable){

					// The containsKey and null checks let a question that is absent from the
					// stored responses, or stored without a selection list, render with every box
					// unchecked.
					if((userResponce.getResponses().containsKey(e.getQuestion().getId())) && userResponce.getResponses().get(e.getQuestion().getId()).getSelectedAnswers()!=null&&userResponce.getResponses().get(e.getQuestion().getId()).getSelectedAnswers().contains(offeredAnswer.getId())){
						CB.setChecked(true);
					}
					CB.setEnabled(false);
				}else{
					if(responceAnswer.getSelectedAnswers()!=null&& responceAnswer.getSelectedAnswers().contains(offeredAnswer.getId())){
						CB.setChecked(true);
					}
				}
			}

			// getOtherAnswer returns a Boolean, so null is treated the same as false.
			if(current_question.getOtherAnswer()!=null&&current_question.getOtherAnswer()){
				CheckBox cb = new CheckBox(context);
				cb.setTextColor(context.getResources().getColor(R.color.black_light4));
				cb.setText("Other");
				// This box is tagged with the others layout, unlike the option boxes, which carry
				// an OfferedAnswerDTO. The shared checkbox listener therefore receives one of two
				// tag types.
				cb.setTag(que_view.findViewById(R.id.others));
				cb.setOnCheckedChangeListener(mCustomOnCheckedChange_checkboxListener);
				((LinearLayout) que_view.findViewById(R.id.answer_box_layout)).addView(cb);
				LinearLayout ll = (LinearLayout) que_view.findViewById(R.id.others);

				((TextView) ll.findViewById(R.id.question_type_text)).setVisibility(View.GONE);
				ll.findViewById(R.id.end_line).setVisibility(View.GONE);
				((TextView) ll.findViewById(R.id.question_number1)).setVisibility(View.GONE);
				ll.findViewById(R.id.answer_type_text).setTag(current_question.getAnswers());
				((EditText) ll.findViewById(R.id.answer_type_text)).setHint("Enter Other Values here");
				// In editable mode, existing other text refills the field and checks Other. When
				// the field loses focus, its text is written to the captured ResponceAnswer as the
				// other value.
				if(editable){
					if(hasLength(responceAnswer.getOther())){
						((EditText) ll.findViewById(R.id.answer_type_text)).setText(responceAnswer.getOther());
						cb.setChecked(true);
					}
					((EditText) ll.findViewById(R.id.answer_type_text)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus) {
								responceAnswer.setOther(((EditText) v).getText().toString());
							}
						}
					});
				}else{
					// In read-only mode, stored other text is shown and checks Other; both Other
					// controls are disabled either way.
					if((userResponce.getResponses().containsKey(e.getQuestion().getId())) && hasLength(userResponce.getResponses().get(e.getQuestion().getId()).getOther())){
						((EditText) ll.findViewById(R.id.answer_type_text)).setText(userResponce.getResponses().get(e.getQuestion().getId()).getOther());
						cb.setChecked(true);
					}
					cb.setEnabled(false);
					((EditText) ll.findViewById(R.id.answer_type_text)).setEnabled(false);


					}
				}
			pageView.addView(que_view);
			}catch (Exception e1){
				e1.printStackTrace();
			}
			}
	/**
	 * Adds one radio button per sorted offered answer, tagged with the answer id string, inside a
	 * group tagged with the question. The shared group listener is attached only after every
	 * button exists and any initial check is made, so these pre-checks do not reach it. An
	 * optional Other button reuses the others layout's text field.
	 */
	private void viewTypeRadio(final ElementDTO e, final QuestionDTO current_question,final int stamp) {
		try {
			View que_view = mInfaInflater.inflate(R.layout.survey_question_type_radio_group, null);
			TextView tv = ((TextView) que_view.findViewById(R.id.question_number5));
			tv.setText((e.getOrderNo()) + ". ");
			TextView textView = (TextView) que_view.findViewById(R.id.question_type_radiogroup);
			textView.setText(current_question.getText());
			textView.setId(stamp);
			RadioGroup radioGroup = (RadioGroup) que_view.findViewById(R.id.answer_type_radiogroup);
			radioGroup.setTag(current_question);

			final ResponceAnswer responceAnswer = current_question.getAnswers().getResponceAnswer();
			Collections.sort(current_question.getOfferedAnswers());
			List<OfferedAnswerDTO> offeredAnswers = current_question.getOfferedAnswers();
			// An empty list adds no option buttons; the Other option below does not depend on it.
			if(offeredAnswers!=null&& offeredAnswers.size()>0) {
				for (int i = 0; i < offeredAnswers.size(); i++) {
					final OfferedAnswerDTO offeredAnswer = offeredAnswers.get(i);

					RadioButton rb = new RadioButton(radioGroup.getRootView().getContext());
					rb.setTextColor(context.getResources().getColor(R.color.black_light4));
					rb.setText(offeredAnswer.getValue());
					rb.setTag(offeredAnswer.getId());

					if (editable) {
						// In editable mode the option id is compared with the in-progress selected
						// answer. In read-only mode it is compared with the stored response's
						// selected answer, and the button is disabled.
						if (offeredAnswer.getId().equals(responceAnswer.getSelectedAnswer())) {
							rb.setChecked(true);
						}
					} else {
						if ((userResponce.getResponses().containsKey(e.getQuestion().getId()) && offeredAnswer.getId().equals(userResponce.getResponses().get(e.getQuestion().getId()).getSelectedAnswer()))) {
							rb.setChecked(true);
						}
						rb.setEnabled(false);
					}
					radioGroup.addView(rb);
				}
			}
				// The Other button is tagged with the others layout. That layout is made visible
				// only when there is other text to show, from the in-progress answer when editable
				// or from the stored response when read-only.
				if (current_question.getOtherAnswer()!=null&&current_question.getOtherAnswer()) {
					RadioButton rb = new RadioButton(context);
					rb.setTextColor(context.getResources().getColor(R.color.black_light4));
					rb.setText("Other");
					rb.setTag(que_view.findViewById(R.id.others));
					radioGroup.addView(rb);
					LinearLayout ll = (LinearLayout) que_view.findViewById(R.id.others);

					((TextView) ll.findViewById(R.id.question_type_text)).setVisibility(View.GONE);
					((TextView) ll.findViewById(R.id.question_number1)).setVisibility(View.GONE);
					ll.findViewById(R.id.end_line).setVisibility(View.GONE);

					ll.findViewById(R.id.answer_type_text).setTag(current_question.getAnswers());
					((EditText) ll.findViewById(R.id.answer_type_text)).setHint("Enter Other Value here");
					if (editable) {
						if (hasLength(responceAnswer.getOther())) {
							((EditText) ll.findViewById(R.id.answer_type_text)).setText(responceAnswer.getOther());
							rb.setChecked(true);
							ll.setVisibility(View.VISIBLE);
						}
					} else {
						if ((userResponce.getResponses().containsKey(e.getQuestion().getId())) && hasLength(userResponce.getResponses().get(e.getQuestion().getId()).getOther())) {
							((EditText) ll.findViewById(R.id.answer_type_text)).setText(userResponce.getResponses().get(e.getQuestion().getId()).getOther());
							rb.setChecked(true);
							ll.setVisibility(View.VISIBLE);

						}
						rb.setEnabled(false);
						((EditText) ll.findViewById(R.id.answer_type_text)).setEnabled(false);
					}
					((EditText) ll.findViewById(R.id.answer_type_text)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus) {
								responceAnswer.setSelectedAnswer("");
								responceAnswer.setOther(((EditText) v).getText().toString());

							}
						}
					});
				}
				radioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
			pageView.addView(que_view);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Uses the same layout and flow as the single-line text type, but without a max-lines limit.
	 * Editable mode prefills the in-progress answer, tags the field with the question, attaches
	 * the shared focus listener and stamps the title. Read-only mode shows the stored answer, if
	 * the question id is present, and disables the field. This builder has no try, so an exception
	 * here propagates out of instantiateItem.
	 */
	private void viewTypeTextArea(final ElementDTO e, final QuestionDTO current_question,final int stamp) {
		View que_view = mInfaInflater.inflate(R.layout.survey_question_type_text, null);
		TextView tv = ((TextView) que_view.findViewById(R.id.question_number1));
		tv.setText((e.getOrderNo()) + ". ");
		TextView textView = (TextView) que_view.findViewById(R.id.question_type_text);
		textView.setText(current_question.getText());
		EditText  editText = ((EditText) que_view.findViewById(R.id.answer_type_text));
		if(editable){
			editText.setText(current_question.getAnswers().getResponceAnswer().getAnswer());
			editText.setTag(current_question);
			editText.setOnFocusChangeListener(mfocusChangeListener);
			textView.setId(stamp);
		}else{
			if(userResponce.getResponses().containsKey(e.getQuestion().getId())) {
				editText.setText(userResponce.getResponses().get(e.getQuestion().getId()).getAnswer());
			}
			editText.setEnabled(false);
			}
		pageView.addView(que_view);
	}
	/**
	 * Behaves like viewTypeText with the URI input-type variation added; the title receives the
	 * stamp id only in editable mode.
	 */
	private void viewTypeUrl(final ElementDTO e, final QuestionDTO current_question,final int stamp) {
		View que_view = mInfaInflater.inflate(R.layout.survey_question_type_text, null);
		TextView tv = ((TextView) que_view.findViewById(R.id.question_number1));
		tv.setText((e.getOrderNo()) + ". ");
		TextView textView = (TextView) que_view.findViewById(R.id.question_type_text);
		textView.setText(current_question.getText());
		EditText  editText = ((EditText) que_view.findViewById(R.id.answer_type_text));
		if(editable) {
			editText.setText(current_question.getAnswers().getResponceAnswer().getAnswer());
			editText.setMaxLines(1);
			editText.setTag(current_question);
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
			editText.setOnFocusChangeListener(mfocusChangeListener);
			textView.setId(stamp);

		}else{
			if(userResponce.getResponses().containsKey(e.getQuestion().getId())) {
				editText.setText(userResponce.getResponses().get(e.getQuestion().getId()).getAnswer());
			}
			editText.setEnabled(false);
			}
		pageView.addView(que_view);

	}
	/**
	 * Maps the seek bar's progress range, from 0 to the width of the bounds, onto answers starting
	 * at min, so the answer equals min plus progress and the label shows that answer. For example,
	 * min 1 and max 10 give 9 steps, and an answer of "4" sits at progress 3. A non-integer answer
	 * is caught by the inner handlers and falls back to min, so the question still appears.
	 */
	private void viewTypeRange(final ElementDTO e, final QuestionDTO current_question,final int stamp) {
		try {
				View que_view = mInfaInflater.inflate(R.layout.survey_question_type_range, null);
				((TextView) que_view.findViewById(R.id.question_number4)).setText((e.getOrderNo()) + ". ");
				TextView textView = (TextView) que_view.findViewById(R.id.question_type_range);
				textView.setText(current_question.getText());
				que_view.findViewById(R.id.answer_type_range).setTag(current_question);
				// The span is computed as min minus max and then made positive, so it does not
				// depend on which bound is larger. For example, min 1 and max 10 give -9, which
				// becomes a max of 9.
				int actualsize = current_question.getMin().intValue() - current_question.getMax().intValue();
				((SeekBar)que_view.findViewById(R.id.answer_type_range)).setMax(actualsize<0?actualsize*-1:actualsize);
				// In editable mode an empty answer starts at progress 0 with the label showing
				// min. The seek-bar listener and the stamp id are attached only in this branch.
				if(editable) {
					try {
						if (hasLength(current_question.getAnswers().getResponceAnswer().getAnswer())) {
							((SeekBar) que_view.findViewById(R.id.answer_type_range)).setProgress(Integer.parseInt(current_question.getAnswers().getResponceAnswer().getAnswer()) - current_question.getMin().intValue());
							((TextView) que_view.findViewById(R.id.range_value)).setText("" + Integer.parseInt(current_question.getAnswers().getResponceAnswer().getAnswer()));
						} else {
							((SeekBar) que_view.findViewById(R.id.answer_type_range)).setProgress(0);
							((TextView) que_view.findViewById(R.id.range_value)).setText("" + Integer.parseInt(current_question.getMin()+""));

						}
					}catch (NumberFormatException ex){
						((SeekBar) que_view.findViewById(R.id.answer_type_range)).setProgress(0);
						((TextView) que_view.findViewById(R.id.range_value)).setText(""+current_question.getMin().intValue());
					}
					((SeekBar)que_view.findViewById(R.id.answer_type_range)).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
					textView.setId(stamp);
				}else{
					// In read-only mode the same offset is applied to the stored answer. A
					// question absent from the responses keeps the layout's default progress and
					// label. The bar is disabled on both the normal and the fallback path.
					try{
					if (userResponce.getResponses().containsKey(e.getQuestion().getId())){
							((SeekBar) que_view.findViewById(R.id.answer_type_range)).setProgress(Integer.parseInt(userResponce.getResponses().get(e.getQuestion().getId()).getAnswer()) - current_question.getMin().intValue());
							((TextView) que_view.findViewById(R.id.range_value)).setText("" + Integer.parseInt(userResponce.getResponses().get(e.getQuestion().getId()).getAnswer()));
					}
					((SeekBar)que_view.findViewById(R.id.answer_type_range)).setEnabled(false);
					}catch (NumberFormatException ex){
						((SeekBar) que_view.findViewById(R.id.answer_type_range)).setProgress(0);
						((TextView) que_view.findViewById(R.id.range_value)).setText(""+current_question.getMin().intValue());
						((SeekBar)que_view.findViewById(R.id.answer_type_range)).setEnabled(false);
					}
				}

			pageView.addView(que_view);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Behaves like viewTypeText with the web-email input variation; the title receives the stamp
	 * id only in editable mode.
	 */
	private void viewTypeEmail(final ElementDTO e, final QuestionDTO current_question,final int stamp) {
		View que_view = mInfaInflater.inflate(R.layout.survey_question_type_text, null);
		TextView tv = ((TextView) que_view.findViewById(R.id.question_number1));
		tv.setText((e.getOrderNo()) + ". ");
		TextView textView = (TextView) que_view.findViewById(R.id.question_type_text);
		textView.setText(current_question.getText());
		EditText  editText = ((EditText) que_view.findViewById(R.id.answer_type_text));
		if(editable) {
			editText.setText(current_question.getAnswers().getResponceAnswer().getAnswer());
			editText.setMaxLines(1);
			editText.setTag(current_question);
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
			editText.setOnFocusChangeListener(mfocusChangeListener);
			textView.setId(stamp);
		}else{
			if(userResponce.getResponses().containsKey(e.getQuestion().getId())) {
				editText.setText(userResponce.getResponses().get(e.getQuestion().getId()).getAnswer());
			}
			editText.setEnabled(false);
			}
		pageView.addView(que_view);
	}
	/**
	 * Renders a button that opens a time picker. In editable mode it shows the saved answer when
	 * one exists, is tagged with its question, and sends clicks to this adapter's onClick under
	 * R.id.answer_type_time, which stores the picked time. In read-only mode it shows the stored
	 * answer and is disabled.
	 */
	private void viewTypeTime(final ElementDTO e, final QuestionDTO current_question,final int stamp) {
		View que_view = mInfaInflater.inflate(R.layout.survey_question_type_time, null);
		TextView tv = ((TextView) que_view.findViewById(R.id.question_number3));
		tv.setText((e.getOrderNo()) + ". ");
		TextView textView = (TextView) que_view.findViewById(R.id.question_type_time);
		textView.setText(current_question.getText());
		if(editable) {
			String answer = current_question.getAnswers().getResponceAnswer().getAnswer();
			if(hasLength(answer)){
				((Button) que_view.findViewById(R.id.answer_type_time)).setText(answer);
			}
			que_view.findViewById(R.id.answer_type_time).setTag(current_question);
			((Button) que_view.findViewById(R.id.answer_type_time)).setOnClickListener(this);
			textView.setId(stamp);

		}else{
			if(userResponce.getResponses().containsKey(e.getQuestion().getId())) {
				((Button) que_view.findViewById(R.id.answer_type_time)).setText(userResponce.getResponses().get(e.getQuestion().getId()).getAnswer());
			}
			((Button) que_view.findViewById(R.id.answer_type_time)).setEnabled(false);
			}
		pageView.addView(que_view);
	}
	/**
	 * Works the same way as viewTypeTime, with a date button whose clicks reach onClick under
	 * R.id.answer_type_date. That handler needs the QuestionDTO tag set here to store the picked
	 * date.
	 */
	private void viewTypeDate(final ElementDTO e, final QuestionDTO current_question,final int stamp) {
		View que_view = mInfaInflater.inflate(R.layout.survey_question_type_date, null);
		TextView tv = ((TextView) que_view.findViewById(R.id.question_number2));
		tv.setText((e.getOrderNo()) + ". ");
		TextView textView = (TextView) que_view.findViewById(R.id.question_type_date);
		textView.setText(current_question.getText());
		if(editable) {
			String answer = current_question.getAnswers().getResponceAnswer().getAnswer();
			if(hasLength(answer)){
				((Button) que_view.findViewById(R.id.answer_type_date)).setText(answer);
			}
			que_view.findViewById(R.id.answer_type_date).setTag(current_question);
			((Button) que_view.findViewById(R.id.answer_type_date)).setOnClickListener(this);
			textView.setId(stamp);
		}else{
			if(userResponce.getResponses().containsKey(e.getQuestion().getId())) {
				((Button) que_view.findViewById(R.id.answer_type_date)).setText(userResponce.getResponses().get(e.getQuestion().getId()).getAnswer());
			}
			((Button) que_view.findViewById(R.id.answer_type_date)).setEnabled(false);
			}
		pageView.addView(que_view);
	}
	/**
	 * This is the base pattern for typed answers. Editable mode prefills the in-progress answer,
	 * limits the field to one line, tags it with the question for the shared focus listener and
	 * stamps the title id. Read-only mode shows the stored answer for this question id, if any,
	 * and disables the field.
	 */
	private void viewTypeText(final ElementDTO e, final QuestionDTO current_question,final int stamp) {
		View que_view = mInfaInflater.inflate(R.layout.survey_question_type_text, null);
		TextView tv = ((TextView) que_view.findViewById(R.id.question_number1));
		tv.setText((e.getOrderNo()) + ". ");
		TextView textView = (TextView) que_view.findViewById(R.id.question_type_text);
		textView.setText(current_question.getText());
		EditText  editText = ((EditText) que_view.findViewById(R.id.answer_type_text));
		if(editable) {
			editText.setText(current_question.getAnswers().getResponceAnswer().getAnswer());
			editText.setMaxLines(1);
			editText.setTag(current_question);
			editText.setOnFocusChangeListener(mfocusChangeListener);
			textView.setId(stamp);
		}else{
			if(userResponce.getResponses().containsKey(e.getQuestion().getId())) {
				editText.setText(userResponce.getResponses().get(e.getQuestion().getId()).getAnswer());
			}
			editText.setEnabled(false);
			}
		pageView.addView(que_view);
	}
	/**
	 * TYPE_CLASS_NUMBER without flags accepts digits only, with no decimal point or sign.
	 * Otherwise it matches viewTypeText.
	 */
	private void viewTypeNumber(final ElementDTO e, final QuestionDTO current_question,final int stamp) {
		View que_view = mInfaInflater.inflate(R.layout.survey_question_type_text, null);
		TextView tv = ((TextView) que_view.findViewById(R.id.question_number1));
		tv.setText((e.getOrderNo()) + ". ");
		TextView textView = (TextView) que_view.findViewById(R.id.question_type_text);
		textView.setText(current_question.getText());
		EditText  editText = ((EditText) que_view.findViewById(R.id.answer_type_text));
		if(editable) {
			editText.setText(current_question.getAnswers().getResponceAnswer().getAnswer());
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setMaxLines(1);
			editText.setTag(current_question);
			editText.setOnFocusChangeListener(mfocusChangeListener);
			textView.setId(stamp);
		}else{
			if(userResponce.getResponses().containsKey(e.getQuestion().getId())) {
				editText.setText(userResponce.getResponses().get(e.getQuestion().getId()).getAnswer());
			}
			editText.setEnabled(false);
			}
		pageView.addView(que_view);
	}
	/**
	 * The decimal flag adds a decimal point to the number class; no sign flag is set. Otherwise it
	 * matches viewTypeText.
	 */
	private void viewTypeFloat(final ElementDTO e, final QuestionDTO current_question,final int stamp) {
		View que_view = mInfaInflater.inflate(R.layout.survey_question_type_text, null);
		TextView tv = ((TextView) que_view.findViewById(R.id.question_number1));
		tv.setText((e.getOrderNo()) + ". ");
		TextView textView = (TextView) que_view.findViewById(R.id.question_type_text);
		textView.setText(current_question.getText());
		EditText  editText = ((EditText) que_view.findViewById(R.id.answer_type_text));
		if(editable) {
			editText.setText(current_question.getAnswers().getResponceAnswer().getAnswer());
			editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText.setMaxLines(1);
			editText.setTag(current_question);
			editText.setOnFocusChangeListener(mfocusChangeListener);
			textView.setId(stamp);
		}
		else{
			if(userResponce.getResponses().containsKey(e.getQuestion().getId())) {
				editText.setText(userResponce.getResponses().get(e.getQuestion().getId()).getAnswer());
			}
			editText.setEnabled(false);
			}
		pageView.addView(que_view);

	}

	/**
	 * Removes the page view when the pager drops it. The answers held in the DTOs stay, so
	 * instantiateItem can rebuild the page later. Any exception is printed and swallowed.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		try{
			((ViewPager) container).removeView((View) object);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * For example, position 0 named "Intro" gives "Page :1, Intro", and an empty name gives "Page
	 * :1, No Name ". A null name or an out-of-range position throws inside the try and falls back
	 * to "Page :1,".
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		String fileName = "";
		try {
			fileName = !mPageDTOsList.get(position).getName().isEmpty()?
					"Page :" + (position + 1) +", " + mPageDTOsList.get(position).getName():
					"Page :" + (position + 1) +", No Name ";

		}
		catch (Exception e){
			fileName = "Page :" + (position + 1) +",";
		}
		return fileName;
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Shared by the navigation buttons and by the date and time answer buttons on every page,
	 * which are told apart by view id. The page is taken from the pager's current item, the one on
	 * screen, rather than from the currentPage field.
	 */
	@Override
	public void onClick(View v) {
		final PageDTO currPage = mPageDTOsList.get(viewPager.getCurrentItem());
		switch (v.getId()) {
			case R.id.back:
				// Focus moves to the button first, so a field being edited loses focus and its
				// focus handler runs. On page 0, Back is handed to the MainSurveyPage activity, so
				// the context must be that activity.
				v.requestFocus();
				if (viewPager.getCurrentItem() > 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);

				} else {
					((MainSurveyPage)context).onBackPressed();
				}
				break;
			case R.id.next_or_submit:
				// Taking focus from touch makes the field being edited lose focus, and its handler
				// runs during that call. The zero-delay post runs the validation after the current
				// click handling finishes.
				if(editable) {
					v.requestFocusFromTouch();
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								// The page's generated response is stored under its page number,
								// then the UserResponce's error list is read; an empty list means
								// the page passed.
								userResponce.addUserResponce(currPage.GenerateResponce(), currPage.getNumber());
								ArrayList<Error> errorArrayList = userResponce.getError();
								Log.e("adf", "" + errorArrayList.toString());
								boolean flag = true;
								if (errorArrayList.size() == 0) {
									// On the last page with no errors, a dialog offers to save:
									// Save hands all collected responses to the activity's
									// SaveSurvey, and Cancel just dismisses. Any other page
									// advances by one.
									if (currPage.getLast() != null && currPage.getLast()) {
										new MaterialDialog.Builder(context).title(R.string.survey_title)
												.content("Survey is Compelete.\n Press Save to Continue.").positiveText("Save").negativeText("Cancel").callback(new MaterialDialog.ButtonCallback() {
											@Override
											public void onPositive(MaterialDialog dialog) {
												((MainSurveyPage) context).SaveSurvey(userResponce.getResponses());
											}

											@Override
											public void onNegative(MaterialDialog dialog) {
												dialog.dismiss();
											}

											@Override
											public void onNeutral(MaterialDialog dialog) {

											}
										}).build().show();

									} else {
										viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

									}
								} else {
									// Each error names a view by resource id. The Error_textView
									// found in that view's parent gets the message and is hidden
									// when the error is valid, shown otherwise. The cast requires
									// the parent to be a LinearLayout.
									for (int i = 0; i < errorArrayList.size(); i++) {
										Error obj = errorArrayList.get(i);
										View errView = v.getRootView().findViewById(obj.getResId());
										if (errView != null) {
											errView = ((LinearLayout) errView.getParent()).findViewById(R.id.Error_textView);
											if (errView instanceof TextView) {
												((TextView) errView).setText(obj.getErrMsg());
												if (obj.isValid()) {
													errView.setVisibility(View.GONE);
												} else {
													{
														errView.setVisibility(View.VISIBLE);
														View errorView = v.getRootView().findViewById(obj.getResId());
														// The flag limits scrolling into view and the Tada
														// animation to the first invalid error in the list.
														if (errorView != null && flag) {
															errorView.getParent().requestChildFocus(errorView, errorView);
															YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(errorView);
															flag = false;
														}
													}
												}
											}
										}
									}
								// The toast is shown for any non-empty list, whatever each entry's
								// isValid returns.
								if(errorArrayList.size()>0){
									((MainSurveyPage) context).toast("Check Complete Page There May Be Some Errors.");
								}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 0);
				}else{
					// In read-only mode Next is hidden on the last page, so this only moves
					// between pages that exist.
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				}
				break;
			case R.id.answer_type_date:
				// The picked date is stored as day, month and year joined by " - ". Calendar
				// months start at 0, hence the +1: index 2 is stored as 3. The clicked button must
				// carry its QuestionDTO tag, which the date builder sets only in editable mode.
				new DatePickerWidget(context, new DatePickerWidget.DatePickedListener() {
					@Override
					public void onDatePicked(Date date) {
						try{
							Calendar cal = Calendar.getInstance();
							cal.setTime(date);
							cal.getTime();
							ResponceAnswer responceAnswer = ((QuestionDTO) v.getTag()).getAnswers().getResponceAnswer();
							responceAnswer.setAnswer(cal.get(Calendar.DATE) + " - " + (cal.get(Calendar.MONTH) + 1) + " - " + cal.get(Calendar.YEAR));
							((Button) v).setText(responceAnswer.getAnswer());
						}catch (Exception ex){
							ex.printStackTrace();
						}
					}
				}, false, false, false).show();
				break;
			case R.id.answer_type_time:
				// The picker opens at the current time in 24-hour mode. The time is stored as
				// hour:minute without zero padding, so 9:05 becomes "9:5", and the button shows
				// the same text with a trailing space.
				Calendar calendar = Calendar.getInstance();
				int hour  = calendar.get(Calendar.HOUR_OF_DAY);
				int min   = calendar.get(Calendar.MINUTE);

				new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						((Button) v).setText(view.getCurrentHour() + ":" + view.getCurrentMinute() + " ");
						ResponceAnswer responceAnswer = ((QuestionDTO) v.getTag()).getAnswers().getResponceAnswer();
						responceAnswer.setAnswer(view.getCurrentHour() + ":" + view.getCurrentMinute());
					}
				},hour,min,true).show();
				break;
			default:
				break;
		}
	}
}
