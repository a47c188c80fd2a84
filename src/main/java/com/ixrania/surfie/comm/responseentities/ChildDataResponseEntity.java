/*
 * Holds one child or shared device of the account and moves it between three forms: the server's
 * JSON, a ChildData.db row and a Parcel. fromDb and toContentValues map the fields column by
 * column, with the location kept as Gson JSON text, while the Parcel form is the whole object
 * written as one Gson string. The gender and marker-colour getters swap a null for a default, and
 * toContentValues stores through those getters, so a null field is saved as the default's key.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.MascotColor;
import com.ixrania.surfie.db.ChildDataContract.ChildDataEntry;

/**
 * A child (or a shared device) of the account, as the children list sends it and as ChildData.db
 * keeps it. The location is kept in the database as JSON text.
 */
public class ChildDataResponseEntity implements Parcelable {

    private String profileId;
    private String name;
    private Gender gender;
    private String picUrl;
    private ChildInstallStatus installStatus;
    /**
     * psDeviceId, childStatus, isDefault and age have no getter here; they travel only through the
     * database row and the parcel.
     */
    private int psDeviceId;
    private ChildLocationResponseEntity childLocation;
    private String childStatus;
    private String childActivityDescription;
    private int isDefault;
    private int age;
    private MascotColor markerColor;
    private int showUpgrade;

    public String getProfileId() {
        return profileId;
    }

    public String getName() {
        return name;
    }

    public Gender getGender() {
        // A gender missing from the server reads as UNKNOWN rather than null.
        return gender == null ? Gender.UNKNOWN : gender;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public ChildInstallStatus getInstallStatus() {
        // Unlike gender and colour, this may return null, in which case displayMobileAndLocation
        // gives false.
        return installStatus;
    }

    public ChildLocationResponseEntity getChildLocation() {
        return childLocation;
    }

    public String getChildActivityDescription() {
        return childActivityDescription;
    }

    public MascotColor getMarkerColor() {
        return markerColor == null ? MascotColor.COLOR_NA : markerColor;
    }

    /**
     * 1 when the parent must be offered the upgrade before the child's settings.
     */
    public int showUpgrade() {
        return showUpgrade;
    }

    /**
     * A child with the protection on a mobile device has mobile activity and a location.
     */
    public boolean displayMobileAndLocation() {
        // True only for INSTALLED_MOBILE and INSTALLED_BOTH; any other status, or null, gives
        // false.
        return installStatus == ChildInstallStatus.INSTALLED_MOBILE || installStatus == ChildInstallStatus.INSTALLED_BOTH;
    }

    /**
     * Reads the row the cursor points at, so the cursor must already be moved onto a row;
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the table
     * needs every column that toContentValues writes.
     */
    public static ChildDataResponseEntity fromDb(Cursor cursor) {
        ChildDataResponseEntity entity = new ChildDataResponseEntity();
        // The profile id is kept in the row's _ID column.
        entity.profileId = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry._ID));
        entity.name = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_CHILD_NAME));
        entity.gender = Gender.fromKey(cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_GENDER)));
        entity.picUrl = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_PICTURE_URL));
        entity.installStatus = ChildInstallStatus.fromKey(cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_INSTALL_STATUS)));
        entity.psDeviceId = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_PS_DEVICE_ID));
        // Parses the JSON text written by toContentValues; a stored "null" and a null column both
        // give a null location.
        entity.childLocation = new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_CHILD_LOCATION)), ChildLocationResponseEntity.class);
        entity.childStatus = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_CHILD_STATUS));
        entity.childActivityDescription = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_CHILD_ACTIVITY));
        entity.isDefault = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_IS_DEFAULT));
        entity.age = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_AGE));
        entity.markerColor = MascotColor.fromKey(cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_MARKER_COLOR)));
        entity.showUpgrade = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_SHOW_UPGRADE_POPUP));
        return entity;
    }

    /**
     * The child's row in ChildData.db; fromDb reads it back.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ChildDataEntry._ID, profileId);
        values.put(ChildDataEntry.COLUMN_NAME_CHILD_NAME, name);
        values.put(ChildDataEntry.COLUMN_NAME_GENDER, getGender().key());
        values.put(ChildDataEntry.COLUMN_NAME_PICTURE_URL, picUrl);
        // A null status is stored as UNKNOWN's key even though the getter returns null, so after a
        // database round trip the field holds whatever ChildInstallStatus.fromKey gives for that
        // key.
        values.put(ChildDataEntry.COLUMN_NAME_INSTALL_STATUS, installStatus == null ? ChildInstallStatus.UNKNOWN.key() : installStatus.key());
        values.put(ChildDataEntry.COLUMN_NAME_PS_DEVICE_ID, psDeviceId);
        // Gson writes a null location as the text "null", which fromDb turns back into null.
        values.put(ChildDataEntry.COLUMN_NAME_CHILD_LOCATION, new Gson().toJson(childLocation));
        values.put(ChildDataEntry.COLUMN_NAME_CHILD_STATUS, childStatus);
        values.put(ChildDataEntry.COLUMN_NAME_CHILD_ACTIVITY, childActivityDescription);
        values.put(ChildDataEntry.COLUMN_NAME_IS_DEFAULT, isDefault);
        values.put(ChildDataEntry.COLUMN_NAME_AGE, age);
        values.put(ChildDataEntry.COLUMN_NAME_MARKER_COLOR, getMarkerColor().key());
        values.put(ChildDataEntry.COLUMN_SHOW_UPGRADE_POPUP, showUpgrade);
        return values;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, with every non-transient field, goes as one Gson JSON string;
        // createFromParcel must read it back with a single readString.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ChildDataResponseEntity> CREATOR = new Creator<ChildDataResponseEntity>() {
        @Override
        public ChildDataResponseEntity createFromParcel(Parcel source) {
            // Rebuilds the entity from that string with Gson rather than through fromDb, so a null
            // gender or colour stays null until a getter supplies the default.
            return new Gson().fromJson(source.readString(), ChildDataResponseEntity.class);
        }

        @Override
        public ChildDataResponseEntity[] newArray(int size) {
            return new ChildDataResponseEntity[size];
        }
    };
}
