/*
 * Lets the user choose which columns a grid shows and in what order. A tree on the left is built
 * once. It comes either recursively from the data dictionary, starting at the grid's table and
 * following foreign keys, or from annotations on a simplified pojo class, and a filter field wraps
 * it. Adding a leaf, by button or double click, turns its tree path into a ColunaSQL with a code,
 * a foreign-key chain and an alias, and appends it to a one-column table model that can be
 * reordered, renamed and pruned. Callers read the outcome through getColunas,
 * getDescricaoNovaVisao, isExcluirVisao and isResetarVisaoDefault once the dialog is disposed.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AnotacaoColunaPojoSimplificado;
import br.telnerio.commons.domain.pojo.AnotacaoVisaoPojoSimplificado;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.tree.QuickTreeFilterField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import unnamed.XorStringDecoderA;

/**
 * Components are created lazily in their getters, but the content panel is assembled in the
 * constructor, so the tree reflects the customizer and custom columns as they were at construction
 * time.
 */
public class JanelaConfiguracaoGrid extends UnicoDialog {

	public static final long serialVersionUID = 5255952408748446671L;
	/**
	 * Supplies the base table name, legend, simplified pojo class and edit permission; read while
	 * the tree and the table model are built.
	 */
	private final TableComVisao tableComVisao;
	private JTree tree;
	private JTable table;

	private UnicoButton btnAdicionar, btnExcluir,btnAcima, btnAbaixo;
	private UnicoButton btnSalvarComoVisao;
	private UnicoButton btnExcluirVisao;
	private UnicoButton btnResetarVisaoDefault;

	/**
	 * Created by getModel on first use; holds the chosen columns in display order and is shared by
	 * the table, the action methods and getColunas.
	 */
	private ModeloTableItens model;

	/**
	 * Optional hook; when null, tree nodes keep dictionary labels and the per-column permission
	 * check is skipped.
	 */
	private CustomizadorJanelaConfiguracaoGrid customizadorJanelaConfiguracaoGrid;

	/**
	 * Usado para utilizar Layout de visoes personalizadas
	 */
	private String descricaoNovaVisao;
	/**
	 * indica se é para excluir as visões gravadas
	 */
	private boolean excluirVisao;
	/**
	 * indica se é para resetar visão para a visão default do sistema
	 */
	private boolean resetarVisaoDefault;
	  /**
     * Colunas customizaveis adicionadas ao node principal da arvore.
     */
    private final List<Coluna> colunasCustomizaveis;


	/**
	 * The tree is built during this call, so the customizer and the custom-column list passed here
	 * are the ones it uses. The 500x500 bounds are replaced by the pack() at the end of
	 * criarContentPanel.
	 */
	JanelaConfiguracaoGrid(final TableComVisao tableComVisao,
						   CustomizadorJanelaConfiguracaoGrid customizadorJanelaConfiguracaoGrid,
						   List<Coluna> _colunasCustomizaveis) {

		super(XorStringDecoderA.decode(""));
		this.customizadorJanelaConfiguracaoGrid = customizadorJanelaConfiguracaoGrid;
		this.tableComVisao = tableComVisao;
		// Assigned before criarContentPanel because populaTree reads it while building the root
		// node.
		colunasCustomizaveis = _colunasCustomizaveis;

		setBounds(0, 0, 500, 500);
		criarContentPanel();
	}

