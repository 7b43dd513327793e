package com.ixsanex.sdk.ble;

/**
 * Hex opcode strings sent to or matched from the band; several are intentionally equal, and many
 * third entries are the first with the top bit set.
 */
public class CommandCodes {
    public static String commandCode1 = "C2";
    public static String commandCode2 = "0F";
    public static String commandCode3 = "0F";
    public static String commandCode4 = "8F";

    public static String commandCode5 = "37";
    public static String commandCode6 = "37";
    public static String commandCode7 = "B7";

    public static String commandCode8 = "48";
    public static String commandCode9 = "48";
    public static String commandCode10 = "C8";

    public static String commandCode11 = "43";
    public static String commandCode12 = "43";
    public static String commandCode13 = "C3";

    public static String commandCode14 = "41";
    public static String commandCode15 = "41";
    public static String commandCode16 = "C1";

    public static String commandCode17 = "13";
    public static String commandCode18 = "13";
    public static String commandCode19 = "93";

    public static String commandCode20 = "27";
    public static String commandCode21 = "27";
    public static String commandCode22 = "A7";

    /**
     * Lowercase and mixed case here, so compare these ignoring case.
     */
    public static String commandCode23 = "4a";
    public static String commandCode24 = "4a";
    public static String commandCode25 = "Ca";

    public static String commandCode26 = "49";
    public static String commandCode27 = "13";
    public static String commandCode28 = "11";

    public static String commandCode29 = "15";
    public static String commandCode30 = "20";
    /**
     * Two-byte codes like this one and those at 392, 429 and 430 are longer than the rest, so code
     * that assumes one byte per code must not take them.
     */
    public static String commandCode31 = "1604";

    public static String commandCode32 = "17";
    public static String commandCode33 = "21";
    public static String commandCode34 = "1B";

    public static String commandCode35 = "22";
    public static String commandCode36 = "96";
    public static String commandCode37 = "95";

    public static String commandCode38 = "21";
    public static String commandCode39 = "20";
    public static String commandCode40 = "03";

    public static String commandCode41 = "5107";
    public static String commandCode42 = "5127";
    public static String commandCode43 = "02";

    public static String commandCode44 = "22";
    public static String commandCode45 = "49";
    public static String commandCode46 = "C9";

    public static String commandCode47 = "24";
    public static String commandCode48 = "24";
    public static String commandCode49 = "A4";

    public static String commandCode50 = "23";
    public static String commandCode51 = "23";
    public static String commandCode52 = "A3";

    public static String commandCode53 = "27";
    public static String commandCode54 = "27";
    public static String commandCode55 = "A7";

    public static String commandCode56 = "02";
    public static String commandCode57 = "02";
    public static String commandCode58 = "82";

    public static String commandCode59 = "04";
    public static String commandCode60 = "04";
    public static String commandCode61 = "08";

    public static String commandCode62 = "84";
    public static String commandCode63 = "4D";
    public static String commandCode64 = "4D";

    public static String commandCode65 = "CD";
    public static String commandCode66 = "47";
    public static String commandCode67 = "47";

    public static String commandCode68 = "47";
    public static String commandCode69 = "1600";
    public static String commandCode70 = "1601";

    public static String commandCode71 = "13";
    public static String commandCode72 = "93";
    public static String commandCode73 = "07";

    public static String commandCode74 = "07";
    public static String commandCode75 = "87";
    public static String commandCode76 = "01";

    public static String commandCode77 = "01";
    public static String commandCode78 = "81";
    public static String commandCode79 = "40";

    public static String commandCode80 = "40";
    public static String commandCode81 = "C0";
    public static String commandCode82 = "0B";

    public static String commandCode83 = "0B";
    public static String commandCode84 = "8B";
    public static String commandCode85 = "36";

    public static String commandCode86 = "36";
    public static String commandCode87 = "B6";
    public static String commandCode88 = "15";

    /**
     * Both empty strings add nothing when concatenated into a command.
     */
    public static String commandCode89 = "";
    public static String commandCode90 = "";
    public static String commandCode91 = "05";
    public static String commandCode92 = "05";
    public static String commandCode93 = "85";

    public static String commandCode94 = "42";
    public static String commandCode95 = "42";
}
