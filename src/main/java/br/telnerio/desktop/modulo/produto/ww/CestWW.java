/*
 * Work-with window for Cest records. It is bound to the CestRN singleton, and criaTransacaoFilha
 * opens a CestTransacao, with this window's id, for each record.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CestWW extends JanelaTrabalharCom<CestRN> {

    public CestWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(CestRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        montaJanela();
    }

    @Override
    protected JanelaTransacao<CestView> criaTransacaoFilha() {
        return new CestTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
