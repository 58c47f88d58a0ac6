package net.torsavel.gallery.library.subScaleView.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * A factory for bitmap or region decoders that can be called to make a new instance.
 * @param <T> the type of decoder this factory can create.
 */
public interface DecoderFactory<T> {

    /**
     * Each call returns a new decoder instance; the reflection exceptions let implementations
     * create the decoder from a class through its constructor.
     */
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
