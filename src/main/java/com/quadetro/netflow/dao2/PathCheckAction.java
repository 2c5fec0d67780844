/*
 * Struts action that prepares a file browse for the request and chooses the forward from its
 * outcome: on success it stores the forward key as a request attribute, otherwise it logs a fatal
 * message and switches to the failure forward. All names, keys and messages it uses come from a
 * static table of five strings that the class initialiser decodes once through a chunked loop and
 * an XOR routine. The logger is assigned in that same initialiser, so both are ready before any
 * constructor or doExecute call runs.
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
 * Forwards according to the result of the path check for the web application.
 */
public final class PathCheckAction extends BaseAction
{

    /**
     * Assigned only in the static initialiser, once the decode loop has filled the strings table.
     */
    private static Logger logger;

    public PathCheckAction()
    {
        super();
        // The action name is the third decoded entry; class initialisation completes before any
        // constructor runs, so the table is already filled here.
        actionName = strings[2];
    }

    /**
     * Decoded table in decode order: entries 0 and 3 serve the failure path of doExecute, 1 names
     * the request attribute, 2 is the action name and 4 the success forward key.
     */
    private static final String[] strings;
    static
    {
        // Room for exactly five results; count is the next free slot.
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = "".length();
        // Each chunk starts at index + 1 and spans chunkLength characters; the first length is
        // given here, and every later one is read from the character just past the previous chunk.
        char chunkLength = 'M';
        int index = -1;
        outer: while ( true )
        {
            // The first encoded text is decoded with key 114; when it runs out, the loop resets
            // its position and continues with key 117 for the rest.
            int keyCode = 114;
            index++;
            String chunk = encoded.substring( index, index + chunkLength );
            int pass = -1;
            while ( true )
            {
                String decryptedString = decryptString( keyCode,
                        toCharArrayPadded( chunk ) );
                // pass -1 marks the first text and 0 the second; both store the result, move index
                // past the chunk, and then either read the next length or finish that text.
                switch ( pass )
                {
                    case 0:
                        decoded[count++] = decryptedString;
                        if ( (index += chunkLength) < length )
                        {
                            chunkLength = encoded.charAt( index );
                            break;
                        }
                        // Only when the second text runs out are the table and logger published
                        // and the loop left.
                        strings = decoded;
                        logger = LogManager.getLogger( PathCheckAction.class
                                .getName() );
                        break outer;
                    default:
                        decoded[count++] = decryptedString;
                        if ( (index += chunkLength) < length )
                        {
                            chunkLength = encoded.charAt( index );
                            continue outer;
                        }
                        // First text used up: reset source, length, chunk length and position,
                        // then fall through to the second text with another key.
                        encoded = "";
                        length = "".length();
                        chunkLength = '\f';
                        index = -1;
                        break;
                }
                keyCode = 117;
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

        String forwardKey = strings[4];

        // getRealPath("") gives the filesystem path of the web application root, or null where the
        // container cannot map it; the value goes to prepareBrowse as it is.
        String realPath = servlet.getServletConfig().getServletContext()
                .getRealPath( "" );
        String contextPath = request.getContextPath();
        request.getServletPath();

        // The boolean from prepareBrowse alone decides between the success and failure forwards.
        if ( FileBrowser.prepareBrowse( request, contextPath, realPath ) )
        {
            request.setAttribute( strings[1], forwardKey );
        }
        else
        {
            logger.fatal( strings[0] );

            forwardKey = strings[3];

        }
        // finishRequest runs on both branches, before the forward is looked up.
        finishRequest( request );
        return actionmapping.findForward( forwardKey );
    }

    /**
     * toCharArray gives a new array each call, so decryptString can change it in place; a chunk
     * shorter than two characters also has its first character XORed with 0x5b first.
     */
    private static char[] toCharArrayPadded( String encryptedString )
    {
        char[] chars = encryptedString.toCharArray();
        if ( chars.length < 2 )
        {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with a mask picked by position modulo 7, so
     * the masks repeat every seven characters, position 7 reusing the mask of position 0. The
     * result is interned, so equal decoded texts share one String instance.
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
                    mask = 38;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 91;
                    break;
            }
            encryptedStringChars[i] = (char) (encryptedStringChars[i] ^ (keyCode ^ mask));
        }

        return new String( encryptedStringChars ).intern();
    }

}
