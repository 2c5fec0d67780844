/*
 * Handles a Struts request in up to three steps: it may copy request parameters into session
 * attributes whose keys start with the action name, it may copy session attributes back into
 * request attributes, and it then picks a forward. Every parameter, attribute and forward name is
 * an entry of the static strings table that the static initializer builds once, so each index
 * below depends on that table's order. isSessionValid and finishRequest come from BaseAction and
 * decide whether the chosen forward or a fallback forward is returned.
 */
package com.quadetro.netflow.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

/**
* Action for Login Page
*/
public final class LoginAction extends BaseAction {
	/**
	 * Assigned at the end of the static initializer, after the string table is built.
	 */
	private static Logger logger;
	/**
	 * Holds 61 entries; each index below names one parameter, attribute or forward, so reordering
	 * entries changes what a line reads or writes.
	 */
	private final static String[] strings;

	public LoginAction()
	{
		// Each session key below is actionName plus a table suffix, which keeps this action's
		// session entries apart from other actions' entries.
		actionName=strings[9];
	}
		
	@Override
	public ActionForward execute (ActionMapping mapping,
						ActionForm form,
						HttpServletRequest request,
						HttpServletResponse response)
	{
		ActionMessages messages = new ActionMessages();
		// This default forward is replaced only when the request message matches one of two table
		// entries.
		String forward=strings[60];

		String submit=request.getParameter(strings[48]);
		// A missing or empty submit parameter falls back to a table entry, so the comparison below
		// never sees null.
		if(submit==null||submit.equals("")) {submit=strings[21];}
		String action=request.getParameter(strings[45]);
		// A missing action becomes empty, so the equals calls below never throw on null.
		if(action==null||action.equals("")) {action="";}

		// Runs only when submit matches one entry and action differs from another entry.
		if(submit.equals(strings[25])&&(!action.equals(strings[28])))
		{
			HttpSession session=request.getSession();

			// type, appId and the later unguarded values are stored as given, so they may be null;
			// only webAddress, partnerId and userId default to an empty string.
			String type=request.getParameter(strings[54]);
			session.setAttribute(actionName+strings[3],type);
			
			String appId=request.getParameter(strings[2]);
			session.setAttribute(actionName+strings[37],appId);
			
			String webAddress=request.getParameter(strings[6]);
			if(webAddress==null) {webAddress="";}
			session.setAttribute(actionName+strings[41],webAddress);

			String partnerId=request.getParameter(strings[56]);
			if(partnerId==null) {partnerId="";}
			session.setAttribute(actionName+strings[8],partnerId);
			
			String userId=request.getParameter(strings[23]);
			if(userId==null) {userId="";}
			session.setAttribute(actionName+strings[50],userId);
			
			String userName=request.getParameter(strings[16]);
			session.setAttribute(actionName+strings[4],userName);
			
			String emailAddress=request.getParameter(strings[31]);
			session.setAttribute(actionName+strings[11],emailAddress);
			
			String requestedQuota=request.getParameter(strings[10]);
			session.setAttribute(actionName+strings[52],requestedQuota);
			
			String operatorEmail=request.getParameter(strings[18]);
			session.setAttribute(actionName+strings[12],operatorEmail);
			
			String operatorReport=request.getParameter(strings[13]);
			session.setAttribute(actionName+strings[35],operatorReport);
			
			String operatorAuthentication=request.getParameter(strings[24]);
			session.setAttribute(actionName+strings[32],operatorAuthentication);

			// This key has no actionName prefix, unlike the keys above.
			session.setAttribute(strings[33],strings[19]);
		}
		// Tested separately from the block above; it copies session values into request attributes
		// and turns each missing value into an empty string.
		if(action.equals(strings[30]))
		{
			HttpSession session=request.getSession();
			
			String webAddress=(String) session.getAttribute(actionName+strings[38]);
			if(webAddress==null) {webAddress="";}
			request.setAttribute(strings[55],webAddress);
			
			String emailAddress=(String) session.getAttribute(actionName+strings[59]);
			if(emailAddress==null) {emailAddress="";}
			request.setAttribute(strings[1],emailAddress);
			
			String resultEmail=(String) session.getAttribute(actionName+strings[17]);
			if(resultEmail==null) {resultEmail="";}
			request.setAttribute(strings[39],resultEmail);
			
			String gridNumber=(String) session.getAttribute(actionName+strings[53]);
			if(gridNumber==null) {gridNumber="";}
			request.setAttribute(strings[29],gridNumber);
			
			String gridBlock=(String) session.getAttribute(actionName+strings[22]);
			if(gridBlock==null) {gridBlock="";}
			request.setAttribute(strings[7],gridBlock);

			String contactName=(String) session.getAttribute(actionName+strings[42]);
			if(contactName==null) {contactName="";}
			request.setAttribute(strings[15],contactName);
			
			String contactEmail=(String) session.getAttribute(actionName+strings[27]);
			if(contactEmail==null) {contactEmail="";}
			request.setAttribute(strings[47],contactEmail);

			String contactPhone=(String) session.getAttribute(actionName+strings[5]);
			if(contactPhone==null) {contactPhone="";}
			request.setAttribute(strings[46],contactPhone);

			String operatorEmail=(String) session.getAttribute(actionName+strings[51]);
			if(operatorEmail==null) {operatorEmail="";}
			request.setAttribute(strings[43],operatorEmail);

			String epEmail=(String) session.getAttribute(actionName+strings[34]);
			if(epEmail==null) {epEmail="";}
			request.setAttribute(strings[26],epEmail);

			String epName=(String) session.getAttribute(actionName+strings[40]);
			if(epName==null) {epName="";}
			request.setAttribute(strings[14],epName);
		}

		// On a valid session the request attribute message can switch the forward, and the chosen
		// name is also stored on the request.
		if(isSessionValid(request)==true)
		{
			String message=(String) request.getAttribute(strings[57]);
			if(message==null) {message="";}
			if(message.equals(strings[0])||message.equals(strings[58])) {forward=strings[36];}
			request.setAttribute(strings[49],forward);
			// finishRequest is skipped only when the forward equals the entry that also serves as
			// actionName.
			if(!forward.equals(strings[9])) {finishRequest(request);}
			return(mapping.findForward(forward));
		}
		// On an invalid session the action logs at fatal level, finishes the request and returns a
		// fixed fallback forward.
		logger.fatal(strings[44]);
		finishRequest(request);
		return(mapping.findForward(strings[20]));
	}

