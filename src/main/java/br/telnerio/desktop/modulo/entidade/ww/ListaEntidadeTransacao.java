/*
 * Transaction window for editing a ListaEntidade, with ListaEntidadeView as its form and
 * ListaEntidadeRN as its business rules. Loading a record fills the view's item table, and saving
 * copies that table's rows back into the pojo. A save is refused when Util.listNullOrEmpty flags
 * the view's item list.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeItemRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ListaEntidadeTransacao extends JanelaTransacao<ListaEntidadeView> {

    public ListaEntidadeTransacao(final String id, final String titulo) {
        super(id, titulo);
        setFormPanel(new ListaEntidadeView());
        setRegraNegocio(ListaEntidadeRN.getInstance());
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);
        // The id is cast to Long. Items are loaded only when Util.longNullOuZero returns false;
        // otherwise the table keeps whatever it already holds.
        id = (Long) id;
        if (!Util.longNullOuZero((Long) id)) {
            ((ListaEntidadeView) getFormPanel()).getTabelaEntidadeItem().setFonteDados(
            		ListaEntidadeItemRN.getInstance().buscarPorIdListaEntidade((Long) id, true));
        }
    }

    
    @Override
    protected void gravarObjeto(final int operacao, final AbstractPojo pojo, final Sessao sessao) throws UnicoMensagemUsuarioException {
        Object objeto = (ListaEntidade) pojo;
        // Operations 0 and 1 attach the table's current rows to the pojo before gravar, and 2
        // deletes. Any other value does nothing.
        if ((0 == operacao) || (1 == operacao)) {
            ((ListaEntidade) objeto).setListaEntidadeItem(((ListaEntidadeView) getFormPanel()).getTabelaEntidadeItem().getFonteDados());
            ListaEntidadeRN.getInstance().gravar(operacao, (ListaEntidade) objeto, sessao);
        }
        else if (2 == operacao) {
            ListaEntidadeRN.getInstance().excluir((ListaEntidade) objeto, sessao);
        }
    }
    
    @Override 
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
    	// getTabelaItens returns a copy, so this check never changes the table.
    	// super.verificaGravar runs only after the check passes.
    	if(Util.listNullOrEmpty(((ListaEntidadeView) getFormPanel()).getTabelaItens())) {
    		throw new UnicoMensagemUsuarioException(XorStringDecoderA.black(""), XorStringDecoderA.black(""));
    	}
    	super.verificaGravar();
    }
    
}