	@Override
	protected JPanel criarContentPanel() {

		final UnicoPanel painelPrincipal = new UnicoPanel(new BorderLayout());
		painelPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Painel de filtro
		final UnicoPanel painelFiltro = new UnicoPanel(new BorderLayout(5,5));
		// getTree() builds the tree on its first call; the filter field wraps that model and the
		// tree is then switched to the filtered display model. Non-leaf nodes can match the filter
		// too, and parents left with no matching children are hidden.
		final QuickTreeFilterField field = new QuickTreeFilterField(getTree().getModel());
		field.setHideEmptyParentNode(true);
		field.setMatchesLeafNodeOnly(false);
		field.setHintText(XorStringDecoderA.decode(""));
		getTree().setModel(field.getDisplayTreeModel());
		painelFiltro.add(field,XorStringDecoderA.decode(""));
		painelFiltro.add(new JScrollPane(getTree()),XorStringDecoderA.decode(""));


		// Painel de botao de adicao
		final UnicoPanel painelBotaoAdd = new UnicoPanel(new FlowLayout());
		painelBotaoAdd.add(getBtnAdicionar());

		// Painel principal da esquerda
		final UnicoPanel painelEsquerda = new UnicoPanel(new BorderLayout());
		painelEsquerda.add(painelFiltro,XorStringDecoderA.decode(""));
		painelEsquerda.add(painelBotaoAdd,XorStringDecoderA.decode(""));


		// Painel dos botoes
		final UnicoTableBotoesPanel botoesTabelaAux = new UnicoTableBotoesPanel();
		botoesTabelaAux.setTitulo("");
		botoesTabelaAux.setLarguraPadraoBotao(50);
		botoesTabelaAux.setAlturaPadraoBotao(40);
		// The move and delete buttons act on this table's selected row.
		botoesTabelaAux.setTable(getTable());
		botoesTabelaAux.addBotao(getBtnAcima());
		botoesTabelaAux.addBotao(getBtnAbaixo());
		botoesTabelaAux.addBotao(getBtnExcluir());

		painelPrincipal.add(painelEsquerda,XorStringDecoderA.decode(""));
		painelPrincipal.add(botoesTabelaAux,XorStringDecoderA.decode(""));

		getBotaoCancelar().setText(XorStringDecoderA.decode(""));
		getBotaoOk().setText(XorStringDecoderA.decode(""));

		// Replaces the base dialog's buttons with the view actions plus OK and Cancel, in this
		// order.
		getPanelBotoes().removeAll();
		getPanelBotoes().add(getBtnResetarVisaoDefault());
		getPanelBotoes().add(getBtnExcluirVisao());
		getPanelBotoes().add(getBotaoOk());
		getPanelBotoes().add(getBtnSalvarComoVisao());
		getPanelBotoes().add(getBotaoCancelar());


		// The footer is just the button panel unless the grid supplies a legend, in which case
		// both go into a wrapping panel.
		final Container painelRodape;
		if(!Util.stringNullOrEmpty(tableComVisao.getLegendaConfigurador())){
			final UnicoPanel painelLegenda= new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
			final UnicoLabel labelLegenda= new UnicoLabel(tableComVisao.getLegendaConfigurador());
			painelLegenda.add(labelLegenda);

			painelRodape = new UnicoPanel(new BorderLayout());
			painelRodape.add(getPanelBotoes(),XorStringDecoderA.decode(""));
			painelRodape.add(painelLegenda,XorStringDecoderA.decode(""));

		}else{
			painelRodape = getPanelBotoes();
		}

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(painelPrincipal,XorStringDecoderA.decode(""));
		getContentPane().add(painelRodape,XorStringDecoderA.decode(""));


		// F10 fires the same action as OK and Escape the same as Cancel, both bound on the main
		// panel.
		Janela.configuraTeclaAtalho(painelPrincipal, KeyEvent.VK_F10, 0,getBotaoOk().getActionPerformed());
		Janela.configuraTeclaAtalho(painelPrincipal, KeyEvent.VK_ESCAPE, 0,getBotaoCancelar().getActionPerformed());

		// pack() sizes the dialog from preferred sizes, so the table's 200x295 viewport and the
		// tree cell widths drive the final size.
		pack();
		setLocationRelativeTo(null);
		return painelPrincipal;
	}


