/*
 * RPS header of a GISS declaration: an Id attribute, the identification block, the issue date, the
 * status and the replaced RPS, written by XStream as "tipos:" elements in field order.
 * TcInfDeclaracaoPrestacaoServicoGiss holds this header, and getIdentificacaoRps lets callers
 * reach the number and series afterwards.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcInfRpsGiss {

    @XStreamAsAttribute
    private String Id;
    @XStreamAlias("tipos:IdentificacaoRps")
    private TcIdentificacaoRpsGiss IdentificacaoRps;
    /**
     * The issue date is a LocalDate written by XStreamLocalDateConverter, so no time of day is
     * sent. TcInfRpsGoiania, by contrast, uses a LocalDateTime.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("tipos:DataEmissao")
    private LocalDate DataEmissao;
    @XStreamAlias("tipos:Status")
    private String Status;
    @XStreamAlias("tipos:RpsSubstituido")
    private String RpsSubstituido;

    public void setDataEmissao(LocalDate value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public TcIdentificacaoRpsGiss getIdentificacaoRps() {
        return IdentificacaoRps;
    }

    public void setIdentificacaoRps(TcIdentificacaoRpsGiss value) {
        this.IdentificacaoRps = value;
    }

    /**
     * RpsSubstituido is stored as plain text, not as a nested identification block.
     */
    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = TextoXml.texto(value);
    }

    public void setStatus(Object value) {
        this.Status = TextoXml.texto(value);
    }
}
