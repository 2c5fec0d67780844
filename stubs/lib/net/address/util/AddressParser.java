package lib.net.address.util;

/**
 * Stand-in for the outside address library lib.net.address.util (not available): parses the
 * text of an IPv4 or IPv6 address, with no name lookup.
 */
public class AddressParser {

    /** The 4 bytes of a dotted IPv4 address or the 16 of an IPv6 address; null when not one. */
    public static byte[] toBytes(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        return text.indexOf(':') >= 0 ? ipv6(text) : ipv4(text);
    }

    private static byte[] ipv4(String text) {
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (parts[i].isEmpty() || parts[i].length() > 3 || !parts[i].chars().allMatch(Character::isDigit)) {
                return null;
            }
            int value = Integer.parseInt(parts[i]);
            if (value > 255) {
                return null;
            }
            bytes[i] = (byte) value;
        }
        return bytes;
    }

    private static byte[] ipv6(String text) {
        byte[] tail = null;
        int lastColon = text.lastIndexOf(':');
        if (text.indexOf('.', lastColon) > 0) {
            // an IPv4 address in the last 32 bits
            tail = ipv4(text.substring(lastColon + 1));
            if (tail == null) {
                return null;
            }
            text = text.substring(0, lastColon + 1) + "0:0";
        }
        int gap = text.indexOf("::");
        if (gap >= 0 && text.indexOf("::", gap + 1) >= 0) {
            return null;
        }
        String[] head = groups(gap >= 0 ? text.substring(0, gap) : text);
        String[] rest = gap >= 0 ? groups(text.substring(gap + 2)) : new String[0];
        if (head == null || rest == null) {
            return null;
        }
        int count = head.length + rest.length;
        if ((gap < 0 && count != 8) || (gap >= 0 && count > 7)) {
            return null;
        }
        byte[] bytes = new byte[16];
        for (int i = 0; i < head.length; i++) {
            put(bytes, i, head[i]);
        }
        for (int i = 0; i < rest.length; i++) {
            put(bytes, 8 - rest.length + i, rest[i]);
        }
        if (tail != null) {
            System.arraycopy(tail, 0, bytes, 12, 4);
        }
        return bytes;
    }

    private static String[] groups(String text) {
        if (text.isEmpty()) {
            return new String[0];
        }
        String[] groups = text.split(":", -1);
        for (String group : groups) {
            if (group.isEmpty() || group.length() > 4 || !group.matches("[0-9A-Fa-f]+")) {
                return null;
            }
        }
        return groups;
    }

    private static void put(byte[] bytes, int group, String hex) {
        int value = Integer.parseInt(hex, 16);
        bytes[2 * group] = (byte) (value >> 8);
        bytes[2 * group + 1] = (byte) value;
    }
}
