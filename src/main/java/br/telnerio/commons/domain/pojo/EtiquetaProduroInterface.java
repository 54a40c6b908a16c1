/*
 * Declares the quantity and the price a label needs, both as BigDecimal, for any implementing
 * type.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public interface EtiquetaProduroInterface {

    BigDecimal getQtdeEtiqueta();

    BigDecimal getPrecoEtiqueta();
}
