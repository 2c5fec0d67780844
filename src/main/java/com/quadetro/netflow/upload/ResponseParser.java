package com.quadetro.netflow.upload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.quadetro.digitoll.dao5.ServerConfig;

/**
 * The three steps of an upload: the records are sent to the agent, the agent's answer is
 * forwarded to the host, and the agent is told that the device's records went through.
 * A host that cannot be reached sets the uploader's status to -9.
 */
public class ResponseParser {

	private static Logger log = LogManager.getLogger(ResponseParser.class.getName());

	/** Posts the payload to the agent; its answer, or null where the post fails. */
	public static String send(ServerConfig agent, String payload, StatusHolder holder) {
		return post(agentUrl(agent), payload, holder);
	}

	/** Posts the agent's answer on to the host; the host's answer, or null where the post fails. */
	public static String forward(ServerConfig agent, String response, String host, StatusHolder holder) {
		return post(host, response, holder);
	}

	/** Tells the agent that the device's records were delivered; true where the agent answers. */
	public static boolean confirm(ServerConfig agent, String deviceId, StatusHolder holder) {
		try {
			String answer = post(agentUrl(agent), "deviceId=" + URLEncoder.encode(deviceId, "UTF-8"), holder);
			return answer != null && !answer.equals("");
		} catch (IOException e) {
			log.fatal("cannot encode device " + deviceId, e);
			return false;
		}
	}

	private static String agentUrl(ServerConfig agent) {
		return agent.getDbDriver() + "://" + agent.getDbHost() + ":" + agent.getWebPort() + agent.getSslKeyStore();
	}

	private static String post(String address, String body, StatusHolder holder) {
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {
			byte[] bytes = body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(bytes);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				log.fatal("post to " + address + " answered " + conn.getResponseCode());
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (answer.length() > 0)
					answer.append('\n');
				answer.append(line);
			}
			return answer.toString();
		} catch (MalformedURLException e) {
			log.fatal("bad address " + address, e);
			return null;
		} catch (IOException e) {
			log.fatal("cannot post to " + address, e);
			holder.setStatus(-9);
			return null;
		} finally {
			try { if (reader != null) reader.close(); } catch (Exception ex) {}
			if (conn != null) conn.disconnect();
		}
	}
}
