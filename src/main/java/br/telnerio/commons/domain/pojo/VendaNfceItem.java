/*
 * A sale item that is the inherited faturamento item plus a transient link to its row in the sale
 * being typed.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

public class VendaNfceItem extends AbstractFaturamentoItem {

    private static final long serialVersionUID = 1L;
    /** Id do item guardado na venda em digitacao (VendaNfceTemporarioItem); so vive na tela. */
    @BDTransient
    private Long idItemTemporario;

    /**
     * Returns null unless setIdItemTemporario was called, since the field has no default.
     */
    public Long getIdItemTemporario() {
        return idItemTemporario;
    }

    public void setIdItemTemporario(Long valor) {
        idItemTemporario = valor;
    }
}
