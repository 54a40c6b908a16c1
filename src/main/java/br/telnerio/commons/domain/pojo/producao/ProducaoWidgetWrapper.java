/*
 * Collects production figures under an id: a month, a count of late orders, quantities to produce
 * and produced, the remaining balance, the production cost, and a map of counts keyed by an
 * integer. Every value comes in through a setter. Nothing here derives one figure from another,
 * such as the balance from the two quantities.
 */
package br.telnerio.commons.domain.pojo.producao;

import java.math.BigDecimal;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;
import java.util.Map;

public class ProducaoWidgetWrapper extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Marked BDTransient. The map is stored by reference, so later changes the caller makes to it
     * show through here.
     */
    @BDTransient
    private Map<Integer, Integer> contagemStatus;
    private LocalDate mes;
    private int qtdOpsAtrasadas;
    private BigDecimal qtdProduzir;
    private BigDecimal qtdProduzida;
    private BigDecimal saldoProduzir;
    private BigDecimal custoProducao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setContagemStatus(Map<Integer, Integer> valor) {
        contagemStatus = valor;
    }

    public void setMes(LocalDate valor) {
        mes = valor;
    }

    public void setQtdOpsAtrasadas(int valor) {
        qtdOpsAtrasadas = valor;
    }

    public void setQtdProduzir(BigDecimal valor) {
        qtdProduzir = valor;
    }

    public void setQtdProduzida(BigDecimal valor) {
        qtdProduzida = valor;
    }

    public void setSaldoProduzir(BigDecimal valor) {
        saldoProduzir = valor;
    }

    public void setCustoProducao(BigDecimal valor) {
        custoProducao = valor;
    }
}
