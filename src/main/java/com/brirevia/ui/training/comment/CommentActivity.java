/*
 * Lets the user attach a comment and a feeling type from 1 to 4 to a training session's metadata,
 * shown inside the center area of the base confirm page. Callers pass the metadata and a save flag
 * through static fields that startActivity sets before launching, so they hold their values by the
 * time onCreate runs. On confirm, or when Enter is pressed in the text field, save copies the
 * feeling type and text into the metadata. If the save flag is set, the metadata is then inserted
 * as local training data, the training info is cleared and workout synchronization is requested,
 * before the app goes to session info. On back, the edits are still copied into the metadata and
 * the training info is cleared.
 */
package com.brirevia.ui.training.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.core.ui.activity.ConfirmMainPageActivity;
import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.services.network.NetworkService;
import com.ralrivo.avantas.R;

public class CommentActivity extends ConfirmMainPageActivity {

	/**
	 * Shared between the static starters and the instance. When null, save and onConfirm fall back
	 * to the current training data's metadata.
	 */
	private static TrainingMetaData metadata;
	/**
	 * When true, confirming also persists the metadata. It is reset to false after one insert.
	 */
	private static boolean save;
	
	private EditText commentEditText;
	private ImageView feelingImageView;
	/**
	 * Value kept when no feeling button is tapped. Each of the four buttons overwrites it with its
	 * own number, 1 to 4.
	 */
	private int feelingType = 2;
	
	/** call this from other activities to start this activity
	 * 
	 */
	public static void startActivity(Activity activity, boolean shouldSave) {
		// Clears metadata left over from an earlier launch, so save falls back to the current
		// training data.
		metadata = null;
		save = shouldSave;
		
		Intent intent = new Intent(activity, CommentActivity.class);
        activity.startActivityForResult(intent, 0);
	}
	
	public static void startActivity(Activity activity, TrainingMetaData metaData, boolean shouldSave) {
		metadata = metaData;
		save = shouldSave;
		
		Intent intent = new Intent(activity, CommentActivity.class);
        activity.startActivityForResult(intent, 0);
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	// The base onCreate has to run first, because initContent looks up center_layout in the
    	// layout that has just been set up.
    	super.onCreate(savedInstanceState, "Legg til kommentar");
        initContent();
    }

    @Override
    protected void onConfirm() {
    	// save runs first, so the metadata already holds the latest comment and feeling type when
    	// it is inserted below.
    	save();
    	super.onConfirm();
		if(save) {
			if(metadata==null)
				metadata = AppFacade.getInstance().getTrainingData().getMetaData();
			
			// The insert uses the local status value, and it happens before the training info is
			// cleared because the metadata may have been fetched from that training data.
			TrainingDataManager.insert(this, metadata, AppConstants.TrainingDataStatus.eStatusIsLocal.getValue());
			
			AppFacade.getInstance().clearTrainingInfo();
			NetworkService.getInstance().handleWorkoutSynchronization();
			
			// Stops a repeated confirm, such as a second Enter press, from inserting the same
			// metadata twice.
			save = false;
		}
		
    	AppFacade.getInstance().goToSessionInfo();
    }
    
    @Override
    protected void onBack() {
    	// Back keeps the typed comment and feeling type in the metadata even though nothing is
    	// persisted on this path.
    	save();
  	  	// Back always clears the training info, while confirm clears it only when saving.
  	  	AppFacade.getInstance().clearTrainingInfo();
    	super.onBack();
    }
    
    private void initContent() {
    	
    	// The comment layout is inflated without a parent and then attached to the center layout,
    	// so the view IDs below are found through the activity once it is added.
    	RelativeLayout commentView = (RelativeLayout)((LayoutInflater)this.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comment_view, null);
	    RelativeLayout content = (RelativeLayout)findViewById(R.id.center_layout);
	    content.addView(commentView);
	    
	    feelingImageView = (ImageView) this.findViewById(R.id.feeling_image);
	    commentEditText = (EditText) this.findViewById(R.id.comment_edit_text);
	    // No multi-line flag is set, and the key listener below treats Enter as confirm.
	    commentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
	    commentEditText.setOnKeyListener(onCommentKeyListener);
	    
	    // Each button sets feelingType to its own number and swaps the image for the matching
	    // drawable. The last tap wins, and that value is what save stores.
	    Button feelingButton1 = (Button) this.findViewById(R.id.feeling_button_1);
	    feelingButton1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				feelingType = 1;
				feelingImageView.setBackgroundResource(R.drawable.feeling1_97x26);
			}
		});
	    
	    Button feelingButton2 = (Button) this.findViewById(R.id.feeling_button_2);
	    feelingButton2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				feelingType = 2;
				feelingImageView.setBackgroundResource(R.drawable.feeling2_97x26);
			}
		});
	    
	    Button feelingButton3 = (Button) this.findViewById(R.id.feeling_button_3);
	    feelingButton3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				feelingType = 3;
				feelingImageView.setBackgroundResource(R.drawable.feeling3_97x26);
			}
		});
	    
	    Button feelingButton4 = (Button) this.findViewById(R.id.feeling_button_4);
	    feelingButton4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				feelingType = 4;
				feelingImageView.setBackgroundResource(R.drawable.feeling4_97x26);
			}
		});
    }
    
    private OnKeyListener onCommentKeyListener = new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			// Only ACTION_DOWN is acted on, so a single Enter press confirms once and not again on
			// key-up. Other keys return false, so the text field still handles them.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    onConfirm();
                    handled = true;
                    break;
                }
            }
			return handled;
		}
	};
	
	private void save()
	{
		// Falls back to the current training data when startActivity was given no metadata.
		if(metadata==null)
			metadata = AppFacade.getInstance().getTrainingData().getMetaData();

		// If no metadata can be found at all, the typed comment and feeling type are dropped
		// without notice.
		if(metadata!=null)
		{
			metadata.setFeelingType(feelingType);
			metadata.setComment(commentEditText.getText().toString());
		}
	}
}
