/*
 * Swing panel modelling three detector chambers of 24 strips each. The constructor loads geometry
 * and per-strip offsets from lib/setup.conf and builds Chamber and strip objects placed by shiftx,
 * distZ and the strip pitch. leggiEv parses event files into Evento objects in eventoHit,
 * computing point coordinates and a best fit for each, and appends one table row per event, in the
 * same order, to eventoTableModel. After geometry fields change, aggiornamentoDati rebuilds
 * chambers, points, fits, rows and the totGps/totGoodEv counters together. paintComponent draws
 * the bare detector, one event or a hit distribution, chosen by drawEv and drawDist.
 */
package nordavan;

import java.awt.Color;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

class MRPC extends JPanel {

    /**
     * Size of the area paintComponent clears to white; heightDis is also the baseline from which
     * every chamber's vertical position is subtracted.
     */
    int widthDis = 1000;
    int heightDis = 600;
    /**
     * Vertical pixel spacing between the three chambers; setDist subtracts multiples of it, so
     * distZ only holds the departure from this default spacing.
     */
    int delta = 200;
    /**
     * Half of each chamber's drawn size: the constructor doubles both, giving a 360 by 164 pixel
     * chamber, and drawDist derives its bin count from widthMRPC.
     */
    int widthMRPC = 180;
    int heightMRPC = 82;
    /**
     * Half-height of a strip: strips are drawn (int)(2.5*2) = 5 pixels tall on a pitch of
     * (2.5+0.7)*2 = 6.4 pixels, and setXYZPunto uses the same pitch so points sit on their strips.
     */
    float heightStrip = 2.5f;
    /**
     * Left edge of each of the three views; the constructor sets 30, 420 and 810, each view being
     * a 30 px gap plus a 360 px wide chamber.
     */
    int[] shiftx = new int[3];
    /**
     * Per-chamber vertical displacement computed by setDist from delta12 and delta23, used when
     * placing chambers, strips and points.
     */
    int[] distZ = new int[3];

    /**
     * Strips indexed by chamber 0 to 2 and strip 0 to 23; their stateR/stateL flags mark the hit
     * sides for the event view.
     */
    strip[][] stripCH = new strip[3][24];
    Chamber[] CH = new Chamber[3];
   //rapporti dati sull'apparato
    public int delta12 = 60;
    public int delta23 = 60;
    /**
     * Cable lengths from config values 2 and 3; setDist combines them into percorsoP, which every
     * point's coordinate calculation receives.
     */
    public int cableLeft = 450;
    public int cableRight = 450;
    /**
     * Per chamber side, these select the channel-to-strip mapping in leggiEv. For the R sides true
     * means strip = 23 minus the channel offset; for the L sides true means the offset is used
     * directly, so the same flag value reverses one side and not the other.
     */
    public boolean tipoFEC3L = true;
    public boolean tipoFEC3R = true;
    public boolean tipoFEC2L = true;
    public boolean tipoFEC2R = true;
    public boolean tipoFEC1L = true;
    public boolean tipoFEC1R = true;
    /**
     * Per-chamber values passed to settoCoordinate; the config stores them in tenths, so 174
     * becomes 17.4.
     */
    public float speed1 = 17.4f;
    public float speed2 = 17.4f;
    public float speed3 = 17.4f;
    /**
     * Set by setDist as cableRight - cableLeft + widthMRPC, which is 180 with the defaults.
     */
    int percorsoP;
    /**
     * Per chamber and strip, passed to settoCoordinate for each point on that strip; all zero
     * unless a valid config supplies its 72 values.
     */
    public float[][] offset = new float[3][24];
    /**
     * After the initial all-null row is removed, holds one row per event in eventoHit order;
     * aggiornamentoDati and deleteEventFile remove rows by event index, so this pairing must hold.
     */
    DefaultTableModel eventoTableModel;
    /**
     * Index into eventoHit of the event shown when drawEv is set; paintComponent uses it directly,
     * while setStripEvent ignores values outside 0 to eventIDAnal - 1.
     */
    int numEventDis;
    /**
     * Display mode flags read by paintComponent; drawEv is tested first, so it wins when both are
     * true.
     */
    boolean drawEv = false;
    boolean drawDist = false;

