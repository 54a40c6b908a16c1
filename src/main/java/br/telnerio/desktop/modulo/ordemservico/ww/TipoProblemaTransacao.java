/*
 * Opens the edit window for one problem type by pairing a new TipoProblemaView form with the
 * TipoProblemaRN.getInstance() object, passing id and title to the base window.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.modulo.ordemservico.regranegocio.TipoProblemaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoProblemaTransacao extends JanelaTransacao<TipoProblemaView> {

    public static final long serialVersionUID = 1L;

    public TipoProblemaTransacao(String id, String titulo) {
        super(id, titulo);
        setFormPanel(new TipoProblemaView());
        setRegraNegocio(TipoProblemaRN.getInstance());
    }
}
