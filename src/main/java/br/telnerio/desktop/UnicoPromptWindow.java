/*
 * Modal dialog that lists records in a UnicoTablePanel driven by the given GridControler and lets
 * the user pick one row. The constructor builds the table, the select and cancel buttons and their
 * shortcuts. Callers then set options such as the id column, paging, the balance footer or the
 * branch balance button, load data with atualizaGrid and show the dialog. After it closes they
 * read isOk and getObjetoSelecionado. The row-selection listener fills the footer balance labels,
 * but only once setRodapeSaldo has created them.
 */
package br.telnerio.desktop;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * E is the pojo type handed back by getObjetoSelecionado, obtained through an unchecked cast of
 * the business rule lookup.
 */
public class UnicoPromptWindow<E extends AbstractPojo> extends JDialog {

	public static final long serialVersionUID = 3491967046041847243L;

	/**
	 * Column whose Long value identifies the chosen record; read by getObjetoSelecionado and by
	 * the branch balance button.
	 */
	private String colunaID = "";

	/* Componentes de tela */
    private UnicoTablePanel unicoTablePanel2;

    /**
     * True only after selecionar ran with a row selected; fechar clears it, and
     * getObjetoSelecionado returns null while it is false.
     */
    private boolean ok;
    /**
     * Filter text stored by setValorPesquisaInicial and pushed to the table by
     * atribuiFiltroInicial.
     */
    private String valorPesquisaInicial;
    private UnicoPanelButton panelButton;

    /* Saldo Matriz/Filiais */
    private UnicoButton btnSaldoFiliais;
    
    /* Componente com operação de grid */
    private GridControler gridControler;
    
	// Painel de rodape - Saldo Estoque e Saldo Estoque Previsto
	private JLabel lbSaldoEstoque;
	private JLabel lbSaldoEstoquePrevisto;	
	
	/**
	 * Turned on by criaPainelSaldo; while false the selection listener returns before touching the
	 * footer labels, which do not exist yet.
	 */
	private boolean mostrarSaldo;

