/*
 * Bundles a list of FluxoCaixaWidget entries with a saldoInicial and a saldoFinal. The constructor
 * stores the three values as given and never derives saldoFinal from the entries.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.util.List;

public class FluxoCaixaWrapper extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal saldoInicial;
    private BigDecimal saldoFinal;
    private List<FluxoCaixaWidget> fluxos;

    public FluxoCaixaWrapper() {
    }

    public FluxoCaixaWrapper(BigDecimal saldoInicial, BigDecimal saldoFinal, List<FluxoCaixaWidget> fluxos) {
        this.saldoInicial = saldoInicial;
        this.saldoFinal = saldoFinal;
        // The list reference is kept, not copied, so later changes to the caller's list show
        // through getFluxos.
        this.fluxos = fluxos;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getSaldoInicial() {
        return saldoInicial;
    }

    public BigDecimal getSaldoFinal() {
        return saldoFinal;
    }

    public List<FluxoCaixaWidget> getFluxos() {
        return fluxos;
    }
}
