package xmlreader;

/**
 * Stand-in (see XmlReader): an attribute of the XML reader.
 */
public class XmlAttribute {

    private String value;

    XmlAttribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
