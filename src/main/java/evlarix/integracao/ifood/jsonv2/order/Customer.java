/*
 * Holds the customer of the order: id, name, document, order count at the store and phone.
 */
package evlarix.integracao.ifood.jsonv2.order;

// Cliente do pedido
public class Customer {

    public String id;
    public String name;
    public String documentNumber;
    public Long ordersCountOnMerchant;
    public Phone phone;
}
