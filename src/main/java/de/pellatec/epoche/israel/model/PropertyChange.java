/*
 * Immutable event value pairing the changed object with the name of the property that changed.
 */
package de.pellatec.epoche.israel.model;

/**
 * Tells that a property of the source changed.
 */
public class PropertyChange<T> {
    private final T _source;
    private final String _propertyName;

    public PropertyChange(T source, String propertyName) {
        _source = source;
        _propertyName = propertyName;
    }

    public T getSource() {
        return _source;
    }

    public String getPropertyName() {
        return _propertyName;
    }
}
