package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

public class DetalheImportacaoXMLProdutoInativo extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoAcaoDetalheImportacaoXML acaoEscolhida;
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

    public void setAcaoEscolhida(TipoAcaoDetalheImportacaoXML valor) {
        acaoEscolhida = valor;
    }

    public void setConteudoArquivo(String valor) {
        conteudoArquivo = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

}
