/*
 * Data holder for the order's customer, mapped as part of OrderInfo.
 */
package evlarix.integracao.anotaai.json;

// Cliente do pedido
public class Customer {

    public String id;
    public String name;
    public String phone;
    public String taxPayerIdentificationNumber;
}
