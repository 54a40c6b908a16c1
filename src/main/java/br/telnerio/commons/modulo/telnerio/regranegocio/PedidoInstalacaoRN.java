/*
 * Business rules for PedidoInstalacao built on a PedidoInstalacaoDAO passed to the base class,
 * with getInstance returning the copy held by PoolRegraNegocio. Loading one order by id chains to
 * the pooled PedidoInstalacaoItemRN, so the returned object already carries its item list. Another
 * method builds a GridControler that lists the orders of one client.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.PedidoInstalacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.PedidoInstalacaoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PedidoInstalacaoRN  extends AbstractRegraNegocio<PedidoInstalacao, PedidoInstalacaoDAO>{

	public PedidoInstalacaoRN() {
		super(new PedidoInstalacaoDAO());
	}

	public static PedidoInstalacaoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoInstalacaoRN.class);
	}
	
	/**
	 * Adds the items to the base lookup. A null from super.buscarPorId means no order was found,
	 * and it is returned as is without an item query. Otherwise the items are loaded by the id
	 * read back from the loaded order and set on that order.
	 */
	@Override
	public PedidoInstalacao buscarPorId(Long id) {
		PedidoInstalacao pedido = super.buscarPorId(id);
		if(pedido != null){
			pedido.setItens(PedidoInstalacaoItemRN.getInstance().buscarPorIdPedido(pedido.getId()));
		}
		return pedido;
	}

	/**
	 * Builds a nine-column grid whose default condition is equality on idCliente, so only that
	 * client's orders are listed. The default Ordem is created with a second argument of true,
	 * which the item grid in PedidoInstalacaoItemRN leaves out.
	 */
	public GridControler getGridPorIdCliente(Sessao sessao, Long idCliente) {
		
		//Colunas da lista
		List<ColunaSQL> c = new ArrayList<ColunaSQL>();
		c.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		c.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		c.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true));
		c.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));		
		c.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		c.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));		
		c.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));		
		c.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		c.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));		

		GridControler g = new GridControler<>(sessao,this, c);
		
		//Tabela usada na busca
		g.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		//Condicao de Busca
		g.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.IGUAL, idCliente));
		//Ordem de Busca
		g.setOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		
		return g;
	}

}
