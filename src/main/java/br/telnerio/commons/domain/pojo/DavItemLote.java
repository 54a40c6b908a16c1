/*
 * Extends AbstractItemLote with only an idDavItem key, which is set but never read in this class.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DavItemLote extends AbstractItemLote {

    private static final long serialVersionUID = 1L;
    private Long idDavItem;

    public void setIdDavItem(Long valor) {
        idDavItem = valor;
    }
}
