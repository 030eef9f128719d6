package app.resource.skin;

/**
 * A flashlight skin: the colour its switch takes and the picture, under the assets, of its
 * control panel.
 */
public class Skin {
    /**
     * An ARGB colour int, as Color.parseColor returns it from the config.
     */
    private final int color;
    private final String imagePath;

    public Skin(int color, String imagePath) {
        this.color = color;
        this.imagePath = imagePath;
    }

    public int getColor() {
        return color;
    }

    public String getImagePath() {
        return imagePath;
    }
}
