package br.telnerio.desktop.tree;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.VisaoGridCommonRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.TableComVisao;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoConfiguradorColunaPopupMenuCustomizer2;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextCellEditor;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.AutoFilterBox;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.FilterableTreeTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.swing.JideButton;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "UWF_UNWRITTEN_FIELD", justification = "Melhor não alterar para manter funcionando" )
public class UnicoTreeTablePanel<RN extends AbstractRegraNegocio> extends JPanel implements TableComVisao {

	private UnicoTreeTablePanel<RN>.NivelTreeTableModel tableModel;
	private TreeTable treeTable;
	private QuickTableFilterField filterField;
	private SortableTreeTableModel model;
	private TreeControler<RN> treeControler;
	private UnicoPanel panelCabecalho;
	private UnicoPanel panelRodape;
	private AutoFilterTableHeader header;
	private CustomizadorJanelaConfiguracaoGrid customizadorJanelaConfiguracaoGrid;
	private UnicoConfiguradorColunaPopupMenuCustomizer2 configuradorColunaPopupMenuCustomizer;
	private UnicoAutoCompletionComboBox comboVisao;
	private UnicoPanel panelVisao;

	//Usado para guardar as colunas visiveis da tabela
	private Map<Integer, ColunaSQL> colunasVisiveis = new HashMap<Integer, ColunaSQL>();

	//Para evitar multiplas execucoes
	private boolean configuracaoSalva;

	private boolean gridAlterada;

	/**
	 * Monta a tabela em arvore com o cabecalho e o rodape.
	 */
	public void createTreeTable(){
		setLayout(new BorderLayout());

		//Atualiza colunas com a descricao do campo com base na inicializacao das colunas.
		atualizaColunasSQL(getTreeControler().getColunas());

		Component contentPane = new JScrollPane(getTreeTable());

		//Adiciona evento para customizar o popup para opcao configurar coluna.
		TableHeaderPopupMenuInstaller installer = new TableHeaderPopupMenuInstaller(treeTable);
		//Customizador proprio para o config coluna
		configuradorColunaPopupMenuCustomizer = new UnicoConfiguradorColunaPopupMenuCustomizer2(this);
		configuradorColunaPopupMenuCustomizer.setCustomizadorJanelaConfiguracaoGrid(customizadorJanelaConfiguracaoGrid);
		installer.addTableHeaderPopupMenuCustomizer(configuradorColunaPopupMenuCustomizer);

		configuraTamanhoColunas();
		add(getPanelCabecalho(), XorStringDecoderA.decode(""));
		add(contentPane, XorStringDecoderA.decode(""));
		add(getPanelRodape(), XorStringDecoderA.decode(""));
	}

	public void setTreeControler(TreeControler<RN> treeControler) {
		this.treeControler = treeControler;
	}

	/**
	 * Configura o tamanho das colunas da table.
	 */
	private void configuraTamanhoColunas() {
		colunasVisiveis.clear();
		//Para todas as colunas selecionadas configura a largura de acordo com a que esta no objeto ColunaSQL.
		for (int column = 0; column < treeControler.getColunas().size(); column++) {
			ColunaSQL colunaSQL = treeControler.getColunas().get(column);
			treeTable.getColumnModel().getColumn(column).setPreferredWidth(colunaSQL.getTamanho());
			//Seta o identificador da coluna
			treeTable.getColumnModel().getColumn(column).setIdentifier(Util.getAliasColunaSQL(colunaSQL));
			if (!colunaSQL.isVisivel()) {
				//Esconde a coluna caso ela nao esteja visivel.
				esconderColunaTabela(Util.getAliasColunaSQL(colunaSQL));
			}
			else {
				//Caso ela seja visivel, mantem ela no map para configurar o quick filtro.
				colunasVisiveis.put(column, colunaSQL);
			}
		}

		int[] colunas = colunasVisiveis.entrySet().stream().mapToInt(Map.Entry::getKey).toArray();
		String[] nomes = colunasVisiveis.entrySet().stream().map(x -> x.getValue()).map(ColunaSQL::getDescricao).toArray(String[]::new);
		getFilterField().setDisplayNames(null);
		getFilterField().setColumnIndices(null);
		getFilterField().setDisplayNames(nomes);
		getFilterField().setColumnIndices(colunas);
	}

