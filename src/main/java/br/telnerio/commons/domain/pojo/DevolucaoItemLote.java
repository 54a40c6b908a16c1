/*
 * Adds to AbstractItemLote one Long, idDevolucaoItem, written by its setter with no checks.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DevolucaoItemLote extends AbstractItemLote {

    private static final long serialVersionUID = 1L;
    private Long idDevolucaoItem;

    public void setIdDevolucaoItem(Long valor) {
        idDevolucaoItem = valor;
    }
}
