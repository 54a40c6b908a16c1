/*
 * Identification block of one RPS: its identification, issue date-time, status and, when it
 * replaces another RPS, that RPS's identification. XStream writes the fields in this order and
 * leaves RpsSubstituido out when it is null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import java.time.LocalDateTime;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverterNfse;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcInfRps2Tecnos {

    private TcIdentificacaoRps IdentificacaoRps;
    /**
     * The NFS-e date-time converter decides the text written for DataEmissao.
     */
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime DataEmissao;
    private String Status;
    private TcIdentificacaoRps RpsSubstituido;

    public void setDataEmissao(LocalDateTime value) {
        this.DataEmissao = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setRpsSubstituido(TcIdentificacaoRps value) {
        this.RpsSubstituido = value;
    }

    /**
     * Status accepts Object and is stored as its TextoXml.texto text.
     */
    public void setStatus(Object value) {
        this.Status = TextoXml.texto(value);
    }
}
