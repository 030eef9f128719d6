/*
 * Turns a layout type into the number of cells it holds: applyLayout stores the count in cellCount
 * and getCellCount reads it back, so applyLayout must run first. Before any call the count is 0,
 * and each call replaces the previous value.
 */
package app.sticker.layout;

public class FrameCellLayout {
    /**
     * Package-private and written only by applyLayout in this class; its value reflects the last
     * layout applied.
     */
    int cellCount;

    public int getCellCount() {
        return cellCount;
    }

    /**
     * Twelve arrangements, each in a SQUARE and a RECTANGLE form; StickerFrameList assigns every
     * one of them to exactly one of its entries.
     */
    public enum LayoutType {
        ONE_SINGLE_SQUARE,
        TWO_HORIZONTAL_SQUARE,
        TWO_VERTICAL_SQUARE,
        THREE_HORIZONTAL_SQUARE,
        THREE_VERTICAL_SQUARE,
        THREE_LEFT_SQUARE,
        THREE_TOP_SQUARE,
        FOUR_SQUARE,
        SIX_VERTICAL_SQUARE,
        FOUR_RIGHTTOP_SMALL_SQUARE,
        THREE_LEFTTBOTTOM_SMALL_SQUARE,
        TWO_BOTTOM_SMALL_SQUARE,

        ONE_SINGLE_RECTANGLE,
        TWO_HORIZONTAL_RECTANGLE,
        TWO_VERTICAL_RECTANGLE,
        THREE_HORIZONTAL_RECTANGLE,
        THREE_VERTICAL_RECTANGLE,
        THREE_LEFT_RECTANGLE,
        THREE_TOP_RECTANGLE,
        FOUR_RECTANGLE,
        SIX_VERTICAL_RECTANGLE,
        FOUR_RIGHTTOP_SMALL_RECTANGLE,
        THREE_LEFTTBOTTOM_SMALL_RECTANGLE,
        TWO_BOTTOM_SMALL_RECTANGLE,
    }

    // Square and rectangle variants of the same arrangement share one value.
    public void applyLayout(int width, int height, LayoutType layoutType) {
        // Every one of the 24 constants has a case, so each call sets cellCount; a null layoutType
        // throws NullPointerException before any case runs. For example,
        // FOUR_RIGHTTOP_SMALL_RECTANGLE gives 4, the same as FOUR_SQUARE, and SIX_VERTICAL_SQUARE
        // gives 6.
        switch (layoutType) {
            case ONE_SINGLE_SQUARE:
                cellCount = 1;
                break;
            // The two single-cell forms have separate cases, but both yield 1.
            case ONE_SINGLE_RECTANGLE:
                cellCount = 1;
                break;
            case TWO_HORIZONTAL_SQUARE:
            case TWO_HORIZONTAL_RECTANGLE:
                cellCount = 2;
                break;
            case TWO_VERTICAL_SQUARE:
            case TWO_VERTICAL_RECTANGLE:
                cellCount = 2;
                break;
            case THREE_HORIZONTAL_SQUARE:
            case THREE_HORIZONTAL_RECTANGLE:
                cellCount = 3;
                break;
            case THREE_VERTICAL_SQUARE:
            case THREE_VERTICAL_RECTANGLE:
                cellCount = 3;
                break;
            case THREE_LEFT_SQUARE:
            case THREE_LEFT_RECTANGLE:
                cellCount = 3;
                break;
            case THREE_TOP_SQUARE:
            case THREE_TOP_RECTANGLE:
                cellCount = 3;
                break;
            case FOUR_SQUARE:
            case FOUR_RECTANGLE:
                cellCount = 4;
                break;
            case SIX_VERTICAL_SQUARE:
            case SIX_VERTICAL_RECTANGLE:
                cellCount = 6;
                break;
            case FOUR_RIGHTTOP_SMALL_SQUARE:
            case FOUR_RIGHTTOP_SMALL_RECTANGLE:
                cellCount = 4;
                break;
            case THREE_LEFTTBOTTOM_SMALL_SQUARE:
            case THREE_LEFTTBOTTOM_SMALL_RECTANGLE:
                cellCount = 3;
                break;
            case TWO_BOTTOM_SMALL_SQUARE:
            case TWO_BOTTOM_SMALL_RECTANGLE:
                cellCount = 2;
                break;
        }
    }
}
