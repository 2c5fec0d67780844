package com.quadetro.digitoll.records;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.ServletRequest;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import com.quadetro.digitoll.db.DbException;
import com.quadetro.digitoll.routines.RoutineFormatter;

public class RecordActions 
{
	private static Logger logger;
	private static final String[] strings;
	
	public static String buildWhereClause(String sentKeys, String sentValues,
										String colA, String compA, String operA,
										String colB, String compB, String operB,
										String colC, String compC, String operC,
										String colD, String compD, String operD,
										String colE, String compE, String operE,
										String colF, String compF, String operF,
										String colG, String compG, String operG)
	{
		//initialize clause
		ActionMessages errors = new ActionMessages();
		String whereClause = strings[121];
	
		//if nothing is set, return the initial clause
		if(sentKeys.equals("") && sentValues.equals("") && colA.equals("") && colB.equals("") &&
			colD.equals("") && colE.equals("") && colC.equals("") && colF.equals("") && colG.equals(""))
			return whereClause;
				
		//build keys part
		String keyObjects = "";
		String keyValues = "";
		
		//if there are keys append it to clause
		if(!sentKeys.equals(""))
		{
			//tokenize based on ',' character
			String[] keyArray = sentKeys.split(",");
			String[] valuesArray = sentValues.split(",");
		
			//build a string based upon the count of keys, values (should be equal)
			int runCount = keyArray.length;
			if(runCount > valuesArray.length) runCount = valuesArray.length;
		
			for(int i = 0; i < runCount; i++)
			{
				//join key and value into one term
				String tempNestedObject = strings[53] + keyArray[i] + strings[35] + valuesArray[i] + strings[113];
			
				if(keyObjects.equals("")) keyObjects = tempNestedObject;
				else keyObjects += strings[207] + tempNestedObject;
			}
			
			//wrap the key terms in parentheses
			keyObjects = "(" + keyObjects + ")";
		}
		
		//add a clause for each column that is set
		if(!colA.equals(""))
		{
			String clauseA = RoutineFormatter.format(strings[124], colA, compA, operA);
			clauseA = "(" + clauseA + ")";
			
			if(whereClause.equals("")) whereClause = clauseA;
			else whereClause = whereClause + strings[56] + clauseA;
		}
		
		if(!colB.equals(""))
		{
			String clauseB = RoutineFormatter.format(strings[256], colB, compB, operB);
			clauseB = "(" + clauseB + ")";
			
			if(whereClause.equals("")) whereClause = clauseB;
			else whereClause = whereClause + strings[56] + clauseB;
		}
		
		if(!colC.equals(""))
		{
			String clauseC = RoutineFormatter.format(strings[21], colC, compC, operC);
			clauseC = "(" + clauseC + ")";
			
			if(whereClause.equals("")) whereClause = clauseC;
			else whereClause = whereClause + strings[56] + clauseC;
		}
		
		if(!colD.equals(""))
		{
			String clauseD = RoutineFormatter.format(strings[76], colD, compD, operD);
			clauseD = "(" + clauseD + ")";
			
			if(whereClause.equals("")) whereClause = clauseD;
			else whereClause = whereClause + strings[56] + clauseD;
		}
		
		if(!colE.equals(""))
		{
			String clauseE = RoutineFormatter.format(strings[213], colE, compE, operE);
			clauseE = "(" + clauseE + ")";
			
			if(whereClause.equals("")) whereClause = clauseE;
			else whereClause = whereClause + strings[56] + clauseE;
		}
		
		if(!colF.equals(""))
		{
			String clauseF = RoutineFormatter.format(strings[162], colF, compF, operF);
			clauseF = "(" + clauseF + ")";
			
			if(whereClause.equals("")) whereClause = clauseF;
			else whereClause = whereClause + strings[56] + clauseF;
		}
		
		if(!colG.equals(""))
		{
			String clauseG = RoutineFormatter.format(strings[116], colG, compG, operG);
			clauseG = "(" + clauseG + ")";
			
			if(whereClause.equals("")) whereClause = clauseG;
			else whereClause = whereClause + strings[56] + clauseG;
		}
		
		if(keyObjects.equals("")) return whereClause;
	
		if(whereClause.equals("")) whereClause = keyObjects;
		else whereClause = keyObjects + strings[147] + whereClause + ")";
		
		return whereClause;
	}
	
	public static ArrayList<NodeRecord> loadItems(ServletRequest rq, int recType, String whereClause)
	{
		ArrayList<NodeRecord> items = null;
		
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(strings[197]);
 	            errors.add(strings[145], new ActionMessage(strings[231]));
 	        	rq.setAttribute(strings[83], errors);
 			    return null;
 	        }
        
