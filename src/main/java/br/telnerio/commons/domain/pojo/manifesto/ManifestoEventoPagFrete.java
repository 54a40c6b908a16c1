/*
 * Records a freight payment event for a manifest, keyed by id and tied to it by idManifesto. The
 * payment entries in pagamentosFrete point back to this event through their own
 * idManifestoEventoPagFrete. The remaining fields are plain values: a reference number, a
 * quantity, a sequence, an issue date, a date-time text, a return message, a protocol and a byte
 * array.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import java.time.LocalDate;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.manifesto.StatusEventoPagamentoFrete;

import java.math.BigDecimal;
import java.util.List;

public class ManifestoEventoPagFrete extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idManifesto;
    private StatusEventoPagamentoFrete status;
    /**
     * The list has no initializer, so it is null until setPagamentosFrete runs; callers must
     * null-check it before iterating.
     */
    @BDTransient
    private List<ManifestoInfoPagFrete> pagamentosFrete;
    private Integer numeroReferenciaViagem;
    private BigDecimal quantidadeViagem;
    /**
     * A primitive int, so it reads 0 until set, whereas numeroReferenciaViagem is an Integer and
     * reads null.
     */
    private int sequencia;
    private LocalDate emissao;
    private String mensagemRetorno;
    /**
     * Kept as a String, apart from the LocalDate in emissao; nothing here parses it or checks its
     * format.
     */
    private String dataHora;
    private String protocolo;
    private byte[] arquivoTransmitido;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdManifesto() {
        return idManifesto;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }

    public void setStatus(StatusEventoPagamentoFrete valor) {
        status = valor;
    }

    public List<ManifestoInfoPagFrete> getPagamentosFrete() {
        return pagamentosFrete;
    }

    public void setPagamentosFrete(List<ManifestoInfoPagFrete> valor) {
        pagamentosFrete = valor;
    }

    public Integer getNumeroReferenciaViagem() {
        return numeroReferenciaViagem;
    }

    public void setNumeroReferenciaViagem(Integer valor) {
        numeroReferenciaViagem = valor;
    }

    public BigDecimal getQuantidadeViagem() {
        return quantidadeViagem;
    }

    public void setQuantidadeViagem(BigDecimal valor) {
        quantidadeViagem = valor;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int valor) {
        sequencia = valor;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    public void setDataHora(String valor) {
        dataHora = valor;
    }

    public void setProtocolo(String valor) {
        protocolo = valor;
    }

    /**
     * Stores the caller's array itself without copying, so later writes to that array show through
     * this object.
     */
    public void setArquivoTransmitido(byte[] valor) {
        arquivoTransmitido = valor;
    }
}
