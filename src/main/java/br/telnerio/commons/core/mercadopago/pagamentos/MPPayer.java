package br.telnerio.commons.core.mercadopago.pagamentos;

public class MPPayer {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
