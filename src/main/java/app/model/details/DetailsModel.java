package app.model.details;

/**
 * Three rectangular duct sizes around a chosen side: each index is a side in inches, each value the
 * other side that gives the same area.
 */
public class DetailsModel {
    public int firstIndex;
    public int firstValue;
    public int secondIndex;
    public int secondValue;
    public int thirdIndex;
    public int thirdValue;
}
