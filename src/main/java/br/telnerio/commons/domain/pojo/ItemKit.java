/*
 * Contract for an item that can be a kit or part of one. A parent holds its children through
 * getFilhosKit, and each child points back through getItemKitPai, with T being the implementing
 * item type. Around that link it exposes the pricing state (unit price, price with surcharge,
 * discounts, promotion and totals), the int tipoKit code, and the user and entity recorded for a
 * discount.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.util.List;

public interface ItemKit<T> {

    Long getIdPromocao();

    BigDecimal getDescontoPromocao();

    BigDecimal getPrecoComAcrecimo();

    Long getIdUnidadeMedida();

    void setIdProduto(Long valor);

    void setTipoKit(int id);

    void setDesconto(BigDecimal desconto);

    void setPrecoUnitario(BigDecimal precoUnitario);

    int getTipoKit();

    void setIdEntidadeDesconto(Long valor);

    void setIdUsuarioDesconto(Long valor);

    void setNomeUsuarioDesconto(String valor);

    void setFilhosKit(List<T> filhos);

    List<T> getFilhosKit();

    void setItemKitPai(T paiKit);

    T getItemKitPai();

    BigDecimal getPrecoUnitario();

    void setPrecoComAcrecimo(BigDecimal valor);

    BigDecimal getTotal();

    void setTotal(BigDecimal total);

    BigDecimal getDescontoSubTotal();

    void setDescontoSubTotal(BigDecimal descontoSubTotal);

    BigDecimal getTotalBruto();

    BigDecimal getQuantidade();

    void setQuantidade(BigDecimal quantidade);

    boolean isCancelado();

    String getCodigoProduto();

    Long getIdProduto();

    BigDecimal getDesconto();
}
