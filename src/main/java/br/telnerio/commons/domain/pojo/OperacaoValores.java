/*
 * Carries an id and four maps from Long keys to BigDecimal amounts: valoresAvista, valoresAprazo
 * and their taxa counterparts. The accessors only store and return references. They do no
 * computation, copying or key checks, and each map stays null until its setter runs.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.Map;

public class OperacaoValores extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The four maps are marked BDTransient while id is not. A map fetched through a getter is the
     * same object that was passed to its setter, so edits made through either reference are
     * shared.
     */
    @BDTransient
    private Map<Long, BigDecimal> valoresAvista;
    @BDTransient
    private Map<Long, BigDecimal> valoresAprazo;
    @BDTransient
    private Map<Long, BigDecimal> valoresTaxaAvista;
    @BDTransient
    private Map<Long, BigDecimal> valoresTaxaAprazo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setValoresAvista(Map<Long, BigDecimal> valor) {
        valoresAvista = valor;
    }

    public void setValoresAprazo(Map<Long, BigDecimal> valor) {
        valoresAprazo = valor;
    }

    public Map<Long, BigDecimal> getValoresTaxaAvista() {
        return valoresTaxaAvista;
    }

    public void setValoresTaxaAvista(Map<Long, BigDecimal> valor) {
        valoresTaxaAvista = valor;
    }

    public Map<Long, BigDecimal> getValoresTaxaAprazo() {
        return valoresTaxaAprazo;
    }

    public void setValoresTaxaAprazo(Map<Long, BigDecimal> valor) {
        valoresTaxaAprazo = valor;
    }

    public Map<Long, BigDecimal> getValoresAprazo() {
        return valoresAprazo;
    }

    public Map<Long, BigDecimal> getValoresAvista() {
        return valoresAvista;
    }
}
