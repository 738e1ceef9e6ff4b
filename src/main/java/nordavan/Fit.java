/*
 * Fits a straight line to three points in two views by closed-form least squares with z as the
 * variable: yf gives m1 and q1, and xl+2.5 gives m2 and q2. Each chi value sums the squared
 * residual over the predicted value. It also derives a time difference, path length and velocity,
 * and gettheta and getphi turn the slopes into angles.
 */
package nordavan;

//class for the best fit between planes
public class Fit {
        double m1,m2,q1,q2,chi_quadro, chi_quadro1, chi_quadro2,a,b,c;
        int []rifPunti = new int[3]; //save set of points used
        double timeV, perc, vel; //info for velocity calculation
        public Fit(int num1, int num2, int num3, Punto p1, Punto p2, Punto p3) {
            rifPunti[0]=num1; rifPunti[1]=num2; rifPunti[2]=num3;
            double s1,s2,s3,s4; double delta;
            s1 = (Math.pow(p1.z,2) + Math.pow(p2.z,2) + Math.pow(p3.z,2));
            s2 = p1.z + p2.z + p3.z;
            // delta is zero when all three z are equal, making the slopes infinite or NaN; z of
            // 10, 50, 90 give s1 10700, s2 150, delta 9600.
            delta = 3*s1 - Math.pow(s2,2);
  //YZ chamber coord xYZ & zYZ m1
            s3 = p1.yf + p2.yf +p3.yf;
            s4 = p1.z*p1.yf +p2.z*p2.yf + p3.z*p3.yf;
            m1 =(3*s4-s2*s3)/delta; //coefficient
            q1 =(s1*s3-s2*s4)/delta; //intercept
            chi_quadro1 = (Math.pow((p1.yf-(m1*p1.z+q1)),2)/(m1*p1.z+q1))+
                        (Math.pow((p2.yf-(m1*p2.z+q1)),2)/(m1*p2.z+q1))+
                        (Math.pow((p3.yf-(m1*p3.z+q1)),2)/(m1*p3.z+q1));
 //YZ chamber coord xL m2
            double xl[] = new double[3]; xl[0] = p1.xl+2.5;xl[1] = p2.xl+2.5;xl[2] = p3.xl+2.5;
            s3 = xl[0] + xl[1] +xl[2];
            s4 = p1.z*xl[0] +p2.z*xl[1] + p3.z*xl[2];
            m2 =(3*s4-s2*s3)/delta; //coefficient
            q2 =(s1*s3-s2*s4)/delta; //intercept
            chi_quadro2 = (Math.pow((xl[0]-(m2*p1.z+q2)),2)/(m2*p1.z+q2))+
                        (Math.pow((xl[1]-(m2*p2.z+q2)),2)/(m2*p2.z+q2))+
                        (Math.pow((xl[2]-(m2*p3.z+q2)),2)/(m2*p3.z+q2));
//time of flight and path length between first and third chamber
            timeV = (p1.toREL-p3.toREL);
            // Halving each difference makes perc half the distance between the first and third
            // points; a zero timeV makes vel infinite or NaN.
            perc = Math.pow((Math.pow((xl[0]/2-xl[2]/2),2)+Math.pow((p1.z/2-p3.z/2),2)+Math.pow((p1.yf/2-p3.yf/2),2)),0.5);
            vel = perc/timeV;
        }
        private double getz() {
            return 100; //plane distance
        }
         private double getx() {
            return m2*getz();
        }
        private double gety() {
            return m1*getz();
        }
        public double gettheta() {
            double z = getz(); double y = gety(); double x = getx();
            double theta;
        double distancetop = Math.sqrt(Math.pow(x,2)+Math.pow(y,2)+Math.pow(z,2));
        theta = (Math.acos( z/distancetop));

        theta = Math.toDegrees(theta);
        return theta;
        }
        public double getphi() {
            double z = getz(); double y = gety(); double x = getx();
            double phiPT=0;
        // atan gives -90 to 90 degrees, shifted into 0 to 360 by quadrant: x -1, y 1 gives -45
        // plus 180, 135; x and y both zero leave NaN.
        phiPT = Math.toDegrees( Math.atan(y/x));
        if(x>0 && y>=0) {}
        else if(x>0 && y<0) phiPT=phiPT+360;
        else if(x<0) phiPT = phiPT+180;
        else if (x==0) {
            if (y>0)phiPT=90;
            if (y<0)phiPT=270;
        }
        return phiPT;
        }
    }
