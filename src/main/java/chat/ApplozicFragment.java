/*
 * Team chat screen, added by MainActivity over the main screen for drawer position 20 when the
 * company has a chat key. It makes the logged-in user the chat SDK's user (the login email, or the
 * user pk when no email is stored) and shows that user's conversation: every chat push the SDK
 * hands on while the screen is open adds its "message" text as a row, newest last. The chat SDK
 * here has no conversation screen or message store of its own, so the screen lists the messages
 * itself.
 */
package chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;
import com.applozic.mobicomkit.api.notification.MobiComPushReceiver;
import com.evvario.flab.R;

import java.util.ArrayList;

import utils.SharedDatabase;

public class ApplozicFragment extends Fragment {

    public Context context;
    public TextView tvChatUser;
    public ListView lvMessages;
    public TextView tvNoMessages;
    public ArrayList<String> messages = new ArrayList<>();
    public ArrayAdapter<String> messagesAdapter;

    /**
     * Adds the text of each chat push to the conversation; pushes without text are skipped.
     */
    public final BroadcastReceiver chatPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (message != null && !message.trim().isEmpty()) {
                messages.add(message);
                messagesAdapter.notifyDataSetChanged();
                lvMessages.setSelection(messages.size() - 1);
            }
        }
    };

    public static ApplozicFragment newInstance() {
        return new ApplozicFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_applozic, container, false);
        tvChatUser = view.findViewById(R.id.tv_chat_user);
        lvMessages = view.findViewById(R.id.lv_chat_messages);
        tvNoMessages = view.findViewById(R.id.tv_no_chat_messages);

        tvChatUser.setText(signInChatUser());

        messagesAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, messages);
        lvMessages.setAdapter(messagesAdapter);
        lvMessages.setEmptyView(tvNoMessages);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(context).registerReceiver(chatPushReceiver, new IntentFilter(MobiComPushReceiver.ACTION_CHAT_PUSH));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(chatPushReceiver);
        super.onStop();
    }

    /**
     * Stores the logged-in user as the chat user when another one (or none) is stored, and
     * returns its id.
     */
    private String signInChatUser() {
        String userId = SharedDatabase.getInstance(context).getPreferenceValue("email", "");
        if (userId == null || userId.trim().isEmpty()) {
            userId = String.valueOf(SharedDatabase.getInstance(context).getPreferenceValue("pk_value_of_user", 0));
        }
        MobiComUserPreference chatUser = MobiComUserPreference.getInstance(context);
        if (!userId.equals(chatUser.getUserId())) {
            chatUser.setUserId(userId);
        }
        return userId;
    }
}
