/*
 * Edit transaction for a Cest record. The constructor flags it printable, installs a new CestView
 * as the form and binds the CestRN singleton.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CestTransacao extends JanelaTransacao<CestView> {

    public static final long serialVersionUID = 1L;

    public CestTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new CestView());
        setRegraNegocio(CestRN.getInstance());
    }
}
