/*
 * Data holder for one entry in OrderInfo.discounts, holding an amount and a tag.
 */
package evlarix.integracao.anotaai.json;

// Desconto (cupom) concedido no pedido
public class Discount {

    public Double amount;
    public String tag;
}
