/*
 * Models one node of a product's technical-sheet tree, built on NivelTree, with quantity, cost,
 * stock and substitution data for a component. Nodes link downward through filhos and upward
 * through fichaProdutoPai, and no setter here keeps the two sides in step. Cost rolls up
 * recursively: getCustoTotal multiplies a node's getCusto by its quantity. When sub-items are not
 * registered, getCusto sums getCustoTotal over the children instead of reading its own custo.
 * getQuantidadeFichaPai walks the parent chain the other way, multiplying quantities.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoComponenteFichaTecnica;
import br.telnerio.commons.domain.pojo.enuns.TipoHierarquiaFichaTecnica;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.List;
import java.math.RoundingMode;
import br.telnerio.commons.domain.pojo.NivelTree;

public class FichaTecnicaProduto extends NivelTree {

    private static final long serialVersionUID = 1L;

    /**
     * Quantity of this node. getCustoTotal reads null as zero, while getQuantidadeFichaPai stops
     * its upward product at a node whose quantity is null.
     */
    private BigDecimal quantidade;
    private TipoComponenteFichaTecnica tipoComponenteFichaTecnica;
    private Long idProduto;
    private int variacaoProduto;
    private BigDecimal saldoEstoque;
    private Long idProdutoPai;
    private Integer sequencia;
    /**
     * Written only through its setter. The cost methods take a parameter of the same name that
     * shadows this field, so they never read it.
     */
    private boolean gestaoCustoPreco;
    private Long idUnidadeMedida;
    private Long idEmbalagem;
    /**
     * Stock-location rows for this item, marked BDTransient. The getter returns whatever was set,
     * null included.
     */
    @BDTransient
    private List<FichaTecnicaProdutoLocalEstoque> listaFilialLocalEstoque;
    private String descricaoProduto;
    private boolean embalagem;
    private BigDecimal percentualPerda;
    private TipoHierarquiaFichaTecnica tipoComponente;
    /**
     * Child nodes. Null and an empty list both make getCusto fall back to this node's own custo.
     */
    @BDTransient
    private List<FichaTecnicaProduto> filhos;
    private int decimaisCusto;
    private boolean colorirLinha;
    private Color corInsumoQuebrado;
    private int decimaisUnidade;
    /**
     * Upward link followed by getQuantidadeFichaPai; null marks the top of the chain.
     */
    private FichaTecnicaProduto fichaProdutoPai;
    private boolean mestre;
    private String codigoProduto;
    private BigDecimal percentualComposicao;
    private String unidadeMedida;
    /**
     * Stored unit cost. getCusto() returns it raw, possibly null, while the two-argument getCusto
     * turns null into zero.
     */
    private BigDecimal custo;
    private Long idFaseOperacaoOrdemProducao;
    private int variacaoProdutoPai;
    private int nivel;
    private Produto produto;
    private BigDecimal quantidadePadraoProdutoPai;
    private Long idProdutoSubstituido;
    private TipoSubstituicaoInsumo tipoSubstituicao;
    private BigDecimal quantidadeSubstituida;
    private RegistroProducaoInsumo insumoSubtituido;
    private BigDecimal fatorConversao;
    private Long idProdutoItem;

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public TipoComponenteFichaTecnica getTipoComponenteFichaTecnica() {
        return tipoComponenteFichaTecnica;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public int getVariacaoProduto() {
        return variacaoProduto;
    }

    public void setVariacaoProduto(int valor) {
        variacaoProduto = valor;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public void setSaldoEstoque(BigDecimal valor) {
        saldoEstoque = valor;
    }

    public Long getIdProdutoPai() {
        return idProdutoPai;
    }

    public void setIdProdutoPai(Long valor) {
        idProdutoPai = valor;
    }

    public Integer getSequencia() {
        return sequencia;
    }

    public void setSequencia(Integer valor) {
        // A null sequence is stored as 0, so after this setter runs getSequencia never returns
        // null. Before any call the field can still be null.
        sequencia = valor == null ? 0 : valor;
    }

    public void setGestaoCustoPreco(boolean valor) {
        gestaoCustoPreco = valor;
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

    public List<FichaTecnicaProdutoLocalEstoque> getListaFilialLocalEstoque() {
        return listaFilialLocalEstoque;
    }

    public void setListaFilialLocalEstoque(List<FichaTecnicaProdutoLocalEstoque> valor) {
        listaFilialLocalEstoque = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public boolean isEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(boolean valor) {
        embalagem = valor;
    }

    public BigDecimal getPercentualPerda() {
        return percentualPerda;
    }

    public void setPercentualPerda(BigDecimal valor) {
        percentualPerda = valor;
    }

    public void setTipoComponente(TipoHierarquiaFichaTecnica valor) {
        tipoComponente = valor;
    }

    public List<FichaTecnicaProduto> getFilhos() {
        return filhos;
    }

    public void setFilhos(List<FichaTecnicaProduto> valor) {
        filhos = valor;
    }

    public int getDecimaisCusto() {
        return decimaisCusto;
    }

    public void setDecimaisCusto(int valor) {
        decimaisCusto = valor;
    }

    public boolean isColorirLinha() {
        return colorirLinha;
    }

    public Color getCorInsumoQuebrado() {
        return corInsumoQuebrado;
    }

    public int getDecimaisUnidade() {
        return decimaisUnidade;
    }

    public void setDecimaisUnidade(int valor) {
        decimaisUnidade = valor;
    }

    public FichaTecnicaProduto getFichaProdutoPai() {
        return fichaProdutoPai;
    }

    public void setFichaProdutoPai(FichaTecnicaProduto valor) {
        fichaProdutoPai = valor;
    }

    public boolean isMestre() {
        return mestre;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public BigDecimal getPercentualComposicao() {
        return percentualComposicao;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public BigDecimal getCusto(boolean registraProducaoSubItens, boolean gestaoCustoPreco) {
        // Children's costs replace this node's own custo only when sub-items are not registered
        // separately and at least one child exists.
        if (!registraProducaoSubItens && filhos != null && !filhos.isEmpty()) {
            BigDecimal total = BigDecimal.ZERO;
            for (FichaTecnicaProduto filho : filhos) {
                // Recurses, because each child's getCustoTotal calls its own getCusto, so the sum
                // covers the whole subtree with both flags passed unchanged. Example: a child with
                // custo 2 and quantity 3 plus a child with custo 1.5 and quantity 2 give 6 + 3 =
                // 9.
                total = total.add(filho.getCustoTotal(registraProducaoSubItens, gestaoCustoPreco));
            }
            return total;
        }
        // A leaf, or a node whose sub-items are registered: a missing cost counts as zero, so
        // callers can multiply without a null check.
        return custo == null ? BigDecimal.ZERO : custo;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal valor) {
        custo = valor;
    }

    public Long getIdFaseOperacaoOrdemProducao() {
        return idFaseOperacaoOrdemProducao;
    }

    public void setVariacaoProdutoPai(int valor) {
        variacaoProdutoPai = valor;
    }

    public int getNivel() {
        return nivel;
    }

    public void setNivel(int valor) {
        nivel = valor;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public BigDecimal getQuantidadePadraoProdutoPai() {
        return quantidadePadraoProdutoPai;
    }

    public Long getIdProdutoSubstituido() {
        return idProdutoSubstituido;
    }

    public TipoSubstituicaoInsumo getTipoSubstituicao() {
        return tipoSubstituicao;
    }

    public BigDecimal getQuantidadeSubstituida() {
        return quantidadeSubstituida;
    }

    public RegistroProducaoInsumo getInsumoSubtituido() {
        return insumoSubtituido;
    }

    public void setInsumoSubtituido(RegistroProducaoInsumo valor) {
        insumoSubtituido = valor;
    }

    public BigDecimal getCustoTotal(boolean registraProducaoSubItens, boolean gestaoCustoPreco) {
        // A null quantity gives a total of zero instead of an exception.
        BigDecimal qtd = quantidade == null ? BigDecimal.ZERO : quantidade;
        // The product is rescaled to 10 places with HALF_EVEN rounding, so every total, and every
        // child sum built from totals, has scale 10. For instance, 2.5 times 3 gives 7.5000000000.
        return getCusto(registraProducaoSubItens, gestaoCustoPreco).multiply(qtd).setScale(10, RoundingMode.HALF_EVEN);
    }

    public boolean possuiCusto(boolean registraProducaoSubItens, boolean gestaoCustoPreco) {
        // True only for a strictly positive cost. Zero, a null custo read as zero, and negative
        // values all give false.
        return getCusto(registraProducaoSubItens, gestaoCustoPreco).signum() > 0;
    }

    /**
     * Multiplies the quantities of pai and each of its ancestors, reached through fichaProdutoPai;
     * the receiver's own fields are not used. The walk ends with 1 at a null node or at a node
     * with a null quantity. With pai quantity 2, its parent 3 and no grandparent, the result is 2
     * × 3 × 1 = 6. A parent chain that loops back never ends and overflows the stack.
     */
    public BigDecimal getQuantidadeFichaPai(FichaTecnicaProduto pai) {
        if (pai == null || pai.getQuantidade() == null) {
            return BigDecimal.ONE;
        }
        return pai.getQuantidade().multiply(pai.getQuantidadeFichaPai(pai.getFichaProdutoPai()));
    }

    public void setIdProdutoItem(Long valor) {
        idProdutoItem = valor;
    }

    public void setTipoSubstituicao(TipoSubstituicaoInsumo valor) {
        tipoSubstituicao = valor;
    }

    public void setIdProdutoSubstituido(Long valor) {
        idProdutoSubstituido = valor;
    }

    public void setQuantidadeSubstituida(BigDecimal valor) {
        quantidadeSubstituida = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public void setIdFaseOperacaoOrdemProducao(Long valor) {
        idFaseOperacaoOrdemProducao = valor;
    }
}
