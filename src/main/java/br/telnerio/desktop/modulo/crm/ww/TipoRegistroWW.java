/*
 * Builds the work-with window for record types. The constructor sets the shared TipoRegistroRN
 * instance before calling montaJanela, so the window is built with the business rule already in
 * place. Each child transaction window it opens receives this window's id.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.TipoRegistroRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoRegistroWW extends JanelaTrabalharCom<TipoRegistroRN>
{

    public TipoRegistroWW()
    {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setRegraNegocio(TipoRegistroRN.getInstance());
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        return new TipoRegistroTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }

}
