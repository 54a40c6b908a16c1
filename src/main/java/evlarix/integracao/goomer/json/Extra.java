/*
 * Quantity and price are doubles, so an absent value maps to 0.
 */
package evlarix.integracao.goomer.json;

// Adicional de um produto do pedido
public class Extra {

    public String code;
    public String name;
    public double quantity;
    public double price;
}
