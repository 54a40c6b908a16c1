package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;

import java.math.BigDecimal;
import java.util.List;

public class PedidoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal saldoItem;
    @BDTransient
    private List<PedidoItemSerie> itensNumeroSerie;
    private BigDecimal frete;
    private BigDecimal outrasDespesas;
    private Long iddav;
    private Long idproduto;
    private BigDecimal preco;
    private BigDecimal descontoSubTotal;
    private BigDecimal quantidade;
    private int decimaisQuantidade;
    private BigDecimal desconto;
    private BigDecimal total;
    private int tipoKit;
    private int brinde;
    private Long idUnidadeMedida;
    private Long idEmbalagem;
    private String informacaoAdicional;
    private String variacoes;
    private int contador;
    private String numeroPedidoCliente;
    private String unidadeMedida;
    private boolean podeAlterarExcluir;
    private Long idProdutoKit;
    private Long idItemTemporario;
    @BDTransient
    private List lotes;
    private BigDecimal precoOriginal;
    private BigDecimal percentualdesconto;
    private String complementoItem;
    private BigDecimal descontoPromocao;
    private BigDecimal fatorConversao;
    private Long idMotivoDesconto;
    private Long idPromocao;
    private Long idItemKitPai;
    private Long idSupervisorVenda;
    private Long idUsuarioDesconto;
    private PautaPreco pautaPreco;
    private BigDecimal precoMinimoVenda;
    private BigDecimal tipoValorDesconto;
    private BigDecimal quantidadepeca;
    private BigDecimal comprimento;
    private BigDecimal largura;
    private BigDecimal altura;
    private Long idFilialRetirada;
    private Long idLocalEstoqueRetirada;
    private TipoRetiradaEntregaItem tipoRetiradaEntregaItem;
    private Long idFlex;
    private BigDecimal valorFlex;
    private BigDecimal valorPauta;
    private boolean possuiNumeroSerie;
    private Long idProduto;
    private String codigoProduto;
    private BigDecimal totalFaturado;
    private String nomeProduto;
    private Produto produto;
    private String codigoDav;
    private boolean cancelado;
    private String numeroPedidoCompra;
    private String numeroItemPedidoCompra;
    private TipoProdutoEspecifico tipoProdutoEspecifico;
    private String chaveNfeRecebidaExportacao;
    private Long idUnidadeMedidaTributavel;
    private Long idEmbalagemTributavel;
    private BigDecimal quantidadeTributavel;
    private boolean impostosCalculados;
    private Long idCfop;
    private BigDecimal precoUnitario;
    private int decimaisPreco;
    private String numeroSerie;
    private Integer tipo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getSaldoItem() {
        return saldoItem;
    }

    public List<PedidoItemSerie> getItensNumeroSerie() {
        return itensNumeroSerie;
    }

    public void setItensNumeroSerie(List<PedidoItemSerie> valor) {
        itensNumeroSerie = valor;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    public void setFrete(BigDecimal valor) {
        frete = valor;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal valor) {
        outrasDespesas = valor;
    }

    public void setIddav(Long valor) {
        iddav = valor;
    }

    public Long getIdproduto() {
        return idproduto;
    }

    public void setIdproduto(Long valor) {
        idproduto = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public void setDescontoSubTotal(BigDecimal valor) {
        descontoSubTotal = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public void setDecimaisQuantidade(int valor) {
        decimaisQuantidade = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public int getTipoKit() {
        return tipoKit;
    }

    public void setTipoKit(int valor) {
        tipoKit = valor;
    }

    public int getBrinde() {
        return brinde;
    }

    public void setBrinde(int valor) {
        brinde = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public void setContador(int valor) {
        contador = valor;
    }

    public String getNumeroPedidoCliente() {
        return numeroPedidoCliente;
    }

    public void setNumeroPedidoCliente(String valor) {
        numeroPedidoCliente = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public boolean isPodeAlterarExcluir() {
        return podeAlterarExcluir;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public Long getIdItemTemporario() {
        return idItemTemporario;
    }

    public List getLotes() {
        return lotes;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(BigDecimal valor) {
        precoOriginal = valor;
    }

    public BigDecimal getPercentualdesconto() {
        return percentualdesconto;
    }

    public void setPercentualdesconto(BigDecimal valor) {
        percentualdesconto = valor;
    }

    public String getComplementoItem() {
        return complementoItem;
    }

    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public Long getIdMotivoDesconto() {
        return idMotivoDesconto;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public Long getIdItemKitPai() {
        return idItemKitPai;
    }

    public Long getIdSupervisorVenda() {
        return idSupervisorVenda;
    }

    public Long getIdUsuarioDesconto() {
        return idUsuarioDesconto;
    }

    public PautaPreco getPautaPreco() {
        return pautaPreco;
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

    public Long getIdFilialRetirada() {
        return idFilialRetirada;
    }

    public void setIdFilialRetirada(Long valor) {
        idFilialRetirada = valor;
    }

    public Long getIdLocalEstoqueRetirada() {
        return idLocalEstoqueRetirada;
    }

    public void setIdLocalEstoqueRetirada(Long valor) {
        idLocalEstoqueRetirada = valor;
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

    public boolean isPossuiNumeroSerie() {
        return possuiNumeroSerie;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public BigDecimal getTotalFaturado() {
        return totalFaturado;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public Produto getProduto() {
        return produto;
    }

    public String getCodigoDav() {
        return codigoDav;
    }

    public void setCodigoDav(Long valor) {
        codigoDav = valor == null ? null : String.valueOf(valor);
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public String getNumeroPedidoCompra() {
        return numeroPedidoCompra;
    }

    public String getNumeroItemPedidoCompra() {
        return numeroItemPedidoCompra;
    }

    public TipoProdutoEspecifico getTipoProdutoEspecifico() {
        return tipoProdutoEspecifico;
    }

    public String getChaveNfeRecebidaExportacao() {
        return chaveNfeRecebidaExportacao;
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

    public boolean isImpostosCalculados() {
        return impostosCalculados;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public int getDecimaisPreco() {
        return decimaisPreco;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setTipo(Integer valor) {
        tipo = valor;
    }
}
