/*
 * Opens a printable transaction window for a ProducaoFuncionario record, using
 * ProducaoFuncionarioView as its form and ProducaoFuncionarioRN as its rule.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoFuncionarioRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoFuncionarioTransacao extends JanelaTransacao<ProducaoFuncionarioView> {

    public static final long serialVersionUID = 1L;

    public ProducaoFuncionarioTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new ProducaoFuncionarioView());
        setRegraNegocio(ProducaoFuncionarioRN.getInstance());
    }
}
