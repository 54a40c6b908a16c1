/*
 * Shows a point-of-sale screen for moving selected items from one open tab or table account to
 * another, chosen by the order type given at construction. The operator types an origin number.
 * validarContaOrigem checks it against the open accounts and carregarTabelaItens fills the item
 * table. Items are then ticked, and their quantities can be lowered or raised within the loaded
 * amount, through function keys that trataRequisicaoFuncao dispatches. Confirming first validates
 * the destination and then calls transferirItensESair, which asks for confirmation, sends the
 * transfer and leaves through the same Escape path used by trataRequisicaoControle. The numbers
 * read by the two validations are kept in fields and reused at confirmation.
 */
package Sistema.evlarix;

import Sistema.Componentes.Button;
import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.EvlarixCheckBoxEditor;
import Sistema.Componentes.EvlarixCheckBoxRenderer;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixNumericInput;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.RN.ValidaConfiguracoes;
import Sistema.Terceiros.Serasa;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.ItemCombinadoRN;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTableTwo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteTO;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

public class TransfereItensAcao implements Acao {
	/**
	 * Function-key ids passed to the menu and to trataRequisicaoFuncao; the key listener turns
	 * F1..F12 into 1..12, so F1 lowers, F2 raises, F3 toggles one row, F4 confirms and F5 toggles
	 * all.
	 */
	private static final int TECLA_MENOS_UNIDADE = 1;
	private static final int TECLA_MAIS_UNIDADE = 2;
	private static final int TECLA_SELECIONAR = 3;
	private static final int TECLA_CONFIRMAR = 4;
	private static final int TECLA_SELECIONAR_TODOS = 5;

	/**
	 * Decides which branch the origin and destination validations take (COMANDA or MESA), and is
	 * also the order type sent with the transfer.
	 */
	private TipoPedidoEvlarix tipoPedido;

	/**
	 * Starts as the shared singleton and can be replaced through setaPdvControl.
	 */
	private PdvControl pdvControl = PdvControl.getPdvControl();

	private RoundedPanelEvlarix painel;

	private EvlarixTable<ContaClienteItem> tabelaItens;
	private UnicoTableModelTwo<ContaClienteItem> modelTabelaItens;
	/**
	 * Set only by validarContaOrigem and validarContaDestino, from the input fields at the moment
	 * of validation, not live from the fields.
	 */
	private long numeroContaOrigem;
	private long numeroContaDestino;
	private EvlarixNumericInput txtContaDestino;
	private EvlarixNumericInput txtContaOrigem;

	private Button btnCarregarContaOrigem;

	/**
	 * Target state for the next select-all toggle; executa resets it to false, so the first F5
	 * after opening ticks every row.
	 */
	private boolean modoSelecao;

	public TransfereItensAcao(TipoPedidoEvlarix tipoPedidoEvlarix) {
		this.tipoPedido = tipoPedidoEvlarix;
		// One renderer instance is shared by the two display columns, which receive the whole item
		// rather than a single property.
		ContaItemTableCellRenderer cellRenderer = new ContaItemTableCellRenderer(false);
		List<UnicoTableModelTwoColuna> coluna = new ArrayList<UnicoTableModelTwoColuna>();
		coluna.add(new UnicoTableModelTwoColuna(ValidaConfiguracoes.decodeText(""), Serasa.decodeString(""), cellRenderer));
		coluna.add(new UnicoTableModelTwoColuna(ValidaConfiguracoes.decodeText(""), Serasa.decodeString(""), cellRenderer));
		coluna.add(new UnicoTableModelTwoColuna(ValidaConfiguracoes.decodeText(""), Serasa.decodeString(""), new EvlarixCheckBoxRenderer(), new EvlarixCheckBoxEditor()));
		modelTabelaItens = new UnicoTableModelTwo<ContaClienteItem>(coluna) {

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				// Column 2 is the checkbox column, so it returns a Boolean for the checkbox
				// renderer and editor; the other columns hand the full item to the shared
				// renderer.
				if (columnIndex == 2) {
					return modelTabelaItens.get(rowIndex).isSelecionado();
				}
				return modelTabelaItens.get(rowIndex);
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// Only the checkbox can be edited in place, which lets a mouse click toggle
				// selection without the F3 key.
				if (columnIndex == 2) {
					return true;
				} else {
					return false;
				}
			}

		};
		tabelaItens = new EvlarixTable<>(modelTabelaItens);

