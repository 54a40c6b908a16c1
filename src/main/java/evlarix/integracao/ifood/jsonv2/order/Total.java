/*
 * Holds the order totals as primitive doubles, so absent values read 0.
 */
package evlarix.integracao.ifood.jsonv2.order;

// Totais do pedido
public class Total {

    public double subTotal;
    public double deliveryFee;
    public double benefits;
    public double additionalFees;
    public double orderAmount;
}
