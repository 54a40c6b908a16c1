package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProdutoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private BigDecimal quantidade;
    private String tipo;
    private BigDecimal saldoProduto;
    private BigDecimal saldoProdutoPrevisto;
    private String informacaoAdicional;
    private Long idCfop;
    private String cfop;
    private Long idUnidadeMedidaTributavel;
    private Long idEmbalagemTributavel;
    private Integer tipoKit;
    private String produto;
    private String nomeProduto;
    private Long idUnidadeMedida;
    private Long idEmbalagem;
    private String referencia;
    private String variacoesString;
    private boolean variacaoJaConfigurada;
    private String descricaoPauta;
    private Long idEntidadeDesconto;
    private EntidadeDesconto entidadeDesconto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setTipo(String valor) {
        tipo = valor;
    }

    public void setSaldoProduto(BigDecimal valor) {
        saldoProduto = valor;
    }

    public void setSaldoProdutoPrevisto(BigDecimal valor) {
        saldoProdutoPrevisto = valor;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }

    public void setIdUnidadeMedidaTributavel(Long valor) {
        idUnidadeMedidaTributavel = valor;
    }

    public void setIdEmbalagemTributavel(Long valor) {
        idEmbalagemTributavel = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setTipoKit(Integer valor) {
        tipoKit = valor;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public void setVariacoesString(String valor) {
        variacoesString = valor;
    }

    public void setVariacaoJaConfigurada(boolean valor) {
        variacaoJaConfigurada = valor;
    }

    public void setDescricaoPauta(String valor) {
        descricaoPauta = valor;
    }

    public void setIdEntidadeDesconto(Long valor) {
        idEntidadeDesconto = valor;
    }

    public void setEntidadeDesconto(EntidadeDesconto valor) {
        entidadeDesconto = valor;
    }
}
