package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;

import java.math.BigDecimal;

public class DetalheImportacaoXMLEanEmbalagem extends DetalheImportacaoXMLDiferencaCadastro {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private BigDecimal fatorConversao;
    private Unidademedida unidadeMedidaEscolhida;
    private String unidadeMedidaXml;
    private Unidademedida unidadeMedidaProduto;
    private TipoEmbalagem tipoEmbalagem;
    private boolean atualizarEanEmbalagem;
    private TipoAcaoDetalheImportacaoXML acaoEscolhida;
    private boolean utilizaEmbalagem;
    private String conteudoArquivo;
    private String ean;
    private TipoDetalheImportacaoXML tipo;
    private Long idAssociado;
    private String observacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public Unidademedida getUnidadeMedidaEscolhida() {
        return unidadeMedidaEscolhida;
    }

    public void setUnidadeMedidaEscolhida(Unidademedida valor) {
        unidadeMedidaEscolhida = valor;
    }

    public String getUnidadeMedidaXml() {
        return unidadeMedidaXml;
    }

    public void setUnidadeMedidaXml(String valor) {
        unidadeMedidaXml = valor;
    }

    public Unidademedida getUnidadeMedidaProduto() {
        return unidadeMedidaProduto;
    }

    public void setUnidadeMedidaProduto(Unidademedida valor) {
        unidadeMedidaProduto = valor;
    }

    public TipoEmbalagem getTipoEmbalagem() {
        return tipoEmbalagem;
    }

    public void setTipoEmbalagem(TipoEmbalagem valor) {
        tipoEmbalagem = valor;
    }

    public boolean isAtualizarEanEmbalagem() {
        return atualizarEanEmbalagem;
    }

    public void setAtualizarEanEmbalagem(boolean valor) {
        atualizarEanEmbalagem = valor;
    }

    public void setAcaoEscolhida(TipoAcaoDetalheImportacaoXML valor) {
        acaoEscolhida = valor;
    }

    public boolean isUtilizaEmbalagem() {
        return utilizaEmbalagem;
    }

    public void setUtilizaEmbalagem(boolean valor) {
        utilizaEmbalagem = valor;
    }

    public void setConteudoArquivo(String valor) {
        conteudoArquivo = valor;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public void setTipo(TipoDetalheImportacaoXML valor) {
        tipo = valor;
    }

    public void setIdAssociado(Long valor) {
        idAssociado = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }
}
