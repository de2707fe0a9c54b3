/*
 * Holds one background theme: an id, the image resource, a display name, a SKU and whether the
 * user owns it. The constructor sets every field once and nothing changes them after that.
 */
package fenvedex.tools.retirementcountdown;

public class Theme {

    private final int id, image;
    private final String name, sku;
    private final boolean owned;

    public Theme(int id, int image, String name, String sku, boolean owned) {
        this.id = id;
        this.image = image;
        this.name = name;
        this.sku = sku;
        this.owned = owned;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public String getSKU() {
        return sku;
    }

    public boolean isOwned() {
        return owned;
    }
}
