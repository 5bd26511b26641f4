package loaders;

/**
 * Part of the image-loader factories of MultiTypeHolder kinds 14-16 and 22 (a library piece nothing in the app creates): a loader of one kind of image source.
 */
public interface DataLoader {
}
