/*
 * Lists transport documents (CT-e) in a JanelaTrabalharCom grid and wires the toolbar, shortcut
 * keys, a date filter and a split button of extra actions to ConhecimentoTransporteRN. Almost
 * every action reloads the selected row's record by id through getConhecimentoSelecionado and
 * checks its StatusConhecimento before acting. Inclusion actions first set the shared fields
 * tipoCte and conhecimentoOrigem and then call incluir or duplicar. The base class then reaches
 * criaTransacaoFilha, which reads those fields, so they must be set before that call.
 * Transmission, status refresh and cancellation run through JanelaProcessaCTe3, and the table is
 * reloaded afterwards.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimentoComplementoViagem;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoProcessoCTe;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.modulo.cte.regranegocio.CartaCorrecaoConhecimentoTransporteRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

/**
 * Grid window for CT-e records, typed to ConhecimentoTransporteRN as its rule object.
 */
public class ConhecimentoTransporteWW extends JanelaTrabalharCom<ConhecimentoTransporteRN> {

	private UnicoButton botaoTransmitir;
	private UnicoMenuItem botaoAtualizarStatus;
	private UnicoMenuItem botaoGravarXml;
	private UnicoMenuItem botaoPrevisualizarDacte;
	private UnicoMenuItem botaoInutilizarNumeracao;
	private UnicoMenuItem botaoEnviarEmail;
	private UnicoMenuItem botaoEnviarWhatsApp;
	private UnicoMenuItem botaoIncluirCteComplementar;
	private UnicoMenuItem botaoIncluirCteSubstituicao;
	private UnicoMenuItem botaoIncluirCteAnulacao;
	private UnicoMenuItem botaoIncluirComplementoViagem;
	private UnicoMenuItem botaoCartaCorrecao;
	private JLabel lbAmbienteCTe;

	private UnicoDateField editDataInicial;
	private UnicoDateField editDataFinal;
	private UnicoButton botaoFiltrar;
	private UnicoButton botaoLimparFiltro;

	private UnicoSplitButton botaoOutrasOpcoes;

	/**
	 * Kind of CT-e the next child transaction opens with. Inclusion, edit, view and delete actions
	 * write it, and criaTransacaoFilha reads it; it starts as NORMAL.
	 */
	private TipoCte tipoCte = TipoCte.NORMAL;

	/**
	 * Record that a complementary, substitute or annulment CT-e refers to. Plain inclusion, edit,
	 * view and delete reset it to null so that an earlier origin is not passed to an unrelated
	 * transaction.
	 */
	private ConhecimentoTransporte conhecimentoOrigem;

	private UnicoButton botaoIncluirConhecimento;

	private UnicoButton botaoIncluirSimplificado;

