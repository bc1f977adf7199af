/*
 * Parses XML Schema date, time or dateTime text, starting at the index of a ParsePosition, into a
 * Date. The two flags choose which parts are expected, and the public constructor expects both.
 * parse reads a signed year, month and day joined by '-', then 'T' when a time follows, then
 * hh:mm:ss with an optional fraction, and finally an optional zone. On the first mismatch it sets
 * the error index and returns null. On success it moves the index past the text it consumed.
 */
package com.sydenor.dsp.base.utils.xml;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class XsdDateTimeParser {

    /**
     * Flag. Cuando el texto fuente incluye una fecha xsd:date.
     */
    final boolean hasDate;
    /**
     * Flag. Cuando el texto fuente incluye una hora xsd:time.
     */
    final boolean hasTime;

    /**
     * With only one flag set, code in the same package can parse date-only or time-only text.
     * Fields that are not read keep their zero values.
     */
    XsdDateTimeParser(final boolean hasDate, final boolean hasTime) {
        this.hasDate = hasDate;
        this.hasTime = hasTime;
    }

    public XsdDateTimeParser() {
        this(true, true);
    }

    /**
     * Copia en {@code dest} los dígitos consecutivos desde la posición
     * {@code i} y devuelve la posición del primer carácter no leído.
     */
    private int readDigits(final String str, final int i, final StringBuffer dest) {
        // dest is cleared first, so after each call it holds only the new run of digits. If the
        // character at i is not a digit, i is returned unchanged and dest is left empty.
        int i2 = i;
        final int len = str.length();
        dest.setLength(0);
        for(;i2 < len; i2++) {
            final char c = str.charAt(i2);
            if (!Character.isDigit(c)) {
                break;
            }
            dest.append(c);
        }
        return i2;
    }

    /**
     * @param text
     * @param pos
     * @return La fecha parseada o <code>null</code>
     */
    public Date parse(final String text, final ParsePosition pos) {
        if (text == null) {
            throw new NullPointerException("The String argument must not be null.");
        }
        if (pos == null) {
            throw new NullPointerException("The ParsePosition argument must not be null.");
        }
        final int txtlen = text.length();
        int idx = pos.getIndex();

        int eyear = 0;
        int emonth = 0;
        int eday = 0;
        int millisecond = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        boolean neg = false;
        final StringBuffer sb = new StringBuffer();
        if (hasDate) {
            if (idx < txtlen) {
                final char sign = text.charAt(idx);
                if (sign == '+') {
                    idx++;
                } else if (sign == '-') {
                    neg = true;
                    idx++;
                }
            }
            int endIdx = readDigits(text, idx, sb);
            // The year must have at least four digits but may have more. Month, day, hour, minute
            // and second must have exactly two.
            if (sb.length() < 4) {
                // error parsing the year
                pos.setErrorIndex(endIdx);
                return null;
            }
            final int year = Integer.parseInt(sb.toString());
            // Each separator check also tests for the end of the text, so charAt cannot go out of
            // range. The error index then points at the wrong character, or at the text length.
            if (endIdx >= txtlen || text.charAt(endIdx) != '-') {
                pos.setErrorIndex(endIdx);
                return null;
            }
            ++endIdx;
            int endIdx1 = readDigits(text, endIdx, sb);
            if (sb.length() != 2) {
                pos.setErrorIndex(endIdx1);
                return null;
            }
            final int month = Integer.parseInt(sb.toString());
            if (endIdx1 >= txtlen || text.charAt(endIdx1) != '-')  {
                pos.setErrorIndex(endIdx1);
                return null;
            }
            ++endIdx1;
            endIdx = readDigits(text, endIdx1, sb);
            if (sb.length() != 2) {
                pos.setErrorIndex(endIdx);
                return null;
            }
            final int day = Integer.parseInt(sb.toString());
            // When a time follows, 'T' is required after the day. In date-only mode parsing goes
            // straight on to the zone.
            if (hasTime) {
                if (endIdx >= txtlen || text.charAt(endIdx) != 'T') {
                    pos.setErrorIndex(endIdx);
                    return null;
                }
                ++endIdx;
            }
            idx = endIdx;
            eyear = year;
            emonth = month;
            eday = day;
        }
        if (hasTime) {
            int endIdx = readDigits(text, idx, sb);
            if (sb.length() != 2) {
                pos.setErrorIndex(endIdx);
                return null;
            }
            final int hr = Integer.parseInt(sb.toString());
            if (endIdx >= txtlen || text.charAt(endIdx) != ':') {
                pos.setErrorIndex(endIdx);
                return null;
            }
            ++endIdx;
            int endIdx1 = readDigits(text, endIdx, sb);
            if (sb.length() != 2) {
                pos.setErrorIndex(endIdx1);
                return null;
            }
            final int min = Integer.parseInt(sb.toString());
            if (endIdx1 >= txtlen || text.charAt(endIdx1) != ':')  {
                pos.setErrorIndex(endIdx1);
                return null;
            }
            ++endIdx1;
            endIdx = readDigits(text, endIdx1, sb);
            if (sb.length() != 2) {
                pos.setErrorIndex(endIdx);
                return null;
            }
            final int sec = Integer.parseInt(sb.toString());
            // The fraction is optional. A '.' with no digits after it is accepted and leaves
            // millisecond at 0.
            if (endIdx < txtlen && text.charAt(endIdx) == '.') {
                ++endIdx;
                endIdx = readDigits(text, endIdx, sb);
                if (sb.length() > 0) {
                    int msec = Integer.parseInt(sb.toString());
                    // The fraction is scaled to milliseconds by keeping three digits. For example,
                    // ".5" becomes 5 and is multiplied up to 500, while ".123456" is cut down to
                    // 123; this truncates and does not round.
                    if (sb.length() > 3) {
                        msec = Integer.parseInt(sb.toString().substring(0, 3).toString());
                    } else {
                        for (int digits = sb.length(); digits < 3; digits++) {
                            msec *= 10;
                        }
                    }
                    millisecond = msec;
                }
                idx = endIdx;
            } else {
                idx = endIdx;
            }
            hour = hr;
            minute = min;
            second = sec;
        }
        sb.setLength(0);
        sb.append("GMT");
        // 'Z' and a missing zone both leave the ID as "GMT". "+05:30" builds "GMT+05:30": digits
        // are required at loop steps 0, 1, 3 and 4, and a ':' at step 2.
        if (idx < txtlen) {
            final char sign = text.charAt(idx);
            if (sign == 'Z') {
                idx++;
            } else if (sign == '+' || sign == '-') {
                sb.append(sign);
                ++idx;
                for (int i = 0; i < 5; i++) {
                    if (idx >= txtlen) {
                        pos.setErrorIndex(idx);
                        return null;
                    }
                    final char c = text.charAt(idx);
                    if ((i != 2 && Character.isDigit(c)) || (i == 2 && c == ':')) {
                        sb.append(c);
                        ++idx;
                        continue;
                    }
                    pos.setErrorIndex(idx);
                    return null;
                }
            } // else missing time zone.
        } // else missing time zone.

        TimeZone tz;
        final String tzID = sb.toString();
        // TimeZone.getTimeZone falls back to GMT for an ID it cannot understand, so no exception
        // comes from here.
        tz = TimeZone.getTimeZone(tzID);

        final Calendar cal = Calendar.getInstance(tz);
        // Calendar months are zero-based, so 1 is subtracted only when a month was actually
        // parsed. A leading '-' is applied by negating the year.
        cal.set((neg ? -eyear : eyear),
                hasDate ? emonth - 1 : emonth, eday, hour, minute, second);
        // This six-field set leaves MILLISECOND untouched, and Calendar.getInstance starts from
        // the current time. Without this line the current milliseconds would leak into the result.
        cal.set(Calendar.MILLISECOND, millisecond);
        // The index is updated only on success. Any text after the zone is left for the caller to
        // handle.
        pos.setIndex(idx);
        return cal.getTime();
    }

}
