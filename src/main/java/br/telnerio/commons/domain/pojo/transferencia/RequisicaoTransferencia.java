/*
 * Represents a stock transfer request: the requesting branch idFilial, the requested branch
 * idFilialRequisitada, a numeric code, a StatusRequisicaoTransferencia, the issue date, the user
 * and notes, plus its list of RequisicaoTransferenciaItem. Items point back through their own
 * idRequisicaoTransferencia, so the caller keeps the list and those back references consistent.
 */
package br.telnerio.commons.domain.pojo.transferencia;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoTransferencia;

import java.time.LocalDate;
import java.util.List;

public class RequisicaoTransferencia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Items carry BDTransient and start null rather than empty, so callers check for null before
     * iterating.
     */
    @BDTransient
    private List<RequisicaoTransferenciaItem> itens;
    /**
     * The code is a Long separate from id; nothing here ties it to id or checks that it is unique.
     */
    private Long codigo;
    private StatusRequisicaoTransferencia status;
    private Long idFilial;
    private Long idFilialRequisitada;
    private String observacao;
    /**
     * The issue date is stored as given, and null is allowed.
     */
    private LocalDate dataEmissao;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<RequisicaoTransferenciaItem> getItens() {
        return itens;
    }

    public void setItens(List<RequisicaoTransferenciaItem> valor) {
        itens = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public StatusRequisicaoTransferencia getStatus() {
        return status;
    }

    public void setStatus(StatusRequisicaoTransferencia valor) {
        status = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdFilialRequisitada(Long valor) {
        idFilialRequisitada = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate valor) {
        dataEmissao = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }
}
