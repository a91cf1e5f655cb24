/*
 * Handles a tap on a member row in GuestListAdapter, toggling the member in or out of the booking
 * while keeping the adapter's selectedSpaces within availableSpaces, then redrawing the row's
 * checkbox. Nothing happens while the adapter's selectionLocked is set. In ticketed mode a
 * selection is the ticket's type id stored on the member and costs the ticket's space count;
 * otherwise, with guest or group booking enabled, it is the member's selected flag and costs one
 * space. Guests, unapproved and reserved members are not toggled.
 */
package app.legend.list;

import android.content.Context;
import android.view.View;

import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.ljmusport.R;

public class MemberCheckListener implements View.OnClickListener {
    public final GuestListAdapter.MemberItemHolder holder;
    public final LegendLinkedMember member;
    public final Context context;

    public MemberCheckListener(GuestListAdapter.MemberItemHolder holder, LegendLinkedMember linkedMember, Context context) {
        this.holder = holder;
        this.member = linkedMember;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (!holder.adapter.selectionLocked) {
            if (holder.adapter.ticketed) {
                if (!member.isGuest && member.isApproved && !member.isSelected() && !member.isReserved) {
                    // reqSpace is what one ticket uses. With availableSpaces 5, selectedSpaces 4
                    // and reqSpace 2 only 1 space is left, so nothing is selected; the no-space
                    // message appears only when under 1 space is left, so this tap changes nothing
                    // visible.
                    int reqSpace = holder.adapter.ticket.getSpace();

                    // Holding a ticket type id means the member is already chosen, so this tap
                    // releases the spaces.
                    if (member.getTicketTypeId() != null) {
                        member.setTicketTypeId(null);
                        holder.adapter.selectedSpaces -= reqSpace;
                    } else if (holder.adapter.availableSpaces - holder.adapter.selectedSpaces < reqSpace) {
                        if (holder.adapter.availableSpaces - holder.adapter.selectedSpaces < 1) {
                            holder.adapter.showNoSpaceMessage(context, holder.member);
                        }
                    } else {
                        member.setTicketTypeId(holder.adapter.ticket.getTicketTypeId());
                        member.isGuest = false;
                        holder.adapter.selectedSpaces = holder.adapter.selectedSpaces + reqSpace;
                    }

                    // The checkbox shows checked only when the member holds this ticket's type id.
                    if (member.getTicketTypeId() != null && member.getTicketTypeId() == holder.adapter.ticket.getTicketTypeId()) {
                        holder.checkbox.setImageResource(R.drawable.ic_bottom_sheet_checkbox);
                    } else if (!member.isApproved || member.isSelected()) {
                        holder.checkbox.setImageResource(R.drawable.lg_member_disabled);
                    } else {
                        holder.checkbox.setImageResource(R.drawable.ic_lg_member_unselected);
                    }
                }
            } else if ((holder.adapter.guestBookingEnabled || holder.adapter.groupBookingEnabled) && !member.isGuest && member.isApproved && !member.isReserved) {
                // check is true when the member is already chosen or at least one space is left;
                // with 3 available and 3 selected an unchosen member gets the no-space message
                // instead.
                boolean check = member.isSelected() || holder.adapter.availableSpaces - holder.adapter.selectedSpaces >= 1;
                if (member.isSelected()) {
                    member.setSelected(false);
                    holder.adapter.selectedSpaces -= 1;
                } else if (check) {
                    member.setSelected(true);
                    member.isGuest = false;
                    holder.adapter.selectedSpaces += 1;
                } else if (holder.adapter.availableSpaces - holder.adapter.selectedSpaces < 1) {
                    holder.adapter.showNoSpaceMessage(context, holder.member);
                }

                // Icons are tried in order: chosen, reserved, unapproved, then plain unselected.
                if (member.isSelected()) {
                    holder.checkbox.setImageResource(R.drawable.ic_bottom_sheet_checkbox);
                } else if (member.isReserved) {
                    holder.checkbox.setImageResource(R.drawable.ic_bottom_sheet_checkbox_reserved);
                } else if (!member.isApproved) {
                    holder.checkbox.setImageResource(R.drawable.lg_member_disabled);
                } else if (!member.isSelected() && !member.isReserved) {
                    holder.checkbox.setImageResource(R.drawable.ic_lg_member_unselected);
                }
            }
        }
    }
}
