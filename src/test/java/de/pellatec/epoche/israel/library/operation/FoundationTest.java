package de.pellatec.epoche.israel.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.ModificationKey;
import de.pellatec.epoche.israel.utils.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private static final Executor NOW = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    @Test
    public void signalHandlersMayRemoveThemselvesAndOnceHandlersRunOnce() {
        final SignalFactory.SignalImpl<String> signal = new SignalFactory().createSignal();
        final List<String> calls = new ArrayList<String>();
        signal.remove(null);
        signal.remove(new Signal.Handler<String>() {
            @Override
            public void onDispatch(String data) {
            }
        });
        signal.add(new Signal.Handler<String>() {
            @Override
            public void onDispatch(String data) {
                calls.add("self-removing " + data);
                signal.remove(this);
            }
        });
        signal.addOnce(new Signal.Handler<String>() {
            @Override
            public void onDispatch(String data) {
                calls.add("once " + data);
            }
        });
        signal.dispatch("a");
        signal.dispatch("b");
        assertEquals(List.of("self-removing a", "once a"), calls);
    }

    @Test
    public void operationRunsOnceAndKeepsWhatItThrew() throws Exception {
        final IllegalStateException failure = new IllegalStateException("broken");
        Operation<Void> operation = new Operation<Void>() {
            @Override
            public void doWork() {
                throw failure;
            }
        };
        final List<Operation<Void>> done = new ArrayList<Operation<Void>>();
        operation.getWorkDoneSignal().add(new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(Operation<Void> data) {
                done.add(data);
            }
        });
        operation.start(NOW);
        assertSame(failure, operation.getThrowable());
        assertEquals(1, done.size());
        try {
            operation.start(NOW);
            fail("a second start must throw");
        } catch (Operation.DoubleStartException expected) {
            assertEquals(1, done.size());
        }
    }

    @Test
    public void keyedChangesNeedTheContentsOwnKey() {
        final Folio folio = new Folio("f1");
        Operation<Void> owned = new Operation<Void>() {
            @Override
            public void doWork() {
            }
        };
        owned.setOwner(folio);
        folio.setViewable(owned._key, true);
        assertTrue(folio.isViewable());
        try {
            folio.setViewable(new ModificationKey(), false);
            fail("a foreign key must be refused");
        } catch (IllegalArgumentException expected) {
            assertTrue(folio.isViewable());
        }
    }

    @Test
    public void versionsCompareByNumberAndPrintAsGiven() {
        assertEquals("32.5.6", new Version(32, 5, 6).toString());
        assertEquals("1.7", Version.parse("1.7").toString());
        assertTrue(Version.parse("1.10").compareTo(new Version(1, 7)) > 0);
        assertTrue(Version.parse("1.6.9").compareTo(new Version(1, 7)) < 0);
    }
}
