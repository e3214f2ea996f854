package dev.garsatec.async;

import dev.garsatec.GarsatecCommon;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.world.level.pathfinder.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Off‑thread pool for running {@code PathFinder#findPath} on a background
 * thread, isolated from the main server tick.
 *
 * <p>Callers submit a {@link Callable} that returns a completed
 * {@link Path} (or {@code null} on failure).  The caller is responsible for
 * polling the future and applying the result on the server thread.</p>
 *
 * <p>Usage:
 * <pre>
 *   CompletableFuture&lt;Path&gt; f = AsyncPathScheduler.submit(() ->
 *       pathFinder.findPath(snapshot, mob, targets, maxRange, accuracy, multiplier));
 *
 *   // on server tick
 *   if (f.isDone()) { Path result = f.getNow(null); ... }
 * </pre>
 */
public final class AsyncPathScheduler {

    // ── State ─────────────────────────────────────────────────────────────────
    @Nullable private static ThreadPoolExecutor executor;

    private AsyncPathScheduler() {}

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    /** Starts the thread pool, in place of any earlier one, which is shut down. */
    public static void init(int threadCount) {
        shutdown();
        // Leaves one core for the server thread. With 8 cores and 2 requested: min(2, 7) = 2. With
        // 1 core: min(2, 0) = 0, raised to 1. Zero or negative requests also give 1.
        int threads = Math.max(1, Math.min(threadCount, Runtime.getRuntime().availableProcessors() - 1));

        // Core and max sizes are equal, so the pool stays at this size. At most 256 tasks wait in
        // the queue; further ones go to the rejection handler.
        executor = new ThreadPoolExecutor(
                threads, threads,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(256),
                r -> {
                    Thread t = new Thread(r, "garsatec-pathfinder");
                    // Daemon threads do not keep the JVM alive if shutdown is never called.
                    t.setDaemon(true);
                    t.setPriority(Thread.NORM_PRIORITY - 1);
                    return t;
                },
                (r, exec) -> {
                    GarsatecCommon.LOGGER.debug("Async path queue full, dropping task");
                    // The throw surfaces from exec.submit, where submit catches it and returns a
                    // null result.
                    throw new RejectedExecutionException("Async path queue full");
                }
        );

        GarsatecCommon.LOGGER.info("AsyncPathScheduler started with {} thread(s)", threads);
    }

    /**
     * Submits a pathfinding task.
     *
     * @param task callable that produces a {@link Path}
     * @return a future that resolves to the path, or {@code null} if there is no
     *         path, the task failed or was rejected, or the scheduler is not running
     */
    public static CompletableFuture<@Nullable Path> submit(Callable<@Nullable Path> task) {
        ThreadPoolExecutor exec = executor;
        // Before init or after shutdown, callers get null at once.
        if (exec == null || exec.isShutdown()) {
            return CompletableFuture.completedFuture(null);
        }

        CompletableFuture<Path> future = new CompletableFuture<>();
        try {
            exec.submit(() -> {
                try {
                    // Completed on a worker thread; callers read it on the server thread via
                    // isDone and getNow.
                    future.complete(task.call());
                } catch (Exception e) {
                    future.complete(null); // never propagate pathfinding exceptions
                    GarsatecCommon.LOGGER.debug("Async pathfinding error", e);
                }
            });
        } catch (RejectedExecutionException e) {
            future.complete(null);
        }

        return future;
    }

    public static void shutdown() {
        ThreadPoolExecutor exec = executor;
        if (exec != null) {
            // Interrupts running searches and drops queued ones; futures of dropped tasks are left
            // incomplete.
            exec.shutdownNow();
            executor = null;
        }
    }
}
