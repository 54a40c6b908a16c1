package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.pafecf.Preco;

import java.math.BigDecimal;
import java.util.List;

public class OrcamentoFaturamentoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List lotes;
    private Long idProduto;
    private Long idUnidadeMedida;
    private Long idEmbalagem;
    private BigDecimal fatorConversao;
    private BigDecimal quantidade;
    private BigDecimal precoUnitario;
    private BigDecimal precoOriginal;
    private BigDecimal percentualdesconto;
    private BigDecimal desconto;
    private BigDecimal descontoSubtotal;
    private BigDecimal totalBruto;
    private String variacoes;
    private String brinde;
    private BigDecimal descontoPromocao;
    private Long idMotivoDesconto;
    private Long idPromocao;
    private Long idUsuarioDesconto;
    private String informacaoAdicional;
    private PautaPreco pautaPreco;
    private TipoKit tipoKit;
    private Long iddav;
    private boolean cancelado;
    private String idproduto;
    private Long idFilialRetirada;
    private Long idLocalEstoqueRetirada;
    private String tipo;
    private Long codigoDav;
    private Long idCfop;
    private Preco preco;
    private BigDecimal descontoSubTotal;
    private BigDecimal total;
    private String complementoItem;
    private Long idItemKitPai;
    private Long idProdutoKit;
    private Long idSupervisorVenda;
    private String numeroPedidoCliente;
    private BigDecimal precoMinimoVenda;
    private BigDecimal tipoValorDesconto;
    private BigDecimal quantidadepeca;
    private BigDecimal comprimento;
    private BigDecimal largura;
    private BigDecimal altura;
    private TipoRetiradaEntregaItem tipoRetiradaEntregaItem;
    private Long idFlex;
    private BigDecimal valorFlex;
    private BigDecimal valorPauta;
    private boolean impostosCalculados;
    private BigDecimal frete;
    private BigDecimal seguro;
    private BigDecimal outrasDespesas;
    private TipoProdutoEspecifico tipoProdutoEspecifico;
    private Long idUnidadeMedidaTributavel;
    private Long idEmbalagemTributavel;
    private BigDecimal quantidadeTributavel;
    private int decimaisQuantidade;
    private String numeroItemPedidoCompra;
    private String numeroPedidoCompra;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List getLotes() {
        return lotes;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public BigDecimal getPercentualdesconto() {
        return percentualdesconto;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public BigDecimal getDescontoSubtotal() {
        return descontoSubtotal;
    }

    public BigDecimal getTotalBruto() {
        return totalBruto;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public String getBrinde() {
        return brinde;
    }

    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    public Long getIdMotivoDesconto() {
        return idMotivoDesconto;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public Long getIdUsuarioDesconto() {
        return idUsuarioDesconto;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public PautaPreco getPautaPreco() {
        return pautaPreco;
    }

    public TipoKit getTipoKit() {
        return tipoKit;
    }

    public void setIddav(Long valor) {
        iddav = valor;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public String getIdproduto() {
        return idproduto;
    }

    public Long getIdFilialRetirada() {
        return idFilialRetirada;
    }

    public Long getIdLocalEstoqueRetirada() {
        return idLocalEstoqueRetirada;
    }

    public String getTipo() {
        return tipo;
    }

    public void setCodigoDav(Long valor) {
        codigoDav = valor;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public Preco getPreco() {
        return preco;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public String getComplementoItem() {
        return complementoItem;
    }

    public Long getIdItemKitPai() {
        return idItemKitPai;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public Long getIdSupervisorVenda() {
        return idSupervisorVenda;
    }

    public String getNumeroPedidoCliente() {
        return numeroPedidoCliente;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public BigDecimal getTipoValorDesconto() {
        return tipoValorDesconto;
    }

    public BigDecimal getQuantidadepeca() {
        return quantidadepeca;
    }

    public BigDecimal getComprimento() {
        return comprimento;
    }

    public BigDecimal getLargura() {
        return largura;
    }

    public BigDecimal getAltura() {
        return altura;
    }

    public TipoRetiradaEntregaItem getTipoRetiradaEntregaItem() {
        return tipoRetiradaEntregaItem;
    }

    public Long getIdFlex() {
        return idFlex;
    }

    public BigDecimal getValorFlex() {
        return valorFlex;
    }

    public BigDecimal getValorPauta() {
        return valorPauta;
    }

    public boolean isImpostosCalculados() {
        return impostosCalculados;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    public BigDecimal getSeguro() {
        return seguro;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public TipoProdutoEspecifico getTipoProdutoEspecifico() {
        return tipoProdutoEspecifico;
    }

    public Long getIdUnidadeMedidaTributavel() {
        return idUnidadeMedidaTributavel;
    }

    public Long getIdEmbalagemTributavel() {
        return idEmbalagemTributavel;
    }

    public BigDecimal getQuantidadeTributavel() {
        return quantidadeTributavel;
    }

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public String getNumeroItemPedidoCompra() {
        return numeroItemPedidoCompra;
    }

    public String getNumeroPedidoCompra() {
        return numeroPedidoCompra;
    }
}
