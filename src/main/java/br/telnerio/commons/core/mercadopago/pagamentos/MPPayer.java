/*
 * Serialized inside MPPaymentOrder by the shared snake_case mapper, so the fields go out as email
 * and first_name, and a field left null is not sent.
 */
package br.telnerio.commons.core.mercadopago.pagamentos;

/**
 * Pagador de um pagamento do Mercado Pago.
 */
public class MPPayer {

    private String email;
    private String firstName;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
