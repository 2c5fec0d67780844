package com.quadetro.netflow.query;

import java.util.TimeZone;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.validation.DateHelper;
import com.quadetro.digitoll.dao6.FlowRecordLoader;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.netflow.device.RecordEntry;

//===============================================================
// loads, validates, normalizes and shifts the start and end
// fields of a time range held in request attributes
//
//===============================================================

public class TimeRangeUtil {

    private static Logger log = LogManager.getLogger(TimeRangeUtil.class.getName());

    private static final String[] strings;

    // decodes the packed string table used by this class
    static {
        String[] decoded = new String[111];
        int count = 0;
        String packed = "";
        int packed_length = ""
                .length();
        char chunk_length = '\u0006';
        int position = -1;
        outer: while (true) {
            int key = 19;
            position++;
            String chunk = packed.substring(position, position + chunk_length);
            int stage = -1;
            while (true) {
                String plain = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = plain;
                        if ((position += chunk_length) < packed_length) {
                            chunk_length = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((position += chunk_length) < packed_length) {
                            chunk_length = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packed_length = "".length();
                        chunk_length = '\u0002';
                        position = -1;
                        break;
                }
                key = 67;
                position++;
                chunk = packed.substring(position, position + chunk_length);
                stage = 0;
            }
        }
    }


    //===============================================================
    // loads a time range from request parameters or attributes,
    // either from a split range value or from a range resolved for
    // the given context, validates its fields and posts them as
    // request attributes
    //
    //===============================================================

    public static boolean loadTimeRange (ServletRequest my_request, boolean from_session, String my_context, String my_task) {

        int[] bits = RecordEntry.getBits ();
        ActionMessages messages = new ActionMessages ();

        String start_year  = strings [9];
        String start_month = strings [62];
        String start_day   = strings [62];
        String start_hour  = strings [52];
        String start_min   = strings [52];
        String end_year    = strings [3];
        String end_month   = strings [80];
        String end_day     = strings [101];
        String end_hour    = strings [109];
        String end_min     = strings [82];

        String my_record_entry = null;

        if (from_session) {
            my_record_entry = my_request.getParameter (strings [54]);
        } else {
            my_record_entry = (String)my_request.getAttribute (strings [95]);
        }

        if (my_record_entry == null) {
            my_record_entry = "";
        }

        String my_timezone = null;

        if (from_session) {
            my_timezone = my_request.getParameter (strings [73]);
        } else {
            my_timezone = (String)my_request.getAttribute (strings [104]);
        }

        if (my_timezone == null) {
            my_timezone = strings [107];
        }

        my_timezone = my_timezone.substring (0, 1);

        String my_searched_range = null;

        if (from_session) {
            my_searched_range = my_request.getParameter (strings [98]);
        } else {
            my_searched_range = (String)my_request.getAttribute (strings [17]);
        }

        if (my_searched_range == null) {
            my_searched_range = "";
        }

        String my_split_range = null;

        if (from_session) {
            my_split_range = my_request.getParameter (strings [94]);
            if (bits != null) { my_split_range = (String)my_request.getAttribute (strings [40]); }
        } else {
            my_split_range = (String)my_request.getAttribute (strings [40]);
        }

        if (my_split_range == null) {
            my_split_range = "";
        }

        try {

            if (my_searched_range.equals ("") && my_split_range.equals ("")) {
                my_searched_range = strings [77];
            }

            /*
                the searched range may carry a prefix and a numeric offset
                on either side of a separator
            */

            String entered_range = "";
            int my_timezone_offset = 0;

            int my_separator_index = my_searched_range.indexOf ("");

            if (my_separator_index > 0) {
                entered_range = my_searched_range.substring (0, my_separator_index);
                try {
                    my_timezone_offset = Integer.parseInt (my_searched_range.substring (my_separator_index + 1));
                } catch (NumberFormatException this_exception) {
                    messages.add (
                        strings [75], new ActionMessage (strings [84])
                    );
                    my_request.setAttribute (strings [44], messages);
                    return false;
                }
            }

            computeRequestOffset (my_request);

            boolean split_range = false;

            range_lookup: {

                if (entered_range.equals ("")) {
                    String [] split_range_view = my_split_range.split ("");
                    if (split_range_view.length < 2 || my_split_range.length () < 25) {
                        log.fatal (
                            strings [56] + my_split_range
                        );

                        messages.add (
                            strings [94], new ActionMessage (strings [78])
                        );
                        my_request.setAttribute (strings [44], messages);
                        return false;
                    }
                    String entered_range_start = split_range_view [0];
                    String entered_range_end   = split_range_view [1];
                    start_year  = entered_range_start.substring (0, 4);
                    start_month = entered_range_start.substring (4, 6);
                    start_day   = entered_range_start.substring (6, 8);
                    start_hour  = entered_range_start.substring (8, 10);
                    start_min   = entered_range_start.substring (10, 12);
                    end_year    = entered_range_end.substring (0, 4);
                    end_month   = entered_range_end.substring (4, 6);
                    end_day     = entered_range_end.substring (6, 8);
                    end_hour    = entered_range_end.substring (8, 10);
                    end_min     = entered_range_end.substring (10, 12);
                    split_range = true;
                    if (bits == null) {
                        break range_lookup;
                    }
                }

                /*
                    without a stored raw range, the range end is loaded for the
                    context and the full range is resolved from it
                */

                String entry_range_raw = (String)my_request.getAttribute (strings [91]);

                if (entry_range_raw == null) {
                    String entry_range_retrieved = FlowRecordLoader.load (
                        my_request, my_context, my_task, my_timezone
                    );
                    if (entry_range_retrieved == null) {
                        return false;
                    }
                    end_year    = entry_range_retrieved.substring (0,  4);
                    end_month   = entry_range_retrieved.substring (4,  6);
                    end_day     = entry_range_retrieved.substring (6,  8);
                    end_hour    = entry_range_retrieved.substring (8, 10);
                    end_min     = entry_range_retrieved.substring (10, 12);
                }

                String record_range;

                resolve: {
                    if (entry_range_raw == null) {
                        record_range = RoutineFormatter.resolveRange (
                            end_year + "" + end_month + "" + end_day + "" + end_hour + "" + end_min + strings [70], my_searched_range
                        );
                        if (bits == null) {
                            break resolve;
                        }
                    }
                    record_range = RoutineFormatter.resolveRange (entry_range_raw, my_searched_range);
                    String source_setting = (String)my_request.getAttribute (strings [48]);
                    String target_setting = (String)my_request.getAttribute (strings [110]);
                    if (source_setting != null && target_setting != null && ! target_setting.equals (source_setting)) {
                        split_range = true;
                    }
                }

                if (! record_range.equals ("")) {
                    int comma_index = record_range.indexOf (",");
                    if (comma_index > 0) {
                        String record_range_start = record_range.substring (0, comma_index);
                        String record_range_end   = record_range.substring (comma_index + 1);
                        start_year  = record_range_start.substring (0,  4);
                        start_month = record_range_start.substring (5,  7);
                        start_day   = record_range_start.substring (8, 10);
                        start_hour  = record_range_start.substring (11, 13);
                        start_min   = record_range_start.substring (14, 16);
                        end_year    = record_range_end.substring (0,  4);
                        end_month   = record_range_end.substring (5,  7);
                        end_day     = record_range_end.substring (8, 10);
                        end_hour    = record_range_end.substring (11, 13);
                        end_min     = record_range_end.substring (14, 16);
                    }
                }
            }

            /*
                pad any partial fields that are not of correct length
            */

            if (start_month.trim ().length () < 2) { start_month = "" + start_month.trim (); }
            if (end_month.trim ().length () < 2)   { end_month   = "" + end_month.trim (); }
            if (start_day.trim ().length () < 2)   { start_day   = "" + start_day.trim (); }
            if (end_day.trim ().length () < 2)     { end_day     = "" + end_day.trim (); }
            if (start_hour.trim ().length () < 2)  { start_hour  = "" + start_hour.trim (); }
            if (end_hour.trim ().length () < 2)    { end_hour    = "" + end_hour.trim (); }
            if (start_min.trim ().length () < 2)   { start_min   = "" + start_min.trim (); }
            if (end_min.trim ().length () < 2)     { end_min     = "" + end_min.trim (); }

            if (! ParamValidator.validateParams (my_request, strings [68], "", "", start_year, "")) {
                return false;
            }
            if (! ParamValidator.validateParams (my_request, strings [10], "", "", end_year, "")) {
                return false;
            }
            if (! ParamValidator.validateParams (my_request, strings [64], "", "", start_year + "" + start_month, "")) {
                return false;
            }
            if (! ParamValidator.validateParams (my_request, strings [65], "", "", end_year + "" + end_month, "")) {
                return false;
            }
            if (! ParamValidator.validateParams (my_request, strings [15], "", "", start_year + "" + start_month + "" + start_day, "")) {
                return false;
            }
            if (! ParamValidator.validateParams (my_request, strings [96], "", "", end_year + "" + end_month + "" + end_day, "")) {
                return false;
            }
            if (! ParamValidator.validateParams (my_request, strings [60], "", "", start_year + "" + start_month + "" + start_day + "" + start_hour, "")) {
                return false;
            }
            if (! ParamValidator.validateParams (my_request, strings [11], "", "", end_year + "" + end_month + "" + end_day + "" + end_hour, "")) {
                return false;
            }
            if (! ParamValidator.validateParams (my_request, strings [103], "", "", start_year + "" + start_month + "" + start_day + "" + start_hour + "" + start_min, "")) {
                return false;
            }
            if (! ParamValidator.validateParams (my_request, strings [31], "", "", end_year + "" + end_month + "" + end_day + "" + end_hour + "" + end_min, "")) {
                return false;
            }

            /*
                attributes must be posted here, before any shifting of
                the range
            */

            my_request.setAttribute (strings [68], start_year);
            my_request.setAttribute (strings [64], start_month);
            my_request.setAttribute (strings [15], start_day);
            my_request.setAttribute (strings [60], start_hour);
            my_request.setAttribute (strings [103], start_min);

            my_request.setAttribute (strings [10], end_year);
            my_request.setAttribute (strings [65], end_month);
            my_request.setAttribute (strings [96], end_day);
            my_request.setAttribute (strings [11], end_hour);
            my_request.setAttribute (strings [31], end_min);

            my_request.setAttribute (strings [5], entered_range);
            my_request.setAttribute (strings [93], my_timezone_offset + "");

            if (split_range) {
                shiftTimeRange (my_request, strings [46]);
            }

            return true;

        } catch (Throwable this_exception) {
            throw unwrap (this_exception);
        }

    }


    //===============================================================
    // computes the offset in minutes between two timezone ids read
    // from request attributes and posts it as a request attribute
    //
    //===============================================================

    public static int computeRequestOffset (ServletRequest my_request) {

        try {

            String searched_range_zoneid = (String)my_request.getAttribute (strings [21]);
            if (searched_range_zoneid == null || searched_range_zoneid.equals ("")) {
                searched_range_zoneid = TimeZone.getDefault ().getID ();
            }

            String database_timezone = (String)my_request.getAttribute (strings [71]);
            if (database_timezone == null || database_timezone.equals ("")) {
                database_timezone = searched_range_zoneid;
            }

            int request_offset = TimeRangeUtil.getOffsetMinutes (searched_range_zoneid, database_timezone);
            my_request.setAttribute (strings [76], request_offset + "");

            return request_offset;

        } catch (Throwable this_exception) {
            throw unwrap (this_exception);
        }

    }


    //===============================================================
    // converts the timezone offset (+ plus or - minus) from one
    // timezone to another, in minutes
    //
    //===============================================================

    public static int getOffsetMinutes (String from_zoneid, String to_zoneid) {

        try {

            String from_timezone = from_zoneid;
            if (from_timezone == null || from_timezone.equals ("")) {
                from_timezone = TimeZone.getDefault ().getID ();
            }

            String to_timezone = to_zoneid;
            if (to_timezone == null || to_timezone.equals ("")) {
                to_timezone = from_timezone;
            }

            int offset_minutes = 0;

            if (! from_timezone.equals (to_timezone)) {
                TimeZone from_tz = TimeZone.getTimeZone (from_timezone);
                TimeZone to_tz = TimeZone.getTimeZone (to_timezone);
                if (from_tz != null && to_tz != null) {
                    offset_minutes = (
                        to_tz.getRawOffset () + to_tz.getDSTSavings () -  from_tz.getRawOffset ()  - from_tz.getDSTSavings ()
                    ) / 60000;
                }
            }

            return offset_minutes;

        } catch (Throwable this_exception) {
            throw unwrap (this_exception);
        }

    }


    //===============================================================
    // shifts the posted start and end fields by the posted request
    // offset, negated for one setting type, and posts the shifted
    // range strings
    //
    //===============================================================

    public static void shiftTimeRange (ServletRequest my_request, String setting_type) {

        try {

            String offset_in = (String)my_request.getAttribute (strings [76]);
            if (offset_in == null || offset_in.equals ("")) {
                offset_in = "";
            }

            int offset_increment = Integer.parseInt (offset_in);

            if (setting_type.equals (strings [46])) {
                offset_increment = -1 * offset_increment;
            }

            if (offset_increment != 0) {

                String start_year  = (String)my_request.getAttribute (strings [68]);
                String start_month = (String)my_request.getAttribute (strings [64]);
                String start_day   = (String)my_request.getAttribute (strings [15]);
                String start_hour  = (String)my_request.getAttribute (strings [60]);
                String start_min   = (String)my_request.getAttribute (strings [103]);
                String start_sec   = strings [52];

                String range_record_start = start_year + "" + start_month + "" + start_day + " " + start_hour + "" + start_min + "" + start_sec;
                range_record_start = RoutineFormatter.shiftTime (range_record_start, strings [23], offset_increment);
                start_year  = range_record_start.substring (0, 4);
                start_month = range_record_start.substring (5, 7);
                start_day   = range_record_start.substring (8, 10);
                start_hour  = range_record_start.substring (11, 13);
                start_min   = range_record_start.substring (14, 16);
                my_request.setAttribute (strings [68], start_year);
                my_request.setAttribute (strings [64], start_month);
                my_request.setAttribute (strings [15], start_day);
                my_request.setAttribute (strings [60], start_hour);
                my_request.setAttribute (strings [103], start_min);

                String end_year  = (String)my_request.getAttribute (strings [10]);
                String end_month = (String)my_request.getAttribute (strings [65]);
                String end_day   = (String)my_request.getAttribute (strings [96]);
                String end_hour  = (String)my_request.getAttribute (strings [11]);
                String end_min   = (String)my_request.getAttribute (strings [31]);
                String end_sec   = strings [82];

                String range_record_end = end_year + "" + end_month + "" + end_day + " " + end_hour + "" + end_min + "" + end_sec;
                range_record_end = RoutineFormatter.shiftTime (range_record_end, strings [23], offset_increment);
                end_year  = range_record_end.substring (0, 4);
                end_month = range_record_end.substring (5, 7);
                end_day   = range_record_end.substring (8, 10);
                end_hour  = range_record_end.substring (11, 13);
                end_min   = range_record_end.substring (14, 16);
                my_request.setAttribute (strings [10], end_year);
                my_request.setAttribute (strings [65], end_month);
                my_request.setAttribute (strings [96], end_day);
                my_request.setAttribute (strings [11], end_hour);
                my_request.setAttribute (strings [31], end_min);

                String range_start = start_year + "" + start_month + "" + start_day + " " + start_hour + "" + start_min + strings [22];
                String range_end   = end_year + "" + end_month + "" + end_day + " " + end_hour + "" + end_min + strings [70];

                my_request.setAttribute (strings [36], range_start);
                my_request.setAttribute (strings [39], range_end);

            }
        } catch (Throwable this_exception) {
            throw unwrap (this_exception);
        }

    }


    //===============================================================
    // clamps the range into a selected display period when one is
    // given, checks that the range start comes before the range
    // end, and posts the range span, capped by the selected
    // resolution
    //
    //===============================================================

    public static boolean validateTimeWindow (ServletRequest my_request) {

        try {

            ActionMessages messages = new ActionMessages ();

            String start_year   = (String)my_request.getAttribute (strings [29]);
            String start_month  = (String)my_request.getAttribute (strings [55]);
            String start_day    = (String)my_request.getAttribute (strings [42]);
            String start_hour   = (String)my_request.getAttribute (strings [4]);
            String start_min    = (String)my_request.getAttribute (strings [7]);
            String start_sec    = strings [37];
            int[] bits = RecordEntry.getBits ();
            String range_record_start = start_year + "" + start_month + "" + start_day + " " + start_hour + "" + start_min + "" + start_sec;

            String end_year     = (String)my_request.getAttribute (strings [0]);
            String end_month    = (String)my_request.getAttribute (strings [28]);
            String end_day      = (String)my_request.getAttribute (strings [57]);
            String end_hour     = (String)my_request.getAttribute (strings [27]);
            String end_min      = (String)my_request.getAttribute (strings [106]);
            String end_sec      = strings [88];
            String range_record_end   = end_year + "" + end_month + "" + end_day + " " + end_hour + "" + end_min + "" + end_sec;

            String time_display_mode = (String)my_request.getAttribute (strings [69]);
            if (time_display_mode == null) {
                time_display_mode = "";
            }

            String time_display_range = (String)my_request.getAttribute (strings [41]);
            if (time_display_range == null) {
                time_display_range = "";
            }

            if (time_display_range.equals ("")) {
                time_display_mode = "";
                my_request.setAttribute (strings [43], "");
            }

            if (! time_display_mode.equals ("")) {

                try {

                    // build the reference range for the selected display mode

                    String range_record_start_ref = range_record_start;
                    String range_record_end_ref   = range_record_end;

                    mode_check: {
                        if (time_display_mode.equals (strings [92])) {
                            range_record_start_ref = time_display_range.substring (0, 4) + strings [61];
                            range_record_end_ref   = time_display_range.substring (0, 4) + strings [12];
                            if (bits == null) {
                                break mode_check;
                            }
                        }
                        if (time_display_mode.equals (strings [72])) {
                            range_record_start_ref = time_display_range.substring (0, 4) + "" + time_display_range.substring (5, 7) + strings [33];
                            range_record_end_ref   = time_display_range.substring (0, 4) + "" + time_display_range.substring (5, 7) + "" + DateHelper.formatDate (time_display_range.substring (0, 4) + "" + time_display_range.substring (5, 7), true) + strings [35];
                            if (bits == null) {
                                break mode_check;
                            }
                        }
                        if (time_display_mode.equals (strings [89])) {
                            range_record_start_ref = time_display_range.substring (0, 4) + "" + time_display_range.substring (5, 7) + "" + time_display_range.substring (8, 10) + strings [47];
                            range_record_end_ref   = time_display_range.substring (0, 4) + "" + time_display_range.substring (5, 7) + "" + time_display_range.substring (8, 10) + strings [18];
                            if (bits == null) {
                                break mode_check;
                            }
                        }
                        if (time_display_mode.equals (strings [26])) {
                            range_record_start_ref = time_display_range.substring (0, 4) + "" + time_display_range.substring (5, 7) + "" + time_display_range.substring (8, 10) + " " + time_display_range.substring (11, 13) + strings [85];
                            range_record_end_ref   = time_display_range.substring (0, 4) + "" + time_display_range.substring (5, 7) + "" + time_display_range.substring (8, 10) + " " + time_display_range.substring (11, 13) + strings [2];
                            if (bits == null) {
                                break mode_check;
                            }
                        }
                        if (time_display_mode.equals (strings [59])) {
                            range_record_start_ref = time_display_range.substring (0, 4) + "" + time_display_range.substring (5, 7) + "" + time_display_range.substring (8, 10) + " " + time_display_range.substring (11, 13) + "" + time_display_range.substring (14, 16) + strings [25];
                            range_record_end_ref   = time_display_range.substring (0, 4) + "" + time_display_range.substring (5, 7) + "" + time_display_range.substring (8, 10) + " " + time_display_range.substring (11, 13) + "" + time_display_range.substring (14, 16) + strings [86];
                        }
                    }

                    // shift the reference range back by the display offset, when given

                    String time_display_offset = (String)my_request.getAttribute (strings [63]);
                    if (time_display_offset == null) {
                        time_display_offset = "";
                    }

                    if (! time_display_offset.equals ("")) {
                        range_record_start_ref = RoutineFormatter.shiftTime (range_record_start_ref, strings [58], -1 * Integer.parseInt (time_display_offset));
                        range_record_end_ref   = RoutineFormatter.shiftTime (range_record_end_ref, strings [23], -1 * Integer.parseInt (time_display_offset));
                    }

                    // clamp range fields lying outside the reference range

                    if (
                        range_record_start.compareTo (range_record_start_ref) < 0 ||
                        range_record_start.compareTo (range_record_end_ref) > 0
                    ) {
                        start_year  = range_record_start_ref.substring (0, 4);
                        start_month = range_record_start_ref.substring (5, 7);
                        start_day   = range_record_start_ref.substring (8, 10);
                        start_hour  = range_record_start_ref.substring (11, 13);
                        start_min   = range_record_start_ref.substring (14, 16);
                        my_request.setAttribute (strings [68], start_year);
                        my_request.setAttribute (strings [64], start_month);
                        my_request.setAttribute (strings [15], start_day);
                        my_request.setAttribute (strings [60], start_hour);
                        my_request.setAttribute (strings [103], start_min);
                    }

                    if (
                        range_record_end.compareTo (range_record_end_ref) > 0 ||
                        range_record_end.compareTo (range_record_start_ref) < 0
                    ) {
                        end_year  = range_record_end_ref.substring (0, 4);
                        end_month = range_record_end_ref.substring (5, 7);
                        end_day   = range_record_end_ref.substring (8, 10);
                        end_hour  = range_record_end_ref.substring (11, 13);
                        end_min   = range_record_end_ref.substring (14, 16);
                        my_request.setAttribute (strings [10], end_year);
                        my_request.setAttribute (strings [65], end_month);
                        my_request.setAttribute (strings [96], end_day);
                        my_request.setAttribute (strings [11], end_hour);
                        my_request.setAttribute (strings [31], end_min);
                    }

                } catch (Exception this_exception) {
                    log.fatal (strings [51], this_exception);
                    messages.add (strings [6], new ActionMessage (strings [87]));
                    my_request.setAttribute (strings [45], messages);
                    return false;
                }

            }

            /*
                range start should be earlier than range end
            */

            long time_range_default_seconds = RoutineFormatter.secondsBetween (
                strings [49],
                start_year + "" + start_month + "" + start_day + "" + start_hour + "" + start_min + strings [22],
                end_year + "" + end_month + "" + end_day + "" + end_hour + "" + end_min + strings [70]
            );

            if (time_range_default_seconds <= 0) {
                log.fatal (strings [108] + start_year + "" + start_month + "" + start_day + " " + start_hour + "" + start_min + strings [22]);
                log.fatal (strings [102] + end_year + "" + end_month + "" + end_day + " " + end_hour + "" + end_min + strings [70]);
                messages.add (strings [94], new ActionMessage (strings [1]));
                my_request.setAttribute (strings [44], messages);
                my_request.setAttribute (strings [83], "");
                return false;
            }

            /*
                cap the posted range span by the span of the selected
                resolution, when that is smaller
            */

            long time_resolution_seconds = 0;
            String period_resolution = (String)my_request.getAttribute (strings [66]);
            if (period_resolution == null || period_resolution.equals ("")) {
                period_resolution = "";
            }

            resolution_check: {
                if (period_resolution.equals ("")) {
                    time_resolution_seconds = 1;
                    if (bits == null) {
                        break resolution_check;
                    }
                }
                if (period_resolution.equals ("")) {
                    time_resolution_seconds = 60;
                    if (bits == null) {
                        break resolution_check;
                    }
                }
                if (period_resolution.equals ("")) {
                    time_resolution_seconds = 1440;
                    if (bits == null) {
                        break resolution_check;
                    }
                }
                if (period_resolution.equals ("")) {
                    time_resolution_seconds = 44640;
                    if (bits == null) {
                        break resolution_check;
                    }
                }
                if (period_resolution.equals ("")) {
                    time_resolution_seconds = 527040;
                }
            }

            if (time_resolution_seconds > 0 && time_resolution_seconds < time_range_default_seconds) {
                time_range_default_seconds = time_resolution_seconds;
            }

            my_request.setAttribute (strings [90], "" + time_range_default_seconds);

            return true;

        } catch (Throwable this_exception) {
            throw unwrap (this_exception);
        }

    }


    //===============================================================
    // normalizes the search time range so that its fields start
    // and end evenly with the selected search interval
    //
    //===============================================================

    public static boolean normalizeRequestRange (ServletRequest my_request) {

        try {

            ActionMessages messages = new ActionMessages ();

            shiftTimeRange (my_request, strings [38]);

            int[] bits = RecordEntry.getBits ();

            String entered_range = (String)my_request.getAttribute (strings [24]);

            if (entered_range == null) {
                log.fatal (strings [97]);
                messages.add (strings [13], new ActionMessage (strings [67]));
                my_request.setAttribute (strings [44], messages);
                return false;
            }

            String interval_increment = (String)my_request.getAttribute (strings [8]);
            if (interval_increment == null || interval_increment.equals ("")) {
                interval_increment = "";
            }

            int minute_interval = 0;

            try {
                minute_interval = Integer.parseInt (interval_increment);
            } catch (NumberFormatException this_exception) {
                log.fatal (strings [81], this_exception);
                messages.add (strings [53], new ActionMessage (strings [19]));
                my_request.setAttribute (strings [44], messages);
                return false;
            }

            String start_year  = (String)my_request.getAttribute (strings [68]);
            String start_month = (String)my_request.getAttribute (strings [64]);
            String start_day   = (String)my_request.getAttribute (strings [15]);
            String start_hour  = (String)my_request.getAttribute (strings [60]);
            String start_min   = (String)my_request.getAttribute (strings [103]);
            String end_year    = (String)my_request.getAttribute (strings [10]);
            String end_month   = (String)my_request.getAttribute (strings [65]);
            String end_day     = (String)my_request.getAttribute (strings [96]);
            String end_hour    = (String)my_request.getAttribute (strings [11]);
            String end_min     = (String)my_request.getAttribute (strings [31]);

            boolean range_start_changed = false;
            boolean range_end_changed   = false;

            normalize: {

                if (entered_range.equals ("") && minute_interval > 1) {

                    int retrieved_min = 0;

                    try {
                        retrieved_min = Integer.parseInt (start_min);
                    } catch (NumberFormatException this_exception) {
                        log.fatal (strings [74], this_exception);
                        messages.add (strings [103], new ActionMessage (strings [105]));
                        my_request.setAttribute (strings [44], messages);
                        return false;
                    }

                    double difference_float = (double)retrieved_min - (double)(retrieved_min / minute_interval) * (double)minute_interval;
                    if (difference_float > 0.01) {
                        int difference_header = (retrieved_min / minute_interval) * minute_interval;
                        if (difference_header < 10) {
                            start_min = "" + difference_header;
                        } else {
                            start_min = "" + difference_header;
                        }
                        range_start_changed = true;
                    }

                    retrieved_min = 0;

                    try {
                        retrieved_min = Integer.parseInt (end_min);
                    } catch (NumberFormatException this_exception) {
                        log.fatal (strings [99], this_exception);
                        messages.add (strings [31], new ActionMessage (strings [16]));
                        my_request.setAttribute (strings [44], messages);
                        return false;
                    }

                    retrieved_min = retrieved_min + 1;
                    difference_float = (double)retrieved_min - (double)(retrieved_min / minute_interval) * (double)minute_interval;

                    if (difference_float > 0.01) {
                        int difference_header = (retrieved_min / minute_interval) * minute_interval;
                        if (difference_header < 10) {
                            end_min = "" + difference_header;
                        } else {
                            end_min = "" + difference_header;
                        }
                        String computed_end_time = RoutineFormatter.shiftTime (
                            end_year + "" + end_month + "" + end_day + " " + end_hour + "" + end_min + strings [70], strings [23], -1
                        );
                        if (! computed_end_time.equals ("")) {
                            end_year  = computed_end_time.substring (0, 4);
                            end_month = computed_end_time.substring (5, 7);
                            end_day   = computed_end_time.substring (8, 10);
                            end_hour  = computed_end_time.substring (11, 13);
                            end_min   = computed_end_time.substring (14, 16);
                            range_end_changed = true;
                        }
                    }

                    if (bits == null) {
                        break normalize;
                    }
                }

                if (entered_range.equals ("")) {

                    if (! start_min.endsWith (strings [52])) {
                        start_min = strings [52];
                        range_start_changed = true;
                    }

                    if (! end_min.endsWith (strings [82])) {
                        String computed_end_time = RoutineFormatter.shiftTime (
                            end_year + "" + end_month + "" + end_day + " " + end_hour + strings [79], strings [23], -1
                        );
                        if (! computed_end_time.equals ("")) {
                            end_year  = computed_end_time.substring (0, 4);
                            end_month = computed_end_time.substring (5, 7);
                            end_day   = computed_end_time.substring (8, 10);
                            end_hour  = computed_end_time.substring (11, 13);
                            end_min   = computed_end_time.substring (14, 16);
                            range_end_changed = true;
                        }
                    }

                    if ((start_year + "" + start_month + "" + start_day + " " + start_hour).compareTo (end_year + "" + end_month + "" + end_day + " " + end_hour) > 0) {
                        start_year  = end_year;
                        start_month = end_month;
                        start_day   = end_day;
                        start_hour  = end_hour;
                        range_start_changed = true;
                    }

                    if (bits == null) {
                        break normalize;
                    }
                }

                if (entered_range.equals ("")) {

                    if (! (start_hour.equals (strings [52]) && start_min.equals (strings [52]))) {
                        start_hour = strings [52];
                        start_min  = strings [52];
                        range_start_changed = true;
                    }

                    if (! (end_hour.equals (strings [50]) && end_min.equals (strings [82]))) {
                        String computed_end_time = RoutineFormatter.shiftTime (
                            end_year + "" + end_month + "" + end_day + strings [100], strings [23], -1
                        );
                        if (! computed_end_time.equals ("")) {
                            end_year  = computed_end_time.substring (0, 4);
                            end_month = computed_end_time.substring (5, 7);
                            end_day   = computed_end_time.substring (8, 10);
                            end_hour  = computed_end_time.substring (11, 13);
                            end_min   = computed_end_time.substring (14, 16);
                            range_end_changed = true;
                        }
                    }

                    if ((start_year + "" + start_month + "" + start_day).compareTo (end_year + "" + end_month + "" + end_day) > 0) {
                        start_year  = end_year;
                        start_month = end_month;
                        start_day   = end_day;
                        range_start_changed = true;
                    }

                    if (bits == null) {
                        break normalize;
                    }
                }

                if (entered_range.equals ("")) {

                    if (! (start_day.equals (strings [20]) && start_hour.equals (strings [52]) && start_min.equals (strings [52]))) {
                        start_day  = strings [62];
                        start_hour = strings [52];
                        start_min  = strings [52];
                        range_start_changed = true;
                    }

                    if (! (
                        end_day.equals ("" + DateHelper.formatDate (end_year + "" + end_month, true)) &&
                        end_hour.equals (strings [109]) &&
                        end_min.equals (strings [82])
                    )) {
                        String computed_end_time = RoutineFormatter.shiftTime (
                            end_year + "" + end_month + strings [34], strings [23], -1
                        );
                        if (! computed_end_time.equals ("")) {
                            end_year  = computed_end_time.substring (0, 4);
                            end_month = computed_end_time.substring (5, 7);
                            end_day   = computed_end_time.substring (8, 10);
                            end_hour  = computed_end_time.substring (11, 13);
                            end_min   = computed_end_time.substring (14, 16);
                            range_end_changed = true;
                        }
                    }

                    if ((start_year + "" + start_month).compareTo (end_year + "" + end_month) > 0) {
                        start_year  = end_year;
                        start_month = end_month;
                        range_start_changed = true;
                    }
                }
            }

            String range_start = start_year + "" + start_month + "" + start_day + " " + start_hour + "" + start_min + strings [22];
            String range_end   = end_year + "" + end_month + "" + end_day + " " + end_hour + "" + end_min + strings [70];

            if (range_start.compareTo (range_end) > 0) {

                range_end = start_year + "" + start_month + "" + start_day + " " + start_hour + "" + start_min + strings [70];
                end_year = start_year;
                end_month = start_month;
                end_day = start_day;
                end_hour = start_hour;
                end_min = start_min;
            }

            if (range_start_changed) {
                my_request.setAttribute (strings [68], start_year);
                my_request.setAttribute (strings [64], start_month);
                my_request.setAttribute (strings [15], start_day);
                my_request.setAttribute (strings [60], start_hour);
                my_request.setAttribute (strings [103], start_min);
            }

            if (range_end_changed) {
                my_request.setAttribute (strings [10], end_year);
                my_request.setAttribute (strings [65], end_month);
                my_request.setAttribute (strings [96], end_day);
                my_request.setAttribute (strings [11], end_hour);
                my_request.setAttribute (strings [31], end_min);
            }

            my_request.setAttribute (strings [32], range_start);
            my_request.setAttribute (strings [30], range_end);

            shiftTimeRange (my_request, strings [14]);

            return true;

        } catch (Throwable this_exception) {
            throw unwrap (this_exception);
        }

    }


    private static char[] unmask (String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }


    private static String decode (int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


    // rethrows any throwable unchanged, without declaring it
    @SuppressWarnings ("unchecked")
    private static <T extends Throwable> RuntimeException unwrap (Throwable thrown) throws T {
        throw (T) thrown;
    }

}
