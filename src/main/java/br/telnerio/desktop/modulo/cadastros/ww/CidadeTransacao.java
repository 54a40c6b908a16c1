/*
 * Edit window for city records that uses CidadeView as its form and CidadeRN as its business rule,
 * and allows printing.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CidadeTransacao extends JanelaTransacao {

    public static final long serialVersionUID = 6685499892339157407L;

    public CidadeTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new CidadeView());
        setRegraNegocio(CidadeRN.getInstance());
    }

}
