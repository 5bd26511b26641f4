package loaders;

/**
 * Part of the image-loader factories of MultiTypeHolder kinds 14-16 and 22 (a library piece nothing in the app creates): finds the loader from one model class to one data class.
 */
public interface LoaderRegistry {

    DataLoader build(Class<?> model, Class<?> data);
}
