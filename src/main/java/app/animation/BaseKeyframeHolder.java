/*
 * Serves as one base for two roles, keeping the data for either role in the single values field.
 * The list constructor stores a keyframe list, which isStatic, getKeyframes and toString read. The
 * int constructor makes a lock, a Bundle or a deque of capacity 20, and obtain and release use the
 * deque as a pool that the subclass's create refills. Each method casts values to the type it
 * needs, so it only works on an instance built for that role.
 */
package app.animation;

import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import frame.Keyframe;
import holder.ValueHolder;
import pool.PoolEntry;
import util.Utils;

public abstract class BaseKeyframeHolder implements AnimatableValue, ValueHolder {

    // Selects what the shared values object holds.
    public final int variant;
    public final Object values;

    public BaseKeyframeHolder(int variant) {
        this.variant = variant;
        switch (variant) {
            case 2:
                this.values = new ReentrantReadWriteLock();
                break;
            case 3:
                this.values = new Bundle();
                break;
            default:
                char[] chars = Utils.CHARS;
                this.values = new ArrayDeque(20);
                break;
        }
    }

    /**
     * Keyframe-list role; variant 0 makes toString print the list, and an empty list prints as an
     * empty string.
     */
    public BaseKeyframeHolder(List list) {
        this.variant = 0;
        this.values = list;
    }

    @Override
    public final boolean isStatic() {
        // Static when there are no keyframes, or when there is exactly one keyframe that is itself
        // static.
        return ((List) this.values).isEmpty()
                || ((List) this.values).size() == 1
                && ((Keyframe) ((List) this.values).get(0)).isStatic();
    }

    @Override
    public final List getKeyframes() {
        return (List) this.values;
    }

    public final PoolEntry obtain() {
        // Reuses a pooled entry if there is one; on an empty queue poll returns null, so a fresh
        // entry comes from create.
        PoolEntry key = (PoolEntry) ((Queue) this.values).poll();
        return key == null ? create() : key;
    }

    public abstract PoolEntry create();

    public final void release(PoolEntry key) {
        // Keeps at most 20 entries in the pool.
        if (((Queue) this.values).size() < 20) {
            ((Queue) this.values).offer(key);
        }
    }

    @Override
    public final String toString() {
        switch (this.variant) {
            case 0:
                StringBuilder sb = new StringBuilder();
                List lst = (List) this.values;
                if (!lst.isEmpty()) {
                    sb.append("values=");
                    sb.append(Arrays.toString(lst.toArray()));
                }
                return sb.toString();
            case 1:
            default:
                return super.toString();
        }
    }
}
