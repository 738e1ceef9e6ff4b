/*
 * Builds the main window: the drawing panel on top and, below it, a split pane with the event
 * table and the read-only message area. It also builds the menus, and every action works on the
 * one shared drawing panel. Both jTextDati and disegno are static so that other classes and the
 * tests can reach them. Selecting a table row draws that event. The menus read event files, write
 * point and speed files, clear all events, open histogram windows and edit the apparatus settings.
 * Reading files and applying settings end by appending the event totals to the message area.
 */
package nordavan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame: the drawing of the telescope, the table of the events and the
 * message area.
 */
public class NordaVanView extends FrameView {

    //area dei messaggi: MRPC ci scrive errori e stato
    static JTextArea jTextDati;
    //pannello di disegno delle camere
    static MRPC disegno;
    //riga i della tabella = evento i
    JTable jTableEventi;

    public NordaVanView(SingleFrameApplication app) {
        super(app);

        // jTextDati prima di disegno: il costruttore di MRPC ci scrive se lib/setup.conf e' errato
        jTextDati = new JTextArea(8, 30);
        jTextDati.setEditable(false);
        jTextDati.setLineWrap(true);
        disegno = new MRPC();
        // The bottom split pane reuses widthDis, so the drawing and the table area share one
        // width.
        disegno.setPreferredSize(new Dimension(disegno.widthDis, disegno.heightDis));

        // The table and the drawing share one model, so rows appear as MRPC reads events and
        // disappear when it clears them.
        jTableEventi = new JTable(disegno.eventoTableModel);
        jTableEventi.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Intermediate adjusting events are skipped, so a drag calls mostroEvento once, at the
        // end. getSelectedRow gives -1 when the selection is cleared, and mostroEvento ignores
        // that.
        jTableEventi.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                mostroEvento(jTableEventi.getSelectedRow());
            }
        });

        JSplitPane sotto = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                new JScrollPane(jTableEventi), new JScrollPane(jTextDati));
        // 70% of any extra width goes to the table and the rest to the messages.
        sotto.setResizeWeight(0.7);
        sotto.setPreferredSize(new Dimension(disegno.widthDis, 200));
        JPanel pannello = new JPanel(new BorderLayout());
        pannello.add(disegno, BorderLayout.CENTER);
        pannello.add(sotto, BorderLayout.SOUTH);
        setComponent(pannello);

        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        voce(file, "Apri file dati...", e -> apriFile());
        voce(file, "Scrivi punti in dati.txt", e -> {
            disegno.stampoDatiPunti();
            //se dati.txt non si puo' scrivere stampoDatiPunti lo cancella
            if (new File("dati.txt").isFile()) {
                // The message counts eventIDAnal, the number of events read so far.
                jTextDati.append("\nScritti i punti di " + disegno.eventIDAnal + " eventi in dati.txt");
            }
        });
        voce(file, "Cancella tutti gli eventi", e -> {
            // Any Throwable from the delete is only reported. The view flags and the strip state
            // are reset anyway, so the drawing shows neither an event nor a distribution.
            try {
                disegno.deleteEventFile();
            } catch (Throwable t) {
                jTextDati.append("\n ---Errore: " + t);
            }
            disegno.drawEv = false;
            disegno.drawDist = false;
            disegno.resetStrip();
            disegno.repaint();
        });
        menuBar.add(file);
        JMenu vista = new JMenu("Visualizza");
        voce(vista, "Distribuzione hit", e -> {
            // drawEv and drawDist are kept opposite, as mostroEvento does the same in reverse.
            disegno.drawEv = false;
            disegno.drawDist = true;
            disegno.repaint();
        });
        menuBar.add(vista);
        JMenu istogrammi = new JMenu("Istogrammi");
        // Types 1 and 2 take a chamber number from 1 to 3. Types 3 to 7 pass ch 0, and titoli[tipo
        // - 3] names them, so tipo 6 is "Velocità".
        for (int ch = 1; ch <= 3; ch++) {
            voceGrafico(istogrammi, "Strip traccia buona CH" + ch, ch, 1);
        }
        for (int ch = 1; ch <= 3; ch++) {
            voceGrafico(istogrammi, "Strip di tutti i punti CH" + ch, ch, 2);
        }
        String[] titoli = {"Theta", "Phi", "Tempo di volo", "Velocità", "Percorso"};
        for (int tipo = 3; tipo <= 7; tipo++) {
            voceGrafico(istogrammi, titoli[tipo - 3], 0, tipo);
        }
        menuBar.add(istogrammi);
        JMenu impostazioni = new JMenu("Impostazioni");
        voce(impostazioni, "Dati dell'apparato...", e -> impostazioni());
        menuBar.add(impostazioni);
        setMenuBar(menuBar);
    }

    private static void voce(JMenu menu, String testo, ActionListener azione) {
        JMenuItem item = new JMenuItem(testo);
        item.addActionListener(azione);
        menu.add(item);
    }

    //ogni voce apre una nuova finestra con l'istogramma, accanto alla finestra principale
    private void voceGrafico(JMenu menu, String titolo, int ch, int tipo) {
        // Each click builds a new chart window. DISPOSE_ON_CLOSE closes only that window, not the
        // application.
        voce(menu, titolo, e -> {
            XYBarChart grafico = new XYBarChart(titolo, ch, tipo);
            grafico.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            grafico.pack();
            // Places the chart flush with the right edge of the main frame, at the same top.
            grafico.setLocation(getFrame().getX() + getFrame().getWidth(), getFrame().getY());
            grafico.setVisible(true);
            //se dati_speed.txt non si puo' scrivere XYBarChart lo cancella
            if (tipo == 6 && new File("dati_speed.txt").isFile()) {
                jTextDati.append("\nScritto dati_speed.txt: velocita', tempo di volo, percorso");
            }
        });
    }

    //dati dell'apparato: OK li salva in disegno e ricalcola tutti gli eventi
    void impostazioni() {
        // nomi and valori share their indexes. The first four are parsed as int and the last three
        // as float below, so the order of both arrays must stay the same.
        String[] nomi = {"delta12", "delta23", "cableLeft", "cableRight", "speed1", "speed2", "speed3"};
        Object[] valori = {disegno.delta12, disegno.delta23, disegno.cableLeft, disegno.cableRight,
            disegno.speed1, disegno.speed2, disegno.speed3};
        JTextField[] campi = new JTextField[nomi.length];
        // Two columns and any number of rows: label-field pairs first, then the six check boxes,
        // two per row.
        JPanel pannello = new JPanel(new GridLayout(0, 2));
        for (int i = 0; i < nomi.length; i++) {
            campi[i] = new JTextField(valori[i].toString(), 8);
            pannello.add(new JLabel(nomi[i]));
            pannello.add(campi[i]);
        }
        // i FEC valgono per i file letti dopo
        JCheckBox[] fec = {new JCheckBox("tipoFEC1R", disegno.tipoFEC1R), new JCheckBox("tipoFEC1L", disegno.tipoFEC1L),
            new JCheckBox("tipoFEC2R", disegno.tipoFEC2R), new JCheckBox("tipoFEC2L", disegno.tipoFEC2L),
            new JCheckBox("tipoFEC3R", disegno.tipoFEC3R), new JCheckBox("tipoFEC3L", disegno.tipoFEC3L)};
        for (JCheckBox c : fec) {
            pannello.add(c);
        }
        // Cancel or closing the dialog returns before anything is read, so nothing changes.
        if (JOptionPane.showConfirmDialog(getFrame(), pannello, "Dati dell'apparato",
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        // Every field is parsed into locals before any is stored. A single bad value, such as
        // "ottanta" for delta12, aborts with a message and leaves all settings as they were.
        int[] interi = new int[4];
        float[] speed = new float[3];
        try {
            for (int i = 0; i < 4; i++) {
                interi[i] = Integer.parseInt(campi[i].getText().trim());
            }
            for (int i = 0; i < 3; i++) {
                speed[i] = Float.parseFloat(campi[4 + i].getText().trim());
            }
        } catch (NumberFormatException e) {
            jTextDati.append("\n ---Valore non numerico, nulla e' cambiato: " + e.getMessage());
            return;
        }
        // Reached only when all seven values parsed, so the fields are updated together.
        disegno.delta12 = interi[0];
        disegno.delta23 = interi[1];
        disegno.cableLeft = interi[2];
        disegno.cableRight = interi[3];
        disegno.speed1 = speed[0];
        disegno.speed2 = speed[1];
        disegno.speed3 = speed[2];
        disegno.tipoFEC1R = fec[0].isSelected();
        disegno.tipoFEC1L = fec[1].isSelected();
        disegno.tipoFEC2R = fec[2].isSelected();
        disegno.tipoFEC2L = fec[3].isSelected();
        disegno.tipoFEC3R = fec[4].isSelected();
        disegno.tipoFEC3L = fec[5].isSelected();
        // Recomputes only after every field and check box is stored, so the new geometry is seen
        // as a whole.
        disegno.aggiornamentoDati();
        disegno.repaint();
        scrivoTotali();
    }

    //scelgo uno o piu' file di eventi
    void apriFile() {
        // Starts in the working directory and allows several files at once.
        JFileChooser fc = new JFileChooser(new File("."));
        fc.setMultiSelectionEnabled(true);
        if (fc.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
            leggoFile(fc.getSelectedFiles());
        }
    }

    //gli eventi di ogni file si aggiungono a quelli gia' letti
    void leggoFile(File... files) {
        // A file that fails is reported and the loop goes on to the next file.
        for (File f : files) {
            try {
                disegno.leggiEv(f.getPath());
                // numhits is read right after leggiEv, so it belongs to this file.
                jTextDati.append("\nLetto " + f.getName() + ": " + disegno.numhits + " righe");
            } catch (IOException e) {
                jTextDati.append("\n ---Errore: " + e);
            }
        }
        // Totals and the repaint happen once, after all the files.
        scrivoTotali();
        disegno.repaint();
    }

    void scrivoTotali() {
        // The tests match this text exactly, two spaces included, e.g. "Eventi: 3  eventi GPS: 0
        // tracce buone: 3".
        jTextDati.append("\nEventi: " + disegno.eventIDAnal + "  eventi GPS: " + disegno.totGps
                + "  tracce buone: " + disegno.totGoodEv);
    }

    //una riga che non e' un evento non cambia nulla
    void mostroEvento(int i) {
        // Rejects -1 from a cleared selection and any index at or past the events read.
        if (i >= 0 && i < disegno.eventIDAnal) {
            // The strips are reset before the new index is set, so painting starts from cleared
            // strips.
            disegno.resetStrip();
            disegno.numEventDis = i;
            disegno.drawEv = true;
            disegno.drawDist = false;
            disegno.repaint();
        }
    }
}
