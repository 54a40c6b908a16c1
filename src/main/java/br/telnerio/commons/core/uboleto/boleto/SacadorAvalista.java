/*
 * Guarantor data for a boleto, built fluently: the private constructor forces creation through
 * novoSacadorAvalista, and each com... method stores one value and returns the same object. The
 * document is kept as given, and the digits-only form and the person type are derived anew on each
 * call. getEnderecoCompleto returns the one-line address when one was set, and otherwise joins the
 * separate address parts. Either form may be supplied.
 */
package br.telnerio.commons.core.uboleto.boleto;

import br.telnerio.commons.core.uboleto.util.UtilBoleto;

/**
 * Sacador avalista do boleto (a filial conveniada que cede o título), montado pelos métodos com...().
 */
public class SacadorAvalista {

    /**
     * Digit count of a CPF; longer documents make isPessoaJuridica true.
     */
    private static final int TAMANHO_CPF = 11;

    private String nome;
    private String cpfCnpj;
    /**
     * Has priority over the separate address fields in getEnderecoCompleto whenever it has
     * non-blank text.
     */
    private String enderecoCompleto;
    private String endereco;
    private String numeroEndereco;
    private String complemento;
    private String bairro;
    private String cidade;
    private String uf;
    private String cep;

    /**
     * Private so that instances are created only through novoSacadorAvalista.
     */
    private SacadorAvalista() {
    }

    public static SacadorAvalista novoSacadorAvalista() {
        return new SacadorAvalista();
    }

    public SacadorAvalista comNome(String nome) {
        this.nome = nome;
        return this;
    }

    public SacadorAvalista comCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
        return this;
    }

    /** Endereço completo numa linha, como sai impresso no boleto. */
    public SacadorAvalista comEnderecoCompleto(String enderecoCompleto) {
        this.enderecoCompleto = enderecoCompleto;
        return this;
    }

    public SacadorAvalista comEndereco(String endereco) {
        this.endereco = endereco;
        return this;
    }

    public SacadorAvalista comNumeroEndereco(String numeroEndereco) {
        this.numeroEndereco = numeroEndereco;
        return this;
    }

    public SacadorAvalista comComplemento(String complemento) {
        this.complemento = complemento;
        return this;
    }

    public SacadorAvalista comBairro(String bairro) {
        this.bairro = bairro;
        return this;
    }

    public SacadorAvalista comCidade(String cidade) {
        this.cidade = cidade;
        return this;
    }

    public SacadorAvalista comUf(String uf) {
        this.uf = uf;
        return this;
    }

    public SacadorAvalista comCep(String cep) {
        this.cep = cep;
        return this;
    }

    public String getNome() {
        return nome;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public String getCpfCnpjSomenteNumeros() {
        // Null stays null, so an unset document gives null rather than an empty string.
        return cpfCnpj == null ? null : UtilBoleto.apenasNumeros(cpfCnpj);
    }

    public boolean isPessoaJuridica() {
        final String numeros = getCpfCnpjSomenteNumeros();
        // For example, 14 digits gives true, while 11 digits, fewer digits or a null document give
        // false.
        return numeros != null && numeros.length() > TAMANHO_CPF;
    }

    /** O endereço completo informado ou, sem ele, as partes do endereço numa linha. */
    public String getEnderecoCompleto() {
        // Whitespace-only text counts as missing and falls back to the parts; non-blank text is
        // returned untrimmed.
        if (enderecoCompleto != null && !enderecoCompleto.trim().isEmpty()) {
            return enderecoCompleto;
        }
        final StringBuilder sb = new StringBuilder();
        // Fixed order: street, number, complement, neighbourhood, city, state, postal code. Null
        // or blank parts are skipped, each part is trimmed, and the parts are joined with single
        // spaces. For example, parts "A", " 10 ", null and "B" give "A 10 B".
        for (String parte : new String[]{endereco, numeroEndereco, complemento, bairro, cidade, uf, cep}) {
            if (parte != null && !parte.trim().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(parte.trim());
            }
        }
        // Returns an empty string, never null, when no part is set.
        return sb.toString();
    }

    public String getEndereco() {
        return endereco;
    }

    public String getNumeroEndereco() {
        return numeroEndereco;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public String getUf() {
        return uf;
    }

    public String getCep() {
        return cep;
    }
}
