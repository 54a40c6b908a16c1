/*
 * Lot line that inherits everything from AbstractItemLote and adds one link to a production-record
 * item.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractItemLote;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RegistroProducaoItemLote extends AbstractItemLote {

    private static final long serialVersionUID = 1L;
    /**
     * Only a setter is declared for this field; this class has no getter that reads it.
     */
    private Long idRegistroProducaoItem;

    public void setIdRegistroProducaoItem(Long valor) {
        idRegistroProducaoItem = valor;
    }
}
