/*
 * Builds the ordered page lists for the step-sync guides, one static method per tracker, each
 * returning a new ArrayList that the caller owns. Every method follows one chain. The first model
 * is made directly with an image and step number 1. Each later model comes from
 * GeneralHelpers.configureStepGuide, which is given the preceding model, a string, a drawable and
 * the next number. The last model then gets its detail text straight from the final string. The
 * list order is the page order, so the number handed to each model must equal its position counted
 * from one, and a non-null Context is needed for the getString calls.
 */
package dashboard;

import android.content.Context;

import com.evvario.flab.R;

import java.util.ArrayList;

import model.UpdateStepsGuideModel;

import unnamed.GeneralHelpers;

/**
 * Holds only static factories and no fields, so the methods can be called in any order and
 * repeatedly.
 */
public class PrepareUpdateStepsModel {

    /**
     * Builds the three-page Ixsanex guide. Page order is the list order, and the step numbers 1..3
     * given to each model must match that order.
     */
    public static ArrayList<UpdateStepsGuideModel> prepareIxsanexGuide(Context c) {
        // A new list per call keeps one dialog's pages apart from any other caller's list.
        ArrayList<UpdateStepsGuideModel> data = new ArrayList<>();
        UpdateStepsGuideModel model1 = new UpdateStepsGuideModel();
        // The first page gets no detail text here; model1 is afterwards only handed to the helper,
        // so any text it shows must come from that call.
        model1.setImageResource(R.drawable.ixsanex_manual);
        model1.setStepCount(1);
        // The helper receives model1 and the first numbered string, and its return value becomes
        // page two with step number 2; this call must come before the next one, because that call
        // takes model2 as its input.
        UpdateStepsGuideModel model2 = GeneralHelpers.configureStepGuide(c, R.string.ixsanex_manual_1, model1, R.drawable.ixsanex_manual_1, 2);
        UpdateStepsGuideModel model3 = GeneralHelpers.configureStepGuide(c, R.string.ixsanex_manual_2, model2, R.drawable.ixsanex_manual_2, 3);
        // The last string is set directly on the final page because no later helper call receives
        // model3.
        model3.setStepDetail(c.getString(R.string.ixsanex_manual_3));

        // Adding in creation order makes the list index equal the step number minus one, e.g.
        // model3 at index 2 shows step 3.
        data.add(model1);
        data.add(model2);
        data.add(model3);
        return data;
    }


    /**
     * Fitbit guide, three pages. It follows the same pattern as prepareIxsanexGuide.
     */
    public static ArrayList<UpdateStepsGuideModel> prepareFitBitGuide(Context c) {
        ArrayList<UpdateStepsGuideModel> data = new ArrayList<>();
        UpdateStepsGuideModel model1 = new UpdateStepsGuideModel();
        model1.setImageResource(R.drawable.fitbit_manual);
        model1.setStepCount(1);
        UpdateStepsGuideModel model2 = GeneralHelpers.configureStepGuide(c, R.string.fitbit_manual_1, model1, R.drawable.fitbit_manual_1, 2);
        UpdateStepsGuideModel model3 = GeneralHelpers.configureStepGuide(c, R.string.fitbit_manual_2, model2, R.drawable.fitbit_manual_2, 3);
        // This is the same closing step as in the Ixsanex guide: the third string goes straight
        // onto the third page.
        model3.setStepDetail(c.getString(R.string.fitbit_manual_3));
        data.add(model1);
        data.add(model2);
        data.add(model3);
        return data;
    }

