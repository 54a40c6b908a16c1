/*
 * Mutable customer record where every field is kept as text exactly as set, with no formatting or
 * checks here.
 */
package com.dordero.scope;

// Dados do cliente (customer) de um pagamento recorrente
public class PRCliente {

    private String nome;
    /**
     * Holds the document number as given, formatted or not; nothing here tells CPF from CNPJ.
     */
    private String cpfCnpj;
    private String email;
    /**
     * The phone is kept as four separate parts (country code, area, number, type), so callers
     * build the full number themselves.
     */
    private String telCodPais;
    private String telArea;
    private String telNumero;
    private String telTipo;
    /**
     * Separate from cpfCnpj; the two are not tied together here.
     */
    private String codCliente;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelCodPais() {
        return telCodPais;
    }

    public void setTelCodPais(String telCodPais) {
        this.telCodPais = telCodPais;
    }

    public String getTelArea() {
        return telArea;
    }

    public void setTelArea(String telArea) {
        this.telArea = telArea;
    }

    public String getTelNumero() {
        return telNumero;
    }

    public void setTelNumero(String telNumero) {
        this.telNumero = telNumero;
    }

    public String getTelTipo() {
        return telTipo;
    }

    public void setTelTipo(String telTipo) {
        this.telTipo = telTipo;
    }

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }
}
