/*
 * Shows an intro screen for an event's feedback questionnaire before the questions themselves.
 * onCreate first restores the chosen server and image server URLs from preferences onto the
 * application object. It then reads the questionnaire JSON string from the launching intent and,
 * through parseJson, fills the event name, picture and summary text from the first element. The
 * title parsed there is kept in a field so the next button can pass it, with the unchanged JSON
 * string, to EventFeedbackActivity.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.evvario.flab.R;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.BaseActivity;
import utils.SharedDatabase;

public class EventFeedBackStartUpActivity extends BaseActivity {
    public TextView nextButton;
    public TextView previousButton;
    public TextView eventName;
    public TextView eventDetail;
    public ImageView eventImage;
    public String feedbackArray;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_start_up_screen);

        String url = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String imageBaseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        // A stored value replaces the application's base URL only when it is non-empty; otherwise
        // the URL the application already holds stays in use.
        if (url != null && !url.equals("")) {
            ((MyApplication) getApplicationContext()).setBaseUrl(url);
        }
        if (imageBaseUrl != null && !imageBaseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setImgBaseUrl(imageBaseUrl);
        }

        eventName = findViewById(R.id.eventname);
        eventDetail = findViewById(R.id.event_detail);
        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);
        eventImage = findViewById(R.id.event_image);
        feedbackArray = getIntent().getStringExtra("question_feedback_array");
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EventFeedbackActivity.class);
                intent.putExtra("question_feedback_array", feedbackArray);
                intent.putExtra("title", title);
                startActivity(intent);
                // Finishing here removes the intro screen, so going back from the question screen
                // does not return to it.
                finish();
            }
        });
        // Runs after both listeners are set; if parsing fails the views keep their layout defaults
        // and title stays null, which the next button then passes on.
        parseJson(feedbackArray);
    }

    public void parseJson(String feedbackArray) {
        try {
            JSONArray jsonArray = new JSONArray(feedbackArray);
            // Only the first event in the array is read; org.json getString throws on a missing
            // key, and the catch then skips the remaining fields.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            title = jsonObject.getString("title");
            // The title is shown before the other keys are read, so it still appears if a later
            // key is missing.
            eventName.setText(title);
            String point = jsonObject.getString("point_reward");
            String eventDate = jsonObject.getString("start");
            String imageName = jsonObject.getString("image");
            Glide.with(getApplicationContext()).load(imageName).into(eventImage);
            // Joins five pieces with single spaces: the opening phrase, the title, the connecting
            // word, the raw start value, then the closing request.
            String text = String.format("%s %s %s %s %s ", getString(R.string.you_recently_attended), title, getString(R.string.on), eventDate, getString(R.string.share_event_feedback));
            eventDetail.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
