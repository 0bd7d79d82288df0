package sk.galvatro.io;

import javax.microedition.lcdui.Image;

import sk.galvatro.vlkui.Console;

/**
 * Symbol icons, each loaded once on first use.
 */
public class Icons {

    private static Image[] icons = new Image[SymbolTable.size()];

    public static Image getIcon(int symbol) {
        if (icons[symbol] == null) {
            try {
                icons[symbol] = Image.createImage(SymbolTable.iconPath(symbol));
            } catch (Exception e) {
                Console.log("error loading image \"" + SymbolTable.iconPath(symbol) + "\"");
            }
        }
        return icons[symbol];
    }
}
