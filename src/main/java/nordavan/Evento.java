/*
 * Builds one event from hits read at the right and left ends of three chambers and selects the
 * track that best crosses them. The constructor pairs same-strip right and left hits into Punto
 * points per chamber and sizes the fit array. calcoloFit fits every triple of points whose tipo
 * flag is set, and only Punto.settoCoordinate sets that flag, so coordinates must come first.
 * checkEvento, called at the end of calcoloFit, picks minkFIT and sets badEvent, which the drawing
 * methods read.
 */
package nordavan;

import java.awt.Color;
import java.awt.Graphics;

//class to describe the event
public class Evento {
    int id; //id of the event
    int anno;
    int giorno;
    int sec;
    int nsec;
    /**
     * conteggi holds the hit counts in the order ch1R, ch1L, ch2R, ch2L, ch3R, ch3L, so chamber c
     * uses index 2c for right and 2c+1 for left.
     */
    double Dns1; int[] conteggi = new int[6];
    Hit ch1R[], ch1L[], ch2R[], ch2L[], ch3R[], ch3L[];
    int numPunti[] = new int[3]; //for each chamber we could have
    Punto pCH1[], pCH2[], pCH3[]; //more than a point (ghost)
    int nFitmax, nFit; Fit fit[];
    /**
     * minkFIT indexes the chosen fit and minkFIT2 the runner-up.
     */
    int minkFIT,minkFIT2; boolean badEvent;
    double Dns2; boolean gps;

