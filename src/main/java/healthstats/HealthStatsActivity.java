/*
 * Shows the user's latest BMI and body fat figures and a six-month chart of each, and opens the
 * form for adding or editing health stats. onCreate stores the chosen server URLs on the
 * application object, binds the views and requests the latest stats. That response either sends
 * the user to the add form when no BMI exists, or fills the header text and then requests the full
 * history. The history becomes Model records. getMonthArray builds the month names, prepareData
 * reduces the records to one averaged value per month, and ViewPagerAdapter draws both series.
 * latestStats, filled by the first response, is what the edit icons read.
 */
package healthstats;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import application.MyApplication;

import com.google.gson.Gson;
import com.evvario.flab.R;

import dashboard.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.UserStatsLatestModel;
import model.UserStatsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.CirclePageIndicator;
import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utils.BaseActivity;
import utils.SharedDatabase;

public class HealthStatsActivity extends BaseActivity implements RestCallback, View.OnClickListener {

    //	====global variable==========================================================================


    public TextView bmiText, updatedOnText, bodyFatText, healthyBmiRangeText;
    public LinearLayout backLayout;
    public LinearLayout editLayout;
    public ViewPager pager;
    public CirclePageIndicator indicator;
    public ImageView massEditIcon, bmiEditIcon, fatEditIcon;
    @NonNull
    public ArrayList<String> monthNames = new ArrayList<>();
    @NonNull
    public ArrayList<Double> bmiList = new ArrayList<>();
    @NonNull
    public ArrayList<Double> bodyfatList = new ArrayList<>();
    @NonNull
    public List<Model> modelList = new ArrayList<>();
    /**
     * JSON copy of the latest-stats response. It stays null until that response arrives, and the
     * edit icons read their extras from it.
     */
    public JSONObject latestStats;
    public Intent intent;


    /**
     * One history entry: the created timestamp and BMI string as received, the month name derived
     * from the timestamp, and body fat as a number (0 when none was sent).
     */
    public class Model {

        public String createdDate;
        public String bmiValue;
        public String monthName;
        public double bodyFat;

        public Model(String myCreatedDate, String myBMIValue, String monthName, double bodyFat) {
            super();
            this.createdDate = myCreatedDate;
            this.bmiValue = myBMIValue;
            this.monthName = monthName;
            this.bodyFat = bodyFat;
        }

        public String getBmiValue() {
            return bmiValue;
        }

