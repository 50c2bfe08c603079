// Stand-in for the MP3 recorder library (com.czt.mp3recorder), which no registry serves.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone into the file it is given: start() starts, pause() pauses, resume() resumes,
 * stop() stops and finishes the file. There is no MP3 encoder on Android's own classes, so the file
 * holds WAV audio (16 kHz, mono, 16-bit PCM) whatever its name says.
 */
public class MP3Recorder {
    /**
     * The sample rate is 16 kHz here, where the library records at 44.1 kHz by default.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    private static final int HEADER_SIZE = 44;
    private final File file;
    private RandomAccessFile out;
    private long dataBytes;
    private AudioRecord record;
    private Thread worker;
    private volatile boolean capturing;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /** Starts recording into the file, replacing what it held. */
    public void start() throws IOException {
        if (out != null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(new byte[HEADER_SIZE]);
        dataBytes = 0;
        startCapture();
    }

    /** Resumes after a pause. */
    public void resume() throws IOException {
        if (out == null) {
            throw new IOException("recording was not started");
        }
        startCapture();
    }

    /** Pauses: nothing is recorded until resume(); the file stays open. */
    public void pause() {
        stopCapture();
    }

    /** Stops and writes the WAV header, so the file is complete. */
    public void stop() throws IOException {
        stopCapture();
        if (out == null) {
            return;
        }
        try {
            out.seek(0);
            out.write(header(dataBytes));
        } finally {
            out.close();
            out = null;
        }
    }

    private void startCapture() throws IOException {
        if (capturing) {
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            bufferSize = 4096;
        }
        final AudioRecord r;
        try {
            r = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            throw new IOException("microphone unavailable", e);
        }
        if (r.getState() != AudioRecord.STATE_INITIALIZED) {
            r.release();
            throw new IOException("microphone unavailable (is RECORD_AUDIO granted?)");
        }
        r.startRecording();
        record = r;
        capturing = true;
        final int size = bufferSize;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                capture(r, size);
            }
        }, "mp3recorder");
        worker.start();
    }

    private void capture(AudioRecord r, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        long startMillis = System.currentTimeMillis();
        long segmentBytes = 0;
        try {
            while (capturing) {
                int n = r.read(buffer, 0, buffer.length);
                if (n < 0) {
                    break;
                }
                if (n > 0) {
                    out.write(buffer, 0, n);
                    dataBytes += n;
                    segmentBytes += n;
                }
                // Never runs ahead of real time, even where read() does not block.
                long ahead = segmentBytes * 1000 / BYTES_PER_SECOND - (System.currentTimeMillis() - startMillis);
                if (ahead > 0 || n == 0) {
                    Thread.sleep(Math.max(ahead, 10));
                }
            }
        } catch (IOException | InterruptedException e) {
            capturing = false;
        }
    }

    private void stopCapture() {
        if (record == null) {
            return;
        }
        capturing = false;
        try {
            record.stop();
        } catch (IllegalStateException ignored) {
            // already stopped
        }
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.release();
        record = null;
        worker = null;
    }

    private static byte[] header(long dataBytes) {
        ByteBuffer h = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        h.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (36 + dataBytes));
        h.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16);
        h.putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(BYTES_PER_SECOND);
        h.putShort((short) 2).putShort((short) 16);
        h.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataBytes);
        return h.array();
    }
}
