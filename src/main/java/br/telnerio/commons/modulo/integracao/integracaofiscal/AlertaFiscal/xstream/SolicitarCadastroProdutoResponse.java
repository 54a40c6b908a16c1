/*
 * Holds whether the product registration was accepted. Being a primitive, it is false unless it is
 * set.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream;

public class SolicitarCadastroProdutoResponse {

    private boolean cadastrado;

    public boolean isCadastrado() {
        return cadastrado;
    }

    public void setCadastrado(boolean cadastrado) {
        this.cadastrado = cadastrado;
    }
}
