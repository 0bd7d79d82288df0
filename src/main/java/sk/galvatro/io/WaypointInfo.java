package sk.galvatro.io;

/**
 * The texts and display style of a waypoint. The attributes int packs the style: icon index
 * (label colour 0..3) in the low byte, then visible (bold), flag (large) and lock (hide ident).
 */
public class WaypointInfo {

    private int iconIndex;
    private boolean visible;
    private boolean flag;
    private boolean lock;
    private String name;
    private String description;
    private String code;
    private String category;
    private String note;

    public WaypointInfo(int iconIndex, boolean visible, boolean flag, boolean lock, String name,
            String description, String code, String category, String note) {
        setIconAndFlags(iconIndex, visible, flag, lock);
        this.name = name;
        this.description = description;
        this.code = code;
        this.category = category;
        this.note = note;
    }

    public WaypointInfo(int attributes, String description, String name, String code, String category, String note) {
        this(attributes & 0xff, (attributes & 0x100) != 0, (attributes & 0x200) != 0, (attributes & 0x400) != 0,
                name, description, code, category, note);
    }

    public int getAttributes() {
        return iconIndex | (visible ? 0x100 : 0) | (flag ? 0x200 : 0) | (lock ? 0x400 : 0);
    }

    public void setIconAndFlags(int iconIndex, boolean visible, boolean flag, boolean lock) {
        this.iconIndex = iconIndex;
        this.visible = visible;
        this.flag = flag;
        this.lock = lock;
    }

    /**
     * True when text occurs, ignoring case, in any of the five texts; an empty text matches all.
     */
    public boolean matches(String text) {
        String t = text.toLowerCase();
        return name.toLowerCase().indexOf(t) >= 0 || description.toLowerCase().indexOf(t) >= 0
                || code.toLowerCase().indexOf(t) >= 0 || category.toLowerCase().indexOf(t) >= 0
                || note.toLowerCase().indexOf(t) >= 0;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isLock() {
        return lock;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
