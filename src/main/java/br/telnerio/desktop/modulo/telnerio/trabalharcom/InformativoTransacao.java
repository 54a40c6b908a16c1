/*
 * Edit window for one informativo, with InformativoView as the form, InformativoRN as the rule,
 * and printing enabled.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.InformativoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class InformativoTransacao
    extends JanelaTransacao<InformativoView>
{

    public InformativoTransacao(String id, String titulo)
    {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setRegraNegocio(InformativoRN.getInstance());
        setFormPanel(new InformativoView());
    }
}
