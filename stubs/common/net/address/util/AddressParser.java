package common.net.address.util;

/**
 * Stand-in for the outside address library common.net.address.util (not available): parses the
 * text of an IPv4 or IPv6 address, with no name lookup, as the stand-in of shared.net.ip.util
 * does.
 */
public class AddressParser {

    /** The 4 bytes of a dotted IPv4 address or the 16 of an IPv6 address; null when not one. */
    public static byte[] toBytes(String text) {
        return shared.net.ip.util.AddressParser.toBytes(text);
    }
}
