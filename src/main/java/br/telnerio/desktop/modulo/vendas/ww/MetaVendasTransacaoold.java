/*
 * Transaction window for sales-goal records, wired to the same MetaVendasView form and
 * MetaVendasRN rules. It adds no grid loading on bind and no custom saving: setIdBinding only
 * delegates to the superclass, and getObjeto casts the superclass object to MetaVendas.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;
import br.telnerio.commons.modulo.vendas.regranegocio.MetaVendasRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

public class MetaVendasTransacaoold extends JanelaTransacao<MetaVendasView> {
	

	public static final long serialVersionUID = 5203185486443434548L;

	/**
	 * Setup errors go to UnicoTratamentoExcecao rather than being thrown. The print button keeps
	 * its default visibility.
	 */
	public MetaVendasTransacaoold(String titulo, String periodoDatas) {

		super(titulo, periodoDatas);
		try {
			setTransacaoImprimivel(true);
			setFormPanel(new MetaVendasView());
			setRegraNegocio(new MetaVendasRN());
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}

		

	}


	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
	}
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		return (MetaVendas)super.getObjeto();
	}

	
}
