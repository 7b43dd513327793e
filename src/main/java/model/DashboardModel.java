/*
 * Holds the display values for one dashboard entry, all set once by the constructor and read back
 * through getters. The fields are public, so they can still be changed directly.
 */
package model;

public class DashboardModel {
    public String name;
    public String type;
    public String avgSteps;
    public int image;
    public int points;


    public int backgroundColor;



    /**
     * avgSteps is taken as text, not as a number.
     */
    public DashboardModel(String name, String type, String avgSteps, int image, int points, int backgroundColor){
        this.name = name;
        this.type = type;
        this.image = image;
        this.points = points;
        this.backgroundColor = backgroundColor;
        this.avgSteps = avgSteps;
    }

    public String getAvgSteps() {
        return avgSteps;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public String getType() {
        return type;
    }
}
