/*
 * Transaction window for one bank record: it is marked printable, uses BancoView as its form and
 * uses BancoRN as its business rule.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class BancoTransacao extends JanelaTransacao {

    public static final long serialVersionUID = 6849572472900768013L;

    public BancoTransacao(String id, String nomeJanela) {
        super(id, nomeJanela);
        setTransacaoImprimivel(true);
        setFormPanel(new BancoView());
        setRegraNegocio(BancoRN.getInstance());
    }
}
