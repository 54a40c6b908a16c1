/*
 * Builds a Swing panel for a quick disassembly: an origin product that cannot be edited, with its
 * unit, quantity, unit cost and total, and a destination product picked through a prompt. The
 * constructor preloads the origin, its cost and, optionally, a destination, then decides whether
 * the quantity is typed or comes from lot selection. Lazy getters create each field once and
 * attach its listeners. Losing focus on quantity recomputes the total, and picking a destination
 * validates it and builds itemDestino. The lots button, or a deferred call, opens the lot window,
 * and the lots it returns set the quantity. Callers collect the result through getItemDestino and
 * getLotes.
 */
package br.telnerio.desktop.modulo.desmontagem;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemItem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemLote;
import br.telnerio.commons.domain.pojo.enuns.TipoFichaTecnicaDesagregacao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaDesagregacao;
import br.telnerio.commons.domain.regranegocio.DesmontagemItemRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaDesagregacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import unnamed.XorStringDecoderA;

/**
 * The panel's own state is itemDestino and lotes; everything else is widgets created on first
 * access by the getters.
 */
public class DesmontagemRapidaView extends UnicoFormPanel<Desmontagem> {
	
	private static final long serialVersionUID = 1L;
	
	private UnicoPromptTextFieldProduto editProdutoOrigem;
	private UnicoPromptTextFieldProduto editProdutoDestino;
	
	private UnicoTextField editUnidadeMedida;
	private UnicoTextField editUnidadeMedidaItem;
	
	private UnicoNumberField editQuantidade;
	private UnicoNumberField editQuantidadeItem;
	private UnicoNumberField editPrecoUnitario;
	private UnicoNumberField editValorTotal;
	
	/**
	 * Stays null until a destination passes every check in the destination prompt listener and
	 * confirmaDadosItem; each later valid pick replaces it with a new object.
	 */
	private DesmontagemItem itemDestino;
	
	private UnicoButton botaoLotes;
	/**
	 * Starts empty, not null, and is replaced as a whole by the lot window's confirmed result or
	 * by setLotes. For lot-controlled products, its quantity sum becomes the origin quantity.
	 */
	private List<DesmontagemLote> lotes = new ArrayList<>();
	
	/**
	 * A null or zero idProduto leaves the origin empty, so no cost, unit or destination is loaded.
	 * Only the focus and lot handling at the end run in every case.
	 */
	public DesmontagemRapidaView(Long idProduto, Long idFichaTecnica) {
		setLayout(new BorderLayout(20,10));
		initComponents();

		if (!Util.longNullOuZero(idProduto)) {
			// Setting the origin fires its value listener, which fills the unit and quantity
			// decimals; setDadosProduto then writes the unit again and sets the price decimals.
			getEditProdutoOrigem().setValor(idProduto);
			setDadosProduto(idProduto);
			
			BigDecimal custoProduto = DesmontagemItemRN.getInstance().getCustoProduto(Contexto.getInstance().getSessao(), idProduto);
			getEditPrecoUnitario().setValor(custoProduto);
			
			// The destination preload is attempted only inside the origin branch, so an
			// idFichaTecnica without a product is ignored.
			if (!Util.longNullOuZero(idFichaTecnica)) {
				carregaItensFichaTecnica(idFichaTecnica);
			}
		}
		
		UtilDesktop.setFocoNoComponente(getEditQuantidade());
		
		// Runs after the origin is set, so the lot decision uses the preloaded product, or null
		// when none was given.
		habilitaLotes(getEditProdutoOrigem().getValor());
	}
	
