/*
 * Sends a list of byte arrays to a Bluetooth device over an RFCOMM socket, retrying for up to two
 * seconds. Connected sockets are cached in ReceiptPrinter.openSockets by device address, so later
 * tasks for the same device reuse the connection instead of reconnecting. Any exception drops and
 * closes the cached socket, so the next pass of the loop connects again. If the deadline passes or
 * the thread is interrupted, it broadcasts a local print-unavailable intent and disables the
 * adapter.
 */
package app.printing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

final class BluetoothPrintTask implements Runnable {
    final BluetoothDevice device;
    final ArrayList data;
    final Context context;
    final BluetoothAdapter adapter;

    BluetoothPrintTask(BluetoothDevice device, ArrayList data, Context context, BluetoothAdapter adapter) {
        this.device = device;
        this.data = data;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // The deadline is checked only at the top of the loop, so an attempt already running, such
        // as a slow connect, completes before the timeout takes effect.
        long deadline = System.currentTimeMillis() + 2000; // 2 second timeout
        while (!Thread.currentThread().isInterrupted() && System.currentTimeMillis() < deadline) {
            try {
                if (ReceiptPrinter.openSockets.get(this.device.getAddress()) == null) {
                    UUID uuid = java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                    BluetoothSocket bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                    try {
                        // A failed connect closes its socket before rethrowing; the outer catch
                        // then starts another attempt.
                        bluetoothSocket.connect();
                    } catch (IOException e) {
                        try {
                            bluetoothSocket.close();
                        } catch (IOException ignored) {
                        }
                        throw e;
                    }
                    // The socket is cached only once connect has succeeded.
                    ReceiptPrinter.openSockets.put(this.device.getAddress(), bluetoothSocket);
                }
                BluetoothSocket bluetoothSocket = ReceiptPrinter.openSockets.get(this.device.getAddress());
                if (bluetoothSocket != null) {
                    OutputStream stream = bluetoothSocket.getOutputStream();
                    for (Object rawBytes : data) {
                        // Every element must be a byte[]; any other type throws
                        // ClassCastException, which the outer catch treats like a failed attempt.
                        byte[] bytes = (byte[]) rawBytes;
                        stream.write(bytes);
                    }
                    stream.flush();
                }
                // In "remote" mode the socket is dropped from the cache and the adapter is turned
                // off after each successful print.
                if (PrefsStore.getString(context, "715b").equals("remote")) {
                    ReceiptPrinter.openSockets.remove(this.device.getAddress());
                    adapter.disable();
                }
                // Returning here on success skips the timeout broadcast below.
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                BluetoothSocket failedSocket = ReceiptPrinter.openSockets.remove(this.device.getAddress());
                if (failedSocket != null) {
                    try {
                        failedSocket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // Timed out
        Intent intent = new Intent("intent_print_error_unavailable");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        adapter.disable();
    }
}
