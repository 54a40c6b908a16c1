/*
 * Holds the delivery address as separate text fields plus one formatted line, so parts missing
 * from the JSON simply stay null.
 */
package evlarix.integracao.ifood.jsonv2.order;

// Endereço de entrega do pedido
public class DeliveryAddress {

    public String streetName;
    public String streetNumber;
    public String formattedAddress;
    public String neighborhood;
    public String complement;
    public String reference;
    public String postalCode;
    public String city;
    public String state;
    public String country;
}