        public double getBodyFat() {
            return bodyFat;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getMonthName() {
            return monthName;
        }

        public void setBmiValue(String bmiValue) {
            this.bmiValue = bmiValue;
        }

        public void setBodyFat(int bodyFat) {
            this.bodyFat = bodyFat;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public void setMonthName(String monthName) {
            this.monthName = monthName;
        }

        @NonNull
        @Override
        public String toString() {
            return "Model [createdDate=" + createdDate + ", bmiValue="
                    + bmiValue + ", monthName=" + monthName + ", bodyFat="
                    + bodyFat + "]";
        }


    }

    //====================================Retrofit=================================================

    private void callUserStatsAPIRetrofit() {

        // The result arrives in onSuccess with mode USER_STATS. This is only called once the
        // latest stats have shown a BMI.
        String authtoken = MyApplication.getInstance().getAuthToken();
        RestService.getInstance(this)
                .getUserStats(authtoken, new MyCallback<>(this, this, true,
                        GlobalVariables.SERVICE_MODE.USER_STATS));
    }

    //====================================Methods==================================================


    private String getMonthName(String dateTime) {

        String monthNameString;
        // The Z is matched as literal text, so the timestamp is read in the device's default time
        // zone.
        final String OLD_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'";

        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
        Date d;
        try {
            d = sdf.parse(dateTime);
            // The parsed date is reformatted as the English three-letter month, which is the key
            // prepareData matches against the names from getMonthArray.
            sdf = new SimpleDateFormat("MMM", Locale.ENGLISH);
            monthNameString = sdf.format(d);

            return monthNameString;
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the record gets the month name Error, which matches none of the
            // generated names, so prepareData leaves it out of every average.
            return "Error";
        }
    }


    /**
     * Shared by the back row and onBackPressed; it starts MainActivity and closes this screen.
     */
    private void goBack() {
        startActivity(new Intent(HealthStatsActivity.this, MainActivity.class));
        finish();
    }


    /**
     * Requires monthNames from getMonthArray. The loop stops before index 0, the upcoming month,
     * so exactly six values are appended to each list, oldest month first.
     */
    private void prepareData() {
        double oldBmiValue = 0, oldBodyFat = 0;
        // average each month's values, from the oldest month up to the current one,
        // carrying the last known value forward for months without data
        for (int i = monthNames.size() - 1; i > 0; i--) {
            double newBmiValue = 0, newBodyFat = 0;
            int total = 0;
            for (int j = 0; j < modelList.size(); j++) {
                // Months are matched by name only, so records from the same month of different
                // years are averaged together.
                if (monthNames.get(i).equalsIgnoreCase(modelList.get(j).getMonthName())) {
                    newBmiValue = newBmiValue + Double.parseDouble(modelList.get(j).getBmiValue());
                    newBodyFat = newBodyFat + modelList.get(j).getBodyFat();
                    total++;
                }
            }
            // Example: two records for one month with BMI 22 and 24 give total 2 and an average of
            // 23. A record with no body fat adds 0 but still counts, so body fat 20 and 0 average
            // to 10.
            if (total > 0) {
                newBmiValue = newBmiValue / total;
                newBodyFat = newBodyFat / total;
            }

            if (newBmiValue > 0) {
                oldBmiValue = newBmiValue;
            }
            // Months before the first one with data stay 0, because oldBmiValue starts at 0.
            // Example over Oct, Nov and Dec with data only in Nov at 22: the values are 0, 22, 22.
            if (newBmiValue == 0) {
                newBmiValue = oldBmiValue;
            }

            if (newBodyFat > 0) {
                oldBodyFat = newBodyFat;
            }
            if (newBodyFat == 0) {
                newBodyFat = oldBodyFat;
            }
            bmiList.add(newBmiValue);
            bodyfatList.add(newBodyFat);

        }

    }


    /**
     * Round-trips the results through Gson into a JSONArray so fields can be read by key;
     * optString turns a missing bmi or created into an empty string.
     */
    private void setUserStatsAPIResponse(@NonNull UserStatsModel response) {

        try {
            JSONArray bmiArray = new JSONArray(new Gson().toJson(response
                    .getResults()));

            for (int i = 0; i < bmiArray.length(); i++) {
                JSONObject jsonObject = bmiArray.getJSONObject(i);
                String bodyFatString = jsonObject.optString("body_fat_percentage");
                double bodyFatDouble = 0;
                // An empty or absent percentage is stored as 0.
                if (bodyFatString != null && !bodyFatString.equals("")) {
                    bodyFatDouble = Double.parseDouble(bodyFatString);
                }
                // created is read twice. The getString read used for the month name throws
                // JSONException when the key is missing, and the catch below then abandons the
                // rest of the method, including the chart.
                modelList.add(new Model(jsonObject.optString("created"), jsonObject.optString("bmi"), getMonthName(jsonObject
                        .getString("created")), bodyFatDouble));

            }
            //sort the model list according to months
            Collections.sort(modelList, new Comparator<Model>() {
                @Override
                public int compare(@NonNull Model s1, @NonNull Model s2) {
                    // Descending plain string order of the three-letter names, for example Sep,
                    // then Oct, then Jan. prepareData scans every record for each month regardless
                    // of this order.
                    return s2.getMonthName().compareTo(s1.getMonthName());
                }
            });

            // getMonthArray must run before prepareData, and both before the adapter is built,
            // because the adapter reverses monthNames in place when constructed.
            getMonthArray();
            prepareData();

            ViewPagerAdapter mAdapter = new ViewPagerAdapter(getApplicationContext(), bmiList,
                    bodyfatList, monthNames);

            pager.setAdapter(mAdapter);
            indicator.setViewPager(pager);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //====================================LifeCyle methods=========================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_stats_graph);

        // Reads the saved server choices, falling back to an empty string when none is stored, and
        // hands them to the application object before any request is made.
        String base_url = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String img_base_url = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        ((MyApplication) this.getApplicationContext()).setBaseUrl(base_url);
        ((MyApplication) this.getApplicationContext()).setImgBaseUrl(img_base_url);


        editLayout = findViewById(R.id.edit);
        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        updatedOnText = findViewById(R.id.updatedon);
        bodyFatText = findViewById(R.id.bodyfat);
        massEditIcon = findViewById(R.id.massedit);
        fatEditIcon = findViewById(R.id.fatedit);
        bmiEditIcon = findViewById(R.id.bmiedit);
        healthyBmiRangeText = findViewById(R.id.healthy_bmi_range);

        healthyBmiRangeText.setText(Html.fromHtml(getString(R.string.healthy_bmi_range)));

        massEditIcon.setOnClickListener(this);
        fatEditIcon.setOnClickListener(this);
        bmiEditIcon.setOnClickListener(this);

        bmiText = findViewById(R.id.bmi);
        backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });
        // Starts the flow; the text fields and the chart are filled later from the responses in
        // onSuccess.
        callUserStatsLatestApi();

        editLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), AddHealthStatsActivity.class);
                // isedit false opens the form with no other extras.
                i.putExtra("isedit", false);
                startActivity(i);

            }
        });


    }

    // get the response from the server

    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE mode) {

        switch (mode) {
            case USER_STATS:
                // Each body is cast to the model type that matches the mode its request was made
                // with.
                UserStatsModel securedResponse = (UserStatsModel) response.body();
                setUserStatsAPIResponse(securedResponse);
                break;
            case USERSTATS_LATEST:
                UserStatsLatestModel model = (UserStatsLatestModel) response.body();
                // Serializing the model back to JSON gives latestStats, whose keys are the ones
                // the text fields and edit icons read.
                String stats = new Gson().toJson(model);

                try {

                    latestStats = new JSONObject(stats);
                    // With no BMI on record there is nothing to chart, so the user is sent to the
                    // add form and this screen closes without requesting the history.
                    if (model.getBmi() == null) {
                        Intent addStats = new Intent(getApplicationContext(), AddHealthStatsActivity.class);
                        addStats.putExtra("isedit", false);
                        startActivity(addStats);
                        finish();
                    } else {

                        String dateTime = latestStats.optString("created");
                        if (dateTime != null) {
                            // Takes the date part before T (yyyy-MM-dd) and reorders it to dd/ MM/
                            // yyyy, with a space after each slash.
                            String[] dateTmeArr = dateTime.split("T");
                            String date = dateTmeArr[0];
                            String[] splitDate = date.split("-");
                            String formattedDate = splitDate[2] + "/ " + splitDate[1] + "/ " + splitDate[0] + " ";
                            String updatedDate = String.format("%s %s", getString(R.string.last_updated_on), formattedDate);
                            updatedOnText.setText(updatedDate);
                        }

                        bodyFatText.setText(latestStats.optString("body_fat_percentage") + " %");
                        bmiText.setText(latestStats.optString("bmi"));

                        // The history is requested only after the header is filled. Any exception
                        // earlier in this branch skips this call and is only logged.
                        callUserStatsAPIRetrofit();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(Call httpCall, Throwable e, GlobalVariables.SERVICE_MODE mode) {

    }

    @Override
    public void onClick(@NonNull View v) {
        // Each icon opens the edit form with values taken from latestStats; the mass icon also
        // passes height and weight. If latestStats is still null or has no bmi key, the exception
        // is caught and nothing opens.
        switch (v.getId()) {
            case R.id.massedit:
                try {
                    intent = new Intent(getApplicationContext(), AddHealthStatsActivity.class);
                    intent.putExtra("height", latestStats.optString("height"));
                    intent.putExtra("weight", latestStats.optString("weight"));
                    intent.putExtra("bmi", latestStats.getString("bmi"));
                    intent.putExtra("muscle_mass_percentage", latestStats.optString("muscle_mass_percentage"));
                    intent.putExtra("body_fat_percentage", latestStats.optString("body_fat_percentage"));
                    intent.putExtra("isedit", true);
                    startActivity(intent);
                } catch (Exception e1) {
                }
                break;

            case R.id.fatedit:
                try {
                    intent = new Intent(getApplicationContext(), AddHealthStatsActivity.class);
                    intent.putExtra("bmi", latestStats.getString("bmi"));
                    intent.putExtra("muscle_mass_percentage", latestStats.optString("muscle_mass_percentage"));
                    intent.putExtra("body_fat_percentage", latestStats.optString("body_fat_percentage"));
                    intent.putExtra("isedit", true);
                    startActivity(intent);
                } catch (Exception e1) {
                }
                break;

            case R.id.bmiedit:
                try {
                    intent = new Intent(getApplicationContext(), AddHealthStatsActivity.class);
                    intent.putExtra("bmi", latestStats.getString("bmi"));
                    intent.putExtra("muscle_mass_percentage", latestStats.optString("muscle_mass_percentage"));
                    intent.putExtra("body_fat_percentage", latestStats.optString("body_fat_percentage"));
                    intent.putExtra("isedit", true);
                    startActivity(intent);
                } catch (Exception e1) {
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this screen, goBack still starts MainActivity.
        super.onBackPressed();
        goBack();
    }

    /**
     * The result arrives in onSuccess with mode USERSTATS_LATEST.
     */
    public void callUserStatsLatestApi() {
        String authToken = MyApplication.getInstance().getAuthToken();
        RestService.getInstance(this)
                .getUserStatsLatest(authToken, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.USERSTATS_LATEST));

    }


    /**
     * Example in March: Apr, Mar, Feb, Jan, Dec, Nov, Oct. Names are appended without clearing the
     * list, so each call adds seven more.
     */
    public void getMonthArray() {
        Calendar cal;
        //add the upcoming month

        cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, 1);

        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.ENGLISH);
        String formattedDate = sdf.format(cal.getTime());
        monthNames.add(formattedDate);

        //add the current month and the five before it
        for (int i = 0; i < 6; i++) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(new Date());
            cal1.add(Calendar.MONTH, -i);

            SimpleDateFormat sdf1 = new SimpleDateFormat("MMM", Locale.ENGLISH);
            String formattedDate1 = sdf1.format(cal1.getTime());
            monthNames.add(formattedDate1);
        }

    }

}
