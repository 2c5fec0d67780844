package com.quadetro.netflow.query;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class RequestParameterLoader {

    private static Logger log;
    private static final String[] strings;

    /**
     * Uses saved attributes of request, or if they don't exist, uses parameters to find needed variables.
     * @param request to get parameters or attributes from.
     * @param fromParameters true to read request parameters, false to read request attributes.
     */
    public static boolean populateRequest(ServletRequest request, boolean fromParameters){
        ActionMessages errorMessages = new ActionMessages();
        String operationsStr = null;
        if(fromParameters) operationsStr = request.getParameter(strings[4]);
        else operationsStr = (String) request.getAttribute(strings[9]);
        String parseOperator = "";
        String scientificOperator = "";
        String precision = "";
        String absolute = "";
        String[] operations = null;
        if(operationsStr != null && !operationsStr.equals("")) {
            operations = operationsStr.split("");
            if (operations.length > 0)
                parseOperator = operations[0];
            if (operations.length > 1) {
                scientificOperator = operations[1];
            }
            if (operations.length > 2) {
                precision = operations[2];
            }
            if (operations.length > 3) absolute = operations[3];
            if(!ParamValidator.validateParams(request, strings[6], "", "", parseOperator,"")){
                return false;
            }
            if(Integer.parseInt(parseOperator) > 1)
                scientificOperator = "";
        }

        String precisionParam = request.getParameter(strings[14]);
        if(precisionParam != null && !precisionParam.equals(""))
            precision = precisionParam;
        if(!parseOperator.equals("")) {
            scientificOperator = "";
            precision = "";
        }
        request.setAttribute(strings[6], parseOperator);
        request.setAttribute(strings[8], scientificOperator);
        request.setAttribute(strings[2], precision);
        request.setAttribute(strings[13], absolute);

        // gets which entries the user has requested
        String singleCriteriaIndicesStr = null;
        String groupStartRow = "";
        String groupsPerPage = "";
        if(fromParameters){
            singleCriteriaIndicesStr = request.getParameter(strings[11]);
        } else {
            singleCriteriaIndicesStr = (String)request.getAttribute(strings[16]);
        }
        if(singleCriteriaIndicesStr != null){
            String[] superResultsLocation = singleCriteriaIndicesStr.split("");
            if(superResultsLocation.length < 2){
                log.fatal(strings[7] + singleCriteriaIndicesStr);
                errorMessages.add(strings[10], new ActionMessage(strings[1]));
                request.setAttribute(strings[15], errorMessages);
                return false;
            }
            groupStartRow=superResultsLocation[0];
            groupsPerPage = superResultsLocation[1];
        }
        request.setAttribute(strings[0], groupStartRow);
        request.setAttribute(strings[12], groupsPerPage);


        String updateFiltersStr = null;
        if(fromParameters){
            updateFiltersStr = request.getParameter(strings[17]);
        } else {
            updateFiltersStr = (String)request.getAttribute(strings[5]);
        }
        if(updateFiltersStr == null || updateFiltersStr.equals("")){
            updateFiltersStr = "";
        }
        request.setAttribute(strings[3], updateFiltersStr);
        return true;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 48;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        int max;
        for (int index = 0; index < chars.length; index++) {
            switch (index % 7) {
                case 0:
                    max = 110;
                    break;
                case 1:
                    max = 115;
                    break;
                case 2:
                    max = 22;
                    break;
                case 3:
                    max = 55;
                    break;
                case 4:
                    max = 117;
                    break;
                case 5:
                    max = 34;
                    break;
                default:
                    max = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ max));
        }
        return new String(chars).intern();
    }

    static {
        String[] parts = new String[18];
        int counter = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0003';
        int offset = -1;
        // two packed tables, each a sequence of length-prefixed chunks decoded with its own seed
        outer:
        while (true) {
            int seed = 106;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(seed, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        parts[counter++] = decoded;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        parts[counter++] = decoded;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u0013';
                        offset = -1;
                        break;
                }
                seed = 83;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        strings = parts;
        log = LogManager.getLogger(RequestParameterLoader.class.getName());
    }
}
