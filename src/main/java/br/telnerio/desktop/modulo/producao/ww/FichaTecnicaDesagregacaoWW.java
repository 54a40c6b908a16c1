/*
 * A work-with window lists master products in a grid and opens disaggregation sheet transactions
 * for the selected row. The include and delete buttons are hidden, and the relabeled alter button
 * reaches criaTransacaoFilha. Each settled row selection refreshes a footer label that tells
 * whether the product has sheet items. An extra action button, also bound to F2, validates the
 * selected product and each product in its sheet structure. It then opens a DesmontagemTransacao
 * as a document; closing that document calls atualizaJanelaDesmontagensDepoisGravacao.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaDesagregacao;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaDesagregacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.desmontagem.DesmontagemTransacao;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class FichaTecnicaDesagregacaoWW extends JanelaTrabalharCom<ProdutoRN> {

	public static final long serialVersionUID = 1L;
	
	/**
	 * Footer label filled by atualizarDadosProduto, empty until a row is selected.
	 */
	private JLabel lbProdutoComFicha;
	private UnicoButton botaoIncluirDesmontagem;

	public FichaTecnicaDesagregacaoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		this.getTablePanel().setGridControler(ProdutoRN.getInstance().getGridProdutosMestre(Contexto.getInstance().getSessao()));
		this.getBtnIncluir().setVisible(false);
		this.getBtnExcluir().setVisible(false);
		this.getBtnAlterar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		montaJanela();
		
		addComponenteRodape(criaPainelLabels());
		
		// Skipping events while the value is still adjusting runs the lookup once per final
		// selection, not for every intermediate step of a drag.
		this.getTable().getSelectionModel().addListSelectionListener(evento -> {
			if(isLinhaSelecionada() && ! evento.getValueIsAdjusting()){
				atualizarDadosProduto();
			}
		});
		
		addButtonAcao(getBotaoIncluirDesmontagem(), 0);
		
	}
	
	/**
	 * Builds the footer panel and creates lbProdutoComFicha. The constructor calls it before the
	 * selection listener is added, which needs the label.
	 */
	private JPanel criaPainelLabels(){
		JPanel pnFicha = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		lbProdutoComFicha = new JLabel();
		lbProdutoComFicha.setFont(new Font(lbProdutoComFicha.getFont().getName(), Font.BOLD, 12));
		lbProdutoComFicha.setText("");
		pnFicha.add(lbProdutoComFicha);
		
		return pnFicha;
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		Produto p = null;
		Long id;
		// A null or zero id leaves p null. The transaction then opens without a product, its
		// fecharAoGravar is false, and after a save it loads another sheet instead of closing.
		if(!Util.longNullOuZero((id = this.getValorFromLinhaSelecionadaLong("")))){
			p = ProdutoRN.getInstance().buscarPorId(id);
		}
		
		FichaTecnicaDesagregacaoTransacao trans = null;
		// If construction throws, the error is handled here and null is returned.
		try {
			trans = new FichaTecnicaDesagregacaoTransacao(getId(), p);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
		
		return trans;
	}
	
	private void atualizarDadosProduto(){
		Long id;
		// With no valid id, the label keeps its previous text.
		if(!Util.longNullOuZero((id = this.getValorFromLinhaSelecionadaLong("")))){
			List<FichaTecnicaDesagregacao> listaFicha = FichaTecnicaDesagregacaoRN.getInstance().buscarListaPorIdProduto(id);
			// The label gets a fixed prefix plus one of two texts, chosen by whether the sheet
			// list is null or empty.
			lbProdutoComFicha.setText(XorStringDecoderA.decryptWithFixedKey("") + (Util.listNullOrEmpty(listaFicha)? 
					XorStringDecoderA.decryptWithFixedKey("")
					: XorStringDecoderA.decryptWithFixedKey("")));
		}
	}
	
	public UnicoButton getBotaoIncluirDesmontagem() {
		// Created lazily, so the listener and the F2 shortcut are registered only on the first
		// call.
		if (botaoIncluirDesmontagem == null) {
			botaoIncluirDesmontagem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirDesmontagem.addActionListener(evento ->{
				try {
					// Validation runs only when a row is selected. Without one, the transaction
					// below still opens with a null id.
					if(getValorFromLinhaSelecionadaLong("") != null){
						DesmontagemRN.getInstance().validaTiposProduto(getValorFromLinhaSelecionadaLong(""), false);
						
						// Each product in the sheet structure is validated too. Any
						// UnicoMensagemUsuarioException jumps to the catch, so the transaction is
						// not opened.
						List<FichaTecnicaDesagregacao> ficha = FichaTecnicaDesagregacaoRN.getInstance().buscarListaPorIdProdutoComEstrutura(getValorFromLinhaSelecionadaLong(""), 0);
						for(FichaTecnicaDesagregacao f : ficha) {
							DesmontagemRN.getInstance().validaTiposProduto(f.getIdProduto(), false);
						}
					}
				
					DesmontagemTransacao trans = new DesmontagemTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""), getValorFromLinhaSelecionadaLong(""));
					trans.setModo(0);
					// The listener is attached to the document returned by addDocument, so closing
					// that document triggers the refresh hook.
					TrabalharComFrame.addDocument(trans).addDocumentComponentListener(new DocumentComponentAdapter() {
						@Override
						public void documentComponentClosed(DocumentComponentEvent event) {
							super.documentComponentClosed(event);
							atualizaJanelaDesmontagensDepoisGravacao();
						}
					});
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F2, botaoIncluirDesmontagem.getActionPerformed());
		}
		return botaoIncluirDesmontagem;
	}
	
	/**
	 * Called after the disassembly document opened by the extra button is closed.
	 */
	public void atualizaJanelaDesmontagensDepoisGravacao() {
		
	}
}
