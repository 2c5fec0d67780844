/*
 * Struts action that chooses its forward from whether QueryHelper reports the request as
 * available: if so, it stores the success forward key as a request attribute, otherwise it logs a
 * fatal message and switches to the failure forward. Its names, keys and messages come from a
 * static table of five strings decoded once during class initialisation by a chunked loop and an
 * XOR routine with their own keys and masks. The logger is assigned at the end of that
 * initialiser, so both exist before any constructor or doExecute call runs.
 */
package com.quadetro.netflow.dao2;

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
 * Forwards according to the result of the request check.
 */
public final class SessionCheckAction extends BaseAction
{

    /**
     * Assigned only in the static initialiser, after the strings table is complete.
     */
    private static Logger logger;

    public SessionCheckAction()
    {
        super();
        // Here the action name is the fifth decoded entry; class initialisation has filled the
        // table before any constructor runs.
        actionName = strings[4];
    }

    /**
     * Decoded table in decode order: 0 is the success forward key, 1 the attribute name, 2 the
     * fatal message, 3 the failure forward key and 4 the action name.
     */
    private static final String[] strings;
    static
    {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = "".length();
        // The first chunk spans 16 characters starting at index + 1; every later length is read
        // from the character just past the previous chunk.
        char chunkLength = '\u0010';
        int index = -1;
        outer: while ( true )
        {
            // The first encoded text is decoded with key 114; after it runs out, the loop resets
            // and decodes the rest with key 14.
            int keyCode = 114;
            index++;
            String chunk = encoded.substring( index, index + chunkLength );
            int pass = -1;
            while ( true )
            {
                String decryptedString = decryptString( keyCode,
                        toCharArrayPadded( chunk ) );
                // pass -1 marks the first text and 0 the second; each stores the result, moves
                // index past the chunk and either reads the next length or ends that text.
                switch ( pass )
                {
                    case 0:
                        decoded[count++] = decryptedString;
                        if ( (index += chunkLength) < length )
                        {
                            chunkLength = encoded.charAt( index );
                            break;
                        }
                        // The table and logger are published only once the second text runs out.
                        strings = decoded;
                        logger = LogManager.getLogger( SessionCheckAction.class
                                .getName() );
                        break outer;
                    default:
                        decoded[count++] = decryptedString;
                        if ( (index += chunkLength) < length )
                        {
                            chunkLength = encoded.charAt( index );
                            continue outer;
                        }
                        // First text used up: reset source, length, chunk length and position
                        // before continuing with the second key.
                        encoded = "";
                        length = "".length();
                        chunkLength = '\f';
                        index = -1;
                        break;
                }
                keyCode = 14;
                index++;
                chunk = encoded.substring( index, index + chunkLength );
                pass = 0;
            }
        }
    }

    /**
     * @param request
     * @param httpservletresponse
     * @return ActionForward
     * @see BaseAction#doExecute(ActionMapping, ActionForm,
     *      HttpServletRequest, HttpServletResponse)
     */
    @Override
    public ActionForward doExecute( ActionMapping actionmapping,
            ActionForm actionform, HttpServletRequest request,
            HttpServletResponse httpservletresponse )
    {
        ActionMessages actionmessages = new ActionMessages();

        String forwardKey = strings[0];

        // The availability check alone decides the branch; only the success branch exposes the
        // forward key to the view.
        if ( QueryHelper.isAvailable( request ) )
        {
            request.setAttribute( strings[1], forwardKey );
        }
        else
        {
            logger.fatal( strings[2] );

            forwardKey = strings[3];

        }
        // finishRequest runs on both branches, before findForward looks up the chosen key.
        finishRequest( request );
        return actionmapping.findForward( forwardKey );
    }

    /**
     * Returns a new array for decryptString to change in place; a chunk shorter than two
     * characters first has its first character XORed with 0x2f.
     */
    private static char[] toCharArrayPadded( String encryptedString )
    {
        char[] chars = encryptedString.toCharArray();
        if ( chars.length < 2 )
        {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with a mask chosen by position modulo 7, so the
     * mask sequence repeats every seven characters; the interned result lets equal decoded texts
     * share one String instance.
     */
    private static String decryptString( int keyCode, char[] encryptedStringChars )
    {
        int length = encryptedStringChars.length;
        for ( int i = 0; i < length; i++ )
        {
            int mask;
            switch ( i % 7 )
            {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 47;
                    break;
            }
            encryptedStringChars[i] = (char) (encryptedStringChars[i] ^ (keyCode ^ mask));
        }

        return new String( encryptedStringChars ).intern();
    }

}
