/*
 * Edit window for a TipoHistoricoContato record. It pairs a TipoHistoricoContatoView with the
 * TipoHistoricoContatoRN singleton and passes the parent id and title straight to JanelaTransacao.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.modulo.entidade.regranegocio.TipoHistoricoContatoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoHistoricoContatoTransacao extends JanelaTransacao {

    public static final long serialVersionUID = -222680540783925404L;

    public TipoHistoricoContatoTransacao(String pPaiId, String pTitulo) {
        super(pPaiId, pTitulo);
        setFormPanel(new TipoHistoricoContatoView());
        setRegraNegocio(TipoHistoricoContatoRN.getInstance());
    }

}
