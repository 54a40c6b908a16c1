/*
 * Pairs a FundoCombatePobrezaView form with the FundoCombatePobrezaRN business rule in a
 * transaction window, passing the title and description to the base window.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.FundoCombatePobrezaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class FundoCombatePobrezaTransacao extends JanelaTransacao<FundoCombatePobrezaView> {
    public FundoCombatePobrezaTransacao(String titulo, String descricao) {
        super(titulo, descricao);
        setFormPanel(new FundoCombatePobrezaView());
        setRegraNegocio(FundoCombatePobrezaRN.getInstance());
    }
}
