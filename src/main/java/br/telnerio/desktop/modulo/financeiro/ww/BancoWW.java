/*
 * Listing window for banks, backed by the BancoRN singleton, that opens a BancoTransacao as its
 * child transaction and passes along its own id.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class BancoWW extends JanelaTrabalharCom<BancoRN> {

    public static final long serialVersionUID = -5885729303734022771L;

    public BancoWW() {
        super(null, XorStringDecoderA.decode(""));
        // The business rule is set before montaJanela assembles the window, and the description
        // column is set only afterwards.
        setRegraNegocio(BancoRN.getInstance());
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new BancoTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