	/**
	 * The licensing check for the current branch runs before any component is built, so if it
	 * throws, the exception leaves the constructor and no window is created.
	 */
	public ConhecimentoTransporteWW() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));
		ClassificacaoTributariaIbsCbsRN.getInstance().validarLicenciamento(Contexto.getInstance().getFilial());
		setRegraNegocio(ConhecimentoTransporteRN.getInstance());
		this.setColunaDescricao(XorStringDecoderA.decode(""));

		// The inherited include button is hidden and replaced by two buttons placed at positions 0
		// and 1: one for a normal CT-e and one for a simplified CT-e.
		getBtnIncluir().setVisible(false);
		montaJanela();
		addButtonAcao(getBotaoIncluirConhecimento(), 0);
		addButtonAcao(getBotaoIncluirSimplificado(), 1);
		pintarColunaGrid();
		atualizarComponentes();

		// The environment label is added hidden; getAmbienteCTe fills and shows it only when the
		// context has a branch.
		addComponenteRodape(getLbAmbienteCTe());
		getAmbienteCTe();

		addButtonAcao(getBotaoTransmitir());
		addButtonAcao(getBotaoOutrasOpcoes());

		addImpressaoDacte();
		// Each shortcut reuses its button's action, so F9, F2 and F6 go through the same status
		// checks and field resets as a click.
		configuraTeclaAtalho(KeyEvent.VK_F9, getBotaoTransmitir().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F2, getBotaoIncluirConhecimento().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoIncluirSimplificado().getActionPerformed());

		montarBarraFerramentas();

		getTablePanel().doUseTotalizador(true);
	}

	/**
	 * Registers a DACTE entry in the extra-print list with no icon (getIcone returns null).
	 * Printing delegates to imprimirDacte, which uses the row selected when the entry is chosen.
	 */
	private void addImpressaoDacte() {
		this.addImpressaoAdicional(XorStringDecoderA.decode(""),
				new ImpressaoAdicionalListener() {

					@Override
					public String getDescricao() {
						return XorStringDecoderA.decode("");
					}

					@Override
					public String getIcone() {
						return null;
					}

					@Override
					public void imprimir() throws UnicoMensagemUsuarioException {
						imprimirDacte();
					}
				});
	}

	/**
	 * Passes false as the second argument of gerarDacte, where previsualizarDacte passes true.
	 * Nothing happens when no record is selected.
	 */
	private void imprimirDacte() throws UnicoMensagemUsuarioException {
		ConhecimentoTransporte conhecimentoSelecionado = getConhecimentoSelecionado();
		if (conhecimentoSelecionado != null) {
			CTeManagerView.getInstance().gerarDacte(conhecimentoSelecionado, false);
		}
	}

	/**
	 * The base class calls this to open the child transaction for inclusion or editing. A null
	 * tipoCte, which alterar can copy from a record, falls back to NORMAL. The title joins three
	 * pieces, and the middle piece is added only when the type reports isSimplificado. For
	 * example, SIMPLIFICADO gets three pieces and NORMAL gets two.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		if (tipoCte == null) {
			tipoCte = TipoCte.NORMAL;
		}
		ConhecimentoTransporteTransacao te = new ConhecimentoTransporteTransacao(this.getId(),
				(XorStringDecoderA.decode("") + (tipoCte.isSimplificado()
						? XorStringDecoderA.decode("")
						: "") + XorStringDecoderA.decode("")),
				tipoCte, conhecimentoOrigem);
		return te;
	}

	/**
	 * Returns the id column of the selected row, or null when no row is selected.
	 */
	public Long getIdConhecimentoSelecionado() {
		if (this.isLinhaSelecionada()) {
			return getValorFromLinhaSelecionadaLong("");
		}

		return null;
	}

	/**
	 * Each call queries the rule object by id, so the result reflects the stored record rather
	 * than the grid row. A null or zero id returns null without a query. Callers that call this
	 * several times trigger one lookup per call.
	 */
	public ConhecimentoTransporte getConhecimentoSelecionado() {
		Long idConhecimentoSelecionado = getIdConhecimentoSelecionado();
		if (!Util.longNullOuZero(idConhecimentoSelecionado)) {
			return ConhecimentoTransporteRN.getInstance().buscarPorId(idConhecimentoSelecionado);
		}

		return null;
	}

	/**
	 * Like the other getters for menu items, this creates the item and its listener only on the
	 * first call and returns the same instance afterwards, so the split button receives each item
	 * once.
	 */
	public UnicoMenuItem getBotaoAtualizarStatus() {
		if (botaoAtualizarStatus == null) {
			botaoAtualizarStatus = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoAtualizarStatus.setNomeAcao(XorStringDecoderA.decode(""));
			botaoAtualizarStatus.addActionListener(evento -> {
				atualizarStatusCte();
			});
		}
		return botaoAtualizarStatus;
	}

	/**
	 * Runs the ATUALIZANDO_STATUS process for the selected record and then reloads the grid so
	 * that the new status and colours appear.
	 */
	private void atualizarStatusCte() {
		if (this.isLinhaSelecionada()) {
			JanelaProcessaCTe3 te = new JanelaProcessaCTe3(getConhecimentoSelecionado(),
					TipoProcessoCTe.ATUALIZANDO_STATUS);
			te.doProcesso();
			te.setVisible(true);
			atualizaTabela();
		}
	}

	/**
	 * A click does nothing unless the selected record has a non-null status whose isTransmitir is
	 * true. Validation errors from transmitirCte are shown through tratarErro instead of
	 * propagating out of the listener.
	 */
	public UnicoButton getBotaoTransmitir() {
		if (botaoTransmitir == null) {
			botaoTransmitir = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.NFE);
			botaoTransmitir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoTransmitir.addActionListener(evento -> {
				ConhecimentoTransporte conhecimentoSelecionado = getConhecimentoSelecionado();
				if (conhecimentoSelecionado != null && conhecimentoSelecionado.getStatus() != null
						&& conhecimentoSelecionado.getStatus().isTransmitir()) {
					try {
						transmitirCte();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return botaoTransmitir;
	}

	/**
	 * Order matters: validaTransmissao can throw before the process window is created, and the
	 * grid reload and the post-transmission rule run only after the process window.
	 */
	private void transmitirCte() throws UnicoMensagemUsuarioException {
		if (!Util.longNullOuZero(getIdConhecimentoSelecionado())) {
			ConhecimentoTransporte conhecimento = getConhecimentoSelecionado();

			ConhecimentoTransporteRN.getInstance().validaTransmissao(Contexto.getInstance().getSessao(), conhecimento);

			JanelaProcessaCTe3 te = new JanelaProcessaCTe3(conhecimento, TipoProcessoCTe.TRANSMISSAO);
			te.doProcesso();
			te.setVisible(true);

			atualizaTabela();

			// The record is read again because `conhecimento` was loaded before transmission.
			// depoisTransmitir therefore receives the status and data saved by the process.
			ConhecimentoTransporte conhecimentoAtualizado = ConhecimentoTransporteRN.getInstance()
					.buscarPorId(conhecimento.getId());
			ConhecimentoTransporteRN.getInstance().depoisTransmitir(Contexto.getInstance().getSessao(),
					conhecimentoAtualizado);
		}
	}

	/**
	 * On each selection change the selected record is loaded again and the buttons are enabled
	 * from its status. When the id is null or zero, the buttons keep their previous state.
	 */
	private void atualizarComponentes() {
		getTable().getSelectionModel().addListSelectionListener(evento -> {
			ConhecimentoTransporte conhecimento = getConhecimentoSelecionado();
			if (conhecimento != null) {
				StatusConhecimento statusConhecimento = conhecimento.getStatus();
				if (statusConhecimento == null) {
					// A record without a status gets the permissions of a cancelled CT-e.
					statusConhecimento = StatusConhecimento.CANCELADA;
				}
				getBtnAlterar().setEnabled(statusConhecimento.isAlterar());
				// The delete button also serves as cancel. It is enabled when either action is
				// allowed, and its text changes to match isCancelar.
				getBtnExcluir().setEnabled(statusConhecimento.isExcluir() || statusConhecimento.isCancelar());
				getBtnExcluir().setText(statusConhecimento.isCancelar() ? XorStringDecoderA.decode("")
						: XorStringDecoderA.decode(""));

				getBotaoTransmitir().setEnabled(statusConhecimento.isTransmitir());
				getBtnImprimir().setEnabled(statusConhecimento.isImprimir());
			}
		});
	}

	/**
	 * The base result counts only when there is no record or it has no status. Otherwise the
	 * status decides alone. For example, base false with isAlterar true returns true.
	 */
	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		boolean podeAlterar = super.podeAlterar();

		ConhecimentoTransporte conhecimento = getConhecimentoSelecionado();

		if (conhecimento != null && conhecimento.getStatus() != null) {
			podeAlterar = conhecimento.getStatus().isAlterar();
		}

		return podeAlterar;
	}

	/**
	 * Records that can be cancelled count as deletable because excluir turns the delete action
	 * into a cancellation for them.
	 */
	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		boolean podeExcluir = super.podeExcluir();

		ConhecimentoTransporte conhecimento = getConhecimentoSelecionado();

		if (conhecimento != null && conhecimento.getStatus() != null) {
			podeExcluir = conhecimento.getStatus().isExcluir() || conhecimento.getStatus().isCancelar();
		}

		return podeExcluir;
	}

	/**
	 * An authorized record saves its authorized XML bytes, and a cancelled record saves its
	 * cancelled XML bytes. Both use a file name built from the access key after the file
	 * separator. Any other status, or missing bytes, does nothing.
	 */
	public UnicoMenuItem getBotaoGravarXml() {
		if (botaoGravarXml == null) {
			botaoGravarXml = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoGravarXml.setNomeAcao(XorStringDecoderA.decode(""));
			botaoGravarXml.addActionListener(evento -> {
				ConhecimentoTransporte conhecimentoSelecionado = getConhecimentoSelecionado();
				if (conhecimentoSelecionado != null && conhecimentoSelecionado.getStatus().equals(StatusConhecimento.CTE_AUTORIZADA)
						&& conhecimentoSelecionado.getArquivoXmlAutorizada() != null) {
					UtilDesktop.salvarInputStreamEmDisco(Util.fileSeparator + conhecimentoSelecionado.getChaveAcesso() + XorStringDecoderA.decode(""),
							new ByteArrayInputStream(conhecimentoSelecionado.getArquivoXmlAutorizada()), false, XorStringDecoderA.decode(""));
				} else {
					if (conhecimentoSelecionado != null && conhecimentoSelecionado.getStatus().equals(StatusConhecimento.CANCELADA)
							&& conhecimentoSelecionado.getArquivoXmlCancelada() != null) {
						UtilDesktop.salvarInputStreamEmDisco(Util.fileSeparator + conhecimentoSelecionado.getChaveAcesso() + XorStringDecoderA.decode(""),
								new ByteArrayInputStream(conhecimentoSelecionado.getArquivoXmlCancelada()), false,
								XorStringDecoderA.decode(""));
					}
				}

			});
		}

		return botaoGravarXml;
	}

	/**
	 * Opens the correction-letter window only when the rule object allows it for the selected
	 * record. With no selection, or when not allowed, an error message is shown instead.
	 */
	public UnicoMenuItem getBotaoCartaCorrecao() {
		if (botaoCartaCorrecao == null) {
			botaoCartaCorrecao = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoCartaCorrecao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoCartaCorrecao.addActionListener(evento -> {
				try {
					ConhecimentoTransporte conhecimentoSelecionado = getConhecimentoSelecionado();
					if (conhecimentoSelecionado != null && CartaCorrecaoConhecimentoTransporteRN.getInstance()
							.podeEnviarCartaCorrecao(conhecimentoSelecionado)) {
						TrabalharComFrame.addDocument(new CartaCorrecaoConhecimentoTransporteWW(
								conhecimentoSelecionado, conhecimentoSelecionado.getNumeroConhecimento()));

					} else {
						MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return botaoCartaCorrecao;
	}

	public UnicoMenuItem getBotaoPrevisualizarDacte() {
		if (botaoPrevisualizarDacte == null) {
			botaoPrevisualizarDacte = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoPrevisualizarDacte.setNomeAcao(XorStringDecoderA.decode(""));
			botaoPrevisualizarDacte.addActionListener(evento -> {
				try {
					previsualizarDacte();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoPrevisualizarDacte;
	}

	/**
	 * Validation through the rule object runs first and can abort with a message. The record must
	 * then be authorized and of type NORMAL, with fewer than 10 existing complementary CT-e. For
	 * example, 9 existing allows a tenth, and 10 shows a warning. Origin and COMPLEMENTO_VALORES
	 * are set just before incluir so that criaTransacaoFilha picks them up.
	 */
	public UnicoMenuItem getBotaoIncluirCteComplementar() {
		if (botaoIncluirCteComplementar == null) {
			botaoIncluirCteComplementar = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoIncluirCteComplementar.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluirCteComplementar.addActionListener(evento -> {
				try {
					ConhecimentoTransporte conhecimentoOriginal = getConhecimentoSelecionado();
					ConhecimentoTransporteRN.getInstance().validaCteComplementar(conhecimentoOriginal);
					if (StatusConhecimento.CTE_AUTORIZADA.equals(conhecimentoOriginal.getStatus())) {
						if (conhecimentoOriginal.getTipoCte().equals(TipoCte.NORMAL)) {
							int quantidadeComplementares = ConhecimentoTransporteRN.getInstance()
									.countConhecimentosComplementares(conhecimentoOriginal.getId()).intValue();
							// 10 é a quantidade máxima de cte complementares.
							if (quantidadeComplementares < 10) {
								conhecimentoOrigem = conhecimentoOriginal;
								tipoCte = TipoCte.COMPLEMENTO_VALORES;
								this.incluir();
							} else {
								MensagemSistema.showMensagemAtencao(
										XorStringDecoderA.decode(""),
										XorStringDecoderA.decode(""));
							}
						} else {
							MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						}
					} else {
						MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoIncluirCteComplementar;
	}

	/**
	 * Only an authorized record qualifies. The new type follows the origin:
	 * SUBSTITUTO_SIMPLIFICADO for a simplified origin, otherwise SUBSTITUTO. duplicar is used
	 * instead of incluir. conhecimentoOrigem is assigned before validation, so it stays set after
	 * a failed validation until another action resets it.
	 */
	public UnicoMenuItem getBotaoIncluirCteSubstituicao() {
		if (botaoIncluirCteSubstituicao == null) {
			botaoIncluirCteSubstituicao = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoIncluirCteSubstituicao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluirCteSubstituicao.addActionListener(evento -> {
				ConhecimentoTransporte conhecimentoSelecionado = getConhecimentoSelecionado();
				if (conhecimentoSelecionado != null
						&& StatusConhecimento.CTE_AUTORIZADA.equals(conhecimentoSelecionado.getStatus())) {
					conhecimentoOrigem = conhecimentoSelecionado;
					try {
						ConhecimentoTransporteRN.getInstance().validaCteSubstituicao(Contexto.getInstance().getFilial(),
								conhecimentoSelecionado);
						tipoCte = conhecimentoSelecionado.getTipoCte().isSimplificado()
								? TipoCte.SUBSTITUTO_SIMPLIFICADO
								: TipoCte.SUBSTITUTO;
						duplicar();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				} else {
					MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
			});
		}
		return botaoIncluirCteSubstituicao;
	}

	/**
	 * This menu item is added only below CT-e version 4 (see getBotaoOutrasOpcoes). It accepts
	 * only an authorized NORMAL record. Unlike the other inclusions, it builds the child
	 * transaction here instead of through criaTransacaoFilha, copying the program id and parent id
	 * into it. conhecimentoOrigem is assigned even when the selection is then rejected.
	 */
	public UnicoMenuItem getBotaoIncluirCteAnulcao() {
		if (botaoIncluirCteAnulacao == null) {
			botaoIncluirCteAnulacao = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoIncluirCteAnulacao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluirCteAnulacao.addActionListener(evento -> {
				ConhecimentoTransporte conhecimentoSelecionado = getConhecimentoSelecionado();
				conhecimentoOrigem = conhecimentoSelecionado;
				if (conhecimentoSelecionado != null
						&& StatusConhecimento.CTE_AUTORIZADA.equals(conhecimentoSelecionado.getStatus())) {
					if (conhecimentoSelecionado.getTipoCte().equals(TipoCte.NORMAL)) {
						try {
							ConhecimentoTransporteRN.getInstance().validaCteAnulacao(
									Contexto.getInstance().getFilial(), conhecimentoSelecionado);
							tipoCte = TipoCte.ANULACAO_VALORES;

							ConhecimentoTransporteTransacao janelaFilha = new ConhecimentoTransporteTransacao(null,
									XorStringDecoderA.decode(""), tipoCte,
									conhecimentoSelecionado);
							janelaFilha.setIdPrograma(getIdPrograma());
							janelaFilha.setIdJanelaPai(getId());
							janelaFilha.setModo(7);
							janelaFilha.eventoExibirTransacao();
							janelaFilha.getFormPanel().eventoMostraFormPanel(getTransacaoFilha());

							// Antes de abrir a Transação precisa definir o id do Binding.
							janelaFilha.setIdBinding(this.getTablePanel().getValorFromLinhaSelecionadaLong(""));

							TrabalharComFrame.addDocument(janelaFilha);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					} else {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
				} else {
					MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
			});
		}
		return botaoIncluirCteAnulacao;
	}

	/**
	 * E-mail and WhatsApp share enviarNotificacao and differ only in the TipoNotificacao passed.
	 */
	public UnicoMenuItem getBotaoEnviarEmail() {
		if (botaoEnviarEmail == null) {
			botaoEnviarEmail = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoEnviarEmail.setNomeAcao(XorStringDecoderA.decode(""));
			botaoEnviarEmail.addActionListener(evento -> {
				enviarNotificacao(TipoNotificacao.EMAIL);
			});
		}

		return botaoEnviarEmail;
	}

	public UnicoMenuItem getBotaoEnviarWhatsApp() {
		if (botaoEnviarWhatsApp == null) {
			botaoEnviarWhatsApp = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoEnviarWhatsApp.setNomeAcao(XorStringDecoderA.decode(""));
			botaoEnviarWhatsApp.addActionListener(evento -> {
				enviarNotificacao(TipoNotificacao.WHATSAPP);
			});
		}

		return botaoEnviarWhatsApp;
	}

	/**
	 * Opens the notification window only for an authorized record and shows an error for any other
	 * status. With no selection, nothing happens.
	 */
	private void enviarNotificacao(TipoNotificacao tipoNotificacao) {
		ConhecimentoTransporte conhecimentoSelecionado = getConhecimentoSelecionado();
		if (conhecimentoSelecionado != null) {
			if (conhecimentoSelecionado.getStatus() != null
					&& conhecimentoSelecionado.getStatus().equals(StatusConhecimento.CTE_AUTORIZADA)) {
				JanelaEnviarNotificacaoCte janela = new JanelaEnviarNotificacaoCte(tipoNotificacao);
				janela.setConhecimento(conhecimentoSelecionado);
				janela.setVisible(true);
			} else {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}
		}
	}

	/**
	 * Shows a warning and stops unless the record is authorized. Otherwise it validates and opens
	 * the trip-complement window with the record id, a title built from number and series, and a
	 * flag.
	 */
	public UnicoMenuItem getBotaoIncluirComplementoViagem() {
		if (botaoIncluirComplementoViagem == null) {
			botaoIncluirComplementoViagem = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoIncluirComplementoViagem.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluirComplementoViagem.addActionListener(evento -> {
				ConhecimentoTransporte conhecimentoSelecionado = getConhecimentoSelecionado();
				if (conhecimentoSelecionado != null) {
					if (!StatusConhecimento.CTE_AUTORIZADA.equals(conhecimentoSelecionado.getStatus())) {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
						return;
					}

					try {
						ConhecimentoTransporteRN.getInstance().validaComplementoViagem(conhecimentoSelecionado);
						// The last argument is true unless the trip-complement status equals
						// FECHADO; a null status also gives true.
						TrabalharComFrame.addDocument(new ConhecimentoComplementoViagemWW(conhecimentoSelecionado.getId(),
								XorStringDecoderA.decode("")
										+ conhecimentoSelecionado.getNumeroConhecimento() + XorStringDecoderA.decode("")
										+ conhecimentoSelecionado.getSerie(),
								!StatusConhecimentoComplementoViagem.FECHADO
										.equals(conhecimentoSelecionado.getStatusComplementoViagem())));
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}

				}
			});
		}
		return botaoIncluirComplementoViagem;
	}

	/**
	 * Clears the origin and copies the record's own type so that criaTransacaoFilha opens the edit
	 * with the right form. With no selection, tipoCte keeps its last value.
	 */
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		conhecimentoOrigem = null;
		ConhecimentoTransporte conhecimentoSelecionado = getConhecimentoSelecionado();
		if (conhecimentoSelecionado != null) {
			tipoCte = conhecimentoSelecionado.getTipoCte();
		}
		super.alterar();
	}

	/**
	 * Same preparation as alterar, so the view opens with the record's own type and no origin.
	 */
	@Override
	protected void visualizar() throws UnicoMensagemUsuarioException {
		conhecimentoOrigem = null;
		ConhecimentoTransporte conhecimentoSelecionado = getConhecimentoSelecionado();
		if (conhecimentoSelecionado != null) {
			tipoCte = conhecimentoSelecionado.getTipoCte();
		}
		super.visualizar();
	}

	/**
	 * isExcluir is checked first, so a status allowing both actions is deleted through the base
	 * class. Otherwise a cancellable record is validated, the user is asked to confirm, and the
	 * CANCELAMENTO process runs. A null status or a missing record does nothing.
	 */
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		conhecimentoOrigem = null;
		ConhecimentoTransporte conhecimentoSelecionado = getConhecimentoSelecionado();
		if (conhecimentoSelecionado != null) {
			tipoCte = conhecimentoSelecionado.getTipoCte();
		}

		if (conhecimentoSelecionado != null && conhecimentoSelecionado.getStatus() != null) {
			if (conhecimentoSelecionado.getStatus().isExcluir()) {
				super.excluir();
				return;
			}
			if (conhecimentoSelecionado.getStatus().isCancelar()) {
				ConhecimentoTransporteRN.getInstance().validaCancelamentoCte(conhecimentoSelecionado);
				// Only a result of 0 from the yes/no prompt proceeds with cancellation; any other
				// answer leaves the record untouched.
				if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("")) == 0) {
					JanelaProcessaCTe3 te = new JanelaProcessaCTe3(conhecimentoSelecionado, TipoProcessoCTe.CANCELAMENTO);
					te.doProcesso();
					te.setVisible(true);
					atualizaTabela();
				}
			}
		}
	}

	/**
	 * Passes true to gerarDacte, where imprimirDacte passes false.
	 */
	private void previsualizarDacte() throws UnicoMensagemUsuarioException {
		if (this.isLinhaSelecionada()) {

			CTeManagerView.getInstance().gerarDacte(getConhecimentoSelecionado(), true);
		}
	}

	/*
	 * Pinta a coluna de status do cte com a cor da paleta do status; as demais
	 * colunas ficam em branco.
	 */
	public void pintarColunaGrid() {
		// Auto-resize is turned off so that columns keep their own widths instead of being
		// squeezed to the viewport.
		getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The renderer runs for every painted cell. For the status column it loads the record by
		// the row's id, so each repaint of that column queries the rule object once per visible
		// row.
		getTablePanel().setConfiguradorTableCellRenderer((componente, linha, coluna) -> {
			if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
				Long id = (Long) getTable().getValorPorIdColuna("", linha);
				ConhecimentoTransporte conhecimento = ConhecimentoTransporteRN.getInstance().buscarPorId(id);
				StatusConhecimento statusConhecimento = null;
				if (conhecimento != null) {
					statusConhecimento = conhecimento.getStatus();
				}
				if (statusConhecimento != null) {
					// The background comes from the status palette. A missing record or a null
					// status falls back to white, as do all other columns.
					Color corStatus = statusConhecimento.getPaleta().getCor();
					componente.setBackground(corStatus);
				} else {
					componente.setBackground(Color.WHITE);
				}
			} else {
				componente.setBackground(Color.WHITE);
			}
		});
	}

	/**
	 * Bold, 12 points in the label's current font family. The label stays hidden until
	 * getAmbienteCTe sets its text.
	 */
	public JLabel getLbAmbienteCTe() {
		if (lbAmbienteCTe == null) {
			lbAmbienteCTe = new JLabel(XorStringDecoderA.decode(""));
			lbAmbienteCTe.setFont(new Font(lbAmbienteCTe.getFont().getName(), Font.BOLD, 12));

			lbAmbienteCTe.setVisible(false);
		}

		return lbAmbienteCTe;
	}

	/**
	 * Any environment other than PRODUCAO, including null, is treated as non-production and shown
	 * in red; production is shown in black. Without a branch, the label stays hidden.
	 */
	private void getAmbienteCTe() {
		Filial filial = Contexto.getInstance().getFilial();
		if (filial != null) {
			boolean isProducao = TipoAmbiente.PRODUCAO.equals(filial.getParametroCTE().getTipoAmbienteCte());

			getLbAmbienteCTe().setText(
					XorStringDecoderA.decode("")
							+ (isProducao ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")));

			getLbAmbienteCTe().setForeground(isProducao ? Color.BLACK : Color.RED);
			getLbAmbienteCTe().setVisible(true);
		}
	}

	/**
	 * Opens the numbering-invalidation window independently of the grid selection.
	 */
	public UnicoMenuItem getBotaoInutilizarNumeracao() {
		if (botaoInutilizarNumeracao == null) {
			botaoInutilizarNumeracao = new UnicoMenuItem(XorStringDecoderA.decode(""));
			botaoInutilizarNumeracao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoInutilizarNumeracao.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = 3341656806801127528L;

				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						TrabalharComFrame.addDocument(new InutilizacaoCteWW());
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});

		}

		return botaoInutilizarNumeracao;
	}

	public UnicoDateField getEditDataInicial() {
		if (editDataInicial == null) {
			editDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}

		return editDataInicial;
	}

	public UnicoDateField getEditDataFinal() {
		if (editDataFinal == null) {
			editDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
		}

		return editDataFinal;
	}

	/**
	 * Each date field adds its own reference and condition. The start day runs from 00:00:01
	 * (greater or equal) and the end day runs to 23:59:59 (less or equal). Empty fields give empty
	 * lists, which replace any earlier conditions, so filtering with both fields blank lists
	 * everything again.
	 */
	public UnicoButton getBotaoFiltrar() {
		if (botaoFiltrar == null) {
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			botaoFiltrar.addActionListener(new AbstractAction() {

				public static final long serialVersionUID = -1565231995068105012L;

				@Override
				public void actionPerformed(ActionEvent evento) {
					List<Condicao> listaCondicao = new ArrayList<>();
					List<Referencia> listaReferencias = new ArrayList<>();
					if (getEditDataInicial().getLocalDate() != null) {
						LocalDateTime localDateTime = DataHoraFactory.of(getEditDataInicial().getLocalDate().getYear(),
								getEditDataInicial().getLocalDate().getMonthValue(),
								getEditDataInicial().getLocalDate().getDayOfMonth(), 0, 0, 1);
						Referencia referenciaDataInicial = new Referencia(
								XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
						listaReferencias.add(referenciaDataInicial);
						Condicao condicaoDataInicial = new Condicao(
								XorStringDecoderA.decode(""),
								Operador.MAIOR_IGUAL_QUE, localDateTime);
						listaCondicao.add(condicaoDataInicial);
					}

					if (getEditDataFinal().getLocalDate() != null) {
						LocalDateTime localDateTime = DataHoraFactory.of(getEditDataFinal().getLocalDate().getYear(),
								getEditDataFinal().getLocalDate().getMonthValue(),
								getEditDataFinal().getLocalDate().getDayOfMonth(), 23, 59, 59);
						Referencia referenciaDataInicial = new Referencia(
								XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
						listaReferencias.add(referenciaDataInicial);
						Condicao condicaoDataInicial = new Condicao(
								XorStringDecoderA.decode(""),
								Operador.MENOR_IGUAL_QUE, localDateTime);
						listaCondicao.add(condicaoDataInicial);
					}

					// Conditions and references are replaced before atualizaTabela so that the
					// reload uses the new filter.
					getTablePanel().getGridControler().setCondicoes(listaCondicao);
					getTablePanel().getGridControler().setReferencias(listaReferencias);
					getTablePanel().atualizaTabela();
				}
			});
		}

		return botaoFiltrar;
	}

	/**
	 * Only the date fields are cleared. The grid keeps the last filter until the filter button is
	 * clicked again.
	 */
	public UnicoButton getBotaoLimparFiltro() {
		if (botaoLimparFiltro == null) {
			botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""),
					IconesFactory.Botoes.LIMPAR);
			botaoLimparFiltro.setText(XorStringDecoderA.decode(""));
			botaoLimparFiltro.addActionListener(evento -> {
				getEditDataInicial().setValor(null);
				getEditDataFinal().setValor(null);
			});
		}

		return botaoLimparFiltro;
	}

	/**
	 * Header order: a label, the start date, a label, the end date, then the filter and clear
	 * buttons.
	 */
	private void montarBarraFerramentas() {

		addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getEditDataInicial());

		addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getEditDataFinal());
		addComponenteCabecalho(getBotaoFiltrar());
		addComponenteCabecalho(getBotaoLimparFiltro());

	}

	/**
	 * Built once. The menu order follows the add calls, and the annulment item appears only when
	 * the branch's CT-e version is below 4.
	 */
	public UnicoSplitButton getBotaoOutrasOpcoes() {
		if (botaoOutrasOpcoes == null) {
			botaoOutrasOpcoes = new UnicoSplitButton(XorStringDecoderA.decode(""));
			botaoOutrasOpcoes.setToolTipText(XorStringDecoderA.decode(""));
			botaoOutrasOpcoes.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));

			botaoOutrasOpcoes.add(getBotaoAtualizarStatus());
			botaoOutrasOpcoes.add(getBotaoEnviarEmail());
			botaoOutrasOpcoes.add(getBotaoEnviarWhatsApp());
			botaoOutrasOpcoes.add(getBotaoCartaCorrecao());
			botaoOutrasOpcoes.add(getBotaoIncluirComplementoViagem());
			botaoOutrasOpcoes.add(getBotaoIncluirCteComplementar());
			botaoOutrasOpcoes.add(getBotaoIncluirCteSubstituicao());

			if (!isVersao4OuSuperior()) {
				botaoOutrasOpcoes.add(getBotaoIncluirCteAnulcao());
			}

			botaoOutrasOpcoes.add(getBotaoInutilizarNumeracao());
			botaoOutrasOpcoes.add(getBotaoGravarXml());
			botaoOutrasOpcoes.add(getBotaoPrevisualizarDacte());
		}

		return botaoOutrasOpcoes;
	}

	/**
	 * Reads the version from the CT-e parameters of the branch in the current context.
	 */
	private boolean isVersao4OuSuperior() {
		return VersaoCte.isVersao4OuSuperior(Contexto.getInstance().getFilial().getParametroCTE().getVersao());
	}

	/**
	 * Resets origin and type to NORMAL before incluir, so a previous complementary or substitute
	 * inclusion does not carry over.
	 */
	public UnicoButton getBotaoIncluirConhecimento() {
		if (botaoIncluirConhecimento == null) {
			botaoIncluirConhecimento = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirConhecimento.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluirConhecimento.addActionListener(evento -> {
				conhecimentoOrigem = null;
				tipoCte = TipoCte.NORMAL;
				try {
					incluir();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoIncluirConhecimento;
	}

	/**
	 * Same as the normal inclusion but with SIMPLIFICADO, which also makes criaTransacaoFilha add
	 * the middle title piece.
	 */
	public UnicoButton getBotaoIncluirSimplificado() {
		if (botaoIncluirSimplificado == null) {
			botaoIncluirSimplificado = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirSimplificado.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluirSimplificado.addActionListener(new AbstractAction() {

				public static final long serialVersionUID = -6158159018883525486L;

				@Override
				public void actionPerformed(ActionEvent evento) {
					conhecimentoOrigem = null;
					tipoCte = TipoCte.SIMPLIFICADO;
					try {
						incluir();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return botaoIncluirSimplificado;
	}
}
