/*
 * Extends AbstractItemLote with one extra value, idOrdemServicoItem, held as a nullable Long and
 * assigned only through its setter.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class OrdemServicoItemLote extends AbstractItemLote {

    private static final long serialVersionUID = 1L;
    private Long idOrdemServicoItem;

    public void setIdOrdemServicoItem(Long valor) {
        idOrdemServicoItem = valor;
    }
}
