/*
 * Holds one product line of a stock adjustment or count: the counted quantity, conversion factor
 * and unit, price and total, stock balance, and text copies of the product code, description,
 * variations and serial numbers. Kit components nest as child AjusteEstoqueItem objects in
 * filhosKit. The lots, variations, serial list and kit children are @BDTransient collections that
 * start empty, and addKitFilho and addLote recreate a list a setter left null before adding to it.
 * getCorQuantidadeContagem compares the counted quantity with saldoEstoque to pick the row's
 * colour.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AjusteEstoqueItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private BigDecimal quantidade;
    /**
     * fatorConversao starts at 1, so an item given no explicit factor converts one to one.
     */
    private BigDecimal fatorConversao = BigDecimal.ONE;
    private Long idUnidadeMedida;
    @BDTransient
    private Map<Integer, Integer> listaVariacoes = new HashMap<>();
    @BDTransient
    private List<AjusteEstoqueItemLote> lotes = new ArrayList<>();
    private BigDecimal total;
    /**
     * This field holds the TipoKit's id rather than the enum itself, and starts as the SEM_KIT id.
     */
    private Integer tipoKit = TipoKit.SEM_KIT.getId();
    /**
     * The balance starts at zero, but its setter can store null, which getCorQuantidadeContagem
     * then treats as zero.
     */
    private BigDecimal saldoEstoque = BigDecimal.ZERO;
    private String descricaoProduto;
    /**
     * listaNumeroSeries is the list form, while numerosSerie and variacoes are single strings.
     * Nothing here converts between the list and string forms or keeps them in step.
     */
    @BDTransient
    private List<String> listaNumeroSeries = new ArrayList<>();
    private String numerosSerie;
    private String variacoes;
    /**
     * When true, the colour is gray whatever the quantity and balance.
     */
    private boolean produtoNaoContado;
    private boolean possuiLote;
    private Long idInventarioEstoque;
    private String codigoProduto;
    private String unidadeMedida;
    private Integer casasDecimaisUN;
    @BDTransient
    private List<AjusteEstoqueItem> filhosKit = new ArrayList<>();
    private Long idEmbalagem;
    private BigDecimal preco;
    private boolean variacaoJaConfigurada;
    private Long idCentroCusto;
    private String centroCusto;
    private BigDecimal saldoEstoqueFinalizado;
    private Long idProdutoKit;
    private boolean contagemSelecionada;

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

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public Map<Integer, Integer> getListaVariacoes() {
        return listaVariacoes;
    }

    public void setListaVariacoes(Map<Integer, Integer> valor) {
        listaVariacoes = valor;
    }

    /**
     * Parses each String key with Integer.valueOf, so {"3": 5} becomes {3: 5}. Keys "7" and "07"
     * both become 7, so only one of their quantities survives, and which one depends on HashMap
     * iteration order. A non-numeric key throws NumberFormatException and leaves the field on the
     * partly filled new map. A bare null argument matches both overloads, so it needs a cast to
     * compile.
     */
    public void setListaVariacoes(HashMap<String, Integer> valor) {
        if (valor == null) {
            // A null argument clears the field to null rather than to an empty map.
            listaVariacoes = null;
            return;
        }
        // Builds a fresh map rather than filling the current one, so a map passed earlier to the
        // other setter is not changed.
        listaVariacoes = new HashMap<>();
        valor.forEach((variacao, quantidade) -> listaVariacoes.put(Integer.valueOf(variacao), quantidade));
    }

    public List<AjusteEstoqueItemLote> getLotes() {
        return lotes;
    }

    public void setLotes(List<AjusteEstoqueItemLote> valor) {
        lotes = valor;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    /**
     * Cor da linha na contagem: cinza quando o produto nao foi contado, branca quando a quantidade contada bate com o
     * saldo em estoque, verde quando sobra e vermelha quando falta.
     */
    public UnicoPaletaCor getCorQuantidadeContagem() {
        // A null quantity counts as not counted, so a cleared quantity shows gray whatever the
        // balance.
        if (produtoNaoContado || quantidade == null) {
            return UnicoPaletaCor.GRAY;
        }
        // compareTo ignores scale, so 5.0 against 5.00 is equal and gives white. For example,
        // quantity 7 against a balance of 5 gives green, and 3 against 5 gives red.
        int comparacao = quantidade.compareTo(saldoEstoque == null ? BigDecimal.ZERO : saldoEstoque);
        if (comparacao == 0) {
            return UnicoPaletaCor.WHITE;
        }
        return comparacao > 0 ? UnicoPaletaCor.GREEN : UnicoPaletaCor.RED;
    }

    public Integer getTipoKit() {
        return tipoKit;
    }

    public void setTipoKit(Integer valor) {
        tipoKit = valor;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public void setSaldoEstoque(BigDecimal valor) {
        saldoEstoque = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public List<String> getListaNumeroSeries() {
        return listaNumeroSeries;
    }

    public void setListaNumeroSeries(List<String> valor) {
        listaNumeroSeries = valor;
    }

    public String getNumerosSerie() {
        return numerosSerie;
    }

    public void setNumerosSerie(String valor) {
        numerosSerie = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public boolean isProdutoNaoContado() {
        return produtoNaoContado;
    }

    public void setProdutoNaoContado(boolean valor) {
        produtoNaoContado = valor;
    }

    public boolean isPossuiLote() {
        return possuiLote;
    }

    public void setPossuiLote(boolean valor) {
        possuiLote = valor;
    }

    public Long getIdInventarioEstoque() {
        return idInventarioEstoque;
    }

    public void setIdInventarioEstoque(Long valor) {
        idInventarioEstoque = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public Integer getCasasDecimaisUN() {
        return casasDecimaisUN;
    }

    public void setCasasDecimaisUN(Integer valor) {
        casasDecimaisUN = valor;
    }

    public List<AjusteEstoqueItem> getFilhosKit() {
        return filhosKit;
    }

    public void setFilhosKit(List<AjusteEstoqueItem> valor) {
        filhosKit = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public boolean isVariacaoJaConfigurada() {
        return variacaoJaConfigurada;
    }

    public void setVariacaoJaConfigurada(boolean valor) {
        variacaoJaConfigurada = valor;
    }

    public void setIdCentroCusto(Long valor) {
        idCentroCusto = valor;
    }

    public String getCentroCusto() {
        return centroCusto;
    }

    public void setCentroCusto(String valor) {
        centroCusto = valor;
    }

    public void setSaldoEstoqueFinalizado(BigDecimal valor) {
        saldoEstoqueFinalizado = valor;
    }

    public void setIdProdutoKit(Long valor) {
        idProdutoKit = valor;
    }

    public void addKitFilho(AjusteEstoqueItem valor) {
        // The list is recreated when a setter stored null, so adding a kit child never throws.
        if (filhosKit == null) {
            filhosKit = new ArrayList<>();
        }
        filhosKit.add(valor);
    }

    public void addLote(AjusteEstoqueItemLote valor) {
        // For the same reason, a lot can always be added after setLotes(null).
        if (lotes == null) {
            lotes = new ArrayList<>();
        }
        lotes.add(valor);
    }

    public boolean isContagemSelecionada() {
        return contagemSelecionada;
    }

    public void setContagemSelecionada(boolean valor) {
        contagemSelecionada = valor;
    }
}
