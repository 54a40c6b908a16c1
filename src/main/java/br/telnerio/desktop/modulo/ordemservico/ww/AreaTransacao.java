/*
 * Builds the printable transaction window for an Area record by wiring a new AreaView form panel
 * to the AreaRN business-rule singleton.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.modulo.ordemservico.regranegocio.AreaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class AreaTransacao extends JanelaTransacao<AreaView> {

    public static final long serialVersionUID = 1L;

    public AreaTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new AreaView());
        setRegraNegocio(AreaRN.getInstance());
    }
}
