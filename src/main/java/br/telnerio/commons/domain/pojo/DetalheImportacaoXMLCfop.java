package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

public class DetalheImportacaoXMLCfop extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idAssociado;
    private NaturezaOperacao cfopNova;
    private String conteudoArquivo;
    private String prefixoCodigo;
    private TipoAcaoDetalheImportacaoXML acaoEscolhida;
    private String observacao;
    private String estado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdAssociado() {
        return idAssociado;
    }

    public void setIdAssociado(Long valor) {
        idAssociado = valor;
    }

    public NaturezaOperacao getCfopNova() {
        return cfopNova;
    }

    public void setCfopNova(NaturezaOperacao valor) {
        cfopNova = valor;
    }

    public String getConteudoArquivo() {
        return conteudoArquivo;
    }

    public void setConteudoArquivo(String valor) {
        conteudoArquivo = valor;
    }

    public void setPrefixoCodigo(String valor) {
        prefixoCodigo = valor;
    }

    public void setAcaoEscolhida(TipoAcaoDetalheImportacaoXML valor) {
        acaoEscolhida = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public String getPrefixoCodigo() {
        return prefixoCodigo;
    }

    public String getEstado() {
        return estado;
    }
}
