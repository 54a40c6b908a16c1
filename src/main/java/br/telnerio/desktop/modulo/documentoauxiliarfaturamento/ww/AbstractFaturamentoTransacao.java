/*
 * Base window for editing billing documents, generic over the view, the document type and its item
 * type. The constructor adds step-navigation buttons, an import button when that feature is
 * active, and a focus hook on the save button. setIdBinding prepares the form for the current
 * mode: defaults for a new record, or the items and related fields of a loaded one. verificaGravar
 * runs pre-save checks (items present, value ceiling, overdue client, credit limit, stock) before
 * delegating to the superclass. getObjeto turns the form into the entity, and both read the
 * supervisor-release control on the form panel, so releases granted during the checks reach the
 * saved entity.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Subclasses supply the concrete view (E), document (F) and item (I); every method reaches the
 * form through getFormPanel(), whose returned view determines which components exist.
 */
public abstract class AbstractFaturamentoTransacao<E extends AbstractFaturamentoView, F extends AbstractFaturamento,
		I extends AbstractFaturamentoItem> extends JanelaTransacao<E> {

	/**
	 * Created lazily by getBotaoImportar; setIdBinding may call that getter even when the button
	 * was never added to the action bar.
	 */
	private UnicoButton botaoImportar;

	private UnicoButton btnAnterior;

	private UnicoButton btnProximo;

	public AbstractFaturamentoTransacao(String titulo, String subtitulo) {
		super(titulo, subtitulo);
		// Calling the getters here creates both buttons and registers their F7/F8 shortcuts at
		// construction; the integers are the slots passed to addButtonAcao.
		addButtonAcao(getBtnAnterior(), 0);
		addButtonAcao(getBtnProximo(), 1);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
			addButtonAcao(getBotaoImportar(), 3);
		}
		configurarBotaoGravar();
	}

	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		super.setIdBinding(idBinding);

		// Modes 0 and 7 clear this component, and the null check means a subclass form without it
		// is left alone.
		if ((getModo() == 0 || getModo() == 7)
				&& getFormPanel().getFormComponente(XorStringDecoderA.decode("")) != null) {
			getFormPanel().getFormComponente(XorStringDecoderA.decode("")).setValor(null);
		}
		if (getModo() == 7) {
			// Mode 7 replaces the emission date with the current date instead of keeping the
			// loaded one.
			getFormPanel().getEditDataEmissao().setValor(DataHoraFactory.getData());
		}

		if (getModo() == 0) {
			// Mode 0 starts from an empty item list by loading with a null id, then pre-fills the
			// seller from the user's preference.
			getFormPanel().carregaItensFaturamento((Long) null);
			getFormPanel().getTxtVendedor()
					.setValor(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdVendedorDav());

			// Branch property 399 decides whether the last payment condition and document type
			// used by this user are restored.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 399)) {
				getFormPanel().getComboCondPagto().setValor(Contexto.getInstance().getSessao().getUsuario()
						.getPreferenciaUsuario().getIdUltimoCondicaoPagamentoDav());
				// The header document type is restored only if one of these three features is
				// active; the financial document type below is restored whenever the property is
				// on.
				if (FuncionalidadeManager.getInstance()
						.isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)
						|| FuncionalidadeManager.getInstance()
								.isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)
						|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO)) {
					getFormPanel().getComboTipoDocumentoCabecalho().setValor(Contexto.getInstance().getSessao()
							.getUsuario().getPreferenciaUsuario().getIdUltimoTipoDocumentoDav());
				}
				getFormPanel().getFormFinanceiro().getComboTipoDocumentoFinanceiro()
						.setValor(Contexto.getInstance().getSessao().getUsuario().getPreferenciaUsuario()
								.getIdUltimoTipoDocumentoDav());
			}

			Usuario usuario = Contexto.getInstance().getUsuario();
			// The user's price list is applied only when it is a non-null, non-zero id, the
			// per-user price feature is on and the wholesale feature is off.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_USUARIO)
					&& !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)
					&& usuario != null && !Util.longNullOuZero(usuario.getPautaPreco())) {
				getFormPanel().getComboPautaPreco().setValor(usuario.getPautaPreco());
			}

			// The stock location always comes from the user's working location in mode 0.
			getFormPanel().getComboLocalEstoque().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
		} else {
			// For PedidoTransacao windows, the header document type mirrors whichever financial
			// form is in use: the detailed one or the simple one.
			if ((FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)
					|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO))
					&& this instanceof PedidoTransacao) {
				if (getFormPanel().isFinanceiroDetalhado()) {
					getFormPanel().getComboTipoDocumentoCabecalho().setValor(
							getFormPanel().getFormFinanceiroDetalhado().getComboTipoDocumento().getValor());
				} else {
					getFormPanel().getComboTipoDocumentoCabecalho().setValor(
							getFormPanel().getFormFinanceiro().getComboTipoDocumentoFinanceiro().getValor());
				}
			}
			// In every mode other than 0 the binding must be a Long id; another type fails with
			// ClassCastException.
			Long idFaturamento = (Long) idBinding;

			// Modes 1 and 7 keep the loaded seller instead of the client's preferred one, and bind
			// the additional-address combo to the loaded client.
			if (getModo() == 1 || getModo() == 7) {
				getFormPanel().utilizarVendedorPreferencialDoCliente(false);
				getFormPanel().getFormEntrega().getComboEnderecoAdicional().setEntidade(
						getFormPanel().getTxtCliente().getEntidade(), true);
			}

			getFormPanel().carregaItensFaturamento(idFaturamento);

			// When taxes are not calculated, the tax-free item panel is refreshed and repacked
			// after the items load so its unit fields match them.
			if (!getFormPanel().isCalcularImpostos()) {
				getFormPanel().getFormProdutos().atualizarComponentesUnidadeTributavel();
				getFormPanel().getFormProdutos().getFormItensSemImposto().repack();
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_PEDIDO)) {
				// The parameter is reused to hold the loaded entity; buscarPorId may return null,
				// in which case the carrier fields stay untouched.
				idBinding = (AbstractFaturamento) getRegraNegocio().buscarPorId(idFaturamento);
				if (idBinding != null) {
					getFormPanel().getFormTransportadora().setValores(((AbstractFaturamento) idBinding).getTipoFrete(),
							((AbstractFaturamento) idBinding).getIdTransportadora());
				}
			}

			// Read-only documents lock the import button and every field that changes totals:
			// discounts, net value, freight and other expenses.
			if (!isTranscaoEditavel()) {
				getBotaoImportar().setEnabled(false);
				getFormPanel().getTxtPercDescontoSubTotal().setEnabled(false);
				getFormPanel().getTxtDescontoSubTotal().setEnabled(false);
				getFormPanel().getTxtValorLiquido().setEnabled(false);
				getFormPanel().getTxtValorFrete().setEnabled(false);
				getFormPanel().getTxtOutrasDespesas().setEnabled(false);
			}

			// In mode 7 a yes/no dialog is shown, and only a return value of 0 recalculates the
			// items for the payment condition.
			if (getModo() == 7) {
				int perguntarAntesImprimir =
						MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
				if (perguntarAntesImprimir == 0) {
					getFormPanel().calcularItensPorCondicaoPagamento();
				}
			}

			// Records the loaded client as the panel's previous entity, so later client changes
			// can be compared against it.
			if (getModo() != 0) {
				getFormPanel().setEntidadeAnterior(getFormPanel().getTxtCliente().getEntidade());
			}
		}
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// Only modes 1, 0 and 7 run these checks; any other mode goes straight to
		// super.verificaGravar.
		if (getModo() == 1 ||
				getModo() == 0 ||
				getModo() == 7) {

			getFormPanel().getFormFinanceiro().validarValores();

			// With no items an error is shown and the method returns before super.verificaGravar
			// is reached.
			if (Util.listNullOrEmpty(getFormPanel().getItens())) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			}

			// Value ceiling from property 1000030, enforced only when positive. Example: ceiling
			// 500, document 600 and no client id, so a warning and return; document 400, or any
			// client set, continues.
			BigDecimal propriedadePermitirGravarPedidoPorValor =
					PropriedadeRN.getInstance().getPropriedadeBigDecimal(Contexto.getInstance().getFilial(), 1000030);
			AbstractFaturamento pedido = getObjeto();
			if (propriedadePermitirGravarPedidoPorValor.compareTo(BigDecimal.ZERO) > 0
					&& pedido.getValor().compareTo(propriedadePermitirGravarPedidoPorValor) > 0
					&& Util.longNullOuZero(pedido.getIdCliente())) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + Util.formataNumero(propriedadePermitirGravarPedidoPorValor,
								XorStringDecoderA.decode(""), 2));
				return;
			}

			// An action already chosen for this client is reused; only when none exists is the
			// checker given the client id and the action read again.
			AcaoEscolhidaClienteComAtraso acaoEscolhida = getFormPanel().getVerificacaoClienteComAtraso().getAcaoEscolhida();

			if (getModo() != 2 && acaoEscolhida == null) {
				getFormPanel().getVerificacaoClienteComAtraso().setIdCliente(pedido.getIdCliente());
				acaoEscolhida = getFormPanel().getVerificacaoClienteComAtraso().getAcaoEscolhida();
				// Cancelling marks overdue documents for validation and aborts with an exception.
				if (AcaoEscolhidaClienteComAtraso.CANCELAR.equals(acaoEscolhida)) {
					getFormPanel().setValidarDocumentosEmAtraso(true);
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				} else {
					if (AcaoEscolhidaClienteComAtraso.LIBERAR_COM_SUPERVISOR.equals(acaoEscolhida)) {
						// Any exception in this block clears the chosen action before rethrowing,
						// so the next save attempt asks again instead of reusing a failed release.
						try {
							getFormPanel().setValidarDocumentosEmAtraso(!getFormPanel()
									.getControleLiberacaoPorUsuarioSupervisor()
									.verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO));
							// Even when a supervisor check ran, a missing release user id aborts
							// the save.
							if (getFormPanel().getControleLiberacaoPorUsuarioSupervisor()
									.getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO) == null) {
								getFormPanel().setValidarDocumentosEmAtraso(true);
								throw new UnicoMensagemUsuarioException(
										XorStringDecoderA.decode(""),
										XorStringDecoderA.decode(""));
							}
						} catch (UnicoMensagemUsuarioException umu) {
							getFormPanel().getVerificacaoClienteComAtraso().setAcaoEscolhida(null);
							throw umu;
						}

					} else {
						// Any action other than PERMITIR keeps overdue-document validation on.
						getFormPanel().setValidarDocumentosEmAtraso(
								!AcaoEscolhidaClienteComAtraso.PERMITIR.equals(acaoEscolhida));
					}
					// The payment-condition combo is validated only after an overdue decision was
					// made in this call.
					getFormPanel().getComboCondPagto().validar();
				}
			}
			// The entity was built by getObjeto before the overdue decision, so the release user
			// and chosen action are copied onto it here.
			pedido.setIdUsuarioLiberouAtraso(getFormPanel().getControleLiberacaoPorUsuarioSupervisor()
					.getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO));

			pedido.setAcaoEscolhidaClienteComAtraso(acaoEscolhida);

			// The flag is computed in getObjeto, and only for editable documents; a
			// UnicoPerguntaUsuarioException from validation means the limit would be exceeded and
			// the user must confirm.
			if (pedido.isVerificarCredito()) {
				try {
					LimiteCreditoRN.getInstance().validarLimiteCredito(Contexto.getInstance().getSessao(), pedido);
				} catch (UnicoPerguntaUsuarioException e) {
					int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
							e.getMensagemSemCodigoDeErro());

					// Any answer other than 0 aborts the save.
					if (resposta != 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}

					boolean contemSupervisor = getFormPanel().getControleLiberacaoPorUsuarioSupervisor()
							.verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO);
					Long idUsuarioLiberacao = getFormPanel().getControleLiberacaoPorUsuarioSupervisor()
							.getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO);

					// Aborts only when neither a supervisor was verified nor a release id exists;
					// if either holds, the id (possibly null) is stored below.
					if (!contemSupervisor && Util.longNullOuZero(idUsuarioLiberacao)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
					pedido.setIdUsuarioLiberouLimite(idUsuarioLiberacao);
				}
			}

			// Documents originally included by the client have stock rechecked for each
			// already-persisted item (non-null, non-zero id) before saving; a false result aborts.
			if (getFormPanel().getObjetoOriginal() != null
					&& StatusDAV.INCLUIDO_POR_CLIENTE.equals(getFormPanel().getObjetoOriginal().getStatus())) {
				List<I> itens = getFormPanel().getProdutos();
				if (!Util.listNullOrEmpty(itens)) {
					for (I item : itens) {
						if (!Util.longNullOuZero(item.getId())) {
							Produto produtoo = CacheSistema.getInstance().getProduto(item.getIdProduto());
							if (!getFormPanel().getFormProdutos()
									.verificarEstoqueAoIncluirItem(item, produtoo, itens.indexOf(item))) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
										XorStringDecoderA.decode(""));
							}
						}
					}
				}
			}
		}
		// Reached only if no early return or exception occurred above.
		super.verificaGravar();
	}

	@Override
	@SuppressWarnings({"unchecked", "unchecked"})
	protected F getObjeto() throws UnicoMensagemUsuarioException {
		AbstractFaturamento pedido = (AbstractFaturamento) super.getObjeto();

		// New records get the current branch, and today's date only if the form left it empty.
		if (getModo() == 0) {
			pedido.setIdFilial(Contexto.getInstance().getFilial().getId());
			if (pedido.getData() == null) {
				pedido.setData(DataHoraFactory.getData());
			}
		}

		// New records, and originals included by the client, are always saved with status FECHADO.
		if (getModo() == 0 ||
				(getFormPanel().getObjetoOriginal() != null &&
					getFormPanel().getObjetoOriginal().getStatus().equals(StatusDAV.INCLUIDO_POR_CLIENTE))) {
			pedido.setStatus(StatusDAV.FECHADO);
		}

		// Mode 0 stamps inclusion time and mode 1 alteration time; mode 7 stamps neither.
		if (getModo() == 0) {
			pedido.setDataInclusao(DataHoraFactory.getDataHora());
		} else if (getModo() == 1) {
			pedido.setDataAlteracao(DataHoraFactory.getDataHora());
		}

		pedido.setIdUsuario(Contexto.getInstance().getUsuario().getId());

		// Each build resets this counter to 0 and replaces the item list with the form's current
		// items.
		pedido.setCupomemitido(0);
		pedido.setItens(getFormPanel().getItens());
		// Deleted products and deleted services are merged into one list for the entity.
		List<I> itensExcluidos = getFormPanel().getFormProdutos().getItensExcluidos();
		itensExcluidos.addAll(getFormPanel().getFormServicos().getItensExcluidos());
		pedido.setItensExcluidos(itensExcluidos);
		pedido.setValidarDocumentosEmAtraso(getFormPanel().isValidarDocumentosEmAtraso());
		// For read-only documents the credit flag is not recomputed and keeps whatever the
		// superclass produced.
		if (isTranscaoEditavel()) {
			pedido.setVerificarCredito(LimiteCreditoRN.getInstance().isVerificarLimiteCredito(
					Contexto.getInstance().getSessao(), pedido));
		}

		// Release ids already on the entity are kept; only null or zero ids are filled from the
		// supervisor control.
		if (Util.longNullOuZero(pedido.getIdUsuarioLiberouAtraso())) {
			pedido.setIdUsuarioLiberouAtraso(getFormPanel().getControleLiberacaoPorUsuarioSupervisor()
					.getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO));
		}
		if (Util.longNullOuZero(pedido.getIdUsuarioLiberouLimite())) {
			pedido.setIdUsuarioLiberouLimite(getFormPanel().getControleLiberacaoPorUsuarioSupervisor()
					.getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO));
		}

		// The financial document type is copied only when FINANCEIRO_PEDIDO is off and at least
		// one of the two payment-by-document features is on.
		boolean conditionalOptionUtilizarTipoDocumentoFinanceiroNoPedido =
				!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_PEDIDO);
		boolean condicaoPorTipoDocumento =
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)
				|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO);

		if (conditionalOptionUtilizarTipoDocumentoFinanceiroNoPedido
				&& condicaoPorTipoDocumento) {
			pedido.setIdTipoDocumentoFinanceiro(getFormPanel().getFormFinanceiro()
					.getComboTipoDocumentoFinanceiro().getValorLong());
		}

		return (F) pedido;
	}

	protected UnicoButton getBotaoImportar() {
		if (botaoImportar == null) {
			botaoImportar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
			botaoImportar.setNomeAcao(XorStringDecoderA.decode(""));
			botaoImportar.setText(XorStringDecoderA.decode(""));
		}
		return botaoImportar;
	}

	/**
	 * Hovering over save moves focus to the button, so the component being edited loses focus
	 * before the click.
	 */
	protected void configurarBotaoGravar() {
		getBtnGravar().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent evento) {
				getBtnGravar().requestFocus();
				super.mouseEntered(evento);
			}
		});
	}

	/**
	 * Created once; both the click and F7 move the form panel one step back.
	 */
	protected UnicoButton getBtnAnterior() {
		if (btnAnterior == null) {
			btnAnterior = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ANTERIOR);
			btnAnterior.addActionListener(
					evento -> getFormPanel().doPassoAnterior()
			);
			configuraTeclaAtalho(KeyEvent.VK_F7, btnAnterior.getActionPerformed());
		}
		return btnAnterior;
	}

	/**
	 * Created once; both the click and F8 advance the form panel one step.
	 */
	protected UnicoButton getBtnProximo() {
		if (btnProximo == null) {
			btnProximo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.PROXIMO);
			btnProximo.addActionListener(
					evento -> getFormPanel().doProximoPasso()
			);
			configuraTeclaAtalho(KeyEvent.VK_F8, btnProximo.getActionPerformed());
		}
		return btnProximo;
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		// After a save, the chosen pickup/delivery type is stored under session property 724;
		// nothing is stored when the combo is empty.
		TipoRetiradaEntregaItem tipoRetiradaEntregaItem = (TipoRetiradaEntregaItem)
				getFormPanel().getFormProdutos().getComboTipoRetiradaEntregaItem().getValor();
		if (tipoRetiradaEntregaItem != null) {
			PropriedadeRN.getInstance().setPropriedade(
					Contexto.getInstance().getSessao(),
					724,
					tipoRetiradaEntregaItem.getId());
		}
		super.depoisGravar();
	}

	/**
	 * Runs only when branch property 1006 is BLOQUEAR; cancelled items and kit parents are
	 * skipped.
	 */
	protected void validarEstoque() throws UnicoMensagemUsuarioException {
		List<I> itens = getFormPanel().getProdutos();

		TipoConfiguracaoEstoqueNegativo config =
				(TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance()
				.getPropriedadeEnum(Contexto.getInstance().getFilial(), 1006);

		if (config.equals(TipoConfiguracaoEstoqueNegativo.BLOQUEAR)) {

			// index counts every item, skipped ones included, so it always matches the item's
			// position in the list.
			int index = -1;
			for (I item : itens) {
				index++;
				if (item.isCancelado()) {
					continue;
				}
				if (item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
					continue;
				}

				Produto produtoValidado = CacheSistema.getInstance().getProduto(item.getIdproduto());
				// An item whose product is missing from the cache aborts with an exception before
				// its stock is checked.
				if (produtoValidado == null) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}

				getFormPanel().getFormProdutos().verificarEstoqueAoIncluirItem(item, produtoValidado, index);
			}
		}
	}

	/**
	 * Valida soma dos documentos e valor pago
	 */
	protected void validarFinanceiroDetalhado() throws UnicoMensagemUsuarioException {
		if (getFormPanel().isFinanceiroDetalhado()) {
			// Without tax calculation the total is always checked; with it, only when the invoice
			// parameters exist and their integration is set and not NENHUM.
			boolean verificarNotaFiscalEletronica = true;
			if (getFormPanel().isCalcularImpostos()) {
				ParametrosNotaFiscalInterface parametros = getFormPanel().getParametrosNotaFiscal();
				verificarNotaFiscalEletronica = parametros != null &&
						parametros.getIntegracao() != null &&
						!parametros.getIntegracao().equals(TipoIntegracaoFinanceiro.NENHUM);
			}
			if (verificarNotaFiscalEletronica) {
				// compareTo ignores scale, so 100.00 against 100.0 passes; any real difference
				// between document total and amount to split throws.
				if (getFormPanel().getFormFinanceiroDetalhado().getTotalDocumentosFinanceiro()
						.compareTo(getFormPanel().getFormFinanceiroDetalhado().getValorParaParcelar()) != 0) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
			}
			// When nothing has been paid, the financial data is refreshed with a null argument.
			if (getFormPanel().getFormFinanceiro().getValorPago().compareTo(BigDecimal.ZERO) == 0) {
				getFormPanel().getFormFinanceiro().atualizarDadosFinanceiro(null);
			}
		}
	}
}
