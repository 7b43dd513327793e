package ellanor.ble;

import androidx.annotation.NonNull;

/**
 * One weight record as the scale notifies it on the Weight Measurement characteristic (0x2A9D):
 * byte 0 holds the control flags, bytes 1 and 2 the weight (little-endian), and the rest the
 * time stamp. In the flags bit 0 marks pounds, bit 4 catty, bit 5 a stabilized reading and bit 7
 * a reading taken after the weight was removed. Kilograms come in steps of 0.005, pounds and
 * catty in steps of 0.01.
 */

public class Weight {
    public static final int MEASURE_SYSTEM_CATTY = 0;
    public static final int MEASURE_SYSTEM_LB = 1;
    public static final int MEASURE_SYSTEM_KG = 2;

    public float mWeight;
    public boolean mStabilized;
    public boolean mWeightRemoved;
    public int mMeasureSystem;

    public Weight(@NonNull byte[] data) {
        // Bits index 0 is bit 7 and index 7 is bit 0.
        Bits flags = new Bits(data[0] & 0xFF);
        mWeightRemoved = flags.bits[0];
        mStabilized = flags.bits[2];
        if (flags.bits[7]) {
            mMeasureSystem = MEASURE_SYSTEM_LB;
        } else if (flags.bits[3]) {
            mMeasureSystem = MEASURE_SYSTEM_CATTY;
        } else {
            mMeasureSystem = MEASURE_SYSTEM_KG;
        }
        int raw = ((data[2] & 0xFF) << 8) | (data[1] & 0xFF);
        mWeight = mMeasureSystem == MEASURE_SYSTEM_KG ? raw / 200f : raw / 100f;
    }

    /**
     * The reading in the unit given by getMeasureSystem.
     */
    public float weight() {
        return mWeight;
    }

    public boolean isStabilized() {
        return mStabilized;
    }

    public boolean isWeightRemoved() {
        return mWeightRemoved;
    }

    /**
     * 0 for catty, 1 for pounds, 2 for kilograms.
     */
    public int getMeasureSystem() {
        return mMeasureSystem;
    }
}
