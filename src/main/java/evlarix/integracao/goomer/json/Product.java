/*
 * Mapped from the order JSON; observations and extras stay null, not empty, when the message omits
 * them.
 */
package evlarix.integracao.goomer.json;

import java.util.List;

// Produto do pedido, com observações e adicionais
public class Product {

    public String code;
    public String name;
    public String type;
    public double quantity;
    public double price;
    public List<String> observations;
    public List<Extra> extras;
}
