/*
 * Supplies a fixed table of 64 district centres, ordered by English name, so a location can be
 * picked offline. Each entry has a Bangla name, an English name and a latitude/longitude pair.
 * displayNames turns the table into labels in table order, so an index into that array is also an
 * index into ALL. indexOf maps a saved name or label back to a position. Null or unmatched input
 * falls back to Dhaka's position instead of failing.
 */
package bd.greenpay.reader;

/** Offline list of Bangladesh's 64 district centres. */
public final class BangladeshDistricts {
    private BangladeshDistricts() {}

    /**
     * Immutable value holder. All four fields are final and set only through the package-private
     * constructor, so entries can be created only inside this package.
     */
    public static final class District {
        public final String bangla;
        public final String english;
        public final double latitude;
        public final double longitude;

        District(String bangla, String english, double latitude, double longitude) {
            this.bangla = bangla;
            this.english = english;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Builds the label as the bangla field followed by the English name in parentheses, so the
         * Dhaka entry ends in " (Dhaka)". indexOf compares input against this same format, so
         * changing it changes which saved labels still match.
         */
        public String displayName() {
            return bangla + " (" + english + ")";
        }
    }

    /**
     * Entries run in English alphabetical order from Bagerhat at 0 to Thakurgaon at 63, with Dhaka
     * at 13. The Dhaka coordinates equal the weather defaults in AppPreferences. indexOf returns
     * these positions, so reordering or inserting entries would change which district a previously
     * returned index refers to.
     */
    public static final District[] ALL = new District[]{
        new District("\u09ac\u09be\u0997\u09c7\u09b0\u09b9\u09be\u099f", "Bagerhat", 22.6602, 89.7895),
        new District("\u09ac\u09be\u09a8\u09cd\u09a6\u09b0\u09ac\u09be\u09a8", "Bandarban", 22.1953, 92.2184),
        new District("\u09ac\u09b0\u0997\u09c1\u09a8\u09be", "Barguna", 22.0953, 90.1121),
        new District("\u09ac\u09b0\u09bf\u09b6\u09be\u09b2", "Barishal", 22.7010, 90.3535),
        new District("\u09ad\u09cb\u09b2\u09be", "Bhola", 22.6859, 90.6482),
        new District("\u09ac\u0997\u09c1\u09a1\u09bc\u09be", "Bogura", 24.8465, 89.3773),
        new District("\u09ac\u09cd\u09b0\u09be\u09b9\u09cd\u09ae\u09a3\u09ac\u09be\u09a1\u09bc\u09bf\u09af\u09bc\u09be", "Brahmanbaria", 23.9571, 91.1119),
        new District("\u099a\u09be\u0981\u09a6\u09aa\u09c1\u09b0", "Chandpur", 23.2333, 90.6713),
        new District("\u099a\u09be\u0981\u09aa\u09be\u0987\u09a8\u09ac\u09be\u09ac\u0997\u099e\u09cd\u099c", "Chapainawabganj", 24.5965, 88.2775),
        new District("\u099a\u099f\u09cd\u099f\u0997\u09cd\u09b0\u09be\u09ae", "Chattogram", 22.3569, 91.7832),
        new District("\u099a\u09c1\u09af\u09bc\u09be\u09a1\u09be\u0999\u09cd\u0997\u09be", "Chuadanga", 23.6402, 88.8418),
        new District("\u0995\u0995\u09cd\u09b8\u09ac\u09be\u099c\u09be\u09b0", "Cox's Bazar", 21.4272, 92.0058),
        new District("\u0995\u09c1\u09ae\u09bf\u09b2\u09cd\u09b2\u09be", "Cumilla", 23.4607, 91.1809),
        new District("\u09a2\u09be\u0995\u09be", "Dhaka", 23.8103, 90.4125),
        new District("\u09a6\u09bf\u09a8\u09be\u099c\u09aa\u09c1\u09b0", "Dinajpur", 25.6279, 88.6332),
        new District("\u09ab\u09b0\u09bf\u09a6\u09aa\u09c1\u09b0", "Faridpur", 23.6070, 89.8429),
        new District("\u09ab\u09c7\u09a8\u09c0", "Feni", 23.0159, 91.3976),
        new District("\u0997\u09be\u0987\u09ac\u09be\u09a8\u09cd\u09a7\u09be", "Gaibandha", 25.3288, 89.5281),
        new District("\u0997\u09be\u099c\u09c0\u09aa\u09c1\u09b0", "Gazipur", 24.0023, 90.4264),
        new District("\u0997\u09cb\u09aa\u09be\u09b2\u0997\u099e\u09cd\u099c", "Gopalganj", 23.0051, 89.8266),
        new District("\u09b9\u09ac\u09bf\u0997\u099e\u09cd\u099c", "Habiganj", 24.3749, 91.4155),
        new District("\u099c\u09be\u09ae\u09be\u09b2\u09aa\u09c1\u09b0", "Jamalpur", 24.9375, 89.9378),
        new District("\u09af\u09b6\u09cb\u09b0", "Jashore", 23.1664, 89.2081),
        new District("\u099d\u09be\u09b2\u0995\u09be\u09a0\u09bf", "Jhalokati", 22.6406, 90.1987),
        new District("\u099d\u09bf\u09a8\u09be\u0987\u09a6\u09b9", "Jhenaidah", 23.5448, 89.1539),
        new District("\u099c\u09af\u09bc\u09aa\u09c1\u09b0\u09b9\u09be\u099f", "Joypurhat", 25.0968, 89.0227),
        new District("\u0996\u09be\u0997\u09a1\u09bc\u09be\u099b\u09a1\u09bc\u09bf", "Khagrachhari", 23.1193, 91.9847),
        new District("\u0996\u09c1\u09b2\u09a8\u09be", "Khulna", 22.8456, 89.5403),
        new District("\u0995\u09bf\u09b6\u09cb\u09b0\u0997\u099e\u09cd\u099c", "Kishoreganj", 24.4449, 90.7766),
        new District("\u0995\u09c1\u09a1\u09bc\u09bf\u0997\u09cd\u09b0\u09be\u09ae", "Kurigram", 25.8054, 89.6362),
        new District("\u0995\u09c1\u09b7\u09cd\u099f\u09bf\u09af\u09bc\u09be", "Kushtia", 23.9013, 89.1205),
        new District("\u09b2\u0995\u09cd\u09b7\u09cd\u09ae\u09c0\u09aa\u09c1\u09b0", "Lakshmipur", 22.9447, 90.8282),
        new District("\u09b2\u09be\u09b2\u09ae\u09a8\u09bf\u09b0\u09b9\u09be\u099f", "Lalmonirhat", 25.9172, 89.4459),
        new District("\u09ae\u09be\u09a6\u09be\u09b0\u09c0\u09aa\u09c1\u09b0", "Madaripur", 23.1641, 90.1897),
        new District("\u09ae\u09be\u0997\u09c1\u09b0\u09be", "Magura", 23.4855, 89.4198),
        new District("\u09ae\u09be\u09a8\u09bf\u0995\u0997\u099e\u09cd\u099c", "Manikganj", 23.8644, 90.0047),
        new District("\u09ae\u09c7\u09b9\u09c7\u09b0\u09aa\u09c1\u09b0", "Meherpur", 23.7622, 88.6318),
        new District("\u09ae\u09cc\u09b2\u09ad\u09c0\u09ac\u09be\u099c\u09be\u09b0", "Moulvibazar", 24.4829, 91.7774),
        new District("\u09ae\u09c1\u09a8\u09cd\u09b8\u09bf\u0997\u099e\u09cd\u099c", "Munshiganj", 23.5422, 90.5305),
        new District("\u09ae\u09af\u09bc\u09ae\u09a8\u09b8\u09bf\u0982\u09b9", "Mymensingh", 24.7471, 90.4203),
        new District("\u09a8\u0993\u0997\u09be\u0981", "Naogaon", 24.7936, 88.9318),
        new District("\u09a8\u09a1\u09bc\u09be\u0987\u09b2", "Narail", 23.1725, 89.5127),
        new District("\u09a8\u09be\u09b0\u09be\u09af\u09bc\u09a3\u0997\u099e\u09cd\u099c", "Narayanganj", 23.6238, 90.5000),
        new District("\u09a8\u09b0\u09b8\u09bf\u0982\u09a6\u09c0", "Narsingdi", 23.9193, 90.7176),
        new District("\u09a8\u09be\u099f\u09cb\u09b0", "Natore", 24.4206, 89.0003),
        new District("\u09a8\u09c7\u09a4\u09cd\u09b0\u0995\u09cb\u09a3\u09be", "Netrokona", 24.8709, 90.7279),
        new District("\u09a8\u09c0\u09b2\u09ab\u09be\u09ae\u09be\u09b0\u09c0", "Nilphamari", 25.9318, 88.8560),
        new District("\u09a8\u09cb\u09af\u09bc\u09be\u0996\u09be\u09b2\u09c0", "Noakhali", 22.8696, 91.0995),
        new District("\u09aa\u09be\u09ac\u09a8\u09be", "Pabna", 24.0064, 89.2372),
        new District("\u09aa\u099e\u09cd\u099a\u0997\u09a1\u09bc", "Panchagarh", 26.3411, 88.5542),
        new District("\u09aa\u099f\u09c1\u09af\u09bc\u09be\u0996\u09be\u09b2\u09c0", "Patuakhali", 22.3596, 90.3299),
        new District("\u09aa\u09bf\u09b0\u09cb\u099c\u09aa\u09c1\u09b0", "Pirojpur", 22.5841, 89.9720),
        new District("\u09b0\u09be\u099c\u09ac\u09be\u09a1\u09bc\u09c0", "Rajbari", 23.7574, 89.6445),
        new District("\u09b0\u09be\u099c\u09b6\u09be\u09b9\u09c0", "Rajshahi", 24.3745, 88.6042),
        new District("\u09b0\u09be\u0999\u09cd\u0997\u09be\u09ae\u09be\u099f\u09bf", "Rangamati", 22.7324, 92.2985),
        new District("\u09b0\u0982\u09aa\u09c1\u09b0", "Rangpur", 25.7439, 89.2752),
        new District("\u09b8\u09be\u09a4\u0995\u09cd\u09b7\u09c0\u09b0\u09be", "Satkhira", 22.7185, 89.0705),
        new District("\u09b6\u09b0\u09c0\u09af\u09bc\u09a4\u09aa\u09c1\u09b0", "Shariatpur", 23.2423, 90.4348),
        new District("\u09b6\u09c7\u09b0\u09aa\u09c1\u09b0", "Sherpur", 25.0205, 90.0153),
        new District("\u09b8\u09bf\u09b0\u09be\u099c\u0997\u099e\u09cd\u099c", "Sirajganj", 24.4534, 89.7007),
        new District("\u09b8\u09c1\u09a8\u09be\u09ae\u0997\u099e\u09cd\u099c", "Sunamganj", 25.0658, 91.3950),
        new District("\u09b8\u09bf\u09b2\u09c7\u099f", "Sylhet", 24.8949, 91.8687),
        new District("\u099f\u09be\u0999\u09cd\u0997\u09be\u0987\u09b2", "Tangail", 24.2513, 89.9167),
        new District("\u09a0\u09be\u0995\u09c1\u09b0\u0997\u09be\u0981\u0993", "Thakurgaon", 26.0337, 88.4617)
    };

