/*
 * Edits a PDV closing record in a FechamentoPdvView and changes which fields are editable or
 * visible according to the window mode (0, 1 or 4). When the window opens in mode 0, a unique code
 * is filled in. getObjeto copies the cashier user from the form, validates the record and defaults
 * the branch. In mode 0, grava refuses the record if an open or pending closing already exists for
 * the same branch, user and date.
 */
package br.telnerio.desktop.modulo.pdv.ww.fechamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class FechamentoPdvTransacao extends JanelaTransacao<FechamentoPdvView> {

	public FechamentoPdvTransacao(String nomeTela, String idTela) {
		super(nomeTela, idTela);
		setFormPanel(new FechamentoPdvView());
		setRegraNegocio(FechamentoPdvCommonRN.getInstance());
	}

	@Override
	protected void eventoAoAbrirJanela() throws UnicoMensagemUsuarioException {
		super.eventoAoAbrirJanela();
		if (getModo() == 0) {
			// The rule is given the code field's current value, and the code it returns replaces
			// that value.
			getFormPanel().getTxtCodigo()
					.setValor(getRegraNegocio().getCodigoUnico(Contexto.getInstance().getSessao(),
							getFormPanel().getTxtCodigo().getValor()));
		}
		getFormPanel().repackAllForms();
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		int modo = getModo();
		boolean exibeValorConferido = (modo == 4);
		FechamentoPdvView view = getFormPanel();
		view.getTxtUsuarioConferencia().setVisible(exibeValorConferido);
		view.getTxtUsuarioConferencia().getTextDisplay().setVisible(exibeValorConferido);

		if (modo == 0) {
			view.getCmbStatus().setValor(StatusFechamentoPdv.PENDENTE_SUPRIMENTO);
			view.getTxtData().setEnabled(true);
			view.getTxtUsuarioCaixa().setEnabled(true);
			view.getTxtNumeroPdv().setEnabled(true);
		} else if (modo == 1) {
			view.getTxtData().setEnabled(false);
			view.getTxtUsuarioCaixa().setEnabled(false);
			view.getTxtNumeroPdv().setEnabled(false);
			view.getTxtValorConferido().setEnabled(false);
			view.getTxtSuprimentoInicial().setEnabled(true);
			view.setResumoFechamento((Long) id);
		} else if (modo == 4) {
			view.setResumoFechamento((Long) id);
			// The initial supply field is shown only when the stored value is neither null nor
			// zero.
			view.getTxtSuprimentoInicial().setVisible(!Util.bigDecimalNullOrZero(view
					.getObjetoOriginal().getSuprimentoInicial()));
		}

	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		FechamentoPdv objeto = getFormPanel().getObjeto();
		objeto.setUsuarioCaixa(getFormPanel().getTxtUsuarioCaixa().getValor());

		// The record is rejected only when the PDV number is below 1 and no user is set; either
		// one alone is enough to proceed.
		if (getModo() == 0 && objeto.getPdv() < 1
				&& objeto.getIdUsuario() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

		// Outside the enterprise license, an empty or zero branch defaults to the current context
		// branch.
		if (!LicencaManager.getInstance().isEnterprise() && Util.longNullOuZero(objeto.getIdFilial())) {
			objeto.setIdFilial(Contexto.getInstance().getFilial().getId());
		}

		return objeto;
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		FechamentoPdv objeto = (FechamentoPdv) getObjeto();

		// The lookup runs in every mode, but its result blocks saving only in mode 0; the code of
		// the closing it finds is appended to the message.
		FechamentoPdv fechamento = FechamentoPdvCommonRN.getInstance().buscarFechamentoAbertoOuPendente(
				objeto.getIdFilial(), objeto.getIdUsuario(), objeto.getData());

		if (getModo() == 0 && null != fechamento) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
					+ fechamento.getCodigo());
		}

		super.grava(sessao);
	}
}
