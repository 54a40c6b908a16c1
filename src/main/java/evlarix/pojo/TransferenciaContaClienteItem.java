/*
 * Describes one item in a transfer as an ItemConsumo. It adds links to its transfer and to the
 * source account item. It also overrides the ItemConsumo accessors for cancel state, promotion
 * discount, product code, name, unit and quantity decimals with its own @BDTransient fields. The
 * copying constructor builds it from a ContaClienteItem.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;

// Item levado de uma conta para outra numa transferência
public class TransferenciaContaClienteItem extends ItemConsumo {

    private static final long serialVersionUID = 1L;

    private Long idTransferenciaContaCliente;
    private Long idContaClienteItem;

    @BDTransient
    private boolean cancelado;
    @BDTransient
    private BigDecimal descontoPromocao;
    @BDTransient
    private String codigoProduto;
    @BDTransient
    private String nomeProduto;
    @BDTransient
    private String unidadeMedida;
    @BDTransient
    private int decimaisQuantidade;

    /**
     * Leaves this class's own fields at their defaults: both link ids null, cancelado false and
     * decimaisQuantidade 0.
     */
    public TransferenciaContaClienteItem() {
    }

    /**
     * Copies the source item's id into idContaClienteItem, not into this object's own id, and
     * leaves idTransferenciaContaCliente null. A null item fails on the first line with a
     * NullPointerException.
     */
    public TransferenciaContaClienteItem(ContaClienteItem item) {
        setIdContaClienteItem(item.getId());
        setIdProduto(item.getIdProduto());
        setIdUnidadeMedida(item.getIdUnidadeMedida());
        setQuantidade(item.getQuantidade());
        setPrecoUnitario(item.getPrecoUnitario());
        setValorTotal(item.getValorTotal());
        setCancelado(item.isCancelado());
        setDescontoPromocao(item.getDescontoPromocao());
        setCodigoProduto(item.getCodigoProduto());
        setNomeProduto(item.getNomeProduto());
        setUnidadeMedida(item.getUnidadeMedida());
        setDecimaisQuantidade(item.getDecimaisQuantidade());
    }

    public Long getIdTransferenciaContaCliente() {
        return idTransferenciaContaCliente;
    }

    public void setIdTransferenciaContaCliente(Long idTransferenciaContaCliente) {
        this.idTransferenciaContaCliente = idTransferenciaContaCliente;
    }

    public Long getIdContaClienteItem() {
        return idContaClienteItem;
    }

    public void setIdContaClienteItem(Long idContaClienteItem) {
        this.idContaClienteItem = idContaClienteItem;
    }

    @Override
    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    /**
     * Each overridden pair from here down reads and writes only its local field, so calls made
     * through an ItemConsumo reference reach these fields and not the parent's version of the
     * method.
     */
    @Override
    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    @Override
    public void setDescontoPromocao(BigDecimal descontoPromocao) {
        this.descontoPromocao = descontoPromocao;
    }

    @Override
    public String getCodigoProduto() {
        return codigoProduto;
    }

    @Override
    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    @Override
    public String getNomeProduto() {
        return nomeProduto;
    }

    @Override
    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    @Override
    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    @Override
    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    @Override
    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    @Override
    public void setDecimaisQuantidade(int decimaisQuantidade) {
        this.decimaisQuantidade = decimaisQuantidade;
    }
}
