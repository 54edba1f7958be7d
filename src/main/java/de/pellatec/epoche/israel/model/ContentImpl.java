/*
 * Guards changes to content state with a key compared by identity, and records which operation is
 * currently changing the content.
 */
package de.pellatec.epoche.israel.model;

import de.pellatec.epoche.israel.library.operation.Operation;
import de.pellatec.epoche.israel.utils.ModificationKey;

/**
 * Base of the content model. Setters that take a ModificationKey accept a change only with the
 * content's own key; an operation working on the content gets that key as its owner.
 */
public abstract class ContentImpl {
    /**
     * Each content starts with a fresh key; shareKeyWith can replace it with another content's
     * key.
     */
    private ModificationKey modificationKey = new ModificationKey();

    /**
     * Volatile, so a read on another thread sees the latest set operation without locking.
     */
    private transient volatile Operation<?> _currentStateChangingOperation;

    public abstract String getId();

    protected void checkKey(ModificationKey key) {
        // Compared by identity, so any other key instance is rejected, and null always is.
        if (key == null || key != modificationKey) {
            throw new IllegalArgumentException("The modification key does not belong to this content");
        }
    }

    /**
     * Parts of a folio are changed with the folio's key.
     */
    protected void shareKeyWith(ContentImpl part) {
        part.modificationKey = modificationKey;
    }

    /**
     * Gives the key to an operation that this content owns.
     */
    public ModificationKey getKeyForOwnedOperation(Operation<?> operation) {
        // Any non-null operation gets the key; null gets null.
        return operation == null ? null : modificationKey;
    }

    public Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    public void setCurrentStateChangingOperation(ModificationKey key, Operation<?> operation) {
        checkKey(key);
        _currentStateChangingOperation = operation;
    }
}
