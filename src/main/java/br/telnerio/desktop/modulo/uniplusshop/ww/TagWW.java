/*
 * List window for Tag records over TagRN, whose child edit window is a TagTransacao.
 */
package br.telnerio.desktop.modulo.uniplusshop.ww;

import br.telnerio.commons.domain.regranegocio.b2c.TagRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TagWW extends JanelaTrabalharCom<TagRN> {

    public TagWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(TagRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        // The window is built last, once the rule and the description column are set.
        montaJanela();
    }

    @Override
    protected JanelaTransacao<TagView> criaTransacaoFilha() {
        // The child receives this window's id.
        return new TagTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
