package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

public class DetalheImportacaoXMLTransportador extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoAcaoDetalheImportacaoXML acaoEscolhida;
    private String observacao;
    private String conteudoArquivo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setAcaoEscolhida(TipoAcaoDetalheImportacaoXML valor) {
        acaoEscolhida = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setConteudoArquivo(String valor) {
        conteudoArquivo = valor;
    }

}
