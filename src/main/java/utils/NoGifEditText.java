package utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;

/**
 * An EditText that takes no rich content from the keyboard: it declares no content MIME types,
 * so keyboards do not offer to insert GIFs or stickers into it.
 */
public class NoGifEditText extends AppCompatEditText {

    public NoGifEditText(Context context) {
        super(context);
    }

    public NoGifEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoGifEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        EditorInfoCompat.setContentMimeTypes(outAttrs, new String[0]);
        return inputConnection;
    }
}
