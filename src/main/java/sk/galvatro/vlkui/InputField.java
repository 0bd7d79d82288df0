/*
 * Implements a labelled one-line text field that either shows its committed value or edits a
 * StringBuffer copy of it. handleKey drives the edit: a select key starts editing and copies value
 * into buffer, later keys move the cursor, delete, insert or cycle multitap characters, and a
 * select key writes buffer back to value while a cancel key drops it. Multitap input keeps a
 * pending character in the buffer at the cursor until a repeat press cycles it, or another key, a
 * cursor move or updateTimeout commits it. drawFrame reads the same state on each paint to draw
 * the label, the scrolled text with its caret, and status boxes above the field.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Inputbox with 6 edit modes via multitap
 */
public class InputField extends Component {
    public static final int MODE_IP_ADDRESS = 0;
    public static final int MODE_MONEY = 1;
    public static final int MODE_PIN = 2;
    public static final int MODE_COORD_DMS = 3;
    public static final int MODE_COORD_DM = 4;
    public static final int MODE_HEX = 5;

    /**
     * Seven groups of 11 rows each, one row per key code from '/' (47) to '9' (57); caseMode holds
     * the first row of the active group (0, 11, ..., 66), so a key's row is caseMode + key - '/'.
     * Example: caseMode 11 and '2' (50) give row 14, {"A","B","C","2"}. Every entry is a single
     * character, which drawFrame relies on when it highlights an entry in the popup string.
     */
    private static final String multiTapChars[][] = {
        //alpha lower
        {" ", "*", "#", "_"}, //ascii 47
        {"+", "(", ")", "0"},
        {".", ",", "-", "/", ":", ";", "1"},
        {"a", "b", "c", "2"},
        {"d", "e", "f", "3"},
        {"g", "h", "i", "4"},
        {"j", "k", "l", "5"},
        {"m", "n", "o", "6"},
        {"p", "q", "r", "s", "7"},
        {"t", "u", "v", "8"},
        {"w", "x", "y", "z", "9"}, //ascii 57
        //alpha upper
        {" ", "*", "#", "_"}, //ascii 47
        {"+", "(", ")", "0"},
        {".", ",", "-", "/", ":", ";", "1"},
        {"A", "B", "C", "2"},
        {"D", "E", "F", "3"},
        {"G", "H", "I", "4"},
        {"J", "K", "L", "5"},
        {"M", "N", "O", "6"},
        {"P", "Q", "R", "S", "7"},
        {"T", "U", "V", "8"},
        {"W", "X", "Y", "Z", "9"}, //ascii 57

        //numeric integer
        {"."}, //ascii 47
        {"0"},
        {"1"},
        {"2"},
        {"3"},
        {"4"},
        {"5"},
        {"6"},
        {"7"},
        {"8"},
        {"9"}, //ascii 57

        //numeric other
        {"#", "*"}, //ascii 47
        {"0", "+"},
        {"1"},
        {"2"},
        {"3"},
        {"4"},
        {"5"},
        {"6"},
        {"7"},
        {"8"},
        {"9"},

        //numeric decimal positive
        {".", "\u00b0", "'"}, //ascii 47
        {"0"},
        {"1", "-"},
        {"2"},
        {"3", "E"},
        {"4"},
        {"5"},
        {"6"},
        {"7"},
        {"8"},
        {"9", "W"}, //ascii 57

        //numeric decimal other
        {".", "\u00b0", "'"}, //ascii 47
        {"0"},
        {"1", "-"},
        {"2"},
        {"3"},
        {"4"},
        {"5"},
        {"6", "N"},
        {"7", "S"},
        {"8"},
        {"9"},

        //hexadecimal
        {"A", "B", "C", "D", "E", "F"},
        {"0"},
        {"1", "A"},
        {"2", "B"},
        {"3", "C"},
        {"4", "D"},
        {"5", "E"},
        {"6", "F"},
        {"7"},
        {"8"},
        {"9"},
    };

