package de.pellatec.epoche.israel.library.operation;

/**
 * Signs the user in.
 */
public class SignIn extends Operation<Void> {
    public SignIn() {
        super(true);
    }

    @Override
    public void doWork() throws Throwable {
    }
}
