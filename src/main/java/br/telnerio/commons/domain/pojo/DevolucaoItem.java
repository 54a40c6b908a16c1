/*
 * Holds one line of a Devolucao: product and kit ids, quantity, price, discounts, freight, other
 * expenses and commissions. It also keeps a parallel set of Importado values, lot rows, a serial
 * number and descriptive strings. There is no logic beyond field access; every setter assigns
 * directly, so no total or discount is recalculated when a quantity or price changes, and callers
 * must keep them consistent. Some BigDecimal fields start at ZERO or ONE and others start null,
 * which decides whether a caller can do arithmetic on them without a null check.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DevolucaoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal desconto;
    private BigDecimal total;
    private BigDecimal percentualdesconto;
    private Long idMotivoDesconto;
    /**
     * selecionado is a Boolean wrapper that starts at false. setSelecionado(null) stores null, and
     * isSelecionado then returns null, which throws NullPointerException if unboxed in a
     * condition.
     */
    private Boolean selecionado = false;
    /**
     * descontoSubTotal and frete start at BigDecimal.ZERO, a shared immutable constant, so they
     * can be added to without a null check unless a setter stores null. desconto, total and
     * percentualdesconto above start null instead.
     */
    private BigDecimal descontoSubTotal = BigDecimal.ZERO;
    private BigDecimal frete = BigDecimal.ZERO;
    private Long idOperacaoItem;
    private Long idproduto;
    private BigDecimal quantidade;
    /**
     * quantidadeImportada starts at ZERO while quantidade beside it starts null; a fresh item
     * gives 0 for the first and null for the second.
     */
    private BigDecimal quantidadeImportada = BigDecimal.ZERO;
    private BigDecimal preco;
    /**
     * tipoKit is an Integer code stored as given; no set of allowed values is checked here.
     */
    private Integer tipoKit;
    /**
     * Among the imported values, descontoSubTotalImportado and freteImportado start at ZERO, while
     * outrasDespesasImportada, descontoImportado and totalImportado start null.
     */
    private BigDecimal outrasDespesasImportada;
    private BigDecimal descontoSubTotalImportado = BigDecimal.ZERO;
    private BigDecimal descontoImportado;
    private BigDecimal freteImportado = BigDecimal.ZERO;
    /**
     * outrasDespesas starts at ZERO, unlike its imported counterpart outrasDespesasImportada,
     * which starts null.
     */
    private BigDecimal outrasDespesas = BigDecimal.ZERO;
    private Long idProdutoKit;
    private BigDecimal quantidadeComposicaoKit;
    /**
     * variacaoJaConfigurada is primitive and starts false; variacoes holds the variations as one
     * string, not a list, and is never parsed in this class.
     */
    private boolean variacaoJaConfigurada;
    private String variacoes;
    @BDTransient
    private List<DevolucaoItemLote> lotes = new ArrayList<>();
    /**
     * comissaoAVista, comissaoAPrazo, comissao and comissaoQuitacao are independent BigDecimals
     * that start null; none is derived from another in this class.
     */
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private Long idNotaFiscalItem;
    private Integer contador;
    private String numeroSerie;
    private BigDecimal totalImportado;
    private Long idUnidadeMedida;
    /**
     * fatorConversao starts at ONE rather than null, so reading it on a new item gives 1 until a
     * setter changes it.
     */
    private BigDecimal fatorConversao = BigDecimal.ONE;
    private Long idEmbalagem;
    private String produto;
    private BigDecimal comissao;
    private BigDecimal comissaoQuitacao;
    private Long idDevolucao;
    private String descricaoProduto;
    private String descricaoVariacoes;
    private Observacao observacao;

    /**
     * Overrides AbstractPojo's id accessors with a Long field that starts null.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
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

    public BigDecimal getPercentualdesconto() {
        return percentualdesconto;
    }

    public void setPercentualdesconto(BigDecimal valor) {
        percentualdesconto = valor;
    }

    public Long getIdMotivoDesconto() {
        return idMotivoDesconto;
    }

    public void setIdMotivoDesconto(Long valor) {
        idMotivoDesconto = valor;
    }

    public Boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(Boolean valor) {
        selecionado = valor;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public void setDescontoSubTotal(BigDecimal valor) {
        descontoSubTotal = valor;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    public void setFrete(BigDecimal valor) {
        frete = valor;
    }

    public Long getIdOperacaoItem() {
        return idOperacaoItem;
    }

    public void setIdOperacaoItem(Long valor) {
        idOperacaoItem = valor;
    }

    public Long getIdproduto() {
        return idproduto;
    }

    public void setIdproduto(Long valor) {
        idproduto = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getQuantidadeImportada() {
        return quantidadeImportada;
    }

    public void setQuantidadeImportada(BigDecimal valor) {
        quantidadeImportada = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public Integer getTipoKit() {
        return tipoKit;
    }

    public void setTipoKit(Integer valor) {
        tipoKit = valor;
    }

    public BigDecimal getOutrasDespesasImportada() {
        return outrasDespesasImportada;
    }

    public void setOutrasDespesasImportada(BigDecimal valor) {
        outrasDespesasImportada = valor;
    }

    public BigDecimal getDescontoSubTotalImportado() {
        return descontoSubTotalImportado;
    }

    public void setDescontoSubTotalImportado(BigDecimal valor) {
        descontoSubTotalImportado = valor;
    }

    public BigDecimal getDescontoImportado() {
        return descontoImportado;
    }

    public void setDescontoImportado(BigDecimal valor) {
        descontoImportado = valor;
    }

    public BigDecimal getFreteImportado() {
        return freteImportado;
    }

    public void setFreteImportado(BigDecimal valor) {
        freteImportado = valor;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal valor) {
        outrasDespesas = valor;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public void setIdProdutoKit(Long valor) {
        idProdutoKit = valor;
    }

    public BigDecimal getQuantidadeComposicaoKit() {
        return quantidadeComposicaoKit;
    }

    public void setQuantidadeComposicaoKit(BigDecimal valor) {
        quantidadeComposicaoKit = valor;
    }

    public boolean isVariacaoJaConfigurada() {
        return variacaoJaConfigurada;
    }

    public void setVariacaoJaConfigurada(boolean valor) {
        variacaoJaConfigurada = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public List<DevolucaoItemLote> getLotes() {
        return lotes;
    }

    public void setLotes(List<DevolucaoItemLote> valor) {
        lotes = valor;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    /**
     * Two overloads write contador. The int one autoboxes its argument, while the Integer one also
     * accepts null; a literal call such as setContador(3) picks the int version.
     */
    public void setContador(int valor) {
        contador = valor;
    }

    public void setContador(Integer valor) {
        contador = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }

    public BigDecimal getTotalImportado() {
        return totalImportado;
    }

    public void setTotalImportado(BigDecimal valor) {
        totalImportado = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    /**
     * produto is a String, separate from the Long idproduto and from descricaoProduto; nothing
     * keeps the three in step.
     */
    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    public Long getIdDevolucao() {
        return idDevolucao;
    }

    public void setIdDevolucao(Long valor) {
        idDevolucao = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public void setDescricaoVariacoes(String valor) {
        descricaoVariacoes = valor;
    }

    public void setObservacao(Observacao valor) {
        observacao = valor;
    }
}
