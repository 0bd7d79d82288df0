package sk.galvatro.io;

/**
 * Waypoint symbols: the names GPX &lt;sym&gt; and &lt;groundspeak:type&gt; use, each with an icon
 * resource. Index 53, "Waypoint", is the default symbol.
 */
public class SymbolTable {

    private static final String[] names = {
        "Traditional Cache", "Multi-cache", "Unknown Cache", "Letterbox Hybrid", "Wherigo Cache",
        "Event Cache", "Mega-Event Cache", "Cache In Trash Out Event", "Earthcache", "Virtual Cache",
        "Webcam Cache", "Geocache", "Geocache Found", "Airport", "Anchor",
        "Bank", "Bar", "Beach", "Bell", "Boat Ramp",
        "Bridge", "Building", "Campground", "Car", "Church",
        "City (Large)", "City (Small)", "Crossing", "Dam", "Danger Area",
        "Drinking Water", "Fishing Area", "Flag", "Forest", "Gas Station",
        "Ghost Town", "Golf Course", "Hotel", "Information", "Lodging",
        "Mine", "Museum", "Parking Area", "Park", "Picnic Area",
        "Restaurant", "Restroom", "Scenic Area", "Shopping Center", "Summit",
        "Telephone", "Trail Head", "Residence", "Waypoint"
    };

    public static int size() {
        return names.length;
    }

    public static String name(int i) {
        return names[i];
    }

    public static String iconPath(int i) {
        return "/icons/symbols/" + i + ".png";
    }

    /**
     * The index of the symbol with that name, or 53 ("Waypoint") for a name not in the table.
     */
    public static int indexOf(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return 53;
    }
}
