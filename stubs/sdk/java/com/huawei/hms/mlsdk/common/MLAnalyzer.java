// Stand-in for HMS ML Kit's MLAnalyzer (com.huawei.hms.mlsdk): an analyzer that hands results to its transactor.
package com.huawei.hms.mlsdk.common;

import android.util.SparseArray;

import java.io.IOException;

public abstract class MLAnalyzer<T> {
    public interface MLTransactor<T> {
        void transactResult(Result<T> results);

        void destroy();
    }

    public static class Result<T> {
        private final SparseArray<T> analyseList;

        public Result(SparseArray<T> analyseList) {
            this.analyseList = analyseList;
        }

        public SparseArray<T> getAnalyseList() {
            return analyseList;
        }
    }

    /**
     * Nothing here calls transactResult; HMS analyzers pass each analysed frame's results to it.
     */
    private MLTransactor<T> transactor;

    public void setTransactor(MLTransactor<T> transactor) {
        this.transactor = transactor;
    }

    public void stop() throws IOException {
        if (transactor != null) {
            transactor.destroy();
            transactor = null;
        }
    }
}
