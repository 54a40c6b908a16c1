/*
 * Receives the panel's requests to change an item's or optional's quantity by plus or minus one.
 */
package Sistema.View.SelfCheckout.Gourmet;

import java.math.BigDecimal;

import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemOpcional;

public interface GourmetSelfCheckoutSubtotalizaPanelListener {

    void addQuantidadeItem(ContaClienteItem item, BigDecimal qtd);

    void addQuantidadeOpcional(ContaClienteItemOpcional opcional, BigDecimal qtd);

}
