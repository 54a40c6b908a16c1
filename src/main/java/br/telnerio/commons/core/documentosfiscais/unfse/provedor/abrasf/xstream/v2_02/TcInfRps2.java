/*
 * RPS data inside a service declaration: an Id attribute, the RPS identification, the issue date,
 * the status and the replaced RPS. Callers build it through setters, and IdentificacaoRps and
 * Status can be read back to check what was set.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcInfRps2 {

    @XStreamAsAttribute
    private String Id;
    /**
     * Uses TcIdentificacaoRps from the shared abrasf package, not the v2_02 TcIdentificacaoRps2,
     * which has no setters.
     */
    private TcIdentificacaoRps IdentificacaoRps;
    /**
     * Date only, unlike TcInfNfse2.DataEmissao, which is a date-time with its own converter.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate DataEmissao;
    private String Status;
    private String RpsSubstituido;

    public TcIdentificacaoRps getIdentificacaoRps() {
        return IdentificacaoRps;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Stored as the text that TextoXml.texto gives, so getStatus returns that text, not the object
     * passed in.
     */
    public void setStatus(Object value) {
        this.Status = TextoXml.texto(value);
    }

    public void setDataEmissao(LocalDate value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = TextoXml.texto(value);
    }
}
