/*
 * Individual payer type holding one registration-number string, meant for assignment to
 * PessoaItau.tipoPessoa.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class TipoPessoaItauFisica {

    private String numeroCadastroPessoaFisica;

    public String getNumeroCadastroPessoaFisica() {
        return numeroCadastroPessoaFisica;
    }

    public void setNumeroCadastroPessoaFisica(String numeroCadastroPessoaFisica) {
        this.numeroCadastroPessoaFisica = numeroCadastroPessoaFisica;
    }

    /**
     * Leaves the number null.
     */
    public TipoPessoaItauFisica() {
    }

    /**
     * Sets the number as given; nothing here strips punctuation or checks digits.
     */
    public TipoPessoaItauFisica(String numeroCadastroPessoaFisica) {
        this.numeroCadastroPessoaFisica = numeroCadastroPessoaFisica;
    }
}
