/*
 * Represents a purchase requisition: its status, code, filial, emission date, user, observation
 * and its list of items. It is a plain AbstractPojo bean, so setters assign without validation and
 * getters return the stored references.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompra;

import java.time.LocalDate;
import java.util.List;

public class RequisicaoCompra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * setStatus accepts any StatusRequisicaoCompra, or null, with no check on the previous status.
     */
    private StatusRequisicaoCompra status;
    private Long codigo;
    @BDTransient
    private List<RequisicaoCompraItem> itens;
    private String observacao;
    private Long idFilial;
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

    public StatusRequisicaoCompra getStatus() {
        return status;
    }

    public void setStatus(StatusRequisicaoCompra valor) {
        status = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public List<RequisicaoCompraItem> getItens() {
        return itens;
    }

    public void setItens(List<RequisicaoCompraItem> valor) {
        itens = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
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
