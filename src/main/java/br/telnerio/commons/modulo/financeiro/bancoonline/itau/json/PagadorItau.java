/*
 * Payer for a boleto, pairing an EnderecoItau address with a PessoaItau person; both are null
 * until set.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class PagadorItau {

    private EnderecoItau endereco;
    private PessoaItau pessoa;

    public EnderecoItau getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoItau endereco) {
        this.endereco = endereco;
    }

    public PessoaItau getPessoa() {
        return pessoa;
    }

    public void setPessoa(PessoaItau pessoa) {
        this.pessoa = pessoa;
    }
}
