/*
 * Times the named steps of one operation and reports them as a stat. start records a baseline, and
 * each step appends a timestamped item. finish appends a closing item and calls stop. When the
 * total is positive, stop prints a per-step table in debug mode and dispatches a KNameStatItem
 * through KLog. Step durations and the total are written into the same params map as the caller's
 * params. After a successful stop, step and finish are ignored until start runs again.
 */
package com.baidu.common.klog;

import android.os.SystemClock;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.baidu.common.klog.core.CommonParams;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打点
 */
public class KPerfMeter {

    /**
     * Index 0 is always the start item, and report and printLog measure every later item against
     * the item before it.
     */
    private List<KPerfMeterItem> items = new ArrayList<>();
    /**
     * Not cleared by start, so params set before a restart carry into the next report.
     */
    private Map<String, String> params = new HashMap<>();
    private Map<String, Boolean> paramFlags = new HashMap<>();
    private String name;
    private String logTag = "KPerfMeter";
    /**
     * Eighty NUL characters replaced by '-', giving an 80-dash divider.
     */
    private static final String SEPARATOR = new String(new char[80]).replace("\0", "-");
    private boolean finished = false;

    KPerfMeter(String name) {
        start(name);
    }

    private void report(long totalCost) {
        // Example: start at 100, step "load" at 150 and finish "done" at 180 give load=50 and
        // done=80, which is the total.
        long tick = items.get(0).timestamp;
        for (int i = 1; i < items.size(); i++) {
            KPerfMeterItem item = items.get(i);
            long nextTick = item.timestamp;
            if (item.type == 1) {
                params.put(item.label, String.valueOf(nextTick - tick));
            }
            tick = nextTick;
        }
        KPerfMeterItem lastItem = items.get(items.size() - 1);
        // Only a finish item receives the total; after a bare stop the last item is a step, so it
        // keeps its own duration and no total is added.
        if (lastItem.type == 4) {
            params.put(lastItem.label, String.valueOf(totalCost));
        }
        KLog.dispatch(new KNameStatItem(this.name, toParamArray()));
    }

    private void printLog(long totalCost) {
        // Locking on the class keeps the lines of meters printing at the same time from
        // interleaving.
        synchronized (KPerfMeter.class) {
            Log.i(logTag, SEPARATOR);
            Log.i(logTag, String.format("name: %s, total: %d ms, steps: %d", name, totalCost, items.size() - 1));
            if (!params.isEmpty()) {
                Log.i(logTag, String.format("params: %s", params.toString()));
            }
            Log.i(logTag, SEPARATOR);
            long lastCost = 0;
            long lastTimestamp = items.get(0).timestamp;
            for (int i = 1; i < items.size(); i++) {
                KPerfMeterItem record = items.get(i);
                // Share of the total for this step; in the example above, 50/80 prints 62.50%.
                double percent = ((double) (record.timestamp - lastTimestamp)) / totalCost;
                lastCost = record.timestamp - lastTimestamp;
                String label = record.type == 4 ? "finish" : record.label;
                Log.i(logTag, String.format("\t name: %15s \t | \tcost: %6d \t | \t percent: %.2f%%", label, lastCost, percent * 100));
                lastTimestamp = record.timestamp;
            }
        }
    }

    private String[] toParamArray() {
        // Flattens entries into key, value, key, value order, following HashMap iteration; for
        // example, {a=1} becomes [a, 1].
        String[] ret = new String[params.size() * 2];
        int index = 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            ret[index * 2] = e.getKey();
            ret[index * 2 + 1] = e.getValue();
            index++;
        }
        return ret;
    }

    private long totalCost() {
        if (items.size() == 0) {
            return 0;
        }
        long firstTimestamp = items.get(0).timestamp;
        long lastTimestamp = items.get(items.size() - 1).timestamp;
        return lastTimestamp - firstTimestamp;
    }

    public void stop() {
        long totalCost = totalCost();
        // A zero total reports nothing and leaves finished false, so a later finish can still
        // report. This happens with only the start item, or with every item in the same
        // millisecond.
        if (totalCost > 0) {
            if (CommonParams.getInstance().isDebug()) {
                printLog(totalCost);
            }
            report(totalCost);
            finished = true;
        }
    }

    public void start(@NonNull String title) {
        items.clear();
        finished = false;
        name = title;
        KPerfMeterItem kPerfMeterItem = new KPerfMeterItem(title, SystemClock.elapsedRealtime());
        kPerfMeterItem.type = 0;
        items.add(kPerfMeterItem);
    }

    public void putParam(@NonNull String key, @Nullable String val) {
        // A null value removes the key, so the key is left out of the report.
        if (val == null) {
            params.remove(key);
        } else {
            params.put(key, val);
        }
    }

    public void putParams(String... values) {
        // Reads alternating key, value pairs, and a trailing unpaired key is ignored.
        for (int i = 0, size = values.length; i + 1 < size; i += 2) {
            putParam(values[i], values[i + 1]);
        }
    }

    public void step(@NonNull String message) {
        if (!finished) {
            KPerfMeterItem item = new KPerfMeterItem(message, SystemClock.elapsedRealtime());
            item.type = 1;
            items.add(item);
        }
    }

    public void stepAndFinish(@NonNull String finishMessage, @NonNull String stepMessage) {
        step(stepMessage);
        finish(finishMessage);
    }

    public void finish(@NonNull String message) {
        if (!finished) {
            KPerfMeterItem item = new KPerfMeterItem(message, SystemClock.elapsedRealtime());
            item.type = 4;
            items.add(item);
            stop();
        }
    }

    public static class KPerfMeterItem {
        @IntDef({0, 1, 3, 4})
        @Retention(RetentionPolicy.SOURCE)
        public @interface MeterItemType {
        }

        public String label;
        public long timestamp;
        // 0: start, 1: step, 4: finish
        public int type;

        public KPerfMeterItem(String label, long timestamp) {
            this.label = label;
            this.timestamp = timestamp;
        }
    }
}
