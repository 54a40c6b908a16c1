/*
 * Configuration view for a finalizer that is either PIX or a digital-wallet type, chosen by the
 * document type passed to the constructor. That type drives three branches: the constructor adds a
 * checking-account tab only for PIX under a multi-branch license, adicionarOutrosComponentes shows
 * account and fee fields for PIX or a card-administrator prompt otherwise, and getTipoRetaguarda
 * picks the back-office posting. The prompt and the tax-regime flag are both created lazily and
 * cached, and the flag is read once, when the prompt is first built. populaView and getObjeto copy
 * the administrator between the prompt and the Finalizador.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoRetaguarda;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldAdministradoraCartao;

import com.google.common.collect.Sets;

import java.util.Set;

import unnamed.XorStringDecoder;

public class FinalizadorPixCarteiraDigitalView extends FinalizadorView {

	/**
	 * Built on first use by getPromptCarteiraDigital; populaView and getObjeto both go through
	 * that getter, so it is created and read even for PIX, where the form never adds it.
	 */
	private UnicoPromptTextFieldAdministradoraCartao promptCarteiraDigital;
	/**
	 * Cached answer from FilialRN; null means it has not been queried yet.
	 */
	private Boolean lucroRealOuPresumido;

	public FinalizadorPixCarteiraDigitalView(TipoDocumentoFinalizador tipoDocumento) {
		super(tipoDocumento);
		
		// Both conditions are required: a non-PIX document type or a single-branch license gets no
		// extra tab.
		if (tipoDocumento == TipoDocumentoFinalizador.PIX && LicencaManager.getInstance().isMultiFilial()) {
			this.addNovaTab(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""));
			this.add(XorStringDecoder.decryptWithFixedKey(""), getContaCorrenteView(), true);
		}
	}

	@Override
	public void adicionarOutrosComponentes(UnicoForm form) {
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkGerarFinanceiro(), 30, false, true);

		// PIX shows the checking-account combo and the fee field; every other type shows the
		// administrator prompt plus its display component beside it.
		if (getTipoDocumento() == TipoDocumentoFinalizador.PIX) {
			form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getCmbContaCorrente(), 50, false);
			form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtTaxa(), 15, true);
		}else {
			form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getPromptCarteiraDigital(), 15, false, false);
			form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, getPromptCarteiraDigital().getTextDisplay(), 40, false, true);
		}

		
		// The chart-of-accounts combo is only added when that licensed feature is active.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
			form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboPlanoContas(), 40, true);
		}

		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboTipoImpressao(), 40, true, true);

		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkCliente(), 15, false);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkValor(), 15, false);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkExigeSenhaSupervisor(), 15, true);

		apenasOpcaoViaCaixa();
	}

	@Override
	protected Set<UnicoCheckBox> getExecoesOperacoes() {
		return Sets.newHashSet(getChkCartaoFidelidade());
	}

	@Override
	protected TipoRetaguarda getTipoRetaguarda() {
		// PIX posts to a checking account; any other document type generates receivables.
		if (getTipoDocumento() == TipoDocumentoFinalizador.PIX) {
			return TipoRetaguarda.LANCAR_CONTA_CORRENTE;
		} else {
			return TipoRetaguarda.GERAR_CONTAS_RECEBER;
		}
	}

	private UnicoPromptTextFieldAdministradoraCartao getPromptCarteiraDigital() {
		if (promptCarteiraDigital == null) {
			promptCarteiraDigital = new UnicoPromptTextFieldAdministradoraCartao(true);
			// Mandatory only when some branch is under real or presumed profit; this is evaluated
			// once, so a later change in branches does not reach an existing view.
			promptCarteiraDigital.setObrigatorio(isLucroRealOuPresumido());
		}
		return promptCarteiraDigital;
	}
	
	@Override
	public void populaView(Finalizador finalizador) throws UnicoMensagemUsuarioException {
		super.populaView(finalizador);
		// super fills the shared fields first; with a null finalizer the prompt keeps its current
		// value.
		if (finalizador != null) {
			this.getPromptCarteiraDigital().setValor(finalizador.getIdAdministradoraCartao());
		}
	}
	
	@Override
	public Finalizador getObjeto() throws UnicoMensagemUsuarioException {
		Finalizador finalizador = super.getObjeto();
		AdministradoraCartao administradoraCartao = null;
		// With no administrator chosen, both the id and the network name are cleared, so a value
		// loaded earlier by populaView does not persist.
		if ((administradoraCartao = getPromptCarteiraDigital().getValor()) != null) {
			finalizador.setIdAdministradoraCartao(administradoraCartao.getId());
			finalizador.setNomeRede(administradoraCartao.getNome());
		} else {
			finalizador.setIdAdministradoraCartao(null);
			finalizador.setNomeRede("");
		}
		return finalizador;
	}
	
	public Boolean isLucroRealOuPresumido() {
		if (this.lucroRealOuPresumido == null) {
			this.lucroRealOuPresumido = FilialRN.getInstance().isPossuiFilialLucroRealOuPresumido();
		}
		return lucroRealOuPresumido;
	}

	@Override
	protected boolean isPainelPdvHabilitado() {
		return true;
	}

	@Override
	protected boolean adicionarFormSped() {
		return true;
	}
	
}
