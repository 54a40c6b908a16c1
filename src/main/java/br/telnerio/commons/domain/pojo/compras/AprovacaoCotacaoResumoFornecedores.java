/*
 * Summarises a quotation per supplier for approval: requested and supplier quantities, the
 * supplier's minimum order, the total value, and the supplier's id, code, name and estado. Code,
 * name and estado can be set but have no getter in this class, while the numeric fields and
 * idFornecedor are read back through getters.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class AprovacaoCotacaoResumoFornecedores extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidadeSolicitada;
    private BigDecimal quantidadeFornecedor;
    /**
     * Read as a BigDecimal but written as text; see setPedidoMinimo.
     */
    private BigDecimal pedidoMinimo;
    private BigDecimal valorTotal;
    private Long idFornecedor;
    private String codigoFornecedor;
    private String nomeFornecedor;
    private String estadoFornecedor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidadeSolicitada() {
        return quantidadeSolicitada;
    }

    public void setQuantidadeSolicitada(BigDecimal valor) {
        quantidadeSolicitada = valor;
    }

    public BigDecimal getQuantidadeFornecedor() {
        return quantidadeFornecedor;
    }

    public void setQuantidadeFornecedor(BigDecimal valor) {
        quantidadeFornecedor = valor;
    }

    public BigDecimal getPedidoMinimo() {
        return pedidoMinimo;
    }

    /**
     * Parses the text with new BigDecimal(String): null stays null, "150.00" becomes 150.00 with
     * scale 2, and text that is not a decimal number throws NumberFormatException before the
     * assignment, so the previous value is kept.
     */
    public void setPedidoMinimo(String valor) {
        pedidoMinimo = valor == null ? null : new BigDecimal(valor);
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public void setCodigoFornecedor(String valor) {
        codigoFornecedor = valor;
    }

    public void setNomeFornecedor(String valor) {
        nomeFornecedor = valor;
    }

    public void setEstadoFornecedor(String valor) {
        estadoFornecedor = valor;
    }
}
