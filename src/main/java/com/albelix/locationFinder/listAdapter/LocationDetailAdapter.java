/*
 * Feeds a RecyclerView on a location's detail screen. Position 0 is a header row with call,
 * website and save buttons, and each later position is one row per contact detail the location
 * has. The constructor builds the cells list once; getItemCount adds one for the header, and
 * onBindViewHolder maps later positions back into cells and attaches a click handler that starts a
 * dialer, map, mail or browser intent. The save button adds or removes the location in the local
 * myfitapp_locations table. The header reads that table on bind to show the saved state. A theme
 * background id resolved once is shared by every row and button.
 */
package com.albelix.locationFinder.listAdapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewInflater;

import app.core.AppDatabaseHelper;
import app.core.ThemeColors;

import favourites.FavouriteLocations;

import logging.AppLog;

import com.albelix.ljmusport.R;
import com.albelix.locationFinder.Location;

import java.util.ArrayList;

public class LocationDetailAdapter extends RecyclerView.Adapter {

    public Location location = null;
    public int itemBackgroundResId;

    public ArrayList<CellModel> cells = new ArrayList<CellModel>();

    public LocationDetailAdapter(Context context, Location l) {
        // Resolves the theme's selectableItemBackground attribute to a drawable resource id, so
        // rows and header buttons show the theme's pressed feedback.
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        itemBackgroundResId = outValue.resourceId;
        location = l;

        // Icons are drawable resource ids
        if (location.getFullAddressWithPostCode() != null) {
            // The order of these adds fixes the row order: navigation, call, website, then email.
            cells.add(new CellModel(CellTypes.CELL_NAVIGATION, R.drawable.ic_location_navigation, location.getFullAddressWithPostCode()));
        }
        // Length must exceed 2, so a phone of "12" gets no row and "123" does; the same rule
        // applies to the website and email below.
        if (location.getPhone() != null && location.getPhone().length() > 2) {
            cells.add(new CellModel(CellTypes.CELL_CALL, R.drawable.ic_location_call, location.getPhone()));
        }

        if (location.getWebsiteUrl() != null && location.getWebsiteUrl().length() > 2) {
            cells.add(new CellModel(CellTypes.CELL_WEBSITE, R.drawable.ic_location_website, location.getWebsiteUrl()));
        }

        if (location.getEmail() != null && location.getEmail().length() > 2) {
            cells.add(new CellModel(CellTypes.CELL_EMAIL, R.drawable.ic_location_email, location.getEmail()));
        }
    }

