/*
 * Static helpers with no shared state that move between bytes and hex text, reshape hex strings
 * and read BLE advertisement payloads. Bytes become hex through formatHexByte, intToHex and
 * bytesToHex, and come back through hexToBytes. splitEvery cuts a command into digit pairs that
 * checksum adds up and formats with intToHex. parseAdvertisement walks raw advertising data and
 * returns a ScanRecord with the service UUIDs and the complete local name.
 */
package com.ixsanex.sdk.ble;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import unnamed.GeneralHelpers;

public class BleUtils {

    /**
     * The Byte is printed unsigned, so (byte) 0xFF gives "FF" with no sign.
     */
    public static String formatHexByte(byte value) {
        return String.format("%02X", value);
    }

    /**
     * The result is lower case and padded only to two digits: 5 gives "05", 0x1A3 gives "1a3", and
     * a negative int gives eight digits.
     */
    public static String intToHex(int b) {
        StringBuilder sb = new StringBuilder();
        sb.append(Integer.toHexString(b));
        if (sb.length() < 2) {
            sb.insert(0, '0'); // pad with leading zero if needed
        }

        return sb.toString();
    }

    public static String xorHex(String a, String b) {
        StringBuilder sb = new StringBuilder();

        // a is lined up with the right-hand end of b. With a = "F0" and b = "12F5" the offset is
        // 2, giving F^F and 0^5, so "05". The result is lower case and as long as a, and an a
        // longer than b reads past b's end and throws.
        for (int i = 0; i < a.length(); i++) {
            int aVal = Integer.parseInt(Character.toString(a.charAt(i)), 16);
            int bVal = Integer.parseInt(Character.toString(b.charAt(Math.abs(a.length() - b.length()) + i)), 16);

            int xor = aVal ^ bVal;

            sb.append(Integer.toHexString(xor));
        }

        return sb.toString();
    }

    /**
     * Grows the string by toBeRepeated until it reaches at least the given length;
     * toBeRepeated is put in front when removeRawString is set, else appended.
     */
    public static String repeatToLength(final String passedString, final String toBeRepeated, final int length, final boolean removeRawString) {
        StringBuilder builder = GeneralHelpers.newBuilderWithString("");
        String outPut;

        builder.append(passedString);

        // Each pass adds one whole copy, so the result can overshoot. "AB" with "000", length 4
        // and front mode becomes "000AB", five characters.
        while (true) {

            outPut = builder.toString();

            if (outPut.length() >= length) {
                break;
            }

            builder = new StringBuilder();

            if (removeRawString) {
                builder.append(toBeRepeated).append(outPut);
            } else {
                builder.append(outPut).append(toBeRepeated);
            }
        }

        return outPut;
    }

    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns a negative byte into 0-255, so both nibble indexes stay
            // inside the 16-entry table; {0x0A, (byte) 0xFF} gives "0AFF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     Splits the input into "segment length" parts. If not evenly divided, the last part may be shorter.
     */
    public static List<String> splitEvery(String input, int segmentLength) {
        List<String> result = new ArrayList<String>();

        for (int i = 0, length = input.length(); i < length; i += segmentLength) {
            result.add(input.substring(i, Math.min(length, i + segmentLength)));
        }

        return result;
    }

    public static byte[] hexToBytes(String s) {
        int len = s.length();

        byte[] data = new byte[len / 2];

        // Two digits make one byte, high nibble first, so "0AFF" gives {0x0A, (byte) 0xFF}. An odd
        // length makes charAt(i + 1) throw on the last digit.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }

        return data;
    }

    /**
     * Parse the payload of an advertisement packet and return a {@link ScanRecord}
     * containing the advertised service UUIDs and the local name.
     *
     * @param advertisedData Payload of an advertisement packet.
     * @return Specific details from the payload.
     */
    public static ScanRecord parseAdvertisement(byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<>();
        String name = "";

        if (advertisedData == null)return new ScanRecord(uuids, "");

        ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);

        byte length;
        byte type;

        // Each advertising structure is a length byte, a type byte and length - 1 data bytes. The
        // walk stops at a zero length or once two or fewer bytes remain.
        while (buffer.remaining() > 2) {
            length = buffer.get();
            if (length == 0) break;

            type = buffer.get();
            switch (type) {
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                    // length still counts the type byte, so a structure of length 5 holds two
                    // UUIDs: the loop reads at 5 and at 3 and stops at 1.
                    while (length >= 2) {
                        // The short is read little-endian and %08x prints a Short unsigned. So
                        // bytes F0 FF give 0xFFF0 and the UUID
                        // 0000fff0-0000-1000-8000-00805f9b34fb on the Bluetooth base.
                        uuids.add(
                                UUID.fromString(String.format(
                                        "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));

                        length -= 2;
                    }
                    break;

                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                    while (length >= 16) {
                        // A 128-bit UUID is sent little-endian, so its low 64 bits arrive first.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();

                        uuids.add(new UUID(msb, lsb));

                        length -= 16;
                    }
                    break;

                case 0x09: // Complete local name
                    // The name is the length - 1 bytes after the type, read as UTF-8. A later 0x09
                    // structure replaces an earlier name.
                    byte[] nameBytes = new byte[length-1];
                    buffer.get(nameBytes);
                    try {
                        name = new String(nameBytes, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;

                // Other types are skipped by moving past their length - 1 data bytes. The cast
                // binds position(int) to the Buffer method, which links even on runtimes where
                // ByteBuffer has no override of it.
                default:
                    ((Buffer) buffer).position(buffer.position() + length - 1);
                    break;
            }
        }

        return new ScanRecord(uuids, name);
    }

    /**
     * Characters are grouped in pairs from the left, and the order of the pairs is reversed, not
     * the characters inside them. "AABBCC" gives "CCBBAA", and odd-length "ABC" gives "CAB".
     */
    public static String reverseByteOrder(String str) {
        char[] chars = str.toCharArray();

        ArrayList<String> collection = new ArrayList<String>();

        String builder = "";

        int counter = 0;
        for(char c: chars) {
            if (counter % 2 == 0 && builder != "") {
                collection.add(builder);
                builder = "";
            }

            builder += c;
            counter++;
        }

        collection.add(builder);

        Collections.reverse(collection);

        String newReversed = "";
        for(String i : collection) {
            newReversed = GeneralHelpers.concatStrings(newReversed, i);
        }

        return newReversed;
    }

    /**
     * Adds every byte of the hex command and keeps the low eight bits. "0102FF" sums to 258, and
     * 258 & 0xFF gives "02". An odd-length command returns null, and hex letters come out lower
     * case, as intToHex writes them.
     */
    public static String checksum(String command) {
        String checksumValue = null;
        int singleHexValue = 0;

        if (command.length() % 2 == 1) {
            return null;
        }

        List<String> splitedText = BleUtils.splitEvery(command, 2);
        for (String i : splitedText) {
            singleHexValue = singleHexValue + (new BigInteger(i, 16)).intValue();
        }

        checksumValue = BleUtils.intToHex(0x000000FF & singleHexValue);

        return checksumValue;
    }

    /**
     * Container for details parsed from a Bluetooth LE advertisement packet,
     * as returned by {@link BleUtils#parseAdvertisement(byte[])}.
     */
    public static class ScanRecord {
        public List<UUID> uuids;
        public String localName;

        public ScanRecord(List<UUID> uuids, String localName) {
            this.uuids = uuids;
            this.localName = localName;
        }

        public List<UUID> getUuids() {
            return uuids;
        }

        public String getLocalName() {
            return localName;
        }
    }
}
