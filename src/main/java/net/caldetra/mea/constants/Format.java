/*
 * Formats and parses date and time strings for the current convention, using its time zone, date
 * order and clock style. A background thread started by initialize reads the language, date-order
 * and clock preferences and the convention's time zone from the database into volatile fields. It
 * then uses reflection to set that zone on each public SimpleDateFormat marked with TimezoneToSet.
 * The convert methods read those fields to choose between day-first and month-first layouts and
 * between 24-hour and 12-hour times, after parsing input with the fixed origin layouts. The
 * factory methods build fresh formats and calendars with the loaded locale and zone, so their
 * results depend on whether a load has finished.
 */
package net.caldetra.mea.constants;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.caldetra.mea.controll.ConventionController;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.interfaces.ConventionListener;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class Format {
	/**
	 * Date-order codes compared against the loaded date-format preference; only DMY is tested, so
	 * any other value, including MDY, selects the month-first layouts.
	 */
	public static final String DMY = "DMY";
	public static final String MDY = "MDY";
	
	/**
	 * Clock codes; only H24 is tested, so any other value selects the 12-hour English time
	 * layouts.
	 */
	public static final String H12 = "12";
	public static final String H24 = "24";
	
	/**
	 * Language codes that the loader matches case-insensitively to pick the English or German
	 * locale.
	 */
	public static final String EN = "EN";
	public static final String DE = "DE";
	
	/**
	 * Output kinds accepted by convert(String, eDateTimeFormats); each case picks a layout by date
	 * order and, for the kinds with times, by clock style.
	 */
	public enum eDateTimeFormats{
		dateTime,
		dateLarge,
		date,
		dateShort,
		time,
		news
	}
	
	private static final String TAG = Format.class.getSimpleName();
	
    @Deprecated
    public static final String CHAT_DATE = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * Marks the format fields that the loader sets to the convention zone; runtime retention is
     * needed because the loader finds it with getAnnotation while scanning fields.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    private @interface TimezoneToSet {
    }
    
    // starts the background configuration load before the remaining static fields are set
    static {
        initialize();
    }
    
    /**
     * Thread from the latest initialize call, kept so that the next call can interrupt it.
     */
    private static Thread mThread;
    /**
     * True from the start of initialize until its thread finishes; reInitialize does not start a
     * new load while it is set.
     */
    private static volatile boolean initializing = false;
    
    /**
     * Locale from the language preference; stays null until a load sees EN or DE, and the factory
     * methods use the default locale while it is null.
     */
    private static volatile Locale currentLocale = null;
    private static volatile Long currentConvention = null;
    /**
     * Zone ID used by the zoned formats and the factory methods; starts as the device zone.
     */
    private static volatile String conventionTimeZone = TimeZone.getDefault().getID();
    /**
     * Raw date-order and clock codes from the preferences; until a load sets them they are null,
     * and the convert methods then reach their catch blocks and return the input unchanged.
     */
    private static volatile String conventionDateFormat = null;
    private static volatile String conventionTimeFormat = null;
    /**
     * Registered with ConventionController at the end of a load unless it is already present; on a
     * convention switch it reloads only when the new convention's config is marked for sync.
     */
    private static volatile ConventionListener.ConventionState conventionStateListener = new ConventionListener.ConventionState() {
        
        @Override
        public void onConventionStateChanged(Long oldConventionId, Long newConventionId) {
            
            if(GlobalPreferences.getInstance().isConventionConfigSync(String.valueOf(newConventionId))) {
                initialize();
            }
        }
    };
    
	/**
	 * Fixed source layouts that the parseOrigin methods use to read incoming values before they
	 * are reformatted.
	 */
	@TimezoneToSet
	public static final SimpleDateFormat ORIGIN_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@TimezoneToSet
    public static final SimpleDateFormat ORIGIN_DATE_TIME_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	@TimezoneToSet
	public static final SimpleDateFormat ORIGIN_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	@TimezoneToSet
	public static final SimpleDateFormat ORIGIN_TIME_FORMAT = new SimpleDateFormat("HH:mm");
	@TimezoneToSet
	public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	@TimezoneToSet
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat ("EEEE, d. MMMM yyyy");
	@TimezoneToSet
	public static final SimpleDateFormat DAY_FORMAT_EN = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	@TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_EN = new SimpleDateFormat ("EEEE, d. MMMM yyyy", Locale.ENGLISH);
	@TimezoneToSet
    public static final SimpleDateFormat DAY_FORMAT_DE = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
	/**
	 * Locale taken once from the language preference when the class initializes; the loader sets
	 * only the zone on this field, not the locale.
	 */
	@TimezoneToSet
	public static final SimpleDateFormat DAY_FORMAT_DYNAMIC = new SimpleDateFormat("yyyy-MM-dd", new Locale(GlobalPreferences.getInstance().getCurrentLanguage()));
	@TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_DE = new SimpleDateFormat ("EEEE, d. MMMM yyyy", Locale.GERMAN);
	@TimezoneToSet
	public static final SimpleDateFormat DATE_TIME_ENG = new SimpleDateFormat ("MM/dd/yyyy h:mm a", Locale.ENGLISH);
	@TimezoneToSet
	public static final SimpleDateFormat DATE_TIME_GER = new SimpleDateFormat ("d.M.yyyy HH:mm", Locale.GERMAN);
	@TimezoneToSet
	public static final SimpleDateFormat DATE_FORMAT_ENG = new SimpleDateFormat ("MM/dd/yyyy", Locale.ENGLISH);
	@TimezoneToSet
	public static final SimpleDateFormat DATE_FORMAT_ENG_L = new SimpleDateFormat ("M dd, yyyy", Locale.ENGLISH);
	@TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_ENG_S = new SimpleDateFormat ("MM/dd", Locale.ENGLISH);
	@TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_GER = new SimpleDateFormat ("d.M.yyyy", Locale.GERMAN);
	@TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_GER_L = new SimpleDateFormat ("d.M yyyy", Locale.GERMAN);
	@TimezoneToSet
	public static final SimpleDateFormat DATE_FORMAT_GER_S = new SimpleDateFormat ("d.M.", Locale.GERMAN);
	
	@TimezoneToSet
	public static final SimpleDateFormat TIME_FORMAT_GER = new SimpleDateFormat ("HH:mm", Locale.GERMAN);
	@TimezoneToSet
	public static final SimpleDateFormat TIME_FORMAT_ENG = new SimpleDateFormat ("h:mm a", Locale.ENGLISH);
	@TimezoneToSet
	public static final SimpleDateFormat TIME_FORMAT_ENG_FULL_H = new SimpleDateFormat ("hh:mm a", Locale.ENGLISH);
	
	@TimezoneToSet
	public static final SimpleDateFormat DATE_TIME_GER_24_L = new SimpleDateFormat ("d. MMMM yyyy HH:mm", Locale.GERMAN);
	
    @TimezoneToSet
    public static final SimpleDateFormat DATE_TIME_GER_12_L = new SimpleDateFormat ("d. MMMM yyyy h:mm a", Locale.GERMAN);
    
    @TimezoneToSet
    public static final SimpleDateFormat DATE_TIME_ENG_24_L = new SimpleDateFormat ("MMMM dd, yyyy h:mm a", Locale.ENGLISH);
    
    @TimezoneToSet
    public static final SimpleDateFormat DATE_TIME_ENG_12_L = new SimpleDateFormat ("MMMM dd, yyyy h:mm a", Locale.ENGLISH);

	/**
	 * No instances; every member is static.
	 */
	private Format() {

	}

    /**
     * Starts a fresh background load of the convention settings and returns at once, so the fields
     * keep their old values until the thread finishes.
     */
    public static void initialize() {

        initializing = true;

        if (mThread != null) {
            mThread.interrupt();
        }

        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                currentConvention = GlobalPreferences.getInstance().getCurrentConventionLong();
                conventionDateFormat = GlobalPreferences.getInstance().getDateFormat();
                conventionTimeFormat = GlobalPreferences.getInstance().getTimeFormat();
                
                // An empty language, or any language other than EN or DE, leaves currentLocale as
                // it was.
                if (!GlobalPreferences.getInstance().getCurrentLanguage().isEmpty()) {
                    String currentLanguage = GlobalPreferences.getInstance().getCurrentLanguage();
                    
                    if (currentLanguage.equalsIgnoreCase(EN)) {
                        currentLocale = Locale.ENGLISH;
                    } else if (currentLanguage.equalsIgnoreCase(DE)) {
                        currentLocale = Locale.GERMANY;
                    }
                    
                }
                
                // Without a current convention, the device zone is used.
                if (currentConvention != null) {
                    
                    Convention conv = DatabaseController.getDaoSession().getConventionDao().load(currentConvention);
                    
                    // If the convention row is missing, load returns null and the device zone is used.
                    conventionTimeZone = conv != null ? conv.getTimezone() : TimeZone.getDefault().getID();
                } else {
                    conventionTimeZone = TimeZone.getDefault().getID();
                }
                
                // getFields returns only public fields, so only the public format constants can be
                // re-zoned here.
                for (Field field : Format.class.getFields()) {
                    field.setAccessible(true);
                    
                    try {
                        // For a static field the object argument to get is ignored, so this reads
                        // the constant itself.
                        if (field.get(field) instanceof SimpleDateFormat) {
                            
                            if (field.getAnnotation(TimezoneToSet.class) != null) {
                                ((SimpleDateFormat) field.get(field)).setTimeZone(TimeZone.getTimeZone(conventionTimeZone));
                            }
                        }
                    } catch (IllegalAccessException e) {
                        Log.ex(e);
                    }
                    
                    field.setAccessible(false);
                }
                
                // The listener is added once; later loads find it already registered.
                if (conventionStateListener != null) {
                    if (!ConventionController.hasConventionStateListener(conventionStateListener)) {
                        ConventionController.addConventionStateListener(conventionStateListener);
                    }
                }
                
                // Cleared last, so isInitializing stays true until the zones and the listener are
                // set.
                initializing = false;
                
            }
        });

        mThread.start();
    }
	
	/**
	 * Parses a date in the origin year-month-day layout; the lock guards the shared
	 * SimpleDateFormat, which is not thread-safe, and ParseException propagates to the caller.
	 */
	public static Date parseOriginDate(String rawDate) throws ParseException {
		
		synchronized (ORIGIN_DATE_FORMAT) {
			return ORIGIN_DATE_FORMAT.parse(rawDate);
		}
		
        
    }
	
	/**
	 * Same locking for the origin hour:minute layout; the date part of the result is left at
	 * SimpleDateFormat's default.
	 */
	public static Date parseOriginTime(String rawTime) throws ParseException {
	    synchronized (ORIGIN_TIME_FORMAT) {
	        return ORIGIN_TIME_FORMAT.parse(rawTime);
        }
		
        
    }
	
	/**
	 * Same locking for the origin date-time layout with seconds.
	 */
	public static Date parseOriginDateTime(String rawDateTime) throws ParseException {
	    synchronized (ORIGIN_DATE_TIME_FORMAT) {
	        return ORIGIN_DATE_TIME_FORMAT.parse(rawDateTime);
        }
		
        
    }
	
	/**
	 * Only to convert to String (no native types)
	 */
	public synchronized static String convert(String rawTime, SimpleDateFormat toFormat, boolean isDateLong, boolean isDateShort, boolean isDate) {
	    
		// Returns the input unchanged when it is null or empty, or when both long and short are
		// requested, since the two layouts exclude each other.
		if (rawTime == null || rawTime.isEmpty() || (isDateShort && isDateLong)) {
		    Log.e(TAG, "invalid parameters");
		    return rawTime;
		}
		
		try {
		    // If isDate is set, a date layout is picked by date order (the long flag is checked
		    // before the short flag); otherwise the text is read as HH:mm and printed in 24-hour
		    // or 12-hour form. For example, with a clock other than H24, 14:30 becomes 2:30 PM.
		    // The method locks the Format class, so the synchronized convert overloads run one at
		    // a time.
		    return isDate ?
		            conventionDateFormat.equals(DMY) ?
		                    isDateLong ? DATE_FORMAT_GER_L.format(parseOriginDate(rawTime)) :
		                        isDateShort ? DATE_FORMAT_GER_S.format(parseOriginDate(rawTime)) : DATE_FORMAT_GER.format(parseOriginDate(rawTime)) :
		                       isDateLong ? DATE_FORMAT_ENG_L.format(parseOriginDate(rawTime)) :
		                           isDateShort ? DATE_FORMAT_ENG_S.format(parseOriginDate(rawTime)) : DATE_FORMAT_ENG.format(parseOriginDate(rawTime)) :
		              conventionTimeFormat.equals(H24) ? TIME_FORMAT_GER.format(parseOriginTime(rawTime)) : TIME_FORMAT_ENG.format(parseOriginTime(rawTime));
		} catch (Exception ex) {
		    // Any parse or null error is logged, and the raw input is returned.
		    Log.e(TAG, "error while converting string");
		    Log.ex(ex);
			return rawTime;
		}

	}
	
	/**
	 * Formats an origin-layout string as the chosen output kind; it returns the input unchanged on
	 * null, empty input, an unknown kind or any failure.
	 */
	public synchronized static String convert(String rawTime, eDateTimeFormats toFormat) {
        
        if (rawTime == null || rawTime.isEmpty()) {
            Log.e(TAG, "invalid parameters");
            return rawTime;
        }
        
        try {
            String returnString;
            
            switch (toFormat) {
                case date:
                    returnString = conventionDateFormat.equals(DMY) ? DATE_FORMAT_GER.format(parseOriginDate(rawTime)) :
                        DATE_FORMAT_ENG.format(parseOriginDate(rawTime));
                    break;
                
                case dateLarge:
                    returnString = conventionDateFormat.equals(DMY) ? DATE_FORMAT_GER_L.format(parseOriginDate(rawTime)) :
                        DATE_FORMAT_ENG_L.format(parseOriginDate(rawTime));
                    break;
                
                case dateShort:
                    returnString = conventionDateFormat.equals(DMY) ? DATE_FORMAT_GER_S.format(parseOriginDate(rawTime)) :
                        DATE_FORMAT_ENG_S.format(parseOriginDate(rawTime));
                    break;
                
                case dateTime:
                    returnString = conventionDateFormat.equals(DMY) ? 
                                    conventionTimeFormat.equals(H24) ? DATE_TIME_GER.format(parseOriginDateTime(rawTime)) : 
                                         DATE_TIME_GER.format(parseOriginDateTime(rawTime)) :
                                    conventionTimeFormat.equals(H24) ? DATE_TIME_ENG.format(parseOriginDateTime(rawTime)) :
                                        DATE_TIME_ENG.format(parseOriginDateTime(rawTime));
                    break;
                
                case time:
                    returnString = conventionTimeFormat.equals(H24) ? TIME_FORMAT_GER.format(parseOriginTime(rawTime)) :
                        TIME_FORMAT_ENG.format(parseOriginTime(rawTime));
                    break;
                
                // Spelled-out month with time; for example, a DMY and H24 setting formats through
                // DATE_TIME_GER_24_L as day, full German month name, year and 24-hour time.
                case news:
                    returnString = conventionDateFormat.equals(DMY) ?
                                   conventionTimeFormat.equals(H24) ? DATE_TIME_GER_24_L.format(parseOriginDateTime(rawTime)) :
                                       DATE_TIME_GER_12_L.format(parseOriginDateTime(rawTime)) :
                                   conventionTimeFormat.equals(H24) ? DATE_TIME_ENG_24_L.format(parseOriginDateTime(rawTime)) :
                                       DATE_TIME_ENG_12_L.format(parseOriginDateTime(rawTime));
                    
                    break;
                default:
                    Log.e(TAG, "no match for given type-format");
                    return rawTime;
            }
            
          return returnString;
        } catch (Exception ex) {
            Log.e(TAG, "error while converting string");
            Log.ex(ex);
            return rawTime;
        }

    }

	/**
	 * Reformats a year-month-day string into a full weekday and month name; DMY reads and writes
	 * with the default-locale formats, and any other code uses the English ones.
	 */
	public static String convertDayFormat(String provided) {
		
		
		// If parsing fails, the current moment is formatted instead of the input.
		Date parsedDate = new Date();
		try {
		 parsedDate = conventionDateFormat.equals(DMY) ? DAY_FORMAT.parse(provided) : DAY_FORMAT_EN.parse(provided);
		} catch (Exception e) {
		    Log.ex(e);
		}
        
        return DMY.equals(conventionDateFormat) ? DATE_FORMAT.format(parsedDate) : DATE_FORMAT_EN.format(parsedDate);

	}
	
	/**
	 * Formats epoch milliseconds with the given pattern and locale in the convention zone; for
	 * example, the pattern HH:mm gives the wall-clock time in that zone.
	 */
	public static String convert(long unixTimestamp, String targetPattern, Locale locale){
        Date date = new Date(unixTimestamp);
        SimpleDateFormat sdf = createSimpleDateFormat(targetPattern, locale);
        return sdf.format(date);
    }
	
	/**
     * Only to convert Strings (no native types)
     * 
     * @return converted date
     */
    public static String convert(String inDate, String dateFormat, Locale locale) {
        // Parses the text and prints it again with the same pattern, which normalizes it; for
        // example, with HH:mm the input 9:05 becomes 09:05. Returns null when the input does not
        // parse.
        SimpleDateFormat sdf = createSimpleDateFormat(dateFormat, locale);
        String formattedDate = null;
        
        try {
            formattedDate = sdf.format(sdf.parse(inDate));
        } catch (ParseException e) {
        	Log.ex(e);
        }
        
        return formattedDate;
    }
    
    /**
     * Formats the instant with the pattern and parses it back, dropping every field the pattern
     * omits; the pattern yyyy-MM-dd gives midnight of that day in the convention zone. Returns
     * null on a parse failure.
     */
    public static Date convertToDate(long unixTimestamp, String targetPattern, Locale locale){
        Date date = new Date(unixTimestamp);
        SimpleDateFormat sdf = createSimpleDateFormat(targetPattern, locale);
        Date formattedDate = null;
        
        try {
        	formattedDate = (sdf.parse(sdf.format(date)));
		} catch (ParseException e) {
			Log.ex(e);
		}
        
        return formattedDate;
    }
    
    /**
     * Parses in the zone given by the caller rather than the convention zone, with currentLocale
     * when it is set; returns null when parsing fails.
     */
    public static Date convertToDate(String inDate, String dateFormat, String timezone) {
        SimpleDateFormat sdf = createSimpleDateFormat(dateFormat, timezone);
        Date formattedDate = null;
        
        try {
        	formattedDate = sdf.parse(inDate);
        } catch (ParseException e) {
        	Log.ex(e);
        }
        
        return formattedDate;
    }
    
    /**
     * Only to convert Strings (no native types)
     *
     * @param inDateFormat, date format of the inDate
     * @return converted date
     */
    public static long convertToUnix(String inDate, String inDateFormat) {
        // Parsed in the convention zone; -1 marks a parse failure.
        SimpleDateFormat sdf = createSimpleDateFormat(inDateFormat);
        long unixTimestamp = -1;
        
        try {
        	unixTimestamp = sdf.parse(inDate).getTime();
        } catch (ParseException e) {
        	Log.ex(e);
        }
        
        return unixTimestamp;
    }
    
    /**
     * Starts a load only when none is running; unlike initialize, it never interrupts a pending
     * load.
     */
    public static void reInitialize() {
        if(initializing == true) {
            return;
        }
        
        initialize();
    }
    
    /**
     * Reports whether a background load is still running.
     */
    public static boolean isInitializing() {
        return initializing;
    }
    
    public static String getConventionTimeZone() {
        return conventionTimeZone;
    }
    
    public static String getConventionDateFormat() {
        return conventionDateFormat;
    }
    
    public static String getConventionTimeFormat() {
        return conventionTimeFormat;
    }
    
    /**
     * Builds a new, unshared format with currentLocale when it is loaded, else the default locale,
     * set to the convention zone at the time of the call; later zone changes do not update it.
     */
    public static SimpleDateFormat createSimpleDateFormat(String pattern) {
        
        SimpleDateFormat simpleDateFormat;
        
        if (currentLocale == null) {
            simpleDateFormat = new SimpleDateFormat(pattern);
        } else {
            simpleDateFormat = new SimpleDateFormat(pattern, currentLocale);
        }
        
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(conventionTimeZone));
        
        return simpleDateFormat;
    }
    
    /**
     * Uses the caller's locale with the convention zone.
     */
    public static SimpleDateFormat createSimpleDateFormat(String pattern, Locale locale) {

        SimpleDateFormat simpleDateFormat  = new SimpleDateFormat(pattern, locale);

        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(conventionTimeZone));

        return simpleDateFormat;
    }
    
    /**
     * Uses the caller's zone ID with currentLocale when it is set; TimeZone.getTimeZone maps an
     * unknown ID to GMT.
     */
    public static SimpleDateFormat createSimpleDateFormat(String pattern, String timezone) {

        SimpleDateFormat simpleDateFormat;

        if (currentLocale != null) {
            simpleDateFormat = new SimpleDateFormat(pattern, currentLocale);
        } else {
            simpleDateFormat = new SimpleDateFormat(pattern);
        }

        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timezone));

        return simpleDateFormat;
    }
    
    /**
     * Takes both locale and zone from the caller; nothing loaded by this class is used.
     */
    public static SimpleDateFormat createSimpleDateFormat(String pattern, Locale locale, String timezone) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);

        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timezone));

        return simpleDateFormat;
    }
    
    /**
     * Takes its zone from ConventionQueries, not from the conventionTimeZone field loaded here;
     * the locale follows currentLocale when it is set.
     */
    public static Calendar createCalendarInstance() {
        if (currentLocale == null) {
            return Calendar.getInstance(TimeZone.getTimeZone(ConventionQueries.getInstance().getConventionTimezone()));
        } else {
            return Calendar.getInstance(TimeZone.getTimeZone(ConventionQueries.getInstance().getConventionTimezone()), currentLocale);
        }
    }
    
    /**
     * Uses the caller's locale with the ConventionQueries zone.
     */
    public static Calendar createCalendarInstance(Locale locale) {
        
        return Calendar.getInstance(TimeZone.getTimeZone(ConventionQueries.getInstance().getConventionTimezone()), locale);
    }
    
    /**
     * Uses the caller's zone with currentLocale when it is set.
     */
    public static Calendar createCalendarInstance(String timezone) {
        
        if (currentLocale == null) {
            return Calendar.getInstance(TimeZone.getTimeZone(timezone));
        } else {
            return Calendar.getInstance(TimeZone.getTimeZone(timezone), currentLocale);
        }
    }
    
    public static Calendar createCalendarInstance(Locale locale, String timezone) {
        
        return Calendar.getInstance(TimeZone.getTimeZone(timezone), locale);
    }
}
