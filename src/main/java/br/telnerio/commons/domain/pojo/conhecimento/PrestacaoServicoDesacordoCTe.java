/*
 * Holds one event on a CT-e identified by chaveCte. It records its
 * StatusPrestacaoServicoDesacordo, sequence number, protocol and date, and reply code and message.
 * It also holds the event XML and a cancellation XML with its own protocol, plus environment,
 * branch and user ids. The three-argument constructor fills the key, observacao and idUsuario;
 * everything else arrives through setters.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusPrestacaoServicoDesacordo;

import java.time.LocalDateTime;

public class PrestacaoServicoDesacordoCTe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusPrestacaoServicoDesacordo status;
    private String chaveCte;
    /**
     * The event XML and the cancellation XML are separate byte arrays, each paired with its own
     * protocol field. Setting one pair leaves the other untouched, and both arrays are kept by
     * reference.
     */
    private byte[] xmlCancelamento;
    private String mensagemRetorno;
    private Integer codigoStatusRetorno;
    private String observacao;
    private byte[] xml;
    /**
     * A primitive int, so sequencia reads 0 until setSequencia is called and can never be null.
     */
    private int sequencia;
    private String protocolo;
    private LocalDateTime data;
    private Long idFilial;
    private String protocoloCancelamento;
    private TipoAmbiente ambiente;
    private Long idUsuario;

    /**
     * Leaves every field at its default, null for objects and 0 for sequencia, so the object can
     * be built field by field through setters.
     */
    public PrestacaoServicoDesacordoCTe() {
    }

    /** Evento de prestacao de servico em desacordo do CT-e pela chave, com a justificativa e o usuario que o registrou. */
    public PrestacaoServicoDesacordoCTe(String chaveCte, String observacao, Long idUsuario) {
        // chaveCte, observacao and idUsuario have no setters, so this constructor is the only
        // assignment of them. An object built with the empty constructor keeps them null.
        this.chaveCte = chaveCte;
        this.observacao = observacao;
        this.idUsuario = idUsuario;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public StatusPrestacaoServicoDesacordo getStatus() {
        return status;
    }

    public void setStatus(StatusPrestacaoServicoDesacordo valor) {
        status = valor;
    }

    public String getChaveCte() {
        return chaveCte;
    }

    public byte[] getXmlCancelamento() {
        return xmlCancelamento;
    }

    public void setXmlCancelamento(byte[] valor) {
        xmlCancelamento = valor;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    public void setCodigoStatusRetorno(Integer valor) {
        codigoStatusRetorno = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public byte[] getXml() {
        return xml;
    }

    public void setXml(byte[] valor) {
        xml = valor;
    }

    public int getSequencia() {
        return sequencia;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setData(LocalDateTime valor) {
        data = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setProtocoloCancelamento(String valor) {
        protocoloCancelamento = valor;
    }

    public TipoAmbiente getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(TipoAmbiente valor) {
        ambiente = valor;
    }

    public void setProtocolo(String valor) {
        protocolo = valor;
    }

    public void setSequencia(int valor) {
        sequencia = valor;
    }
}
