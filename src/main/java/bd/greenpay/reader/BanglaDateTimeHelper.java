package bd.greenpay.reader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time for the dashboard clock: the Bangla calendar as Bangladesh uses it (revised 2019:
 * the year starts on 14 April; Boishakh to Ashwin have 31 days, Kartik to Choitro 30, except
 * Falgun, which has 29, or 30 when its Gregorian year is a leap year), with Bangla digits and
 * names, and the Gregorian date, in Asia/Dhaka time.
 */
public final class BanglaDateTimeHelper {
    private static final String[] MONTHS = {"বৈশাখ", "জ্যৈষ্ঠ", "আষাঢ়", "শ্রাবণ", "ভাদ্র", "আশ্বিন",
            "কার্তিক", "অগ্রহায়ণ", "পৌষ", "মাঘ", "ফাল্গুন", "চৈত্র"};
    private static final String[] DAYS = {"রবিবার", "সোমবার", "মঙ্গলবার", "বুধবার", "বৃহস্পতিবার", "শুক্রবার", "শনিবার"};

    public static final class Info {
        public String banglaDate;
        public String englishDate;
        public String banglaTime;
        public String englishTime;
    }

    private BanglaDateTimeHelper() {}

    public static Info now() {
        return at(Calendar.getInstance(TimeZone.getTimeZone("Asia/Dhaka")));
    }

    /** The calendar's own fields and time zone decide the date. */
    static Info at(Calendar c) {
        int year = c.get(Calendar.YEAR);
        long today = epochDay(year, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The Bangla year that began on the latest 14 April on or before today.
        int startYear = today >= epochDay(year, Calendar.APRIL, 14) ? year : year - 1;
        int day = (int) (today - epochDay(startYear, Calendar.APRIL, 14));
        int month = 0;
        while (true) {
            int length = month < 6 ? 31 : month == 10 ? (new GregorianCalendar().isLeapYear(startYear + 1) ? 30 : 29) : 30;
            if (day < length) break;
            day -= length;
            month++;
        }
        Info info = new Info();
        info.banglaDate = DAYS[c.get(Calendar.DAY_OF_WEEK) - 1] + ", " + digits(String.valueOf(day + 1))
                + " " + MONTHS[month] + " " + digits(String.valueOf(startYear - 593)) + " বঙ্গাব্দ";
        info.englishDate = format(c, "EEEE, dd MMMM yyyy");
        String time = format(c, "hh:mm");
        info.banglaTime = (c.get(Calendar.AM_PM) == Calendar.AM ? "পূর্বাহ্ণ " : "অপরাহ্ণ ") + digits(time);
        info.englishTime = time + " " + (c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
        return info;
    }

    private static long epochDay(int year, int month, int day) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, day);
        return utc.getTimeInMillis() / 86400000L;
    }

    private static String format(Calendar c, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(c.getTimeZone());
        return format.format(c.getTime());
    }

    private static String digits(String value) {
        StringBuilder out = new StringBuilder();
        for (char ch : value.toCharArray()) out.append(ch >= '0' && ch <= '9' ? (char) ('০' + ch - '0') : ch);
        return out.toString();
    }
}
