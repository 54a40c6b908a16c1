/*
 * Transaction window for sales-goal records, wired to MetaVendasView as its form and MetaVendasRN
 * as its business rules. When a record is bound, setIdBinding fills the branch and seller panels'
 * grids from it. When it is saved, gravarObjeto rebuilds the general branch and seller goals from
 * the general grids and refreshes every other section before handing the object to the superclass.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasItem;
import br.telnerio.commons.domain.pojo.vendas.TipoVinculoMetaVendaItem;
import br.telnerio.commons.modulo.vendas.regranegocio.MetaVendasRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.ArrayList;
import java.util.List;

public class MetaVendasTransacao extends JanelaTransacao<MetaVendasView> {
	

	public static final long serialVersionUID = 5203185486443434548L;

	/**
	 * Setup errors are passed to UnicoTratamentoExcecao instead of being thrown, so construction
	 * still finishes. The print button is hidden even though the transaction is flagged as
	 * printable.
	 */
	public MetaVendasTransacao(String titulo, String periodoDatas) {

		super(titulo, periodoDatas);
		try {
			setTransacaoImprimivel(true);
			setFormPanel(new MetaVendasView());
			setRegraNegocio(new MetaVendasRN());
			getBtnImprimir().setVisible(false);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}

		

	}


	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		
		// super.setIdBinding must run first so that getObjeto returns the loaded record. Only the
		// first entry of each general list feeds the month grid, and a null or empty list leaves
		// that grid untouched.
		getFormPanel().getPanelFilial().atualizaGradeColunaZeroFilial(((MetaVendas) getObjeto()).getCadastroMetasFilial());
		
		if (!Util.listNullOrEmpty(((MetaVendas) getObjeto()).getCadastroMetasGeralFilial())) {
			getFormPanel().getPanelFilial().getMetasGeral().getGradeDistribuicaoView().montaGradeMesApartirListaFilial(((MetaVendas) getObjeto()).getCadastroMetasGeralFilial().get(0).getListMetaVendasItemMes());
		}
		
		getFormPanel().getPanelVendedor().atualizaGradeColunaZeroVendedor(((MetaVendas) getObjeto()).getCadastroMetasVendedor());
		
		if (!Util.listNullOrEmpty(((MetaVendas) getObjeto()).getCadastroMetasGeralVendedor())) {
			getFormPanel().getPanelVendedor().getMetasGeral().getGradeDistribuicaoView().montaGradeMesApartirListaVendedor(((MetaVendas) getObjeto()).getCadastroMetasGeralVendedor().get(0).getListMetaVendasItemMes());
		}
		
	}
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		return (MetaVendas)super.getObjeto();
	}
	
	@Override
	protected void gravarObjeto(int idOperacao, AbstractPojo objeto, Sessao sessao)
	throws UnicoMensagemUsuarioException {
		// Both general lists are replaced before super.gravarObjeto persists the object, and each
		// holds exactly one item. EnumSimNao.SIM selects the branch side and NAO the seller side.
		MetaVendas meta = (MetaVendas) objeto;
		meta.setCadastroMetasGeralFilial(montaMetaGeral(objeto, getFormPanel().getPanelFilial(), EnumSimNao.SIM));
		meta.setCadastroMetasGeralVendedor(montaMetaGeral(objeto, getFormPanel().getPanelVendedor(), EnumSimNao.NAO));
		getFormPanel().getPanelFilial().atualizaObjetos();
		getFormPanel().getPanelVendedor().atualizaObjetos();
		super.gravarObjeto(idOperacao, objeto, sessao);
	}


	/**
	 * Any tipo other than SIM is treated as the seller side. For example, NAO reads
	 * montaListaApartirGradeMesaVendedor and tags the item with link type V, while SIM reads the
	 * branch month grid and tags it F.
	 */
	private List<MetaVendasItem> montaMetaGeral(AbstractPojo objeto,
			MetaVendasPainelView metasPainel, EnumSimNao tipo) throws UnicoMensagemUsuarioException {
		List<MetaVendasItem> metasItens = new ArrayList<>();
		MetaVendasItem meta = new MetaVendasItem();
		
		MetaVendasGradeView grade = metasPainel.getMetasGeral().getGradeDistribuicaoView();
		meta.setListMetaVendasItemMes(tipo.equals(EnumSimNao.SIM) ? grade.montaListaApartirGradeMesFilial() : grade.montaListaApartirGradeMesaVendedor());
		meta.setTipoVinculoMetaVendaItem(tipo.equals(EnumSimNao.SIM) ? TipoVinculoMetaVendaItem.F : TipoVinculoMetaVendaItem.V);
		metasItens.add(meta);
		return metasItens;
	}
	
}
