package nordavan;

import static nordavan.Programma.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class EventoTest extends Programma {

    // strip 10 in ogni camera, piu' altri punti in CH1 sulle strip 11 e seguenti
    static List<String> conPuntiInCH1(int id, int altri) {
        List<String> e = evento(id, 10, 10, 10, 0, 0, 0);
        for (int s = 11; s < 11 + altri; s++) {
            e.add(0, id + " " + (23 - s) + " 104 10");
            e.add(0, id + " " + (32 + s) + " 104 10");
        }
        return e;
    }

    @Test
    public void cameraSenzaPuntiOPiuDiQuattroPunti() throws Exception {
        // in CH3 destra e sinistra su strip diverse: nessun punto
        List<String> senzaPunto = evento(1, 10, 10, -1, 0, 0, 0);
        senzaPunto.add(0, "1 64 100 10");
        senzaPunto.add(0, "1 97 100 10");
        leggo(unisco(senzaPunto, conPuntiInCH1(2, 3), conPuntiInCH1(3, 4)));
        assertEquals(0, d.eventoHit[0].numPunti[2]);
        assertTrue(d.eventoHit[0].badEvent);
        assertEquals(4, d.eventoHit[1].numPunti[0]);
        assertFalse(d.eventoHit[1].badEvent);
        assertEquals(5, d.eventoHit[2].numPunti[0]);
        assertTrue(d.eventoHit[2].badEvent);
    }

    @Test
    public void limitiDelChi2() throws Exception {
        leggo(evento(1, 10, 11, 12, 0, 1, 2));
        Evento ev = d.eventoHit[0];
        assertFalse(ev.badEvent);
        ev.fit[0].chi_quadro2 = 1.09;
        ev.fit[0].chi_quadro1 = 9.99;
        ev.checkEvento();
        assertFalse(ev.badEvent);
        ev.fit[0].chi_quadro2 = 1.1;
        ev.checkEvento();
        assertTrue(ev.badEvent);
        ev.fit[0].chi_quadro2 = 0;
        ev.fit[0].chi_quadro1 = 10;
        ev.checkEvento();
        assertTrue(ev.badEvent);
    }

    @Test
    public void puntiFantasmaDaStripRipetute() throws Exception {
        // due hit a destra e uno a sinistra sulla strip 5 di CH1: due punti, due fit
        List<String> e = evento(1, -1, 5, 5, 0, 0, 0);
        e.addAll(0, List.of("1 18 104 10", "1 18 105 10", "1 37 104 10"));
        leggo(e);
        Evento ev = d.eventoHit[0];
        assertEquals(2, ev.numPunti[0]);
        assertEquals(2, ev.nFit);
        assertEquals(5, ev.pCH1[1].nStrip);
        assertEquals(1.0f, ev.pCH1[1].Dt, 0);
        // il fit scelto e' quello del punto a Dt 0, allineato con CH2 e CH3
        assertEquals(0, ev.fit[ev.minkFIT].rifPunti[0]);
    }
}
