/*
 * One Mercado Livre category attribute chosen for a product: the attribute's id and name, its
 * value and an optional unit. getValorJSON joins value and unit into a single text; the other
 * members just read or write their field.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ValorAtributoCategoriaMercadoLivre;

public class ProdutoAtributoCategoriaMercadoLivre extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String valor;
    private Long idProduto;
    private String atributo;
    private String unidade;
    private String atributoID;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getAtributo() {
        return atributo;
    }

    public String getUnidade() {
        return unidade;
    }

    /**
     * With a unit, valor "30" and unidade "cm" give "30 cm". With a null unidade the value alone,
     * "30", is returned.
     */
    public String getValorJSON() {
        return unidade == null ? valor : valor + " " + unidade;
    }

    public String getAtributoID() {
        return atributoID;
    }

    public void setAtributo(String valor) {
        atributo = valor;
    }

    public void setAtributoID(String valor) {
        atributoID = valor;
    }

    public void setUnidade(String valor) {
        unidade = valor;
    }
}
