/*
 * Builds a printable transaction window whose form is a new AjusteApuracaoIcmsView and whose
 * business rules come from the shared AjusteApuracaoIcmsRN instance, both handed to the inherited
 * JanelaTransacao setup.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.AjusteApuracaoIcmsRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class AjusteApuracaoIcmsTransacao extends JanelaTransacao<AjusteApuracaoIcmsView> {
    public AjusteApuracaoIcmsTransacao(String id, String title) {
        super(id, title);
        setTransacaoImprimivel(true);
        setFormPanel(new AjusteApuracaoIcmsView());
        setRegraNegocio(AjusteApuracaoIcmsRN.getInstance());
    }

}
