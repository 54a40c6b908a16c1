/*
 * List window for AtributoShop records, backed by AtributoShopRN, whose child edit window is an
 * AtributoShopTransacao.
 */
package br.telnerio.desktop.modulo.uniplusshop.ww;

import br.telnerio.commons.domain.regranegocio.b2c.AtributoShopRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class AtributoShopWW extends JanelaTrabalharCom<AtributoShopRN> {

    public AtributoShopWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(AtributoShopRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        // montaJanela runs after the rule and the description column are set.
        montaJanela();
    }

    @Override
    protected JanelaTransacao<AtributoShopView> criaTransacaoFilha() {
        // The child receives this window's id.
        return new AtributoShopTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
