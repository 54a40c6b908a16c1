/*
 * Shows financial document records that match a null-or-equals filter in a sortable table,
 * together with a separate count of matching rows. The user can reload the list and open a
 * correction dialog for the selected row. The Carregar button runs carregaDocumentos and then
 * quantidade. carregaDocumentos clears and refills the shared carrega list, which is also the
 * table's data source. After a successful correction, alterarRegistro repeats both steps, so the
 * table and the count stay in step with the database.
 */
package br.telnerio.desktop.modulo.financeiro.patches;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * A Janela window whose widgets are built lazily by their getters; initComponents lays out
 * whatever instances those getters return.
 */
public class VerificaDocumentoFinanceiro extends Janela {

	private UnicoButton botaoCarregar;

	private UnicoButton botaoAlterar;

	private UnicoTable<Map<String, Object>> tableDocumentos;

	private UnicoLabel lblQuantidadeRegistro;

	private UnicoLabel lblQuantidade;

	/**
	 * Row buffer reused on every load. The table holds this same list as its data source, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private List<Map<String, Object>> carrega = new ArrayList<Map<String, Object>>();

	/**
	 * Builds the layout and shows the window but runs no query, so the table stays empty until
	 * Carregar is pressed.
	 */
	public VerificaDocumentoFinanceiro(String janela, String modulo) {
		super(janela, modulo);
		this.initComponents();
		this.setVisible(true);
	}

	public void initComponents() {
		UnicoPanel boxUsuario = new UnicoPanel();
		boxUsuario.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		boxUsuario.setLayout(new BorderLayout(0, 0));

		UnicoTableBotoesPanel tabelaM = new UnicoTableBotoesPanel();
		tabelaM.setTable(this.getTableDocumntos());
		tabelaM.addBotao(this.getBotaoCarregar());
		tabelaM.addBotao(this.getBotaoAlterar());
		// Fixed preferred size of 1000 by 500 for the table-and-buttons panel.
		tabelaM.setPreferredSize(new Dimension(1000, 500));

		// A left-aligned FlowLayout with zero gaps lets the wrapped panel keep its preferred size
		// instead of being stretched by the outer BorderLayout.
		UnicoPanel tabelaS = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		tabelaS.add(tabelaM);
		boxUsuario.add(tabelaS, XorStringDecoderA.decryptWithFixedKey(""));

		UnicoPanel tabelaI = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		tabelaI.add(XorStringDecoderA.decryptWithFixedKey(""), this.getLblQuantidadeRegistro());
		if (getLblQuantidade() != null)
			tabelaI.add("", this.getLblQuantidade());
		boxUsuario.add(tabelaI, XorStringDecoderA.decryptWithFixedKey(""));

		this.add(boxUsuario);
	}

