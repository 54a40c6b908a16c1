/*
 * Plain holder of a nome and a numeroCpfCnpj string, with no validation or formatting of the
 * number.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

public class BeneficiarioFinalSicoob {

    private String nome;
    private String numeroCpfCnpj;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNumeroCpfCnpj() {
        return numeroCpfCnpj;
    }

    public void setNumeroCpfCnpj(String numeroCpfCnpj) {
        this.numeroCpfCnpj = numeroCpfCnpj;
    }
}
