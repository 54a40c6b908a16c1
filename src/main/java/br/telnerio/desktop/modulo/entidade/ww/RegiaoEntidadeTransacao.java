/*
 * Opens the region registration window, a printable transaction window configured once in its
 * constructor. It shows a RegiaoEntidadeView as its form and uses the shared RegiaoEntidadeRN
 * instance as its business rule.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class RegiaoEntidadeTransacao extends JanelaTransacao<RegiaoEntidadeView> {

    public static final long serialVersionUID = 6570914743248319364L;

    public RegiaoEntidadeTransacao(String janelaTitulo, String nomeJanela) {
        super(janelaTitulo, nomeJanela);

        this.setTransacaoImprimivel(true);
        this.setFormPanel(new RegiaoEntidadeView());
        this.setRegraNegocio(RegiaoEntidadeRN.getInstance());
    }
}