	/**
	 * Stays null unless salvarComoVisao received a non-empty name.
	 */
	String getDescricaoNovaVisao() {
		return descricaoNovaVisao;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		if(getModel().getItens().isEmpty()){
			setOk(false);
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
	}

	//################## ACOES #########################################

	/**
	 * Move linha para baixo
	 */
	private void abaixo(){
		// Passes -1 when nothing is selected, which moveParaBaixo ignores.
		getModel().moveParaBaixo(getTable().getSelectedRow());
	}

	/**
	 * Move linhas pra cima
	 */
	private void acima(){
		getModel().moveParaCima(getTable().getSelectedRow());
	}

	/**
	 * Aciona adicao de item ao modelo
	 */
	private void adiconar(){

		// The path runs root first down to the chosen node. Only leaves are accepted, so selecting
		// a table or foreign-key node does nothing.
		final TreePath treePath = getTree().getSelectionPath();

		if(treePath!=null && (((ItemTreeAux)treePath.getLastPathComponent()).isLeaf())){

			StringBuilder codigo = null;
			String descricao= "";
			Coluna colunaPai = null;
			ItemTreeAux item;
			// i and tot advance together along the path. descricao and colunaPai are overwritten
			// on each step, so they end up holding the leaf's values, while codigo collects every
			// node's code joined by a decoded delimiter. For a root A, a key node B and a leaf C,
			// the result joins A, B and C in that order.
			for(int i = 0,tot=0; i <  treePath.getPathCount(); i++) {
				item = (ItemTreeAux)treePath.getPath()[tot];
				descricao = item.getDescricao();
				// Descriptions longer than 50 characters are cut to their first 49.
				if(descricao!=null && descricao.length()>50){
					descricao = descricao.substring(0,49);
				}
				colunaPai = item.getColuna();
				if(codigo==null){
					codigo = new StringBuilder(item.getCodigo());
				}else{
					codigo.append(XorStringDecoderA.decode("")).append(item.getCodigo());
				}
				tot++;
			}

			// Drops the leading base-table prefix, so columns of the grid's own table keep only
			// their own code.
			if(codigo!=null && codigo.toString().startsWith(tableComVisao.getTabela()+XorStringDecoderA.decode(""))){
				codigo = new StringBuilder(codigo.toString().replaceFirst(tableComVisao.getTabela()+XorStringDecoderA.decode(""),""));
			}

			String tabelasReferencia = null;
			// If the remaining code still contains the decoded marker, everything before its last
			// occurrence becomes the foreign-key chain and the rest becomes the column code. In
			// the A, B, C example, once A is stripped, B is the chain and C is the code.
			if(codigo!=null && codigo.toString().contains(XorStringDecoderA.decode(""))){
				tabelasReferencia =  codigo.substring(0, codigo.lastIndexOf(XorStringDecoderA.decode("")));
				codigo = new StringBuilder(codigo.substring(codigo.lastIndexOf(XorStringDecoderA.decode(""))+1));
			}

			ColunaSQL novo = null;
			// The new column copies the leaf's enum class and virtual flag; totals are switched on
			// only for NUMERIC columns.
			if(colunaPai != null){
				novo  = new ColunaSQL(codigo.toString(),descricao, 0,true);
				novo.setClasseEnum(colunaPai.getClasseEnum());
				novo.setVirtual(colunaPai.isVirtual());
				novo.setTotalizar(colunaPai.getTipoDado().equals(TipoDadoBase.NUMERIC ));

				if(tabelasReferencia != null){
					// A chain with several hops is split into one entry per hop; a single hop
					// becomes a one-element array.
					if(tabelasReferencia.contains(XorStringDecoderA.decode(""))) {
						novo.setChavesEstrangeiras(tabelasReferencia.split(XorStringDecoderA.decode("")));
					} else {
						novo.setChavesEstrangeiras(new String[]{tabelasReferencia});
					}
				}
			}

			//So adiciona se nao houver uma coluna igual
			if(!getModel().existeItem(novo)){
				// addItem also assigns an alias when the column is reached through foreign keys.
				getModel().addItem(novo);
			}
		}
	}

	/**
	 * Remove o item selecionado na tabela
	 */
	private void excluir(){
		// Guarded because getSelectedRow returns -1 when no row is selected.
		if(getTable().getSelectedRow()>-1){
			getModel().removeItem(getTable().getSelectedRow());
		}
	}

	/**
	 * Usado para utilizar Layout de visoes personalizadas
	 */
	private void salvarComoVisao(){
		if(getModel().getItens().isEmpty()){
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}else{
			// Closes with OK only when a non-empty name was typed; if the input is cancelled, the
			// dialog stays open.
			descricaoNovaVisao = JideOptionPane.showInputDialog(null, XorStringDecoderA.decode(""));
			if(!Util.stringNullOrEmpty(descricaoNovaVisao)){
				setOk(true);
				dispose();
			}
		}
	}

	/**
	 * indica se é para excluir as visões gravadas
	 */
	private void excluirVisao(){
		if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {

			// Only sets the flag and disposes; the deletion itself is left to whoever reads
			// isExcluirVisao.
			excluirVisao = true;
			dispose();
		}

	}


	/**
	 * indica se é para resetar visão para a visão default do sistema
	 */
	private void resetarVisaoDefault(){
		if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {

			// Only sets the flag and disposes; the reset itself is left to whoever reads
			// isResetarVisaoDefault.
			resetarVisaoDefault = true;
			dispose();
		}

	}

	/**
	 * Usado para utilizar Layout de visoes personalizadas
	 */
	public UnicoButton getBtnSalvarComoVisao() {
		// Each button is created on the first call and cached, so its listener is registered only
		// once however often the getter runs.
		if(btnSalvarComoVisao==null){
			btnSalvarComoVisao = new UnicoButton(XorStringDecoderA.decode(""),	XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnSalvarComoVisao.addActionListener(e -> salvarComoVisao());
		}

		return btnSalvarComoVisao;
	}

	/**
	 * Usado para utilizar Layout de visoes personalizadas
	 */
	UnicoButton getBtnExcluirVisao() {
		if(btnExcluirVisao==null){
			btnExcluirVisao = new UnicoButton(XorStringDecoderA.decode(""),	XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluirVisao.addActionListener(e -> excluirVisao());
		}

		return btnExcluirVisao;
	}

	/**
	 * indica se é para resetar visão para a visão default do sistema
	 */
	UnicoButton getBtnResetarVisaoDefault() {
		if(btnResetarVisaoDefault==null){
			btnResetarVisaoDefault = new UnicoButton(XorStringDecoderA.decode(""),	XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
			btnResetarVisaoDefault.addActionListener(e -> resetarVisaoDefault());
		}

		return btnResetarVisaoDefault;
	}

	//################ GETTERS/SETTERS DOS COMPONENTES #####################################


	private UnicoButton getBtnAbaixo() {
		if(btnAbaixo==null){
			btnAbaixo = new UnicoButton(XorStringDecoderA.decode(""),IconesFactory.Botoes.DOWN);
			btnAbaixo.addActionListener(e -> abaixo());
		}
		return btnAbaixo;
	}

	private UnicoButton getBtnAcima() {
		if(btnAcima==null){
			btnAcima = new UnicoButton(XorStringDecoderA.decode(""),IconesFactory.Botoes.UP);
			btnAcima.addActionListener(e -> acima());
		}
		return btnAcima;
	}
	private UnicoButton getBtnAdicionar() {
		if (btnAdicionar == null) {
			btnAdicionar = new UnicoButton(XorStringDecoderA.decode(""),IconesFactory.Botoes.INCLUIR);
			btnAdicionar.setPreferredSize(new Dimension(40, 40));
			btnAdicionar.addActionListener(e -> adiconar());
		}
		return btnAdicionar;
	}

	public UnicoButton getBtnExcluir() {
		if (btnExcluir == null) {
			btnExcluir = new UnicoButton(XorStringDecoderA.decode(""),IconesFactory.Botoes.EXCLUIR);
			btnExcluir.addActionListener(e -> excluir());
		}
		return btnExcluir;
	}

	private JTable getTable() {
		if(table==null){
			// Bound to the shared model. Every column reports String.class, so this String editor
			// covers the table's single column.
			table = new JTable(getModel());
			table.setDefaultEditor(String.class, new UnicoTextCellEditor(100));
			table.setPreferredScrollableViewportSize(new Dimension(200, 295));
		}

		return table;
	}

	/**
	 * Returns the model's live list, not a copy.
	 */
	public List<ColunaSQL> getColunas(){
		return getModel().getItens();
	}

	/**
	 * setItens copies the given list, so later changes to the caller's list don't reach the table.
	 */
	public void setColunas(List<ColunaSQL> novasColunas){
		getModel().setItens(novasColunas);
	}


	/**
	 * Usado para utilizar Layout de visoes personalizadas
	 * @return the excluirVisao
	 */
	boolean isExcluirVisao() {
		return excluirVisao;
	}

	/**
	 * indica se é para resetar visão para a visão default do sistema
	 */
	boolean isResetarVisaoDefault() {
		return resetarVisaoDefault;
	}

	private ModeloTableItens getModel(){
		if(model==null){
			model = new ModeloTableItens();
		}

		return model;
	}

	private JTree getTree() {

		// Built once. A grid backed by a table gets a tree from the data dictionary starting at
		// level 1; any other grid gets one from the pojo annotations or from the grid's generic
		// parent node.
		if(tree==null){

			final ItemTreeAux itemTreeRaiz;
			if(tableComVisao.possuiTabela()){
				itemTreeRaiz = (ItemTreeAux) populaTree(tableComVisao.getTabela(),null,null,null, 1);
			} else {
				itemTreeRaiz = (ItemTreeAux) populaTreeSimplificado();
			}

			tree = new JTree(itemTreeRaiz);
			tree.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// A double click is a shortcut for the add button and follows the same
					// leaf-only rule.
					if(e.getClickCount()==2){
						adiconar();
					}
				}
			});

			/*
			 * Isso serve pra conseguir ter altura fixa para os nodes
			 */
			tree.setCellRenderer(new DefaultTreeCellRenderer() {
				@Override
				public Component getTreeCellRendererComponent(JTree tree,
						Object value, boolean sel, boolean expanded,
						boolean leaf, int row, boolean hasFocus) {
					value = super.getTreeCellRendererComponent(tree, value, sel,
							expanded, leaf, row, hasFocus);
					// Every node gets the same preferred width, half of (screen width minus 200)
					// pixels, so 1920 gives 860. Its height equals its font's line height, so rows
					// don't vary with text length.
					final int width = (int)((Toolkit.getDefaultToolkit().getScreenSize().getWidth()
							- 200) / 2);
					((Component)value).setPreferredSize(new Dimension(width, ((Component)value).getFontMetrics(((Component)value).getFont()).getHeight()));
						return (Component)value;
					}
				});

		}
		return tree;

	}

	/**
	 * Recursively builds one node for a table and its children. tabela names the table to load.
	 * nomeColunaPai and descricaoColunaPai override the node's code and label when it is reached
	 * through a foreign key. itemPai is the parent table's node, and the recursive calls here
	 * always pass one, so it is null only at the root. nivelTabelas counts depth from 1.
	 */
	private MutableTreeNode populaTree(final String tabela,String nomeColunaPai,final String descricaoColunaPai,ItemTreeAux itemPai, int nivelTabelas) {

		//dicionario de dados com todas as tabelas
		final DicionarioDados dicionario = DicionarioDados.getInstance();
		//pega dados da tabela atual
		final Tabela table = dicionario.getTabela(tabela);

		String descricaoColunaPaiLocal = descricaoColunaPai;
		// The root node (the grid's own table, with no parent) can take its label from the
		// customizer instead of the table comment.
		if(table.getNome().equalsIgnoreCase(tableComVisao.getTabela()) && itemPai==null){
			if(customizadorJanelaConfiguracaoGrid!=null &&
					customizadorJanelaConfiguracaoGrid.getDescricaoNodePrincipal() != null){
				descricaoColunaPaiLocal = customizadorJanelaConfiguracaoGrid.getDescricaoNodePrincipal();
			}
		}

		final ItemTreeAux item = new ItemTreeAux(
				nomeColunaPai != null ? nomeColunaPai : table.getNome(),
						descricaoColunaPaiLocal != null ? descricaoColunaPaiLocal : table.getComentario(),
								tabela);

		// Custom columns are attached only to the root; the final sort decides their position
		// among the dictionary columns.
		if(table.getNome().equalsIgnoreCase(tableComVisao.getTabela()) && itemPai==null){
			if(!Util.listNullOrEmpty(colunasCustomizaveis)){
				for (Coluna coluna : colunasCustomizaveis) {
					final ItemTreeAux item2 = new ItemTreeAux(coluna,coluna.getComentario());
					item.add(item2);
				}
			}
		}

		// Each column passes up to three filters (a feature flag, grid visibility, user
		// permission) and then becomes a leaf, a foreign-key subtree, or both.
		for (Map.Entry<String, Coluna> entry : table.getColunas().entrySet()) {

			final String nomeColuna = entry.getKey();

			final Coluna coluna = entry.getValue();

			//pula a coluna quando a funcionalidade PAUTA_PRECO_CADASTRO esta ativa
			if(tabela.equalsIgnoreCase(XorStringDecoderA.decode("")) && coluna.getNome().contains(XorStringDecoderA.decode(""))){
				if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
					continue;
				}
			}

			//pula as colunas que nao sao mostradas no grid
			if(!coluna.isMostrarGrid()){
				continue;
			}

			//verifica se usuario tem permissao para ver o campo
			if(customizadorJanelaConfiguracaoGrid!=null &&
					!customizadorJanelaConfiguracaoGrid.verificaPermissaoUsuarioColunaValor(table.getNome(), entry.getKey())){
				continue;
			}


			//pega para informar que a coluna atual é referencia a outra tabela (chave estrangeira)
			final ChaveEstrangeira chaveEstrangeiratabelaAtual = table.getChaveEstrangeiraPorCampoTabela(nomeColuna);


			// Keys marked to show and expand produce both a selectable leaf and a subtree for the
			// referenced table. At the root the subtree is built while the level is below 5; below
			// the root it is built whenever the referenced table differs from the parent node's
			// table.
			if (chaveEstrangeiratabelaAtual != null && chaveEstrangeiratabelaAtual.isMostrarEExpandirNoConfigurador()) {

				item.add(criarNodeColuna(coluna, table.getNome()));

				if((nivelTabelas<5 && itemPai==null) || !chaveEstrangeiratabelaAtual.getTabelaReferencia().equalsIgnoreCase(itemPai.getTabelaOriginal())){
					item.add(populaTree(chaveEstrangeiratabelaAtual.getTabelaReferencia(),
							chaveEstrangeiratabelaAtual.getNome(),
							chaveEstrangeiratabelaAtual.getDescricao(),
							item, nivelTabelas + 1));
				}

			}else if(chaveEstrangeiratabelaAtual!= null && chaveEstrangeiratabelaAtual.isExpandirNoConfigurador() &&  (nivelTabelas<5)){
				if(itemPai != null && chaveEstrangeiratabelaAtual.getTabelaReferencia().equalsIgnoreCase(itemPai.getTabelaOriginal())){
					continue;
				}
				item.add(populaTree(chaveEstrangeiratabelaAtual.getTabelaReferencia(),
							chaveEstrangeiratabelaAtual.getNome(),
							chaveEstrangeiratabelaAtual.getDescricao(),
							item, nivelTabelas + 1));
			}else {

				// Plain columns, and keys not expanded here, become leaves labelled by the
				// customizer when one is present.
				item.add(criarNodeColuna(coluna, table.getNome()));
			}
		}

		// Sorting runs once all children are in, including the custom root columns and the
		// subtrees.
		item.sort();
		return item;
	}