	public UnicoButton getBotaoCarregar() {
		if (this.botaoCarregar == null) {
			this.botaoCarregar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
			// Each click reloads the rows and then recounts them. The two steps run separate
			// queries, so each one refreshes its own part of the screen.
			this.botaoCarregar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					carregaDocumentos();
					quantidade();

				}
			});
		}
		return this.botaoCarregar;
	}

	/**
	 * Only replaces the field. The listener is attached only when the getter creates the button,
	 * and the panel already holds the earlier instance, so a button set here is neither shown nor
	 * wired.
	 */
	public void setBotaoCarregar(UnicoButton botaoCarregar) {
		this.botaoCarregar = botaoCarregar;
	}

	public UnicoButton getBotaoAlterar() {
		if (this.botaoAlterar == null) {
			this.botaoAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			this.botaoAlterar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					alterarRegistro();

				}
			});
		}
		return this.botaoAlterar;
	}

	public void setBotaoAlterar(UnicoButton botaoAlterar) {
		this.botaoAlterar = botaoAlterar;
	}

	public UnicoTable<Map<String, Object>> getTableDocumntos() {
		if (this.tableDocumentos == null) {
			this.tableDocumentos = new UnicoTable<Map<String, Object>>(this.getColunas());
			// Sorting makes view row order differ from model order, which is why alterarRegistro
			// maps the selected row before indexing the data source.
			this.tableDocumentos.setSortable(true);
		}
		return this.tableDocumentos;
	}

	public UnicoLabel getLblQuantidadeRegistro() {
		if (this.lblQuantidadeRegistro == null)
			this.lblQuantidadeRegistro = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		return this.lblQuantidadeRegistro;
	}

	public void setQuantidaRegistro(UnicoLabel lblQuantiadeRegistro) {
		this.lblQuantidadeRegistro = lblQuantiadeRegistro;
	}

	public UnicoLabel getLblQuantidade() {
		if (this.lblQuantidade == null)
			this.lblQuantidade = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		return this.lblQuantidade;
	}

	/**
	 * quantidade writes through getLblQuantidade, so a label set here receives later counts even
	 * though the panel still shows the label placed by initComponents.
	 */
	public void setQuantidade(UnicoLabel lblQuantidade) {
		this.lblQuantidade = lblQuantidade;
	}

   /**
    * Runs an aggregate COUNT query and puts the result, read as a string, into the quantity label.
    */
   public  void quantidade(){
	   String quantidadereg = "";
	   USelect query = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
		query.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderA.decryptWithFixedKey("")));
		query.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		query.add(new Referencia(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey("")));
		// Filter shape: (first column equals a fixed value OR is null) OR (second column is null).
		// The second group tests only for null, unlike the list query.
		query.add(new Condicao(Separador.ABRE_PARENTESIS));
		query.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""),
				Operador.IGUAL, ""));
		query.add(new Condicao(OperadorLogico.OU));
		query.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""),
				Operador.IS_NULL));
		query.add(new Condicao(Separador.FECHA_PARENTESIS));
		query.add(new Condicao(OperadorLogico.OU));
		query.add(new Condicao(Separador.ABRE_PARENTESIS));
		query.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""),
				Operador.IS_NULL));
		query.add(new Condicao(Separador.FECHA_PARENTESIS));
		Sql sqlDocumentoFinanceiro = new Sql(query);
		sqlDocumentoFinanceiro.executaQuery();
		// If no row comes back, the label keeps its previous text.
		if (sqlDocumentoFinanceiro.next()) {
			quantidadereg = sqlDocumentoFinanceiro.getString(XorStringDecoderA.decryptWithFixedKey(""));
			this.getLblQuantidade().setText(quantidadereg);
		}
		sqlDocumentoFinanceiro.close();
		
   }
	/**
	 * Defines six columns: three plain, two rendered as dates and one as a decimal. Each row map
	 * built in carregaDocumentos carries eight entries.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		UnicoTableModelTwoColuna coluna;
		LocalDateCellRenderer renderDate = new LocalDateCellRenderer();
		BigDecimalCellRenderer renderDecimal = new BigDecimalCellRenderer();
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

		coluna = new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		colunas.add(coluna);

		coluna = new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		colunas.add(coluna);

		coluna = new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		colunas.add(coluna);

		coluna = new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderDate);
		colunas.add(coluna);

		coluna = new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderDate);
		colunas.add(coluna);

		coluna = new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderDecimal);
		colunas.add(coluna);

		return colunas;
	}

	/**
	 * Replaces the buffer contents with the rows returned by the query, then tells the table its
	 * data changed.
	 */
	public void carregaDocumentos() {
		this.carrega.clear();
		USelect query = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
		query.add(new ColunaSQL(""));
		query.add(new ColunaSQL("", XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		query.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		query.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		query.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		query.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		query.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		query.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		// Filter shape: (first column equals a fixed value OR is null) OR (second column equals a
		// fixed value OR is null).
		query.add(new Condicao(Separador.ABRE_PARENTESIS));
		query.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, ""));
		query.add(new Condicao(OperadorLogico.OU));
		query.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IS_NULL));
		query.add(new Condicao(Separador.FECHA_PARENTESIS));
		query.add(new Condicao(OperadorLogico.OU));
		query.add(new Condicao(Separador.ABRE_PARENTESIS));
		query.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, ""));
		query.add(new Condicao(OperadorLogico.OU));
		query.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IS_NULL));
		query.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sqlDocumentos = new Sql(query);
		sqlDocumentos.executaQuery();
		while (sqlDocumentos.next()) {
			Map<String, Object> linha = new HashMap<String, Object>();
			// This first entry, read with getLong, holds the key that alterarRegistro casts to
			// Long. Its key must match the one used there.
			linha.put("", sqlDocumentos.getLong(""));
			linha.put(XorStringDecoderA.decryptWithFixedKey(""), sqlDocumentos.getString(XorStringDecoderA.decryptWithFixedKey("")));
			linha.put(XorStringDecoderA.decryptWithFixedKey(""), sqlDocumentos.getString(XorStringDecoderA.decryptWithFixedKey("")));
			linha.put(XorStringDecoderA.decryptWithFixedKey(""), sqlDocumentos.getString(XorStringDecoderA.decryptWithFixedKey("")));
			linha.put(XorStringDecoderA.decryptWithFixedKey(""), sqlDocumentos.getDate(XorStringDecoderA.decryptWithFixedKey("")));
			linha.put(XorStringDecoderA.decryptWithFixedKey(""), sqlDocumentos.getDate(XorStringDecoderA.decryptWithFixedKey("")));
			linha.put(XorStringDecoderA.decryptWithFixedKey(""), sqlDocumentos.getBigDecimal(XorStringDecoderA.decryptWithFixedKey("")));
			linha.put(XorStringDecoderA.decryptWithFixedKey(""), sqlDocumentos.getString(XorStringDecoderA.decryptWithFixedKey("")));
			this.carrega.add(linha);
		}
		// Re-sets the same list object as the data source and fires a data change so the table
		// repaints with the new rows.
		this.getTableDocumntos().setFonteDados(this.carrega);
		this.getTableDocumntos().fireTableDataChanged();
		sqlDocumentos.close();
	}

	private void alterarRegistro() {
		// Converts the selected view row to its model index, because sorting may have reordered
		// the rows. A negative result means there is no row to edit, and the guard below skips it.
		int l = this.getTableDocumntos().getActualRowAt(this.getTableDocumntos().getSelectedRow());
		if (l >= 0) {
			Map<String, Object> linha = this.getTableDocumntos().getFonteDados().get(l);
			// Relies on carregaDocumentos having stored a Long under this key. Any other type
			// stored there would fail this cast.
			Long iddocumento = (Long) linha.get("");
			CorrigeDocumentoFinanceiro alterarDados = new CorrigeDocumentoFinanceiro(iddocumento);
			// isOk is checked right after construction. Only a true result triggers the reload and
			// recount; otherwise the list and count stay as they were.
			if (alterarDados.isOk()) {
				this.carregaDocumentos();
				this.quantidade() ;

			}
		}
	}

}
