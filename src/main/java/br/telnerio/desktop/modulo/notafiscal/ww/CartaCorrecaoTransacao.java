/*
 * Transaction window that edits a CartaCorrecao and ties each record to one fiscal note. The
 * constructor installs a CartaCorrecaoView as the form and CartaCorrecaoRN as the rule object.
 * getObjeto takes the object assembled by the superclass and stamps it with the note id given at
 * construction.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CartaCorrecaoTransacao
        extends JanelaTransacao<CartaCorrecaoView> {

    public static final long serialVersionUID = -3980582788139182061L;
    private Long idNotaFiscal;

    public CartaCorrecaoTransacao(String nomeTransacao, String titulo, Long idNota) {
        super(nomeTransacao, titulo);
        this.idNotaFiscal = idNota;
        setFormPanel(new CartaCorrecaoView());
        setRegraNegocio(CartaCorrecaoRN.getInstance());
    }

    @Override
    protected CartaCorrecao getObjeto() throws UnicoMensagemUsuarioException {
        CartaCorrecao objeto = (CartaCorrecao) super.getObjeto();
        // The id is set on each call, so every object this window yields carries the same note id,
        // including null if the caller passed null.
        objeto.setIdNotaFiscal(idNotaFiscal);
        return objeto;
    }
}