    private static Font plainFont = Font.getFont(
            Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font boldFont = Font.getFont(
            Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private String label;
    private String value;

    /**
     * Created when editing starts and null before that; handleKey and drawFrame read it only while
     * editing is true.
     */
    private StringBuffer buffer; //editable copy
    private int mode;
    private int maxLength;
    private int widthPercent;

    private boolean editing = false;
    /**
     * True while the character at index cursor is a tentative multitap choice; the cursor stays in
     * front of it until a commit moves it on with cursor++.
     */
    private boolean multiTapPending = false;
    private long lastKeyTime;
    private int cursor;
    /**
     * Row offset of the active multitap group: 0 lower-case letters, 11 upper-case, 22 integer
     * digits, 33 digits with # * +, 44 east/west coordinates, 55 north/south coordinates, 66 hex.
     */
    private int caseMode;
    private int multiTapIndex;
    /**
     * Key code of the last multitap key, used to tell a repeat press from a new key and to find
     * the popup's row.
     */
    private int lastKey;
    /**
     * Pixel shift of the text inside the value box; kept between paints so the view only moves
     * when the caret nears an edge.
     */
    private int scrollOffset;
    /**
     * fieldWidth, caretX and shownText also serve as scratch values during drawFrame; fieldWidth
     * is recomputed at the start of every paint and caretX at the start of every editing paint,
     * before either is read.
     */
    private int fieldWidth;
    private int caretX;
    private String shownText;

    public InputField(Object data, int id, String label, String value, int mode, int maxLength, int widthPercent) {
        super(data, id);
        this.label = label;
        this.value = value;
        this.mode = mode;
        this.maxLength = maxLength;
        this.widthPercent = widthPercent;
        // A mode outside the six constants leaves caseMode at 0, the lower-case letter group.
        switch (mode) {
            case MODE_IP_ADDRESS:
                caseMode = 11;
                break;
            case MODE_MONEY:
                caseMode = 22;
                break;
            case MODE_PIN:
                caseMode = 33;
                break;
            case MODE_COORD_DMS:
                caseMode = 44;
                break;
            case MODE_COORD_DM:
                caseMode = 55;
                break;
            case MODE_HEX:
                caseMode = 66;
                break;
        }
    }

    public int getType() {
        return Component.INPUT_ITEM;
    }

    public void drawFrame(Graphics g, int x, int y, int w, int h, boolean focused) {
        super.drawFrame(g, x, y, w, h, focused);
        // Matches the 2-pixel inset that super.drawFrame leaves in the clip.
        x += 2;
        y += 2;
        w -= 4;
        h -= 4;
        // Splits the inner width into a label column and a value box: widthPercent of the width
        // when positive, otherwise the label's own width capped at half; e.g. w = 120 and
        // widthPercent = 40 give a 48-pixel label column.
        if(widthPercent > 0) {
            fieldWidth = w * widthPercent / 100;
        } else {
            fieldWidth = plainFont.stringWidth(label);
            if(fieldWidth > w / 2) {
                fieldWidth = w / 2;
            }
        }

        g.setFont(plainFont);
        g.setClip(x, y, fieldWidth, h);
        g.setColor(0, 0, 0);
        g.drawString(label, x, y, Graphics.TOP | Graphics.LEFT);

        g.setFont(boldFont);
        g.setClip(x + fieldWidth, y, w - fieldWidth, h);
        g.setColor(0xff, 0xff, 0xff);
        g.fillRect(x + fieldWidth, y, w - fieldWidth, h);

        if(editing) {
            shownText = buffer.toString();
            // The caret's pixel position is the width of the text before the cursor; a pending
            // multitap character sits after the cursor, so the caret is drawn in front of it.
            caretX = boldFont.substringWidth(shownText, 0, cursor);
            // Blue caret while there is room or a pending character can still change, red once the
            // buffer holds maxLength characters.
            if(multiTapPending || (buffer.length() < maxLength)) g.setColor(0x00, 0x00, 0xbf);
            else g.setColor(0xbf, 0x00, 0x00);

            //horizontal scrolling
            if((caretX - scrollOffset) > (w - fieldWidth - 15)) {
                scrollOffset = caretX - (w - fieldWidth - 15);
            }
            if(caretX < (scrollOffset + 10)) {
                scrollOffset = caretX - 10;
            }
            if(scrollOffset < 0) scrollOffset = 0;
            g.fillRect(x + fieldWidth + 1 + caretX - scrollOffset, y, 2, h);

            g.setColor(0);
            g.drawString(shownText, x + fieldWidth + 1 - scrollOffset, y, Graphics.TOP | Graphics.LEFT);

            //upper status
            g.setFont(boldFont);
            // Characters still allowed, e.g. maxLength 15 with 12 typed shows 3.
            shownText = "" + (maxLength - buffer.length());
            fieldWidth = boldFont.stringWidth(shownText) + 6;
            // Moves up one field height plus a pixel, so the status boxes sit in a strip above the
            // field, outside the frame passed in; from right to left they show the characters
            // left, the case or mode tag and, while a character is pending, the multitap popup.
            y -= h + 1;
            g.setClip(x, y, w, h);
            g.setColor(0xff, 0xff, 0xa0);
            g.fillRect(x + w - fieldWidth, y, fieldWidth, h);
            g.setColor(0);
            g.drawString(shownText, x + w + 3 - fieldWidth, y, Graphics.TOP | Graphics.LEFT);
            w -= fieldWidth + 4;
            // caseMode only ever holds one of these seven offsets, set by the constructor, on
            // entering edit mode or by the case toggle, so shownText is always replaced here.
            switch (caseMode) {
                case 0:
                    shownText = "a";
                    break;
                case 11:
                    shownText = "A";
                    break;
                case 22:
                    shownText = "1";
                    break;
                case 33:
                    shownText = "#";
                    break;
                case 44:
                    shownText = "EW\u00b0'";
                    break;
                case 55:
                    shownText = "NS\u00b0'";
                    break;
                case 66:
                    shownText = "HEX";
                    break;
            }
            fieldWidth = boldFont.stringWidth(shownText) + 6;
            g.setClip(x + w - fieldWidth, y, fieldWidth, h);
            g.setColor(0xff, 0xff, 0xa0);
            g.fillRect(x + w - fieldWidth, y, fieldWidth, h);
            g.setColor(0);
            g.drawString(shownText, 3 + x + w - fieldWidth, y + 1, Graphics.TOP | Graphics.LEFT);

            //multitap popup
            if(multiTapPending) {
                w -= fieldWidth + 4;
                shownText = "";
                // Concatenates every entry of the pending key's row; since each entry is one
                // character, multiTapIndex is also the character index used for the green
                // highlight below.
                for (caretX = 0; caretX < multiTapChars[caseMode + lastKey - '/'].length; caretX++) {
                    shownText = shownText + (multiTapChars[caseMode + lastKey - '/'][caretX]);
                }
                fieldWidth = boldFont.stringWidth(shownText) + 6;
                g.setClip(x + w - fieldWidth, y, fieldWidth, h);
                g.setColor(0xff, 0xff, 0xa0);
                g.fillRect(x + w - fieldWidth, y, fieldWidth, h);

                g.setColor(0x3f, 0xff, 0x3f);
                g.fillRect(2 + boldFont.substringWidth(shownText, 0, multiTapIndex) + x + w - fieldWidth, y,
                        boldFont.substringWidth(shownText, multiTapIndex, 1) + 1, h);
                g.setColor(0);
                g.drawString(shownText, 3 + x + w - fieldWidth, y + 1, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            g.setColor(0, 0, 0);
            // Outside editing only the committed value is drawn, with no scrolling.
            g.drawString(value, x + fieldWidth + 1, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Returns the editing flag as it stands after the key is handled, except on cancel, which
     * returns true.
     */
    public boolean handleKey(int key) {
        if(editing) {//in editing mode
            switch (key) {
                case -5:
                case -6:
                    // Commit: the edited copy replaces value; a pending multitap character is kept
                    // because it is already in the buffer.
                    editing = false;
                    value = buffer.toString();
                    break;
                case -7:
                case -8:
                case 992:
                    if(buffer.length() > 0) {
                        // A pending character sits at index cursor, so it is the one removed; at
                        // cursor 0 the character after the cursor goes, otherwise the one before
                        // it.
                        if((cursor == 0) || multiTapPending) {
                            buffer.deleteCharAt(cursor);
                        } else {
                            buffer.deleteCharAt(--cursor);
                        }
                    }
                    multiTapPending = false;
                    break;
                case -11:
                case 993:
                    // Cancel: value is left as it was, so the buffer's edits are dropped; the
                    // buffer is rebuilt from value on the next edit.
                    editing = false;
                    return true;
                // A cursor move commits a pending multitap character where it stands.
                case -1:
                    //goto line start
                    cursor = 0;
                    multiTapPending = false;
                    break;
                case -2:
                    //goto line end
                    cursor = buffer.length();
                    multiTapPending = false;
                    break;
                case -3:
                case 997:
                    //cursor left
                    if(cursor > 0) {
                        cursor--;
                    }
                    multiTapPending = false;
                    break;
                case -4:
                case 996:
                    //cursor right
                    if(cursor < buffer.length()) {
                        cursor++;
                    }
                    multiTapPending = false;
                    break;
                case 42:
                    // Only the text mode toggles, cycling caseMode from 11 to 0 (11 + 11 = 22
                    // wraps to 0) and from 0 to 11; other modes keep their single group.
                    if(!PhoneKeyMapper.isAnswerYes()) {//toggle case
                        switch (mode) {
                            case MODE_IP_ADDRESS:
                                caseMode += 11;
                                if(caseMode >= 22) caseMode = 0;
                                break;
                        }
                    }
                    break;
                case 35:
                case 1035:
                    if(!PhoneKeyMapper.isAnswerYes()) {//multitap uses the '/' row for hash
                        // 35 + 12 = 47, the '/' code, so '#' reaches the multitap block below and
                        // picks the group's first row.
                        key += 12;
                    }
                    break;
            }
            // Every key, including the control keys handled above, is tested again here as a
            // character, and negative codes fail each filter; when PhoneKeyMapper.isAnswerYes() is
            // true the code is inserted as the character itself if the mode accepts it and there
            // is room, otherwise digit keys go through multitap.
            if(PhoneKeyMapper.isAnswerYes()) {
                switch (mode) {
                    case MODE_IP_ADDRESS:
                        // The text mode takes printable ASCII from 32 to 127 except the double
                        // quote.
                        if((key != '\"') && (key >= 32) && (key <= 127)) {
                            if(buffer.length() < maxLength) {
                                buffer.insert(cursor++, (char) key);
                            }
                        }
                        break;
                    case MODE_MONEY:
                        if((key >= '0' && key <= '9') || (key == '.')) {
                            if(buffer.length() < maxLength) {
                                buffer.insert(cursor++, (char) key);
                            }
                        }
                        break;
                    case MODE_PIN:
                        if((key >= '0' && key <= '9') || (key == '*') || (key == '#')) {
                            if(buffer.length() < maxLength) {
                                buffer.insert(cursor++, (char) key);
                            }
                        }
                        break;
                    case MODE_COORD_DMS:
                        if((key >= '0' && key <= '9') || (key == '.') || (key == ':') || (key == '\'')
                                || (key == '-') || (key == 'w') || (key == 'e') || (key == 'W') || (key == 'E')) {
                            // ':' is stored as the degree sign.
                            if(key == ':') key = '\u00b0';
                            if(buffer.length() < maxLength) {
                                buffer.insert(cursor++, (char) key);
                            }
                        }
                        break;
                    case MODE_COORD_DM:
                        if((key >= '0' && key <= '9') || (key == '.') || (key == ':') || (key == '\'')
                                || (key == '-') || (key == 's') || (key == 'n') || (key == 'S') || (key == 'N')) {
                            if(key == ':') key = '\u00b0';
                            if(buffer.length() < maxLength) {
                                buffer.insert(cursor++, (char) key);
                            }
                        }
                        break;
                    case MODE_HEX:
                        if((key >= '0' && key <= '9') || (key >= 'a' && key <= 'f') || (key >= 'A' && key <= 'F')) {
                            if(buffer.length() < maxLength) {
                                buffer.insert(cursor++, (char) key);
                            }
                        }
                        break;
                }
            } else {//multitap input
                if((key >= '/' && key <= '9')) {
                    // Same key while pending: step to the next entry, wrapping to 0, and swap it
                    // in place; e.g. in group 0 key '2' pressed three times gives a, b, c, and the
                    // fifth press wraps back to a.
                    if(multiTapPending && (lastKey == key)) {
                        multiTapIndex++;
                        if(multiTapIndex >= multiTapChars[caseMode + key - '/'].length) {
                            multiTapIndex = 0;
                        }
                        buffer.deleteCharAt(cursor);
                        buffer.insert(cursor, multiTapChars[caseMode + key - '/'][multiTapIndex]);
                    } else {
                        // A different key commits any pending character first (cursor++), then
                        // inserts the row's first entry; a one-entry row, as in the integer group,
                        // is committed at once.
                        if(buffer.length() < maxLength) {
                            if(multiTapPending) {
                                cursor++;
                            }
                            multiTapPending = false;
                            multiTapIndex = 0;
                            buffer.insert(cursor, multiTapChars[caseMode + key - '/'][multiTapIndex]);
                            if(multiTapChars[caseMode + key - '/'].length > 1) {
                                multiTapPending = true;
                            } else cursor++;
                        } else if(multiTapPending) {//buffer full, multitap
                            multiTapPending = false;
                            cursor++;
                        }
                    }
                    lastKey = key;
                }
            }
            // Stamped after every key while editing, restarting updateTimeout's 400 ms window.
            lastKeyTime = System.currentTimeMillis();
        } else {//not in editing mode
            switch (key) {
                case -5:
                case -6://enter buffer mode
                    editing = true;
                    // The buffer starts as a copy of value with the cursor at its end, and
                    // caseMode is reset from mode so a case toggle does not outlast the edit.
                    buffer = new StringBuffer(maxLength).append(value);
                    multiTapPending = false;
                    cursor = value.length();
                    switch (mode) {
                        case MODE_IP_ADDRESS:
                            caseMode = 11;
                            break;
                        case MODE_MONEY:
                            caseMode = 22;
                            break;
                        case MODE_PIN:
                            caseMode = 33;
                            break;
                        case MODE_COORD_DMS:
                            caseMode = 44;
                            break;
                        case MODE_COORD_DM:
                            caseMode = 55;
                            break;
                        case MODE_HEX:
                            caseMode = 66;
                            break;
                    }
                    break;
            }
        }
        return editing;
    }

    //commits a pending multitap character after 400 ms without a key
    public boolean updateTimeout() {
        // Commits by moving the cursor past the pending character, which stays in the buffer; the
        // result is false on every path.
        if(editing && multiTapPending) {
            if((int) (System.currentTimeMillis() - lastKeyTime) > 400) {
                multiTapPending = false;
                cursor++;
            }
        }
        return false;
    }

    public void setValue(String value) {
        // Replaces the committed value and leaves editing mode without writing the buffer back, so
        // an edit in progress is discarded.
        this.value = value;
        editing = false;
    }

    public String getValue() {
        return value;
    }
}
