/*
 * Transaction window for a route record, pairing a RotaView form with the RotaRN business rules
 * under the given id and action name.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.modulo.expedicao.regranegocio.RotaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class RotaTransacao extends JanelaTransacao<RotaView> {

    public RotaTransacao(String id, String nomeAcao) {
        super(id, nomeAcao);
        this.setFormPanel(new RotaView());
        this.setRegraNegocio(RotaRN.getInstance());
    }
}
