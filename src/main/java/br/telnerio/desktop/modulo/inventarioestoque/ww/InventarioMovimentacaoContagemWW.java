/*
 * Lists the counts of one inventory and gives buttons to start, fill, delete and report on them,
 * checking the inventory's state before each action. The constructor loads the inventory, caches
 * whether it was closed at that moment, points the shared InventarioMovimentacaoContagemRN
 * singleton at it, and then wires the five extra buttons to F3, F9, F6, F7 and F8 in init. Each
 * row selection re-runs verificarBotoes, which enables buttons from the selected count and the
 * cached closed flag. Actions that change data re-read the inventory from InventarioMovimentacaoRN
 * rather than trusting the cached flag, and refresh the table afterwards.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipo;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoContagemRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoItemContagemUsuarioRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoRN;
import br.telnerio.commons.modulo.inventarioestoque.relatorio.InventarioMovimentacaoSaldoRelatorio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.JanelaInventarioMovimentacaoContagemSeletiva;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.JanelaInventarioMovimentacaoContagemUsuario;
import br.telnerio.desktop.modulo.inventarioestoque.ww.componentes.JanelaInventarioMovimentacaoContagemZero;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import unnamed.iIIiIiiiiIiIi;

public class InventarioMovimentacaoContagemWW extends JanelaTrabalharCom<InventarioMovimentacaoContagemRN> {

	private static final long serialVersionUID = 1L;
	private UnicoButton btnContarProdutos;
	private UnicoButton btnContagemZero;
	private UnicoButton btnContagemPorUsuario;
	private UnicoButton btnIncluirContagemSeletiva;
	private UnicoButton btnSaldo;
	/**
	 * Inventory whose counts are listed; fixed for the window's lifetime and used by every check
	 * that does not read the selected row.
	 */
	private final Long idInventario;
	/**
	 * Read once in the constructor, so it only reflects the inventory's state when the window
	 * opened; incluir, incluirContagemSeletiva and the count-products button query the closed
	 * state again at click time.
	 */
	private final boolean inventarioFechado;

	public InventarioMovimentacaoContagemWW(String nomeProgramaAbrir, Long idInventario) {
		// The title is built from the inventory's description, so buscarPorId must find the
		// inventory or construction fails here.
		super(nomeProgramaAbrir, iIIiIiiiiIiIi.iIIIIiiiiIiii("") + InventarioMovimentacaoRN.getInstance().buscarPorId(idInventario).getDescricao());
		setIdPrograma(918);
		this.idInventario = idInventario;
		this.inventarioFechado = InventarioMovimentacaoRN.getInstance().isInventarioFechado(this.idInventario);

		// Sets the inventory on the shared singleton before it is registered as this window's
		// business rule; verificarBotoes later moves it to the selected row's inventory.
		InventarioMovimentacaoContagemRN.getInstance().setInventario(idInventario);

		setRegraNegocio(InventarioMovimentacaoContagemRN.getInstance());
		// Editing is only reachable through the count-products button, which calls alterar() after
		// its own checks; podeAlterarDuploClickGrid also returns false so double-click cannot
		// bypass them.
		setBtnAlterarVisible(false);
		setBtnVisualizarVisible(false);
		this.getBtnIncluir().setText(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		montaJanela();
		init();
	}

	public void init() {
		addButtonAcao(getBtnContarProdutos(), 1);
		configuraTeclaAtalho(KeyEvent.VK_F3, getBtnContarProdutos().getActionPerformed());

		addButtonAcao(getBtnIncluirContagemSeletiva(), 2);
		configuraTeclaAtalho(KeyEvent.VK_F9, getBtnIncluirContagemSeletiva().getActionPerformed());
		
		addButtonAcao(getBtnContagemZero(), 3);
		configuraTeclaAtalho(KeyEvent.VK_F6, getBtnContagemZero().getActionPerformed());
		
		addButtonAcao(getBtnSaldo(), 4);
		configuraTeclaAtalho(KeyEvent.VK_F7, getBtnSaldo().getActionPerformed());
		
		addButtonAcao(getBtnContagemPorUsuario(), 5);
		configuraTeclaAtalho(KeyEvent.VK_F8, getBtnContagemPorUsuario().getActionPerformed());

		// btnContagemZero is created disabled, so this call is what first enables it when the
		// inventory already has a zero count.
		verificaContagemZero();
		addListenerLista();
	}

	private void addListenerLista() {
		getTable().getSelectionModel().addListSelectionListener(evento -> verificarBotoes());
	}

	private void verificarBotoes() {
		if (isLinhaSelecionada()) {
			Long idMovimentacaoContagem = getValorFromLinhaSelecionadaLong("");

			InventarioMovimentacaoContagemRN.getInstance().setInventario(getValorFromLinhaSelecionadaLong(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));

			Long contagemZero = InventarioMovimentacaoContagemRN.getInstance().getContagemZero();
			
			// The zero count has no balance report or per-user breakdown, so both buttons are
			// disabled when the selected row is that count; per-user is also disabled once the
			// inventory is closed.
			getBtnSaldo().setEnabled(!idMovimentacaoContagem.equals(contagemZero));
			getBtnContagemPorUsuario().setEnabled(!idMovimentacaoContagem.equals(contagemZero) && !inventarioFechado);
			
			InventarioMovimentacaoContagem contagem = InventarioMovimentacaoContagemRN.getInstance().buscarPorId(idMovimentacaoContagem);
			// Deletion needs an open inventory, a count that still exists, a counter above zero
			// and a non-null closing value; for example a count with counter 0 or no fechamento
			// stays undeletable.
			getBtnExcluir().setEnabled(!inventarioFechado && contagem != null && contagem.getContador().intValue() > 0 && contagem.getFechamento() != null);
			getBtnIncluirContagemSeletiva().setEnabled(!inventarioFechado);
			getBtnContarProdutos().setEnabled(!inventarioFechado);
			getBtnIncluir().setEnabled(!inventarioFechado);
			
			verificaContagemZero();
		}
	}

	private void saldoContagens() {
		if (isLinhaSelecionada()) {
			try {
				// The inventory for the report is resolved from the selected count's id, not from
				// the idInventario field; a null or zero result ends the action without any
				// message.
				Long idContagem = this.getTablePanel().getValorFromLinhaSelecionadaLong(this.getColunaID());

				Long idInventario = InventarioMovimentacaoContagemRN.getInstance().getIdInventario(idContagem);

				if (Util.longNullOuZero(idInventario)) {
					return;
				}

				SaidaImpressaoPanel panel = new SaidaImpressaoPanel(1);

				// Cancelling or closing the output-options dialog aborts before any report is
				// built.
				if (JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), panel, iIIiIiiiiIiIi.iIIIIiiiiIiii(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
					return;
				}

				SaidaRelatorio params = new SaidaRelatorio(panel.getSaida(), panel.getDelimitador(), panel.isImprimirPaisagem());

				JanelaRelatorio.visualizar(new InventarioMovimentacaoSaldoRelatorio().getRelatorio(Contexto.getInstance().getSessao(), params, idInventario, idContagem));
				// Output preferences are saved only after the report is shown; if the report
				// throws UnicoMensagemUsuarioException the catch shows the error and the
				// preferences are not stored.
				panel.gravarPreferencias();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}
	}

	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		// Checks run in a fixed order: closed inventory, inventory of type NAO_INVENTARIADOS,
		// count limit, then an open count; the first failing check shows its warning and stops.
		if (InventarioMovimentacaoRN.getInstance().isInventarioFechado(this.idInventario)) {
			MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			return;
		}

		if (InventarioMovimentacaoRN.getInstance().buscarPorId(this.idInventario).getTipo() == EInventarioTipo.NAO_INVENTARIADOS) {
			MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			return;
		}

		// With a last counter of 4 a new count is still allowed; at 5 or more the inclusion is
		// refused.
		if (InventarioMovimentacaoContagemRN.getInstance().getContadorUltimaContagem(this.idInventario).intValue() >= 5) {
			MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			return;
		}

		if (InventarioMovimentacaoContagemRN.getInstance().possuiContagemAberta(this.idInventario)) {
			int opcao = MensagemSistema.showMensagemEscolha(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), new String[] { iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("") });

			// Only the first choice (index 0) proceeds; any other choice, including closing the
			// dialog, keeps the open count and inserts nothing.
			if (opcao != 0) {
				return;
			}

			// The open count is closed before insertion, so insereContagem runs when no open count
			// is left from this window's side.
			InventarioMovimentacaoContagemRN.getInstance().fecharContagemAberta(Contexto.getInstance().getSessao(), this.idInventario);
		}

		InventarioMovimentacaoContagem contagemIncluida = InventarioMovimentacaoContagemRN.getInstance().insereContagem(Contexto.getInstance().getSessao(), this.idInventario);

		// The table is refreshed before selecting so that the new count's row is present; the
		// selection then fires verificarBotoes for it.
		atualizaTabela();
		setSelected(contagemIncluida);
	}

	@Override
	protected boolean podeAlterarDuploClickGrid() {
		return false;
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		// The cached flag is used here, so an inventory closed after the window opened is not
		// caught by this check.
		if (inventarioFechado == true) {
			throw new UnicoMensagemUsuarioException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}

		if (isLinhaSelecionada() && MensagemSistema.showMensagemPerguntaYESNO(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")) == JOptionPane.YES_OPTION) {
			// The count is looked up again by the selected id after confirmation, and the table is
			// refreshed so the removed row disappears.
			InventarioMovimentacaoContagem contagem = InventarioMovimentacaoContagemRN.getInstance().buscarPorId(this.getValorFromLinhaSelecionadaLong(""));

			InventarioMovimentacaoContagemRN.getInstance().excluir(contagem, Contexto.getInstance().getSessao());
			atualizaTabela();
		}
	}

	@Override
	protected boolean podeVisualizar() {
		return false;
	}

	private void setSelected(InventarioMovimentacaoContagem contagemIncluida) {
		// Scans column 0 of the model for the new count's id; on a match linha holds that row
		// index, otherwise it ends equal to the row count.
		int linha = 0;
		for (int i = 0; i < this.getTablePanel().getTable().getRowCount(); i++) {
			Long id = Long.valueOf(this.getTablePanel().getTable().getModel().getValueAt(linha, 0).toString());
			if (id.equals(contagemIncluida.getId())) {
				break;
			}
			linha++;
		}

		// Selection is skipped on an empty table, where there is no row to select.
		if (this.getTablePanel().getTable().getRowCount() > 0) {
			ListSelectionModel model = this.getTablePanel().getTable().getSelectionModel();
			model.setSelectionInterval(linha, linha);
		}
	}

	private UnicoButton getBtnContarProdutos() {
		if (btnContarProdutos == null) {
			btnContarProdutos = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.CONTA);
			btnContarProdutos.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			btnContarProdutos.setText(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			btnContarProdutos.addActionListener(evento -> {
				try {
					// With no row selected the click is ignored silently; the later failures raise
					// UnicoMensagemUsuarioException, which the catch turns into a user message.
					if (!isLinhaSelecionada()) {
						return;
					}

					// Only the inventory's currently open count can be counted; selecting a closed
					// count is rejected before the type and closed-inventory checks.
					if (!isContagemAbertaSelecionada()) {
						throw new UnicoMensagemUsuarioException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
					}

					if (isNaoInventariados()) {
						throw new UnicoMensagemUsuarioException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
					}
					if (InventarioMovimentacaoRN.getInstance().isInventarioFechado(idInventario)) {
						throw new UnicoMensagemUsuarioException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
					}

					alterar();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return btnContarProdutos;
	}

	private UnicoButton getBtnContagemZero() {
		if (btnContagemZero == null) {
			btnContagemZero = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.DETALHAR);
			btnContagemZero.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			btnContagemZero.setText(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			btnContagemZero.setEnabled(false);
			// Opens the zero-count window for the field inventory, not for the selected row's; the
			// button is usable only while verificaContagemZero finds such a count.
			btnContagemZero.addActionListener(evento -> new JanelaInventarioMovimentacaoContagemZero(idInventario).setVisible(true));
		}

		return btnContagemZero;
	}

	private UnicoButton getBtnSaldo() {
		if (btnSaldo == null) {
			btnSaldo = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.IMPRIMIR);
			btnSaldo.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			btnSaldo.setText(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			btnSaldo.addActionListener(evento -> saldoContagens());
		}

		return btnSaldo;
	}

	private UnicoButton getBtnContagemPorUsuario() {
		if (btnContagemPorUsuario == null) {
			btnContagemPorUsuario = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.IMPRIMIR);
			btnContagemPorUsuario.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			btnContagemPorUsuario.setText(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			btnContagemPorUsuario.addActionListener(evento -> {
				try {
					if (!isLinhaSelecionada()) {
						throw new UnicoMensagemUsuarioException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
					}

					Long idNumeroContagem = getValorFromLinhaSelecionadaLong("");
					// This local idInventario comes from the selected row as an int and shadows
					// the field; it is what the per-user window receives.
					int idInventario = getValorFromLinhaSelecionadaInt(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

					// A null or zero count id opens nothing and shows no message.
					if (!Util.longNullOuZero(idNumeroContagem)) {
						new JanelaInventarioMovimentacaoContagemUsuario(idNumeroContagem, idInventario);
					}

				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return btnContagemPorUsuario;
	}

	private UnicoButton getBtnIncluirContagemSeletiva() {
		if (btnIncluirContagemSeletiva == null) {
			btnIncluirContagemSeletiva = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.INSERIR_NUMERO_SERIE);
			btnIncluirContagemSeletiva.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			btnIncluirContagemSeletiva.addActionListener(evento -> incluirContagemSeletiva());
		}

		return btnIncluirContagemSeletiva;
	}

	@Override
	protected JanelaTransacao<InventarioMovimentacaoContagemView> criaTransacaoFilha() {
		// Supplies the child transaction window to the base class, built from this window's
		// getId().
		return new InventarioMovimentacaoContagemTransacao(this.getId(), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
	}

	private boolean isContagemAbertaSelecionada() {
		Long idInventario = getValorFromLinhaSelecionadaLong(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		Long idContagemAberta = getValorFromLinhaSelecionadaLong("");

		// Returns false when either id in the row is null or zero or the inventory has no open
		// count; otherwise true only if the open count's id equals the selected count's id.
		if (!Util.longNullOuZero(idInventario) && !Util.longNullOuZero(idContagemAberta)) {
			InventarioMovimentacaoContagem contagem = InventarioMovimentacaoContagemRN.getInstance().getContagemAberta(idInventario);

			if (contagem != null) {
				return contagem.getId().equals(idContagemAberta);
			}
		}
		return false;
	}

	public void verificaContagemZero() {
		// Queried for the field inventory, so the button state does not depend on which row is
		// selected.
		boolean possuiContagemZero = InventarioMovimentacaoContagemRN.getInstance().possuiContagemZero(this.idInventario);
		getBtnContagemZero().setEnabled(possuiContagemZero);
	}

	private boolean isNaoInventariados() {
		if (InventarioMovimentacaoRN.getInstance().buscarPorId(this.idInventario).getTipo() == EInventarioTipo.NAO_INVENTARIADOS) {
			return true;
		}
		return false;
	}

	/**
	 * Requires an open inventory, at least one existing count and a last counter below 5, as in
	 * incluir.
	 */
	private void incluirContagemSeletiva() {
		if (InventarioMovimentacaoRN.getInstance().isInventarioFechado(this.idInventario)) {
			MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			return;
		}

		if (Util.listNullOrEmpty(InventarioMovimentacaoContagemRN.getInstance().getContagensOnlyByInventario(this.idInventario))) {
			MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			return;
		}

		if (InventarioMovimentacaoContagemRN.getInstance().getContadorUltimaContagem(this.idInventario).intValue() >= 5) {
			MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			return;
		}

		InventarioMovimentacao inventarioAlvo = InventarioMovimentacaoRN.getInstance().buscarPorId(this.idInventario);

		if (inventarioAlvo.getTipo() != EInventarioTipo.TODOS) {
			if (inventarioAlvo.getTipo() == EInventarioTipo.NAO_INVENTARIADOS) {
				MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
				return;
			}

			if (!InventarioMovimentacaoItemContagemUsuarioRN.getInstance().isTudoProcessado(this.idInventario) || !InventarioMovimentacaoItemContagemUsuarioRN.getInstance().isPossuiItens(this.idInventario)) {
				MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
				return;
			}
		}

		List<InventarioMovimentacaoContagem> contagens = InventarioMovimentacaoContagemRN.getInstance().getContagensOnlyByInventario(this.idInventario);

		JanelaInventarioMovimentacaoContagemSeletiva janela = new JanelaInventarioMovimentacaoContagemSeletiva(contagens);

		// Nothing is reported or refreshed unless the selective-count dialog ends with
		// confirmation.
		if (janela.isOk()) {
			int tamanho = janela.getCount();
			BigDecimal porcentagem = janela.getPercentual();
			StringBuilder msg = new StringBuilder();
			// The percentage is shown with two decimals using half-even rounding, so 33.3333
			// becomes 33.33 and 12.345 becomes 12.34.
			msg.append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(tamanho).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(porcentagem.setScale(2, BigDecimal.ROUND_HALF_EVEN)).append(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

			MensagemSistema.showMensagemInformacao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), msg.toString());
			// Refreshes the table after the message so the counts created through the dialog
			// appear in the list.
			atualizaTabela();
		}
	}

}
