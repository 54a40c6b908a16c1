/*
 * Holds one extra fee on an order: its type, its descriptions and its amount.
 */
package evlarix.integracao.ifood.jsonv2.order;

// Taxa adicional cobrada no pedido
public class AdditionalFee {

    public String type;
    public String description;
    public String fullDescription;
    public double value;
}
