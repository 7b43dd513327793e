/*
 * Holds one guide step, made of a step number, its text and an int image resource, and can be
 * passed between Android components as a Parcelable.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateStepsGuideModel implements Parcelable {

    //------------    Variable declarations

    public int stepCount;

    public String stepDetail;

    public int imageResource;

    //  ---------   Initiation method
    public UpdateStepsGuideModel() {
    }

    //  ---------   Setter methods
    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public void setStepDetail(String stepDetail) {
        this.stepDetail = stepDetail;
    }

    //  ---------   Getter methods
    public int getImageResource() {
        return imageResource;
    }

    public int getStepCount() {
        return stepCount;
    }

    public String getStepDetail() {
        return stepDetail;
    }

    /**
     * Writes stepCount, stepDetail and imageResource in that order. The Parcel constructor must
     * read them back in the same order, because a Parcel stores values by position with no keys.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(this.stepCount);
        out.writeString(this.stepDetail);
        out.writeInt(this.imageResource);;
    }

    /**
     * Android uses CREATOR to rebuild instances: createFromParcel hands the Parcel to the Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<UpdateStepsGuideModel> CREATOR = new Creator<UpdateStepsGuideModel>()
    {
        public UpdateStepsGuideModel createFromParcel(Parcel in)
        {
            return new UpdateStepsGuideModel(in);
        }

        public UpdateStepsGuideModel[] newArray(int size)
        {
            return new UpdateStepsGuideModel[size];
        }
    };

    public UpdateStepsGuideModel(Parcel in) {
        this.stepCount = in.readInt();
        this.stepDetail = in.readString();
        this.imageResource = in.readInt();;

    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
