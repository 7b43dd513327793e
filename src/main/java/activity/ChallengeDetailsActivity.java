/*
 * Shows the details of one challenge, all taken from Intent extras: a status badge, the name,
 * start and end dates, the description, the rules, a background image and an organisation logo.
 * onCreate first copies any saved server and image-server addresses from SharedDatabase into
 * MyApplication. It then runs bindViews, getDataFromIntent and setupViews in that order.
 * setupViews needs both the views found by bindViews and the fields filled by getDataFromIntent.
 * The logo address is built from the image base URL, which was set just before. Tapping the
 * background image opens it expanded, and the back arrow closes the screen.
 */
package activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import application.MyApplication;

import com.applozic.mobicommons.commons.core.utils.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import utilities.CalendarUtility;
import utilities.ImageUtility;

import utils.BaseActivity;
import utils.SharedDatabase;

/**
 * to show challenge detail
 */
public class ChallengeDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references. They are filled only by bindViews, so they are null until onCreate has
     * called it.
     */
    public TextView tvChallengeStatus, tvChallengeName, tvStart, tvEnd, tvWhatIsChallenge, tvHowToWin;
    public ImageView background_image, ivOrgLogo,back_arrow;
    /**
     * Raw extra values, kept as fields so that setupViews and the image-expand click can read them
     * after getDataFromIntent returns.
     */
    public String challengeStatus, challengeName, startTime, endTime, whatIsChallenge, howToWin, bgUrl, logoUrl;

    private void bindViews() {
        tvChallengeStatus = findViewById(R.id.tvChallengeStatus);
        tvChallengeName = findViewById(R.id.tvChallengeName);
        tvStart = findViewById(R.id.tvStart);
        tvEnd = findViewById(R.id.tvEnd);
        tvWhatIsChallenge = findViewById(R.id.tvWhatIsChallenge);
        tvHowToWin = findViewById(R.id.tvHowToWin);
        background_image = findViewById(R.id.background_image);
        // Only the background image routes its clicks to onClick; the back arrow has its own
        // lambda below.
        background_image.setOnClickListener(this);
        ivOrgLogo = findViewById(R.id.ivOrgLogo);
        back_arrow = findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(view -> finish());
    }

    private void getDataFromIntent() {
        challengeStatus = getIntent().getStringExtra("challenge_status");
        challengeName = getIntent().getStringExtra("challenge_name");
        startTime = getIntent().getStringExtra("challenge_start_time");
        endTime = getIntent().getStringExtra("challenge_end_time");
        whatIsChallenge = getIntent().getStringExtra("challenge_desc");
        howToWin = getIntent().getStringExtra("challenge_rules");
        bgUrl = getIntent().getStringExtra("challenge_image");
        logoUrl = getIntent().getStringExtra("challenge_org_logo");
    }

    /**
     * Parses text in the pattern "yyyy/MM/dd hh:mm a", which is a 12-hour clock with an AM/PM
     * marker, in the default locale, and returns epoch milliseconds. A ParseException is only
     * printed.
     */
    private long getTimeStamp(String dateStr){
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.getDefault());
        Date date = null;
        try {
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    private void setupViews() {
        tvChallengeStatus.setText(challengeStatus.toUpperCase());
        // The test uses the raw, case-sensitive status, not the upper-cased text shown, so a
        // status such as "Completed" falls to the white-on-black branch.
        if (challengeStatus.contains("completed")) {
            tvChallengeStatus.setTextColor(Color.BLACK);
            tvChallengeStatus.setBackgroundColor(getResources().getColor(R.color.add_meal_background));
        } else {
            tvChallengeStatus.setTextColor(Color.WHITE);
            tvChallengeStatus.setBackgroundColor(Color.BLACK);
        }
        tvChallengeName.setText(challengeName);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        // The ISO-8601 start time becomes a Date and is formatted back with a literal 'Z'.
        // CalendarUtility shifts it to local time, and getTimeStamp must be able to parse that
        // result with its pattern. The milliseconds go to DateUtils.getDate, and its string is
        // rendered as HTML.
        tvStart.setText(Html.fromHtml(DateUtils.getDate(getTimeStamp(CalendarUtility.getLocalDateTimeFromUTC(sdf.format(CalendarUtility.convertISO8601ToDate(startTime)))))));
        tvEnd.setText(Html.fromHtml(DateUtils.getDate(getTimeStamp(CalendarUtility.getLocalDateTimeFromUTC(sdf.format(CalendarUtility.convertISO8601ToDate(endTime)))))));
        tvWhatIsChallenge.setText(whatIsChallenge);
        tvHowToWin.setText(howToWin);
        // The background shows ic_challenge while loading and when the load fails.
        Glide.with(this)
                .setDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.ic_challenge)
                        .placeholder(R.drawable.ic_challenge))
                .load(bgUrl)
                .into(background_image);
        // The logo extra is a path relative to the image base URL, so it is appended to that URL.
        // No placeholder is set here.
        Glide.with(this)
                .load(MyApplication.getInstance().getImgBaseUrl() + logoUrl)
                .into(ivOrgLogo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_details);
        // An empty default means no server was chosen, and MyApplication then keeps its current
        // base URLs.
        String selectedServer = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String selectedImageServer = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        if (!selectedServer.equals(""))
            ((MyApplication) getApplicationContext()).setBaseUrl(selectedServer);
        if (!selectedImageServer.equals(""))
            ((MyApplication) getApplicationContext()).setImgBaseUrl(selectedImageServer);
        bindViews();
        getDataFromIntent();
        setupViews();
    }

    @Override
    public void onClick(View view) {
        // Only background_image is registered with this listener, so the default branch is reached
        // only by unregistered views.
        switch (view.getId()){
            case R.id.background_image :
                ImageUtility.expandImage(this, bgUrl, background_image);
                break;
            default:
                // do nothing
        }
    }
}
