/*
 * Checks and applies one search-and-edit request for records handled through RecordDao2, then
 * loads the request with every value and list the next view reads. validateRequest splits the
 * grouped request parameters into fields and fills in defaults. When the mode asks for it, the
 * method range-checks the fields and may save or remove one record or build an item list. It then
 * turns the fields into a condition with buildCondition, may bulk-update the matching rows, and
 * fetches the page, the row count and the option lists. Each helper takes its database connection
 * from a request attribute, logs any failure and reports it by putting ActionMessages into the
 * request and returning null, false or 0. Every literal comes from a string table decoded once
 * when the class is loaded; the same step creates the logger.
 */
package com.quadetro.digitoll.dao3;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.records.AddressSegment;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.RangeValidator;
import com.quadetro.netflow.dao2.CodeEntry;
import com.quadetro.netflow.device.DeviceLogic;
import com.quadetro.netflow.device.DeviceQueryHelper;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/** 受信内容の確認（その２） */
public class RequestValidator2 {

    /** ログ出力 */
    private static Logger logger;

    /**
     * リクエストの入力内容を検証する
     * @param request リクエスト
     * @return 正常=true / 異常=false
     */
    public static boolean validateRequest(final ServletRequest request) {

        // 区切られた入力値を分解する
        String g1a = "";
        // The second and third fields of this group start from a table default rather than empty,
        // so the address checks and the save key get a value even when the parameter is absent.
        String g1b = strings[144];
        String g1c = strings[112];
        String g1 = request.getParameter(strings[6]);
        if (g1 == null) {
            g1 = "";
        }
        if (!g1.equals("")) {
            // The parameter is cut into at most three pieces, and the fields are taken only when
            // all three exist; a shorter result leaves every field of the group at its default.
            String[] astr = g1.split("", 3);
            if (astr.length >= 3) {
                g1a = astr[0].trim();
                g1b = astr[1].trim();
                g1c = astr[2].trim();
            }
        }
        // A piece that trims to empty is put back to the same default the field started with, so
        // later checks never see an empty second or third value here.
        if (g1b == null || g1b.equals("")) {
            g1b = strings[112];
        }
        if (g1c == null || g1c.equals("")) {
            g1c = strings[112];
        }

        String g2a = "";
        String g2b = "";
        String g2c = "";
        String g2d = "";
        // This group has four pieces; the fourth is never range-checked below but becomes the
        // upper part of the packed status on save and remove.
        String g2 = request.getParameter(strings[119]);
        if (g2 == null) {
            g2 = "";
        }
        if (!g2.equals("")) {
            String[] astr = g2.split("", 4);
            if (astr.length >= 4) {
                g2a = astr[0].trim();
                g2b = astr[1].trim();
                g2c = astr[2].trim();
                g2d = astr[3].trim();
            }
        }

        String g3a = "";
        String g3b = "";
        String g3c = "";
        String g3 = request.getParameter(strings[108]);
        if (g3 == null) {
            g3 = "";
        }
        if (!g3.equals("")) {
            String[] astr = g3.split("", 3);
            if (astr.length >= 3) {
                g3a = astr[0].trim();
                g3b = astr[1].trim();
                g3c = astr[2].trim();
            }
        }
        if (g3a.equals("") && g3b.equals("")) {
            g3b = "";
        }

        String g4a = "";
        String g4b = "";
        String g4c = "";
        String g4 = request.getParameter(strings[146]);
        if (g4 == null) {
            g4 = "";
        }
        if (!g4.equals("")) {
            String[] astr = g4.split("", 3);
            if (astr.length >= 3) {
                g4a = astr[0].trim();
                g4b = astr[1].trim();
                g4c = astr[2].trim();
            }
        }
        if (g4a.equals("") && g4b.equals("")) {
            g4b = "";
        }

        String g5a = "";
        String g5b = "";
        String g5c = "";
        String g5 = request.getParameter(strings[153]);
        if (g5 == null) {
            g5 = "";
        }
        if (!g5.equals("")) {
            String[] astr = g5.split("", 3);
            if (astr.length >= 3) {
                g5a = astr[0].trim();
                g5b = astr[1].trim();
                g5c = astr[2].trim();
            }
        }
        if (g5a.equals("") && g5b.equals("")) {
            g5b = "";
        }

        String g6a = "";
        String g6b = strings[112];
        String g6c = strings[112];
        String g6d = strings[112];
        // Like the first group, this address group defaults its second to fourth pieces from the
        // table, so the address check always has something to test.
        String g6 = request.getParameter(strings[57]);
        if (g6 == null) {
            g6 = "";
        }
        if (!g6.equals("")) {
            String[] astr = g6.split("", 4);
            if (astr.length >= 4) {
                g6a = astr[0].trim();
                g6b = astr[1].trim();
                g6c = astr[2].trim();
                g6d = astr[3].trim();
            }
        }

        String g7a = "";
        String g7b = "";
        String g7c = "";
        String g7 = request.getParameter(strings[156]);
        if (g7 == null) {
            g7 = "";
        }
        if (!g7.equals("")) {
            String[] astr = g7.split("", 3);
            if (astr.length >= 3) {
                g7a = astr[0].trim();
                g7b = astr[1].trim();
                g7c = astr[2].trim();
            }
        }
        if (g7a.equals("") && g7b.equals("")) {
            g7b = "";
        }

        String g8a = "";
        String g8b = "";
        String g8c = "";
        String g8 = request.getParameter(strings[72]);
        if (g8 == null) {
            g8 = "";
        }
        if (!g8.equals("")) {
            String[] astr = g8.split("", 3);
            if (astr.length >= 3) {
                g8a = astr[0].trim();
                g8b = astr[1].trim();
                g8c = astr[2].trim();
            }
        }

        // These three parameters become the ninth value, lower and upper triple given to
        // buildCondition, and are not split.
        String statusMatch = request.getParameter(strings[158]);
        if (statusMatch == null) {
            statusMatch = "";
        }

        String statusFrom = request.getParameter(strings[140]);
        if (statusFrom == null) {
            statusFrom = "";
        }

        String status = request.getParameter(strings[160]);
        if (status == null) {
            status = "";
        }

        // 現在日時を既定値とする
        Date edate = new Date();
        // The clock is formatted with a pattern from the table, and the substrings that follow
        // assume the date fills the first 10 characters, the hour characters 11 to 12 and the
        // minute characters 14 to 15; a shorter result would throw
        // StringIndexOutOfBoundsException.
        String now = (new SimpleDateFormat(strings[125])).format(edate);
        String today = now.substring(0, 10);
        String hour = now.substring(11, 13);
        String minute = now.substring(14, 16);
        // Every from, to and point-in-time field starts at today, this hour and this minute, so a
        // search with no date parameter is bounded by the current minute.
        String sMODIFY = "";
        String sDATEfr = today;
        String sDATEto = today;
        String sDATEpr = today;
        String sTIMEfr = hour;
        String sTIMEto = hour;
        String sTIMEpr = hour;
        String sMINUTEfr = minute;
        String sMINUTEto = minute;
        String sMINUTEpr = minute;
        String g9 = request.getParameter(strings[64]);
        if (g9 == null) {
            g9 = "";
        }
        if (!g9.equals("")) {
            // Ten pieces replace the defaults only as a whole: a flag, then date, hour and minute
            // for the start, the end and the single point used by save and remove.
            String[] astr = g9.split("", 10);
            if (astr.length >= 10) {
                sMODIFY = astr[0].trim();
                sDATEfr = astr[1].trim();
                sTIMEfr = astr[2].trim();
                sMINUTEfr = astr[3].trim();
                sDATEto = astr[4].trim();
                sTIMEto = astr[5].trim();
                sMINUTEto = astr[6].trim();
                sDATEpr = astr[7].trim();
                sTIMEpr = astr[8].trim();
                sMINUTEpr = astr[9].trim();
            }
        }

        // 選択項目
        String id = request.getParameter(strings[133]);
        if (id == null) {
            id = "";
        }
        // A missing limit takes a table default; an empty one is kept and then fails the 0 to 9999
        // check when validation runs.
        String limit = request.getParameter(strings[95]);
        if (limit == null) {
            limit = strings[47];
        }
        // Sort and order each have two fallbacks: one for a missing parameter and another for an
        // empty one.
        String sort = request.getParameter(strings[17]);
        if (sort == null) {
            sort = strings[86];
        }
        if (sort.equals("")) {
            sort = strings[1];
        }
        String order = request.getParameter(strings[102]);
        if (order == null) {
            order = strings[70];
        }
        if (order.equals("")) {
            order = strings[41];
        }
        // The edit value picks the branch taken after validation; a missing one takes a table
        // default.
        String edit = request.getParameter(strings[20]);
        if (edit == null) {
            edit = strings[121];
        }
        String mode = request.getParameter(strings[117]);
        if (mode == null) {
            mode = "";
        }

        // All failures below store this one container under the same request attribute, so the
        // view shows only the first problem found.
        ActionMessages errors = new ActionMessages();
        // Validation, save, remove and list building run only in this mode; in any other mode the
        // fields go straight to the search.
        if (mode.equals(strings[135])) {

            // IDの検証
            final int V0=0, V1=2147483647;
            // A non-empty result from checkRange means the value failed; the id must be an integer
            // from 0 to 2147483647, which is the full non-negative int range.
            if (!RangeValidator.checkRange(id, V0, V1).equals("")) {
                errors.add(strings[62], new ActionMessage(strings[106]));
                request.setAttribute(strings[10], errors);
                return false;
            }

            // 表示個数の検証
            final int L0=0, L1=9999;
            if (!RangeValidator.checkRange(limit, L0, L1).equals("")) {
                errors.add(strings[3], new ActionMessage(strings[18]));
                request.setAttribute(strings[10], errors);
                return false;
            }

            // 各入力値の検証
            if (!AddressSegment.validate(g1b).equals("") || !AddressSegment.validate(g1c).equals("")) {
                errors.add(strings[26], new ActionMessage(strings[28]));
                request.setAttribute(strings[10], errors);
                return false;
            }

            // The edit value for saving needs a non-empty status, because save writes that status
            // into the record.
            if (edit.equals(strings[40]) && status.equals("")) {
                errors.add(strings[1], new ActionMessage(strings[7]));
                request.setAttribute(strings[10], errors);
                return false;
            }

            // Each numeric group is tested by its lower and upper pieces: 0 to 1048575 here, then
            // 0 to 7, 0 to 10, 0 to 5 and 0 to 2 for the groups below.
            if (!RangeValidator.checkRange(g2b, 0, 1048575).equals("")
                || !RangeValidator.checkRange(g2c, 0, 1048575).equals("")) {
                errors.add(strings[119], new ActionMessage(strings[82]));
                request.setAttribute(strings[10], errors);
                return false;
            }

            if (!RangeValidator.checkRange(g3b, 0, 7).equals("")
                || !RangeValidator.checkRange(g3c, 0, 7).equals("")) {
                errors.add(strings[124], new ActionMessage(strings[172]));
                request.setAttribute(strings[10], errors);
                return false;
            }

            if (!RangeValidator.checkRange(g4b, 0, 10).equals("")
                || !RangeValidator.checkRange(g4c, 0, 10).equals("")) {
                errors.add(strings[141], new ActionMessage(strings[50]));
                request.setAttribute(strings[10], errors);
                return false;
            }

            if (!RangeValidator.checkRange(g5b, 0, 5).equals("")
                || !RangeValidator.checkRange(g5c, 0, 5).equals("")) {
                errors.add(strings[42], new ActionMessage(strings[110]));
                request.setAttribute(strings[10], errors);
                return false;
            }

            // The address group is tested on all three of its later pieces; any one failure
            // rejects the request.
            if (!AddressSegment.validate(g6b).equals("")
                || !AddressSegment.validate(g6c).equals("")
                || !AddressSegment.validate(g6d).equals("")) {
                errors.add(strings[137], new ActionMessage(strings[67]));
                request.setAttribute(strings[10], errors);
                return false;
            }

            // This is the last check; a request that reaches the edit branches has every range
            // above within bounds.
            if (!RangeValidator.checkRange(g7b, 0, 2).equals("")
                || !RangeValidator.checkRange(g7c, 0, 2).equals("")) {
                errors.add(strings[171], new ActionMessage(strings[65]));
                request.setAttribute(strings[10], errors);
                return false;
            }

            // レコードの保存
            if (edit.equals(strings[68])) {
                // The key, the three status parts and the joined date, hour and minute of the
                // single point go to saveEntry; on failure the errors are already in the request,
                // so the method only returns false.
                if (!saveEntry(request, g1c, g2d, g3c, g4c, sDATEpr+""+sTIMEpr+""+sMINUTEpr, status)) {
                    return false;
                }

            // レコードの削除
            } else if (edit.equals(strings[13])) {
                // Removal uses the same key and packed status as saving, but passes no status
                // value.
                if (!modifyEntry(request, g1c, g2d, g3c, g4c, sDATEpr+""+sTIMEpr+""+sMINUTEpr)) {
                    return false;
                }

                // 選択をクリア
                g1c = g6d = strings[112];
                g2d = g3c = g4c = g5c = g7c = status = "";
                sDATEpr = strings[118];
                sTIMEpr = strings[66];
                sMINUTEpr = strings[4];

            // 項目リストの作成
            } else if (edit.equals(strings[132])) {
                // The list branch returns at once on success, so the search, count and option
                // lists below are not loaded and the field attributes are not set for that
                // response.
                if (storeEntries(request, g2d, g3c, g8c)) {
                    return true;
                }
                errors.add(strings[134], new ActionMessage(strings[88]));
                request.setAttribute(strings[10], errors);
                return false;
            }
        }

        // 表示条件を設定
        String condition = buildCondition(g1a, g1b, g1c, g2a, g2b, g2c, g3a, g3b, g3c, g4a, g4b, g4c, g5a, g5b, g5c, g6a, g6b, g6c, g7a, g7b, g7c, g8a, g8b, g8c, statusMatch, statusFrom, status, sMODIFY, sDATEfr+""+sTIMEfr+""+sMINUTEfr, sDATEto+""+sTIMEto+""+sMINUTEto);

        // 条件に一致するレコードの一括更新
        if (mode.equals(strings[11]) && edit.equals(strings[23])) {
            // The bulk update runs before the search, so the list and count that follow already
            // show the changed rows.
            if (!updateEntry(request, condition, status)) {
                return false;
            }
        }

        // 登録済みレコードを検索
        ArrayList records = findRecords(request, condition, sort, order, id, limit);
        // A null list means findRecords has already put an error into the request, so nothing more
        // is loaded.
        if (records == null) {
            return false;
        }
        request.setAttribute(strings[51], records);

        // 一覧表示件数を求める
        int count = countRecords(request, condition);
        // countRecords returns 0 after a failure as well as when nothing matches; only the error
        // attribute tells the two apart, and the method carries on either way.
        request.setAttribute(strings[157], count+"");

        // 選択リストを取得
        ArrayList services = DeviceLogic.findList(request, strings[5]);
        // The three option lists below come from other classes and from findRecordList and
        // findOtherList, and any null stops the method with false.
        if (services == null) {
            return false;
        }
        request.setAttribute(strings[75], services);

        ArrayList offsets = RequestValidator.searchRecords(request, strings[165], strings[85], strings[41]);
        if (offsets == null) {
            return false;
        }
        request.setAttribute(strings[90], offsets);

        // The table default that buildCondition returns when no field is selected is also passed
        // here as the table name.
        ArrayList segs = findRecordList(request, strings[107], strings[78], strings[41]);
        if (segs == null) {
            return false;
        }
        request.setAttribute(strings[33], segs);

        // The records variable is reused for this option list once the search result has already
        // been stored under its own attribute.
        records = findOtherList(request, strings[107], strings[104], strings[41]);
        if (records == null) {
            return false;
        }
        request.setAttribute(strings[161], records);

        // リクエストに設定項目をセット
        request.setAttribute(strings[168], g1a);
        // Every field is copied back under its own attribute, including defaults and values reset
        // after a removal, so the form shows what was used.
        request.setAttribute(strings[58], g1b);
        request.setAttribute(strings[38], g1c);
        request.setAttribute(strings[8], g2a);
        request.setAttribute(strings[55], g2b);
        request.setAttribute(strings[154], g2c);
        request.setAttribute(strings[155], g2d);
        request.setAttribute(strings[87], g3a);
        request.setAttribute(strings[59], g3b);
        request.setAttribute(strings[73], g3c);
        request.setAttribute(strings[115], g4a);
        request.setAttribute(strings[79], g4b);
        request.setAttribute(strings[138], g4c);
        request.setAttribute(strings[29], g5a);
        request.setAttribute(strings[152], g5b);
        request.setAttribute(strings[122], g5c);
        request.setAttribute(strings[34], g6a);
        request.setAttribute(strings[148], g6b);
        request.setAttribute(strings[35], g6c);
        request.setAttribute(strings[92], g6d);
        request.setAttribute(strings[24], g7a);
        request.setAttribute(strings[164], g7b);
        request.setAttribute(strings[84], g7c);
        request.setAttribute(strings[80], g8a);
        request.setAttribute(strings[169], g8b);
        request.setAttribute(strings[93], g8c);
        request.setAttribute(strings[22], statusMatch);
        request.setAttribute(strings[16], statusFrom);
        request.setAttribute(strings[14], status);
        request.setAttribute(strings[143], sMODIFY);
        request.setAttribute(strings[44], sDATEfr);
        request.setAttribute(strings[0], sTIMEfr);
        request.setAttribute(strings[128], sMINUTEfr);
        request.setAttribute(strings[97], sDATEto);
        request.setAttribute(strings[52], sTIMEto);
        request.setAttribute(strings[9], sMINUTEto);
        request.setAttribute(strings[74], sDATEpr);
        request.setAttribute(strings[43], sTIMEpr);
        request.setAttribute(strings[111], sMINUTEpr);
        request.setAttribute(strings[62], id);
        request.setAttribute(strings[36], limit);
        request.setAttribute(strings[116], sort);
        request.setAttribute(strings[166], order);
        request.setAttribute(strings[56], edit);
        request.setAttribute(strings[109], mode);
        // Reaching here means every database step that was run returned a result; true does not
        // say that validation ran.
        return true;
    }