    /**
     * Five pages: four helper calls chain model1 through model4 forward with numbers 2 to 5, and
     * garmin_manual_5 is set on model5 directly. The dialog shows its next button once index 4 of
     * this list is selected.
     */
    public static ArrayList<UpdateStepsGuideModel> prepareGarminGuide(Context c) {
        ArrayList<UpdateStepsGuideModel> data = new ArrayList<>();
        UpdateStepsGuideModel model1 = new UpdateStepsGuideModel();
        model1.setImageResource(R.drawable.garmin_manual);
        model1.setStepCount(1);
        UpdateStepsGuideModel model2 = GeneralHelpers.configureStepGuide(c, R.string.garmin_manual_1, model1, R.drawable.garmin_manual_1, 2);
        UpdateStepsGuideModel model3 = GeneralHelpers.configureStepGuide(c, R.string.garmin_manual_2, model2, R.drawable.garmin_manual_2, 3);
        UpdateStepsGuideModel model4 = GeneralHelpers.configureStepGuide(c, R.string.garmin_manual_3, model3, R.drawable.garmin_manual_3, 4);
        UpdateStepsGuideModel model5 = GeneralHelpers.configureStepGuide(c, R.string.garmin_manual_4, model4, R.drawable.garmin_manual_4, 5);
        model5.setStepDetail(c.getString(R.string.garmin_manual_5));
        data.add(model1);
        data.add(model2);
        data.add(model3);
        data.add(model4);
        data.add(model5);
        return data;
    }


    /**
     * Three-page Google Fit guide, also chosen for the app's own tracker when the google_fit
     * preference is on and Ixsanex is not selected.
     */
    public static ArrayList<UpdateStepsGuideModel> prepareGoogleFitGuide(Context c) {
        ArrayList<UpdateStepsGuideModel> data = new ArrayList<>();
        UpdateStepsGuideModel model1 = new UpdateStepsGuideModel();
        model1.setImageResource(R.drawable.gfit_manual);
        model1.setStepCount(1);
        UpdateStepsGuideModel model2 = GeneralHelpers.configureStepGuide(c, R.string.gfit_manual_1, model1, R.drawable.gfit_manual_1, 2);
        UpdateStepsGuideModel model3 = GeneralHelpers.configureStepGuide(c, R.string.gfit_manual_2, model2, R.drawable.gfit_manual_2, 3);
        model3.setStepDetail(c.getString(R.string.gfit_manual_3));
        data.add(model1);
        data.add(model2);
        data.add(model3);
        return data;
    }

    /**
     * Chosen by the dialog for the name "xiaomi" in any letter case, although the resources use
     * the mifit prefix.
     */
    public static ArrayList<UpdateStepsGuideModel> prepareMiFitGuide(Context c) {
        ArrayList<UpdateStepsGuideModel> data = new ArrayList<>();
        UpdateStepsGuideModel model1 = new UpdateStepsGuideModel();
        model1.setImageResource(R.drawable.mifit_manual);
        model1.setStepCount(1);
        UpdateStepsGuideModel model2 = GeneralHelpers.configureStepGuide(c, R.string.mifit_manual_1, model1, R.drawable.mifit_manual_1, 2);
        UpdateStepsGuideModel model3 = GeneralHelpers.configureStepGuide(c, R.string.mifit_manual_2, model2, R.drawable.mifit_manual_2, 3);
        model3.setStepDetail(c.getString(R.string.mifit_manual_3));
        data.add(model1);
        data.add(model2);
        data.add(model3);
        return data;
    }

    /**
     * Three-page Misfit guide, matched by the dialog only for the exact lowercase name "misfit".
     */
    public static ArrayList<UpdateStepsGuideModel> prepareMisfitGuide(Context c) {
        ArrayList<UpdateStepsGuideModel> data = new ArrayList<>();
        UpdateStepsGuideModel model1 = new UpdateStepsGuideModel();
        model1.setImageResource(R.drawable.misfit_manual);
        model1.setStepCount(1);
        UpdateStepsGuideModel model2 = GeneralHelpers.configureStepGuide(c, R.string.misfit_manual_1, model1, R.drawable.misfit_manual_1, 2);
        UpdateStepsGuideModel model3 = GeneralHelpers.configureStepGuide(c, R.string.misfit_manual_2, model2, R.drawable.misfit_manual_2, 3);
        model3.setStepDetail(c.getString(R.string.misfit_manual_3));
        data.add(model1);
        data.add(model2);
        data.add(model3);
        return data;
    }


