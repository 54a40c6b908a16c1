/*
 * A transaction window for a product's operation technical sheet. Both constructors install a new
 * FichaTecnicaOperacaoView. The product constructor also binds the product id, and the
 * setIdBinding override hands Long ids to the view to load that product. grava requires a product
 * in the view, then passes FichaTecnicaOperacaoRN the product id, the operation list, the
 * operations to remove and a map of additional information.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaOperacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.HashMap;

import unnamed.XorStringDecoderA;

public class FichaTecnicaOperacaoTransacao extends JanelaTransacao<FichaTecnicaOperacaoView> {

	public FichaTecnicaOperacaoTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new FichaTecnicaOperacaoView());
	}
	
	public FichaTecnicaOperacaoTransacao(String id, Produto produto) throws UnicoMensagemUsuarioException {
		// The product is concatenated through its toString, not its name; a null product adds
		// nothing.
		super(id, XorStringDecoderA.decryptWithFixedKey("") + (produto != null ? produto : ""));
		setFormPanel(new FichaTecnicaOperacaoView());
		// A null product leaves the binding unset, so grava fails unless the view gets a product
		// another way.
		if (produto != null) {
			this.setIdBinding(produto.getId());
		}
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		FichaTecnicaOperacaoView formPanel = getFormPanel();
		
		if(formPanel.getProduto() == null){
			// Throwing aborts the save and carries a title and message for the user.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		FichaTecnicaOperacaoRN.getInstance().gravarFichaTecnicaOperacao(sessao, formPanel.getProduto().getId(), formPanel.getListaOperacao(), formPanel.getListaOperacaoExcluir(), getMapInformacoesAdicionais());
	}

	/**
	 * Holds one entry: the form's additional information text under a fixed key.
	 */
	private HashMap<String, Object> getMapInformacoesAdicionais() {
		HashMap<String, Object> map;
		(map = new HashMap<>()).put(XorStringDecoderA.decryptWithFixedKey(""), getFormPanel().getEditInformacoesAdicionais().getValorSring());
		return map;
	}
	
	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		super.setIdBinding(idBinding);
		// Ids that are not Long reach only super.setIdBinding; the view's product is not changed.
		if (idBinding instanceof Long) {
			getFormPanel().setProduto((Long)idBinding);
		}
	}
}
