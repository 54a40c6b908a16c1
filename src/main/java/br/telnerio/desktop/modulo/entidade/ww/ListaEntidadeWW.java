/*
 * Work-with window for ListaEntidade records. It binds the table panel to ListaEntidadeRN before
 * montaJanela builds the window, and creates a ListaEntidadeTransacao carrying this window's id
 * whenever a child transaction is requested.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ListaEntidadeWW extends JanelaTrabalharCom<ListaEntidadeRN> {

    public ListaEntidadeWW() {
        super(null, XorStringDecoderA.black(""));
        getTablePanel().setRegraNegocio(ListaEntidadeRN.getInstance());
		montaJanela();
    }

    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        return new ListaEntidadeTransacao(getId(), XorStringDecoderA.black(""));
    }

}
