/*
 * Ties a lot, whose data come from AbstractItemLote, to a production input and its record through
 * two write-only ids. toString yields only the lot code, so two lots with equal codes print the
 * same.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractItemLote;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RegistroProducaoInsumoLote extends AbstractItemLote {

    private static final long serialVersionUID = 1L;
    private Long idRegistroProducaoInsumo;
    private Long idRegistroProducao;

    public void setIdRegistroProducaoInsumo(Long valor) {
        idRegistroProducaoInsumo = valor;
    }

    public void setIdRegistroProducao(Long valor) {
        idRegistroProducao = valor;
    }

    /** O codigo do lote: a separacao de insumos agrupa os insumos pelo produto e pelo texto da lista de lotes. */
    @Override
    public String toString() {
        return getCodigoLote();
    }
}
