/*
 * Describes one table column: internal name, screen label, optional alias and sub-select, width
 * and visibility. It also holds flags for sorting, selection, totals and model changes, plus an
 * optional type, value list, enum class, editor and renderer. Every shorter constructor delegates
 * to the twelve-argument one, always with sorting enabled, and then sets the fields that
 * constructor has no parameter for. Columns are identified by nome alone, which both equals and
 * hashCode rely on.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.UnicoTableCellRenderer;

import java.io.Serializable;

import javax.swing.table.TableCellEditor;

import unnamed.XorStringDecoderA;

public class Coluna implements Cloneable, Serializable {

	public static final long serialVersionUID = 851562650295964153L;

	private String nome;

	private String alias;

	private String label;

	private String dica;

	private boolean visible;

	private int tamanho;

	private boolean ordenacao;

	private boolean selecao;

	private Class<?> tipo;

	private String listaValores;

	private Class classeEnum;

	private boolean totalizar;

	/**
	 * Every constructor overwrites this initializer. The shorter ones pass false, except those
	 * that take alteraValorModel as a parameter.
	 */
	private boolean alteraValorModel = true;

	private TableCellEditor tableCellEditor;

	private UnicoTableCellRenderer tableCellRenderer;

	/**
	 * Not passed to the full constructor. Only the alias constructors and setSubSelect set it.
	 */
	private String subSelect;

	public Coluna(String nome, String label, boolean visible, int tamanho) {
		this(nome, label, visible, tamanho, true, false, null, null, false, false, null, null);
	}

	/**
	 * Label comes before alias in this parameter list. Alias and sub-select are set after
	 * delegation because the full constructor has no parameters for them.
	 */
	public Coluna(String nome, String label, String alias, String subSelect, boolean visible, int tamanho) {
		this(nome, label, visible, tamanho, true, false, null, null, false, false, null, null);
		this.subSelect = subSelect;
		this.alias = alias;
	}

	public Coluna(String nome, String label, String alias, String subSelect, boolean visible, int tamanho,
			boolean totalizar) {
		this(nome, label, visible, tamanho, true, false, null, null, totalizar, false, null, null);
		this.subSelect = subSelect;
		this.alias = alias;
	}

	public Coluna(String nome, String label, boolean selecao, boolean visible, int tamanho) {
		this(nome, label, visible, tamanho, true, selecao, null, null, false, false, null, null);
	}

	/**
	 * Width is left at 0.
	 */
	public Coluna(String nome, String label, boolean visible) {
		this(nome, label, visible, 0, true, false, null, null, false, false, null, null);
	}

	/**
	 * Unlike the other shorter constructors, this one turns totals on.
	 */
	public Coluna(String nome, String label, boolean visible, int tamanho, TableCellEditor tableCellEditor,
			UnicoTableCellRenderer tableCellRenderer) {
		this(nome, label, visible, tamanho, true, false, null, null, true, false, tableCellEditor, tableCellRenderer);
	}

	public Coluna(String nome, String label, boolean visible, int tamanho, String listaValores,
			boolean alteraValorModel) {
		this(nome, label, visible, tamanho, true, false, null, listaValores, false, alteraValorModel, null, null);
	}

	/**
	 * classeEnum is assigned after delegation because the full constructor has no parameter for
	 * it.
	 */
	public Coluna(String nome, String label, boolean visible, int tamanho, Class classeEnum,
			boolean alteraValorModel) {
		this(nome, label, visible, tamanho, true, false, null, null, false, alteraValorModel, null, null);
		this.classeEnum = classeEnum;
	}

	public Coluna(String nome, String label, boolean visible, int tamanho, boolean totalizar) {
		this(nome, label, visible, tamanho, true, false, null, null, totalizar, false, null, null);
	}

	public Coluna(String nome, String label, boolean visible, int tamanho, Class<?> tipo) {
		this(nome, label, visible, tamanho, true, false, tipo, null, false, false, null, null);
	}

	/**
	 * Leaves alias, subSelect and classeEnum null.
	 */
	public Coluna(String nome, String label, boolean visible, int tamanho, boolean ordenacao, boolean selecao,
			Class<?> tipo, String listaValores, boolean totalizar, boolean alteraValorModel,
			TableCellEditor tableCellEditor, UnicoTableCellRenderer tableCellRenderer) {
		this.nome = nome;
		this.label = label;
		this.visible = visible;
		this.tamanho = tamanho;
		this.ordenacao = ordenacao;
		this.selecao = selecao;
		this.tipo = tipo;
		this.listaValores = listaValores;
		this.totalizar = totalizar;
		this.alteraValorModel = alteraValorModel;
		this.tableCellEditor = tableCellEditor;
		this.tableCellRenderer = tableCellRenderer;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getTamanho() {
		return tamanho;
	}

	public void setTamanho(int tamamanho) {
		this.tamanho = tamamanho;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getListaValores() {
		return listaValores;
	}

	public void setListaValores(String listaValores) {
		this.listaValores = listaValores;
	}

	public Class<?> getTipo() {
		return tipo;
	}

	public boolean isTotalizar() {
		return totalizar;
	}

	public void setTotalizar(boolean totalizar) {
		this.totalizar = totalizar;
	}

	public boolean isOrdenacao() {
		return ordenacao;
	}

	public void setOrdenacao(boolean ordenacao) {
		this.ordenacao = ordenacao;
	}

	public boolean isSelecao() {
		return selecao;
	}

	public Class getClasseEnum() {
		return classeEnum;
	}

	public void setClasseEnum(Class classeEnum) {
		this.classeEnum = classeEnum;
	}

	public void setSelecao(boolean ordenacao) {
		this.selecao = ordenacao;
	}

	public boolean isAlteraValorModel() {
		return alteraValorModel;
	}

	public void setAlteraValorModel(boolean alteraValorModel) {
		this.alteraValorModel = alteraValorModel;
	}

	public TableCellEditor getTableCellEditor() {
		return tableCellEditor;
	}

	public void setTableCellEditor(TableCellEditor tableCellEditor) {
		this.tableCellEditor = tableCellEditor;
	}

	public UnicoTableCellRenderer getTableCellRenderer() {
		return tableCellRenderer;
	}

	public void setTableCellRenderer(UnicoTableCellRenderer tableCellRenderer) {
		this.tableCellRenderer = tableCellRenderer;
	}

	public String getSubSelect() {
		return subSelect;
	}

	public void setSubSelect(String subSelect) {
		this.subSelect = subSelect;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public String toString() {
		// Shows the label, followed by the alias between decoded delimiters when an alias is set.
		return "" //
				+ label //
				+ ((alias != null) //
						? XorStringDecoderA.decode("") + alias + XorStringDecoderA.decode("") //
						: "");
	}

	@Override
	public int hashCode() {
		// Hashes nome only, so nome must be non-null and must not change while the column sits in
		// a hash-based collection.
		return nome.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Two columns are equal when their names match. Any other object is compared by its
		// toString against nome, so a String holding the name also matches. Null never matches.
		if (obj != null) {
			if (obj instanceof Coluna) {
				Coluna col = (Coluna) obj;
				return col.getNome().equals(nome);
			}
			else {
				return obj.toString().equals(nome);
			}
		}
		return false;
	}

	/**
	 * Makes a shallow copy through Object.clone, so the editor, the renderer and other references
	 * are shared with the original. It returns null only if cloning fails, which cannot happen
	 * because the class implements Cloneable.
	 */
	public Coluna clonar() {
		try {
			return (Coluna) clone();
		}
		catch (CloneNotSupportedException e) {
			return null;
		}
	}

}
