/*
 * Payer person holding a name and a type field whose value is an untyped object.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class PessoaItau {

    private String nome;
    /**
     * Declared as Object, so TipoPessoaItauFisica, TipoPessoaItauJuridica or any other value can
     * be assigned. Readers must check its runtime type before casting.
     */
    private Object tipoPessoa;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Object getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(Object tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }
}