    @Override
    public int getItemCount() {
        try {
            // The extra item is the header row at position 0.
            return cells.size() + 1;
        }catch (NullPointerException ex){
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 a detail row; onCreateViewHolder switches on the same
        // two values.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;
        switch (viewType) {
            case 0:
                // ButtonsViewHolder is an inner class because it reads itemBackgroundResId and
                // calls back into this adapter.
                vh = new ButtonsViewHolder(ViewInflater.inflate(parent,R.layout.location_finder_detail_view_buttons_cell, parent, false));
                break;
            case 1:
                vh = new CellViewHolder(ViewInflater.inflate(parent,R.layout.location_finder_detail_view_cell, parent, false));
                break;
            default:
                vh = new CellViewHolder(ViewInflater.inflate(parent,R.layout.location_finder_detail_view_cell, parent, false));
                break;
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder vh = (BaseViewHolder)holder;
        if (position == 0) {
            vh.bindLocation(location);
        }
        else {
            // The header takes position 0, so position 1 binds cells.get(0) and the last position
            // binds the last cell.
            vh.bindCell(this.cells.get(position - 1));
            vh.root.setBackgroundResource(itemBackgroundResId);
            final BaseViewHolder finalVh = vh;

            // Holders are recycled, so the listener is set again on each bind and replaces the one
            // from the previous cell; it reads the holder's current cell when clicked.
            vh.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = finalVh.cell.text;
                    switch (finalVh.cell.type)
                    {
                        case CELL_CALL:
                            // Strips spaces and parentheses before dialling, so "(01) 234 5678"
                            // becomes "tel:012345678"; other characters such as dashes are kept.
                            String telLink = finalVh.cell.text.replace(" ", "");
                            telLink = telLink.replace("(", "");
                            telLink = telLink.replace(")", "");
                            link = "tel:" + telLink;

                            Intent intent = new Intent(
                                    Intent.ACTION_DIAL,
                                    Uri.parse(link));
                            v.getContext().startActivity(intent);

                            break;
                        case CELL_NAVIGATION:
                            // The geo URI carries the coordinates plus the address as an encoded
                            // query, so a map app can show the place with its address.
                            Intent navigationIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("geo:" + location.getLat() + "," + location.getLng() + "?q=" +
                                            Uri.encode(location.getFullAddressWithPostCode())));
                            v.getContext().startActivity(navigationIntent);

                            break;
                        case CELL_EMAIL:
                            Intent mailIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("mailto:" + finalVh.cell.text)
                            );
                            v.getContext().startActivity(mailIntent);
                        break;
                        case CELL_WEBSITE:
                            Intent webIntent = new Intent(Intent.ACTION_VIEW);

                            if (!finalVh.cell.text.startsWith("http://") && !finalVh.cell.text.startsWith("https://")) {
                                webIntent.setData(Uri.parse("http://" + finalVh.cell.text));

                            } else {
                                webIntent.setData(Uri.parse(finalVh.cell.text));
                            }
                            v.getContext().startActivity(webIntent);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Gives both holder types no-op bind methods, so onBindViewHolder can call bindLocation or
     * bindCell on either; root is the item view, and cell is set by bindCell and read by the row
     * click listener.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public final View root;

        public CellModel cell;
        public BaseViewHolder(View v){
            super(v);
            root = v;
        }

        public void bindLocation(Location l) {

        }
        public void bindCell(CellModel c) {}
    }

    /**
     * The row click listener in onBindViewHolder switches on this type to choose which intent to
     * start.
     */
    public enum CellTypes {
        CELL_BUTTONS,
        CELL_NAVIGATION,
        CELL_CALL,
        CELL_WEBSITE,
        CELL_EMAIL
    }

    public static class CellViewHolder extends BaseViewHolder implements View.OnClickListener {

        public TextView title;
        public ImageView image;

        public CellViewHolder(View v){
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            image = (ImageView) v.findViewById(R.id.image);
            // Tints the icon with the theme's primary colour once, when the holder is created
            // rather than on each bind.
            image.setColorFilter(ThemeColors.getInstance().getPrimaryColor());
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void bindCell(CellModel c) {
            this.cell = c;
            // If the image or title view is missing, or the cell is null, binding stops here and
            // the row keeps its previous content instead of throwing.
            try {
                image.setImageResource(this.cell.iconResId);
                title.setText(this.cell.text);
            }catch (NullPointerException ex){

            }

        }
    }

    /**
     * Header row: the call, website and save layouts each get the shared background and theme
     * tint, and each uses this holder as its click listener.
     */
    public class ButtonsViewHolder extends BaseViewHolder implements View.OnClickListener {

        public LinearLayout callLayout;
        public LinearLayout websiteLayout;
        public LinearLayout saveLayout;
        public TextView saveTitle;
        public Location location;

        public ButtonsViewHolder(View v) {
            super(v);

            callLayout = (LinearLayout)v.findViewById(R.id.call);
            callLayout.setBackgroundResource(itemBackgroundResId);
            ((ImageView)v.findViewById(R.id.ic_call)).setColorFilter(ThemeColors.getInstance().getPrimaryColor());
            ((TextView)v.findViewById(R.id.title_call)).setTextColor(ThemeColors.getInstance().getPrimaryColor());
            callLayout.setOnClickListener(this);

            websiteLayout = (LinearLayout)v.findViewById(R.id.website);
            websiteLayout.setBackgroundResource(itemBackgroundResId);
            websiteLayout.setOnClickListener(this);
            ((ImageView)v.findViewById(R.id.ic_website)).setColorFilter(ThemeColors.getInstance().getPrimaryColor());
            ((TextView)v.findViewById(R.id.title_website)).setTextColor(ThemeColors.getInstance().getPrimaryColor());

            saveLayout = (LinearLayout)v.findViewById(R.id.save);
            saveLayout.setBackgroundResource(itemBackgroundResId);
            saveLayout.setOnClickListener(this);
            ((ImageView)v.findViewById(R.id.ic_save)).setColorFilter(ThemeColors.getInstance().getPrimaryColor());
            saveTitle = (TextView)v.findViewById(R.id.title_save);
            saveTitle.setTextColor(ThemeColors.getInstance().getPrimaryColor());
        }

        @Override
        public void onClick(View v) {
            // The clicked view's id picks the action; call and website reuse the adapter's static
            // helpers.
            if (v.getId() == R.id.call) {
                LocationDetailAdapter.dialPhone(LocationDetailAdapter.this, v.getContext());
            }
            else if (v.getId() == R.id.website) {
                LocationDetailAdapter.openWebsite(LocationDetailAdapter.this, v.getContext());
            }
            else if (v.getId() == R.id.save) {
                // Save works as a toggle: a location that is already a favourite is removed and
                // shows the save label again, and any other location is inserted straight into the
                // table.
                FavouriteLocations favs = new FavouriteLocations(v.getContext());
                TextView titleTextView = (TextView)v.findViewById(R.id.title_save);
                Boolean delete = favs.isFavourite(location);
                if (delete) {
                    favs.removeFavourite(location);
                    titleTextView.setText(R.string.save);
                    v.setSelected(false);
                } else {
                    boolean saved = false;
                    // The database must be open before favs.database is used; close comes after
                    // the catch, so it also runs when the insert throws.
                    favs.open();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("locationId", location.getLocationId());
                        values.put("name", location.getName());
                        values.put("street", location.getStreet());
                        values.put("postcode", location.getPostcode());
                        values.put("city", location.getCity());
                        values.put("email", location.getEmail());
                        values.put("phone", location.getPhone());
                        values.put("websiteUrl", location.getWebsiteUrl());
                        values.put("description", location.getDescription());
                        values.put("lat", location.getLat());
                        values.put("lng", location.getLng());
                        // insert returns -1 on failure, so saved stays false and the label and
                        // selected state are left as they were.
                        long insertId = favs.database.insert("myfitapp_locations", null, values);
                        saved = insertId != -1;
                        // Reads the new row back by its id through cursorToLocation.
                        Cursor cursor = favs.database
                                .query("myfitapp_locations", (String[]) favs.allColumns, "id = " + insertId, null, null, null, null);
                        cursor.moveToFirst();
                        favs.cursorToLocation(cursor);
                        cursor.close();
                    } catch (Exception e) {
                        AppLog.error("saveFavourite", e.getMessage());
                    }
                    favs.close();
                    if (saved) {
                        titleTextView.setText(R.string.saved);
                        v.setSelected(true);
                    }
                }


            }
        }

        @Override
        public void bindLocation(Location l) {
            // Hides the call and website buttons when those values are null. It then counts rows
            // in myfitapp_locations that match this locationId to set the save label and selected
            // state.
            this.location = l;
            try {
                if (location.getPhone() == null) {
                    callLayout.setVisibility(View.GONE);
                }
                if (location.getWebsiteUrl() == null) {
                    websiteLayout.setVisibility(View.GONE);
                }
                boolean favourite = false;
                Context ctx = saveLayout.getContext();
                String[] locationColumns = {
                        "id",
                        "locationId",
                        "name",
                        "street",
                        "postcode",
                        "city",
                        "email",
                        "phone",
                        "websiteUrl",
                        "description",
                        "lat",
                        "lng"
                };
                AppDatabaseHelper dbHelper = new AppDatabaseHelper(ctx);
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                try {
                    // The locationId is passed as a bound argument, and only the row count is
                    // used: any match marks the location as a favourite.
                    Cursor c2 = db.query(
                            "myfitapp_locations",
                            locationColumns,
                            "locationId = ?",
                            new String[]{String.valueOf(location.getLocationId())},
                            null,
                            null,
                            null
                    );
                    int c2count = c2.getCount();
                    c2.close();

                    if (c2count > 0) {
                        favourite = true;
                    }
                } catch (Exception e) {
                    AppLog.error("isFavourite", e.getMessage());
                }
                // The helper is closed after the inner try, so it also closes when the query
                // throws and the error is only logged.
                dbHelper.close();
                if (favourite) {
                    saveLayout.setSelected(true);
                    saveTitle.setText(R.string.saved);
                } else {
                    saveTitle.setText(R.string.save);
                    saveLayout.setSelected(false);
                }
                String phone = "";
                if (l.getPhone() != null) {
                    phone = l.getPhone();
                }
                // An empty or one-character phone, such as "" or "1", also hides the call button;
                // a two-character phone keeps the button while the constructor leaves out its call
                // row.
                if (phone.length() < 2) {
                    callLayout.setVisibility(View.GONE);
                }
            }catch (NullPointerException e){
            }
        }
    }

    /**
     * One detail row: its type picks the click action, iconResId is a drawable resource id, and
     * text is both the shown label and the value used by the action.
     */
    public class CellModel {
        public LocationDetailAdapter.CellTypes type;
        public int iconResId;
        public String text;
        public CellModel(LocationDetailAdapter.CellTypes t, int iconResId, String label) {
            this.iconResId = iconResId;
            this.text = label;
            this.type = t;
        }
    }

    /**
     * Dials the phone number exactly as stored, without the space and parenthesis stripping that
     * the call row does.
     */
    public static void dialPhone(LocationDetailAdapter adapter, Context ctx) {
        Intent intent = new Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:" + adapter.location.getPhone()));
        ctx.startActivity(intent);
    }

    /**
     * Shared helper for the header website button; it reads the url from the adapter's location.
     */
    public static void openWebsite(LocationDetailAdapter adapter, Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // with http:// where the address has no scheme, as its row opens it
        String url = adapter.location.getWebsiteUrl();
        intent.setData(Uri.parse(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url));
        ctx.startActivity(intent);
    }

}
