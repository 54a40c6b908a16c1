/*
 * Holds a contact's personal data: name, person type, tax document number, email, mobile, phone,
 * fax and birth date. All fields are simple properties, set and read without checks or formatting.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;

import java.time.LocalDate;

public class Contato extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    private TipoPessoa tipoPessoa;
    /**
     * A single text field holds either a CNPJ or a CPF. Nothing here checks it against tipoPessoa,
     * and the value is stored exactly as given.
     */
    private String cnpjCpf;
    private String email;
    private String celular;
    private String telefone;
    /**
     * Holds a date only, with no time part; it is null until set.
     */
    private LocalDate dataNascimento;
    private String fax;

    /**
     * Implements the id accessors that AbstractPojo declares; the id is null until setId is
     * called.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public TipoPessoa getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(TipoPessoa valor) {
        tipoPessoa = valor;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public void setCnpjCpf(String valor) {
        cnpjCpf = valor;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String valor) {
        email = valor;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String valor) {
        celular = valor;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String valor) {
        telefone = valor;
    }

    public LocalDate getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(LocalDate valor) {
        dataNascimento = valor;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String valor) {
        fax = valor;
    }
}
