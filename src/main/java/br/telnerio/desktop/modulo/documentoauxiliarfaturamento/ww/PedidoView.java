/*
 * Builds the order editing screen on top of the shared billing view, supplying the product,
 * service, detailed financial and tracking subforms plus the general and notes tabs. The subforms
 * and fields are created on first request and cached in fields. Which fields appear on a tab
 * depends on module and feature flags, read each time that tab form is built. Loading an order
 * through populaView may add a tracking tab for e-commerce orders, refreshes detailed
 * installments, and derives the price type from the order type when taxes are not calculated. A
 * temporary order can seed a new order through carregaPedidoTemporario, which acts only in
 * transaction mode 0 and reuses populaView.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.TipoPedido;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.vendas.PedidoTemporario;
import br.telnerio.commons.domain.pojo.vendas.PedidoTemporarioItem;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoTemporarioItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.TipoPedidoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Formulário de Cadastro de Pedido
 * 
 */
public class PedidoView
		extends
		AbstractFaturamentoView<Pedido, PedidoViewItens, PedidoViewFinanceiro, PedidoItem, PedidoItemRN> {

	/**
	 * Temporary order that seeded this order, set by carregaPedidoTemporario or the setter and
	 * otherwise null.
	 */
	private PedidoTemporario pedidoTemporario;

	private PedidoViewItens formProdutos;

	private PedidoViewItens formServicos;

	private UnicoAutoCompletionComboBox comboTipoPedido;

	private UnicoTextField editNumeroPedidoCliente;

	private UnicoTextField editNumeroPedidoClienteXPed;

	private PedidoViewFinanceiro formFinanceiroDetalhado;

	private FaturamentoRastreioView formRastreio;

	public PedidoView(Long idPedido) {
		super(idPedido);
		// Whether the payment condition combo is mandatory comes from boolean property 479 of the
		// current branch, read once at construction.
		getComboCondPagto().setObrigatorio(PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getFilial(), 479));
	}

	/**
	 * Carrega os dados e os itens de um pedido temporário na inclusão de um
	 * novo pedido.
	 */
	public void carregaPedidoTemporario(PedidoTemporario pedidoTemp)
			throws UnicoMensagemUsuarioException {
		// Acts only in transaction mode 0; in any other mode it returns without touching the view
		// or the stored temporary order.
		if (getTransacao().getModo() != 0) {
			return;
		}

		pedidoTemporario = pedidoTemp;

		// The temporary order is passed where a Pedido is expected, so its header fills the view
		// through the same path as a saved order.
		populaView(pedidoTemp);

		List<PedidoItem> itens = new ArrayList<>();
		for (PedidoTemporarioItem i : PedidoTemporarioItemRN.getInstance()
				.buscaListaPorIdPedidoTemporario(pedidoTemp.getId())) {
			// Each item's id is cleared, so the copies handed to the item list carry no identifier
			// of the temporary order's rows.
			i.setId(null);
			itens.add(i);
		}
		carregaItensFaturamento(itens);
	}

	@Override
	protected PedidoItemRN getRegraNegocioItem() {
		return PedidoItemRN.getInstance();
	}

	public UnicoAutoCompletionComboBox getComboTipoPedido() {
		if (comboTipoPedido == null) {
			comboTipoPedido = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					1427);
			comboTipoPedido.setRegraNegocio(TipoPedidoRN.getInstance());
			// The listener records the type id when focus is gained and compares it when focus is
			// lost, so the data is reloaded and the price type recomputed only when the type
			// actually changed. Null and zero both normalise to 0L, so leaving an empty combo
			// empty counts as no change.
			comboTipoPedido.getEditor().getEditorComponent().addFocusListener(
					new FocusAdapter() {

						Long idTipoPedido;

						@Override
						public void focusGained(FocusEvent event) {
							super.focusGained(event);
							idTipoPedido = Util.longNullOuZero(getComboTipoPedido().getValorLong())
									? 0L : getComboTipoPedido().getValorLong();
						}

						@Override
						public void focusLost(FocusEvent e) {
							Long idAtual = Util
									.longNullOuZero(getComboTipoPedido().getValorLong()) ? 0L
											: getComboTipoPedido().getValorLong();
							// Example: focus gained with type 3 and lost with type 5 gives 5 != 3,
							// so the combo reloads, reselects 5 and, without tax calculation,
							// takes the price type of type 5, or null if no type is found.
							if (!idAtual.equals(idTipoPedido)) {
								getComboTipoPedido().atualizaDados();
								// Reapplies the current id after atualizaDados so that the
								// selection is kept after the reload.
								getComboTipoPedido().setValor(getComboTipoPedido().getValorLong());
								if (!isCalcularImpostos()) {
									TipoPedido tp = TipoPedidoRN.getInstance()
											.buscarPorId(getComboTipoPedido().getValorLong());
									setTipoPreco(tp != null ? tp.getTipoValorPreco() : null);
								}
							}
						}
					});
		}
		return comboTipoPedido;
	}

	/**
	 * Clears the price type only when taxes are not calculated, the only case in which this view
	 * sets it from the order type.
	 */
	public void limparCacheTipoPedido() {
		if (!isCalcularImpostos()) {
			setTipoPreco(null);
		}
	}

	public PedidoTemporario getPedidoTemporario() {
		return pedidoTemporario;
	}

	public void setPedidoTemporario(PedidoTemporario pedidoTemp) {
		this.pedidoTemporario = pedidoTemp;
	}

	@Override
	public PedidoViewItens getFormProdutos() {
		if (formProdutos == null) {
			// Products and services use the same item form class, told apart by
			// TipoRegistroProduto. Each is created once and then reused.
			formProdutos = new PedidoViewItens(this, TipoRegistroProduto.PRODUTO);
		}
		return formProdutos;
	}

	@Override
	public PedidoViewItens getFormServicos() {
		if (formServicos == null) {
			formServicos = new PedidoViewItens(this, TipoRegistroProduto.SERVICO);
		}
		return formServicos;
	}

	@Override
	public PedidoViewFinanceiro getFormFinanceiroDetalhado() {
		if (formFinanceiroDetalhado == null) {
			formFinanceiroDetalhado = new PedidoViewFinanceiro(this);
			// Document types can be changed in the installments only while the
			// payment-condition-by-document-type feature is off; when it is on, getFormGeral shows
			// the header document type combo.
			formFinanceiroDetalhado.setPodeManipularTipoDocumento(
					!FuncionalidadeManager.getInstance().isAtiva(
							Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO));
		}
		return formFinanceiroDetalhado;
	}

	@Override
	public UnicoForm getFormGeral() {
		// A new form is built on every call, so the module and feature flags are read again each
		// time.
		UnicoForm formGeral = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDocumento(),
				20, false);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEmissao(),
				15, false);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEntrega(),
				18, true);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCliente(),
				50, false);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getLabelCnpjCpfCliente(), false);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCnpjCpfCliente(), 22, false, false);

		// Without the expedition module the route combo is left out, and the state registration
		// field takes the final true argument that the route combo takes otherwise.
		if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtInscricaoEstadualCliente(), 22, false, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboRota(),
					45, false, true);
		} else {
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtInscricaoEstadualCliente(), 22, false, true);
		}

		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVendedor(),
				50, true);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVendedor2(),
					50, true);
		}

		// With tax calculation, either the fiscal operation or the nature of operation combo
		// appears. Without it, only the fiscal operation combo can appear, and then only when
		// utilizaOperacaoFiscal is true.
		if (calcularImpostos) {
			if (utilizaOperacaoFiscal()) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOperacaoFiscal(),
						50, false);
			} else {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacao(),
						50, false);
			}
		} else if (utilizaOperacaoFiscal()) {
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOperacaoFiscal(),
					50, false);
		}

		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getComboTipoPedido(), 50, true);

		// The header document type combo appears when either of two features is on; the same flag
		// also feeds the payment condition's final argument below.
		boolean mostrarTipoDocumento = FuncionalidadeManager.getInstance()
				.isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)
				|| FuncionalidadeManager.getInstance()
						.isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO);
		if (mostrarTipoDocumento) {
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboTipoDocumentoCabecalho(), 50, false, false);
		}

		// Quando se trata do Atacarejo, a Condicao de Pagamento aparece no final
		// da Aba Geral
		boolean ativo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
		// The final argument is true under Atacarejo or when the document type combo is shown.
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondPagto(), 50,
				ativo || mostrarTipoDocumento);

		// The price list combo is omitted under Atacarejo.
		if (!ativo) {
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getComboPautaPreco(), 30, true);
		}

		return formGeral;
	}

	public UnicoTextField getEditNumeroPedidoCliente() {
		if (editNumeroPedidoCliente == null) {
			editNumeroPedidoCliente = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			// Each change is checked by validarPedidoCliente with the new value and the id of the
			// original order, or null when there is no original order.
			editNumeroPedidoCliente.addValidador((anterior, novo) -> {
				PedidoCommonRN.getInstance().validarPedidoCliente(novo,
						getObjetoOriginal() != null ? getObjetoOriginal().getId() : null);
			});
		}
		return editNumeroPedidoCliente;
	}

	public UnicoTextField getEditNumeroPedidoClienteXPed() {
		if (editNumeroPedidoClienteXPed == null) {
			editNumeroPedidoClienteXPed = new UnicoTextField(
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editNumeroPedidoClienteXPed;
	}

	@Override
	public UnicoForm getFormObs() {
		// The stock location and representative order number fields depend on their features,
		// while the XPed number and notes are always added.
		UnicoForm formObs = new UnicoForm();
		formObs.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			formObs.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboLocalEstoque(), 40,
					true);
		}
		if (FuncionalidadeManager.getInstance()
				.isAtiva(Funcionalidade.NUMERO_PEDIDO_REPRESENTANTE)) {
			formObs.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroPedidoCliente(), 25, true);
		}
		formObs.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditNumeroPedidoClienteXPed(), 25, true);
		formObs.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtObs(),
				105, 5, true);
		return formObs;
	}

	@Override
	public Component getComponenteParaFocoNaAbaInformacaoComplementar() {
		return getEditNumeroPedidoCliente();
	}

	@Override
	public void populaView(Pedido ob) throws UnicoMensagemUsuarioException {

		// Only orders with an e-commerce code get the tracking tab, which is added before the
		// superclass fills the fields.
		if (ob != null
				&& !Util.stringNullOrEmpty(ob.getCodigoECommerce())
		) {
			// In mode 7 the notes and tracking data are cleared on the object itself before it is
			// displayed.
			if (getTransacao() != null && getTransacao().getModo() == 7) {
				ob.setObservacao(null);
				ob.setUrlRastreio(null);
				ob.setDataHoraDespacho(null);
				ob.setCodigoRastreio(null);
			}

			getTabPanel().addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			getTabPanel().add(XorStringDecoderA.decryptWithFixedKey(""), getFormRastreio(), false);
			// The tracking form is kept disabled, so it only shows data.
			getFormRastreio().setEnabled(false);
			getFormRastreio().repackAllForms();
		}

		super.populaView(ob);

		// With the detailed financial view, installments are loaded from the order and the
		// financial data is then refreshed with a null argument.
		if (isFinanceiroDetalhado()) {
			getFormFinanceiroDetalhado().populaParcelas(ob);
			getFormFinanceiroDetalhado().atualizarFinanceiro(null);
		}

		// With tax calculation the price type comes from atualizaTipoPreco. Without it, the price
		// type comes from the order's type, and a null or zero type id leaves both the combo and
		// the price type unchanged.
		if (ob != null) {
			if (isCalcularImpostos()) {
				atualizaTipoPreco();
			} else {
				if (!Util.longNullOuZero(ob.getIdTipoPedido())) {
					TipoPedido tp = TipoPedidoRN.getInstance().buscarPorId(ob.getIdTipoPedido());
					getComboTipoPedido().setValor(tp);
					setTipoPreco(tp != null ? tp.getTipoValorPreco() : null);
				}
			}
		}

		if (FuncionalidadeManager.getInstance()
				.isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
			// The header document type is taken from the order's financial document type only
			// while that feature is on.
			if (ob != null) {
				getComboTipoDocumentoCabecalho().setValor(ob.getIdTipoDocumentoFinanceiro());
			}
		}

		// Mode 7 also blanks the customer order number, as the last step, so no earlier step fills
		// it again.
		if (getTransacao() != null && getTransacao().getModo() == 7) {
			getEditNumeroPedidoCliente().setValor(null);
		}
	}

	@Override
	public String getTabelaCamposExtras() {
		return TipoDocumentoDAV.PEDIDO_FATURAMENTO.getTabelaCamposExtra();
	}

	public FaturamentoRastreioView getFormRastreio() {
		// Created disabled and then reused; populaView disables it again each time it adds the
		// tab.
		if (formRastreio == null) {
			formRastreio = new FaturamentoRastreioView(this);
			formRastreio.setEnabled(false);
		}
		return formRastreio;
	}

	@Override
	protected boolean isExibirLucroTotal() {
		// Total profit is shown only when the gross-profit feature is on and the current user
		// holds permission 126.
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) && PermissaoAcaoRN.getInstance().possuiPermissao(
				Contexto.getInstance().getUsuario(), 126, XorStringDecoderA.decryptWithFixedKey(""));

	}

}
