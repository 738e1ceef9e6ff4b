package nordavan;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Before;

/**
 * Starts the program once for all the tests, as its main does, and writes the small event files
 * that the tests read. Every test begins with no event read.
 */
class Programma {

    static NordaVanView view;
    MRPC d;

    @Before
    public void avvio() throws Exception {
        avvia();
        d = NordaVanView.disegno;
    }

    static void avvia() throws Exception {
        if (view == null) {
            NordaVanApp.main(new String[0]);
            for (int i = 0; i < 400 && (NordaVanView.disegno == null || !NordaVanView.disegno.isShowing()); i++) {
                Thread.sleep(50);
            }
            view = (NordaVanView) NordaVanApp.getApplication().getMainView();
        }
        // ogni test parte senza eventi
        if (NordaVanView.disegno.eventIDAnal > 0) {
            clicca("Cancella tutti gli eventi");
        }
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void clicca(String voce) throws Exception {
        edt(() -> voce(voce).doClick());
    }

    static JMenuItem voce(String testo) {
        for (int m = 0; m < view.getMenuBar().getMenuCount(); m++) {
            JMenu menu = view.getMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && testo.equals(menu.getItem(i).getText())) {
                    return menu.getItem(i);
                }
            }
        }
        throw new AssertionError("nessuna voce " + testo);
    }

    /**
     * Lines of one event: strips s1, s2, s3 (negative: no hit in that chamber), right minus left
     * time dt in each chamber, left times 104, 102 and 100 ns, trigger offsets 20 ns.
     */
    static List<String> evento(int id, int s1, int s2, int s3, double dt1, double dt2, double dt3) {
        List<String> r = new ArrayList<>();
        int[] s = {s1, s2, s3};
        double[] dt = {dt1, dt2, dt3};
        int[] destra = {0, 128, 64};
        int[] sinistra = {32, 160, 96};
        for (int c = 0; c < 3; c++) {
            if (s[c] >= 0) {
                // con i FEC di default la destra conta le strip al contrario
                r.add(id + " " + (destra[c] + 23 - s[c]) + " " + (104 - 2 * c + dt[c]) + " 10");
                r.add(id + " " + (sinistra[c] + s[c]) + " " + (104 - 2 * c) + " 10");
            }
        }
        r.add(id + " -1 20 0");
        r.add(id + " -2 20 0");
        return r;
    }

    static List<String> gps(int id) {
        return List.of(id + " -100 2026 0", id + " -101 120 0", id + " -102 45296 0", id + " -103 500000000 0");
    }

    static File file(List<String> righe) throws IOException {
        File f = File.createTempFile("eventi", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), righe);
        return f;
    }

    static File leggo(List<String> righe) throws Exception {
        File f = file(righe);
        edt(() -> view.leggoFile(f));
        return f;
    }

    @SafeVarargs
    static List<String> unisco(List<String>... parti) {
        List<String> r = new ArrayList<>();
        for (List<String> p : parti) {
            r.addAll(p);
        }
        return r;
    }

    static <T> List<T> trovo(Container c, Class<T> tipo) {
        List<T> r = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (tipo.isInstance(k)) {
                r.add(tipo.cast(k));
            }
            if (k instanceof Container) {
                r.addAll(trovo((Container) k, tipo));
            }
        }
        return r;
    }
}
