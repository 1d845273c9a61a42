/*
 * Presents a list as a one-column Cursor, where each element is one row. Every getter ignores
 * columnIndex and casts the element at the current position to the requested type. Only position
 * handling is real. Column metadata answers with fixed values, and observers, extras and close do
 * nothing.
 */
package jalralio.tools;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ListCursor<T> implements Cursor {


    /**
     * Ranges from -1 (before the first row) to data.size() (after the last row).
     */
    int curPos = -1;
    List<T> data = new ArrayList();


    public ListCursor(List<T> data) {
        // Copies the caller's list, so later changes to that list are not seen by the cursor.
        this.data.addAll(new ArrayList<T>(data));
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getPosition() {
        return curPos;
    }

    /**
     * Out-of-range moves are clamped. With 3 rows at position 1, move(5) reaches 6, is set to 3
     * (after last) and returns false. move(-4) would reach -3 and is set to -1.
     */
    @Override
    public boolean move(int offset) {
        curPos += offset;

        // Moving past either end leaves the cursor after the last or before the first element
        // and returns false, as a Cursor does.
        if (curPos >= data.size()) {
            curPos = data.size();
            return false;
        }
        if (curPos < 0) {
            curPos = -1;
            return false;
        }
        return true;


    }

    @Override
    public boolean moveToPosition(int position) {
        curPos = position;
        if (curPos >= data.size()) {
            curPos = data.size();
            return false;
        }
        if (curPos < 0) {
            curPos = -1;
            return false;
        }
        return true;
    }

    @Override
    public boolean moveToFirst() {
        // On an empty list the position becomes 0 and the method returns false. isAfterLast still
        // reports true because it checks emptiness first.
        curPos = 0;
        return !data.isEmpty();
    }

    @Override
    public boolean moveToLast() {
        // On an empty list this leaves the position at -1.
        curPos = data.size() - 1;
        return !data.isEmpty();
    }

    @Override
    public boolean moveToNext() {
        curPos++;
        if (curPos >= data.size()) {
            curPos = data.size();
            return false;
        }
        return true;

    }

    @Override
    public boolean moveToPrevious() {
        curPos--;
        if (curPos < 0) {
            curPos = -1;
            return false;
        }
        return true;
    }

    @Override
    public boolean isFirst() {
        return curPos == 0 && !data.isEmpty();
    }

    @Override
    public boolean isLast() {
        return curPos == data.size() - 1 && !data.isEmpty();
    }

    @Override
    public boolean isBeforeFirst() {
        // An empty list counts as both before-first and after-last, whatever curPos holds.
        return data.isEmpty() || curPos < 0;
    }

    @Override
    public boolean isAfterLast() {
        return data.isEmpty() || curPos >= data.size();
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Every column name maps to index 0, even though getColumnCount reports 0 columns.
        return 0;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName)
            throws IllegalArgumentException {
        return 0;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return "";
    }

    @Override
    public String[] getColumnNames() {
        return new String[0];
    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        // Throws IndexOutOfBoundsException when the cursor is before the first or after the last
        // row. Throws ClassCastException when the element is not a byte[]. The typed getters below
        // follow the same pattern.
        T val = data.get(curPos);
        return (byte[]) val;
    }

    @Override
    public String getString(int columnIndex) {
        T val = data.get(curPos);
        return (String) val;
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {

    }

    @Override
    public short getShort(int columnIndex) {
        T val = data.get(curPos);
        return (Short) val;
    }

    @Override
    public int getInt(int columnIndex) {
        T val = data.get(curPos);
        // A null element makes the unboxing throw NullPointerException. Check isNull first.
        return (Integer) val;
    }

    @Override
    public long getLong(int columnIndex) {
        T val = data.get(curPos);
        return (Long) val;
    }

    @Override
    public float getFloat(int columnIndex) {
        T val = data.get(curPos);
        return (Float) val;
    }

    @Override
    public double getDouble(int columnIndex) {
        T val = data.get(curPos);
        return (Double) val;
    }

    @Override
    public int getType(int columnIndex) {
        return 0;
    }

    @Override
    public boolean isNull(int columnIndex) {
        // True only when the list element itself is null.
        T val = data.get(curPos);
        if (val == null) {
            return true;
        }

        return false;
    }

    @Override
    public void deactivate() {

    }

    @Override
    public boolean requery() {
        return false;
    }

    @Override
    public void close() {

    }

    @Override
    public boolean isClosed() {
        // close does nothing, so the cursor always reports itself open.
        return false;
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {

    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {

    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {

    }

    @Override
    public Uri getNotificationUri() {
        return null;
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return false;
    }

    @Override
    public void setExtras(Bundle extras) {

    }

    @Override
    public Bundle getExtras() {
        return null;
    }

    @Override
    public Bundle respond(Bundle extras) {
        return null;
    }

}
