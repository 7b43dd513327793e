package ellanor.ble;

import androidx.annotation.NonNull;

/**
 * Utility class that determines which bits are set for a given 8-bit number
 */

public class Bits {
    /**
     * Index 0 tests the highest bit, so bits[0] is bit 7 and bits[7] is bit 0.
     */
    @NonNull public int[] masks = {0b1000_0000,
            0b0100_0000,
            0b0010_0000,
            0b0001_0000,
            0b0000_1000,
            0b0000_0100,
            0b0000_0010,
            0b0000_0001
    };
    public boolean[] bits;

    public Bits(int value) {
        bits = new boolean[8];

        for (int i = 0; i < 8; i++) {
            // Only the low 8 bits of value are examined; higher bits are ignored.
            if ((value & masks[i]) == masks[i])
                bits[i] = true;
            else
                bits[i] = false;
        }
    }
}
