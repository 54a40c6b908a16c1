/*
 * Adds a conteudoProduto text beside the inherited conteudoArquivo, and is the parent of the
 * detail types that add nothing more.
 */
package br.telnerio.commons.domain.pojo;

public class DetalheImportacaoXMLDiferencaCadastro extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private String conteudoProduto;

    public String getConteudoProduto() {
        return conteudoProduto;
    }

    public void setConteudoProduto(String valor) {
        conteudoProduto = valor;
    }
}
