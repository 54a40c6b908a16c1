/*
 * Text fields mapped from the order JSON; value is a double and stays 0 when absent.
 */
package evlarix.integracao.goomer.json;

// Pagamento do pedido: tipo (dinheiro, cartão, pix...), método (online ou na entrega), provedor e bandeira
public class Payment {

    public String type;
    public String method;
    public String provider;
    public String flag;
    public double value;
}
