/*
 * Shows two MaterialDialog forms, one for general app feedback and one for reporting a restaurant,
 * checks their input and posts the result in the background. The Send button calls feedback or
 * reportRestaurant. Each builds a Feedback or ReportRestaurant from the form plus the package name
 * and version, stores it and the open dialog in fields, and starts SendFeedback with a task code.
 * SendFeedback shows a progress dialog, calls sendFeedback or sendReport off the main thread, then
 * closes the stored form on success or shows it again on failure. The fields hold only the latest
 * send.
 */
package com.ixvevo.helpers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.ixvevo.R;
import com.ixvevo.activities.FoodActivity;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.entities.Feedback;
import com.ixvevo.entities.Place;
import com.ixvevo.entities.ReportRestaurant;
import com.ixvevo.factories.ApiFactory;

import java.util.ArrayList;

public class FeedbackHelper
{
	public FoodActivity activity;

	/**
	 * Pending payloads read by sendFeedback and sendReport; each is set just before SendFeedback
	 * is started.
	 */
	protected Feedback feedbackToSend;
	protected ReportRestaurant reportToSend;
	/**
	 * Task codes passed to SendFeedback.execute and switched on in doInBackground.
	 */
	final int SEND_REPORT = 0;
	final int SEND_FEEDBACK = 1;
	/**
	 * Form that started the latest send; SendFeedback's onPostExecute dismisses it on success or
	 * shows it again on failure.
	 */
	protected MaterialDialog materialDialog;

