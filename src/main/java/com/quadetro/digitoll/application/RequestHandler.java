package com.quadetro.digitoll.application;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.validation.InputValidator;
import com.quadetro.digitoll.validation.RangeValidator;

/**
 * Request helper for searching, loading, inserting and updating records.
 */
public class RequestHandler {
	
	private static Logger logger = LogManager.getLogger(RequestHandler.class.getName());

	private static final String[] strings;

	// Decodes the string table used by this class
	static {
		String[] decoded = new String[168];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u0018';
		int index = -1;
		outer: while (true) {
			int key = 31;
			index++;
			String chunk = data.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((index += chunkLength) < length) {
						chunkLength = data.charAt(index);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((index += chunkLength) < length) {
						chunkLength = data.charAt(index);
						continue outer;
					}
					data = "";
					length = "".length();
					chunkLength = '\u0003';
					index = -1;
					break;
				}
				key = 89;
				index++;
				chunk = data.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}
	
	// Validate all request parameters, insert records when asked to, then run the search
	public static boolean validateRequest(ServletRequest request){

		ActionMessages errors = new ActionMessages();

		//read the value of the ErrorHolder
		DbException[] err = ReportActionHelper.getErrorHolder();
		
		String region="";
		String shift="";
		String team="";
		String year="";
		String month="";
		String datestr = request.getParameter(strings[158]);
		if(datestr==null)
			datestr="";
		if(!datestr.equals("")){
			String[] datespl = datestr.split("",5);
			if(datespl.length>= 5){
				region= datespl[0].trim();
				shift = datespl[1].trim();
				team = datespl[2].trim();
				year = datespl[3].trim();
				month = datespl[4].trim();
			}
		}
		
		String recDepartment = "";
		String recDay="";
		String recMonth="";
		String recYear = "";
		String reportDay = request.getParameter(strings[76]);
		if (reportDay == null)
			reportDay="";
		if(!reportDay.equals("")){
			String[] reportDayspl = reportDay.split("", 4);
			if(reportDayspl.length >= 4){
				recDepartment = reportDayspl[0].trim();
				recDay = reportDayspl[1].trim();
				recMonth = reportDayspl[2].trim();
				recYear = reportDayspl[3].trim();
			}
		}

		String field1 = request.getParameter(strings[36]);
		if (field1==null)
			field1="";
		String field1Option = request.getParameter(strings[101]);
		if (field1Option==null)
			field1Option="";
		String field1Value = request.getParameter(strings[152]);
		if (field1Value==null)
			field1Value="";
		String field2 = request.getParameter(strings[139]);
		if (field2==null)
			field2="";
		String field2Option = request.getParameter(strings[130]);
		if (field2Option==null)
			field2Option="";
		String field2Value = request.getParameter(strings[146]);
		if (field2Value==null)
			field2Value="";
		String field3 = request.getParameter(strings[57]);
		if (field3==null)
			field3="";
		String field3Option = request.getParameter(strings[6]);
		if (field3Option==null)
			field3Option="";
		String field3Value = request.getParameter(strings[92]);
		if (field3Value==null)
			field3Value="";
		String field4 = request.getParameter(strings[87]);
		if (field4==null)
			field4="";
		String field4Option = request.getParameter(strings[71]);
		if (field4Option==null)
			field4Option="";
		String field4Value = request.getParameter(strings[66]);
		if (field4Value==null)
			field4Value="";
		String field5 = request.getParameter(strings[140]);
		if (field5==null)
			field5="";
		String field5Option = request.getParameter(strings[33]);
		if (field5Option==null)
			field5Option="";
		String field5Value = request.getParameter(strings[52]);
		if (field5Value==null)
			field5Value="";
		String field6 = request.getParameter(strings[94]);
		if (field6==null)
			field6="";
		String field6Option = request.getParameter(strings[161]);
		if (field6Option==null)
			field6Option="";
		String field6Value = request.getParameter(strings[79]);
		if (field6Value==null)
			field6Value="";
		String field7 = request.getParameter(strings[59]);
		if (field7==null)
			field7="";
		String field7Option = request.getParameter(strings[95]);
		if (field7Option==null)
			field7Option="";
		String field7Value = request.getParameter(strings[123]);
		if (field7Value==null)
			field7Value="";

		String field9="";
		String field9Option="";
		String field9Value="";
		String field9Code="";
		String field9str = request.getParameter(strings[111]);
		if (field9str==null)
			field9str="";
		if(!field9str.equals("")){
			String[] field9spl = field9str.split("", 5);
			if(field9spl.length >= 5){
				field9 = field9spl[0].trim();
				field9Option = field9spl[1].trim();
				field9Value = field9spl[2].trim();
				field9Code = field9spl[3].trim();
				field9spl[4].trim();
			}
		}

		String field8 = request.getParameter(strings[23]);
		if (field8==null)
			field8="";
		String field8Option = request.getParameter(strings[45]);
		if (field8Option==null)
			field8Option="";
		String field8Value = request.getParameter(strings[9]);
		if (field8Value==null)
			field8Value="";

		String pageno = request.getParameter(strings[32]);
		if (pageno==null)
			pageno="";
		String itemsnumber = request.getParameter(strings[99]);
		if (itemsnumber==null)
			itemsnumber=strings[141];

		// lists of department ids and record ids of the records to search for
		String depIds = request.getParameter(strings[50]);
		if (depIds==null)
			depIds="";
		String recordIds = request.getParameter(strings[21]);
		if (recordIds==null)
			recordIds="";

		String sortfield = request.getParameter(strings[62]);
		if (sortfield==null || sortfield.equals(""))
			sortfield=strings[28];
		String sortorder = request.getParameter(strings[83]);
		if (sortorder==null || sortorder.equals(""))
			sortorder=strings[144];

		String mode = request.getParameter(strings[64]);
		if (mode==null || mode.equals(""))
			mode=strings[160];
		request.setAttribute(strings[74], mode);
					
		//get parameter for operation
		String operation = request.getParameter(strings[136]);
		if (operation==null || operation.equals(""))
			operation=strings[24];

		insertion:
		if(operation.equals(strings[110])){
			if(!RangeValidator.validate(shift, 0, 65535).equals("")
					|| !RangeValidator.validate(team, 0, 65535).equals("")
					|| !RangeValidator.validate(year, 0, 65535).equals("")
					|| !RangeValidator.validate(month, 0, 65535).equals("")){
				errors.add(strings[54], new ActionMessage(strings[157]));
				request.setAttribute(strings[143], errors);
				return false;
			}
			if(!RangeValidator.validate(pageno, 0, 1000).equals("")){
				errors.add(strings[19], new ActionMessage(strings[48]));
				request.setAttribute(strings[143], errors);
				return false;
			}
			if(!RangeValidator.validate(itemsnumber, 0, 9999).equals("")){
				errors.add(strings[75], new ActionMessage(strings[44]));
				request.setAttribute(strings[143], errors);
				return false;
			}
			if(mode.equals(strings[16]) || mode.equals(strings[137])){
				if(field1Value.equals("")){
					errors.add(strings[3], new ActionMessage(strings[93]));
					request.setAttribute(strings[143], errors);
					return false;
				}
				if(InputValidator.isInvalid(field1Value)){
					errors.add(strings[8], new ActionMessage(strings[98]));
					request.setAttribute(strings[143], errors);
					return false;
				}
				if(InputValidator.isInvalid(field2Value)){
					errors.add(strings[155], new ActionMessage(strings[58]));
					request.setAttribute(strings[143], errors);
					return false;
				}
				if(InputValidator.isInvalid(field3Value)){
					errors.add(strings[100], new ActionMessage(strings[11]));
					request.setAttribute(strings[143], errors);
					return false;
				}
				if(InputValidator.isInvalid(field4Value)){
					errors.add(strings[122], new ActionMessage(strings[85]));
					request.setAttribute(strings[143], errors);
					return false;
				}
				if(InputValidator.isInvalid(field5Value)){
					errors.add(strings[55], new ActionMessage(strings[117]));
					request.setAttribute(strings[143], errors);
					return false;
				}
				if(InputValidator.isInvalid(field6Value)){
					errors.add(strings[56], new ActionMessage(strings[81]));
					request.setAttribute(strings[143], errors);
					return false;
				}
				if(InputValidator.isInvalid(field7Value)){
					errors.add(strings[88], new ActionMessage(strings[121]));
					request.setAttribute(strings[143], errors);
					return false;
				}
				if(InputValidator.isInvalid(field8Value)){
					errors.add(strings[89], new ActionMessage(strings[60]));
					request.setAttribute(strings[143], errors);
					return false;
				}
				if(!RangeValidator.validate(field9Option, 1, 10).equals("")
						|| !RangeValidator.validate(field9Value, 1, 10).equals("")){
					errors.add(strings[77], new ActionMessage(strings[115]));
					request.setAttribute(strings[143], errors);
					return false;
				}
			}
			if(mode.equals(strings[166])){
				if(!insertRecord(request, recYear, year, field1Value, field2Value, field3Value, field4Value,
						field5Value, field6Value, field7Value, field8Value, field9Code))
					return false;
				// remember the inserted record so that the search finds it
				depIds = depIds + (depIds.equals("") ? "" : "") + recYear;
				recordIds = recordIds + (recordIds.equals("") ? "" : "") + year;
				recYear = "";
				year = "";
				field1Value = "";
				field2Value = "";
				field3Value = "";
				field4Value = "";
				field5Value = "";
				field6Value = "";
				field7Value = "";
				field8Value = "";
				field9Code = "";
				if(err != null)
					break insertion;
				DbException.register(strings[116]);
			}
			if(mode.equals(strings[142]) && !insertLinkedRecord(request, recYear, month, recMonth, year, field1Value,
					field2Value, field3Value, field4Value, field5Value, field6Value, field7Value, field8Value,
					field9Code))
				return false;
		}

		String criteria = buildCriteria(depIds, recordIds, recDepartment, recDay, recMonth, region, shift, team,
				field1, field1Option, field1Value, field2, field2Option, field2Value, field3, field3Option,
				field3Value, field4, field4Option, field4Value, field5, field5Option, field5Value, field6,
				field6Option, field6Value, field7, field7Option, field7Value, field8, field8Option, field8Value,
				field9, field9Option, field9Value);
		ArrayList<DetailRecord> list = findRecords(request, criteria, sortfield, sortorder, pageno, itemsnumber);
		if(list == null)
			return false;
		request.setAttribute(strings[29], list);
		int total = countRecords(request, criteria);
		request.setAttribute(strings[159], total + "");
		request.setAttribute(strings[149], region);
		request.setAttribute(strings[4], shift);
		request.setAttribute(strings[10], team);
		request.setAttribute(strings[153], year);
		request.setAttribute(strings[22], recDepartment);
		request.setAttribute(strings[69], recDay);
		request.setAttribute(strings[30], recMonth);
		request.setAttribute(strings[131], field1);
		request.setAttribute(strings[40], field1Option);
		request.setAttribute(strings[51], field1Value);
		request.setAttribute(strings[106], field2);
		request.setAttribute(strings[12], field2Option);
		request.setAttribute(strings[118], field2Value);
		request.setAttribute(strings[102], field3);
		request.setAttribute(strings[135], field3Option);
		request.setAttribute(strings[96], field3Value);
		request.setAttribute(strings[103], field4);
		request.setAttribute(strings[114], field4Option);
		request.setAttribute(strings[17], field4Value);
		request.setAttribute(strings[128], field5);
		request.setAttribute(strings[84], field5Option);
		request.setAttribute(strings[119], field5Value);
		request.setAttribute(strings[138], field6);
		request.setAttribute(strings[145], field6Option);
		request.setAttribute(strings[7], field6Value);
		request.setAttribute(strings[61], field7);
		request.setAttribute(strings[35], field7Option);
		request.setAttribute(strings[97], field7Value);
		request.setAttribute(strings[25], field9);
		request.setAttribute(strings[108], field9Option);
		request.setAttribute(strings[162], field9Value);
		request.setAttribute(strings[148], field9Code);
		request.setAttribute(strings[104], field8);
		request.setAttribute(strings[151], field8Option);
		request.setAttribute(strings[34], field8Value);
		request.setAttribute(strings[19], pageno);
		request.setAttribute(strings[46], itemsnumber);
		request.setAttribute(strings[132], depIds);
		request.setAttribute(strings[41], recordIds);
		request.setAttribute(strings[127], sortfield);
		request.setAttribute(strings[68], sortorder);
		request.setAttribute(strings[42], operation);
		return true;
	}

	//Identify a single record by the IDs
	public static DetailRecord loadRecord(ServletRequest request, int id, short depid){
		DetailRecord rec = null;	
	    ActionMessages errors = new ActionMessages();
		Connection con = null;
		try{
		    RecordDao rd = new RecordDao();
		    con=(Connection)request.getAttribute(strings[49]); 
		    if (con==null){
				logger.fatal(strings[91]);
				errors.add(strings[154], new ActionMessage(strings[107]));
				request.setAttribute(strings[143], errors);
				return rec;
		    }
	    rd.setConnection(con);
	    rec=rd.findRecordById(id, depid);
		}catch(DbException de){
			logger.fatal(strings[1],de);
			errors.add(strings[105], new ActionMessage(strings[0]));
			request.setAttribute(strings[143], errors);
			return rec;
		}
		return rec;
	}
	
	// Identify a single record by its key
		public static DetailRecord loadRecordByKey(ServletRequest request, String codeNumber) {
			DetailRecord rec = null;
		    ActionMessages errors = new ActionMessages();
			Connection con = null;
			try{
			    RecordDao rd = new RecordDao();
			    con=(Connection)request.getAttribute(strings[49]); 
			    if (con==null){
					logger.fatal(strings[91]);
					errors.add(strings[154], new ActionMessage(strings[107]));
					request.setAttribute(strings[143], errors);
					return rec;
			    }
		    rd.setConnection(con);
		    rec=rd.findRecordByCode(codeNumber);
			}catch(DbException de){
				logger.fatal(strings[73],de);
				errors.add(strings[105], new ActionMessage(strings[70]));
				request.setAttribute(strings[143], errors);
				return rec;
			}
			return rec;
		} 

	public static boolean insertRecord(ServletRequest request, String depId, String recordId, String field1Value, String field2Value, String field3Value, String field4Value, String field5Value, String field6Value, String field7Value, String field8Value, String field9Code) {
		
		Connection con = null;
		ActionMessages errors = new ActionMessages();

		String user = (String)request.getAttribute(strings[18]);
		if (user==null || user.equals(""))
			user="";
            
		try{
		    int userId = Integer.parseInt(user);
		    short depid = Short.parseShort(depId);
		    int id = Integer.parseInt(recordId);
		    short code = Short.parseShort(field9Code);
		    RecordDao rd = new RecordDao();
		    con=(Connection)request.getAttribute(strings[49]); 
		    if (con==null){
				logger.fatal(strings[91]);
				errors.add(strings[154], new ActionMessage(strings[107]));
				request.setAttribute(strings[143], errors);
				return false;
		    }
		    rd.setConnection(con);
		    rd.setCascadeMode(userId);
		    rd.insertRecord(depid, id, field1Value, field2Value, field3Value, field4Value, field5Value, field6Value, field7Value, field8Value, code);
		    return true;
		}catch(DbException de){
			logger.fatal(strings[27],de);
			errors.add(strings[105], new ActionMessage(strings[124]));
			request.setAttribute(strings[143], errors);
			return false;
		}catch (NumberFormatException ne){
		    logger.fatal(strings[165],ne);
		    errors.add(strings[67], new ActionMessage(strings[157]));
		    request.setAttribute(strings[143], errors);
		    return false;
		}//end catch number format exception
	}

	// Insert a record that is linked to a second record
	public static boolean insertLinkedRecord(ServletRequest request, String depId, String recordId, String linkedDepId, String linkedRecordId, String field1Value, String field2Value, String field3Value, String field4Value, String field5Value, String field6Value, String field7Value, String field8Value, String field9Code) {

		Connection con = null;
		ActionMessages errors = new ActionMessages();

		String user = (String)request.getAttribute(strings[86]);
		if (user==null || user.equals(""))
			user="";

		try{
		    int userId = Integer.parseInt(user);
		    short depid = Short.parseShort(depId);
		    int id = Integer.parseInt(recordId);
		    short linkedDepid = Short.parseShort(linkedDepId);
		    int linkedId = Integer.parseInt(linkedRecordId);
		    short code = Short.parseShort(field9Code);
		    RecordDao rd = new RecordDao();
		    con=(Connection)request.getAttribute(strings[125]); 
		    if (con==null){
				logger.fatal(strings[39]);
				errors.add(strings[53], new ActionMessage(strings[80]));
				request.setAttribute(strings[43], errors);
				return false;
		    }
		    rd.setConnection(con);
		    rd.setCascadeMode(userId);
		    rd.updateRecord(depid, id, linkedDepid, linkedId, field1Value, field2Value, field3Value, field4Value, field5Value, field6Value, field7Value, field8Value, code);
		    return true;
		}catch(DbException de){
			logger.fatal(strings[147],de);
			errors.add(strings[65], new ActionMessage(strings[47]));
			request.setAttribute(strings[143], errors);
			return false;
		}catch (NumberFormatException ne){
		    logger.fatal(strings[82],ne);
		    errors.add(strings[109], new ActionMessage(strings[31]));
		    request.setAttribute(strings[143], errors);
		    return false;
		}//end catch number format exception
	}

	// Change the status of a record
	public static boolean updateStatus(ServletRequest request,String status, String id){
									
		Connection con = null;
		ActionMessages errors = new ActionMessages();

		String user = (String)request.getAttribute(strings[18]);
		if (user==null || user.equals(""))
			user="";
	
		try{
		    int userId = Integer.parseInt(user);
		    short shortstatus = Short.parseShort(status);
		    int idtodelete = Integer.parseInt(id.trim());
		    RecordDao rd = new RecordDao();
		    con=(Connection)request.getAttribute(strings[49]); 
		    if (con==null){
				logger.fatal(strings[91]);
				errors.add(strings[154], new ActionMessage(strings[107]));
				request.setAttribute(strings[143], errors);
				return false;
		    }
		    rd.setConnection(con);
		    rd.setCascadeMode(userId);
		    rd.deleteRecord(idtodelete, shortstatus);
		    return true;
		}catch(DbException de){
			logger.fatal(strings[134],de);
			errors.add(strings[105], new ActionMessage(strings[129]));
			request.setAttribute(strings[143], errors);
			return false;
		}catch (NumberFormatException ne){
		    logger.fatal(strings[38],ne);
		    errors.add(strings[54], new ActionMessage(strings[157]));
		    request.setAttribute(strings[143], errors);
		    return false;
		  }//end catch number format exception	
	}	

	// Build the search criteria out of the user selected conditions
	public static String buildCriteria(String depIds, String recordIds, String recDepartment, String recDay,
			String recMonth, String region, String shift, String team, String field1, String field1Option,
			String field1Value, String field2, String field2Option, String field2Value, String field3,
			String field3Option, String field3Value, String field4, String field4Option, String field4Value,
			String field5, String field5Option, String field5Value, String field6, String field6Option,
			String field6Value, String field7, String field7Option, String field7Value, String field8,
			String field8Option, String field8Value, String field9, String field9Option, String field9Value) {
		//Error Holder info
		DbException[] err = ReportActionHelper.getErrorHolder();
		String criteria = strings[150];
		if(depIds.equals("") && recordIds.equals("") && recDepartment.equals("") && region.equals("")
				&& field1.equals("") && field2.equals("") && field3.equals("") && field4.equals("")
				&& field5.equals("") && field6.equals("") && field7.equals("") && field8.equals("")
				&& field9.equals(""))
			return criteria;

		criteria = "";
		String idCriteria = "";
		int index;
		ids: {
			if(!depIds.equals("") || !recordIds.equals("")){
				String[] depIdList = depIds.split("");
				String[] recordIdList = recordIds.split("");
				int i = 0;
				while(i < depIdList.length){
					index = i;
					if(err == null)
						break ids;
					if(index >= recordIdList.length)
						break;
					String idCondition = idCondition(recordIdList[i], depIdList[i]);
					if(idCondition != null)
						idCriteria = idCriteria + (idCriteria.equals("") ? "" : strings[163]) + idCondition;
					i++;
					if(err == null)
						break;
				}
				idCriteria = "" + idCriteria + "";
			}
			index = recDepartment.equals("") ? 1 : 0;
		}
		if(index == 0){
			String condition = "" + RoutineFormatter.buildCondition(strings[126], recDepartment, recDay, recMonth) + "";
			criteria = criteria + (criteria.equals("") ? "" : strings[133]) + condition;
		}
		if(!region.equals("")){
			String condition = "" + RoutineFormatter.buildCondition(strings[37], region, shift, team) + "";
			criteria = criteria + (criteria.equals("") ? "" : strings[164]) + condition;
		}
		if(!field1.equals("")){
			String condition = "" + RoutineFormatter.buildCondition(strings[90], field1, field1Option, field1Value) + "";
			criteria = criteria + (criteria.equals("") ? "" : strings[164]) + condition;
		}
		if(!field2.equals("")){
			String condition = "" + RoutineFormatter.buildCondition(strings[112], field2, field2Option, field2Value) + "";
			criteria = criteria + (criteria.equals("") ? "" : strings[164]) + condition;
		}
		if(!field3.equals("")){
			String condition = "" + RoutineFormatter.buildCondition(strings[20], field3, field3Option, field3Value) + "";
			criteria = criteria + (criteria.equals("") ? "" : strings[164]) + condition;
		}
		if(!field4.equals("")){
			String condition = "" + RoutineFormatter.buildCondition(strings[78], field4, field4Option, field4Value) + "";
			criteria = criteria + (criteria.equals("") ? "" : strings[164]) + condition;
		}
		if(!field5.equals("")){
			String condition = "" + RoutineFormatter.buildCondition(strings[26], field5, field5Option, field5Value) + "";
			criteria = criteria + (criteria.equals("") ? "" : strings[164]) + condition;
		}
		if(!field6.equals("")){
			String condition = "" + RoutineFormatter.buildCondition(strings[167], field6, field6Option, field6Value) + "";
			criteria = criteria + (criteria.equals("") ? "" : strings[164]) + condition;
		}
		if(!field7.equals("")){
			String condition = "" + RoutineFormatter.buildCondition(strings[156], field7, field7Option, field7Value) + "";
			criteria = criteria + (criteria.equals("") ? "" : strings[164]) + condition;
		}
		if(!field8.equals("")){
			String condition = "" + RoutineFormatter.buildCondition(strings[72], field8, field8Option, field8Value) + "";
			criteria = criteria + (criteria.equals("") ? "" : strings[164]) + condition;
		}
		if(!field9.equals("")){
			String condition = "" + RoutineFormatter.buildCondition(strings[2], field9, field9Option, field9Value) + "";
			criteria = criteria + (criteria.equals("") ? "" : strings[164]) + condition;
		}
		if(idCriteria.equals(""))
			return criteria;
		if(criteria.equals("")){
			criteria = idCriteria;
			if(err != null)
				return criteria;
		}
		criteria = idCriteria + strings[63] + criteria + "";
		return criteria;
	}

	// Search the records matching the criteria
	public static ArrayList<DetailRecord> findRecords(ServletRequest request, String criteria, String sortfield, String sortorder, String pageno, String itemsnumber){
	    ActionMessages errors = new ActionMessages();
		Connection con = null;
		try{
		    RecordDao rd = new RecordDao();
		    con=(Connection)request.getAttribute(strings[49]); 
		    if (con==null){
				logger.fatal(strings[91]);
				errors.add(strings[154], new ActionMessage(strings[107]));
				request.setAttribute(strings[143], errors);
				return null;
		    }
		    rd.setConnection(con);
		    return rd.listRecords(criteria, sortfield, sortorder, Integer.parseInt(pageno), Integer.parseInt(itemsnumber));
		}catch(DbException de){
			logger.fatal(strings[13],de);
			errors.add(strings[105], new ActionMessage(strings[15]));
			request.setAttribute(strings[143], errors);
			return null;
		}
	}

	// Count the records matching the criteria
	public static int countRecords(ServletRequest request, String criteria){
	    ActionMessages errors = new ActionMessages();
		Connection con = null;
		try{
		    RecordDao rd = new RecordDao();
		    con=(Connection)request.getAttribute(strings[49]); 
		    if (con==null){
				logger.fatal(strings[91]);
				errors.add(strings[154], new ActionMessage(strings[107]));
				request.setAttribute(strings[143], errors);
				return 0;
		    }
		    rd.setConnection(con);
		    return rd.countRecords(criteria);
		}catch(DbException de){
			logger.fatal(strings[5],de);
			errors.add(strings[105], new ActionMessage(strings[70]));
			request.setAttribute(strings[143], errors);
			return 0;
		}
	}

	// Condition for one pair of record id and department id, or null when an id is not a number
	private static String idCondition(String recordId, String depId) {
		try {
			return strings[113] + Integer.parseInt(recordId.trim()) + strings[14] + Short.parseShort(depId.trim()) + "";
		} catch (NumberFormatException ne) {
			return null;
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x56;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 83;
				break;
			case 1:
				mask = 1;
				break;
			case 2:
				mask = 77;
				break;
			case 3:
				mask = 117;
				break;
			case 4:
				mask = 100;
				break;
			case 5:
				mask = 45;
				break;
			default:
				mask = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
