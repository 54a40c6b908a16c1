/*
 * Swing panel for defining data import layouts: the left table lists database tables read from
 * JDBC metadata when the panel is built, the centre holds an SQL editor, and the right side shows
 * the window's list of LayoutImportacao entries with a toolbar. Components are created lazily by
 * their getters, and the constructor pulls the whole tree together through getSplitEsquerdo.
 * Editing a layout follows a set order. Alterar loads the selected layout's SQL and locks the
 * destination table. Campos runs that SQL and opens the field-mapping dialog. Gravar writes SQL
 * and fields back to the same selected row, persists through janela.gravar(), and returns to
 * navigation. Include, delete and reorder persist immediately; generate hands all layouts to a
 * status dialog.
 */
package br.telnerio.desktop.modulo.importacao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.importacao.ImportacaoDadoCamposDialog;
import br.telnerio.desktop.tools.EditorSQLView;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import unico.importacao.LayoutImportacao;
import unico.importacao.LayoutTabela;
import unico.importacao.TabelasImportacao;

import unnamed.XorStringDecoderA;

/**
 * Class de conteúdo da tela de Importação de dados.
 */
public class ImportacaoDadoView extends UnicoFormPanel {

	/** Versao */
	public static final long serialVersionUID = 691429626403376178L;
	
	/** Atributos de controle */
	final ImportacaoDadoJanela janela;

	/** tabelas disponiveis para importacao */ 
	private final TabelasImportacao tabelasImportacao = new TabelasImportacao();
	
	/** Atributos grafico */
	private JToolBar toolBar;
	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	private UnicoButton botaoGravar;
	private UnicoButton botaoCancelar;
	private UnicoButton botaoGerar;
	private UnicoButton botaoCampos;
	private UnicoButton botaoUp;
	private UnicoButton botaoDown;
	private JPanel panelDestino;
	private JTable tableDestino;
	private TableModel<LayoutImportacao> tableDestinoModel;
	private EditorSQLView editorSQL;
	private JPanel panelCentral;
	private JTable tableOrigem;
	private TableModel<String> tableOrigemModel;
	private JSplitPane splitEsquerdo;
	private JSplitPane splitCentral;
	private ImportacaoDadoCamposDialog dialogoCampos;
	/**
	 * Screen width in pixels, read once in the constructor and used to place both split dividers
	 * as fractions of the screen.
	 */
	private double larguraTela; 
	
	/**
	 * Construtor padrao.
	 * 
	 * @param janela Janela que terá este conteudo.
	 */
	public ImportacaoDadoView(final ImportacaoDadoJanela janela) {
		// Must be assigned first, because extrairTabelasBancoDados and the editor getter both call
		// janela.getConexao().
		this.janela = janela;
		larguraTela = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		// Fills the origin model before any table is built; the lazy model getter creates the
		// model on this first use.
		extrairTabelasBancoDados();
		// Reads, swaps and removals through getDados() act on the list returned by getLayouts(),
		// since setDados keeps the reference it is given.
		getTableDestinoModel().setDados(janela.getImportacaoDado().getLayouts());
		// Navigation state 4 enables include, alter, delete, up, down and generate, and disables
		// save, cancel and fields.
		habilitarBotoes(4);
		// Outside editing, only the destination table is active; the origin table and the SQL
		// editor stay disabled.
		habilitarPaineis(false);
		setLayout(new BorderLayout());
		// Building the left split creates, through the lazy getters, the origin table, central
		// panel, SQL editor, destination panel and toolbar.
		this.add(getSplitEsquerdo(), XorStringDecoderA.decryptWithFixedKey(""));
	}
	
	/**
	 * Metodo para gerar o {@link #getToolBar()}
	 * 
	 * @return {@link #getToolBar()}.
	 */
	private JToolBar getToolBar() {
		// Built once; separators group the buttons into edit actions, save/cancel, reordering, and
		// fields/generate.
		if(toolBar == null){
			toolBar = new JToolBar();
			toolBar.setFloatable(false);
			toolBar.add(getBotaoIncluir());
			toolBar.add(getBotaoAlterar());
			toolBar.add(getBotaoExcluir());
			toolBar.addSeparator();
			toolBar.add(getBotaoGravar());
			toolBar.add(getBotaoCancelar());
			toolBar.addSeparator();
			toolBar.add(getBotaoUp());
			toolBar.add(getBotaoDown());
			toolBar.addSeparator();
			toolBar.add(getBotaoCampos());
			toolBar.add(getBotaoGerar());
		}
		return toolBar;
	}

