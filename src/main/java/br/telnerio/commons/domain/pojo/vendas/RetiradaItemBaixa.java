/*
 * Records one write-off against a withdrawal item: the user (idUsuario, nomeUsuario), the branch,
 * the invoice item, the product, the item, the quantity and the date. idFilialRetirada,
 * nomeUsuario and data have setters but no getters in this class, so they cannot be read back
 * through its methods.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RetiradaItemBaixa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idUsuario;
    private Long idFilialRetirada;
    private Long idNotaFiscalItem;
    private Long idProduto;
    private BigDecimal quantidade;
    private String nomeUsuario;
    private Long idItem;
    /**
     * A LocalDate with no time part, so two write-offs on the same day cannot be ordered by this
     * field.
     */
    private LocalDate data;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setIdFilialRetirada(Long valor) {
        idFilialRetirada = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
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

    public void setNomeUsuario(String valor) {
        nomeUsuario = valor;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setIdItem(Long valor) {
        idItem = valor;
    }
}
