/*
 * Holds the dashboard response as a tree of Gson-mapped objects. The root class carries profile,
 * organisation, ranking and points fields. Non-static inner classes carry the nested groups for
 * activity, steps, sleep, meals, facilities, events and challenges. Gson fills each field whose
 * JSON key matches its @SerializedName value, and the accessors only read or replace those
 * references, with no checks, copies or derived values. The simple names CurrentTier and NextTier
 * are each declared twice at different depths, so the type a field gets depends on the class it
 * sits in.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the deserialized dashboard payload. Every nested type is a non-static inner class, so
 * building one by hand needs an existing root, as in model.new StepPoints(), and each such object
 * keeps a reference to that root.
 */
public class DashboardDataModelNew {
    @SerializedName("activity_points")
    @Expose
    public ActivityPoints activityPoints;
    /**
     * Primitive boolean, so an absent key leaves it false, and false cannot be told apart from a
     * key that was never sent.
     */
    @SerializedName("allow_sleep_activities")
    @Expose
    public boolean allowSleepActivities;
    /**
     * Boxed Integer fields like this one stay null when the key is absent. Unboxing, as in int n =
     * getBadgeCounter(), then throws NullPointerException.
     */
    @SerializedName("badge_counter")
    @Expose
    public Integer badgeCounter;
    /**
     * Root-level challenge object. Its nested tier types differ from the root tier types even
     * where the names match.
     */
    @SerializedName("challenge")
    @Expose
    public Challenge challenge;
    /**
     * Resolves to the root CurrentTier, which has whole-number min and max points and a pk. It is
     * not Challenge.CurrentTier, whose score bounds are strings.
     */
    @SerializedName("current_tier")
    @Expose
    public CurrentTier currentTier;
    @SerializedName("daily_target")
    @Expose
    public Integer dailyTarget;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("employee_id")
    @Expose
    public String employeeId;
    @SerializedName("event_stats")
    @Expose
    public EventStats eventStats;
    /**
     * Starts as an empty list so that an absent key still yields a list, since the default
     * constructor runs these initializers. An explicit JSON null replaces it with null. Elements
     * are typed Object, so Gson gives them generic forms: JSON objects become maps, numbers
     * Double, strings String.
     */
    @SerializedName("events_pending_feedback")
    @Expose
    public List<Object> eventsPendingFeedback = new ArrayList<>();
    @SerializedName("facility_stats")
    @Expose
    public FacilityStats facilityStats;
    @SerializedName("first_name")
    @Expose
    public String firstName;
    @SerializedName("has_challenges")
    @Expose
    public boolean hasChallenges;
    @SerializedName("last_name")
    @Expose
    public String lastName;
    /**
     * Bound to the key last_synced_date, although the field and its accessors say lastSync. The
     * value stays raw text and is never parsed as a date.
     */
    @SerializedName("last_synced_date")
    @Expose
    public String lastSyncDate;
    @SerializedName("meal_stats")
    @Expose
    public MealStats mealStats;
    @SerializedName("next_goal")
    @Expose
    public Integer nextGoal;
    /**
     * Resolves to the root NextTier with points bounds and pk, not the field-less
     * Challenge.NextTier.
     */
    @SerializedName("next_tier")
    @Expose
    public NextTier nextTier;
    /**
     * Has the same empty-list default as eventsPendingFeedback, so an error check needs to handle
     * both null (explicit JSON null) and isEmpty().
     */
    @SerializedName("non_field_errors")
    @Expose
    public List<String> nonFieldErrors = new ArrayList<>();
    @SerializedName("organization")
    @Expose
    public Integer organization;
    @SerializedName("organization_name")
    @Expose
    public String organizationName;
    @SerializedName("organization_steps")
    @Expose
    public Integer organizationSteps;
    @SerializedName("organization_total_users")
    @Expose
    public Integer organizationTotalUsers;
    /**
     * Nullable like the other counters. Nothing here relates it to rank or organizationTotalUsers;
     * each is read as sent.
     */
    @SerializedName("percentile_rank")
    @Expose
    public Integer percentileRank;
    @SerializedName("phone_number")
    @Expose
    public String phoneNumber;
    @SerializedName("profile_pic")
    @Expose
    public String profilePic;
    @SerializedName("rank")
    @Expose
    public Integer rank;
    /**
     * Reads the JSON key sleep_score, not a key named after the field, into SleepStats.
     */
    @SerializedName("sleep_score")
    @Expose
    public SleepStats sleepStats;
    /**
     * Holds the tracker link record. Some of its members are untyped Object values.
     */
    @SerializedName("sleep_tracker")
    @Expose
    public SleepTracker sleepTracker;
    /**
     * Step data broken down by device source, separate from the activity data in activityPoints.
     */
    @SerializedName("step_points")
    @Expose
    public StepPoints stepPoints;
    @SerializedName("today_points")
    @Expose
    public Integer todayPoints;
    @SerializedName("total_points")
    @Expose
    public Integer totalPoints;
    /**
     * Filled from the key tracker. The class declares no setter for it, so outside deserialization
     * the public field is assigned directly.
     */
    @SerializedName("tracker")
    @Expose
    public String trackerName;
    /**
     * Bound to show_news_feeds. The field keeps its is-prefixed name, and its accessors,
     * isFeedsAvailable() and setFeedsAvailable(), are declared apart from the rest.
     */
    @SerializedName("show_news_feeds")
    @Expose
    public boolean isFeedsAvailable;

