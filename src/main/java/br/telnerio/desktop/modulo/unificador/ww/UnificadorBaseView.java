/*
 * Builds a form panel for two reference fields, each paired with an extra-field combo, and keeps
 * an in-memory table of entries, each entry a map holding the values of three text fields (host,
 * port, base). Buttons drive the editing cycle. Incluir clears the edit fields, Alterar loads the
 * selected row into them, the OK button writes them back, and Excluir removes the selected row.
 * The shared field baseAtual links these steps: when it is null the next OK appends a new map, and
 * when it is set OK overwrites that map where it already sits in the table. Components are created
 * lazily by their getters, and initComponents calls every getter, so construction also runs the
 * two combo queries against the database.
 */
package br.telnerio.desktop.modulo.unificador.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderA;

public class UnificadorBaseView extends UnicoFormPanel {

	public static final long serialVersionUID = -1038466186638229364L;

	private UnicoTextField editCampoReferenciaEntidade;
	private UnicoTextField editCampoReferenciaProduto;
	private UnicoComboBox comboCampoExtraEntidade;
	private UnicoComboBox comboCampoExtraProduto;
	
	private UnicoTable<HashMap<String, Object>> tableBases;
	
	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	
	private UnicoTextField editHost;
	private UnicoTextField editPorta;
	private UnicoTextField editBase;
	
	private UnicoButton botaoOkBase;
	
	/**
	 * The entry currently being edited, held as the same map object that sits in the table's data
	 * source, so writing to it changes the row directly. Null means the next okBase creates and
	 * appends a new entry.
	 */
	private HashMap<String, Object> baseAtual = null;
	
	/**
	 * Builds and lays out every component before the panel is made visible.
	 */
	public UnificadorBaseView(){
		super();
		initComponents();
		this.setVisible(true);
	}
	
