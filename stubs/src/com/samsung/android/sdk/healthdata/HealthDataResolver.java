// Stand-in for the Samsung Health data SDK resolver (not served here): reads and aggregates the
// records held by the local HealthDataStore. Results come as cursors: a read has one column per
// requested property, an aggregate one column per function alias plus the time group alias.
package com.samsung.android.sdk.healthdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class HealthDataResolver {

    private final HealthDataStore store;
    private final Handler handler;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
        this.handler = handler;
    }

    /** A condition on a record's properties; a record without the property never matches. */
    public abstract static class Filter {

        abstract boolean accept(ContentValues record);

        private static Double number(ContentValues record, String property) {
            Object value = record.get(property);
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            if (value instanceof String) {
                try {
                    return Double.parseDouble((String) value);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }

        /**
         * Only greaterThanEquals, lessThan, lessThanEquals and and are built here, whereas the
         * Samsung Health SDK Filter also offers other conditions such as eq, greaterThan, or and
         * not.
         */
        public static Filter greaterThanEquals(final String property, final Number value) {
            return new Filter() {
                @Override
                boolean accept(ContentValues record) {
                    Double v = number(record, property);
                    return v != null && v >= value.doubleValue();
                }
            };
        }

        public static Filter lessThan(final String property, final Number value) {
            return new Filter() {
                @Override
                boolean accept(ContentValues record) {
                    Double v = number(record, property);
                    return v != null && v < value.doubleValue();
                }
            };
        }

        public static Filter lessThanEquals(final String property, final Number value) {
            return new Filter() {
                @Override
                boolean accept(ContentValues record) {
                    Double v = number(record, property);
                    return v != null && v <= value.doubleValue();
                }
            };
        }

        public static Filter and(final Filter first, final Filter... more) {
            return new Filter() {
                @Override
                boolean accept(ContentValues record) {
                    if (!first.accept(record)) {
                        return false;
                    }
                    for (Filter filter : more) {
                        if (!filter.accept(record)) {
                            return false;
                        }
                    }
                    return true;
                }
            };
        }
    }

    public static class ReadRequest {
        final String dataType;
        final String[] properties;
        final Filter filter;

        ReadRequest(Builder builder) {
            this.dataType = builder.dataType;
            this.properties = builder.properties;
            this.filter = builder.filter;
        }

        public static class Builder {
            private String dataType;
            private String[] properties;
            private Filter filter;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                this.properties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequest(this);
            }
        }
    }

    public static class AggregateRequest {

        public enum AggregateFunction {
            SUM, MIN, MAX, AVG, COUNT
        }

        public enum TimeGroupUnit {
            /**
             * Only DAILY exists in this stub, whereas the SDK can also group by minute, hour, week
             * and month; a DAILY period here is amount times 86,400,000 ms, so with amount 1 a
             * time of 90,000,000 ms and no offset lands in group 1, shown as 1970-01-02.
             */
            DAILY
        }

        final String dataType;
        final Filter filter;
        final List<Object[]> functions;
        final TimeGroupUnit timeGroupUnit;
        final int timeGroupAmount;
        final String offsetProperty;
        final String timeProperty;
        final String timeGroupAlias;

        AggregateRequest(Builder builder) {
            this.dataType = builder.dataType;
            this.filter = builder.filter;
            this.functions = new ArrayList<>(builder.functions);
            this.timeGroupUnit = builder.timeGroupUnit;
            this.timeGroupAmount = builder.timeGroupAmount;
            this.offsetProperty = builder.offsetProperty;
            this.timeProperty = builder.timeProperty;
            this.timeGroupAlias = builder.timeGroupAlias;
        }

        public static class Builder {
            private String dataType;
            private Filter filter;
            private final List<Object[]> functions = new ArrayList<>();
            private TimeGroupUnit timeGroupUnit;
            private int timeGroupAmount;
            private String offsetProperty;
            private String timeProperty;
            private String timeGroupAlias;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            /** Adds a column named alias holding the function of the property over each group. */
            public Builder addFunction(AggregateFunction function, String property, String alias) {
                functions.add(new Object[]{function, property, alias});
                return this;
            }

            /**
             * Groups records into periods of amount units by timeProperty (epoch ms) shifted by
             * the record's offsetProperty (ms); the period's first day, as yyyy-MM-dd, is given in
             * the column named alias.
             */
            public Builder setTimeGroup(TimeGroupUnit unit, int amount, String offsetProperty,
                                        String timeProperty, String alias) {
                this.timeGroupUnit = unit;
                this.timeGroupAmount = amount;
                this.offsetProperty = offsetProperty;
                this.timeProperty = timeProperty;
                this.timeGroupAlias = alias;
                return this;
            }

            public AggregateRequest build() {
                return new AggregateRequest(this);
            }
        }
    }

    public static class ReadResult {
        private final Cursor cursor;

        ReadResult(Cursor cursor) {
            this.cursor = cursor;
        }

        public Cursor getResultCursor() {
            return cursor;
        }
    }

    public static class AggregateResult {
        private final Cursor cursor;

        AggregateResult(Cursor cursor) {
            this.cursor = cursor;
        }

        public Cursor getResultCursor() {
            return cursor;
        }
    }

    private static List<ContentValues> select(String dataType, Filter filter) {
        List<ContentValues> selected = new ArrayList<>();
        for (ContentValues record : HealthDataStore.records(dataType)) {
            if (filter == null || filter.accept(record)) {
                selected.add(record);
            }
        }
        return selected;
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        List<ContentValues> records = select(request.dataType, request.filter);
        String[] columns = request.properties;
        if (columns == null) {
            List<String> all = new ArrayList<>();
            for (ContentValues record : records) {
                for (String key : record.keySet()) {
                    if (!all.contains(key)) {
                        all.add(key);
                    }
                }
            }
            columns = all.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues record : records) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = record.get(columns[i]);
            }
            cursor.addRow(row);
        }
        return new LocalResultHolder<>(new ReadResult(cursor), handler);
    }

    public HealthResultHolder<AggregateResult> aggregate(AggregateRequest request) {
        List<ContentValues> records = select(request.dataType, request.filter);
        // Group key: the index of the period since the epoch (all records in one group when there
        // is no time group).
        Map<Long, List<ContentValues>> groups = new TreeMap<>();
        long period = request.timeGroupUnit == null ? 0L : request.timeGroupAmount * 24L * 60L * 60L * 1000L;
        for (ContentValues record : records) {
            long key = 0L;
            if (period > 0) {
                Long time = record.getAsLong(request.timeProperty);
                Long offset = record.getAsLong(request.offsetProperty);
                if (time == null) {
                    continue;
                }
                key = Math.floorDiv(time + (offset == null ? 0L : offset), period);
            }
            List<ContentValues> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(record);
        }

        List<String> columns = new ArrayList<>();
        for (Object[] function : request.functions) {
            columns.add((String) function[2]);
        }
        if (period > 0) {
            columns.add(request.timeGroupAlias);
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Map.Entry<Long, List<ContentValues>> group : groups.entrySet()) {
            List<Object> row = new ArrayList<>();
            for (Object[] function : request.functions) {
                row.add(apply((AggregateRequest.AggregateFunction) function[0], (String) function[1], group.getValue()));
            }
            if (period > 0) {
                row.add(day.format(new Date(group.getKey() * period)));
            }
            cursor.addRow(row);
        }
        return new LocalResultHolder<>(new AggregateResult(cursor), handler);
    }

    /** Whole numbers stay long; otherwise the result is a double. Null when no record has the property. */
    private static Object apply(AggregateRequest.AggregateFunction function, String property, List<ContentValues> records) {
        List<Number> values = new ArrayList<>();
        boolean whole = true;
        for (ContentValues record : records) {
            Object value = record.get(property);
            if (value instanceof Number) {
                values.add((Number) value);
                whole &= value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
            }
        }
        if (function == AggregateRequest.AggregateFunction.COUNT) {
            return (long) values.size();
        }
        if (values.isEmpty()) {
            return null;
        }
        double result;
        switch (function) {
            case MIN:
                result = Double.MAX_VALUE;
                for (Number n : values) {
                    result = Math.min(result, n.doubleValue());
                }
                break;
            case MAX:
                result = -Double.MAX_VALUE;
                for (Number n : values) {
                    result = Math.max(result, n.doubleValue());
                }
                break;
            case AVG:
                double total = 0d;
                for (Number n : values) {
                    total += n.doubleValue();
                }
                return total / values.size();
            default:
                result = 0d;
                for (Number n : values) {
                    result += n.doubleValue();
                }
                break;
        }
        return whole ? (Object) (long) result : (Object) result;
    }
}
