/*
 * Public-field holder mapped from the order JSON; every field is text, so an absent one stays
 * null.
 */
package evlarix.integracao.goomer.json;

// Endereço de entrega do pedido
public class Address {

    public String street;
    public String streetNumber;
    public String complement;
    public String neighborhood;
    public String reference;
    public String zipCode;
    public String city;
    public String state;
}
