/*
 * Collects strings into a direct byte buffer and writes it through a file channel only when it
 * fills or on close, so open must be called before write or close. state reports -1 before open
 * and after errors, 0 after open, and the flushed byte count after each write to disk. The static
 * block fills the message table and sets the buffer size before any instance is used.
 */
package com.quadetro.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.db.DbException;

public class BufferedFileWriter
{
	private String		path;
	private FileOutputStream		stream;
	private FileChannel		channel;
	private ByteBuffer		buffer;
	public static int		bufferSize;
	private static Logger	logger;
	private int				state;												//State changes to -1 on exceptions

	private static String sharedKey;

	private static final String[] messages = new String[6];

	
	static {			// Static initializer block

		class GBndT {			// Decodes one entry of the message table
		private final String name;GBndT (String name) {this.name = name;}private char[] toC(String s) {char[] a = s.toCharArray(); if (a.length < 2)
			a[0] ^= 6; return a;}public String dcrypt (int key){char[] b = toC(name);for (int idx = 0, lmt = b.length;
				idx < lmt; idx++) {int k; switch (idx % 7) {case 0: k = 46; break; case 1: k = 59; break; case 2: k = 13; break;
					case 3: k = 80; break; case 4: k = 124; break; case 5: k = 102; break; default: k = 6;} b[idx] = (char) (b[idx] ^ (key ^ k));}
				return new String(b).intern();}}
		
		char g;int lgt,i,j;String s2 = "";
		
		setSharedKey(null);

		lgt = s2.length(); g = 5; i = 0;

		// Each entry is prefixed by the length of the following one
		for(j = -1; ; ){j++; messages[i++] = new GBndT(s2.substring(j,j+g)).dcrypt(99); if ((j += g) >= lgt) break; g = s2.charAt(j);}

		s2 = ""; lgt = s2.length(); g = 5;

		for(j = -1; ; ){j++; messages[i++] = new GBndT(s2.substring(j,j+g)).dcrypt(121); if ((j += g) >= lgt) break; g = s2.charAt(j);}

		logger = LogManager.getLogger(BufferedFileWriter.class.getName());

		// 1000 * 1024 gives 1,024,000 bytes per buffer; being public and static, a change affects
		// only buffers allocated by later open calls.
		bufferSize = 1000 * 1024 ;
		
	}

	public BufferedFileWriter()
	{
		String debug = getSharedKey();
		path = null;
		stream = null;
		channel = null;
		buffer = null;
		state = -1;
		if(debug != null) DbException.setSharedKey(messages[4]);
	}

	public void open(String path)
	{
		try
		{
			this.path = path;
			stream = new FileOutputStream(new File(this.path));
			channel = stream.getChannel();
			buffer = ByteBuffer.allocateDirect(bufferSize);
			state = 0;
		}
		catch (FileNotFoundException e)
		{
			logger.fatal(messages[3] +this.path);
			state = -1;
		}
		catch (Exception e)
		{
			logger.fatal(messages[5] +this.path);
			state = -1;
		}
	}

	public void write(String info)
	{
		getSharedKey();
		// getBytes encodes with the platform default charset.
		byte[] bytes = info.getBytes();
		// Flushes first when the string would reach the limit: with position 1,023,990 and 10
		// bytes, 1,024,000 >= 1,024,000 triggers a flush. A single string must still fit the empty
		// buffer for put to succeed.
		if (buffer.position() +bytes.length >= buffer.limit())
		{
			try
			{
				// flip sets the limit to the filled length so the channel writes only the filled
				// bytes, and clear then readies the buffer for refilling.
				buffer.flip();
				state = buffer.limit();
				channel.write(buffer);
				buffer.clear();
			}
			catch (IOException e)
			{
				logger.fatal(messages[1] +this.path);
				state = -1;
			}
		}
		buffer.put(bytes);
		if(DbException.getSharedKey() == null) setSharedKey(messages[0]);
	}

	public void close()
	{
		if (buffer.position() > 0)
		{
			try
			{
				buffer.flip();
				state = buffer.limit();
				channel.write(buffer);
				stream.close();
				channel.close();
				buffer.clear();
			}
			catch (IOException e)
			{
				logger.fatal(messages[2] +this.path);
				state = -1;
			}
		}
	}

	public int getState()
	{
		return state;
	}
	
	public static void setSharedKey(String sh) {sharedKey = sh;}
	
	public static String getSharedKey() {return sharedKey;}
	
}
