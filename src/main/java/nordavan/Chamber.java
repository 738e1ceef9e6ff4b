/*
 * Stores the screen geometry of one chamber and draws it with AWT: the constructor takes three
 * horizontal offsets from shiftx and places the rows from the distances, and drawChamber outlines
 * three rectangles labelled with the one-based chamber number.
 */
package nordavan;

import java.awt.Color;
import java.awt.Graphics;

//class to descr chamber
 public class Chamber {
        int z;
        int yf;
        int y;
        int x;
        int xl;
        int width;
        int height;
        int heightz;
        public Chamber(int[] shiftx,int distx,int distz,int widthMRPC,int heightMRPC){
                x = distx-6-heightMRPC;
                yf = shiftx[0];
                y = shiftx[1];
                xl = shiftx[2];
                // The z row sits distz above row x; settoZ can later replace it.
                z =x-distz;
                width = widthMRPC;
                height=heightMRPC;
                heightz = 5;
        }
        public void settoZ(int vz) {
            z=vz;
        }
        public void drawChamber(Graphics ogg, int ch){
            ogg.setColor(Color.BLACK);
            ogg.drawRect( yf,z,width,heightz);
            ogg.drawString("CH"+Integer.toString(ch+1), 5, z+4);
            ogg.drawRect( y,x,width,height);
            ogg.drawRect(xl,z,height,heightz);
            ogg.drawString("CH"+Integer.toString(ch+1), xl+height+5, z+4);
        }
}
