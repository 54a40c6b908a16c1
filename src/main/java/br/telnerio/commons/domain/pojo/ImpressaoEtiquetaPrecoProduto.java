/*
 * Result holder for label printing, built in one step by the main constructor from a message about
 * invalid products, a map of products without a promotion, and the prices to print. Only id has a
 * setter.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ImpressaoEtiquetaPrecoProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String mensagemProdutosInvalidos;
    private String mensagemListaProdutos;
    @BDTransient
    private List<PrecoProduto> precosParaEtiqueta;
    private Map<String, String> produtosSemPromocao;

    /**
     * Leaves every field null, so the getters return null, including the joined product list.
     */
    public ImpressaoEtiquetaPrecoProduto() {
    }

    public ImpressaoEtiquetaPrecoProduto(String mensagemProdutosInvalidos, Map<String, String> produtosSemPromocao, ArrayList<PrecoProduto> precosParaEtiqueta) {
        this.mensagemProdutosInvalidos = mensagemProdutosInvalidos;
        this.produtosSemPromocao = produtosSemPromocao;
        // Each map entry becomes "key value", and the entries are joined with the platform line
        // separator in the map's iteration order; for entries A to x and B to y this gives "A x"
        // and "B y" on two lines. An empty map gives an empty string, and a null map throws
        // NullPointerException.
        this.mensagemListaProdutos = produtosSemPromocao.entrySet().stream().map(e -> e.getKey() + ' ' + e.getValue())
                .collect(Collectors.joining(System.lineSeparator()));
        // The list is kept as passed, not copied, so later changes the caller makes to it show up
        // in getPrecosParaEtiqueta.
        this.precosParaEtiqueta = precosParaEtiqueta;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMensagemProdutosInvalidos() {
        return mensagemProdutosInvalidos;
    }

    public String getMensagemListaProdutos() {
        return mensagemListaProdutos;
    }

    public List<PrecoProduto> getPrecosParaEtiqueta() {
        return precosParaEtiqueta;
    }
}
