/*
 * Holds an ordered list of photo items and a second buffer list of the same items. It can apply
 * one value to every item at once, look items up by id, sort them by price and group them by
 * basket id. ifHasIdRemove fills the buffer by appending references to matching items, and
 * swapBuffer then replaces the main list with the buffer's contents. So resetBuffer, then one
 * ifHasIdRemove per wanted id, then swapBuffer leaves only those items, in the order they were
 * requested. PhotoItem is an inner class, so items are created through newItemRef on an existing
 * list, and JSON conversion goes through Gson.
 */
package jalralio.object;

import jalralio.tools.OptionsHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotosList implements Jsonable {
    /**
     * The main list that every bulk setter, lookup and sort works on; getPhotoList hands out this
     * same list object, so changes a caller makes to it show up here.
     */
    private List<PhotoItem> mPhotos = new ArrayList<>();
    /**
     * Holds references to the same item objects as mPhotos, not copies. swapBuffer copies it into
     * mPhotos without clearing it, so call resetBuffer before collecting a new selection or the
     * old entries stay in front.
     */
    private List<PhotoItem> mBuffer = new ArrayList<>();

    /**
     * Only OrderDesc is tested in getPhotoListOrder; any other int, this value included, gives
     * ascending order.
     */
    public static final int OrderAsc = 2;
    public static final int OrderDesc = 1;

    public void add(PhotoItem item) {
        this.mPhotos.add(item);
    }

    public List<PhotoItem> getPhotoList() {
        return mPhotos;
    }

    /**
     * Sorts mPhotos itself, since orderedList is the same object, and returns it, so the main list
     * keeps the new order afterwards. Collections.sort is stable, so equal prices keep their
     * previous relative order. Example: prices 3.0, 1.5, 2.0 with OrderDesc become 3.0, 2.0, 1.5.
     */
    public List<PhotoItem> getPhotoListOrder(int order) {
        List<PhotoItem> orderedList = mPhotos;
        if (order == OrderDesc)
            Collections.sort(orderedList, new CustomDescComparator());
        else
            Collections.sort(orderedList, new CustomAscComparator());
        return orderedList;
    }

    public List<PhotoItem> getBufferList() {
        return mBuffer;
    }

    public void addPhotoList(List<PhotoItem> photos) {
        mPhotos.addAll(photos);
    }

    public void addBufferList(List<PhotoItem> buffer) {
        mBuffer.addAll(buffer);
    }

    /**
     * Linear scan that returns the first item with this id, or null when none matches or the list
     * is empty.
     */
    public PhotosList.PhotoItem getItem(long id) {
        PhotoItem item = null;
        for (PhotoItem i : mPhotos) {
            if (i.getId() == id) {
                item = i;
                break;
            }
        }
        return item;
    }

    /**
     * PhotoItem is a non-static inner class and needs an enclosing PhotosList, which this
     * supplies; the new item is not added to any list, so call add to keep it.
     */
    public PhotoItem newItemRef() {
        return new PhotoItem();
    }

    /**
     * Fills the seven identity fields; the item is likewise not added to mPhotos.
     */
    public PhotoItem newItemRef(long id, String photoNo, String photoMd5, String photoExif, String photoName, String photoDescription, String photoPath) {
        return new PhotoItem(id, photoNo, photoMd5, photoExif, photoName, photoDescription, photoPath);
    }

    /**
     * This and the bulk setters after it write one value into every item currently in mPhotos;
     * items added later keep their own values, and buffered items change only because they are the
     * same objects.
     */
    public void setType(String photoTypeCatId, String photoTypeId, String photoTypeVarId) {
        for (PhotoItem photoItem : mPhotos) {
            photoItem.setPhotoTypeId(photoTypeId);
            photoItem.setPhotoTypeVarId(photoTypeVarId);
            photoItem.setPhotoTypeCatId(photoTypeCatId);
        }
    }

    public void setPhotoCount(int count) {
        for (PhotoItem photoItem : mPhotos) {
            photoItem.setPhotoCount(count);
        }
    }

    public void setPhotoPrice(float photoPrice) {
        for (PhotoItem photoItem : mPhotos) {
            photoItem.setPhotoPrice(photoPrice);
        }
    }

    public void setPhotoNewPrice(float photoPrice) {
        for (PhotoItem photoItem : mPhotos) {
            photoItem.setPhotoNewPrice(photoPrice);
        }
    }

    public void setPhotoShippingPrice(float price) {
        for (PhotoItem photoItem : mPhotos) {
            photoItem.setPhotoShippingPrice(price);
        }
    }

    public void setPhotoTypeName(String photoTypeName) {
        for (PhotoItem photoItem : mPhotos) {
            photoItem.setPhotoTypeName(photoTypeName);
        }
    }

    /**
     * Unlike getItem, the loop does not stop at the first match, so every item sharing this id
     * gets the uri.
     */
    public void setPhotoUri(String uri, long id) {
        for (PhotoItem photoItem : mPhotos) {
            if (photoItem.getId() == id)
                photoItem.setPhotoUri(uri);
        }
    }

    public void setPhotoUri(String uri, long id, String detail) {
        for (PhotoItem photoItem : mPhotos) {
            if (photoItem.getId() == id) {
                photoItem.setPhotoUri(uri);
                photoItem.setPhotoDetail(detail);
            }
        }
    }


    /**
     * Each item gets its own option id list, built by OptionsHelper from the shared option list.
     */
    public void setPhotoOptionId(ArrayList<OptionItem> optionItems) {
        for (PhotoItem photoItem : mPhotos) {
            String optionIds = OptionsHelper.getOptionIdList(photoItem, optionItems);
            photoItem.setPhotoOptionId(optionIds);
        }
    }


    /**
     * Builds the same per-item option id list as setPhotoOptionId, but stores it as the detail.
     */
    public void setPhotoDetail(ArrayList<OptionItem> optionItems) {
        for (PhotoItem photoItem : mPhotos) {
            String optionIds = OptionsHelper.getOptionIdList(photoItem, optionItems);
            photoItem.setPhotoDetail(optionIds);
        }
    }

    public void setPhotoPTName(String photoPTName) {
        for (PhotoItem photoItem : mPhotos) {
            photoItem.setPhotoPTName(photoPTName);
        }
    }

    public void setPhotoPTVName(String photoPTVName) {
        for (PhotoItem photoItem : mPhotos) {
            photoItem.setPhotoPTVName(photoPTVName);
        }
    }

    /**
     * Gives the same answer as getItem(id) != null.
     */
    public boolean hasThisId(long id) {
        boolean found = false;
        for (PhotoItem item : mPhotos) {
            if (item.getId() == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Leaves mPhotos unchanged: it appends the first item with this id to mBuffer and stops, or
     * does nothing if none matches. Calling it twice with the same id puts that item in the buffer
     * twice.
     */
    public void ifHasIdRemove(long id) {
        for (int i = 0; i < mPhotos.size(); i++) {
            PhotoItem item = mPhotos.get(i);
            if (item.getId() == id) {
                mBuffer.add(item);
                break;
            }
        }
    }

    public void resetBuffer() {
        mBuffer.clear();
    }

    /**
     * Replaces the contents of mPhotos in place, so a list obtained earlier from getPhotoList sees
     * the change. An empty buffer leaves the main list empty; the buffer keeps its entries.
     */
    public void swapBuffer() {
        mPhotos.clear();
        mPhotos.addAll(mBuffer);
    }

    /**
     * Groups items by basket id, with groups ordered by where each basket id first appears and
     * items in list order inside each. Example: items a, b, c, d with basket ids 5, 7, 5, -1 give
     * [[a, c], [b], [d]]; items never given a basket id all share -1 and fall into one group.
     */
    public ArrayList<ArrayList<PhotoItem>> getPhotoListCategorized() {
        ArrayList<ArrayList<PhotoItem>> photosListAllCategorized = new ArrayList<>();
        for (int i = 0; i < mPhotos.size(); i++) {
            boolean isAlreadyContained = false;
            PhotoItem photoItem = mPhotos.get(i);
            // The loop does not break, but a group is only created when no existing group matched,
            // so at most one group holds a given basket id and each item is added once.
            for (int k = 0; k < photosListAllCategorized.size(); k++) {
                ArrayList<PhotoItem> group = photosListAllCategorized.get(k);
                if (group.size() > 0 && group.get(0).getBasketId() == photoItem.getBasketId()) {
                    isAlreadyContained = true;
                    group.add(photoItem);
                }
            }
            if (!isAlreadyContained) {
                ArrayList<PhotoItem> group = new ArrayList<>();
                group.add(photoItem);
                photosListAllCategorized.add(group);
            }
        }
        return photosListAllCategorized;
    }

    /**
     * Class.newInstance builds a throwaway PhotosList only to reach toClass, and the two declared
     * exceptions come from that call; the result is a separate object built from the json.
     */
    public static PhotosList createFromJson(String json) throws InstantiationException, IllegalAccessException {
        return (PhotosList) PhotosList.class.newInstance().toClass(json);
    }

    /**
     * The throwaway instance only supplies toJson; the list passed in is what gets serialized.
     */
    public static String createJson(PhotosList photos) throws InstantiationException, IllegalAccessException {
        return PhotosList.class.newInstance().toJson(photos);
    }

    /**
     * Ignores this object's state and returns a new PhotosList that Gson parses from json.
     */
    @Override
    public Object toClass(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, PhotosList.class);
    }

    /**
     * Serializes the argument rather than this object, so any object can be passed.
     */
    @Override
    public String toJson(Object item) {
        Gson gson = new Gson();
        return gson.toJson(item);
    }

    /**
     * Non-static inner class, so every item holds a hidden reference to the PhotosList that
     * created it; fields without a starting value below begin as null, zero or false.
     */
    public class PhotoItem {
        private String photoTypeId;
        private String photoTypeVarId;
        private int photoCount;
        private float photoPrice;
        private String photoTypeName;
        private String photoUri;
        private float photoShippingPrice;
        private String photoTypeCatId;
        private String photoOptionId;
        private String photoDetail;
        private String photoPTName;
        private String photoPTVName;
        private float photoNewPrice;
        private String photoStatus = "1";
        private String photoID;
        private String photoUploadStartDate = "";
        private String photoUploadEndDate = "";
        private String photoCrop;
        private boolean noPhoto = false;
        private int photoMin = -1;
        private int photoMax = -1;
        /**
         * Read by getPhotoListCategorized to group items, where -1 is treated like any other id.
         */
        private int basketId = -1;

        /**
         * The seven identity fields set together by the full constructor; id is the key every
         * lookup in PhotosList compares.
         */
        private long id;
        private String photoNo;
        private String photoMd5;
        private String photoExif;
        private String photoName;
        private String photoDescription;
        private String photoPath;

        public PhotoItem() {
        }

        /**
         * Sets only the identity fields; type, price, count and the other settings keep their
         * starting values until the bulk setters on PhotosList or the setters here fill them.
         */
        public PhotoItem(long id, String photoNo, String photoMd5, String photoExif, String photoName, String photoDescription, String photoPath) {
            this.id = id;
            this.photoNo = photoNo;
            this.photoMd5 = photoMd5;
            this.photoExif = photoExif;
            this.photoName = photoName;
            this.photoDescription = photoDescription;
            this.photoPath = photoPath;
        }

        public String getPhotoNo() {
            return this.photoNo;
        }

        public void setPhotoNo(String photoNo) {
            this.photoNo = photoNo;
        }

        public String getPhotoMd5() {
            return this.photoMd5;
        }

        public void setPhotoMd5(String photoMd5) {
            this.photoMd5 = photoMd5;
        }

        public String getPhotoExif() {
            return this.photoExif;
        }

        public void setPhotoExif(String photoExif) {
            this.photoExif = photoExif;
        }

        public String getPhotoName() {
            return this.photoName;
        }

        public void setPhotoName(String photoName) {
            this.photoName = photoName;
        }

        public String getPhotoDescription() {
            return this.photoDescription;
        }

        public void setPhotoDescription(String photoDescription) {
            this.photoDescription = photoDescription;
        }

        public long getId() {
            return this.id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getPhotoTypeId() {
            return this.photoTypeId;
        }

        public void setPhotoTypeId(String photoTypeId) {
            this.photoTypeId = photoTypeId;
        }

        public String getPhotoTypeVarId() {
            return this.photoTypeVarId;
        }

        public void setPhotoTypeVarId(String photoTypeVarId) {
            this.photoTypeVarId = photoTypeVarId;
        }

        public int getPhotoCount() {
            return this.photoCount;
        }

        public void setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
        }

        public float getPhotoPrice() {
            return this.photoPrice;
        }

        public void setPhotoPrice(float photoPrice) {
            this.photoPrice = photoPrice;
        }

        public String getPhotoTypeName() {
            return this.photoTypeName;
        }

        public void setPhotoTypeName(String photoTypeName) {
            this.photoTypeName = photoTypeName;
        }

        public String getPhotoUri() {
            return photoUri;
        }

        public void setPhotoUri(String photoUri) {
            this.photoUri = photoUri;
        }

        public float getPhotoShippingPrice() {
            return photoShippingPrice;
        }

        public void setPhotoShippingPrice(float photoShippingPrice) {
            this.photoShippingPrice = photoShippingPrice;
        }

        public String getPhotoTypeCatId() {
            return photoTypeCatId;
        }

        public void setPhotoTypeCatId(String photoTypeCatId) {
            this.photoTypeCatId = photoTypeCatId;
        }

        public String getPhotoOptionId() {
            return photoOptionId;
        }

        public void setPhotoOptionId(String photoOptionId) {
            this.photoOptionId = photoOptionId;
        }

        public String getPhotoDetail() {
            return photoDetail;
        }

        public void setPhotoDetail(String photoDetail) {
            this.photoDetail = photoDetail;
        }

        public String getPhotoPTName() {
            return photoPTName;
        }

        public void setPhotoPTName(String photoPTName) {
            this.photoPTName = photoPTName;
        }

        public String getPhotoPTVName() {
            return photoPTVName;
        }

        public void setPhotoPTVName(String photoPTVName) {
            this.photoPTVName = photoPTVName;
        }

        public float getPhotoNewPrice() {
            return photoNewPrice;
        }

        public void setPhotoNewPrice(float photoNewPrice) {
            this.photoNewPrice = photoNewPrice;
        }

        public String getPhotoStatus() {
            return photoStatus;
        }

        public void setPhotoStatus(String photoStatus) {
            this.photoStatus = photoStatus;
        }

        public String getPhotoID() {
            return photoID;
        }

        public void setPhotoID(String photoID) {
            this.photoID = photoID;
        }

        public String getPhotoUploadStartDate() {
            return photoUploadStartDate;
        }

        public void setPhotoUploadStartDate(String photoUploadStartDate) {
            this.photoUploadStartDate = photoUploadStartDate;
        }

        public String getPhotoUploadEndDate() {
            return photoUploadEndDate;
        }

        public void setPhotoUploadEndDate(String photoUploadEndDate) {
            this.photoUploadEndDate = photoUploadEndDate;
        }

        public String getPhotoCrop() {
            return photoCrop;
        }

        public void setPhotoCrop(String photoCrop) {
            this.photoCrop = photoCrop;
        }

        public boolean isNoPhoto() {
            return noPhoto;
        }

        public void setNoPhoto(boolean noPhoto) {
            this.noPhoto = noPhoto;
        }

        public int getPhotoMin() {
            return photoMin;
        }

        public void setPhotoMin(int photoMin) {
            this.photoMin = photoMin;
        }

        public int getPhotoMax() {
            return photoMax;
        }

        public void setPhotoMax(int photoMax) {
            this.photoMax = photoMax;
        }

        public int getBasketId() {
            return basketId;
        }

        public void setBasketId(int basketId) {
            this.basketId = basketId;
        }
    }

    /**
     * Passes the arguments to Float.compare in reverse, so higher prices come first. Float.compare
     * ranks NaN above every number and -0.0 below 0.0.
     */
    public class CustomDescComparator implements Comparator<PhotoItem> {
        @Override
        public int compare(final PhotoItem o1, final PhotoItem o2) {

            return Float.compare(o2.getPhotoPrice(), o1.getPhotoPrice());
        }
    }

    /**
     * Plain ascending price order, lowest first.
     */
    public class CustomAscComparator implements Comparator<PhotoItem> {
        @Override
        public int compare(final PhotoItem o1, final PhotoItem o2) {

            return Float.compare(o1.getPhotoPrice(), o2.getPhotoPrice());
        }
    }
}
