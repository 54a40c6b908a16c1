/*
 * Request body for sending notes to Gefisco: credentials and iCMC are stored through
 * TextoXml.texto, and the notes themselves go in the GefiscoTNota given to settNota, written under
 * tNota.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class GefiscoLeRPSeGravaNotaRequest {

    @XStreamAlias("iCMC")
    private String ICMC;
    @XStreamAlias("sLogin")
    private String SLogin;
    @XStreamAlias("sSenha")
    private String SSenha;
    /**
     * A null value leaves tNota out of the request entirely.
     */
    @XStreamAlias("tNota")
    private GefiscoTNota TNota;

    public void setiCMC(Object value) {
        this.ICMC = TextoXml.texto(value);
    }

    public void setsLogin(Object value) {
        this.SLogin = TextoXml.texto(value);
    }

    public void setsSenha(Object value) {
        this.SSenha = TextoXml.texto(value);
    }

    public void settNota(GefiscoTNota value) {
        this.TNota = value;
    }
}
