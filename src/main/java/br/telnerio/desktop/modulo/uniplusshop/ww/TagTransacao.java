/*
 * Edit window for one Tag, with TagView as the form, TagRN as the rule, and printing enabled.
 */
package br.telnerio.desktop.modulo.uniplusshop.ww;

import br.telnerio.commons.domain.regranegocio.b2c.TagRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TagTransacao extends JanelaTransacao<TagView> {

    public static final long serialVersionUID = 1L;

    public TagTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new TagView());
        setRegraNegocio(TagRN.getInstance());
    }
}
