/*
 * Provides the work-with list window for additional assessment information, using
 * InformacaoAdicionalApuracaoRN as its rule and opening an InformacaoAdicionalApuracaoTransacao
 * with this window's id whenever a child transaction is needed.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.InformacaoAdicionalApuracaoRN;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class InformacaoAdicionalApuracaoWW extends JanelaTrabalharCom<InformacaoAdicionalApuracaoRN> {

    public InformacaoAdicionalApuracaoWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setRegraNegocio(InformacaoAdicionalApuracaoRN.getInstance());
        // A date cell renderer is registered for one column before montaJanela runs, so the
        // mapping exists when the table is built.
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), new UnicoDateTableCellRenderer(XorStringDecoderA.decryptWithFixedKey("")));
        montaJanela();
        this.setColunaDescricao("");
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // The child transaction reuses this window's id and gets its own title.
        return new InformacaoAdicionalApuracaoTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }
}
