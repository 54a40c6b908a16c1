/*
 * Abstract focus listener for a tax number field. It records the field's value when focus arrives.
 * When focus leaves with a different value, it calls the subclass's calcularAtualizarImpostos with
 * the TipoCalculoImposto given at construction. A UnicoMensagemUsuarioException raised there is
 * passed to UnicoTratamentoExcecao.tratarErro instead of propagating.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

public abstract class FocusAdapterNumberFieldImposto extends FocusAdapter
{
    /**
     * @param tipoCalculoImposto
     * @param componente
     */
    public FocusAdapterNumberFieldImposto(TipoCalculoImposto tipoCalculoImposto, UnicoNumberField componente)
    {
        super();
        this.tipoCalculoImposto = tipoCalculoImposto;
        this.componente = componente;
    }

    TipoCalculoImposto tipoCalculoImposto;
    UnicoNumberField componente;
    BigDecimal valor = null;

    public abstract void calcularAtualizarImpostos(TipoCalculoImposto tipoCalculoImposto) throws UnicoMensagemUsuarioException;

    /*
     * (non-Javadoc)
     * @see java.awt.event.FocusAdapter#focusGained(java.awt.event.FocusEvent)
     */
    @Override
    public void focusGained(FocusEvent e)
    {
        valor = componente.getValor();
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
     */
    @Override
    public void focusLost(FocusEvent e)
    {
        try
        {
            // compareTo ignores scale, so 10.0 on entry and 10.00 on exit count as unchanged and
            // nothing is recalculated. Going from 10.00 to 12.50 does recalculate.
            if (valor.compareTo(componente.getValor()) == 0)
                return;

            this.calcularAtualizarImpostos(tipoCalculoImposto);
        }
        catch (UnicoMensagemUsuarioException exception)
        {
            UnicoTratamentoExcecao.tratarErro(exception);
        }
    }
}
