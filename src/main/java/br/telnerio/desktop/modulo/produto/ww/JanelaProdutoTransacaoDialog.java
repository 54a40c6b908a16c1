/*
 * Opens a modal dialog around a ProdutoTransacao form, optionally prefilled from an existing
 * product, and hands the entered product back to the caller. The anonymous transaction overrides
 * grava so that saving does not store anything: it copies the form's object into produto and sets
 * ok, then depoisGravar disposes the dialog. fechar also disposes the dialog. setVisible(true) on
 * a modal dialog blocks, so the constructor returns only after the dialog closes. Callers
 * therefore read isOk and getProduto straight after construction. A checkbox above the form starts
 * selected.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaProdutoTransacaoDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private UnicoCheckBox checkReplicarAcao;
	private final ProdutoTransacao transacao;
	private boolean ok = false;
	private Produto produto;
	
	public JanelaProdutoTransacaoDialog(Produto produtoOriginal, boolean replicar, String codigo, List<String> codigosBalancaIgnorar) {
		transacao = new ProdutoTransacao(codigo, XorStringDecoderA.decryptWithFixedKey(""), true) {
			private static final long serialVersionUID = 1L;
			
			@Override
			protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
				JanelaProdutoTransacaoDialog.this.produto = getObjeto();
				JanelaProdutoTransacaoDialog.this.ok = true;
			}
			
			@Override
			protected void depoisGravar() {
				JanelaProdutoTransacaoDialog.this.dispose();
			}
			
			@Override
			public void fechar() throws UnicoMensagemUsuarioException {
				super.fechar();
				JanelaProdutoTransacaoDialog.this.dispose();
			}
		};
		transacao.setModo(0);
		setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		if (produtoOriginal != null) {
			try {
				// The price decimal places are set and applied before populaView, so the view
				// already has the original's precision when its values are filled. The tax combos
				// return to their defaults, and the PIS/COFINS CST combos take the original's
				// entry and exit codes.
				transacao.getFormPanel().getComboCasasDecimaisPreco().setValor(produtoOriginal.getCasasDecimais());
				transacao.getFormPanel().configuraCasasDecimaisPreco();
				((ProdutoView) transacao.getFormPanel()).getComboTributacao().aplicaValorDefault();
				((ProdutoView) transacao.getFormPanel()).getComboSituacaoTributaria().aplicaValorDefault();
				((ProdutoView) transacao.getFormPanel()).getComboSituacaoTributariaEntrada().aplicaValorDefault();
				((ProdutoView) transacao.getFormPanel()).getComboCstPisCofinsEntrada().setValor(produtoOriginal.getCstPisEntrada());
				((ProdutoView) transacao.getFormPanel()).getComboCstPisCofinsSaida().setValor(produtoOriginal.getCstPis());
				transacao.getFormPanel().populaView(produtoOriginal);
				// The company combo is copied only while the PRODUTO_EMPRESA feature is active.
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
					transacao.getFormPanel().getComboEmpresa().setValor(produtoOriginal.getIdsEmpresa());
				}
				// Prices are copied only when GESTAO_CUSTO_PRECO is inactive. With per-branch
				// pricing on, and no replication of the sale price to branches for the current
				// filial, the branch table receives the original's list. Otherwise a single price
				// goes into the sale price field.
				if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && !PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(Contexto.getInstance().getFilial())) {
						((ProdutoView) transacao.getFormPanel()).getTablePrecoPorFilial().setFonteDados(produtoOriginal.getFormacaoPrecosPorFilial());
						((ProdutoView) transacao.getFormPanel()).getTablePrecoPorFilial().fireTableDataChanged();
					} else {
						BigDecimal preco = produtoOriginal.getPreco();
						// Fallback example: a price of null or 0 with branch prices [12.50, 13.00]
						// gives 12.50. With an empty list, the null or zero value is kept.
						if (Util.bigDecimalNullOrZero(preco)) {
							if (!Util.listNullOrEmpty(produtoOriginal.getFormacaoPrecosPorFilial())) {
								preco = produtoOriginal.getFormacaoPrecosPorFilial().get(0).getPreco();
							}
						}
						transacao.getFormPanel().getTxtPrecoVenda().setValor(preco);
					}
				}
			} catch (UnicoMensagemUsuarioException e) {
				// A failure while prefilling is only logged, and the dialog still opens with
				// whatever was filled so far.
				UnicoTratamentoExcecao.logar(e);
			}
		}
		((ProdutoView) transacao.getFormPanel()).setCodigosProdutoBalancaParaIgnorar(codigosBalancaIgnorar);
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(getCheckReplicarAcao());
		setLayout(new BorderLayout());
		getContentPane().add(panel, XorStringDecoderA.decryptWithFixedKey(""));
		getContentPane().add(transacao, XorStringDecoderA.decryptWithFixedKey(""));
		setSize(new Dimension(1300, 733));
		setModal(true);
		// Deferred because the dialog is not displayed yet. The modal setVisible below runs the
		// event loop, so the focus request executes once the window is showing.
		SwingUtilities.invokeLater(() -> transacao.getFormPanel().getTxtCodigo().requestFocus());
		setIconImage(AbstractTema.getInstance().getIcone().getImage());
		setLocationRelativeTo(null);
		// Blocks here until grava, depoisGravar or fechar disposes the dialog.
		setVisible(true);
	}
	
	public UnicoCheckBox getCheckReplicarAcao() {
		if (checkReplicarAcao == null) {
			checkReplicarAcao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkReplicarAcao.setSelected(true);
		}
		return checkReplicarAcao;
	}
	
	public Produto getProduto() throws UnicoMensagemUsuarioException {
		// Stays null unless grava ran, that is, unless isOk is true.
		return produto;
	}
	
	public boolean isOk() {
		return ok;
	}
}
