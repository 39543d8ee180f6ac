/*
 * Static factory for the package task executors; it holds no state of its own. Each method passes
 * its arguments unchanged to the constructor of a package-private executor class and returns it
 * typed as a TaskExecutor, so callers outside this package see only TaskExecutor. The operations
 * that change package content return executors over WritePackageAccessor, while export returns one
 * over PackageAccessor. The stream-based methods take the stream, its expected ticket count, an
 * optional filter factory, display texts and an optional PackageTaskController. The Batch variants
 * take a BatchTicketInputStream instead.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketInputStream;

public class PackageExecutorFactory {

    /**
     * Private so that the class is only used through its static methods.
     */
    private PackageExecutorFactory() {
        // factory class
    }

    /**
     * The ticket count is kept by the executor alongside the stream rather than derived from it.
     */
    public static TaskExecutor<WritePackageAccessor> createMergeExecutor(TicketInputStream streamToMerge, long mergeTicketCount, TicketFilterFactory filterFactory, String displayName, String description, String finalStatusMessage, PackageTaskController progress) {
        return new MergePackageExecutor(streamToMerge, mergeTicketCount, filterFactory, displayName, description, finalStatusMessage, progress);
    }

    /**
     * The remove executor rejects a null stream or display name, sizes its progress from
     * removeTicketCount and treats a null filterFactory or progress controller as absent.
     */
    public static TaskExecutor<WritePackageAccessor> createRemoveExecutor(TicketInputStream streamToRemove, long removeTicketCount, TicketFilterFactory filterFactory, String displayName, String description, String finalStatusMessage, PackageTaskController progress) {
        return new RemovePackageExecutor(streamToRemove, removeTicketCount, filterFactory, displayName, description, finalStatusMessage, progress);
    }

    public static TaskExecutor<WritePackageAccessor> createAppendExecutor(TicketInputStream streamToAppend, long appendTicketCount, TicketFilterFactory filterFactory, String displayName, String description, String finalStatusMessage, PackageTaskController progress) {
        return new AppendPackageExecutor(streamToAppend, appendTicketCount, filterFactory, displayName, description, finalStatusMessage, progress);
    }

    /**
     * Same shape as createAppendExecutor but reads tickets through a BatchTicketInputStream.
     */
    public static TaskExecutor<WritePackageAccessor> createBatchAppendExecutor(BatchTicketInputStream streamToAppend, long appendTicketCount, TicketFilterFactory filterFactory, String displayName, String description, String finalStatusMessage, PackageTaskController progress) {
        return new BatchAppendPackageExecutor(streamToAppend, appendTicketCount, filterFactory, displayName, description, finalStatusMessage, progress);
    }

    public static TaskExecutor<WritePackageAccessor> createInsertExecutor(TicketInputStream streamToInsert, long insertTicketCount, TicketFilterFactory filterFactory, String displayName, String description, String finalStatusMessage, PackageTaskController progress) {
        return new InsertPackageExecutor(streamToInsert, insertTicketCount, filterFactory, displayName, description, finalStatusMessage, progress);
    }

    public static TaskExecutor<WritePackageAccessor> createBatchInsertExecutor(BatchTicketInputStream streamToInsert, long insertTicketCount, TicketFilterFactory filterFactory, String displayName, String description, String finalStatusMessage, PackageTaskController progress) {
        return new BatchInsertPackageExecutor(streamToInsert, insertTicketCount, filterFactory, displayName, description, finalStatusMessage, progress);
    }

    /**
     * The executor needs no arguments because it works only on the package it is given and takes
     * its texts from the bundle.
     */
    public static TaskExecutor<WritePackageAccessor> createRemoveDuplicatesExecutor() {
        return new RemoveDuplicatesPackageExecutor();
    }

    public static TaskExecutor<WritePackageAccessor> createKeepDuplicatesExecutor() {
        return new KeepDuplicatesPackageExecutor();
    }

    /**
     * The direction flag is handed to the executor unchanged.
     */
    public static TaskExecutor<WritePackageAccessor> createSortExecutor(boolean sortAscending) {
        return new SortPackageExecutor(sortAscending);
    }

    /**
     * The shuffle executor takes its display name from the bundle and needs no input stream.
     */
    public static TaskExecutor<WritePackageAccessor> createShuffleExecutor() {
        return new ShufflePackageExecutor();
    }

    /**
     * The two flags are passed through unchanged with the target file to the export executor.
     */
    public static TaskExecutor<PackageAccessor> createExportExecutor(TicketFileDescriptor exportFile, boolean exportTagged, boolean exportUnTagged) {
        return new ExportPackageExecutor(exportFile, exportTagged, exportUnTagged);
    }
}
