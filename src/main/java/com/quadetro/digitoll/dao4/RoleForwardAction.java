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
public class RoleForwardAction extends BaseAction
{
	private static Logger log;

    public RoleForwardAction ()
    {
        actionName = strings[3];
    }

    @Override
    public ActionForward doExecute (ActionMapping m, ActionForm f,
        HttpServletRequest rq, HttpServletResponse rs)
    {
        final ActionMessages errors = new ActionMessages();
        String sForward = strings[5];
        if (!SearchAction.prepareSearch(rq))
        {
            log.fatal(strings[7]);
            finishRequest(rq);
            return m.findForward(strings[6]);
        }
        String sAccounName = (String)rq.getAttribute(strings[1]);
        if (sAccounName == null)
        {
            sAccounName = "";
        }

        if (sAccounName.equals(strings[2]))
        {
            sForward = strings[0];
        }

        rq.setAttribute(strings[4], sForward);
        finishRequest(rq);
        return m.findForward(sForward);
    }

	/** Prepares char[] for decryption */
	private static char[] prepareChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 29;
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
					^ (int)((7==0)? 29 : (((i%7)==0)? 14 : (((i%7)==1)? 10 : (((i%7)==2)? 43 : (((i%7)==3)? 22 : (((i%7)==4)? 96 : (((i%7)==5)? 15 : 29))))))) );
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
		int chunkLength = 14;
		int pos = -1;
		decode:
		while (true)
		{
			int seed = 101;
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
					chunkLength = 12;
					pos = -1;
					break;
				}
				seed = 97;
				pos++;
				chunk = s.substring( pos, pos + chunkLength );
				firstCharOfChunk = 0;
			}
		}
		// set loaded strings
		strings = ss;
		log = LogManager.getLogger(RoleForwardAction.class.getName());
	}
}
