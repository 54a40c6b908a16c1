/*
 * Extends AbstractItemLote with one extra field, the id of the invoice item this lot row belongs
 * to.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class NotaFiscalItemLote extends AbstractItemLote {

    private static final long serialVersionUID = 1L;
    private Long idNotaFiscalItem;

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }
}
