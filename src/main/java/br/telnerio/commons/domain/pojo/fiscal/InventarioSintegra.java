/*
 * Extends InventarioFiscal with a period, a branch id, the enviarBlocoX flag and a list of
 * InventarioSintegraItem lines.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.time.LocalDate;
import java.util.List;

public class InventarioSintegra extends InventarioFiscal {

    private static final long serialVersionUID = 1L;

    /**
     * Separate from the inherited dataInventario; nothing here derives one from the other.
     */
    private LocalDate periodo;
    private Long idFilial;
    /**
     * Has no initial value, so getItens returns null until setItens is called. setItens keeps the
     * caller's own list, so later changes to that list show here.
     */
    @BDTransient
    private List<InventarioSintegraItem> itens;
    private boolean enviarBlocoX;

    public LocalDate getPeriodo() {
        return periodo;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public List<InventarioSintegraItem> getItens() {
        return itens;
    }

    public void setItens(List<InventarioSintegraItem> valor) {
        itens = valor;
    }

    public boolean isEnviarBlocoX() {
        return enviarBlocoX;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setPeriodo(LocalDate valor) {
        periodo = valor;
    }

    public void setEnviarBlocoX(boolean valor) {
        enviarBlocoX = valor;
    }
}
