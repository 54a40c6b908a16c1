/*
 * Keeps BigDecimal balances keyed by Long under one id, in a map that starts empty and has no
 * setter.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class VariacaoSaldo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Map<Long, BigDecimal> mapSaldo = new HashMap<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Returns the live map itself, so callers add or change balances by putting into it.
     */
    public Map<Long, BigDecimal> getMapSaldo() {
        return mapSaldo;
    }
}
