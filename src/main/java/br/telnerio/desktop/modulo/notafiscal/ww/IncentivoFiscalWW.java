/*
 * Provides the work-with list window for fiscal incentives: the constructor sets the business
 * rule, builds the window and sets the description column, and criaTransacaoFilha opens an
 * IncentivoFiscalTransacao that shares this window's id.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class IncentivoFiscalWW extends JanelaTrabalharCom<IncentivoFiscalRN> {

    public IncentivoFiscalWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setRegraNegocio(IncentivoFiscalRN.getInstance());
        this.montaJanela();
        // The description column is chosen only after montaJanela has built the window.
        this.setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new IncentivoFiscalTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }
}
