/*
 * Shows, in a modal dialog, the promotions that include one product, in a table whose rows come
 * from PromocaoCommonRN. The constructor stores the product id and the close policy, then builds
 * the layout. The label above the table looks the product up through ProdutoRN by that id, so the
 * id has to be set first. Rows load only through setPopulaDados, which the caller runs and which
 * the active-only check box runs again on each toggle. gravarObjeto and cancelarOperacao both copy
 * the table rows into dados, which callers read through getDados.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.domain.pojo.ListagemProdutoPromocao;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaGradeProdutoPromocao extends UnicoDialog {

	public static final long serialVersionUID = 7494371949807318798L;
	/**
	 * Fixed at construction. It decides whether the window's close button disposes the dialog or
	 * is ignored.
	 */
	private boolean permiteFechar;
	/**
	 * The product whose promotions are listed. The label reads it while the layout is built, and
	 * the check box listener reuses it. setPopulaDados overwrites it, even with null.
	 */
	private Long idProduto;
	private UnicoCheckBox checkApenasPromocoesAtivas;
	private UnicoLabel labelProduto;
	/**
	 * Starts as an empty list. It is replaced only when the table holds at least one row at
	 * gravarObjeto or cancelarOperacao, so with an empty table callers get the previous list.
	 */
	private List<ListagemProdutoPromocao> dados = new ArrayList<ListagemProdutoPromocao>();

	private UnicoTable<ListagemProdutoPromocao> tableListagemProdutoPromocao;

	/**
	 * Metodo responsavel em inicializar o construtor
	 * 
	 * @param permitirFechar
	 * @param produto
	 * 
	 */

	JanelaGradeProdutoPromocao(Boolean permitirFechar, Long produto) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.permiteFechar = permitirFechar;
		this.idProduto = produto;
		// Runs after both fields are assigned, because the product label built here looks the
		// product up by idProduto and the close operation reads permiteFechar. The returned panel
		// is ignored, since the method installs its own content pane.
		criarContentPanel();
	}

	/**
	 * Metodo para criar e retornar o panel principal, adicionando todos formularios.
	 * 
	 */
	@Override
	protected JPanel criarContentPanel() {

		// Painel Principal para adicionar todos os paines
		UnicoFormPanel panelPrincipal = new UnicoFormPanel();
		// Painel com o produto e o filtro de promocoes ativas
		UnicoPanel panelBotoes = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		panelBotoes.setTitulo("");
		panelBotoes.add(getLabelProduto());
		panelBotoes.add(getCheckApenasPromocoesAtivas());
		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), panelBotoes, true);
		UnicoTableBotoesPanel view = getView();

		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), view, true);
		// Metodo para nao desabilitar o x do formulario
		this.setDefaultCloseOperation(this.permiteFechar ? JFrame.DISPOSE_ON_CLOSE : JFrame.DO_NOTHING_ON_CLOSE);
		// Modal, so showing the dialog blocks the caller until it closes, after which dados can be
		// read.
		this.setModal(true);

		panelPrincipal.packAllForms();
		// panelPrincipal is wrapped in a BorderLayout panel together with the button panel, and
		// that wrapper becomes the content pane.
		UnicoFormPanel panel2 = new UnicoFormPanel<>();
		panel2.setLayout(new BorderLayout());
		panel2.add(panelPrincipal, XorStringDecoderA.decryptWithFixedKey(""));

		// The Ok button is hidden, but its action can still be reached through the F10 shortcut
		// registered below.
		getBotaoOk().setVisible(false);
		panel2.add(getPanelBotoes(), XorStringDecoderA.decryptWithFixedKey(""));

		this.setContentPane(panel2);
		if (getPanelBotoes() != null) {
			// Both shortcuts are bound on panelPrincipal with no modifier keys: F10 runs the Ok
			// action and Escape runs the Cancel action.
			Janela.configuraTeclaAtalho(panelPrincipal, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
			Janela.configuraTeclaAtalho(panelPrincipal, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
		}

		// pack sizes the dialog from the preferred sizes, including the 1000 by 400 table panel. A
		// null reference component then centres it on screen.
		pack();
		setLocationRelativeTo(null);

		return panelPrincipal;

	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Copies only when the table has rows. With zero rows, dados keeps whatever list it held,
		// at first the empty one.
		if (this.getTableListagemProdutoPromocao().getFonteDados().size() > 0) {
			this.setDados(getTableListagemProdutoPromocao().getFonteDados());
		}
	}

	@Override
	public void cancelarOperacao() throws UnicoMensagemUsuarioException {
		// Same copy as gravarObjeto, so cancelling also keeps the rows currently in the table
		// instead of discarding them.
		if (this.getTableListagemProdutoPromocao().getFonteDados().size() > 0) {
			this.setDados(getTableListagemProdutoPromocao().getFonteDados());
		}
	}

	public Long getIdProduto() {
		return this.idProduto;
	}

	private UnicoCheckBox getCheckApenasPromocoesAtivas() {
		if (this.checkApenasPromocoesAtivas == null) {
			this.checkApenasPromocoesAtivas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			
			// Starts selected, so the first load shows only active promotions. setPopulaDados
			// passes this selection to the query.
			this.checkApenasPromocoesAtivas.setSelected(true);
			// Each change of selection reloads the rows for the stored product. invokeLater runs
			// the reload after the current event has finished on the event thread.
			this.checkApenasPromocoesAtivas.addItemListener(evento -> SwingUtilities.invokeLater(() -> JanelaGradeProdutoPromocao.this.setPopulaDados(JanelaGradeProdutoPromocao.this.idProduto)));
		}
		
		return this.checkApenasPromocoesAtivas;
	}

	/*
	 * Metodo que realiza a criacao e customizacao da tabela 
	 * 
	 *	@return panelEstrutura
	 * 
	 */
	public UnicoTableBotoesPanel getView() {
		UnicoTableBotoesPanel panelEstrutura = new UnicoTableBotoesPanel();
		// The getter caches the table, so every panel built here wraps the same table instance.
		panelEstrutura.setTable(getTableListagemProdutoPromocao());
		panelEstrutura.setPreferredSize(new Dimension(1000, 400));
		return panelEstrutura;
	}

	/*
	 * Metodo de criacao e controle da UnicoTable; cria a tabela apenas na primeira chamada
	 * 
	 *	@return tableListagemProdutoPromocao
	 * 
	 */
	private UnicoTable<ListagemProdutoPromocao> getTableListagemProdutoPromocao() {
		if (this.tableListagemProdutoPromocao == null) {
			// Columns are built once, on the first call. The enterprise-only column therefore
			// depends on the license state at that moment.
			this.tableListagemProdutoPromocao = new UnicoTable<ListagemProdutoPromocao>(getColunasTabelaListagemProdutoPromocao());
		}
		
		return this.tableListagemProdutoPromocao;
	}

	/*
	 * Metodo de preenchimento das células 
	 *
	 *	@return colunas
	 * 
	 */
	private List<UnicoTableModelTwoColuna> getColunasTabelaListagemProdutoPromocao() {
		// Eight columns are added unconditionally, with widths 80, 110, 250, 80, 80, 60, 80 and
		// 60. The last two use a BigDecimalCellRenderer built with 2.
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		// Primeira coluna da tabela
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
		// Segunda coluna da tabela
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110));
		// Terceira coluna da tabela
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
		// Quarta coluna da tabela
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
		// Quinta coluna da tabela
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
		// Sexta coluna da tabela
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60));
		// Septima coluna da tabela
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer(2)));
		// Oitava coluna da tabela
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, new BigDecimalCellRenderer(2)));
	
		//Nona coluna da tabela(Enterprise)
		if (LicencaManager.getInstance().isEnterprise()) {
			// A ninth column, 250 wide, is added only under an enterprise license, so the table
			// has nine columns instead of eight.
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
		}
		
		
		return colunas;
	}

	/*
	 * Metodo que busca as promocoes do produto e preenche a tabela,
	 * guardando o id do produto informado.
	 * 
	 */
	void setPopulaDados(Long idProduto) {
		// With a null id the table stays as it was, but the field below is still set to null.
		if (idProduto != null) {
			// The check box state chooses between active-only and all promotions for the query.
			List<ListagemProdutoPromocao> lista = PromocaoCommonRN.getInstance()
					.montaListaPromocaoPorProduto(idProduto, this.getCheckApenasPromocoesAtivas().isSelected());
			// Replaces the model's source list, then notifies the table so it redraws all rows.
			getTableListagemProdutoPromocao().getModelo().setFonteDados(lista);
			getTableListagemProdutoPromocao().fireTableDataChanged();
		}
		// Stored even when null, so a later toggle of the check box queries with this id.
		this.idProduto = idProduto;
	}

	private UnicoLabel getLabelProduto() {
		if (this.labelProduto == null) {
			// Built once from the product found by idProduto, so a later setPopulaDados with
			// another id leaves this text unchanged.
			this.labelProduto = new UnicoLabel(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(ProdutoRN.getInstance().buscarPorId(this.idProduto).toString()).toString());
			this.labelProduto.setUtilizarSufixoLabel(false);
			this.labelProduto.setHorizontalAlignment(SwingConstants.LEFT);

		}
		return this.labelProduto;
	}

	public List<ListagemProdutoPromocao> getDados() {
		return this.dados;
	}

	public void setDados(List<ListagemProdutoPromocao> dados) {
		// Replaces the reference without copying it.
		this.dados = dados;
	}

	/**
	 * Empty, because this dialog builds its layout in criarContentPanel.
	 */
	@Override
	public void montaComponentesNaTela(JFrame frame) {

	}

	@Override
	public void montaComponentesNaTela(JFrame frame, boolean acomodar) {

	}

}
