/*
 * Edit window for a single kit item, tied to the parent kit's product id given at construction.
 * The constructor sets KitRN as the business rules and a new KitView as the form. getObjeto stamps
 * that product id onto the Kit the base class builds. depoisGravar runs the base post-save step
 * first and then may recalculate the parent kit's price.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * @see
 * br.telnerio.desktop.sistema.JanelaTransacao
 */
public class KitTransacao extends JanelaTransacao<KitView> {

	public static final long serialVersionUID = -575983304747286642L;
	/**
	 * Parent kit's product id. It is written into each Kit returned by getObjeto and passed to
	 * alterarPrecoKitPai after a save.
	 */
	private Long idProduto;

	/**
	 * Construtor da classe
	 * 
	 * @param id
	 *            identificador da classe
	 * @param descricao
	 *            descrição da classe
	 * @param idProdutoKit
	 *            Kit do produto
	 */
	KitTransacao(String id, String descricao,Long idProdutoKit) {
		super(id, descricao);
		this.idProduto = idProdutoKit;
		setRegraNegocio(KitRN.getInstance());
		KitView kitPainel = new KitView();
		setFormPanel(kitPainel);
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		Kit kit = (Kit) super.getObjeto();
		// The base may return null. In that case nothing is stamped and null is passed on to the
		// caller.
		if (kit != null) {
			kit.setIdprodutokit(idProduto);
		}
		return kit;
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		// Base post-save handling runs before any price recalculation.
		super.depoisGravar();

		// Propriedades 243 e 244: atualizar o preço do kit pai
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
				&& (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 243)
						|| PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 244))) {
			// Recalculation is skipped whenever the cost and price management feature is active,
			// even if either property is true. Both properties are read for the current branch
			// taken from Contexto.
			ProdutoRN.getInstance().alterarPrecoKitPai(Contexto.getInstance().getSessao(), idProduto);
		}

	}

}
