/*
 * Carries the inputs for a special-regime retorno/estorno de crédito step: a Remessa, a
 * NotaFiscal, and a flag saying whether to filter by that note. Besides id, nothing can be changed
 * after construction, since no setters exist for the other fields.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

public class RegimeEspecialRetornoEstornoCredito extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Remessa remessa;
    private NotaFiscal notaFiscal;
    private boolean filtrarNota;

    /**
     * Leaves remessa and notaFiscal null and filtrarNota false; only the id can be set afterwards.
     */
    public RegimeEspecialRetornoEstornoCredito() {
    }

    /**
     * Both references are stored as given, with no null check; a null notaFiscal with filtrarNota
     * true is not rejected here.
     */
    public RegimeEspecialRetornoEstornoCredito(Remessa remessa, NotaFiscal notaFiscal, boolean filtrarNota) {
        this.remessa = remessa;
        this.notaFiscal = notaFiscal;
        this.filtrarNota = filtrarNota;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Remessa getRemessa() {
        return remessa;
    }

    public NotaFiscal getNotaFiscal() {
        return notaFiscal;
    }

    public boolean isFiltrarNota() {
        return filtrarNota;
    }
}
