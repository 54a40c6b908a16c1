/*
 * Clears an item's IBS/CBS/IS tax fields and refills them from an NF-e detail through
 * ImportadorIbsCbsXml. When asked, it then rescales each imported amount to the item's share of
 * the detail's quantity. dividir runs the flow and calls dividirValor once per field with a
 * getter/setter pair, so every field uses the same formula. Clearing comes first so that values
 * from an earlier run never survive a failed import.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelIbsCbsIs;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class DivisorIbsCbsXml extends AbstractRegraNegocioSimplificada {
  
  /**
   * Builds a new instance on every call, so callers share no state through it.
   */
  public static DivisorIbsCbsXml getInstance() {
    return new DivisorIbsCbsXml();
  }
  
  public void dividir(ItemTributavelIbsCbsIs item, DetalheNFE detalheNFE, boolean proporcional, BigDecimal qtyProp) {
    item.zerarAtributosIbsCbsIs();
    // When the import reports false, the method returns early and the proportional scaling is
    // skipped.
    if (!ImportadorIbsCbsXml.getInstance().importar(item, detalheNFE)) {
      return;
    }
    // When proporcional is false, the imported values stay exactly as read. Otherwise each field
    // is scaled by the same qtyProp, quantity and package factor.
    if (proporcional) {
      dividirValor(item, ItemTributavelIbsCbsIs::getBaseCalculoIbsCbs,
          ItemTributavelIbsCbsIs::setBaseCalculoIbsCbs, qtyProp,
          item.getQuantidade(), item.getEmbalagem());
      dividirValor(item, ItemTributavelIbsCbsIs::getValorIbs,
          ItemTributavelIbsCbsIs::setValorIbs, qtyProp, item.getQuantidade(),
          item.getEmbalagem());
      dividirValor(item, ItemTributavelIbsCbsIs::getValorIbsUf,
          ItemTributavelIbsCbsIs::setValorIbsUf, qtyProp, item.getQuantidade(),
          item.getEmbalagem());
      dividirValor(item, ItemTributavelIbsCbsIs::getValorIbsMun,
          ItemTributavelIbsCbsIs::setValorIbsMun, qtyProp, item.getQuantidade(),
          item.getEmbalagem());
      dividirValor(item, ItemTributavelIbsCbsIs::getValorCbs,
          ItemTributavelIbsCbsIs::setValorCbs, qtyProp, item.getQuantidade(),
          item.getEmbalagem());
      dividirValor(item, ItemTributavelIbsCbsIs::getValorIbsUfReg,
          ItemTributavelIbsCbsIs::setValorIbsUfReg, qtyProp,
          item.getQuantidade(), item.getEmbalagem());
      dividirValor(item, ItemTributavelIbsCbsIs::getValorIbsMunReg,
          ItemTributavelIbsCbsIs::setValorIbsMunReg, qtyProp,
          item.getQuantidade(), item.getEmbalagem());
      dividirValor(item, ItemTributavelIbsCbsIs::getValorCbsReg,
          ItemTributavelIbsCbsIs::setValorCbsReg, qtyProp,
          item.getQuantidade(), item.getEmbalagem());
      dividirValor(item, ItemTributavelIbsCbsIs::getValorCbsDiferido,
          ItemTributavelIbsCbsIs::setValorCbsDiferido, qtyProp,
          item.getQuantidade(), item.getEmbalagem());
      dividirValor(item, ItemTributavelIbsCbsIs::getValorIbsMunDiferido,
          ItemTributavelIbsCbsIs::setValorIbsMunDiferido, qtyProp,
          item.getQuantidade(), item.getEmbalagem());
      // Monofasia
      dividirValor(item, ItemTributavelIbsCbsIs::getQuantidadeMonoRetIbsCbs,
          ItemTributavelIbsCbsIs::setQuantidadeMonoRetIbsCbs, qtyProp,
          item.getQuantidade(), item.getEmbalagem());
      dividirValor(item, ItemTributavelIbsCbsIs::getValorMonoRetIbs,
          ItemTributavelIbsCbsIs::setValorMonoRetIbs, qtyProp,
          item.getQuantidade(), item.getEmbalagem());
      dividirValor(item, ItemTributavelIbsCbsIs::getValorMonoRetCbs,
          ItemTributavelIbsCbsIs::setValorMonoRetCbs, qtyProp,
          item.getQuantidade(), item.getEmbalagem());
    }
  }
  
  private void dividirValor(ItemTributavelIbsCbsIs item,
      Function<ItemTributavelIbsCbsIs, BigDecimal> getter,
      BiConsumer<ItemTributavelIbsCbsIs, BigDecimal> setter, BigDecimal qtyProp,
      BigDecimal qty, BigDecimal emb) {
    BigDecimal valorArredondado;
    // Each field is read and written through the item, so only fields whose getter returns a
    // non-zero value change.
    BigDecimal valor = getter.apply(item);
    // Null or zero values are left untouched and never divided. A zero qtyProp with a non-zero
    // value makes BigDecimal.divide throw ArithmeticException.
    if (!Util.bigDecimalNullOrZero(valor)) {
      // The value is divided first, at 20 decimal places, and rounded to cents only at the end.
      // For example, 10.00 / 3 × (1 × 1) gives 3.333… and then 3.33, and 30.00 / 10 × (4 × 1)
      // gives 12.00.
      valorArredondado = valor.divide(qtyProp, 20, RoundingMode.HALF_EVEN)
          .multiply(qty.multiply(emb)).setScale(2, RoundingMode.HALF_EVEN);
      setter.accept(item, valorArredondado);
    }
  }
}
