/*
 * Holds the paid and pending amounts, which read 0 when absent, plus the payment methods.
 */
package evlarix.integracao.ifood.jsonv2.order;

import java.util.List;

// Pagamentos do pedido: valor já pago, valor a receber e os meios
public class Payments {

    public double prepaid;
    public double pending;
    public List<Method> methods;
}
