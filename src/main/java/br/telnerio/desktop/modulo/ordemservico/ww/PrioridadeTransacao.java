/*
 * Transaction window for a priority record: the constructor pairs a new PrioridadeView form with a
 * new PrioridadeRN rule instance.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.modulo.ordemservico.regranegocio.PrioridadeRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class PrioridadeTransacao extends JanelaTransacao<PrioridadeView> {

    public static final long serialVersionUID = 2123474547278944778L;

    public PrioridadeTransacao(String id, String titulo) {
        super(id, titulo);

        setFormPanel(new PrioridadeView());

        setRegraNegocio(new PrioridadeRN());
    }

}
