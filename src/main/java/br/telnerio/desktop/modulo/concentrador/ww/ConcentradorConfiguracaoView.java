/*
 * Builds a form panel that configures the concentrator in two parts. One table has a row for each
 * data-dictionary table, with two checkbox flags for recording changes headquarters-to-branch and
 * branch-to-headquarters. The other lists concentrator points (number, branch, host, port, base
 * name) and is edited through a small form. The constructor lays out the lazily created components
 * before carregaDados fills their tables. The double-click, Alterar, Incluir and OK handlers share
 * the concentradorPonto and indexPonto fields to tell editing an existing row from adding one; all
 * edits stay in the in-memory lists behind the two tables.
 */
package br.telnerio.desktop.modulo.concentrador.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConfiguracao;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConfiguracaoOpcoesTabelas;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorPonto;
import br.telnerio.commons.domain.pojo.concentrador.TipoIntegracaoConcentrador;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorConfiguracaoRN;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorPontoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import unnamed.iIIiIiiiiIiIi;

/**
 * The suppressed map-iterator warning matches the loop in carregaDados that walks keySet and then
 * calls get for each key.
 */
@SuppressFBWarnings(value = "WMI_WRONG_MAP_ITERATOR", justification = "Não mais utilizado")
public class ConcentradorConfiguracaoView extends UnicoFormPanel {
	
	public static final long serialVersionUID = -8181282976914999381L;
	private UnicoAutoCompletionComboBox comboFilial;
	private UnicoButton botaoMarcaDesmarcaOpcaoGravaModificacoesMatrizFilial;
	private UnicoButton botaoMarcaDesmarcaOpcaoGravaModificacoesFilialMatriz;
	private UnicoTable<ConcentradorConfiguracao> tableConfiguracao;
	private UnicoButton botaoMarcarTabelasPorTipo;
	private UnicoButton botaoDesmarcarTabelasPorTipo;
	private UnicoEnumComboBox<TipoIntegracaoConcentrador> comboTipoIntegracao;
	private UnicoTable<ConcentradorPonto> tablePontos;
	private UnicoNumberField editNumeroPonto;
	private UnicoTextField editHost;
	private UnicoNumberField editPorta;
	private UnicoTextField editNomeBase;
	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoOkPonto;
	/**
	 * Point currently loaded into the form; null means the next OK press creates a new point
	 * instead of changing an existing one.
	 */
	private ConcentradorPonto concentradorPonto;
	/**
	 * Row of tablePontos being edited, or -1 when adding; pontoJaExiste uses it so the edited row
	 * is not reported as a duplicate of its own number.
	 */
	private int indexPonto = -1;
	/**
	 * Created empty on first access through getPontosParaExcluir.
	 */
	private List<ConcentradorPonto> pontosParaExcluir;

	/**
	 * The order matters: initComponents creates the tables through their getters, carregaDados
	 * then fills them, and only afterwards is the number field made the default focus component.
	 */
	public ConcentradorConfiguracaoView() {
		super();
		initComponents();
		carregaDados();
		setComponentDefault(getEditNumeroPonto());
	}
	
