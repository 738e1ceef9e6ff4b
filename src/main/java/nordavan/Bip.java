package nordavan;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

//suono di una traccia buona
public class Bip {

    static final float SAMPLE_RATE = 8000f;

    /**
     * Plays a sine tone of hz Hz for msecs ms on the default audio line. Where no line can be
     * had, it throws LineUnavailableException.
     */
    public static void sound(int hz, int msecs) throws LineUnavailableException {
        byte[] buf = new byte[(int) (SAMPLE_RATE * msecs / 1000)];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) (Math.sin(2 * Math.PI * i * hz / SAMPLE_RATE) * 100);
        }
        AudioFormat af = new AudioFormat(SAMPLE_RATE, 8, 1, true, false);
        SourceDataLine sdl;
        try {
            sdl = AudioSystem.getSourceDataLine(af);
        } catch (IllegalArgumentException e) {
            //nessuna linea audio per questo formato
            throw new LineUnavailableException(e.getMessage());
        }
        sdl.open(af);
        sdl.start();
        sdl.write(buf, 0, buf.length);
        sdl.drain();
        sdl.close();
    }
}
