/*
 * Holds one item for a freight calculation: product id and code, price, quantity, total, packaging
 * type and the package's dimensions and weight. The accessors only replace fields.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.b2c.TipoEmbalagemShop;

import java.math.BigDecimal;

public class ItemFrete extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private String codigoProduto;
    /**
     * preco, quantidade and total are stored independently, and nothing here works out total.
     */
    private BigDecimal preco;
    private BigDecimal quantidade;
    private BigDecimal total;
    /**
     * No unit or scale is fixed for the dimension and weight values, so every caller must use the
     * same convention.
     */
    private TipoEmbalagemShop tipoEmbalagemShop;
    private BigDecimal altura;
    private BigDecimal largura;
    private BigDecimal comprimento;
    private BigDecimal peso;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public void setTipoEmbalagemShop(TipoEmbalagemShop valor) {
        tipoEmbalagemShop = valor;
    }

    public void setAltura(BigDecimal valor) {
        altura = valor;
    }

    public void setLargura(BigDecimal valor) {
        largura = valor;
    }

    public void setComprimento(BigDecimal valor) {
        comprimento = valor;
    }

    public void setPeso(BigDecimal valor) {
        peso = valor;
    }
}
