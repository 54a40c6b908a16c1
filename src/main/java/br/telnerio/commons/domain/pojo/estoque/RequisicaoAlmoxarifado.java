package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoAlmoxarifado;

import java.util.List;

public class RequisicaoAlmoxarifado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private StatusRequisicaoAlmoxarifado status;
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

    public List<RequisicaoAlmoxarifadoItem> getItens() {
        return itens;
    }

    public void setItens(List<RequisicaoAlmoxarifadoItem> valor) {
        itens = valor;
    }
}
