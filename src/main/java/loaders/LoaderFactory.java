package loaders;

/**
 * Part of the image-loader factories of MultiTypeHolder kinds 14-16 and 22 (a library piece nothing in the app creates): builds a loader from the registry.
 */
public interface LoaderFactory {

    DataLoader build(LoaderRegistry registry);
}
