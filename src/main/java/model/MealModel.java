/*
 * Carries one meal record that Gson parses from JSON and that is passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because a parcel is read back positionally. The nested meal type crosses as JSON text
 * rather than as its own parcelable.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MealModel implements Parcelable {
    /**
     * Android unparcels through this static field named CREATOR. createFromParcel hands the parcel
     * to the constructor, which must read in writeToParcel's order.
     */
    public static final Creator<MealModel> CREATOR = new Creator<MealModel>() {
        @Override
        public MealModel createFromParcel(Parcel in) {
            return new MealModel(in);
        }

        @Override
        public MealModel[] newArray(int size) {
            return new MealModel[size];
        }
    };
    @SerializedName("pk")
    @Expose
    public Integer pk;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("calories")
    @Expose
    public Integer calories;
    @SerializedName("weight")
    @Expose
    public String weight;
    @SerializedName("meal_type")
    @Expose
    public MealTypeModel mealType;
    /**
     * Starts as null rather than empty, so getTags can return null.
     */
    @SerializedName("tags")
    @Expose
    public List<String> tags = null;
    @SerializedName("created")
    @Expose
    public String created;
    @SerializedName("updated")
    @Expose
    public String updated;

    /**
     * Reads in exactly the order writeToParcel writes. A leading byte of 0 marks a null Integer
     * with no int after it, and any other byte means an int follows. For a pk of 12 and null
     * calories, the parcel holds 1, 12, name, 0, weight and the remaining fields in turn.
     */
    public MealModel(Parcel in) {
        if (in.readByte() == 0) {
            pk = null;
        } else {
            pk = in.readInt();
        }
        name = in.readString();
        if (in.readByte() == 0) {
            calories = null;
        } else {
            calories = in.readInt();
        }
        weight = in.readString();
        // The meal type travels as its JSON text; "null" reads back as null.
        mealType = new Gson().fromJson(in.readString(), MealTypeModel.class);
        // A null list written by writeStringList comes back as null; otherwise this returns a new
        // ArrayList.
        tags = in.createStringArrayList();
        created = in.readString();
        updated = in.readString();
    }

    public Integer getCalories() {
        return calories;
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public MealTypeModel getMealType() {
        return mealType;
    }

    public void setMealType(MealTypeModel mealType) {
        this.mealType = mealType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes a lone 0 flag byte for null, or 1 followed by the int, because writeInt cannot
        // store null.
        if (pk == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(pk);
        }
        parcel.writeString(name);
        if (calories == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(calories);
        }
        parcel.writeString(weight);
        // Turned into JSON text here and parsed back with Gson in the constructor, so both sides
        // must stay in step.
        parcel.writeString(new Gson().toJson(mealType));
        parcel.writeStringList(tags);
        parcel.writeString(created);
        parcel.writeString(updated);
    }
}