    /**
     * Steps run in order: offsets are zeroed, the config file may replace defaults, shiftx and
     * distZ are computed, and only then are chambers and strips built, since their positions
     * depend on both.
     */
    public MRPC() {

        //inizializzo l'offset
        for (int i = 0; i < 3; i++) {

            for (int s = 0; s < 24; s++) {

                offset[i][s] = 0.0f;
            }

        }

        //apro il file con la geometria se esiste
        File f;
        // Relative path, resolved against the working directory; when the file is absent all
        // default field values stay.
        f = new File("lib/setup.conf");

        if (f.exists() && f.isFile()) {

            System.out.println("Configurazione geometrica:");

            try {
                FileInputStream fis = new FileInputStream(f);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);

                // The expected format is exactly 85 lines: 13 integers of geometry, then 72 floats
                // of strip offsets, 24 per chamber.
                String linea = br.readLine();
                int[] geom = new int[13];
                float[][] newOff = new float[3][24];
                int nCh = 0;
                int nStr = 0;
                int c = 0;
                boolean err = false;

                while (linea != null) {

                    System.out.println(linea);
                    if (c < 13) {

                        // A non-numeric geometry line sets err, so none of the file's values are
                        // applied below, and the file is deleted.
                        try {

                            geom[c] = Integer.parseInt(linea);

                        } catch (NumberFormatException e) {

                            System.out.println("Errore: " + e);
                            NordaVanView.jTextDati.append("\n\n ---Errore: " + e);
                            err = true;
                            f.delete();
                        }

                    }

                    // Values with index c from 13 to 84 are offsets: chamber 0 for 13 to 36,
                    // chamber 1 for 37 to 60, chamber 2 for 61 to 84.
                    if (c >= 13 && c < 85) {

                        try {
                            if (c >= 13 && c < 37) {
                                nCh = 0;
                            } else if (c >= 37 && c < 61) {
                                nCh = 1;
                            } else if (c >= 61 && c < 85) {
                                nCh = 2;
                            }
                            // For example, c = 40 gives nCh = 1 and nStr = 40 - 13 - 24 = 3.
                            nStr = c - 13 - nCh * 24;
                            newOff[nCh][nStr] = Float.parseFloat(linea);
                        } catch (NumberFormatException e) {

                            System.out.println("Errore: " + e);
                            NordaVanView.jTextDati.append("\n\n ---Errore: " + e);
                            err = true;
                            f.delete();
                        }

                    }


                    linea = br.readLine();
                    // c counts every line read, including any beyond the 85th, so extra lines make
                    // the count check below fail.
                    c++;
                }

                fis.close();



                // A wrong line count or any parse error deletes the file and keeps all defaults;
                // nothing is assigned until this point, so a rejected file never leaves fields
                // half-updated.
                if (c != 85 || err) {

                    f.delete();
                    System.out.println("cancello file geometria");


                } else {

                    delta12 = geom[0];
                    delta23 = geom[1];
                    cableLeft = geom[2];
                    cableRight = geom[3];
                    // Speeds are stored in tenths and in reverse chamber order: geom[4] is chamber
                    // 3 and geom[6] chamber 1; for example 174 becomes 17.4f.
                    speed3 = (float) geom[4] / 10;
                    speed2 = (float) geom[5] / 10;
                    speed1 = (float) geom[6] / 10;
                    // geom[7] to geom[12] hold the flags for 3L, 3R, 2L, 2R, 1L, 1R; only 1 or 0
                    // changes a flag, and any other value leaves it at its current value.
                    if (geom[7] == 1) {
                        tipoFEC3L = true;
                    } else if (geom[7] == 0) {
                        tipoFEC3L = false;
                    } else {
                        err = true;
                    }
                    if (geom[8] == 1) {
                        tipoFEC3R = true;
                    } else if (geom[8] == 0) {
                        tipoFEC3R = false;
                    } else {
                        err = true;
                    }
                    if (geom[9] == 1) {
                        tipoFEC2L = true;
                    } else if (geom[9] == 0) {
                        tipoFEC2L = false;
                    } else {
                        err = true;
                    }
                    if (geom[10] == 1) {
                        tipoFEC2R = true;
                    } else if (geom[10] == 0) {
                        tipoFEC2R = false;
                    } else {
                        err = true;
                    }
                    if (geom[11] == 1) {
                        tipoFEC1L = true;
                    } else if (geom[11] == 0) {
                        tipoFEC1L = false;
                    } else {
                        err = true;
                    }
                    if (geom[12] == 1) {
                        tipoFEC1R = true;
                    } else if (geom[12] == 0) {
                        tipoFEC1R = false;
                    } else {
                        err = true;
                    }
                    //setto i valori di offset
                    for (int i = 0; i < 3; i++) {
                        // Offsets are copied only on this accepted path, so a rejected file leaves
                        // them all zero.
                        for (int s = 0; s < 24; s++) {
                            offset[i][s] = newOff[i][s];
                        }

                    }

                }

            } catch (IOException e) {

                // A read failure deletes the file; since values are applied only after the loop
                // completes, the defaults stay.
                System.out.println("Errore: " + e);
                NordaVanView.jTextDati.append("\n\n ---Errore: " + e);
                f.delete();
            }



        }


        //shift definitivo in x per la geometria
        for (int i = 0; i < 3; i++) {

            // For example, i = 2 gives 30 + (30 + 360) * 2 = 810.
            shiftx[i] = 30 + (30 + widthMRPC * 2) * i;
        }


        //setto le distanze delle chambers
        setDist();

        //inizializzo la chamber con le strip dato un numero numstrip

        for (int i = 0; i < 3; i++) {

            // distZ is passed to each Chamber, so setDist must have run first. Chambers are placed
            // at heights 600, 400 and 200 (heightDis - delta*i) with the whole shiftx array and a
            // 360 by 164 size.
            CH[i] = new Chamber(shiftx, heightDis - delta * i, distZ[i], widthMRPC * 2, (heightMRPC) * 2);

            for (int k = 0; k < 24; k++) {
                // Strip k starts 6 px into the chamber plus k pitches: k = 23 gives 6 + 23*6.4 =
                // 153.2, rounded to 153 for the integer x.
                float lstrip = 6 + k * ((heightStrip + .7f) * 2);
                stripCH[i][k] = new strip(CH[i].x + Math.round(lstrip), shiftx[1], CH[i].z, CH[i].xl + lstrip, widthMRPC * 2, (int) (heightStrip * 2));
            }



        }