	/**
	 * Assembles two sections. The first holds the two combos and two reference fields. The second
	 * pairs the host, port and base fields plus the OK button with the table and its three
	 * buttons. Each getter call here creates its component on first use, and the combo getters run
	 * their queries at this point.
	 */
	public void initComponents(){
		UnicoForm formDados = new UnicoForm(XorStringDecoderA.decode(""));
		
		formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCampoExtraEntidade(), 30, false, false);
		formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCampoReferenciaEntidade(), 20, false, true);
		formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCampoExtraProduto(), 30, false, false);
		formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCampoReferenciaProduto(), 20, false, true);

		UnicoFormPanel formDadosTable = new UnicoFormPanel();
		formDadosTable.setTitulo("");
		
		UnicoForm formBase = new UnicoForm(XorStringDecoderA.decode(""));
		formBase.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditHost(), 30, false, false);
		formBase.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPorta(), 10, false, false);
		formBase.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBase(), 20, false, false);
		formBase.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkBase(), 10, true);

		UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
		panelTable.setTable(getTableBases());
		panelTable.addBotao(getBotaoIncluir());
		panelTable.addBotao(getBotaoAlterar());
		panelTable.addBotao(getBotaoExcluir());
		
		
		formDadosTable.add(XorStringDecoderA.decode(""), formBase, true);
		formDadosTable.add(XorStringDecoderA.decode(""), panelTable, true);
		
		this.add(XorStringDecoderA.decode(""), formDados, true);
		this.add(XorStringDecoderA.decode(""), formDadosTable, true);
	}
	/**
	 * Lazily created, so every caller gets the same field instance, whether it is the layout or an
	 * event handler.
	 */
	public UnicoTextField getEditCampoReferenciaEntidade() {
		if (this.editCampoReferenciaEntidade == null) {
			this.editCampoReferenciaEntidade =
				new UnicoTextField(50, XorStringDecoderA.decode("")); 
		}
		return this.editCampoReferenciaEntidade;
	}
	
	public UnicoTextField getEditCampoReferenciaProduto() {
		if (this.editCampoReferenciaProduto == null) {
			this.editCampoReferenciaProduto =
				new UnicoTextField(50, XorStringDecoderA.decode("")); 
		}
		return this.editCampoReferenciaProduto;
	}

	/**
	 * On first call, this builds a select with six columns, one table reference and one equality
	 * condition, runs it, and adds six items. Each item joins a fixed prefix to one column of the
	 * result. Later calls return the same combo without querying again.
	 */
	public UnicoComboBox getComboCampoExtraEntidade(){
		if(this.comboCampoExtraEntidade==null){
			this.comboCampoExtraEntidade = new UnicoComboBox(XorStringDecoderA.decode(""));
		
			USelect sel = new USelect(XorStringDecoderA.decode(""));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add (new Referencia(XorStringDecoderA.decode("")));
			sel.add(new Condicao(XorStringDecoderA.decode(""),Operador.IGUAL,XorStringDecoderA.decode("")));
			Sql s = new Sql(sel);
			s.executaQuery();
			// Only the first result row is read. With no rows, no items are added and the combo
			// keeps only what its constructor puts in it.
			if(s.next()){
				this.comboCampoExtraEntidade.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
				this.comboCampoExtraEntidade.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
				this.comboCampoExtraEntidade.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
				this.comboCampoExtraEntidade.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
				this.comboCampoExtraEntidade.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
				this.comboCampoExtraEntidade.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
			}
			// Closes the query once the items are read, so each getter call opens and closes its
			// own result.
			s.close();
		}
		return this.comboCampoExtraEntidade;
	}
	/**
	 * Same shape as the entity combo, with its own query and items, built once on first call.
	 */
	public UnicoComboBox getComboCampoExtraProduto(){
		if(this.comboCampoExtraProduto==null){
			this.comboCampoExtraProduto = new UnicoComboBox(XorStringDecoderA.decode(""));
			USelect sel = new USelect(XorStringDecoderA.decode(""));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add(new ColunaSQL(XorStringDecoderA.decode("")));
			sel.add (new Referencia(XorStringDecoderA.decode("")));
			sel.add(new Condicao(XorStringDecoderA.decode(""),Operador.IGUAL,XorStringDecoderA.decode("")));
			Sql s = new Sql(sel);
			s.executaQuery();
			if(s.next()){
				this.comboCampoExtraProduto.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
				this.comboCampoExtraProduto.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
				this.comboCampoExtraProduto.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
				this.comboCampoExtraProduto.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
				this.comboCampoExtraProduto.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
				this.comboCampoExtraProduto.addItem(XorStringDecoderA.decode("")+s.getString(XorStringDecoderA.decode("")));
			}
			s.close();
		}
		return this.comboCampoExtraProduto;
	}
	
	public UnicoTextField getEditBase(){
		if(this.editBase==null){
			this.editBase = new UnicoTextField(50,XorStringDecoderA.decode(""));
		}
		return this.editBase;
	}
	
	public UnicoTextField getEditHost(){
		if(this.editHost==null){
			this.editHost = new UnicoTextField(50,XorStringDecoderA.decode(""));
		}
		return this.editHost;
	}
	
	public UnicoTextField getEditPorta(){
		if(this.editPorta==null){
			this.editPorta = new UnicoTextField(50,XorStringDecoderA.decode(""));
		}
		return this.editPorta;
	}
	
	
	/**
	 * Including a new entry only clears the fields and resets baseAtual. The row itself is
	 * appended later, when OK is pressed.
	 */
	public UnicoButton getBotaoIncluir(){
		if(this.botaoIncluir==null){
			this.botaoIncluir = new UnicoButton(
					XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),IconesFactory.Botoes.INCLUIR );
			this.botaoIncluir.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evento) {
	                limparCampos();
	            }
	        });
		}
		return this.botaoIncluir;
	}

	/**
	 * Loads the selected row into the edit fields. The actual change happens when OK is pressed.
	 */
	public UnicoButton getBotaoAlterar(){
		if(this.botaoAlterar==null){
			this.botaoAlterar = new UnicoButton(
					XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),IconesFactory.Botoes.ALTERAR );
			this.botaoAlterar.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evento) {
	                alterarBase();
	            }
	        });
		}
		return this.botaoAlterar;
	}
	
	public UnicoButton getBotaoExcluir(){
		if(this.botaoExcluir==null){
			this.botaoExcluir = new UnicoButton(
					XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),IconesFactory.Botoes.EXCLUIR );
			this.botaoExcluir.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evento) {
	                excluirBase();
	            }
	        });
		}
		return this.botaoExcluir;
	}
	/**
	 * Commits the edit fields through okBase, as an insert or an update depending on baseAtual.
	 */
	public UnicoButton getBotaoOkBase(){
		if(this.botaoOkBase==null){
			this.botaoOkBase = new UnicoButton(
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),IconesFactory.Botoes.GRAVAR);
			this.botaoOkBase.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evento) {
	                okBase();
	            }
	        });
		}
		return this.botaoOkBase;
	}
	
	/**
	 * Each row is one HashMap. The column definitions come from getColunas, and the keys okBase
	 * writes are the values shown in the rows.
	 */
	public UnicoTable<HashMap<String, Object>> getTableBases(){
		if(this.tableBases==null){
			this.tableBases = new UnicoTable<HashMap<String,Object>>(this.getColunas());
		}
		return this.tableBases;
	}
	/**
	 * Defines three columns, each built from a pair of strings, in table display order.
	 */
	private List<UnicoTableModelTwoColuna> getColunas(){
		List<UnicoTableModelTwoColuna> cols = new ArrayList<UnicoTableModelTwoColuna>();
		cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		return cols;
	}
	/**
	 * novaBase records whether the map is new, because baseAtual is no longer null once the map is
	 * created. Example: with nothing loaded, OK creates a map, fills its three keys, appends it
	 * and the row count grows by one. After Alterar on row 2, OK overwrites the keys of row 2's
	 * own map, skips the append, and the count is unchanged.
	 */
	public void okBase(){
		boolean novaBase = false;
		if(this.baseAtual==null){
			novaBase=true;
			this.baseAtual = new HashMap<String, Object>();
		}
		this.baseAtual.put(XorStringDecoderA.decode(""),this.getEditHost().getValor());
		this.baseAtual.put(XorStringDecoderA.decode(""),this.getEditPorta().getValor());
		this.baseAtual.put(XorStringDecoderA.decode(""),this.getEditBase().getValor());
		if(novaBase){
			this.getTableBases().getFonteDados().add(this.baseAtual);
		}
		// This refreshes the view in both cases, since an in-place update changes no list size
		// that the table could notice on its own.
		this.getTableBases().fireTableDataChanged();
		// Resetting here keeps the next OK from writing into the entry that was just saved.
		this.limparCampos();
	}

	/**
	 * getSelectedRow gives -1 when nothing is selected, so the method does nothing in that case.
	 * The selected index is used directly as the index into the data source.
	 */
	public void alterarBase(){
		int linha = this.getTableBases().getSelectedRow();
		if(linha>=0){
			this.baseAtual =this.getTableBases().getFonteDados().get(linha);
			if(this.baseAtual!=null){
				// Each field gets the raw stored value under its key, the same keys okBase wrote.
				this.getEditHost().setValor(this.baseAtual.get(XorStringDecoderA.decode("")));
				this.getEditPorta().setValor(this.baseAtual.get(XorStringDecoderA.decode("")));
				this.getEditBase().setValor(this.baseAtual.get(XorStringDecoderA.decode("")));
				this.getEditHost().grabFocus();
			}
		}
	}
	
	/**
	 * baseAtual is pointed at the selected row only so that row can be removed. Removal is by the
	 * map itself, not by the index.
	 */
	public void excluirBase(){
		int linha = this.getTableBases().getSelectedRow();
		if(linha>=0){
			this.baseAtual =this.getTableBases().getFonteDados().get(linha);
			if(this.baseAtual!=null){
				this.getTableBases().getFonteDados().remove(this.baseAtual);
				this.getTableBases().fireTableDataChanged();
				// Required after removal. Otherwise baseAtual would still hold the removed map,
				// and the next OK would write into it without appending it, since novaBase would
				// be false.
				this.limparCampos();
			}
		}
	}
	/**
	 * Called by Incluir, after OK and after Excluir. Nulling baseAtual makes the next OK insert
	 * rather than update. Focus returns to the host field, the first field of the entry form.
	 */
	public void limparCampos (){
		this.baseAtual=null;
		this.getEditHost().setValor("");
		this.getEditPorta().setValor("");
		this.getEditBase().setValor("");
		this.getEditHost().grabFocus();
	}
}
