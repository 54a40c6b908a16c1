/*
 * Result of a price lookup, handed from the lookup task to the terminal thread through a Future.
 * When naoEncontrado is true, the terminal sends a fixed reply and ignores the name and price;
 * otherwise it sends both.
 */
package br.telnerio.desktop.modulo.terminalconsulta.gertec.protocolo;

public class ConsultaPreco {

    private String nomeProduto;

    private String precoFormatado;

    private boolean naoEncontrado;

    public String getNomeProduto() {
        return this.nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getPrecoFormatado() {
        return this.precoFormatado;
    }

    public void setPrecoFormatado(String precoFormatado) {
        this.precoFormatado = precoFormatado;
    }

    public boolean isNaoEncontrado() {
        return this.naoEncontrado;
    }

    public void setNaoEncontrado(boolean naoEncontrado) {
        this.naoEncontrado = naoEncontrado;
    }

}
