/*
 * Maps a leaderboard JSON response through Gson, where each @SerializedName fixes the JSON key a
 * field reads from, so Java fields can be renamed without changing the wire format. The top level
 * holds a Teams object with one entry per fixed team key, plus a flat list of ranked users. The
 * nested types are inner classes, so building one in code needs an enclosing instance, as in
 * model.new User(). Every setter stores the given reference as is, without copying, and the list
 * getters hand back the live lists.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardModel {

    /**
     * Null when the response has no teams key, so callers of getTeams must check before reading
     * any team.
     */
    @SerializedName("teams")
    @Expose
    public Teams teams;
    /**
     * Starts as an empty list, so a freshly built model returns an empty list rather than null,
     * though setUsers can still replace it with null.
     */
    @SerializedName("users")
    @Expose
    public List<User> users = new ArrayList<>();

    public Teams getTeams() {
        return teams;
    }

    /**
     * Returns the list itself, so a caller that sorts or filters it also changes the model's list.
     */
    public List<User> getUsers() {
        return users;
    }

    public void setTeams(Teams teams) {
        this.teams = teams;
    }


    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * One entry in the flat ranked users list. Every field is boxed, so a key missing from the
     * JSON leaves null rather than 0 or false, and callers that unbox rank, pk, totalPoints or
     * publiclyVisible must check for null first.
     */
    public class User {

        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("pk")
        @Expose
        public Integer pk;
        @SerializedName("profile_pic_url")
        @Expose
        public String profilePicUrl;
        @SerializedName("publicly_visible")
        @Expose
        public Boolean publiclyVisible;
        @SerializedName("rank")
        @Expose
        public Integer rank;
        /**
         * Team names for the user as plain strings; they are separate values, not references to
         * the Teams object's fields.
         */
        @SerializedName("teams")
        @Expose
        public List<String> teams = new ArrayList<>();
        @SerializedName("total_points")
        @Expose
        public Integer totalPoints;



        public User() {
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public Integer getPk() {
            return pk;
        }

        public String getProfilePicUrl() {
            return profilePicUrl;
        }

        public Boolean getPubliclyVisible() {
            return publiclyVisible;
        }

        public Integer getRank() {
            return rank;
        }

        /**
         * Returns the live list, which the initializer keeps empty rather than null for a new
         * User.
         */
        public List<String> getTeams() {
            return teams;
        }

        public Integer getTotalPoints() {
            return totalPoints;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

        public void setProfilePicUrl(String profilePicUrl) {
            this.profilePicUrl = profilePicUrl;
        }

        public void setPubliclyVisible(Boolean publiclyVisible) {
            this.publiclyVisible = publiclyVisible;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }

        public void setTeams(List<String> teams) {
            this.teams = teams;
        }

        public void setTotalPoints(Integer totalPoints) {
            this.totalPoints = totalPoints;
        }
    }


    /**
     * Holds one object per team, each read from a JSON key that is the team's literal display name
     * with spaces included. A team key that is not among these four has no field here and is
     * ignored during parsing.
     */
    public class Teams {

        @SerializedName("Dubai")
        @Expose
        public Dubai dubai;
        @SerializedName("Client")
        @Expose
        public Client client;
        @SerializedName("Marketing Operations")
        @Expose
        public MarketingOperations marketingOperations;
        @SerializedName("Business Development")
        @Expose
        public BusinessDevelopment businessDevelopment;

        public Teams() {
        }

        public Dubai getDubai() {
            return dubai;
        }

        public Client getClient() {
            return client;
        }

        public MarketingOperations getMarketingOperations() {
            return marketingOperations;
        }

        public BusinessDevelopment getBusinessDevelopment() {
            return businessDevelopment;
        }

        public void setDubai(Dubai dubai) {
            this.dubai = dubai;
        }

        public void setClient(Client client) {
            this.client = client;
        }

        public void setMarketingOperations(MarketingOperations marketingOperations) {
            this.marketingOperations = marketingOperations;
        }

        public void setBusinessDevelopment(BusinessDevelopment businessDevelopment) {
            this.businessDevelopment = businessDevelopment;
        }

        /**
         * Dubai, Client and MarketingOperations share one shape: an average, a total and a users
         * list typed as Object, so member entries are parsed without a fixed Java type and must be
         * inspected before use.
         */
        public class Dubai {

            /**
             * A Double, so a fractional average such as 12.5 survives parsing, whereas totalPoints
             * is an Integer and holds whole numbers only.
             */
            @SerializedName("avg_points")
            @Expose
            public Double avgPoints;
            @SerializedName("total_points")
            @Expose
            public Integer totalPoints;
            @SerializedName("users")
            @Expose
            public List<Object> users = new ArrayList<>();

            public Dubai() {
            }

            public Double getAvgPoints() {
                return avgPoints;
            }

            public void setAvgPoints(Double avgPoints) {
                this.avgPoints = avgPoints;
            }

            public Integer getTotalPoints() {
                return totalPoints;
            }

            public void setTotalPoints(Integer totalPoints) {
                this.totalPoints = totalPoints;
            }

            public List<Object> getUsers() {
                return users;
            }

            public void setUsers(List<Object> users) {
                this.users = users;
            }
        }


        /**
         * Unlike the other three teams, this one types its users as User_, so its member entries
         * come back as objects with a name, a picture URL and points.
         */
        public class BusinessDevelopment {

            @SerializedName("avg_points")
            @Expose
            public Double avgPoints;
            @SerializedName("total_points")
            @Expose
            public Integer totalPoints;
            /**
             * Starts empty, so a new instance can be iterated without a null check unless setUsers
             * stores null.
             */
            @SerializedName("users")
            @Expose
            public List<User_> users = new ArrayList<>();

            public BusinessDevelopment() {
            }

            public Double getAvgPoints() {
                return avgPoints;
            }

            public void setAvgPoints(Double avgPoints) {
                this.avgPoints = avgPoints;
            }

            public Integer getTotalPoints() {
                return totalPoints;
            }

            public void setTotalPoints(Integer totalPoints) {
                this.totalPoints = totalPoints;
            }

            public List<User_> getUsers() {
                return users;
            }

            public void setUsers(List<User_> users) {
                this.users = users;
            }

            /**
             * A slimmer member record than LeaderBoardModel.User, with only a name, a picture URL
             * and total points, and no rank, pk or email. Because it is an inner class of an inner
             * class, building one in code needs a BusinessDevelopment instance, which in turn
             * needs a Teams instance.
             */
            public class User_ {

                @SerializedName("name")
                @Expose
                public String name;
                @SerializedName("profile_pic_url")
                @Expose
                public String profilePicUrl;
                @SerializedName("total_points")
                @Expose
                public Integer totalPoints;

                public User_() {
                }

                public String getName() {
                    return name;
                }

                public String getProfilePicUrl() {
                    return profilePicUrl;
                }

                public Integer getTotalPoints() {
                    return totalPoints;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setProfilePicUrl(String profilePicUrl) {
                    this.profilePicUrl = profilePicUrl;
                }

                public void setTotalPoints(Integer totalPoints) {
                    this.totalPoints = totalPoints;
                }
            }

        }

        /**
         * Same layout as Dubai, and its users list is untyped as well.
         */
        public class Client {

            @SerializedName("avg_points")
            @Expose
            public Double avgPoints;
            @SerializedName("total_points")
            @Expose
            public Integer totalPoints;
            @SerializedName("users")
            @Expose
            public List<Object> users = new ArrayList<Object>();

            public Client() {
            }

            public Double getAvgPoints() {
                return avgPoints;
            }

            public void setAvgPoints(Double avgPoints) {
                this.avgPoints = avgPoints;
            }

            public Integer getTotalPoints() {
                return totalPoints;
            }

            public void setTotalPoints(Integer totalPoints) {
                this.totalPoints = totalPoints;
            }

            public List<Object> getUsers() {
                return users;
            }

            public void setUsers(List<Object> users) {
                this.users = users;
            }
        }

        /**
         * Same layout as Dubai and Client, read from the "Marketing Operations" key.
         */
        public class MarketingOperations {

            @SerializedName("avg_points")
            @Expose
            public Double avgPoints;
            @SerializedName("total_points")
            @Expose
            public Integer totalPoints;
            @SerializedName("users")
            @Expose
            public List<Object> users = new ArrayList<Object>();

            public MarketingOperations() {
            }

            public Double getAvgPoints() {
                return avgPoints;
            }

            public void setAvgPoints(Double avgPoints) {
                this.avgPoints = avgPoints;
            }

            public Integer getTotalPoints() {
                return totalPoints;
            }

            public void setTotalPoints(Integer totalPoints) {
                this.totalPoints = totalPoints;
            }

            public List<Object> getUsers() {
                return users;
            }

            public void setUsers(List<Object> users) {
                this.users = users;
            }
        }
    }
}
