/*
 * A transaction window edits the disaggregation technical sheet of one product. Before saving,
 * verificaGravar blocks the save when no product is chosen, or when the type is percentage and the
 * total quantity is not 100. grava then writes the product's disaggregation type and base cost
 * only if they differ from the form. It then replaces the product's sheet items with the form's
 * list. After a save, the window closes if it was opened for a given product; otherwise it clicks
 * the form's button to load another sheet.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoFichaTecnicaDesagregacao;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaDesagregacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class FichaTecnicaDesagregacaoTransacao extends JanelaTransacao<FichaTecnicaDesagregacaoView>{

	public static final long serialVersionUID = 1L;

	/**
	 * Set once in the constructor: true when a product was passed in. It decides what
	 * sairDepoisGravar does.
	 */
	private final boolean fecharAoGravar;

	public FichaTecnicaDesagregacaoTransacao(String id, Produto p) throws UnicoMensagemUsuarioException {
		// The title is a fixed text followed by the product name, or the fixed text alone when p
		// is null.
		super(id, XorStringDecoderA.decryptWithFixedKey("") + (p != null? p.getNome() : ""));
		this.setFormPanel(new FichaTecnicaDesagregacaoView(p));
		fecharAoGravar = p != null;
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// Returning without calling super.verificaGravar stops the save, so the user only sees the
		// warning.
		if(this.getFormPanel().getEditProdutoFicha().getValor() == null){
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}
		else if(TipoFichaTecnicaDesagregacao.PERCENTUAL.equals(this.getFormPanel().getComboTipoDesagregacao().getValor()) && this.getFormPanel().getEditQuantidadeTotal().getValor().compareTo(Util.CEM) != 0){
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}
		super.verificaGravar();
	}

	@Override
	protected void sairDepoisGravar() {
		if(fecharAoGravar){
			super.sairDepoisGravar();
		} else {
			// With no fixed product, the window stays open and prepares for another sheet instead
			// of closing.
			getFormPanel().getBotaoCarregarOutraFichaTecnica().doClick();
		}
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		Produto p;
		if((p = this.getFormPanel().getEditProdutoFicha().getValor()) != null){		
			boolean alterouProduto = false;
			// A null type on the product always counts as a change. Otherwise the stored type is
			// compared with the combo's current selection.
			if(p.getTipoFichaTecnicaDesagregacao() == null || !p.getTipoFichaTecnicaDesagregacao().equals(this.getFormPanel().getComboTipoDesagregacao().getSelectedItem())){
				p.setTipoFichaTecnicaDesagregacao((TipoFichaTecnicaDesagregacao) this.getFormPanel().getComboTipoDesagregacao().getSelectedItem());
				alterouProduto = true;
			}
			if(this.getFormPanel().getEditPrecoBaseBrutoValidacao().getValor().compareTo(p.getPrecoCustoBaseDesagregacao()) != 0){
				p.setPrecoCustoBaseDesagregacao(this.getFormPanel().getEditPrecoBaseBrutoValidacao().getValor());
				alterouProduto = true;
			}
			
			// The product is written only when its type or base cost actually changed.
			if(alterouProduto){
				ProdutoRN.getInstance().alterar(p, Contexto.getInstance().getSessao());
			}
			
			// Deleting before inserting replaces the whole item set, so rows removed in the form
			// also disappear from storage. In the reverse order the new items would be deleted.
			FichaTecnicaDesagregacaoRN.getInstance().excluirPorIdProduto(Contexto.getInstance().getSessao(), p.getId(), null);
			FichaTecnicaDesagregacaoRN.getInstance().incluirItens(Contexto.getInstance().getSessao(), p.getId(), null, this.getFormPanel().buscaProdutosFicha());
		}
	}
}
