package com.quadetro.digitoll.records;
import java.sql.Connection;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import com.quadetro.digitoll.db.DbException;

/**
 * Static helpers that read an id and a connection from request attributes, run one RecordDao call,
 * and report any failure as Struts messages stored on the request. Failures return false (or -1)
 * instead of throwing.
 */
public class RecordActions {
	private static Logger logger;
	private static final String[] STRINGS;

	/**
	 * Returns true only when saveRecord returns an empty string. Every other outcome stores an
	 * error set on the request and returns false.
	 */
	public static boolean processRecord(ServletRequest request,int record_type,
			String fn,String ln,String title,String text,String station,String order,String start,String end){
		try{
			DbException[] pendingErrors = ErrorState.pending();
			ActionMessages messages = new ActionMessages();
			ActionErrors errors = new ActionErrors();
			String idValue=(String)request.getAttribute(STRINGS[118]);
			try{
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(NumberFormatException e){
				throw translateException(e);
			}
			String detail="";
			short stationNumber=0;
			int orderNumber=0;
			int startNumber=0;
			int attempt=1;
			String result;
			try{
				// A non-numeric id also ends in the NumberFormatException handler, so it gets the
				// same message as a bad station, order or start value.
				int id=Integer.parseInt(idValue);
				// Station and end must fit a short (-32768 to 32767). A value like "40000" throws
				// NumberFormatException and is reported as bad input.
				stationNumber=Short.parseShort(station);
				orderNumber=Integer.parseInt(order);
				startNumber=Integer.parseInt(start);
				short endNumber=Short.parseShort(end);
				RecordDao recordDAO= new RecordDao();
				// The numbers are parsed before the connection is checked, so bad input is
				// reported even when no connection is present.
				Connection connection = (Connection) request.getAttribute(STRINGS[87]);
				if (connection==null){
					logger.fatal(STRINGS[197]);
					messages.add(STRINGS[145],new ActionMessage(STRINGS[231]));
					request.setAttribute(STRINGS[83], messages);
					return false;
				}
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				result=recordDAO.saveRecord(record_type,title,text,stationNumber,orderNumber,startNumber,endNumber);
			}
			catch(NumberFormatException e) {
				// The fields are parsed in order, so only the ones parsed before the failure hold
				// real values. If order is "x", stationNumber is set while orderNumber and
				// startNumber stay 0.
				ActionMessage errorMessage= new ActionMessage(STRINGS[188],stationNumber,orderNumber,startNumber);
				errors.add(STRINGS[219],errorMessage);
				request.setAttribute(STRINGS[83], errors);
				return false;
			}
			catch (DbException e){
				try{
					if (e.getMessage().indexOf(STRINGS[39])>=0){
						ActionMessage errorMessage= new ActionMessage(STRINGS[58],fn,ln);
						errors.add(STRINGS[71],errorMessage);
						request.setAttribute(STRINGS[83], errors);
						// The early return happens only while pendingErrors is non-null. Otherwise
						// control falls through, and the generic message below replaces this error
						// set under the same attribute.
						if (pendingErrors!=null){
							return false;
						}
					}
				}
				catch(NumberFormatException ex){
					throw translateException(ex);
				}
				String message= STRINGS[146];
				logger.fatal(message,e);
				messages.add(STRINGS[202],new ActionMessage(STRINGS[212]));
				request.setAttribute(STRINGS[83], messages);
				return false;
			}
			try{
				if(result.equals("")){
					return true;
				}
				else if (result.equals(STRINGS[15])){
					ActionMessage errorMessage= new ActionMessage(STRINGS[23],fn,ln);
					errors.add(STRINGS[165],errorMessage);
					request.setAttribute(STRINGS[83], errors);
					// With pendingErrors null, this error set is replaced below by the generic
					// result message.
					if (pendingErrors!=null){
						return false;
					}
				}
			}
			catch(NumberFormatException e){
				throw translateException(e);
			}
			// The two names are joined with "~" and sent along with the DAO's result text. For fn
			// "x" and ln "y", the argument is "x~y".
			ActionMessage errorMessage =new ActionMessage(STRINGS[157],
					fn+"~"+ln,result);
			errors.add(STRINGS[165],errorMessage);
			request.setAttribute(STRINGS[83], errors);
			return false;
		}
		catch(Throwable thrown){
			// Every failure not handled above, including unchecked ones, leaves through
			// sneakyThrow.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Same flow as processRecord, but the save also takes code and note. The matched-conflict and
	 * fallback messages name otherFn and otherLn.
	 */
	public static boolean processRecordExtended(ServletRequest request,int record_type,
			String fn,String ln,String title,String text,String otherFn,String otherLn,String code,String note,
			String station,String order,String start,String end){
		try{
			ActionMessages messages = new ActionMessages();
			DbException[] pendingErrors = ErrorState.pending();
			ActionErrors errors = new ActionErrors();
			String idValue=(String)request.getAttribute(STRINGS[118]);
			try{
				if (false){
					throw (DbException) null;
				}
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(DbException e){
				throw translateException(e);
			}
			String detail="";
			short stationNumber=0;
			int orderNumber=0;
			int startNumber=0;
			int attempt=1;
			String result;
			try{
				int id=Integer.parseInt(idValue);
				stationNumber=Short.parseShort(station);
				orderNumber=Integer.parseInt(order);
				startNumber=Integer.parseInt(start);
				short endNumber=Short.parseShort(end);
				RecordDao recordDAO= new RecordDao();
				Connection connection = (Connection) request.getAttribute(STRINGS[87]);
				if (connection==null){
					logger.fatal(STRINGS[197]);
					messages.add(STRINGS[145],new ActionMessage(STRINGS[231]));
					request.setAttribute(STRINGS[83], messages);
					return false;
				}
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				// The literal 0 fills the argument between startNumber and endNumber.
				result=recordDAO.saveExtendedRecord(record_type,title,text,code,note,stationNumber,orderNumber,startNumber,0,endNumber);
			}
			catch (DbException e){
				try{
					// Both message texts are checked in order. If both match while pendingErrors
					// is null, the second error set replaces the first, and the generic message
					// then replaces both.
					if(e.getMessage().indexOf(STRINGS[95])>=0){
						ActionMessage errorMessage = new ActionMessage(STRINGS[84],otherFn,otherLn);
						errors.add(STRINGS[165],errorMessage);
						request.setAttribute(STRINGS[83], errors);
						if (pendingErrors!=null){
							return false;
						}
					}
					if (false){
						throw (DbException) null;
					}
					if(e.getMessage().indexOf(STRINGS[75])>=0){
						ActionMessage errorMessage = new ActionMessage(STRINGS[236],fn,ln);
						errors.add(STRINGS[165],errorMessage);
						request.setAttribute(STRINGS[83], errors);
						if (pendingErrors!=null){
							return false;
						}
					}
				}
				catch(DbException ex){
					throw translateException(ex);
				}
				String message= STRINGS[127];
				logger.fatal(message,e);
				messages.add(STRINGS[202],new ActionMessage(STRINGS[212]));
				request.setAttribute(STRINGS[83], messages);
				return false;
			}
			catch(NumberFormatException e) {
				ActionMessage errorMessage= new ActionMessage(STRINGS[18],stationNumber,orderNumber,startNumber);
				errors.add(STRINGS[161],errorMessage);
				request.setAttribute(STRINGS[83], errors);
				return false;
			}
			try{
				if (false){
					throw (DbException) null;
				}
				if(result.equals("")){
					return true;
				}
				else if (result.equals(STRINGS[176])){
					ActionMessage errorMessage = new ActionMessage(STRINGS[166],otherFn,otherLn);
					errors.add(STRINGS[165],errorMessage);
					request.setAttribute(STRINGS[83], errors);
					if (pendingErrors!=null){
						return false;
					}
				}
			}
			catch(DbException e){
				throw translateException(e);
			}
			ActionMessage errorMessage = new ActionMessage(STRINGS[242],otherFn+"~"+otherLn,result);
			errors.add(STRINGS[165],errorMessage);
			request.setAttribute(STRINGS[83], errors);
			return false;
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns true once updateRecord returns without a DbException. The DAO call gives back no
	 * result to check.
	 */
	public static boolean updateRecord(ServletRequest request,
			int record_type,String name,String start,String end,String position){
		try{
			ActionMessages messages = new ActionMessages();
			ActionErrors errors = new ActionErrors();
			String idValue=(String)request.getAttribute(STRINGS[118]);
			try{
				if (false){
					throw (DbException) null;
				}
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(DbException e){
				throw translateException(e);
			}
			int startNumber=0;
			int endNumber=0;
			int attempt=1;
			try{
				int id=Integer.parseInt(idValue);
				startNumber=Integer.parseInt(start);
				endNumber=Integer.parseInt(end);
				// Start and end take the full int range, but position must fit a short.
				short positionNumber=Short.parseShort(position);
				RecordDao recordDAO= new RecordDao();
				Connection connection = (Connection) request.getAttribute(STRINGS[87]);
				if (connection==null){
					logger.fatal(STRINGS[197]);
					messages.add(STRINGS[145],new ActionMessage(STRINGS[231]));
					request.setAttribute(STRINGS[83], messages);
					return false;
				}
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				recordDAO.updateRecord(record_type,name,startNumber,endNumber,positionNumber);
				return true;
			}
			catch (DbException e){
				String message= STRINGS[183];
				logger.fatal(message,e);
				messages.add(STRINGS[202],new ActionMessage(STRINGS[212]));
				request.setAttribute(STRINGS[83], messages);
				return false;
			}
			catch(NumberFormatException e) {
				// Holds the start and end values parsed before the failure; the rest are 0.
				ActionMessage errorMessage= new ActionMessage(STRINGS[133],startNumber,endNumber);
				errors.add(STRINGS[208],errorMessage);
				request.setAttribute(STRINGS[83], errors);
				return false;
			}
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns the DAO's lookup result, or -1 when the lookup could not run. In that case the
	 * reason is in the request messages.
	 */
	public static int lookupId(ServletRequest request,int record_type,String key,String value){
		try{
			ActionMessages messages = new ActionMessages();
			String idValue=(String)request.getAttribute(STRINGS[118]);
			try{
				if (false){
					throw (DbException) null;
				}
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(DbException e){
				throw translateException(e);
			}
			int found=0;
			try{
				int id=Integer.parseInt(idValue);
				RecordDao recordDAO= new RecordDao();
				Connection connection = (Connection) request.getAttribute(STRINGS[87]);
				if (connection==null){
					logger.fatal(STRINGS[197]);
					messages.add(STRINGS[145],new ActionMessage(STRINGS[231]));
					request.setAttribute(STRINGS[83], messages);
					return -1;
				}
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				return recordDAO.lookupId(record_type,key,value);
			}
			catch (DbException e){
				String message= STRINGS[255];
				logger.fatal(message,e);
				messages.add(STRINGS[202],new ActionMessage(STRINGS[212]));
				request.setAttribute(STRINGS[83], messages);
				return -1;
			}
			catch(NumberFormatException e) {
				String message= STRINGS[115];
				logger.fatal(message,e);
				// An unparsable id is reported under the same key the id was read from.
				messages.add(STRINGS[118],new ActionMessage(STRINGS[54]));
				request.setAttribute(STRINGS[83], messages);
				return -1;
			}
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * There is no NumberFormatException handler here. A non-numeric id reaches the outer catch and
	 * is rethrown, not reported as a message.
	 */
	public static boolean deleteRecord(ServletRequest request,
			int record_type,String key,String value){
		try{
			ActionMessages messages = new ActionMessages();
			String idValue=(String)request.getAttribute(STRINGS[118]);
			try{
				if (false){
					throw (DbException) null;
				}
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(DbException e){
				throw translateException(e);
			}
			try{
				int id=Integer.parseInt(idValue);
				RecordDao recordDAO= new RecordDao();
				Connection connection = (Connection) request.getAttribute(STRINGS[87]);
				if (connection==null){
					logger.fatal(STRINGS[197]);
					messages.add(STRINGS[145],new ActionMessage(STRINGS[231]));
					request.setAttribute(STRINGS[83], messages);
					return false;
				}
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				recordDAO.deleteRecord(record_type,key,value);
				return true;
			}
			catch (DbException e){
				String message= STRINGS[170];
				logger.fatal(message,e);
				messages.add(STRINGS[202],new ActionMessage(STRINGS[212]));
				request.setAttribute(STRINGS[83], messages);
				return false;
			}
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	public static boolean insertRecord(ServletRequest request,
			int record_type, String text){
		try{
			ActionMessages messages = new ActionMessages();
			// This method reads the id, connection and several message keys under its own STRINGS
			// entries, not the ones the other methods use.
			String idValue=(String)request.getAttribute(STRINGS[0]);
			try{
				if (false){
					throw (DbException) null;
				}
				// a missing or empty value counts as 0
				if (idValue==null || idValue.equals("")){
					idValue="0";
				}
			}
			catch(DbException e){
				throw translateException(e);
			}
			String firstPart=STRINGS[199];
			String secondPart=STRINGS[36];
			String thirdPart=STRINGS[109];
			String fourthPart=STRINGS[223];
			try{
				int id=Integer.parseInt(idValue);
				RecordDao recordDAO= new RecordDao();
				Connection connection = (Connection) request.getAttribute(STRINGS[74]);
				if (connection==null){
					logger.fatal(STRINGS[164]);
					messages.add(STRINGS[240],new ActionMessage(STRINGS[261]));
					request.setAttribute(STRINGS[218], messages);
					return false;
				}
				recordDAO.setConnection(connection);
				recordDAO.setId(id);
				// The stored text is text, then the STRINGS[70] separator, then the four parts
				// joined by the STRINGS[56] separator.
				recordDAO.insertRecord(record_type,text+STRINGS[70]+firstPart+STRINGS[56]+secondPart
						+STRINGS[56]+thirdPart+STRINGS[56]+fourthPart);
				return true;
			}
			catch (DbException e){
				String message= STRINGS[19];
				logger.fatal(message,e);
				messages.add(STRINGS[144],new ActionMessage(STRINGS[128]));
				request.setAttribute(STRINGS[83], messages);
				return false;
			}
			catch(NumberFormatException e) {
				String message= STRINGS[246];
				logger.fatal(message,e);
				messages.add(STRINGS[118],new ActionMessage(STRINGS[259]));
				request.setAttribute(STRINGS[83], messages);
				return false;
			}
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}
}
