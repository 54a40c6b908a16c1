/*
 * Lists production records in a date-filtered grid and lets the user run production, adjust, print
 * and label them from toolbar buttons and function keys. The constructor builds each lazily
 * created button, wires it into the window and then registers a selection listener that reads
 * those buttons' state. Bulk actions act on the rows marked in the grid, gathered by
 * getRegistrosProducaoSelecionados, while adjust, delete and the label fallback act on the single
 * highlighted row. A branch-level flag, read once at construction, blocks new records and locks
 * edits on records that already have a production posting.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoInsumoRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoItemRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.compras.relatorio.SeparacaoInsumosRelatorioView;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.modulo.producao.relatorio.RegistroProducaoOperacaoRelatorioView;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

/**
 * Grid window bound to RegistroProducaoRN; the parent window supplies the table, the standard
 * include, alter and delete actions and the shortcut wiring used here.
 */
public class RegistroProducaoWW extends JanelaTrabalharCom<RegistroProducaoRN>{

	public static final long serialVersionUID = -7501379023148778741L;

	private UnicoDateField dataInicialFiltro;
	private UnicoDateField dataFinalFiltro;
	private UnicoButton botaoFiltrar;
	private UnicoButton botaoImprimirResumoInsumos;
	private UnicoButton botaoProduzir;
	private UnicoButton botaoAjuste;
	private UnicoButton botaoGerarEtiqueta;
	private UnicoButton botaoRegistroProducaoOperacao;
	private UnicoButton btnLimparFitro;	
	/**
	 * Evaluated once when the window is built, for the branch in the current context, so later
	 * changes to that setting only apply to newly opened windows.
	 */
	private boolean isProducaoOrdem = ProducaoOrdemRN.getInstance().isOrdemProducao(Contexto.getInstance().getFilial());

	public RegistroProducaoWW() {
		super(null, XorStringDecoderA.decode(""));
		
		setRegraNegocio(RegistroProducaoRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		
		// The header components are added only after the base layout exists, and the first
		// filtering runs after the date fields are created with their month defaults.
		montaJanela();
		
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getDataInicialFiltro());
		addComponenteCabecalho(getDataFinalFiltro());
		addComponenteCabecalho(getBotaoFiltrar());
		addComponenteCabecalho(getBtnLimparFiltro());
		
		// Loads the grid already limited to the current month, because the date fields start at
		// the first and last day of the month.
		filtrarGrid();
		
		configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoImprimirResumoInsumos().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F9, getBotaoGerarEtiqueta().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F10, getBotaoRegistroProducaoOperacao().getActionPerformed());
		
		getBtnOutrasImpressoes().setVisible(true);
		getBtnOutrasImpressoes().add(getBotaoImprimirResumoInsumos());
		getBtnOutrasImpressoes().add(getBotaoGerarEtiqueta());
		getBtnOutrasImpressoes().add(getBotaoRegistroProducaoOperacao());
		// The print-related buttons are grouped under the other-prints menu and are reached by F6,
		// F9 and F10 instead of separate toolbar buttons.
		addButtonAcao(getBtnOutrasImpressoes());
		
		addButtonAcao(getBotaoProduzir());
		configuraTeclaAtalho(KeyEvent.VK_F7, getBotaoProduzir().getActionPerformed());
		
		// getBotaoAjuste must run before the listener below, which calls setEnabled on the
		// botaoAjuste field directly rather than through the getter.
		addButtonAcao(getBotaoAjuste());
		configuraTeclaAtalho(KeyEvent.VK_F8, getBotaoAjuste().getActionPerformed());
		
