package nordavan;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A frame showing a bar chart of one of the event distributions.
 *
 */
public class XYBarChart extends JFrame {

    /**
     * Creates the bar chart frame.
     *
     * @param title  the frame title.
     */
    public XYBarChart(String title, int CH, int tipo) {
        super(title);
        
        IntervalXYDataset dataset;
        Color col;
        String legenda;
        
       
        // tipo picks the histogram: 1 good-track strips, 2 all-point strips, 3 theta, 4 phi, 5
        // time of flight, 6 speed. Any other value gives track length. CH is read only by 1 and 2.
        if(tipo==1){
          dataset = createDatasetStrip1(CH);
          col= Color.green;
          legenda= "Strip on CH"+CH;
        }
        else if(tipo==2){
            dataset = createDatasetStrip2(CH);
            col= new Color(27, 109, 69);
            legenda= "Strip on CH"+CH;
        }
        else if(tipo==3){
            dataset = createDatasetTheta();
            col= Color.CYAN;
            legenda= "Distribuzione theta";
        }
        else if(tipo==4){
            dataset = createDatasetPhi();
            col= Color.GREEN;
            legenda= "Distribuzione phi";
        }
        else if(tipo==5){
            dataset = createDatasetTimeF();
            col= Color.MAGENTA;
            legenda= "Distribuzione tempo di volo";
        }
        else if(tipo==6){
            dataset = createDatasetVel();
            col= Color.blue;
            legenda= "Distribuzione velocità";
        }
        else {
            dataset = createDatasetPerc();
            col= Color.ORANGE;
            legenda= "Distribuzione percorso";
        }
        
        // The dataset must be built before createChart, because the strip charts take their y
        // scale from max, which the dataset builders fill in.
        JFreeChart chart = createChart(dataset,legenda,col,tipo);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(380, 270));
        
