/*
 * Swing list window that shows accounting periods through the PeriodoContabilRN rule, filters them
 * and closes or reopens the rows the user marks. The constructor hides the inherited include,
 * alter, delete and view buttons. It adds four action buttons with F1 to F4 shortcuts and a header
 * panel of three enum combos plus a search button. Buttons and combos are created lazily by their
 * getters and reused afterwards. Filtering rebuilds the grid's conditions from the combos. Close
 * and reopen loop over the marked rows, call the rule once per row, then refresh the grid.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;
import br.telnerio.commons.domain.pojo.enuns.contabil.SituacaoPeridoContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.PeriodoContabilRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.StringDecoder;

@SuppressWarnings("serial")
public class PeriodoContabilWW extends JanelaTrabalharCom<PeriodoContabilRN> {
	
	/**
	 * Each button stays null until its getter first runs, and that getter also attaches its
	 * listener, so the listener is attached once.
	 */
	private UnicoButton		btnAbrePeriodo;
	private UnicoButton		btnDetalhe;
	
	private UnicoButton 	btnFechamento;
	
	private UnicoButton		btnReabertura;
	
	/**
	 * These combos hold the filter values that filtrar reads, and each one is the same instance
	 * shown in the header panel.
	 */
	private UnicoEnumComboBox<MesFiscal> 	comboMes;
	private UnicoEnumComboBox<ModuloSistemaPeriodoContabil> comboSistema;
	private UnicoEnumComboBox<SituacaoPeridoContabil> comboSituacao;
	

	/**
	 * The rule is set before montaJanela. Each F1 to F4 key is bound to the same action its button
	 * runs, so the key and the click behave alike.
	 */
	public PeriodoContabilWW() {
		super(null, StringDecoder.decode(""));
		
		// Oculta os botoes padrao da janela.
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setRegraNegocio(PeriodoContabilRN.getInstance());
		setColunaDescricao(StringDecoder.decode(""));
		
		montaJanela();
		this.addButtonAcao(getBtnAbrePeriodo(),0);
		configuraTeclaAtalho(KeyEvent.VK_F1, getBtnAbrePeriodo().getActionPerformed());
		this.addButtonAcao(getBtnFechamento(),1);
		configuraTeclaAtalho(KeyEvent.VK_F2, getBtnFechamento().getActionPerformed());
		this.addButtonAcao(getBtnReabertura(),2);
		configuraTeclaAtalho(KeyEvent.VK_F3, getBtnReabertura().getActionPerformed());
		this.addButtonAcao(getBtnDetalhe(),3);
		configuraTeclaAtalho(KeyEvent.VK_F4, getBtnDetalhe().getActionPerformed());
		
		addComponenteCabecalho(getPanelFiltro());
	}

	/**
	 * Returns null because this window has no child transaction; the buttons that would open one
	 * are hidden in the constructor.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}

	public UnicoButton getBtnAbrePeriodo() {
		if (btnAbrePeriodo == null) {
			btnAbrePeriodo = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.OPERACOES);
			btnAbrePeriodo.setNomeAcao(StringDecoder.decode(""));
			btnAbrePeriodo.setText(StringDecoder.decode(""));
			btnAbrePeriodo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JanelaAberturaPeriodoContabil janLib = new JanelaAberturaPeriodoContabil();
					// isOk is read right after the opening window is constructed, and the grid is
					// reloaded only when it reports true, so a cancelled opening leaves the table
					// as it was.
					if (janLib.isOk())
						atualizaTabela();

				}
			});
		}
		return btnAbrePeriodo;
	}

	public UnicoButton getBtnDetalhe() {
		if (btnDetalhe == null) {
			btnDetalhe = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.DETALHAR);
			btnDetalhe.setNomeAcao(StringDecoder.decode(""));
			btnDetalhe.setText(StringDecoder.decode(""));
			btnDetalhe.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Long id;
				 	// The selected row's id is read into id and tested in one step; a null or zero
				 	// id means no usable selection, so no detail window opens.
				 	if (!Util.longNullOuZero(id = getValorFromLinhaSelecionadaLong(""))) {
				 		new JanelaDetalhesPeriodoContabil(id);
					} 
				}
			});
		}
		return btnDetalhe;
	}

	public UnicoButton getBtnFechamento() {
		if (btnFechamento == null) {
			btnFechamento = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.FECHAR);
			btnFechamento.setNomeAcao(StringDecoder.decode(""));
			btnFechamento.setText(StringDecoder.decode(""));
			btnFechamento.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// atualizaTabela runs only when fecharPeriodo finishes without throwing; a
					// user-message exception goes to tratarErro and the grid is not reloaded.
					try {
						fecharPeriodo();
						atualizaTabela();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return btnFechamento;
	}

	public UnicoButton getBtnReabertura() {
		if (btnReabertura == null) {
			btnReabertura = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			btnReabertura.setNomeAcao(StringDecoder.decode(""));
			btnReabertura.setText(StringDecoder.decode(""));
			btnReabertura.addActionListener(new ActionListener()  {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Same flow as closing: the table reloads only after every marked row was
					// reopened without an exception.
					try {
						reabrirPeriodo();
						atualizaTabela();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return btnReabertura;
	}

	private UnicoEnumComboBox<MesFiscal> getComboMes() {
		if (comboMes == null) {
			comboMes = new UnicoEnumComboBox<MesFiscal>(MesFiscal.class, StringDecoder.decode(""));
		}
		return comboMes;
	}

	private UnicoEnumComboBox<ModuloSistemaPeriodoContabil> getComboSistema() {
		if (comboSistema == null) {
			comboSistema = new UnicoEnumComboBox<ModuloSistemaPeriodoContabil>(ModuloSistemaPeriodoContabil.class, StringDecoder.decode(""));
		}
		return comboSistema;
	}

	private UnicoEnumComboBox<SituacaoPeridoContabil> getComboSituacao() {
		if (comboSituacao == null) {
			comboSituacao = new UnicoEnumComboBox<SituacaoPeridoContabil>(SituacaoPeridoContabil.class, StringDecoder.decode(""));
			comboSituacao.insertItemAt("", 0);
			comboSituacao.setSelectedIndex(0);
		}
		return comboSituacao;
	}

	/**
	 * A new panel and search button are built on each call; the constructor calls this once. The
	 * combos come from their getters, so filtrar reads the same widgets the user sees.
	 */
	private UnicoPanel getPanelFiltro() {
		
		UnicoPanel painel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		
		UnicoButton btnPesquisar = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), 
												   IconesFactory.Botoes.PESQUISAR);
		btnPesquisar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				filtrar();
			}
		});
		
		painel.add(new UnicoLabel(StringDecoder.decode("")));
		painel.add(getComboMes());
		painel.add(new UnicoLabel(StringDecoder.decode("")));
		painel.add(getComboSistema());
		painel.add(new UnicoLabel(StringDecoder.decode("")));
		painel.add(getComboSituacao());
		
		painel.add(btnPesquisar);
	
		return painel;
	}

	/**
	 * Montando a condicao, para retornar os dados selecionados
	 */
	private void filtrar() {
		
		// Old conditions are cleared first so one search does not stack on the previous one.
		getTablePanel().getGridControler().limparCondicoes();
		
		MesFiscal mesFiscal = (MesFiscal) getComboMes().getSelectedItem();
		ModuloSistemaPeriodoContabil siscont = (ModuloSistemaPeriodoContabil) getComboSistema().getSelectedItem();
		SituacaoPeridoContabil situacpc  = null;
		if (getComboSituacao().getSelectedIndex()!= 0){
			situacpc = (SituacaoPeridoContabil) getComboSituacao().getSelectedItem();
		}
		if (mesFiscal!=null && (mesFiscal!=MesFiscal.TODOS)){
			getTablePanel().getGridControler().addCondicao(new Condicao(StringDecoder.decode(""), Operador.IGUAL, mesFiscal.getId().intValue()));
		}
		if (siscont!=null && (siscont!=ModuloSistemaPeriodoContabil.TODOS)){
			getTablePanel().getGridControler().addCondicao(new Condicao(StringDecoder.decode(""), Operador.IGUAL, siscont.getId().intValue()));
		}
		if (situacpc!=null){
			getTablePanel().getGridControler().addCondicao(new Condicao(StringDecoder.decode(""), Operador.IGUAL, situacpc.getId().intValue()));
		}
		
		atualizaTabela();
	}
	
	private void fecharPeriodo() throws UnicoMensagemUsuarioException {
		// The wait cursor is reset before each throw and at the end, so an error does not leave
		// the window showing it.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		List ids;
		// No marked rows means nothing to close. The user gets a message through the exception and
		// the rule is never called.
		if (Util.listNullOrEmpty (ids = getTablePanel().getLinhasMarcadas())){
			setCursor(Cursor.getDefaultCursor());
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		// Each marked row is a map holding the period id as a Long. A null result from the rule
		// counts as a failure: the loop stops at that row, later rows are not processed and the
		// success message is not shown.
		for (LinkedHashMap linkedHashMap : (List<LinkedHashMap>) ids) {
			if (PeriodoContabilRN.getInstance().fechamentoPeriodoContabil(
					Contexto.getInstance().getSessao(), (Long) linkedHashMap.get("")) == null){
				setCursor(Cursor.getDefaultCursor());
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
		}
		setCursor(Cursor.getDefaultCursor());
		// The information message appears only after every marked row returned a non-null result.
		MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));
	}

	/**
	 * Mirrors fecharPeriodo step for step, but calls reabrePeriodoContabil for each marked row.
	 */
	private void reabrirPeriodo() throws UnicoMensagemUsuarioException {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		List ids;
		if (Util.listNullOrEmpty (ids = getTablePanel().getLinhasMarcadas())){
			setCursor(Cursor.getDefaultCursor());
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		for (LinkedHashMap linkedHashMap : (List<LinkedHashMap>) ids) {
			// A null result stops the loop at this row, as in closing, so the rows after it are
			// left untouched.
			if (PeriodoContabilRN.getInstance().reabrePeriodoContabil(
					Contexto.getInstance().getSessao(), (Long) linkedHashMap.get("")) == null){
				setCursor(Cursor.getDefaultCursor());
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
		}
		setCursor(Cursor.getDefaultCursor());
		MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));
	}
	
	

}
