/*
 * Request header naming an origin and a destination stock location, with its status, the
 * requesting user id, a free-text note and its item lines. All values go through setters that do
 * no checks. The item list is marked BDTransient and has no initializer, so it is null until
 * setItens is called.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoAlmoxarifado;

import java.util.List;

public class RequisicaoAlmoxarifado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusRequisicaoAlmoxarifado status;
    private Long idUsuario;
    /**
     * Origin and destination are separate nullable ids, and the setters do not compare them.
     */
    private Long idLocalEstoqueOrigem;
    private Long idLocalEstoqueDestino;
    private String observacao;
    @BDTransient
    private List<RequisicaoAlmoxarifadoItem> itens;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public StatusRequisicaoAlmoxarifado getStatus() {
        return status;
    }

    public void setStatus(StatusRequisicaoAlmoxarifado valor) {
        status = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public Long getIdLocalEstoqueOrigem() {
        return idLocalEstoqueOrigem;
    }

    public void setIdLocalEstoqueOrigem(Long valor) {
        idLocalEstoqueOrigem = valor;
    }

    public Long getIdLocalEstoqueDestino() {
        return idLocalEstoqueDestino;
    }

    public void setIdLocalEstoqueDestino(Long valor) {
        idLocalEstoqueDestino = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public List<RequisicaoAlmoxarifadoItem> getItens() {
        // Returns the stored list reference itself, so changes to it show through.
        return itens;
    }

    public void setItens(List<RequisicaoAlmoxarifadoItem> valor) {
        itens = valor;
    }
}