    /**
     * Four pages: three helper calls carry numbers 2 to 4, and polar_manual_4 goes directly onto
     * model4, the page at index 3.
     */
    public static ArrayList<UpdateStepsGuideModel> preparePolarGuide(Context c) {
        ArrayList<UpdateStepsGuideModel> data = new ArrayList<>();
        UpdateStepsGuideModel model1 = new UpdateStepsGuideModel();
        model1.setImageResource(R.drawable.polar_manual);
        model1.setStepCount(1);
        UpdateStepsGuideModel model2 = GeneralHelpers.configureStepGuide(c, R.string.polar_manual_1, model1, R.drawable.polar_manual_1, 2);
        UpdateStepsGuideModel model3 = GeneralHelpers.configureStepGuide(c, R.string.polar_manual_2, model2, R.drawable.polar_manual_2, 3);
        UpdateStepsGuideModel model4 = GeneralHelpers.configureStepGuide(c, R.string.polar_manual_3, model3, R.drawable.polar_manual_3, 4);
        model4.setStepDetail(c.getString(R.string.polar_manual_4));
        data.add(model1);
        data.add(model2);
        data.add(model3);
        data.add(model4);
        return data;
    }

    /**
     * Five pages, like the Garmin guide; the string resources and the drawables carry different
     * prefixes here, so both sets must be kept in step when pages are added.
     */
    public static ArrayList<UpdateStepsGuideModel> prepareRunkeeperGuide(Context c) {
        ArrayList<UpdateStepsGuideModel> data = new ArrayList<>();
        UpdateStepsGuideModel model1 = new UpdateStepsGuideModel();
        model1.setImageResource(R.drawable.runkeeper_manual);
        model1.setStepCount(1);
        UpdateStepsGuideModel model2 = GeneralHelpers.configureStepGuide(c, R.string.runkeeper_manual_1, model1, R.drawable.runningkeeper_manual_1, 2);
        UpdateStepsGuideModel model3 = GeneralHelpers.configureStepGuide(c, R.string.runkeeper_manual_2, model2, R.drawable.runningkeeper_manual_2, 3);
        UpdateStepsGuideModel model4 = GeneralHelpers.configureStepGuide(c, R.string.runkeeper_manual_3, model3, R.drawable.runningkeeper_manual_3, 4);
        UpdateStepsGuideModel model5 = GeneralHelpers.configureStepGuide(c, R.string.runkeeper_manual_4, model4, R.drawable.runningkeeper_manual_4, 5);
        model5.setStepDetail(c.getString(R.string.runkeeper_manual_5));
        data.add(model1);
        data.add(model2);
        data.add(model3);
        data.add(model4);
        data.add(model5);
        return data;
    }


    /**
     * To add a page, insert a helper call before the final setStepDetail, pass it the previous
     * model and the next number, append the new model to the list, and move the last string onto
     * the new final model.
     */
    public static ArrayList<UpdateStepsGuideModel> prepareStravaGuide(Context c) {
        ArrayList<UpdateStepsGuideModel> data = new ArrayList<>();
        UpdateStepsGuideModel model1 = new UpdateStepsGuideModel();
        model1.setImageResource(R.drawable.strava_manual);
        model1.setStepCount(1);
        UpdateStepsGuideModel model2 = GeneralHelpers.configureStepGuide(c, R.string.strava_manual_1, model1, R.drawable.strava_manual_1, 2);
        UpdateStepsGuideModel model3 = GeneralHelpers.configureStepGuide(c, R.string.strava_manual_2, model2, R.drawable.strava_manual_2, 3);
        model3.setStepDetail(c.getString(R.string.strava_manual_3));
        data.add(model1);
        data.add(model2);
        data.add(model3);
        return data;
    }


    /**
     * Three-page WeChat guide, matched case-insensitively by the dialog.
     */
    public static ArrayList<UpdateStepsGuideModel> prepareWeChatGuide(Context c) {
        ArrayList<UpdateStepsGuideModel> data = new ArrayList<>();
        UpdateStepsGuideModel model1 = new UpdateStepsGuideModel();
        model1.setImageResource(R.drawable.wechat_manual);
        model1.setStepCount(1);
        UpdateStepsGuideModel model2 = GeneralHelpers.configureStepGuide(c, R.string.wechat_manual_1, model1, R.drawable.wechat_manual_1, 2);
        UpdateStepsGuideModel model3 = GeneralHelpers.configureStepGuide(c, R.string.wechat_manual_2, model2, R.drawable.wechat_manual_2, 3);
        model3.setStepDetail(c.getString(R.string.wechat_manual_3));
        data.add(model1);
        data.add(model2);
        data.add(model3);
        return data;
    }


}
