/*
 * Transaction window for holiday records. It plugs a new FeriadoView form and the shared FeriadoRN
 * rule instance into JanelaTransacao and marks the transaction as printable.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.modulo.financeiro.regranegocio.FeriadoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class FeriadoTransacao extends JanelaTransacao<FeriadoView> {

    public static final long serialVersionUID = -1384956220045160459L;

    public FeriadoTransacao(String id,
                            String nome) {
        // The form and the rule are set only after super(id, nome) has run. Each transaction gets
        // its own FeriadoView, while the rule is the singleton returned by getInstance.
        super(id, nome);
        this.setTransacaoImprimivel(true);
        this.setFormPanel(new FeriadoView());
        this.setRegraNegocio(FeriadoRN.getInstance());
    }

}