	/**
	 * Esconde uma coluna da tabela informada pelo identificador daquela.
	 *
	 * @param identificadorColuna
	 */
	private void esconderColunaTabela(String identificadorColuna) {
		TableColumn tableColumn = null;
		try {
			tableColumn = treeTable.getColumn(identificadorColuna);
		} catch (IllegalArgumentException e) {
			UnicoTratamentoExcecao.logar(e);
		}
		if (tableColumn != null) {
			tableColumn.setMinWidth(0);
			tableColumn.setMaxWidth(0);
			tableColumn.setPreferredWidth(0);
		}
	}

	/**
	 * Inicializa o Quick Filter do objeto.
	 *
	 * @return
	 */
	public QuickTableFilterField getFilterField() {
		if (filterField == null) {

			filterField = new QuickTableFilterField(getTableModel()) {

				private final Map<Integer,Map<String,Boolean>> resultados = new HashMap<Integer,Map<String,Boolean>>();

				@Override
				public void applyFilter(String pattern) {
					resultados.clear();
					super.applyFilter(pattern);
				}

				@Override
				protected boolean compare(String value2, String word) {
					if (filterField.isWildcardEnabled()) {
						String[] expressao;
						if ((expressao = getExpressao(word)) != null ) {
							for (String str : expressao) {
								if (Util.stringNullOrEmpty(str)) {
									continue;
								}
								if (value2.contains(str)) {
									return true;
								}
							}
						}
					}
					return super.compare(value2, word);
				}

				private String[] getExpressao(String word) {
					String[] expressao;
					String oneOrMoreQuantifier = Character.toString(filterField.getWildcardSupport().getOneOrMoreQuantifier()); //$NON-NLS-1$
					String zeroOrMoreQuantifier = Character.toString(filterField.getWildcardSupport().getZeroOrMoreQuantifier()); //$NON-NLS-1$
					String zeroOrOneQuantifier = Character.toString(filterField.getWildcardSupport().getZeroOrOneQuantifier()); //$NON-NLS-1$
					expressao = null;

					if (word.contains(oneOrMoreQuantifier)) {
						return  word.split(String.format(XorStringDecoderA.decode(""), oneOrMoreQuantifier)); //$NON-NLS-1$
					}
					if (word.contains(zeroOrMoreQuantifier)) {
						return word.split(String.format(XorStringDecoderA.decode(""), zeroOrMoreQuantifier)); //$NON-NLS-1$
					}
					if (word.contains(zeroOrOneQuantifier)) {
						expressao = word.split(String.format(XorStringDecoderA.decode(""), zeroOrOneQuantifier)); //$NON-NLS-1$
					}
					return expressao;
				}

				@Override
				protected boolean compare(final Object object, String filter, final int row, final int column) {

					String value = Util.removerAcentosPesquisa(String.valueOf(object));
					filter = Util.removerAcentosPesquisa(filter);
					String auxFilter = filter;

					filter = value.contains(XorStringDecoderA.decode("")) && value.contains(XorStringDecoderA.decode("")) ? Util.isCPFCNPJ(auxFilter) : filter;
					if (filterField.isWildcardEnabled()) {
						//simbolo +
						String oneOrMoreQuantifier = Character.toString(filterField.getWildcardSupport().getOneOrMoreQuantifier()); //$NON-NLS-1$
						//simbolo *
						String zeroOrMoreQuantifier = Character.toString(filterField.getWildcardSupport().getZeroOrMoreQuantifier()); //$NON-NLS-1$

						String[] expressao;
						if ((expressao = getExpressao(filter)) != null) {
							if (expressao.length == 1 && filter.contains(zeroOrMoreQuantifier)) {
								for (String str : expressao) {
									if (Util.stringNullOrEmpty(str)) {
										continue;
									}
									if (value.contains(str)) {
										return true;
									}
								}
							}
							else if (filter.contains(oneOrMoreQuantifier)) {
								int qtdFilters = 0;
								for (String str : expressao) {
									if (Util.stringNullOrEmpty(str)) {
										continue;
									}
									String vlr = value.toUpperCase();
									qtdFilters++;
									if (vlr.contains(str.toUpperCase())) {
										if (resultados.get(row) == null){
											Map<String, Boolean> map = new HashMap<String, Boolean>();
											map.put(str, true);
											resultados.put(row, map);
										}
										else{
											Map<String, Boolean> map = resultados.get(row);
											map.put(str, true);
											resultados.put(row, map);
										}
									}
								}
								if (resultados.get(row) != null && resultados.get(row).size() == qtdFilters) {
									return true;
								}
								else {
									return false;
								}
							}
						}
					}
					return super.compare(value, filter, row, column);
				}

				@Override
				public void requestFocus() {
					getTextField().requestFocus();
				}

				@Override
				public boolean requestFocusInWindow() {
					return getTextField().requestFocusInWindow();
				}
			};

			filterField.getTextField().setName(XorStringDecoderA.decode(""));
			filterField.setTableModel(model);
			filterField.setWildcardEnabled(true);
			filterField.setObjectConverterManagerEnabled(true);

			filterField.getTextField().addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_DOWN) {
						if (treeTable != null) {
							treeTable.requestFocus();
							if (treeTable.getRowCount() > 0) {
								treeTable.setRowSelectionInterval(0, 0);
							}
						}
					}
				}
			});

			filterField.getTextField().addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						if (treeTable.getRowCount() > 0) {
							treeTable.setRowSelectionInterval(0, 0);
						}
						treeTable.requestFocus();
					}
				}
			});
		}
		return filterField;
	}

	/**
	 * Inicializa o tableModel e retorna para utilizo na parte visual do sistema.
	 *
	 * @return
	 */
	public NivelTreeTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new NivelTreeTableModel();
		}
		return tableModel;
	}

	/**
	 * Cria a parte de table da tela
	 *
	 * @return
	 */
	public TreeTable getTreeTable() {
		if (treeTable == null) {
			treeTable = new TreeTable(getModel()) {

				@Override
				public TableCellEditor getCellEditor(int row, int column) {
					if (column == 0) {
						return new UnicoTextCellEditor(40);
					} else {
						return super.getCellEditor(row, column);
					}
				}
			};

			/**
			 *  Inicializa Table Header. (Filter).
			 */
			header = new AutoFilterTableHeader(treeTable) {

				@Override
				protected void customizeAutoFilterBox(AutoFilterBox box) {
					super.customizeAutoFilterBox(box);
					box.setAllowCustomFilter(false);
				}
			};
			header.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseReleased(MouseEvent e) {
					gridAlterada = true;
				}
			});
			header.setAutoFilterEnabled(true);

			treeTable.setTableHeader(header);

			treeTable.setName(XorStringDecoderA.decode(""));
			treeTable.setSelectRowWhenToggling(true);
			treeTable.setSelectInsertedRows(true);
			treeTable.setShowTreeLines(false);
			treeTable.expandAll();

			filterField.setTable(treeTable);

		}


		return treeTable;
	}

	/**
	 * Cria a parte visual do TreeTable habilitando o Sort da tabela.
	 *
	 * @return
	 */
	public SortableTreeTableModel getModel() {
		if (model == null) {
			model = new StripeSortableTreeTableModel(new FilterableTreeTableModel(getFilterField().getDisplayTableModel()));
			model.setDefaultSortableOption(2);
			model.setSortableOption(0, 1);
		}
		return model;
	}

	/**
	 * Cria a lista de niveis de acordo com a lista de dados do treeControler
	 *
	 * @return
	 */
	private List criaListaNivel() {
		List lista = new ArrayList();
		for(Object[] linha : treeControler.getDados()){
			Nivel nivel = new Nivel(linha);
			lista.add(nivel);
			adicionaNivelFilho(linha, nivel);
		}
		return lista;
	}

	/**
	 * Método recursivo que coloca um filho na tabela caso a linha tenha um list de outro objeto.
	 *
	 * @param linha
	 * @param nivelPai
	 */
	private void adicionaNivelFilho(Object[] linha, Nivel nivelPai){
		if (linha[linha.length-1] instanceof List) {
			for(Object[] linhaFilha : (List<Object[]>)linha[linha.length-1]){
				Nivel nivel = new Nivel(linhaFilha);
				nivelPai.addChild(nivel);
				adicionaNivelFilho(linhaFilha, nivel);
			}
		}
	}

	public TreeControler<RN> getTreeControler() {
		return treeControler;
	}

	public Map<Integer, ColunaSQL> getColunasVisiveis() {
		return colunasVisiveis;
	}

	private void trocarVisao(){
		if (treeControler.trocarVisao(getComboVisao().getValorLong())){
			reconfigurarTablePanel(treeControler.getColunas(), null, true);
		}
	}

	public UnicoAutoCompletionComboBox getComboVisao() {
		if (comboVisao == null) {
			comboVisao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboVisao.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

				@Override
				public UnicoComboboxControler getCombo() {
					return VisaoGridCommonRN.getInstance().getCombo(Contexto.getInstance().getUsuario().getIdPerfil(),
							treeControler.getRegraNegocio().getTabela(), treeControler.getAliasTabela());
				}
			});
			if (UtilDesktop.isResolucao1024X728()) {
				comboVisao.setPreferredSize(new Dimension(80, 23));
			}
		}
		return comboVisao;
	}

	private UnicoPanel getPanelVisao(){
		if (panelVisao == null) {
			panelVisao = new UnicoPanel();
			panelVisao.add(new UnicoLabel(XorStringDecoderA.decode("")));
			panelVisao.add(getComboVisao());
			JideButton btnAtualizar = new JideButton(
					IconesFactory.getImageIcon(IconesFactory.Botoes.REFRESH));
			btnAtualizar.setSize(20, 20);
			btnAtualizar.setRequestFocusEnabled(false);
			btnAtualizar.setFocusable(false);
			btnAtualizar.setEnabled(isEnabled());
			btnAtualizar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					trocarVisao();
				}
			});
			panelVisao.add(btnAtualizar);
		}
		return panelVisao;
	}

	private void verificaSePossuiVariasVisoes(){
		if (Contexto.getInstance().getUsuario() != null) {
			if (this.treeControler.getQuantidadeVisao() > 1) {
				if (getPanelVisao().getParent() == null) {
					addComponenteCabecalho(getPanelVisao(), 1);
				}
				getComboVisao().atualizaDados();
				getComboVisao().setValor(this.treeControler.getVisaoGrid().getId());
			}
			else {
				removeComponentCabecalho(getPanelVisao());
			}
		}
	}

	/**
	 * Método utilizado para salvar a configuração da grid.
	 */
	public void salvarConfiguracaoTable(){
		if (treeTable != null && !configuracaoSalva && gridAlterada) {
			configuracaoSalva = true;  //garante que para o mesma tela aberta não execute multiplas vezes

			for (ColunaSQL colunaSQL : treeControler.getColunas()) {
				// Seta os novos valores de tamanho;
				colunaSQL.setTamanho(treeTable.getColumn(colunaSQL.getAlias()).getWidth());
				// Captura o novo indice que a coluna está na tabela.
				int novoIndice = treeTable.getColumnModel().getColumnIndex(colunaSQL.getAlias());
				colunaSQL.setOrdem(novoIndice);
			}

			try {
				treeControler.salvarVisaoAtual();
			}
			catch  (UnicoMensagemUsuarioException e) {
				throw new UnicoException(XorStringDecoderA.decode(""), e.getMessage());
			}
		}
	}

	/**
	 * Método para adicionar um componente na tela.
	 *
	 * @param componente
	 */
	public void addComponenteCabecalho (Component componente) {
		addComponenteCabecalho(componente, -1);
	}

	/**
	 * Método para adicionar um componente na índice desejado, utilizar para adicionar componentes em uma posição diferente do começo.
	 *
	 * @param componente
	 * @param indice
	 */
	public void addComponenteCabecalho (Component componente, int indice) {
		getPanelCabecalho().add(componente, indice);
	}

	/**
	 * Método para remover um componente do panel.
	 *
	 * @param componente
	 */
	public void removeComponentCabecalho (Component componente) {
		getPanelCabecalho().remove(componente);
	}

	public void addComponenteRodape(Component componente) {
		panelRodape.add(componente);
	}

	public boolean isLinhaSelecionada(){
		if (treeTable.getSelectedRow() > -1) {
			return true;
		}
		return false;
	}

	public boolean isLinhaSelecionadaPossuiFilhos(){
		int actualRow = TableModelWrapperUtils.getActualRowAt(treeTable.getModel(), treeTable.getSelectedRow(), NivelTreeTableModel.class);
		NivelTreeTableModel tableModelTree = (NivelTreeTableModel) TableModelWrapperUtils.getActualTableModel(treeTable.getModel(), NivelTreeTableModel.class);
		ExpandableRow row = (ExpandableRow) tableModelTree.getRowAt(actualRow);
		return row.hasChildren();
	}

	public Nivel getLinhaSelecionado(){
		int actualRow = TableModelWrapperUtils.getActualRowAt(treeTable.getModel(), treeTable.getSelectedRow(), NivelTreeTableModel.class);
		NivelTreeTableModel tableModelTree = (NivelTreeTableModel) TableModelWrapperUtils.getActualTableModel(treeTable.getModel(), NivelTreeTableModel.class);
		return (Nivel) tableModelTree.getRowAt(actualRow);
	}

	@Override
	public List<ColunaSQL> getColunasSQL() {
		return treeControler.getColunas();
	}

	@Override
	public boolean isPermiteExcluirVisao() {
		return treeControler.isPermiteExcluirVisao();
	}

	public UnicoPanel getPanelCabecalho() {
		if (panelCabecalho == null) {
			panelCabecalho = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
			UnicoPanel panelPesquisa = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
			panelPesquisa.add(new JLabel(XorStringDecoderA.decode("")));
			panelPesquisa.add(getFilterField());
			panelCabecalho.add(panelPesquisa);
		}
		return panelCabecalho;
	}
	public UnicoPanel getPanelRodape() {
		if (panelRodape == null) {
			panelRodape = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		}
		return panelRodape;
	}

	@Override
	public void excluirVisaoAtual() throws UnicoMensagemUsuarioException {
		treeControler.excluirVisaoAtual();
		verificaSePossuiVariasVisoes();
		if (getPanelVisao().getParent() == null){
			getComboVisao().setValor(this.treeControler.getVisaoGrid().getId());
		}
		this.reconfigurarTablePanel(treeControler.getColunas(), null, false);
	}

	@Override
	public void reconfigurarTablePanel(List<ColunaSQL> colunasVisiveis, String filtro, boolean reconfigurandoVisao) {
		this.colunasVisiveis.clear();
		atualizaColunasSQL(colunasVisiveis);
		treeControler.reconfigurarColunas(colunasVisiveis, filtro, reconfigurandoVisao);
		getTableModel().atualizarDadosEstrutura();
		configuraTamanhoColunas();
	}

	public void atualizaTree() {
		atualizaColunasSQL(getTreeControler().getColunas());
		getTableModel().atualizarDados();
	}

	@Override
	public String getTabela(){
		return treeControler.getRegraNegocio().getTabela();
	}

	@Override
	public JTable getTable() {
		return treeTable;
	}


	/**
	 * <p><b>Maneira simples de Recuperar o Valor do indice selecionado no grid.</b></p>
	 *
	 * <p> &nbsp; Retorna o valor Object do indice, sendo assim caso o tipo esperado seja diferente do tipo passado,
	 *            irá ser lanado um ClassCastException.</p>
	 *
	 * @param indice
	 * @return
	 */
	public <E> E getValorFromLinhaSelecionada(int indice) {
		E valor = null;
		if (isLinhaSelecionada()) {
			valor = (E) treeTable.getModel().getValueAt(treeTable.getSelectedRow(), indice);
		}
		return valor;
	}

	/**
	 * <p><b>Maneira simples de Recuperar o Valor do alias coluna selecionado no grid.</b></p>
	 *
	 * <p> &nbsp; Retorna o valor Object do alias 9coluna, sendo assim caso o tipo esperado seja diferente do tipo passado,
	 *            irá ser lanado um ClassCastException. Se o alias não corresponder as colunas do Grid irá ser retornado o valor nulo </p>
	 *
	 * @param aliasColuna
	 * @return
	 */
	public Object getValorFromLinhaSelecionadaObject(String aliasColuna) {
		Object valor = null;
		try {
			int colunaOrdinda = this.treeTable.getColumnModel().getColumnIndex(aliasColuna);
			int colunaOriginal = this.treeTable.convertColumnIndexToModel(colunaOrdinda);

			valor = getValorFromLinhaSelecionada(colunaOriginal);
		} catch (IllegalArgumentException | NullPointerException ex) {
			// Deve ser silenciado por conta que foi passado um alias invalido para o grid.
		}
		return valor;
	}

	/**
	 * <p><b>Maneira simples de Recuperar o Valor do alias coluna selecionado no grid.</b></p>
	 *
	 * <p> &nbsp; Retorna o valor String do alias 9coluna, caso o tipo nao seja uma String irá ser chamado o método toString do
	 *            tipo original do valor no grid. Se o alias não corresponder as colunas do Grid irá ser retornado o valor nulo </p>
	 *
	 * @param aliasColuna
	 * @return
	 */
	public String getValorFromLinhaSelecionadaString(String aliasColuna) {
		String valor = null;
		try {
			int colunaOrdinda = this.treeTable.getColumnModel().getColumnIndex(aliasColuna);
			int colunaOriginal = this.treeTable.convertColumnIndexToModel(colunaOrdinda);

			valor = Util.all2Atring(getValorFromLinhaSelecionada(colunaOriginal));
		} catch (IllegalArgumentException | NullPointerException ex) {
			// Deve ser silenciado por conta que foi passado um alias invalido para o grid.
		}
		return valor;
	}

	/**
	 * <p><b>Maneira simples de Recuperar o Valor do alias coluna selecionado no grid.</b></p>
	 *
	 * <p> &nbsp; Retorna o valor Long do alias coluna, sendo assim caso o tipo esperado seja diferente do tipo passado,
	 *            irá ser lanado um ClassCastException. Se o alias não corresponder as colunas do Grid irá ser retornado o valor nulo. </p>
	 *
	 * @param aliasColuna
	 * @return
	 */
	public Long getValorFromLinhaSelecionadaLong(String aliasColuna) {
		Long valor = null;
		try {
			int colunaOrdinda = this.treeTable.getColumnModel().getColumnIndex(aliasColuna);
			int colunaOriginal = this.treeTable.convertColumnIndexToModel(colunaOrdinda);

			Object valorSelecionado = getValorFromLinhaSelecionada(colunaOriginal);

			if (valorSelecionado instanceof BigDecimal) {
				valor = ((BigDecimal) valorSelecionado).longValue();
			} else {
				valor = (Long) valorSelecionado;
			}
		} catch (IllegalArgumentException | NullPointerException ex) {
			// Deve ser silenciado por conta que foi passado um alias invalido para o grid.
		}
		return valor;
	}

	/**
	 * <p><b>Maneira simples de Recuperar o Valor do alias coluna selecionado no grid.</b></p>
	 *
	 * <p> Retorna o valor int do alias coluna, sendo assim caso o tipo esperado seja diferente do tipo passado,
	 *            irá ser lanado um ClassCastException. Se o alias não corresponder as colunas do Grid irá ser retornado o valor -1</p>
	 *
	 * @param aliasColuna
	 * @return
	 */
	public int getValorFromLinhaSelecionadaInt(String aliasColuna) {
		int valor = -1;

		try {
			int colunaOrdinda = this.treeTable.getColumnModel().getColumnIndex(aliasColuna);
			int colunaOriginal = this.treeTable.convertColumnIndexToModel(colunaOrdinda);

			Object valorSelecionado = getValorFromLinhaSelecionada(colunaOriginal);

			if (valorSelecionado instanceof BigDecimal) {
				valor = ((BigDecimal) valorSelecionado).intValue();
			} else {
				valor = (Integer) valorSelecionado;
			}
		} catch (IllegalArgumentException | NullPointerException  ex) {
			// Deve ser silenciado por conta que foi passado um alias invalido para o grid, caso contrário será retornado o valor padrão -1.
		}
		return valor;
	}




	class NivelTreeTableModel extends TreeTableModel implements StyleModel{
		private CellStyle BOLD = new CellStyle();
		private List linhas;

		public NivelTreeTableModel() {
			BOLD.setFontStyle(Font.BOLD);
			super.setOriginalRows(getLinhas());
		}

		@Override
		public int getColumnCount()  {
			return treeControler.getColunas().size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			return treeControler.getColunas().get(columnIndex).getDescricao();
		}

		@Override
		public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
			if (((ExpandableRow)getRowAt(rowIndex)).hasChildren()) {
				return BOLD;
			}
			return null;
		}

		@Override
		public boolean isCellStyleOn() {
			return true;
		}

		public void atualizarDadosEstrutura(){
			linhas = null;
			super.setOriginalRows(getLinhas());
			super.fireTableStructureChanged();
			expandAll();
		}

		public void atualizarDados(){
			linhas = null;
			super.setOriginalRows(getLinhas());
			super.fireTableDataChanged();
			expandAll();
		}

		public List getLinhas() {
			if (linhas == null) {
				linhas = criaListaNivel();
			}
			return linhas;
		}
	}

	class Nivel extends DefaultExpandableRow{
		private Object[] linha;

		public Nivel(Object[] linha) {
			this.linha = linha;
		}

		@Override
		public Object getValueAt(int column) {
			Object obj = linha[column];
			if (obj != null && obj instanceof AbstractEnum) {
				obj = ((AbstractEnum)obj).getId();
			}
			return obj;
		}
	}

	/**
	 * Classe para mudar a cor de fundo de acordo com a quantidade de linhas inserida.
	 */
	class StripeSortableTreeTableModel extends SortableTreeTableModel implements StyleModel{

		protected final Color BACKGROUND1 = new Color(253, 253, 244);
		protected final Color BACKGROUND2 = new Color(255, 255, 255);

		CellStyle cellStyle = new CellStyle();

		public StripeSortableTreeTableModel(TableModel model) {
			super(model);
		}

		@Override
		public boolean isCellStyleOn() {
			return true;
		}

		@Override
		public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
			cellStyle.setHorizontalAlignment(-1);
			cellStyle.setForeground(Color.black);
			if (rowIndex % 2 == 0) {
				cellStyle.setBackground(BACKGROUND1);
			}
			else {
				cellStyle.setBackground(BACKGROUND2);
			}
			return cellStyle;
		}
	}


	@Override
	public boolean isVisaoDefault() {
		return treeControler.isVisaoDefault();
	}

	@Override
	public void resetarVisaoDefault() {
		treeControler.resetarVisaoDefault();
		reconfigurarTablePanel(treeControler.getColunas(), null, false);
	}

	/**
	 * Atualiza a lista de colunas de acordo com a descricao presente na classe RegraNegocio.
	 * @param colunas
	 */
	private void atualizaColunasSQL(List<ColunaSQL> colunas) {
		for (int i = 0; i < colunas.size(); i++) {
			ColunaSQL coluna = colunas.get(i);
			ColunaSQL col = null;
			ColunaCustomizavelGrid colunaCustomizada = getTreeControler().getColunaCustomizavel(coluna);

			if (colunaCustomizada != null) {
				col = colunaCustomizada.getColunaCustomizavel(coluna);
			}
			else {
				col = getTreeControler().getRegraNegocio().atualizaColunaSQLGrid(Contexto.getInstance().getSessao(), coluna);
			}
			colunas.set(i, col);
		}
	}

	public UnicoConfiguradorColunaPopupMenuCustomizer2 getConfiguradorColunaPopupMenuCustomizer() {
		return configuradorColunaPopupMenuCustomizer;
	}
	public void setConfiguradorColunaPopupMenuCustomizer(UnicoConfiguradorColunaPopupMenuCustomizer2 configuradorColunaPopupMenuCustomizer) {
		this.configuradorColunaPopupMenuCustomizer = configuradorColunaPopupMenuCustomizer;
	}

}
