/*
 * Product-family tree window built on HierarquiaWW with the FamiliaProdutoRN singleton. It
 * relabels the include, sub-group, alter and delete buttons and the move menu item with their own
 * texts and tooltips. validaGrupo rejects a childless group that products still reference and then
 * runs the inherited validation. setDadosFilhos does nothing, and the tree view is a
 * FamiliaProdutoView built over the window's rule object.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.hierarquia.ww.HierarquiaWW;

import unnamed.XorStringDecoderA;

public class FamiliaProdutoWW extends HierarquiaWW<FamiliaProdutoRN> {

	public FamiliaProdutoWW() {
		super(null, XorStringDecoderA.decode(""), FamiliaProdutoRN.getInstance(),false);
		getBotaoIncluirGrupo().setText(XorStringDecoderA.decode(""));
		getBotaoIncluirGrupo().setToolTipText(XorStringDecoderA.decode(""));
		getBotaoIncluirSubGrupo().setText(XorStringDecoderA.decode(""));
		getBotaoIncluirSubGrupo().setToolTipText(XorStringDecoderA.decode(""));
		getBotaoAlterarGrupo().setText(XorStringDecoderA.decode(""));
		getBotaoAlterarGrupo().setToolTipText(XorStringDecoderA.decode(""));
		getBotaoExcluirGrupo().setText(XorStringDecoderA.decode(""));
		getBotaoExcluirGrupo().setToolTipText(XorStringDecoderA.decode(""));
		getMenuItemMoverGrupo().setText(XorStringDecoderA.decode(""));
		getMenuItemMoverGrupo().setToolTipText(XorStringDecoderA.decode(""));
		
	}
	
	/* (non-Javadoc)
	 * @see br.telnerio.desktop.hierarquia.ww.HierarquiaWW#validaGrupo(br.telnerio.commons.domain.pojo.Hierarquia)
	 */
	@Override
	public void validaGrupo(Hierarquia grupo) throws UnicoMensagemUsuarioException {
		
		// Only a group with no children gets the product check; children are looked up by code,
		// while products are counted by id. A group that has children goes straight to the
		// inherited validation.
		if (!FamiliaProdutoRN.getInstance().isHierarquiaPossuiFilhos(grupo.getCodigo()) 
		) {
			
			if ( ProdutoRN.getInstance().countRegistrosFamilia(grupo.getId()) > 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + grupo.getNome() + XorStringDecoderA.decode(""));
			}
			
		}
		
		super.validaGrupo(grupo);
		
	}
	
	/**
	 * The body is empty, so this step changes neither the group nor the subgroup.
	 */
	@Override
	public void setDadosFilhos(Hierarquia grupo, Hierarquia subgrupo) throws UnicoMensagemUsuarioException {
			
		
		
	}
	
	@Override
	public HierarquiaView createHierarquiaView() {
		return new FamiliaProdutoView(this.getHierarquiaRN());
	}

}
