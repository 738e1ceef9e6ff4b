package nordavan;

//class for one single hit to describe a point in the plane
public class Punto {
    int nStrip;
    int z;
    float yf;
    int y;
    int x;
    float xl;
    float yrel; float Dt;
    double St;
    double toREL, tLeft; //tLeft: tempo sinistro piu' trigger
    boolean tipo;
    public Punto(int strip, double Tright,double Tleft,double triggerTime) {
        nStrip=strip;
        Dt = (float)(Tright-Tleft);
        // The trigger time is added to both sides, so it appears twice in St.
        St = ((Tright+triggerTime)+(Tleft+triggerTime));
        tipo=false;
        toREL = tLeft = Tleft+triggerTime;
    }
    public void settoCoordinate(int widthMRPC, float speed, float offset, int percorsoHit, int vx,int shiftx[], float vxl, int vz) {
        z=vz;
        yrel = percorsoHit-(Dt-offset)*speed;
        yf = yrel+shiftx[0];
        y=Math.round(yrel+shiftx[1]);
        x=vx;
        xl=vxl;
        // The bounds are exclusive: yrel must be above 0 and below twice widthMRPC.
        if (yrel>0 && yrel<(widthMRPC*2))
            tipo = true;
        else
            tipo = false;
        // Taken from the point's own left and trigger time, so every call gives the same toREL.
        toREL=tLeft-(NordaVanView.disegno.cableLeft+yrel/2)/speed;
    }
}
