/*
 * A read-only contract of four getters; it declares no setters and no default behaviour.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public interface DescontoInterface {

    BigDecimal getDescontoPromocao();

    Long getIdEntidadeDesconto();

    Long getIdPromocao();

    String getNomeProduto();
}
