/*
 * Transaction window for event types. It pairs a TipoOrdemServicoeventoView form with the shared
 * TipoOrdemServicoEventoCommonRN singleton, the same rule instance that the event form's type
 * combo and the event grid's colour lookup use.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.domain.regranegocio.TipoOrdemServicoEventoCommonRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoOrdemServicoEventoTransacao extends JanelaTransacao<TipoOrdemServicoeventoView> {

    public static final long serialVersionUID = 1L;

    public TipoOrdemServicoEventoTransacao(String id, String tituloTransacao) {
        super(id, tituloTransacao);
        this.setFormPanel(new TipoOrdemServicoeventoView());
        this.setRegraNegocio(TipoOrdemServicoEventoCommonRN.getInstance());
    }

}