	public FeedbackHelper(FoodActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Plain cast that throws ClassCastException when the activity is another FoodActivity type, so
	 * callers either check instanceof first (getPlaceId) or catch the exception (populateEmail).
	 */
	public MainActivity getMainActivity()
	{
		return (MainActivity) activity;
	}

	public void showFeedbackForm()
	{
		MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
		// autoDismiss(false) keeps the form open when Send is pressed, so the callback below
		// closes it only after feedback() has accepted the input and started a send.
		builder.title("Send feedback")
			.titleColor(R.color.dark_gray)
			.customView(R.layout.feedback_form)
			.positiveText(R.string.send)
			.negativeText(R.string.dismiss)
			.cancelable(true)
			.autoDismiss(false)
			.icon(R.drawable.ic_menu_feedback);

		builder.callback(new MaterialDialog.Callback()
		{
			@Override
			public void onPositive(MaterialDialog materialDialog)
			{
				if (feedback(materialDialog))
				{
					materialDialog.dismiss();
				}
			}

			@Override
			public void onNegative(MaterialDialog materialDialog)
			{
				materialDialog.dismiss();
			}
		});

		MaterialDialog dialog = builder.build();
		// The spinner and e-mail field belong to the custom view, so they are filled in once the
		// dialog is first showing; a form shown again after a failed send keeps its input.
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				populateSpinner((MaterialDialog) dialog);
				populateEmail((MaterialDialog) dialog);
				((MaterialDialog) dialog).setOnShowListener(null);
			}
		});

		dialog.show();
	}

	/**
	 * Pre-fills the reply address from the MainActivity user; any exception, including a failed
	 * cast, is only logged, and the field is left as the layout defines it.
	 */
	protected void populateEmail(MaterialDialog dialog)
	{
		EditText email = (EditText) dialog.findViewById(R.id.feedback_email);
		try
		{
			email.setText(this.getMainActivity().user.getEmail());
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}
	}

	/**
	 * Fills the subject spinner from R.array.feedback_subject; getFeedbackSubject maps the
	 * selection by position, so the array order must stay in step with its switch.
	 */
	protected void populateSpinner(MaterialDialog dialog)
	{
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
			R.array.feedback_subject,
			android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) dialog.findViewById(R.id.feedback_subject);
		spinner.setAdapter(adapter);

	}

	/**
	 * Opens the report form; like the feedback form it stays open on Send until reportRestaurant
	 * accepts a reason, and on acceptance it is hidden rather than dismissed.
	 */
	public void showRestaurantReportForm(String placeId, String token)
	{
		MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
		builder.title(R.string.report_this_restaurant)
			.customView(R.layout.report_restaurant_form)
			.positiveText(R.string.send)
			.negativeText(R.string.dismiss)
			.cancelable(true)
			.autoDismiss(false)
			.icon(R.drawable.ic_flag);

		builder.callback(new MaterialDialog.Callback()
		{
			@Override
			public void onPositive(MaterialDialog materialDialog)
			{
				if (reportRestaurant(materialDialog))
				{
					materialDialog.hide();
				}
			}

			@Override
			public void onNegative(MaterialDialog materialDialog)
			{
				materialDialog.dismiss();
			}
		});

		builder.show();
	}

	protected boolean feedback(MaterialDialog materialDialog)
	{
		boolean sent = false;
		Feedback feedback = new Feedback();
		feedback.app_id = getAppId();
		// Combines name and code, e.g. versionName 2.1 and versionCode 21 give "2.1 (21)"; if the
		// package lookup fails it becomes "unknown (0)".
		feedback.app_version = getAppVersionName() + " (" + String.valueOf(getAppVersionCode()) + ")";
		feedback.text = getFeedbackText(materialDialog);
		feedback.mood = getFeedbackMood(materialDialog);
		feedback.subject = getFeedbackSubject(materialDialog);
		feedback.reply_email = ((EditText) materialDialog.findViewById(R.id.feedback_email)).getText().toString();

		if (feedback.subject != null && feedback.mood != null && feedback.reply_email.trim().length()>=7)
		{
			feedbackToSend = feedback;
			this.materialDialog = materialDialog;
			new SendFeedback().execute(SEND_FEEDBACK);
			sent = true;
		}

		return sent;
	}

	/**
	 * Maps the spinner position to a fixed API value; a position outside 0 to 3, such as
	 * Spinner.INVALID_POSITION (-1), yields the empty string.
	 */
	protected String getFeedbackSubject(MaterialDialog materialDialog)
	{
		String subject = "";
		Spinner spinner = (Spinner) materialDialog.findViewById(R.id.feedback_subject);
		int position = spinner.getSelectedItemPosition();
		switch(position)
		{
			case 0:
				subject = "feedback";
				break;
			case 1:
				subject = "issue";
				break;
			case 2:
				subject = "suggestion";
				break;
			case 3:
				subject = "other";
				break;
		}
		return subject;
	}

	/**
	 * Returns true only when a reason is selected; the message may be empty. The place id comes
	 * from the activity, not from the form.
	 */
	protected boolean reportRestaurant(MaterialDialog materialDialog)
	{
		boolean sent = false;
		ReportRestaurant report = new ReportRestaurant();
		report.app_id = getAppId();
		report.app_version = getAppVersionName() + " (" + String.valueOf(getAppVersionCode()) + ")";
		report.message = getReportMessage(materialDialog);
		report.reason = getReportReason(materialDialog);

		//Check if reason is selected or not
		if (report.reason != null)
		{
			report.place = getPlaceId();
			reportToSend = report;
			this.materialDialog = materialDialog;
			new SendFeedback().execute(SEND_REPORT);
			sent = true;
		}

		return sent;
	}

	/**
	 * Uses the place at MainActivity's current position; any other activity gives the empty
	 * string.
	 */
	protected String getPlaceId()
	{
		String placeId ="";

		if (activity instanceof MainActivity)
		{
			Place place = getMainActivity().places.get(getMainActivity().position);
			placeId = String.valueOf(place.getId());
		}
		return placeId;
	}

	protected String getAppId()
	{
		return activity.getPackageName();
	}

	/**
	 * Returns 0 when the package lookup fails, after logging the failure; getAppVersionName
	 * returns "unknown" in the same case.
	 */
	protected int getAppVersionCode()
	{
		int version = 0;

		try
		{
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Crashlytics.logException(e);
		}

		return version;
	}

	protected String getAppVersionName()
	{
		String version = "unknown";

		try
		{
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Crashlytics.logException(e);
		}

		return version;
	}

	protected String getFeedbackText(MaterialDialog materialDialog)
	{
		return ((EditText) materialDialog.findViewById(R.id.feedback_message)).getText().toString();
	}

	protected String getReportMessage(MaterialDialog materialDialog)
	{
		return ((EditText) materialDialog.findViewById(R.id.report_message)).getText().toString();
	}

	/**
	 * Matched by radio button id; with nothing checked getCheckedRadioButtonId returns -1 and the
	 * mood stays "unknown".
	 */
	protected String getFeedbackMood(MaterialDialog materialDialog)
	{
		String mood = "unknown";
		RadioGroup radioGroup = (RadioGroup) materialDialog.findViewById(R.id.feedback_mood);
		int radioButtonID = radioGroup.getCheckedRadioButtonId();

		switch(radioButtonID)
		{
			case R.id.mood_happy:
				mood = "happy";
				break;
			case R.id.mood_normal:
				mood = "normal";
				break;
			case R.id.mood_sad:
				mood = "sad";
				break;
		}

		return mood;
	}

	/**
	 * Matched by the checked button's position among the group's children, so the layout's child
	 * order decides each value. With nothing checked the id is -1, no view is found, indexOfChild
	 * gives -1, and the method returns null, which blocks the send.
	 */
	protected String getReportReason(MaterialDialog materialDialog)
	{
		String reason = null;
		RadioGroup radioGroup = (RadioGroup) materialDialog.findViewById(R.id.report_reason);
		int radioButtonID = radioGroup.getCheckedRadioButtonId();
		View radioButton = radioGroup.findViewById(radioButtonID);
		int index = radioGroup.indexOfChild(radioButton);

		switch(index)
		{
			case 0:
				reason = "image";
				break;
			case 1:
				reason = "copyright";
				break;
			case 2:
				reason = "restaurant_changed";
				break;
			case 3:
				reason = "other";
				break;
		}

		return reason;
	}

	protected String getString(int id)
	{
		return activity.getResources().getString(id);
	}

	/**
	 * Both senders run on the SendFeedback background thread, each building a fresh ApiFactory
	 * from the application context; their boolean becomes the task result.
	 */
	protected boolean sendReport()
	{
		return new ApiFactory(activity.getApplicationContext()).createFeedbackApi().reportRestaurant(reportToSend);
	}

	protected boolean sendFeedback()
	{
		return new ApiFactory(activity.getApplicationContext()).createFeedbackApi().sendFeedback(feedbackToSend);
	}


	/**
	 * Executed with one task code, which picks the pending payload to send.
	 */
	public class SendFeedback extends AsyncTask<Integer, Void, Boolean>
	{
		ProgressDialog dialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user cannot reach the form until the send
			// finishes.
			dialog = ProgressDialog.show(activity, "", "Sending. Please wait...", true);
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected Boolean doInBackground(Integer... params)
		{
			Boolean result;
			switch (params[0])
			{
				case SEND_REPORT:
					result = sendReport();
					break;
				case SEND_FEEDBACK:
					result = sendFeedback();
					break;
				// An unknown task code is treated as a failed send.
				default:
					result=false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean sent)
		{
			dialog.dismiss();

			// On failure the stored form is shown again with its input for a retry; on success it
			// is dismissed.
			if (sent)
			{
				activity.showMessage(FeedbackHelper.this.getString(R.string.sent_successfully));
				FeedbackHelper.this.materialDialog.dismiss();
			}
			else
			{
				activity.showMessage(FeedbackHelper.this.getString(R.string.error_occured_try_again));
				FeedbackHelper.this.materialDialog.show();
			}
		}
	}
}
