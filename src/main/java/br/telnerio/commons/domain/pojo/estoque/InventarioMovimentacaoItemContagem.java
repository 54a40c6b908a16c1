/*
 * Consolidated counted quantity for one product, variation and lot in one count round
 * (idcontagem), with display fields for product code, description and lot name. getKey gives a
 * string identity built from product, variation and lot, and somar adds further quantities into
 * the same item.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class InventarioMovimentacaoItemContagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean geradoProcessarContagem;
    private BigDecimal quantidade;
    private Long idproduto;
    /**
     * Primitive int, so a missing variation reads as 0.
     */
    private int variacao;
    private Long idLote;
    private Long idcontagem;
    private String codigoProduto;
    private String descricaoProduto;
    private String nomeLote;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isGeradoProcessarContagem() {
        return geradoProcessarContagem;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdproduto() {
        return idproduto;
    }

    public int getVariacao() {
        return variacao;
    }

    public Long getIdLote() {
        return idLote;
    }

    public String getKey() {
        // Joins product, variation and lot with dashes and writes 0 when there is no lot. For
        // example, product 15, variation 203 and no lot give "15-203-0". A null product prints as
        // "null", and lot 0 and no lot give the same key.
        return idproduto + "-" + variacao + "-" + (idLote == null ? 0L : idLote);
    }

    public Long getIdcontagem() {
        return idcontagem;
    }

    public void setIdcontagem(Long valor) {
        idcontagem = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public String getNomeLote() {
        return nomeLote;
    }

    public void setNomeLote(String valor) {
        nomeLote = valor;
    }

    public void setIdLote(Long valor) {
        idLote = valor;
    }

    public void setIdproduto(Long valor) {
        idproduto = valor;
    }

    public void setVariacao(int valor) {
        variacao = valor;
    }

    public void setGeradoProcessarContagem(boolean valor) {
        geradoProcessarContagem = valor;
    }

    /** Soma a quantidade contada a quantidade do item. */
    public void somar(BigDecimal valor) {
        // A null argument leaves the item unchanged, and a null current quantity counts as zero.
        // For example, adding 2.5 to an item with no quantity gives 2.5, and adding 1 after that
        // gives 3.5.
        if (valor != null) {
            quantidade = (quantidade != null ? quantidade : BigDecimal.ZERO).add(valor);
        }
    }
}
