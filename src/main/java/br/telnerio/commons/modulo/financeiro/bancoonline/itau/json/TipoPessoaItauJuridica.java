/*
 * Company payer type holding one national registration-number string, meant for assignment to
 * PessoaItau.tipoPessoa.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class TipoPessoaItauJuridica {

    private String numeroCadastroNacionalPessoaJuridica;

    public String getNumeroCadastroNacionalPessoaJuridica() {
        return numeroCadastroNacionalPessoaJuridica;
    }

    public void setNumeroCadastroNacionalPessoaJuridica(String numeroCadastroNacionalPessoaJuridica) {
        this.numeroCadastroNacionalPessoaJuridica = numeroCadastroNacionalPessoaJuridica;
    }

    /**
     * Leaves the number null.
     */
    public TipoPessoaItauJuridica() {
    }

    /**
     * Stores the string as given, with no digit check, length check or formatting step.
     */
    public TipoPessoaItauJuridica(String numeroCadastroNacionalPessoaJuridica) {
        this.numeroCadastroNacionalPessoaJuridica = numeroCadastroNacionalPessoaJuridica;
    }
}
