/*
 * Holds keyframes whose values are StopList objects. Unless type is 1, it rewrites them at
 * construction so that each keyframe's start and end share one position array. The caller's list
 * is edited in place, so getKeyframes returns the rewritten keyframes.
 */
package app.animation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import frame.Keyframe;
import keyframe.KeyframeAnimation;
import keyframe.SplitAnimation;
import model.StopList;

public final class KeyframeSplitter extends BaseKeyframeHolder {

    public final int type;

    public KeyframeSplitter(ArrayList list, int type) {
        super(list);
        this.type = type;
        // Type 1 skips the rewrite; for any other type, every start and end value must be a
        // StopList or null, or the casts fail.
        if (type != 1) {
            // Gives start and end values the same, merged set of positions when their sizes differ.
            for (int index = 0; index < list.size(); index++) {
                Keyframe keyframe = (Keyframe) list.get(index);
                StopList start = (StopList) keyframe.startValue;
                StopList end = (StopList) keyframe.endValue;
                // Only the counts are compared, so arrays of equal length that hold different
                // positions are left unchanged.
                if (start != null && end != null && start.positions.length != end.positions.length) {
                    int length = start.positions.length + end.positions.length;
                    float[] merged = new float[length];
                    System.arraycopy(start.positions, 0, merged, 0, start.positions.length);
                    System.arraycopy(end.positions, 0, merged, start.positions.length, end.positions.length);
                    Arrays.sort(merged);
                    // The dedup starts from NaN because NaN equals nothing, so the first sorted
                    // value is always kept. Example: start [0, 0.5, 1] and end [0, 1] merge to [0,
                    // 0, 0.5, 1, 1] and compact to [0, 0.5, 1].
                    float last = Float.NaN;
                    int count = 0;
                    for (int j = 0; j < length; j++) {
                        float value = merged[j];
                        if (value != last) {
                            merged[count] = value;
                            count++;
                            last = merged[j];
                        }
                    }
                    float[] copyOfRange = Arrays.copyOfRange(merged, 0, count);
                    keyframe = new Keyframe(start.resample(copyOfRange), end.resample(copyOfRange));
                }
                list.set(index, keyframe);
            }
        }
    }

    @Override
    public final KeyframeAnimation createAnimatable() {
        // Type 0 maps to split mode 0, and every other type maps to mode 1.
        switch (type) {
            case 0:
                return new SplitAnimation((List) values, 0);
            default:
                return new SplitAnimation((List) values, 1);
        }
    }
}