		// Runs on every selection change and loads the record from the business layer each time;
		// if no record is found, the button states are left as they were.
		getTable().getSelectionModel().addListSelectionListener((evento) -> {
			Long valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("");

			RegistroProducao producao = RegistroProducaoRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);

			if (producao != null) {
				// Adjusting is only offered for records whose status is PRODUZIDO.
				botaoAjuste.setEnabled(isLinhaSelecionada() && StatusRegistroProducao.PRODUZIDO.equals(producao.getStatus()));
			
				// With order-based production enabled, a record that already has a posting can no
				// longer be altered or deleted; any other record re-enables both buttons.
				if (isProducaoOrdem && ProducaoApontamentoRN.getInstance().buscarPorIdRegistroProducao(valorFromLinhaSelecionadaLong) != null) {
					getBtnAlterar().setEnabled(false);
					getBtnExcluir().setEnabled(false);
				} else {
					getBtnExcluir().setEnabled(true);
					getBtnAlterar().setEnabled(true);				
				}
			} 
		});
		
	}
	
	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		// Child transaction window used by the inherited include and alter actions, receiving the
		// window id.
		return new RegistroProducaoTransacao(getId(), XorStringDecoderA.decode(""));
	}

	private UnicoDateField getDataInicialFiltro() {
		if (dataInicialFiltro == null) {
			dataInicialFiltro = new UnicoDateField("");
			// Defaults to the start of the current month; getDataFinalFiltro likewise defaults to
			// the end of the month.
			dataInicialFiltro.setValor(DataHoraFactory.getDateInicioMes());
		}
		return dataInicialFiltro;
	}

	private UnicoDateField getDataFinalFiltro() {
		if (dataFinalFiltro == null) {
			dataFinalFiltro = new UnicoDateField("");
			dataFinalFiltro.setValor(DataHoraFactory.getDateFimMes());
		}
		return dataFinalFiltro;
	}

	public UnicoButton getBotaoFiltrar() {
		if (botaoFiltrar == null) {
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			botaoFiltrar.addActionListener((evento) -> filtrarGrid());
		}
		return botaoFiltrar;
	}

	private UnicoButton getBtnLimparFiltro() {
		if(btnLimparFitro == null){
			btnLimparFitro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			// Nulls both dates so filtrarGrid adds no date conditions, and also clears the grid's
			// own column filter, leaving the grid unfiltered.
			btnLimparFitro.addActionListener((evento) -> {
				getDataInicialFiltro().setValor(null);
				getDataFinalFiltro().setValor(null);
				getTablePanel().limparFiltro();
				filtrarGrid();
			});
		}
		return btnLimparFitro;
	}
	
	/**
	 * Rebuilds the whole condition and reference lists on each call and replaces the grid
	 * controller's lists, so earlier filters never accumulate.
	 */
	private void filtrarGrid() {
		List<Condicao> condicoes = new ArrayList<>();
		List<Referencia> referencias = new ArrayList<Referencia>();

		if (getDataInicialFiltro() != null && getDataInicialFiltro().getLocalDate() != null) {
			referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			// The start date is widened to midnight and the end date below to 23:59:59, so records
			// at any time on both boundary days fall inside the range; a null date simply leaves
			// that side open.
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, getDataInicialFiltro().getLocalDate().atTime(0, 0, 0)));
		}
		if (getDataFinalFiltro() != null && getDataFinalFiltro().getLocalDate() != null) {
			referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, getDataFinalFiltro().getLocalDate().atTime(23, 59, 59)));
		}

		getTablePanel().getGridControler().setCondicoes(condicoes);
		getTablePanel().getGridControler().setReferencias(referencias);
		getTablePanel().atualizaTabela();
	}
	
	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		// When the branch uses production orders, records are not created by hand here and
		// inclusion is refused with a user message.
		if (isProducaoOrdem) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		super.incluir();
	}
	
	public UnicoButton getBotaoImprimirResumoInsumos() {
		if (botaoImprimirResumoInsumos == null) {
			botaoImprimirResumoInsumos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
			botaoImprimirResumoInsumos.addActionListener((evento) -> {
				// Does nothing when no rows are marked; otherwise the marked records are reloaded
				// and passed to the input separation report.
				if (getRegistrosProducaoSelecionados().size() > 0) {
					try {
						TrabalharComFrame.addDocument(new SeparacaoInsumosRelatorioView(getRegistrosProducaoSelecionados()));
					} catch (UnicoMensagemUsuarioException exe) {
						UnicoTratamentoExcecao.tratarErro(exe);
					}
				}				
			});
		}
		return botaoImprimirResumoInsumos;
	}
	
	public UnicoButton getBotaoProduzir() {
		if (botaoProduzir == null) {
			botaoProduzir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
			// Checks input stock for every marked record before producing any of them, then
			// produces all of them together in one transaction.
			botaoProduzir.addActionListener(evento -> {
				List<RegistroProducao> listaRegistros = getRegistrosProducaoSelecionados();
				if (Util.listNullOrEmpty(listaRegistros)) {
					return;
				}
				for (RegistroProducao producao : listaRegistros) {
					try {
						List insumos = RegistroProducaoInsumoRN.getInstance()
								.buscaListaInsumosPorIdRegistroProducao(producao.getId());
						EstoqueNegativoRN
								.getInstance()
								.validaEstoqueInsumosRegistroProducao(
										Contexto.getInstance().getSessao(),
										insumos, producao.getCodigo());						
					} catch (UnicoPerguntaUsuarioException exe) {
						// A stock question lets the user continue with the next record on YES; any
						// other answer cancels the whole action before anything is produced.
						int resposta = MensagemSistema.showMensagemPerguntaYESNO(exe.getCodigoErro(), exe.getMensagemSemCodigo());
				        if (resposta != JOptionPane.YES_OPTION) {
				            return;
				        }
					} catch (UnicoInformacaoUsuarioException exe) {
						// Informational stock messages are only shown, and the loop moves on to
						// the next record.
						MensagemSistema.showMensagemInformacao(exe.getCodigoErro(), exe.getMensagemSemCodigo());
					} catch (UnicoMensagemUsuarioException exe) {
						// Any other business error stops the action without opening a transaction.
						UnicoTratamentoExcecao.tratarErro(exe);
						return;
					}
				}
				// All marked records are registered in one call inside one transaction; on a
				// business error the message is shown, no success notice appears and the grid is
				// not refreshed.
				try {
					ConnectionSql.inicioTransacao();
					RegistroProducaoRN.getInstance()
							.registraProducao(Contexto.getInstance().getSessao(), listaRegistros);
					
					ConnectionSql.commit();
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					
					// Refreshes the grid so the new statuses show and the adjust button can be
					// enabled for them.
					atualizaTabela();
				} catch (UnicoMensagemUsuarioException exe) {
					UnicoTratamentoExcecao.tratarErro(exe);									
				}								
			});
		}
		return botaoProduzir;
	}
		
	public UnicoButton getBotaoRegistroProducaoOperacao() {
		if (botaoRegistroProducaoOperacao == null) {
			botaoRegistroProducaoOperacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.IMPRIMIR);
			botaoRegistroProducaoOperacao.addActionListener((evento) -> {
				try {
					if (getRegistrosProducaoSelecionados().size() <= 0) {
						return;
					}
					// If any production sheet print model is configured for printing or
					// print-and-email, that model is used; otherwise the built-in operation report
					// opens with every marked record.
					if (ModeloImpressaoCabecalhoRN.getInstance().buscarListaPorTipoModelo(Contexto.getInstance().getSessao(),
							TipoModelo.FICHA_PRODUCAO, FormaUtilizacaoModeloImpressao.IMPRESSAO,
							FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL).size() > 0) {
						// The configured model prints one record only, the marked one with the
						// highest id: with ids 7, 12 and 40 marked, only 40 is printed.
						Long id = getRegistrosProducaoSelecionados().stream().map(RegistroProducao::getId)
								.max(Comparator.comparing(Long::longValue)).orElse(null);

						if (Util.longNullOuZero(id)) {
							return;
						}
						ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(),
								TipoModelo.FICHA_PRODUCAO, id);				
						return;
					} else {
 						TrabalharComFrame.addDocument(new RegistroProducaoOperacaoRelatorioView(getRegistrosProducaoSelecionados(), null));
 						return;
					}	
				} catch (UnicoMensagemUsuarioException exe) {
					UnicoTratamentoExcecao.tratarErro(exe);
				}
			});
		}
		return botaoRegistroProducaoOperacao;
	}
	
	private UnicoButton getBotaoAjuste() {
		if (botaoAjuste == null) {
			botaoAjuste = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAjuste.addActionListener(
					(e) -> {
							// Uses the highlighted row, not the marked rows; a null or zero id
							// opens nothing.
							Long idRegistroProducao = getValorFromLinhaSelecionadaLong("");
							if (!Util.longNullOuZero(idRegistroProducao)) {
								RegistroProducaoAjusteView view = new RegistroProducaoAjusteView(idRegistroProducao);
								view.setVisible(true);
							}
					});
		}
		return botaoAjuste;
	}
	
	private UnicoButton getBotaoGerarEtiqueta() {
		if (botaoGerarEtiqueta == null) {
			botaoGerarEtiqueta = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
			botaoGerarEtiqueta.addActionListener(
					(e) -> {
						// getRegistrosProducaoSelecionados always returns a new list, so the
						// highlighted row can be appended when nothing is marked.
						List<RegistroProducao> listaRegistros = getRegistrosProducaoSelecionados();
						if (Util.listNullOrEmpty(listaRegistros)) {
							Long idRegistroProducao = getValorFromLinhaSelecionadaLong("");
							if (!Util.longNullOuZero(idRegistroProducao)) {
								RegistroProducao producao = RegistroProducaoRN.getInstance().buscarPorId(idRegistroProducao);
								listaRegistros.add(producao);
							}
						}
						
						try {
							if (Util.listNullOrEmpty(listaRegistros)) {
								return;
							}
							// Items from all chosen records are merged into one list so a single
							// label window covers them all.
							List listaItens = new ArrayList<>();
							for (RegistroProducao producao : listaRegistros) {
								listaItens
										.addAll(RegistroProducaoItemRN.getInstance().buscaListaItensPorRegistroProducao(producao.getId()));
							}

							TrabalharComFrame.addDocument(new EmissaoEtiquetaProduto(listaItens));
						} catch (UnicoMensagemUsuarioException exe) {
							UnicoTratamentoExcecao.tratarErro(exe);
						}
					});
		}
		return botaoGerarEtiqueta;
	}

	/**
	 * Builds the list from the rows ticked in the grid, in grid order, loading each record by id;
	 * rows without an id or whose record is not found are skipped, so the result can be empty but
	 * never null.
	 */
	public List<RegistroProducao> getRegistrosProducaoSelecionados() {
		List<RegistroProducao> registrosSelecionados = new ArrayList<>();
		List<LinkedHashMap<String, Object>> itensMarcados = getTablePanel().getLinhasMarcadas();
		for (LinkedHashMap<String, Object> itemMarcado : itensMarcados) {
			Long id = (Long) itemMarcado.get("");
			if (id != null) {
				RegistroProducao registro = RegistroProducaoRN.getInstance().buscarPorId(id);
				if (registro != null) {
					registrosSelecionados.add(registro);	
				}
			}
		}
		return registrosSelecionados;
	}
	
	/**
	 * Blocks changes to records created from a fiscal note or an operation; records from a
	 * pre-sale order are blocked only when permitePedidoDav is false.
	 */
	private void validaAlteracao(RegistroProducao registro, boolean permitePedidoDav) throws UnicoMensagemUsuarioException {
		if (!Util.longNullOuZero(registro.getIdNotaFiscalOrigem())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		if (!Util.longNullOuZero(registro.getIdOperacaoOrigem())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		// Only this origin depends on the flag; the first two checks apply whatever the caller
		// passes.
		if (!Util.longNullOuZero(registro.getIdPedidoDavOrigem()) && !permitePedidoDav) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}
	
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		// Nothing happens when no row is highlighted or the window is view-only.
		if (isLinhaSelecionada() && !isApenasVisualizar()) {
			RegistroProducao registro = getRegistroProducaoSelecionado();
			if (registro != null) {
				// Passes true, so records originating from a pre-sale order may still be deleted,
				// while note- or operation-origin records raise a message before the inherited
				// delete runs.
				validaAlteracao(registro, true);	
				super.excluir();
			}
		}
	}
	
	/**
	 * Reads the id from the highlighted row and may return null when no record matches it.
	 */
	private RegistroProducao getRegistroProducaoSelecionado() {
		return RegistroProducaoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
	}

}
