/*
 * Runs an upload as a background thread: the constructor builds a request body from a
 * ServerConfig, a base string and a list of names, and run() sends it with post() to an address
 * built from the same config. post() reads the reply line by line as a small state machine and
 * collects tagged blocks into the public fields and options maps. Progress is kept in a status
 * integer with synchronized accessors, so other threads can poll it while run() updates it. Status
 * moves from 0 to 1 and then to 2 on success; -1 marks an encoding failure, -9 an I/O failure and
 * -2 any other failure.
 */
package com.quadetro.netflow.upload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import com.quadetro.digitoll.auth.RequestChecker;
import com.quadetro.digitoll.dao5.ServerConfig;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PostThread extends Thread implements com.quadetro.netflow.upload.StatusHolder
{
  @Override
public synchronized int getStatus() {
		return status;
	} 

  @Override
public synchronized void setStatus(int status) {
		this.status = status;
	}

/**
 * Written by the upload thread and read by pollers; only the synchronized accessors touch it after
 * construction.
 */
private int status;

private static Logger logger = LogManager.getLogger(PostThread.class.getName());

/**
 * Filled once by the static block and read only by index, so the order in which chunks are decoded
 * fixes what each index means.
 */
private static final String[] STRINGS;

  // Decodes the packed string table used for URLs, headers, tags and log messages.
  static {
    String[] decoded = new String[44];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '?';
    int pos = -1;
    // Each chunk's length is read from the character just before it, and pos then skips past the
    // chunk. The default stage decodes with key 126; when that source ends, the loop switches to a
    // second source, key 91 and stage 0, and stage 0 publishes STRINGS when its source runs out.
    outer: while (true) {
      int key = 126;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String plain = decode(key, toKeyChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = plain;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            STRINGS = decoded;
            break outer;
          default:
            decoded[count++] = plain;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '2';
            pos = -1;
            break;
        }
        key = 91;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }

  
  public ServerConfig server;
  public String url;
  
  
  /**
   * Replaced with new maps at the start of each post() call, so callers should read them only
   * after status reaches 2.
   */
  public HashMap<String, String> fields = new HashMap<String, String>();
  public HashMap<String, String> options = new HashMap<String, String>();
  
  public PostThread(ServerConfig server, String dbURL, ArrayList namesList)
  {
	  this.status = 0;
	  this.server = server;
	  String names = "";
	  // Every element must be a String or the cast throws ClassCastException; the names are joined
	  // with no separator, so ["ab","cd"] gives "abcd".
	  for(int k=0;k<namesList.size();k++) {
		  if(names.equals("")) {
				names = (String) namesList.get(k);
			}
			else {
				names += "" + (String) namesList.get(k);
			}
	  }
	  try
	    {
	      // Only the database name is URL-encoded; the host and the joined names go into the body
	      // as they are. Despite its name, this value is sent as the POST body, not used as the
	      // address.
	      this.url = dbURL + STRINGS[27] + server.getDbHost() + STRINGS[17] + URLEncoder.encode(server.getDbName(), STRINGS[38]) + STRINGS[30] + names;
	    }
	    catch (UnsupportedEncodingException ex)
	    {
	      logger.fatal(STRINGS[29] + server.getDbHost() + STRINGS[0], ex);
	      setStatus(-1);
	    
	    }
	  
  }
  public void run()
  {
	setStatus(1);
	if (post(this.server,this.url)) {
		setStatus(2);
	}
	else {
		  logger.fatal(STRINGS[43] + this.server.getDbHost() + STRINGS[8]);
		  // A -9 set by post() on an I/O failure is kept, so pollers can tell network errors from
		  // other failures.
		  if(getStatus() != -9)setStatus(-2);
	}
  }
   public boolean post(ServerConfig server, String postData) {

    HttpURLConnection connection = null;
    BufferedReader reader = null;
    boolean success = true;
    // Fresh maps stop entries from an earlier call from mixing with this reply.
    fields = new HashMap<String, String>();
    options = new HashMap<String, String>();
    try
    {
      String prefix = server.getSslKeyStore().startsWith("") ? "" : "";
      String suffix = server.getSslKeyStore().endsWith("") ? "" : "";
      String wsServer = server.getDbDriver() + STRINGS[20] + server.getDbHost() + "" + server.getWebPort() + prefix + server.getSslKeyStore() + suffix + STRINGS[18];
      
      URL url = new URL(wsServer);
      byte[] byteArray = postData.getBytes(STRINGS[9]);
      connection = (HttpURLConnection)url.openConnection();
      connection.setRequestMethod(STRINGS[7]);
      connection.setRequestProperty(STRINGS[21], STRINGS[6]);
      // Content-Length is the byte count of the encoded body, which can exceed the character count
      // for non-ASCII data.
      connection.setRequestProperty(STRINGS[3], String.valueOf(byteArray.length));
      connection.setDoOutput(true);
      OutputStream os = connection.getOutputStream();
      os.write(byteArray);
      
      reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      String line;
      String type = "";
      String error = "";
      String message = "";
      String fieldName = "";
      boolean inField = false;
      String fieldValue = "";
      boolean inOption = false;
      String optionValue = "";
      // Single-line tags set type, error, message or the current field name; open markers start
      // collecting lines, and close markers store what was collected. Every tag line ends
      // collection mode, so a stray tag inside a block cuts the block off.
      while ((line = reader.readLine()) != null) {
        if ((line.startsWith(STRINGS[1])) && (line.endsWith(STRINGS[4]))) {
          type = RequestChecker.substringBetween(line, STRINGS[10], STRINGS[25]);
          inField = false;
          inOption = false;
        }

        else if ((line.startsWith(STRINGS[40])) && (line.endsWith(STRINGS[14]))) {
          error = RequestChecker.substringBetween(line, STRINGS[23], STRINGS[39]);
          inField = false;
          inOption = false;
        }

        else if ((line.startsWith(STRINGS[41])) && (line.endsWith(STRINGS[5]))) {
          message = RequestChecker.substringBetween(line, STRINGS[26], STRINGS[22]);
          inField = false;
          inOption = false;
        }

        else if ((line.startsWith(STRINGS[13])) && (line.endsWith(STRINGS[19]))) {
          // Appending the server id keeps keys from different servers apart in the maps.
          fieldName = RequestChecker.substringBetween(line, STRINGS[35], STRINGS[11]) + "" + server.getId();
          inField = false;
          inOption = false;
        }

        else if (line.startsWith(STRINGS[16])) {
          inField = true;
          inOption = false;
          fieldValue = "";
        }

        else if (line.startsWith(STRINGS[2])) {
          if ((fieldName != null) && (!fieldName.equals("")) && (fieldValue != null) && (!fieldValue.equals(""))) {
            // A block is stored only when both the name and the value are non-empty, and a
            // repeated name overwrites the earlier entry.
            fields.put(fieldName, fieldValue);
          }
          fieldValue = "";
          inField = false;
          inOption = false;
        }

        else if (line.startsWith(STRINGS[37])) {
          inField = false;
          inOption = true;
          optionValue = "";
        }

        else if (line.startsWith(STRINGS[24])) {
          if ((fieldName != null) && (!fieldName.equals("")) && (optionValue != null) && (!optionValue.equals(""))) {
            options.put(fieldName, optionValue);
          }
          optionValue = "";
          inField = false;
          inOption = false;
        }

        else if (inField) {
          // Each line gets a trailing newline, so a stored value always ends with "\n".
          fieldValue = fieldValue + line + "\n";
        }
        else if (inOption) {
          optionValue = optionValue + line + "\n";
        }
      }
      // A reply of this type is logged, but success stays true, so run() still sets status 2.
      if (type.equals(STRINGS[32])) {
        logger.fatal(STRINGS[12] + error + STRINGS[33] + message);
      }
    } catch (MalformedURLException ex) {
      logger.fatal(STRINGS[28] + server.getDbHost() + STRINGS[15], ex);
      success = false;
    } catch (IOException ex) {
      logger.fatal(STRINGS[42] + server.getDbHost() + STRINGS[36], ex);
      success = false;
      // This is the only place that sets -9, which run() then keeps instead of overwriting it with
      // -2.
      setStatus(-9);
    }
    catch (Exception ex)
    {
      logger.fatal(STRINGS[42] + server.getDbHost() + STRINGS[31], ex);
      success = false;
    }
    catch (Throwable ex)
    {
      logger.fatal(STRINGS[42] + server.getDbHost() + STRINGS[34], ex);
      success = false;
    }
    finally
    {
      // Any failure while closing is ignored, so the return value reflects only the request
      // itself.
      try
      {
        if (reader != null) {
          reader.close();
        }
      } catch (Exception ignored) {}
      try {
        if (connection != null) {
          connection.disconnect();
        }
      } catch (Exception ignored) {}
    }
    return success;
  }

  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    // A one-character chunk also has bit 0x10 of that character flipped before XOR decoding.
    if (chars.length < 2) {
      chars[0] ^= 0x10;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      // The mask repeats every seven characters; for example, index 8 gives 8 % 7 = 1, mask 4, and
      // with key 126 the character is XORed with 126 ^ 4 = 122.
      switch (index % 7) {
        case 0:
          mask = 76;
          break;
        case 1:
          mask = 4;
          break;
        case 2:
          mask = 1;
          break;
        case 3:
          mask = 121;
          break;
        case 4:
          mask = 92;
          break;
        case 5:
          mask = 58;
          break;
        default:
          mask = 16;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    // Interning means that equal decoded strings share one instance.
    return new String(chars).intern();
  }
}
