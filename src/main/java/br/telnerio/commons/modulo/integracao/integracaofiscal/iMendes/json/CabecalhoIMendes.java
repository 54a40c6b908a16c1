/*
 * Header of iMendes answers. quantidadeProdutosRetornados is a primitive int, so it reads 0 both
 * when the service reports no products and when the value never arrived, and the two cases cannot
 * be told apart.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

/**
 * Cabeçalho das respostas do serviço: mensagem e quantidade de produtos retornados.
 */
public class CabecalhoIMendes {

    private String mensagem;
    private int quantidadeProdutosRetornados;

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public int getQuantidadeProdutosRetornados() {
        return quantidadeProdutosRetornados;
    }

    public void setQuantidadeProdutosRetornados(int quantidadeProdutosRetornados) {
        this.quantidadeProdutosRetornados = quantidadeProdutosRetornados;
    }
}
