package com.quadetro.digitoll.dao4;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import com.quadetro.digitoll.db.BaseAction;

/** 
 * Forwards a validated request to one of two pages, chosen by a request
 * attribute. */
public class StatusForwardAction extends BaseAction
{
	private static Logger log;

	public StatusForwardAction()
	{
		actionName = strings[2];
	}

	@Override
	public ActionForward doExecute(ActionMapping m, ActionForm f,
		HttpServletRequest rq, HttpServletResponse rs)
	{
	    final ActionMessages errors = new ActionMessages();
	    String sForward = strings[4];
	    if (!SearchHandler.validateSearch(rq))
	    {
	    	log.fatal(strings[3]);
	    	finishRequest(rq);
	    	return m.findForward(strings[0]);
	    }
	    String sAccounName = (String)rq.getAttribute(strings[1]);
	    if (sAccounName == null)
	    {
	    	sAccounName = "";
	    }
		
	    if (sAccounName.equals(strings[5]))
	    {
	    	sForward = strings[7];
	    }
	    
	    rq.setAttribute(strings[6], sForward);
	    
	    finishRequest(rq);
		return m.findForward(sForward);
	}

	/** Prepares char[] for decryption */
	private static char[] prepareChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 39;
		}
		return cs;
	}
	
	/** Decrypts string from given array of chars <code>cs</code>
	    using <code>seed</code> seed */
	private static String decryptString(int seed, char[] cs)
	{
		for (int i=0, l=cs.length; i<l; i++)
		{
			// decryption algorithm
			cs[i] ^= (char) (
					(int)seed
					^ (int)((7==0)? 39 : (((i%7)==0)? 78 : (((i%7)==1)? 107 : (((i%7)==2)? 59 : (((i%7)==3)? 20 : (((i%7)==4)? 19 : (((i%7)==5)? 56 : 39))))))) );
		}
		// and create string
		return (new String(cs)).intern();
	}

	/** Memory of decrypted string values */
	private static final String strings[];

	// Decodes the string table from two encoded blocks of length-prefixed chunks
	static {
		String[] ss = new String[8];
		int i=0;
		String s = "";
		int l = s.length();
		int chunkLength = 12;
		int pos = -1;
		decode:
		while (true)
		{
			int seed = 107;
			pos++;
			String chunk = s.substring( pos, pos + chunkLength );
			int firstCharOfChunk = -1;
			String decrypted = null;
			while (true)
			{
				// decrypt current chunk
				decrypted = decryptString(seed,prepareChars( chunk ));
				switch (firstCharOfChunk)
				{
					case 0:
					ss[i++] = decrypted;
					// decode next chunk length
					if ((pos += chunkLength) < l)
					{
						chunkLength = s.charAt(pos);
						break;
					}
					break decode;
					default:
					ss[i++] = decrypted;
					// decode next chunk length
					if ((pos += chunkLength) < l)
					{
						chunkLength = s.charAt(pos);
						continue decode;
					}
					// continue with the second encoded block
					s = "";
					l = s.length();
					chunkLength = 7;
					pos = -1;
					break;
				}
				seed = 91;
				pos++;
				chunk = s.substring( pos, pos + chunkLength );
				firstCharOfChunk = 0;
			}
		}
		// set loaded strings
		strings = ss;
		log = LogManager.getLogger(StatusForwardAction.class.getName());
	}
}
