/*
 * Shows a list of vehicles in a bottom-sheet RecyclerView, one row each with an icon, a name and a
 * selection tick. Rows come from setData and are drawn by VehicleViewHolder.bindVehicle, which
 * uses each item's selected and disabled flags. The adapter stores the context as an Activity and
 * keeps the BookForOtherSheet it is given.
 */
package com.albelix.gsClass

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albelix.ljmusport.R
import androidx.core.graphics.ColorUtils
import app.core.CryptoUtils
import listeners.RowClickListener
import members.VehicleItem

class BookForOtherAdapter (context: Context?, bottomSheet: BookForOtherSheet) :
    RecyclerView.Adapter<BookForOtherAdapter.VehicleViewHolder>() {

    private val context: Activity?
    var rows: List<VehicleItem> = ArrayList<VehicleItem>()
    private val bottomFragment: BookForOtherSheet
    private var listener: ItemClickListener? = null

    /**
     * Both branches are needed because holders are recycled: a row that was once disabled would
     * otherwise stay unclickable when reused for an enabled item.
     */
    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
        val item = getItem(position)

        // Disabled rows can't be picked
        if (item?.disabled == true) {
            holder.itemView.isClickable = false
            holder.itemView.isFocusable = false
        }
        else{
            holder.itemView.isClickable = true
            holder.itemView.isFocusable = true
        }
        holder.bindVehicle(item)
    }

    /**
     * Replaces the whole list and redraws every row, since no per-item change is reported.
     */
    fun setData(rows: List<VehicleItem>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    /**
     * Returns 0 if reading the size throws a NullPointerException.
     */
    override fun getItemCount(): Int {
        var size = 0
        try {
            size = rows.size
        } catch (ignored: NullPointerException) {
        }
        return size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returns null instead of throwing for a position outside the list, e.g. position 5 in a
     * three-item list, so callers must handle null.
     */
    fun getItem(position: Int): VehicleItem? {
        var item: VehicleItem? = null
        try {
            item = rows[position]
        } catch (ignored: Exception) {
        }
        return item
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): VehicleViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.gs_book_for_other_item, parent, false)
        return VehicleViewHolder(itemView)
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    interface ItemClickListener {
    }

    inner class VehicleViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        var iconText: TextView
        var name: TextView
        var iconSelected: ImageView
        var roundedBackground: GradientDrawable

        init {
            iconText = view.findViewById<View>(R.id.iconTextView) as TextView
            name = view.findViewById<View>(R.id.member_name) as TextView

            iconSelected = view.findViewById<View>(R.id.iconSelected) as ImageView
            // Assumes the icon view's background in the layout is a GradientDrawable; its colour
            // is reset on every bind.
            roundedBackground = iconText.background as GradientDrawable
            view.setOnClickListener(RowClickListener(this@BookForOtherAdapter, this, 0))
        }

        /**
         * Runs after init, so name is already set, and captures the layout's colours before any
         * disabled tint so they can be restored.
         */
        private val defaultNameColors = name.textColors

        fun bindVehicle(item: VehicleItem?) {
            // A NullPointerException from either call leaves the icon text and colour unchanged.
            try {
                iconText.text = CryptoUtils.iconTextFor(item?.displayName())
                roundedBackground.setColor(CryptoUtils.colorFor(item?.colorKey))
                iconText.background = roundedBackground

            } catch (ignored: NullPointerException) {
            }
            try {
                name.setText(item?.displayName())
            } catch (ignored: NullPointerException) {
            }

            // Visibility is set in both branches so a reused holder never keeps a tick from a
            // previous item.
            if( item!=null && item!!.selected == true ){
                iconSelected.visibility = View.VISIBLE
            }
            else{
                iconSelected.visibility = View.GONE
            }
            if(item!=null && item?.disabled == true ){
                // -0x1000000 is opaque black as a signed ARGB int; alpha 76 of 255 makes it about
                // 30% opaque, greying out both the name and the icon.
                name.setTextColor(ColorUtils.setAlphaComponent(-0X1000000, 76))
                roundedBackground.setColor(ColorUtils.setAlphaComponent(-0x1000000, 76))

                iconText.background = roundedBackground

            }
            else{
                name.setTextColor(defaultNameColors)
            }
        }

        override fun onClick(v: View) {
        }
    }

    init {
        this.context = context as Activity?
        bottomFragment = bottomSheet
    }
}
