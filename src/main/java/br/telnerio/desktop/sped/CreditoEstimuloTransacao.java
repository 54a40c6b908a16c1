/*
 * Builds a printable transaction window whose form is a new CreditoEstimuloView and whose business
 * rules come from the shared CreditoEstimuloRN instance.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.CreditoEstimuloRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CreditoEstimuloTransacao extends JanelaTransacao<CreditoEstimuloView> {
    public CreditoEstimuloTransacao(String id, String title) {
        super(id, title);
        setTransacaoImprimivel(true);
        setFormPanel(new CreditoEstimuloView());
        setRegraNegocio(CreditoEstimuloRN.getInstance());
    }
	
}
