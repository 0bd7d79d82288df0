/*
 * Supplies the application's fixed interface text as a two-dimensional array that is handed to the
 * superclass on construction. Row 0 holds the language codes and row 1 the language names. Each
 * later row holds one text, with its translations in the same column order as row 0. The class
 * adds no methods of its own, so any lookup or choice of language happens outside it.
 */
package sk.galvatro.vlkgps;

/**
 * Table of user interface texts handed to sk.galvatro.vlkui.LocalizedStrings, one row per text and one column per
 * language.
 */
public class LocalizedStrings extends sk.galvatro.vlkui.LocalizedStrings {

    
    /**
     * Columns follow row 0: English, Slovak, Czech, French, German. Rows are not all five entries
     * long. The debug row, the unit-symbol rows and "Math speed" carry only English, and rows such
     * as "Proximity[km]" and "Edit" through "Green" end after French. Many later rows hold an
     * empty string for French, and the last two hold one for German as well. Rows carry no key,
     * and English texts repeat: "Speed" and "Altitude" each appear twice with different Slovak
     * text. A row is therefore identified only by its position, and inserting or removing one
     * shifts every row after it.
     */
    private static final String strings[][] = {
		{"en", "sk", "cz", "fr", "de"}, //-Language codes

		{"English", "Slovensky", "Česky", "Français", "Deutsch"}, //-Language names
                {"Language", "Jazyk", "Jazyk", "Langage", "Sprache"},
                {"Exit!", "Koniec!", "Konec!", "Quitter!", "Beenden"},
                {"Menu", "Menu", "Menu", "Menu", "Menu"},
                {"Setup", "Nastavenie", "Nastavení", "Configuration", "Einstellungen"},
                {"Find Bluetooth", "Hľadať Bluetooth", "Hledat Bluetooth", "Trouver Périph. BT", "Bluetooth suchen"},
                {"Connect", "Pripojiť", "Připojit", "Connexion", "Verbinden"},
                {"Waypoint", "Traťový bod", "Traťový bod", "Point de passage", "Wegpunkt"},
                {"Lon", "Dĺžka", "Dloužka", "Lon", "Länge"},
                {"Lat", "Šírka", "Šířka", "Lat", "Breite"},
                {"Select", "Vyber", "Vyber", "Sélectionner", "Auswählen"},
                {"Add", "Pridať", "Přidat", "Ajouter", "Hinzufügen"},
                {"Name", "Meno", "Jméno", "Nom", "Name"},
                {"Ident", "Popis", "Popis", "Id", "Id"},
                {"City", "Mesto", "Město", "Ville", "Stadt"},
                {"Country", "Krajina", "Krajina", "Pays", "Land"},
                {"Description", "Popis", "Popis", "Description", "Beschreibung"},
                {"Altitude[m]", "Výška[m]", "Výška[m]", "Altitude[m]", "Höhe[m]"},
                {"Proximity[km]", "Okolie[km]", "Okolí[km]", "Proximité[km]"},
                {"Symbol", "Symbol", "Symbol", "Symbole", "Symbol"},
                {"Color", "Farba", "Barva", "Couleur", "Farbe"},
                {"Delete!", "Vymazať!", "Smazat!", "Effacer!", "Löschen!"},
                {"Save!", "Uložiť!", "Uložit!", "Enregistrer!", "Speichern!"},
                {"Save as new!", "Uložiť ako nový!", "Uložit jako nový!", "Enregistrer sous...", "Als neu Speichern!"},
                {"Edit", "Editovať", "Editovat", "Éditer"},
                {"Elevation[m]", "Výška[m]", "Výška[m]", "Élévation[m]"},
                {"Text style", "Štýl textu", "Styl textu", "Style du texte"},
                {"Bold", "Tučné", "Tučné", "Gras"},
                {"Large", "Veľké", "Velké", "Grand"},
                {"Default", "Predvolená", "Předvolená", "Par défaut"},
                {"Red", "Červená", "Červená", "Rouge"},
                {"Green", "Zelená", "Zelená", "Vert"},
                {"Blue", "Modrá", "Modrá", "Bleu", "Blau"},

                {"Backlight", "Podsvietenie", "Podsvícení", "Rétro-éclairage", "Hintergrundbeleuchtung"},
                {"Screen saver OFF", "Vypnutie šetriča", "Vypnutí spořiče", "Pas d'éco. d'écran", "Bildschirmschoner AUS"},

                //-Debug
                {"Debug"},
                {"GPS", "GPS", "GPS", "GPS", "GPS"},
                {"System", "Systém", "Systém", "Système", "System"},                        
                
                {"Fullscreen", "Celá obrazovka", "Celá obrazovka", "Plein écran", "Vollbild"},
                {"Navigate to", "Navigovať k bodu", "Navigovat k bodu", "Naviguer vers...", "Als Ziel setzen"},
                {"Go to", "Prejsť na bod", "Přejít na bod", "Aller à...", "Zentrum setzen"},
                {"Track", "Trasa", "Trasa", "Enregistrement", "Weg"},
                {"Record", "Záznam", "Záznam", "Enregistrer", "Aufnahme"},
                {"Pause", "Pauza", "Pauza", "Pause", "Pause"},
                {"Stop", "Stop", "Stop", "Stop", "Stop"},
                {"Route", "Cesta", "Cesta", "Route", "Route"},

                {"Math speed"},
                {"Hide navigate to", "Vypnúť navigáciu k bodu", "Vypnout navigaci k bodu", "Cacher nav. vers...", "Ziel verstecken"},
                {"Hide ident", "Skryť popis", "Schovat popis", "Cacher Id", "Id verstecken"},
                {"Trace compression", "Kompresia cesty", "Komprese cesty", "Compresser enregistrement", "Weg Kompression"},
                {"Export", "Export", "Export", "Exporter", "Export"},
                {"File format", "Formát súboru", "Formát souboru", "Format de fichier", "Datei format"},
                {"File name", "Meno súboru", "Jméno souboru", "Nom du fichier", "Dateiname"},
                {"Current coordinates", "Aktuálne súradnice", "Aktuální souřadnice", "Coordonnées actuelles", "Aktuelle Koordinaten"},
                {"Directory", "Adresár", "Adresář", "Répertoire", "Verzeichnis"},
                {"Use", "Použi", "Použi", "Utiliser...", "Setzen"},
                {"Import", "Import", "Import", "Importer...", "Import"},
                {"Select file", "Vyber súbor", "Vyber soubor", "Sélectionner fichier", "Datei wählen"},

                {"Day mode", "Denný režim", "Denní režim", "Mode jour", "Tag Modus"},
                {"Change phone type", "Zmeniť typ telefónu", "Změnit typ telefónu", "Changer type téléphone", "Telefontyp wechseln"},
                {"Quick menu", "Rýchla voľba", "Rychlá volba", "Menu rapide", "Schnellzugriff"},
                {"Record new/Stop", "Nový záznam/Stop", "Nový záznam/Stop", "Nouvel enregistrement/Stop", "Aufnahme Neu/Stop"},
                {"Last track", "Posledná stopa", "Poslední stopa", "Dernier enregistrement", "Letzter Weg"},
                {"Show", "Zobraz", "Zobraz", "Montrer", "Anzeigen"},
                {"Clear", "Zmazať", "Smazat", "Effacer", "Löschen"},
                {"Find", "Hľadať", "Hledat", "Trouver", "Suchen"},

                //-Units
                {"Units", "Jednotky", "Jednotky", "Unités", "Einheiten"},
                {"Coordinates", "Súradnice", "Souřadnice", "Coordonnées", "Koordinaten"},
                {"D"},
                {"DM"},
                {"DMS"},
                {"Distance", "Vzdialenosť", "Vzdálenost", "Distance", "Entfernung"},
                {"Altitude", "Výška", "Výška", "Altitude", "Höhe"},
                {"Speed", "Rýchlosť", "Rychlost", "Vitesse", "Geschwindigkeit"},

                {"m, km"},
                {"mi"},
                {"nm"},
                {"ft"},
                {"km/h"},
                {"m/s"},
                {"mph"},
                {"kt"},

                {"Delete all", "Vymazať všetky", "Smazat všechny", "", "Alles löschen"},
                {"Yes", "Ano", "Ano", "", "Ja"},
                {"No", "Nie", "Ne", "", "Nein"},

                {"Display", "Displej", "Displej", "", "Anzeigen"},
                {"Top Status", "Horný status", "Horní status", "", "Oberer Status"},
                {"Speed", "Rychlosť", "Rychlost", "", "Geschwindigkeit"},
                {"Compas", "Kompas", "Kompas", "", "Kompass"},
                {"Altitude", "Nadmorská výška", "Nadmořská výška", "", "Höhe"},
                {"Scale", "Mierka", "Měřítko", "", "Maßstab"},
                {"Heading", "Heading", "Heading", "", "Richtung"},

                //-Database
                {"Database", "Databáza", "Databáze", "", "Datenbank"},
                {"Waypoint exist", "Bod existuje", "Bod Existuje", "", "Wegpunkt existiert"},
                {"Overwrite", "Prepísať", "Přepsat", "", "Überschreiben"},
                {"Overwrite all", "Prepísať Všetky", "Přepsat Všechny", "", "Alle überschreiben"},
                {"Skip", "Preskočiť", "Přeskočit", "", "Überspringen"},
                {"Skip all", "Preskočiť Všetky", "Přeskočit Všechny", "", "Alle Überspringen"},
                {"Quick add waypoint", "Nový traťový bod", "Nový traťový bod", "", "Wegpunkt hinzufügen"},

                {"Internal", "Interná", "Interní", "", ""},
                {"External", "Externá", "Externí", "", ""}

            };

    /**
     * Every instance passes the same static array to sk.galvatro.vlkui.LocalizedStrings.
     */
    public LocalizedStrings() {

        // An explicit super call may refer to static fields but not instance fields, which is why
        // the table has to be static to be passed here.
        super(strings);
        
    }
    
}
