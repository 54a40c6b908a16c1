/*
 * Issued NFS-e data as returned by the provider, filled by XStream from the response and read only
 * through getters. Numbers, the cancellation date, links and the values group arrive as text, so
 * readers parse them themselves. DataEmissao goes through a custom converter and is exposed as a
 * Temporal.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import java.time.LocalDateTime;
import java.time.temporal.Temporal;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverterNfse;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcInfNfse2 {

    /**
     * Cancellation date kept as raw text with no conversion; null when the response has no
     * DataCancelamento element.
     */
    private String DataCancelamento;
    /**
     * Plain text here, while the structured RPS identification is in IdentificacaoRps.
     */
    private String Rps;
    private String Numero;
    private String CodigoVerificacao;
    private String Link;
    private TcDeclaracaoPrestacaoServico2 DeclaracaoPrestacaoServico;
    private String OutrasInformacoes;
    private TcIdentificacaoRps2 IdentificacaoRps;
    private String ChaveAcesso;
    /**
     * Read from an Id attribute of the element, not from a child element.
     */
    @XStreamAsAttribute
    private String Id;
    /**
     * Date and time of issue; read as a date-time, while the readers take it as any temporal value.
     */
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime DataEmissao;
    /**
     * Rate, base and ISS value, all held as strings; see TcValoresNfse2.
     */
    private TcValoresNfse2 ValoresNfse;
    private String LinkNota;

    public String getDataCancelamento() {
        return DataCancelamento;
    }

    public String getRps() {
        return Rps;
    }

    public String getNumero() {
        return Numero;
    }

    public String getCodigoVerificacao() {
        return CodigoVerificacao;
    }

    public String getLink() {
        return Link;
    }

    public TcDeclaracaoPrestacaoServico2 getDeclaracaoPrestacaoServico() {
        return DeclaracaoPrestacaoServico;
    }

    public String getOutrasInformacoes() {
        return OutrasInformacoes;
    }

    public TcIdentificacaoRps2 getIdentificacaoRps() {
        return IdentificacaoRps;
    }

    public String getChaveAcesso() {
        return ChaveAcesso;
    }

    public String getId() {
        return Id;
    }

    public Temporal getDataEmissao() {
        return DataEmissao;
    }

    public TcValoresNfse2 getValoresNfse() {
        return ValoresNfse;
    }

    public String getLinkNota() {
        return LinkNota;
    }
}
