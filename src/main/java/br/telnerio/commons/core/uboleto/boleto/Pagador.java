/*
 * Boleto customer data, built fluently: the private constructor forces creation through
 * novoPagador, and each com... method stores one value and returns the same object so calls chain.
 * Nothing is validated or normalized when stored. The digits-only document and the person type are
 * derived anew on every call from the stored cpfCnpj, so later changes are always reflected.
 */
package br.telnerio.commons.core.uboleto.boleto;

import br.telnerio.commons.core.uboleto.util.UtilBoleto;

/**
 * Pagador do boleto (o cliente), montado pelos métodos com...().
 */
public class Pagador {

    /**
     * Digit count of a CPF; any document with more digits is treated as a company.
     */
    private static final int TAMANHO_CPF = 11;

    private String nome;
    private String nomeFantasia;
    private String cpfCnpj;
    private String endereco;
    /**
     * Stored independently of endereco and numeroEndereco; nothing keeps these fields consistent,
     * so callers set whichever the layout reads.
     */
    private String enderecoSemNumero;
    private String numeroEndereco;
    private String bairro;
    private String cep;
    private String cidade;
    private String uf;
    private String email;
    private String celular;

    /**
     * Private so that instances are created only through novoPagador.
     */
    private Pagador() {
    }

    public static Pagador novoPagador() {
        return new Pagador();
    }

    public Pagador comNome(String nome) {
        this.nome = nome;
        return this;
    }

    public Pagador comNomeFantasia(String nomeFantasia) {
        this.nomeFantasia = nomeFantasia;
        return this;
    }

    public Pagador comCpfCnpj(String cpfCnpj) {
        // Stored as given, with punctuation; only getCpfCnpjSomenteNumeros strips it.
        this.cpfCnpj = cpfCnpj;
        return this;
    }

    /** Endereço com número e complemento. */
    public Pagador comEndereco(String endereco) {
        this.endereco = endereco;
        return this;
    }

    /** Logradouro e complemento, sem o número (os layouts que têm campo próprio para o número). */
    public Pagador comEnderecoSemNumero(String enderecoSemNumero) {
        this.enderecoSemNumero = enderecoSemNumero;
        return this;
    }

    public Pagador comNumeroEndereco(String numeroEndereco) {
        this.numeroEndereco = numeroEndereco;
        return this;
    }

    public Pagador comBairro(String bairro) {
        this.bairro = bairro;
        return this;
    }

    public Pagador comCep(String cep) {
        this.cep = cep;
        return this;
    }

    public Pagador comCidade(String cidade) {
        this.cidade = cidade;
        return this;
    }

    public Pagador comUf(String uf) {
        this.uf = uf;
        return this;
    }

    public Pagador comEmail(String email) {
        this.email = email;
        return this;
    }

    public Pagador comCelular(String celular) {
        this.celular = celular;
        return this;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    /** CPF ou CNPJ como informado. */
    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public String getCpfCnpjSomenteNumeros() {
        // Null stays null instead of being passed to the helper, so an unset document gives null
        // here.
        return cpfCnpj == null ? null : UtilBoleto.apenasNumeros(cpfCnpj);
    }

    /** Pessoa jurídica quando o documento tem mais dígitos que um CPF. */
    public boolean isPessoaJuridica() {
        // A document with 14 digits gives true and one with 11 gives false. A null or shorter
        // document also gives false, so an unset document counts as an individual.
        final String numeros = getCpfCnpjSomenteNumeros();
        return numeros != null && numeros.length() > TAMANHO_CPF;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getEnderecoSemNumero() {
        return enderecoSemNumero;
    }

    public String getNumeroEndereco() {
        return numeroEndereco;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCep() {
        return cep;
    }

    public String getCidade() {
        return cidade;
    }

    public String getUf() {
        return uf;
    }

    public String getEmail() {
        return email;
    }

    public String getCelular() {
        return celular;
    }
}
