/*
 * Shows a "work with" window for production orders: a filter bar, a main grid of orders, and tabs
 * below it for the selected order's operations, its reporting records (apontamentos) and its
 * events. Selecting an order filters those three lower grids by the order's id and enables each
 * event button from the order's status and the user's permissions. Selecting a reporting record
 * filters the inputs, machines, employees and losses grids by that record's id and rebuilds the
 * read-only indicator form. Event buttons open a dialog for one event type and reload the main
 * grid when it confirms. Filter values are read from the user's saved preferences and written back
 * when the filter is applied.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalAdapter;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.producao.OrigemProducaoOrdem;
import br.telnerio.commons.domain.pojo.enuns.producao.StatusProducaoOrdem;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoDataProducao;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoEventoProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoIndicador;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoFuncionarioRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoIndicadorRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoInsumoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoMaquinaRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoPerdaRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoIndicadorRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemEventoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoIndicadorRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.ValorCellRenderer;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldPedidoCliente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.PedidoTransacao;
import br.telnerio.desktop.modulo.produto.ww.AbstractProdutoCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.QuantidadeProdutoCellRenderer;
import br.telnerio.desktop.modulo.pvdav.ww.DavTransacao;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * The constructor sets ProducaoOrdemRN as the business rule object. Most components below are
 * built lazily by their getters, so each getter is the only place where that component is
 * configured and wired.
 */
