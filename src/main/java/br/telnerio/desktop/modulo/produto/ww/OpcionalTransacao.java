/*
 * Edit window for an opcional record: printable, with OpcionalView as its form, and saved through
 * OpcionalRN.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.OpcionalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class OpcionalTransacao extends JanelaTransacao<OpcionalView> {

    public static final long serialVersionUID = 1L;

    public OpcionalTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new OpcionalView());
        setRegraNegocio(OpcionalRN.getInstance());
    }
}
