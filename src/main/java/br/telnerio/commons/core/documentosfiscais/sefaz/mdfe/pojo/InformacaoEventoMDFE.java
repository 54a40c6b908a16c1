/*
 * Maps the infEvento group of an MDF-e event for XStream: the Id attribute, the organ code,
 * environment, author CPF or CNPJ, access key, event time, event type, sequence and the detEvento
 * detail. The Id goes out as an attribute and the rest as child elements in declared order, with
 * the enum passing through XStreamEnumConverter and the time through XStreamDataHoraFusoConverter.
 * EventoMDFE holds one instance of it, and the detail group is what tells one kind of event from
 * another.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDateTime;

@XStreamAlias("infEvento")
public class InformacaoEventoMDFE {

    /**
     * Written as the Id attribute of infEvento; nothing here builds or checks it, so the caller
     * must set it.
     */
    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    /**
     * Goes out as cOrgao even though the field is named codigoUf.
     */
    @XStreamAlias("cOrgao")
    private Integer codigoUf;
    /**
     * Named by its full package, matching the TipoAmbiente type imported in IdentificacaoMDFE.
     */
    @XStreamAlias("tpAmb")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente tipoAmbiente;
    /**
     * Both CNPJ and CPF are mapped; whichever is non-null is written, CNPJ first.
     */
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("chMDFe")
    private String chave;
    /**
     * The field is dataRecebimento but is written as dhEvento; the time has no offset of its own,
     * so the zone text comes from the converter.
     */
    @XStreamAlias("dhEvento")
    @XStreamConverter(value = XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataRecebimento;
    /**
     * A plain Integer, written as its decimal digits; no list of valid codes is kept here.
     */
    @XStreamAlias("tpEvento")
    private Integer tipoEvento;
    /**
     * Integer with no padding applied, so it is written as, for example, 1 and not 01.
     */
    @XStreamAlias("nSeqEvento")
    private Integer sequenciaEvento;
    /**
     * Holds the specific event detail nested under detEvento.
     */
    @XStreamAlias("detEvento")
    private DetalheEventoMDFE detalheEventoMDFE;

    public void setId(String value) {
        this.id = value;
    }

    public void setCodigoUf(Integer value) {
        this.codigoUf = value;
    }

    public void setTipoAmbiente(br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente value) {
        this.tipoAmbiente = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setChave(String value) {
        this.chave = value;
    }

    public void setDataRecebimento(LocalDateTime value) {
        this.dataRecebimento = value;
    }

    public Integer getSequenciaEvento() {
        return sequenciaEvento;
    }

    public void setSequenciaEvento(Integer value) {
        this.sequenciaEvento = value;
    }

    public Integer getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(Integer value) {
        this.tipoEvento = value;
    }

    public DetalheEventoMDFE getDetalheEventoMDFE() {
        return detalheEventoMDFE;
    }

    public void setDetalheEventoMDFE(DetalheEventoMDFE value) {
        this.detalheEventoMDFE = value;
    }

    public String getId() {
        return id;
    }

    public Integer getCodigoUf() {
        return codigoUf;
    }

    public br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public String getChave() {
        return chave;
    }

    public LocalDateTime getDataRecebimento() {
        return dataRecebimento;
    }
}
