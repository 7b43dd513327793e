/*
 * Holds one weight-loss challenge as Gson decodes it from JSON. Each public field is bound to a
 * snake_case key through @SerializedName. Tier data comes back as three inner classes with
 * identical fields: Tier for each entry of the tiers list, and CurrentTier and NextTier for the
 * single tier objects. Nothing is computed here: getters return the stored reference and setters
 * replace it, so the instance is plain mutable state shared by whoever holds it. Every field is a
 * wrapper or reference type, so a key missing from the JSON leaves its field null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeightlossChallengeModel {
    @SerializedName("challenge_type")
    @Expose
    public String challengeType;
    /**
     * Declared as Object, so Gson fills it with a generic form of the JSON value: a map for an
     * object, a list for an array, a String, a Double or a Boolean. Callers must check the runtime
     * type before casting.
     */
    @SerializedName("charity")
    @Expose
    public Object charity;
    /**
     * This score is a Float, while tier min_score and max_score arrive as strings. Comparing them
     * means parsing the strings first; for example, "5" must become 5.0f before it can be compared
     * with a current score of 3.2f.
     */
    @SerializedName("current_score")
    @Expose
    public Float currentScore;
    /**
     * Typed as the inner CurrentTier class. Code that builds one outside Gson needs an enclosing
     * instance, as in model.new CurrentTier().
     */
    @SerializedName("current_tier")
    @Expose
    public CurrentTier currentTier;
    /**
     * Integer rather than int, so it can be null when the key is absent. Auto-unboxing a null here
     * throws NullPointerException.
     */
    @SerializedName("days_left")
    @Expose
    public Integer daysLeft;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("display_img_url")
    @Expose
    public String displayImgUrl;
    /**
     * Kept as the raw text the JSON held. Nothing in this class parses or checks the format, and
     * the same holds for startTime.
     */
    @SerializedName("end_time")
    @Expose
    public String endTime;
    @SerializedName("fine_print")
    @Expose
    public String finePrint;
    @SerializedName("icon")
    @Expose
    public String icon;
    /**
     * The explicit null equals the default. No length or order of entries is checked, so the list
     * may be null, empty or of any size, and every index read needs a bounds check.
     */
    @SerializedName("ideal_weight_range")
    @Expose
    public List<Float> idealWeightRange = null;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("next_tier")
    @Expose
    public NextTier nextTier;
    @SerializedName("organization_logo")
    @Expose
    public String organizationLogo;
    /**
     * Boxed like the other numbers, so an absent key yields null rather than 0.
     */
    @SerializedName("pk")
    @Expose
    public Integer pk;
    /**
     * Unlike currentTier and nextTier, this is typed Object. Gson never builds a tier class for
     * it, so casting it to CurrentTier, NextTier or Tier fails; read it as a map instead.
     */
    @SerializedName("prev_tier")
    @Expose
    public Object prevTier;
    @SerializedName("prize")
    @Expose
    public Object prize;
    @SerializedName("rules")
    @Expose
    public String rules;
    @SerializedName("start_time")
    @Expose
    public String startTime;
    @SerializedName("status")
    @Expose
    public String status;
    /**
     * The target is split across three keys with different types: targetPoints is an Integer,
     * targetScore a String and targetUnit a String. Any arithmetic on targetScore has to parse it
     * first.
     */
    @SerializedName("target_points")
    @Expose
    public Integer targetPoints;
    @SerializedName("target_score")
    @Expose
    public String targetScore;
    @SerializedName("target_unit")
    @Expose
    public String targetUnit;
    @SerializedName("thumbnail_img_url")
    @Expose
    public String thumbnailImgUrl;
    /**
     * Gson builds each element as a Tier because of the declared element type. The list may be
     * null when the key is absent, and no order by level is imposed here.
     */
    @SerializedName("tiers")
    @Expose
    public List<Tier> tiers = null;
    /**
     * The challenge-wide figure and the per-user figure come from separate keys. Neither is
     * derived from the other in this class.
     */
    @SerializedName("total_lost_weight")
    @Expose
    public Float totalLostWeight;
    @SerializedName("total_lost_weight_user")
    @Expose
    public Float totalLostWeightUser;

    /**
     * Each getter returns the field exactly as stored, with no default or fallback, so a null from
     * missing JSON passes straight to the caller.
     */
    public String getChallengeType() {
        return challengeType;
    }

    public Object getCharity() {
        return charity;
    }

    public Float getCurrentScore() {
        return currentScore;
    }

    public CurrentTier getCurrentTier() {
        return currentTier;
    }

    public Integer getDaysLeft() {
        return daysLeft;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayImgUrl() {
        return displayImgUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFinePrint() {
        return finePrint;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the held list itself, not a copy, so a caller that modifies it changes this model's
     * state.
     */
    public List<Float> getIdealWeightRange() {
        return idealWeightRange;
    }

    public String getName() {
        return name;
    }

    public NextTier getNextTier() {
        return nextTier;
    }

    public String getOrganizationLogo() {
        return organizationLogo;
    }

    public Integer getPk() {
        return pk;
    }

    public Object getPrevTier() {
        return prevTier;
    }

    public Object getPrize() {
        return prize;
    }

    public String getRules() {
        return rules;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public Integer getTargetPoints() {
        return targetPoints;
    }

    public String getTargetScore() {
        return targetScore;
    }

    public String getTargetUnit() {
        return targetUnit;
    }

    public String getThumbnailImgUrl() {
        return thumbnailImgUrl;
    }

    /**
     * Returns the live list: adding or removing entries through the result alters the model's
     * tiers.
     */
    public List<Tier> getTiers() {
        return tiers;
    }

    public Float getTotalLostWeight() {
        return totalLostWeight;
    }

    public Float getTotalLostWeightUser() {
        return totalLostWeightUser;
    }

    /**
     * Setters assign without validation or null checks. Since the fields are also public, a setter
     * is not the only way a value can change.
     */
    public void setChallengeType(String challengeType) {
        this.challengeType = challengeType;
    }

    public void setCharity(Object charity) {
        this.charity = charity;
    }

    public void setCurrentScore(Float currentScore) {
        this.currentScore = currentScore;
    }

    public void setCurrentTier(CurrentTier currentTier) {
        this.currentTier = currentTier;
    }

    public void setDaysLeft(Integer daysLeft) {
        this.daysLeft = daysLeft;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayImgUrl(String displayImgUrl) {
        this.displayImgUrl = displayImgUrl;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFinePrint(String finePrint) {
        this.finePrint = finePrint;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setIdealWeightRange(List<Float> idealWeightRange) {
        this.idealWeightRange = idealWeightRange;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextTier(NextTier nextTier) {
        this.nextTier = nextTier;
    }

    public void setOrganizationLogo(String organizationLogo) {
        this.organizationLogo = organizationLogo;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    public void setPrevTier(Object prevTier) {
        this.prevTier = prevTier;
    }

    public void setPrize(Object prize) {
        this.prize = prize;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTargetPoints(Integer targetPoints) {
        this.targetPoints = targetPoints;
    }

    public void setTargetScore(String targetScore) {
        this.targetScore = targetScore;
    }

    public void setTargetUnit(String targetUnit) {
        this.targetUnit = targetUnit;
    }

    public void setThumbnailImgUrl(String thumbnailImgUrl) {
        this.thumbnailImgUrl = thumbnailImgUrl;
    }

    /**
     * Keeps the given list by reference. Passing null clears the tiers, with the same result as a
     * missing key.
     */
    public void setTiers(List<Tier> tiers) {
        this.tiers = tiers;
    }

    public void setTotalLostWeight(Float totalLostWeight) {
        this.totalLostWeight = totalLostWeight;
    }

    public void setTotalLostWeightUser(Float totalLostWeightUser) {
        this.totalLostWeightUser = totalLostWeightUser;
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing
     * WeightlossChallengeModel. Its fields and keys match CurrentTier and NextTier one for one,
     * yet the three are distinct types and none can be assigned to another.
     */
    public class Tier {

        @SerializedName("active_image_url")
        @Expose
        public String activeImageUrl;
        @SerializedName("inactive_image_url")
        @Expose
        public String inactiveImageUrl;
        /**
         * Boxed level, so null is possible. Code sorting tiers by level must handle a missing
         * value.
         */
        @SerializedName("level")
        @Expose
        public Integer level;
        /**
         * Score bounds are strings, so comparing them as text can misorder them. For example, "10"
         * sorts before "9" as text, but after it once Float.parseFloat gives 10.0 and 9.0.
         */
        @SerializedName("max_score")
        @Expose
        public String maxScore;
        @SerializedName("message")
        @Expose
        public String message;
        @SerializedName("min_score")
        @Expose
        public String minScore;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("pk")
        @Expose
        public Integer pk;
        @SerializedName("popup_image_url")
        @Expose
        public String popupImageUrl;

        /**
         * Each getter hands back the stored value unchanged.
         */
        public String getActiveImageUrl() {
            return activeImageUrl;
        }

        public String getInactiveImageUrl() {
            return inactiveImageUrl;
        }

        public Integer getLevel() {
            return level;
        }

        public String getMaxScore() {
            return maxScore;
        }

        public String getMessage() {
            return message;
        }

        public String getMinScore() {
            return minScore;
        }

        public String getName() {
            return name;
        }

        public Integer getPk() {
            return pk;
        }

        public String getPopupImageUrl() {
            return popupImageUrl;
        }

        /**
         * Each setter overwrites one field with no checks.
         */
        public void setActiveImageUrl(String activeImageUrl) {
            this.activeImageUrl = activeImageUrl;
        }

        public void setInactiveImageUrl(String inactiveImageUrl) {
            this.inactiveImageUrl = inactiveImageUrl;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public void setMaxScore(String maxScore) {
            this.maxScore = maxScore;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMinScore(String minScore) {
            this.minScore = minScore;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

        public void setPopupImageUrl(String popupImageUrl) {
            this.popupImageUrl = popupImageUrl;
        }

    }

    /**
     * Same shape and keys as Tier and CurrentTier. Adding a key to one of these classes does not
     * add it to the other two.
     */
    public class NextTier {

        @SerializedName("active_image_url")
        @Expose
        public String activeImageUrl;
        @SerializedName("inactive_image_url")
        @Expose
        public String inactiveImageUrl;
        @SerializedName("level")
        @Expose
        public Integer level;
        /**
         * A String bound, like in Tier, so it needs parsing before any numeric comparison.
         */
        @SerializedName("max_score")
        @Expose
        public String maxScore;
        @SerializedName("message")
        @Expose
        public String message;
        @SerializedName("min_score")
        @Expose
        public String minScore;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("pk")
        @Expose
        public Integer pk;
        @SerializedName("popup_image_url")
        @Expose
        public String popupImageUrl;

        /**
         * Returns the stored value as is; it may be null.
         */
        public String getActiveImageUrl() {
            return activeImageUrl;
        }

        public String getInactiveImageUrl() {
            return inactiveImageUrl;
        }

        public Integer getLevel() {
            return level;
        }

        public String getMaxScore() {
            return maxScore;
        }

        public String getMessage() {
            return message;
        }

        public String getMinScore() {
            return minScore;
        }

        public String getName() {
            return name;
        }

        public Integer getPk() {
            return pk;
        }

        public String getPopupImageUrl() {
            return popupImageUrl;
        }

        /**
         * Plain assignment with no validation.
         */
        public void setActiveImageUrl(String activeImageUrl) {
            this.activeImageUrl = activeImageUrl;
        }

        public void setInactiveImageUrl(String inactiveImageUrl) {
            this.inactiveImageUrl = inactiveImageUrl;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public void setMaxScore(String maxScore) {
            this.maxScore = maxScore;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMinScore(String minScore) {
            this.minScore = minScore;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

        public void setPopupImageUrl(String popupImageUrl) {
            this.popupImageUrl = popupImageUrl;
        }

    }

    /**
     * Same inner-class shape as Tier. Gson fills it only from the current_tier object, never from
     * entries of the tiers list.
     */
    public class CurrentTier {

        @SerializedName("active_image_url")
        @Expose
        public String activeImageUrl;
        @SerializedName("inactive_image_url")
        @Expose
        public String inactiveImageUrl;
        @SerializedName("level")
        @Expose
        public Integer level;
        /**
         * Both score bounds are strings here as well; parse them before checking whether a Float
         * score falls within them.
         */
        @SerializedName("max_score")
        @Expose
        public String maxScore;
        @SerializedName("message")
        @Expose
        public String message;
        @SerializedName("min_score")
        @Expose
        public String minScore;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("pk")
        @Expose
        public Integer pk;
        @SerializedName("popup_image_url")
        @Expose
        public String popupImageUrl;

        /**
         * The value returned is whatever Gson or a setter last stored, possibly null.
         */
        public String getActiveImageUrl() {
            return activeImageUrl;
        }

        public String getInactiveImageUrl() {
            return inactiveImageUrl;
        }

        public Integer getLevel() {
            return level;
        }

        public String getMaxScore() {
            return maxScore;
        }

        public String getMessage() {
            return message;
        }

        public String getMinScore() {
            return minScore;
        }

        public String getName() {
            return name;
        }

        public Integer getPk() {
            return pk;
        }

        public String getPopupImageUrl() {
            return popupImageUrl;
        }

        /**
         * Each setter replaces one field and checks nothing.
         */
        public void setActiveImageUrl(String activeImageUrl) {
            this.activeImageUrl = activeImageUrl;
        }

        public void setInactiveImageUrl(String inactiveImageUrl) {
            this.inactiveImageUrl = inactiveImageUrl;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public void setMaxScore(String maxScore) {
            this.maxScore = maxScore;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMinScore(String minScore) {
            this.minScore = minScore;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

        /**
         * Last setter of the three tier classes; its key popup_image_url appears in all three.
         */
        public void setPopupImageUrl(String popupImageUrl) {
            this.popupImageUrl = popupImageUrl;
        }

    }
}
