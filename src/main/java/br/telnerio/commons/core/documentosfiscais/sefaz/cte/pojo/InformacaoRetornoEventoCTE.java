/*
 * Maps the infEvento group of an event answer: status code and text, key of the CT-e, event type
 * and sequence, protocol and registration time. XStream fills each field from the child element
 * named by its alias. Id comes from an attribute, and tpAmb passes through XStreamEnumConverter
 * into TipoAmbiente. The class has only getters, so instances come from unmarshalling. EventoCTe
 * also uses this type for its own infEvento, so one class reads both the event sent and the
 * answer.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("infEvento")
public class InformacaoRetornoEventoCTE {

    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    @XStreamAlias("cOrgao")
    private String codigoUf;
    @XStreamAlias("tpAmb")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TipoAmbiente tipoAmbiente;
    @XStreamAlias("verAplic")
    private String versaoAplicativo;
    @XStreamAlias("CNPJ")
    private String cnpj;
    /**
     * An Integer, so a missing cStat leaves null, and unboxing it in an int comparison would throw
     * NullPointerException.
     */
    @XStreamAlias("cStat")
    private Integer codigoStatus;
    @XStreamAlias("xMotivo")
    private String descricaoStatus;
    @XStreamAlias("chCTe")
    private String chave;
    /**
     * Kept as raw text with no date converter, unlike dhRecbto in InformacaoReciboCTe.
     */
    @XStreamAlias("dhEvento")
    private String dataHoraEvento;
    @XStreamAlias("tpEvento")
    private String tipoEvento;
    @XStreamAlias("xEvento")
    private String descricaoEvento;
    @XStreamAlias("nSeqEvento")
    private String sequenciaEvento;
    @XStreamAlias("dhRegEvento")
    private String dataRecebimento;
    @XStreamAlias("nProt")
    private String protocolo;
    @XStreamAlias("detEvento")
    private DetalheEventoCTeCTE detalheEventoCTe;

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public String getChave() {
        return chave;
    }

    public String getSequenciaEvento() {
        return sequenciaEvento;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public String getDataRecebimento() {
        return dataRecebimento;
    }

    public TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    public String getCodigoUf() {
        return codigoUf;
    }

    public DetalheEventoCTeCTE getDetalheEventoCTe() {
        return detalheEventoCTe;
    }

    public String getId() {
        return id;
    }

    public String getVersaoAplicativo() {
        return versaoAplicativo;
    }

    public String getDataHoraEvento() {
        return dataHoraEvento;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public String getDescricaoEvento() {
        return descricaoEvento;
    }
}
