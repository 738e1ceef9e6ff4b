/*
 * Checks the main window end to end through the shared view: reading files, the totals and table
 * rows, drawing a selected event, the hit distribution, writing dati.txt and clearing all events.
 * Pixels are checked by painting the drawing into an offscreen image on the EDT.
 */
package nordavan;

import static nordavan.Programma.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class NordaVanViewTest extends Programma {

    // traccia verticale, traccia inclinata, camera 3 senza hit, strip non allineate in xl
    static List<String> quattroEventi() {
        // One GPS event is expected, and only the first two events are good tracks.
        return unisco(gps(1), evento(1, 10, 10, 10, 0, 0, 0), evento(2, 10, 11, 12, 0, 1, 2),
                evento(3, 5, 6, -1, 0, 0, 0), evento(4, 10, 20, 10, 0, 0, 0));
    }

    BufferedImage dipingo() throws Exception {
        // Gives the image the drawing's own size, so pixel coordinates match the drawing.
        BufferedImage img = new BufferedImage(d.widthDis, d.heightDis, BufferedImage.TYPE_INT_RGB);
        edt(() -> d.paint(img.getGraphics()));
        return img;
    }

    @Test
    public void leggoEventiBuoniECattivi() throws Exception {
        leggo(quattroEventi());
        assertEquals(4, d.eventIDAnal);
        assertEquals(1, d.totGps);
        assertEquals(2, d.totGoodEv);
        assertEquals(4, d.eventoTableModel.getRowCount());
        // Column 8 tells whether the event is a good track.
        assertEquals(List.of(true, true, false, false), List.of(d.eventoTableModel.getValueAt(0, 8),
                d.eventoTableModel.getValueAt(1, 8), d.eventoTableModel.getValueAt(2, 8), d.eventoTableModel.getValueAt(3, 8)));
        assertEquals("GPS event    10 - ", d.eventoTableModel.getValueAt(0, 2));
        assertTrue(NordaVanView.jTextDati.getText().endsWith("Eventi: 4  eventi GPS: 1  tracce buone: 2"));
    }

    @Test
    public void dueFileSiSommanoAncheDopoUnFileDiUnEvento() throws Exception {
        leggo(evento(1, 10, 10, 10, 0, 0, 0));
        // The second file's events are added after the first, so their ids and rows continue from
        // it.
        leggo(unisco(evento(2, 10, 11, 12, 0, 1, 2), evento(3, 10, 10, 10, 0, 0, 0), evento(4, 5, 6, -1, 0, 0, 0)));
        assertEquals(4, d.eventIDAnal);
        assertEquals(3, d.totGoodEv);
        assertEquals(4, d.eventoTableModel.getRowCount());
        assertEquals(4, d.eventoTableModel.getValueAt(3, 0));
        // Recomputing every event must not add rows or change the count of good tracks.
        edt(d::aggiornamentoDati);
        assertEquals(4, d.eventoTableModel.getRowCount());
        assertEquals(3, d.totGoodEv);
    }

    @Test
    public void unFileCheNonSiApreLoDiceInJTextDati() throws Exception {
        // A missing file only adds an error message, and no event is read.
        edt(() -> view.leggoFile(new File("non_esiste.txt")));
        assertTrue(NordaVanView.jTextDati.getText().contains("---Errore: java.io.FileNotFoundException: non_esiste.txt"));
        assertEquals(0, d.eventIDAnal);
    }

    @Test
    public void mostroUnEvento() throws Exception {
        leggo(quattroEventi());
        // Selecting row 1 fires the listener, which shows event 2.
        edt(() -> view.jTableEventi.setRowSelectionInterval(1, 1));
        assertEquals(1, d.numEventDis);
        assertTrue(d.drawEv);
        BufferedImage img = dipingo();
        // Event 2 has strip 11 in chamber 2, so both sides of that strip are lit after painting,
        // while strip 10 stays off.
        assertTrue(d.stripCH[1][11].stateR && d.stripCH[1][11].stateL);
        assertFalse(d.stripCH[1][10].stateR);
        // la retta del best fit passa dal punto della camera 2 (rosso)
        Punto p = d.eventoHit[1].pCH2[0];
        assertEquals(Color.RED.getRGB(), img.getRGB(Math.round(p.yf), p.z + 3));
        // una riga che non e' un evento non cambia nulla
        edt(() -> view.mostroEvento(d.eventIDAnal));
        // The index past the last event was ignored, so event 2 is still shown.
        assertEquals(1, d.numEventDis);
    }

    @Test
    public void distribuzioneHit() throws Exception {
        leggo(quattroEventi());
        edt(() -> view.jTableEventi.setRowSelectionInterval(0, 0));
        clicca("Distribuzione hit");
        assertTrue(d.drawDist);
        assertFalse(d.drawEv);
        BufferedImage img = dipingo();
        // le due tracce buone hanno in CH1 la strip 10 a yrel 180: bin 30, il massimo
        strip s = d.stripCH[0][10];
        // Each bin is 6 pixels wide: the fullest bin, 30, is drawn in the strongest blue, and bin
        // 29 beside it in light gray.
        assertEquals(new Color(14, 14, 241).getRGB(), img.getRGB(s.y + 30 * 6 + 2, s.x + 2));
        assertEquals(Color.lightGray.getRGB(), img.getRGB(s.y + 29 * 6 + 2, s.x + 2));
    }

    @Test
    public void scrivoIPuntiInDatiTxt() throws Exception {
        leggo(quattroEventi());
        clicca("Scrivi punti in dati.txt");
        List<String> righe = Files.readAllLines(new File("dati.txt").toPath());
        // due righe d'intestazione, poi un punto per riga: 3 + 3 + 2 + 3
        assertEquals(2 + 11, righe.size());
        // Row 2 + 4 is the fifth point: event 1 fills point rows 0 to 2, so this is event 2's
        // point in chamber 2, strip 11, dt 1.0.
        assertEquals("2\t2\t11\t1.0\t81.3", righe.get(2 + 4));
        assertTrue(NordaVanView.jTextDati.getText().endsWith("Scritti i punti di 4 eventi in dati.txt"));
    }

    @Test
    public void cancelloTuttiGliEventi() throws Exception {
        leggo(quattroEventi());
        edt(() -> view.jTableEventi.setRowSelectionInterval(0, 0));
        dipingo();
        // After event 1 is shown and painted, strip 10 of chamber 1 is lit.
        assertTrue(d.stripCH[0][10].stateR);
        clicca("Cancella tutti gli eventi");
        // nessuna strip dell'evento mostrato resta accesa
        dipingo();
        for (strip[] camera : d.stripCH) {
            for (strip s : camera) {
                assertFalse(s.stateR || s.stateL);
            }
        }
        assertEquals(0, d.eventIDAnal);
        assertEquals(0, d.eventoTableModel.getRowCount());
        assertEquals(0, d.totGps + d.totGoodEv);
        assertFalse(d.drawEv || d.drawDist);
        assertTrue(NordaVanView.jTextDati.getText().endsWith("Cancellati tutti gli eventi"));
        // After clearing, the next event read becomes row 0 again.
        leggo(evento(7, 10, 10, 10, 0, 0, 0));
        assertEquals(7, d.eventoTableModel.getValueAt(0, 0));
    }
}