	/**
	 * Puts the point form and the points table with Incluir and Alterar buttons in the first area,
	 * then adds a tab with the integration-type combo and the configuration table with its mark
	 * and unmark by type buttons.
	 */
	private void initComponents() {
		UnicoFormPanel panelPontos = new UnicoFormPanel<ConcentradorPonto>(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		
		UnicoForm formPonto = new UnicoForm(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		formPonto.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditNumeroPonto(), 10, false, false);
		formPonto.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getComboFilial(), 30, false, false);
		formPonto.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditHost(), 30, false, false);
		formPonto.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditPorta(), 10, false, false);
		formPonto.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditNomeBase(), 20, false, false);
		formPonto.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getBotaoOkPonto(), 10, true);
		
		UnicoTableBotoesPanel panelBotoesPontos = new UnicoTableBotoesPanel();
		panelBotoesPontos.setPreferredSize(new Dimension(750, 250));
		panelBotoesPontos.setTable(getTablePontos());
		panelBotoesPontos.addBotao(getBotaoIncluir());
		panelBotoesPontos.addBotao(getBotaoAlterar());
		
		panelPontos.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), formPonto, true);
		panelPontos.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), panelBotoesPontos, true);
		panelPontos.addNovaTab(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

		UnicoTableBotoesPanel panelBotoesConfiguracao = new UnicoTableBotoesPanel();
		panelBotoesConfiguracao.setLarguraPadraoBotao(250);
		panelBotoesConfiguracao.setPreferredSize(new Dimension(850,500));
		panelBotoesConfiguracao.setTable(getTableConfiguracao());
		panelBotoesConfiguracao.addBotao(getBotaoMarcarTabelasPorTipo());
		panelBotoesConfiguracao.addBotao(getBotaoDesmarcarTabelasPorTipo());

		panelPontos.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), new UnicoLabel(iIIiIiiiiIiIi.iIIIIiiiiIiii("")), false);
		panelPontos.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getComboTipoIntegracao(), true);
		panelPontos.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), panelBotoesConfiguracao, true);
		
		this.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), panelPontos, true);
	}
	
	/**
	 * Created once; the override of setValueAt copies checkbox edits into the row's
	 * ConcentradorConfiguracao and, for tables that have extra options, asks the user to choose
	 * them.
	 */
	public UnicoTable<ConcentradorConfiguracao> getTableConfiguracao() {
		if (tableConfiguracao == null) {
			tableConfiguracao = new UnicoTable<ConcentradorConfiguracao>(getColunasTable()) {				
				
				public static final long serialVersionUID = 897709116179014342L;
				
				@Override
				public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
					super.setValueAt(aValue, rowIndex, columnIndex);
					// Columns 2 and 3 are the two checkbox columns, the third and fourth entries
					// of getColunasTable; column 2 drives the headquarters-to-branch flag and
					// column 3 the branch-to-headquarters flag.
					if (columnIndex == 2 || columnIndex == 3) {
						Boolean checkboxEscolhido = (Boolean) aValue;
						ConcentradorConfiguracao configuracao = this.getFonteDados().get(rowIndex);
						// Only ticking a box for a table with registered options opens the dialog;
						// unticking never does and leaves any stored opcoes untouched. The result
						// is read right after setVisible, so the dialog must block until it is
						// closed.
						if (checkboxEscolhido && ConcentradorConfiguracaoOpcoesTabelas
								.getInstance().buscaOpcoes(configuracao.getNomeTabela()) != null) {
							JanelaEscolhaOpcoesTabela janelaEscolhaOpcoesTabela = new JanelaEscolhaOpcoesTabela(configuracao.getNomeTabela(), configuracao.getOpcoes());
							janelaEscolhaOpcoesTabela.setVisible(true);
							if (janelaEscolhaOpcoesTabela.isOk()) {
								String opcoes = janelaEscolhaOpcoesTabela.getOpcoesEscolhidas();
								// A null or whitespace-only choice counts as no option, so the
								// tick is reverted instead of storing empty options; cancelling
								// reverts it the same way.
								if (opcoes == null || opcoes.trim().equals("")) {
									checkboxEscolhido = false;
								} else {
									configuracao.setOpcoes(opcoes);
								}
							} else {
								checkboxEscolhido = false;
							}
						}
						// The flag is written after the dialog so a cancelled or empty choice ends
						// up stored as false rather than the ticked value.
						if (configuracao != null) {
							if (columnIndex == 2) {
								configuracao.setGravaModificacoesMatrizFilial(checkboxEscolhido);
							} else if (columnIndex == 3) {
								configuracao.setGravaModificacoesFilialMatriz(checkboxEscolhido);
							}
						}
						// A full refresh is needed so a tick reverted above shows as unchecked
						// again.
						fireTableDataChanged();
					}
				}
				
			};
		}
		return tableConfiguracao;
	}
	
	/**
	 * Two text columns 115 and 260 wide, then two 100-wide checkbox columns with JIDE boolean
	 * renderer and editor; this order must stay in step with indexes 2 and 3 in setValueAt.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 115));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 260));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 100, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor(), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 100, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor(), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		return lista;
	}
	
	/**
	 * Builds one configuration row per dictionary table and loads the points list; types
	 * NAO_UTILIZADO_NO_CONCENTRADOR and SEMPRE_UTILIZADO get no row, so they can never be toggled
	 * here.
	 */
	private void carregaDados() {
		
		Map<String, Tabela> tabelas = DicionarioDados.getInstance().getTabelas();
		// When the dictionary returns null the configuration table keeps no rows, but the points
		// are still loaded below.
		if (tabelas != null) {
			List<ConcentradorConfiguracao> listaConfiguracao = new ArrayList<ConcentradorConfiguracao>();
			for (String nomeTabela : tabelas.keySet()) {
				Tabela tabela = tabelas.get(nomeTabela);
				if (tabela.getTipoTabela().equals(TipoTabela.NAO_UTILIZADO_NO_CONCENTRADOR)) {
					continue;
				}
				if (tabela.getTipoTabela().equals(TipoTabela.SEMPRE_UTILIZADO)) {
					continue;
				}
				ConcentradorConfiguracao config = new ConcentradorConfiguracao();
				config.setNomeTabela(tabela.getNome());
				// A blank comment falls back to the table name, so every row has display text and
				// a non-null sort key.
				config.setComentarioTabela(Util.stringNullOrEmpty(tabela.getComentario()) ? tabela.getNome() : tabela.getComentario());
				config.setTipoTabela(tabela.getTipoTabela());
				// Both flags start from what ConcentradorConfiguracaoRN reports for the table,
				// with null passed as the second argument.
				config.setGravaModificacoesMatrizFilial(ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(nomeTabela, null));
				config.setGravaModificacoesFilialMatriz(ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(nomeTabela, null));
				listaConfiguracao.add(config);
			}
			
			// Rows are ordered by the type's description and, within the same description, by the
			// comment text; for two tables of one type commented "Clientes" and "Bancos", "Bancos"
			// comes first.
			Collections.sort(listaConfiguracao, new Comparator<ConcentradorConfiguracao>() {
				@Override
				public int compare(ConcentradorConfiguracao config1, ConcentradorConfiguracao config2) {
					int comparar = 0;
					if (config1 != null && config2 != null) {
						comparar = config1.getTipoTabela().getDescricao().compareTo(config2.getTipoTabela().getDescricao());
						if (comparar == 0) {
							comparar = config1.getComentarioTabela().compareTo(config2.getComentarioTabela());
						}
					}
					return comparar;
				}				
			});	
			getTableConfiguracao().setFonteDados(listaConfiguracao);
			getTableConfiguracao().fireTableDataChanged();
		}
		
		// Point number 0 is looked up separately and taken out of the list, so it is never shown,
		// edited or counted by getNumeroPonto; List.remove matches through equals, so this relies
		// on ConcentradorPonto's equality matching the fetched instance.
		List<ConcentradorPonto> listaPontos = ConcentradorPontoRN.getInstance().buscarLista();
		ConcentradorPonto pontoMatriz = ConcentradorPontoRN.getInstance().buscarPontoPorNumero(0L);
		if (pontoMatriz != null) {
			listaPontos.remove(pontoMatriz);
		}
		// The branch name is only a display value; it stays null when the point has no branch id
		// or the branch is not found.
		for (ConcentradorPonto ponto : listaPontos) {
			Filial filial = null;
			if (ponto.getIdFilial() != null) {
				filial = FilialRN.getInstance().buscarPorId(ponto.getIdFilial());
			}
			ponto.setNomeFilial(filial != null ? filial.getRazaoSocialCompleta() : null);
		}
		getTablePontos().setFonteDados(listaPontos);
		getTablePontos().fireTableDataChanged();
	}
	
	/**
	 * Toggles the headquarters-to-branch flag for all rows at once: if any row has it set, every
	 * row is cleared, otherwise every row is set; with 1 of 50 rows ticked, one click clears all
	 * 50.
	 */
	public UnicoButton getBotaoMarcaDesmarcaOpcaoGravaModificacoesMatrizFilial() {
		if (botaoMarcaDesmarcaOpcaoGravaModificacoesMatrizFilial == null) {
			botaoMarcaDesmarcaOpcaoGravaModificacoesMatrizFilial = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.SELECIONAR);
			botaoMarcaDesmarcaOpcaoGravaModificacoesMatrizFilial.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent evt) {
					if (temAlgumaOpcaoMarcada(true, true)) {
						habilitaOpcao(true, false, true);
					} else {
						habilitaOpcao(true, true, true);
					}
				}
			});
		}
		return botaoMarcaDesmarcaOpcaoGravaModificacoesMatrizFilial;
	}

	/**
	 * Same toggle as the previous button, applied to the branch-to-headquarters flag.
	 */
	public UnicoButton getBotaoMarcaDesmarcaOpcaoGravaModificacoesFilialMatriz() {
		if (botaoMarcaDesmarcaOpcaoGravaModificacoesFilialMatriz == null) {
			botaoMarcaDesmarcaOpcaoGravaModificacoesFilialMatriz = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.SELECIONAR);
			botaoMarcaDesmarcaOpcaoGravaModificacoesFilialMatriz.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent evt) {
					if (temAlgumaOpcaoMarcada(true, false)) {
						habilitaOpcao(true, false, false);
					} else {
						habilitaOpcao(true, true, false);
					}
				}
			});
		}
		return botaoMarcaDesmarcaOpcaoGravaModificacoesFilialMatriz;
	}

	/**
	 * Stops at the first row whose chosen flag is set; a null or empty list, or habilita false,
	 * yields false.
	 */
	private boolean temAlgumaOpcaoMarcada(boolean habilita, boolean isOpcaoMatrizFilial) {
		boolean achou = false;
		List<ConcentradorConfiguracao> listaConfiguracao = getTableConfiguracao().getFonteDados();
		if (listaConfiguracao != null) {
			for (ConcentradorConfiguracao concentradorConfiguracao : listaConfiguracao) {
				if (habilita) {
					if (isOpcaoMatrizFilial) {
						if (concentradorConfiguracao.isGravaModificacoesMatrizFilial()) {
							achou = true;
							break;
						}
					} else {
						if (concentradorConfiguracao.isGravaModificacoesFilialMatriz()) {
							achou = true;
							break;
						}
					}
				}
			}
		}
		return achou;
	}
	
	/**
	 * Writes marcaDesmarca into the chosen flag on every row when habilita is true; the table is
	 * refreshed even when the list is null.
	 */
	private void habilitaOpcao(boolean habilita, boolean marcaDesmarca, boolean isOpcaoMatrizFilial) {
		List<ConcentradorConfiguracao> listaConfiguracao = getTableConfiguracao().getFonteDados();
		if (listaConfiguracao != null) {
			for (ConcentradorConfiguracao concentradorConfiguracao : listaConfiguracao) {
				if (habilita) {
					if (isOpcaoMatrizFilial) {
						concentradorConfiguracao.setGravaModificacoesMatrizFilial(marcaDesmarca);
					} else {
						concentradorConfiguracao.setGravaModificacoesFilialMatriz(marcaDesmarca);
					}
				}
			}
		}
		getTableConfiguracao().fireTableDataChanged();
	}
	
	/**
	 * Opens the by-type table chooser and, only when confirmed, ticks the chosen tables; the
	 * combo's selected index decides which flag changes, as mapped in habilitaTabelas.
	 */
	public UnicoButton getBotaoMarcarTabelasPorTipo() {
		if (botaoMarcarTabelasPorTipo == null) {
			botaoMarcarTabelasPorTipo = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.SELECIONAR);
			botaoMarcarTabelasPorTipo.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			botaoMarcarTabelasPorTipo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					JanelaEscolhaTabelasConcentradorPorTipo janela = new JanelaEscolhaTabelasConcentradorPorTipo();
					janela.setVisible(true);
					if (janela.isConfirmado()) {
						habilitaTabelas(janela.getTabelasSelecionadas(), true, janela.getComboTipoSelecao().getSelectedIndex());
					}
				}
			});
		}
		return botaoMarcarTabelasPorTipo;
	}

	/**
	 * Same chooser as the mark button, but clears the flags of the chosen tables.
	 */
	public UnicoButton getBotaoDesmarcarTabelasPorTipo() {
		if (botaoDesmarcarTabelasPorTipo == null) {
			botaoDesmarcarTabelasPorTipo = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.SELECIONAR);
			botaoDesmarcarTabelasPorTipo.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			botaoDesmarcarTabelasPorTipo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					JanelaEscolhaTabelasConcentradorPorTipo janela = new JanelaEscolhaTabelasConcentradorPorTipo();
					janela.setVisible(true);
					if (janela.isConfirmado()) {
						habilitaTabelas(janela.getTabelasSelecionadas(), false, janela.getComboTipoSelecao().getSelectedIndex());
					}
				}
			});
		}
		return botaoDesmarcarTabelasPorTipo;
	}
	
	/**
	 * Matches chosen tables to rows by name, scanning the whole configuration list for each one;
	 * chosen tables without a row, such as skipped types, are ignored, and nothing is refreshed
	 * when the choice is null or empty.
	 */
	private void habilitaTabelas(List<Tabela> listaTabelas, boolean habilita, int opcao) {
		if (listaTabelas != null && listaTabelas.size() > 0) {
			for (Tabela tabela : listaTabelas) {
				List<ConcentradorConfiguracao> listaConfiguracao = getTableConfiguracao().getFonteDados();
				if (listaConfiguracao != null) {
					for (ConcentradorConfiguracao concentradorConfiguracao : listaConfiguracao) {
						if (concentradorConfiguracao.getNomeTabela().equals(tabela.getNome())) {
							// Index 0 changes the headquarters-to-branch flag, 1 the
							// branch-to-headquarters flag, and any other index, such as 2, changes
							// both.
							if (opcao == 0) {
								concentradorConfiguracao.setGravaModificacoesMatrizFilial(habilita);
							} else if (opcao == 1) {
								concentradorConfiguracao.setGravaModificacoesFilialMatriz(habilita);
							} else {
								concentradorConfiguracao.setGravaModificacoesMatrizFilial(habilita);
								concentradorConfiguracao.setGravaModificacoesFilialMatriz(habilita);
							}
						}
					}
				}
				
			}
			getTableConfiguracao().fireTableDataChanged();
		}
	}

	/**
	 * A double click (click count 2 or more) loads the selected row into the form for editing;
	 * with no selection the row is -1 and carregaDadosParaAlterar ignores it.
	 */
	public UnicoTable<ConcentradorPonto> getTablePontos() {
		if (tablePontos == null) {
			tablePontos = new UnicoTable<ConcentradorPonto>(getColunasPontos());
			tablePontos.addMouseListener(new MouseAdapter() {
				
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (e.getClickCount() >= 2) {
						carregaDadosParaAlterar(tablePontos.getSelectedRow());
					}
				}					
				
			});
		}
		return tablePontos;
	}
	
	public List<UnicoTableModelTwoColuna> getColunasPontos() {
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		return lista;
	}
	
	/**
	 * On a permanent focus gain or loss, an empty or zero number is replaced by the next free
	 * number from getNumeroPonto; temporary focus changes, such as switching windows, are ignored
	 * so the value is not rewritten then.
	 */
	public UnicoNumberField getEditNumeroPonto() {
		if (editNumeroPonto == null) {
			editNumeroPonto = new UnicoNumberField("", iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			editNumeroPonto.addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusGained(FocusEvent evt) {
					super.focusGained(evt);
					if (!evt.isTemporary()) {
						if (Util.bigDecimalNullOrZero(editNumeroPonto.getValor())) {
							editNumeroPonto.setValor(getNumeroPonto());
						}
					}
				}
				
				@Override
				public void focusLost(FocusEvent evt) {
					super.focusLost(evt);
					if (!evt.isTemporary()) {
						if (Util.bigDecimalNullOrZero(editNumeroPonto.getValor())) {
							editNumeroPonto.setValor(getNumeroPonto());
						}
					}
				}
			});
		}
		return editNumeroPonto;
	}

	public UnicoTextField getEditHost() {
		if (editHost == null) {
			editHost = new UnicoTextField(50, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		return editHost;
	}

	public UnicoNumberField getEditPorta() {
		if (editPorta == null) {
			editPorta = new UnicoNumberField("", iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		return editPorta;
	}

	public UnicoTextField getEditNomeBase() {
		if (editNomeBase == null) {
			editNomeBase = new UnicoTextField(50, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		return editNomeBase;
	}
	
	/**
	 * Puts the form back into add mode so the next OK creates a new point.
	 */
	public UnicoButton getBotaoIncluir() {
		if (botaoIncluir == null) {
			botaoIncluir = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluir.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			botaoIncluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					concentradorPonto = null;
					limpaCampos();
				}
			});
		}
		return botaoIncluir;
	}
	
	/**
	 * Does the same as double-clicking a row: loads the selected point into the form.
	 */
	public UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterar.setNomeAcao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			botaoAlterar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					carregaDadosParaAlterar(getTablePontos().getSelectedRow());
				}
			});
		}
		return botaoAlterar;
	}
	
	/**
	 * Saves the form into a new point when concentradorPonto is null, otherwise into the point
	 * being edited, which is the same object held in the table's list.
	 */
	public UnicoButton getBotaoOkPonto() {
		if (botaoOkPonto == null) {
			botaoOkPonto = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.GRAVAR);
			botaoOkPonto.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					boolean isInclusao = false;
					if (concentradorPonto == null) {
						concentradorPonto = new ConcentradorPonto();
						isInclusao = true;
					}
					// The port is compared and stored as the BigDecimal's text, so a typed 5432
					// becomes "5432". On a match the form is cleared, which also drops the point
					// created above.
					if (pontoJaExiste(getEditHost().getValorString(), getEditPorta().getValor().toString(), getEditNomeBase().getValorString(), getEditNumeroPonto().getValor().longValue(), indexPonto)) {
						MensagemSistema.showMensagemAtencao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
						limpaCampos();
						return;
					}
					Filial filial = null;
					Long idFilial = getComboFilial().getValorLong();
					if (idFilial != null) {
						filial = FilialRN.getInstance().buscarPorId(idFilial);
					}
					concentradorPonto.setIdFilial(idFilial);
					concentradorPonto.setNomeFilial(filial != null ? filial.getRazaoSocialCompleta() : null);
					concentradorPonto.setHost(getEditHost().getValorString());
					concentradorPonto.setPorta(getEditPorta().getValor().toString());
					concentradorPonto.setNomeBase(getEditNomeBase().getValorString());
					// A zero or empty number becomes the current highest plus one, computed before
					// a new point joins the list.
					if (Util.bigDecimalNullOrZero(getEditNumeroPonto().getValor())) {
						concentradorPonto.setNumeroPonto(getNumeroPonto());
					} else {
						concentradorPonto.setNumeroPonto(getEditNumeroPonto().getValor().longValue());
					}
					// Only a new point is appended, creating the list if the table has none; an
					// edited point is already in the list, so a refresh is enough.
					if (isInclusao) {
						List<ConcentradorPonto> listaPontos = getTablePontos().getFonteDados();
						if (listaPontos == null) {
							listaPontos = new ArrayList<ConcentradorPonto>();
						}
						listaPontos.add(concentradorPonto);
						getTablePontos().setFonteDados(listaPontos);
					}
					getTablePontos().fireTableDataChanged();
					limpaCampos();
				}
			});
		}
		return botaoOkPonto;
	}
	
	/**
	 * Returns the highest point number plus one, or 1 when there are no points; with points 2 and
	 * 5 the result is 6.
	 */
	public Long getNumeroPonto() {
		Long maisAlto = 0L;
		List<ConcentradorPonto> listaPontos = getTablePontos().getFonteDados();
		if (listaPontos != null) {
			for (ConcentradorPonto concentradorPonto : listaPontos) {
				if (concentradorPonto.getNumeroPonto() > maisAlto) {
					maisAlto = concentradorPonto.getNumeroPonto();
				}
			}
		}
		return maisAlto + 1L;
	}
	
	/**
	 * Reports a clash when another row already uses the same number, or when a row with the same
	 * host, port and base has a different number; with index -1 (adding), any row using number 4
	 * blocks a new point 4.
	 */
	public boolean pontoJaExiste(String host, String porta, String nomeBase, Long numeroPonto, int index) {
		boolean achou = false;
		List<ConcentradorPonto> listaPontos = getTablePontos().getFonteDados();
		if (listaPontos != null) {
			int indice = 0;
			for (ConcentradorPonto ponto : listaPontos) {
				if (ponto.getNumeroPonto().equals(numeroPonto)) {
					// The row at index is the one being edited, so its own number does not count
					// as a clash.
					if (indice != index) {
						achou = true;
						break;
					}
				}
				if (ponto.getHost().equals(host) && ponto.getPorta().equals(porta) && ponto.getNomeBase().equals(nomeBase) && !ponto.getNumeroPonto().equals(numeroPonto)) {
					achou = true;
					break;
				}
				indice++;
			}
		}
		return achou;
	}
	
	/**
	 * Resets the form to add mode with zero number and port and empty texts; moving focus to the
	 * number field can fire its focus listener, which fills in the next free number.
	 */
	public void limpaCampos() {
		indexPonto = -1;
		concentradorPonto = null;
		getComboFilial().setValor(null);
		getEditNumeroPonto().setValor(BigDecimal.ZERO);
		getEditHost().setValor("");
		getEditPorta().setValor(BigDecimal.ZERO);
		getEditNomeBase().setValor("");
		getEditNumeroPonto().requestFocus();
	}
	
	/**
	 * The view row is used directly as an index into the data source, so it assumes rows are shown
	 * in list order; a negative row, meaning no selection, is ignored.
	 */
	public void carregaDadosParaAlterar(int selectedRow) {
		if (selectedRow >= 0) {
			concentradorPonto = getTablePontos().getFonteDados().get(selectedRow);
			indexPonto = selectedRow;
			if (concentradorPonto != null) {
				getEditNumeroPonto().setValor(concentradorPonto.getNumeroPonto());
				getComboFilial().setValor(concentradorPonto.getIdFilial());
				getEditHost().setValor(concentradorPonto.getHost());
				// The stored port text is parsed with new BigDecimal, which throws
				// NumberFormatException if it is not numeric.
				getEditPorta().setValor(new BigDecimal(concentradorPonto.getPorta()));
				getEditNomeBase().setValor(concentradorPonto.getNomeBase());
				getEditNumeroPonto().requestFocus();
			}
		}
	}
	
	/**
	 * Created empty on first call and the same list is returned afterwards.
	 */
	public List<ConcentradorPonto> getPontosParaExcluir() {
		if (pontosParaExcluir == null) {
			pontosParaExcluir = new ArrayList<ConcentradorPonto>();
		}
		return pontosParaExcluir;
	}
	
	public UnicoEnumComboBox<TipoIntegracaoConcentrador> getComboTipoIntegracao() {
		if (comboTipoIntegracao == null) {
			comboTipoIntegracao = new UnicoEnumComboBox<TipoIntegracaoConcentrador>(TipoIntegracaoConcentrador.class, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			// 142: propriedade da filial com o tipo de integração do concentrador
			comboTipoIntegracao.setValor(EnumUtils.getPorId(TipoIntegracaoConcentrador.class, PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 142)));
			// Not focusable, so keyboard focus traversal skips this combo.
			comboTipoIntegracao.setFocusable(false);
		}
		return comboTipoIntegracao;
	}

	/**
	 * The branch combo's autocompletion takes its branch data from FilialRN.
	 */
	public UnicoAutoCompletionComboBox getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoAutoCompletionComboBox(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
			comboFilial.setRegraNegocio(FilialRN.getInstance());
		}
		return comboFilial;
	}

}
