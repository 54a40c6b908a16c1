/*
 * The list window for self-checkout groups, backed by the group business rules. Each child
 * transaction it opens is a group transaction window that shares this window's id.
 */
package br.telnerio.desktop.modulo.gourmetselfcheckout.ww;

import br.telnerio.commons.modulo.gourmetselfcheckout.regranegocio.GrupoGourmetSelfCheckoutRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class GrupoGourmetSelfCheckoutWW extends JanelaTrabalharCom<GrupoGourmetSelfCheckoutRN> {

    public GrupoGourmetSelfCheckoutWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setRegraNegocio(GrupoGourmetSelfCheckoutRN.getInstance());
        montaJanela();
        setColunaDescricao("");
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // A new transaction is built on every call, so no form state is carried between openings.
        return new GrupoGourmetSelfCheckoutTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }
}
