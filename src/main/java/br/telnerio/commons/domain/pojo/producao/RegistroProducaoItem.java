/*
 * Describes one product line in a production record: what is made, its unit and variation, the
 * quantities involved, its lot and serial numbers, and the inputs consumed to make it.
 * RegistroProducao holds these items and gathers their listaInsumosProducao, skipping items where
 * that list is null. The lot list is created on first read, while the input and serial-number
 * lists stay null until set. Origin ids link the item to the operation, invoice item or order item
 * it came from.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeRegistroProducao;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.time.LocalDate;

public class RegistroProducaoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Lot breakdown for the item, marked BDTransient; read it through getLotes.
     */
    @BDTransient
    private List<RegistroProducaoItemLote> lotes;
    private Long idProduto;
    /**
     * Quantity after adjustment. RegistroProducaoAjuste has its own quantidadeAjustada, and
     * nothing here copies one into the other.
     */
    private BigDecimal quantidadeAjustada;
    /**
     * How the quantity is expressed. It is stored as given and not checked against the quantity
     * fields.
     */
    private TipoQuantidadeRegistroProducao tipoQuantidade;
    private BigDecimal quantidadePadrao;
    private String unidadeMedida;
    private BigDecimal quantidade;
    private Long idUnidadeMedida;
    /**
     * Inputs for this item. It may stay null, which RegistroProducao.getListaInsumos treats as
     * having no inputs.
     */
    @BDTransient
    private List<RegistroProducaoInsumo> listaInsumosProducao;
    private String descricaoProduto;
    private BigDecimal quantidadeSolicitada;
    /**
     * A single lot code with issue and expiry dates, kept apart from the lotes list. These three
     * fields have only getters in this class.
     */
    private String lote;
    private LocalDate emissaoLote;
    private LocalDate vencimentoLote;
    private String codigoProduto;
    private Produto produto;
    @BDTransient
    private List<ProdutoNumeroSerie> listaNumerosSerie;
    private String variacoes;
    /**
     * Primitive, so it defaults to 0, and this class has no setter for it.
     */
    private int ordemVariacao;
    /**
     * Back-reference to the owning record by id. RegistroProducao.addItem does not set it.
     */
    private Long idRegistroProducao;
    private BigDecimal quantidadeFator;
    private BigDecimal quantidadeEmbalagem;
    private String relacaoMistura;
    private Long idItemOperacaoOriginal;
    private Long idNotaFiscalItemOrigem;
    private Long idPedidoDavItemOrigem;
    /**
     * Variation object kept beside the variacoes text and descricaoVariacao. The setters here do
     * not keep these consistent.
     */
    private Variacao variacao;
    /**
     * Write-only in this class, like valorSobra below.
     */
    private BigDecimal valorQuebra;
    private BigDecimal valorSobra;
    /**
     * The code and status are copies of the owning record's values. Changing them on
     * RegistroProducao does not update these fields.
     */
    private String codigoRegistroProducao;
    private LocalDateTime dataProducao;
    private StatusRegistroProducao statusProducao;
    private String descricaoVariacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /** Lotes do item; sem lotes informados, uma lista vazia (os itens por numero de receitas percorrem os lotes sem checar nulo). */
    public List<RegistroProducaoItemLote> getLotes() {
        // Stores the new empty list on the item, so lots the caller adds to it are kept.
        if (lotes == null) {
            lotes = new java.util.ArrayList<>();
        }
        return lotes;
    }

    public void setLotes(List<RegistroProducaoItemLote> valor) {
        // Accepts null, and the next getLotes call then replaces it with an empty list.
        lotes = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getQuantidadeAjustada() {
        return quantidadeAjustada;
    }

    public void setQuantidadeAjustada(BigDecimal valor) {
        quantidadeAjustada = valor;
    }

    public TipoQuantidadeRegistroProducao getTipoQuantidade() {
        return tipoQuantidade;
    }

    public void setTipoQuantidade(TipoQuantidadeRegistroProducao valor) {
        tipoQuantidade = valor;
    }

    public BigDecimal getQuantidadePadrao() {
        return quantidadePadrao;
    }

    public void setQuantidadePadrao(BigDecimal valor) {
        quantidadePadrao = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public List<RegistroProducaoInsumo> getListaInsumosProducao() {
        return listaInsumosProducao;
    }

    public void setListaInsumosProducao(List<RegistroProducaoInsumo> valor) {
        listaInsumosProducao = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public BigDecimal getQuantidadeSolicitada() {
        return quantidadeSolicitada;
    }

    public void setQuantidadeSolicitada(BigDecimal valor) {
        quantidadeSolicitada = valor;
    }

    public String getLote() {
        return lote;
    }

    public LocalDate getEmissaoLote() {
        return emissaoLote;
    }

    public LocalDate getVencimentoLote() {
        return vencimentoLote;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public List<ProdutoNumeroSerie> getListaNumerosSerie() {
        return listaNumerosSerie;
    }

    public void setListaNumerosSerie(List<ProdutoNumeroSerie> valor) {
        listaNumerosSerie = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public int getOrdemVariacao() {
        return ordemVariacao;
    }

    public Long getIdRegistroProducao() {
        return idRegistroProducao;
    }

    public void setIdRegistroProducao(Long valor) {
        idRegistroProducao = valor;
    }

    public BigDecimal getQuantidadeFator() {
        return quantidadeFator;
    }

    public BigDecimal getQuantidadeEmbalagem() {
        return quantidadeEmbalagem;
    }

    public String getRelacaoMistura() {
        return relacaoMistura;
    }

    public Long getIdItemOperacaoOriginal() {
        return idItemOperacaoOriginal;
    }

    public void setIdItemOperacaoOriginal(Long valor) {
        idItemOperacaoOriginal = valor;
    }

    public void setIdNotaFiscalItemOrigem(Long valor) {
        idNotaFiscalItemOrigem = valor;
    }

    public void setIdPedidoDavItemOrigem(Long valor) {
        idPedidoDavItemOrigem = valor;
    }

    public void setVariacao(Variacao valor) {
        variacao = valor;
    }

    public void setValorQuebra(BigDecimal valor) {
        valorQuebra = valor;
    }

    public void setValorSobra(BigDecimal valor) {
        valorSobra = valor;
    }

    public String getCodigoRegistroProducao() {
        return codigoRegistroProducao;
    }

    public void setCodigoRegistroProducao(String valor) {
        codigoRegistroProducao = valor;
    }

    public LocalDateTime getDataProducao() {
        return dataProducao;
    }

    public void setDataProducao(LocalDateTime valor) {
        dataProducao = valor;
    }

    public StatusRegistroProducao getStatusProducao() {
        return statusProducao;
    }

    public void setStatusProducao(StatusRegistroProducao valor) {
        statusProducao = valor;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }
}
