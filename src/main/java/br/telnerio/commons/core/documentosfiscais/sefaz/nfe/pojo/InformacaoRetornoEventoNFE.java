/*
 * Holds one event's return as XStream reads it. Each field binds to the element named in its
 * alias, the Id binds to an attribute, and the registration time goes through a date-time
 * converter. After the fields are filled, XStream calls readResolve, which derives
 * eventoHomologado from the status code. No other code writes that flag. Callers read the status,
 * reason, protocol and registration time, and use isEventoHomologado to decide whether the event
 * took effect.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import java.time.LocalDateTime;
import java.util.Arrays;

public class InformacaoRetornoEventoNFE {

    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String id;
    @XStreamAlias("tpAmb")
    private String tipoAmbiente;
    @XStreamAlias("verAplic")
    private String versaoAplicativo;
    @XStreamAlias("cOrgao")
    private String orgao;
    /**
     * Boxed, so a missing cStat stays null; readResolve then finds it neither in the authorized
     * list nor equal to the duplicate code, and the flag stays false.
     */
    @XStreamAlias("cStat")
    private Integer statusEvento;
    @XStreamAlias("xMotivo")
    private String motivo;
    @XStreamAlias("chNFe")
    private String chaveAcesso;
    @XStreamAlias("tpEvento")
    private String tipoEvento;
    @XStreamAlias("xEvento")
    private String descricaoEvento;
    @XStreamAlias("nSeqEvento")
    private String sequenciaEvento;
    @XStreamAlias("CNPJDest")
    private String cnpjDestinatario;
    @XStreamAlias("CPFDest")
    private String cpfDestinatario;
    @XStreamAlias("emailDest")
    private String emailDestinatario;
    @XStreamAlias("dhRegEvento")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataHoraEvento;
    /**
     * Unlike in InformacaoProtocoloNFE, the protocol is kept as text here, so leading zeros are
     * preserved.
     */
    @XStreamAlias("nProt")
    private String protocolo;
    /**
     * XStream neither reads nor writes this field, and readResolve is its only source; an instance
     * made with new, rather than read by XStream, always reports false.
     */
    @XStreamOmitField
    private boolean eventoHomologado;

    public Integer getStatusEvento() {
        return statusEvento;
    }

    public String getMotivo() {
        return motivo;
    }

    public boolean isEventoHomologado() {
        return eventoHomologado;
    }

    /**
     * Lido o retorno do evento: registrado (135/136/155) ou ja registrado antes (573).
     */
    private Object readResolve() {
        // The first test accepts any code in StatusRetornoEvento.getListaAutorizada, and the
        // second also accepts the duplicate code, so an event sent again after it was already
        // registered still counts as taken. equals is called on the enum's id rather than on
        // statusEvento, so a null status gives false instead of a NullPointerException.
        eventoHomologado = Arrays.asList(StatusRetornoEvento.getListaAutorizada()).contains(statusEvento)
                || StatusRetornoEvento.DUPLICIDADE.getId().equals(statusEvento);
        // Returning this keeps the same instance as the result of the read; returning another
        // object would replace it in the deserialized graph.
        return this;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public LocalDateTime getDataHoraEvento() {
        return dataHoraEvento;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(String value) {
        this.tipoAmbiente = value;
    }

    public String getVersaoAplicativo() {
        return versaoAplicativo;
    }

    public void setVersaoAplicativo(String value) {
        this.versaoAplicativo = value;
    }

    public String getOrgao() {
        return orgao;
    }

    public void setOrgao(String value) {
        this.orgao = value;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String value) {
        this.chaveAcesso = value;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(String value) {
        this.tipoEvento = value;
    }

    public String getDescricaoEvento() {
        return descricaoEvento;
    }

    public void setDescricaoEvento(String value) {
        this.descricaoEvento = value;
    }

    public String getSequenciaEvento() {
        return sequenciaEvento;
    }

    public void setSequenciaEvento(String value) {
        this.sequenciaEvento = value;
    }

    public String getCnpjDestinatario() {
        return cnpjDestinatario;
    }

    public void setCnpjDestinatario(String value) {
        this.cnpjDestinatario = value;
    }

    public String getCpfDestinatario() {
        return cpfDestinatario;
    }

    public void setCpfDestinatario(String value) {
        this.cpfDestinatario = value;
    }

    public String getEmailDestinatario() {
        return emailDestinatario;
    }

    public void setEmailDestinatario(String value) {
        this.emailDestinatario = value;
    }
}
