/*
 * Modal dialog where the user sets a standard row and column grade on one tab and spreads a fixed
 * quantity over the resulting variations on a second tab. The constructor reads a branch property
 * that picks one of two distribution views, then builds the tabs. Each switch to the distribution
 * tab runs distribuirGrade, which validates the grade, turns its values into Variacao entries and
 * reloads the chosen view only when that list differs from what the view holds. gravarObjeto
 * checks the distributed total, the presence of variations and that the grade still matches the
 * distribution.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.ModeloTemplateGrade;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.XorStringDecoder;

@SuppressWarnings({"rawtypes", "unchecked" })
public class JanelaCadastroGradePadrao extends UnicoDialog {

	// Target total that gravarObjeto requires the distribution view to add up to; fixed at
	// construction.
	private int quantidadeParaDistribuicao;
	// Selects the distribution view: true uses ViewDistribuicaoGrade, false uses GradeProdutoView.
	// Every later branch reads this same flag, so only one view is ever used.
	private boolean utilizaViewCombo;
	private static final String TAB_GRADE_PADRAO = "";
	private static final String TAB_GRADE_DISTRIBUICAO = "";
	private ChangeListener changeListener;
	private GradePadraoView gradePadraoView;
	private GradeProdutoView gradeDistribuicaoView;
	private UnicoButton btnDistribuirGrade;
	private UnicoFormPanel formPanelPrincipal;
	private ViewDistribuicaoGrade viewDistribuicaoGrade;

	public JanelaCadastroGradePadrao(String tituloJanela, int quantidadeParaDistribuicao) {
		super(tituloJanela);
		// The flag is the inverse of branch property 461 for the context's filial, and it must be
		// set before criarContentPanel reads it.
		this.utilizaViewCombo = !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 461);
		this.quantidadeParaDistribuicao = quantidadeParaDistribuicao;
		// Runs last because the lazy view getters called while building pass
		// quantidadeParaDistribuicao into the distribution views.
		criarContentPanel();
	}

	// Both overrides are left empty; the layout is built in criarContentPanel.
	@Override
	public void montaComponentesNaTela(JFrame a_janela) {}

	@Override
	public void montaComponentesNaTela(JFrame a_janela, boolean forcaDisableCampos) {}

	// Lazily created; a click only selects the distribution tab, and the distribution itself runs
	// in the tab change listener.
	private UnicoButton getBtnDistribuirGrade() {
		if (btnDistribuirGrade == null) {
			btnDistribuirGrade = new UnicoButton(XorStringDecoder.decode(""), XorStringDecoder.decode(""), IconesFactory.Botoes.DETALHAR);
			btnDistribuirGrade.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					formPanelPrincipal.getTabbedPane().setSelectedIndex(formPanelPrincipal.getTabIndex(TAB_GRADE_DISTRIBUICAO));
				}
			});
		}
		return btnDistribuirGrade;
	}

	// Created once and cached, so the tabbed pane gets a single listener instance.
	private ChangeListener getChangeListenerTab() {
		if (changeListener == null) {
			changeListener = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					String tabSelecionada = formPanelPrincipal.getTabID(formPanelPrincipal.getTabbedPane().getSelectedIndex());
					if (tabSelecionada.equals(TAB_GRADE_DISTRIBUICAO)) {
						try {
							distribuirGrade();
						} catch (UnicoMensagemUsuarioException exec) {
							// On a validation error the pane returns to the standard grade tab
							// before the message is shown, so the distribution tab is never left
							// open over an invalid grade.
							formPanelPrincipal.getTabbedPane().setSelectedIndex(formPanelPrincipal.getTabIndex(TAB_GRADE_PADRAO));
							UnicoTratamentoExcecao.tratarErro(exec);
						}
					}
				}
			};
		}
		return changeListener;
	}

	private GradePadraoView getGradePadraoView() {
		if (gradePadraoView == null) {
			gradePadraoView = new GradePadraoView(false);
		}
		return gradePadraoView;
	}

	private GradeProdutoView getGradeDistribuicaoView() {
		if (gradeDistribuicaoView == null) {
			// Distribution-mode grade view sized to quantidadeParaDistribuicao, with stock
			// checking switched off on the next line.
			gradeDistribuicaoView = new GradeProdutoView(null, null, quantidadeParaDistribuicao, false, ModeloTemplateGrade.MODO_DISTRIBUICAO, null, false, false);
			gradeDistribuicaoView.setVerificarEstoque(false, 75);
			gradeDistribuicaoView.setTamanhoTable(new Dimension(800, 300));
		}
		return gradeDistribuicaoView;
	}
	
	private ViewDistribuicaoGrade getGradeDistribuicaoViewCombo() {
		if (viewDistribuicaoGrade == null) {
			viewDistribuicaoGrade = new ViewDistribuicaoGrade(null, quantidadeParaDistribuicao, false);
		}
		return viewDistribuicaoGrade;
	}

	@Override
	protected JPanel criarContentPanel() {
		this.formPanelPrincipal = new UnicoFormPanel<>("", XorStringDecoder.decode(""));
		this.formPanelPrincipal.add(XorStringDecoder.decode(""), getGradePadraoView(), true);

		this.formPanelPrincipal.addNovaTab(TAB_GRADE_DISTRIBUICAO, XorStringDecoder.decode(""));
		// Only the view matching utilizaViewCombo is placed on the distribution tab.
		if (utilizaViewCombo) {
			this.formPanelPrincipal.add(XorStringDecoder.decode(""), getGradeDistribuicaoViewCombo(), true);
		} else {
			this.formPanelPrincipal.add(XorStringDecoder.decode(""), getGradeDistribuicaoView(), true);
		}

		// From here on any tab change, including the one the distribute button makes, reaches
		// distribuirGrade through this listener.
		this.formPanelPrincipal.getTabbedPane().addChangeListener(getChangeListenerTab());
		this.formPanelPrincipal.packAllForms();

		// The window close control does nothing; the dialog is left through OK or Cancel, which
		// are also bound to F10 and Escape below.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setModal(true);

		UnicoFormPanel painelPrincipal;
		painelPrincipal = new UnicoFormPanel();
		painelPrincipal.setLayout(new BorderLayout());
		painelPrincipal.add(this.formPanelPrincipal, XorStringDecoder.decode(""));
		// The default buttons are replaced with OK, distribute and cancel, in that order.
		getPanelBotoes().removeAll();
		getPanelBotoes().add(getBotaoOk());
		getPanelBotoes().add(getBtnDistribuirGrade());
		getPanelBotoes().add(getBotaoCancelar());
		painelPrincipal.add(getPanelBotoes(), XorStringDecoder.decode(""));
		setContentPane(painelPrincipal);

		if (getPanelBotoes() != null) {
			Janela.configuraTeclaAtalho(this.formPanelPrincipal, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
			Janela.configuraTeclaAtalho(this.formPanelPrincipal, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
		}

		pack();
		setLocationRelativeTo(null);
		return formPanelPrincipal;
	}

	// Reads row and column values and grade ids from the standard grade view, validates them,
	// builds the variation list and pushes it into the active distribution view.
	private void distribuirGrade() throws UnicoMensagemUsuarioException {
		List<GradeValor> linhas = getGradePadraoView().getValoresLinhas();
		List<GradeValor> colunas = getGradePadraoView().getValoresColunas();
		Long idGradeLinha = getGradePadraoView().getIdGradeLinha();
		Long idGradeColuna = getGradePadraoView().getIdGradeColuna();
		// A failure here throws UnicoMensagemUsuarioException, which the tab listener catches.
		GradeValorRN.getInstance().validar(null, idGradeLinha, idGradeColuna, linhas, colunas);

		List<Variacao> listVariacao = getListVariacao(linhas, colunas);

		if (utilizaViewCombo) {
			List<Variacao> variacoes = getGradeDistribuicaoViewCombo().getVariacoes();
			// The view is cleared and reloaded only when it is empty or the grade differs, so
			// quantities already typed survive moving back and forth between tabs with an
			// unchanged grade.
			if (Util.listNullOrEmpty(variacoes) || isGradeAlterada(variacoes, listVariacao)) {
				getGradeDistribuicaoViewCombo().limpaTabela();
				getGradeDistribuicaoViewCombo().setListVariacao(listVariacao);
			}
		} else {
			List<Variacao> listVariacaoOriginal = getGradeDistribuicaoView().getListVariacaoOriginal();
			if (Util.listNullOrEmpty(listVariacaoOriginal) || isGradeAlterada(listVariacaoOriginal, listVariacao)) {
				getGradeDistribuicaoView().limpaTable();
				getGradeDistribuicaoView().setListVariacaoOriginal(listVariacao);
				getGradeDistribuicaoView().carregaConfiguracaoVariacao();
			}
		}
	}

	// Sizes are compared first, then each old entry is looked up in the new list with contains,
	// which relies on Variacao equality. Order is ignored: old [P, M] against new [M, P] gives
	// false.
	private boolean isGradeAlterada(List<Variacao> gradeOld, List<Variacao> gradeNew) {
		if (gradeOld.size() != gradeNew.size()) {
			return true;
		} else {
			for (Variacao variacao : gradeOld) {
				if (!gradeNew.contains(variacao)) {
					return true;
				}
			}
		}
		return false;

	}

	// Column values come first, then row values, each keeping its grade value id, order and text.
	// With no row values a single placeholder row with id 0 and order 1 is added, so columns [P,
	// M, G] and no rows give four entries.
	private List<Variacao> getListVariacao(List<GradeValor> linhas, List<GradeValor> colunas) {
		List<Variacao> listVariacao = new ArrayList<>();
		if (!Util.listNullOrEmpty(colunas)) {
			for (GradeValor gradeValor : colunas) {
				Variacao variacao = new Variacao();
				variacao.setIdGradeValor(gradeValor.getId());
				variacao.setTipo(TipoVariacao.TIPO_COLUNA);
				variacao.setOrdem(gradeValor.getOrdem());
				variacao.setDescricao(gradeValor.getValor());
				listVariacao.add(variacao);
			}
		}
		if (!Util.listNullOrEmpty(linhas)) {
			for (GradeValor gradeLinhaValor : linhas) {
				Variacao variacao = new Variacao();
				variacao.setIdGradeValor(gradeLinhaValor.getId());
				variacao.setTipo(TipoVariacao.TIPO_LINHA);
				variacao.setOrdem(gradeLinhaValor.getOrdem());
				variacao.setDescricao(gradeLinhaValor.getValor());
				listVariacao.add(variacao);
			}
		} else {
			Variacao variacao = new Variacao();
			variacao.setDescricao(XorStringDecoder.decode(""));
			variacao.setIdGradeValor(0L);
			variacao.setInativo(false);
			variacao.setOrdem(1);
			variacao.setTipo(TipoVariacao.TIPO_LINHA);
			listVariacao.add(variacao);
		}
		return listVariacao;
	}

	// Returns the variation list from whichever distribution view the flag selects.
	public List<Variacao> getListaVariacaoDistribuida() {
		if (utilizaViewCombo) {
			return getGradeDistribuicaoViewCombo().getVariacoes();
		} else {
			return getGradeDistribuicaoView().getListaVariacoes();
		}
	}

	// The map comes from the active view's own accessor, so its contents depend on that view.
	public Map<Integer, Integer> getMapVariacoesDistribuidas() {
		if (utilizaViewCombo) {
			return getGradeDistribuicaoViewCombo().getMapVariacoes();
		} else {
			return getGradeDistribuicaoView().getVariacoes();
		}
	}

	// Preloads an earlier distribution. The combo view also takes the month and week sales lists,
	// while GradeProdutoView uses only listaVariacao and the distribution map.
	public void carregaVariacoesDistribuidas(List<Variacao> listaVariacao, List<Variacao> listaVariacaoVendasMes, List<Variacao> listaVariacaoVendasSemana, Map<Integer, Integer> variacoesDistribuidas) {
		if (utilizaViewCombo) {
			getGradeDistribuicaoViewCombo().setListVariacao(listaVariacao);
			getGradeDistribuicaoViewCombo().setVariacoes(listaVariacaoVendasMes, listaVariacaoVendasSemana, variacoesDistribuidas);
		} else {
			getGradeDistribuicaoView().setListVariacaoOriginal(listaVariacao);
			getGradeDistribuicaoView().carregaConfiguracaoVariacao();
			getGradeDistribuicaoView().carregaVariacoes(variacoesDistribuidas);
		}
	}

	public Long getIdGradeColuna() {
		return getGradePadraoView().getIdGradeColuna();
	}

	// Selects the column grade in its combo, loads its values limited by listaVariacao, then
	// disables the form so the preloaded grade cannot be changed.
	public void setIdGradeColuna(Long idGradeColuna, List<Variacao> listaVariacao) {
		getGradePadraoView().getFormColunaGrade().getComboGrade().setValor(idGradeColuna);
		getGradePadraoView().getFormColunaGrade().carregaDados(idGradeColuna, listaVariacao);
		getGradePadraoView().getFormColunaGrade().setEnabled(false);
	}

	public Long getIdGradeLinha() {
		return getGradePadraoView().getIdGradeLinha();
	}

	// Same as setIdGradeColuna, applied to the row grade form.
	public void setIdGradeLinha(Long idGradeLinha, List<Variacao> listaVariacao) {
		getGradePadraoView().getFormLinhaGrade().getComboGrade().setValor(idGradeLinha);
		getGradePadraoView().getFormLinhaGrade().carregaDados(idGradeLinha, listaVariacao);
		getGradePadraoView().getFormLinhaGrade().setEnabled(false);
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {

		// The distributed total is read from the active view through that view's own method.
		int quantidateDistribuida = utilizaViewCombo ? getGradeDistribuicaoViewCombo().getQuantidadeDistribuida() : getGradeDistribuicaoView().getTotalDistribuido();

		// For example, a quantity of 10 with 8 distributed raises the message and blocks saving.
		if (quantidadeParaDistribuicao != quantidateDistribuida) {
			throw new UnicoMensagemUsuarioException(XorStringDecoder.decode(""), XorStringDecoder.decode(""));
		}

		if (Util.listNullOrEmpty(getListaVariacaoDistribuida())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoder.decode(""), XorStringDecoder.decode(""));
		}

		// The grade is rebuilt from the current standard grade view and compared with what the
		// distribution view holds, so saving after changing the grade without reopening the
		// distribution tab is rejected.
		List<Variacao> listVariacao = getListVariacao(getGradePadraoView().getValoresLinhas(), getGradePadraoView().getValoresColunas());
		List<Variacao> listVariacaoOriginal = utilizaViewCombo ? getGradeDistribuicaoViewCombo().getVariacoes() : getGradeDistribuicaoView().getListVariacaoOriginal();
		if (isGradeAlterada(listVariacaoOriginal, listVariacao)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoder.decode(""), XorStringDecoder.decode(""));
		}
	}

}
