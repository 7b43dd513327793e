/*
 * Keeps device command and reply codes as hex text, most of them one byte written as two digits
 * and a few two bytes written as four, then gives some of them names grouped by device service.
 * Every field is public, static and not final. Each named field copies its numbered field's value
 * when the class loads, so reassigning a numbered field afterwards leaves the name unchanged.
 */
package com.ixsanex.sdk.ble;

public class CommandCodes {
    public static String commandCode1 = "C2";
    /**
     * 0x0F is sent and echoed back on success; 0x8F is 0x0F + 0x80.
     */
    public static String commandCode2 = "0F";
    public static String commandCode3 = "0F";
    public static String commandCode4 = "8F";

    public static String commandCode5 = "37";
    public static String commandCode6 = "37";
    public static String commandCode7 = "B7";

    /**
     * 0x48 + 0x80 = 0xC8. The first two back GET_DEVICE_ID and its response.
     */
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

    /**
     * The same three values appear again as commandCode53 to commandCode55.
     */
    public static String commandCode20 = "27";
    public static String commandCode21 = "27";
    public static String commandCode22 = "A7";

    public static String commandCode23 = "4a";
    public static String commandCode24 = "4a";
    public static String commandCode25 = "Ca";

    public static String commandCode26 = "49";
    public static String commandCode27 = "13";
    public static String commandCode28 = "11";

    public static String commandCode29 = "15";
    public static String commandCode30 = "20";
    /**
     * A two-byte code of four hex digits, unlike its one-byte neighbours; commandCode41, 42, 69
     * and 70 have the same width.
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

    public static String commandCode89 = "";
    public static String commandCode90 = "";
    public static String commandCode91 = "05";
    public static String commandCode92 = "05";
    public static String commandCode93 = "85";

    public static String commandCode94 = "42";
    public static String commandCode95 = "42";

    /*
     * Names BandManager uses for the codes above. A band command is answered with the same code
     * on success and with the code plus 0x80 on failure, so each triple above is a command, its
     * reply and its failure reply. Replies are compared with the upper-case two-digit first byte.
     */

    // JStyle band (FFF0 service): commands and their replies.
    public static String GET_DEVICE_TIME = commandCode14;
    /**
     * The reply is 0x41, the same value as its request.
     */
    public static String GET_DEVICE_TIME_RESPONSE = commandCode15;
    /**
     * 0x01 on success and 0x81, which is 0x01 + 0x80, on failure.
     */
    public static String SET_TIME_SUCCESS = commandCode77;
    public static String SET_TIME_FAILURE = commandCode78;
    public static String GET_DETAIL_STEPS = commandCode11;
    public static String GET_DETAIL_STEPS_RESPONSE = commandCode12;
    /**
     * 0x07 goes out and comes back; its failure code 0x87 is commandCode75.
     */
    public static String GET_STEPS = commandCode73;
    public static String GET_STEPS_RESPONSE = commandCode74;
    public static String GET_DEVICE_ID = commandCode8;
    public static String GET_DEVICE_ID_RESPONSE = commandCode9;
    /**
     * 0x04, the same value as commandCode59.
     */
    public static String SET_DEVICE_ID_RESPONSE = commandCode60;
    /**
     * 0x13; commandCode17, commandCode27 and commandCode71 hold the same value.
     */
    public static String GET_BATTERY_RESPONSE = commandCode18;
    /**
     * 0x27, also the value of commandCode20 and commandCode53.
     */
    public static String GET_VERSION_RESPONSE = commandCode21;
    public static String SET_USER_INFO_RESPONSE = commandCode57;
    public static String SET_DEVICE_MODE_RESPONSE = commandCode3;
    public static String SET_24_HR_RESPONSE = commandCode6;
    /**
     * 0x49, also the value of commandCode26.
     */
    public static String SET_DISTANCE_UNIT_RESPONSE = commandCode45;
    public static String SET_VIBRATION_RESPONSE = commandCode86;
    public static String SET_NOTIFICATION_RESPONSE = commandCode64;
    /**
     * The failure code is 0x0B + 0x80 = 0x8B.
     */
    public static String SET_GOALS_SUCCESS = commandCode83;
    public static String SET_GOALS_FAILURE = commandCode84;
    /**
     * 0x40 on success and 0xC0 on failure.
     */
    public static String SET_CODE_SUCCESS = commandCode80;
    public static String SET_CODE_FAILURE = commandCode81;
    /**
     * 0x23 is both sent and echoed back.
     */
    public static String SET_ALARM = commandCode50;
    public static String SET_ALARM_RESPONSE = commandCode51;
    /**
     * 0x24 in both directions; its failure code 0xA4 is commandCode49.
     */
    public static String GET_ALARM = commandCode47;
    public static String GET_ALARM_RESPONSE = commandCode48;
    /**
     * 0x05 is sent and echoed on success, and 0x85 comes back on failure.
     */
    public static String CLEAR_ACTIVITY_DATA = commandCode91;
    public static String CLEAR_ACTIVITY_DATA_SUCCESS = commandCode92;
    public static String CLEAR_ACTIVITY_DATA_FAILURE = commandCode93;
    /**
     * Sleep records and the sleep status reply share one code.
     */
    public static String GET_SLEEP_DATA = commandCode66;
    public static String GET_SLEEP_DATA_RESPONSE = commandCode67;
    public static String GET_SLEEP_RESPONSE = commandCode68;

    // JBAND (FFC0 service): data replies carry the command plus 0x80 (0x17 gives 0x97), and the
    // setting commands are acknowledged with one shared pair.
    public static String JBAND_GET_DEVICE_ID = commandCode32;
    /**
     * Success is 0x96 and failure is 0x95, one apart rather than 0x80 apart.
     */
    public static String JBAND_ACK_SUCCESS = commandCode36;
    public static String JBAND_ACK_FAILURE = commandCode37;

    // Scale (7892 service): it sends A0 (password) and A1 (random number) itself, answers the
    // verify code with 0x83, and takes the time offset and the disconnect request.
    public static String SET_VERIFY_CODE = commandCode40;
    /**
     * 0x02, also the value of commandCode56.
     */
    public static String SET_TIME_OFFSET = commandCode43;
    /**
     * 0x22, also the value of commandCode35.
     */
    public static String ENABLE_DISCONNECT = commandCode44;
}
