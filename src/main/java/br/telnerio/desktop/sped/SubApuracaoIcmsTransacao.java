/*
 * Transaction window for SubApuracaoIcms records: it is flagged printable, with a new
 * SubApuracaoIcmsView as its form and the SubApuracaoIcmsRN singleton as its rule.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.SubApuracaoIcmsRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class SubApuracaoIcmsTransacao extends JanelaTransacao<SubApuracaoIcmsView> {

    public SubApuracaoIcmsTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new SubApuracaoIcmsView());
        setRegraNegocio(SubApuracaoIcmsRN.getInstance());
    }
}
