package unnamed;

/**
 * Stand-in (see u): an attribute of the XML reader.
 */
public class q {

    private String value;

    q(String value) {
        this.value = value;
    }

    public String a() {
        return value;
    }
}
