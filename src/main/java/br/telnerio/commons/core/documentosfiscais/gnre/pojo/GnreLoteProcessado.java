/*
 * Plain bean for a processed lot, holding the list of processed guides and the protocol text.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import java.util.List;

public class GnreLoteProcessado {

    /**
     * The setter stores the list reference it is given and the getter returns that same reference.
     */
    private List<GnreGuiaProcessado> guiasProcessadas;
    private String protocolo;

    public List<GnreGuiaProcessado> getGuiasProcessadas() {
        return guiasProcessadas;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setGuiasProcessadas(List<GnreGuiaProcessado> guiasProcessadas) {
        this.guiasProcessadas = guiasProcessadas;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }
}
