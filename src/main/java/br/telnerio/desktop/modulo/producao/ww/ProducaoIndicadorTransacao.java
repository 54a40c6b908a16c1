/*
 * Opens a printable transaction window for a ProducaoIndicador record, using ProducaoIndicadorView
 * as its form and ProducaoIndicadorRN as its business rule.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoIndicadorRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoIndicadorTransacao extends JanelaTransacao<ProducaoIndicadorView> {

    public static final long serialVersionUID = 1L;

    public ProducaoIndicadorTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new ProducaoIndicadorView());
        setRegraNegocio(ProducaoIndicadorRN.getInstance());
    }
}
