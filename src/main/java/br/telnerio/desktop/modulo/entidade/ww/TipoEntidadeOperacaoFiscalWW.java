/*
 * List window for TipoEntidadeOperacaoFiscal records backed by the TipoEntidadeOperacaoFiscalRN
 * singleton. Unlike the region window, it sets no description column before montaJanela.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.modulo.entidade.regranegocio.TipoEntidadeOperacaoFiscalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoEntidadeOperacaoFiscalWW extends JanelaTrabalharCom<TipoEntidadeOperacaoFiscalRN> {

    public TipoEntidadeOperacaoFiscalWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setRegraNegocio(TipoEntidadeOperacaoFiscalRN.getInstance());
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new TipoEntidadeOperacaoFiscalTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }
}
