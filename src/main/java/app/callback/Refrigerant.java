package app.callback;

import java.io.Serializable;

/**
 * A refrigerant of the PT calculator, as the refrigerant table holds it: type 1 has one saturation
 * curve, type 2 (a blend with glide) a liquid (bubble) and a vapor (dew) curve. The details page
 * shows the texts second..sixth and the numbers seventh..thirteenth.
 */
public class Refrigerant implements Serializable {
    public int id;
    public String name;
    public String imageUrl;
    public int type;

    /** Composition, safety class, category, replaces, lubricant. */
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;

    /** Molecular weight, boiling point (F), critical temperature (F), critical pressure (psia), GWP, ODP, glide (F). */
    public double seventh;
    public double eighth;
    public double ninth;
    public double tenth;
    public double eleventh;
    public double twelfth;
    public double thirteenth;

    @Override
    public String toString() {
        return name;
    }
}
