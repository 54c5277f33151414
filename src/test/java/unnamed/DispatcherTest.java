/*
 * Tests the project's dispatchers and WeakSet. The Enclosed runner lets one nested class run under
 * Robolectric, which supplies an Android main looper, while the other runs as plain JUnit. The
 * main-dispatcher test dispatches from a background thread, then drains the main looper and checks
 * the task ran there. The plain tests check that a LimitedDispatcher over a wider pool runs all
 * 200 tasks with exactly 3 at once at its peak, and that WeakSet is always empty and equals only
 * other WeakSets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(Enclosed.class)
public class DispatcherTest {

    @RunWith(RobolectricTestRunner.class)
    public static class MainDispatcher {
        @Test
        public void runsTasksOnTheMainLooper() throws Exception {
            AtomicReference<Looper> ranOn = new AtomicReference<>();
            // The dispatch comes from a thread other than main, so passing requires the task to be
            // posted to the main looper rather than run on the calling thread.
            Thread background = new Thread(() ->
                    MainDispatcherLoader.mainDispatcher.dispatch(null, () -> ranOn.set(Looper.myLooper())));
            background.start();
            background.join(10_000);
            // Idling runs whatever was posted to the main looper; the join above makes sure the
            // post has already happened, so without this step ranOn would still be null.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(Looper.getMainLooper(), ranOn.get());
        }
    }

    public static class Plain {
        @Test
        public void limitedDispatcherRunsEveryTaskWithinItsParallelism() throws Exception {
            // The pool has 8 threads, more than the parallelism of 3, so any cap on concurrency
            // must come from LimitedDispatcher and not from the pool.
            ExecutorService pool = Executors.newFixedThreadPool(8);
            ExecutorService callers = Executors.newFixedThreadPool(4);
            try {
                CoroutineDispatcher poolDispatcher = new CoroutineDispatcher() {
                    @Override
                    public void dispatch(CoroutineContext context, Runnable block) {
                        pool.execute(block);
                    }
                };
                int parallelism = 3;
                LimitedDispatcher limited = new LimitedDispatcher(poolDispatcher, parallelism);
                int tasks = 200;
                CountDownLatch done = new CountDownLatch(tasks);
                AtomicInteger running = new AtomicInteger();
                AtomicInteger peak = new AtomicInteger();
                Runnable task = () -> {
                    // Merging with max atomically means two racing tasks can never overwrite a
                    // higher peak with a lower one.
                    peak.accumulateAndGet(running.incrementAndGet(), Math::max);
                    try {
                        // The short sleep keeps tasks overlapping, so the peak can actually reach
                        // the limit.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    running.decrementAndGet();
                    done.countDown();
                };
                // Several threads dispatch at once, as callers of a shared dispatcher do.
                for (int c = 0; c < 4; c++) {
                    callers.execute(() -> {
                        // 4 callers each dispatch 200 / 4 = 50 tasks, which makes 200 and lets the
                        // latch reach zero only if every task runs. tasks must stay a multiple of
                        // 4, or the count falls short and the await times out.
                        for (int i = 0; i < tasks / 4; i++) {
                            limited.dispatch(limited, task);
                        }
                    });
                }
                assertTrue("every task runs", done.await(10, TimeUnit.SECONDS));
                // Checking equality rather than at most 3 demands both that the cap holds and that
                // all 3 slots are used.
                assertEquals(parallelism, peak.get());
            } finally {
                // Shutting down in finally stops both pools even when an assertion fails.
                callers.shutdownNow();
                pool.shutdownNow();
            }
        }

        @Test
        public void weakSetIsAlwaysEmptyAndEqualToAnyWeakSet() {
            WeakSet set = new WeakSet();
            assertFalse(set.iterator().hasNext());
            assertEquals("[]", set.toString());
            assertEquals(new WeakSet(), set);
            assertEquals(new WeakSet().hashCode(), set.hashCode());
            // An empty HashSet is not equal, so WeakSet equality must not be ordinary set-content
            // equality.
            assertNotEquals(set, new HashSet<>());
        }
    }
}