	/**
	 * Metodo para gerar o {@link #getBotaoIncluir()}
	 * 
	 * @return {@link #getBotaoIncluir()}.
	 */
	private UnicoButton getBotaoIncluir() {
		// Each button getter creates its button once and wires its listener to one action method;
		// habilitarBotoes calls these getters, so buttons exist after the constructor's first call
		// to it.
		if(botaoIncluir == null){
			botaoIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					incluirTabela();
				}
			});
		}
		return botaoIncluir;
	}

	/**
	 * Metodo para gerar o {@link #getBotaoAlterar()}
	 * 
	 * @return {@link #getBotaoAlterar()}.
	 */
	private UnicoButton getBotaoAlterar() {
		if(botaoAlterar == null){
			botaoAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					alterarTabela();
				}
			});
		}
		return botaoAlterar;
	}

	/**
	 * Metodo para gerar o {@link #getBotaoExcluir()}
	 * 
	 * @return {@link #getBotaoExcluir()}.
	 */
	private UnicoButton getBotaoExcluir() {
		if(botaoExcluir == null){
			botaoExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					excluirTabela();
				}
			});
		}
		return botaoExcluir;
	}

	/**
	 * Metodo para gerar o {@link #getBotaoGravar()}
	 * 
	 * @return {@link #getBotaoGravar()}.
	 */
	private UnicoButton getBotaoGravar() {
		if(botaoGravar == null){
			botaoGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoGravar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					gravarAlteracaoTabela();
				}
			});
		}
		return botaoGravar;
	}

	/**
	 * Metodo para gerar o {@link #getBotaoCancelar()}
	 * 
	 * @return {@link #getBotaoCancelar()}.
	 */
	private UnicoButton getBotaoCancelar() {
		if(botaoCancelar == null){
			botaoCancelar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CANCELAR);
			botaoCancelar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Cancel only resets the screen; nothing typed in the editor is stored in the
					// layout.
					limparTela();
				}
			});
		}
		return botaoCancelar;
	}

	/**
	 * Metodo para gerar o {@link #getBotaoGerar()}
	 * 
	 * @return {@link #getBotaoGerar()}.
	 */
	private UnicoButton getBotaoGerar() {
		if(botaoGerar == null){
			botaoGerar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
			botaoGerar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Generation does not use the selected row; it receives every layout of the
					// import object.
					gerarArquivo();
				}
			});
		}
		return botaoGerar;
	}

	/**
	 * Metodo para gerar o {@link #getBotaoCampos()}
	 * 
	 * @return {@link #getBotaoCampos()}.
	 */
	private UnicoButton getBotaoCampos() {
		if(botaoCampos == null){
			botaoCampos = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRADEPRODUTO);
			botaoCampos.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					relacionarCampos();
				}
			});
		}
		return botaoCampos;
	}

	/**
	 * Metodo para gerar o {@link #getBotaoUp()}
	 * 
	 * @return {@link #getBotaoUp()}.
	 */
	private UnicoButton getBotaoUp() {
		if(botaoUp == null){
			botaoUp = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.UP);
			botaoUp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					up();
				}
			});
		}
		return botaoUp;
	}
	
	/**
	 * Metodo para gerar o {@link #getBotaoDown()}
	 * 
	 * @return {@link #getBotaoDown()}.
	 */
	private UnicoButton getBotaoDown() {
		if(botaoDown == null){
			botaoDown = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DOWN);
			botaoDown.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					down();
				}
			});
		}
		return botaoDown;
	}

	/**
	 * Acao do botao incluir.
	 */
	private void incluirTabela(){
		// Four stacked rows: a label and the table combo, then a label and the description field.
		JPanel panel = new JPanel(new GridLayout(4,1));
		
        panel.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        JComboBox combo = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(combo);
        panel.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        JTextField texto = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(texto);
        
        /**
         * Carrega o combo com as tabelas disponiveis
         */
        Iterator<LayoutTabela> iter = tabelasImportacao.getListTabelas().iterator();
        // The combo lists each LayoutTabela from tabelasImportacao in the order getListTabelas
        // returns them.
        while(iter.hasNext()) {
        	combo.addItem((LayoutTabela) iter.next());
        }

        // Modal confirmation; nothing is created unless the user presses OK.
        int escolha = JOptionPane.showConfirmDialog(null, panel, XorStringDecoderA.decryptWithFixedKey(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        
        if(escolha == JOptionPane.OK_OPTION) {
        	LayoutTabela tabela = (LayoutTabela) combo.getSelectedItem();
        	LayoutImportacao layout = new LayoutImportacao();
        	layout.setTabela(tabela);
        	layout.setDescricao(texto.getText());
        	// The new layout is added through the import object, persisted at once, and then the
        	// destination table is told to reread its rows.
        	janela.getImportacaoDado().addLayout(layout);
        	janela.gravar();
        	getTableDestinoModel().fireTableDataChanged();
        }
	}
	
	/**
	 * Acao do botao Alterar.
	 */
	private void alterarTabela(){
		// Index of the selected destination row; -1 when nothing is selected, in which case the
		// method does nothing.
		int linha = getTableDestino().getSelectedRow();
		
		if(linha > -1){
			// Edit state: only save, cancel and fields are enabled, and the destination table is
			// disabled so the row being edited stays selected for gravarAlteracaoTabela and
			// relacionarCampos.
			habilitarBotoes(1);
    		habilitarPaineis(true);
			
    		if(getTableDestinoModel().getDados().size() > 0){
    			LayoutImportacao layout = getTableDestinoModel().getDados().get(linha);
    			// Replaces the editor contents with the layout's stored SQL.
    			getEditorSQL().getTextCommandos().setText((layout.getSql()));
    		}
		}
	}

	/**
	 * Acao do botao excluir.
	 */
	private void excluirTabela(){
		int linha = getTableDestino().getSelectedRow();
		
		//Se tiver selecionado na linha da tabela do destino
		if(linha > -1){
			LayoutImportacao layout = getTableDestinoModel().getDados().get(linha);
			// The confirmation text is built from three pieces with the layout table's description
			// in the middle.
			int opcao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")+layout.getTabela().getDescricaoLayout()+XorStringDecoderA.decryptWithFixedKey(""));
			
			//se desejar realmente excluir a tabela
			if(opcao == 0){
				// Removal is by row index, so table row order and list order must match.
				janela.getImportacaoDado().removeLayout(linha);
				janela.gravar();
			}
		}
	}
	
	/**
	 * metodo para trocar a linha selecionada de posicao com a anterior ou a seguinte
	 */
	private void upDown(int direcao, int linhaTableDestinoOrigem) {
		// Direction -1 targets the row above and any other value the row below; callers check the
		// bounds. Example: row 3 with -1 swaps rows 3 and 2.
		int linhaTableDestinoReceptor = direcao == -1? linhaTableDestinoOrigem-1 : linhaTableDestinoOrigem+1;
		
		LayoutImportacao layoutImportacaoReceptor = getTableDestinoModel().getDados().get(linhaTableDestinoReceptor);
		LayoutImportacao layoutImportacaoOrigem = getTableDestinoModel().getDados().get(linhaTableDestinoOrigem);
		
		// Swap by two set calls, so the list size never changes.
		getTableDestinoModel().getDados().set(linhaTableDestinoReceptor, layoutImportacaoOrigem);
		getTableDestinoModel().getDados().set(linhaTableDestinoOrigem, layoutImportacaoReceptor);
		
		getTableDestinoModel().fireTableDataChanged();
        // Selection follows the moved layout, so repeated clicks keep moving the same entry; three
        // ups from row 3 bring it to row 0.
        getTableDestino().setRowSelectionInterval(linhaTableDestinoReceptor, linhaTableDestinoReceptor);
        
        // The new order is persisted immediately after each single step.
        janela.gravar();
	}

	/**
	 * acao do botao para subir uma linha
	 * 
	 */
	private void up() {
		int linhaTableDestino = getTableDestino().getSelectedRow();
		
        // Excludes row 0, which has nothing above, and -1, meaning no selection.
        if(linhaTableDestino > 0) {
        	upDown(-1,linhaTableDestino);
        }
	}

	/**
	 * acao do botao para descer uma linha
	 * 
	 */
	private void down() {
		int linhaTableDestino = getTableDestino().getSelectedRow();
		
        // Excludes no selection and the last row; with 5 rows, only rows 0 to 3 can move down.
        if(linhaTableDestino > -1 && linhaTableDestino < getTableDestinoModel().getRowCount()-1) {
        	upDown(1,linhaTableDestino);
        }
	}
	
	/**
	 * Acao do botao gravar.
	 */
	private void gravarAlteracaoTabela(){
		// Relies on the row selected when Alterar was pressed; the destination table is disabled
		// during editing so this index stays the same.
		int linha = getTableDestino().getSelectedRow();
		
		LayoutImportacao layout = getTableDestinoModel().getDados().get(linha);
		layout.setSql(getEditorSQL().getTextCommandos().getText());
		
		// Fields are replaced only if the fields dialog was opened during this edit; otherwise the
		// layout keeps its existing fields.
		if(getDialogoCampos() != null)
			layout.setCampos(getDialogoCampos().getCampos());
		
		janela.gravar();
		// Returns to navigation and drops the fields dialog so the next edit starts fresh.
		limparTela();
	}
	
	/**
	 * Acao do botao cancelar.
	 */
	private void limparTela(){
		// Clears the SQL editor through novo().
		getEditorSQL().novo();
		habilitarBotoes(4);
		habilitarPaineis(false);
		// Clearing matters because relacionarCampos reuses an existing dialog, and each dialog is
		// built for one specific layout.
		setDialogoCampos(null);
	}
	
	/**
	 * Acao do botao gerar
	 */
	private void gerarArquivo(){
		DialogDeStatusImportacao dialogo = new DialogDeStatusImportacao(janela.getImportacaoDado().getLayouts(), janela.getConexao(), null);
		dialogo.setVisible(true);
	}
	
	/**
	 * Acao do botao campos
	 */
	private void relacionarCampos(){
		// The text is trimmed and lower-cased before the checks, and this lowered text is also
		// what executeQuery runs.
		String sql = getEditorSQL().getTextCommandos().getText().trim().toLowerCase();
		
		// An empty editor produces a warning and stops before any query runs.
		if(sql.isEmpty()){
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}
		else if(!sql.contains(XorStringDecoderA.decryptWithFixedKey(""))){
			// Reached when the text lacks the required fragment tested above; a warning is shown
			// and the query is not run.
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}
		
		// The row chosen with Alterar, kept selected because the destination table is disabled
		// while editing.
		int linha = getTableDestino().getSelectedRow();
		LayoutImportacao layout = getTableDestinoModel().getDados().get(linha);
		
		Statement stm = null;
		ResultSet rs = null;
		
		try {
	
			stm = janela.getConexao().createStatement();
			// A max-rows value of 0 means JDBC applies no row limit.
			stm.setMaxRows(0);
			rs = stm.executeQuery(sql);
			
			// One dialog per edit session: created on the first click and reused on later clicks
			// until limparTela sets it back to null.
			if(getDialogoCampos() == null)
				setDialogoCampos(new ImportacaoDadoCamposDialog(layout));
			
			// The result set is handed to the dialog while still open; the finally block closes it
			// after showDialog returns.
			getDialogoCampos().showDialog(rs, true);
		} catch (SQLException e) {
			// Query errors are shown by the editor together with the SQL text that failed.
			getEditorSQL().mostrarMensagemErro(sql, e);
		} finally {
			try {
				// Closes the statement and then the result set; a failure while closing is
				// reported the same way as a query error.
				if(stm != null)
					stm.close();
				
				if(rs != null)
					rs.close();
			} catch (SQLException e) {
				getEditorSQL().mostrarMensagemErro(sql, e);
			}
		}
	}
	
	/**
	 * metodo para habilitar a tabela e as guias
	 *
	 * @param editando  estado dos paineis que sera habilitado
	 */
	private void habilitarPaineis(boolean editando) {
		// True locks the destination table and activates the origin table and editor; false does
		// the reverse.
		if(editando){
			getTableDestino().setEnabled(false);
			getTableOrigem().setEnabled(true);
			getEditorSQL().setEnabled(true);
		}
		else{
			getTableDestino().setEnabled(true);
			getTableOrigem().setEnabled(false);
			getEditorSQL().setEnabled(false);
		}
	}
	
	/**
	 * Metodo para habilitar e desabilitar os botoes conforme o estado da tela
	 * 
	 * @param estadoTela   4-navegacao  0 e 1-edicao  5-somente gerar
	 */
	private void habilitarBotoes(int estadoTela) {
		// All flags start false, so any state other than 4, 0, 1 or 5 disables every button.
		boolean edicao = false;
		boolean botoes = false;
		boolean gerar = false;
		
		// edicao drives include, alter, delete, up and down; botoes drives save, cancel and
		// fields; gerar drives generate. States 0 and 1 give identical results.
		if(estadoTela == 4){
			edicao = true;
			botoes = false;
			gerar = true;
		}
		else if(estadoTela == 0){
			edicao = false;
			botoes = true;
			gerar = false;
		}
		else if(estadoTela == 1){
			edicao = false;
			botoes = true;
			gerar = false;
		}
		else if(estadoTela == 5){
			// State 5 leaves only the generate button enabled.
			edicao = false;
			botoes = false;
			gerar = true;
		}

		getBotaoIncluir().setEnabled(edicao);
		getBotaoAlterar().setEnabled(edicao);
		getBotaoExcluir().setEnabled(edicao);
		
		getBotaoUp().setEnabled(edicao);
		getBotaoDown().setEnabled(edicao);
				
		getBotaoGravar().setEnabled(botoes);
		getBotaoCancelar().setEnabled(botoes);
		getBotaoCampos().setEnabled(botoes);
		
		getBotaoGerar().setEnabled(gerar);
	}
	
	/**
	 * @return the dialogoCampos
	 */
	public ImportacaoDadoCamposDialog getDialogoCampos() {
		// Null outside an edit session or before the fields button was used; gravarAlteracaoTabela
		// reads null as keep the existing fields.
		return dialogoCampos;
	}

	/**
	 * @param dialogoCampos the dialogoCampos to set
	 */
	public void setDialogoCampos(final ImportacaoDadoCamposDialog dialogoCampos) {
		this.dialogoCampos = dialogoCampos;
	}

	/**
	 * Metodo para gerar o {@link #getTableDestino()}
	 * 
	 * @return {@link #getTableDestino()}.
	 */
	private JTable getTableDestino() {
		if(tableDestino == null){
			// Single selection, since every toolbar action works on one selected row index.
			tableDestino = new JTable(getTableDestinoModel());
	        tableDestino.setFillsViewportHeight(true);
	        tableDestino.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        // Caps the first column, which has an empty header, at 30 pixels.
	        tableDestino.getColumnModel().getColumn(0).setMaxWidth(30);
		}
		return tableDestino;
	}

	/**
	 * Metodo para gerar o {@link #getTableDestinoModel()}
	 * 
	 * @return {@link #getTableDestinoModel()}.
	 */
	private TableModel<LayoutImportacao> getTableDestinoModel() {
		if(tableDestinoModel == null){
			// The destination model receives this view and three column headers, the first one
			// empty.
			tableDestinoModel = new ImportacaoDadoViewLayoutsDestinoTableModel(this, new String[]{
				"", XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
			});
		}
		return tableDestinoModel;
	}

	/**
	 * Metodo para gerar o {@link #getTableOrigem()}
	 * 
	 * @return {@link #getTableOrigem()}.
	 */
	private JTable getTableOrigem() {
		if(tableOrigem == null){
			tableOrigem = new JTable(getTableOrigemModel());
	        tableOrigem.setFillsViewportHeight(true);
	        tableOrigem.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        tableOrigem.addMouseListener(new MouseAdapter() {
	        	@Override
	        	public void mouseClicked(MouseEvent e) {
	        		// A double click on an origin row replaces the editor text with a fixed prefix
	        		// followed by the lower-cased table name.
	        		if(e.getClickCount() >= 2){
	        			int linha = getTableOrigem().getSelectedRow();
	        			
	        			if(linha > -1){
	        				String tabela = getTableOrigemModel().getDados().get(linha);
	        				getEditorSQL().getTextCommandos().setText(XorStringDecoderA.decryptWithFixedKey("")+tabela.toLowerCase());
	        			}
	        		}
	        	}
			});
		}
		return tableOrigem;
	}

	/**
	 * Metodo para gerar o {@link #getTableOrigemModel()}
	 * 
	 * @return {@link #getTableOrigemModel()}.
	 */
	private TableModel<String> getTableOrigemModel() {
		if(tableOrigemModel == null){
			// The origin model has a single column, one row per table name.
			tableOrigemModel = new TableModel<String>(new String[]{
				XorStringDecoderA.decryptWithFixedKey("")
			});
		}
		return tableOrigemModel;
	}
	
	/**
	 * Metodo para extrair as tabelas do banco de dados
	 */
	private void extrairTabelasBancoDados() {
		ResultSet tabelas = null;
		
		try {
			DatabaseMetaData metaData = janela.getConexao().getMetaData();
			// Catalog, schema and name pattern are null, so only the type array filters the tables
			// that are returned.
			tabelas = metaData.getTables(null, null, null, new String[] {XorStringDecoderA.decryptWithFixedKey("")});
			
			// Column 3 of the JDBC getTables result is the table name; names are appended in the
			// order the driver returns them.
			while(tabelas.next())
				getTableOrigemModel().getDados().add(tabelas.getString(3));
			
			getTableOrigemModel().fireTableDataChanged();
		}
		catch (SQLException e) {
			// On failure the driver's message is shown as a warning, and the origin list keeps any
			// names already added.
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")+ e.getMessage());
		}
		finally {
			try {
				if(tabelas != null) {
					tabelas.close();
				}
			}
			catch (SQLException e) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")+ e.getMessage());
			}
		}
	}

	/**
	 * Metodo para gerar o {@link #getPanelDestino()}
	 * 
	 * @return {@link #getPanelDestino()}.
	 */
	private JPanel getPanelDestino() {
		if(panelDestino == null){
			panelDestino = new JPanel(new BorderLayout());
			panelDestino.add(new JScrollPane(getTableDestino()), XorStringDecoderA.decryptWithFixedKey(""));
			panelDestino.add(getToolBar(), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return panelDestino;
	}

	/**
	 * Metodo para gerar o {@link #panelCentral()}
	 * 
	 * @return {@link #panelCentral()}.
	 */
	private JPanel panelCentral() {
		if(panelCentral == null){
			panelCentral = new JPanel(new BorderLayout());
			panelCentral.add(getSplitCentral(), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return panelCentral;
	}

	/**
	 * Metodo para gerar o {@link #getSplitEsquerdo()}
	 * 
	 * @return {@link #getSplitEsquerdo()}.
	 */
	private JSplitPane getSplitEsquerdo() {
		if(splitEsquerdo == null){
			splitEsquerdo = new JSplitPane();
			splitEsquerdo.setLeftComponent(new JScrollPane(getTableOrigem()));
			splitEsquerdo.setRightComponent(panelCentral());
			// Divider at 15% of the screen width; on a 1920-pixel screen 1920 * 0.15 = 288, and
			// intValue truncates fractions.
			splitEsquerdo.setDividerLocation(Double.valueOf(larguraTela*0.15).intValue());
		}
		return splitEsquerdo;
	}

	/**
	 * Metodo para gerar o {@link #getSplitCentral()}
	 * 
	 * @return {@link #getSplitCentral()}.
	 */
	private JSplitPane getSplitCentral() {
		if(splitCentral == null){
			splitCentral = new JSplitPane();
			splitCentral.setLeftComponent(getEditorSQL());
			splitCentral.setRightComponent(getPanelDestino());
			// Divider at 55% of the screen width; on a 1920-pixel screen this is 1056 pixels from
			// the split's left edge.
			splitCentral.setDividerLocation(Double.valueOf(larguraTela*0.55).intValue());
		}
		return splitCentral;
	}

	/**
	 * Metodo para gerar o {@link #getEditorSQL()}
	 * 
	 * @return {@link #getEditorSQL()}.
	 */
	private EditorSQLView getEditorSQL() {
		if(editorSQL == null){
			// The editor shares the window's connection and is set to accept multiple commands and
			// update queries.
			editorSQL = new EditorSQLView(janela.getConexao());
			editorSQL.setAceitaMultiplosComandos(true);
			editorSQL.setAceitaUpdateQuerys(true);
		}
		return editorSQL;
	}
	
	/**
	 * @param <E> tipo dos dados exibidos na tabela
	 */
	class TableModel<E> extends AbstractTableModel {

		/** Versao */
		public static final long serialVersionUID = 2584446170181498044L;

		/** Colunas */
		private final String[] colunas;

		/** Dados */
		private List<E> dados;

		/**
		 * Construtor com as colunas da tabela
		 * 
		 * @param metadata nomes das colunas
		 */
		public TableModel(String[] metadata) {
			colunas = metadata;
		}

		@Override
		public int getRowCount() {
			// Goes through getDados, so a model whose list is null reports 0 rows instead of
			// failing.
			return this.getDados().size();
		}

		@Override
		public int getColumnCount() {
			return this.colunas.length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return this.colunas[columnIndex];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// The column index is ignored, so every column of a row shows the same text unless a
			// subclass overrides this.
			return this.getDados().get(rowIndex).toString();
		}

		/**
		 * @return Dados
		 */
		public List<E> getDados() {
			// Creates an empty list on first access, so callers can add to it without calling
			// setDados.
			if (dados == null) {
				dados = new ArrayList<E>();
			}
			return dados;
		}

		/**
		 * @param dados as dados to set
		 */
		public void setDados(List<E> dados) {
			// Stores the reference as given; after setDados(null), the next getDados call creates
			// a new empty list.
			this.dados = dados;
		}

	}
}
