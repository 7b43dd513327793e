package ellanor.barcode;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 *  Wrapper around the capture activity so that it can be used in any orientation.
 */

public class CaptureActivityAnyOrientation extends CaptureActivity {
}
