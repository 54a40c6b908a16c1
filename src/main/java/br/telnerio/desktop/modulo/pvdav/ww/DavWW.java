/*
 * A list window for sales documents (DAV) of one TipoDocumentoDAV: pre-sale, budget, order or
 * service-order DAV. The constructor sets the title and the standard buttons for that type,
 * installs the DavRN grid and, when the advanced-filter feature is on, a filter toolbar. It then
 * fills a split-button menu and the toolbar with lazily built actions, chosen by type, modules,
 * features and branch properties. Each action reads the checked ids or the selected row. It runs
 * its business call between ConnectionSql.inicioTransacao and commit, then refreshes the grid.
 * filtrarDavs turns the toolbar fields into Referencia/Condicao lists for the grid controller.
 * idTransacaoFinanceira carries data from alterar/incluir into criaTransacaoFilha.
 */
package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavSaidaImpressao;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.DavCommonRN;
import br.telnerio.commons.domain.regranegocio.UnicoIntegracaoEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.JanelaTrocarFilial;
import br.telnerio.desktop.modulo.expedicao.componentes.ComponenteConferencia;
import br.telnerio.desktop.modulo.ordemservico.ww.OrdemServicoTransacao;
import br.telnerio.desktop.modulo.preco.ww.JanelaConsultaMarkup;
import br.telnerio.desktop.modulo.pvdav.impressao.ImpressaoDAVUtil;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.table.TableColumnModel;

import unnamed.XorStringDecoderA;

public class DavWW extends JanelaTrabalharCom<DavRN> {

	/**
	 * Positions of entries in the status filter combo built by getComboSituacaoFiltro. filtrarDavs
	 * compares the selected index with MESCLADO, DUPLICADO and TRANSFORMADO by name, and with
	 * literals 1, 2 and 3 for the first filter entries.
	 */
	private final static int NAO_FATURADO = 1;
	private final static int FATURADO = 2;
	private final static int CANCELADO = 3; // Não utiliza
	private final static int MESCLADO = 4;
	private final static int DUPLICADO = 5;
	private final static int TRANSFORMADO = 6;
	/**
	 * Unlike the constants above, these two indices are reassigned in getComboSituacaoFiltro. This
	 * is because budgets get one extra combo entry, which moves the entry that filters documents
	 * included by the customer down by one position.
	 */
	private static int PEDIDO_GERADO = 7;
	private static int INCLUIDO_CLIENTE = 8;
	/**
	 * Fixed per window; it drives the title, the visible buttons, the menu contents and which
	 * message text is used.
	 */
	private final TipoDocumentoDAV tipoDocumento;
	private UnicoMenuItem btnTrocarFilial;
	private UnicoButton btnEmail;
	private UnicoButton btnWhatsApp;
	private UnicoMenuItem btnAssinatura;
	private UnicoMenuItem btnMesclar;
	private UnicoMenuItem btnEstornarMesclado;
	private UnicoMenuItem btnGerarPedido;
	private UnicoMenuItem btnRastreabilidade;
	private UnicoMenuItem btnGerarOrdemServico;
	private UnicoMenuItem btnGerarRegistroProducao;
	private UnicoMenuItem btnGerarOrdemProducao;
	private UnicoMenuItem btnSincronizarPedidoEcommerce;
	private UnicoSplitButton btnMenu;
	/**
	 * Passed as the title of every DavTransacao opened from this window through
	 * criaTransacaoFilha.
	 */
	private String tituloTransacao;
	private UnicoComboBox comboStatusFiltro;
	private UnicoEntidadeTableComboBox txtVendedor;
	private UnicoComboBox comboPeriodoFiltro;
	private UnicoDateField dataInicialFiltro;
	private UnicoDateField dataFinalFiltro;
	private UnicoButton btnFiltrar;
	private ImpressaoAdicionalListener impressaoDav;
	/**
	 * Evaluated once in the constructor. When true, duplication asks for confirmation, editing and
	 * deleting of documents already printed on ECF are blocked, sending is restricted, and the
	 * undo-merge item is left out of the menu.
	 */
	private final boolean aplicaRegraPafEcfOuNfce;
	private UnicoButton btnMargemBruta;
	private ComponenteConferencia botaoMenuConferencia;
	private UnicoSplitButton btnCompartilhar;
	private UnicoEnumComboBox<StatusConferencia> comboConferencia;
	private UnicoCheckBox checkApenasEcommerce;
	/**
	 * Financial transaction of the document being edited. alterar copies it from the selected DAV,
	 * incluir resets it to null, and criaTransacaoFilha hands it to the new DavTransacao.
	 */
	private Long idTransacaoFinanceira;

	/**
	 * Builds the whole window for one document type; the order of steps matters because the grid
	 * controller must be installed before montaJanela and before filtering, and menu items must be
	 * added before the menu button is placed.
	 */
	public DavWW(TipoDocumentoDAV tipo) throws UnicoMensagemUsuarioException {
		super(null, "");

		tipoDocumento = tipo;

		aplicaRegraPafEcfOuNfce = FilialRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(Contexto.getInstance().getSessao());

		setTamanhoTodasFontes();

		// Each type sets its own title. DAV_OS also hides include, edit, duplicate and delete, so
		// service-order DAVs are only viewed and acted on through the menu.
		if (tipo == TipoDocumentoDAV.PREVENDA) {
			setTitulo(XorStringDecoderA.decode(""));
			tituloTransacao = "";
			setBtnDuplicarVisible(true);
		} else if (tipo.equals(TipoDocumentoDAV.ORCAMENTO)) {
			setTitulo(XorStringDecoderA.decode(""));
			tituloTransacao = "";
			setBtnDuplicarVisible(true);

		} else if (tipo.equals(TipoDocumentoDAV.PEDIDO)) {
			setTitulo(XorStringDecoderA.decode(""));
			tituloTransacao = "";
			setBtnDuplicarVisible(true);

		} else if (tipo.equals(TipoDocumentoDAV.DAV_OS)) {
			setBtnAlterarVisible(false);
			setBtnIncluirVisible(false);
			setBtnDuplicarVisible(false);
			setBtnExcluirVisible(false);
			setTitulo(XorStringDecoderA.decode(""));
			tituloTransacao = "";
		}

		// The window id is taken from the title just set, so it must follow the type branch above;
		// getBotaoMenuConferencia and DavTransacao later read this id.
		setId(getTitulo());

		getTablePanel().setGridControler(DavRN.getInstance().getGridPorTipoDocumento(Contexto.getInstance().getSessao(), tipo));
		getTablePanel().setColunasCustomizavel(DavRN.getInstance().getColunaGridCustomozavelDavWW());

		// For users of customer access type: if their own entity is inactive, blocked for overdue
		// debts, or has restricted credit equal to 1, they may not create or duplicate documents.
		// When the entity is not found both flags stay false and nothing is hidden.
		if (!isAcessoUsuario()) {
			Entidade cliente;
			boolean subcaoInativa = false;
			boolean clienteBloqueado = false;

			if ((cliente = EntidadeRN.getInstance().buscarPorId(Contexto.getInstance().getUsuario().getIdEntidade())) != null) {
				subcaoInativa = cliente.isInativo();

				if (EntidadeRN.getInstance().isEntidadeBloqueadaPorAtraso(Contexto.getInstance().getSessao(), cliente.getId())
					|| cliente.getCreditoRestrito() == 1) {
					clienteBloqueado = true;
				}
			}

			if (clienteBloqueado || subcaoInativa) {
				setBtnIncluirVisible(false);
				setBtnDuplicarVisible(false);
			}
		}

		setColunaID("");
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();

		// Without the advanced-filter feature no toolbar is built and no initial filtering runs,
		// so the grid shows whatever the controller loads by default.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FILTROS_AVANCADO_DAV)) {
			montarBarraFerramentas();
			filtrarDavs();
		}

