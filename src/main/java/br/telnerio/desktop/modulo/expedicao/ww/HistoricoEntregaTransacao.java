/*
 * Edit window for a delivery history entry, pairing a HistoricoEntregaView form with the
 * HistoricoEntregaRN singleton for its business rules.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.modulo.expedicao.regranegocio.HistoricoEntregaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class HistoricoEntregaTransacao extends JanelaTransacao<HistoricoEntregaView> {

    public HistoricoEntregaTransacao(String id,String nomeJanela) {
        super(id,nomeJanela);
        setFormPanel(new HistoricoEntregaView());
        setRegraNegocio(HistoricoEntregaRN.getInstance());
    }

}
