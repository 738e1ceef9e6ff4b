/*
 * Drives the settings dialog through the real menu. The tests check that OK reapplies the settings
 * to every event read, and that Cancel or a non-numeric value changes nothing. They also check
 * that the MRPC constructor reads lib/setup.conf, and that on a short or non-numeric file it
 * deletes the file and keeps its defaults. The window and its MRPC are shared by all tests, so
 * each test restores the values it changed.
 */
package nordavan;

import static nordavan.Programma.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class ImpostazioniTest extends Programma {

    /**
     * Opens the settings dialog from the menu, sets field i to valore (-1: no field), unticks the
     * check box named fec (null: none) and presses button (0 OK, 1 Cancel).
     */
    void imposto(int i, String valore, String fec, int bottone) throws Exception {
        // invokeLater is used because the click opens a modal dialog whose call does not return
        // until the dialog closes. The test thread then polls for a showing JDialog, up to 200 ×
        // 20 ms, that is 4 s.
        SwingUtilities.invokeLater(() -> voce("Dati dell'apparato...").doClick());
        JDialog dialogo = null;
        for (int k = 0; k < 200 && dialogo == null; k++) {
            Thread.sleep(20);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialogo = (JDialog) w;
                }
            }
        }
        // An effectively final copy, so the lambda below can use it.
        JDialog dlg = dialogo;
        edt(() -> {
            if (i >= 0) {
                // The text fields come in component order, so index 0 is delta12 and 4 to 6 are
                // the speeds.
                trovo(dlg, JTextField.class).get(i).setText(valore);
            }
            for (JCheckBox c : trovo(dlg, JCheckBox.class)) {
                if (c.getText().equals(fec)) {
                    c.setSelected(false);
                }
            }
            trovo(dlg, JButton.class).get(bottone).doClick();
        });
        // The empty task queues behind the click, so it returns only after the rest of
        // impostazioni has run on the EDT.
        edt(() -> { });
    }

    /**
     * Holds two values per event, from its chosen fit: index 2k is timeV and 2k+1 is vel. So index
     * 2 is the time of the second event.
     */
    List<Double> tempiEVelocita() {
        List<Double> r = new ArrayList<>();
        for (int k = 0; k < d.eventIDAnal; k++) {
            Fit f = d.eventoHit[k].fit[d.eventoHit[k].minkFIT];
            r.add(f.timeV);
            r.add(f.vel);
        }
        return r;
    }

    /**
     * Puts back the only two settings the tests change, and recomputes, so later tests see the
     * default geometry.
     */
    @After
    public void ripristino() throws Exception {
        edt(() -> {
            d.delta12 = 60;
            d.tipoFEC1R = true;
            d.aggiornamentoDati();
        });
    }

    @Test
    public void impostazioniRicalcolanoOgniEvento() throws Exception {
        leggo(unisco(evento(1, 10, 10, 10, 0, 0, 0), evento(2, 10, 11, 12, 0, 1, 2), evento(3, 10, 11, 12, 0, 2, 4)));
        List<Double> prima = tempiEVelocita();
        // Pressing OK twice with unchanged text must leave every time and speed the same, so the
        // values survive the trip through the text fields.
        imposto(-1, null, null, 0);
        imposto(-1, null, null, 0);
        assertEquals(prima, tempiEVelocita());
        assertEquals(3.0, prima.get(2), 1e-9);
        assertTrue(NordaVanView.jTextDati.getText().endsWith("Eventi: 3  eventi GPS: 0  tracce buone: 3"));

        double m1 = d.eventoHit[1].fit[0].m1;
        // Cancel discards the typed 80.
        imposto(0, "80", null, 1);
        assertEquals(60, d.delta12);
        // A non-numeric value with OK also changes nothing, but it logs a message.
        imposto(0, "ottanta", null, 0);
        assertEquals(60, d.delta12);
        assertTrue(NordaVanView.jTextDati.getText().contains("---Valore non numerico, nulla e' cambiato"));

        // chamber 2 sale da z 310 a 270, con i suoi punti, e si rifa' il fit
        imposto(0, "80", "tipoFEC1R", 0);
        assertEquals(270, d.CH[1].z);
        assertEquals(270, d.stripCH[1][5].z);
        assertEquals(270, d.eventoHit[1].pCH2[0].z);
        assertNotEquals(m1, d.eventoHit[1].fit[0].m1, 1e-6);
        // i FEC valgono per i file letti dopo: il canale 13 e' ora la strip 13
        assertEquals(10, d.eventoHit[0].ch1R[0].hitStrip);
        leggo(evento(4, 10, 10, 10, 0, 0, 0));
        // The helper writes the right channel of CH1 as 0 + 23 - 10 = 13. With tipoFEC1R unticked,
        // the new file reads it as strip 13 rather than 10.
        assertEquals(13, d.eventoHit[3].ch1R[0].hitStrip);
    }

    static void scrivoSetup(List<String> righe) throws Exception {
        new File("lib").mkdirs();
        Files.write(new File("lib/setup.conf").toPath(), righe);
    }

    /**
     * Thirteen header lines come first: four integers, three speeds and six FEC flags as 0 or 1.
     * Then come 3 × 24 offsets c + s/100, so offset[1][3] is 1.03.
     */
    static List<String> setupBuono() {
        List<String> r = new ArrayList<>(List.of("70", "50", "400", "460", "160", "170", "180",
                "0", "1", "0", "1", "0", "1"));
        for (int c = 0; c < 3; c++) {
            for (int s = 0; s < 24; s++) {
                r.add(Float.toString(c + s / 100f));
            }
        }
        return r;
    }

    @Test
    public void leggoLibSetupConf() throws Exception {
        File f = new File("lib/setup.conf");
        try {
            scrivoSetup(setupBuono());
            MRPC m = new MRPC();
            assertTrue(f.exists());
            assertEquals(List.of(70, 50, 400, 460), List.of(m.delta12, m.delta23, m.cableLeft, m.cableRight));
            assertEquals(List.of(18.0f, 17.0f, 16.0f), List.of(m.speed1, m.speed2, m.speed3));
            assertEquals(List.of(true, false, true, false, true, false),
                    List.of(m.tipoFEC1R, m.tipoFEC1L, m.tipoFEC2R, m.tipoFEC2L, m.tipoFEC3R, m.tipoFEC3L));
            assertEquals(1.03f, m.offset[1][3], 0);
            assertEquals(2.23f, m.offset[2][23], 0);

            List<String> manca = setupBuono();
            // Index 84 is the last of the 13 + 72 = 85 lines, so the file is one offset short.
            manca.remove(84);
            List<String> nonNumero = setupBuono();
            // Index 20 is 13 + 7, the offset of chamber 0, strip 7, which the loop then expects
            // back at 0.
            nonNumero.set(20, "x");
            for (List<String> righe : List.of(manca, nonNumero)) {
                scrivoSetup(righe);
                m = new MRPC();
                // Either bad file is deleted, and the constructor keeps its defaults: delta12 60,
                // speed3 17.4 and tipoFEC1L true.
                assertFalse(f.exists());
                assertEquals(60, m.delta12);
                assertEquals(17.4f, m.speed3, 0);
                assertTrue(m.tipoFEC1L);
                assertEquals(0f, m.offset[0][7], 0);
            }
            assertTrue(NordaVanView.jTextDati.getText().contains("---Errore: java.lang.NumberFormatException"));
        } finally {
            // Removes the file even when an assertion fails, so later MRPC instances do not read
            // it.
            f.delete();
        }
    }
}
