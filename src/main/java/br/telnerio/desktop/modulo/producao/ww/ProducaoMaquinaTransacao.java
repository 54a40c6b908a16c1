/*
 * Edit transaction for a production machine record. The constructor marks it printable, installs a
 * new ProducaoMaquinaView as its form and binds the ProducaoMaquinaRN singleton.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMaquinaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoMaquinaTransacao extends JanelaTransacao<ProducaoMaquinaView> {

    public static final long serialVersionUID = 1L;

    public ProducaoMaquinaTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new ProducaoMaquinaView());
        setRegraNegocio(ProducaoMaquinaRN.getInstance());
    }
}
