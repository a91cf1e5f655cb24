/*
 * Holds one club location, built either from a location finder JSON object or from a saved row of
 * the myfitapp_locations table, and passed between screens as a Parcelable. createDBQuery gives
 * the table those rows come from, and the cursor constructor reads the same columns by name.
 * Fields are set only by the constructors and the parcel creator, and every getter returns them
 * unchanged.
 */
package com.albelix.locationFinder;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A club location from the location finder: its address and contacts, its position and its
 * distance in metres from where the search was made (NaN for a search without a position).
 * Saved locations are rows of the myfitapp_locations table.
 */
public class Location implements Parcelable {

    private String locationId;
    private String name;
    private String street;
    private String postcode;
    private String city;
    private String email;
    private String phone;
    private String websiteUrl;
    private String description;
    private double lat;
    private double lng;
    /**
     * Metres from the search position: NaN when the JSON has no distance, and 0 for a location
     * read from the table, which has no distance column.
     */
    private double distance;

    public Location(JSONObject json) {
        // Takes locationId, and when that key is absent takes id instead; with neither key the id
        // is the empty string.
        locationId = json.optString("locationId", json.optString("id"));
        name = json.optString("name");
        street = json.optString("street", null);
        postcode = json.optString("postcode", null);
        city = json.optString("city", null);
        email = json.optString("email", null);
        phone = json.optString("phone", null);
        // A missing websiteUrl and an empty one both become null.
        websiteUrl = json.optString("websiteUrl").isEmpty() ? null : json.optString("websiteUrl");
        description = json.optString("description", null);
        // Missing coordinates become 0, while distance below has no fallback and so becomes NaN.
        lat = json.optDouble("lat", 0);
        lng = json.optDouble("lng", 0);
        distance = json.optDouble("distance");
    }

    /** A row of the myfitapp_locations table, columns as FavouriteLocations reads them. */
    public Location(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks any of these
        // columns; the table's own id column is not read.
        locationId = cursor.getString(cursor.getColumnIndexOrThrow("locationId"));
        name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        street = cursor.getString(cursor.getColumnIndexOrThrow("street"));
        postcode = cursor.getString(cursor.getColumnIndexOrThrow("postcode"));
        city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
        email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
        phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
        websiteUrl = cursor.getString(cursor.getColumnIndexOrThrow("websiteUrl"));
        description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        lat = cursor.getDouble(cursor.getColumnIndexOrThrow("lat"));
        lng = cursor.getDouble(cursor.getColumnIndexOrThrow("lng"));
    }

    public static String createDBQuery() {
        // The autoincrement id is only the row key; locationId is the finder's identifier and may
        // not be null. No distance is stored.
        return "CREATE TABLE IF NOT EXISTS myfitapp_locations(id integer primary key autoincrement, locationId text not null,"
                + " name text, street text, postcode text, city text, email text, phone text, websiteUrl text,"
                + " description text, lat real, lng real);";
    }

    public String getLocationId() {
        return locationId;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getDescription() {
        return description;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getDistance() {
        return distance;
    }

    /** "Street, postcode city", without the parts that are missing; null without any. */
    public String getFullAddressWithPostCode() {
        // Worked example: postcode "LS1" and no city give "LS1 ", trimmed to "LS1"; with street "1
        // High St" the result is "1 High St, LS1", and with no street it is just "LS1".
        String town = ((postcode == null ? "" : postcode) + " " + (city == null ? "" : city)).trim();
        String address = street == null || street.isEmpty() ? town : town.isEmpty() ? street : street + ", " + town;
        // When every part is missing the address is an empty string, which is returned as null.
        return address.isEmpty() ? null : address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nine strings and then three doubles; createFromParcel reads them back by
        // position, so the order must stay the same in both places.
        dest.writeStringArray(new String[] {locationId, name, street, postcode, city, email, phone, websiteUrl, description});
        dest.writeDoubleArray(new double[] {lat, lng, distance});
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            String[] s = source.createStringArray();
            double[] d = source.createDoubleArray();
            // Builds the instance from an empty JSON object, then overwrites every field from the
            // parcel arrays.
            Location l = new Location(new JSONObject());
            l.locationId = s[0]; l.name = s[1]; l.street = s[2]; l.postcode = s[3]; l.city = s[4];
            l.email = s[5]; l.phone = s[6]; l.websiteUrl = s[7]; l.description = s[8];
            l.lat = d[0]; l.lng = d[1]; l.distance = d[2];
            return l;
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