    /**
     * These getters return the very references the fields hold, with no copying. A change made to
     * a returned nested object shows through this model.
     */
    public ActivityPoints getActivityPoints() {
        return activityPoints;
    }

    public boolean isAllowSleepActivities() {
        return allowSleepActivities;
    }

    public Integer getBadgeCounter() {
        return badgeCounter;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    /**
     * This returns the deserialized currentTier field, or whatever setCurrentTier last stored.
     */
    public CurrentTier getCurrentTier() {
        return currentTier;
    }

    public Integer getDailyTarget() {
        return dailyTarget;
    }

    public String getEmail() {
        return email;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public EventStats getEventStats() {
        return eventStats;
    }

    /**
     * Returns the live list, so adding or removing elements changes the model's own state.
     */
    public List<Object> getEventsPendingFeedback() {
        return eventsPendingFeedback;
    }

    public FacilityStats getFacilityStats() {
        return facilityStats;
    }

    public String getFirstName() {
        return firstName;
    }

    public boolean isHasChallenges() {
        return hasChallenges;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public MealStats getMealStats() {
        return mealStats;
    }

    public Integer getNextGoal() {
        return nextGoal;
    }

    /**
     * This returns the deserialized nextTier field, or whatever setNextTier last stored.
     */
    public NextTier getNextTier() {
        return nextTier;
    }

    /**
     * Returns the live list, which is null if the JSON sent null for non_field_errors.
     */
    public List<String> getNonFieldErrors() {
        return nonFieldErrors;
    }

    public Integer getOrganization() {
        return organization;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public Integer getOrganizationSteps() {
        return organizationSteps;
    }

    public Integer getOrganizationTotalUsers() {
        return organizationTotalUsers;
    }

    public Integer getPercentileRank() {
        return percentileRank;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public Integer getRank() {
        return rank;
    }

    public SleepStats getSleepStats() {
        return sleepStats;
    }

    public SleepTracker getSleepTracker() {
        return sleepTracker;
    }

    public StepPoints getStepPoints() {
        return stepPoints;
    }

    public Integer getTodayPoints() {
        return todayPoints;
    }

    public Integer getTotalPoints() {
        return totalPoints;
    }

    public String getTrackerName() {
        return trackerName;
    }

    /**
     * Setters assign without null checks. Passing null clears the field, and the matching getter
     * returns null afterwards.
     */
    public void setActivityPoints(ActivityPoints activityPoints) {
        this.activityPoints = activityPoints;
    }

    public void setAllowSleepActivities(boolean allowSleepActivities) {
        this.allowSleepActivities = allowSleepActivities;
    }

    public void setBadgeCounter(Integer badgeCounter) {
        this.badgeCounter = badgeCounter;
    }

    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

    public void setCurrentTier(CurrentTier currentTier) {
        this.currentTier = currentTier;
    }

    public void setDailyTarget(Integer dailyTarget) {
        this.dailyTarget = dailyTarget;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setEventStats(EventStats eventStats) {
        this.eventStats = eventStats;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later edits by the caller show
     * through getEventsPendingFeedback().
     */
    public void setEventsPendingFeedback(List<Object> eventsPendingFeedback) {
        this.eventsPendingFeedback = eventsPendingFeedback;
    }

    public void setFacilityStats(FacilityStats facilityStats) {
        this.facilityStats = facilityStats;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHasChallenges(boolean hasChallenges) {
        this.hasChallenges = hasChallenges;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public void setMealStats(MealStats mealStats) {
        this.mealStats = mealStats;
    }

    public void setNextGoal(Integer nextGoal) {
        this.nextGoal = nextGoal;
    }

    public void setNextTier(NextTier nextTier) {
        this.nextTier = nextTier;
    }

    /**
     * Keeps the caller's list reference, as setEventsPendingFeedback does.
     */
    public void setNonFieldErrors(List<String> nonFieldErrors) {
        this.nonFieldErrors = nonFieldErrors;
    }

    public void setOrganization(Integer organization) {
        this.organization = organization;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setOrganizationSteps(Integer organizationSteps) {
        this.organizationSteps = organizationSteps;
    }

    public void setOrganizationTotalUsers(Integer organizationTotalUsers) {
        this.organizationTotalUsers = organizationTotalUsers;
    }

    public void setPercentileRank(Integer percentileRank) {
        this.percentileRank = percentileRank;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setSleepStats(SleepStats sleepStats) {
        this.sleepStats = sleepStats;
    }

    public void setSleepTracker(SleepTracker sleepTracker) {
        this.sleepTracker = sleepTracker;
    }

    public void setStepPoints(StepPoints stepPoints) {
        this.stepPoints = stepPoints;
    }

    public void setTodayPoints(Integer todayPoints) {
        this.todayPoints = todayPoints;
    }

    public void setTotalPoints(Integer totalPoints) {
        this.totalPoints = totalPoints;
    }

    public boolean isFeedsAvailable() {
        return isFeedsAvailable;
    }

    /**
     * Assigns the is-prefixed field without this. because the parameter name feedsAvailable
     * differs from the field name.
     */
    public void setFeedsAvailable(boolean feedsAvailable) {
        isFeedsAvailable = feedsAvailable;
    }

    /**
     * Activity totals plus one nested entry per activity source and one for feedback. totalPoints
     * and totalDuration are taken as sent. Nothing here sums the per-source entries, so the totals
     * can disagree with their parts.
     */
    public class ActivityPoints {

        /**
         * Nullable target. A step goal is also read at the root as dailyTarget, and the two are
         * not kept in sync.
         */
        @SerializedName("daily_steps_target")
        @Expose
        public Integer dailyStepsTarget;
        @SerializedName("early_bird")
        @Expose
        public EarlyBird earlyBird;
        @SerializedName("feedback")
        @Expose
        public Feedback feedback;
        @SerializedName("manual")
        @Expose
        public Manual manual;
        @SerializedName("runkeeper")
        @Expose
        public Runkeeper runkeeper;
        @SerializedName("strava")
        @Expose
        public Strava strava;
        @SerializedName("total_duration")
        @Expose
        public Integer totalDuration;
        /**
         * Separate from the root totalPoints and from StepPoints.totalPoints. All three come from
         * different JSON objects.
         */
        @SerializedName("total_points")
        @Expose
        public Integer totalPoints;

        public Integer getDailyStepsTarget() {
            return dailyStepsTarget;
        }

        public EarlyBird getEarlyBird() {
            return earlyBird;
        }

        public Feedback getFeedback() {
            return feedback;
        }

        public Manual getManual() {
            return manual;
        }

        public Runkeeper getRunkeeper() {
            return runkeeper;
        }

        public Strava getStrava() {
            return strava;
        }

        public Integer getTotalDuration() {
            return totalDuration;
        }

        public Integer getTotalPoints() {
            return totalPoints;
        }

        public void setDailyStepsTarget(Integer dailyStepsTarget) {
            this.dailyStepsTarget = dailyStepsTarget;
        }

        public void setEarlyBird(EarlyBird earlyBird) {
            this.earlyBird = earlyBird;
        }

        public void setFeedback(Feedback feedback) {
            this.feedback = feedback;
        }

        public void setManual(Manual manual) {
            this.manual = manual;
        }

        public void setRunkeeper(Runkeeper runkeeper) {
            this.runkeeper = runkeeper;
        }

        public void setStrava(Strava strava) {
            this.strava = strava;
        }

        public void setTotalDuration(Integer totalDuration) {
            this.totalDuration = totalDuration;
        }

        public void setTotalPoints(Integer totalPoints) {
            this.totalPoints = totalPoints;
        }

        /**
         * This class and the next two source classes share one shape: a nullable duration and
         * points. They are distinct types, so values move between them only field by field.
         */
        public class Manual {
            @SerializedName("duration")
            @Expose
            public Integer duration;
            @SerializedName("points")
            @Expose
            public Integer points;

            public Integer getDuration() {
                return duration;
            }

            public Integer getPoints() {
                return points;
            }

            public void setDuration(Integer duration) {
                this.duration = duration;
            }

            public void setPoints(Integer points) {
                this.points = points;
            }
        }

        /**
         * Same duration-and-points shape as Manual, bound to the early_bird key.
         */
        public class EarlyBird {
            @SerializedName("duration")
            @Expose
            public Integer duration;
            @SerializedName("points")
            @Expose
            public Integer points;

            public Integer getDuration() {
                return duration;
            }

            public Integer getPoints() {
                return points;
            }

            public void setDuration(Integer duration) {
                this.duration = duration;
            }

            public void setPoints(Integer points) {
                this.points = points;
            }
        }

        /**
         * Bound to the runkeeper key, with the same two nullable fields.
         */
        public class Runkeeper {
            @SerializedName("duration")
            @Expose
            public Integer duration;
            @SerializedName("points")
            @Expose
            public Integer points;

            public Integer getDuration() {
                return duration;
            }

            public Integer getPoints() {
                return points;
            }

            public void setDuration(Integer duration) {
                this.duration = duration;
            }

            public void setPoints(Integer points) {
                this.points = points;
            }
        }

        /**
         * Bound to the strava key, with the same two nullable fields.
         */
        public class Strava {
            @SerializedName("duration")
            @Expose
            public Integer duration;
            @SerializedName("points")
            @Expose
            public Integer points;

            public Integer getDuration() {
                return duration;
            }

            public Integer getPoints() {
                return points;
            }

            public void setDuration(Integer duration) {
                this.duration = duration;
            }

            public void setPoints(Integer points) {
                this.points = points;
            }
        }


        /**
         * Carries points only, with no duration, unlike the other activity entries.
         */
        public class Feedback {

            @SerializedName("points")
            @Expose
            public Integer points;

            public Integer getPoints() {
                return points;
            }

            public void setPoints(Integer points) {
                this.points = points;
            }

        }

    }

    /**
     * One challenge with its scoring and tier ladder. Its own nested CurrentTier and NextTier
     * shadow the root types of the same names, so inside this class those names mean the nested
     * ones.
     */
    public class Challenge {
        @SerializedName("challenge_type")
        @Expose
        public String challengeType;
        @SerializedName("charity")
        @Expose
        public Charity charity;
        /**
         * currentScore is a Double while targetScore is a String. Comparing them needs a parse
         * such as Double.parseDouble(targetScore), which throws NumberFormatException on
         * non-numeric text and NullPointerException on null.
         */
        @SerializedName("current_score")
        @Expose
        public Double currentScore;
        /**
         * Resolves to Challenge.CurrentTier, whose minScore and maxScore are strings, not the root
         * type with Integer points.
         */
        @SerializedName("current_tier")
        @Expose
        public CurrentTier currentTier;
        /**
         * Read as sent; no end-time arithmetic backs it, so it can disagree with endTime.
         */
        @SerializedName("days_left")
        @Expose
        public Integer daysLeft;
        @SerializedName("description")
        @Expose
        public String description;
        /**
         * Raw text, like startTime. Any ordering of the two requires parsing first.
         */
        @SerializedName("end_time")
        @Expose
        public String endTime;
        @SerializedName("icon")
        @Expose
        public String icon;
        /**
         * Set to null rather than an empty list, so an absent key leaves it null, unlike the
         * root's list fields.
         */
        @SerializedName("ideal_weight_range")
        @Expose
        public List<Double> idealWeightRange = null;
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * Resolves to Challenge.NextTier, which declares no fields, so Gson keeps none of the
         * next_tier contents here. Only whether the object was present survives as non-null.
         */
        @SerializedName("next_tier")
        @Expose
        public NextTier nextTier;
        /**
         * PrevTier also has no fields, so this records only whether prev_tier arrived as an
         * object.
         */
        @SerializedName("prev_tier")
        @Expose
        public PrevTier prevTier;
        @SerializedName("rules")
        @Expose
        public String rules;
        @SerializedName("start_time")
        @Expose
        public String startTime;
        @SerializedName("target_points")
        @Expose
        public Integer targetPoints;
        /**
         * String even though currentScore is numeric. The unit it is measured in comes separately
         * in targetUnit.
         */
        @SerializedName("target_score")
        @Expose
        public String targetScore;
        @SerializedName("target_unit")
        @Expose
        public String targetUnit;
        /**
         * Tier ladder in JSON array order, since Gson fills lists element by element. It is null
         * when the key is absent.
         */
        @SerializedName("tiers")
        @Expose
        public List<Tier> tiers = null;
        /**
         * Nullable Double, so unboxing before a null check throws NullPointerException.
         */
        @SerializedName("total_lost_weight")
        @Expose
        public Double totalLostWeight;

        public String getChallengeType() {
            return challengeType;
        }

        public Charity getCharity() {
            return charity;
        }

        public Double getCurrentScore() {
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

        public String getEndTime() {
            return endTime;
        }

        public String getIcon() {
            return icon;
        }

        public List<Double> getIdealWeightRange() {
            return idealWeightRange;
        }

        public String getName() {
            return name;
        }

        public NextTier getNextTier() {
            return nextTier;
        }

        public PrevTier getPrevTier() {
            return prevTier;
        }

        public String getRules() {
            return rules;
        }

        public String getStartTime() {
            return startTime;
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

        public List<Tier> getTiers() {
            return tiers;
        }

        public Double getTotalLostWeight() {
            return totalLostWeight;
        }

        public void setChallengeType(String challengeType) {
            this.challengeType = challengeType;
        }

        public void setCharity(Charity charity) {
            this.charity = charity;
        }

        public void setCurrentScore(Double currentScore) {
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

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIdealWeightRange(List<Double> idealWeightRange) {
            this.idealWeightRange = idealWeightRange;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNextTier(NextTier nextTier) {
            this.nextTier = nextTier;
        }

        public void setPrevTier(PrevTier prevTier) {
            this.prevTier = prevTier;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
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

        public void setTiers(List<Tier> tiers) {
            this.tiers = tiers;
        }

        public void setTotalLostWeight(Double totalLostWeight) {
            this.totalLostWeight = totalLostWeight;
        }

        /**
         * goal is a Double while totalSteps is an Integer. A progress ratio such as
         * totalSteps.doubleValue() / goal gives 0.25 for 5000 steps against 20000.0. A goal of 0.0
         * yields Infinity or NaN rather than an exception.
         */
        public class Charity {

            @SerializedName("description")
            @Expose
            public String description;
            @SerializedName("goal")
            @Expose
            public Double goal;
            @SerializedName("total_steps")
            @Expose
            public Integer totalSteps;

            public String getDescription() {
                return description;
            }

            public Double getGoal() {
                return goal;
            }

            public Integer getTotalSteps() {
                return totalSteps;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setGoal(Double goal) {
                this.goal = goal;
            }

            public void setTotalSteps(Integer totalSteps) {
                this.totalSteps = totalSteps;
            }

        }

        /**
         * Shares every field with Tier, so the current entry can be matched to an element of tiers
         * by level or name. Its score bounds are strings, unlike the root tier types' Integer
         * points.
         */
        public class CurrentTier {

            @SerializedName("active_image_url")
            @Expose
            public String activeImageUrl;
            @SerializedName("inactive_image_url")
            @Expose
            public String inactiveImageUrl;
            /**
             * Boxed level. Compare levels with equals or intValue(), because == on two Integer
             * objects compares references.
             */
            @SerializedName("level")
            @Expose
            public Integer level;
            /**
             * Score bounds are text. Numeric checks need parsing, which fails on null or
             * non-numeric values.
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
            @SerializedName("popup_image_url")
            @Expose
            public String popupImageUrl;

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

            public String getPopupImageUrl() {
                return popupImageUrl;
            }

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

            public void setPopupImageUrl(String popupImageUrl) {
                this.popupImageUrl = popupImageUrl;
            }

        }

        /**
         * Declares no members, so any next_tier object maps to an empty instance.
         */
        public class NextTier {

        }

        /**
         * Empty in the same way as NextTier above, so only presence of prev_tier is kept.
         */
        public class PrevTier {

        }

        /**
         * One rung of the challenge ladder. Its fields repeat Challenge.CurrentTier's, but it is a
         * separate type, so a Tier cannot be stored in currentTier without copying each field.
         */
        public class Tier {

            @SerializedName("active_image_url")
            @Expose
            public String activeImageUrl;
            @SerializedName("inactive_image_url")
            @Expose
            public String inactiveImageUrl;
            /**
             * Nullable. Sorting tiers by level must handle null before unboxing.
             */
            @SerializedName("level")
            @Expose
            public Integer level;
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
            @SerializedName("popup_image_url")
            @Expose
            public String popupImageUrl;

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

            public String getPopupImageUrl() {
                return popupImageUrl;
            }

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

            public void setPopupImageUrl(String popupImageUrl) {
                this.popupImageUrl = popupImageUrl;
            }

        }
    }

    /**
     * This class and FacilityStats have identical checkins and points fields but are separate
     * types bound to event_stats and facility_stats.
     */
    public class EventStats {

        @SerializedName("checkins")
        @Expose
        public Integer checkins;
        @SerializedName("points")
        @Expose
        public Integer points;

        public Integer getCheckins() {
            return checkins;
        }

        public Integer getPoints() {
            return points;
        }

        public void setCheckins(Integer checkins) {
            this.checkins = checkins;
        }

        public void setPoints(Integer points) {
            this.points = points;
        }

    }

    /**
     * Same two nullable counters as EventStats, filled from facility_stats.
     */
    public class FacilityStats {

        @SerializedName("checkins")
        @Expose
        public Integer checkins;
        @SerializedName("points")
        @Expose
        public Integer points;

        public Integer getCheckins() {
            return checkins;
        }

        public Integer getPoints() {
            return points;
        }

        public void setCheckins(Integer checkins) {
            this.checkins = checkins;
        }

        public void setPoints(Integer points) {
            this.points = points;
        }

    }

    /**
     * Meal totals: calories and points, both nullable Integers read as sent.
     */
    public class MealStats {

        @SerializedName("calories")
        @Expose
        public Integer calories;
        @SerializedName("points")
        @Expose
        public Integer points;

        public Integer getCalories() {
            return calories;
        }

        public Integer getPoints() {
            return points;
        }

        public void setCalories(Integer calories) {
            this.calories = calories;
        }

        public void setPoints(Integer points) {
            this.points = points;
        }

    }

    /**
     * Root-level tier bounds as whole-number points with a pk. This is the type of the root
     * nextTier, not of Challenge.nextTier.
     */
    public class NextTier {

        @SerializedName("max_points")
        @Expose
        public Integer maxPoints;
        @SerializedName("min_points")
        @Expose
        public Integer minPoints;
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * Compare pk values with equals, not ==. Integer == compares references and only matches
         * reliably inside the cached range -128 to 127.
         */
        @SerializedName("pk")
        @Expose
        public Integer pk;

        public Integer getMaxPoints() {
            return maxPoints;
        }

        public Integer getMinPoints() {
            return minPoints;
        }

        public String getName() {
            return name;
        }

        public Integer getPk() {
            return pk;
        }

        public void setMaxPoints(Integer maxPoints) {
            this.maxPoints = maxPoints;
        }

        public void setMinPoints(Integer minPoints) {
            this.minPoints = minPoints;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

    }

    /**
     * Same shape as the root NextTier. The root currentTier field uses this type, while
     * Challenge.currentTier uses the nested one.
     */
    public class CurrentTier {
        @SerializedName("max_points")
        @Expose
        public Integer maxPoints;
        @SerializedName("min_points")
        @Expose
        public Integer minPoints;
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * Has the same equality rule as NextTier.pk: use equals for boxed comparisons.
         */
        @SerializedName("pk")
        @Expose
        public Integer pk;

        public Integer getMaxPoints() {
            return maxPoints;
        }

        public Integer getMinPoints() {
            return minPoints;
        }

        public String getName() {
            return name;
        }

        public Integer getPk() {
            return pk;
        }

        public void setMaxPoints(Integer maxPoints) {
            this.maxPoints = maxPoints;
        }

        public void setMinPoints(Integer minPoints) {
            this.minPoints = minPoints;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

    }

    /**
     * Tracker link record. access_token, access_token_secret and encoded_user_id are typed Object,
     * so Gson stores whatever JSON form arrives: null, String, Double for numbers, or a map. Check
     * the runtime type before casting.
     */
    public class SleepTracker {

        @SerializedName("access_token")
        @Expose
        public Object accessToken;
        @SerializedName("access_token_secret")
        @Expose
        public Object accessTokenSecret;
        /**
         * created and updated are raw strings with no parsing or format check.
         */
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("encoded_user_id")
        @Expose
        public Object encodedUserId;
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * Start and end times are kept as sent text. No check ties them together or orders them.
         */
        @SerializedName("sleep_tracker_end_time")
        @Expose
        public String sleepTrackerEndTime;
        @SerializedName("sleep_tracker_start_time")
        @Expose
        public String sleepTrackerStartTime;
        /**
         * Boxed Boolean, so if (getSleepTrackerStatus()) throws NullPointerException when the key
         * is absent or null.
         */
        @SerializedName("sleep_tracker_status")
        @Expose
        public Boolean sleepTrackerStatus;
        @SerializedName("updated")
        @Expose
        public String updated;
        /**
         * Numeric user reference. The same equals-not-== rule applies as for other boxed ids.
         */
        @SerializedName("user")
        @Expose
        public Integer user;

        public Object getAccessToken() {
            return accessToken;
        }

        public Object getAccessTokenSecret() {
            return accessTokenSecret;
        }

        public String getCreated() {
            return created;
        }

        public Object getEncodedUserId() {
            return encodedUserId;
        }

        public String getName() {
            return name;
        }

        public String getSleepTrackerEndTime() {
            return sleepTrackerEndTime;
        }

        public String getSleepTrackerStartTime() {
            return sleepTrackerStartTime;
        }

        public Boolean getSleepTrackerStatus() {
            return sleepTrackerStatus;
        }

        public String getUpdated() {
            return updated;
        }

        public Integer getUser() {
            return user;
        }

        public void setAccessToken(Object accessToken) {
            this.accessToken = accessToken;
        }

        public void setAccessTokenSecret(Object accessTokenSecret) {
            this.accessTokenSecret = accessTokenSecret;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setEncodedUserId(Object encodedUserId) {
            this.encodedUserId = encodedUserId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSleepTrackerEndTime(String sleepTrackerEndTime) {
            this.sleepTrackerEndTime = sleepTrackerEndTime;
        }

        public void setSleepTrackerStartTime(String sleepTrackerStartTime) {
            this.sleepTrackerStartTime = sleepTrackerStartTime;
        }

        public void setSleepTrackerStatus(Boolean sleepTrackerStatus) {
            this.sleepTrackerStatus = sleepTrackerStatus;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

        public void setUser(Integer user) {
            this.user = user;
        }

    }

    /**
     * Step totals with one steps-and-points entry per device source. avgSteps is a primitive int,
     * so it reads 0 both when absent and when the server sends 0. The other counts are nullable
     * Integers.
     */
    public class StepPoints {
        @SerializedName("avg_steps")
        @Expose
        public int avgSteps;
        @SerializedName("fitbit")
        @Expose
        public Fitbit fitbit;
        @SerializedName("flabuless_app")
        @Expose
        public FlabulessApp flabulessApp;
        @SerializedName("jawbone")
        @Expose
        public Jawbone jawbone;
        @SerializedName("misfit")
        @Expose
        public Misfit misfit;
        @SerializedName("polar")
        @Expose
        public Polar polar;
        /**
         * Read as sent, not summed from the per-source entries below, so it can differ from their
         * total.
         */
        @SerializedName("total_points")
        @Expose
        public Integer totalPoints;
        @SerializedName("total_steps")
        @Expose
        public Integer totalSteps;

        public int getAvgSteps() {
            return avgSteps;
        }

        public Fitbit getFitbit() {
            return fitbit;
        }

        public FlabulessApp getFlabulessApp() {
            return flabulessApp;
        }

        public Jawbone getJawbone() {
            return jawbone;
        }

        public Misfit getMisfit() {
            return misfit;
        }

        public Polar getPolar() {
            return polar;
        }

        public Integer getTotalPoints() {
            return totalPoints;
        }

        public Integer getTotalSteps() {
            return totalSteps;
        }

        public void setAvgSteps(int avgSteps) {
            this.avgSteps = avgSteps;
        }

        public void setFitbit(Fitbit fitbit) {
            this.fitbit = fitbit;
        }

        public void setFlabulessApp(FlabulessApp flabulessApp) {
            this.flabulessApp = flabulessApp;
        }

        public void setJawbone(Jawbone jawbone) {
            this.jawbone = jawbone;
        }

        public void setMisfit(Misfit misfit) {
            this.misfit = misfit;
        }

        public void setPolar(Polar polar) {
            this.polar = polar;
        }

        public void setTotalPoints(Integer totalPoints) {
            this.totalPoints = totalPoints;
        }

        public void setTotalSteps(Integer totalSteps) {
            this.totalSteps = totalSteps;
        }

        /**
         * This class and the four after it share nullable points and steps. Each is bound to its
         * own source key, and any of them is null when that source is absent from the JSON.
         */
        public class Fitbit {

            @SerializedName("points")
            @Expose
            public Integer points;
            @SerializedName("steps")
            @Expose
            public Integer steps;

            public Integer getPoints() {
                return points;
            }

            public Integer getSteps() {
                return steps;
            }

            public void setPoints(Integer points) {
                this.points = points;
            }

            public void setSteps(Integer steps) {
                this.steps = steps;
            }

        }

        /**
         * Same points-and-steps shape, bound to flabuless_app.
         */
        public class FlabulessApp {

            @SerializedName("points")
            @Expose
            public Integer points;
            @SerializedName("steps")
            @Expose
            public Integer steps;

            public Integer getPoints() {
                return points;
            }

            public Integer getSteps() {
                return steps;
            }

            public void setPoints(Integer points) {
                this.points = points;
            }

            public void setSteps(Integer steps) {
                this.steps = steps;
            }

        }

        /**
         * Same points-and-steps shape, bound to jawbone.
         */
        public class Jawbone {

            @SerializedName("points")
            @Expose
            public Integer points;
            @SerializedName("steps")
            @Expose
            public Integer steps;

            public Integer getPoints() {
                return points;
            }

            public Integer getSteps() {
                return steps;
            }

            public void setPoints(Integer points) {
                this.points = points;
            }

            public void setSteps(Integer steps) {
                this.steps = steps;
            }

        }

        /**
         * Same points-and-steps shape, bound to misfit.
         */
        public class Misfit {

            @SerializedName("points")
            @Expose
            public Integer points;
            @SerializedName("steps")
            @Expose
            public Integer steps;

            public Integer getPoints() {
                return points;
            }

            public Integer getSteps() {
                return steps;
            }

            public void setPoints(Integer points) {
                this.points = points;
            }

            public void setSteps(Integer steps) {
                this.steps = steps;
            }

        }

        /**
         * Same points-and-steps shape, bound to polar.
         */
        public class Polar {

            @SerializedName("points")
            @Expose
            public Integer points;
            @SerializedName("steps")
            @Expose
            public Integer steps;

            public Integer getPoints() {
                return points;
            }

            public Integer getSteps() {
                return steps;
            }

            public void setPoints(Integer points) {
                this.points = points;
            }

            public void setSteps(Integer steps) {
                this.steps = steps;
            }

        }
    }

    public class SleepStats {

        public Integer total_duration;
        public Integer total_points;

        /**
         * The accessors use camel case while the fields keep snake case. Code calling
         * getTotalDuration() is unaffected by the field naming.
         */
        public Integer getTotalDuration() {
            return total_duration;
        }

        public Integer getTotalPoints() {
            return total_points;
        }

        /**
         * Stores the value as given, including null, with no range check.
         */
        public void setTotalDuration(Integer total_duration) {
            this.total_duration = total_duration;
        }

        public void setTotalPoints(Integer total_points) {
            this.total_points = total_points;
        }

    }
}
