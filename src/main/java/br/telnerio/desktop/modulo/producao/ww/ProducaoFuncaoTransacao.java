/*
 * Opens a printable transaction window for a ProducaoFuncao record, using ProducaoFuncaoView as
 * its form and ProducaoFuncaoRN as its business rule.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoFuncaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoFuncaoTransacao extends JanelaTransacao<ProducaoFuncaoView> {

    public static final long serialVersionUID = 1L;

    public ProducaoFuncaoTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new ProducaoFuncaoView());
        setRegraNegocio(ProducaoFuncaoRN.getInstance());
    }
}
