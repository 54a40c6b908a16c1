/*
 * Price of one product in one price list and branch, as held in ProdutoRP's listProdutoPautaPreco.
 * The full constructor sets all four fields, and the empty one leaves them null.
 */
package evlarix.unimobile.pojo;

import java.math.BigDecimal;

// Preço de um produto numa pauta de preço, enviado ao aplicativo de comanda
public class ProdutoPautaPrecoRP {

    private Long idProduto;
    private Long idPauta;
    private Long idFilial;
    private BigDecimal preco;


    public ProdutoPautaPrecoRP() {
    }

    /**
     * Arguments come in the order product, price list, branch, price. The three Long ids have the
     * same type, so swapping them does not fail to compile.
     */
    public ProdutoPautaPrecoRP(Long idProduto, Long idPauta, Long idFilial, BigDecimal preco) {
        this.idProduto = idProduto;
        this.idPauta = idPauta;
        this.idFilial = idFilial;
        this.preco = preco;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Long getIdPauta() {
        return idPauta;
    }

    public void setIdPauta(Long idPauta) {
        this.idPauta = idPauta;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }
}
