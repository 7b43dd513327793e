/*
 * Lets a keyboard insert GIFs into this text field. The input connection tells the keyboard that
 * image/gif content is accepted, and wraps the connection so each committed item arrives in an
 * inner callback. That callback first asks for read permission when the keyboard grants it. It
 * then hands the item's link URI to the optional CommitListener. The listener can be set or
 * replaced at any time, because the callback reads the field only when content arrives.
 */
package feeds;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.os.BuildCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class GifEditText extends AppCompatEditText {

    /**
     * May be null, in which case commits are still accepted but their URI goes nowhere.
     */
    public CommitListener commitListener;

    public GifEditText(Context context) {
        super(context);
    }

    public GifEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Declaring image/gif on the EditorInfo is what tells the keyboard this field takes GIF
        // content at all.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[] {"image/gif"});
        final InputConnectionCompat.OnCommitContentListener callback =
                new InputConnectionCompat.OnCommitContentListener() {
                    @Override
                    public boolean onCommitContent(InputContentInfoCompat inputContentInfo,
                                                   int flags, Bundle opts) {
                        // The permission request is made only on Android 7.1 and later, and only
                        // when the keyboard set the read-grant flag; if it throws, returning false
                        // rejects the commit and the listener is never called.
                        if (BuildCompat.isAtLeastNMR1() && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                            try {
                                inputContentInfo.requestPermission();
                            } catch (Exception e) {
                                return false; // return false if failed
                            }
                        }
                        if(commitListener != null) {
                            // Only the link URI is forwarded, not the content URI, so the listener
                            // gets whatever link the keyboard attached.
                            commitListener.onCommitContent(inputContentInfo.getLinkUri());
                        }
                        return true;  // return true if succeeded
                    }
                };
        // The wrapper passes normal input calls to ic and routes content commits to callback.
        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
    }

    public void setCommitListener(CommitListener commitListener) {
        this.commitListener = commitListener;
    }

    public interface CommitListener {
        void onCommitContent(Uri gifContent);
    }
}