        setContentPane(chartPanel);
        
    }
    
     // ******************************************************************************************************************
    // FUNZIONI PER CREARE I DATASET DEL GRAFICO A BARRE
    // ******************************************************************************************************************
    int max=0;
    /**
     * Creates a dataset with the hits per strip of the good tracks in the given chamber.
     *
     * @return The dataset.
     */
    private IntervalXYDataset createDatasetStrip1(int camera) {

        
        //Creo per ogni camera l'array
        int [][] numHitStrip=new int[3][24];
        for (int i=0;i<3;i++)for(int j=0;j<24;j++)numHitStrip[i][j]=0;
        
        //Conto i punti degli eventi per ognuna delle 24 strip
        for(int i=0;i<NordaVanView.disegno.eventIDAnal;i++){
            // Only events not flagged bad are counted, one hit per chamber, taken from the points
            // of the best fit minkFIT; rifPunti[0], [1], [2] index pCH1, pCH2, pCH3.
            if(!NordaVanView.disegno.eventoHit[i].badEvent){
                //Analizzo le strip cui appartengono i punti della traccia buona
                int rifPuntoFit=NordaVanView.disegno.eventoHit[i].fit[NordaVanView.disegno.eventoHit[i].minkFIT].rifPunti[0];
                // nStrip must lie in 0..23, or the array access throws.
                int numStrip=NordaVanView.disegno.eventoHit[i].pCH1[rifPuntoFit].nStrip;
                numHitStrip[0][numStrip]++;
                
                rifPuntoFit=NordaVanView.disegno.eventoHit[i].fit[NordaVanView.disegno.eventoHit[i].minkFIT].rifPunti[1];
                numStrip=NordaVanView.disegno.eventoHit[i].pCH2[rifPuntoFit].nStrip;
                numHitStrip[1][numStrip]++;
                
                rifPuntoFit=NordaVanView.disegno.eventoHit[i].fit[NordaVanView.disegno.eventoHit[i].minkFIT].rifPunti[2];
                numStrip=NordaVanView.disegno.eventoHit[i].pCH3[rifPuntoFit].nStrip;
                numHitStrip[2][numStrip]++;
                
                
            }
            
        }
        
        // max is the largest count over all three chambers, not just the one shown, so the frames
        // for each chamber share one y scale. It only grows, and starts at 0 for each new frame.
        for(int k=0;k<3;k++) for(int i=0;i<24;i++)if((max<numHitStrip[k][i])) max= numHitStrip[k][i];

        final XYSeries series = new XYSeries("Strip on good track");

        for (int i=0;i<24;i++)
        {
             // A camera outside 1..3 leaves the series empty.
             if(camera==1) series.add(i,numHitStrip[0][i]);
             else if(camera==2) series.add(i,numHitStrip[1][i]);
             else if(camera==3) series.add(i,numHitStrip[2][i]);
                
            
        }

        final XYSeriesCollection dataset = new XYSeriesCollection();
        // Width 1 centred on the strip number: strip 5 is drawn from 4.5 to 5.5.
        dataset.setIntervalWidth(1);
        dataset.setIntervalPositionFactor(0.5);
        dataset.addSeries(series);
        
        return dataset;

    }
    //==================================================================================================================
    /**
     * Creates a dataset with the hits per strip of all the points in the given chamber.
     *
     * @return The dataset.
     */
    private IntervalXYDataset createDatasetStrip2(int camera) {

        
        //Creo per ogni camera l'array
        int [][] numHitStrip=new int[3][24];
        for (int i=0;i<3;i++)for(int j=0;j<24;j++)numHitStrip[i][j]=0;
        
        //Conto i punti degli eventi per ognuna delle 24 strip
        for(int i=0;i<NordaVanView.disegno.eventIDAnal;i++){
            // Unlike createDatasetStrip1, every point of every event is counted, bad events
            // included; numPunti[c] is the point count for chamber c+1.
            for(int k=0;k<NordaVanView.disegno.eventoHit[i].numPunti[0];k++){                  
                    int numStrip=NordaVanView.disegno.eventoHit[i].pCH1[k].nStrip;
                    numHitStrip[0][numStrip]++;
            }
                
            for(int k=0;k<NordaVanView.disegno.eventoHit[i].numPunti[1];k++){                  
                    int numStrip=NordaVanView.disegno.eventoHit[i].pCH2[k].nStrip;
                    numHitStrip[1][numStrip]++;
            }
            for(int k=0;k<NordaVanView.disegno.eventoHit[i].numPunti[2];k++){                  
                    int numStrip=NordaVanView.disegno.eventoHit[i].pCH3[k].nStrip;
                    numHitStrip[2][numStrip]++;
            }
        }
        
        for(int k=0;k<3;k++) for(int i=0;i<24;i++)if((max<numHitStrip[k][i])) max= numHitStrip[k][i];

        final XYSeries series = new XYSeries("All Strip on");

        for (int i=0;i<24;i++)
        {
             if(camera==1) series.add(i,numHitStrip[0][i]);
             else if(camera==2) series.add(i,numHitStrip[1][i]);
             else if(camera==3) series.add(i,numHitStrip[2][i]);
                
            
        }

        final XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.setIntervalWidth(1);
        dataset.setIntervalPositionFactor(0.5);
        dataset.addSeries(series);
        
        return dataset;

    }
    //==================================================================================================================
    
    /**
     * Creates a dataset with the theta distribution of the good tracks.
     *
     * @return The dataset.
     */
    private IntervalXYDataset createDatasetTheta() {
          System.out.println("Distribuzione theta");
        // 45 bins of 2 degrees cover [0, 90). The 46th counts everything else, including exactly
        // 90, and is printed but never plotted.
        int [] barTheta=new int[46];
        for (int i=0;i<46;i++) {
            barTheta[i]=0; }
        
        //Assegno alla rispettiva bar il valore della theta
        for(int i=0;i<NordaVanView.disegno.eventIDAnal;i++){
            if(!NordaVanView.disegno.eventoHit[i].badEvent){
                // Assegno il valore di theta
                double theta=NordaVanView.disegno.eventoHit[i].fit[NordaVanView.disegno.eventoHit[i].minkFIT].gettheta();
                // Bin k holds [2k, 2k+2): theta 37.4 falls in k=18, plotted at x=37, the bin
                // middle. A NaN theta fails every comparison and lands in no bin, not even the
                // overflow one.
                for(int k=0;k<45;k++)
                    { if((theta>=k*2) & (theta<(k+1)*2)) {barTheta[k]++; }}
                
                //Conto nell'ultima barra gli eventi al di fuori del range della theta
                if(theta<0 || theta>=90) {barTheta[45]++;
                System.out.println("Evento[777] numero: " + i + " phi: " +theta);}
            }
        } 
        
        for(int i=0;i<45;i++){
            System.out.println("barTheta["+(i*2+1)+"]: "+barTheta[i]);
        }
        System.out.println("barTheta[777]: "+barTheta[45]);

        final XYSeries series = new XYSeries("Theta");
        for (int i=0;i<45;i++)
        { series.add((i*2+1),barTheta[i]); }
        final XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.setIntervalWidth(2);
        dataset.addSeries(series);
        
        return dataset;

    }
    //==================================================================================================================
    /**
     * Creates a dataset with the phi distribution of the good tracks.
     *
     * @return The dataset.
     */
    private IntervalXYDataset createDatasetPhi() {
        System.out.println("Distribuzione phi");
        // 90 bins of 4 degrees cover [0, 360), plus an overflow bin that is printed but not
        // plotted.
        int [] barPhi=new int[91];
        for (int i=0;i<91;i++) {
            barPhi[i]=0; }
        
        //Assegno alla rispettiva bar il valore della phi
        for(int i=0;i<NordaVanView.disegno.eventIDAnal;i++){
            if(!NordaVanView.disegno.eventoHit[i].badEvent){
                // Assegno il valore di phi
                double phi=NordaVanView.disegno.eventoHit[i].fit[NordaVanView.disegno.eventoHit[i].minkFIT].getphi();
                // Bin k holds [4k, 4k+4) and is plotted at its middle, x=4k+2: phi 10 falls in k=2,
                // at x=10.
                for(int k=0;k<90;k++)
                    { if((phi>=k*4) & (phi<(k+1)*4)) {barPhi[k]++; }}
                //Conto nell'ultima barra gli eventi al di fuori del range della phi
                if(phi<0 || phi>=360) {barPhi[90]++;
                System.out.println("Evento[777] numero: " + i + " phi: " +phi);}
            }
        } 
        
        for(int i=0;i<90;i++){
            System.out.println("barPhi["+(i*4+2)+"]: "+barPhi[i]);
        }
        System.out.println("barPhi[777]: "+barPhi[90]);

        final XYSeries series = new XYSeries("Phi");
        for (int i=0;i<90;i++)
        { series.add((i*4+2),barPhi[i]); }
        final XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.setIntervalWidth(4);
        dataset.addSeries(series);
        
        return dataset;

    }
    //==================================================================================================================
    /**
     * Creates a dataset with the time of flight distribution of the good tracks.
     *
     * @return The dataset.
     */
    private IntervalXYDataset createDatasetTimeF() {

        // 200 bins of 0.25 ns cover [-25, 25); index 200 counts values outside and is not plotted.
        int [] barTimeF=new int[201];
        for (int i=0;i<201;i++)
        {
            barTimeF[i]=0;
        }
        
        
        //Assegno alla rispettiva bar il valore del tempo di volo
        for(int i=0;i<NordaVanView.disegno.eventIDAnal;i++){
            if(!NordaVanView.disegno.eventoHit[i].badEvent){
                // Assegno il valore del tempo di volo
                double tf= NordaVanView.disegno.eventoHit[i].fit[NordaVanView.disegno.eventoHit[i].minkFIT].timeV;
                // Bin k holds [0.25k-25, 0.25k-24.75): tf 1.1 gives k=104, plotted at its middle,
                // 1.125.
                for(int k=0;k<200;k++)
                    { if((tf>=(k*0.25-25)) & (tf<(k*0.25-24.75)))  {barTimeF[k]++; }}
                //Conto nell'ultima barra gli eventi al di fuori del range del tempo di volo
                if(tf<-25 || tf>=25) {barTimeF[200]++;}
            }
        } 
        
        for(int i=0;i<200;i++){
            System.out.println("barTimeF["+(i*0.25-25+0.125)+"]: "+barTimeF[i]);
        }
        System.out.println("barTimeF[777]: "+barTimeF[200]);

        final XYSeries series = new XYSeries("TimeF [ns]");
        for (int i=0;i<200;i++)   series.add((i*0.25-25+0.125),barTimeF[i]);
        final XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.setIntervalWidth(0.25);
        dataset.addSeries(series);
        
        return dataset;

    }
    //==================================================================================================================
    
    /**
     * Creates a dataset with the speed distribution of the good tracks and
     * writes speed, time of flight and track length to dati_speed.txt.
     *
     * @return The dataset.
     */
    private IntervalXYDataset createDatasetVel() {

        // 90 bins of width 1 centred on -44..45, plus an overflow bin that is not plotted.
        int [] barVel=new int[91];
        for (int i=0;i<91;i++) {
            barVel[i]=0; }
        
        //SET dati sulla velocità
        File f= new File("dati_speed.txt");
        // dati_speed.txt is created in the working directory and overwritten on every call; each
        // good event adds one tab-separated line of speed, time of flight and track length.
        try{
            double vel,perc,tf;
            FileOutputStream file =  new FileOutputStream(f);
            PrintStream Output = new PrintStream(file);
            Output.println("# Dati delle velocità dei punti degli eventi\n# velocita[cm/ns] - time of flight[ns] - track length[cm]");
            //Assegno alla rispettiva bar il valore della velocità
            for(int i=0;i<NordaVanView.disegno.eventIDAnal;i++){
                if(!NordaVanView.disegno.eventoHit[i].badEvent){
                    // Assegno il valore di velocità
                    vel=NordaVanView.disegno.eventoHit[i].fit[NordaVanView.disegno.eventoHit[i].minkFIT].vel;
                    tf=NordaVanView.disegno.eventoHit[i].fit[NordaVanView.disegno.eventoHit[i].minkFIT].timeV;
                    perc=NordaVanView.disegno.eventoHit[i].fit[NordaVanView.disegno.eventoHit[i].minkFIT].perc;
                    
                    // PrintStream does not throw IOException from println, so only opening or
                    // closing the file can reach the catch.
                    Output.println(Double.toString(vel)+"\t"+Double.toString(tf)+"\t"+Double.toString(perc));
                    // Bin k holds [k-44.5, k-43.5): speed 29.9 gives k=74, plotted at x=30.
                    for(int k=0;k<90;k++)
                        { if((vel>=(k-44.5)) & (vel<(k-43.5))) {barVel[k]++; }}
                    //Conto nell'ultima barra gli eventi al di fuori del range della velocità
                    if(vel<-44.5 || vel>=45.5) {barVel[90]++;
                    }
                }
            }
            file.close();
            
        }
        catch(IOException e){
            System.out.println( "Errore: " + e );
            // The file is removed and the bins are counted again without it.
            f.delete();
            return createDatasetVel_last();
        }
        
        for(int i=0;i<90;i++){
            System.out.println("barVel["+(i-44)+"]: "+barVel[i]);
        }
        System.out.println("barVel[777]: "+barVel[90]);
        final XYSeries series = new XYSeries("Velocità [cm/ns]");
        for (int i=0;i<90;i++)   series.add((i-44),barVel[i]);
        final XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.setIntervalWidth(1);
        dataset.addSeries(series);
        
        return dataset;

    }
    
    //==================================================================================================================
    /**
     * Creates a dataset with the speed distribution of the good tracks.
     *
     * @return The dataset.
     */
    private IntervalXYDataset createDatasetVel_last() {

        // Same binning as createDatasetVel, without the file; out-of-range speeds are also
        // printed.
        int [] barVel=new int[91];
        for (int i=0;i<91;i++) {
            barVel[i]=0; }
        
        //Assegno alla rispettiva bar il valore della velocità
        for(int i=0;i<NordaVanView.disegno.eventIDAnal;i++){
            if(!NordaVanView.disegno.eventoHit[i].badEvent){
                // Assegno il valore di velocità
                double vel=NordaVanView.disegno.eventoHit[i].fit[NordaVanView.disegno.eventoHit[i].minkFIT].vel;
                for(int k=0;k<90;k++)
                    { if((vel>=(k-44.5)) & (vel<(k-43.5))) {barVel[k]++; }}
                //Conto nell'ultima barra gli eventi al di fuori del range della velocità
                if(vel<-44.5 || vel>=45.5) {barVel[90]++;
                System.out.println("Evento[777] numero: " + i + " velocità (cm/ns): " +vel);}
            }
        } 
        
        for(int i=0;i<90;i++){
            System.out.println("barVel["+(i-44)+"]: "+barVel[i]);
        }
        System.out.println("barVel[777]: "+barVel[90]);
        final XYSeries series = new XYSeries("Velocità [cm/ns]");
        for (int i=0;i<90;i++)   series.add((i-44),barVel[i]);
        final XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.setIntervalWidth(1);
        dataset.addSeries(series);
        
        return dataset;

    }
    //==================================================================================================================
    /**
     * Creates a dataset with the track length distribution of the good tracks.
     *
     * @return The dataset.
     */
    private IntervalXYDataset createDatasetPerc() {

        // 90 bins of 3 cm cover [0, 270), plus an overflow bin that is not plotted.
        int [] barPerc=new int[91];
        for (int i=0;i<91;i++) {
            barPerc[i]=0; }
        
        //Assegno alla rispettiva bar il valore del percorso
        for(int i=0;i<NordaVanView.disegno.eventIDAnal;i++){
            if(!NordaVanView.disegno.eventoHit[i].badEvent){
                // Assegno il valore del percorso
                double perc=NordaVanView.disegno.eventoHit[i].fit[NordaVanView.disegno.eventoHit[i].minkFIT].perc;
                // Bin k holds [3k, 3k+3) and is plotted at its middle: 100 cm gives k=33, at
                // x=100.5.
                for(int k=0;k<90;k++)
                    { if((perc>=k*3) & (perc<((k*3)+3))) {barPerc[k]++; }}
                //Conto nell'ultima barra gli eventi al di fuori del range
                if(perc<0 || perc>=270) {barPerc[90]++;
                System.out.println("Evento[777] numero: " + i + " percorso (cm): " +perc);}
            }
        } 
        
        for(int i=0;i<90;i++){
            System.out.println("barPerc["+(i*3+1.5)+"]: "+barPerc[i]);
        }
        System.out.println("barPerc[777]: "+barPerc[90]);
        final XYSeries series = new XYSeries("Percorso [cm]");
        for (int i=0;i<90;i++)   series.add((i*3+1.5),barPerc[i]);
        final XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.setIntervalWidth(3);
        dataset.addSeries(series);
        
        return dataset;

    }
    //==================================================================================================================
    
    /**
     * Creates a chart using the supplied dataset.
     *
     * @param dataset  the data.
     *
     * @return The chart.
     */
    private JFreeChart createChart(final IntervalXYDataset dataset,String titolo,Color colore, int tipo) {
        // Arguments: title, empty x label, numeric rather than date x axis, y label, data,
        // vertical bars, legend and tooltips on, no URLs.
        final JFreeChart chart = ChartFactory.createXYBarChart(
            titolo,
            "", false, 
            
            "N°",
            dataset,
            PlotOrientation.VERTICAL,
            true,
            true,
            false
        );
        chart.addSubtitle(new TextTitle("Extreme Energy Events "));
        chart.setBackgroundPaint(Color.white);
        final XYPlot plot = (XYPlot) chart.getPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setRangeGridlinePaint(Color.white);
        plot.setDomainGridlinePaint(Color.lightGray);
        // The cast relies on createXYBarChart installing an XYBarRenderer.
        final XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
        
        renderer.setSeriesPaint(0, colore);
        
        // Only the strip charts get a fixed y scale, taken from max, so the three chambers can be
        // compared directly.
        if(tipo==1||tipo==2) {
        final NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
        // With no hit counted max is 0, and a range of zero length is refused: at least 0-1.
        yAxis.setRange(0,Math.max(1, max));
        // Integer division floored at 1: max 57 gives ticks of 5, max 7 gives ticks of 1.
        yAxis.setTickUnit(new NumberTickUnit(Math.max(1, max/10)));
        }
        
        // These fixed x windows hide the bins outside them; tipo 7 is the track-length chart, and
        // any other value above 7 keeps the automatic range.
        ValueAxis axis = plot.getDomainAxis();
        
        if(tipo==1||tipo==2) axis.setRange(0, 24);

        else if(tipo==3) axis.setRange(0, 92);
        else if(tipo==4) axis.setRange(0, 365);
        else if(tipo==5) axis.setRange(-10, 20);
        else if(tipo==6) axis.setRange(-20, 50);
        else if(tipo==7) axis.setRange(60, 200);
        
        return chart;
        
    }
     
    
}
