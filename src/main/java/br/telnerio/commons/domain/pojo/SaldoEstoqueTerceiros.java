/*
 * Balance of one product linked to a third-party entity, keyed by a chave string. The entity is
 * described by its code, id, CNPJ, UF and IE. The row also holds a PosseItem value, a unit price
 * and a quantity. quantidade has no setter and changes only through somaQuantidade, which lets a
 * caller accumulate several movements into one row. The unit price is kept on its own, and no
 * total value is computed from it.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import br.telnerio.commons.sped.fiscal.PosseItem;

public class SaldoEstoqueTerceiros extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private String chave;
    private String codigoEntidade;
    private PosseItem posseItem;
    private BigDecimal precoUnitario;
    private BigDecimal quantidade;
    private Long idEntidade;
    private String codigoProduto;
    private String cnpjEntidade;
    private String ufEntidade;
    private String ieEntidade;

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

    public String getChave() {
        return chave;
    }

    public void setChave(String valor) {
        chave = valor;
    }

    public String getCodigoEntidade() {
        return codigoEntidade;
    }

    public void setCodigoEntidade(String valor) {
        codigoEntidade = valor;
    }

    public PosseItem getPosseItem() {
        return posseItem;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setCnpjEntidade(String valor) {
        cnpjEntidade = valor;
    }

    public void setUfEntidade(String valor) {
        ufEntidade = valor;
    }

    public void setIeEntidade(String valor) {
        ieEntidade = valor;
    }

    public void somaQuantidade(BigDecimal valor) {
        // A null argument is ignored and leaves the quantity unchanged, while a null quantity
        // counts as zero. Starting from null, adding 5 and then 2.5 gives 7.5. Adding -3 after
        // that gives 4.5, since negative values subtract.
        if (valor != null) {
            quantidade = (quantidade == null ? BigDecimal.ZERO : quantidade).add(valor);
        }
    }

    public void setPosseItem(PosseItem valor) {
        posseItem = valor;
    }
}
