/*
 * Opens histogram windows from the menu, checks the lines written to dati_speed.txt, and checks
 * the theta and phi of Fit in each quadrant. Chart windows are disposed at the end, and the main
 * frame must stay open.
 */
package nordavan;

import static nordavan.Programma.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class XYBarChartTest extends Programma {

    @Test
    public void graficoVelocitaScriveDatiSpeed() throws Exception {
        // Only events 1 and 3 are good tracks, because event 2's strips 10, 20 and 10 are not
        // aligned.
        leggo(unisco(evento(1, 10, 11, 12, 0, 1, 2), evento(2, 10, 20, 10, 0, 0, 0), evento(3, 10, 10, 10, 0, 0, 0)));
        clicca("Velocità");
        List<String> righe = Files.readAllLines(new File("dati_speed.txt").toPath());
        // due righe d'intestazione, poi una riga per traccia buona: eventi 1 e 3
        assertEquals(4, righe.size());
        for (int r = 0; r < 2; r++) {
            // 2 * r picks events 0 and 2, the two good tracks, in file order.
            Evento ev = d.eventoHit[2 * r];
            Fit f = ev.fit[ev.minkFIT];
            assertEquals(f.vel + "\t" + f.timeV + "\t" + f.perc, righe.get(2 + r));
        }
        // The vertical track of the third event is expected to have a time of flight of 4 and a
        // speed of 30.
        assertEquals(4.0, d.eventoHit[2].fit[0].timeV, 1e-9);
        assertEquals(30.0, d.eventoHit[2].fit[0].vel, 1e-9);
        assertTrue(NordaVanView.jTextDati.getText().contains("Scritto dati_speed.txt"));
        assertTrue(chiudoGrafici());
        assertTrue(view.getFrame().isShowing());
    }

    //chiude le finestre dei grafici aperte; dice se ce n'era una
    static boolean chiudoGrafici() throws Exception {
        // Disposes every showing chart window on the EDT, and returns true if at least one was
        // open.
        boolean aperto = false;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof XYBarChart && f.isShowing()) {
                aperto = true;
                edt(f::dispose);
            }
        }
        return aperto;
    }

    @Test
    public void graficoStripSenzaEventi() throws Exception {
        // nessun evento letto: nessuna strip contata, la finestra si apre lo stesso
        clicca("Strip traccia buona CH1");
        assertTrue(chiudoGrafici());
    }

    static Fit fit(double m1, double m2) {
        // All points are at zero, and only the slopes are set afterwards, so the angles depend on
        // m1 and m2 alone.
        Punto p = new Punto(0, 0, 0, 0);
        Fit f = new Fit(0, 0, 0, p, p, p);
        f.m1 = m1;
        f.m2 = m2;
        return f;
    }

    @Test
    public void thetaEPhiNeiQuadranti() {
        assertEquals(0, fit(0, 0).gettheta(), 1e-9);
        assertEquals(45, fit(1, 0).gettheta(), 1e-9);
        // The asserts treat m2 as x and m1 as y, with phi from 0 to 360: (1, 1) gives 45 and (1,
        // -1) gives 135.
        assertEquals(45, fit(1, 1).getphi(), 1e-9);
        // x < 0
        assertEquals(135, fit(1, -1).getphi(), 1e-9);
        assertEquals(225, fit(-1, -1).getphi(), 1e-9);
        // x > 0, y < 0
        assertEquals(315, fit(-1, 1).getphi(), 1e-9);
        // x = 0
        assertEquals(90, fit(1, 0).getphi(), 1e-9);
        assertEquals(270, fit(-1, 0).getphi(), 1e-9);
    }
}
