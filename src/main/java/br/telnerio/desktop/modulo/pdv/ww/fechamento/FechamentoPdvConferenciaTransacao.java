/*
 * Drives the conference step of a PDV closing. Binding an id loads its summary into a
 * FechamentoPdvView, hides the fields not used here and presets the status to FECHADO. Saving
 * first asks the user to confirm, then requires a nonzero conferred balance and passes the record,
 * stamped with the logged-in user, to ConferenciaFechamentoPdv. A calculator button can fill the
 * conferred value and the surplus or shortage field from the calculator stored for the closing's
 * operation.
 */
package br.telnerio.desktop.modulo.pdv.ww.fechamento;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.CalculadoraFechamentoPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ConferenciaFechamentoPdv;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class FechamentoPdvConferenciaTransacao extends JanelaTransacao<FechamentoPdvView> {

	/**
	 * Built lazily by getBtnCalculadora; the constructor's call to it registers the button among
	 * the window actions.
	 */
	private UnicoButton btnCalculadora;

	public FechamentoPdvConferenciaTransacao(String nomeTela, String idTela) {
		super(nomeTela, idTela);
		setFormPanel(new FechamentoPdvView());
		setRegraNegocio(FechamentoPdvCommonRN.getInstance());
		addButtonAcao(getBtnCalculadora());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		FechamentoPdvView view = getFormPanel();
		view.setResumoFechamento((Long) id);

		view.getTxtUsuarioConferencia().setVisible(false);
		view.getTxtUsuarioConferencia().getTextDisplay().setVisible(false);
		view.getComboFilial().setVisible(false);
		view.getTxtSuprimentoInicial().setVisible(false);
		view.getTxtDataHoraFechamento().setEnabled(false);
		view.getTxtValorConferido().setEnabled(true);
		view.getTxtObservacao().setEnabled(true);
		view.getCmbStatus().setValor(StatusFechamentoPdv.FECHADO);

		// Surplus and shortage are recomputed only when a balance was already conferred, that is,
		// when it is above zero.
		if (view.getObjetoOriginal().getSaldoConferido().compareTo(BigDecimal.ZERO) > 0) {
			view.ajustarValoresSobraFalta();
		}

		getFormPanel().repackAllForms();
		UtilDesktop.setFocoNoComponente(view.getTxtValorConferido());
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		int opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				new String[] {XorStringDecoderA.decode(""), XorStringDecoderA.decode("")});

		// Only option index 0 continues to the inherited save checks; any other index returns
		// without saving.
		if (opcao != 0)
			return;

		super.verificaGravar();
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		FechamentoPdv objeto = (FechamentoPdv) getObjeto();

		// A zero conferred balance aborts here, before the user is stamped or conferir runs.
		if (objeto.getSaldoConferido().compareTo(BigDecimal.ZERO) == 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

		objeto.setIdUsuarioFechamento(Contexto.getInstance().getUsuario().getId());
		new ConferenciaFechamentoPdv(sessao, objeto).conferir();
	}


	private UnicoButton getBtnCalculadora() {
		if (btnCalculadora == null) {
			btnCalculadora = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			btnCalculadora.addActionListener(evento -> {
				try {
					FechamentoPdv fechamento = (FechamentoPdv) getObjeto();

					CalculadoraFechamentoPdv calculadora = CalculadoraFechamentoPdvCommonRN.getInstance()
							.buscarPorIdOperacao(Util.firstNonNull(fechamento.getIdOperacao(), 0l));

					if (calculadora != null) {
						// The field is disabled once a calculator exists, and it stays disabled
						// even if the user does not confirm.
						getFormPanel().getTxtValorConferido().setEnabled(false);
						CalculadoraView view = new CalculadoraView(calculadora);
						view.setVisible(true);

						// Only a confirmed calculator is saved, in the context session, and copied
						// into the form.
						if (view.isOk()) {
							CalculadoraFechamentoPdvCommonRN.getInstance().alterar(calculadora, Contexto.getInstance().getSessao());

							getFormPanel().getTxtValorConferido().setValor(view.getTotal());
							// The sign of the difference picks the field: totalDf 20.00 sets sobra
							// to 20.00, -15.50 sets falta to 15.50, and zero sets falta to 0.
							if (view.getTotalDf().compareTo(BigDecimal.ZERO) > 0) {
								getFormPanel().getTxtSobra().setValor(view.getTotalDf());
							} else {
								getFormPanel().getTxtFalta().setValor(view.getTotalDf().abs());
							}
						}
					} else {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
				} catch (UnicoMensagemUsuarioException e) {
					// The not-found error and any failure from the lookup or update are shown
					// through the common handler instead of leaving the listener.
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnCalculadora;
	}

}