        //inizializzo la tabella degli eventi
        eventoTableModel = new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null, null, null, null, null, null},},
                new String[]{
                    "n° Evento", "Time (y-gg   h:m:s)", "CH1-R", "CH1-L", "CH2-R", "CH2-L", "CH3-R", "CH3-L", "good track"}) {

            // Column 0 is Integer and column 8 Boolean, so a JTable shows the good-track flag as a
            // check box; getColumnClass is only asked for the nine model columns.
            Class[] types = new Class[]{
                Integer.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, Boolean.class, Boolean.class
            };
            // Every column is read-only, so the table changes only through the addRow and
            // removeRow calls in this class.
            boolean[] canEdit = new boolean[]{
                false, false, false, false, false, false, false, false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        };

    }

    /**
     * For each chamber, draws its 24 strips, labels every fifth one (S0, S5, S10, S15, S20) and
     * then draws the chamber outline on top. The label uses the strip's y field as the horizontal
     * coordinate and x + 4 as the baseline.
     */
    public void drawMRPC(Graphics g) {

        for (int i = 0; i < 3; i++) {

            //disegno tutte le strip
            for (int k = 0; k < 24; k++) {
                stripCH[i][k].drawStrip(g);

                if (k % 5 == 0) {
                    g.setColor(Color.BLACK);
                    g.drawString("S" + k, stripCH[i][k].y - 18, stripCH[i][k].x + 4);
                }
            }


            CH[i].drawChamber(g, i);



        }

    }

    /**
     * Builds heat maps over all events without badEvent: for each chamber it counts how often each
     * strip holds the best-fit point and in which position bin along the strip that point lies,
     * then colour-codes both counts relative to their maxima.
     */
    public void drawDist(Graphics g) {

        System.out.println("Disegno distribuzione hit");
        //quanti vogliamo che siano? aumentando aumentiamo la precisione

        int dstrip = widthMRPC / 3;


        // dstrip is 180/3 = 60 bins per strip, each div = 6 units of yrel wide, covering yrel from
        // 0 up to 360.
        int div = 6;

        int quoziente;
        float posPunto;

        int[][] numHitStrip = new int[3][24];
        int[][][] numHitPunto = new int[3][24][dstrip];

        //initialize to zero
        for (int i = 0; i < 3; i++) {

            for (int j = 0; j < 24; j++) {

                numHitStrip[i][j] = 0;

                for (int k = 0; k < dstrip; k++) {

                    numHitPunto[i][j][k] = 0;
                }
            }
        }

        // Only the first eventIDAnal entries hold events; fit[minkFIT].rifPunti[c] is the index of
        // the point in chamber c that the selected fit uses.
        for (int i = 0; i < eventIDAnal; i++) {

            if (!eventoHit[i].badEvent) {

                //prendo il punto ralativo al best fit e trovo la strip corrispondente a quel punto chamber 1
                int rifPuntoFit = eventoHit[i].fit[eventoHit[i].minkFIT].rifPunti[0];
                int numStrip = eventoHit[i].pCH1[rifPuntoFit].nStrip;
                numHitStrip[0][numStrip]++;
                posPunto = eventoHit[i].pCH1[rifPuntoFit].yrel;

                quoziente = 180;
                // Finds the bin with q*6 <= yrel < (q+1)*6; for example yrel 37.5 gives q = 6.
                for (int q = 0; q < (dstrip); q++) {
                    if (posPunto >= (q * div) && posPunto < ((q + 1) * div)) {
                        quoziente = q;
                    }
                }

                //incremento la posizione in quella strip
                numHitPunto[0][numStrip][quoziente]++;

                //CH2
                rifPuntoFit = eventoHit[i].fit[eventoHit[i].minkFIT].rifPunti[1];
                numStrip = eventoHit[i].pCH2[rifPuntoFit].nStrip;
                numHitStrip[1][numStrip]++;
                posPunto = eventoHit[i].pCH2[rifPuntoFit].yrel;

                quoziente = 180;
                for (int q = 0; q < (dstrip); q++) {
                    if (posPunto >= (q * div) && posPunto < ((q + 1) * div)) {
                        quoziente = q;
                    }
                }

                //incremento la posizione in quella strip
                numHitPunto[1][numStrip][quoziente]++;

                //CH3
                rifPuntoFit = eventoHit[i].fit[eventoHit[i].minkFIT].rifPunti[2];
                numStrip = eventoHit[i].pCH3[rifPuntoFit].nStrip;
                numHitStrip[2][numStrip]++;
                posPunto = eventoHit[i].pCH3[rifPuntoFit].yrel;

                quoziente = 180;
                for (int q = 0; q < (dstrip); q++) {
                    if (posPunto >= (q * div) && posPunto < ((q + 1) * div)) {
                        quoziente = q;
                    }
                }

                //incremento la posizione in quella strip
                numHitPunto[2][numStrip][quoziente]++;



            }

        }

//cerco il valore massimo
        int nmax = 0;
        // The largest counts scale the colour classes and are printed as the top label of each
        // legend.
        int nPmax = 0;
        for (int i = 0; i < 3; i++) {

            for (int j = 0; j < 24; j++) {

                if (nmax < numHitStrip[i][j]) {
                    nmax = numHitStrip[i][j];
                }

                for (int k = 0; k < dstrip; k++) {

                    if (nPmax < numHitPunto[i][j][k]) {
                        nPmax = numHitPunto[i][j][k];
                    }
                }

            }
        }


        //interpolo i colori rosso-verde
        Color[] scol = new Color[20];
        Color[] pcol = new Color[20];

        // Twenty-step ramps: alfa = (int)(j*12.7) runs from 0 to 241, so scol goes from yellow
        // (255,255,0) toward red (255,14,0) and pcol from yellow toward blue (14,14,241). Index 0
        // is replaced by light gray, used for zero counts.
        for (int j = 0; j < 20; j++) {

            int alfa = (int) (Math.abs(j * 12.7));

            scol[j] = new Color(255, 255 - alfa, 0);
            pcol[j] = new Color(255 - alfa, 255 - alfa, 0 + alfa);

            //setto il colore del grigio
            if (j == 0) {
                scol[0] = Color.lightGray;
                pcol[0] = Color.lightGray;
            }

            // Legend swatches: the strip ramp starts at x 850 and the point ramp at x 200, 5 px
            // apart on row 550.
            g.setColor(scol[j]);
            g.fillRect(850 + j * 5, 550, 4, 4);

            g.setColor(pcol[j]);
            g.fillRect(200 + j * 5, 550, 4, 4);




        }

        g.setColor(Color.BLACK);
        g.drawString("0", 850, 570);
        g.drawString(Integer.toString(nmax), 945, 570);

        g.drawString("0", 200, 570);
        g.drawString(Integer.toString(nPmax), 295, 570);



        Color[][][] col_punto = new Color[3][24][dstrip];

        //quindi fisso i colori proporzionali ad un valore
        for (int i = 0; i < 3; i++) {

            for (int j = 0; j < 24; j++) {

                // Classes are percentages of nmax with integer division, so the first class can be
                // empty. With nmax = 50, a count of 1 fails 1 <= 0 and lands in scol[2] (0 < 1 <=
                // 1), 10 lands in scol[6] (7 < 10 <= 10), and 50 exceeds 45 for scol[19]. A zero
                // count passes no test and falls to gray scol[0], as every count does when nmax is
                // 0.
                Color col_strip;
                if (numHitStrip[i][j] > 0 && numHitStrip[i][j] <= ((nmax * 1) / 100)) {
                    col_strip = scol[1];
                } else if (numHitStrip[i][j] > ((nmax * 1) / 100) && numHitStrip[i][j] <= ((nmax * 2) / 100)) {
                    col_strip = scol[2];
                } else if (numHitStrip[i][j] > ((nmax * 2) / 100) && numHitStrip[i][j] <= ((nmax * 4) / 100)) {
                    col_strip = scol[3];
                } else if (numHitStrip[i][j] > ((nmax * 4) / 100) && numHitStrip[i][j] <= ((nmax * 8) / 100)) {
                    col_strip = scol[4];
                } else if (numHitStrip[i][j] > ((nmax * 8) / 100) && numHitStrip[i][j] <= ((nmax * 15) / 100)) {
                    col_strip = scol[5];
                } else if (numHitStrip[i][j] > ((nmax * 15) / 100) && numHitStrip[i][j] <= ((nmax * 20) / 100)) {
                    col_strip = scol[6];
                } else if (numHitStrip[i][j] > ((nmax * 20) / 100) && numHitStrip[i][j] <= ((nmax * 25) / 100)) {
                    col_strip = scol[7];
                } else if (numHitStrip[i][j] > ((nmax * 25) / 100) && numHitStrip[i][j] <= ((nmax * 30) / 100)) {
                    col_strip = scol[8];
                } else if (numHitStrip[i][j] > ((nmax * 30) / 100) && numHitStrip[i][j] <= ((nmax * 35) / 100)) {
                    col_strip = scol[9];
                } else if (numHitStrip[i][j] > ((nmax * 35) / 100) && numHitStrip[i][j] <= ((nmax * 40) / 100)) {
                    col_strip = scol[10];
                } else if (numHitStrip[i][j] > ((nmax * 40) / 100) && numHitStrip[i][j] <= ((nmax * 45) / 100)) {
                    col_strip = scol[11];
                } else if (numHitStrip[i][j] > ((nmax * 45) / 100) && numHitStrip[i][j] <= ((nmax * 50) / 100)) {
                    col_strip = scol[12];
                } else if (numHitStrip[i][j] > ((nmax * 50) / 100) && numHitStrip[i][j] <= ((nmax * 55) / 100)) {
                    col_strip = scol[13];
                } else if (numHitStrip[i][j] > ((nmax * 55) / 100) && numHitStrip[i][j] <= ((nmax * 60) / 100)) {
                    col_strip = scol[14];
                } else if (numHitStrip[i][j] > ((nmax * 60) / 100) && numHitStrip[i][j] <= ((nmax * 65) / 100)) {
                    col_strip = scol[15];
                } else if (numHitStrip[i][j] > ((nmax * 65) / 100) && numHitStrip[i][j] <= ((nmax * 70) / 100)) {
                    col_strip = scol[16];
                } else if (numHitStrip[i][j] > ((nmax * 70) / 100) && numHitStrip[i][j] <= ((nmax * 80) / 100)) {
                    col_strip = scol[17];
                } else if (numHitStrip[i][j] > ((nmax * 80) / 100) && numHitStrip[i][j] <= ((nmax * 90) / 100)) {
                    col_strip = scol[18];
                } else if (numHitStrip[i][j] > ((nmax * 90) / 100)) {
                    col_strip = scol[19];
                } else {
                    col_strip = scol[0];
                }

                //ora fisso il colore del singolo punto
                for (int k = 0; k < dstrip; k++) {

                    // Same percentage classes as the strip colour, measured against nPmax and
                    // taken from the pcol ramp.
                    if (numHitPunto[i][j][k] > 0 && numHitPunto[i][j][k] <= ((nPmax * 1) / 100)) {
                        col_punto[i][j][k] = pcol[1];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 1) / 100) && numHitPunto[i][j][k] <= ((nPmax * 2) / 100)) {
                        col_punto[i][j][k] = pcol[2];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 2) / 100) && numHitPunto[i][j][k] <= ((nPmax * 4) / 100)) {
                        col_punto[i][j][k] = pcol[3];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 4) / 100) && numHitPunto[i][j][k] <= ((nPmax * 8) / 100)) {
                        col_punto[i][j][k] = pcol[4];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 8) / 100) && numHitPunto[i][j][k] <= ((nPmax * 15) / 100)) {
                        col_punto[i][j][k] = pcol[5];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 15) / 100) && numHitPunto[i][j][k] <= ((nPmax * 20) / 100)) {
                        col_punto[i][j][k] = pcol[6];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 20) / 100) && numHitPunto[i][j][k] <= ((nPmax * 25) / 100)) {
                        col_punto[i][j][k] = pcol[7];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 25) / 100) && numHitPunto[i][j][k] <= ((nPmax * 30) / 100)) {
                        col_punto[i][j][k] = pcol[8];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 30) / 100) && numHitPunto[i][j][k] <= ((nPmax * 35) / 100)) {
                        col_punto[i][j][k] = pcol[9];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 35) / 100) && numHitPunto[i][j][k] <= ((nPmax * 40) / 100)) {
                        col_punto[i][j][k] = pcol[10];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 40) / 100) && numHitPunto[i][j][k] <= ((nPmax * 45) / 100)) {
                        col_punto[i][j][k] = pcol[11];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 45) / 100) && numHitPunto[i][j][k] <= ((nPmax * 50) / 100)) {
                        col_punto[i][j][k] = pcol[12];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 50) / 100) && numHitPunto[i][j][k] <= ((nPmax * 55) / 100)) {
                        col_punto[i][j][k] = pcol[13];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 55) / 100) && numHitPunto[i][j][k] <= ((nPmax * 60) / 100)) {
                        col_punto[i][j][k] = pcol[14];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 60) / 100) && numHitPunto[i][j][k] <= ((nPmax * 65) / 100)) {
                        col_punto[i][j][k] = pcol[15];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 65) / 100) && numHitPunto[i][j][k] <= ((nPmax * 70) / 100)) {
                        col_punto[i][j][k] = pcol[16];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 70) / 100) && numHitPunto[i][j][k] <= ((nPmax * 80) / 100)) {
                        col_punto[i][j][k] = pcol[17];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 80) / 100) && numHitPunto[i][j][k] <= ((nPmax * 90) / 100)) {
                        col_punto[i][j][k] = pcol[18];
                    } else if (numHitPunto[i][j][k] > ((nPmax * 90) / 100)) {
                        col_punto[i][j][k] = pcol[19];
                    } else {
                        col_punto[i][j][k] = pcol[0];
                    }
                }
                // Receives the strip colour plus the whole col_punto array and the indices i, j
                // that locate this strip's row of bin colours in it.
                stripCH[i][j].drawStripDist(g, dstrip, col_strip, i, j, col_punto);

                if (j % 5 == 0) {
                    g.setColor(Color.BLACK);
                    g.drawString("S" + j, stripCH[i][j].y - 18, stripCH[i][j].x + 4);
                }
            }


            // The outline is drawn after the strips so it lies over them.
            CH[i].drawChamber(g, i);



        }

    }

    /**
     * Capacity of eventoHit; every read appends to the same array, so the total number of events
     * across all files read is bounded by it.
     */
    int numeventMax = 1000001;
    //variabili
    int numhits;
    /**
     * Time fields latched from marker lines and copied into the next Evento built; they keep their
     * value across events until a new marker overwrites them. The field g is shadowed by the
     * Graphics parameter g in the drawing methods.
     */
    int y, g, sec, ns;
    double Dns1, Dns2;
    int eventIDAnal = 0;
    /**
     * Maximum hits kept per chamber side per event; further hits on that side are dropped.
     */
    int chmax = 32;
    /**
     * Hit counts per buffer: 0 ch1R, 1 ch1L, 2 ch2R, 3 ch2L, 4 ch3R, 5 ch3L; all reset to zero
     * after each event closes.
     */
    int[] numE = new int[6];
    /**
     * Hit buffers reused for every event and handed to the Evento constructor together with numE.
     */
    Hit[] ch1RH = new Hit[chmax];
    Hit[] ch1LH = new Hit[chmax];
    Hit[] ch2RH = new Hit[chmax];
    Hit[] ch2LH = new Hit[chmax];
    Hit[] ch3RH = new Hit[chmax];
    Hit[] ch3LH = new Hit[chmax];
    public Evento[] eventoHit = new Evento[numeventMax];
    int numRow = 0;
    /**
     * Running totals of GPS-flagged and good events, kept in step by leggiEv, aggiornamentoDati
     * and deleteEventFile.
     */
    int totGps = 0;
    int totGoodEv = 0;

    /**
     * Each line holds four whitespace-separated tokens: event id, channel, time and width.
     * Negative channels are markers carrying the timestamp, and channel -2 closes the event;
     * non-negative channels add a hit to one of the six buffers. Events are appended after those
     * already loaded, so several files can be read in sequence.
     */
    public void leggiEv(String numFile) throws IOException {

        //azzero la table
        System.out.println("Leggo dati - Sono già presenti: " + eventIDAnal + " eventi");
        numRow = eventoTableModel.getRowCount();

        // With no event read yet, the one row is the all-null placeholder row created in the
        // constructor. The loop runs once, for k = 0, and removes it.
        if (numRow == 1 && eventIDAnal == 0) {

            for (int k = numRow - 1; k == 0; k--) {
                eventoTableModel.removeRow(k);

            }
        }
        // First index of this file's events, so only new ones receive table rows and count toward
        // the totals below.
        int eventIDAnal_old = eventIDAnal;
        numhits = 0;
        File inputFile = new File(numFile);
        FileReader fr = new FileReader(inputFile);
        BufferedReader br = new BufferedReader(fr);
        String s;

        s = br.readLine();

        //analizzo tutte le linee fino alla fine
        boolean gps = false;
        try {
            while (s != null) {

                // A missing token or non-numeric value throws here, which ends the loop at that
                // line.
                StringTokenizer st = new StringTokenizer(s);
                int valEventID = (new Integer(st.nextToken())).intValue();
                int valChannelID = (new Integer(st.nextToken())).intValue();
                double valTime = Double.parseDouble(st.nextToken());
                double valWidth = Double.parseDouble(st.nextToken());
                //se è evento

                if (valChannelID == -100) {
                    // The year marker also flags GPS: the local gps flag goes into the next event
                    // built, and the event completed just before it is marked gps as well.
                    y = (int) valTime;
                    gps = true;
                    //setto un evento precedente che ha gps

                    if (eventIDAnal != 0) {
                        eventoHit[eventIDAnal - 1].gps = true;
                    }



                } else if (valChannelID == -101) {
                    g = (int) valTime;
                } else if (valChannelID == -102) {
                    sec = (int) valTime;
                } else if (valChannelID == -103) {
                    ns = (int) valTime;
                } else if (valChannelID == -1) {
                    Dns1 = valTime;
                } else if (valChannelID == -2) {
                    Dns2 = valTime;
                    // The -2 marker completes an event: the latched time values, gps flag and
                    // current hit buffers go into a new Evento, whose points then get coordinates
                    // from the current geometry before calcoloFit computes the fit.
                    eventoHit[eventIDAnal] = new Evento(valEventID, y, g, sec, ns, Dns1, Dns2, gps, numE, ch1RH, ch1LH, ch2RH, ch2LH, ch3RH, ch3LH);
                    //ora faccio il conto dei punti
                    setXYZPunto(eventoHit[eventIDAnal]);
                    //calcolo il best fit
                    eventoHit[eventIDAnal].calcoloFit();
                    //stampo aggiorno l'evento
                    if (eventIDAnal % 10000 == 0) {
                        // Every 10000 events prints progress and requests garbage collection.
                        System.out.println("Evento " + eventIDAnal);

                        //debug per cercare di capire il consumo di memoria
                        System.gc();
                        System.runFinalization();
                        System.gc();

                    }

                    // Counters and gps are cleared only here, so every hit and GPS marker seen
                    // before a -2 line belongs to that event.
                    eventIDAnal++;
                    for (int k = 0; k < 6; k++) {
                        numE[k] = 0;
                    }

                    gps = false;
                }//CH1
                else if (0 <= valChannelID && valChannelID < 24 && numE[0] < chmax) {
                    if (tipoFEC1R) {
                        ch1RH[numE[0]] = new Hit(23 - valChannelID, valTime, valWidth);
                    } else {
                        ch1RH[numE[0]] = new Hit(valChannelID, valTime, valWidth);
                    }
                    numE[0]++;
                } else if (32 <= valChannelID && valChannelID < 56 && numE[1] < chmax) {

                    if (tipoFEC1L) {
                        ch1LH[numE[1]] = new Hit(valChannelID - 32, valTime, valWidth);
                    } else {
                        ch1LH[numE[1]] = new Hit(23 - (valChannelID - 32), valTime, valWidth);
                    }
                    numE[1]++;
                } //CH3
                else if (64 <= valChannelID && valChannelID < 88 && numE[4] < chmax) {
                    if (tipoFEC3R) {
                        // For example, channel 70 with tipoFEC3R true gives strip 23 - (70 - 64) =
                        // 17; with false it gives 6.
                        ch3RH[numE[4]] = new Hit(23 - (valChannelID - 64), valTime, valWidth);
                    } else {
                        ch3RH[numE[4]] = new Hit(valChannelID - 64, valTime, valWidth);
                    }
                    numE[4]++;
                } else if (96 <= valChannelID && valChannelID < 120 && numE[5] < chmax) {
                    if (tipoFEC3L) {
                        ch3LH[numE[5]] = new Hit(valChannelID - 96, valTime, valWidth);
                    } else {
                        ch3LH[numE[5]] = new Hit(23 - (valChannelID - 96), valTime, valWidth);
                    }
                    numE[5]++;
                }//CH2
                else if (128 <= valChannelID && valChannelID < 152 && numE[2] < chmax) {
                    if (tipoFEC2R) {
                        ch2RH[numE[2]] = new Hit(23 - (valChannelID - 128), valTime, valWidth);
                    } else {
                        ch2RH[numE[2]] = new Hit(valChannelID - 128, valTime, valWidth);
                    }
                    numE[2]++;
                } else if (160 <= valChannelID && valChannelID < 184 && numE[3] < chmax) {
                    if (tipoFEC2L) {
                        ch2LH[numE[3]] = new Hit(valChannelID - 160, valTime, valWidth);
                    } else {
                        ch2LH[numE[3]] = new Hit(23 - (valChannelID - 160), valTime, valWidth);
                    }
                    numE[3]++;
                }

                numhits++;
                s = br.readLine();
            }// end while lettura riga

        } catch (Exception e) {
            // Any exception stops reading at the bad line and shows a dialog; events completed
            // before it stay and still receive their table rows below.
            System.out.println("Error: Formato file non supportato!");
            JOptionPane.showMessageDialog(null, "Formato file non supportato!", "Error", JOptionPane.ERROR_MESSAGE);
            
        }
        br.close();
        fr.close();
        // Stampo tutto alla fine a schermo
        for (int k = eventIDAnal_old; k < eventIDAnal; k++) {
            creaTableRow(eventoHit[k]);


            if (eventoHit[k].gps) {
                totGps++;
            }
            if (!eventoHit[k].badEvent) {
                totGoodEv++;
            }

        }

        System.out.println("\t Letti: " + eventIDAnal + " eventi");


    }

    /**
     * Gives every point of the event its position: vx is the strip's x as in the constructor, vxl
     * places it in the XZ view from shiftx[2], and vz is the chamber's height. The vz formula
     * matches the one aggiornamentoDati passes to CH.settoZ, so points and chambers stay aligned;
     * with defaults chamber 0 gets 600 - (6 + 164 + 0) - 0 = 430.
     */
    public void setXYZPunto(Evento ev) {


        //analizzo tutti i punti e setto la x coordinate e la Z dei punti per chamber
        //CH1
        for (int np = 0; np < ev.numPunti[0]; np++) {
            float lstrip = 6 + ev.pCH1[np].nStrip * ((heightStrip + .7f) * 2);

            int vx = CH[0].x + Math.round(lstrip);
            float vxl = shiftx[2] + lstrip;
            int vz = heightDis - (6 + heightMRPC * 2 + delta * 0) - distZ[0];
            // The offset of the point's strip is read on each call, so changed offsets take effect
            // on the next recalculation.
            float off = offset[0][ev.pCH1[np].nStrip];
            ev.pCH1[np].settoCoordinate(widthMRPC, speed1, off, percorsoP, vx, shiftx, vxl, vz);
        }
        //CH2
        for (int np = 0; np < ev.numPunti[1]; np++) {
            float lstrip = 6 + ev.pCH2[np].nStrip * ((heightStrip + .7f) * 2);

            int vx = CH[1].x + Math.round(lstrip);
            float vxl = shiftx[2] + lstrip;
            int vz = heightDis - (6 + heightMRPC * 2 + delta * 1) - distZ[1];
            float off = offset[1][ev.pCH2[np].nStrip];
            ev.pCH2[np].settoCoordinate(widthMRPC, speed2, off, percorsoP, vx, shiftx, vxl, vz);
        }
        //CH3
        for (int np = 0; np < ev.numPunti[2]; np++) {
            float lstrip = 6 + ev.pCH3[np].nStrip * ((heightStrip + .7f) * 2);
            int vx = CH[2].x + Math.round(lstrip);
            float vxl = shiftx[2] + lstrip;
            int vz = heightDis - (6 + heightMRPC * 2 + delta * 2) - distZ[2];
            float off = offset[2][ev.pCH3[np].nStrip];
            ev.pCH3[np].settoCoordinate(widthMRPC, speed3, off, percorsoP, vx, shiftx, vxl, vz);
        }

    }

    /**
     * One array reused for every row; DefaultTableModel.addRow copies its elements into a new row,
     * so earlier rows are unaffected.
     */
    Object[] v = new Object[9];

    /**
     * Builds the row for ev in the header's column order: id, time, strip lists for CH1-R, CH1-L,
     * CH2-R, CH2-L, CH3-R, CH3-L, then the good-track flag.
     */
    public void creaTableRow(Evento ev) {

        v[0] = (ev.id);

        //calcolo l'ora partendo dai sec
        int ora = ev.sec / 60 / 60;
        // ev.sec is split as seconds of the day: 45296 gives ora 12, min (45296 - 43200)/60 = 34
        // and sec_par 56; nsec plus Dns1 nanoseconds are then added as a fraction of a second.
        int min = (ev.sec - ora * 60 * 60) / 60;
        int sec_par = ev.sec - ora * 60 * 60 - min * 60;
        double nsec = ev.nsec + ev.Dns1;
        float sec = (float) (sec_par + nsec * Math.pow(10, -9));

        v[1] = Integer.toString(ev.anno) + "-" + Integer.toString(ev.giorno) + "   " + Integer.toString(ora) + ":" + Integer.toString(min) + ":" + Float.toString(sec);

        // The GPS label prefixes only column 2; each strip list holds hitStrip values each
        // followed by " - ", and is empty when that side had no hits.
        if (ev.gps) {
            v[2] = "GPS event    ";
        } else {
            v[2] = "";
        }

        for (int i = 0; i < ev.conteggi[0]; i++) {
            v[2] = v[2] + Integer.toString(ev.ch1R[i].hitStrip) + " - ";
        }

        v[3] = "";
        for (int i = 0; i < ev.conteggi[1]; i++) {
            v[3] = v[3] + Integer.toString(ev.ch1L[i].hitStrip) + " - ";
        }


        v[4] = "";
        for (int i = 0; i < ev.conteggi[2]; i++) {
            v[4] = v[4] + Integer.toString(ev.ch2R[i].hitStrip) + " - ";
        }

        v[5] = "";
        for (int i = 0; i < ev.conteggi[3]; i++) {
            v[5] = v[5] + Integer.toString(ev.ch2L[i].hitStrip) + " - ";
        }

        v[6] = "";
        for (int i = 0; i < ev.conteggi[4]; i++) {
            v[6] = v[6] + Integer.toString(ev.ch3R[i].hitStrip) + " - ";
        }

        v[7] = "";
        for (int i = 0; i < ev.conteggi[5]; i++) {
            v[7] = v[7] + Integer.toString(ev.ch3L[i].hitStrip) + " - ";
        }

        //traccia buona se l'evento ha un best fit valido
        v[8] = !ev.badEvent;
        eventoTableModel.addRow(v);

    }

    /**
     * Sets stateR/stateL on the strips hit in event numEventDis. It never clears flags, so strips
     * of a previously shown event stay set until resetStrip runs; an index outside the loaded
     * events does nothing.
     */
    public void setStripEvent() {

        if (numEventDis >= 0 && numEventDis < eventIDAnal) {

            //CH1
            for (int i = 0; i < eventoHit[numEventDis].conteggi[0]; i++) {

                stripCH[0][eventoHit[numEventDis].ch1R[i].hitStrip].stateR = true;

            }
            for (int i = 0; i < eventoHit[numEventDis].conteggi[1]; i++) {

                stripCH[0][eventoHit[numEventDis].ch1L[i].hitStrip].stateL = true;

            }
            //CH2
            for (int i = 0; i < eventoHit[numEventDis].conteggi[2]; i++) {

                stripCH[1][eventoHit[numEventDis].ch2R[i].hitStrip].stateR = true;

            }
            for (int i = 0; i < eventoHit[numEventDis].conteggi[3]; i++) {

                stripCH[1][eventoHit[numEventDis].ch2L[i].hitStrip].stateL = true;

            }
            //CH3
            for (int i = 0; i < eventoHit[numEventDis].conteggi[4]; i++) {

                stripCH[2][eventoHit[numEventDis].ch3R[i].hitStrip].stateR = true;

            }
            for (int i = 0; i < eventoHit[numEventDis].conteggi[5]; i++) {

                stripCH[2][eventoHit[numEventDis].ch3L[i].hitStrip].stateL = true;

            }
        }
    }

    /**
     * Draws the points whose tipo is true, then for a good event the best fit and a Bip.sound
     * call; since paintComponent calls this, the sound plays on every repaint of a good event. A
     * LineUnavailableException is only printed.
     */
    public void drawEvent(Graphics g, Evento ev) {

        System.out.println("Disegno Evento " + numEventDis);


        //CH1
        for (int i = 0; i < ev.numPunti[0]; i++) {
            if (ev.pCH1[i].tipo) {
                ev.disegnoPunto(g, ev.pCH1[i]);
            }

        }
        //CH2
        for (int i = 0; i < ev.numPunti[1]; i++) {
            if (ev.pCH2[i].tipo) {
                ev.disegnoPunto(g, ev.pCH2[i]);
            }

        }
        //CH3
        for (int i = 0; i < ev.numPunti[2]; i++) {
            if (ev.pCH3[i].tipo) {
                ev.disegnoPunto(g, ev.pCH3[i]);
            }

        }

        //disegno il best fit

        if (!ev.badEvent) {
            ev.disegnoBestFit(g, heightDis);
            try {

                Bip.sound(500, 500);
            } catch (LineUnavailableException e) {
                System.out.println(e);
            }

        }

    }

    /**
     * Clears both side flags on all 72 strips.
     */
    public void resetStrip() {

        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 24; k++) {

                stripCH[i][k].stateR = false;
                stripCH[i][k].stateL = false;

            }

        }

    }

    /**
     * With defaults delta12 = delta23 = 60 and delta = 200, distZ becomes 0, -80 and -160, giving
     * chamber heights 430, 310 and 190 in setXYZPunto, so consecutive chambers end up 2*delta12
     * and 2*delta23 pixels apart.
     */
    public void setDist() {
        //setto le distanze
        distZ[0] = 0;
        distZ[1] = 2 * delta12 - delta;
        distZ[2] = 2 * (delta12 + delta23) - delta * 2;
        percorsoP = cableRight - cableLeft + widthMRPC;

    }

    /**
     * Reapplies geometry: recomputes distZ, moves chambers and strips, then recomputes every
     * point, fit and table row. The table must hold exactly eventIDAnal rows in event order, since
     * rows are removed by event index.
     */
    public void aggiornamentoDati() {

        //setto le distanze
        setDist();

        //setto la posizione delle chamber e delle strip

        for (int i = 0; i < 3; i++) {

            // Same height formula as setXYZPunto, so chambers and points move together.
            CH[i].settoZ(heightDis - (6 + heightMRPC * 2 + delta * i) - distZ[i]);

            for (int k = 0; k < 24; k++) {

                stripCH[i][k].settoZ(CH[i].z);
            }

        }



        //setto le coordinate x
        //recalcolo le coordinate di tutti i punti
        for (int i = 0; i < eventIDAnal; i++) {

            setXYZPunto(eventoHit[i]);

        }

        //cambio i dati degli eventi
        //ricalcolo tutto 

        int totEvent = eventIDAnal - 1;


        // cancellare le righe con la lista
        for (int i = totEvent; i >= 0; i--) {
            // Rows are removed from last to first so each index is still valid when reached; the
            // totals lose each event's old contribution before the refit adds the new one.
            if (eventoHit[i].gps) {
                totGps--;
            }
            if (!eventoHit[i].badEvent) {
                totGoodEv--;
            }
            eventoTableModel.removeRow(i);

        }

        // calcoloFit reruns on the new coordinates, so an event's badEvent can change, which is
        // why the good-event total is rebuilt here.
        for (int k = 0; k < eventIDAnal; k++) {

            //ricalcolo tutto
            setXYZPunto(eventoHit[k]);
            //calcolo il punto del best fit


            eventoHit[k].calcoloFit();
            //ristampa la riga
            creaTableRow(eventoHit[k]);
            if (eventoHit[k].gps) {
                totGps++;
            }
            if (!eventoHit[k].badEvent) {
                totGoodEv++;
            }
        }
    }

    /**
     * Removes events from last to first, calling each event's delete and removing its row, until
     * eventIDAnal is 0. The table is then empty with no placeholder, so the next leggiEv's
     * placeholder check removes nothing.
     */
    public void deleteEventFile() throws Throwable {

        int totEvent = eventIDAnal - 1;

        for (int i = totEvent; i >= 0; i--) {

            //cancello l'obiettivo prima di cancellare anche il riferimento
            eventoHit[i].delete();
            eventoTableModel.removeRow(i);
            eventIDAnal--;



        }
        totGps = 0;
        totGoodEv = 0;

        System.out.println("Cancellati eventi - eventIDAnal: " + eventIDAnal + " nella tabella ci sono: " + eventoTableModel.getRowCount() + " righe");
        NordaVanView.jTextDati.append("\nCancellati tutti gli eventi");
    }

    /**
     * Writes one tab-separated line per point of every event to dati.txt in the working directory,
     * replacing any earlier content: event id, chamber 1 to 3, strip, Dt and yrel halved, the
     * value the header labels in cm. An IOException deletes the file.
     */
    public void stampoDatiPunti() {

        System.out.println("Stampo i dati dei punti degli eventi in un file.");
        int totEvent = eventIDAnal - 1;

        File f = null;
        f = new File("dati.txt");

        try {
            FileOutputStream file = new FileOutputStream(f);
            PrintStream Output = new PrintStream(file);
            Output.println("# Dati dei punti degli eventi\n"
                    + "# IDEvento\t CH\t strip\t Dt(ns)\t yrel(cm)");

            for (int k = 0; k < eventIDAnal; k++) {

                //ch1
                for (int i = 0; i < eventoHit[k].numPunti[0]; i++) {

                    float py = eventoHit[k].pCH1[i].yrel / 2F;
                    Output.println(Integer.toString(eventoHit[k].id) + "\t1\t" + Integer.toString(eventoHit[k].pCH1[i].nStrip) + "\t" + Float.toString(eventoHit[k].pCH1[i].Dt) + "\t" + Float.toString(py));

                }
                //ch2

                for (int i = 0; i < eventoHit[k].numPunti[1]; i++) {
                    float py = eventoHit[k].pCH2[i].yrel / 2F;
                    Output.println(Integer.toString(eventoHit[k].id) + "\t2\t" + Integer.toString(eventoHit[k].pCH2[i].nStrip) + "\t" + Float.toString(eventoHit[k].pCH2[i].Dt) + "\t" + Float.toString(py));

                }
                //ch3

                for (int i = 0; i < eventoHit[k].numPunti[2]; i++) {
                    float py = eventoHit[k].pCH3[i].yrel / 2F;
                    Output.println(Integer.toString(eventoHit[k].id) + "\t3\t" + Integer.toString(eventoHit[k].pCH3[i].nStrip) + "\t" + Float.toString(eventoHit[k].pCH3[i].Dt) + "\t" + Float.toString(py));

                }

            }
            file.close();
        } catch (IOException e) {
            System.out.println("Errore: " + e);
            f.delete();
        }
        System.out.println("Stampati: " + eventIDAnal + " eventi in dati.txt");

    }

    /**
     * Clears to white, labels the three views at their shiftx positions (YZ, YX with LEFT and
     * RIGHT, XZ), then draws according to the mode flags.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        g.setColor(Color.white);
        g.fillRect(0, 0, widthDis, heightDis);

        g.setColor(new Color(30, 150, 200));
        g.drawString("YZ", shiftx[0] + 50, 15);
        g.drawString("LEFT                                    YX                                    RIGHT", shiftx[1] + 15, 15);
        g.drawString("XZ", shiftx[2] + 50, 15);

        if (drawEv) {
            // Strip flags are set before drawMRPC draws the strips, and the points are drawn
            // afterwards so they lie over them.
            setStripEvent();
            drawMRPC(g);
            drawEvent(g, eventoHit[numEventDis]);
            if (eventoHit[numEventDis].gps) {
                g.setColor(Color.magenta);
                g.drawString("GPS event", 130, 50);
            }
        } else if (drawDist) {
            // Clears flags left by an event view before the distribution is drawn.
            resetStrip();
            drawDist(g);
            g.setColor(Color.magenta);
            g.drawString("Distribuzione hit", 130, 50);
        } else {
            drawMRPC(g);
        }

    }
}
