/*
 * Lists payment finalizers through FinalizadorRN and opens a type-specific form for each one.
 * Before a record is changed, deleted or viewed, its document type is read from the selected row.
 * Before a record is included, the user picks the type in FinalizadorTipoDocumentoView. The
 * resulting tipoDocumento field is the only input getView uses to choose the form handed to the
 * child transaction. An extra action button writes installation values to the selected finalizer
 * or to all of them and saves each one.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FinalizadorWW extends JanelaTrabalharCom<FinalizadorRN> {
	private UnicoButton botaoPadraoInstalacao;
	/**
	 * Shared state between the CRUD overrides and getView. It must hold a non-null type by the
	 * time criaTransacaoFilha runs, because getView switches on it.
	 */
	private TipoDocumentoFinalizador tipoDocumento;

	/**
	 * The business rule is set before montaJanela builds the window, and the extra button is added
	 * only after the window exists.
	 */
	public FinalizadorWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(FinalizadorRN.getInstance());
		this.setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		montaJanela();
		addButtonAcao(getBotaoPadraoInstalacao());
	}

	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		// Refreshes the type from the selected record before delegating, so the form getView picks
		// matches that record.
		atualizarTipoDocumento();
		super.alterar();
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		atualizarTipoDocumento();
		super.excluir();
	}

	@Override
	protected void visualizar() throws UnicoMensagemUsuarioException {
		atualizarTipoDocumento();
		super.visualizar();
	}

	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		// The result is read right after the chooser is shown. If the user does not confirm,
		// nothing is included and tipoDocumento keeps its previous value.
		FinalizadorTipoDocumentoView finalizadorTipoDocumento = new FinalizadorTipoDocumentoView();
		finalizadorTipoDocumento.setVisible(true);
		if (finalizadorTipoDocumento.isOk()) {
			this.tipoDocumento = finalizadorTipoDocumento.getTipoDocumento();
			super.incluir();
		}
	}

	/**
	 * With no selected row, the field is left unchanged. A stored record with no type is treated
	 * as SEM_DOCUMENTO.
	 */
	private void atualizarTipoDocumento() {
		Long valorFromLinhaSelecionadaLong;
		if ((valorFromLinhaSelecionadaLong = this.getValorFromLinhaSelecionadaLong("")) != null) {
			Finalizador finalizador = FinalizadorRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);
			tipoDocumento = finalizador.getTipoDocumento() == null ? TipoDocumentoFinalizador.SEM_DOCUMENTO
					: finalizador.getTipoDocumento();
		}
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new FinalizadorTransacao<>(getId(), this.getView());
	}

	/**
	 * Several types share one form: DINHEIRO uses the no-document form, CMC7 the cheque form, and
	 * CARTEIRA_DIGITAL the PIX form. ABATIMENTO_PONTOS is the only form built without the type,
	 * and any unlisted value falls back to the no-document form.
	 */
	private FinalizadorView getView() {
		switch (this.tipoDocumento) {
		case SEM_DOCUMENTO:
		case DINHEIRO:
			return new FinalizadorSemDocumentoView(tipoDocumento);
		case CHEQUE:
		case CMC7:
			return new FinalizadorChequeView(tipoDocumento);
		case TEF:
			return new FinalizadorTefView(tipoDocumento);
		case CREDIARIO:
			return new FinalizadorCrediarioView(tipoDocumento);
		case DEVOLUCAO:
			return new FinalizadorDocumentoManualView(tipoDocumento);
		case POS_CREDITO:
			return new FinalizadorPOSCreditoView(tipoDocumento);
		case POS_DEBITO:
			return new FinalizadorPOSDebitoView(tipoDocumento);
		case PRE_PAGO:
			return new FinalizadorPrePagoView(tipoDocumento);
		case TICKET_REFEICAO:
			return new FinalizadorTicketRefeicaoView(tipoDocumento);
		case ABATIMENTO_PONTOS:
			return new FinalizadorAbatimentoPontosView();
		case TROCA_MERCADORIA:
			return new FinalizadorTrocaMercadoriaView(tipoDocumento);
		case PIX:
		case CARTEIRA_DIGITAL:
			return new FinalizadorPixCarteiraDigitalView(tipoDocumento);
		case CARTEIRA_DIGITAL_PIX_INTEGRACAO:
			return new FinalizadorPixCarteiraDigitalIntegracaoView(tipoDocumento);
		case RESGATE_DOTZ:
			return new FinalizadorResgateDotzView(tipoDocumento);
		case CONTRA_VALE:
			return new FinalizadorContraValeView(tipoDocumento);
		case VALE_PRESENTE:
			return new FinalizadorValePresenteView(tipoDocumento);
		case TEF_CREDITO:
		case TEF_DEBITO:
			return new FinalizadorTefCreditoDebitoView(tipoDocumento);
		case TEF_CARTEIRA_DIGITAL_PIX:
			return new FinalizadorTefCarteiraDigital(tipoDocumento);
		default:
			return new FinalizadorSemDocumentoView(tipoDocumento);
		}
	}

	private UnicoButton getBotaoPadraoInstalacao() {
		// Created once on first use; later calls return the same button.
		if (botaoPadraoInstalacao == null) {
			botaoPadraoInstalacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.CONFIG);
			botaoPadraoInstalacao.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoPadraoInstalacao.addActionListener(evento -> {
				tarefa(() -> {
					int opcao;
					// The choice is a three-option index. Option 2 or -1 (dialog dismissed) does
					// nothing, 0 applies to the selected row only, and 1 applies to every
					// finalizer.
					if ((opcao = MensagemSistema.showMensagemEscolha(
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""),
							new String[] { XorStringDecoderA.decryptWithFixedKey(""),
									XorStringDecoderA.decryptWithFixedKey(""),
									XorStringDecoderA.decryptWithFixedKey("") })) != 2 && opcao != -1) {
						FinalizadorWW janela;
						if (opcao == 0) {
							// Applying to a single record needs a selected row; without one, a
							// user message is raised and nothing is saved.
							if (!this.isLinhaSelecionada()) {
								throw new UnicoMensagemUsuarioException(
										XorStringDecoderA.decryptWithFixedKey(""),
										XorStringDecoderA.decryptWithFixedKey(""));
							} else {
								Finalizador finalizador = FinalizadorRN.getInstance()
										.buscarPorId(this.getValorFromLinhaSelecionadaLong(""));
								FinalizadorRN.getInstance().setValorInstalacao(finalizador,
										Contexto.getInstance().getSessao());
								FinalizadorRN.getInstance().alterar(finalizador, Contexto.getInstance().getSessao());
								janela = this;
							}
						} else {
							// Each record is updated independently. A user-message failure is
							// appended to the builder and the loop moves on, so one bad record
							// does not stop the rest, while other exceptions end the loop.
							List buscarLista = FinalizadorRN.getInstance().buscarLista();
							StringBuilder builder = new StringBuilder();
							for (Iterator iterator = buscarLista.iterator(); iterator.hasNext();) {
								Finalizador finalizador;
								try {
									finalizador = (Finalizador) iterator.next();
									FinalizadorRN.getInstance().setValorInstalacao(finalizador,
											Contexto.getInstance().getSessao());
									FinalizadorRN.getInstance().alterar(finalizador, Contexto.getInstance().getSessao());
								} catch (UnicoMensagemUsuarioException e) {
									builder.append(e.getMensagemSemCodigoDeErro());
								}
							}
							if (builder.length() > 0) {
								MensagemSistema.showMensagemAtencao(
										XorStringDecoderA.decryptWithFixedKey(""),
										builder.toString());
							}
							janela = this;
						}
						// The table is reloaded so the saved values show. The final notice appears
						// in both modes, even after the failures summary.
						janela.atualizaTabela();
						MensagemSistema.showMensagemAtencao(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}
				});
			});
		}
		return botaoPadraoInstalacao;
	}

}
