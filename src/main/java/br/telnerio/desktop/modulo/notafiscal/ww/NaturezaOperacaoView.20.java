package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

	private UnicoForm formEstado;

	private UnicoButton btnGravarEstado;

	private UnicoNumberField txtPercentualIcms;

	private UnicoNumberField txtPercentualIcmsDiferido;

	private UnicoNumberField txtPercentualIcmsImportado;

	private CfopEstado cfopEstado;

	public UnicoForm getFormEstado() {
		if (formEstado == null) {
			formEstado = new UnicoForm();
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstado(),
					15, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					Contexto.getInstance().getFilial().isSimplesNacional() ? XorStringDecoderA.decryptWithFixedKey("")
							: XorStringDecoderA.decryptWithFixedKey(""),
					getComboCstIcmsEstado(), 8, false, true);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualIcms(), 7,
					false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualIcmsImportado(),
					7, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualReducaoIcms(),
					8, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtPercentualIcmsFundoPobreza(), 7, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtPercentualIcmsDiferido(), 10, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtPercentualIcmsDestino(), 7, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtPercentualReducaoIcmsDestino(), 9, false, true);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualIcmsSt(), 7, false,
					false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtPercentualIcmsFundoPobrezaSt(), 7, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtPercentualIcmsStPresumido(), 7, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtPercentualMinimoIcmsSt(), 7, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtPercentualReducaoIcmsSt(), 10, false, true);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboModalidadeBaseDifalEstado(), 28, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboObservacaoLancamentoFiscalEstado(), 25, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboAjusteEstado(), 25, false,
					true);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboBeneficioFiscalEstado(), 18, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboBeneficioFiscalEstadoCst51(), 18, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMotivoDesoneracao(),
					25, false, true);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboBeneficioFiscalNfPresu(),
					17, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getEditAliquotaBeneficioFiscalNfPresu(), 10, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboBeneficioFiscalNfPresuImportado(), 17, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getEditAliquotaBeneficioFiscalNfPresuImportado(), 10, false, false);
			formEstado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnGravarEstado(), 10, false, true);
		}
		return formEstado;
	}

	public UnicoButton getBtnGravarEstado() {
		if (btnGravarEstado == null) {
			btnGravarEstado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnGravarEstado.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnGravarEstado.addActionListener(evt -> {
				try {
					gravarEstadoIcms();
				}
				catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnGravarEstado;
	}

	private void gravarEstadoIcms() throws UnicoMensagemUsuarioException {
		CfopEstado cfopEst;
		Estado estado;
		boolean edicao = true;
		//Validacoes
		if (Util.longNullOuZero(getComboEstado().getValorLong())) {
			getComboEstado().requestFocus();
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		for (CfopEstado temp : getTableEstado().getFonteDados()) {
			cfopEst = temp;

			if (cfopEst.getIdEstado().equals(getComboEstado().getValorLong())) {
				if (cfopEstado == null || !cfopEst.equals(cfopEstado)) {
					getComboEstado().requestFocus();
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
		}
		if (!getTxtPercentualIcms().validar()) {
			getTxtPercentualIcms().requestFocus();
			return;
		}
		if (!getTxtPercentualIcmsImportado().validar()) {
			getTxtPercentualIcmsImportado().requestFocus();
			return;
		}
		if (!getTxtPercentualReducaoIcms().validar()) {
			getTxtPercentualReducaoIcms().requestFocus();
			return;
		}
		if (!getTxtPercentualIcmsDestino().validar()) {
			getTxtPercentualIcmsDestino().requestFocus();
			return;
		}
		if (!getTxtPercentualReducaoIcmsDestino().validar()) {
			getTxtPercentualReducaoIcmsDestino().requestFocus();
			return;
		}
		if (!getTxtPercentualIcmsFundoPobreza().validar()) {
			getTxtPercentualIcmsFundoPobreza().requestFocus();
			return;
		}
		if (!getTxtPercentualIcmsFundoPobrezaSt().validar()) {
			getTxtPercentualIcmsFundoPobrezaSt().requestFocus();
			return;
		}
		if (!getTxtPercentualIcmsSt().validar()) {
			getTxtPercentualIcmsSt().requestFocus();
			return;
		}
		if (!getTxtPercentualIcmsStPresumido().validar()) {
			getTxtPercentualIcmsStPresumido().requestFocus();
			return;
		}
		if (!getTxtPercentualMinimoIcmsSt().validar()) {
			getTxtPercentualMinimoIcmsSt().requestFocus();
			return;
		}
		if (!getTxtPercentualReducaoIcmsSt().validar()) {
			getTxtPercentualReducaoIcmsSt().requestFocus();
			return;
		}
		BeneficioFiscalRN.getInstance().validarBeneficioPorCST(Contexto.getInstance().getFilial(), getComboBeneficioFiscalEstado().getValorLong(),
				(String) getComboCstIcmsEstado().getValor(), null);
		BeneficioFiscalRN.getInstance().validarBeneficioPorCST(Contexto.getInstance().getFilial(), getComboBeneficioFiscalEstadoCst51().getValorLong(),
				(String) getComboCstIcmsEstado().getValor(), null);
		if (cfopEstado == null) {
			cfopEstado = new CfopEstado();
			edicao = false;
		}
		cfopEstado.setIdEstado(getComboEstado().getValorLong());
		cfopEstado.setPercIcms(getTxtPercentualIcms().getValor());
		cfopEstado.setPercIcmsDiferido(getTxtPercentualIcmsDiferido().getValor());
		cfopEstado.setPercIcmsImportado(getTxtPercentualIcmsImportado().getValor());
		cfopEstado.setPercRedicms(getTxtPercentualReducaoIcms().getValor());
		cfopEstado.setPercIcmsDestino(getTxtPercentualIcmsDestino().getValor());
		cfopEstado.setPercRedIcmsDestino(getTxtPercentualReducaoIcmsDestino().getValor());
		cfopEstado.setPercIcmsFundoPobrezaDestino(getTxtPercentualIcmsFundoPobreza().getValor());
		cfopEstado.setPercIcmsFundoPobrezaST(getTxtPercentualIcmsFundoPobrezaSt().getValor());
		cfopEstado.setPercIcmsst(getTxtPercentualIcmsSt().getValor());
		cfopEstado.setPercIcmsStPresumido(getTxtPercentualIcmsStPresumido().getValor());
		cfopEstado.setPercMinimoIcmsst(getTxtPercentualMinimoIcmsSt().getValor());
		cfopEstado.setPercRedicmsst(getTxtPercentualReducaoIcmsSt().getValor());
		cfopEstado.setSt((String) getComboCstIcmsEstado().getValor());
		cfopEstado.setIdAjusteDocumentoFiscal(getComboAjusteEstado().getValorLong());
		cfopEstado.setModalidadeBaseDifal((ModalidadeBaseDifal) getComboModalidadeBaseDifalEstado().getValor());
		cfopEstado.setIdBeneficioFiscal(getComboBeneficioFiscalEstado().getValorLong());
		cfopEstado.setIdBeneficioFiscalRed51(getComboBeneficioFiscalEstadoCst51().getValorLong());
		cfopEstado.setMotivoDesoneracao((MotivoDesoneracaoIcms) getComboMotivoDesoneracao().getValor());
		cfopEstado.setIdObservacaoLancamentoFiscal(getComboObservacaoLancamentoFiscalEstado().getValorLong());
		cfopEstado.setIdBeneficioFiscalNfPresu(getComboBeneficioFiscalNfPresu().getValorLong());
		cfopEstado.setAliquotaIcmsNfPresu(getEditAliquotaBeneficioFiscalNfPresu().getValor());
		cfopEstado.setIdBeneficioFiscalNfPresuImport(getComboBeneficioFiscalNfPresuImportado().getValorLong());
		cfopEstado.setAliquotaIcmsNfPresuImportacao(getEditAliquotaBeneficioFiscalNfPresuImportado().getValor());
		cfopEstado.setCodigoBeneficioFiscal(BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopEstado.getIdBeneficioFiscal()));
		cfopEstado.setCodigoBeneficioFiscalRed51(BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopEstado.getIdBeneficioFiscalRed51()));
		cfopEstado.setCodigoBeneficioFiscalNfPresu(BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopEstado.getIdBeneficioFiscalNfPresu()));
		cfopEstado
				.setCodigoBeneficioFiscalNfPresuImportado(BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopEstado.getIdBeneficioFiscalNfPresuImport()));
		if ((estado = EstadoCommonRN.getInstance().buscarPorId(getComboEstado().getValorLong())) != null) {
			cfopEstado.setCodigoEstado(estado.getCodigo());
		}
		if (!edicao) {
			getTableEstado().adicionar(cfopEstado);
		}
		getTableEstado().fireTableDataChanged();
		limparCamposEstado();
	}

	private void limparCamposEstado() {
		cfopEstado = null;
		getComboEstado().requestFocus();
		getComboEstado().setValor(null);
		getTxtPercentualIcmsDestino().setValor(BigDecimal.ZERO);
		getTxtPercentualReducaoIcmsDestino().setValor(BigDecimal.ZERO);
		getTxtPercentualIcmsFundoPobreza().setValor(BigDecimal.ZERO);
		getTxtPercentualIcmsFundoPobrezaSt().setValor(BigDecimal.ZERO);
		getTxtPercentualIcmsDiferido().setValor(BigDecimal.ZERO);
		getTxtPercentualIcms().setValor(BigDecimal.ZERO);
		getTxtPercentualIcmsImportado().setValor(BigDecimal.ZERO);
		getTxtPercentualReducaoIcms().setValor(BigDecimal.ZERO);
		getTxtPercentualIcmsSt().setValor(BigDecimal.ZERO);
		getTxtPercentualIcmsStPresumido().setValor(BigDecimal.ZERO);
		getTxtPercentualMinimoIcmsSt().setValor(BigDecimal.ZERO);
		getTxtPercentualReducaoIcmsSt().setValor(BigDecimal.ZERO);
		getComboCstIcmsEstado().setValor(null);
		getComboAjusteEstado().setValor(null);
		getComboModalidadeBaseDifalEstado().setValor(null);
		getComboBeneficioFiscalEstado().setValor(null);
		getComboBeneficioFiscalEstadoCst51().setValor(null);
		getComboMotivoDesoneracao().setValor(null);
		getComboObservacaoLancamentoFiscalEstado().setValor(null);
		getComboBeneficioFiscalNfPresu().setValor(null);
		getEditAliquotaBeneficioFiscalNfPresu().setValor(BigDecimal.ZERO);
		getComboBeneficioFiscalNfPresuImportado().setValor(null);
		getEditAliquotaBeneficioFiscalNfPresuImportado().setValor(BigDecimal.ZERO);
	}

	public UnicoNumberField getTxtPercentualIcms() {
		if (txtPercentualIcms == null) {
			txtPercentualIcms = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualIcms.setCasasDecimais(2);
		}
		return txtPercentualIcms;
	}

	public UnicoNumberField getTxtPercentualIcmsDiferido() {
		if (txtPercentualIcmsDiferido == null) {
			txtPercentualIcmsDiferido = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPercentualIcmsDiferido;
	}

	public UnicoNumberField getTxtPercentualIcmsImportado() {
		if (txtPercentualIcmsImportado == null) {
			txtPercentualIcmsImportado = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPercentualIcmsImportado;
	}

}
