/*
 * Holds a product's IPI settings, keyed to the product by idProduto: CST, enquadramento id,
 * calculation mode and percentage. The four tax fields have getters only. No tax is computed here,
 * so applying percentualIpi according to modoCalculo is left to callers.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;

import java.math.BigDecimal;

public class ProdutoIPIPorEstado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private CstIPI cstIpi;
    private Long idEnquadramentoIPI;
    private ModoCalculoIPI modoCalculo;
    private BigDecimal percentualIpi;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public CstIPI getCstIpi() {
        return cstIpi;
    }

    public Long getIdEnquadramentoIPI() {
        return idEnquadramentoIPI;
    }

    public ModoCalculoIPI getModoCalculo() {
        return modoCalculo;
    }

    public BigDecimal getPercentualIpi() {
        return percentualIpi;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }
}