	/**
	 * Com objeto Simplificado nos construímos um node genérico.
	 */
	private MutableTreeNode populaTreeSimplificado() {
		// The class must carry AnotacaoVisaoPojoSimplificado, because its values are read without
		// a null check; they give the root's code and label.
		if (tableComVisao.getClassePojoSimplificado() != null) {
			final AnotacaoVisaoPojoSimplificado anotacaoVisao = tableComVisao.getClassePojoSimplificado()
					.getAnnotation(AnotacaoVisaoPojoSimplificado.class);
			final ItemTreeAux item = new ItemTreeAux(
					anotacaoVisao.codigo(),
					anotacaoVisao.descricao(),
					anotacaoVisao.codigo());

			Arrays.stream(tableComVisao.getClassePojoSimplificado().getDeclaredFields()).forEach(field -> {
				final AnotacaoColunaPojoSimplificado anotacaoColuna = field.getAnnotation(AnotacaoColunaPojoSimplificado.class);
				// Only non-static fields annotated as visible become leaves. Each is typed
				// CHARACTER_VARYING, named after the field and labelled with the annotation's
				// description.
				if (!Modifier.isStatic(field.getModifiers()) &&
						anotacaoColuna != null && anotacaoColuna.visivel()) {
					item.add(new ItemTreeAux(new Coluna(
							field.getName(),
							TipoDadoBase.CHARACTER_VARYING,
							anotacaoColuna.descricao())));
				}
			});

			item.sort();

			return item;
		}
		// Without a pojo class, the grid supplies its own generic root, which getTree casts to
		// ItemTreeAux.
		return tableComVisao.getNodePaiGenerico();
	}


