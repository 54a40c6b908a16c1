package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;

public class DetalheImportacaoXMLDiferencaCadastro extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoAcaoDetalheImportacaoXML acaoEscolhida;
    private String conteudoProduto;
    private String conteudoArquivo;
    private String observacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoAcaoDetalheImportacaoXML getAcaoEscolhida() {
        return acaoEscolhida;
    }

    public String getConteudoProduto() {
        return conteudoProduto;
    }

    public String getConteudoArquivo() {
        return conteudoArquivo;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setConteudoProduto(String valor) {
        conteudoProduto = valor;
    }
}
