/*
 * Builds the transaction window for a status type by pairing a new TipoStatusView form with its
 * own new TipoStatusRN instance, and passes the id and title on to JanelaTransacao.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.TipoStatusRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoStatusTransacao extends JanelaTransacao<TipoStatusView>
{

    public static final long serialVersionUID = 2907119892517415580L;

    public TipoStatusTransacao(String id, String titulo)
    {
        super(id, titulo);
        setFormPanel(new TipoStatusView());
        setRegraNegocio(new TipoStatusRN());
    }

}
