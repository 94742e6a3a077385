// Stand-in for an unavailable Persian (Jalali) calendar library: only the members AlertAdapter calls.
package B2;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Locale;

/**
 * A Jalali (Solar Hijri) date and time of an instant in the JVM default time zone. Leap years follow the
 * 33-year cycle (years whose remainder mod 33 is 1, 5, 9, 13, 17, 22, 26 or 30), which agrees with the
 * official calendar for the years in use today; day numbers are anchored at 1403/01/01 = 2024-03-20.
 */
public class a_2 {
    private static final int[] LEAP_REMAINDERS = {1, 5, 9, 13, 17, 22, 26, 30};
    private static final long ANCHOR_OFFSET = LocalDate.of(2024, 3, 20).toEpochDay() - daysBefore(1403);

    // farvardin .. esfand
    private static final String[] MONTHS_FA = {"\u0641\u0631\u0648\u0631\u062f\u06cc\u0646",
            "\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a", "\u062e\u0631\u062f\u0627\u062f", "\u062a\u06cc\u0631",
            "\u0645\u0631\u062f\u0627\u062f", "\u0634\u0647\u0631\u06cc\u0648\u0631", "\u0645\u0647\u0631",
            "\u0622\u0628\u0627\u0646", "\u0622\u0630\u0631", "\u062f\u06cc", "\u0628\u0647\u0645\u0646",
            "\u0627\u0633\u0641\u0646\u062f"};
    private static final String[] MONTHS_EN = {"Farvardin", "Ordibehesht", "Khordad", "Tir", "Mordad", "Shahrivar",
            "Mehr", "Aban", "Azar", "Dey", "Bahman", "Esfand"};
    // bahar, tabestan, paeez, zemestan
    private static final String[] SEASONS_FA = {"\u0628\u0647\u0627\u0631", "\u062a\u0627\u0628\u0633\u062a\u0627\u0646",
            "\u067e\u0627\u06cc\u06cc\u0632", "\u0632\u0645\u0633\u062a\u0627\u0646"};

    public int b; // Jalali year
    public int c; // month 1..12
    public int d; // day of month
    public int h; // hour 0..23
    public int i; // minute
    public int j; // second
    /** Day names indexed by day of week, Saturday = 0: Persian, short Persian, English. */
    public String[] l = {"\u0634\u0646\u0628\u0647", "\u06cc\u06a9\u0634\u0646\u0628\u0647",
            "\u062f\u0648\u0634\u0646\u0628\u0647", "\u0633\u0647\u200c\u0634\u0646\u0628\u0647",
            "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647", "\u067e\u0646\u062c\u0634\u0646\u0628\u0647",
            "\u062c\u0645\u0639\u0647"};
    public String[] m = {"\u0634", "\u06cc", "\u062f", "\u0633", "\u0686", "\u067e", "\u062c"};
    public String[] n = {"Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday"};

    private final LocalDateTime gregorian;
    private final int dayOfWeek;

    public a_2(long millis) {
        gregorian = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
        long day = gregorian.toLocalDate().toEpochDay() - ANCHOR_OFFSET; // days since 1/1/1
        int year = (int) Math.floorDiv(day * 33, 12053) + 1; // 12053 days in 33 years; corrected below
        while (daysBefore(year + 1) <= day) year++;
        while (daysBefore(year) > day) year--;
        int dayOfYear = (int) (day - daysBefore(year)); // 0-based
        b = year;
        c = dayOfYear < 186 ? dayOfYear / 31 + 1 : (dayOfYear - 186) / 30 + 7;
        d = dayOfYear < 186 ? dayOfYear % 31 + 1 : (dayOfYear - 186) % 30 + 1;
        h = gregorian.getHour();
        i = gregorian.getMinute();
        j = gregorian.getSecond();
        dayOfWeek = (gregorian.getDayOfWeek().getValue() + 1) % 7; // Monday=1..Sunday=7 -> Saturday=0
    }

    /** Days from 1/1/1 to the first of Farvardin of the given year. */
    private static long daysBefore(int year) {
        long y = year - 1L;
        return 365 * y + leapYearsThrough(y);
    }

    /** Number of leap years among 1..y. */
    private static long leapYearsThrough(long y) {
        long count = 8 * Math.floorDiv(y, 33);
        long rest = Math.floorMod(y, 33);
        for (int r : LEAP_REMAINDERS) if (r <= rest) count++;
        return count;
    }

    /** Day of week, Saturday = 0 .. Friday = 6. */
    public static int e(a_2 date) {
        return date.dayOfWeek;
    }

    /** Whether the Jalali year is a leap year (Esfand has 30 days). */
    public static boolean g(int jalaliYear) {
        int rest = Math.floorMod(jalaliYear, 33);
        for (int r : LEAP_REMAINDERS) if (r == rest) return true;
        return false;
    }

    /** Persian name of the month. */
    public String h() {
        return MONTHS_FA[c - 1];
    }

    /** Hour in 12-hour form, 1..12. */
    public int f() {
        return h % 12 == 0 ? 12 : h % 12;
    }

    /** Gregorian date of the same instant, yyyy/MM/dd. */
    public String a() {
        return String.format(Locale.ROOT, "%04d/%02d/%02d", gregorian.getYear(), gregorian.getMonthValue(), gregorian.getDayOfMonth());
    }

    /** Persian name of the season. */
    public String b() {
        return SEASONS_FA[(c - 1) / 3];
    }

    /** English name of the Jalali month. */
    public String c() {
        return MONTHS_EN[c - 1];
    }

    /** Jalali date, yyyy/MM/dd. */
    public String d() {
        return String.format(Locale.ROOT, "%04d/%02d/%02d", b, c, d);
    }
}
