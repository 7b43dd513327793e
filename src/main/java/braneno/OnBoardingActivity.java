/*
 * Runs the onboarding screen shown before login. onCreate sets the layout, looks up the views and
 * registers this activity as click and page listener. It then pairs the three brand images from
 * OnBoardingImages with three string messages in a MainFragmentPagerAdapter and links the pager to
 * the circle indicator. Page changes show or hide the get-started button, and tapping it opens
 * LoginActivity and closes this screen.
 */
package braneno;

import activity.LoginActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.evvario.flab.R;

import dashboard.MainActivity;

import java.util.ArrayList;

import retrofit.CirclePageIndicator;

import utils.BaseActivity;

public class OnBoardingActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public ArrayList<String> listOfOnBoardingMessages = new ArrayList<>();
    public Context mContext;
    public ViewPager viewPager;
    public CirclePageIndicator indicator;
    public Button btnGetStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepare_dashboard);

        getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);

        // initViews must run before initListeners and before the adapter is set, since both use
        // the views it looks up.
        initViews();
        initListeners();
        FragmentManager fm = getSupportFragmentManager();

        // This fixed key picks the image set; a key OnBoardingImages does not match yields an
        // empty list and a pager with no pages.
        String brand = "com.evvario.bridgestone";
        OnBoardingImages onboardingImages = new OnBoardingImages(brand);
        ArrayList<Integer> itemData = onboardingImages.getImageItem();

        // Added in the same order as the images, so page i shows image i with message i.
        listOfOnBoardingMessages.add(getString(R.string.onboarding_message_1));
        listOfOnBoardingMessages.add(getString(R.string.onboarding_message_2));
        listOfOnBoardingMessages.add(getString(R.string.onboarding_message_3));

        MainFragmentPagerAdapter pageAdapter = new MainFragmentPagerAdapter(fm, itemData, listOfOnBoardingMessages);
        viewPager.setAdapter(pageAdapter);
        indicator.setViewPager(viewPager);
        indicator.setSnap(true);

    }

    private void initViews() {
        viewPager = findViewById(R.id.viewpager_launcher_screen);
        indicator = findViewById(R.id.page_indicator);
        btnGetStarted = findViewById(R.id.btn_get_started);
    }

    private void initListeners() {
        btnGetStarted.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        mContext = this;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_started:
                goToLoginScreen();
                break;
        }
    }

    private void goToLoginScreen() {
        startActivity(new Intent(OnBoardingActivity.this, LoginActivity.class));
        // finish drops onboarding from the back stack, so Back from login does not return here.
        finish();
    }


    private void goToDashboardScreen() {
        Intent intentActivity = new Intent(mContext, MainActivity.class);
        intentActivity.putExtra("isFromLogin", true);
        startActivity(intentActivity);
        finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Only the third page shows the button; indexes past 2 leave its visibility unchanged.
        switch (i) {
            case 0:
                btnGetStarted.setVisibility(View.GONE);
                break;
            case 1:
                btnGetStarted.setVisibility(View.GONE);
                break;
            case 2:
                btnGetStarted.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
