/*
 * Holds one customer's contact channels, keyed by idCliente. Every field starts null, and each
 * getter returns exactly what its setter last stored, with no validation or formatting of the
 * phone, fax or email strings.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

public class ContatoClienteREST {

    private Long idCliente;
    private String celular;
    private String email;
    private String fax;
    private String telefone;

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }
}