    /**
     * レコードを検索する
     * @param request リクエスト
     * @param key 検索キー1
     * @param packedStatus 検索キー2
     * @param dateTime 検索キー3
     * @return レコードオブジェクト or null
     */
    public static AccountDetails findRecord(final ServletRequest request, final String key, final int packedStatus, final String dateTime) {

        // エラーメッセージ
        ActionMessages errors = new ActionMessages();

        // RecordDao2を作成
        try {
            RecordDao2 dao = new RecordDao2();

            // DBコネクションを取得
            Connection con = (Connection) request.getAttribute(strings[159]);
            // The connection is only borrowed from the request; a missing one is logged and
            // reported, and the call returns null.
            if (con == null) {

                // 詳細情報をログ出力
                logger.fatal(strings[113]);

                // エラーメッセージを画面表示
                errors.add(strings[149], new ActionMessage(strings[32]));
                request.setAttribute(strings[10], errors);
                return null;
            }
            dao.setConnection(con);
            // A null from the DAO is passed to the caller unchanged, so a caller cannot tell a
            // missing record from a failure by the return value alone.
            return dao.findRecord(key, packedStatus, dateTime);
        } catch (DbException e) {

            // 詳細情報をログ出力
            logger.fatal(strings[91], e);

            // エラーメッセージを画面表示
            errors.add(strings[123], new ActionMessage(strings[83]));
            // A DbException is logged with its stack trace and turned into a generic screen
            // message; the caller sees only null.
            request.setAttribute(strings[10], errors);
            return null;
        }
    }

