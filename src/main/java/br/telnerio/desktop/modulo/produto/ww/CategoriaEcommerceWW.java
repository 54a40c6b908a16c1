/*
 * Hierarchy window for GrupoShop nodes, backed by the GrupoShopRN singleton. Each node is edited
 * in a CategoriaEcommerceView built with this window's hierarchy rule.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.hierarquia.ww.HierarquiaWW;

import unnamed.XorStringDecoderA;

/**
 * Árvore das categorias do e-commerce (grupos da loja), programa 1000063.
 */
public class CategoriaEcommerceWW extends HierarquiaWW<GrupoShopRN> {

	public static final long serialVersionUID = 1L;

	public CategoriaEcommerceWW() {
		super(null, XorStringDecoderA.decode(""), GrupoShopRN.getInstance(), false);
	}

	@Override
	public void setDadosFilhos(Hierarquia grupoSalvo, Hierarquia modelo) throws UnicoMensagemUsuarioException {
	}

	@Override
	public HierarquiaView<GrupoShop> createHierarquiaView() {
		return new CategoriaEcommerceView(getHierarquiaRN());
	}
}
