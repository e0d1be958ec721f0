package com.evvalia.water.anim;

import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class NumAnim {

    //每秒动画中的数字跳变次数
    private final static int COUNTPERS = 100;

    public static void startAnim(TextView textView, int num) {
        startAnim(textView, num, 500);
    }

    public static void startAnim(TextView textView, int num, long duration) {
        // A new count stops the one still running on this view, so the latest number stays.
        textView.removeCallbacks((Runnable) textView.getTag());
        // Zero returns early, because splitnum would call nextInt(0), which throws.
        if (num == 0) {
            textView.setText(String.valueOf(num));
            return;
        }

        // Duration must be at least 10 ms so that count is not 0, since splitnum divides by it.
        Integer[] array = splitnum(num, (int) ((duration / 1000f) * COUNTPERS));
        Counter counter = new Counter(textView, array, duration);
        textView.setTag(counter);
        textView.post(counter);
    }

    /**
     * 将num随机分成count个数
     */
    private static Integer[] splitnum(int num, int count) {
        // The result starts at 0, ends at num, and holds non-decreasing running sums in between
        // that stop before passing num.
        Random random = new Random();

        // long, so that a step for a large num (num times a value below num) does not overflow
        long left = num;
        int start = 0;
        List<Integer> set = new LinkedList<>();
        set.add(0);
        while (true) {
            // With num 100 and count 50, next is 4 times a random value below left, and at least 1
            // so that small numbers end too.
            long next = Math.max(1, (long) random.nextInt((int) left) * num * 2 / count);
            System.out.println("next:" + next);
            left -= next;

            if (left <= 0) {
                break;
            }

            start += next;
            set.add(start);
        }
        set.add(num);
        return set.toArray(new Integer[]{});
    }

    static class Counter implements Runnable {

        private final TextView view;
        private int index = 0;
        private Integer[] nums;
        private long pertime;

        /**
         * With 500 ms and 10 values, each value stays on screen for 50 ms.
         */
        Counter(TextView textView, Integer[] nums, long duration) {
            this.view = textView;
            this.nums = nums;
            this.pertime = duration / nums.length;
        }

        @Override
        public void run() {
            // Once the last value, num, has been shown, the chain stops reposting.
            if (index > nums.length - 1) {
                view.removeCallbacks(this);
                return;
            }

            view.setText(nums[index++] + "");

            // Removing first keeps at most one pending run of this counter.
            view.removeCallbacks(this);
            view.postDelayed(this, pertime);
        }
    }
}
