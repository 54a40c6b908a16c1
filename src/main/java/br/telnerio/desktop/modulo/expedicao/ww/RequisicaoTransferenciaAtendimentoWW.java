/*
 * Shows transfer requests awaiting fulfillment in a read-only work-with grid; include, alter,
 * delete and audit are hidden or refused. Selected requests can become an outbound invoice (F6)
 * or, when the purchasing module is active and licensed, a purchase requisition (F7). Both actions
 * follow the same path: they check the statuses with `validaRequisicoesTransferencia`, let the
 * user pick items in `JanelaSelecaoItensRequisicaoTransferencia`, then call the generator. The
 * grid is refreshed after a requisition, or once the invoice document closes. The filial and
 * status header combos feed `filtrarRequisicoes`, which rewrites the grid controller's references
 * and conditions.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.compras.regranegocio.RequisicaoCompraRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.IIiIIiiiiiiII;

public class RequisicaoTransferenciaAtendimentoWW
		extends
		JanelaTrabalharCom<RequisicaoTransferenciaRN> {
	/**
	 * 
	 * Atributo serialVersionUID do tipo long
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * Buttons and combos are created lazily by their getters, so code should reach them through
	 * the getters, not these fields.
	 */
	private UnicoButton botaoGerarNotaFiscal;
	private UnicoButton botaoGerarRequisicaoCompra;
	private UnicoAutoCompletionComboBox comboFilialSolicitante;
	private UnicoEnumComboBox<StatusRequisicaoTransferencia> comboStatus;

	private UnicoButton btnFiltrar;
	private UnicoButton btnLimparFiltro;

	public RequisicaoTransferenciaAtendimentoWW() {
		super(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		// The grid controller set here is the one whose references and conditions
		// `filtrarRequisicoes` later replaces.
		getTablePanel().setGridControler(
				RequisicaoTransferenciaRN.getInstance().getGridAtendimento(Contexto.getInstance().getSessao()));

		setBtnExcluirVisible(false);
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnAuditoriaVisible(false);
		
		setColunaDescricao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		montaJanela();
		montarBarraFerramentas();

		// F6 runs the same action as clicking the invoice button.
		configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoGerarNotaFiscal().getActionPerformed());
		addButtonAcao(getBotaoGerarNotaFiscal());

		// The requisition button is created and bound to F7 only when the module is active and the
		// license allows purchasing.
		if (ModuloManager.getInstance().isAtivo(Modulo.COMPRAS) && LicencaManager.getInstance().isCompras()) {
			configuraTeclaAtalho(KeyEvent.VK_F7, getBotaoGerarRequisicaoCompra().getActionPerformed());
			addButtonAcao(getBotaoGerarRequisicaoCompra());
		}
	}

	/**
	 * Returning false here, together with the hidden buttons, keeps the window from adding,
	 * changing or deleting requests.
	 */
	@Override
	protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child transaction opens on the currently selected id from `getId`.
		return new RequisicaoTransferenciaTransacao(getId(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
	}

	public UnicoButton getBotaoGerarNotaFiscal() {
		if (botaoGerarNotaFiscal == null) {
			botaoGerarNotaFiscal = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IconesFactory.Botoes.NFE);
			botaoGerarNotaFiscal.addActionListener(evento -> {
				List<Long> idsSelecionados = null;
				// With no row selected the click does nothing.
				if (!Util.listNullOrEmpty(idsSelecionados = getTablePanel().getIdsSelecionados(""))) {
					try {
						// Validation runs before the item dialog opens, so one request in a
						// blocked status stops the whole batch.
						validaRequisicoesTransferencia(idsSelecionados, true);

						JanelaSelecaoItensRequisicaoTransferencia janelaSelecao = new JanelaSelecaoItensRequisicaoTransferencia(
								idsSelecionados, true);
						janelaSelecao.setVisible(true);

						if (janelaSelecao.isOk()) {
							List<RequisicaoTransferenciaItem> itensSelecionados = janelaSelecao.getItensSelecionados();

							// Property 372 of the current filial decides whether the fiscal
							// operations chosen in the dialog are passed on. Without it, both are
							// passed as null.
							if (PropriedadeRN.getInstance().getPropriedadeBoolean(
									Contexto.getInstance().getFilial(), 372)) {
								gerarNotaFiscal(itensSelecionados, janelaSelecao.getComboOperacaoFiscal().getValorLong(),
										janelaSelecao.getComboOperacaoFiscalEntrada().getValorLong());
							} else {
								gerarNotaFiscal(itensSelecionados, null, null);
							}
						}

					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return botaoGerarNotaFiscal;
	}

	/**
	 * Reliza algumas validacoes antes de gerar uma nota fiscal.
	 * 
	 * @param ids
	 * @param faturar indica se é o caso de gerar uma nf de transferencia ou
	 *            requisicao de compra.
	 * @throws UnicoMensagemUsuarioException
	 */
	private void validaRequisicoesTransferencia(List<Long> ids, boolean faturar) throws UnicoMensagemUsuarioException {
		// Ids that find no request, and requests with a null status, are skipped. The first
		// request that fails the check throws with its code in the message. When `faturar` is true
		// the status must allow invoicing; when false it must allow requisition.
		if (!Util.listNullOrEmpty(ids)) {
			RequisicaoTransferencia requisicao = null;
			for (Long id : ids) {
				if ((requisicao = RequisicaoTransferenciaRN.getInstance().buscarPorId(id)) != null) {
					if (requisicao.getStatus() != null) {
						if (faturar && !requisicao.getStatus().isPodeFaturar()) {
							throw new UnicoMensagemUsuarioException(
									IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
									IIiIIiiiiiiII.iiiiIiiiIIiiI("") + requisicao.getCodigo()
											+ IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
						} else if (!faturar && !requisicao.getStatus().isPodeRequisitar()) {
							throw new UnicoMensagemUsuarioException(
									IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
									IIiIIiiiiiiII.iiiiIiiiIIiiI("")
											+ requisicao.getCodigo() + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
						}
					}
				}
			}
		}
	}

	public UnicoButton getBotaoGerarRequisicaoCompra() {
		if (botaoGerarRequisicaoCompra == null) {
			botaoGerarRequisicaoCompra = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.NFE);
			botaoGerarRequisicaoCompra.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					List<Long> idsSelecionados = null;
					if (!Util.listNullOrEmpty(idsSelecionados = getTablePanel().getIdsSelecionados(""))) {
						try {
							// Passing false applies the requisition rule instead of the invoicing
							// rule.
							validaRequisicoesTransferencia(idsSelecionados, false);

							JanelaSelecaoItensRequisicaoTransferencia janelaSelecao = new JanelaSelecaoItensRequisicaoTransferencia(
									idsSelecionados, false);
							janelaSelecao.setVisible(true);

							if (janelaSelecao.isOk()) {
								gerarRequisicaoCompra(janelaSelecao.getItensSelecionados());
								// The grid is refreshed right after the requisition is generated
								// and the message is shown, so the new statuses appear.
								atualizaTabela();
							}

						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}

			});
		}
		return botaoGerarRequisicaoCompra;
	}

	private void gerarNotaFiscal(List<RequisicaoTransferenciaItem> itens, Long idOperacaoFiscal,
			Long idOperacaoFiscalEntrada) throws UnicoMensagemUsuarioException {
		DocumentComponent documento = null;
		// If the generator returns no document, no close listener is attached and the grid is not
		// refreshed.
		if ((documento = NotaFiscalTransacao2.gerarNotaFiscalRequisicaoTransferencia(itens, TipoNotaFiscal.SAIDA, null,
				idOperacaoFiscal, idOperacaoFiscalEntrada)) != null) {
			documento.addDocumentComponentListener(new DocumentComponentAdapter() {
				@Override
				public void documentComponentClosed(DocumentComponentEvent event) {
					// The invoice is finished in its own document, so the grid refreshes only when
					// that document closes.
					atualizaTabela();
				};
			});
		}
	}

	private void gerarRequisicaoCompra(List<RequisicaoTransferenciaItem> itens) throws UnicoMensagemUsuarioException {
		// The requisition is generated under the current session with the items chosen in the
		// dialog.
		RequisicaoCompraRN.getInstance().gerarRequisicaoCompraPorRequisicaoTrasnferencia(
				Contexto.getInstance().getSessao(), itens);
		MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
				IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
	}

	private void montarBarraFerramentas() {
		addComponenteCabecalho(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
		addComponenteCabecalho(getComboFilialSolicitante());
		addComponenteCabecalho(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
		addComponenteCabecalho(getComboStatus());
		addComponenteCabecalho(getBtnFiltrar());
		addComponenteCabecalho(getBtnLimparFiltro());
	}

	private UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.FILTRO);
			btnFiltrar.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			btnFiltrar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					filtrarRequisicoes();
				}
			});
		}
		return btnFiltrar;
	}

	private UnicoButton getBtnLimparFiltro() {
		if (btnLimparFiltro == null) {
			btnLimparFiltro = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.LIMPAR);
			btnLimparFiltro.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			btnLimparFiltro.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					// Clears the filial selection and resets status to its first entry, then
					// filters again so the grid matches the cleared header.
					getComboFilialSolicitante().setSelectedIndex(-1);
					getComboStatus().setSelectedIndex(0);
					filtrarRequisicoes();
				}
			});
		}
		return btnLimparFiltro;
	}

	@SuppressWarnings("unchecked")
	private UnicoAutoCompletionComboBox getComboFilialSolicitante() {
		if (comboFilialSolicitante == null) {
			comboFilialSolicitante = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null);
			comboFilialSolicitante.setRegraNegocio(FilialRN.getInstance());
		}
		return comboFilialSolicitante;
	}

	private UnicoEnumComboBox<StatusRequisicaoTransferencia> getComboStatus() {
		if (comboStatus == null) {
			comboStatus = new UnicoEnumComboBox<StatusRequisicaoTransferencia>(StatusRequisicaoTransferencia.class,
					true, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		return comboStatus;
	}

	/**
	 * Filtra as requisicoes na tabela da tela pela filial solicitante e pelo status.
	 */
	public void filtrarRequisicoes() {
		// Both lists are rebuilt on every call, so earlier filters are replaced, not added to.
		// With both combos empty, the grid gets no conditions.
		List<Condicao> condicoes = new ArrayList<Condicao>();
		List<Referencia> referencias = new ArrayList<Referencia>();

		// A null or zero filial id adds no filial filter.
		if (!Util.longNullOuZero(getComboFilialSolicitante().getValorLong())) {
			// The filial filter needs a reference as well as an equality condition on the chosen
			// filial id.
			referencias.add(new Referencia(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
			condicoes.add(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.IGUAL, getComboFilialSolicitante()
					.getValorLong()));
		}

		if (getComboStatus().getValor() != null) {
			referencias.add(new Referencia(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
			// The status is compared by the int value of its id.
			condicoes.add(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.IGUAL, ((StatusRequisicaoTransferencia) getComboStatus()
					.getValor()).getId().intValue()));
		}

		// References and conditions must be set on the controller before `atualizaTabela` reloads
		// the grid.
		getTablePanel().getGridControler().setReferencias(referencias);
		getTablePanel().getGridControler().setCondicoes(condicoes);
		getTablePanel().atualizaTabela();
	}

}
