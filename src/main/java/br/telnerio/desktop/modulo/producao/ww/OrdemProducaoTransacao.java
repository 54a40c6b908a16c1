/*
 * Transaction window that edits a production order through OrdemProducaoView and OrdemProducaoRN.
 * Binding an id first loads the apontamentos and consumos tables and the variation combo, and then
 * lets the superclass bind. Gathering the object copies the variation description and both table
 * lists onto it.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.producao.OrdemProducao;
import br.telnerio.commons.modulo.producao.regranegocio.ApontamentoConsumoOrdemProducaoItemRN;
import br.telnerio.commons.modulo.producao.regranegocio.ApontamentoOrdemProducaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.OrdemProducaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class OrdemProducaoTransacao extends JanelaTransacao< OrdemProducaoView >
{
	
	public static final long serialVersionUID = -4875463321825372785L;

	public OrdemProducaoTransacao(String id, String descricao)
	{
		super(id, descricao);
			
		setFormPanel(new OrdemProducaoView());
		setRegraNegocio(OrdemProducaoRN.getInstance());
	}
	
	/**
	 * A null id skips all loading, so both tables keep their current data before
	 * super.setIdBinding runs. The variation combo is refreshed only when the order is found.
	 */
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException
	{
		if (id != null)
		{
			getFormPanel().getTableApontamentos().setFonteDados(ApontamentoOrdemProducaoRN.getInstance().buscaApontamentosOrdemProducao((Long) id));
			getFormPanel().getTableConsumos().setFonteDados(ApontamentoConsumoOrdemProducaoItemRN.getInstance().buscarItensPorOrdemProducao((Long) id));
			OrdemProducao op = OrdemProducaoRN.getInstance().buscarPorId((Long) id);
			if (op != null)
			{
				getFormPanel().atualizaComboVariacao(op.getIdProduto());
			}
		}
		super.setIdBinding(id);
	}
	
	/**
	 * When the superclass yields null, that null is returned without touching the view. Otherwise
	 * the table lists are attached to the order as they are.
	 */
	protected OrdemProducao getObjeto() throws UnicoMensagemUsuarioException
	{
		OrdemProducao obj = null;
		if ((obj = (OrdemProducao) super.getObjeto()) != null)
		{
			obj.setDescricaoVariacao(( String )getFormPanel().getComboVariacao().getDescricao() );
			obj.setApontamentos(getFormPanel().getTableApontamentos().getFonteDados());
			obj.setConsumos(getFormPanel().getTableConsumos().getFonteDados());
		}
		return obj;		
	}
}
