package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.util.List;

public class ReducaoZCorrigirGTAux extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String advertencias;
    @BDTransient
    private List<ReducaoZ> reducoesZ;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getAdvertencias() {
        return advertencias;
    }

    public List<ReducaoZ> getReducoesZ() {
        return reducoesZ;
    }

    public void setReducoesZ(List<ReducaoZ> valor) {
        reducoesZ = valor;
    }

    public void setAdvertencias(String valor) {
        advertencias = valor;
    }
}
