/*
 * Opens a window that edits a profile's dashboard permissions as a tree table of Nivel rows, one
 * row per item in the tree loaded from PermissaoDashBoardCommonRN. Each Nivel wraps the same
 * PerfilItemEdicao objects that perfilEdicao holds, so an edit in the permission column changes
 * perfilEdicao in place and is pushed down to descendants or up to ancestors. Saving passes that
 * same perfilEdicao to the business rule, refreshes the parent listing window if it is open and
 * then closes this window.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.TreeNode;
import br.telnerio.commons.domain.pojo.Perfil;
import br.telnerio.commons.domain.pojo.PerfilItemEdicao;
import br.telnerio.commons.domain.pojo.PermissaoDashBoardEdicao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;
import br.telnerio.commons.domain.regranegocio.PermissaoDashBoardCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.EnumCellRenderer;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class PermissaoDashBoardTransacao extends Janela {
	public static final long	serialVersionUID	= -717752286022869439L;
	private AutoFilterTableHeader	header;
	private PerfilItemEdicaoTableModel tableModel;
	private TreeTable	 treeTable;
	/**
	 * May be null; then the name field is left blank, but the null id is still passed to
	 * getPerfilEdicao and gravar.
	 */
	private Long idPerfil;
	private UnicoTextField campoNome;
	/**
	 * Shared by every Nivel row, because each row wraps this object's tree nodes; gravar persists
	 * whatever state the table edits have left here.
	 */
	private PermissaoDashBoardEdicao perfilEdicao;

	public PermissaoDashBoardTransacao(String chaveTransacao, String subType, Long idPerfil) {
		super(chaveTransacao, subType);
		this.idPerfil = idPerfil;
		this.perfilEdicao = PermissaoDashBoardCommonRN.getInstance().getPerfilEdicao(idPerfil);

		// Only the children of the root become top-level rows, so the root item itself never
		// appears in the table.
		List<Nivel> root = getNiveis(this.perfilEdicao.getRoot());
		this.tableModel = new PerfilItemEdicaoTableModel(root);

		JPanel panelCabecalho = new JPanel(new FlowLayout(FlowLayout.LEFT));
		campoNome = new UnicoTextField(50, XorStringDecoderA.decode(""));
		campoNome.setPreferredSize(new Dimension(300, 20));
		campoNome.setObrigatorio(true);
		// Shows the profile name for reference only; nothing in this window lets the user change
		// it.
		campoNome.setEditable(false);
		panelCabecalho.add(new JLabel(XorStringDecoderA.decode("")));
		panelCabecalho.add(campoNome);
		this.setComponenteDefault(campoNome);

		if (idPerfil != null) {
			Perfil perfil = PerfilRN.getInstance().buscarPorId(idPerfil);
			campoNome.setValor(perfil.getNome());
		}

		JPanel panel2 = new JPanel(new BorderLayout());
		SortableTreeTableModel treeTableModel = new SortableTreeTableModel(
				this.tableModel);
		treeTableModel.setDefaultSortableOption(2);
		treeTableModel.setSortableOption(0, 1);
		treeTable = new TreeTable(treeTableModel) {
			public static final long	serialVersionUID	= 2030703735500468889L;
			// Two converters are needed because menu rows hold a TipoPermissao while other rows
			// hold a TipoPermissaoAcao; each maps its denied and granted constants to display
			// text.
			EnumConverter			acessoConverter		= new EnumConverter(XorStringDecoderA.decode(""), int.class, new Object[] {
																				TipoPermissao.ACESSO_NEGADO,
																				TipoPermissao.ACESSO_LIBERADO }, new String[] {
																				XorStringDecoderA.decode(""), XorStringDecoderA.decode("") }, 2);

			EnumConverter			acessoConverterAcao	= new EnumConverter(XorStringDecoderA.decode(""), int.class, new Object[] {
																				TipoPermissaoAcao.ACESSO_NEGADO,
																				TipoPermissaoAcao.ACESSO_LIBERADO }, new String[] {
																				XorStringDecoderA.decode(""), XorStringDecoderA.decode("") }, 1);

			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				// Column 0 keeps the tree editor and column 2 gets a checkbox. Otherwise the
				// editor follows the row's item type: a PROGRAMA_MENU row edits TipoPermissao, and
				// any other type, such as ACAO, edits TipoPermissaoAcao. A null row falls back to
				// the default editor.
				if (column == 0)
					return super.getCellEditor(row, column);
				if (column == 2)
					return new BooleanCheckBoxCellEditor();

				Nivel nivel = null;
				nivel = (Nivel) getRowAt(row);
				if (nivel != null) {
					if (nivel.getPerfilItemEdicao().getTipo() == PerfilItemEdicao.TipoItem.PROGRAMA_MENU) {
						return new EnumCellEditor(acessoConverter);
					} else
						return new EnumCellEditor(acessoConverterAcao);
				}
				return super.getCellEditor(row, column);
			}

			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				// Chooses renderers by the same rules as getCellEditor, so a cell is shown with
				// the same converter that edits it.
				if (column == 0)
					return super.getCellRenderer(row, column);
				if (column == 2)
					return new BooleanCheckBoxCellRenderer();

				Nivel nivel = null;
				nivel = (Nivel) getRowAt(row);
				if (nivel != null) {
					if (nivel.getPerfilItemEdicao().getTipo() == PerfilItemEdicao.TipoItem.PROGRAMA_MENU) {
						return new EnumCellRenderer(acessoConverter);
					} else
						return new EnumCellRenderer(acessoConverterAcao);
				}
				return super.getCellRenderer(row, column);
			}
		};

		// Condition 1 is JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so this drops one key
		// binding that the table's UI installs.
		SwingUtilities.getUIInputMap(treeTable, 1).remove(KeyStroke.getKeyStroke(XorStringDecoderA.decode("")));

		header = new AutoFilterTableHeader(treeTable);
		header.setAutoFilterEnabled(false);
		treeTable.setTableHeader(header);
		// Every Nivel.setValueAt fires fireTableDataChanged, so without this the selection would
		// be lost after each permission change.
		treeTable.setClearSelectionOnTableDataChanges(false);
		treeTable.setShowTreeLines(false);
		treeTable.setShowLeafNodeTreeLines(true);
		panel2.add(new JScrollPane(treeTable), XorStringDecoderA.decode(""));

		UnicoButton btnSalvar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				IconesFactory.Botoes.GRAVAR);
		btnSalvar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// Failures are reported through UnicoTratamentoExcecao; gravar then stops
					// before removeDocument, so the window stays open for another try.
					PermissaoDashBoardTransacao.this.gravar();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			}
		});
		// F10 runs the same action as clicking the save button.
		configuraTeclaAtalho(KeyEvent.VK_F10, btnSalvar.getActionPerformed());
		addButtonAcao(btnSalvar);
		configurarBotaoFechar(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				IconesFactory.Botoes.CANCELAR);

		panel2.add(panelCabecalho, XorStringDecoderA.decode(""));
		addPainelTrabalho(panel2);
	}

	private void gravar() throws UnicoMensagemUsuarioException {
		PermissaoDashBoardCommonRN.getInstance().gravar(Contexto.getInstance().getSessao(), idPerfil,
				this.perfilEdicao, false);

		// The cast assumes the parent window is a JanelaTrabalharCom; if it is no longer
		// registered, the refresh is simply skipped.
		JanelaTrabalharCom trabalharCom = (JanelaTrabalharCom) TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai());
		if (trabalharCom != null) {
			trabalharCom.atualizaTabela();
		}
		TrabalharComFrame.removeDocument(getId());
	}

	/**
	 * Static, so it holds no window reference. It styles rows that have children in bold, and
	 * ignores writes that would not change a cell.
	 */
	private static class PerfilItemEdicaoTableModel extends TreeTableModel implements StyleModel {
		public static final long	serialVersionUID	= -4246114412195362262L;
		CellStyle					BOLD				= new CellStyle();
		public PerfilItemEdicaoTableModel() {
			BOLD.setFontStyle(Font.BOLD);
		}

		public PerfilItemEdicaoTableModel(List<? extends ExpandableRow> rows) {
			super(rows);
			BOLD.setFontStyle(Font.BOLD);
		}

		@Override
		public int getColumnCount() {
			// Only the description (0) and permission (1) columns exist in the model.
			return 2;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the permission column can be edited; descriptions are fixed.
			if (columnIndex == 1) {
				return true;
			}
			return false;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
				case 0:
					return XorStringDecoderA.decode("");
				case 1:
					return XorStringDecoderA.decode("");
			}
			return "";
		}

		@Override
		public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
			// Rows with children come back bold; leaves return null and keep the default style.
			ExpandableRow row = (ExpandableRow) getRowAt(rowIndex);
			if (row.hasChildren()) {
				return BOLD;
			}
			return null;
		}

		@Override
		public boolean isCellStyleOn() {
			return true;
		}

		@Override
		public void setValueAt(java.lang.Object value, int row, int column) {

			// When the new value equals the current one, Nivel.setValueAt is not called, so no
			// propagation or table refresh happens. A null value always goes through.
			Object v = getValueAt(row, column);
			if (value != null && v != null && v.equals(value))
				return;
			super.setValueAt(value, row, column);
		}

	}

	/**
	 * Inner (non-static) so setValueAt can reach the window's tableModel to refresh the whole
	 * table after propagation.
	 */
	private class Nivel extends DefaultExpandableRow {
		TreeNode<PerfilItemEdicao>	treeNode;

		public Nivel(TreeNode<PerfilItemEdicao> treeNode) {
			this.treeNode = treeNode;
		}

		public TreeNode<PerfilItemEdicao> getTreeNode() {
			return treeNode;
		}

		public PerfilItemEdicao getPerfilItemEdicao() {
			return this.treeNode.get();
		}

		@Override
		public Object getValueAt(int column) {
			if (column == 0) {
				return this.treeNode.get().getDescricaoPrograma();
			} else if (column == 1) {

				// Column 1 returns a different enum type depending on the item type, matching the
				// converter chosen in getCellEditor.
				if (this.treeNode.get().getTipo() == PerfilItemEdicao.TipoItem.PROGRAMA_MENU) {
					return this.treeNode.get().getPermissao();
				} else {
					return this.treeNode.get().getTipoPermissaoAcao();
				}
			}
			return null;
		}

		/**
		 * Walks every descendant recursively. An ACAO child is granted if this node is
		 * ACESSO_LIBERADO. Otherwise it is granted only when its action id matches one fixed id,
		 * and denied in every other case. Any other child copies this node's TipoPermissao.
		 * Example: denying a menu that has two actions leaves only the one with that id granted.
		 */
		private void setPermissaoParaFilhos(Nivel nivel) {
			for (int i = 0; i < nivel.getChildrenCount(); i++) {
				Nivel nivelF = (Nivel) nivel.getChildAt(i);

				if (nivelF.getPerfilItemEdicao().getTipo() == PerfilItemEdicao.TipoItem.ACAO) {
					if (nivel.getPerfilItemEdicao().getPermissao() == TipoPermissao.ACESSO_LIBERADO) {

						nivelF.getPerfilItemEdicao().setTipoPermissaoAcao(TipoPermissaoAcao.ACESSO_LIBERADO);
					} else if (nivelF.getPerfilItemEdicao().getPermissaoAcao().getIdAcao()
							.equalsIgnoreCase(XorStringDecoderA.decode("")))
						nivelF.getPerfilItemEdicao().setTipoPermissaoAcao(TipoPermissaoAcao.ACESSO_LIBERADO);
					else
						nivelF.getPerfilItemEdicao().setTipoPermissaoAcao(TipoPermissaoAcao.ACESSO_NEGADO);
				} else
					nivelF.getPerfilItemEdicao().setPermissao(nivel.getPerfilItemEdicao().getPermissao());

				if (nivelF.hasChildren()) {
					setPermissaoParaFilhos(nivelF);
				}
			}
		}

		/**
		 * Climbs one parent per call and stops at a null or non-Nivel parent, or at a value that
		 * is denied. A denial therefore never changes any ancestor.
		 */
		private void setPermissaoParaPais(Nivel nivel) {
			if (nivel.getParent() == null)
				return;
			if (!(nivel.getParent() instanceof Nivel))
				return;

			Nivel nivelF = (Nivel) nivel.getParent();

			if (nivel.getPerfilItemEdicao().getTipo() == PerfilItemEdicao.TipoItem.ACAO) {
				if (nivel.getPerfilItemEdicao().getTipoPermissaoAcao() != TipoPermissaoAcao.ACESSO_NEGADO) {

					// Any action that is not denied marks its parent ACESSO_LIBERADO, then that
					// parent's own value keeps climbing.
					nivelF.getPerfilItemEdicao().setPermissao(TipoPermissao.ACESSO_LIBERADO);
					if (nivelF.getParent() != null) {
						setPermissaoParaPais(nivelF);
					}
				}
			} else {
				if (nivel.getPerfilItemEdicao().getPermissao() != TipoPermissao.ACESSO_NEGADO) {
					// A non-action item that is not denied copies its own value into its parent.
					nivelF.getPerfilItemEdicao().setPermissao(nivel.getPerfilItemEdicao().getPermissao());

					if (nivelF.getParent() != null) {
						setPermissaoParaPais(nivelF);
					}
				}
			}
		}

		@Override
		public void setValueAt(java.lang.Object aValue, int column) {
			// Only column 1 writes to the model, yet the table is refreshed for any column.
			if (column == 1) {
				super.setValueAt(aValue, column);
				// The value's type picks the field: a TipoPermissao sets the permission, and
				// anything else is cast to TipoPermissaoAcao. A node with children pushes its
				// value down, while a leaf pushes it up, so a parent's change never reaches its
				// ancestors.
				if (aValue instanceof TipoPermissao) {
					getPerfilItemEdicao().setPermissao((TipoPermissao) aValue);
					if (this.hasChildren()) {
						setPermissaoParaFilhos(this);
					} else {
						if (getParent() != null)
							setPermissaoParaPais(this);
					}
				} else {
					getPerfilItemEdicao().setTipoPermissaoAcao((TipoPermissaoAcao) aValue);
					if (this.hasChildren()) {
						setPermissaoParaFilhos(this);
					} else {
						if (getParent() != null)
							setPermissaoParaPais(this);
					}
				}
			}
			// A full refresh is needed because propagation may have changed rows far from the
			// edited one.
			janelaExterna().tableModel.fireTableDataChanged();
		}

		private PermissaoDashBoardTransacao janelaExterna() {
			return PermissaoDashBoardTransacao.this;
		}

	}

	/**
	 * Builds one Nivel per top-level child, each holding its whole subtree, in the same order as
	 * the source tree.
	 */
	private List<Nivel> getNiveis(TreeNode<PerfilItemEdicao> raiz) {
		List<Nivel> lista = new ArrayList<Nivel>();

		for (TreeNode<PerfilItemEdicao> p : raiz.children()) {

			Nivel nivelFilho = getNivelFilho(p, new Nivel(p));
			lista.add(nivelFilho);
		}
		return lista;

	}

	/**
	 * Attaches a Nivel for each child of p to nivelPai, recursing where a child has children, and
	 * returns nivelPai. For a leaf, both branches add the same fresh Nivel.
	 */
	private Nivel getNivelFilho(TreeNode<PerfilItemEdicao> p, Nivel nivelPai) {

		for (TreeNode<PerfilItemEdicao> t : p.children()) {

			Nivel nivelFilho = new Nivel(t);
			if (t.hasChildren()) {

				nivelPai.addChild(this.getNivelFilho(t, nivelFilho));
			} else {
				nivelPai.addChild(nivelFilho);
			}
		}
		return nivelPai;
	}

}