	public void setCustomizadorJanelaConfiguracaoGrid(
			CustomizadorJanelaConfiguracaoGrid customizadorJanelaConfiguracaoGrid) {
		// Affects only later permission and description lookups; the tree was already built in the
		// constructor.
		this.customizadorJanelaConfiguracaoGrid = customizadorJanelaConfiguracaoGrid;
	}

	// ################# Classe internas ###################################

	@Override
	public void montaComponentesNaTela(JFrame novoPai) {
		// nao necessita override aqui
	}

	/**
	 * Both overloads are left empty; the content is already assembled by the constructor's call to
	 * criarContentPanel.
	 */
	@Override
	public void montaComponentesNaTela(JFrame novoPai, boolean naoMontarContentPanel) {
		// nao necessita override aqui
	}

	/**
	 * Classe interna do model da tabela de itens adicionados
	 */
	private class ModeloTableItens extends AbstractTableModel{

		/**
		 * The order of this list is the column order that is shown and returned; setItens replaces
		 * the list rather than clearing it.
		 */
		private ArrayList<ColunaSQL> itens = new ArrayList<>();

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// One rule for every cell: editable only when the grid allows descriptions to be
			// changed.
			return tableComVisao.isAlterarDescricao();
		}

		@Override
		public int getRowCount() {
			return itens.size();
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public String getColumnName(int column) {
			return XorStringDecoderA.decode("");
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return itens.get(rowIndex).getDescricao();
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Null or empty input is ignored, so a description can't be blanked through the table.
			if(aValue!=null && !aValue.toString().isEmpty()){
				itens.get(rowIndex).setDescricao((String) aValue);
				fireTableDataChanged();
			}
		}

		/**
		 * Verifica se ja existe coluna igual
		 * @param novo
		 * @return
		 */
		boolean existeItem(final ColunaSQL novo) {
			// A duplicate means the same name, ignoring case, and the same foreign-key chain:
			// either both chains are null or the arrays are equal element by element. A stored
			// column without a chain never matches a new one that has a chain.
			for(final ColunaSQL atual: itens){
				if(atual.getNome().equalsIgnoreCase(novo.getNome())){
					if(atual.getChavesEstrangeiras()==null && novo.getChavesEstrangeiras()==null){
						return true;
					}else if(atual.getChavesEstrangeiras()!=null && Arrays.equals(atual.getChavesEstrangeiras() , novo.getChavesEstrangeiras())){
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Remove item da linha passada
		 * @param rowTable
		 */
		public void removeItem(int rowTable) {
			// After removal, the selection stays on the same index, clamped to the new last row:
			// removing row 2 of 3 selects row 1. When no rows are left, nothing is selected.
			itens.remove(rowTable);
			fireTableDataChanged();
			if(!itens.isEmpty()){
				if(rowTable> itens.size()-1){
					rowTable = itens.size()-1;
				}
				getTable().setRowSelectionInterval(rowTable, rowTable);
			}
		}

		/**
		 * Adiciona uma nova coluna a exportar
		 * @param item
		 */
		public void addItem(ColunaSQL item){
			// The alias is assigned before insertion, so the search looks only at columns already
			// present.
			verificaSePrecisaAlias(item);
			itens.add(item);
			fireTableDataChanged();
		}


		private void verificaSePrecisaAlias(ColunaSQL novo){
			// Only columns reached through foreign keys get an alias. It is a decoded prefix plus
			// a number starting at 1, tried again with higher numbers until no current item uses
			// it, ignoring case.
			if(!Util.arrayNullOrEmpty(novo.getChavesEstrangeiras())){

				final String prefixo = XorStringDecoderA.decode("");
				String alias = prefixo;
				int num = 1;
				alias = alias + num;
				boolean jaTemAlias = true;
				while(jaTemAlias){
					jaTemAlias = false;
					for(final ColunaSQL atual: itens){
						if(atual.getAlias().equalsIgnoreCase(alias)){
							jaTemAlias = true;
							break;
						}
					}
					if(jaTemAlias){
						alias = prefixo;
						alias = alias + (num++);
					}else{
						break;
					}
				}
				novo.setAlias(alias);
			}
		}

		/**
		 * Move a coluna para cima
		 * @param rowTable
		 */
		public void moveParaCima(final int rowTable){
			// -1 means no selection and is ignored. The top row can't move up but stays selected;
			// otherwise it swaps with the row above and the selection follows it.
			if(rowTable>-1){
				if(rowTable>0){
					final ColunaSQL itemAcima = itens.get(rowTable-1);
					final ColunaSQL atual = itens.get(rowTable);
					itens.set(rowTable, itemAcima);
					itens.set(rowTable-1, atual);
					fireTableDataChanged();
					getTable().setRowSelectionInterval(rowTable-1, rowTable-1);
				}else{
					getTable().setRowSelectionInterval(rowTable, rowTable);
				}
			}
		}

		/**
		 * Move coluna para baixo
		 * @param rowTable
		 */
		public void moveParaBaixo(final int rowTable){
			if(rowTable>-1){
				// The mirror of moveParaCima: the last row stays put; otherwise it swaps with the
				// next row and the selection moves with it.
				if(rowTable < itens.size()-1){
					final ColunaSQL atual = itens.get(rowTable + 1);
					final ColunaSQL itemAtual = itens.get(rowTable);
					itens.set(rowTable, atual);
					itens.set(rowTable+1, itemAtual);
					fireTableDataChanged();
					getTable().setRowSelectionInterval(rowTable + 1, rowTable + 1);
				}else{
					getTable().setRowSelectionInterval(rowTable, rowTable);
				}
			}
		}

		/**
		 * Retorna itens do modelo
		 * @return
		 */
		public ArrayList<ColunaSQL> getItens() {
			// Returns the backing list itself; gravarObjeto and salvarComoVisao check it for
			// emptiness.
			return itens;
		}

		/**
		 * Substitui todos itens
		 * @param novosItens
		 */
		public void setItens(final List<ColunaSQL> novosItens) {
			// Copies the input so the model owns its list; a null argument throws, as the
			// ArrayList copy constructor requires a collection.
			this.itens = new ArrayList<>(novosItens);
			fireTableDataChanged();
		}
	}

    /**
     * Asks the customizer for a label keyed by column and table name; with no customizer, null is
     * passed as the description.
     */
    private ItemTreeAux criarNodeColuna(Coluna coluna, String nomeTabela) {
        String descricao = null;
        if (customizadorJanelaConfiguracaoGrid != null) {
            descricao = customizadorJanelaConfiguracaoGrid.getDescricaoColuna(coluna.getNome(), nomeTabela);
        }
        return new ItemTreeAux(coluna, descricao);
    }

}
