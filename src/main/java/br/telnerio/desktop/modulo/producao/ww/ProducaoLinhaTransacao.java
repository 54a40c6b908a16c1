/*
 * Edit transaction for a production line record. The constructor marks it printable, installs a
 * new ProducaoLinhaView as its form and binds the ProducaoLinhaRN singleton.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoLinhaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoLinhaTransacao extends JanelaTransacao<ProducaoLinhaView> {

    public static final long serialVersionUID = 1L;

    public ProducaoLinhaTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new ProducaoLinhaView());
        setRegraNegocio(ProducaoLinhaRN.getInstance());
    }
}