	/**
	 * Builds two forms, one for the origin with its quantity, cost, total and lots button, and one
	 * for the destination with its unit. Each is wrapped by getDesmontagemUnicoFormPanel in a
	 * titled, bordered panel, then nested in another UnicoFormPanel and added to this BorderLayout
	 * panel.
	 */
	public void initComponents() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProdutoOrigem(), 18, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditProdutoOrigem().getTextDisplay(), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditUnidadeMedida(), 10, false, true);
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditQuantidade(), 15, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPrecoUnitario(), 15, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorTotal(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoLotes(), 15, true);
		
		
		UnicoForm formItemDestino = new UnicoForm();
		formItemDestino.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProdutoDestino(), 22, false, false);
		formItemDestino.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditProdutoDestino().getTextDisplay(), 40, false, false);
		formItemDestino.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditUnidadeMedidaItem(), 8, false, true);

		UnicoFormPanel<Desmontagem> panelBase = getDesmontagemUnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""), form, 8, 0, 5, 0);
		UnicoFormPanel<Desmontagem> panelDesmontar = new UnicoFormPanel<>();
		panelDesmontar.add(XorStringDecoderA.decryptWithFixedKey(""), panelBase, true);
		add(panelDesmontar, XorStringDecoderA.decryptWithFixedKey(""));

		// The extra left and right insets (20 and 47) apply only to the destination block.
		UnicoFormPanel<Desmontagem> panelDestino = getDesmontagemUnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""), formItemDestino, 8, 20, 5, 47);
		UnicoFormPanel<Desmontagem> panelItem = new UnicoFormPanel<>();
		panelItem.add(XorStringDecoderA.decryptWithFixedKey(""), panelDestino, true);
		add(panelItem, XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * A, S, D and W are passed straight to createEmptyBorder, so they are top, left, bottom and
	 * right insets in pixels. The form sits inside a padded JPanel, which is wrapped in a panel
	 * carrying the titled gray line border.
	 */
	private UnicoFormPanel<Desmontagem> getDesmontagemUnicoFormPanel(String titulo,UnicoForm formDestino,int A, int S, int D, int W) {
		JPanel panelItem = new JPanel(new BorderLayout());
		panelItem.setBorder(BorderFactory.createEmptyBorder(A,S,D,W));
		panelItem.add(formDestino, XorStringDecoderA.decryptWithFixedKey(""));

		UnicoFormPanel<Desmontagem> panelDestino = new UnicoFormPanel<>();
		panelDestino.setBorder(criaLinhaTitulo(titulo, 0, 0, 0, 0));
		panelDestino.add(panelItem, true);
		return panelDestino;
	}
	
	/**
	 * The origin is disabled for user input and is set only in code. Its value listener copies the
	 * product's unit and sets the quantity's decimal places from the unit record. If no unit is
	 * found, it uses 3, so 2 decimals give quantities like 1.25 and a missing unit allows 1.250.
	 */
	public UnicoPromptTextFieldProduto getEditProdutoOrigem() {
		if (editProdutoOrigem == null) {
			editProdutoOrigem = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			editProdutoOrigem.setDica(XorStringDecoderA.decryptWithFixedKey(""));
			editProdutoOrigem.setEnabled(false);
			
			editProdutoOrigem.addValorListener(() -> {
				Produto produto;
				if ((produto = getEditProdutoOrigem().getValor()) != null) {
					getEditUnidadeMedida().setValor(produto.getUnidadeMedida());
					
					Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
					getEditQuantidade().setCasasDecimais(unidadeMedida != null ?  unidadeMedida.getCasasdecimais().intValue(): 3);
				}
			});
		}
		return editProdutoOrigem;
	}
	
	/**
	 * Opens the lot window only for a non-null product whose lots are managed manually at the
	 * current branch.
	 */
	private void verificaLotes(Produto produto) {
		if (produto != null && isUtilizaLote(produto)) {
			chamaJanelaLote(produto);
		}
	}
	
	public UnicoTextField getEditUnidadeMedida() {
		if (editUnidadeMedida == null) {
			editUnidadeMedida = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
			editUnidadeMedida.setEnabled(false);
		}
		return editUnidadeMedida;
	}
	
	/**
	 * Fetches selected product values as a map by id, shows the unit and sets the unit price's
	 * decimal places. The second map entry must hold an Integer for the cast to succeed.
	 */
	public void setDadosProduto(Long idProduto) {
		@SuppressWarnings("rawtypes")
		Map values = br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN.getInstance().buscarValoresPorID(idProduto, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		getEditUnidadeMedida().setValor(values.get(XorStringDecoderA.decryptWithFixedKey("")));
		getEditPrecoUnitario().setCasasDecimais((Integer) values.get(XorStringDecoderA.decryptWithFixedKey("")));
	}
	
	/**
	 * The id passed in is looked up as a product, which becomes the destination. A unit id read
	 * from that product's values is then looked up so the destination unit field can be filled.
	 */
	@SuppressWarnings("rawtypes")
	public void carregaItensFichaTecnica(Long idProduto) {
		Map values = ProdutoRN.getInstance().buscarValoresPorID(idProduto, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		getEditProdutoDestino().setValor(values.get(XorStringDecoderA.decryptWithFixedKey("")));
		
		Map values2 = UnidademedidaRN.getInstance().buscarValoresPorID((Long) values.get(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""));
		getEditUnidadeMedidaItem().setValor(values2.get(XorStringDecoderA.decryptWithFixedKey("")));
	}
	
	/**
	 * Quantity is required and must be at least 0.001. On focus loss, total = quantity × unit
	 * price at scale 2 with HALF_EVEN, and an empty quantity counts as zero. For example, 0.5 ×
	 * 2.25 = 1.125 gives 1.12, while 1.135 would give 1.14.
	 */
	public UnicoNumberField getEditQuantidade() {
		if (editQuantidade == null) {
			editQuantidade = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editQuantidade.setObrigatorio(true);
			editQuantidade.setValorMinimoPermitido(BigDecimal.valueOf(0.001));
			editQuantidade.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					super.focusLost(e);
					BigDecimal quantidade = getEditQuantidade().getValor();
					
					if(quantidade == null) {
						quantidade = BigDecimal.ZERO;						
					}
					getEditValorTotal().setValor(quantidade.multiply(getEditPrecoUnitario().getValor()).setScale(2,RoundingMode.HALF_EVEN));
				}
			});
		}
		return editQuantidade;
	}

	/**
	 * Hidden and left out of the focus cycle until habilitaLotes shows it. Each click reopens the
	 * lot window for the current origin, keeping the lots already chosen.
	 */
	public UnicoButton getBotaoLotes() {
		if (botaoLotes == null) {
			botaoLotes = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
			botaoLotes.addActionListener(it -> verificaLotes(getEditProdutoOrigem().getValor()));
			botaoLotes.setVisible(false);
			botaoLotes.setFocusable(false);
		}
		return botaoLotes;
	}
	
	/**
	 * Read-only; the constructor fills it from the product cost, and it is the base for every
	 * total and for the destination price.
	 */
	public UnicoNumberField getEditPrecoUnitario() {
		if (editPrecoUnitario == null) {
			editPrecoUnitario = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editPrecoUnitario.setEnabled(false);
		}
		return editPrecoUnitario;
	}
	
	/**
	 * The destination is required and checked on save. On each pick the listener shows the unit
	 * and sets decimals first, so a rejected product's unit stays visible. It then rejects
	 * inactive, lot-controlled, serial-numbered or variation products, in that order, by throwing
	 * a user message. Only a product passing all four reaches confirmaDadosItem.
	 */
	public UnicoPromptTextFieldProduto getEditProdutoDestino() {
		if (editProdutoDestino == null) {
			editProdutoDestino = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			editProdutoDestino.setDica(XorStringDecoderA.decryptWithFixedKey(""));
			editProdutoDestino.setObrigatorio(true);
			editProdutoDestino.setValidaComponenteAoGravar(true);
			editProdutoDestino.addPromptListener(produto -> {
				if (produto != null) {
					getEditUnidadeMedidaItem().setValor(produto.getUnidadeMedida());
					Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
					getEditQuantidadeItem().setCasasDecimais(unidadeMedida != null ?  unidadeMedida.getCasasdecimais().intValue(): 3);

					if (produto.isInativo()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
					
					if (produto.isPossuiLote()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
					
					if (produto.isNumeroSerie()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
					
					if (produto.isPossuiVariacao()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
					
					confirmaDadosItem();
				}
			});
		}
		return editProdutoDestino;
	}
	
	public UnicoTextField getEditUnidadeMedidaItem() {
		if (editUnidadeMedidaItem == null) {
			editUnidadeMedidaItem = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
			editUnidadeMedidaItem.setEnabled(false);
		}
		return editUnidadeMedidaItem;
	}
	
	public UnicoNumberField getEditQuantidadeItem() {
		if (editQuantidadeItem == null) {
			editQuantidadeItem = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editQuantidadeItem;
	}
	
	/**
	 * Refuses a destination whose id equals the origin's, then builds a fresh DesmontagemItem from
	 * the destination product and its unit record.
	 */
	private void confirmaDadosItem() throws UnicoMensagemUsuarioException {
		Produto produtoDestino = getEditProdutoDestino().getValor();
		Produto produtoOrigem = getEditProdutoOrigem().getValor();
		if (editProdutoOrigem.getValor().getId().equals(produtoDestino.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produtoDestino.getIdUnidadeMedida());
		
		itemDestino = new DesmontagemItem();
		itemDestino.setIdProduto(produtoDestino.getId());
		itemDestino.setCodigoProduto(produtoDestino.getCodigo());
		itemDestino.setNomeProduto(produtoDestino.getNome());
		itemDestino.setIdUnidadeMedida(unidadeMedida.getId());
		itemDestino.setUnidadeMedida(unidadeMedida.getCodigo());
		List<FichaTecnicaDesagregacao> listaTodosItens = FichaTecnicaDesagregacaoRN.getInstance().buscarListaPorIdProdutoComEstrutura(produtoOrigem.getId(), 0);	
		// For a QUANTIDADE origin with structure entries, the first entry's quantidadePercentual q
		// spreads the origin over q destination units. Price = cost ÷ q, keeping the cost's scale,
		// and quantity = origin quantity × q. For example, cost 10.00, q 4 and quantity 2 give
		// price 2.50 and quantity 8.
		if (produtoOrigem.getTipoFichaTecnicaDesagregacao().equals(TipoFichaTecnicaDesagregacao.QUANTIDADE)
				&& !Util.listNullOrEmpty(listaTodosItens)) {
			BigDecimal quantidadePercentual = listaTodosItens.get(0).getQuantidadePercentual();
			BigDecimal preco = getEditPrecoUnitario().getValor().divide(quantidadePercentual, RoundingMode.HALF_EVEN);
			BigDecimal valorTotal = preco.multiply(quantidadePercentual);
			itemDestino.setQuantidade(Util.bigDecimalNullOrZero(quantidadePercentual) ? getEditQuantidade().getValor() : getEditQuantidade().getValor().multiply(quantidadePercentual));
			itemDestino.setPrecoUnitario(preco);
			itemDestino.setValorTotal(valorTotal);
		}else {
			itemDestino.setQuantidade(getEditQuantidade().getValor());
			itemDestino.setPrecoUnitario(getEditPrecoUnitario().getValor());			
		}
		itemDestino.setGrauCusto(BigDecimal.ONE);
		itemDestino.setCasasDecimaisPreco(produtoDestino.getCasasDecimaisPrecoCusto());
		itemDestino.setCasasDecimaisQuantidade(unidadeMedida.getCasasdecimais());
		// Total = quantity × price at scale 2 HALF_EVEN, replacing the value set in the QUANTIDADE
		// branch: 8 × 2.50 gives 20.00.
		itemDestino.setValorTotal(itemDestino.getQuantidade().multiply(itemDestino.getPrecoUnitario()).setScale(2,RoundingMode.HALF_EVEN));
	}
	
	public UnicoNumberField getEditValorTotal() {
		if (editValorTotal == null) {
			editValorTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorTotal.setEnabled(false);
		}
		return editValorTotal;
	}
	
	/**
	 * When manual lots apply, quantity can't be typed and comes only from lots. With no lots yet,
	 * the window opening is queued on the event thread so it runs after the current work finishes.
	 * Otherwise the button is hidden and typing is re-enabled.
	 */
	public void habilitaLotes(Produto produto) {
		if (isUtilizaLote(produto)) {
			getBotaoLotes().setVisible(true);
			getEditQuantidade().setEnabled(false);
			
			if (Util.listNullOrEmpty(lotes)) {
				SwingUtilities.invokeLater(() -> verificaLotes(produto));
			}
		} else {
			getBotaoLotes().setVisible(false);
			getEditQuantidade().setEnabled(true);
		}
	}
	
	/**
	 * The decision rests on LoteRN with the current branch from Contexto.
	 */
	private boolean isUtilizaLote(Produto produto) {
		return LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto);
	}
	
	/**
	 * Opens a SAIDA lot window preloaded with the current lots, at the user's working stock
	 * location and under the branch's expired-lot rule. Confirming replaces lotes, and cancelling
	 * keeps them.
	 */
	private void chamaJanelaLote(Produto produto) {
		boolean isPermiteVencido = Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido();
		
		// Sums the earlier lots so a change can be detected afterward; a null or empty list gives
		// zero.
		BigDecimal quantidadeLotes = !Util.listNullOrEmpty(lotes) ? lotes.stream().map(AbstractItemLote::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add): BigDecimal.ZERO;
		
		Long idLocalEstoque = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		JanelaLote janelaLote = new JanelaLote<>(DesmontagemLote.class, produto, idLocalEstoque, TipoMovimento.SAIDA, false, lotes, isPermiteVencido, null, null);
		janelaLote.setDadosValidacaoEstoque(null, null);
		janelaLote.setVisible(true);
		if (janelaLote.isOk()) {
			lotes = janelaLote.getLotes();
		}
		
		// The quantity always becomes the lot sum and is validated. The total is recomputed only
		// when the sum changed: earlier lots 3 + 2 and new lots 3 + 2 + 1 move 5 to 6, giving a
		// total of 6 × cost.
		BigDecimal quantidadeFinal = lotes.stream().map(AbstractItemLote::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
		getEditQuantidade().setValor(quantidadeFinal);
		getEditQuantidade().validar();
		
		if (quantidadeLotes.compareTo(quantidadeFinal) != 0) {
			getEditValorTotal().setValor(quantidadeFinal.multiply(getEditPrecoUnitario().getValor()).setScale(2,RoundingMode.HALF_EVEN));	
		}
		// Focus then moves to the destination, the next step once quantity is set.
		UtilDesktop.setFocoNoComponente(getEditProdutoDestino());
	}
	
	/**
	 * Replaces the list reference; habilitaLotes treats a non-empty list as already chosen and
	 * skips the automatic window.
	 */
	public void setLotes(List<DesmontagemLote> lotes) {
		this.lotes = lotes;
	}
	
	public List<DesmontagemLote> getLotes() {
		return lotes;
	}
	
	/**
	 * Titled border drawn around a gray line with empty padding inside it; the only caller passes
	 * all zeros, so no padding is added.
	 */
	private Border criaLinhaTitulo(String titulo, int A, int S, int D, int W) {
		return BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(UnicoPaletaCor.GRAY.getCor()), 
				BorderFactory.createEmptyBorder(A, S, D, W)), 
				titulo);
	}

	/**
	 * Null until a destination has passed confirmaDadosItem.
	 */
	public DesmontagemItem getItemDestino() {
		return itemDestino;
	}

	public void setItemDestino(DesmontagemItem itemDestino) {
		this.itemDestino = itemDestino;
	}
}