public class ProducaoOrdemWW
		extends JanelaTrabalharCom<ProducaoOrdemRN> {


	/**
	 * Order event buttons. Each getter creates its button once, sets visibility from view-only
	 * mode and a permission check, and binds a function key to the same action. Enabled state is
	 * changed later, per selected row, in habilitaDesabilitaBotoesEvento.
	 */
	private UnicoButton botaoLiberarOrdemProducao;
	private UnicoButton botaoPararOrdemProducao;
	private UnicoButton botaoConcluirOrdemProducao;
	private UnicoButton botaoApontarOrdemProducao;
	private UnicoButton botaoCancelarOrdemProducao;
	private UnicoButton botaoReabrirOrdemProducao;
	private UnicoButton botaoProduzirOrdemProducao;
	private UnicoButton botaoConsultarOrigem;
	/**
	 * Filter widgets. Their getters restore the last applied values from the user preferences, and
	 * atualizarPreferenciasUsuario reads them back.
	 */
	private UnicoEnumComboBox<StatusProducaoOrdem> comboStatus;
	private UnicoEnumComboBox<TipoDataProducao> comboData;
	private UnicoPeriodoComponente txtPeriodoComponente;
	private UnicoPromptTextFieldEntidade txtCliente;
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoPromptTextFieldPedidoCliente txtPedidoCliente;
	private UnicoButton botaoAplicarFiltro;
	private UnicoButton botaoLimparFiltro;
	/**
	 * tableApontamentos is filtered by the selected order. The insumos, maquinas, funcionarios and
	 * perdas grids are filtered by the selected reporting record.
	 */
	private UnicoTablePanel<ProducaoApontamentoRN> tableApontamentos;
	private UnicoTablePanel<ProducaoApontamentoInsumoRN> tableInsumos;
	private UnicoTablePanel<ProducaoApontamentoMaquinaRN> tableMaquinas;
	private UnicoTablePanel<ProducaoApontamentoFuncionarioRN> tableFuncionarios;
	private UnicoTablePanel<ProducaoApontamentoPerdaRN> tablePerdas;
	private UnicoTabbedPane tabbedPaneApontamentos;
	/**
	 * panelIndicadores lives as long as the window. formIndicadores is replaced by a new form each
	 * time a reporting record is selected.
	 */
	private UnicoFormPanel<?> panelIndicadores;
	private UnicoForm formIndicadores;
	private UnicoButton botaoConsultarRegistroProducao;
	private UnicoButton botaoExcluirApontamento;
	private UnicoTablePanel<ProducaoOrdemOperacaoRN> tableOperacoes;
	private UnicoTablePanel<ProducaoOrdemEventoRN> tableEventos;

	/**
	 * Captured once when the window is created. Every pode* permission check below uses this user.
	 * Preferences, by contrast, are read through Contexto.getInstance().getUsuario().
	 */
	private final Usuario usuarioSessao = Contexto.getInstance().getSessao().getUsuario();

	public ProducaoOrdemWW()
			throws UnicoMensagemUsuarioException {

		// Calls the inherited constructor with a null first argument and a decoded title.
		super(null, XorStringDecoderA.decode(""));
		setColunaDescricao(XorStringDecoderA.decode(""));
		// The stock location check runs before anything is built. If it throws, the exception
		// leaves the constructor and no window is assembled.
		ProducaoOrdemRN.getInstance().validarLocalEstoque();
		// Hides the inherited button panel. Its incluir, alterar and visualizar buttons are placed
		// again in this window's own footer by getPanelOrdemProducaoBotoes.
		getPanelBotoes().setVisible(false);
		setRegraNegocio(ProducaoOrdemRN.getInstance());
		// montaJanela has to run before getTablePanel() and getTable() are used by the lines that
		// follow.
		montaJanela();
		// Gives the main grid a preferred size of 1024 by 300 pixels. The same 1014 + 10 width is
		// used for the lower panels.
		getTablePanel().setPreferredSize(new Dimension(1014 + 10, 300));
		// The filter panel is added to the working area at index 0. The center panel is added
		// afterwards with no index.
		createPanelFiltro();

		// The order buttons go into the main grid's footer, not into the hidden inherited panel.
		getTablePanel().addComponenteRodape(getPanelOrdemProducaoBotoes());
		addPainelTrabalho(getPanelCentro());

		// Listeners and renderers are attached last, after the main grid and every lower grid
		// exist.
		configurarAcoesTabelaPrincipal();
	}

	/**
	 * The combo is built with a true flag and a decoded label. A saved status preselects it; a
	 * null preference leaves it without a value.
	 */
	private UnicoEnumComboBox<StatusProducaoOrdem> getComboStatus() {
		if (comboStatus == null) {
			comboStatus = new UnicoEnumComboBox<StatusProducaoOrdem>(StatusProducaoOrdem.class, true, XorStringDecoderA.decode(""));
			StatusProducaoOrdem ultimoStatusOrdemProducao = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getUltimoStatusOrdemProducao();
			if (ultimoStatusOrdemProducao != null) {
				comboStatus.setValor(ultimoStatusOrdemProducao);
			}
		}
		return comboStatus;
	}

	/**
	 * Same restore rule as the status combo. This combo is built without the extra flag.
	 */
	private UnicoEnumComboBox<TipoDataProducao> getComboData() {
		if (comboData == null) {
			comboData = new UnicoEnumComboBox<>(TipoDataProducao.class, XorStringDecoderA.decode(""));
			TipoDataProducao ultimoTipoDataOrdemProducao = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getUltimoTipoDataOrdemProducao();
			if (ultimoTipoDataOrdemProducao != null) {
				comboData.setValor(ultimoTipoDataOrdemProducao);
			}
		}
		return comboData;
	}

	/**
	 * Each bound of the period falls back on its own when no preference is saved. For example, a
	 * saved start of the 3rd with no saved end gives the 3rd through the last day of the current
	 * month.
	 */
	private UnicoPeriodoComponente getTxtPeriodoComponente() {
		if (txtPeriodoComponente == null) {
			txtPeriodoComponente = new UnicoPeriodoComponente();
			LocalDate ultimaDataInicioOrdemProducao = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getUltimaDataInicioOrdemProducao();
			if (ultimaDataInicioOrdemProducao == null) {
				ultimaDataInicioOrdemProducao = DataHoraFactory.getLocalDateInicioMes();
			}
			txtPeriodoComponente.setDataInicial(ultimaDataInicioOrdemProducao);
			LocalDate ultimaDataFinalOrdemProducao = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getUltimaDataFinalOrdemProducao();
			if (ultimaDataFinalOrdemProducao == null) {
				ultimaDataFinalOrdemProducao = DataHoraFactory.getLocalDateFimMes();
			}
			txtPeriodoComponente.setDataFinal(ultimaDataFinalOrdemProducao);
		}
		return txtPeriodoComponente;
	}

	/**
	 * The client is restored only when the saved id is neither null nor zero and the lookup
	 * returns an entity. The text display is a separate component placed next to the prompt in the
	 * filter form, so it is filled as well.
	 */
	private UnicoPromptTextFieldEntidade getTxtCliente() {
		if (txtCliente == null) {
			txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
			txtCliente.setPreferredSize(new Dimension(100, 20));
			Long ultimoClienteOrdemProducao = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getUltimoClienteOrdemProducao();
			if (!Util.longNullOuZero(ultimoClienteOrdemProducao)) {
				Entidade entidade = EntidadeRN.getInstance().buscarPorId(ultimoClienteOrdemProducao);
				if (entidade != null) {
					txtCliente.setValor(entidade);
					txtCliente.getTextDisplay().setValor(entidade.toString());
				}
			}
		}
		return txtCliente;
	}

	/**
	 * Same restore rule as the client prompt, applied to products of type PRODUTO.
	 */
	private UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null) {
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			txtProduto.setPreferredSize(new Dimension(100, 20));
			Long ultimoProdutoOrdemProducao = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getUltimoProdutoOrdemProducao();
			if (!Util.longNullOuZero(ultimoProdutoOrdemProducao)) {
				Produto produto = ProdutoRN.getInstance().buscarPorId(ultimoProdutoOrdemProducao);
				if (produto != null) {
					txtProduto.setValor(produto);
					txtProduto.getTextDisplay().setValor(produto.toString());
				}
			}
		}
		return txtProduto;
	}

	/**
	 * Unlike client and product, the DAV lookup result is passed to setValor without a null check.
	 * No separate text display is filled.
	 */
	private UnicoPromptTextFieldPedidoCliente getTxtPedidoCliente() {
		if (txtPedidoCliente == null) {
			txtPedidoCliente = new UnicoPromptTextFieldPedidoCliente();
			txtPedidoCliente.setPreferredSize(new Dimension(100, 20));
			Long ultimoPedidoOrdemProducao = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getUltimoPedidoOrdemProducao();
			if (!Util.longNullOuZero(ultimoPedidoOrdemProducao)) {
				txtPedidoCliente.setValor(DavRN.getInstance().buscarPorId(ultimoPedidoOrdemProducao));
			}
		}
		return txtPedidoCliente;
	}

	/**
	 * Applying the filter runs in this order: clear the grid's conditions, add conditions from the
	 * current widget values, reload the main grid, refresh the lower grids for whatever row is now
	 * selected, then save the values as preferences. An empty prompt sends a null id, which leaves
	 * that criterion out.
	 */
	private UnicoButton getBotaoAplicarFiltro() {
		if (botaoAplicarFiltro == null) {
			botaoAplicarFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			botaoAplicarFiltro.addActionListener(evento -> {
				// Clearing first keeps conditions from an earlier apply from being combined with
				// the new ones.
				getTablePanel().getGridControler().limparCondicoes();
				ProducaoOrdemRN.getInstance().adicionarFiltros(
						this.getTablePanel().getGridControler(),
						(StatusProducaoOrdem) this.getComboStatus().getValor(),
						(TipoDataProducao) this.getComboData().getValor(),
						this.getTxtPeriodoComponente().getDataInicial(),
						this.getTxtPeriodoComponente().getDataFinal(),
						getTxtCliente().getValor() != null ? this.getTxtCliente().getValor().getId() : null,
						getTxtProduto().getValor() != null ? this.getTxtProduto().getValor().getId() : null,
						getTxtPedidoCliente().getValor() != null ? this.getTxtPedidoCliente().getValor().getId() : null);
				this.getTablePanel().atualizaTabela();
				// The lower grids are refreshed explicitly because reloading the main grid may
				// change or drop the selected row.
				atualizarTableOperacoesApontamentosEventos();
				// Preferences are saved only here, after a successful apply. Clearing the filter
				// does not save them.
				atualizarPreferenciasUsuario();
			});
		}
		return botaoAplicarFiltro;
	}

	/**
	 * Writes the same filter values into two preference objects: the session user's and the
	 * context user's. Only the context user's object is then passed to ProducaoOrdemRN to be
	 * persisted.
	 */
	private void atualizarPreferenciasUsuario() {
		atualizarPreferenciasUsuario(Contexto.getInstance().getSessao().getUsuario().getPreferenciaUsuario());
		atualizarPreferenciasUsuario(Contexto.getInstance().getUsuario().getPreferenciaUsuario());
		ProducaoOrdemRN.getInstance().atualizarPreferenciasUsuario(Contexto.getInstance().getUsuario().getPreferenciaUsuario());
	}

	/**
	 * Copies every current filter value into the given preferences. An empty client, order or
	 * product prompt is stored as a null id.
	 */
	private void atualizarPreferenciasUsuario(PreferenciaUsuario preferenciaUsuario) {
		preferenciaUsuario.setUltimoStatusOrdemProducao((StatusProducaoOrdem) this.getComboStatus().getValor());
		preferenciaUsuario.setUltimoTipoDataOrdemProducao((TipoDataProducao) this.getComboData().getValor());
		preferenciaUsuario.setUltimaDataInicioOrdemProducao(this.getTxtPeriodoComponente().getDataInicial());
		preferenciaUsuario.setUltimaDataFinalOrdemProducao(this.getTxtPeriodoComponente().getDataFinal());
		preferenciaUsuario.setUltimoClienteOrdemProducao(getTxtCliente().getValor() != null ? this.getTxtCliente().getValor().getId() : null);
		preferenciaUsuario.setUltimoPedidoOrdemProducao(getTxtPedidoCliente().getValor() != null ? this.getTxtPedidoCliente().getValor().getId() : null);
		preferenciaUsuario.setUltimoProdutoOrdemProducao(getTxtProduto().getValor() != null ? this.getTxtProduto().getValor().getId() : null);
	}

	/**
	 * Resets every widget. The date type goes back to EMISSAO instead of null, and the period is
	 * left open on both ends. The grid is then reloaded with no conditions. Preferences are not
	 * touched, so a new window restores the last applied filter. The lower grids are not refreshed
	 * here.
	 */
	private UnicoButton getBotaoLimparFiltro() {
		if (botaoLimparFiltro == null) {
			botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			botaoLimparFiltro.addActionListener(evento -> {
				getComboStatus().setValor(null);
				getComboData().setValor(TipoDataProducao.EMISSAO);
				getTxtPeriodoComponente().setDataInicial(null);
				getTxtPeriodoComponente().setDataFinal(null);
				getTxtCliente().setValor((Entidade) null);
				getTxtProduto().setValor((Produto) null);
				getTxtPedidoCliente().setValor((Dav) null);
				this.getTablePanel().getGridControler().limparCondicoes();
				this.getTablePanel().atualizaTabela(false);
			});
		}
		return botaoLimparFiltro;
	}

	/**
	 * Lays out the filter widgets in one form. Each prompt is followed by its text display as its
	 * own component. The numbers are the widths given to addFormComponente. The form is packed and
	 * then added at the top of the working area.
	 */
	private void createPanelFiltro() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatus(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getComboData(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPeriodoComponente(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCliente(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCliente().getTextDisplay(), 30, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 53, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPedidoCliente(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoAplicarFiltro(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoLimparFiltro(), 10, false, false);
		UnicoFormPanel panelFiltro = new UnicoFormPanel();
		panelFiltro.add(XorStringDecoderA.decode(""), form, true);
		panelFiltro.packAllForms();
		addPainelTrabalho(panelFiltro, 0);
	}

	/**
	 * incluir, alterar and visualizar only call the inherited implementations.
	 */
	@Override
	protected void incluir()
			throws UnicoMensagemUsuarioException {

		super.incluir();
	}

	@Override
	protected void alterar()
			throws UnicoMensagemUsuarioException {

		super.alterar();
	}

	@Override
	protected void visualizar()
			throws UnicoMensagemUsuarioException {

		super.visualizar();
	}

	/**
	 * Release button. It is visible only outside view-only mode and when the user may release. F4
	 * runs the same action. Clicking opens the event dialog for LIBERACAO.
	 */
	private UnicoButton getBotaoLiberarOrdemProducao() {
		if (botaoLiberarOrdemProducao == null) {
			botaoLiberarOrdemProducao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.OPERACOES);
			botaoLiberarOrdemProducao.addActionListener(
					evento -> botoesEventoProducaoOrdem(TipoEventoProducaoOrdem.LIBERACAO));
			botaoLiberarOrdemProducao.setVisible(!isApenasVisualizar() && podeLiberar());
			configuraTeclaAtalho(KeyEvent.VK_F4, botaoLiberarOrdemProducao.getActionPerformed());
		}
		return botaoLiberarOrdemProducao;
	}

	/**
	 * Stop button. It follows the same visibility rule using podeParar, and F9 runs the PARADA
	 * event.
	 */
	private UnicoButton getBotaoPararOrdemProducao() {
		if (botaoPararOrdemProducao == null) {
			botaoPararOrdemProducao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PAUSAR);
			botaoPararOrdemProducao.addActionListener(
					evento -> botoesEventoProducaoOrdem(TipoEventoProducaoOrdem.PARADA));
			botaoPararOrdemProducao.setVisible(!isApenasVisualizar() && podeParar());
			configuraTeclaAtalho(KeyEvent.VK_F9, botaoPararOrdemProducao.getActionPerformed());
		}
		return botaoPararOrdemProducao;
	}

	/**
	 * Completion button. It follows the same visibility rule using podeConcluir, and F8 runs the
	 * CONCLUSAO event.
	 */
	private UnicoButton getBotaoConcluirOrdemProducao() {
		if (botaoConcluirOrdemProducao == null) {
			botaoConcluirOrdemProducao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoConcluirOrdemProducao.addActionListener(
					evento -> botoesEventoProducaoOrdem(TipoEventoProducaoOrdem.CONCLUSAO));
			botaoConcluirOrdemProducao.setVisible(!isApenasVisualizar() && podeConcluir());
			configuraTeclaAtalho(KeyEvent.VK_F8, botaoConcluirOrdemProducao.getActionPerformed());
		}
		return botaoConcluirOrdemProducao;
	}

	/**
	 * Reporting button. It opens a ProducaoApontamentoTransacao document for the selected order
	 * and the operation selected on the operations tab, and refreshes grids when that document is
	 * closed.
	 */
	private UnicoButton getBotaoApontarOrdemProducao() {
		if (botaoApontarOrdemProducao == null) {
			botaoApontarOrdemProducao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXECUTAR_TAREFA);
			botaoApontarOrdemProducao.addActionListener(evento -> {
				// The same view-only and selection guard is repeated inside the action because F7
				// can fire it without the button being clicked.
				if (isApenasVisualizar() || !isLinhaSelecionada()) {
					return;
				}
				try {
					// The order is loaded again by id and its current status is checked. A missing
					// order, or one whose status does not allow reporting, ends the action
					// silently.
					ProducaoOrdem ordem = ProducaoOrdemRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
					if (ordem == null || !ordem.getStatus().isPodeApontar()) {
						return;
					}
					// The operation comes from the operations grid, not the main grid. No selected
					// operation, or an id of zero, raises a user message, which the catch below
					// shows.
					Long idOrdemOperacao = getTableOperacoes().getValorFromLinhaSelecionadaLong("");
					if (Util.longNullOuZero(idOrdemOperacao)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
					TrabalharComFrame.addDocument(
							new ProducaoApontamentoTransacao(
									getId(), ordem.getCodigo(), ordem.getId(), idOrdemOperacao))
							.addDocumentComponentListener(new DocumentComponentAdapter() {
								@Override
								public void documentComponentClosed(DocumentComponentEvent documentComponentEvent) {
									super.documentComponentClosed(documentComponentEvent);
									// After the reporting document closes, the reporting grid is
									// reloaded for the current order.
									getTableApontamentos().atualizaTabela(false);
									// The order's status is read again after closing. The main
									// grid, and through atualizaTabela the lower grids, are
									// reloaded only when the order is now CONCLUIDA or PRODUCAO.
									StatusProducaoOrdem status = new ProducaoOrdemRN().buscarPorId(ordem.getId()).getStatus();
									if (status.equals(StatusProducaoOrdem.CONCLUIDA)
											|| status.equals(StatusProducaoOrdem.PRODUCAO)) {
										ProducaoOrdemWW.this.atualizaTabela();
									}
								}
							});
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
			// F7 is bound to the same action.
			botaoApontarOrdemProducao.setVisible(!isApenasVisualizar() && podeApontar());
			configuraTeclaAtalho(KeyEvent.VK_F7, botaoApontarOrdemProducao.getActionPerformed());
		}
		return botaoApontarOrdemProducao;
	}

	/**
	 * Cancel button. It follows the same visibility rule using podeCancelar, and F10 runs the
	 * CANCELAMENTO event.
	 */
	private UnicoButton getBotaoCancelarOrdemProducao() {
		if (botaoCancelarOrdemProducao == null) {
			botaoCancelarOrdemProducao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
			botaoCancelarOrdemProducao.addActionListener(
					evento -> botoesEventoProducaoOrdem(TipoEventoProducaoOrdem.CANCELAMENTO));
			botaoCancelarOrdemProducao.setVisible(!isApenasVisualizar() && podeCancelar());
			configuraTeclaAtalho(KeyEvent.VK_F10, botaoCancelarOrdemProducao.getActionPerformed());
		}
		return botaoCancelarOrdemProducao;
	}

	/**
	 * Reopen button. Visibility depends on the session user being an administrator rather than on
	 * a pode* check. habilitaDesabilitaBotoesEvento enables it only for CONCLUIDA orders. F11 runs
	 * the REABRIR event.
	 */
	private UnicoButton getBotaoReabrirOrdemProducao() {
		if (botaoReabrirOrdemProducao == null) {
			botaoReabrirOrdemProducao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			botaoReabrirOrdemProducao.addActionListener(
					evento -> botoesEventoProducaoOrdem(TipoEventoProducaoOrdem.REABRIR));
			botaoReabrirOrdemProducao.setVisible(!isApenasVisualizar() && usuarioSessao.isAdministrador());
			configuraTeclaAtalho(KeyEvent.VK_F11, botaoReabrirOrdemProducao.getActionPerformed());
		}
		return botaoReabrirOrdemProducao;
	}

	/**
	 * Produce button. It follows the same visibility rule using podeProduzir, and F6 runs the
	 * PRODUCAO event.
	 */
	private UnicoButton getBotaoProduzirOrdemProducao() {
		if (botaoProduzirOrdemProducao == null) {
			botaoProduzirOrdemProducao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			botaoProduzirOrdemProducao.addActionListener(
					evento -> botoesEventoProducaoOrdem(TipoEventoProducaoOrdem.PRODUCAO));
			botaoProduzirOrdemProducao.setVisible(!isApenasVisualizar() && podeProduzir());
			configuraTeclaAtalho(KeyEvent.VK_F6, botaoProduzirOrdemProducao.getActionPerformed());
		}
		return botaoProduzirOrdemProducao;
	}

	/**
	 * Opens the document that originated the selected order, when getTransacaoPedido finds one. It
	 * has no shortcut and no visibility rule. A null result does nothing.
	 */
	private UnicoButton getBotaoConsultarOrigem() {
		if (this.botaoConsultarOrigem == null) {
			this.botaoConsultarOrigem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.VISUALIZAR);
			botaoConsultarOrigem.addActionListener(evento -> {
				if (isLinhaSelecionada() && !isApenasVisualizar()) {
					try {
						JanelaTransacao<?> transacaoDav = getTransacaoPedido();
						if (transacaoDav != null) {
							TrabalharComFrame.addDocument(transacaoDav);
						}
					} catch (UnicoMensagemUsuarioException unicoException) {
						UnicoTratamentoExcecao.tratarErro(unicoException);
					}
				}
			});
		}
		return botaoConsultarOrigem;
	}

	/**
	 * Builds the main grid's footer: the inherited incluir, alterar and visualizar buttons, the
	 * event buttons in display order, the extra prints menu and the origin button. It registers
	 * two extra prints: one calls the inherited imprimir, the other calls imprimirOrdemProducao.
	 * Each call builds a new panel and registers the prints again, so the constructor calls it
	 * once.
	 */
	private UnicoPanel getPanelOrdemProducaoBotoes() {
		UnicoPanel panelBotoes = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		panelBotoes.add(getBtnIncluir());
		panelBotoes.add(getBtnAlterar());
		panelBotoes.add(getBtnVisualizar());
		panelBotoes.add(getBotaoLiberarOrdemProducao());
		panelBotoes.add(getBotaoProduzirOrdemProducao());
		panelBotoes.add(getBotaoConcluirOrdemProducao());
		panelBotoes.add(getBotaoPararOrdemProducao());
		panelBotoes.add(getBotaoCancelarOrdemProducao());
		panelBotoes.add(getBotaoReabrirOrdemProducao());
		getBtnOutrasImpressoes().setText(XorStringDecoderA.decode(""));
		addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalAdapter(XorStringDecoderA.decode(""), null) {
			@Override
			public void imprimir() throws UnicoMensagemUsuarioException {
				ProducaoOrdemWW.this.imprimir();
			}
		});
		addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalAdapter(XorStringDecoderA.decode(""),
				null) {
			@Override
			public void imprimir() throws UnicoMensagemUsuarioException {
				ProducaoOrdemWW.this.imprimirOrdemProducao();
			}
		});
		panelBotoes.add(getBtnOutrasImpressoes());
		panelBotoes.add(getBotaoConsultarOrigem());
		return panelBotoes;
	}

	/**
	 * The operations grid's footer holds only the reporting button. It is built from inside
	 * getTableOperacoes.
	 */
	private UnicoPanel getPanelOperacaoBotoes() {
		UnicoPanel panelBotoes = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		panelBotoes.add(getBotaoApontarOrdemProducao());
		return panelBotoes;
	}

	/**
	 * Three tabs: operations, the reporting panel with its detail tabs, and events. The container
	 * is added to a BorderLayout panel using a decoded constraint string.
	 */
	private UnicoPanel getPanelCentro() {
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(XorStringDecoderA.decode(""), getTableOperacoes());
		tabbedPane.addTab(XorStringDecoderA.decode(""), getPanelApontamento());
		tabbedPane.addTab(XorStringDecoderA.decode(""), getTableEventos());
		UnicoPanel panelCentro = new UnicoPanel(new BorderLayout());
		panelCentro.add(tabbedPane, XorStringDecoderA.decode(""));
		return panelCentro;
	}

	/**
	 * Events grid for the selected order. Sorting is turned off, and rows appear in the order the
	 * grid controller returns them.
	 */
	private UnicoTablePanel<ProducaoOrdemEventoRN> getTableEventos() {
		if (tableEventos == null) {
			tableEventos = new UnicoTablePanel<>();
			tableEventos.setGridControler(
					ProducaoOrdemEventoRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			tableEventos.createTable();
			tableEventos.getTable().setSortable(false);
		}
		return tableEventos;
	}

	/**
	 * Operations grid. Customizable columns are set on the grid, and also on its popup customizer
	 * when one exists. Two value columns, one quantity column and two time columns get their own
	 * renderer instances, because getRendererTempo returns a new one on each call.
	 */
	public UnicoTablePanel<ProducaoOrdemOperacaoRN> getTableOperacoes() {
		if (tableOperacoes == null) {
			tableOperacoes = new UnicoTablePanel<>();
			tableOperacoes.setGridControler( ProducaoOrdemOperacaoRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			tableOperacoes.createTable();
			tableOperacoes.setColunasCustomizavel(ProducaoOrdemOperacaoRN.getInstance().getColunaGridCustomizaveisWW());
			if (tableOperacoes.getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
				tableOperacoes.getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(ProducaoOrdemOperacaoRN.getInstance().getColunaGridCustomizaveisWW());
			}
			tableOperacoes.getTable().setSortable(false);
			tableOperacoes.addComponenteRodape(getPanelOperacaoBotoes());
			tableOperacoes.getMapRenderer().put(
					XorStringDecoderA.decode(""),
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tableOperacoes.getMapRenderer().put(
					XorStringDecoderA.decode(""),
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tableOperacoes.getMapRenderer().put(
					XorStringDecoderA.decode(""),
					new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO, 0));
			tableOperacoes.getMapRenderer().put(XorStringDecoderA.decode(""), getRendererTempo());
			tableOperacoes.getMapRenderer().put(XorStringDecoderA.decode(""), getRendererTempo());
		}
		return tableOperacoes;
	}

	/**
	 * Builds a new panel on every call around the cached reporting grid and detail tabs. Adding a
	 * Swing component to a new container removes it from the old one, so a second call would move
	 * those components into the new panel.
	 */
	public JPanel getPanelApontamento() {
		JPanel panelApontamento = new JPanel(new BorderLayout());
		panelApontamento.add(getTableApontamentos(), XorStringDecoderA.decode(""));
		panelApontamento.add(getTabbedPaneApontamentos(), XorStringDecoderA.decode(""));
		return panelApontamento;
	}

	/**
	 * Reporting grid for the selected order, 1024 by 200, with sorting off. Its footer holds the
	 * consult and delete buttons. Value, quantity and time renderers are mapped by column name.
	 */
	private UnicoTablePanel<ProducaoApontamentoRN> getTableApontamentos() {
		if (tableApontamentos == null) {
			tableApontamentos = new UnicoTablePanel<>();
			tableApontamentos.setGridControler(
					ProducaoApontamentoRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			tableApontamentos.createTable();
			tableApontamentos.getTable().setSortable(false);
			tableApontamentos.addComponenteRodape(getPanelApontamentoBotoes());
			tableApontamentos.setPreferredSize(new Dimension(1014 + 10, 200));
			tableApontamentos.getMapRenderer().put("",
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tableApontamentos.getMapRenderer().put(XorStringDecoderA.decode(""),
					new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO, 0));
			tableApontamentos.getMapRenderer().put(XorStringDecoderA.decode(""),
					new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO, 0));
			tableApontamentos.getMapRenderer().put(XorStringDecoderA.decode(""),
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tableApontamentos.getMapRenderer().put(XorStringDecoderA.decode(""),
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tableApontamentos.getMapRenderer().put(XorStringDecoderA.decode(""),
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tableApontamentos.getMapRenderer().put(XorStringDecoderA.decode(""),
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tableApontamentos.getMapRenderer().put(XorStringDecoderA.decode(""),
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tableApontamentos.getMapRenderer().put(XorStringDecoderA.decode(""), getRendererTempo());
			tableApontamentos.getMapRenderer().put(XorStringDecoderA.decode(""), getRendererTempo());
			// Swing sends a selection event for each change. Every event, outside view-only mode,
			// reloads the four detail grids and rebuilds the indicator form for the selected
			// record.
			tableApontamentos.getTable().getSelectionModel().addListSelectionListener(evento -> {
				if (isApenasVisualizar()) {
					return;
				}
				atualizarTabelasRelacionadasComApontamento();
			});
		}
		return tableApontamentos;
	}

	/**
	 * The explicit indices 0 and 1 put the consult button before the delete button.
	 */
	private UnicoPanel getPanelApontamentoBotoes() {
		UnicoPanel panelBotoes = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		panelBotoes.add(getBotaoConsultarRegistroProducao(), 0);
		panelBotoes.add(getBotaoExcluirApontamento(), 1);
		return panelBotoes;
	}

	/**
	 * Loads the production record whose id is in a named column of the selected reporting row. It
	 * opens a view of that record through ProducaoViewFactory. No selected row, or no record
	 * found, does nothing.
	 */
	private UnicoButton getBotaoConsultarRegistroProducao() {
		if (botaoConsultarRegistroProducao == null) {
			botaoConsultarRegistroProducao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.VISUALIZAR);
			botaoConsultarRegistroProducao.addActionListener(evento -> {
				try {
					if (!getTableApontamentos().isLinhaSelecionada()) {
						return;
					}
					RegistroProducao registroProducao = RegistroProducaoRN.getInstance().buscarPorId(getTableApontamentos().getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode("")));
					if (registroProducao == null) {
						return;
					}
					TrabalharComFrame.addDocument(ProducaoViewFactory.getRegistroProducaoTransacao(getId(), registroProducao));
				} catch (UnicoMensagemUsuarioException unicoException) {
					UnicoTratamentoExcecao.tratarErro(unicoException);
				}
			});
		}
		return botaoConsultarRegistroProducao;
	}

	/**
	 * Deletes the selected reporting record after a yes/no confirmation, inside a transaction,
	 * then reloads the grid. The commit is reached only if the delete call returns without
	 * throwing. The enabled state is set once, from the user's permission, when the button is
	 * created.
	 */
	private UnicoButton getBotaoExcluirApontamento() {
		if (botaoExcluirApontamento == null) {
			botaoExcluirApontamento = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirApontamento.addActionListener(evento -> {
				try {
					if (!getTableApontamentos().isLinhaSelecionada()) {
						return;
					}
					int confirmarExclusao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					if (confirmarExclusao == JOptionPane.YES_OPTION) {
						UnicoTransacao.beginTransaction();
						ProducaoApontamentoRN.getInstance().excluirProducaoApontamento(Contexto.getInstance().getSessao(), getTableApontamentos().getValorFromLinhaSelecionadaLong(""));
						UnicoTransacao.commit();
						getTableApontamentos().atualizaTabela();
					}
				} catch (UnicoMensagemUsuarioException unicoException) {
					UnicoTratamentoExcecao.tratarErro(unicoException);
				}
			});
			botaoExcluirApontamento.setEnabled(podeExcluirApontamento());
		}
		return botaoExcluirApontamento;
	}

	/**
	 * Five detail tabs: inputs, machines, employees, losses and indicators. The indicators tab is
	 * at index 4, which atualizaIndicadores relies on when it adds or removes it.
	 */
	public UnicoTabbedPane getTabbedPaneApontamentos() {
		if (tabbedPaneApontamentos == null) {
			tabbedPaneApontamentos = new UnicoTabbedPane();
			tabbedPaneApontamentos.addTab(XorStringDecoderA.decode(""), getTableInsumos());
			tabbedPaneApontamentos.addTab(XorStringDecoderA.decode(""), getTableMaquinas());
			tabbedPaneApontamentos.addTab(XorStringDecoderA.decode(""), getTableFuncionarios());
			tabbedPaneApontamentos.addTab(XorStringDecoderA.decode(""), getTablePerdas());
			tabbedPaneApontamentos.addTab(XorStringDecoderA.decode(""), getPanelIndicadores());
			tabbedPaneApontamentos.setPreferredSize(new Dimension(1014 + 10, 250));
		}
		return tabbedPaneApontamentos;
	}

	/**
	 * Inputs grid for the selected reporting record, unsortable, with value and quantity renderers
	 * mapped by column name.
	 */
	public UnicoTablePanel<ProducaoApontamentoInsumoRN> getTableInsumos() {
		if (tableInsumos == null) {
			tableInsumos = new UnicoTablePanel<>();
			tableInsumos.setGridControler(
					ProducaoApontamentoInsumoRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			tableInsumos.createTable();
			tableInsumos.getTable().setSortable(false);
			tableInsumos.getMapRenderer().put("", new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tableInsumos.getMapRenderer().put(XorStringDecoderA.decode(""),
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tableInsumos.getMapRenderer().put(XorStringDecoderA.decode(""),
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tableInsumos.getMapRenderer().put(XorStringDecoderA.decode(""),
					new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO, 0));
		}
		return tableInsumos;
	}

	/**
	 * Machines grid. It maps one time column and one cost column; the cost renderer rounds to two
	 * decimals.
	 */
	private UnicoTablePanel<ProducaoApontamentoMaquinaRN> getTableMaquinas() {
		if (tableMaquinas == null) {
			tableMaquinas = new UnicoTablePanel<>();
			tableMaquinas.setGridControler(
					ProducaoApontamentoMaquinaRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			tableMaquinas.createTable();
			tableMaquinas.getTable().setSortable(false);
			tableMaquinas.getMapRenderer().put(XorStringDecoderA.decode(""), getRendererTempo());
			tableMaquinas.getMapRenderer().put(XorStringDecoderA.decode(""), getRenderCusto());
		}
		return tableMaquinas;
	}

	/**
	 * Employees grid, with the same time and cost renderers as the machines grid.
	 */
	private UnicoTablePanel<ProducaoApontamentoFuncionarioRN> getTableFuncionarios() {
		if (tableFuncionarios == null) {
			tableFuncionarios = new UnicoTablePanel<>();
			tableFuncionarios.setGridControler(
					ProducaoApontamentoFuncionarioRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			tableFuncionarios.createTable();
			tableFuncionarios.getTable().setSortable(false);
			tableFuncionarios.getMapRenderer().put(XorStringDecoderA.decode(""), getRendererTempo());
			tableFuncionarios.getMapRenderer().put(XorStringDecoderA.decode(""), getRenderCusto());
		}
		return tableFuncionarios;
	}

	/**
	 * Losses grid, with a cost column rounded to two decimals plus value and quantity columns.
	 */
	private UnicoTablePanel<ProducaoApontamentoPerdaRN> getTablePerdas() {
		if (tablePerdas == null) {
			tablePerdas = new UnicoTablePanel<>();
			tablePerdas.setGridControler(
					ProducaoApontamentoPerdaRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			tablePerdas.createTable();
			tablePerdas.getTable().setSortable(false);
			tablePerdas.getMapRenderer().put(XorStringDecoderA.decode(""), getRenderCusto());
			tablePerdas.getMapRenderer().put("",
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tablePerdas.getMapRenderer().put(XorStringDecoderA.decode(""),
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tablePerdas.getMapRenderer().put(XorStringDecoderA.decode(""),
					new ValorCellRenderer(0, XorStringDecoderA.decode("")));
			tablePerdas.getMapRenderer().put(XorStringDecoderA.decode(""),
					new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO, 0));
		}
		return tablePerdas;
	}

	/**
	 * The indicators panel is created once. atualizaIndicadores adds a new form to it on each
	 * reporting selection.
	 */
	public UnicoFormPanel<?> getPanelIndicadores() {
		if (panelIndicadores == null) {
			panelIndicadores = new UnicoFormPanel<>();
		}
		return panelIndicadores;
	}

	/**
	 * Rebuilds the read-only indicator form for a reporting record. An id of 0 is passed when none
	 * is selected. Each saved indicator value is resolved through its order-operation indicator to
	 * the indicator definition, which supplies the label, type and mask. An entry with either link
	 * missing is skipped. The tab count controls the indicators tab: with values and four tabs,
	 * the tab is added again; with no values and five tabs, index 4 is removed. For example,
	 * moving from a record with indicators to one without removes the tab, and moving back adds it
	 * again.
	 */
	private void atualizaIndicadores(Long idProducaoApontamento)
			throws UnicoMensagemUsuarioException {
		// The previous form is hidden, not removed, before a new one is created.
		if (formIndicadores != null) {
			formIndicadores.setVisible(false);
		}
		formIndicadores = new UnicoForm();
		List<ProducaoApontamentoIndicador> lista = ProducaoApontamentoIndicadorRN.getInstance().buscarPorIdProducaoApontamento(idProducaoApontamento);
		if (!Util.listNullOrEmpty(lista)) {
			if (getTabbedPaneApontamentos().getTabCount() == 4) {
				getTabbedPaneApontamentos().addTab(XorStringDecoderA.decode(""), getPanelIndicadores());
			}
			for (ProducaoApontamentoIndicador item : lista) {
				ProducaoOrdemOperacaoIndicador ordemOperacaoIndicador = ProducaoOrdemOperacaoIndicadorRN.getInstance().buscarPorId(item.getIdOperacaoIndicador());
				if (ordemOperacaoIndicador == null) {
					continue;
				}
				ProducaoIndicador indicador = ProducaoIndicadorRN.getInstance().buscarPorId(ordemOperacaoIndicador.getIdProducaoIndicador());
				if (indicador == null) {
					continue;
				}
				final UnicoExtraComponente extraComponente =
						new UnicoExtraComponente(XorStringDecoderA.decode("") + item.getId(), indicador.getDescricao(),
								indicador.getTipo(), indicador.getMascara());
				extraComponente.setPermitirEditarValorCampo(false);
				// Each component is named by a prefix plus the value's id, so every value gets a
				// distinct name. The width is 50.
				formIndicadores.addFormComponente(XorStringDecoderA.decode("") + item.getId(), null, extraComponente, 50, false,
						true);
				// The value is set after the component is added to the form.
				extraComponente.setValor(item.getValorCampoExtra());
			}
			getPanelIndicadores().add(XorStringDecoderA.decode(""), formIndicadores, false);
		} else {
			if (getTabbedPaneApontamentos().getTabCount() == 5) {
				getTabbedPaneApontamentos().removeTabAt(4);
			}
		}
		// Packing runs in both branches, so the panel is laid out again even when the tab was just
		// removed.
		getPanelIndicadores().packAllForms();
	}

	/**
	 * Returns a new ProducaoOrdemTransacao tied to this window's id on each call.
	 */
	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {

		return new ProducaoOrdemTransacao(getId(), XorStringDecoderA.decode(""));
	}

	/**
	 * Wires the main grid: row selection drives the lower grids and the button states, the status
	 * column is colored, and value and quantity renderers are mapped by column name.
	 */
	private void configurarAcoesTabelaPrincipal() {
		getTable().getSelectionModel().addListSelectionListener(evento -> {
			// Deselection is ignored, so when no row is selected the lower grids and buttons keep
			// showing the last order.
			if (!getTablePanel().isLinhaSelecionada() || isApenasVisualizar()) {
				return;
			}
			atualizarTableOperacoesApontamentosEventos();
			habilitaDesabilitaBotoesEvento();
		});

		// Only the status column is colored. The row's status value is read from a named column
		// and mapped to StatusProducaoOrdem by a field through EnumUtils.getPorCampo. It uses the
		// enum's color, or white when no enum matches.
		getTablePanel().setConfiguradorTableCellRenderer((componente, linha, coluna) -> {
			if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
				Object status = getTable().getValueAt(linha, getTable().getIndexColuna(XorStringDecoderA.decode("")));
				StatusProducaoOrdem statusEnum = EnumUtils.getPorCampo(StatusProducaoOrdem.class, "", status);
				if (statusEnum != null) {
					componente.setBackground(statusEnum.getCor().getCor());
				} else {
					componente.setBackground(Color.WHITE);
				}
			}
		});

		getTablePanel().getMapRenderer()
				.put("", new ValorCellRenderer(0, XorStringDecoderA.decode("")));
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""),
				new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO, 0));
	}

	/**
	 * With no selected row the id stays 0, and the three grids are filtered on that value. One
	 * immutable condition list is shared by the reporting, events and operations grids.
	 */
	private void atualizarTableOperacoesApontamentosEventos() {
		Long idProducaoOrdem = 0L;
		if (getTable().getSelectedRow() > -1) {
			idProducaoOrdem = getValorFromLinhaSelecionadaLong("");
		}
		List<Condicao> condicoes = Collections.singletonList(
				new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idProducaoOrdem));
		getTableApontamentos().getGridControler().setCondicoes(condicoes);
		getTableApontamentos().atualizaTabela(false);

		getTableEventos().getGridControler().setCondicoes(condicoes);
		getTableEventos().atualizaTabela(false);

		getTableOperacoes().getGridControler().setCondicoes(condicoes);
		getTableOperacoes().atualizaTabela(false);

		// Selecting the first reporting row fires that grid's selection listener, which loads the
		// detail tabs for it unless the window is view-only.
		if (getTableApontamentos().getModel().getRowCount() > 0) {
			getTableApontamentos().getTable().setRowSelectionInterval(0, 0);
		}

	}

	/**
	 * The record id is read from the model at the view's row index. This matches because sorting
	 * is turned off on the reporting grid. The value is cast to Long. With no selection, 0 is used
	 * and the detail grids are filtered on it.
	 */
	private void atualizarTabelasRelacionadasComApontamento() {
		Long idProducaoApontamento = 0L;
		if (getTableApontamentos().getTable().getSelectedRow() > -1) {
			int linha = getTableApontamentos().getTable().getSelectedRow();
			int columnIndex = getTableApontamentos().getTable().getIndexColuna("");
			idProducaoApontamento = (Long) getTableApontamentos().getModel().getValueAt(linha, columnIndex);
		}
		List<Condicao> condicoes = Collections.singletonList(
				new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idProducaoApontamento));
		getTableInsumos().getGridControler().setCondicoes(condicoes);
		getTableInsumos().atualizaTabela(false);
		getTableMaquinas().getGridControler().setCondicoes(condicoes);
		getTableMaquinas().atualizaTabela(false);
		getTableFuncionarios().getGridControler().setCondicoes(condicoes);
		getTableFuncionarios().atualizaTabela(false);
		getTablePerdas().getGridControler().setCondicoes(condicoes);
		getTablePerdas().atualizaTabela(false);
		try {
			atualizaIndicadores(idProducaoApontamento);
		} catch (UnicoMensagemUsuarioException unicoException) {
			UnicoTratamentoExcecao.tratarErro(unicoException);
		}
	}

	/**
	 * Opens ProducaoOrdemJanela for the selected order and event type. isOk is read right after
	 * setVisible returns. On confirmation, the main grid is reloaded and the same row index is
	 * selected again, which fires the selection listener and refreshes the lower grids and
	 * buttons. With no selection nothing happens.
	 */
	private void botoesEventoProducaoOrdem(TipoEventoProducaoOrdem tipoEvento) {
		try {
			if (getTable().getSelectedRow() <= -1) {
				return;
			}
			ProducaoOrdemJanela janela = new ProducaoOrdemJanela(getValorFromLinhaSelecionadaLong(""), tipoEvento);
			janela.setVisible(true);
			if (janela.isOk()) {
				int linha = getTable().getSelectedRow();
				if (linha > -1) {
					getTablePanel().atualizaTabela(false);
					getTable().setRowSelectionInterval(linha, linha);
				}
			}
		} catch (UnicoMensagemUsuarioException unicoException) {
			UnicoTratamentoExcecao.tratarErro(unicoException);
		}
	}

	/**
	 * Reads the selected order's status from the store by id through buscarValorPorID, not from
	 * the grid row. If no status is found, the method returns and the buttons keep their previous
	 * enabled state. Each event button is enabled only when both the status and the user's
	 * permission allow that action. Reopen depends on the status alone.
	 */
	private void habilitaDesabilitaBotoesEvento() {
		try {
			StatusProducaoOrdem statusProducaoOrdem = null;
			if (getTable().getSelectedRow() > -1) {
				statusProducaoOrdem = EnumUtils.getPorId(StatusProducaoOrdem.class,
						ProducaoOrdemRN.getInstance().buscarValorPorID(
								getValorFromLinhaSelecionadaLong(""), XorStringDecoderA.decode("")));
			}
			if (statusProducaoOrdem == null) {
				return;
			}
			getBtnAlterar().setEnabled(statusProducaoOrdem.isPodeAlterar() && podeAlterar());
			getBotaoLiberarOrdemProducao().setEnabled(statusProducaoOrdem.isPodeLiberar() && podeLiberar());
			getBotaoPararOrdemProducao().setEnabled(statusProducaoOrdem.isPodeParar() && podeParar());
			getBotaoApontarOrdemProducao().setEnabled(statusProducaoOrdem.isPodeApontar() && podeApontar());
			getBotaoProduzirOrdemProducao().setEnabled(statusProducaoOrdem.isPodeProduzir() && podeProduzir());
			getBotaoConcluirOrdemProducao().setEnabled(statusProducaoOrdem.isPodeConcluir() && podeConcluir());
			getBotaoCancelarOrdemProducao().setEnabled(statusProducaoOrdem.isPodeCancelar() && podeCancelar());
			getBotaoReabrirOrdemProducao().setEnabled(statusProducaoOrdem.equals(StatusProducaoOrdem.CONCLUIDA));
		} catch (UnicoMensagemUsuarioException unicoException) {
			UnicoTratamentoExcecao.tratarErro(unicoException);
		}
	}

	/**
	 * Builds a read-only view of the document that originated the order. It looks up a Pedido when
	 * the origin is PEDIDO_FATURAMENTO and a Dav when it is PEDIDO_VENDA, both by getIdOrigemDav.
	 * It returns null when the order is missing, the origin id is null or zero, the origin is any
	 * other type, or the document is not found.
	 */
	private JanelaTransacao<?> getTransacaoPedido()
			throws UnicoMensagemUsuarioException {
		JanelaTransacao<?> transacao = null;

		ProducaoOrdem ordemProducao = ProducaoOrdemRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
		if (ordemProducao != null && !Util.longNullOuZero(ordemProducao.getIdOrigemDav())) {
			if (ordemProducao.getOrigem().equals(OrigemProducaoOrdem.PEDIDO_FATURAMENTO)) {
				Pedido pedido = PedidoRN.getInstance().buscarPorId(ordemProducao.getIdOrigemDav());
				if (pedido != null) {
					transacao = new PedidoTransacao(getId(), XorStringDecoderA.decode("") + pedido.getCodigo(), null, false, null);
				}
			} else {
				if (ordemProducao.getOrigem().equals(OrigemProducaoOrdem.PEDIDO_VENDA)) {
					Dav dav = DavRN.getInstance().buscarPorId(ordemProducao.getIdOrigemDav());
					if (dav != null) {
						transacao = new DavTransacao(getId(), XorStringDecoderA.decode("") + dav.getCodigo().toString(), dav.getTipodocumento(), false, null, null);
					}
				}
			}
			if (transacao != null) {
				// The transaction is put into mode 4, shown and displayed before it is bound to
				// the origin id.
				transacao.setModo(4);
				transacao.getFormPanel().eventoMostraFormPanel(transacao);
				transacao.eventoExibirTransacao();
				// The title read before setIdBinding is written back after it, so the binding call
				// does not leave the title changed.
				String titulo = transacao.getComplementoTitulo();
				transacao.setIdBinding(ordemProducao.getIdOrigemDav());
				transacao.setComplementoTitulo(titulo);
			}
		}
		return transacao;
	}

	/**
	 * Prints the order production model for the checked rows. If none are checked, it prints the
	 * selected row. Ids are sorted ascending before printing: checked ids 42 and 7 print as 7 then
	 * 42. With nothing checked or selected, nothing is printed.
	 */
	private void imprimirOrdemProducao()
			throws UnicoMensagemUsuarioException {
		List<Long> idsSelecionados = getTablePanel().getIdsSelecionados("");
		if (Util.listNullOrEmpty(idsSelecionados) && isLinhaSelecionada()) {
			idsSelecionados = Collections.singletonList(getValorFromLinhaSelecionadaLong(""));
		}
		if (!Util.listNullOrEmpty(idsSelecionados)) {
			Collections.sort(idsSelecionados);
			ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(),
					TipoModelo.ORDEM_PRODUCAO, null, null, true, (Long[]) Util.lista2Array(Long.class, idsSelecionados));
		}
	}

	/**
	 * Returns a new renderer on each call. It converts a BigDecimal number of seconds to time text
	 * through Util.converteSegundosParaTempo, using a decoded format, before the default
	 * rendering.
	 */
	private DefaultTableCellRenderer getRendererTempo() {
		return new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(
					JTable table, Object valor, boolean isSelected, boolean hasFocus,
					int row, int column) {
				return super.getTableCellRendererComponent(table,
						Util.converteSegundosParaTempo((BigDecimal) valor, XorStringDecoderA.decode("")),
						isSelected, hasFocus, row, column);
			}
		};
	}

	/**
	 * Returns a new renderer on each call that rounds the cell value to two decimals with
	 * HALF_EVEN. For example, 12.345 shows as 12.34 and 12.355 as 12.36. The cell value is cast to
	 * BigDecimal.
	 */
	private BigDecimalCellRenderer getRenderCusto() {
		return new BigDecimalCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(
					JTable table, Object valor,
					boolean isSelected, boolean hasFocus, int row, int column) {
				valor = ((BigDecimal) valor).setScale(2, RoundingMode.HALF_EVEN);
				return super.getTableCellRendererComponent(
						table, valor, isSelected, hasFocus, row, column);
			}
		};
	}

	/**
	 * Reloading the main grid also reloads the operations, reporting and events grids for the row
	 * that is selected afterwards.
	 */
	@Override
	public void atualizaTabela() {
		super.atualizaTabela();
		atualizarTableOperacoesApontamentosEventos();
	}

	/**
	 * The permission checks delegate to ProducaoOrdemRN with the user captured when the window was
	 * created.
	 */
	@Override
	protected boolean podeAlterar()
			throws UnicoMensagemUsuarioException {
		return ProducaoOrdemRN.getInstance().podeAlterar(usuarioSessao);
	}

	protected boolean podeLiberar() {
		return ProducaoOrdemRN.getInstance().podeLiberar(usuarioSessao);
	}

	protected boolean podeProduzir() {
		return ProducaoOrdemRN.getInstance().podeProduzir(usuarioSessao);
	}

	protected boolean podeConcluir() {
		return ProducaoOrdemRN.getInstance().podeConcluir(usuarioSessao);
	}

	protected boolean podeParar() {
		return ProducaoOrdemRN.getInstance().podeParar(usuarioSessao);
	}

	protected boolean podeCancelar() {
		return ProducaoOrdemRN.getInstance().podeCancelar(usuarioSessao);
	}

	protected boolean podeApontar() {
		return ProducaoOrdemRN.getInstance().podeApontar(usuarioSessao);
	}

	/**
	 * Used once, when the delete button is created, to set its enabled state.
	 */
	protected boolean podeExcluirApontamento() {
		return ProducaoOrdemRN.getInstance().podeExcluirApontamento(usuarioSessao);
	}
}
