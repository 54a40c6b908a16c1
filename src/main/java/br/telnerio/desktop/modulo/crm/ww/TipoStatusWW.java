/*
 * Opens the work-with window for status types. It is bound to the shared TipoStatusRN instance,
 * which is set before montaJanela builds the window.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.TipoStatusRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoStatusWW extends JanelaTrabalharCom<TipoStatusRN>
{

    public static final long serialVersionUID = -6494850448997617342L;

    public TipoStatusWW()
    {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setRegraNegocio(TipoStatusRN.getInstance());
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        // Each child transaction gets this window's id but creates its own TipoStatusRN instead of
        // using the shared instance set above.
        return new TipoStatusTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }
}
