package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

public class DetalheImportacaoXMLServico extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Produto servicoNovo;
    private TipoAcaoDetalheImportacaoXML acaoEscolhida;
    private Long idAssociado;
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

    public Produto getServicoNovo() {
        return servicoNovo;
    }

    public void setServicoNovo(Produto valor) {
        servicoNovo = valor;
    }

    public void setAcaoEscolhida(TipoAcaoDetalheImportacaoXML valor) {
        acaoEscolhida = valor;
    }

    public Long getIdAssociado() {
        return idAssociado;
    }

    public void setIdAssociado(Long valor) {
        idAssociado = valor;
    }

    public void setConteudoArquivo(String valor) {
        conteudoArquivo = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

}
