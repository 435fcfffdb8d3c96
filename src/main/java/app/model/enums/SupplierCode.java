/*
 * Maps supplier codes and names to eight constants and to display labels. fromCode and displayName
 * accept the same alias strings and differ only in what they return (the constant or its label);
 * both return null for unknown input. toString returns the code given to each constant, and
 * matchesCode compares against that code ignoring case.
 */
package app.model.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum SupplierCode {

    /**
     * Each argument equals the constant's own name, so toString and name() give the same text.
     */
    BK("BK"),
    CE("CE"),
    ECM("ECM"),
    FCS("FCS"),
    GM("GM"),
    HC("HC"),
    HM("HM"),
    PP("PP");

    String code;

    private SupplierCode(String code) {
        this.code = code;
    }

    /**
     * Several aliases map to one constant, as the grouped cases show.
     */
    public static SupplierCode fromCode(String code) {

        // The string switch is exact and case-sensitive and throws NullPointerException on a null
        // code; "ECMD" returns ECM, but "ecm" falls to default and returns null.
        switch (code) {
            case "BAKER":
            case "BK":
                return BK;
            case "CARRIER ENTERPRISE":
            case "CE":
            case "CARRIER":
                return CE;
            case "EC":
            case "EAST COAST METAL DISTRIBUTORS":
            case "EAST COAST METAL":
            case "EAST COAST":
            case "ECMD":
            case "ECM":
                return ECM;
            case "FC":
            case "FCS":
            case "FLORIDA COOLING":
            case "FLORIDA COOLING SUPPLY":
                return FCS;
            case "GEMAIRE":
            case "GM":
                return GM;
            case "HC":
            case "HEATING AND COOLING":
                return HC;
            case "HM":
            case "HOMANS":
                return HM;
            case "PP":
            // The only mixed-case alias, so its all-caps form does not match.
            case "Peirce Phelps":
                return PP;
            // Unknown strings return null, so the result needs a null check before use.
            default:
                return null;
        }

    }

    /**
     * Same aliases as fromCode, but returns the supplier's label; it is also null for unknown
     * input and throws on null.
     */
    @Nullable
    public static String displayName(String code) {

        switch (code) {
            case "BK":
            case "BAKER":
                return "Millstone";
            case "CE":
            case "CARRIER":
            case "CARRIER ENTERPRISE":
                return "Summit Climate Supply";
            case "EC":
            case "EAST COAST":
            case "EAST COAST METAL":
            case "EAST COAST METAL DISTRIBUTORS":
            case "ECMD":
            case "ECM":
                return "Harbor Sheet Supply";
            case "FC":
            case "FCS":
            case "FLORIDA COOLING":
            case "FLORIDA COOLING SUPPLY":
                return "Palmetto Air Partners";
            case "GM":
            case "GEMAIRE":
                return "Northwind";
            case "HC":
            case "HEATING AND COOLING":
                return "Thermal Comfort Partners";
            case "HM":
            case "HOMANS":
                return "Lakeshore";
            case "PP":
            case "Peirce Phelps":
                return "Ridgeline Distribution";
            default:
                return null;
        }

    }

    /**
     * True only when code equals the supplier's toString, ignoring case: (ECM, "ecm") is true, but
     * (ECM, "ECMD") is false, because fromCode's other aliases are not considered.
     */
    public static boolean matchesCode(SupplierCode supplier, String code) {

        // A null supplier or code skips the switch and yields false rather than throwing.
        if ((supplier != null) && (code != null)) {
            switch (supplier) {
                case BK:
                    // Each case compares against its own constant, so the result equals
                    // code.equalsIgnoreCase(supplier.toString()).
                    return code.equalsIgnoreCase(BK.toString());
                case CE:
                    return code.equalsIgnoreCase(CE.toString());
                case ECM:
                    return code.equalsIgnoreCase(ECM.toString());
                case FCS:
                    return code.equalsIgnoreCase(FCS.toString());
                case GM:
                    return code.equalsIgnoreCase(GM.toString());
                case HC:
                    return code.equalsIgnoreCase(HC.toString());
                case HM:
                    return code.equalsIgnoreCase(HM.toString());
                case PP:
                    return code.equalsIgnoreCase(PP.toString());
            }
        }

        return false;

    }

    @NonNull
    @Override
    public String toString() {
        // Returns the code, not a display label; displayName gives the label.
        return code;
    }

}
