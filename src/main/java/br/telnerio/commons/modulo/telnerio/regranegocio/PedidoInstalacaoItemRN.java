/*
 * Business-rule layer for PedidoInstalacaoItem records that hands lookups and deletions to a
 * PedidoInstalacaoItemDAO created in the constructor and reached through getDao(). Its grid
 * builder registers columns, a table reference, an equality filter on the order id and a sort on a
 * GridControler, which it returns ready for use.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.PedidoInstalacaoItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.PedidoInstalacaoItemDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PedidoInstalacaoItemRN  extends AbstractRegraNegocio<PedidoInstalacaoItem, PedidoInstalacaoItemDAO>{

	public PedidoInstalacaoItemRN() {
		super(new PedidoInstalacaoItemDAO());
	}

	/**
	 * Returns the instance held by PoolRegraNegocio for this class; PedidoInstalacaoRN reaches the
	 * items through this call when it loads an order.
	 */
	public static PedidoInstalacaoItemRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoInstalacaoItemRN.class);
	}

	public List<PedidoInstalacaoItem> buscarPorIdPedido(Long idPedido) {
		return getDao().buscarPorIdPedido(idPedido);
	}

	public void excluirPorIdPedido(Sessao sessao, Long idPedido) {
		getDao().excluirPorIdPedido(sessao, idPedido);
	}

	/**
	 * Ties the grid to one order: the equality condition on idPedido is registered as a default on
	 * the controller, together with the table reference and the sort, before the controller is
	 * returned.
	 */
	public GridControler getGridPorIdPedido(Sessao sessao, Long idPedido) {
		
		//Colunas da lista
		List<ColunaSQL> c = new ArrayList<ColunaSQL>();
		c.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		c.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));		
		
		GridControler g = new GridControler<>(sessao,this, c);
		
		//Tabela usada na busca
		g.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		//Condicao de Busca
		g.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.IGUAL, idPedido));
		//Ordem de Busca
		g.setOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		
		return g;
	}

}
