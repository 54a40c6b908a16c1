/*
 * Starts the desktop program after registering UnicoPvDavCommandbar as the shared command bar, so
 * it is in place before Launcher.main runs.
 */
package br.telnerio.desktop.modulo.pvdav;

import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.sistema.UnicoPvDavCommandbar;

public class MainPvDav {
    
    public static void main(String[] args) {
        UnicoCommandBar.setInstance(new UnicoPvDavCommandbar());
        Launcher.main(args);
    }
}
