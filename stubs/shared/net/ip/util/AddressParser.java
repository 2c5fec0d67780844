package shared.net.ip.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the outside library shared.net.ip.util (not to be had): turns an IP address
 * literal into its bytes, as the flow record encoder calls it. No name is looked up.
 */
public class AddressParser {

	/** The 4 bytes of an IPv4 literal or the 16 of an IPv6 literal; null if the text is neither. */
	public static byte[] toBytes(String address) {
		if (address == null)
			return null;
		String text = address.trim();
		if (text.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			String[] parts = text.split("\\.");
			byte[] bytes = new byte[4];
			for (int i = 0; i < 4; i++) {
				int part = Integer.parseInt(parts[i]);
				if (part > 255)
					return null;
				bytes[i] = (byte) part;
			}
			return bytes;
		}
		if (text.startsWith("[") && text.endsWith("]"))
			text = text.substring(1, text.length() - 1);
		if (text.indexOf(':') < 0 || !text.matches("[0-9A-Fa-f:.]+"))
			return null;
		try {
			byte[] bytes = InetAddress.getByName(text).getAddress();
			if (bytes.length == 4) {
				// an IPv4-mapped literal keeps its 16-byte form
				byte[] mapped = new byte[16];
				mapped[10] = (byte) 0xff;
				mapped[11] = (byte) 0xff;
				System.arraycopy(bytes, 0, mapped, 12, 4);
				return mapped;
			}
			return bytes;
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
