/*
 * Represents one product line of a supplier quote: requested and offered quantities, price, the
 * ICMS and IPI percentages and the ICMS-ST value, net price, purchase order price, acquisition
 * cost, decimal counts, supplier ranking, a UnicoPaletaCor for the fluctuation status, and flags
 * for chosen and ordered. Most members are plain accessors. The one with logic is the constructor
 * that builds a line from a CotacaoCompraAprovacao. It copies the approval's own values and, when
 * the approval carries a TomadaPrecoItem, takes ids, decimals and other details from that item.
 * The line links back to its quote through idTomadaPreco and idCotacaoCompra.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;

public class TomadaPrecoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidadeSolicitada;
    private Long idCotacaoCompra;
    private Long idFornecedor;
    private Long idEntidadeContato;
    private Long idTomadaPreco;
    private Long idProduto;
    private String codigoProduto;
    private BigDecimal quantidadeFornecedor;
    /**
     * preco and the three tax fields start at zero rather than null for items built with the
     * no-argument constructor. The approval constructor and the setters overwrite them with
     * whatever they receive, null included.
     */
    private BigDecimal preco = BigDecimal.ZERO;
    private BigDecimal percentualICMS = BigDecimal.ZERO;
    private BigDecimal valorICMSST = BigDecimal.ZERO;
    private BigDecimal percentualIPI = BigDecimal.ZERO;
    private String observacaoCotador;
    /**
     * Boxed Integer, so null means no value; the overloaded setters for these two fields accept
     * either a primitive int or an Integer.
     */
    private Integer decimaisPreco;
    private Integer decimaisQtd;
    private String variacao;
    private String nomeProduto;
    private BigDecimal precoLiquido;
    private BigDecimal precoPedidoCompra;
    private String estadoFornecedor;
    private Long idCfop;
    @BDTransient
    private List<CotacaoAnaliseCompraDetalhadaItem> itensAnalise;
    private Long idUnidadeMedida;
    private boolean pedidoEfetuado;
    private boolean escolhido;
    /**
     * Unlike decimaisPreco and decimaisQtd, this field has only an Integer setter, so
     * setDecimaisCusto(null) clears it.
     */
    private Integer decimaisCusto;
    private String codigoFornecedor;
    private BigDecimal pedidoMinimo;
    private BigDecimal custoAquisicao;
    /**
     * Primitive int: it reads as zero until setRankingFornecedor is called, and the approval
     * constructor leaves it at zero.
     */
    private int rankingFornecedor;
    private UnicoPaletaCor corStatusFlutuacao;
    private Long idComprador;
    private String nomeFornecedor;
    private String codigoPedidoCompraGerado;
    private String observacaoTomadaPreco;
    private String observacaoConcatenada;
    private String nomeEntidadeContato;
    private String unidadeMedida;
    private String ean;
    private BigDecimal precoVenda;

    /**
     * Leaves the prices and tax fields at zero and everything else at null, false or zero.
     */
    public TomadaPrecoItem() {
    }

    /** Item da tomada de preco com os dados da linha aprovada da cotacao. */
    public TomadaPrecoItem(CotacaoCompraAprovacao aprovacao) {
        // Copies the values the approval holds directly. A null aprovacao fails here with a
        // NullPointerException before any field is set.
        this.id = aprovacao.getIdTomadaPrecoItem();
        this.idTomadaPreco = aprovacao.getIdTomadaPreco();
        this.idFornecedor = aprovacao.getIdFornecedor();
        this.idProduto = aprovacao.getIdProduto();
        this.codigoProduto = aprovacao.getCodigoProduto();
        this.nomeProduto = aprovacao.getNomeProduto();
        this.variacao = aprovacao.getVariacao();
        this.unidadeMedida = aprovacao.getUnidadeMedida();
        this.quantidadeSolicitada = aprovacao.getQuantidadeSolicitada();
        this.quantidadeFornecedor = aprovacao.getQuantidadeFornecedor();
        // Overwrites the zero defaults, so when the approval has no price or tax value the item
        // ends up with null, not zero.
        this.preco = aprovacao.getPreco();
        this.precoLiquido = aprovacao.getPrecoLiquido();
        this.percentualICMS = aprovacao.getPercentualICMS();
        this.percentualIPI = aprovacao.getPercentualIPI();
        this.valorICMSST = aprovacao.getValorICMSST();
        this.custoAquisicao = aprovacao.getCustoAquisicao();
        this.estadoFornecedor = aprovacao.getEstadoFornecedor();
        this.codigoFornecedor = aprovacao.getCodigoFornecedor();
        this.nomeFornecedor = aprovacao.getNomeFornecedor();
        this.corStatusFlutuacao = aprovacao.getCorStatusFlutuacao();
        // The approval's selection becomes escolhido. pedidoEfetuado, rankingFornecedor,
        // idComprador, ean, precoVenda, codigoPedidoCompraGerado and the observation texts other
        // than observacaoCotador are not taken from the approval and keep their defaults.
        this.escolhido = aprovacao.isSelecionado();
        // When present, this item supplies the fields in the block below; they are read from it,
        // not from the approval itself.
        TomadaPrecoItem aprovado = aprovacao.getTomadaPrecoItem();
        // Without that item, idCotacaoCompra, idEntidadeContato, precoPedidoCompra,
        // idUnidadeMedida, idCfop, observacaoCotador, the three decimal fields and pedidoMinimo
        // stay null.
        if (aprovado != null) {
            this.idCotacaoCompra = aprovado.getIdCotacaoCompra();
            this.idEntidadeContato = aprovado.getIdEntidadeContato();
            this.precoPedidoCompra = aprovado.getPrecoPedidoCompra();
            this.idUnidadeMedida = aprovado.getIdUnidadeMedida();
            this.idCfop = aprovado.getIdCfop();
            this.observacaoCotador = aprovado.getObservacaoCotador();
            // Plain field assignment from Integer to Integer, so a null from the source stays null
            // and never goes through unboxing.
            this.decimaisPreco = aprovado.getDecimaisPreco();
            this.decimaisQtd = aprovado.getDecimaisQtd();
            this.decimaisCusto = aprovado.getDecimaisCusto();
            this.pedidoMinimo = aprovado.getPedidoMinimo();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidadeSolicitada() {
        return quantidadeSolicitada;
    }

    public void setQuantidadeSolicitada(BigDecimal valor) {
        quantidadeSolicitada = valor;
    }

    public Long getIdCotacaoCompra() {
        return idCotacaoCompra;
    }

    public void setIdCotacaoCompra(Long valor) {
        idCotacaoCompra = valor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public Long getIdEntidadeContato() {
        return idEntidadeContato;
    }

    public void setIdEntidadeContato(Long valor) {
        idEntidadeContato = valor;
    }

    public Long getIdTomadaPreco() {
        return idTomadaPreco;
    }

    public void setIdTomadaPreco(Long valor) {
        idTomadaPreco = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public BigDecimal getQuantidadeFornecedor() {
        return quantidadeFornecedor;
    }

    public void setQuantidadeFornecedor(BigDecimal valor) {
        quantidadeFornecedor = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public BigDecimal getPercentualICMS() {
        return percentualICMS;
    }

    public void setPercentualICMS(BigDecimal valor) {
        percentualICMS = valor;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(BigDecimal valor) {
        valorICMSST = valor;
    }

    public BigDecimal getPercentualIPI() {
        return percentualIPI;
    }

    public void setPercentualIPI(BigDecimal valor) {
        percentualIPI = valor;
    }

    public String getObservacaoCotador() {
        return observacaoCotador;
    }

    public void setObservacaoCotador(String valor) {
        observacaoCotador = valor;
    }

    public Integer getDecimaisPreco() {
        return decimaisPreco;
    }

    /**
     * Autoboxes the primitive. A call with an int literal picks this overload, while an Integer
     * argument, null included, picks the next one.
     */
    public void setDecimaisPreco(int valor) {
        decimaisPreco = valor;
    }

    public void setDecimaisPreco(Integer valor) {
        decimaisPreco = valor;
    }

    public Integer getDecimaisQtd() {
        return decimaisQtd;
    }

    /**
     * Same overload pair as setDecimaisPreco: the int is autoboxed here, and the Integer version
     * below can also store null.
     */
    public void setDecimaisQtd(int valor) {
        decimaisQtd = valor;
    }

    public void setDecimaisQtd(Integer valor) {
        decimaisQtd = valor;
    }

    public String getVariacao() {
        return variacao;
    }

    public void setVariacao(String valor) {
        variacao = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public BigDecimal getPrecoLiquido() {
        return precoLiquido;
    }

    public void setPrecoLiquido(BigDecimal valor) {
        precoLiquido = valor;
    }

    public BigDecimal getPrecoPedidoCompra() {
        return precoPedidoCompra;
    }

    public void setPrecoPedidoCompra(BigDecimal valor) {
        precoPedidoCompra = valor;
    }

    public String getEstadoFornecedor() {
        return estadoFornecedor;
    }

    public void setEstadoFornecedor(String valor) {
        estadoFornecedor = valor;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public List<CotacaoAnaliseCompraDetalhadaItem> getItensAnalise() {
        return itensAnalise;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public boolean isPedidoEfetuado() {
        return pedidoEfetuado;
    }

    public void setPedidoEfetuado(boolean valor) {
        pedidoEfetuado = valor;
    }

    public boolean isEscolhido() {
        return escolhido;
    }

    public void setEscolhido(boolean valor) {
        // Filled from the approval's selection by the approval constructor; otherwise false until
        // changed here.
        escolhido = valor;
    }

    public Integer getDecimaisCusto() {
        return decimaisCusto;
    }

    public void setDecimaisCusto(Integer valor) {
        decimaisCusto = valor;
    }

    public String getCodigoFornecedor() {
        return codigoFornecedor;
    }

    public void setCodigoFornecedor(String valor) {
        codigoFornecedor = valor;
    }

    public BigDecimal getPedidoMinimo() {
        return pedidoMinimo;
    }

    public void setPedidoMinimo(BigDecimal valor) {
        pedidoMinimo = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public int getRankingFornecedor() {
        return rankingFornecedor;
    }

    public void setRankingFornecedor(int valor) {
        rankingFornecedor = valor;
    }

    /**
     * Holds the UnicoPaletaCor as given, for example copied from the approval; nothing in this
     * class derives it.
     */
    public UnicoPaletaCor getCorStatusFlutuacao() {
        return corStatusFlutuacao;
    }

    public void setCorStatusFlutuacao(UnicoPaletaCor valor) {
        corStatusFlutuacao = valor;
    }

    public void setIdComprador(Long valor) {
        idComprador = valor;
    }

    public String getNomeFornecedor() {
        return nomeFornecedor;
    }

    public void setNomeFornecedor(String valor) {
        nomeFornecedor = valor;
    }

    public String getCodigoPedidoCompraGerado() {
        return codigoPedidoCompraGerado;
    }

    public void setCodigoPedidoCompraGerado(String valor) {
        codigoPedidoCompraGerado = valor;
    }

    public String getObservacaoTomadaPreco() {
        return observacaoTomadaPreco;
    }

    public void setObservacaoTomadaPreco(String valor) {
        observacaoTomadaPreco = valor;
    }

    public String getObservacaoConcatenada() {
        return observacaoConcatenada;
    }

    public void setObservacaoConcatenada(String valor) {
        observacaoConcatenada = valor;
    }

    public String getNomeEntidadeContato() {
        return nomeEntidadeContato;
    }

    public void setNomeEntidadeContato(String valor) {
        nomeEntidadeContato = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public BigDecimal getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(BigDecimal valor) {
        precoVenda = valor;
    }
}
