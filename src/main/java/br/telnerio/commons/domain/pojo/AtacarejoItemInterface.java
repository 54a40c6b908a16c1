/*
 * Contract for an item priced under wholesale-retail rules: current and original price, price-list
 * selection, per-list informed unit prices keyed by list id, family id, and promotion discount and
 * id.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.util.Map;

public interface AtacarejoItemInterface {

    BigDecimal getPreco();

    void setPreco(BigDecimal preco);

    BigDecimal getPrecoOriginal();

    void setPrecoOriginal(BigDecimal precoOriginal);

    void setPautaPreco(Long pautaPreco);

    Map<Long, BigDecimal> getMapPrecoUnitarioInformadoPorPauta();

    Long getIdFamilia();

    void setDescontoPromocao(BigDecimal descontoPromocao);

    void setIdPromocao(Long idPromocao);
}
