/*
 * Holds one financial reconciliation record and its payment lines. The record carries a status,
 * the authorization and cancellation XML as raw bytes, the access key and sequence, and the linked
 * invoice, operation and branch ids. It also keeps the return code, message and protocol number.
 * The payment lines live in detalhes as ConciliacaoFinanceiraDetalhe objects, and each line points
 * back through its own idConciliacaoFinanceira field. No method here computes or validates
 * anything: every accessor reads or writes one field, so callers must keep the record and its
 * lines consistent.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.fiscal.StatusConciliacaoFinanceira;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

public class ConciliacaoFinanceira extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusConciliacaoFinanceira status;
    private byte[] xmlAutorizacao;
    private String chaveAcesso;
    private int sequencia;
    private byte[] xmlCancelamento;
    private Long idNotaFiscal;
    private Long idOperacao;
    private boolean transmissao;
    private String documento;
    private String serie;
    @BDTransient
    private List<ConciliacaoFinanceiraDetalhe> detalhes = new ArrayList<>();
    private LocalDateTime data;
    private Long idFilial;
    private ModeloNotaFiscal modelo;
    private Integer codigoRetorno;
    private String mensagemRetorno;
    private String numeroProtocolo;
    private TipoAmbienteNfe ambiente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public StatusConciliacaoFinanceira getStatus() {
        return status;
    }

    public void setStatus(StatusConciliacaoFinanceira valor) {
        status = valor;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that edits the bytes also changes
     * this record. getXmlCancelamento works the same way.
     */
    public byte[] getXmlAutorizacao() {
        return xmlAutorizacao;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String valor) {
        chaveAcesso = valor;
    }

    public int getSequencia() {
        return sequencia;
    }

    public byte[] getXmlCancelamento() {
        return xmlCancelamento;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public boolean isTransmissao() {
        return transmissao;
    }

    public void setTransmissao(boolean valor) {
        transmissao = valor;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public void setSerie(String valor) {
        serie = valor;
    }

    /**
     * Returns the live list, so adding or removing lines through it changes this record directly.
     */
    public List<ConciliacaoFinanceiraDetalhe> getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(List<ConciliacaoFinanceiraDetalhe> valor) {
        detalhes = valor;
    }

    public LocalDateTime getData() {
        return data;
    }

    public void setData(LocalDateTime valor) {
        data = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public void setCodigoRetorno(Integer valor) {
        codigoRetorno = valor;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }

    public void setAmbiente(TipoAmbienteNfe valor) {
        ambiente = valor;
    }

    public void setNumeroProtocolo(String valor) {
        numeroProtocolo = valor;
    }

    public void setModelo(ModeloNotaFiscal valor) {
        modelo = valor;
    }

    public void setXmlAutorizacao(byte[] valor) {
        xmlAutorizacao = valor;
    }

    /**
     * The Integer argument is unboxed into the int field, so passing null throws
     * NullPointerException; callers must supply a value.
     */
    public void setSequencia(Integer valor) {
        sequencia = valor;
    }

    public void setXmlCancelamento(byte[] valor) {
        xmlCancelamento = valor;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }
}
