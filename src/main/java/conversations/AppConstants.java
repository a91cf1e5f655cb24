package conversations;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.personalComm.MessageListActivity;
import com.albelix.utils.MessageSubscriptionManager;
import com.albelix.utils.PCConversation;

import club.AppConfig;
import helpers.ViewInflater;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The conversation list of ConversationsListActivity: the signed-in member's conversations, the
 * latest message first, each with its last message, its time and the unread count. It shows the
 * stored conversations whenever it is shown (so back from a conversation its unread count is
 * the one left), asks the server for a message sync and shows them again when it is done; a
 * last-message update from the subscription shows them again too. A tap opens the conversation's
 * messages.
 */
public class AppConstants extends Fragment implements MessageSubscriptionManager.SyncListener {

    public final List<PCConversation> conversations = new ArrayList<>();
    public RecyclerView conversationList;
    public TextView emptyView;
    public ConversationAdapter adapter;
    public Disposable conversationUpdates;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mf_conversation_list_fragment, container, false);
        conversationList = view.findViewById(R.id.conversation_list);
        emptyView = view.findViewById(R.id.conversation_list_empty);
        adapter = new ConversationAdapter();
        conversationList.setLayoutManager(new LinearLayoutManager(getContext()));
        conversationList.setAdapter(adapter);
        conversationUpdates = MessageSubscriptionManager.getInstance().conversationSubject.subscribe(conversation -> {
            if (getActivity() != null) {
                getActivity().runOnUiThread(this::reload);
            }
        });
        MessageSubscriptionManager.getInstance().fetchConversationSync(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroyView() {
        conversationUpdates.dispose();
        super.onDestroyView();
    }

    /** The stored conversations of the signed-in member that are not deleted, latest message first. */
    public void reload() {
        conversations.clear();
        AppUser user = AppConfig.getInstance().getCurrentUser();
        if (user != null) {
            for (PCConversation conversation : Realm.getDefaultInstance().where(PCConversation.class)
                    .equalTo("userId", user.getAccountId()).equalTo("isDeleted", false).findAll()) {
                conversations.add(conversation);
            }
        }
        conversations.sort(Comparator.comparing((PCConversation c) -> c.realmGet$lastMessageAtDate() == null
                ? new Date(0) : c.realmGet$lastMessageAtDate()).reversed());
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
        if (isAdded()) {
            reload();
        }
    }

    @Override
    public void onError(MFResponseError error) {
        if (isAdded()) {
            reload();
        }
    }

    public class ConversationAdapter extends RecyclerView.Adapter<ConversationHolder> {
        @NonNull
        @Override
        public ConversationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ConversationHolder(ViewInflater.inflate(parent, R.layout.mf_conversation_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ConversationHolder holder, int position) {
            PCConversation conversation = conversations.get(position);
            holder.name.setText(conversation.realmGet$name());
            holder.lastMessage.setText(conversation.realmGet$lastMessage());
            holder.time.setText(conversation.getLastMessageTimeToDisplay());
            Integer unread = conversation.realmGet$unreadCount();
            holder.unread.setText(unread == null ? "" : String.valueOf(unread));
            holder.unread.setVisibility(unread == null || unread == 0 ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(getContext(), MessageListActivity.class)
                    .putExtra(PCConversation.PARCEL_KEY, Parcels.wrap(PCConversation.class, conversation))));
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }

    public static class ConversationHolder extends RecyclerView.ViewHolder {
        public final TextView name, lastMessage, time, unread;

        public ConversationHolder(View view) {
            super(view);
            name = view.findViewById(R.id.conversation_name);
            lastMessage = view.findViewById(R.id.conversation_last_message);
            time = view.findViewById(R.id.conversation_time);
            unread = view.findViewById(R.id.conversation_unread);
        }
    }
}
