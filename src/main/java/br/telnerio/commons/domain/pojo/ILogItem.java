/*
 * Read-only view of an item: ids, unit, tax code, rates and adjustments, plus its lots, so that
 * different item types can be handled alike.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.util.List;

public interface ILogItem {

    Long getIddav();

    Long getCodigoDav();

    Long getIddavOS();

    String getUnidadeMedida();

    String getSituacaoTributaria();

    BigDecimal getAliquota();

    BigDecimal getPercentualDesconto();

    BigDecimal getAcrescimo();

    BigDecimal getDescontoAlteracao();

    BigDecimal getAcrescimoAlteracao();

    /**
     * The wildcard lets implementations return a list of any AbstractItemLote subtype; callers can
     * read its elements as AbstractItemLote but cannot add to the list.
     */
    List<? extends AbstractItemLote> getLotes();

    Long getIdproduto();
}
