/*
 * Pairs a FinanceiroDado with the sale number it belongs to. Both are set only by the two-argument
 * constructor, so the no-argument form leaves them null, and only the id can change later.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FinanceiroDado;

public class AdministradoraBandeiraDocumento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Held by reference, so changes made to this FinanceiroDado elsewhere are seen here.
     */
    private FinanceiroDado financeiroDado;
    private String numeroVenda;

    public AdministradoraBandeiraDocumento() {
    }

    /** O documento financeiro de um cartao e o numero da venda a que ele pertence. */
    public AdministradoraBandeiraDocumento(FinanceiroDado financeiroDado, String numeroVenda) {
        this.financeiroDado = financeiroDado;
        this.numeroVenda = numeroVenda;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public FinanceiroDado getFinanceiroDado() {
        return financeiroDado;
    }

    public String getNumeroVenda() {
        return numeroVenda;
    }
}
