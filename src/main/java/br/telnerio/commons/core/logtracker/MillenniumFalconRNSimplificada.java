/*
 * Creates a single instance eagerly and always returns it from getInstance. processarMillennium
 * has an empty body, so calling it changes nothing.
 */
package br.telnerio.commons.core.logtracker;

/**
 * Stand-in: the maintenance commands that the vendor's remote service sends to the workstations
 * (LogTracker.buscaMillenniumFalcon) are a server that commands other machines; nothing is fetched or run here.
 */
public class MillenniumFalconRNSimplificada {

    private static final MillenniumFalconRNSimplificada INSTANCE = new MillenniumFalconRNSimplificada();

    public static MillenniumFalconRNSimplificada getInstance() {
        return INSTANCE;
    }

    /** Runs no remote command. */
    public void processarMillennium() {
    }
}
