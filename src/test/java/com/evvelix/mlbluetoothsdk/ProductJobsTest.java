/*
 * Drives the SDK's command pipeline for one product under Robolectric. Each test first puts the
 * SDK behind a licence through SdkTestSupport and builds a product whose manager gets a fixed
 * memory map. It then queues work through the product and plays the lock by popping commands from
 * the manager and answering their callbacks. Tests cover licence and hardware refusals, the exact
 * payload bytes before encryption, clock writes per TimeManagementStrategy against the WebApiStub
 * clock, lock state from state bytes, audit read failures and factory reset steps reached by
 * reflection. The product and manager fields are replaced each time behindLicence runs, so helpers
 * must read them after that call.
 */
package com.evvelix.mlbluetoothsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;

import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.commands.BaseCommand;
import com.evvelix.mlbluetoothsdk.commands.Disconnect;
import com.evvelix.mlbluetoothsdk.commands.ReadAuditTrail;
import com.evvelix.mlbluetoothsdk.commands.ReadPrimaryLockState;
import com.evvelix.mlbluetoothsdk.commands.ReadTime;
import com.evvelix.mlbluetoothsdk.commands.UnlockPrimaryLock;
import com.evvelix.mlbluetoothsdk.commands.WriteTime;
import com.evvelix.mlbluetoothsdk.commands.memory.LegacyWriteDeviceKeyCommand;
import com.evvelix.mlbluetoothsdk.commands.memory.FirmwareCounter;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.MLRegion;
import com.evvelix.mlbluetoothsdk.enums.MLState;
import com.evvelix.mlbluetoothsdk.enums.SettingType;
import com.evvelix.mlbluetoothsdk.enums.TimeManagementStrategy;
import com.evvelix.mlbluetoothsdk.errors.FactoryResetException;
import com.evvelix.mlbluetoothsdk.errors.MLCommandNotAllowedError;
import com.evvelix.mlbluetoothsdk.errors.MLHardwareDoesNotSupport;
import com.evvelix.mlbluetoothsdk.lockstate.LockState;
import com.evvelix.mlbluetoothsdk.lockstate.MechanismState;
import com.evvelix.mlbluetoothsdk.lockstate.Visibility;
import com.evvelix.mlbluetoothsdk.lockstate.internal.ProductReadStates;
import com.evvelix.mlbluetoothsdk.online.models.FirmwareCommand;
import com.evvelix.mlbluetoothsdk.producttools.FactoryResetSync;
import com.evvelix.mlbluetoothsdk.producttools.MLProductBase;
import com.evvelix.mlbluetoothsdk.producttools.ProductAuditTrailManager;
import com.evvelix.mlbluetoothsdk.producttools.ProductManager;
import com.evvelix.mlbluetoothsdk.validation.MemoryMap;
import com.evvelix.servers.WebApiStub;
import com.google.gson.Gson;
import com.quanelix.sba.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Commands, their queue on ProductManager, time management and lock state, up to the hidden cipher. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    /**
     * Command codes the licence allows by default; a test that needs a refusal calls behindLicence
     * again with a narrower set.
     */
    private static final int[] ALL_COMMANDS = {CommandType.UnlockPrimaryLock.getValue(), CommandType.ReadPrimaryLockState.getValue(),
            CommandType.ReadMemory.getValue(), CommandType.KeepAlive.getValue()};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every lock state the SDK reports; state tests wait on this list growing.
     */
    private final SdkTestSupport.Recorder delegate = new SdkTestSupport.Recorder();
    /**
     * Local web API stub whose credentials match the li and pw given to the server model in
     * behindLicence.
     */
    private WebApiStub web;
    private MLProduct product;
    private ProductManager manager;

    @Before
    public void setUp() throws Exception {
        web = new WebApiStub("li", "pw");
        web.start();
        behindLicence(ALL_COMMANDS);
    }

    @After
    public void tearDown() {
        web.stop();
    }

    /**
     * Resets the SDK to a licensed state with these command codes and the FirmwareCounter setting
     * only, then builds a fresh product L1 and points product and manager at it, leaving any
     * earlier pair behind.
     */
    private void behindLicence(int[] commands) throws Exception {
        SdkTestSupport.behindLicence(app, SdkTestSupport.licence(Long.MAX_VALUE, commands, new int[]{SettingType.FirmwareCounter.getValue()}),
                SdkTestSupport.server(web.url(), "li", "pw", null));
        product = delegate.product("L1", MLRegion.NorthAmerica);
        // With autoDisconnect on, a Disconnect follows the last queued command, which the first
        // two tests assert to see the queue drained.
        product.autoDisconnect = true;
        manager = product.getManager();
        // The lock's map lists command IDs 5, 6, 8 and 10 and setting 7 as a 4-byte Int at address
        // 288; the FirmwareCounter payload takes its address and size from this entry.
        manager.memoryMap = new Gson().fromJson("{\"Commands\":[{\"ID\":5},{\"ID\":6},{\"ID\":8},{\"ID\":10}],"
                + "\"Settings\":[{\"ID\":7,\"DataType\":\"Int\",\"Validation\":\"\",\"Size\":4,\"Address\":288}]}", MemoryMap.class);
        SdkTestSupport.set(manager, "stateChecksTime", new Date());
    }

    @Test
    public void anUnlockIsQueuedValidatedWrittenAndAnsweredUpToTheHiddenCipher() throws Exception {
        AtomicReference<Exception> result = new AtomicReference<>();
        product.unlockPrimaryLock(300, (s, e) -> result.set(e));
        // nextCommand moves the queued unlock to current, where the test plays the Bluetooth side
        // by calling execute and completion itself.
        manager.nextCommand();
        BaseCommand<?> unlock = manager.getCurrentCommand();
        assertTrue(unlock instanceof UnlockPrimaryLock);

        ClientDevice device = connectedDevice();
        // Executing writes to the device's characteristic and advances the nonce: connectedDevice
        // starts it at bytes ending in 1, so it reads 2 after one command.
        unlock.execute(device, product);
        assertArrayEquals("the cipher is hidden: only the marker byte goes out", new byte[]{1}, device.characteristic.getValue());
        assertEquals("2", device.nonce.toString());
        assertTrue(device.isUnlocking);

        // A three-byte reply cannot be decrypted, so completion hands the unlock's callback an
        // error instead of a result.
        unlock.completion(device, product, new byte[]{0, 5, 6});
        assertTrue(result.get().getMessage().startsWith("Decrypt Response Error: The session cipher class is hidden"));
        // Popping the finished unlock lets nextCommand move on, and autoDisconnect leaves a
        // Disconnect as the next command.
        manager.popCurrentCommand();
        manager.nextCommand();
        assertTrue(manager.getCurrentCommand() instanceof Disconnect);
    }

    @Test
    public void commandsTheLockOrTheLicenceDoesNotAllowFailWithTheirError() throws Exception {
        // Only KeepAlive is licensed, so the unlock is refused by the licence, while reading the
        // secondary lock fails as unsupported by the hardware.
        behindLicence(new int[]{CommandType.KeepAlive.getValue()});
        List<Exception> errors = new ArrayList<>();
        product.unlockPrimaryLock(5, (s, e) -> errors.add(e));
        product.readSecondaryLockState((s, e) -> errors.add(e));
        // Neither refused command is executed, so the first current command is the trailing
        // Disconnect; errors arrive in call order.
        manager.nextCommand();
        assertTrue(manager.getCurrentCommand() instanceof Disconnect);
        assertTrue(errors.get(0) instanceof MLCommandNotAllowedError);
        assertTrue(errors.get(1) instanceof MLHardwareDoesNotSupport);
    }

    @Test
    public void commandsBuildTheirPayloads() throws Exception {
        ClientDevice device = connectedDevice();
        List<byte[]> sent = new ArrayList<>();
        // Each anonymous subclass records the plain buffer handed to encryptCommand, so the
        // asserts see the bytes before any cipher work.
        new UnlockPrimaryLock(300, (s, e) -> { }) {
            @Override public byte[] encryptCommand(ByteBuffer buffer, ClientDevice d, MLProduct p) { sent.add(buffer.array()); return super.encryptCommand(buffer, d, p); }
        }.execute(device, product);
        new ReadAuditTrail(7, (s, e) -> { }) {
            @Override public byte[] encryptCommand(ByteBuffer buffer, ClientDevice d, MLProduct p) { sent.add(buffer.array()); return super.encryptCommand(buffer, d, p); }
        }.execute(device, product);
        // The 999 ms are dropped, since the payload carries whole seconds.
        new WriteTime(new Date(1_700_000_000_999L), (s, e) -> { }) {
            @Override public byte[] encryptCommand(ByteBuffer buffer, ClientDevice d, MLProduct p) { sent.add(buffer.array()); return super.encryptCommand(buffer, d, p); }
        }.execute(device, product);
        FirmwareCounter counter = new FirmwareCounter(product, (s, e) -> { }) {
            @Override public byte[] encryptCommand(ByteBuffer buffer, ClientDevice d, MLProduct p) { sent.add(buffer.array()); return super.encryptCommand(buffer, d, p); }
        };
        // read sets the FirmwareCounter up as a memory read of setting 7, and it must validate
        // before execute builds its payload.
        counter.read(product);
        assertEquals(com.evvelix.mlbluetoothsdk.enums.ValidationState.Valid, counter.isValid(product));
        counter.execute(device, product);

        // Unlock: after the leading 8, 44 is the low byte of 300 (300 = 256 + 44).
        assertArrayEquals(new byte[]{8, 44}, sent.get(0));
        // Audit read: after the three leading bytes, index 7 follows as a 4-byte little-endian
        // int.
        assertArrayEquals(new byte[]{12, (byte) 0xF0, 0x01, 7, 0, 0, 0}, sent.get(1));
        // Time write: 1_700_000_000 seconds is 0x6553F100, sent little-endian as 00 F1 53 65 after
        // the leading 10.
        assertArrayEquals(new byte[]{10, 0x00, (byte) 0xF1, 0x53, 0x65}, sent.get(2));
        // Memory read: address 288 = 0x0120 goes out as 20 01, then size 4 and a 0, both taken
        // from setting 7 in the memory map.
        assertArrayEquals(new byte[]{3, 0x20, 0x01, 4, 0}, sent.get(3));
    }

    @Test
    public void timeManagementWritesTheLockClockOnlyAsItsStrategyAllows() throws Exception {
        // Each case rebuilds the product, so strategies share no state; lockTime is where the
        // lock's clock stands behind the phone.
        long now = System.currentTimeMillis();
        // A 30-second lag counts as right and a one-hour lag as stale; the threshold lies between
        // the two.
        assertNull("lock clock right: kept", timeWrittenFor(TimeManagementStrategy.TrustUserTime, now - 30_000));
        assertNull("stale, never written", timeWrittenFor(TimeManagementStrategy.DoNotWrite, now - 3_600_000));
        // The phone's own time is written, so it must land within 10 seconds of now.
        assertTrue("stale, phone trusted", Math.abs(timeWrittenFor(TimeManagementStrategy.TrustUserTime, now - 3_600_000).getTime() - now) < 10_000);
        // A server clock 1 minute off still agrees with the phone, while 10 minutes off does not;
        // the tolerance lies between.
        web.setClockOffsetMillis(60_000);
        assertTrue("server agrees", timeWrittenFor(TimeManagementStrategy.RequiresTrustedTime, now - 3_600_000) != null);
        web.setClockOffsetMillis(10 * 60_000);
        assertNull("server disagrees", timeWrittenFor(TimeManagementStrategy.RequiresTrustedTime, now - 3_600_000));
        assertNull("server disagrees", timeWrittenFor(TimeManagementStrategy.RequiresTrustedTimeIfOnline, now - 3_600_000));
        // With the stub stopped, strict trust refuses to write, while RequiresTrustedTimeIfOnline
        // falls back to the phone's time.
        web.stop();
        assertNull("no server", timeWrittenFor(TimeManagementStrategy.RequiresTrustedTime, now - 3_600_000));
        assertTrue("no server, phone trusted", timeWrittenFor(TimeManagementStrategy.RequiresTrustedTimeIfOnline, now - 3_600_000) != null);
    }

    @Test
    public void theLockStateFollowsItsReadingsOnceTheLockIsVisible() throws Exception {
        // After the reset, wait for a visible state so that each reading below shows as a new
        // reported state.
        Visibility.resetVisibility(product);
        Waits.until(() -> !delegate.lockStates.isEmpty() && delegate.lockStates.get(delegate.lockStates.size() - 1).isVisible());
        // State bytes: 0x03 reads Open and 0x00 Locked, while 0x08 flags a jam and the primary
        // stays Locked.
        assertEquals(MechanismState.Open.INSTANCE, answerStateRead((byte) 0x03).getPrimary());
        assertEquals(MechanismState.Locked.INSTANCE, answerStateRead((byte) 0x00).getPrimary());
        LockState jammed = answerStateRead((byte) 0x08);
        assertTrue(jammed.isJammed());
        assertEquals(MechanismState.Locked.INSTANCE, jammed.getPrimary());
    }

    @Test
    public void aResetCancelledBeforeASessionIsRefused() {
        // With no memory map, as before any session, the cancel goes straight to the callback as a
        // FactoryResetException.
        manager.memoryMap = null;
        AtomicReference<Exception> error = new AtomicReference<>();
        manager.cancelReset((s, e) -> error.set(e));
        assertTrue(error.get() instanceof FactoryResetException);
    }

    @Test
    public void firmwareVersionsAreKeptAndAnUnknownOneIsAcknowledgedLater() throws Exception {
        List<String> acknowledging = new ArrayList<>();
        // Nothing is pending acknowledgement yet, so the list passed in stays empty.
        manager.ackFWUpdates(acknowledging);
        assertTrue(acknowledging.isEmpty());

        // With no manager on the product, the private static applyFirmwareVersion still stores the
        // version, which is read back through getFirmwareVersion.
        product.manager = null;
        Method apply = MLProductBase.class.getDeclaredMethod("applyFirmwareVersion", MLProduct.class, int.class);
        apply.setAccessible(true);
        apply.invoke(null, product, 1700000001);
        assertEquals(Integer.valueOf(1700000001), product.getFirmwareVersion());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedAuditReadReachesTheCaller() throws Exception {
        // The audit manager is a private field of ProductManager, read by reflection.
        ProductAuditTrailManager trails = (ProductAuditTrailManager) field(manager, "auditTrailManager");
        List<Exception> errors = new ArrayList<>();
        trails.readAndSendTrail(1, 0, (index, e) -> errors.add(e));
        // First run: failing the queued index read must reach the caller's callback.
        manager.popCurrentCommand().fail(new Exception("index read failed"));
        // Second run: the index read is answered with 4, which queues a batch read; failing that
        // read gives the second error.
        trails.readAndSendTrail(1, 0, (index, e) -> errors.add(e));
        ((BaseCommand<Integer>) manager.popCurrentCommand()).callback.result(4, null);
        manager.popCurrentCommand().fail(new Exception("batch read failed"));
        assertEquals(2, errors.size());
        assertEquals("index read failed", errors.get(0).getMessage());
        assertEquals("batch read failed", errors.get(1).getMessage());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aResetOfOneCommandIsWrittenAndAcknowledged() throws Exception {
        // The stub serves a one-command factory reset package for L1 at firmware 1700000000, the
        // same version the manager is given next.
        web.putPackage("factoryreset", "L1", 1700000000, "AAE=");
        manager.firmwareVersion = 1700000000;
        List<Object> results = new CopyOnWriteArrayList<>();
        MLCommandCallback<String> callback = (s, e) -> results.add(s != null ? s : e);
        // The sync object holds the final callback that the reset steps report through.
        SdkTestSupport.set(manager, "factoryResetSync", new FactoryResetSync(callback));
        // Runs the private sendFirmwareCommand from index 0 of a one-command array; the queued
        // write and the Disconnect after it are then answered as the lock would.
        resetStep(field(manager, "factoryResetManager"), "sendFirmwareCommand", new FirmwareCommand[]{resetCommand()}, callback, 0);
        ((BaseCommand<String>) manager.popCurrentCommand()).callback.result("Success", null);
        ((Disconnect) manager.popCurrentCommand()).getCallback().result(null, null);
        // The sync reports SUCCESS asynchronously after the write and the Disconnect complete, so
        // the test waits for it.
        Waits.until(() -> results.contains("SUCCESS"));

        // The legacy manager's download step must end with a LegacyWriteDeviceKeyCommand on the
        // queue.
        resetStep(field(manager, "legacyFactoryResetManager"), "downloadUpdate", callback);
        Waits.until(() -> manager.getCurrentCommand() != null);
        assertTrue(manager.getCurrentCommand() instanceof LegacyWriteDeviceKeyCommand);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aResetCancelledAfterACommandSucceededIsReportedCancelled() throws Exception {
        // The same cancel rule is checked for both reset managers.
        for (String reset : new String[]{"factoryResetManager", "legacyFactoryResetManager"}) {
            List<Object> results = new ArrayList<>();
            MLCommandCallback<String> callback = (s, e) -> results.add(s != null ? s : e);
            FactoryResetSync sync = new FactoryResetSync(callback);
            SdkTestSupport.set(manager, "factoryResetSync", sync);
            // Cancelling before the first command means a success on it must not go on to the
            // second command.
            sync.tryCancel((s, e) -> { });
            resetStep(field(manager, reset), "sendFirmwareCommand", new FirmwareCommand[]{resetCommand(), resetCommand()}, callback, 0);
            ((BaseCommand<String>) manager.popCurrentCommand()).callback.result("Success", null);
            // The caller gets the cancel as a FactoryResetException and never a null result.
            assertFalse(reset, results.contains(null));
            assertTrue(reset, results.get(0) instanceof FactoryResetException);
        }
    }

    /**
     * One firmware command carrying the same encoded payload as the stub's package.
     */
    private static FirmwareCommand resetCommand() {
        FirmwareCommand command = new FirmwareCommand();
        command.command = "AAE=";
        return command;
    }

    /** Runs a private step of a reset manager. */
    private static void resetStep(Object resetManager, String name, Object... args) throws Exception {
        // Matches by name only: the first declared method of that name runs, so an overloaded name
        // picks one in reflection order, and args must fit its parameters.
        for (Method method : resetManager.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(resetManager, args);
                return;
            }
        }
        // The failure message names the method that was not found.
        throw new AssertionError(name);
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Runs ProductReadStates, answers its queued read with the lock's state byte, returns the new state. */
    private LockState answerStateRead(byte state) throws Exception {
        // The count before the read lets the wait notice the new state, which is reported
        // asynchronously.
        int before = delegate.lockStates.size();
        ProductReadStates.read(product);
        ReadPrimaryLockState read = (ReadPrimaryLockState) manager.popCurrentCommand();
        read.callback.result(new MLState(state), null);
        Waits.until(() -> delegate.lockStates.size() > before);
        return delegate.lockStates.get(delegate.lockStates.size() - 1);
    }

    /**
     * Runs the SDK's time management for a lock whose clock reads lockTime, answering the queued
     * clock reads and writes as the lock would; returns the time written, or null.
     */
    private Date timeWrittenFor(TimeManagementStrategy strategy, long lockTime) throws Exception {
        // A fresh licence and product for each call, so the product and manager fields change
        // here.
        behindLicence(ALL_COMMANDS);
        product.timeManagementStrategy = strategy;
        // addStateChecks queues the clock work that the loop below answers until it ends.
        manager.addStateChecks();
        Date written = null;
        boolean wroteAndReadBack = false;
        // Each WriteTime is answered with its own time, and each ReadTime with the written time,
        // or with the lagging lockTime before any write.
        while (!wroteAndReadBack) {
            Waits.until(() -> manager.getCurrentCommand() != null);
            BaseCommand<?> command = manager.popCurrentCommand();
            if (command instanceof WriteTime) {
                Field field = WriteTime.class.getDeclaredField("newTime");
                field.setAccessible(true);
                // The private newTime is the value the helper returns when a write happened.
                written = (Date) field.get(command);
                ((WriteTime) command).callback.result(written, null);
                continue;
            }
            ((ReadTime) command).callback.result(written != null ? written : new Date(lockTime), null);
            // Stops once a write has been read back, or when no further command follows a read
            // within the poll window.
            if (written != null || !awaitsMore()) {
                wroteAndReadBack = true;
            }
        }
        return written;
    }

    /** Whether time management queues another clock command after the lock's answer. */
    private boolean awaitsMore() throws InterruptedException {
        // Polls every 20 ms for 1.5 s; a command queued later is missed and the case is taken as
        // finished.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            if (manager.getCurrentCommand() != null) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private ClientDevice connectedDevice() throws Exception {
        ClientDevice device = SdkTestSupport.connectedDevice();
        // Write and notify properties let commands set a value on the characteristic that asserts
        // can read back.
        device.characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Robolectric's shadow gatt for a fixed address gives commands a gatt to write through
        // without a radio.
        device.gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB"));
        return device;
    }
}
