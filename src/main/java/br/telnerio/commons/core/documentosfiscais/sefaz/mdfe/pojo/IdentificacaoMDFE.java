/*
 * Maps the ide group of an MDF-e to XML through XStream: state code, environment, issuer and
 * carrier kinds, model, series, number, code and check digit, modal, issue time, form of issue,
 * process, application version, states of loading and unloading, loading municipalities, route
 * states and trip start. Enum fields go through XStreamEnumConverter and date-times through
 * XStreamDataHoraFusoConverter; the rest are written as plain text. XStream emits the elements in
 * field declaration order, so that order decides how the XML is laid out and must not be shuffled.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.manifesto.FormaEmissaoManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.IdentificaforProcessoMDFE;
import br.telnerio.commons.domain.pojo.enuns.manifesto.ModalManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoTransportador;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.time.LocalDateTime;
import java.util.List;

@XStreamAlias("ide")
public class IdentificacaoMDFE {

    /**
     * A numeric code, unlike UFIni and UFFim below, which hold state abbreviations as text.
     */
    @XStreamAlias("cUF")
    private Integer estado;
    /**
     * The text written for the enum constant depends on XStreamEnumConverter, not on the constant
     * name.
     */
    @XStreamAlias("tpAmb")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TipoAmbiente tipoAmbiente;
    @XStreamAlias("tpEmit")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TipoEmitenteManifesto tipoEmitente;
    @XStreamAlias("tpTransp")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TipoTransportador tipoTransportador;
    /**
     * Held as text, so the caller must supply it already in the form the layout expects.
     */
    @XStreamAlias("mod")
    private String modelo;
    @XStreamAlias("serie")
    private String serie;
    /**
     * A String, so it is written exactly as given; no padding or numeric check happens here.
     */
    @XStreamAlias("nMDF")
    private String numeroManifesto;
    @XStreamAlias("cMDF")
    private String codigoManifesto;
    /**
     * A primitive int, so it is always written; if never set, 0 goes out as cDV.
     */
    @XStreamAlias("cDV")
    private int digitoVerificador;
    @XStreamAlias("modal")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private ModalManifesto modal;
    /**
     * LocalDateTime holds no offset, so the written text, zone part included, comes wholly from
     * XStreamDataHoraFusoConverter.
     */
    @XStreamAlias("dhEmi")
    @XStreamConverter(value = XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataHoraEmissao;
    @XStreamAlias("tpEmis")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private FormaEmissaoManifesto formaEmissao;
    /**
     * IdentificaforProcessoMDFE is named as it stands; its text form also comes from
     * XStreamEnumConverter.
     */
    @XStreamAlias("procEmi")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private IdentificaforProcessoMDFE identificaforProcessoMDFE;
    @XStreamAlias("verProc")
    private String versaoAplicativoEmissor;
    /**
     * State abbreviation as text, written unchanged.
     */
    @XStreamAlias("UFIni")
    private String estadoCarregamento;
    @XStreamAlias("UFFim")
    private String estadoDescarregamento;
    /**
     * Implicit collection: each item becomes an infMunCarrega element directly inside ide, with no
     * wrapping list element; a null list writes none.
     */
    @XStreamImplicit(itemFieldName = "infMunCarrega")
    private List<MunicipioCargaMDFE> municipiosCarga;
    /**
     * Implicit infPercurso items placed directly inside ide; the order of the list is the order of
     * the route in the XML.
     */
    @XStreamImplicit(itemFieldName = "infPercurso")
    private List<EstadoPercursoMDFE> estadosPercurso;
    /**
     * Uses the same converter as dhEmi, so both follow the same date-time format.
     */
    @XStreamAlias("dhIniViagem")
    @XStreamConverter(value = XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataHoraInicioViagem;

    public LocalDateTime getDataHoraEmissao() {
        return dataHoraEmissao;
    }

    public void setDataHoraEmissao(LocalDateTime value) {
        this.dataHoraEmissao = value;
    }

    public String getEstadoCarregamento() {
        return estadoCarregamento;
    }

    public void setEstadoCarregamento(String value) {
        this.estadoCarregamento = value;
    }

    public String getEstadoDescarregamento() {
        return estadoDescarregamento;
    }

    public void setEstadoDescarregamento(String value) {
        this.estadoDescarregamento = value;
    }

    public void setIdentificaforProcessoMDFE(IdentificaforProcessoMDFE value) {
        this.identificaforProcessoMDFE = value;
    }

    public ModalManifesto getModal() {
        return modal;
    }

    public void setModal(ModalManifesto value) {
        this.modal = value;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public void setVersaoAplicativoEmissor(String value) {
        this.versaoAplicativoEmissor = value;
    }

    public void setFormaEmissao(FormaEmissaoManifesto value) {
        this.formaEmissao = value;
    }

    public void setCodigoManifesto(String value) {
        this.codigoManifesto = value;
    }

    public String getNumeroManifesto() {
        return numeroManifesto;
    }

    public void setNumeroManifesto(String value) {
        this.numeroManifesto = value;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public LocalDateTime getDataHoraInicioViagem() {
        return dataHoraInicioViagem;
    }

    public void setDataHoraInicioViagem(LocalDateTime value) {
        this.dataHoraInicioViagem = value;
    }

    public TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbiente value) {
        this.tipoAmbiente = value;
    }

    public void setEstado(Integer value) {
        this.estado = value;
    }

    public void setTipoTransportador(TipoTransportador value) {
        this.tipoTransportador = value;
    }

    public void setTipoEmitente(TipoEmitenteManifesto value) {
        this.tipoEmitente = value;
    }

    public List<EstadoPercursoMDFE> getEstadosPercurso() {
        return estadosPercurso;
    }

    public void setEstadosPercurso(List<EstadoPercursoMDFE> value) {
        this.estadosPercurso = value;
    }

    public void setMunicipiosCarga(List<MunicipioCargaMDFE> value) {
        this.municipiosCarga = value;
    }

    public void setDigitoVerificador(int value) {
        this.digitoVerificador = value;
    }

    public Integer getEstado() {
        return estado;
    }

    public TipoEmitenteManifesto getTipoEmitente() {
        return tipoEmitente;
    }

    public TipoTransportador getTipoTransportador() {
        return tipoTransportador;
    }

    public String getCodigoManifesto() {
        return codigoManifesto;
    }

    public int getDigitoVerificador() {
        return digitoVerificador;
    }

    public FormaEmissaoManifesto getFormaEmissao() {
        return formaEmissao;
    }

    public IdentificaforProcessoMDFE getIdentificaforProcessoMDFE() {
        return identificaforProcessoMDFE;
    }

    public String getVersaoAplicativoEmissor() {
        return versaoAplicativoEmissor;
    }

    public List<MunicipioCargaMDFE> getMunicipiosCarga() {
        return municipiosCarga;
    }
}
