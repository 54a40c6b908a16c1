/*
 * Contract for a production item, exposing its id, product, quantity, conversion factor and two
 * flags, with a quantity setter and clonar.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public interface ItemProducao {

    Long getId();

    Object clonar();

    BigDecimal getFatorConversao();

    String getProduto();

    BigDecimal getQuantidade();

    boolean isCancelado();

    boolean isRegistraProducao();

    void setQuantidade(BigDecimal valor);
}
