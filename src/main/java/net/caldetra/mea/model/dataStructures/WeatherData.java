package net.caldetra.mea.model.dataStructures;

/**
 * One entry of the weather feed: temperatures, icon code and description, and the time it stands
 * for as timestamp (ms) and as date, weekday and clock texts.
 */
public class WeatherData {

    public double mTemp;
    public double minTemp;
    public double maxTemp;
    public long mTimeStamp;
    /** The feed's icon code, e.g. "10d". */
    public String mIcon;
    public String weatherDesc;
    public String mDate;
    public String mDay;
    public String mTime;

    public void setTemp(double temp) {
        mTemp = temp;
    }

    public void setMinTemp(double temp) {
        minTemp = temp;
    }

    public void setMaxTemp(double temp) {
        maxTemp = temp;
    }
}
