package nordavan;

import java.awt.Color;
import java.awt.Graphics;

//CREO LE STRIP 
public class strip{
	
//Inizializzo le variabili di posizione ed i colori
	int x;
	int y;
	float xl;
    int z;
	int width;		//larghezza
	int height;		//altezza
	
	boolean stateR;		//stato strip parte destra
	boolean stateL;		//stato strip parte sinistra


	//Creo le strip
	public strip(int vx,int vy,int vz,float vxl,int vwidth,int vheight)
	{
		x=vx;
		y=vy;
        z=vz;
		xl=vxl;
		width=vwidth;
		height=vheight;
		
		stateR=false;
		stateL=false;

	}
    public void settoZ(int vz){z=vz;}
	
	public void drawStrip(Graphics ogg)
	{
		ogg.setColor(Color.lightGray);
		// fillRect takes (x, y), so field y is the horizontal position and x the vertical one.
		ogg.fillRect(y, x, width, height);
		
		
			// Both sides lit fill the whole strip; one side fills only its half, the right half
			// starting at y+width/2.
			if(stateR&&stateL) {
				ogg.setColor(Color.blue);
				ogg.fillRect(y,x, width, height);
				}
			else if(stateR) {
				ogg.setColor(Color.CYAN);
				ogg.fillRect(y+(width/2), x, width/2, height);
				}
			else if(stateL) {
				ogg.setColor(Color.CYAN);
				ogg.fillRect(y, x, width/2, height);
				}
        
            if(stateR&&stateL)ogg.setColor(Color.RED);
			else if((!stateR && !stateL))ogg.setColor(Color.lightGray);
            else ogg.setColor(Color.CYAN);
            //Disegno l'indicatore della strip in posizione (xl, z)
            ogg.fillRect(Math.round(xl), z, height, 5);
	}
	
    //Definisce la strip per le distribuzioni
	public void drawStripDist(Graphics ogg,int dstrip,Color colS,int nCH, int nStrip, Color[][][] colP){
        // Integer division: dstrip must be nonzero, leftover pixels stay unpainted, and
        // colP[nCH][nStrip] needs at least dstrip colours.
        int div = width/dstrip;
       for(int k=0;k<dstrip;k++){
		  ogg.setColor(colP[nCH][nStrip][k]);
		  // Each segment is one pixel narrower than div, leaving a gap.
		  ogg.fillRect(y+k*div,x, div-1, height); 
       }
        //Disegno l'indicatore della strip in posizione (xl, z)
        ogg.setColor(colS);
        ogg.fillRect(Math.round(xl), z, height, 5);
    }
}
