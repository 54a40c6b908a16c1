/*
 * RPS header of the Goiania layout: an Id attribute, the shared ABRASF identification, the issue
 * date-time, the status and the replaced RPS. It appears both in outgoing declarations and in
 * replies, so getIdentificacaoRps can read back the number of a returned RPS.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import java.time.LocalDateTime;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverterNfse;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcInfRpsGoiania {

    @XStreamAsAttribute
    private String Id;
    private TcIdentificacaoRps IdentificacaoRps;
    /**
     * DataEmissao carries a time of day, and XStreamLocalDateTimeConverterNfse sets how it is
     * written and read. The GISS RPS uses a LocalDate instead.
     */
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime DataEmissao;
    private String Status;
    private String RpsSubstituido;

    public TcIdentificacaoRps getIdentificacaoRps() {
        return IdentificacaoRps;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setDataEmissao(LocalDateTime value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = TextoXml.texto(value);
    }

    public void setStatus(Object value) {
        this.Status = TextoXml.texto(value);
    }
}
