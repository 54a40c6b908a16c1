/*
 * Data holder for an order's delivery address, mapped as OrderInfo.deliveryAddress; every field is
 * text.
 */
package evlarix.integracao.anotaai.json;

// Endereço de entrega do pedido
public class DeliveryAddress {

    public String streetName;
    public String streetNumber;
    public String complement;
    public String neighborhood;
    public String reference;
    public String postalCode;
    public String city;
    public String state;
}
