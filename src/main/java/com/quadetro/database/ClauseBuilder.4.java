package com.quadetro.database;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.routines.RoutineFormatter;
import com.quadetro.digitoll.records.DigitollConstants;

/******************************************************************************
* CLASS: ClauseBuilder                                                        *
* PURPOSE: Contains methods that build parts of a database query.             *
******************************************************************************/

public class ClauseBuilder
{   /*** MEMBER VARIABLES *****************************************************/
    private static Logger log;
    private static final String[] STRINGS;

  /*****************************************************************************
   * Builds a filter clause from an address list, an address range and up to  *
   * fourteen operator/value/end-value criteria. A criterion is used only when *
   * its operator is not empty.                                                *
   * RETURN: The actual filter clause as a string object.                      *
   *****************************************************************************/
    public static String buildFilterClause(String acCD, String argTName,
    									   String argAddr,
    									   String addrOp1,
    									   String addrValAmURA1,
    		   								   String addrValAmURA2,
    		   								   String fieldOp1, String fieldVal1, String fieldEndVal1,
    		   								   String fieldOp2, String fieldVal2, String fieldEndVal2,
    		   								   String fieldOp3, String fieldVal3, String fieldEndVal3,
    		   								   String fieldOp4, String fieldVal4, String fieldEndVal4,
    		   								   String fieldOp5, String fieldVal5, String fieldEndVal5,
    		   								   String fieldOp6, String fieldVal6, String fieldEndVal6,
    		   								   String fieldOp7, String fieldVal7, String fieldEndVal7,
    		   								   String fieldOp8, String fieldVal8, String fieldEndVal8,
    		   								   String fieldOp9, String fieldVal9, String fieldEndVal9,
    		   								   String fieldOp10, String fieldVal10, String fieldEndVal10,
    		   								   String fieldOp11, String fieldVal11, String fieldEndVal11,
    		   								   String fieldOp12, String fieldVal12, String fieldEndVal12,
    		   								   String fieldOp13, String fieldVal13, String fieldEndVal13,
    		   								   String fieldOp14, String fieldVal14, String fieldEndVal14)
    		   									{
     try {
      new ActionMessages();
      String result = STRINGS[96];

      if ((!argAddr.equals(""))||
    	  (!addrOp1.equals(""))||
    	  (!fieldOp1.equals(""))||
    	  (!fieldOp2.equals(""))||
    	  (!fieldOp3.equals(""))||
    	  (!fieldOp4.equals(""))||
    	  (!fieldOp5.equals(""))||
    	  (!fieldOp9.equals(""))||
    	  (!fieldOp10.equals(""))||
    	  (!fieldOp6.equals(""))||
    	  (!fieldOp7.equals(""))||
    	  (!fieldOp8.equals(""))||
    	  (!fieldOp11.equals(""))||
    	  (!fieldOp12.equals(""))||
    	  (!fieldOp13.equals(""))||
    	  (!fieldOp14.equals(""))) {

    	// 1. processes Address clause
    	String addressClause = "";
    	if (!argAddr.equals("")) {
    		String[] aryAddr = argAddr.split(",");
    			for (int i1 = 0; i1 < aryAddr.length; i1++) {
    			String sqlAddr;
    	    	if (acCD.equals("6"))
    			  sqlAddr = STRINGS[69].replace(STRINGS[167], STRINGS[213]) +
    					STRINGS[113] +
    					DigitollConstants.formatAddress(aryAddr[i1], true) + "'";
    			else
    			  sqlAddr = STRINGS[210] + aryAddr[i1] +
    					STRINGS[141];

    				addressClause += ((addressClause.equals(""))
	    				   ? "" : STRINGS[49]) +
	    				   sqlAddr;
    			}
       	  addressClause = "(" + addressClause + ")";
        }

        if (!addrOp1.equals("")) {
        	String clsAddrRanges;
         if (acCD.equals("6"))
        	clsAddrRanges = RoutineFormatter.buildCondition(
        	  STRINGS[144].replace(STRINGS[87], STRINGS[293]),
        	  addrOp1,
        	  DigitollConstants.formatAddress(addrValAmURA1, true),
              DigitollConstants.formatAddress(addrValAmURA2, true));
         else
        	clsAddrRanges = RoutineFormatter.buildCondition(STRINGS[302],
        	  addrOp1,
        	  STRINGS[254] + addrValAmURA1 + STRINGS[160],
        	  STRINGS[300] + addrValAmURA2 +
              STRINGS[160]);

        	result += (result.equals("") ? "" : STRINGS[150]) +
				   "(" + clsAddrRanges + ")";
        }

        if (!fieldOp1.equals("")) {
            String clsField1 = RoutineFormatter.buildCondition(STRINGS[245],
              fieldOp1,
              fieldVal1,
              fieldEndVal1);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField1 + ")";
        }

        if (!fieldOp4.equals("")) {
            String clsField4 = RoutineFormatter.buildCondition(STRINGS[10],
              fieldOp4,
              fieldVal4,
              fieldEndVal4);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField4 + ")";
        }

        if (!fieldOp2.equals("")) {
            String clsField2 = RoutineFormatter.buildCondition(STRINGS[149],
              fieldOp2,
              fieldVal2,
              fieldEndVal2);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField2 + ")";
        }

        if (!fieldOp3.equals("")) {
            String clsField3 = RoutineFormatter.buildCondition(STRINGS[106],
              fieldOp3,
              fieldVal3,
              fieldEndVal3);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField3 + ")";
        }

        if (!fieldOp5.equals("")) {
            String clsField5 = RoutineFormatter.buildCondition(STRINGS[217],
              fieldOp5,
              fieldVal5,
              fieldEndVal5);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField5 + ")";
        }

        if (!fieldOp6.equals("")) {
            String clsField6 = RoutineFormatter.buildCondition(STRINGS[52],
              fieldOp6,
              fieldVal6,
              fieldEndVal6);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField6 + ")";
        }

        if (!fieldOp7.equals("")) {
            String clsField7 = RoutineFormatter.buildCondition(STRINGS[263],
              fieldOp7,
              fieldVal7,
              fieldEndVal7);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField7 + ")";
        }

        if (!fieldOp8.equals("")) {
            String clsField8 = RoutineFormatter.buildCondition(STRINGS[257],
              fieldOp8,
              fieldVal8,
              fieldEndVal8);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField8 + ")";
        }

        if (!fieldOp9.equals("")) {
            String clsField9 = RoutineFormatter.buildCondition(STRINGS[235],
              fieldOp9,
              fieldVal9,
              fieldEndVal9);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField9 + ")";
        }

        if (!fieldOp10.equals("")) {
            String clsField10 = RoutineFormatter.buildCondition(STRINGS[175],
              fieldOp10,
              fieldVal10,
              fieldEndVal10);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField10 + ")";
        }

        if (!fieldOp11.equals("")) {
            String clsField11 = RoutineFormatter.buildCondition(STRINGS[142],
              fieldOp11,
              fieldVal11,
              fieldEndVal11);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField11 + ")";
        }

        if (!fieldOp12.equals("")) {
            String clsField12 = RoutineFormatter.buildCondition(STRINGS[50],
              fieldOp12,
              fieldVal12,
              fieldEndVal12);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField12 + ")";
        }

        if (!fieldOp13.equals("")) {
            String clsField13 = RoutineFormatter.buildCondition(STRINGS[282],
              fieldOp13,
              fieldVal13,
              fieldEndVal13);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField13 + ")";
        }

        if (!fieldOp14.equals("")) {
            String clsField14 = RoutineFormatter.buildCondition(STRINGS[162],
              fieldOp14,
              fieldVal14,
              fieldEndVal14);

            result += (result.equals("") ? "" : STRINGS[211]) +
				   "("+ clsField14 + ")";
        }

        // the address list leads the clause, the other criteria follow it
        if (!addressClause.equals("")) {
        	if (result.equals(""))
        		result = addressClause;
        	else
        		result = addressClause + STRINGS[93] + result + ")";
        }
      }

	   if (argTName == null || argTName.equals("") || argTName.equals(STRINGS[96]))
		   return result;

      if (acCD.equals("6")) {
    	  result = result + (result.equals("") ? "" : STRINGS[211]) +
    			  STRINGS[249].replace(STRINGS[87], STRINGS[293]) + STRINGS[124] +
    			  STRINGS[92].replace(STRINGS[87], STRINGS[184]) + STRINGS[23] + argTName + ")";
    	  return result;
      }

      return result + (result.equals("") ? "" : STRINGS[211]) +
    		  STRINGS[198] + argTName + ")";
     } catch (Throwable undeclared) {
      throw rethrow(undeclared);
     }
    }

}
