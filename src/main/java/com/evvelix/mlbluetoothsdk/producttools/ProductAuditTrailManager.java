/*
 * Reads a lock's audit events in batches through the product's command queue, passes each batch to
 * the product delegate and the telemetry service, and stores batches the service does not accept
 * in the local audit database. readAndSendTrail starts the chain by asking for the newest event
 * index. fetchTrail then reads one batch at a time and hands each batch to uploadTrail before the
 * next read is queued. The instance fields auditTrail, currentIndex and lastIndex carry progress
 * between these asynchronous callbacks, so a second chain started on the same instance would share
 * and overwrite them. Progress is also written to the ProductManager's cachedAuditTrailIndex and
 * auditUploadInProgress fields.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import android.util.Base64;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.commands.ReadAuditTrail;
import com.evvelix.mlbluetoothsdk.commands.ReadAuditTrailEventIndex;
import com.evvelix.mlbluetoothsdk.database.AuditEntryData;
import com.evvelix.mlbluetoothsdk.database.entities.AuditEntry;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.errors.MLCommandNotAvailableError;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.models.audittrail.AuditTrail;
import com.evvelix.mlbluetoothsdk.models.audittrail.IAuditTrailEntry;
import com.evvelix.mlbluetoothsdk.models.audittrail.MLAuditTrailEntry;
import com.evvelix.mlbluetoothsdk.online.VETelemetryClient;
import com.evvelix.mlbluetoothsdk.online.models.DeviceAuditEvent;
import com.evvelix.mlbluetoothsdk.online.models.DeviceAuditTrail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductAuditTrailManager {
    static int opState;

    /**
     * Buffer for entries received from the lock. handleTrail appends each batch here and
     * uploadTrail builds its payload from it. The upload callbacks below clear it, so a payload
     * holds only what was added since the last clear.
     */
    AuditTrail auditTrail = new AuditTrail();
    /**
     * Index of the next event to read from the lock. It starts at startingIndex, is reset to the
     * first index actually requested, and then moves to each batch's firstIndex plus that batch's
     * size.
     */
    int currentIndex;
    /**
     * One past the newest event index the lock reported. Batches keep being read while
     * currentIndex is below this value.
     */
    int lastIndex;
    /**
     * Supplies the product (device id, region, bootloader flag, delegate), the command queue, and
     * the shared progress fields cachedAuditTrailIndex and auditUploadInProgress.
     */
    ProductManager productManager;
    static int opSeed = 1;

    /**
     * Package-private, so only code in this package can create one. The given manager is kept for
     * every later read and upload.
     */
    ProductAuditTrailManager(ProductManager productManager) {
        this.productManager = productManager;
    }

    /**
     * Runs a full read from startingIndex: first the lock's newest event index, then batch reads
     * until currentIndex reaches lastIndex. callback receives lastIndex once the last batch has
     * been handed on. It receives null with the error if the index read or a batch read fails.
     * When the newest index plus one equals startingIndex, the method returns without reading and
     * without calling callback.
     */
    public void readAndSendTrail(final int firmwareCounter, final int startingIndex, final MLCommandCallback<Integer> callback) {
        int i = 2 % 2;
        // Set before the index read so the field is not stale. handleIndex then overwrites it with
        // the first index actually requested.
        this.currentIndex = startingIndex;

        queueReadEventIndex(new MLCommandCallback<Integer>() {
            private int indexSeed = 1;
            private int indexState;

            public final void result(Integer inputValue, Exception inputException) {
                int i = 2 % 2;
                int i1 = this.indexState;
                int i2 = (i1 ^ 23 | i1 & 23) << 1;
                int i3 = -(~i1 & 23 | i1 & ~23);
                int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
                this.indexSeed = i4 % 128;
                int i5 = i4 % 2;
                handleIndex(inputValue, inputException);
                int i6 = this.indexSeed;
                int i7 = i6 & 13;
                int i8 = i7 + (i6 ^ 13 | i7);
                this.indexState = i8 % 128;
                if (i8 % 2 != 0) {
                    throw null;
                }
            }

            // Runs when the event-index command answers. In bootloader mode it runs at once,
            // because queueReadEventIndex calls back directly with MLCommandNotAvailableError and
            // a null index.
            private void handleIndex(Integer newestIndex, Exception exception) {
                int i = 2 % 2;
                int i1 = this.indexState;
                int i2 = i1 & 77;
                int i3 = -(-(i1 | 77));
                int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
                this.indexSeed = i4 % 128;
                int i5 = i4 % 2;
                int nextIndex = 0;
                if (i5 == 0) {
                    int i6 = 92 / 0;
                }
                // A null index comes back when the read failed, including in bootloader mode.
                // Reading stops here and the caller gets the read's error.
                if (newestIndex == null) {
                    productManager.auditUploadInProgress = false;
                    callback.result(null, exception);
                    int i7 = this.indexState;
                    int i8 = i7 & 115;
                    int i9 = ((i7 | 115) & ~i8) - ~(i8 << 1) - 1;
                    this.indexSeed = i9 % 128;
                    if (i9 % 2 == 0) {
                        int i10 = 92 / 0;
                    }
                    return;
                }
                // The lock reports the index of its newest event.
                lastIndex = newestIndex + 1;
                // Example: startingIndex 10 and a newest index of 9 give lastIndex 10. There is
                // nothing to read, so the chain ends here and callback is never called.
                if (lastIndex == startingIndex) {
                    int i10 = this.indexSeed;
                    int i11 = i10 & 95;
                    int i12 = (i10 | 95) & ~i11;
                    int i13 = -(-(i11 << 1));
                    int i14 = (i12 & i13) + (i12 | i13);
                    this.indexState = i14 % 128;
                    if (i14 % 2 != 0) {
                        productManager.auditUploadInProgress = true;
                    } else {
                        productManager.auditUploadInProgress = false;
                    }
                    return;
                }
                // A non-zero startingIndex resumes one event past it, while zero reads from index
                // 0. Example: startingIndex 5 with newest index 9 gives lastIndex 10 and a first
                // read at 6. startingIndex 0 with newest index 9 reads from 0 up to 9.
                if (startingIndex != 0) {
                    int i10 = this.indexState;
                    int i11 = i10 & 39;
                    int i12 = ((i10 ^ 39 | i11) << 1) - (~i11 & (i10 | 39));
                    this.indexSeed = i12 % 128;
                    int i13 = i12 % 2;
                    nextIndex = startingIndex + 1;
                    int i14 = (i10 & 115) - ~(i10 | 115) - 1;
                    this.indexSeed = i14 % 128;
                    int i15 = i14 % 2;
                } else {
                    int i10 = this.indexSeed;
                    int i11 = i10 & 71;
                    int i12 = (i10 ^ 71 | i11) << 1;
                    int i13 = -((i10 | 71) & ~i11);
                    int i14 = (i12 ^ i13) + ((i13 & i12) << 1);
                    this.indexState = i14 % 128;
                    int i15 = i14 % 2;
                }
                // currentIndex must equal the requested index before fetchTrail runs, because
                // handleTrail compares each batch's firstIndex against it to detect a shifted
                // answer.
                currentIndex = nextIndex;
                // This callback ignores the trail it is given. Only the error decides whether
                // readAndSendTrail's caller gets lastIndex or null.
                fetchTrail(firmwareCounter, nextIndex, new MLCommandCallback<AuditTrail>() {
                    private int errorSeed = 1;
                    private int errorState;

                    public final void result(AuditTrail trail, Exception inputException) {
                        int i = 2 % 2;
                        int i1 = this.errorSeed;
                        int i2 = i1 & 95;
                        int i3 = i2 + (i1 ^ 95 | i2);
                        this.errorState = i3 % 128;
                        int i4 = i3 % 2;
                        finish(inputException);
                        if (i4 != 0) {
                            throw null;
                        }
                        int i5 = this.errorState;
                        int i6 = i5 & 7;
                        int i7 = i6 + (i5 ^ 7 | i6);
                        this.errorSeed = i7 % 128;
                        int i8 = i7 % 2;
                    }

                    private void finish(Exception error) {
                        int i = 2 % 2;
                        int i1 = this.errorState + 69;
                        int i2 = i1 % 128;
                        this.errorSeed = i2;
                        if (i1 % 2 == 0) {
                            int i3 = 97 / 0;
                        }
                        // With no error the caller gets lastIndex, the newest index plus one, not
                        // a count of events read. Example: newest index 9 reports 10 even when
                        // reading started at 6.
                        if (error == null) {
                            int i3 = (i2 & 35) + (i2 | 35);
                            this.errorState = i3 % 128;
                            int i4 = i3 % 2;
                            callback.result(lastIndex, null);
                            int i5 = this.errorSeed;
                            int i6 = i5 ^ 1;
                            int i7 = (i5 & 1) << 1;
                            int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
                            this.errorState = i8 % 128;
                            if (i8 % 2 != 0) {
                                int i9 = 26 / 0;
                            }
                            return;
                        }
                        // Any error from the batch chain is passed through unchanged, together
                        // with a null index.
                        callback.result(null, error);
                        int i3 = this.errorState;
                        int i4 = i3 ^ 45;
                        int i5 = (i3 & 45 | i4) << 1;
                        int i6 = -i4;
                        int i7 = ((i5 | i6) << 1) - (i5 ^ i6);
                        this.errorSeed = i7 % 128;
                        int i8 = i7 % 2;
                    }
                });
                int i11 = this.indexSeed;
                int i12 = i11 & 11;
                int i13 = (i11 | 11) & ~i12;
                int i14 = -(-(i12 << 1));
                int i15 = (i13 ^ i14) + ((i13 & i14) << 1);
                this.indexState = i15 % 128;
                int i16 = i15 % 2;
            }
        });
        int i1 = opState + 81;
        opSeed = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Turns buffered entries into database rows, numbering deviceLogCounter upward from the given
     * start. uploadTrail passes the batch's firstEventIndex, so a batch starting at 8 with three
     * entries yields rows numbered 8, 9 and 10. Each row takes the product's current deviceId and
     * region.
     */
    private List<AuditEntry> toAuditEntries(AuditTrail auditTrail, int firmwareCounter, int deviceLogCounter) {
        int i = 2 % 2;
        int i1 = opSeed;
        int i2 = i1 & ~69 | ~i1 & 69;
        int i3 = -(-((i1 & 69) << 1));
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        opState = i4 % 128;
        if (i4 % 2 != 0) {
            ArrayList<IAuditTrailEntry> entries = auditTrail.entries;
            int i5 = 74 / 0;
        }
        // A missing entries list yields null rather than an empty list, and that null is what
        // AuditEntryData.insertEntries then receives.
        if (auditTrail.entries == null) {
            int i5 = opSeed + 19;
            int i6 = i5 % 128;
            opState = i6;
            int i7 = i5 % 2;
            int i8 = (i6 & 53) + (i6 | 53);
            opSeed = i8 % 128;
            if (i8 % 2 == 0) {
                throw null;
            }
            return null;
        }

        List<AuditEntry> auditEntries = new ArrayList<>();
        Iterator<IAuditTrailEntry> it = auditTrail.entries.iterator();
        int i5 = opSeed;
        int i6 = (i5 & 12) + (i5 | 12) - 1;
        opState = i6 % 128;
        while (true) {
            int i7 = i6 % 2;
            if (!it.hasNext()) {
                break;
            }
            IAuditTrailEntry entry = it.next();
            AuditEntry auditEntry = new AuditEntry();
            // deviceId and region come from the product at conversion time, not at read time.
            auditEntry.deviceId = productManager.product.deviceId;
            auditEntry.eventId = entry.getEventId();
            auditEntry.eventData = entry.getBytes();
            // Every row from one call shares the single firmwareCounter passed in. Only
            // deviceLogCounter differs between rows.
            auditEntry.firmwareCounter = firmwareCounter;
            auditEntry.deviceLogCounter = deviceLogCounter;
            auditEntry.region = productManager.product.region.getValue();
            auditEntries.add(auditEntry);
            // The parameter is a local copy, so numbering rows in iteration order here leaves the
            // caller's index untouched.
            deviceLogCounter++;
            int i8 = opState;
            i6 = ((i8 | 63) << 1) - (i8 ^ 63);
            opSeed = i6 % 128;
        }
        int i7 = opState + 40;
        int i8 = ~i7 + (i7 << 1);
        opSeed = i8 % 128;
        int i9 = i8 % 2;
        return auditEntries;
    }

    /**
     * Reads one batch starting at atIndex and handles it in handleTrail. A middle batch is
     * uploaded and then the next read is queued. The last batch is uploaded and then the chain
     * ends. callback is passed unchanged to every following read and is called either by the last
     * batch or by a failed read.
     */
    private void fetchTrail(final int firmwareCounter, final int atIndex, final MLCommandCallback<AuditTrail> callback) {
        int i = 2 % 2;
        queueReadAuditTrail(atIndex, new MLCommandCallback<AuditTrail>() {
            private int fetchSeed;
            private int fetchState = 1;

            public final void result(AuditTrail trail, Exception inputException) {
                int i = 2 % 2;
                int i1 = this.fetchState;
                int i2 = i1 & 47;
                int i3 = i2 + (i1 ^ 47 | i2);
                this.fetchSeed = i3 % 128;
                int i4 = i3 % 2;
                handleTrail(trail, inputException);
                if (i4 != 0) {
                    throw null;
                }
                int i5 = this.fetchState;
                int i6 = -2 - ~((i5 & 10) + (i5 | 10));
                this.fetchSeed = i6 % 128;
                if (i6 % 2 != 0) {
                    throw null;
                }
            }

            // Runs for each ReadAuditTrail answer. In bootloader mode it runs immediately with a
            // null trail and MLCommandNotAvailableError.
            private void handleTrail(AuditTrail trail, Exception exception) {
                int i = 2 % 2;
                int i1 = this.fetchState;
                int i2 = i1 ^ 115;
                int i3 = -(-((i1 & 115) << 1));
                int i4 = (i2 & i3) + (i2 | i3);
                this.fetchSeed = i4 % 128;
                int i5 = i4 % 2;
                if (trail != null) {
                    int i6 = ((i1 | 111) << 1) - ~-(~i1 & 111 | i1 & ~111) - 1;
                    this.fetchSeed = i6 % 128;
                    if (i6 % 2 != 0) {
                        ArrayList<IAuditTrailEntry> entries = trail.entries;
                        throw null;
                    }
                    if (trail.entries != null) {
                        // The lock may answer with a batch that starts at a different index than
                        // the one requested. The batch's own firstIndex then replaces
                        // currentIndex, so the arithmetic below counts from what was actually
                        // received.
                        if (trail.firstIndex != currentIndex) {
                            int i7 = this.fetchState;
                            int i8 = i7 & 33;
                            int i9 = i8 + (i7 ^ 33 | i8);
                            this.fetchSeed = i9 % 128;
                            int i10 = i9 % 2;
                            currentIndex = trail.firstIndex;
                            int i11 = this.fetchSeed;
                            int i12 = i11 ^ 43;
                            int i13 = -(-((i11 & 43) << 1));
                            int i14 = (i12 ^ i13) + ((i13 & i12) << 1);
                            this.fetchState = i14 % 128;
                            int i15 = i14 % 2;
                        }

                        // currentIndex advances past the batch and cachedAuditTrailIndex takes the
                        // index of the last event received. For firstIndex 8 with 5 entries,
                        // currentIndex becomes 13 and cachedAuditTrailIndex becomes 12.
                        currentIndex = currentIndex + trail.entries.size();
                        productManager.cachedAuditTrailIndex = currentIndex - 1;
                        // The flag is cleared after every handled batch, as well as on the failure
                        // paths.
                        productManager.auditUploadInProgress = false;
                        // Appending to the shared buffer rather than replacing it means
                        // uploadTrail sees every entry added since the last clear done by an
                        // upload callback.
                        auditTrail.entries.addAll(trail.entries);
                        if (currentIndex < lastIndex) {
                            // More events remain on the lock: upload this batch, then read the next one.
                            uploadTrail(productManager.product.deviceId, firmwareCounter, trail.firstIndex, auditTrail, new MLCommandCallback<String>() {
                                private int retrySeed = 1;
                                private int retryState;

                                public final void result(String str, Exception inputException) {
                                    int i = 2 % 2;
                                    int i1 = this.retrySeed;
                                    int i2 = i1 & 33;
                                    int i3 = i1 ^ 33 | i2;
                                    int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
                                    this.retryState = i4 % 128;
                                    int i5 = i4 % 2;
                                    retryFetch();
                                    if (i5 != 0) {
                                        throw null;
                                    }
                                }

                                // Queues the read for the next batch at the advanced currentIndex,
                                // then empties the buffer. uploadTrail has already taken its own
                                // copy of the buffer before this runs.
                                private void retryFetch() {
                                    int i = 2 % 2;
                                    int i1 = this.retryState + 29;
                                    this.retrySeed = i1 % 128;
                                    int i2 = i1 % 2;
                                    fetchTrail(firmwareCounter, currentIndex, callback);
                                    // The clear comes after the read is queued. The entries being
                                    // uploaded stay available through uploadTrail's trailCopy, not
                                    // through this buffer.
                                    auditTrail.entries.clear();
                                    int i3 = this.retrySeed + 125;
                                    this.retryState = i3 % 128;
                                    int i4 = i3 % 2;
                                }
                            });

                            int i7 = this.fetchState;
                            int i8 = (i7 ^ 101) + ((i7 & 101) << 1);
                            this.fetchSeed = i8 % 128;
                            if (i8 % 2 != 0) {
                                throw null;
                            }
                            return;
                        } else {
                            // Last batch: currentIndex has reached or passed lastIndex. After this
                            // upload no further read is queued and the chain ends.
                            uploadTrail(productManager.product.deviceId, firmwareCounter, trail.firstIndex, auditTrail, new MLCommandCallback<String>() {
                                private int doneSeed;
                                private int doneState = 1;

                                public final void result(String str, Exception inputException) {
                                    int i = 2 % 2;
                                    int i1 = this.doneState + 33;
                                    this.doneSeed = i1 % 128;
                                    int i2 = i1 % 2;
                                    deliverTrail();
                                    int i3 = this.doneState;
                                    int i4 = ((i3 | 47) << 1) - (i3 ^ 47);
                                    this.doneSeed = i4 % 128;
                                    if (i4 % 2 != 0) {
                                        throw null;
                                    }
                                }

                                // The buffer is cleared before callback runs, so the AuditTrail
                                // handed on has an empty entries list. readAndSendTrail's handler
                                // ignores the trail anyway and reports lastIndex.
                                private void deliverTrail() {
                                    int i = 2 % 2;
                                    int i1 = this.doneState;
                                    int i2 = ((i1 | 33) << 1) - (i1 ^ 33);
                                    this.doneSeed = i2 % 128;
                                    int i3 = i2 % 2;
                                    auditTrail.entries.clear();
                                    callback.result(auditTrail, null);
                                    int i4 = this.doneSeed;
                                    int i5 = i4 & 79;
                                    int i6 = i5 + (i4 ^ 79 | i5);
                                    this.doneState = i6 % 128;
                                    int i7 = i6 % 2;
                                }
                            });

                            int i7 = this.fetchState;
                            int i8 = i7 & 9;
                            int i9 = i8 - ~(i7 ^ 9 | i8) - 1;
                            this.fetchSeed = i9 % 128;
                            int i10 = i9 % 2;
                            return;
                        }
                    }
                }
                // This is reached when the batch or its entries list is null. Reading stops with
                // no further batch queued, and the read's error is passed on.
                productManager.auditUploadInProgress = false;
                callback.result(null, exception);
                int i6 = this.fetchState + 109;
                this.fetchSeed = i6 % 128;
                if (i6 % 2 != 0) {
                    int i7 = 3 / 0;
                }
            }
        });
        int i1 = opState;
        int i2 = i1 | 91;
        int i3 = (i2 << 1) - (~(i1 & 91) & i2);
        opSeed = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Builds the telemetry payload from the buffer, tells the delegate the entries were read, then
     * sends the payload with the product's region. callback receives "Complete" once the send has
     * been started. If the reply is accepted, the delegate also hears the entries were uploaded;
     * otherwise the entries go to the local database. When the buffer has no entries list, the
     * method returns before any of this and callback is not called.
     */
    final void uploadTrail(String deviceId, final int firmwareCounter, final int firstEventIndex, final AuditTrail auditTrail, final MLCommandCallback<String> callback) {
        int i = 2 % 2;
        int i1 = opState;
        int i2 = i1 & 91;
        int i3 = (i1 ^ 91 | i2) << 1;
        int i4 = -((i1 | 91) & ~i2);
        int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
        opSeed = i5 % 128;
        int i6 = i5 % 2;
        final DeviceAuditTrail buildDeviceAuditTrail = buildDeviceAuditTrail(deviceId, firmwareCounter, firstEventIndex, auditTrail);
        // Every later step reads trailCopy, the result of copy(), rather than auditTrail. The
        // caller clears auditTrail as soon as callback returns, which may be before the network
        // reply arrives.
        final AuditTrail trailCopy = auditTrail.copy();
        if (buildDeviceAuditTrail == null) {
            int i7 = opState;
            int i8 = i7 ^ 89;
            int i9 = (i7 & 89 | i8) << 1;
            int i10 = -i8;
            int i11 = (i9 & i10) + (i9 | i10);
            opSeed = i11 % 128;
            if (i11 % 2 == 0) {
                int i12 = 88 / 0;
            }
            return;
        }
        // The delegate hears about the read entries before the upload is attempted. This only
        // happens when the license allows ReceiveAuditEvents and the batch is non-empty, as
        // decided in deliverEntries.
        deliverEntries(trailCopy, firmwareCounter, new EntriesCallback() {
            public void result(MLAuditTrailEntry[] entries) {
                int i = 2 % 2;
                int i1 = opSeed;
                int i2 = i1 & ~69 | ~i1 & 69;
                int i3 = -(-((i1 & 69) << 1));
                int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
                opState = i4 % 128;
                int i5 = i4 % 2;
                productManager.product.delegate.didReadAuditEntries(productManager.product, entries);
                int i6 = opSeed;
                int i7 = (i6 ^ 99 | i6 & 99) << 1;
                int i8 = -(~i6 & 99 | i6 & ~99);
                int i9 = (i7 ^ i8) + ((i8 & i7) << 1);
                opState = i9 % 128;
                if (i9 % 2 != 0) {
                    int i10 = 49 / 0;
                }
            }
        });
        VETelemetryClient.getClient().sendAuditTrail(productManager.product.region, buildDeviceAuditTrail, new MLCommandCallback<String>() {
            private int ackSeed = 1;
            private int ackState;

            public final void result(String response, Exception error) {
                int i = 2 % 2;
                int i1 = this.ackSeed;
                int i2 = i1 & 27;
                int i3 = -(-(i1 ^ 27 | i2));
                int i4 = (i2 & i3) + (i3 | i2);
                this.ackState = i4 % 128;
                int i5 = i4 % 2;
                handleResult(response, error);
                int i6 = this.ackState;
                int i7 = i6 & 19;
                int i8 = (i6 | 19) & ~i7;
                int i9 = i7 << 1;
                int i10 = (i8 & i9) + (i8 | i9);
                this.ackSeed = i10 % 128;
                if (i10 % 2 == 0) {
                    throw null;
                }
            }

            // A reply counts as accepted only when there is no error and the response string is
            // non-null. Any other combination stores the batch in the local database.
            private void handleResult(String response, Exception error) {
                int i = 2 % 2;
                int i1 = this.ackState + 13;
                this.ackSeed = i1 % 128;
                if (i1 % 2 == 0) {
                    int i2 = 72 / 0;
                }
                if (error == null && response != null) {
                    // A second deliverEntries pass over the same copy reports the upload to the
                    // delegate. It is subject to the same license check and non-empty condition as
                    // the read notice.
                    deliverEntries(trailCopy, firmwareCounter, new EntriesCallback() {
                        public void result(MLAuditTrailEntry[] entries) {
                            int i = 2 % 2;
                            int i1 = ackState + 87;
                            ackSeed = i1 % 128;
                            if (i1 % 2 == 0) {
                                productManager.product.delegate.didUploadAuditEntries(productManager.product, entries);
                                throw null;
                            }
                            productManager.product.delegate.didUploadAuditEntries(productManager.product, entries);
                            int i2 = ackSeed;
                            int i3 = i2 & 87;
                            int i4 = i2 ^ 87 | i3;
                            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
                            ackState = i5 % 128;
                            int i6 = i5 % 2;
                        }
                    });
                    int i2 = this.ackState;
                    int i3 = ((i2 ^ 51 | i2 & 51) << 1) - ~-(~i2 & 51 | i2 & ~51) - 1;
                    this.ackSeed = i3 % 128;
                    if (i3 % 2 == 0) {
                        int i4 = 66 / 0;
                    }
                    return;
                }
                // Upload failed: keep the entries in the local database.
                AuditEntryData.insertEntries(toAuditEntries(trailCopy, firmwareCounter, firstEventIndex));
                int i2 = this.ackSeed;
                int i3 = (i2 ^ 67) + ((i2 & 67) << 1);
                this.ackState = i3 % 128;
                int i4 = i3 % 2;
            }
        });

        // Reached as soon as sendAuditTrail returns, not from its reply handler. The fetch chain
        // continues from this call whatever the upload's outcome.
        callback.result("Complete", null);
        int i7 = opState;
        int i8 = i7 & 81;
        int i9 = i7 ^ 81 | i8;
        int i10 = (i8 ^ i9) + ((i9 & i8) << 1);
        opSeed = i10 % 128;
        int i11 = i10 % 2;
    }

    /**
     * Copies the entries into an MLAuditTrailEntry array, stamps each one with firmwareCounter,
     * and hands the array to entriesCallback. Nothing is delivered when LicenseManager refuses
     * ReceiveAuditEvents or the trail is empty. The toArray call requires every entry to be an
     * MLAuditTrailEntry at runtime; any other IAuditTrailEntry type makes Java throw
     * ArrayStoreException.
     */
    private static void deliverEntries(AuditTrail auditTrail, int firmwareCounter, EntriesCallback entriesCallback) {
        int i = 2 % 2;
        int i1 = opSeed + 9;
        opState = i1 % 128;
        int i2 = i1 % 2;
        if (LicenseManager.isCommandAllowed(CommandType.ReceiveAuditEvents)) {
            int i3 = opSeed + 83;
            opState = i3 % 128;
            int i4 = i3 % 2;
            int index = 0;
            int size = auditTrail.entries.size();
            MLAuditTrailEntry[] entries = new MLAuditTrailEntry[size];
            auditTrail.entries.toArray(entries);
            if (i4 != 0) {
                int i5 = 51 / 0;
            }
            // An empty batch never reaches entriesCallback, so the delegate is never called with
            // an empty array.
            if (size > 0) {
                int length = entries.length;
                int i6 = opSeed;
                int i7 = i6 & 93;
                int i8 = i7 - ~(i6 ^ 93 | i7) - 1;
                opState = i8 % 128;
                while (true) {
                    int i9 = i8 % 2;
                    if (index >= length) {
                        break;
                    }
                    int i10 = -2 - ~(opSeed + 20);
                    opState = i10 % 128;
                    if (i10 % 2 != 0) {
                        entries[index].setFirmwareCounter(firmwareCounter);
                        index += 16;
                    } else {
                        entries[index].setFirmwareCounter(firmwareCounter);
                        index++;
                    }
                    int i11 = opState;
                    int i12 = i11 & 123;
                    i8 = ((i11 ^ 123 | i12) << 1) - ~-((i11 | 123) & ~i12) - 1;
                    opSeed = i8 % 128;
                }
                entriesCallback.result(entries);
                int i9 = opSeed + 41;
                opState = i9 % 128;
                int i10 = i9 % 2;
            }
        }
        int i3 = opSeed;
        int i4 = i3 & 113;
        int i5 = ((i3 | 113) & ~i4) + (i4 << 1);
        opState = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * In bootloader mode the callback runs immediately on the caller's thread with
     * MLCommandNotAvailableError, and nothing is queued. Otherwise a ReadAuditTrail command for
     * eventIndex goes onto the manager's queue, and answering the callback is left to that
     * command.
     */
    private void queueReadAuditTrail(int eventIndex, final MLCommandCallback<AuditTrail> callback) {
        int i = 2 % 2;
        int i1 = opSeed + 37;
        opState = i1 % 128;
        if (i1 % 2 != 0) {
            boolean z = this.productManager.product.inBootLoaderMode;
            throw null;
        }
        if (productManager.product.inBootLoaderMode) {
            callback.result(null, new MLCommandNotAvailableError());
            int i2 = opSeed;
            int i3 = ((i2 | 111) << 1) - (i2 ^ 111);
            opState = i3 % 128;
            int i4 = i3 % 2;
            return;
        }
        this.productManager.queueCommand(new ReadAuditTrail(eventIndex, callback));
        int i2 = opState;
        int i3 = i2 & 7;
        int i4 = ((i2 ^ 7 | i3) << 1) - ((i2 | 7) & ~i3);
        opSeed = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Works the same way as queueReadAuditTrail. Bootloader mode answers at once with
     * MLCommandNotAvailableError and a null index; otherwise ReadAuditTrailEventIndex is queued
     * and carries the callback.
     */
    private void queueReadEventIndex(final MLCommandCallback<Integer> callback) {
        int i = 2 % 2;
        int i1 = opState;
        int i2 = i1 & 65;
        int i3 = i2 - ~-(-(i1 ^ 65 | i2)) - 1;
        opSeed = i3 % 128;
        int i4 = i3 % 2;
        if (this.productManager.product.inBootLoaderMode) {
            callback.result(null, new MLCommandNotAvailableError());
            int i5 = opState;
            int i6 = i5 & 103;
            int i7 = ((i5 ^ 103 | i6) << 1) - ~-((i5 | 103) & ~i6) - 1;
            opSeed = i7 % 128;
            int i8 = i7 % 2;
            return;
        }
        this.productManager.queueCommand(new ReadAuditTrailEventIndex(callback));
        int i5 = opSeed + 37;
        opState = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * Builds the telemetry payload. Each entry becomes one DeviceAuditEvent with the shared
     * firmwareCounter, a running deviceLogCounter, the event id as its type, and the raw bytes as
     * both a length and a Base64 string. Example: two entries starting at index 8 become events
     * numbered 8 and 9, and firstEventIndex is 8. A null entries list yields null, which makes
     * uploadTrail stop before sending.
     */
    private static DeviceAuditTrail buildDeviceAuditTrail(String deviceId, int firmwareCounter, int startingIndex, AuditTrail auditTrail) {
        int i = 2 % 2;
        int i1 = opSeed;
        int i2 = i1 & 17;
        int i3 = -(-(i1 ^ 17 | i2));
        int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
        opState = i4 % 128;
        if (i4 % 2 != 0) {
            ArrayList<IAuditTrailEntry> entries = auditTrail.entries;
            int i5 = 48 / 0;
        }
        if (auditTrail.entries == null) {
            int i5 = opSeed;
            int i6 = i5 & ~123 | ~i5 & 123;
            int i7 = -(-((i5 & 123) << 1));
            int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
            opState = i8 % 128;
            if (i8 % 2 != 0) {
                int i9 = 74 / 0;
            }
            return null;
        }
        DeviceAuditTrail deviceAuditTrail = new DeviceAuditTrail();
        deviceAuditTrail.deviceIdentifier = deviceId;
        deviceAuditTrail.firstEventIndex = startingIndex;
        List<DeviceAuditEvent> events = new ArrayList<>();
        Iterator<IAuditTrailEntry> it = auditTrail.entries.iterator();
        int i5 = opState;
        int i6 = ((i5 | 21) << 1) - ~-(i5 ^ 21) - 1;
        opSeed = i6 % 128;
        int i7 = i6 % 2;
        while (it.hasNext()) {
            IAuditTrailEntry entry = it.next();
            DeviceAuditEvent event = new DeviceAuditEvent();
            event.firmwareCounter = firmwareCounter;
            // startingIndex is a parameter, so incrementing it below numbers the events without
            // changing the caller's value.
            event.deviceLogCounter = startingIndex;
            event.auditEventType = entry.getEventId();
            event.auditEventDataLength = entry.getBytes().length;
            // NO_WRAP keeps the Base64 text on one line with no line breaks. auditEventDataLength
            // is the byte count before encoding, not the length of this string.
            event.auditEventData = Base64.encodeToString(entry.getBytes(), Base64.NO_WRAP);
            events.add(event);
            startingIndex++;
            int i8 = opSeed;
            int i9 = i8 & 97;
            int i10 = (i8 ^ 97 | i9) << 1;
            int i11 = -((i8 | 97) & ~i9);
            int i12 = (i10 & i11) + (i11 | i10);
            opState = i12 % 128;
            int i13 = i12 % 2;
        }
        deviceAuditTrail.deviceAuditEvents = events.toArray(new DeviceAuditEvent[events.size()]);
        int i8 = opSeed;
        int i9 = i8 & 87;
        int i10 = (i8 | 87) & ~i9;
        int i11 = i9 << 1;
        int i12 = ((i10 | i11) << 1) - (i10 ^ i11);
        opState = i12 % 128;
        if (i12 % 2 != 0) {
            throw null;
        }
        return deviceAuditTrail;
    }

    /**
     * Receives the stamped array from deliverEntries. uploadTrail uses it for both the delegate's
     * read notice and its upload notice.
     */
    interface EntriesCallback {
        void result(MLAuditTrailEntry[] entries);
    }
}