		// On each selection change, enables edit, undo-merge and delete according to the status of
		// the selected DAV; view-only windows are left untouched. getBtnEstornarMesclado is built
		// here even for types that never add it to the menu.
		getTable().getSelectionModel().addListSelectionListener(e -> {
			if (isLinhaSelecionada() && !isApenasVisualizar()) {
				StatusDAV status = getStatusDav();
				getBtnAlterar().setEnabled(podeAlterarDav(status));
				getBtnEstornarMesclado().setEnabled(podeEstornarMesclado(getValorFromLinhaSelecionadaLong("")));
				getBtnExcluir().setEnabled(podeExcluirDav(status));
			}
		});

		// The delete button is relabelled because _excluir cancels the document rather than
		// removing it.
		getBtnExcluir().setText(XorStringDecoderA.decode(""));
		getBtnExcluir().setToolTipText(XorStringDecoderA.decode(""));

		// Actions per document type. Orders get conference (branch property 917), sharing,
		// signature, merge, undo-merge, e-commerce sync, extra print and branch transfer. DAV_OS
		// gets sharing, service-order generation and print. Budgets get sharing, order generation,
		// signature, merge and print. Pre-sales only get conference (property 918).
		if (tipo.equals(TipoDocumentoDAV.PEDIDO)) {
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 917)) {
				addButtonAcao(getBotaoMenuConferencia());
				configuraPaletaConferencia();
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENVIAR_EMAIL_DAV)) {
				addButtonAcao(getBtnCompartilhar());
				// F6 and F7 run the same handlers as the e-mail and WhatsApp items of the share
				// button.
				configuraTeclaAtalho(KeyEvent.VK_F6, this.getBtnEmail().getActionPerformed());
				configuraTeclaAtalho(KeyEvent.VK_F7, this.getBtnWhatsApp().getActionPerformed());
			}

			if (ModuloManager.getInstance().isAtivo(Modulo.R2D2REST)) {
				getBtnMenu().add(getBtnAssinatura());
			}
			getBtnMenu().add(getBtnMesclar());
			if (!aplicaRegraPafEcfOuNfce) {
				getBtnMenu().add(getBtnEstornarMesclado());
			}
			if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
				getBtnMenu().add(getBtnSincronizarPedidoEcommerce());
			}
			addImpressaoAdicional(XorStringDecoderA.decode(""), getImpressaoDav());

			// Branch transfer is offered only with the transfer micro-feature and when more than
			// one branch exists, since with a single branch there is no destination.
			if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.TRANSFERENCIA_PEDIDOS)
				&& FilialRN.getInstance().buscarLista().size() > 1) {
				getBtnMenu().add(getBtnTrocarFilial());
			}

		} else if (tipo.equals(TipoDocumentoDAV.DAV_OS)) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENVIAR_EMAIL_DAV)) {
				addButtonAcao(getBtnCompartilhar());
				configuraTeclaAtalho(KeyEvent.VK_F6, this.getBtnEmail().getActionPerformed());
				configuraTeclaAtalho(KeyEvent.VK_F7, this.getBtnWhatsApp().getActionPerformed());
			}
			getBtnMenu().add(getBtnGerarOrdemServico());
			addImpressaoAdicional(XorStringDecoderA.decode(""), getImpressaoDav());
		} else if (tipo.equals(TipoDocumentoDAV.ORCAMENTO)) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENVIAR_EMAIL_DAV)) {
				addButtonAcao(getBtnCompartilhar());
				configuraTeclaAtalho(KeyEvent.VK_F6, this.getBtnEmail().getActionPerformed());
				configuraTeclaAtalho(KeyEvent.VK_F7, this.getBtnWhatsApp().getActionPerformed());
			}

			// Order generation from a budget is hidden only when permission 111 is explicitly
			// denied; any other permission level shows it.
			if (Contexto.getInstance().getPermissao(111) != TipoPermissao.ACESSO_NEGADO) {
				getBtnMenu().add(getBtnGerarPedido());
			}
			if (ModuloManager.getInstance().isAtivo(Modulo.R2D2REST)) {
				getBtnMenu().add(getBtnAssinatura());
			}
			getBtnMenu().add(getBtnMesclar());
			if (!aplicaRegraPafEcfOuNfce) {
				getBtnMenu().add(getBtnEstornarMesclado());
			}
			addImpressaoAdicional(XorStringDecoderA.decode(""), getImpressaoDav());

		} else if (tipo.equals(TipoDocumentoDAV.PREVENDA)) {
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 918)) {
				configuraPaletaConferencia();
				addButtonAcao(getBotaoMenuConferencia());
			}
		}

		// Production module: the branch decides between a production order item and a production
		// record item, never both.
		if (tipo.equals(TipoDocumentoDAV.ORCAMENTO) || tipo.equals(TipoDocumentoDAV.PEDIDO)) {
			if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
				if (ProducaoOrdemRN.getInstance().isOrdemProducao(Contexto.getInstance().getFilial())) {
					getBtnMenu().add(getBtnGerarOrdemProducao());
				} else {
					getBtnMenu().add(getBtnGerarRegistroProducao());
				}

			}
		}

		// Gross-margin button requires the feature, a permission on this document type's program,
		// a type other than DAV_OS, and branch property 203 different from 2.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) && PermissaoAcaoRN.getInstance()
			.possuiPermissao(Contexto.getInstance().getUsuario(), tipoDocumento.getPrograma(), XorStringDecoderA.decode(""))) {
			// a opção de margem bruta não aparece para DAV de OS
			if (!tipo.equals(TipoDocumentoDAV.DAV_OS)) {
				int valorPropriedadeCalculaValor = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(),
					203);

				if (valorPropriedadeCalculaValor != 2) {
					addButtonAcao(getBtnMargemBruta());
				}
			}
		}

		configurarTable();

		if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
			getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(DavRN.getInstance().getColunaGridCustomozavelDavWW());
		}

		// Traceability is added to every type last, so it is always the final entry of the menu.
		getBtnMenu().add(getBtnRastreabilidade());
		if (getBtnMenu().getItemCount() > 0) {
			addButtonAcao(getBtnMenu());
		}
		if (tipo.equals(TipoDocumentoDAV.ORCAMENTO)) {
			// permite marcar apenas orçamentos fechados
			getTablePanel().setMarcaLinhaListener(i -> {
				if (getTable().getRowCount() > 0) {
					Object[] objs = (Object[]) getTablePanel().getGridControler().getDados2().get(i);
					final int posicaoStatus = getTablePanel().getTable().getIndexColuna("");
					Long id = (Long) objs[posicaoStatus];
					StatusDAV status = DavRN.getInstance().getStatusDav(id);
					return StatusDAV.FECHADO.equals(status);
				} else {
					return true;
				}
			});
		}

		// Branch property 594 turns on the grid totals row.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 594)) {
			getTablePanel().doUseTotalizador(true);
		}
	}

	/**
	 * Paints only the conference-status column, using the palette colour of the StatusConferencia
	 * stored for that DAV; every other cell, and rows without a status, are painted white. Each
	 * rendered cell of that column triggers a PedidoRN lookup by id.
	 */
	private void configuraPaletaConferencia() {
		getTablePanel().setConfiguradorTableCellRenderer((cellComponent, row, col) -> {
			int colunaEnum = getTable().getIndexColuna(XorStringDecoderA.decode(""));
			if (col == colunaEnum) {
				Long id = (Long) getTable().getValueAt(row, getTable().getIndexColuna(""));
				StatusConferencia statusConferencia = EnumUtils.getPorId(StatusConferencia.class, PedidoRN.getInstance().buscarValorPorID(id, XorStringDecoderA.decode("")));
				if (statusConferencia != null) {
					cellComponent.setBackground(statusConferencia.getPaleta().getCor());
				} else {
					cellComponent.setBackground(Color.WHITE);
				}
			} else {
				cellComponent.setBackground(Color.WHITE);
			}
		});
	}

	/**
	 * Turns the selected budget into an order. Credit validation is optional and runs first; the
	 * new order is then created in one transaction and its code is shown.
	 */
	private void gerarPedido() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			Long idOrcamento = getValorFromLinhaSelecionadaLong("");
			Dav orcamento = DavRN.getInstance().buscarPorId(idOrcamento);
			if (orcamento != null) {
				// Credit is checked when property 479 is on and 501 is off. A cash payment
				// condition then switches it off again unless property 711 is on. Example: 479 on,
				// 501 off, cash condition, 711 off gives no check; the same with 711 on gives a
				// check.
				boolean validarLimiteCredito = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					479) && !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					501);
				if (validarLimiteCredito) {
					boolean permitirCondicaoVistaValidarLiteCredito = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
						711);
					if (CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(orcamento.getIdcondicaopagamento()) && !permitirCondicaoVistaValidarLiteCredito) {
						validarLimiteCredito = false;
					}
				}

				if (validarLimiteCredito) {
					try {
						LimiteCreditoRN.getInstance().validarLimiteCredito(Contexto.getInstance().getSessao(), orcamento);
					} catch (UnicoPerguntaUsuarioException e) {
						if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), e.getMensagemSemCodigoDeErro()) != 0) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
					}
				}
			}
			ConnectionSql.inicioTransacao();
			Long idPedido = DavRN.getInstance().criarPedidoAPartirDeOrcamento(Contexto.getInstance().getSessao(), idOrcamento);
			ConnectionSql.commit();

			// The order is reloaded by the returned id only to show its code in the confirmation
			// message.
			Dav pedido = DavRN.getInstance().buscarPorId(idPedido);

			if (pedido != null) {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + pedido.getCodigo() + XorStringDecoderA.decode(""));
			}

			atualizaTabela();
		}
	}

	/**
	 * Works with the budget row-marking veto: clicking a row whose DAV is not FECHADO clears its
	 * checkbox cell and consumes the event. mouseReleased repeats the check, so a toggle applied
	 * on release is reverted as well. Nothing happens when the checkbox column is absent (index
	 * -1).
	 */
	private void configurarTable() {
		getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (getTable().getSelectedRow() > -1) {
					StatusDAV status = getStatusDav();
					final int posicaoStatus = getTable().getIndexColuna("");
					if (!StatusDAV.FECHADO.equals(status) && posicaoStatus > -1) {
						getTable().setValueAt(false, getTable().getSelectedRow(), posicaoStatus);
						e.consume();
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				this.mouseClicked(e);
			}
		});
	}

	/**
	 * Service-order generation for DAV_OS: after a confirmation that defaults to No, the OS is
	 * created from the selected DAV in one transaction, then opened in a new OrdemServicoTransacao
	 * tab prefilled with the generated object.
	 */
	private UnicoMenuItem getBtnGerarOrdemServico() {
		if (btnGerarOrdemServico == null) {
			btnGerarOrdemServico = new UnicoMenuItem(XorStringDecoderA.decode(""));

			btnGerarOrdemServico.setNomeAcao(XorStringDecoderA.decode(""));

			btnGerarOrdemServico.addActionListener(e -> {
				if (isLinhaSelecionada()) {
					try {
						if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.NO_OPTION) == 0) {
							Long idDav = getValorFromLinhaSelecionadaLong("");
							ConnectionSql.inicioTransacao();
							OrdemServico ordemServicoGerada = OrdemServicoRN.getInstance().gerarOrdemServicoPorDavOS(Contexto.getInstance().getSessao(), idDav);
							ConnectionSql.commit();
							OrdemServicoTransacao osTransacao = new OrdemServicoTransacao(null, "");
							osTransacao.criarTransacaoPorObjeto(ordemServicoGerada);
							TrabalharComFrame.addDocument(osTransacao);
							atualizaTabela();
						}
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}

		return btnGerarOrdemServico;
	}

	/**
	 * Production record for one or several DAVs: checked ids are used when the grid has
	 * checkboxes, otherwise the selected row alone. A confirmation naming the document type
	 * precedes a single transactional call.
	 */
	private UnicoMenuItem getBtnGerarRegistroProducao() {
		if (btnGerarRegistroProducao == null) {
			btnGerarRegistroProducao = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnGerarRegistroProducao.setNomeAcao(XorStringDecoderA.decode(""));
			btnGerarRegistroProducao.addActionListener(e -> {
				try {
					List<Long> ids = null;

					if (getTablePanel().getGridControler().isUsarCheckbox()) {
						ids = getTablePanel().getIdsSelecionados("");
					}

					if (Util.listNullOrEmpty(ids)) {
						ids = Collections.singletonList(getValorFromLinhaSelecionadaLong(""));
					}

					if (Util.listNullOrEmpty(ids) || MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tipoDocumento.getTituloImpressao() + XorStringDecoderA.decode("")) != 0) {
						return;
					}

					ConnectionSql.inicioTransacao();
					Map<String, Object> mapRetorno = DavRN.getInstance().incluirRegistroProducao(Contexto.getInstance().getSessao(), ids, true);
					ConnectionSql.commit();

					// The returned map carries a success flag and, optionally, a list of origin
					// descriptions. When present, they are joined into the message detail; a false
					// flag shows a warning instead.
					if (mapRetorno.get(XorStringDecoderA.decode("")).equals(true)) {
						List<String> origemRegistro = (List<String>) mapRetorno.get(XorStringDecoderA.decode(""));
						if (!Util.listNullOrEmpty(origemRegistro)) {
							MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), String.join(XorStringDecoderA.decode(""), origemRegistro));
						} else {
							MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
					} else {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tipoDocumento.getTituloImpressao() + XorStringDecoderA.decode(""));
					}

				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return btnGerarRegistroProducao;
	}

	/**
	 * Same id selection and confirmation as the production record item, but the call returns the
	 * created order number. An empty number ends silently; otherwise it is shown as the message
	 * detail.
	 */
	private UnicoMenuItem getBtnGerarOrdemProducao() {
		if (btnGerarOrdemProducao == null) {
			btnGerarOrdemProducao = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnGerarOrdemProducao.setNomeAcao(XorStringDecoderA.decode(""));
			btnGerarOrdemProducao.addActionListener(e -> {
				try {
					List<Long> ids = null;

					if (getTablePanel().getGridControler().isUsarCheckbox()) {
						ids = getTablePanel().getIdsSelecionados("");
					}

					if (Util.listNullOrEmpty(ids)) {
						ids = Collections.singletonList(getValorFromLinhaSelecionadaLong(""));
					}

					if (Util.listNullOrEmpty(ids) || MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tipoDocumento.getTituloImpressao() + XorStringDecoderA.decode("")) != 0) {
						return;
					}

					ConnectionSql.inicioTransacao();
					String nrRegistroOP = DavRN.getInstance().incluirOrdemProducao(Contexto.getInstance().getSessao(), ids);
					ConnectionSql.commit();

					if (Util.stringNullOrEmpty(nrRegistroOP)) {
						return;
					} else {
						MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), nrRegistroOP);
					}
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return btnGerarOrdemProducao;
	}

	/**
	 * Merges the checked documents into a new one. getDocumentosSelecionados already rejects
	 * checked rows that are not FECHADO. At least two documents are needed, and unless property
	 * 1060 is on they must belong to the same customer.
	 */
	private UnicoMenuItem getBtnMesclar() {
		if (btnMesclar == null) {
			btnMesclar = new UnicoMenuItem(XorStringDecoderA.decode(""));

			btnMesclar.setNomeAcao(XorStringDecoderA.decode(""));

			btnMesclar.addActionListener(e -> {
				try {
					List<Long> idDavs = getDocumentosSelecionados();
					if (idDavs.size() <= 1) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					} else if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
						1060) && PedidoRN.getInstance().isClientesDiferentes(idDavs)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
					List<DavItem> itens = new ArrayList<>();
					for (Long id : idDavs) {
						itens.addAll(DavItemRN.getInstance().buscarListaPorIdDav(id));
					}
					// All items start selected. For pre-sales and DAV_OS this full list and a null
					// salesperson go straight to the merge. For budgets and orders the user may
					// drop items and pick a salesperson, and cancelling the dialog aborts without
					// any database change.
					for (DavItem davItem : itens) {
						davItem.setSelecionado(true);
					}

					Long idVendedor = null;
					// seleção de itens apenas para orçamento e pedido
					if (tipoDocumento.in(TipoDocumentoDAV.ORCAMENTO, TipoDocumentoDAV.PEDIDO)) {
						MesclagemItensDavView itensDavView = new MesclagemItensDavView(itens);

						if (!itensDavView.isOk()) {
							return;
						}
						itens = itensDavView.getItensSelecionados();
						idVendedor = itensDavView.getVendedor();
					}

					ConnectionSql.inicioTransacao();
					Long idDavMesclado = DavRN.getInstance().mesclarDocumentos(Contexto.getInstance().getSessao(), idVendedor, idDavs, itens);
					ConnectionSql.commit();
					atualizaTabela();

					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + DavRN.getInstance().getCodigoDavFormatado(idDavMesclado)
						+ XorStringDecoderA.decode(""));

				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}

			});
		}
		return btnMesclar;
	}

	/**
	 * Undoes a merge for the selected DAV. A null or zero id shows an error instead of starting a
	 * transaction. Enabling of this item is handled by the selection listener via
	 * podeEstornarMesclado.
	 */
	private UnicoMenuItem getBtnEstornarMesclado() {
		if (btnEstornarMesclado == null) {
			btnEstornarMesclado = new UnicoMenuItem(XorStringDecoderA.decode(""));

			btnEstornarMesclado.setNomeAcao(XorStringDecoderA.decode(""));

			btnEstornarMesclado.addActionListener(e -> {
				try {
					Long idDavSelecionado = getValorFromLinhaSelecionadaLong("");
					if (Util.longNullOuZero(idDavSelecionado)) {
						MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						return;
					}
					ConnectionSql.inicioTransacao();
					DavRN.getInstance().estornarMesclagem(Contexto.getInstance().getSessao(), idDavSelecionado, true);
					ConnectionSql.commit();
					atualizaTabela();
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}

		return btnEstornarMesclado;
	}

	private UnicoMenuItem getBtnGerarPedido() {
		if (btnGerarPedido == null) {
			btnGerarPedido = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnGerarPedido.setNomeAcao(XorStringDecoderA.decode(""));
			btnGerarPedido.setText(XorStringDecoderA.decode(""));
			btnGerarPedido.addActionListener(e -> {
				try {
					gerarPedido();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}

		return btnGerarPedido;
	}

	/**
	 * Split button that always opens its dropdown. The constructor adds items per document type
	 * and places the button on the toolbar only after all items are in.
	 */
	private UnicoSplitButton getBtnMenu() {
		if (btnMenu == null) {
			btnMenu = new UnicoSplitButton(XorStringDecoderA.decode(""));
			btnMenu.setToolTipText(XorStringDecoderA.decode(""));
			btnMenu.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
			btnMenu.setAlwaysDropdown(true);
		}

		return btnMenu;
	}

	/**
	 * Groups the e-mail and WhatsApp buttons; both call enviarNotificacaoDav with their own
	 * notification type.
	 */
	private UnicoSplitButton getBtnCompartilhar() {
		if (btnCompartilhar == null) {
			btnCompartilhar = new UnicoSplitButton(XorStringDecoderA.decode(""));
			btnCompartilhar.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EXPORTAR));
			btnCompartilhar.add(getBtnEmail());
			btnCompartilhar.add(getBtnWhatsApp());
		}

		return btnCompartilhar;
	}

	private UnicoButton getBtnEmail() {
		if (btnEmail == null) {
			btnEmail = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EMAIL);
			btnEmail.setNomeAcao(XorStringDecoderA.decode(""));
			btnEmail.setText(XorStringDecoderA.decode(""));
			btnEmail.addActionListener(e -> {
				try {
					enviarNotificacaoDav(TipoNotificacao.EMAIL);
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}

		return btnEmail;
	}

	private UnicoButton getBtnWhatsApp() {
		if (btnWhatsApp == null) {
			btnWhatsApp = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.WHATSAPP);
			btnWhatsApp.setNomeAcao(XorStringDecoderA.decode(""));
			btnWhatsApp.setText(XorStringDecoderA.decode(""));
			btnWhatsApp.addActionListener(e -> {
				try {
					enviarNotificacaoDav(TipoNotificacao.WHATSAPP);
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}

		return btnWhatsApp;
	}

	private UnicoMenuItem getBtnAssinatura() {
		if (btnAssinatura == null) {
			btnAssinatura = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnAssinatura.setNomeAcao(XorStringDecoderA.decode(""));
			btnAssinatura.setText(XorStringDecoderA.decode(""));
			btnAssinatura.addActionListener(e -> {
				try {
					abrirTelaAssinatura();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}

		return btnAssinatura;
	}

	/**
	 * Under the PAF ECF/NFC-e rules duplication needs confirmation; only an explicit No aborts,
	 * and any other answer continues to the base duplication.
	 */
	@Override
	protected void duplicar() throws UnicoMensagemUsuarioException {
		if (aplicaRegraPafEcfOuNfce) {
			if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.NO_OPTION) {
				return;
			}
		}
		super.duplicar();
	}

	/**
	 * Não permite alterar DAV de OS pelo duplo clique na grid.
	 */
	@Override
	protected boolean podeAlterarDuploClickGrid() throws UnicoMensagemUsuarioException {
		if (super.podeAlterarDuploClickGrid()) {
			if (!tipoDocumento.equals(TipoDocumentoDAV.DAV_OS)) {
				return true;
			}
			return false;
		}

		return false;
	}

	/**
	 * Editable when the status allows it and the type is not DAV_OS. Used both by the selection
	 * listener to enable the button and by alterar as a guard.
	 */
	private boolean podeAlterarDav(StatusDAV status) {
		if (status.isPodeAlterar()) {
			if (tipoDocumento != TipoDocumentoDAV.DAV_OS) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only DAVs produced by a merge can have the merge undone, and never for DAV_OS.
	 */
	private boolean podeEstornarMesclado(Long idSelecionado) {
		if (DavCommonRN.getInstance().isDocumentoOriginadoMesclagem(idSelecionado)) {
			if (tipoDocumento != TipoDocumentoDAV.DAV_OS) {
				return true;
			}
		}
		return false;
	}

	private boolean podeExcluirDav(StatusDAV status) {
		if (status.getTipoAcaoExcluir().equals(TipoAcaoExcluir.EXCLUIR)) {
			return true;
		}
		return false;
	}

	/**
	 * Sends one or several DAVs by e-mail or WhatsApp. Checked rows take priority over the
	 * selected row. All documents must share the first document's customer, and their codes are
	 * collected for the dialog.
	 */
	private void enviarNotificacaoDav(TipoNotificacao tipoNotificacao) throws UnicoMensagemUsuarioException {

		List<Long> ids = getTablePanel().getIdsSelecionados("");

		if (isLinhaSelecionada() || ids.size() > 0) {
			JanelaEnviarNotificacaoDAV janela = new JanelaEnviarNotificacaoDAV(tipoDocumento.getTipoModelo(), tipoNotificacao);

			List<Dav> daves = new ArrayList<>();
			Long idEntidadePrimeiroSelecionado = null;
			String codigoDaves = "";

			if (ids.size() > 0) {
				daves = DavRN.getInstance().buscarListaPorIds(ids);
			} else {
				Long idDav = getValorFromLinhaSelecionadaLong("");
				daves.add(DavRN.getInstance().buscarPorId(idDav));
			}

			for (Dav dav : daves) {

				// Under PAF rules every document must still be editable and must have no COO, i.e.
				// getCooGer not greater than zero; the first failing document aborts the whole
				// send.
				if (aplicaRegraPafEcfOuNfce) {
					if (!dav.getStatus().isPodeAlterar()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tipoNotificacao.getDescricao().toLowerCase()
							+ XorStringDecoderA.decode("") + dav
							.getCodigo() + XorStringDecoderA.decode(""));
					}

					if (dav.getCooGer() > 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + dav
							.getCodigo() + XorStringDecoderA.decode("") + tipoNotificacao.getDescricao().toLowerCase() + XorStringDecoderA.decode(""));
					}

				}

				// The first DAV fixes the reference customer and starts the code list. Each later
				// DAV appends its code after a separator, so codes 10, 11, 12 become "10",
				// separator, "11", separator, "12". tipoNota is only used to word the
				// customer-mismatch error.
				if (idEntidadePrimeiroSelecionado == null) {
					idEntidadePrimeiroSelecionado = dav.getIdCliente();
					codigoDaves = dav.getCodigo().toString();
				} else {
					String tipoNota;
					if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
						tipoNota = XorStringDecoderA.decode("");
					} else if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)) {
						tipoNota = XorStringDecoderA.decode("");
					} else if (tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)) {
						tipoNota = XorStringDecoderA.decode("");
					} else if (tipoDocumento.equals(TipoDocumentoDAV.DAV_OS)) {
						tipoNota = XorStringDecoderA.decode("");
					} else if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
						tipoNota = XorStringDecoderA.decode("");
					} else if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO)) {
						tipoNota = XorStringDecoderA.decode("");
					} else if (tipoDocumento.equals(TipoDocumentoDAV.VENDA_NFCE)) {
						tipoNota = XorStringDecoderA.decode("");
					} else {
						tipoNota = XorStringDecoderA.decode("");
					}

					codigoDaves = codigoDaves + XorStringDecoderA.decode("") + dav.getCodigo();

					if (!idEntidadePrimeiroSelecionado.equals(dav.getIdCliente())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tipoNotificacao.getDescricao()
							.toLowerCase() + XorStringDecoderA.decode("") + tipoNota + XorStringDecoderA.decode(""));
					}
				}

			}

			janela.setId(daves, codigoDaves);
			janela.setVisible(true);
		}
	}

	/**
	 * Opens the signature dialog for the selected DAV; nothing happens without a selection.
	 */
	private void abrirTelaAssinatura() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			JanelaAssinaturaPedido janela = new JanelaAssinaturaPedido();
			Long id = getValorFromLinhaSelecionadaLong("");
			janela.setId(id);
			janela.setVisible(true);
		}
	}

	/**
	 * Status of the selected DAV read from DavRN. With no selection it returns FECHADO as a
	 * neutral default, so callers never receive null from this branch.
	 */
	private StatusDAV getStatusDav() {
		if (isLinhaSelecionada()) {
			return DavRN.getInstance().getStatusDav(getValorFromLinhaSelecionadaLong(""));
		}
		return StatusDAV.FECHADO;
	}

	/**
	 * With branch property 425 on, non-administrators need a user preference with a non-zero
	 * salesperson id before creating a document. The financial transaction id is cleared so the
	 * new transaction does not inherit one from a previous edit.
	 */
	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
			425)) {
			if (!Contexto.getInstance().getUsuario().isAdministrador() && (Contexto.getInstance().getUsuario()
				.getPreferenciaUsuario() == null || Util.longNullOuZero(Contexto.getInstance().getUsuario().getPreferenciaUsuario()
				.getIdVendedorDav()))) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
		idTransacaoFinanceira = null;

		super.incluir();
	}

	/**
	 * Silently does nothing without a selection or when the status forbids editing. Under PAF
	 * rules a DAV already printed on ECF cannot be edited. A DAV's financial transaction id is
	 * kept for criaTransacaoFilha before the base class opens the editor.
	 */
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada() && podeAlterarDav(getStatusDav())) {
			if (aplicaRegraPafEcfOuNfce) {
				if (DavRN.getInstance().isImpressoEmEcf(getValorFromLinhaSelecionadaLong(""))) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
				}
			}

			Dav dav;
			if ((dav = DavRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""))) != null
				&& !Util.longNullOuZero(dav.getIdTransacaoFinanceira())) {
				idTransacaoFinanceira = dav.getIdTransacaoFinanceira();
			}

			super.alterar();
		}
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		_excluir();
	}

	/**
	 * Cancels rather than deletes: after the status and PAF ECF checks, the user confirms a
	 * type-specific text and the DAV status is set to CANCELADO in one transaction. Missing
	 * selection or a status whose delete action is not EXCLUIR ends silently.
	 */
	private void _excluir() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			if (!podeExcluirDav(getStatusDav())) {
				return;
			}
		} else {
			return;
		}

		if (aplicaRegraPafEcfOuNfce) {
			final Long idSelecionado = getValorFromLinhaSelecionadaLong("");
			if (DavRN.getInstance().isImpressoEmEcf(idSelecionado)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			}
		}
		if (isLinhaSelecionada() && !isApenasVisualizar()) {
			String texto = XorStringDecoderA.decode("");

			if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
				texto += XorStringDecoderA.decode("");
			} else if (tipoDocumento.equals(TipoDocumentoDAV.DAV_OS)) {
				texto += XorStringDecoderA.decode("");
			} else if (tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)) {
				texto += XorStringDecoderA.decode("");
			} else if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)) {
				texto += XorStringDecoderA.decode("");
			}

			texto += XorStringDecoderA.decode("");

			if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), texto) == 0) {
				ConnectionSql.inicioTransacao();
				DavRN.getInstance().alterarStatusDav(Contexto.getInstance().getSessao(), getValorFromLinhaSelecionadaLong(""), StatusDAV.CANCELADO, null);
				ConnectionSql.commit();
				atualizaTabela();
			}

		}
	}

	/**
	 * Ids of checked rows, read from the checkbox column. Every checked row must be FECHADO; the
	 * status column may hold either the id or the description, so both are compared. The first
	 * other status aborts with its value in the message. Returns an empty list when the checkbox
	 * column is absent.
	 */
	public List<Long> getDocumentosSelecionados() throws UnicoMensagemUsuarioException {
		List<Long> documentosSelecionados = new ArrayList<>();
		TableColumnModel colunas = getTable().getColumnModel();
		if (colunas.getColumnIndex("") > -1) {
			for (int i = 0; i < getTablePanel().getTable().getRowCount(); i++) {
				Object valor = getTable().getValorPorIdColuna("", i);
				if (valor.equals(true)) {
					if (!(getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), i)
						.equals(StatusDAV.FECHADO.getId())) && !(getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), i)
						.equals(StatusDAV.FECHADO.getDescricao()))) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + getTable()
							.getValorPorIdColuna(XorStringDecoderA.decode(""), i) + XorStringDecoderA.decode(""));
					}
					documentosSelecionados.add((Long) getTable().getValorPorIdColuna("", i));
				}
			}
		}

		return documentosSelecionados;
	}

	/**
	 * Editor for include and edit, built with the window id, transaction title, document type and
	 * the financial transaction id prepared by incluir or alterar.
	 */
	@Override
	protected JanelaTransacao<DavView> criaTransacaoFilha() {
		return new DavTransacao(getId(), tituloTransacao, tipoDocumento, false, null, idTransacaoFinanceira);
	}

	/**
	 * Header order: e-commerce check (module only), status combo, salesperson (non-customer users
	 * only), period type with start and end dates, conference combo (order with 917 or pre-sale
	 * with 918), then the filter button.
	 */
	private void montarBarraFerramentas() {
		if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
			addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
			addComponenteCabecalho(getCheckApenasEcommerce());
		}
		addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getComboSituacaoFiltro());
		if (isAcessoUsuario()) {
			addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
			addComponenteCabecalho(getTxtVendedor());
		}
		addComponenteCabecalho(getComboPeriodoFiltro());
		addComponenteCabecalho(getDataInicialFiltro());
		addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getDataFinalFiltro());

		if ((ConferenciaDocumentoRN.getInstance().documentoPossuiConferencia(Contexto.getInstance().getFilial(), 917)
			&& TipoDocumentoDAV.PEDIDO.equals(tipoDocumento)) || (ConferenciaDocumentoRN.getInstance()
			.documentoPossuiConferencia(Contexto.getInstance().getFilial(), 918)
			&& TipoDocumentoDAV.PREVENDA.equals(tipoDocumento))) {
			addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
			addComponenteCabecalho(getComboConferencia());
		}

		addComponenteCabecalho(getBtnFiltrar());
	}

	/**
	 * Salesperson filter limited to representatives, rejecting inactive ones. With property 161,
	 * 317 or 425 a non-admin user's preferred salesperson is preset. With 317 or 425 and a
	 * non-null preference, the grid is filtered at once and the field is locked.
	 */
	private UnicoEntidadeTableComboBox getTxtVendedor() {

		if (txtVendedor == null) {
			txtVendedor = new UnicoEntidadeTableComboBox(TipoEntidade.REPRESENTANTE);
			txtVendedor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
			txtVendedor.setPreferredSize(new Dimension(200, 20));
			txtVendedor.setIdTrabalharCom(null);

			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 161) || PropriedadeRN
				.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 317) || PropriedadeRN
				.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)) {
				Usuario usuario = Contexto.getInstance().getUsuario();

				if (usuario.getPreferenciaUsuario() != null && !usuario.isAdministrador()) {
					txtVendedor.setValor(usuario.getPreferenciaUsuario().getIdVendedorDav());

					if ((PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 317) || PropriedadeRN
						.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)) && usuario
						.getPreferenciaUsuario().getIdVendedorDav() != null) {
						// The field is assigned before this call, so the filtrarDavs call
						// re-entering getTxtVendedor gets the same instance instead of building a
						// second one.
						filtrarDavs();
						txtVendedor.setEditable(false);
						txtVendedor.setEnabled(false);
					}
				}
			}
		}
		return txtVendedor;
	}

	/**
	 * Two period types: index 0 filters by date, index 1 by date-time bounds built in filtrarDavs.
	 */
	private UnicoComboBox getComboPeriodoFiltro() {
		if (comboPeriodoFiltro == null) {
			comboPeriodoFiltro = new UnicoComboBox("");
			comboPeriodoFiltro.addItem(XorStringDecoderA.decode(""));
			comboPeriodoFiltro.addItem(XorStringDecoderA.decode(""));
			comboPeriodoFiltro.setSelectedIndex(0);
		}
		return comboPeriodoFiltro;
	}

	/**
	 * Start date: with branch property 1053 set to N greater than zero it is today minus N days
	 * (30 gives thirty days back). Otherwise property 161 gives today, and without either the
	 * field stays empty and no lower bound applies.
	 */
	private UnicoDateField getDataInicialFiltro() {
		if (dataInicialFiltro == null) {
			dataInicialFiltro = new UnicoDateField("");
			int qtdeDiasExibicaoDav = PropriedadeRN.getInstance()
				.getPropriedadeInt(Contexto.getInstance().getFilial(), 1053);

			if (qtdeDiasExibicaoDav > 0) {
				dataInicialFiltro.setValor(DataHoraFactory.getData().minusDays(qtdeDiasExibicaoDav));
			} else {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 161)) {
					dataInicialFiltro.setValor(DataHoraFactory.getData());
				}
			}
		}
		return dataInicialFiltro;
	}

	/**
	 * Entry order must match the index constants. With the fourth entry present, indices 4, 5 and
	 * 6 are merged, duplicated and transformed. Budgets add index 7 (order generated), and the
	 * customer-included entry lands at 8 for budgets or 7 otherwise, which is why those two
	 * statics are set here.
	 */
	private UnicoComboBox getComboSituacaoFiltro() {
		if (comboStatusFiltro == null) {
			comboStatusFiltro = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboStatusFiltro.addItem(XorStringDecoderA.decode(""));
			comboStatusFiltro.addItem(XorStringDecoderA.decode(""));
			comboStatusFiltro.addItem(XorStringDecoderA.decode(""));

			if (!FilialRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(Contexto.getInstance().getSessao())) {
				comboStatusFiltro.addItem(XorStringDecoderA.decode(""));
			}

			comboStatusFiltro.addItem(XorStringDecoderA.decode(""));
			comboStatusFiltro.addItem(XorStringDecoderA.decode(""));
			comboStatusFiltro.addItem(XorStringDecoderA.decode(""));
			if (TipoDocumentoDAV.ORCAMENTO.equals(tipoDocumento)) {
				comboStatusFiltro.addItem(XorStringDecoderA.decode(""));
				PEDIDO_GERADO = 7;
				INCLUIDO_CLIENTE = 8; // Incluido por cliente
			} else {
				PEDIDO_GERADO = -1;
				INCLUIDO_CLIENTE = 7; // Incluido por cliente
			}

			if (LicencaManager.getInstance().isUniMobileVendas()) {
				comboStatusFiltro.addItem(XorStringDecoderA.decode(""));
			}

			// Non-customer users start on index 1 (open or closed documents). The item listener is
			// registered afterwards, so this default does not trigger a filter run by itself.
			if (isAcessoUsuario()) {
				comboStatusFiltro.setSelectedIndex(1);
			}

			comboStatusFiltro.addItemListener(arg0 -> filtrarDavs());

			// The user preference for seeing only non-invoiced sales forces index 1 and locks the
			// combo for non-customer users.
			if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().isVerApenasVendasNaoFaturadas() && isAcessoUsuario()) {
				comboStatusFiltro.setSelectedIndex(1);
				comboStatusFiltro.setEnabled(false);
			}
		}

		return comboStatusFiltro;
	}

	/**
	 * End date is today whenever a look-back period (property 1053) or property 161 applies;
	 * otherwise it is empty and no upper bound applies.
	 */
	private UnicoDateField getDataFinalFiltro() {
		if (dataFinalFiltro == null) {
			dataFinalFiltro = new UnicoDateField("");
			int qtdeDiasExibicaoDav = PropriedadeRN.getInstance()
				.getPropriedadeInt(Contexto.getInstance().getFilial(), 1053);

			if (qtdeDiasExibicaoDav > 0 || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 161)) {
				dataFinalFiltro.setValor(DataHoraFactory.getData());
			}
		}
		return dataFinalFiltro;
	}

	private UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			btnFiltrar.setText(XorStringDecoderA.decode(""));
			btnFiltrar.addActionListener(e -> filtrarDavs());
		}
		return btnFiltrar;
	}

	/**
	 * Rebuilds the grid query from scratch each time. Every filter adds its Referencia and
	 * Condicao, the lists replace the controller's previous ones, and the table is reloaded. Index
	 * 0 of the status combo, or any index without a branch, adds no status condition.
	 */
	private void filtrarDavs() {
		List<Condicao> condicoes = new ArrayList<Condicao>();
		List<Referencia> referencias = new ArrayList<Referencia>();
		referencias.add(new Referencia(XorStringDecoderA.decode("")));
		if (getComboSituacaoFiltro().getSelectedIndex() == 1) {
			// Index 1 keeps ABERTO and FECHADO, index 2 keeps PDV and NOTAFISCAL_GERADA, and index
			// 3 keeps CANCELADO only.
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId()));
		} else if (getComboSituacaoFiltro().getSelectedIndex() == 2) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, StatusDAV.PDV.getId(), StatusDAV.NOTAFISCAL_GERADA.getId()));
		} else if (getComboSituacaoFiltro().getSelectedIndex() == 3) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDAV.CANCELADO.getId().intValue()));
		} else if (getComboSituacaoFiltro().getSelectedIndex() == INCLUIDO_CLIENTE) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDAV.INCLUIDO_POR_CLIENTE.getId().intValue()));
		} else if (getComboSituacaoFiltro().getSelectedIndex() == MESCLADO) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDAV.MESCLADO.getId().intValue()));
		} else if (getComboSituacaoFiltro().getSelectedIndex() == DUPLICADO) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDAV.DUPLICADO.getId().intValue()));
		} else if (getComboSituacaoFiltro().getSelectedIndex() == TRANSFORMADO) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDAV.TRANSFORMADO.getId().intValue()));
		} else if (getComboSituacaoFiltro().getSelectedIndex() == PEDIDO_GERADO) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDAV.PEDIDO_GERADO.getId().intValue()));
		}

		int tipoDataFiltro = getComboPeriodoFiltro().getSelectedIndex();
		LocalDate dataInicial = getDataInicialFiltro().getLocalDate();
		LocalDate dataFinal = getDataFinalFiltro().getLocalDate();

		Long idVendedor = getTxtVendedor().getValorLong();

		// A null or zero salesperson id means no salesperson filter, so its reference is not added
		// either.
		if (!Util.longNullOuZero(idVendedor)) {
			referencias.add(new Referencia(XorStringDecoderA.decode("")));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idVendedor));
		}

		// Date mode compares plain dates. Date-time mode widens the end bound to LocalTime.MAX, so
		// a document stamped late on the final day is still included. The reference is added once
		// when at least one bound exists.
		if (tipoDataFiltro == 0) {
			if (dataInicial != null || dataFinal != null) {
				referencias.add(new Referencia(XorStringDecoderA.decode("")));
			}
			if (dataInicial != null) {
				condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
			}
			if (dataFinal != null) {
				condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
			}
		} else {
			LocalDateTime dataInicialDataHora = null;
			LocalDateTime dataFinalDataHora = null;
			if (dataInicial != null) {
				dataInicialDataHora = dataInicial.atStartOfDay();
			}
			if (dataFinal != null) {
				dataFinalDataHora = DataHoraFactory.of(dataFinal, LocalTime.MAX);
			}

			if (dataInicialDataHora != null || dataFinalDataHora != null) {
				referencias.add(new Referencia(XorStringDecoderA.decode("")));
			}
			if (dataInicialDataHora != null) {
				condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicialDataHora));
			}
			if (dataFinalDataHora != null) {
				condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinalDataHora));
			}
		}

		// Customer-type users only ever see documents of their own entity, whatever the other
		// filters say.
		if (!isAcessoUsuario()) {
			referencias.add(new Referencia(XorStringDecoderA.decode("")));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, Contexto.getInstance().getUsuario().getIdEntidade()));
		}

		// A null conference value means all conference states; getComboConferencia is built here
		// even when it is not shown in the header.
		if (getComboConferencia().getValor() != null) {
			referencias.add(new Referencia(XorStringDecoderA.decode("")));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, ((StatusConferencia) getComboConferencia().getValor()).getId().intValue()));
		}

		// Only e-commerce documents: the same column must be non-null and different from the
		// literal shown.
		if (getCheckApenasEcommerce().isSelected()) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IS_NOT_NULL));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.DIFERENTE, ""));
		}

		getTablePanel().getGridControler().setReferencias(referencias);
		getTablePanel().getGridControler().setCondicoes(condicoes);
		getTablePanel().atualizaTabela();
	}

	/**
	 * Extra print entry registered by the constructor for orders, budgets and DAV_OS. It prints
	 * through imprimirDocumentoVenda, has no icon, and its caption depends on the document type.
	 */
	private ImpressaoAdicionalListener getImpressaoDav() {
		if (impressaoDav == null) {
			impressaoDav = new ImpressaoAdicionalListener() {

				@Override
				public void imprimir() throws UnicoMensagemUsuarioException {
					imprimirDocumentoVenda();
				}

				@Override
				public String getIcone() {
					return null;
				}

				@Override
				public String getDescricao() {
					if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
						return "";
					} else if (tipoDocumento.equals(TipoDocumentoDAV.DAV_OS)) {
						return "";
					} else {
						return XorStringDecoderA.decode("");
					}
				}

			};
		}
		return impressaoDav;
	}

	/**
	 * Prints the checked DAVs, or the selected one when none are checked; with neither it raises a
	 * message. When ImpressaoDAVUtil reports ECF output a warning is shown, and the grid is
	 * refreshed afterwards in all non-error cases.
	 */
	protected void imprimirDocumentoVenda() throws UnicoMensagemUsuarioException {
		List<Long> ids = new ArrayList<>();

		if (getTablePanel().getGridControler().isUsarCheckbox()) {
			ids = getTablePanel().getIdsSelecionados("");
		}

		if (Util.listNullOrEmpty(ids)) {
			if (isLinhaSelecionada()) {
				ids.add(getValorFromLinhaSelecionadaLong(""));
			}
		}

		if (Util.listNullOrEmpty(ids)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		DavSaidaImpressao saidaImpressao = ImpressaoDAVUtil.getInstance()
			.imprimirDav(Contexto.getInstance().getSessao(), ids.stream().toArray(Long[]::new));

		if (saidaImpressao == DavSaidaImpressao.ECF) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		atualizaTabela();
	}

	/**
	 * True unless the access-type feature is on and the user's type is CLIENTE. Throughout the
	 * window true means full internal access, and false means customer access limited to the
	 * user's own documents.
	 */
	private boolean isAcessoUsuario() {
		boolean valido = true;
		Usuario usuario;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO)) {
			usuario = Contexto.getInstance().getUsuario();
			if ((usuario.getTipoAcesso() != null) && (usuario.getTipoAcesso() == TipoAcesso.CLIENTE)) {
				valido = false;
			}
		}
		return valido;
	}

	private UnicoButton getBtnMargemBruta() {
		if (btnMargemBruta == null) {
			btnMargemBruta = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			btnMargemBruta.setNomeAcao(XorStringDecoderA.decode(""));
			// Opens the markup query for the items of the selected DAV; no selection means no
			// action.
			btnMargemBruta.addActionListener(e -> {

				if (isLinhaSelecionada()) {
					new JanelaConsultaMarkup<>(DavItemRN.getInstance().buscarListaPorIdDav(getValorFromLinhaSelecionadaLong("")));
				}

			});
		}

		return btnMargemBruta;
	}

	private UnicoMenuItem getBtnRastreabilidade() {
		if (btnRastreabilidade == null) {
			btnRastreabilidade = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnRastreabilidade.setToolTipText(XorStringDecoderA.decode(""));
			btnRastreabilidade.setNomeAcao(XorStringDecoderA.decode(""));
			// Loads the traceability list of the selected DAV and shows it in its own window.
			btnRastreabilidade.addActionListener(e -> {

				if (isLinhaSelecionada()) {
					List lista = DavRN.getInstance().buscarListaRastreabilidade(getValorFromLinhaSelecionadaLong(""));
					new JanelaRastreabilidade(lista).setVisible(true);
				}
			});
		}

		return btnRastreabilidade;
	}

	/**
	 * Conference split button bound to this window: it supplies the selected DAV as a one-element
	 * array, or null when the id is null or zero, and reports this window's program id.
	 */
	private UnicoSplitButton getBotaoMenuConferencia() {
		if (botaoMenuConferencia == null) {
			botaoMenuConferencia = new ComponenteConferencia(getId()) {

				@Override
				public DocumentoConferidoInterface[] getDocumentoConferenciaSelecionado() {
					final Long idSelecionado = DavWW.this.getTablePanel().getValorFromLinhaSelecionadaLong("");
					if (!Util.longNullOuZero(idSelecionado)) {

						DocumentoConferidoInterface dav = DavCommonRN.getInstance().buscarPorId(idSelecionado);

						return new DocumentoConferidoInterface[] { dav };
					}

					return null;
				}

				@Override
				public int getIdProgramaJanela() {
					return DavWW.this.getIdPrograma();
				}
			};
		}

		return botaoMenuConferencia;
	}

	/**
	 * Conference status filter offering pending, checked and checked-with-divergence; filtrarDavs
	 * applies it only when a value is chosen.
	 */
	private UnicoEnumComboBox<StatusConferencia> getComboConferencia() {
		if (comboConferencia == null) {

			comboConferencia = new UnicoEnumComboBox<>(
				StatusConferencia.class,
				Arrays.asList(StatusConferencia.PENDENTE, StatusConferencia.CONFERIDO, StatusConferencia.CONFERIDO_COM_DIVERGENCIA),
				true,
				""
			);

		}

		return comboConferencia;
	}

	/**
	 * Toggling the check reruns the filter immediately.
	 */
	protected UnicoCheckBox getCheckApenasEcommerce() {
		if (checkApenasEcommerce == null) {
			checkApenasEcommerce = new UnicoCheckBox("", XorStringDecoderA.decode(""));
			checkApenasEcommerce.setToolTipText(XorStringDecoderA.decode(""));
			checkApenasEcommerce.addActionListener(e -> filtrarDavs());
		}
		return checkApenasEcommerce;
	}

	/**
	 * Syncs the checked orders with the e-commerce platform. It requires at least one sync
	 * configuration and runs the sync through a ProcessoManager. When it finishes, every result
	 * message is shown joined by line breaks and the grid is refreshed.
	 */
	private UnicoMenuItem getBtnSincronizarPedidoEcommerce() {
		if (btnSincronizarPedidoEcommerce == null) {
			btnSincronizarPedidoEcommerce = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnSincronizarPedidoEcommerce.setNomeAcao(XorStringDecoderA.decode(""));
			btnSincronizarPedidoEcommerce.addActionListener(evt -> {
				try {

					// The checked ids are read before the process starts, so later changes to the
					// checkboxes do not affect the running sync.
					List<Long> idSelecionadas = getTablePanel().getIdsSelecionados("");
					List configuracoes = ConfiguracaoEcommerceCommonRN.getInstance().buscarListaSincronizar();
					if (Util.listNullOrEmpty(configuracoes)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}

					ProcessoManager<List<ResultadoConsultaPedidos>> processoPedidosEcommerce = new ProcessoManager<>(XorStringDecoderA.decode(""));
					processoPedidosEcommerce
						.setProcessarListener(() -> UnicoIntegracaoEcommerceRN.getInstance().sincronizarPedidoDav(Contexto.getInstance().getSessao(), configuracoes, idSelecionadas));
					processoPedidosEcommerce.setProcessadoListener(resultados -> {
						MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), resultados.stream()
							.map(ResultadoConsultaPedidos::getMensagem)
							.collect(Collectors.joining(Util.newLine())));

						atualizaTabela();
					});
					processoPedidosEcommerce.iniciar();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return btnSincronizarPedidoEcommerce;
	}

	private UnicoMenuItem getBtnTrocarFilial() {

		if (btnTrocarFilial == null) {
			btnTrocarFilial = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnTrocarFilial.setNomeAcao(XorStringDecoderA.decode(""));
			btnTrocarFilial.addActionListener(evt -> mostraJanelaTroca());
		}

		return btnTrocarFilial;
	}

	/**
	 * Moves the selected order to another branch and stock location. The checks run in order:
	 * status, e-commerce, lot/serial, destination dialog, branch change and stock. An exception
	 * from any step skips the steps after it, and then the handlers below decide whether to save.
	 */
	private void mostraJanelaTroca() {

		boolean ok = false;
		if (!isLinhaSelecionada()) {
			return;
		}

		Long id = getValorFromLinhaSelecionadaLong("");
		if (id == null) {
			return;

		}

		Dav dav = DavRN.getInstance().buscarPorId(id);
		try {

			// Documents cancelled, sent to PDV, invoiced, merged, transformed or included by a
			// customer cannot change branch, and the message names the current status.
			if (dav != null && dav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.PDV, StatusDAV.NOTAFISCAL_GERADA, StatusDAV.MESCLADO, StatusDAV.TRANSFORMADO, StatusDAV.INCLUIDO_POR_CLIENTE)) {

				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + dav
					.getStatus()
					.getDescricao() + XorStringDecoderA.decode(""));
			}

			PedidoRN.getInstance().validaTrocaFilialPedidoEcommerce(dav);
			DavCommonRN.getInstance().validaLoteSerie(dav);

			JanelaTrocarFilial janelaTrocarFilial;
			(janelaTrocarFilial = new JanelaTrocarFilial()).setVisible(true);

			// Closing the branch dialog without confirming ends the operation before any further
			// validation.
			if (!janelaTrocarFilial.isOk()) {
				return;
			}

			Long idFilialDestino = janelaTrocarFilial.getFilialSelecionada();
			Long idLocalEstoqueDestino = janelaTrocarFilial.getIdLocalEstoqueSelecionado();

			DavCommonRN.getInstance().validaTrocaFilial(dav, idFilialDestino, idLocalEstoqueDestino, Contexto.getInstance().getSessao());
			EstoqueNegativoRN.getInstance().validaEstoquePedido(Contexto.getInstance().getSessao(), dav, 1, false);

			ok = true;
		} catch (UnicoPerguntaUsuarioException ex) {
			int resposta = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(ex.getMessage(), ex.getDetalhe());
			if (resposta == JOptionPane.YES_OPTION) {
				ok = true;
			}
		} catch (UnicoInformacaoUsuarioException ex) {
			ok = true;
			UnicoTratamentoExcecao.tratarErro(ex);
		} catch (UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
			return;
		}
		// Saving happens only when ok was set by a successful validation run or by one of the
		// handlers above; the DAV is written with gravar in its own transaction and the grid is
		// refreshed.
		try {
			if (!ok) {
				return;
			}

			ConnectionSql.inicioTransacao();
			DavRN.getInstance().gravar(1, dav, Contexto.getInstance().getSessao());
			ConnectionSql.commit();
			atualizaTabela();
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		} catch (UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
		}
	}
}
