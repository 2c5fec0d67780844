/*
 * Looks up one EC2 instance by region and instance id and picks a host name or address for it.
 * findInstance builds an EC2 client from the credentials in ConnectionSettings and returns the
 * first instance of the first reservation, or null. resolveHost then prefers a matching tag value,
 * falls back to the public DNS name and finally to the private DNS name. Fixed texts such as log
 * prefixes and the tag key come from the strings table, which the static initializer fills before
 * any method runs, setting the logger at the same time.
 */
package com.quadetro.digitoll.routines;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.ec2.Ec2Client;
import software.amazon.awssdk.services.ec2.model.DescribeInstancesRequest;
import software.amazon.awssdk.services.ec2.model.Ec2Exception;
import software.amazon.awssdk.services.ec2.model.Instance;
import software.amazon.awssdk.services.ec2.model.Tag;

import com.quadetro.digitoll.action.ConnectionSettings;

public class Ec2HostResolver {
    /**
     * Filled once by the static initializer; resolveHost, findInstance and main read its entries
     * by index.
     */
    private final static String[] strings;
    private static Logger logger;

    public static String resolveHost(ConnectionSettings settings, String regionName, String instanceId) {
        Instance instance = findInstance(settings, regionName, instanceId);
        // Null means either no instance came back or the lookup failed and was logged.
        if (instance == null) return null;

        String publicIpAddress = "";
        // The first tag with a matching key ends the search, even without a value.
        for (Tag tag : instance.tags()) {
            if (tag.key().toLowerCase().equals(strings[3])) {
                if (tag.value() != null) {
                    publicIpAddress = tag.value().trim();
                }
                break;
            }
        }

        if (publicIpAddress == null || publicIpAddress.equals("")) {
            // The public DNS name is used only when no tag gave a non-empty value.
            if (instance.publicDnsName() != null) {
                publicIpAddress = instance.publicDnsName().trim();
            }
        }

        if (publicIpAddress != null && !publicIpAddress.equals("")) return publicIpAddress;

        // With no source left, the empty string is returned rather than null, as for an instance
        // without a matching tag and without public or private DNS names.
        if (instance.privateDnsName() == null) return publicIpAddress;
        return instance.privateDnsName().trim();
    }

    public static Instance findInstance(ConnectionSettings settings, String regionName, String instanceId) {
        if (settings == null) return null;

        Instance instance = null;

        try {
            // settings.region fills the access key id slot and settings.scope the secret access
            // key slot, in that order.
            var cred = AwsBasicCredentials.create(settings.region, settings.scope);

            // Create ec2Client
            var region = Region.of(regionName);
            // A new client is built on every call.
            var ec2Client = Ec2Client.builder()
                    .region(region)
                    .credentialsProvider(StaticCredentialsProvider.create(cred))
                    .build();

            // Asks for the one given instance id; only the first reservation and its first
            // instance are read from the reply.
            var request = DescribeInstancesRequest.builder()
                    .instanceIds(instanceId)
                    .build();
            var response = ec2Client.describeInstances(request);

            var reservedList = response.reservations();
            if (reservedList == null || reservedList.size() <= 0) return instance;

            var instanceList = reservedList.get(0).instances();
            if (instanceList == null || instanceList.size() <= 0) return instance;

            instance = instanceList.get(0);

        } catch (Ec2Exception e) {
            // Service errors log the AWS error message after a fixed prefix and other failures are
            // logged too; in both cases instance is still null, so the method returns null instead
            // of throwing.
            logger.fatal(strings[1] + e.awsErrorDetails().errorMessage(), e);
        } catch (Exception e) {
            logger.fatal(strings[2], e);
        }

        return instance;
    }

    // Decodes the string table: a first packed block with key 70, then a second one with key 78.
    static {
        // Eight slots; count moves on by one for each chunk that is decoded.
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 20;
        int pos = -1;
        outer:
        while (true) {
            int key = 70;
            // Each chunk starts one past pos, and after the first one its length is the character
            // just after the previous chunk, read as a number; the first chunk of a block uses the
            // starting length, 20 for the first block and 9 for the second.
            String chunk = packed.substring(++pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String value = Ec2HostResolver.decodeString(key, Ec2HostResolver.toXorChars(chunk));
                // pass is -1 while the first block is read and 0 for the second; using up the
                // second block ends the outer loop.
                if (pass == 0) {
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                    } else {
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    // Once the first block is used up, the state is reset for the second block and
                    // control falls through to switch the key to 78.
                    packed = "";
                    packedLength = "".length();
                    chunkLength = 9;
                    pos = -1;
                }
                key = 78;
                chunk = packed.substring(++pos, pos + chunkLength);
                pass = 0;
            }
        }
        strings = decoded;
        // The logger is set last, so it exists only once the table has been filled.
        Ec2HostResolver.logger = LogManager.getLogger(Ec2HostResolver.class.getName());
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        // Flips the first character with 102 only for arrays shorter than two.
        if (2 > chars.length) {
            chars[0] = (char) (102 ^ chars[0]);
        }
        return chars;
    }

    /**
     * Uses its own seven masks; with key 70, index 0 uses 70 ^ 77 = 11 and index 8 uses 70 ^ 85 =
     * 19.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Runs one lookup using the credentials, region and instance id taken from the table, and
     * prints the result after a fixed label.
     */
    public static void main(String[] args) {
        ConnectionSettings settings = new ConnectionSettings();
        settings.region = strings[0];
        settings.scope = strings[4];
        String host = Ec2HostResolver.resolveHost(settings, strings[6], strings[7]);
        System.out.println(strings[5] + host);
    }
}
