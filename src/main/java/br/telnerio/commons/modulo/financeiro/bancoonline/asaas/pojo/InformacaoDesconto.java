/*
 * Describes a discount as a free-text type, a BigDecimal amount and an optional dueDateLimitDays.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo;

import java.math.BigDecimal;

public class InformacaoDesconto {

    private String type;
    private BigDecimal value;
    /**
     * Integer rather than int, so null means no limit was set and stays distinct from 0.
     */
    private Integer dueDateLimitDays;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public Integer getDueDateLimitDays() {
        return dueDateLimitDays;
    }

    public void setDueDateLimitDays(Integer dueDateLimitDays) {
        this.dueDateLimitDays = dueDateLimitDays;
    }
}
