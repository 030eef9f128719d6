package imagelib.core.base.res.provider;

import photo.lib.base.resource.ItemBase;

/**
 * A list of items that a selector shows.
 */
public interface ItemProvider {
    /**
     * position counts from 0 up to getCount() - 1.
     */
    ItemBase getItem(int position);

    int getCount();
}