	// Decodes the obfuscated string table in two passes with different keys
	static
	{
		String[] tmpStrings=new String[61];
		int count=0;
		String data="";
		int dataLength=data.length();
		char chunkLength='\006';
		int pos=-1;
		// Each chunk starts one position after the current position, and its length is the char
		// just before it; the first chunk uses the initial length of 6. The first pass decodes
		// with key 24. Once its data ends, the default branch loads new data and sets the length
		// to 9, and the loop continues with key 1 through case 0 until that data also ends.
		outer:
		while(true)
		{
			int key=24;
			pos++;
			String chunk=data.substring(pos, pos+chunkLength);
			int part=-1;
			while(true)
			{
				String decoded=decode(key, toChars(chunk));
				switch(part)
				{
				    case(0):
				        tmpStrings[count++]=decoded;
						if((pos+=chunkLength)<dataLength)
						{
							chunkLength=data.charAt(pos);
							break;
						}
						break outer;
				    default:
				        tmpStrings[count++]=decoded;
						if((pos+=chunkLength)<dataLength)
						{
							chunkLength=data.charAt(pos);
							continue outer;
						}
						data="";
						dataLength=data.length();
						chunkLength='\t';
						pos=-1;
						break;
				}
				key=1;
				pos++;
				chunk=data.substring(pos, pos+chunkLength);
				part=0;
			}
		}
		strings=tmpStrings;
		logger=LogManager.getLogger(LoginAction.class.getName());
	}

	/**
	 * A value of exactly one char gets an extra XOR with 0x5c before decoding.
	 */
	private static char[] toChars(String value)
	{
		char[] chars=value.toCharArray();
		if(chars.length<2) {chars[0]^=0x5c;}
		return chars;
	}

	/**
	 * XORs each char with key^mask, where mask repeats every seven positions; for example, key 24
	 * at index 0 gives 24^86=78. intern makes equal entries share one instance.
	 */
	private static String decode(int key, char[] chars)
	{
		for(int index=0;index<chars.length;index++)
		{
			int mask;
			switch(index%7)
			{
			    case(0): mask=86; break;
			    case(1): mask=94; break;
			    case(2): mask=113; break;
			    case(3): mask=79; break;
			    case(4): mask=71; break;
			    case(5): mask=118; break;
			    default: mask=92; break;
			}
			chars[index]=(char)(chars[index]^(key^mask));
		}
		return new String(chars).intern();
	}
}
