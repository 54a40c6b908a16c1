/*
 * Pairs a product id with a CanalVendaScanntech channel value under its own id. In this class the
 * channel can only be read and the product id can only be set.
 */
package br.telnerio.commons.domain.pojo.scanntechcanaisvenda;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.scanntech.CanalVendaScanntech;

public class ProdutoCanalVendaScanntech extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private CanalVendaScanntech canal;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public CanalVendaScanntech getCanal() {
        return canal;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