    /**
     * レコードを保存する
     * @param request リクエスト
     * @param clientID キー
     * @param statusHigh 状態値（上位）
     * @param statusMid 状態値（中位）
     * @param statusLow 状態値（下位）
     * @param dateTime 日時
     * @param status ステータス
     * @return 正常/異常
     */
    public static boolean saveEntry(final ServletRequest request, final String clientID, final String statusHigh, final String statusMid, final String statusLow, final String dateTime, final String status) {

        // エラーメッセージを初期化
        ActionMessages errors = new ActionMessages();

        // The packed value starts at -1 only so that it is assigned on every path.
        int packedStatus = -1;
        // The status is packed as (high << 4) | (mid << 1) | low; for example high 2, mid 3 and
        // low 1 give 32 | 6 | 1 = 39. A non-numeric part throws NumberFormatException before any
        // database work.
        try {

            // 状態値をビットで合成
            packedStatus = ((Integer.parseInt(statusHigh) << 4) | (Integer.parseInt(statusMid) << 1) | Integer.parseInt(statusLow));

            // レコードを保存
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[159]);
            if (con == null) {

                // 詳細情報をログ出力
                logger.fatal(strings[113]);

                // エラーメッセージを画面表示
                errors.add(strings[149], new ActionMessage(strings[32]));
                request.setAttribute(strings[10], errors);
                return false;
            }
            dao.setConnection(con);
            // The DAO gets the key, the packed status, the joined date-time string and the status
            // text; a failure there surfaces as DbException.
            dao.updateRecord(clientID, packedStatus, dateTime, status);
        } catch (DbException e) {

            // 詳細情報をログ出力し、例外内容に応じたメッセージを選ぶ
            logger.fatal(strings[163], e);
            // The DbException message is searched for a table string to choose between two
            // specific messages, and a general message is always added after that.
            if (e.getMessage().indexOf(strings[77]) >= 0) {
                errors.add(strings[81], new ActionMessage(strings[27]));
            } else {
                errors.add(strings[53], new ActionMessage(strings[48]));
            }

            // エラーメッセージを画面表示
            errors.add(strings[147], new ActionMessage(strings[83]));
            request.setAttribute(strings[10], errors);
            return false;
        } catch (NumberFormatException ne) {

            // 詳細情報をログ出力
            logger.fatal(strings[131], ne);

            // エラーメッセージを画面表示
            errors.add(strings[21], new ActionMessage(strings[167]));
            // Unparseable status parts are reported with their own message and never reach the
            // database.
            request.setAttribute(strings[10], errors);
            return false;
        }
        return true;
    }

    /**
     * 条件に一致するレコードを更新する
     * @param request リクエスト
     * @param condition 検索条件
     * @param value 更新値
     * @return 正常/異常
     */
    public static boolean updateEntry(final ServletRequest request, final String condition, final String value) {

        // エラーメッセージを初期化
        ActionMessages errors = new ActionMessages();
        // The condition comes from buildCondition and is passed to the DAO as it is; this method
        // adds nothing to it.
        try {

            // レコードを更新
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[159]);
            if (con == null) {

                // 詳細情報をログ出力
                logger.fatal(strings[113]);

                // エラーメッセージを画面表示
                errors.add(strings[149], new ActionMessage(strings[32]));
                request.setAttribute(strings[10], errors);
                return false;
            }
            dao.setConnection(con);
            dao.updateField(condition, value);

        } catch (DbException e) {

            // 詳細情報をログ出力
            logger.fatal(strings[150], e);

            // エラーメッセージを画面表示
            errors.add(strings[53], new ActionMessage(strings[83]));
            // Two messages with the same text are stored under two keys, so both places in the
            // view that read those keys show the failure.
            errors.add(strings[123], new ActionMessage(strings[83]));
            request.setAttribute(strings[10], errors);
            return false;
        }
        return true;
    }

    /**
     * レコードを削除する
     * @param request リクエスト
     * @param clientID キー
     * @param statusHigh 状態値（上位）
     * @param statusMid 状態値（中位）
     * @param statusLow 状態値（下位）
     * @param dateTime 日時
     * @return 正常/異常
     */
    public static boolean modifyEntry(final ServletRequest request, final String clientID, final String statusHigh, final String statusMid, final String statusLow, final String dateTime) {

        // エラーメッセージを初期化
        ActionMessages errors = new ActionMessages();

        // 状態値をビットで合成
        try {
            // Parts are packed as in saveEntry, so a record saved with high 2, mid 3 and low 1 is
            // removed by the same key, 39 and date-time.
            int packedStatus = ((Integer.parseInt(statusHigh) << 4) | (Integer.parseInt(statusMid) << 1) | Integer.parseInt(statusLow));

            // レコードを削除
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[159]);
            if (con == null) {

                // 詳細情報をログ出力
                logger.fatal(strings[113]);

                // エラーメッセージを画面表示
                errors.add(strings[149], new ActionMessage(strings[32]));
                request.setAttribute(strings[10], errors);
                return false;
            }
            dao.setConnection(con);
            // removeRecord gets the same three keys that saveEntry writes, and no status.
            dao.removeRecord(clientID, packedStatus, dateTime);
        } catch (DbException e) {

            // 詳細情報をログ出力
            logger.fatal(strings[103], e);

            // エラーメッセージを画面表示
            errors.add(strings[123], new ActionMessage(strings[83]));
            request.setAttribute(strings[10], errors);
            return false;
        } catch (NumberFormatException ne) {

            // 詳細情報をログ出力
            logger.fatal(strings[120], ne);

            // エラーメッセージを画面表示
            errors.add(strings[119], new ActionMessage(strings[82]));
            request.setAttribute(strings[10], errors);
            return false;
        }
        return true;
    }

    /**
     * 入力値から検索条件を組み立てる（各項目は 値・下限・上限 の組）
     * @return 検索条件
     */
    public static String buildCondition(final String sel1, final String from1, final String to1,
            final String sel2, final String from2, final String to2,
            final String sel3, final String from3, final String to3,
            final String sel4, final String from4, final String to4,
            final String sel5, final String from5, final String to5,
            final String sel6, final String from6, final String to6,
            final String sel7, final String from7, final String to7,
            final String sel8, final String from8, final String to8,
            final String sel9, final String from9, final String to9,
            final String sel10, final String from10, final String to10) {

        // 条件の指定がない場合
        if (sel1.equals("") && sel2.equals("") && sel3.equals("") && sel4.equals("") && sel5.equals("")
            && sel6.equals("") && sel7.equals("") && sel8.equals("") && sel9.equals("") && sel10.equals("")) {
            // With no group selected, a fixed table string is returned instead of an empty
            // condition.
            return strings[107];
        }

        // Clauses are added in group order, and a separator goes only between clauses, so the
        // result never starts or ends with a separator.
        String cond = "";
        String clause;
        if (!sel1.equals("")) {
            // The first group's lower and upper values are wrapped in table strings before
            // formatting; the first clause always lands in the empty branch, since no clause is
            // added before it.
            clause = "" + RoutineFormatter.format(strings[71], sel1, strings[145] + from1 + strings[94], strings[98] + to1 + strings[63]) + "";
            if (!clause.equals("")) {
                if (cond.equals("")) {
                    cond = clause;
                } else {
                    cond = cond + strings[126] + clause;
                }
            }
        }
        if (!sel2.equals("")) {
            // Numeric groups pass their lower and upper values unwrapped; any clause the formatter
            // returns as empty is skipped, so a selected group can still add nothing.
            clause = "" + RoutineFormatter.format(strings[105], sel2, from2, to2) + "";
            if (!clause.equals("")) {
                if (cond.equals("")) {
                    cond = clause;
                } else {
                    cond = cond + strings[39] + clause;
                }
            }
        }
        if (!sel3.equals("")) {
            clause = "" + RoutineFormatter.format(strings[101], sel3, from3, to3) + "";
            if (!clause.equals("")) {
                if (cond.equals("")) {
                    cond = clause;
                } else {
                    cond = cond + strings[39] + clause;
                }
            }
        }
        if (!sel4.equals("")) {
            clause = "" + RoutineFormatter.format(strings[69], sel4, from4, to4) + "";
            if (!clause.equals("")) {
                if (cond.equals("")) {
                    cond = clause;
                } else {
                    cond = cond + strings[39] + clause;
                }
            }
        }
        if (!sel5.equals("")) {
            clause = "" + RoutineFormatter.format(strings[99], sel5, from5, to5) + "";
            if (!clause.equals("")) {
                if (cond.equals("")) {
                    cond = clause;
                } else {
                    cond = cond + strings[39] + clause;
                }
            }
        }
        if (!sel6.equals("")) {
            // The address group wraps both bounds in the same pair of table strings.
            clause = "" + RoutineFormatter.format(strings[15], sel6, strings[98] + from6 + strings[63], strings[98] + to6 + strings[63]) + "";
            if (!clause.equals("")) {
                if (cond.equals("")) {
                    cond = clause;
                } else {
                    cond = cond + strings[39] + clause;
                }
            }
        }
        if (!sel7.equals("")) {
            clause = "" + RoutineFormatter.format(strings[25], sel7, from7, to7) + "";
            if (!clause.equals("")) {
                if (cond.equals("")) {
                    cond = clause;
                } else {
                    cond = cond + strings[39] + clause;
                }
            }
        }
        if (!sel8.equals("")) {
            clause = "" + RoutineFormatter.format(strings[96], sel8, from8, to8) + "";
            if (!clause.equals("")) {
                if (cond.equals("")) {
                    cond = clause;
                } else {
                    cond = cond + strings[39] + clause;
                }
            }
        }
        if (!sel9.equals("")) {
            // The ninth triple holds the status match, the status lower bound and the status; the
            // tenth holds the date flag and the joined from and to date-times.
            clause = "" + RoutineFormatter.format(strings[60], sel9, from9, to9) + "";
            if (!clause.equals("")) {
                if (cond.equals("")) {
                    cond = clause;
                } else {
                    cond = cond + strings[39] + clause;
                }
            }
        }
        if (!sel10.equals("")) {
            clause = "" + RoutineFormatter.format(strings[127], sel10, from10, to10) + "";
            if (!clause.equals("")) {
                if (cond.equals("")) {
                    cond = clause;
                } else {
                    cond = cond + strings[39] + clause;
                }
            }
        }
        // The condition can be empty when every selected group formats to an empty clause.
        return cond;
    }

    /**
     * 一覧表示用の項目リストを作成してリクエストに設定する
     * @param request リクエスト
     * @param statusHigh 状態値（上位）
     * @param statusMid 状態値（中位）
     * @param displayValue 表示値
     * @return 常にtrue
     */
    public static boolean storeEntries(final ServletRequest request, final String statusHigh, final String statusMid, final String displayValue) {

        // Both parts must parse as integers; a NumberFormatException here is not caught and goes
        // up to the caller.
        int v1 = Integer.parseInt(statusHigh);
        int v2 = Integer.parseInt(statusMid);
        ArrayList entries = new ArrayList();
        // The display value is put between two table strings to make the first entry's value.
        entries.add(new CodeEntry(0, strings[76], strings[114] + displayValue + strings[12]));
        new CodeEntry(0, strings[130], strings[170] + ((v1<<4) | (v2<<1)) + strings[100]);
        String value = strings[142];
        entries.add(new CodeEntry(0, strings[46], value));
        // The list goes to DeviceQueryHelper before it is stored, so the request attribute holds
        // the list in whatever state that helper leaves it.
        DeviceQueryHelper.fillDetailItems(request, entries);

        // リストを更新
        request.setAttribute(strings[37], entries);
        // Only an exception can stop this method, so the error branch after the call in
        // validateRequest is not reached by a false return.
        return true;
    }

    /**
     * 選択リストを検索する
     * @param request リクエスト
     * @param table 参照テーブル
     * @param sort 検索条件
     * @param order ソート条件
     * @return 検索結果
     */
    public static ArrayList findRecordList(final ServletRequest request, final String table, final String sort, final String order) {
        ActionMessages errors = new ActionMessages();

        // RecordDao2を作成
        try {
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[159]);
            if (con == null) {

                // 詳細情報をログ出力
                logger.fatal(strings[113]);

                // エラーメッセージを画面表示
                errors.add(strings[149], new ActionMessage(strings[32]));
                request.setAttribute(strings[10], errors);
                return null;
            }
            dao.setConnection(con);
            // The three arguments go to listEntries in the order table, sort, order.
            return dao.listEntries(table, sort, order);
        } catch (DbException e) {

            // 詳細情報をログ出力
            logger.fatal(strings[136], e);

            // エラーメッセージを画面表示
            errors.add(strings[89], new ActionMessage(strings[45]));
            request.setAttribute(strings[10], errors);
            return null;
        }
    }

    /**
     * レコード一覧を検索する
     * @param request リクエスト
     * @param condition 検索条件
     * @param sort 並び順の項目
     * @param order 並び順
     * @param start 開始位置
     * @param count 件数
     * @return 検索結果
     */
    public static ArrayList findRecords(final ServletRequest request, final String condition, final String sort, final String order, final String start, final String count) {
        ActionMessages errors = new ActionMessages();

        // RecordDao2を作成
        try {
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[159]);
            if (con == null) {

                // 詳細情報をログ出力
                logger.fatal(strings[113]);

                // エラーメッセージを画面表示
                errors.add(strings[149], new ActionMessage(strings[32]));
                request.setAttribute(strings[10], errors);
                return null;
            }
            dao.setConnection(con);
            // The id is passed as the start position and the limit as the count, both parsed here;
            // a NumberFormatException from either is not caught.
            return dao.listRecords(condition, sort, order, Integer.parseInt(start), Integer.parseInt(count));
        } catch (DbException e) {

            // 詳細情報をログ出力
            logger.fatal(strings[162], e);

            // エラーメッセージを画面表示
            errors.add(strings[123], new ActionMessage(strings[83]));
            request.setAttribute(strings[10], errors);
            return null;
        }
    }

    /**
     * レコード件数を求める
     * @param request リクエスト
     * @param condition 検索条件
     * @return 行の合計
     */
    public static int countRecords(final ServletRequest request, final String condition) {
        ActionMessages errors = new ActionMessages();

        // RecordDao2を作成
        try {
            RecordDao2 dao = new RecordDao2();
            Connection con = (Connection) request.getAttribute(strings[159]);
            if (con == null) {

                // 詳細情報をログ出力
                logger.fatal(strings[113]);

                // エラーメッセージを画面表示
                errors.add(strings[149], new ActionMessage(strings[32]));
                request.setAttribute(strings[10], errors);
                return 0;
            }
            dao.setConnection(con);
            // The count uses the same condition as the list, so the two agree when both succeed.
            return dao.countRows(condition);
        } catch (DbException e) {

            // 詳細情報をログ出力
            logger.fatal(strings[19], e);

            // エラーメッセージを画面表示
            errors.add(strings[123], new ActionMessage(strings[83]));
            request.setAttribute(strings[10], errors);
            // 0 is returned on failure; callers must read the error attribute to tell this from an
            // empty result.
            return 0;
        }
    }

    /**
     * 選択リストを検索する
     * @param request リクエスト
     * @param table テーブル名
     * @param sort 検索条件
     * @param order ソート条件
     * @return 選択データ
     */
    public static ArrayList findOtherList(final ServletRequest request, final String table, final String sort, final String order) {
        ActionMessages errors = new ActionMessages();

        // RecordDao2を作成
        try {
            RecordDao2 dao = new RecordDao2();
            // Unlike the other helpers, the connection is read from a different attribute here,
            // and a missing connection is reported under a different error attribute.
            Connection con = (Connection) request.getAttribute(strings[54]);
            if (con == null) {

                // 詳細情報をログ出力
                logger.fatal(strings[139]);

                // エラーメッセージを画面表示
                errors.add(strings[31], new ActionMessage(strings[2]));
                request.setAttribute(strings[49], errors);
                return null;
            }
            dao.setConnection(con);
            // listOptions builds this list; a DbException is reported through the usual error
            // attribute.
            return dao.listOptions(table, sort, order);
        } catch (DbException e) {

            // 詳細情報をログ出力
            logger.fatal(strings[61], e);

            // エラーメッセージを画面表示
            errors.add(strings[151], new ActionMessage(strings[30]));
            request.setAttribute(strings[10], errors);
            return null;
        }
    }

    /** 文字列テーブル（符号化済み） */
    private static final String[] strings;
    static {
        // The table has 173 slots, which must match the total number of pieces in the encoded
        // blocks, or storing a piece runs past the end of the array.
        final String[] strs = new String[173];
        int i = 0;
        // The two blocks fill the table in one run: the first call returns the next free slot, and
        // the second call starts there.
        i = decodeBlock(strs, i, "", 16, 116);
        decodeBlock(strs, i, "", 6, 127);
        // The table is assigned only after both blocks are decoded, and the logger after it; both
        // exist before any static method can run.
        strings = strs;
        logger = LogManager.getLogger(RequestValidator2.class.getName());
    }

    /**
     * 長さ付きで連結された符号化文字列を順に復号してテーブルに格納する
     * （先頭の長さは引数、以降は各区切りの直前の1文字が長さ）
     * @return 次の格納位置
     */
    private static int decodeBlock(final String[] strs, int i, final String s, final int firstLength, final int key) {
        // The encoded text is a run of pieces: the first piece is firstLength characters long, and
        // each later piece is preceded by one character whose code is its length.
        int n = s.length();
        int len = firstLength;
        int l = 0;
        while (true) {
            // For example, with firstLength 3, three characters, then a character with code 2,
            // then two characters, two slots are filled and i moves up by 2.
            strs[i++] = decode(key, toChars(s.substring(l, l + len)));
            l += len;
            // The loop stops right after a piece that reaches or passes the end of the text, and
            // returns the slot after the last one filled.
            if (l >= n) {
                return i;
            }
            // The length character is read as its numeric code, not as a digit, so one piece can
            // be up to 65535 characters long.
            len = s.charAt(l);
            l++;
        }
    }

    /**
     * Each piece is copied into a new char array, so decode can change it in place without
     * touching the encoded text.
     */
    private static char[] toChars(final String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            // A single-character piece gets one extra XOR with 0x5f before the normal decoding.
            c[0] ^= 0x5f;
        }
        return c;
    }

    /**
     * Decoding is a repeating XOR: each character is XORed with the block key combined with a mask
     * chosen by its position modulo 7, so it can be undone by applying the same XOR again.
     */
    private static String decode(final int key, final char[] c) {
        for (int j = 0; j < c.length; j++) {
            int mask;
            // Five of the seven positions share one mask value; only positions 0, 1, 4 and 5 use
            // their own.
            switch (j % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 95;
                    break;
            }
            // The key is XORed with the mask first, so the whole block shares one key and the
            // position decides the rest.
            c[j] = (char) (c[j] ^ (key ^ mask));
        }
        // Decoded strings are interned, so equal table entries are the same String instance.
        return new String(c).intern();
    }
}