    public void delete() throws Throwable {
        super.finalize();
}
    public Evento(int nId,int y,int g,int s,int ns,double ns1,double ns2, boolean v_gps, int[] numEv, Hit[] hit1R,
            Hit[] hit1L, Hit[] hit2R,Hit[] hit2L, Hit[] hit3R,Hit[] hit3L) {
            nsec=ns;Dns1 = ns1; Dns2 = ns2; anno=y; id=nId; sec=s; giorno=g; gps = v_gps;
//copy from hit[]
            conteggi[0]=numEv[0];   conteggi[1]=numEv[1]; conteggi[2]=numEv[2]; conteggi[3]=numEv[3];
            conteggi[4]=numEv[4]; conteggi[5]=numEv[5];
            ch1R = new Hit[conteggi[0]];ch1L = new Hit[conteggi[1]];ch2R = new Hit[conteggi[2]];
            ch2L = new Hit[conteggi[3]];ch3R = new Hit[conteggi[4]];ch3L = new Hit[conteggi[5]];
            double absTimeSec;
            // Absolute time in seconds is (nsec + trigger offset + relative time) times 1e-9, with
            // Dns2 only for chamber 2; e.g. nsec 500, Dns1 20, relative 30 gives 5.5e-7 s.
            if (conteggi[0]>0) for (int k=0; k<conteggi[0];k++){ absTimeSec = (nsec+Dns1+hit1R[k].hitTimeRel) * Math.pow(10,-9);
                ch1R[k] = new Hit(hit1R[k].hitStrip,absTimeSec,hit1R[k].hitTimeRel,hit1R[k].widthTime);
                }
            if (conteggi[1]>0) for (int k=0; k<conteggi[1];k++) { absTimeSec = (nsec + Dns1 + hit1L[k].hitTimeRel) * Math.pow(10, -9);
                ch1L[k] = new Hit(hit1L[k].hitStrip,absTimeSec, hit1L[k].hitTimeRel, hit1L[k].widthTime);
            }
            if (conteggi[2]>0) for (int k=0; k<conteggi[2];k++){ absTimeSec = (nsec + Dns2 + hit2R[k].hitTimeRel) * Math.pow(10, -9);
                ch2R[k] = new Hit(hit2R[k].hitStrip,absTimeSec, hit2R[k].hitTimeRel, hit2R[k].widthTime);}
            if (conteggi[3]>0) for (int k=0; k<conteggi[3];k++) { absTimeSec = (nsec + Dns2 + hit2L[k].hitTimeRel) * Math.pow(10, -9);
                ch2L[k] = new Hit(hit2L[k].hitStrip,absTimeSec, hit2L[k].hitTimeRel, hit2L[k].widthTime);
            }
            if (conteggi[4]>0) for (int k=0; k<conteggi[4];k++){ absTimeSec = (nsec + Dns1 + hit3R[k].hitTimeRel) * Math.pow(10, -9);
                ch3R[k] = new Hit(hit3R[k].hitStrip,absTimeSec, hit3R[k].hitTimeRel, hit3R[k].widthTime);
            }
            if (conteggi[5]>0) for (int k=0; k<conteggi[5];k++) { absTimeSec = (nsec + Dns1 + hit3L[k].hitTimeRel) * Math.pow(10, -9);
                ch3L[k] = new Hit(hit3L[k].hitStrip,absTimeSec, hit3L[k].hitTimeRel, hit3L[k].widthTime);
            }
// now we have the number of points for each chambers
            numPunti[0] = contoPunti(0,ch1R,ch1L); numPunti[1] = contoPunti(1,ch2R,ch2L); numPunti[2] = contoPunti(2,ch3R,ch3L);
// now we can create one array with the points for each plane
            pCH1 = new Punto[numPunti[0]]; pCH2 = new Punto[numPunti[1]]; pCH3 = new Punto[numPunti[2]];
            pCH1=creoPCH(0,numPunti[0],ch1R,ch1L); pCH2=creoPCH(1,numPunti[1],ch2R,ch2L); pCH3=creoPCH(2,numPunti[2],ch3R,ch3L);
//now we have the array of points
// we inizialize the fit array
            nFitmax = numPunti[0]*numPunti[1]*numPunti[2];
            if (nFitmax !=0) fit = new Fit[nFitmax];
      }
/**
 * Counts every right/left pair on the same strip, so duplicates multiply: right strips {4, 7} and
 * left strips {4, 4} give 2 points.
 */
private int contoPunti(int ch, Hit R[],Hit L[]) {
            int num=0; int nch = ch*2;
            for (int i=0; i<conteggi[nch];i++)
                for (int j=0; j<conteggi[nch+1];j++)
                    if (R[i].hitStrip == L[j].hitStrip) num+=1;
            return num;
        }
        /**
         * Walks the pairs in the same order and with the same test as contoPunti, so n ends
         * exactly at num and the array is full.
         */
        private Punto[] creoPCH(int ch, int num,Hit R[], Hit L[]) {
            int n=0; int nch = ch*2;
            Punto p[] = new Punto[num];
            double triggerTime;
            // Chamber index 1 takes Dns2, the others Dns1, matching the constructor's absolute
            // times.
            if (ch==1) triggerTime=Dns2;
            else triggerTime=Dns1;
            for (int i=0; i<conteggi[nch];i++)
                for (int j=0; j<conteggi[nch+1];j++)
                    if (R[i].hitStrip==L[j].hitStrip){
                        p[n] = new Punto(R[i].hitStrip, R[i].hitTimeRel, L[j].hitTimeRel,triggerTime);
                        n+=1;
                    }
            return p;
        }
        public void calcoloFit() {
          nFit = 0;
          for (int i=0; i<numPunti[0];i++) {
              if (pCH1[i].tipo) {
                  for (int j=0; j<numPunti[1];j++) {
                      if (pCH2[j].tipo) {
                          for (int k=0; k<numPunti[2];k++) {
                              if (pCH3[k].tipo) {
                                  fit[nFit] = new Fit(i,j,k,pCH1[i],pCH2[j],pCH3[k]);
                                  nFit+=1;
                              }
                          }
                      }
                  }
              }
          }
          checkEvento();
        }
        /**
         * The event is bad if any chamber has no point, any chamber has more than four flagged
         * points, no fit exists, or the chosen fit has chi_quadro2 of at least 1.1 or chi_quadro1
         * of at least 10.
         */
        public void checkEvento() {
            badEvent = false;
            for (int i=0;i<3;i++) if (numPunti[i]==0) badEvent=true;
            int numP=0;
            for (int k=0;k<numPunti[0];k++)
                if (pCH1[k].tipo) numP+=1;
            if (numP>4) badEvent=true; numP=0;
            for (int k=0;k<numPunti[1];k++)
                if (pCH2[k].tipo) numP+=1;
            if (numP>4) badEvent=true; numP=0;
            for (int k=0;k<numPunti[2];k++)
                if (pCH3[k].tipo) numP+=1;
            if (numP>4) badEvent=true;
            if (!badEvent) {
              if (nFit==0) { badEvent=true;
              } else {
                  // The best fit has the smallest average of its two chi_quadro values; a start of
                  // 10000 means minkFIT stays 0 if no average is below it.
                  double minFIT = 10000; double sumChi_quadro;
                  minkFIT=0;
                    for (int k=0;k<nFit;k++) {
                        sumChi_quadro = (fit[k].chi_quadro1+fit[k].chi_quadro2)/2;
                        if (sumChi_quadro<minFIT) {
                            minFIT = sumChi_quadro;
                            minkFIT=k;
                        }
                    }
                    if (nFit>1) {
                        minFIT = 10000;
                        for (int k=0;k<nFit;k++) {
                            if (k!=minkFIT){
                            sumChi_quadro = (fit[k].chi_quadro1+fit[k].chi_quadro2)/2;
                            if (sumChi_quadro<minFIT) {
                                minFIT = sumChi_quadro;
                                minkFIT2=k;
                            }
                            }
                        }
                        double chi1,chi2, diff, tf1,tf2,avf1,avf2;
                        chi1=(fit[minkFIT].chi_quadro1+fit[minkFIT].chi_quadro2)/2;
                        chi2=(fit[minkFIT2].chi_quadro1+fit[minkFIT2].chi_quadro2)/2;
                        diff=(chi1-chi2);
                        // When diff is below 0.1 the runner-up replaces the best if the best has
                        // |timeV| of at least 25 and the runner-up below, or else the same test on
                        // |vel| against 44.5; e.g. |timeV| of 30 against 10 swaps them.
                        if (diff<0.1) {
                            tf1=Math.abs(fit[minkFIT].timeV);
                            tf2=Math.abs(fit[minkFIT2].timeV);
                            avf1=Math.abs(fit[minkFIT].vel);
                            avf2=Math.abs(fit[minkFIT2].vel);
                            if(tf1>=25 && tf2<25)
                            minkFIT = minkFIT2;
                            else if (avf1>=44.5 && avf2<44.5)
                            minkFIT = minkFIT2;
                        }
                    }
                    if ((fit[minkFIT].chi_quadro2)>=1.1) {
                            badEvent=true;
                      }
                    if ((fit[minkFIT].chi_quadro1)>=10) {
                            badEvent=true;
                      }
                }
            }
        }
    /**
     * Filled 6-pixel red dots are offset by 3 to centre them on yf and y; the xl mark is an
     * unfilled black circle.
     */
    public void disegnoPunto(Graphics ogg, Punto p){
        ogg.setColor(Color.RED);
//circels of each point
         ogg.fillOval( Math.round(p.yf)-3,p.z,6,6);
         ogg.fillOval( (int)p.y-3,p.x,6,6);
         ogg.setColor(Color.BLACK);
         ogg.drawOval(Math.round(p.xl),p.z,5,5);
    }
    /**
     * Draws fit minkFIT, so it needs calcoloFit to have stored at least one fit.
     */
    public void disegnoBestFit(Graphics ogg, int height) {
        int xtop,xdown,ytop,ydown,xdownL,xtopL,k;
        k=minkFIT;
        ogg.setColor(Color.RED);
//From point to point (YZ view)
          ytop = pCH1[fit[k].rifPunti[0]].z;
          ytop+=20;
          xtop = Math.round((float)(fit[k].m1*ytop+fit[k].q1));
          ydown = pCH3[fit[k].rifPunti[2]].z;
          ydown-=20;
          xdown = Math.round((float)(fit[k].m1*ydown+fit[k].q1));
          ogg.drawLine(xtop,ytop,xdown,ydown);
            ogg.drawString("chi2: "+Float.toString((float)fit[k].chi_quadro1),50,550);
//YZ view Left
            xtopL=Math.round((float)(fit[k].m2*ytop+fit[k].q2));
            xdownL = Math.round((float)(fit[k].m2*ydown+fit[k].q2));
            ogg.drawLine(xtopL,ytop,xdownL,ydown);
            ogg.drawString("chi2: "+Float.toString((float)fit[k].chi_quadro2),800,550);
    }
}
