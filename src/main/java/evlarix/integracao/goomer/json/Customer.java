/*
 * Text-only holder mapped from the order JSON; absent fields stay null.
 */
package evlarix.integracao.goomer.json;

// Cliente do pedido
public class Customer {

    public String name;
    public String cpf;
    public String phone;
    public String email;
}
