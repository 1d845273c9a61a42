package jalralio.adapter;

/**
 * One grid cell: the photo uri (content:// or URL) and the cell's label.
 */
public class DrawableData extends AbstractDataProvider.Data {
    private final String mUri;
    private final String mLabel;

    public DrawableData(String uri, String label) {
        mUri = uri;
        mLabel = label;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }
}
