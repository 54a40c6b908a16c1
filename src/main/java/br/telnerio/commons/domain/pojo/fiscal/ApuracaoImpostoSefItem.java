/*
 * One SEF assessment line: an SEF adjustment type, the tax it applies to and the amount. All
 * fields are nullable and set only through setters, with no checks.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import br.telnerio.commons.sped.sef.TipoAjusteApuracaoSef;

public class ApuracaoImpostoSefItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Typed by the SEF adjustment enum, so only its constants are accepted.
     */
    private TipoAjusteApuracaoSef ajusteApuracaoSef;
    private TipoImposto imposto;
    /**
     * Nullable, no scale fixed here.
     */
    private BigDecimal valorAjuste;
    /**
     * Id of the owning ApuracaoImpostoSef, held as a Long, not a reference.
     */
    private Long idApuracaoImpostoSef;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoAjusteApuracaoSef getAjusteApuracaoSef() {
        return ajusteApuracaoSef;
    }

    public TipoImposto getImposto() {
        return imposto;
    }

    public BigDecimal getValorAjuste() {
        return valorAjuste;
    }

    public void setValorAjuste(BigDecimal valor) {
        valorAjuste = valor;
    }

    public void setIdApuracaoImpostoSef(Long valor) {
        idApuracaoImpostoSef = valor;
    }

    public void setAjusteApuracaoSef(TipoAjusteApuracaoSef valor) {
        ajusteApuracaoSef = valor;
    }

    public void setImposto(TipoImposto valor) {
        imposto = valor;
    }
}
