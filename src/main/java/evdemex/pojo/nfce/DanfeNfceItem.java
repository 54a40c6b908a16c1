/*
 * Describes one printed item of the DANFE: a counter, code, description, unit, quantity, unit
 * price, discount, surcharge and total. The total is held in valorTotalItem but has two accessor
 * pairs, getValorTotalItem/setValorTotalItem and getValorTotal/setValorTotal, both bound to that
 * one field, so code using either name sees the same value.
 */
package evdemex.pojo.nfce;

import java.math.BigDecimal;

// Item do DANFE de uma NFC-e
public class DanfeNfceItem {

    /**
     * Defaults to 0; nothing here numbers the items, so the caller assigns the sequence.
     */
    private int contador;
    private String codigo;
    /**
     * The BigDecimal fields have no default and read null until set.
     */
    private BigDecimal desconto;
    private BigDecimal acrescimo;
    private String descricao;
    /**
     * The total is stored, not computed from precoUnitario and quantidade, so 3 at 2.50 shows 7.50
     * only if the caller stores 7.50.
     */
    private BigDecimal precoUnitario;
    private BigDecimal quantidade;
    private String unidadeMedida;
    // valor total do item (bruto); os layouts o leem como getValorTotal()
    private BigDecimal valorTotalItem;

    public int getContador() {
        return contador;
    }

    public void setContador(int contador) {
        this.contador = contador;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal acrescimo) {
        this.acrescimo = acrescimo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getValorTotalItem() {
        return valorTotalItem;
    }

    public void setValorTotalItem(BigDecimal valorTotalItem) {
        this.valorTotalItem = valorTotalItem;
    }

    /**
     * Alias of getValorTotalItem; renaming or removing either getter breaks the code bound to that
     * name.
     */
    public BigDecimal getValorTotal() {
        return valorTotalItem;
    }

    /**
     * Writes the same field as setValorTotalItem, so whichever of the two runs last wins.
     */
    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotalItem = valorTotal;
    }
}
