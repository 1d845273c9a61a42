/*
 * Keeps three parallel arrays, uris, ids and types, in which index i of each describes the same
 * photo, together with a list of crop items and a Long-to-String map. addUriIdPair, moveItem and
 * swapItem each rebuild all three arrays together so that the indices stay aligned. Conversion to
 * and from JSON goes through Gson.
 */
package jalralio.object;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SelectedPhotos implements Jsonable {
    private List<CropItem> mCropList;
    private String[] mUris;
    private long[] mIds;
    private int[] mTypes;
    private HashMap<Long, String> mTemplateMap;

    public static final int INTERNAL_URI = 0;
    /**
     * Values stored in mTypes; 0 is also the default of a fresh int array, so unset slots read as
     * INTERNAL_URI.
     */
    public static final int EXTERNAL_URI = 1;

    /**
     * Leaves the three arrays null, so addUriIdPair, moveItem and swapItem throw
     * NullPointerException until setUris, setIds and setTypes have given them arrays.
     */
    public SelectedPhotos() {
        this.mCropList = new ArrayList<CropItem>();
        mTemplateMap = new HashMap<>();
    }

    /**
     * Stores the given arrays themselves, not copies, so later changes by the caller show here;
     * the types array is created zero-filled.
     */
    public SelectedPhotos(String[] uris, long[] ids) {
        this.mUris = uris;
        this.mIds = ids;
        this.mTypes = new int[uris.length];
        this.mCropList = new ArrayList<CropItem>();
        mTemplateMap = new HashMap<>();
    }

    public SelectedPhotos(String[] uris, long[] ids, int[] types) {
        this.mUris = uris;
        this.mIds = ids;
        this.mTypes = types;
        this.mCropList = new ArrayList<CropItem>();
        mTemplateMap = new HashMap<>();
    }

    public String[] getUris() {
        return mUris;
    }

    public void setUris(String[] uris) {
        this.mUris = uris;
    }

    public long[] getIds() {
        return mIds;
    }

    public void setIds(long[] ids) {
        this.mIds = ids;
    }

    public int[] getTypes() {
        return mTypes;
    }

    public void setTypes(int[] types) {
        this.mTypes = types;
    }

    public void addItems(List<CropItem> cropItems) {
        for (CropItem cropItem : cropItems) {
            addItem(cropItem);
        }
    }

    public void addItem(CropItem cropItem) {
        this.mCropList.add(cropItem);
    }

    /**
     * ids must be at least as long as uris or the loop throws ArrayIndexOutOfBoundsException; each
     * pair reallocates all three arrays.
     */
    public void addUriIdPairs(String[] uris, long[] ids) {
        for (int i = 0; i < uris.length; i++) {
            addUriIdPair(uris[i], ids[i]);
        }
    }

    /**
     * Each call copies the three arrays into new ones one element longer. The new photo's type is
     * INTERNAL_URI, as in the constructor without types.
     */
    public void addUriIdPair(String uri, long id) {
        String[] newUriArr = Arrays.copyOf(mUris, mUris.length + 1);
        newUriArr[mUris.length] = uri;
        mUris = newUriArr;
        long[] newIdArr = Arrays.copyOf(mIds, mIds.length + 1);
        newIdArr[mIds.length] = id;
        mIds = newIdArr;
        // Sized from the new mIds length rather than mTypes, so types keeps the same length as
        // ids.
        mTypes = Arrays.copyOf(mTypes, mIds.length);
    }

    /**
     * Removes the entry at idxFrom and inserts it at idxTo, shifting the entries between; idxTo is
     * an index in the list after removal. Example: A, B, C, D with moveItem(0, 2) become B, C, A,
     * D. Indices outside the arrays throw IndexOutOfBoundsException.
     */
    public void moveItem(int idxFrom, int idxTo) {
        ArrayList<String> uris = new ArrayList<>(Arrays.asList(mUris));
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        // Copied element by element because Arrays.asList on a long or int array would give a
        // one-element list holding the array.
        for (int i = 0; i < mIds.length; i++) {
            ids.add(mIds[i]);
        }
        for (int i = 0; i < mTypes.length; i++) {
            types.add(mTypes[i]);
        }

        String uri = uris.get(idxFrom);

        uris.remove(idxFrom);
        uris.add(idxTo, uri);

        Long pid = ids.get(idxFrom);
        ids.remove(idxFrom);
        ids.add(idxTo, pid);

        Integer type = types.get(idxFrom);
        types.remove(idxFrom);
        types.add(idxTo, type);

        // The arrays are replaced by new ones, so arrays taken earlier from getUris, getIds or
        // getTypes keep the old order.
        mUris = uris.toArray(new String[uris.size()]);
        mIds = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            mIds[i] = ids.get(i);
        }
        mTypes = new int[types.size()];
        for (int i = 0; i < types.size(); i++) {
            mTypes[i] = types.get(i);
        }
    }

    /**
     * Exchanges the entries at the two indices in all three arrays. Example: A, B, C, D with
     * swapItem(0, 2) become C, B, A, D.
     */
    public void swapItem(int idxFrom, int idxTo) {
        ArrayList<String> uris = new ArrayList<>(Arrays.asList(mUris));
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        for (int i = 0; i < mIds.length; i++) {
            ids.add(mIds[i]);
        }
        for (int i = 0; i < mTypes.length; i++) {
            types.add(mTypes[i]);
        }

        Collections.swap(uris, idxFrom, idxTo);

        Collections.swap(ids, idxFrom, idxTo);

        Collections.swap(types, idxFrom, idxTo);


        mUris = uris.toArray(new String[uris.size()]);
        mIds = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            mIds[i] = ids.get(i);
        }
        mTypes = new int[types.size()];
        for (int i = 0; i < types.size(); i++) {
            mTypes[i] = types.get(i);
        }
    }

    public List<CropItem> getCropList() {
        return this.mCropList;
    }

    public HashMap<Long, String> getTemplateMap() {
        return mTemplateMap;
    }

    /**
     * Class.newInstance makes a throwaway instance only to reach toClass.
     */
    public static SelectedPhotos createFromJson(String json) throws InstantiationException, IllegalAccessException {
        return (SelectedPhotos) SelectedPhotos.class.newInstance().toClass(json);
    }

    public static String createJson(SelectedPhotos photos) throws InstantiationException, IllegalAccessException {
        return SelectedPhotos.class.newInstance().toJson(photos);
    }

    @Override
    public Object toClass(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, SelectedPhotos.class);
    }

    @Override
    public String toJson(Object item) {
        Gson gson = new Gson();
        return gson.toJson(item);
    }
}
