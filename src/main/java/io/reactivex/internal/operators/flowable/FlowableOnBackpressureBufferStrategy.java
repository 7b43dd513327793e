/*
 * Buffers every upstream item and hands items downstream only as they are requested, applying a
 * chosen policy once the buffer holds bufferSize items. The outer operator only places a new
 * OnBackpressureBufferStrategySubscriber between the source and the subscriber. That subscriber
 * requests Long.MAX_VALUE upstream, stores items in a synchronized deque in onNext, and sends
 * every downstream signal through drain. The AtomicInteger it extends counts pending drain work,
 * so only one thread runs the drain loop at a time while onNext, request, cancel and the terminal
 * signals just add to it. Termination reaches drain through the error field and the done flag,
 * which drain reads before it polls.
 */
package io.reactivex.internal.operators.flowable;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.functions.Action;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlowableOnBackpressureBufferStrategy<T> extends AbstractFlowableWithUpstream<T, T> {
    /**
     * Capacity at which onNext stops appending and applies overflowStrategy instead; it is handed
     * to each new subscriber.
     */
    public final long bufferSize;
    /**
     * Callback run after an item is dropped under a drop strategy; it may be null, in which case
     * drops happen silently.
     */
    public final Action onOverflow;
    public final BackpressureOverflowStrategy overflowStrategy;

    /**
     * Holds the buffer and the outstanding demand for one subscription. The inherited integer
     * counts drain requests: the caller that raises it from zero runs the loop, and every later
     * increment makes that loop run another pass.
     */
    public static final class OnBackpressureBufferStrategySubscriber<T> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {
        public static final long serialVersionUID = 3240706908776709697L;
        public final Subscriber<? super T> downstream;
        /**
         * Volatile because cancel can run on a different thread from the one running drain.
         */
        public volatile boolean cancelled;
        public volatile boolean done;
        public final Deque<T> queue;
        public final AtomicLong requested;
        /**
         * Written before the volatile done flag is set, so a drain that sees done as true also
         * sees this error.
         */
        public Throwable error;
        public final Action onOverflow;
        public final BackpressureOverflowStrategy overflowStrategy;
        public final long bufferSize;
        public Subscription upstream;

        /**
         * Upstream is cancelled first. The buffer is cleared here only if no drain is running; if
         * one is running, the increment makes it loop again, and its cancelled check clears the
         * queue instead.
         */
        public void cancel() {
            this.cancelled = true;
            this.upstream.cancel();
            if (getAndIncrement() == 0) {
                clearQueue(this.queue);
            }
        }

        /**
         * The deque is always touched under its own monitor because onNext adds from the upstream
         * thread while drain polls from whichever thread triggered it.
         */
        public void clearQueue(Deque<T> dequeue) {
            synchronized (dequeue) {
                dequeue.clear();
            }
        }

        /**
         * Each pass emits at most the demand read at its start. For example, with requested 3 and
         * five buffered items, three onNext calls run, e reaches expected, no terminal check fires
         * because the queue is not empty, and produced subtracts 3; the next request starts a new
         * pass.
         */
        public void drain() {
            if (getAndIncrement() == 0) {
                Deque<T> dequeue = this.queue;
                Subscriber<? super T> subscriber = this.downstream;
                // Starts at 1 to account for the increment that let this thread in.
                int missing = 1;
                long expected;
                do {
                    expected = this.requested.get();
                    long e = 0;
                    boolean empty = false;
                    while (e != expected) {
                        if (this.cancelled) {
                            clearQueue(dequeue);
                            return;
                        }
                        // done is read before polling, so a done flag together with an empty poll
                        // means no further item can still be in flight.
                        boolean d = this.done;
                        Object obj;
                        synchronized (dequeue) {
                            obj = dequeue.poll();
                        }
                        if (obj == null) {
                            empty = true;
                        }
                        Throwable ex;
                        if (d) {
                            ex = this.error;
                            // An error is delivered at once and any buffered items are discarded,
                            // whereas completion waits until the buffer is empty.
                            if (ex != null) {
                                clearQueue(dequeue);
                                subscriber.onError(ex);
                                return;
                            } else if (empty) {
                                subscriber.onComplete();
                                return;
                            }
                        }
                        // The buffer is empty but the stream is not finished, so this pass stops
                        // and waits for more items.
                        if (empty) {
                            break;
                        }
                        subscriber.onNext((T) obj);
                        e++;
                    }
                    // With the demand used up, terminal state is still checked, so an empty
                    // finished buffer completes even with zero demand; requested 0, done true and
                    // an empty queue lead straight to onComplete.
                    if (e == expected) {
                        if (this.cancelled) {
                            clearQueue(dequeue);
                            return;
                        }
                        Throwable ex;
                        boolean d2 = this.done;
                        synchronized (dequeue) {
                            empty = dequeue.isEmpty();
                        }
                        if (d2) {
                            ex = this.error;
                            if (ex != null) {
                                clearQueue(dequeue);
                                subscriber.onError(ex);
                                return;
                            } else if (empty) {
                                subscriber.onComplete();
                                return;
                            }
                        }
                    }
                    // Takes only the emitted count off the outstanding demand.
                    if (e != 0) {
                        BackpressureHelper.produced(this.requested, e);
                    }
                    // Subtracts the passes handled here. A nonzero result means more signals
                    // arrived meanwhile and the loop runs again; zero releases the drain to the
                    // next caller.
                    missing = addAndGet(-missing);
                } while (missing != 0);
            }
        }

        public void onComplete() {
            this.done = true;
            drain();
        }

        public void onError(Throwable t) {
            // A second terminal signal goes to the global plugin handler rather than downstream;
            // onNext likewise ignores items once done is set.
            if (this.done) {
                RxJavaPlugins.onError(t);
                return;
            }
            this.error = t;
            this.done = true;
            drain();
        }

        public void onNext(T t) {
            if (!this.done) {
                boolean callOnOverflow = false;
                boolean callError = false;
                Deque<T> dequeue = this.queue;
                synchronized (dequeue) {
                    // Example with bufferSize 2 holding a and b when c arrives: DROP_LATEST leaves
                    // a and c, DROP_OLDEST leaves b and c, and any other strategy stores nothing,
                    // cancels upstream and signals MissingBackpressureException.
                    if (((long) dequeue.size()) == this.bufferSize) {
                        switch (this.overflowStrategy) {
                            case DROP_LATEST:
                                dequeue.pollLast();
                                dequeue.offer(t);
                                callOnOverflow = true;
                                break;
                            case DROP_OLDEST:
                                dequeue.poll();
                                dequeue.offer(t);
                                callOnOverflow = true;
                                break;
                            default:
                                callError = true;
                                break;
                        }
                    } else {
                        dequeue.offer(t);
                    }
                }
                // Callbacks and signals run outside the lock, so user code never runs while
                // holding the deque monitor. A fatal throwable from onOverflow is rethrown; any
                // other one cancels upstream and becomes the terminal error.
                if (callOnOverflow) {
                    if (this.onOverflow != null) {
                        try {
                            this.onOverflow.run();
                        } catch (Throwable ex) {
                            Exceptions.throwIfFatal(ex);
                            this.upstream.cancel();
                            onError(ex);
                        }
                    }
                } else if (callError) {
                    this.upstream.cancel();
                    onError(new MissingBackpressureException());
                } else {
                    drain();
                }
            }
        }

        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
                // Downstream receives this subscription before upstream is asked for everything,
                // so downstream can set its demand first; the buffer absorbs the difference
                // between the two demands.
                s.request(Long.MAX_VALUE);
            }
        }

        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // Demand accumulates through BackpressureHelper.add, which caps the total at
                // Long.MAX_VALUE instead of overflowing.
                BackpressureHelper.add(this.requested, n);
                drain();
            }
        }

        public OnBackpressureBufferStrategySubscriber(Subscriber<? super T> actual, Action onOverflow, BackpressureOverflowStrategy overflowStrategy, long bufferSize) {
            this.downstream = actual;
            this.onOverflow = onOverflow;
            this.overflowStrategy = overflowStrategy;
            this.bufferSize = bufferSize;
            this.requested = new AtomicLong();
            // The ArrayDeque itself has no bound; bufferSize is enforced only by the size check in
            // onNext.
            this.queue = new ArrayDeque();
        }
    }

    public FlowableOnBackpressureBufferStrategy(Flowable<T> source, long bufferSize, Action onOverflow, BackpressureOverflowStrategy overflowStrategy) {
        super(source);
        this.bufferSize = bufferSize;
        this.onOverflow = onOverflow;
        this.overflowStrategy = overflowStrategy;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        // Each subscription gets its own subscriber, so no buffer, demand or terminal state is
        // shared between subscribers.
        this.source.subscribe(new OnBackpressureBufferStrategySubscriber(s, this.onOverflow, this.overflowStrategy, this.bufferSize));
    }
}