    public UnicoPromptWindow(final GridControler gridControler) {	
    	
    	// Must be stored before iniciaTabela runs, because the table is handed this controller
    	// before createTable.
    	this.gridControler = gridControler;

		setModal(true);
		setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setIconImage(AbstractTema.getInstance().getIcone()
				.getImage());
		// Sizing happens before setLocationRelativeTo(null) so the dialog is centered on screen
		// using its final size.
		calculaTamanhoJanela();
		
		// seta localização na tela
		setLocationRelativeTo(null);


		JPanel panelPrincipal = new JPanel(new BorderLayout());

        panelButton = new UnicoPanelButton();
        unicoTablePanel2 = new UnicoTablePanel<>();

        iniciaTabela();

        panelPrincipal.add(unicoTablePanel2, XorStringDecoderA.decryptWithFixedKey(""));

        // Recomputes the footer balances for each completed selection; the getValueIsAdjusting
        // check skips intermediate events while the selection is still changing, so the queries
        // run once per final selection.
        unicoTablePanel2.getTable().getSelectionModel().addListSelectionListener(evento -> {
			if (unicoTablePanel2.isLinhaSelecionada() && !evento.getValueIsAdjusting()) {
				try {
					if (!mostrarSaldo) return;
					Long idSelecionado = unicoTablePanel2.getValorFromLinhaSelecionadaLong("");
					BigDecimal saldo = BigDecimal.ZERO;
					BigDecimal saldoPrevisto = BigDecimal.ZERO;
					// produtos kit ficam com saldo zerado
					if (!ProdutoCommonRN.getInstance().isProdutoUmKit(idSelecionado)) {
						saldo = ProdutoCommonRN.getInstance().getSaldoEstoque(
								Contexto.getInstance().getSessao(),
								Contexto.getInstance().getFilial().getId(),
								idSelecionado);
						saldoPrevisto = ProdutoCommonRN.getInstance().getSaldoPrevistoEstoque(
								Contexto.getInstance().getSessao(),
								Contexto.getInstance().getFilial().getId(),
								idSelecionado);
					}
					// Each mask is built from the value's own scale, e.g. a balance of 2.500
					// passes scale 3 and a balance of 5 passes scale 0.
					lbSaldoEstoque.setText(XorStringDecoderA.decryptWithFixedKey("")
							+ Util.bigDecimal2String(saldo, Util.getMascaraQuantidade(saldo.scale())));
					lbSaldoEstoquePrevisto.setText(
								XorStringDecoderA.decryptWithFixedKey("")
								+ Util.bigDecimal2String(saldoPrevisto, Util.getMascaraQuantidade(saldoPrevisto.scale()))
							);
				} catch (UnicoMensagemUsuarioException ee) {
					UnicoTratamentoExcecao.tratarErro(ee);
				}
			}
		});
        
        final UnicoButton buttonSelecionar = new UnicoButton(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                IconesFactory.Botoes.SELECIONAR);
        buttonSelecionar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evento) {
				UnicoPromptWindow.this.selecionar();
			}
        
        });
        // F11 on the main panel runs the same action as the select button.
        Janela.configuraTeclaAtalho(panelPrincipal, KeyEvent.VK_F11, 0,
                buttonSelecionar.getActionPerformed());

        panelButton.addBotaoAcao(buttonSelecionar);

        final UnicoButton buttonCancelar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CANCELAR);
        buttonCancelar.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(final ActionEvent e) {
				UnicoPromptWindow.this.fechar();
			}
        });
        // Escape runs the cancel action, which leaves ok false.
        Janela.configuraTeclaAtalho(panelPrincipal, KeyEvent.VK_ESCAPE, 0,
                buttonCancelar.getActionPerformed());

        panelButton.addBotaoDefault(buttonCancelar);

        panelPrincipal.add(panelButton, XorStringDecoderA.decryptWithFixedKey(""));

        setContentPane(panelPrincipal);

    }
    
	public UnicoTablePanel getUnicoTablePanel2() {
		return unicoTablePanel2;
	}

	public UnicoPanelButton getPanelButton() {
		return panelButton;
	}

	public void setPaginado(final boolean paginado) {
		unicoTablePanel2.setPaginado(paginado);
	}
	
	/**
	 * Sets the dialog size from the screen size: Util.valorDesconto is applied with 50 to the
	 * height and with 90 to the width, at scale 0. The 0,0 origin is replaced by the centering in
	 * the constructor.
	 */
	private void calculaTamanhoJanela() {
		// pega o tamanho da tela
		final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		final int heightTela = d.height;
		final int widthTela = d.width;

		// pega a porcentagem a que representa em pixel
		final int heightTemp = Util.valorDesconto(new BigDecimal(heightTela),
				new BigDecimal(50), 0).intValue();
		final int widthTemp = Util.valorDesconto(new BigDecimal(widthTela),
				new BigDecimal(90), 0).intValue();

		// seta o tamanho da janela
		setBounds(0, 0, widthTemp, heightTemp);
	}

	public boolean isOk() {
		return ok;
	}

	/**
	 * Does nothing when no row is selected, so the button, F11, Enter or a double-click on an
	 * empty selection leave the dialog open.
	 */
	public void selecionar() {
		if (unicoTablePanel2.isLinhaSelecionada()) {
			ok = true;
			dispose();
		}
	}

	private void fechar() {
		ok = false;
		dispose();
	}

	/**
	 * Reads the id from the table's current selection and reloads the record through the
	 * controller's business rule. It must be called while that selection is still in place.
	 */
	@SuppressWarnings("unchecked")
	public E getObjetoSelecionado() {
		if (ok) {
			return (E) gridControler.getRegraNegocio().buscarPorId(unicoTablePanel2.getValorFromLinhaSelecionadaLong(colunaID));
		} else {
			return null;
		}
	}
	
	/**
	 * The controller is set before createTable so the table is built from it. A double-click and a
	 * released Enter key both go through selecionar.
	 */
	private void iniciaTabela() {
		unicoTablePanel2.setGridControler(gridControler);

		unicoTablePanel2.createTable();

		unicoTablePanel2.getTable().addMouseListener(
				new MouseAdapter() {

					@Override
					public void mouseClicked(final MouseEvent event) {
						if (event.getClickCount() == 2) {
							selecionar();
						}
					}
				});
		
		unicoTablePanel2.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					selecionar();
				}
			}
		});
	}
	
	/**
	 * Shows the wait cursor during the reload and skips atualizaTabela when no table exists. It
	 * then applies the filter stored by setValorPesquisaInicial and puts focus in the search
	 * field.
	 */
	public void atualizaGrid(final String valorPesquisaInicial) {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if (unicoTablePanel2.getTable() != null) {
			unicoTablePanel2.atualizaTabela();
		}

		atribuiFiltroInicial();
		this.setCursor(Cursor.getDefaultCursor());
		unicoTablePanel2.getTextFieldPesquisa().requestFocusInWindow();
	}
	
	/**
	 * For a paged grid with a non-empty initial filter, the filter action runs at once, with a
	 * null event, so the first page matches that filter.
	 */
	public void atribuiFiltroInicial() {
		// ajusta o filtro inicial
		unicoTablePanel2.setValorPesquisaInicial(valorPesquisaInicial);

		// se for paginado e tiver um filtro inicial ele já chama o metodo de
		// filtrar para buscar a paginação da primeira linha.
		if (unicoTablePanel2.getGridControler().isPaginado()
				&& !Util.stringNullOrEmpty(valorPesquisaInicial)) {
			unicoTablePanel2.getAcaoFiltroGridPaginado().actionPerformed(null);
		}
	}
	
	/**
	 * filtro inicial que pode vim de algum campo.
	 * @param valorPesquisaInicial
	 */
    public void setValorPesquisaInicial(final String valorPesquisaInicial) {
        this.valorPesquisaInicial = valorPesquisaInicial;
    }
    
    /**
     * Reloads without an argument; the filter still comes from the stored valorPesquisaInicial.
     */
    public void atualizaGrid() {
		atualizaGrid(null);
	}
    
    /**
	 * define a visibilidade da coluna de acordo com o nome dela.
	 */
	public void setColunaVisivel(final String nomeCampoColuna, final boolean visivel) {
		unicoTablePanel2.setColunaVisivel(nomeCampoColuna, visivel);
	}

	public void setColunaID(String nomeCampoColuna) {
		colunaID = nomeCampoColuna;
	}
	
	/**
	 * Adiciona o botão de saldo por filial quando a licença é enterprise ou o
	 * local de estoque está ativo.
	 */
	public void setBtnSaldoFiliais() {
		// The button and its F9 shortcut on the table panel are added only with an enterprise
		// license or an active LOCAL_ESTOQUE feature. Otherwise the call has no effect.
		if (LicencaManager.getInstance().isEnterprise() 
				|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			Janela.configuraTeclaAtalho(unicoTablePanel2, KeyEvent.VK_F9, 0, getBtnSaldoFiliais().getActionPerformed());
			panelButton.addBotaoAcao(getBtnSaldoFiliais());
		}
	}
	
	/**
	 * Calling this is the only thing that sets mostrarSaldo, so without it selections never query
	 * balances.
	 */
	public void setRodapeSaldo() {
		unicoTablePanel2.addComponenteRodape(criaPainelSaldo());
	}

	/**
	 * Cria o painel de rodapé com o saldo e o saldo previsto do produto.
	 */
	private JPanel criaPainelSaldo() {
		// Both labels get a bold 12-point font with the name of their current font.
		final JPanel panelSaldo = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		lbSaldoEstoque = new JLabel();
		lbSaldoEstoque.setFont(new Font(lbSaldoEstoque.getFont().getName(), Font.BOLD, 12));
		lbSaldoEstoque.setText(XorStringDecoderA.decryptWithFixedKey(""));
		
		lbSaldoEstoquePrevisto = new JLabel();
		lbSaldoEstoquePrevisto.setFont(new Font(lbSaldoEstoquePrevisto.getFont().getName(), Font.BOLD, 12));
		lbSaldoEstoquePrevisto.setText(
			XorStringDecoderA.decryptWithFixedKey("")
			);
		
		panelSaldo.add(lbSaldoEstoque);
		panelSaldo.add(lbSaldoEstoquePrevisto);
		
		mostrarSaldo = true;
		
		return panelSaldo;
	}
	
	/**
	 * Cria sob demanda o botão de consulta de saldo por filial.
	 * @return
	 */
	public UnicoButton getBtnSaldoFiliais() {
		// Created once and cached, so the panel button and the F9 shortcut share one instance.
		// Label and tooltip follow the LOCAL_ESTOQUE state at the first call only.
		if (btnSaldoFiliais == null) {
			final String lbStr = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
					? XorStringDecoderA.decryptWithFixedKey("")
					: XorStringDecoderA.decryptWithFixedKey("");
			final String tpStr = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
					? XorStringDecoderA.decryptWithFixedKey("")
					: XorStringDecoderA.decryptWithFixedKey("");
			btnSaldoFiliais = new UnicoButton(lbStr, tpStr,	IconesFactory.Botoes.GRADEPRODUTO);
			btnSaldoFiliais.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnSaldoFiliais.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					Long valor;
					
					// Atualiza para linha selecionada
					if (unicoTablePanel2.isLinhaSelecionada() && (valor = unicoTablePanel2.getValorFromLinhaSelecionadaLong(colunaID)) != null) {
						UnicoPromptWindow.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						Boolean localEstoqueAtivo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
						final ConsultaSaldoProdutoPorFilial c = new ConsultaSaldoProdutoPorFilial(valor, localEstoqueAtivo);
						// The wait cursor covers only the construction of the query window and is
						// reset before it is shown.
						UnicoPromptWindow.this.setCursor(Cursor.getDefaultCursor());
						c.setVisible(true);
					}
				}
			});
		}
		return btnSaldoFiliais;
	}
}
