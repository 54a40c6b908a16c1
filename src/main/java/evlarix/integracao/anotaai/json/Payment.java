/*
 * One entry of OrderInfo.payments. prepaid is a primitive, so a missing key reads as false.
 */
package evlarix.integracao.anotaai.json;

// Pagamento do pedido: código do meio, pago on-line ou não, bandeira e troco
public class Payment {

    public String code;
    public boolean prepaid;
    public String cardSelected;
    public Double changeFor;
    public Double value;
}
