/*
 * Holds the infEvento payload of an NF-e event: the Id attribute, authority code, environment,
 * author CNPJ or CPF, access key, event time, type, sequence, version and the detEvento detail. An
 * EventoNFE owns one of these. EventoNfeDistribuicao reads its key, type, sequence, detail and
 * time, turning the numeric type and sequence into text. The modeloNotaFiscal field stays out of
 * the XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

public class InformacaoEventoNFE {

    /**
     * XStreamAsAttribute writes the Id as an attribute of infEvento rather than as a child
     * element.
     */
    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    @XStreamAlias("cOrgao")
    private String orgao;
    @XStreamAlias("tpAmb")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoAmbienteNfe tipoAmbiente;
    /**
     * Both CNPJ and CPF exist, and whichever is null is left out. Setting only one yields a single
     * author element, while setting both writes both.
     */
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("chNFe")
    private String chaveAcessoNfe;
    @XStreamAlias("dhEvento")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataHoraEvento;
    /**
     * An Integer rather than an int, so an absent tpEvento reads as null, which
     * EventoNfeDistribuicao checks before falling back to the reply. The same holds for nSeqEvento
     * below.
     */
    @XStreamAlias("tpEvento")
    private Integer tipoEvento;
    @XStreamAlias("nSeqEvento")
    private Integer sequenciaEvento;
    @XStreamAlias("verEvento")
    private String versaoEvento = XorStringDecoderB.decode("");
    @XStreamAlias("detEvento")
    private DetalheEventoNFE detalheEventoNFE;
    /**
     * XStreamOmitField keeps the model out of the XML in both directions; it is carried only on
     * the object through its getter and setter.
     */
    @XStreamOmitField
    private ModeloNotaFiscal modeloNotaFiscal;

    public ModeloNotaFiscal getModeloNotaFiscal() {
        return modeloNotaFiscal;
    }

    public void setModeloNotaFiscal(ModeloNotaFiscal value) {
        this.modeloNotaFiscal = value;
    }

    public String getChaveAcessoNfe() {
        return chaveAcessoNfe;
    }

    public void setChaveAcessoNfe(String value) {
        this.chaveAcessoNfe = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setOrgao(String value) {
        this.orgao = value;
    }

    public TipoAmbienteNfe getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbienteNfe value) {
        this.tipoAmbiente = value;
    }

    public Integer getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(Integer value) {
        this.tipoEvento = value;
    }

    public Integer getSequenciaEvento() {
        return sequenciaEvento;
    }

    public void setSequenciaEvento(Integer value) {
        this.sequenciaEvento = value;
    }

    public LocalDateTime getDataHoraEvento() {
        return dataHoraEvento;
    }

    public void setDataHoraEvento(LocalDateTime value) {
        this.dataHoraEvento = value;
    }

    public DetalheEventoNFE getDetalheEventoNFE() {
        return detalheEventoNFE;
    }

    public void setDetalheEventoNFE(DetalheEventoNFE value) {
        this.detalheEventoNFE = value;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getVersaoEvento() {
        return versaoEvento;
    }

    public void setVersaoEvento(String value) {
        this.versaoEvento = value;
    }
}
