package net.time4j.android;

/**
 * <p>Klasse f&uuml;r Android-Ressourcen. </p>
 */
public final class R {

    //~ Konstruktoren -----------------------------------------------------

    private R() {
        super();

    }

    //~ Innere Klassen ----------------------------------------------------

    public static final class string {

        //~ Konstruktoren -------------------------------------------------

        private string() {
            super();

        }

        //~ Statische Felder/Initialisierungen ----------------------------

        public static final int app_name = 0x7f0e006d;

    }

}
