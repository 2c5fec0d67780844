package com.quadetro.netflow.query;

import com.quadetro.digitoll.dao.ConfigEntry;
import com.quadetro.digitoll.dao.DataLookup;
import com.quadetro.digitoll.dao.ExtendedRecord;
import com.quadetro.digitoll.dao.Placeholder;
import com.quadetro.digitoll.dao6.Message2;
import com.quadetro.netflow.dao2.FlowRecord2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class QueryParamHelper
{
private static Logger log;
private static final String strings[];

public static boolean prepareResults(ServletRequest request, boolean useRequestParameters, String output, long flags, HashMap<String, FlowRecord2> userProperties)
{
ActionMessages errors = new ActionMessages();
// a non-null state changes the control flow below
int[] flowState = AccessChecker2.getState();
String patternCSV = (String) request.getAttribute(strings[93]); if (patternCSV == null) patternCSV = "";
String protocolCSV = (String) request.getAttribute(strings[21]); if (protocolCSV == null) protocolCSV = "";
String productType = ( useRequestParameters ? request.getParameter(strings[51]) : (String) request.getAttribute(strings[37]) );
if (productType == null) productType = "";
String thresholdS = (String) request.getAttribute(strings[5]); if (thresholdS == null) { log.fatal(strings[98]); errors.add(strings[74], new ActionMessage(strings[23])); request.setAttribute(strings[75], errors); return false; }

int threshold = Integer.parseInt(thresholdS);

String user = (String) request.getAttribute(strings[59]); if (user == null) { log.fatal(strings[60]); errors.add(strings[28], new ActionMessage(strings[97])); request.setAttribute(strings[26], errors); return false; }

String domain = (String) request.getAttribute(strings[34]); if (domain == null) domain = user;

String productKey = (useRequestParameters ? request.getParameter(strings[83]) : (String) request.getAttribute(strings[65]));
if (productKey == null || productKey.equals("")) productKey = strings[22];
ArrayList entries = new ArrayList();


ArrayList records = DataLookup.findListFiltered(request, output, domain, flags, productKey, thresholdS, productType);
if (records == null) return false;


entries.addAll(records);


if (threshold > entries.size() && (productType.startsWith(strings[68]) || productType.startsWith(strings[42]) || productType.startsWith(strings[69])))
	{
	// Devemos atualizar os totais do Registro de Fluxo
	int total = threshold;
	threshold = entries.size();

	request.setAttribute(strings[74], threshold+"");

	if ( (total - threshold) > 0 && userProperties != null)
		{
		FlowRecord2 sRec = userProperties.get(strings[13]);
		if (sRec != null)
			{
			int currentPurged = Integer.parseInt(sRec.summary);
			if (currentPurged > 0)
				{
				currentPurged -= (total - threshold);
				if (currentPurged <= 0)
					{
					sRec.summary = "";

					sRec.hasBilling = 0;
					sRec.isRouted = 0;
					sRec.isNat = 0;
					sRec.isVpn = 0;
					sRec.isEncrypted = 0;
					sRec.isDropped = 0;
					sRec.isAlert = 0;
					sRec.isTagged = 0;
					sRec.isCompressed = 0;

					sRec.version = 0;
					if (flowState != null) sRec.summary = currentPurged+"";
					}
				else sRec.summary = currentPurged+"";
				}
			}
		if (flowState != null) request.setAttribute(strings[10], new Integer ((total - threshold)));
		}
	else request.setAttribute(strings[10], new Integer ((total - threshold)));

	}

fill:
{
if (entries.size() < threshold)
	{
	ExtendedRecord entry = DataLookup.findEntry(request, output, user, strings[90]);

	for (int i = entries.size(); i < threshold; i++)
		{
		entries.add(entry);
		if (flowState != null) break fill;
		}
	}

request.setAttribute(strings[11], entries);
}


if ((String) request.getAttribute(strings[88]) == null)
	{
	String filter = strings[48];

	if (! patternCSV.equals("")) filter += strings[3];
	if (! protocolCSV.equals("")) filter += strings[15];

	if (thresholdS.equals(""))
		{
		filter += strings[45];
		if (flowState != null) filter += strings[78];
		}
	else
		filter += strings[78];

	records = null;
	records = DataLookup.findList(request, output, user, flags, filter, strings[85], strings[79]);
	if (records == null) return false;

	request.setAttribute(strings[0], records);
	}


int remoteType = 7;
String extraHtmlHref = "";
String medicalHtmlHref = "";
String alphaHtmlHref = "";
String protocolHtmlHref = "";

for (int i = 0; i < entries.size(); i++)
	{
	ExtendedRecord entry = (ExtendedRecord) entries.get(i);
	String status = entry.getStatusText();
	
	boolean independentDomains = productType.equals(strings[8]);
	if (flowState != null) return independentDomains;

	if ( independentDomains || productType.startsWith(strings[39]) || productType.equals(strings[31]) )
		{
		for (int j = i+1; j < entries.size(); j++)
			{
			ExtendedRecord otherEntry = (ExtendedRecord) entries.get(j);
			if (status.equals(otherEntry.getStatusText().trim()))
				{
				if (! productType.equals(strings[31]))
					{
					log.fatal(strings[64] + productKey);
					errors.add(strings[66], new ActionMessage(strings[18]));
					request.setAttribute(strings[26], errors);
					return false;
					}
				request.setAttribute(strings[57], "");
				}
			}
		}

	if (status.equals(strings[49]) && remoteType > 6) remoteType = 6;
	else if (status.equals(strings[17]) && remoteType > 5) remoteType = 5;
	else if ((status.equals(strings[61]) || status.equals(strings[24])) && remoteType > 4) remoteType = 4;
	else if (status.equals(strings[4]) && remoteType > 3) remoteType = 3;
	else if (status.equals(strings[9]) && remoteType > 2) remoteType = 2;
	else if (status.equals(strings[35]) && remoteType > 1) remoteType = 1;
	else if ((status.indexOf(strings[95]) >= 0 || status.indexOf(strings[55]) >= 0) && status.indexOf("") < 0 && status.indexOf(strings[91]) < 0 && status.indexOf(strings[86]) < 0) extraHtmlHref = "";
	if (status.startsWith(strings[62]) || status.startsWith(strings[53]) || status.indexOf(strings[50]) >= 0 || status.indexOf(strings[14]) >= 0 || status.indexOf(strings[12]) >= 0 || status.indexOf(strings[82]) >= 0 || status.indexOf(strings[36]) >= 0 || status.indexOf(strings[52]) >= 0) medicalHtmlHref = "";

	if (i == 0) protocolHtmlHref = status;
	else protocolHtmlHref += ("" + status);
	}

request.setAttribute(strings[1], Integer.toString( remoteType ));
request.setAttribute(strings[6], extraHtmlHref);
request.setAttribute(strings[38], medicalHtmlHref);
request.setAttribute(strings[47], alphaHtmlHref);
request.setAttribute(strings[29], protocolHtmlHref);



return true;
}

public static boolean processKeywords(ServletRequest request, boolean useRequestParameters, Hashtable<String, Integer> stringUsage, String output, String domain, long flags)
{
ActionMessages errors = new ActionMessages();
int[] flowState = AccessChecker2.getState();
Message2 message = (Message2) request.getAttribute(strings[56]);
if (message == null) { log.fatal(strings[84]); errors.add(strings[46], new ActionMessage(strings[76])); request.setAttribute(strings[26], errors); return false; }

byte messageFlags = message.getFlags();

String stringsMax = (String) request.getAttribute(strings[74]);
if (stringsMax == null) { log.fatal(strings[81]); errors.add(strings[74], new ActionMessage(strings[27])); request.setAttribute(strings[26], errors); return false; }

HashMap listed = (HashMap) request.getAttribute(strings[99]);
if (listed == null) return false;

String methodCSV = (useRequestParameters ? request.getParameter(strings[29]) : (String) request.getAttribute(strings[58]) );
if (methodCSV == null || methodCSV.equals("")) methodCSV = strings[90];

if (stringsMax.equals("") && (methodCSV.startsWith(strings[25]) || methodCSV.startsWith(strings[19]) || methodCSV.startsWith(strings[89])) ) request.setAttribute(strings[77], "");

request.setAttribute(strings[33], "");


int n = 0;

String[] tokens = methodCSV.split("");

if (tokens.length > Integer.parseInt(stringsMax)) n = Integer.parseInt(stringsMax);
else n = tokens.length;

for (int i = 0; i < n; i++)
	{
	String token = tokens[i].trim();
	boolean independentDomains = output.startsWith(strings[31]);
	if (flowState != null) return independentDomains;
	if ( independentDomains || output.startsWith(strings[39]) )
		token = DataLookup.normalize(token, messageFlags);

	ConfigEntry entry = DataLookup.findRecord(request, domain, "", token);
	if (entry != null && (((entry.getFlags() & flags) == entry.getFlags()) || flowState != null))
		{
		stringUsage.put(token, 1);

		markSearchType(request, token);

		addFlags(request, entry.getFlags());

		if (listed.get(token) == null && ! isKnownKeyword(token))
			{
			if (! token.equals(strings[54]))
				request.setAttribute(strings[96], "");
			}
		if (isKnownKeyword(token) || token.equals(strings[40]))
			{
			request.setAttribute(strings[32], "");
			}
		if (token.startsWith(strings[30]))
			request.setAttribute(strings[73], new Integer (1));
		}
	}


return true;
}

public static boolean isListed(ServletRequest request, String field)
{

String originalStr = field;

if (originalStr.equals(strings[43])) originalStr = strings[72];

HashMap established = (HashMap) request.getAttribute(strings[2]);

if (established == null) return false;

Object token = established.get(originalStr);
if (token != null) return true;

return false;

}

public static boolean isKnownKeyword(String methodService)
{
if(methodService.equals(strings[20]) || methodService.equals(strings[71]) || methodService.equals(strings[70]) || methodService.equals(strings[87]) || methodService.equals(strings[7]) || methodService.equals(strings[67]) || methodService.equals(strings[63]) || methodService.equals(strings[90]) ) return true;

return false;

}

public static void markSearchType(ServletRequest request, String token)
{
int[] flowState = AccessChecker2.getState();
int searchType = 0;
{
Integer searchTypeI = (Integer) request.getAttribute(strings[41]);

if (searchTypeI != null) searchType = searchTypeI;

}

if (searchType == 0)
	{
	if (Placeholder.registry.get(token) != null) { request.setAttribute(strings[16], new Integer(1)); if (flowState == null) return; }
	if (token.indexOf(strings[92]) >= 0) { request.setAttribute(strings[16], new Integer(4)); if (flowState == null) return; }
	if (token.indexOf(strings[94]) >= 0) request.setAttribute(strings[16], new Integer(6));

	}

}

public static void addFlags(ServletRequest request, long flags)
{

long currentFlags = 0;
{
Long storedFlags = (Long) request.getAttribute(strings[80]);

if (storedFlags != null) currentFlags = storedFlags;

}

request.setAttribute(strings[44], new Long (currentFlags | flags));

}

private static char[] toChars(String s)
{
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= (char) 39;
    return chars;
}

private static String decode (int key, char[] chars)
{
    for (int i = 0, l = chars.length; i < l; i++) 
    {
        switch( i % 7 )
        {
            case 0:
            {
                chars[i] ^= (char) (key ^ (char) 71);
                continue;
            }
            
            case 1:
            {
                chars[i] ^= (char) (key ^ (char) 32);
                continue;
            }

            case 2:
            {
                chars[i] ^= (char) (key ^ (char) 108);
                continue;
            }

            case 3:
            {
                chars[i] ^= (char) (key ^ (char) 96);
                continue;
            }

            case 4:
            {
                chars[i] ^= (char) (key ^ (char) 2);
                continue;
            }

            case 5:
            {
                chars[i] ^= (char) (key ^ (char) 7);
                continue;
            }

            default:
            {
                chars[i] ^= (char) (key ^ (char) 39);
            }
        }
    }
    
    return new String(chars).intern();
}

static
{
    // Decodes the string table from two length-prefixed blocks
    String m[] = new String[100];
    int b = 0;

    String data = "";
    int c = "".length();
    char y = '\u000b';
    int key = 100;
    boolean secondBlock = false;
    int i = -1;

    while (true)
    {
        i++;
        String s = data.substring(i, i + y);
        m[b++] = decode(key, toChars(s));

        if ((i += y) < c)
        {
            y = data.charAt(i);
            continue;
        }

        if (secondBlock)
            break;

        data = "";
        c = "".length();
        y = '\u001e';
        key = 121;
        secondBlock = true;
        i = -1;
    }
    
    strings = m;

    log = LogManager.getLogger(QueryParamHelper.class.getName());

}

}
