/*
 * Logs a sell-item call. A DetalheItem is expanded using both its Item (ECF item number, quantity,
 * discount including promotion, surcharge) and its ProdutoPdv (code, description, unit, ICMS
 * taxation, price). Other arguments are appended as text followed by BalancaFactory text.
 */
package Sistema.ImpressorasFiscais.TratadorLog;

import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.Periferico.Balanca.BalancaFactory;

import br.telnerio.commons.domain.pojo.Item;

public class LogarVendeItem
  implements LogarParametrosEcf
{
  @Override
  public void adicionaParametros(StringBuilder str, Object[] params)
  {
    for (Object param : params) {
      if ((param instanceof DetalheItem))
      {
        DetalheItem detalheItem = (DetalheItem)param;
        Item item = detalheItem.getItem();
        // Item, product and the product's tributacao are dereferenced without null checks, so each
        // must be present.
        ProdutoPdv produto = detalheItem.getProduto();
        str.append(VasilhameTotalizacao.decodeString("")).append(item.getItemEcf());
        str.append(BalancaFactory.decodeString("")).append(produto.getCodigo()).append(VasilhameTotalizacao.decodeString(""));
        str.append(produto.getDescricao());
        str.append(BalancaFactory.decodeString("")).append(produto.getUnidade());
        str.append(VasilhameTotalizacao.decodeString("")).append(produto.getTributacao().getTributacaoIcms());
        str.append(BalancaFactory.decodeString("")).append(item.getQuantidade());
        str.append(VasilhameTotalizacao.decodeString("")).append(produto.getPreco());
        // Discount and surcharge are written unconditionally, even when zero, unlike LogarItem,
        // which omits them.
        str.append(BalancaFactory.decodeString("")).append(item.getDescontoItemMaisPromocao());
        str.append(VasilhameTotalizacao.decodeString("")).append(item.getAcrescimoItem());
      }
      else {
        str.append(param).append(BalancaFactory.decodeString(""));
      }
    }
  }
}
