/*
 * Modal dialog around a GradeProdutoView that either distributes a quantity of a product among its
 * grid variations or edits a grid template, depending on the constructor used. Each constructor
 * sets modoAtual and the fields the view needs, then calls criarContentPanel, whose first getView
 * call builds the view from those fields. gravarObjeto runs validar and then ok, which saves the
 * variation setup (in its own transaction unless naoComitarAoGravar is set) and disposes the
 * dialog; Cancel clears ok and disposes. Because the dialog is modal, callers read isOk and the
 * view's variations once setVisible returns. The saldo button opens a second, read-only instance
 * filled with stock per variation.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariacaoTemplate;
import br.telnerio.commons.domain.pojo.enuns.ModeloTemplateGrade;
import br.telnerio.commons.domain.pojo.enuns.TipoValidacaoSaldo;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.estoque.InterfaceVariacao;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoTemplateRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaGradeProduto extends AbstractJanelaGrade
{
	
	public static final long serialVersionUID = 7494371949807318798L;
	
	/**
	 * When true, ok saves without starting, committing or rolling back a transaction, so the
	 * caller's own transaction governs the save.
	 */
	private boolean naoComitarAoGravar;
	
	/**
	 * Set to true by ok and to false by cancelar; callers read it through isOk after the dialog
	 * closes.
	 */
	private boolean ok;
	
	/**
	 * Chooses between dispose-on-close and ignoring the window close button, and ok saves only
	 * when this is true.
	 */
	private boolean permiteFechar;
	
	private boolean exibirUnidade = false;
	
	/**
	 * When greater than zero, validar requires the grid total to match it exactly; zero turns both
	 * checks off.
	 */
	private int quantidadeASerDistribuida;
	
	/**
	 * Selects the branch gravaConfiguracaoVariacoes runs: product constructors use distribution,
	 * the codigoTemplate constructor uses template editing.
	 */
	private ModeloTemplateGrade modoAtual;
	
	/**
	 * Exclusive bound for the template row scan, so rows 1 to 98 can be read; row 0 holds the
	 * column headers.
	 */
	private static final int numeroLinhasGrid = 99;
	
	private static final int numeroColunasGrid = 99;
	
	/**
	 * Null means a new template, which gets the next code when saved; otherwise the template's
	 * existing rows are deleted and rewritten.
	 */
	private Long codigoTemplate;
	
	/**
	 * When set, replaces the session's branch in criarJanelaSaldoEstoque.
	 */
	private Long idFilial;
	
	private Long idProduto;
	
	/**
	 * Handed to the view when it is created; in distribution mode it is replaced by the view's
	 * list at save time.
	 */
	private List<Variacao> variacoes;
	
	private GradeProdutoView gradeProdutoView;
	
	private UnicoButton btnSaldoGrade;
	
	private UnicoFormPanel panelPrincipal;
	
	private boolean mostrarTodasVariacoes;
	
	/**
	 * Builds with no idProduto, so the saldo button is never added and isNaoTemVariacaoAtiva
	 * always returns false.
	 */
	@Deprecated
	public JanelaGradeProduto( List<Variacao> variacoes, int quantidadeDistribuida, boolean permiteFechar )
	{
		super( XorStringDecoderA.decryptWithFixedKey( "" ) );
		this.variacoes = variacoes;
		this.quantidadeASerDistribuida = quantidadeDistribuida;
		this.permiteFechar = permiteFechar;
		this.modoAtual = ModeloTemplateGrade.MODO_DISTRIBUICAO;
		criarContentPanel();
	}
	
	public JanelaGradeProduto( Long idProduto, int quantidadeDistribuida, boolean permiteFechar,
							   boolean mostrarTodasVariacoes, boolean exibirUnidade )
	{
		super( XorStringDecoderA.decryptWithFixedKey( "" ) );
		this.quantidadeASerDistribuida = quantidadeDistribuida;
		this.idProduto = idProduto;
		this.permiteFechar = permiteFechar;
		
		this.modoAtual = ModeloTemplateGrade.MODO_DISTRIBUICAO;
		this.mostrarTodasVariacoes = mostrarTodasVariacoes;
		this.exibirUnidade = exibirUnidade;
		criarContentPanel();
		
		// Puts keyboard focus on the grid table so typing starts in the grid.
		UtilDesktop.setFocoNoComponente( getView().getTable() );
	}
	
	public JanelaGradeProduto( Long idProduto, int quantidadeDistribuida, boolean permiteFechar,
							   boolean mostrarTodasVariacoes )
	{
		super( XorStringDecoderA.decryptWithFixedKey( "" ) );
		this.quantidadeASerDistribuida = quantidadeDistribuida;
		this.idProduto = idProduto;
		this.permiteFechar = permiteFechar;
		
		this.modoAtual = ModeloTemplateGrade.MODO_DISTRIBUICAO;
		this.mostrarTodasVariacoes = mostrarTodasVariacoes;
		// exibirUnidade keeps its default of false in this overload.
		criarContentPanel();
		
		UtilDesktop.setFocoNoComponente( getView().getTable() );
	}
	
	/**
	 * Template editing: with a quantity of zero validar never rejects, and the dialog can always
	 * be closed.
	 */
	public JanelaGradeProduto( Long codigoTemplate )
	{
		super( XorStringDecoderA.decryptWithFixedKey( "" ) );
		this.quantidadeASerDistribuida = 0;
		this.permiteFechar = true;
		this.modoAtual = ModeloTemplateGrade.MODO_CADASTRO_TEMPLATE;
		this.codigoTemplate = codigoTemplate;
		criarContentPanel();
	}
	
	/**
	 * Left empty because the constructors already build the layout through criarContentPanel.
	 */
	@Override
	public void montaComponentesNaTela( JFrame parent )
	{
	}
	
	@Override
	public void montaComponentesNaTela( JFrame parent, boolean visivel )
	{
	}
	
	@Override
	protected JPanel criarContentPanel()
	{
		panelPrincipal = new UnicoFormPanel();
		panelPrincipal.add( XorStringDecoderA.decryptWithFixedKey( "" ), getView(), true );
		setDefaultCloseOperation( permiteFechar ? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE );
		setModal( true );
		panelPrincipal.packAllForms();
		
		UnicoFormPanel painelConteudoAux;
		final UnicoFormPanel painelConteudo = painelConteudoAux = new UnicoFormPanel();
		painelConteudo.setLayout( new BorderLayout() );
		painelConteudoAux.add( panelPrincipal, XorStringDecoderA.decryptWithFixedKey( "" ) );
		
		// Clears the bar so the buttons are added once, in the order saldo, OK, Cancel.
		getPanelBotoes().removeAll();
		
		final int origem = getView().getOrigem();
		
		// True for origins 5, 8, 18 or 6; it chooses which balance preference
		// verificaTipoSaldoComponente returns.
		boolean isSaidaProduto = origem == 5
								 || origem == 8
								 || origem == 18
								 || origem == 6;
		
		final ComponenteSaldoPreferencias tipoValidacaoSaldo =
			ProdutoRN.getInstance().verificaTipoSaldoComponente( Contexto.getInstance().getSessao(),
				isSaidaProduto );
		// The saldo button is added only when a product is known and the preference asks for
		// current or forecast balance.
		if ( ( idProduto != null ) && ( tipoValidacaoSaldo.isAtual() || tipoValidacaoSaldo.isPrevisto() ) )
		{
			getPanelBotoes().add( getBtnSaldoGrade() );
		}
		getPanelBotoes().add( getBotaoOk() );
		getPanelBotoes().add( getBotaoCancelar() );
		
		painelConteudo.add( getPanelBotoes(), XorStringDecoderA.decryptWithFixedKey( "" ) );
		setContentPane( painelConteudo );
		
		if ( getPanelBotoes() != null )
		{
			// F10 runs the OK action and Escape runs the Cancel action anywhere inside the main
			// panel.
			Janela.configuraTeclaAtalho( panelPrincipal, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed( ) );
			Janela.configuraTeclaAtalho( panelPrincipal, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed( ) );
		}
		
		pack();
		// Passing null centres the dialog on the screen.
		setLocationRelativeTo( null );
		return panelPrincipal;
	}
	
	/**
	 * @param labelProduto
	 *            the labelProduto to set
	 */
	public void setLabelProduto( String labelProduto )
	{
		getView().getLabelProduto().setText( labelProduto );
	}

	 public UnicoButton getBtnSaldoGrade() {
		// Created once on first access; each click opens a fresh stock window.
		if (btnSaldoGrade == null)
		{
			btnSaldoGrade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey( ""),XorStringDecoderA.decryptWithFixedKey( ""),IconesFactory.Botoes.DETALHAR);
			btnSaldoGrade.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed( ActionEvent e ) {
					criarJanelaSaldoEstoque();
				}
			});
		}
		return btnSaldoGrade;
	}

	/**
	 * Builds a read-only copy of this grid showing stock per variation. The branch falls back to
	 * the session's when idFilial is unset. Origins 5, 8, 18 and 6 choose the validation type from
	 * the order setting, other origins from the general one. ATUAL, or origin 50, shows current
	 * stock, and anything else shows forecast stock. A known local estoque uses the
	 * location-specific overloads.
	 */
	public void criarJanelaSaldoEstoque()
	{
		try {
			Long idFilialExibir = Contexto.getInstance().getFilial().getId();
			if (getIdFilial() != null)
			{
				idFilialExibir = getIdFilial();
			}
			
			int origem = getView().getOrigem();
			
			boolean isSaidaProduto = origem == 5
									 || origem == 8
									 || origem == 18
									 || origem == 6;
			
			TipoValidacaoSaldo tipoValidacaoSaldo;
			
			tipoValidacaoSaldo = isSaidaProduto ? 
					ProdutoRN.getInstance().buscaTipoValidacaoSaldoOSPedidos(
						Contexto.getInstance().getSessao().getIdFilial())
						: ProdutoRN.getInstance().buscaTipoValidacaoSaldo(
								Contexto.getInstance().getSessao().getIdFilial() );
			Long idLocalEstoque = getView().getIdLocalEstoque();
			
			Map<Integer, Integer> variacoes = null;
			// Product total for the chosen kind of stock; becomes the child dialog's quantity, so
			// a total of 12 makes it expect 12 distributed.
			Integer saldo = 0;
			if (TipoValidacaoSaldo.ATUAL.equals(tipoValidacaoSaldo) || origem == 50)
			{
				if ( idLocalEstoque != null )
				{
					variacoes = VariacaoRN.getInstance().getEstoqueVariacoes( idFilialExibir, idProduto, idLocalEstoque );
					saldo = ProdutoRN.getInstance().getSaldoEstoque( idFilialExibir, idLocalEstoque, 0, idProduto).intValue();
				}
				else
				{       
					variacoes = VariacaoRN.getInstance().getEstoqueVariacoes(Contexto.getInstance().getSessao(), idFilialExibir, idProduto);
					saldo = ProdutoRN.getInstance().getSaldoEstoque(Contexto.getInstance().getSessao(), idFilialExibir, idProduto).intValue();
				}
			}
			else
			{
				if ( idLocalEstoque != null )
				{
					variacoes = VariacaoRN.getInstance().getEstoquePrevisto( idFilialExibir, idProduto, idLocalEstoque );
					saldo = ProdutoRN.getInstance().getSaldoPrevistoEstoque( idFilialExibir, idLocalEstoque, idProduto, 0, (Long) null, null).intValue();
				}
				else
				{
					variacoes = VariacaoRN.getInstance().getEstoquePrevisto(Contexto.getInstance().getSessao(), idFilialExibir, idProduto);
					saldo = ProdutoRN.getInstance().getSaldoPrevistoEstoque(Contexto.getInstance().getSessao(), idFilialExibir, idProduto).intValue();
				}
			}
			
			// The child shows only variations with stock (mostrarTodasVariacoes false), cannot
			// edit the grid, and has OK hidden, so only the relabelled Cancel button closes it.
			JanelaGradeProduto j = new JanelaGradeProduto(idProduto, saldo, true, false);
			j.setTitle(XorStringDecoderA.decryptWithFixedKey( ""));
			j.setVerificarEstoque( false, 75);
			j.setVariacoes( variacoes );
			j.setNaoPermitirAlterarGrade( true );
			j.getBtnSaldoGrade().setVisible( false );
			j.getBotaoOk().setVisible( false );
			j.getBotaoCancelar().setText( XorStringDecoderA.decryptWithFixedKey( "") );
			j.setVisible( true );
		} catch (UnicoMensagemUsuarioException e) {
			// Errors raised by the stock queries are shown to the user, and no window opens.
			UnicoTratamentoExcecao.tratarErro( e );
		}
		
	}

	@Override
	public Integer getQuantidadeDistribuida()
	{
		// Current total typed into the grid, checked by validar against quantidadeASerDistribuida.
		return getView().getTotalDistribuido();
	}

	@Override
	public void gravarObjeto( ) throws UnicoMensagemUsuarioException {
		validar();
		ok( );
	}
	
	/**
	 * Runs before saving; any exception stops gravarObjeto before ok, so the dialog stays open.
	 */
	private void validar() throws UnicoMensagemUsuarioException {
		// Com saldo a distribuir e nenhuma variação ativa, não aceita a opção de inativar a grade marcada
		if( (quantidadeASerDistribuida > 0) && isNaoTemVariacaoAtiva() && getView().getChkInativaGrade().isSelected()) {
			throw new UnicoMensagemUsuarioException( XorStringDecoderA.decryptWithFixedKey( "" ), XorStringDecoderA.decryptWithFixedKey( "" ) );
		}		
		// Se está para distribuir saldo, o total distribuído deve ser igual à quantidade a ser distribuída.
		else if ( (quantidadeASerDistribuida > 0) && (quantidadeASerDistribuida != getQuantidadeDistribuida()) )
		{
			throw new UnicoMensagemUsuarioException( XorStringDecoderA.decryptWithFixedKey( "" ), XorStringDecoderA.decryptWithFixedKey( "" ) );
		}
		
	}

	/**
	 * Se as variações do produto estão (todas) inativas, retorna true 
	 */
	private boolean isNaoTemVariacaoAtiva() {
		// With no product the answer is false, so the first check in validar cannot fire.
		boolean inativa = false;
		if (idProduto != null) {
			inativa = VariacaoRN.getInstance().isVariacaoAtiva(idProduto) == false;
		}
		return inativa;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see br.telnerio.desktop.modulo.produto.ww.AbstractJanelaGrade#getBotaoCancelar()
	 */
	@Override
	public UnicoButton getBotaoCancelar()
	{
		// Each click also runs cancelar, which marks the dialog as not confirmed before it closes.
		final UnicoButton button = super.getBotaoCancelar();
		button.addActionListener( new ActionListener()
		{
			
			@Override
			public void actionPerformed( ActionEvent e )
			{
				cancelar();
			}
			
		} );
		
		return button;
	}
	
	private void cancelar( )
	{
		ok = false;
		dispose();
	}
	
	/**
	 * ok is set before saving; a failed save is rolled back when this method owns the transaction,
	 * reported, and the dialog still closes.
	 */
	private void ok( )
	{
		ok = true;
		// Nothing is written when the grid was not changed or the dialog is not closable; the
		// dialog simply closes.
		if ( permiteFechar && getView().isGradeAlterada() )
		{
			try
			{
				if ( !naoComitarAoGravar )
				{
					ConnectionSql.inicioTransacao( );
				}
				gravaConfiguracaoVariacoes();
				if ( !naoComitarAoGravar )
				{
					ConnectionSql.commit( );
				}
			}
			catch ( UnicoMensagemUsuarioException e )
			{
				if ( !naoComitarAoGravar )
				{
					ConnectionSql.rollback( );
				}
				
				UnicoTratamentoExcecao.tratarErro( e );
			}
		}
		dispose();
	}
	
	@Override
	public boolean isOk()
	{
		return ok;
	}
	
	@Override
	public void setVariacoes( Map<Integer, Integer> variacoes )
	{
		getView().carregaVariacoes( variacoes );
	}

	public void carregaVariacoes(String stringVariacoes) 
	{
		getView().carregaVariacoes( stringVariacoes );
	}
	
	public void carregaVariacoes(List<? extends InterfaceVariacao> listaVariacoes) 
	{
		getView().carregaVariacoes( listaVariacoes );
	}

	
	// metodo para gravar configurações de variações...
	
	private void gravaConfiguracaoVariacoes( ) throws UnicoMensagemUsuarioException
	{
		
		if ( modoAtual == ModeloTemplateGrade.MODO_DISTRIBUICAO )
		{
			variacoes = getListaVariacoes();
			
			// Deleting the grid of a product that already has grid stock movements is refused;
			// with no movements an empty grid just clears the stored variations.
			if ( MovimentoEstoqueRN.getInstance().isExisteMovimentoComGrade( idProduto ) && variacoes.isEmpty() )
			{
				throw new UnicoMensagemUsuarioException( XorStringDecoderA.decryptWithFixedKey( "" ), XorStringDecoderA.decryptWithFixedKey( "" ) );
			}
			else
			{
				// Deleting first makes the saved list replace the old one instead of adding to it.
				VariacaoRN.getInstance().excluirPorIdProduto( Contexto.getInstance().getSessao(), idProduto );
				
				if ( !Util.listNullOrEmpty( variacoes ) )
				{
					final Variacao v = new Variacao();
					v.setIdProduto( idProduto );
					v.setTipo( TipoVariacao.TIPO_INATIVO );
					v.setOrdem( 0 );
					// The marker's description records whether the inactivate-grid box was ticked;
					// it is empty when the option is enabled and ticked.
					if ( getView().isOpcaoInativarHabilitada() )
					{
						v.setDescricao( getView().getChkInativaGrade().isSelected()
								                 ? "" : XorStringDecoderA.decryptWithFixedKey( "") );
					}
					else
					{
						v.setDescricao( XorStringDecoderA.decryptWithFixedKey( "") );
					}
					variacoes.add( v );
					
					VariacaoRN.getInstance().gravarLista( 0, variacoes, Contexto.getInstance().getSessao() );
				}
			}
			
		}
		else if ( modoAtual == ModeloTemplateGrade.MODO_CADASTRO_TEMPLATE )
		{
			// setando codigo para este template
			if ( codigoTemplate == null )
			{
				codigoTemplate = VariacaoTemplateRN.getInstance().getProximoCodigo();
			}
			else
			{
				// excluir dados anteriores
				VariacaoTemplateRN.getInstance().excluirPorCodigo( Contexto.getInstance().getSessao(), codigoTemplate );
			}
			
			final List<VariacaoTemplate> vtList = new ArrayList<VariacaoTemplate>();
			int i = 1;
			// Reads row headers from column 0 and stops at the first empty cell, so a header after
			// a blank row is not saved; headers in rows 1 to 3 give three entries with orders 1, 2
			// and 3.
			while ( ( i < numeroLinhasGrid ) && ( getView().getTable().getValueAt( i, 0 ) != null ) )
			{
				final VariacaoTemplate vt = new VariacaoTemplate();
				vt.setCodigo( codigoTemplate );
				vt.setTipo( 0 ); // indicando que é linha
				vt.setOrdem( i );
				vt.setDescricao( ( getView().getTable().getValueAt( i, 0 ) != null ) ? getView().getTable()
						.getValueAt( i, 0 ).toString() : null );
				i++;
				vtList.add( vt );
			}
			
			i = 1;
			// Same scan across row 0 for column headers, stopping at the first empty cell.
			while ( ( i < numeroColunasGrid ) && ( getView().getTable().getValueAt( 0, i ) != null ) )
			{
				final VariacaoTemplate vt = new VariacaoTemplate();
				vt.setCodigo( codigoTemplate );
				vt.setTipo( 1 ); // indicando que é coluna
				vt.setOrdem( i );
				vt.setDescricao( ( getView().getTable().getValueAt( 0, i ) != null ) ? getView().getTable()
						.getValueAt( 0, i ).toString() : null );
				i++;
				vtList.add( vt );
			}
			// Title entry from the description field, always added, even when the grid has no
			// headers.
			final VariacaoTemplate vt = new VariacaoTemplate();
			vt.setCodigo( codigoTemplate );
			vt.setTipo( 2 ); // indicando que é titulo, descricao do grupo
			vt.setOrdem( 0 );
			vt.setDescricao( getView().getTxtDescricao().getText() );
			vtList.add( vt );
			
			// Each entry is inserted separately; inside ok this runs in the transaction opened
			// there.
			for ( final VariacaoTemplate itMod : vtList )
			{
				VariacaoTemplateRN.getInstance().incluir( itMod, Contexto.getInstance().getSessao() );
			}
			
		}
	}
	
	@Override
	public Map<Integer, Integer> getMapVariacoes()
	{
		return getView().getVariacoes();
	}

	@Override
	public String getStringVariacoes(){
		return  getView().getVariacoesString();
	}
	
	public <E extends InterfaceVariacao> List<E> getVariacoes(Class<E> classe)
	{
		return getView().getVariacoes(classe);
	}
	
	public List<Variacao> getListaVariacoes()
	{
		return getView().getListaVariacoes();
	}
	
	@Override
	public void setValidador( ValidadorQtdVenda validador )
	{
		getView().setValidador( validador );
	}
	
	@Override
	public void setVerificarEstoque( boolean isChecked, int tipo )
	{
		getView().setVerificarEstoque( isChecked, tipo );
	}
	
	/**
	 *@see br.telnerio.desktop.modulo.produto.ww.AbstractJanelaGrade#setIdLocalEstoque(java.lang.Long)
	 */
	@Override
	public void setIdLocalEstoque( Long idLocalEstoque )
	{
		getView().setIdLocalEstoque( idLocalEstoque );
	}
	
	/**
	 * <p>
	 * {@link #naoComitarAoGravar}
	 * </p>
	 * 
	 * @param naoComitarAoGravar
	 *            the naoComitarAoGravar to set
	 */
	public void setNaoComitarAoGravar( boolean naoComitarAoGravar )
	{
		this.naoComitarAoGravar = naoComitarAoGravar;
	}

	/**
	 * @param naoPermitirAlterarGrade
	 *            the naoPermitirAlterarGrade to set
	 */
	public void setNaoPermitirAlterarGrade( boolean naoPermitirAlterarGrade )
	{
		getView().setNaoPermitirAlterarGrade( naoPermitirAlterarGrade );
	}

	/**
	 * <p>
	 * {@link #idFilial}
	 * </p>
	 * 
	 * @return idFilial
	 */
	public Long getIdFilial()
	{
		return idFilial;
	}

	/**
	 * <p>
	 * {@link #idFilial}
	 * </p>
	 * 
	 * @param idFilial
	 *            the idFilial to set
	 */
	@Override
	public void setIdFilial( Long idFilial )
	{
		// Kept locally for criarJanelaSaldoEstoque and also passed to the view.
		this.idFilial = idFilial;
		getView().setIdFilial( idFilial );
	}
	
	@Override
	public void setExibirSaldo(boolean exibirSaldo){
		// Only affects what is shown when criarContentPanel added the button; otherwise the button
		// exists but is not in the bar.
		getBtnSaldoGrade().setVisible(exibirSaldo);
	}
	
	/**  <p>{@link #idProduto} </p>  @return idProduto */
	public Long getIdProduto() {
		return idProduto;
	}
	
	/**  <p>{@link #quantidadeASerDistribuida} </p> @return quantidadeASerDistribuida */
	public int getQuantidadeASerDistribuida() {
		return quantidadeASerDistribuida;
	}
	
	@Override
	public boolean isVariacaoAlterada()
	{
		return getView().isVariacaoAlterada();
	}
	
	public void setVisibleButtonOk(boolean exibir){
		getBotaoOk().setVisible(exibir);
	}
	
	public void setTextButtonCancel(String texto){
		getBotaoCancelar().setText(texto);
	}

	/**
	 * Built lazily from the current fields; the first call comes from criarContentPanel during
	 * construction, so values set later reach the view only through setters such as setIdFilial.
	 */
	public GradeProdutoView getView()
	{
		if ( gradeProdutoView == null )
		{
			gradeProdutoView =
								new GradeProdutoView( idProduto, variacoes, quantidadeASerDistribuida, permiteFechar,
										modoAtual, codigoTemplate, mostrarTodasVariacoes, exibirUnidade);
		}
		return gradeProdutoView;
	}

	@Override
	public void addValidadorDistribuicao( ValidadorDistribuicaoGrade validador )
	{
		getView().addValidadorDistribuicao( validador );
	}

	@Override
	public void setEmbalagens(List<Embalagem> embalagens, Long idEmbalagemPadrao,
			boolean possuiEmbalagemFavorita) {
		
		getView().setListEmbalagens(embalagens, idEmbalagemPadrao, possuiEmbalagemFavorita);
		
	}

	@Override
	public Long getEmbalagemSelecionada() {
		// Id of the packaging currently selected in the unit combo, read as a Long.
		return getView().getComboUnidadeMedidaProduto().getValorLong();
	}
		
}