		tabelaItens.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				try {
					int tecla = e.getKeyCode();

					// Shift+Tab must be tested before plain Tab because the plain-Tab test ignores
					// modifiers; in the other order, Shift+Tab would also go to the origin field.
					if (e.isShiftDown() && tecla == KeyEvent.VK_TAB) {
						tabelaItens.clearSelection();
						txtContaDestino.requestFocus();
						return;
					}

					if (tecla == KeyEvent.VK_TAB) {
						tabelaItens.clearSelection();
						txtContaOrigem.requestFocus();
						return;
					}

					// Escape is passed to the controller as a plain key, not as a function key.
					if (tecla == KeyEvent.VK_ESCAPE) {
						pdvControl.teclaPressionada(tecla);
						return;
					}

					// Every other key outside F1..F12 is ignored here, so arrow keys keep the
					// table's own handling.
					if (tecla < KeyEvent.VK_F1 || tecla > KeyEvent.VK_F12) {
						return;
					}

					// Converts the key code to a 1-based function number, e.g. VK_F4 gives 4,
					// which matches TECLA_CONFIRMAR.
					pdvControl.teclaFuncaoPressionada(tecla - KeyEvent.VK_F1 + 1);
				} catch (UnicoMensagemUsuarioException tratada) {
					pdvControl.getLog().escreveErro("", tratada);
				}
			}
		});
		tabelaItens.setFocusable(true);

		// Sets the base height of 60; updateRowHeights only ever grows rows beyond it.
		tabelaItens.setRowHeight(60);
		tabelaItens.getColumnModel().getColumn(0).setMaxWidth(300);
		tabelaItens.getColumnModel().getColumn(2).setMaxWidth(300);

		// Replaces the Tab and Shift+Tab bindings in the ancestor input map with other action
		// keys, so these strokes are left to the key listener above.
		tabelaItens.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), ValidaConfiguracoes.decodeText(""));
		tabelaItens.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), Serasa.decodeString(""));

		// Shared by the origin field (Enter) and the load button, so both run the same
		// validate-and-load. On failure focus returns to the origin field so the number can be
		// corrected.
		ActionListener listenerContaOrigem = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					validarContaOrigem();
				} catch (UnicoMensagemUsuarioException ume) {
					txtContaOrigem.requestFocus();
					pdvControl.exibeMensagem(ume);
				}
			}

		};
		txtContaOrigem = new EvlarixNumericInput("", 0);
		txtContaOrigem.setPreferredSize(new Dimension(200, 44));
		txtContaOrigem.addActionListener(listenerContaOrigem);
		txtContaOrigem.setFont(FontePdv.NEGRITO_23);

		txtContaDestino = new EvlarixNumericInput("", 0);
		txtContaDestino.setPreferredSize(new Dimension(200, 44));
		txtContaDestino.setFont(FontePdv.NEGRITO_23);
		// Enter in the destination field only validates it; the transfer itself happens on
		// TECLA_CONFIRMAR, which validates again.
		txtContaDestino.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					validarContaDestino();
				} catch (UnicoMensagemUsuarioException ume) {
					txtContaDestino.requestFocus();
					pdvControl.exibeMensagem(ume);
				}
			}

		});

		btnCarregarContaOrigem = new Button(ValidaConfiguracoes.decodeText(""));
		btnCarregarContaOrigem.addActionListener(listenerContaOrigem);

		// Two rows of three cells: labels in the first row and the inputs plus the load button in
		// the second. The strut fills the third label cell so the button lines up under it.
		GridLayout layoutContas = new GridLayout(2, 3);
		layoutContas.setHgap(50);

		layoutContas.setVgap(5);

		JPanel panelContas = new JPanel();
		panelContas.setLayout(layoutContas);
		panelContas.setOpaque(false);

		panelContas.add(new EvlarixLabel(Serasa.decodeString(""), EvlarixLabel.Estilo.NEGRITO, 16.0F));
		panelContas.add(new EvlarixLabel(ValidaConfiguracoes.decodeText(""), EvlarixLabel.Estilo.NEGRITO, 16.0F));
		panelContas.add(Box.createHorizontalStrut(0));

		panelContas.add(txtContaOrigem);
		panelContas.add(txtContaDestino);
		panelContas.add(btnCarregarContaOrigem);

		JPanel panelPrincipal = new JPanel(new BorderLayout(10, 10));
		panelPrincipal.setFocusable(false);
		panelPrincipal.setOpaque(false);
		panelPrincipal.add(panelContas, Serasa.decodeString(""));
		panelPrincipal.add(tabelaItens.getPanelWithScroll(), ValidaConfiguracoes.decodeText(""));

		painel = new RoundedPanelEvlarix();
		painel.setFocusable(false);
		painel.setTitle(Serasa.decodeString(""), 32);
		painel.setLayout(new BorderLayout());
		painel.add(panelPrincipal, ValidaConfiguracoes.decodeText(""));
	}

	@Override
	public void setaPdvControl(PdvControl pdvControl) {
		this.pdvControl = pdvControl;
	}

	@Override
	public void executa() {
		// Each time the action opens, the menu is rebuilt and focus goes to the origin field. The
		// table keeps any items loaded earlier, because nothing here clears it.
		pdvControl.getLog().escreve("", Serasa.decodeString(""));

		pdvControl.evlarixLayout();
		pdvControl.setaAreaDisplay(painel);

		pdvControl.getPainelMenu().iniciaMenu();

		pdvControl.getPainelMenu().habilitaESC(ValidaConfiguracoes.decodeText(""));
		pdvControl.getPainelMenu().habilitaOpcao(TECLA_SELECIONAR, Serasa.decodeString(""));
		pdvControl.getPainelMenu().habilitaOpcao(TECLA_SELECIONAR_TODOS, ValidaConfiguracoes.decodeText(""));
		pdvControl.getPainelMenu().habilitaOpcao(TECLA_CONFIRMAR, Serasa.decodeString(""));
		pdvControl.getPainelMenu().habilitaOpcao(TECLA_MENOS_UNIDADE, ValidaConfiguracoes.decodeText(""));
		pdvControl.getPainelMenu().habilitaOpcao(TECLA_MAIS_UNIDADE, Serasa.decodeString(""));

		pdvControl.getPainelEntradaSaida().habilitaMensagem("");

		txtContaOrigem.requestFocus();
		modoSelecao = false;
	}

	@Override
	public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {

		if (TECLA_CONFIRMAR == tecla) {
			// Throws before anything is collected if the destination is invalid; the exception
			// goes out to the caller of this method.
			validarContaDestino();
			List<ContaClienteItem> selecionadosTransferencia = new ArrayList<>();
			for (ContaClienteItem item : tabelaItens.getModelo().getFonteDados()) {
				if (item.isSelecionado()) {
					selecionadosTransferencia.add(item);
				}
			}

			// With no ticked item, only a message is shown and the screen stays open.
			if (!selecionadosTransferencia.isEmpty()) {
				transferirItensESair(numeroContaOrigem, numeroContaDestino, selecionadosTransferencia);
			} else {
				pdvControl.exibeMensagem(ValidaConfiguracoes.decodeText(""),
						Serasa.decodeString(""));
			}

		} else if (tecla == TECLA_SELECIONAR) {
			marcaItemSelecionado();
		} else if (tecla == TECLA_SELECIONAR_TODOS) {
			selecionarTodos();
		}

		// A separate chain from the one above, but since the key ids differ, at most one branch in
		// the whole method runs for a given key.
		if (tecla == TECLA_MENOS_UNIDADE) {
			alterarQuantidade(-1);
		} else if (tecla == TECLA_MAIS_UNIDADE) {
			alterarQuantidade(+1);
		}

	}

	private void selecionarTodos() {

		// Flips the shared flag and applies it to every row, so rows ticked one by one are all
		// overwritten. Example: with two of three rows ticked and the flag false, one F5 ticks all
		// three.
		modoSelecao = !modoSelecao;
		for (int i = 0; i < tabelaItens.getModelo().getFonteDados().size(); i++) {
			ContaClienteItem item = (ContaClienteItem) tabelaItens.getModelo().getFonteDados().get(i);
			if (item != null) {
				item.setSelecionado(modoSelecao);
				tabelaItens.getModelo().fireTableCellUpdated(i, 2);
			}
		}
	}

	private void alterarQuantidade(int delta) {
		// Works only on the highlighted row. Each guard below refuses the change with a message,
		// prefixed by the same text, and leaves the quantity untouched: cancelled items, kit
		// components, units not matching the one accepted code, items with a combined quantity,
		// and items with any promotional or unit discount.
		if (tabelaItens.getRowCount() == 0) {
			return;
		}
		int rowSelecionada = tabelaItens.getSelectedRow();

		if (rowSelecionada < 0 || rowSelecionada >= tabelaItens.getRowCount()) {
			return;
		}

		ContaClienteItem itemPedido = tabelaItens.getModelo().get(rowSelecionada);
		if (itemPedido == null) {
			return;
		}

		String tipo = ValidaConfiguracoes.decodeText("");

		if (itemPedido.isCancelado()) {
			pdvControl.exibeMensagem(Serasa.decodeString(""), (new StringBuilder(tipo).append(ValidaConfiguracoes.decodeText(""))).toString());
			return;
		}

		if (TipoKit.KIT_COMPONENTE.getId().equals(itemPedido.getKit())) {
			pdvControl.exibeMensagem(Serasa.decodeString(""),
					(new StringBuilder(tipo).append(ValidaConfiguracoes.decodeText(""))).toString());
			return;
		}

		Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(itemPedido.getIdUnidadeMedida());

		if (unidadeMedida != null && !unidadeMedida.getCodigo().equalsIgnoreCase(Serasa.decodeString(""))) {
			pdvControl.exibeMensagem(ValidaConfiguracoes.decodeText(""),
					(new StringBuilder(tipo).append(Serasa.decodeString(""))).toString());
			return;
		}

		if (ItemCombinadoRN.getInstance().buscarQuantidadeCombinada(itemPedido.getHash()) > 0) {
			pdvControl.exibeMensagem(ValidaConfiguracoes.decodeText(""),
					(new StringBuilder(tipo).append(Serasa.decodeString(""))).toString());
			return;
		}
		if (!Util.bigDecimalNullOrZero(itemPedido.getDescontoPromocao()) || !Util.bigDecimalNullOrZero(itemPedido.getDescontoUnitario())) {
			pdvControl.exibeMensagem(ValidaConfiguracoes.decodeText(""),
					(new StringBuilder(tipo).append(Serasa.decodeString(""))).toString());
			return;
		}

		// the new quantity stays between one and the quantity loaded from the account
		BigDecimal quantidadeAtual = itemPedido.getQuantidade();
		// Example: quantity 3 loaded as 3. Pressing +1 gives 4, which is clamped back to 3;
		// pressing -1 gives 2. At 1, pressing -1 gives 0, which is clamped to 1.
		// quantidadeOriginal comes from carregarTabelaItens, so this assumes the items were loaded
		// by it.
		BigDecimal quantidadeNova = Util.clamp(quantidadeAtual.add(BigDecimal.valueOf(delta)), BigDecimal.ONE, itemPedido.getQuantidadeOriginal());

		itemPedido.setQuantidade(quantidadeNova);
		// The row total is recomputed from the changed quantity before the table is refreshed.
		itemPedido.setValorTotal(ContaClienteRN.getInstance().getValorTotalItem(itemPedido));
		tabelaItens.getModelo().fireTableDataChanged();

		updateRowHeights(tabelaItens, 1);

		// fireTableDataChanged clears the selection, so the row is selected again so that repeated
		// presses keep acting on the same item.
		tabelaItens.setRowSelectionInterval(rowSelecionada, rowSelecionada);
	}

	private void validarContaOrigem() throws UnicoMensagemUsuarioException {

		// The typed number is stored before it is checked, so a rejected number still overwrites
		// the previous origin. Order types other than COMANDA and MESA load nothing and raise
		// nothing.
		numeroContaOrigem = txtContaOrigem.getValor().longValue();
		switch (tipoPedido) {
		case COMANDA:
			List<Long> comandasAbertas = pdvControl.getClientEvlarix().buscarNumerosDasComandasAbertas();
			if (comandasAbertas != null && comandasAbertas.contains(numeroContaOrigem)) {
				// The boolean result is not used: carregarTabelaItens shows its own messages, so
				// only a number that is not open raises an exception here.
				carregarTabelaItens(numeroContaOrigem, tipoPedido, tabelaItens, pdvControl);
			} else {
				throw new UnicoMensagemUsuarioException(ValidaConfiguracoes.decodeText(""),
						Serasa.decodeString(""));
			}
			break;
		case MESA:
			List<Long> mesasAbertas = pdvControl.getClientEvlarix().buscarNumerosDasMesasAbertas();
			if (mesasAbertas != null && mesasAbertas.contains(numeroContaOrigem)) {
				carregarTabelaItens(numeroContaOrigem, tipoPedido, tabelaItens, pdvControl);
			} else {
				throw new UnicoMensagemUsuarioException(ValidaConfiguracoes.decodeText(""),
						Serasa.decodeString(""));
			}
			break;
		default:
			break;
		}
	}

	private void validarContaDestino() throws UnicoMensagemUsuarioException {

		numeroContaDestino = txtContaDestino.getValor().longValue();
		switch (tipoPedido) {
		case COMANDA:
			// For a tab, the range check is done by ContaClienteRN, which throws on an
			// out-of-range number.
			ContaClienteRN.getInstance().validarIntervaloComanda(pdvControl.getSessao(), numeroContaDestino);
			if (SincronizadorEvlarix.get().isContaSendoProcessada(numeroContaDestino, tipoPedido)) {
				throw new UnicoMensagemUsuarioException(ValidaConfiguracoes.decodeText(""),
						Serasa.decodeString(""));
			}
			break;
		case MESA:
			// For a table, valid numbers run from 1 to the configured table count, e.g. with 20
			// tables, 0 and 21 are rejected and the message includes 20. A destination that the
			// synchronizer is currently processing is also rejected.
			long qtdeMesas = PdvControl.getPdvControl().getConfiguracao().getInt(ValidaConfiguracoes.decodeText(""));
			if (numeroContaDestino <= 0 || numeroContaDestino > qtdeMesas) {
				throw new UnicoMensagemUsuarioException(Serasa.decodeString(""),
						(new StringBuilder(ValidaConfiguracoes.decodeText(""))).append(qtdeMesas).append(Serasa.decodeString("")).toString());
			}

			if (SincronizadorEvlarix.get().isContaSendoProcessada(numeroContaDestino, tipoPedido)) {
				throw new UnicoMensagemUsuarioException(ValidaConfiguracoes.decodeText(""),
						Serasa.decodeString(""));
			}
			break;
		}
	}

	@Override
	public void trataRequisicaoControle(int tecla) {
		// Escape restores the previous display and hands control back to EvlarixAcao.
		// transferirItensESair also leaves through here.
		if (tecla == KeyEvent.VK_ESCAPE) {
			pdvControl.restauraPainelAreaDisplay();
			pdvControl.evlarixLayout();
			pdvControl.setaAreaAuxiliar1Default();
			pdvControl.executaAcao(EvlarixAcao.get());
			pdvControl.retomaFoco();
			return;
		}
		// Up and Down move the highlight without wrapping, through the two helpers below.
		if (tecla == KeyEvent.VK_DOWN) {
			avancaSelecaoTabelaItens();
			return;
		}
		if (tecla == KeyEvent.VK_UP) {
			recuaSelecaoTabelaItens();
			return;
		}

	}

	@Override
	public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {}

	private void marcaItemSelecionado() {

		int selecionado = tabelaItens.getSelectedRow();
		if (selecionado < 0 || selecionado >= tabelaItens.getRowCount()) {
			return;
		}
		// Toggles the tick, then rebuilds the row heights and selects the row again, because the
		// full-table refresh clears the selection.
		ContaClienteItem itemPedido = tabelaItens.getModelo().getFonteDados().get(selecionado);
		if (itemPedido != null) {
			itemPedido.setSelecionado(!itemPedido.isSelecionado());
			tabelaItens.getModelo().fireTableDataChanged();
			updateRowHeights(tabelaItens, 1);
			tabelaItens.getSelectionModel().setSelectionInterval(selecionado, selecionado);
		}
	}

	private void avancaSelecaoTabelaItens() {
		if (tabelaItens.getRowCount() == 0) {
			return;
		}
		// With nothing selected, getSelectedRow is -1, so Down selects row 0; on the last row it
		// stays there.
		int novaSelecao = Math.min(tabelaItens.getSelectedRow() + 1, tabelaItens.getRowCount() - 1);

		tabelaItens.getSelectionModel().setSelectionInterval(novaSelecao, novaSelecao);
	}

	private void recuaSelecaoTabelaItens() {
		if (tabelaItens.getRowCount() == 0) {
			return;
		}
		// With nothing selected, -1 - 1 is clamped to 0, so Up also starts at the first row.
		int novaSelecao = Math.max(tabelaItens.getSelectedRow() - 1, 0);

		tabelaItens.getSelectionModel().setSelectionInterval(novaSelecao, novaSelecao);
	}

	/**
	 * Returns false after showing a message when the merge fails, the account is not open in the
	 * local data, or it has no items. On false the table keeps its previous contents. The
	 * parameters shadow the fields of the same names.
	 */
	private boolean carregarTabelaItens(long numeroConta, TipoPedidoEvlarix tipoPedido, UnicoTableTwo<ContaClienteItem> tabelaItens, PdvControl pdvControl) {

		try {
			// Runs before the local lookup, so buscarContaEmAberto and the item query below read
			// the merged account.
			SincronizadorEvlarix.get().mergeContaNoCliente(numeroConta, tipoPedido);
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.exibeMensagem(e);
			return false;
		}
		ContaCliente conta = ContaClienteRN.getInstance().buscarContaEmAberto(numeroConta, tipoPedido, pdvControl.getSessao().getIdFilial());
		if (conta == null) {
			pdvControl.exibeMensagem(ValidaConfiguracoes.decodeText(""), Serasa.decodeString(""));
			return false;
		}

		List<ContaClienteItem> listaItensPedidos = ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId());
		if (listaItensPedidos == null || listaItensPedidos.isEmpty()) {
			pdvControl.exibeMensagem(ValidaConfiguracoes.decodeText(""), Serasa.decodeString(""));
			return false;
		}

		tabelaItens.getModelo().setFonteDados(listaItensPedidos);
		tabelaItens.fireTableDataChanged();
		updateRowHeights(tabelaItens, 1);

		// Records each item's loaded quantity as the upper bound that alterarQuantidade clamps to.
		for (Iterator<ContaClienteItem> iterator = listaItensPedidos.iterator(); iterator.hasNext(); ) {
			ContaClienteItem contaClienteItem = iterator.next();
			contaClienteItem.setQuantidadeOriginal(contaClienteItem.getQuantidade());
		}

		return true;
	}

	/**
	 * Each row in the given column gets the larger of the table's base row height and the
	 * preferred height of that cell's rendered component. A ClassCastException while rendering is
	 * wrapped in UnicoException.
	 */
	private void updateRowHeights(JTable tabela, int coluna) {
		try {
			for (int rowIndex = 0; rowIndex < tabela.getRowCount(); rowIndex++) {
				int rowHeight = tabela.getRowHeight();
				TableCellRenderer renderer = tabela.getCellRenderer(rowIndex, coluna);
				Component comp = tabela.prepareRenderer(renderer, rowIndex, coluna);
				rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
				tabela.setRowHeight(rowIndex, rowHeight);
			}

			tabela.revalidate();
		} catch (ClassCastException e) {
			throw new UnicoException(ValidaConfiguracoes.decodeText(""), e);
		}
	}

	private void transferirItensESair(Long numeroOrigem, Long numeroDestino, List<ContaClienteItem> itens) {
		// If the client has no open origin account, the transfer is skipped but the screen still
		// closes through the Escape path below.
		ContaClienteTO conta = pdvControl.getClientEvlarix().buscarContaAberta(numeroOrigem, tipoPedido);
		if (conta != null) {
			// Declining the confirmation returns without closing, so the selection can still be
			// changed.
			if (!pdvControl.confirma(Serasa.decodeString(""), ValidaConfiguracoes.decodeText(""),
				new StringBuilder(Serasa.decodeString("")).append(numeroOrigem).append(ValidaConfiguracoes.decodeText("")).append(numeroDestino).append(Serasa.decodeString("")).toString()))
				return;
			try {
				// When this configuration value is 1, the supervisor transfer runs before the
				// server transfer. Either one throwing shows and logs the message and keeps the
				// screen open.
				if (pdvControl.getConfiguracao().getInt(ValidaConfiguracoes.decodeText(""), 0) == 1) {
					SupervisorEvlarix.transferirConta(conta.getConta().getNumeroConta(), numeroDestino, tipoPedido, tipoPedido);
				}
				SincronizadorEvlarix.get().transferirNoServidor(conta.getConta(), itens, 0, numeroDestino, tipoPedido);
			} catch (UnicoMensagemUsuarioException e) {
				pdvControl.exibeMensagem(e);
				pdvControl.getLog().escreveErro("", e);
				return;
			}

		}
		trataRequisicaoControle(KeyEvent.VK_ESCAPE);
	}

}
