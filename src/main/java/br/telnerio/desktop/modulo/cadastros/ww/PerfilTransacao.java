/*
 * Edits a user profile: its name, the branches it applies to when branch selection is enabled, and
 * a tree of permissions for menu programs and their actions. The constructor loads a PerfilEdicao
 * tree and wraps each node in a Nivel row shown by a TreeTable. Editing a row's permission writes
 * straight into the PerfilItemEdicao inside that tree. The change then cascades to the row's
 * descendants, or up to its ancestors when the row is a leaf. Saving sends the name, the edited
 * tree, the chosen branches and the duplicar flag to PerfilRN in one call. It then refreshes the
 * parent work-with window and closes this one.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.TreeNode;
import br.telnerio.commons.domain.pojo.Perfil;
import br.telnerio.commons.domain.pojo.PerfilEdicao;
import br.telnerio.commons.domain.pojo.PerfilFilial;
import br.telnerio.commons.domain.pojo.PerfilItemEdicao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilFilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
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
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class PerfilTransacao extends Janela {


    public static final long serialVersionUID = -717752286022869439L;

    private PerfilItemEdicaoTableModel tableModel;
    private UnicoTextField campoNome;
    private UnicoEscolhaEmpresaFilial comboFiliais;
    /**
     * The tree that every Nivel row reads and mutates. gravar saves this same object, so edits
     * made in the table need no separate copy-back step.
     */
    private PerfilEdicao perfilEdicao;
    private Long idPerfil;
    /**
     * When true together with a profile id, the existing name is not copied into the form. The
     * flag is also forwarded to PerfilRN.gravar.
     */
    private boolean duplicar;

    PerfilTransacao(String idJanelaPai, String titulo, Long idPerfil, boolean duplicar, Sessao sessao) {
        super(idJanelaPai, titulo);

        this.idPerfil = idPerfil;
        this.duplicar = duplicar;
        this.perfilEdicao = PerfilRN.getInstance().getPerfilEdicao(idPerfil, sessao);

        // Only the root's children become top-level rows; the root node itself is never shown.
        List<Nivel> niveis = getNiveis(perfilEdicao.getRoot());
        tableModel = new PerfilItemEdicaoTableModel(niveis);

        JPanel panelFiltros = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        campoNome = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        campoNome.setPreferredSize(new Dimension(300, 20));
        campoNome.setObrigatorio(true);

        panelFiltros.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        panelFiltros.add(campoNome);

        setComponenteDefault(campoNome);


        // The branch picker exists only when companies are enabled or the license is enterprise or
        // demonstration. Otherwise comboFiliais stays null, and gravar relies on that null to send
        // no branch list.
        if (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema() ||
                LicencaManager.getInstance().isEnterprise() || 
                LicencaManager.getInstance().isDemonstracao()) {
            comboFiliais = new UnicoEscolhaEmpresaFilial(Boolean.FALSE, Boolean.FALSE);
            comboFiliais.pack();
            
            panelFiltros.add(comboFiliais);
        }

        if (idPerfil != null) {
            // In duplicate mode the name field starts blank, so a new name must be typed because
            // the field is mandatory. The branch selection is still copied from the source
            // profile.
            if (!duplicar) {
                Perfil perfil = PerfilRN.getInstance().buscarPorId(idPerfil);
                this.campoNome.setValor(perfil.getNome());
            }
            
            if (comboFiliais != null) {
                List<PerfilFilial> list = PerfilFilialRN.getInstance().
                        buscarListaPorIdPerfil(idPerfil);
                
                // The branch ids of the profile's existing PerfilFilial records are preselected in
                // the multi-branch combo.
                comboFiliais.getComboMultiFilial()
                            .setValor(list.stream()
                                          .map(PerfilFilial::getIdFilial)
                                          .collect(Collectors.toList()));
            }
        }
            

        JPanel panelCentral = new JPanel(new BorderLayout());
        
        SortableTreeTableModel sortableTreeTableModel = new SortableTreeTableModel(tableModel);
        // Sorting is disabled for every column and then re-enabled only for column 0, the program
        // description.
        sortableTreeTableModel.setDefaultSortableOption(SortableTreeTableModel.DISABLE_SORTABLE);
        sortableTreeTableModel.setSortableOption(0, SortableTreeTableModel.SORTABLE);
        
        TreeTable treeTable = new TreeTable(sortableTreeTableModel) {

            public static final long serialVersionUID = 2030703735500468889L;

            // Three-state labels for menu-program rows, pairing the three TipoPermissao constants
            // with their display strings by position.
            EnumConverter acessoConverter = new EnumConverter(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    int.class, 
                    new Object[] { 
                            TipoPermissao.ACESSO_NEGADO, 
                            TipoPermissao.APENAS_VISUALIZAR,
                            TipoPermissao.ACESSO_LIBERADO },
                    new String[] { 
                            XorStringDecoderA.decryptWithFixedKey(""),                            
                            XorStringDecoderA.decryptWithFixedKey(""), 
                            XorStringDecoderA.decryptWithFixedKey("") }, Integer.valueOf(2));
            
            // Two-state labels for action rows, pairing the two TipoPermissaoAcao constants with
            // their display strings by position.
            EnumConverter acessoConverterAcao = new EnumConverter(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    int.class, 
                    new Object[] { 
                            TipoPermissaoAcao.ACESSO_NEGADO, 
                            TipoPermissaoAcao.ACESSO_LIBERADO },
                    new String[] { 
                            XorStringDecoderA.decryptWithFixedKey(""), 
                            XorStringDecoderA.decryptWithFixedKey("") }, Integer.valueOf(1));
            
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Column 0 keeps the tree's own editor. Permission cells use a three-state or a
                // two-state enum editor depending on whether the row is a menu program or an
                // action. A new editor is created on every call.
                if (column == 0) {
                    return super.getCellEditor(row, column);
                }
                else if (column == 2) {
                    return new BooleanCheckBoxCellEditor();
                }
                Nivel nivel = (Nivel) getRowAt(row);
                if (nivel != null) {
                    if (nivel.getPerfilItemEdicao().getTipo() == PerfilItemEdicao.TipoItem.PROGRAMA_MENU) {
                        return new EnumCellEditor(acessoConverter);
                    } else {
                    	return new EnumCellEditor(acessoConverterAcao);
                    }
                }
                else {
                    // Rows that cannot be resolved to a Nivel fall back to the default editor.
                    return super.getCellEditor(row, column);
                }
            }

            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                // The renderer choice mirrors getCellEditor, so each cell is drawn with the same
                // converter it is edited with.
                if (column == 0) {
                    return super.getCellRenderer(row, column);
                }
                else if (column == 2) {
                    return new BooleanCheckBoxCellRenderer();
                }
                Nivel nivel = (Nivel) getRowAt(row);
                if (nivel != null) {
                    if (nivel.getPerfilItemEdicao().getTipo() == PerfilItemEdicao.TipoItem.PROGRAMA_MENU) {
                        return new EnumCellRenderer(acessoConverter);
                    } else {
                    	return new EnumCellRenderer(acessoConverterAcao);
                    }
                }
                else {
                    return super.getCellRenderer(row, column);
                }
            }
        };
        TreeTable gridComCabecalho = treeTable;

        // Remove uma entrada do mapa de teclas da tabela
        SwingUtilities.getUIInputMap(treeTable, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .remove(KeyStroke.getKeyStroke(XorStringDecoderA.decryptWithFixedKey("")));
        
        // The auto-filter header is installed but filtering is turned off.
        AutoFilterTableHeader autoFilterTableHeader = new AutoFilterTableHeader(gridComCabecalho);
        autoFilterTableHeader.setAutoFilterEnabled(false);
        gridComCabecalho.setTableHeader(autoFilterTableHeader);
        // Every permission edit calls fireTableDataChanged. Without this setting, each edit would
        // also clear the user's row selection.
        treeTable.setClearSelectionOnTableDataChanges(false);

        treeTable.setShowTreeLines(false);
        treeTable.setShowLeafNodeTreeLines(true);

        panelCentral.add(new JScrollPane(gridComCabecalho), XorStringDecoderA.decryptWithFixedKey(""));

        final UnicoButton btnGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);

        // If gravar fails, the error is shown and the window stays open, because the close step is
        // reached only after a successful save.
        btnGravar.addActionListener(e -> {
            try {
                gravar();
            } catch (UnicoMensagemUsuarioException e1) {
                UnicoTratamentoExcecao.tratarErro(e1);
            }
        });
        
        // F10 triggers the same action as clicking the save button.
        configuraTeclaAtalho(KeyEvent.VK_F10, btnGravar.getActionPerformed());

        addButtonAcao(btnGravar);

        configurarBotaoFechar(XorStringDecoderA.decryptWithFixedKey(""),
        	XorStringDecoderA.decryptWithFixedKey(""),
            IconesFactory.Botoes.CANCELAR);

        panelCentral.add(panelFiltros, XorStringDecoderA.decryptWithFixedKey(""));
        addPainelTrabalho(panelCentral);
    }

    private void gravar() throws UnicoMensagemUsuarioException {
    	List<Long> filiais = null;
        if (comboFiliais != null) {
        	// The combo value is cast to a list of branch ids. When the combo was never created,
        	// filiais stays null.
        	filiais = (List<Long>) comboFiliais.getComboMultiFilial().getValor();
        }
        
        PerfilRN.getInstance().gravar(Contexto.getInstance().getSessao(), this.idPerfil, this.campoNome.getValorString(), this.perfilEdicao, 
                //Recupera o(s) valor(es) da(s) filial(is) selecionada(s)
                filiais, duplicar);
        
        JanelaTrabalharCom pai = null;
        
        // The parent grid is refreshed only if the work-with window that opened this one is still
        // registered. This window is closed either way once the save has succeeded.
        if ((pai = (JanelaTrabalharCom) TrabalharComFrame.getJanelaTrabalharCom(this.getIdJanelaPai())) != null) {
            pai.atualizaTabela();
        }
        TrabalharComFrame.removeDocument(this.getId());
    }

    /**
     * A two-column model: column 0 is the tree description and column 1 is the permission. Only
     * column 1 can be edited, and rows that have children are drawn in bold.
     */
    private static class PerfilItemEdicaoTableModel extends TreeTableModel
            implements StyleModel {

        /**
         * A single style instance shared by all bold rows of this model.
         */
        CellStyle BOLD = new CellStyle();

        PerfilItemEdicaoTableModel(List<Nivel> niveis) {
            super(niveis);
            BOLD.setFontStyle(Font.BOLD);
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            if (column==1) {
                return true;
            }
            else return false;
        }

        @Override
        public String getColumnName(int column) {
            Object retorno = "";
            switch (column) {
            case 0:
                retorno = XorStringDecoderA.decryptWithFixedKey("");
                break;            
            case 1:
                retorno = XorStringDecoderA.decryptWithFixedKey("");
                break;
            default:
                retorno = "";
                break;
            }
            return (String) retorno;
        }

        @Override
        public CellStyle getCellStyleAt(int row, int column) {
            
        	ExpandableRow nivel = (ExpandableRow) getRowAt(row);
        	
            // Every parent row returns the bold style. Leaf rows return null and keep the default
            // style.
            if(nivel.hasChildren()){
                return BOLD;                
            }
            else{
                return null;
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            Object valorAnterior = getValueAt(row, column);
            // Writing a value equal to the current one returns early. This skips the cascade and
            // the full table refresh that Nivel.setValueAt would trigger. Null values are never
            // short-circuited.
            if (aValue != null && valorAnterior != null
                    && valorAnterior.equals(aValue)) {
                return;
            }
            super.setValueAt(aValue, row, column);
        }
        
        @Override
        public boolean isCellStyleOn() {
            // Returning true makes the table consult getCellStyleAt.
            return true;
        }
    }

    /**
     * One table row wrapping a TreeNode of the edited profile. It is an inner class so that it can
     * reach tableModel and refresh the table after cascading a change.
     */
    private class Nivel extends DefaultExpandableRow {

        TreeNode<PerfilItemEdicao> treeNode;

        public Nivel(TreeNode treeNode) {
            this.treeNode = treeNode;
        }

        public TreeNode getTreeNode() {
            return treeNode;
        }

        PerfilItemEdicao getPerfilItemEdicao() {
            return (PerfilItemEdicao) treeNode.get();
        }

        @Override
        public Object getValueAt(int column) {
            if (column == 0) {
                // Column 0 shows the program description. Column 1 shows a TipoPermissao for menu
                // programs or a TipoPermissaoAcao for actions, matching the converter the table
                // picks for that row.
                return (String) treeNode.get().getDescricaoPrograma();
            }
            if (column == 1) {
                if(treeNode.get().getTipo() == PerfilItemEdicao.TipoItem.PROGRAMA_MENU) {
                    return treeNode.get().getPermissao();
                }
                else {
                    return treeNode.get().getTipoPermissaoAcao();
                }
            }
            return null;
        }

        private void setPermissaoParaFilhos(Nivel pai) {
            // Walks the children depth-first. Each non-action child copies this node's
            // TipoPermissao. Each action child becomes ACESSO_LIBERADO when this node is
            // ACESSO_LIBERADO; otherwise it becomes ACESSO_NEGADO, unless its action id matches
            // the identifier compared below. For example, setting a menu to APENAS_VISUALIZAR sets
            // its submenus to APENAS_VISUALIZAR and denies their actions apart from that one.
            for (int i = 0; i < pai.getChildrenCount(); i++) {
                Nivel parent = ((Nivel) pai.getChildAt(i));
                if (parent.getPerfilItemEdicao().getTipo()==PerfilItemEdicao.TipoItem.ACAO) {
                    if (pai.getPerfilItemEdicao().getPermissao() == TipoPermissao.ACESSO_LIBERADO) {
                        parent.getPerfilItemEdicao().setTipoPermissaoAcao(TipoPermissaoAcao.ACESSO_LIBERADO);
                    }
                    else {
                    	if (parent.getPerfilItemEdicao().getPermissaoAcao().getIdAcao().equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
                    		parent.getPerfilItemEdicao().setTipoPermissaoAcao(TipoPermissaoAcao.ACESSO_LIBERADO);
                    	}
                    	else {
                    		parent.getPerfilItemEdicao().setTipoPermissaoAcao(TipoPermissaoAcao.ACESSO_NEGADO);
                    	}
                    }
                }
                else {
                    parent.getPerfilItemEdicao().setPermissao(pai.getPerfilItemEdicao().getPermissao());
                }
                // Recursion descends only into children that have children, so leaves end the
                // walk.
                if (parent.hasChildren()) {
                    setPermissaoParaFilhos((Nivel) pai.getChildAt(i));
                }
            }
        }

        private void setPermissaoParaPais(Nivel filho) {
            // Only a Nivel parent is updated, so the climb stops at the top-level rows. Denied
            // values never propagate upward.
            if (filho.getParent() != null && filho.getParent() instanceof Nivel) {
                Nivel parent = (Nivel) filho.getParent();
                if (filho.getPerfilItemEdicao().getTipo() == PerfilItemEdicao.TipoItem.ACAO) {
                    // Any non-denied action opens its parent fully. For example, liberating one
                    // action under a denied menu sets that menu, and each ancestor above it, to
                    // ACESSO_LIBERADO.
                    if (filho.getPerfilItemEdicao().getTipoPermissaoAcao() != TipoPermissaoAcao.ACESSO_NEGADO) {
                        parent.getPerfilItemEdicao().setPermissao(TipoPermissao.ACESSO_LIBERADO);
                        if (parent.getParent() != null) {
                            setPermissaoParaPais(parent);
                        }
                    }
                }
                else {
                    if (filho.getPerfilItemEdicao().getPermissao() != TipoPermissao.ACESSO_NEGADO) {
                        // A non-denied program copies its own level to the parent, so
                        // APENAS_VISUALIZAR on a submenu sets its ancestors to APENAS_VISUALIZAR
                        // as well.
                        parent.getPerfilItemEdicao().setPermissao(filho.getPerfilItemEdicao().getPermissao());
                        if (parent.getParent() != null) {
                            setPermissaoParaPais(parent);
                        }
                    }
                }
            }
        }

        @Override
        public void setValueAt(Object aValue, int column) {
            if (column == 1) {
                super.setValueAt(aValue, column);
                // The value's type decides which field of PerfilItemEdicao is set. Any value that
                // is not a TipoPermissao is cast to TipoPermissaoAcao.
                if (aValue instanceof TipoPermissao) {
                    //definir o nível
                    getPerfilItemEdicao().setPermissao((TipoPermissao) aValue);
                }
                else{
                    //definir o nível
                    getPerfilItemEdicao().setTipoPermissaoAcao((TipoPermissaoAcao) aValue);
                }
                
                // A row with children pushes its value down to them. Only a leaf row pushes its
                // value up, so a single edit never cascades in both directions.
                if (hasChildren()) {
                    //setar as permissões para os níveis abaixo deste
                    setPermissaoParaFilhos(this);
                }
                else if (getParent() != null) {
                    //setar as permissões para o nível/nós acima deste
                    setPermissaoParaPais(this);
                }
            }
            // The whole table is refreshed, not just this row, because a cascade can have changed
            // any ancestor or descendant.
            tableModel.fireTableDataChanged();
        }
    }

    /**
     * Builds one top-level Nivel per child of the given node, each already holding its full
     * subtree.
     */
    private List<Nivel> getNiveis(TreeNode<PerfilItemEdicao> treeNode) {
        List<Nivel> niveis = new ArrayList<>();
        Nivel row;
        for (TreeNode<PerfilItemEdicao> nivel : treeNode
                .children()) {
            row = new Nivel(nivel);
            row = getNivelFilho(nivel, row);

            niveis.add(row);
        }

        return niveis;
    }

    /**
     * Appends a Nivel for each child of treeObject to nivelPai, recursing first into children that
     * have their own children. It returns nivelPai so that the caller gets back the row it passed
     * in, now filled.
     */
    private Nivel getNivelFilho(TreeNode<PerfilItemEdicao> treeObject, Nivel nivelPai) {
        Nivel row;
        for (TreeNode<PerfilItemEdicao> nivel : treeObject
                .children()) {
            row = new Nivel(nivel);
            if (nivel.hasChildren()) {
                row = getNivelFilho(nivel, row);
                nivelPai.addChild(row);
            }
            else {
                nivelPai.addChild(row);
            }
        }
        return nivelPai;
    }
}