 	        dao.setConnection(con);
 	        items = dao.findItems(recType, whereClause);
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(strings[244],e);errors.add(strings[202], new ActionMessage(strings[212]));
 		rq.setAttribute(strings[83], errors);return null; 
 	    }
		
		return items;
	}
	
	public static ArrayList<ItemRecord> loadSummaries(ServletRequest rq, int recType, String whereClause, String keys, String directive, String numRows, String timeOption)
	{
		ArrayList<ItemRecord> results = null;
		
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(strings[197]);
 	            errors.add(strings[145], new ActionMessage(strings[231]));
 	        	rq.setAttribute(strings[83], errors);
 			    return null;
 	        }
        
 	        dao.setConnection(con);
 	        results = dao.findSummaries(recType, whereClause, keys, directive, Integer.parseInt(numRows), Long.parseLong(timeOption));
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(strings[189],e);errors.add(strings[202], new ActionMessage(strings[212]));
 		rq.setAttribute(strings[83], errors);return null; 
 	    }
		
		return results;
	}
	
	public static int countRecords(ServletRequest rq, int recType, String whereClause)
	{
		int count = 0;
		
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(strings[197]);
 	            errors.add(strings[145], new ActionMessage(strings[231]));
 	        	rq.setAttribute(strings[83], errors);
 			    return -1;
 	        }
        
 	        dao.setConnection(con);
 	        count = dao.countItems(recType, whereClause);
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(strings[253],e);errors.add(strings[202], new ActionMessage(strings[212]));
 		rq.setAttribute(strings[83], errors);return -1; 
 	    }
		
		return count;
	}
	
	public static ArrayList<ItemRecord> loadSummariesInRange(ServletRequest rq, int loRange, int hiRange)
	{
		ArrayList<ItemRecord> files = null;	
		
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(strings[197]);
 	            errors.add(strings[145], new ActionMessage(strings[231]));
 	        	rq.setAttribute(strings[83], errors);
 			    return null;
 	        }
        
 	        dao.setConnection(con);
 	        files = dao.findSummariesInRange(loRange, hiRange);
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(strings[126],e);errors.add(strings[202], new ActionMessage(strings[212]));
 		rq.setAttribute(strings[83], errors);return null; 
 	    }
		
		return files;
	}
	
	public static boolean storeRange(ServletRequest rq, int loRange, int hiRange)
	{
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(strings[197]);
 	            errors.add(strings[145], new ActionMessage(strings[231]));
 	        	rq.setAttribute(strings[83], errors);
 			    return false;
 	        }
        
 	        dao.setConnection(con);
 	        dao.saveRange(loRange, hiRange);
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(strings[6],e);errors.add(strings[38], new ActionMessage(strings[187]));
			rq.setAttribute(strings[83], errors);return false; 
		}
		    
		return true;
	}
	
	public static boolean rebuildIndex(ServletRequest rq)
	{
		//initialize error messages
		ActionMessages errors = new ActionMessages();

 	    //create the dao object
 	    try 
 	    {
 	        RecordDao dao = new RecordDao();	
 	        Connection con = (Connection) rq.getAttribute(strings[87]);
 	        if(con == null)
 	        {
 	        	logger.fatal(strings[197]);
 	            errors.add(strings[145], new ActionMessage(strings[231]));
 	        	rq.setAttribute(strings[83], errors);
 			    return false;
 	        }
        
 	        dao.setConnection(con);
 	        dao.reset();
		         
 	    }
 	    catch(DbException e)
 	    { logger.fatal(strings[179],e);errors.add(strings[202], new ActionMessage(strings[212]));
			rq.setAttribute(strings[83], errors);return false; 
		}
			    
		return true;
	}
	

	public static boolean importLines(ServletRequest rq, int recType, byte[] bytes, int deploymentMode)
	{
		//setup errors
		ActionMessages errors = new ActionMessages();
		
		//check update
		if(!RecordActions.updateRecord(rq, recType)) return false;
		
		//get number of records
		int numOfRecs = FormSubmitter.countRecords(rq, recType);
		if(numOfRecs < 0) return false;
		
		//get max number unlocked
		int maxUnlocked = AdminChecker.checkLevel(rq, recType);
		if(maxUnlocked < 0) return false;
		
		//parse the bytes checking each line
		String lineBuilder = "";
		boolean validChars = false;
		int lineNo = 0;
		
		for(int i = 0; i < bytes.length; i++)
		{
			//get the next character
			char nextChar = (char) bytes[i];
			
			//test for unsavory characters
			if(nextChar == ';' || nextChar == '!' || nextChar == '|' ||
				nextChar == '\'' || nextChar == '"' || nextChar == '&' ||
				nextChar == '%' || nextChar == '?'  || nextChar == '*' ||
				nextChar == '<' || nextChar == '>')
			{
				errors.add(strings[211], new ActionMessage(strings[105]));
		    	rq.setAttribute(strings[83], errors);	
		    	rq.setAttribute(strings[158], strings[64] + (lineNo + 1) +  strings[153] + nextChar + ")");
		    	if(resetRecords(rq)) return false;
		    	return false;
			}
			
			//no unsavory characters, append to the current line
			if(nextChar != '\n' && nextChar != '\r')
			{
				lineBuilder += nextChar;
				validChars = true;
				continue;
			}

			//end of line, check to see if it has valid value					
			if(!validChars) continue;
			
			//count the line and reset valid content indicator
			lineNo++;
			validChars = false;
			
			//skip comment lines starting with #
			if(lineBuilder.charAt(0) == '#')
			{
				lineBuilder = "";
				continue;
			}
						
			//there was data, so see if it is valid
			if(lineBuilder.trim().length() > 0 && 
				!validateLine(rq, recType, numOfRecs, maxUnlocked, deploymentMode, lineBuilder, lineNo))
			{
				if(resetRecords(rq)) return false;
				return false;
			}
			
			validChars = false;
		    lineBuilder = "";
		}
			
		//final check to see if there was content at the end
		if(validChars)
		{
			lineNo++;
			
			//skip a trailing comment line starting with #
			if(lineBuilder.charAt(0) != '#' && lineBuilder.trim().length() > 0 && 
				!validateLine(rq, recType, numOfRecs, maxUnlocked, deploymentMode, lineBuilder, lineNo))
			{
				if(resetRecords(rq)) return false;	
				return false;
			}
		}
		
		    if(!removeRecord(rq, recType)) return false;
		    
		    if(!resetRecords(rq)) return false;
		    
		    return true;
	}
}
