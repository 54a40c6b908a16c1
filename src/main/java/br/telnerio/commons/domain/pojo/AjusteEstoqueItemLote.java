/*
 * Stock-adjustment lot entry: inherits the lot data from AbstractItemLote and adds the id of its
 * adjustment item, which can only be set through this class.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class AjusteEstoqueItemLote extends AbstractItemLote {

    private static final long serialVersionUID = 1L;
    private Long idAjusteEstoqueItem;

    public void setIdAjusteEstoqueItem(Long valor) {
        idAjusteEstoqueItem = valor;
    }
}