    /**
     * Builds a new array on each call, with one label per entry in ALL order, so position i in the
     * result matches ALL[i].
     */
    public static String[] displayNames() {
        String[] names = new String[ALL.length];
        for (int i = 0; i < ALL.length; i++) names[i] = ALL[i].displayName();
        return names;
    }

    /** Finds a saved English name, Bangla name or display label; defaults to Dhaka. */
    public static int indexOf(String value) {
        // A null value skips the scan and goes straight to the Dhaka fallback, which is 13 with
        // the current table.
        if (value == null) return indexOfEnglish("Dhaka");
        // For each entry it tries the English name ignoring case, then the bangla field exactly,
        // then the full display label ignoring case. It returns the first entry that matches any
        // of these. So "dhaka" and "DHAKA" both give 13, while an unlisted spelling such as
        // "Comilla" matches nothing and falls through to Dhaka.
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].english.equalsIgnoreCase(value)) return i;
            if (ALL[i].bangla.equals(value)) return i;
            if (ALL[i].displayName().equalsIgnoreCase(value)) return i;
        }
        return indexOfEnglish("Dhaka");
    }

    /**
     * Scans the table by English name, ignoring case. It returns 0, the first entry, only if no
     * name matches, which cannot happen for "Dhaka" with the current table.
     */
    private static int indexOfEnglish(String english) {
        for (int i = 0; i < ALL.length; i++) if (ALL[i].english.equalsIgnoreCase(english)) return i;
        return 0;
    }
}
