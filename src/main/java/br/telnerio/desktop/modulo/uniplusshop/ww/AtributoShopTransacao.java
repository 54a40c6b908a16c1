/*
 * Edit window for one AtributoShop, with AtributoShopView as the form, AtributoShopRN as the rule,
 * and printing enabled.
 */
package br.telnerio.desktop.modulo.uniplusshop.ww;

import br.telnerio.commons.domain.regranegocio.b2c.AtributoShopRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class AtributoShopTransacao extends JanelaTransacao<AtributoShopView> {

    public static final long serialVersionUID = 1L;

    public AtributoShopTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new AtributoShopView());
        setRegraNegocio(AtributoShopRN.getInstance());
    }
}
