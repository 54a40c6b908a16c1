/*
 * Plain mutable pair of subscription identifiers; both start null and nothing here validates or
 * links them.
 */
package com.dordero.scope;

// Dados da assinatura (subscription) de um pagamento recorrente
public class PRAssinatura {

    private String codAssinatura;
    private String id;

    public String getCodAssinatura() {
        return codAssinatura;
    }

    public void setCodAssinatura(String codAssinatura) {
        this.codAssinatura = codAssinatura;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
