/*
 * Request body for a Gefisco cancellation: iCMC, login and password are kept as the text
 * TextoXml.texto gives for whatever is passed, and the notes to cancel travel inside the nested
 * GefiscoTCancelamentoNota, written under the tCancelamentoNota element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class GefiscoCancelarNotaRequest {

    @XStreamAlias("iCMC")
    private String ICMC;
    @XStreamAlias("sLogin")
    private String SLogin;
    @XStreamAlias("sSenha")
    private String SSenha;
    @XStreamAlias("tCancelamentoNota")
    private GefiscoTCancelamentoNota TCancelamentoNota;

    public void setiCMC(Object value) {
        this.ICMC = TextoXml.texto(value);
    }

    public void setsLogin(Object value) {
        this.SLogin = TextoXml.texto(value);
    }

    public void setsSenha(Object value) {
        this.SSenha = TextoXml.texto(value);
    }

    public void settCancelamentoNota(GefiscoTCancelamentoNota value) {
        this.TCancelamentoNota = value;
    }
}
