package app.legend.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.ljmusport.R;

import java.util.ArrayList;

import models.PaymentCard;

/**
 * The card list of the payment screen: a row per saved card (tap selects it, its remove button
 * asks the host to remove it) and the last row (id "-1") that asks the host to add a card.
 */
public class PaymentScreen {

    /** The screen that shows the list and runs its actions. */
    public interface Host {
        void onCardSelected(int position);

        void onAddCard();
    }

    public final Host host;

    public PaymentScreen(Host host) {
        this.host = host;
    }

    public static class PaymentCardAdapter extends RecyclerView.Adapter<PaymentCardAdapter.Holder> {
        public final PaymentScreen screen;
        public ArrayList<PaymentCard> cards = new ArrayList<>();

        public PaymentCardAdapter(PaymentScreen screen) {
            this.screen = screen;
        }

        static class Holder extends RecyclerView.ViewHolder {
            Holder(View view) {
                super(view);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_card_row, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            PaymentCard card = cards.get(position);
            boolean add = "-1".equals(card.id);
            TextView name = holder.itemView.findViewById(R.id.card_name);
            name.setText(add ? holder.itemView.getContext().getString(R.string.payment_page_add_card) : card.name);
            holder.itemView.findViewById(R.id.card_selected).setVisibility(card.selected ? View.VISIBLE : View.INVISIBLE);
            View remove = holder.itemView.findViewById(R.id.remove_card);
            remove.setVisibility(add ? View.GONE : View.VISIBLE);
            remove.setOnClickListener(new RemoveCardListener(this, position));
            holder.itemView.setOnClickListener(v -> {
                if (add) {
                    screen.host.onAddCard();
                } else {
                    screen.host.onCardSelected(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return cards == null ? 0 : cards.size();
        }
    }
}
