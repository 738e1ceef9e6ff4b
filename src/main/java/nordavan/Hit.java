package nordavan;

//class for an hit with relative time and tot
public class Hit {
    int hitStrip;
    double hitTimeAbs, hitTimeRel;
    double widthTime;

    public Hit(int strip, double timeSec, double timeRel, double width) {
        hitStrip = strip;
        hitTimeAbs=timeSec;
        hitTimeRel = timeRel;
        widthTime = width;
    }
    /**
     * This constructor leaves hitTimeAbs at 0.0.
     */
    public Hit (int strip, double time, double width) {
        hitStrip = strip;
        hitTimeRel = time;
        widthTime = width;
    }
}
