package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.modulo.gnre.ww.GnreNaturezaOperacaoEstadoPanel;

import java.awt.Dimension;
import java.math.BigDecimal;

import unnamed.StringDecoder;

@SuppressWarnings("serial")
public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

	private UnicoCheckBox chkNaoConsideraValorNotaFiscalItem;
	private CfopIncentivoFiscal cfopIncentivoFiscal;

	private GnreNaturezaOperacaoEstadoPanel panelGnre;
	private UnicoFormPanel<?> panelImpostosIncentivados;
	private UnicoForm formImpostosIncentivados;

	private void limparCamposIncentivoFiscal() {

		cfopIncentivoFiscal = null;

		getComboIncentivoFiscalIf().setValor(null);
		getTxtPercICMSIf().setValor(BigDecimal.ZERO);
		getTxtPercentualIcmsDiferidoIf().setValor(BigDecimal.ZERO);
		getTxtPercICMSImportadoIf().setValor(BigDecimal.ZERO);
		getTxtPercentualIcmsIfDestino().setValor(BigDecimal.ZERO);
		getTxtPercentualReducaoIcmsIfDestino().setValor(BigDecimal.ZERO);
		getTxtReducaoICMSIf().setValor(BigDecimal.ZERO);
		getTxtPercICMSSTIf().setValor(BigDecimal.ZERO);
		getTxtPercICMSSTPresumidoIf().setValor(BigDecimal.ZERO);
		getTxtPercMinimoICMSSTIf().setValor(BigDecimal.ZERO);
		getTxtReducaoICMSSTIf().setValor(BigDecimal.ZERO);
		getTxtPercentualIcmsFundoPobrezaIf().setValor(BigDecimal.ZERO);
		getTxtPercentualIcmsFundoPobrezaStIf().setValor(BigDecimal.ZERO);

		getComboSitTribIf().setValor(null);
		getComboIncentivoFiscalIf().requestFocus();
		getComboAjusteIf().setValor(null);
		getComboModalidadeBaseDifalIf().setValor(null);
		getComboObservacaoLancamentoFiscalIf().setValor(null);
		getComboBeneficioFiscalIf().setValor(null);
		getComboBeneficioFiscalIfCst51().setValor(null);
		getComboMotivoDesoneracaoIf().setValor(null);
		getComboBeneficioFiscalNfPresuIf().setValor(null);
		getEditAliquotaBeneficioFiscalNfPresuIf().setValor(BigDecimal.ZERO);
		getComboBeneficioFiscalNfPresuIfImportado().setValor(null);
		getEditAliquotaBeneficioFiscalNfPresuIfImportado().setValor(BigDecimal.ZERO);

	}

	private void excluirIncentivoFiscal() {

		int selectedRow = 0;

		if ((selectedRow = getTableIncentivoFiscal().getSelectedRow()) > -1) {
			int sortedRowAt = getTableIncentivoFiscal().getSortedRowAt(selectedRow);
			getTableIncentivoFiscal().remover(sortedRowAt);
		}

	}

	private void alterarIncentivoFiscal() {

		cfopIncentivoFiscal = (CfopIncentivoFiscal) getTableIncentivoFiscal().getObjetoSelecionado();

		if (cfopIncentivoFiscal != null) {
			getComboIncentivoFiscalIf().setValor(cfopIncentivoFiscal.getIdIncentivofiscal());
			getTxtPercICMSIf().setValor(cfopIncentivoFiscal.getPercIcms());
			getTxtPercentualIcmsDiferidoIf().setValor(cfopIncentivoFiscal.getPercIcmsDiferido());
			getTxtPercICMSImportadoIf().setValor(cfopIncentivoFiscal.getPercIcmsImportado());
			getTxtPercentualIcmsIfDestino().setValor(cfopIncentivoFiscal.getPercIcmsDestino());
			getTxtPercentualReducaoIcmsIfDestino().setValor(cfopIncentivoFiscal.getPercRedIcmsDestino());
			getTxtPercentualIcmsFundoPobrezaIf().setValor(cfopIncentivoFiscal.getPercIcmsFundoPobrezaDestino());
			getTxtPercentualIcmsFundoPobrezaStIf().setValor(cfopIncentivoFiscal.getPercIcmsFundoPobrezaST());
			getTxtReducaoICMSIf().setValor(cfopIncentivoFiscal.getPercRedicms());
			getTxtPercICMSSTIf().setValor(cfopIncentivoFiscal.getPercIcmsst());
			getTxtPercICMSSTPresumidoIf().setValor(cfopIncentivoFiscal.getPercIcmsStPresumido());
			getTxtPercMinimoICMSSTIf().setValor(cfopIncentivoFiscal.getPercMinimoIcmsst());
			getTxtReducaoICMSSTIf().setValor(cfopIncentivoFiscal.getPercRedicmsst());
			getComboSitTribIf().setValor(cfopIncentivoFiscal.getSt());
			getComboAjusteIf().setValor(cfopIncentivoFiscal.getIdAjusteDocumentoFiscal());
			getComboModalidadeBaseDifalIf().setValor(cfopIncentivoFiscal.getModalidadeBaseDifal());
			getComboObservacaoLancamentoFiscalIf().setValor(cfopIncentivoFiscal.getIdObservacaoLancamentoFiscal());
			getComboBeneficioFiscalIf().setValor(cfopIncentivoFiscal.getIdBeneficioFiscal());
			getComboBeneficioFiscalIfCst51().setValor(cfopIncentivoFiscal.getIdBeneficioFiscalRed51());
			getComboMotivoDesoneracaoIf().setValor(cfopIncentivoFiscal.getMotivoDesoneracao());
			getComboBeneficioFiscalNfPresuIf().setValor(cfopIncentivoFiscal.getIdBeneficioFiscalNfPresu());
			getEditAliquotaBeneficioFiscalNfPresuIf().setValor(cfopIncentivoFiscal.getAliquotaIcmsNfPresu());
			getComboBeneficioFiscalNfPresuIfImportado().setValor(cfopIncentivoFiscal.getIdBeneficioFiscalNfPresuImport());
			getEditAliquotaBeneficioFiscalNfPresuIfImportado().setValor(cfopIncentivoFiscal.getAliquotaIcmsNfPresuImportacao());

			getComboIncentivoFiscalIf().requestFocus();
		}
	}

	private void gravarIncentivoFiscal() throws UnicoMensagemUsuarioException {

		if (Util.longNullOuZero(getComboIncentivoFiscalIf().getValorLong())) {
			getComboIncentivoFiscalIf().requestFocus();
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
		}

		for (CfopIncentivoFiscal cfopIncentivoFiscal : getTableIncentivoFiscal().getFonteDados()) {
			if ((cfopIncentivoFiscal.getIdIncentivofiscal().equals(getComboIncentivoFiscalIf().getValorLong()))
					&& ((this.cfopIncentivoFiscal == null) || (!cfopIncentivoFiscal.equals(this.cfopIncentivoFiscal)))) {
				getComboIncentivoFiscalIf().requestFocus();
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
						StringDecoder.decode(""));
			}
		}

		if (!getTxtPercICMSIf().validar()) {
			getTxtPercICMSIf().requestFocus();
			return;
		}

		if (!getTxtPercICMSImportadoIf().validar()) {
			getTxtPercICMSImportadoIf().requestFocus();
			return;
		}

		if (!getTxtReducaoICMSIf().validar()) {
			getTxtReducaoICMSIf().requestFocus();
			return;
		}

		if (!getTxtPercentualIcmsIfDestino().validar()) {
			getTxtPercentualIcmsIfDestino().requestFocus();
			return;
		}

		if (!getTxtPercentualReducaoIcmsIfDestino().validar()) {
			getTxtPercentualReducaoIcmsIfDestino().requestFocus();
			return;
		}

		if (!getTxtPercentualIcmsFundoPobrezaIf().validar()) {
			getTxtPercentualIcmsFundoPobrezaIf().requestFocus();
			return;
		}

		if (!getTxtPercentualIcmsFundoPobrezaStIf().validar()) {
			getTxtPercentualIcmsFundoPobrezaStIf().requestFocus();
			return;
		}

		if (!getTxtPercICMSSTIf().validar()) {
			getTxtPercICMSSTIf().requestFocus();
			return;
		}

		if (!getTxtPercICMSSTPresumidoIf().validar()) {
			getTxtPercICMSSTPresumidoIf().requestFocus();
			return;
		}

		if (!getTxtPercMinimoICMSSTIf().validar()) {
			getTxtPercMinimoICMSSTIf().requestFocus();
			return;
		}

		if (!getTxtReducaoICMSSTIf().validar()) {
			getTxtReducaoICMSSTIf().requestFocus();
			return;
		}

		BeneficioFiscalRN.getInstance().validarBeneficioPorCST(Contexto.getInstance().getFilial(), getComboBeneficioFiscalIf().getValorLong(), (String) getComboSitTribIf().getValor(), null);
		BeneficioFiscalRN.getInstance().validarBeneficioPorCST(Contexto.getInstance().getFilial(), getComboBeneficioFiscalIfCst51().getValorLong(), (String) getComboSitTribIf().getValor(), null);

		boolean update = true;

		if (cfopIncentivoFiscal == null) {
			cfopIncentivoFiscal = new CfopIncentivoFiscal();
			update = false;
		}

		cfopIncentivoFiscal.setIdIncentivofiscal(getComboIncentivoFiscalIf().getValorLong());
		cfopIncentivoFiscal.setPercIcms(getTxtPercICMSIf().getValor());
		cfopIncentivoFiscal.setPercIcmsDiferido(getTxtPercentualIcmsDiferidoIf().getValor());
		cfopIncentivoFiscal.setPercIcmsImportado(getTxtPercICMSImportadoIf().getValor());
		cfopIncentivoFiscal.setPercIcmsDestino(getTxtPercentualIcmsIfDestino().getValor());
		cfopIncentivoFiscal.setPercRedIcmsDestino(getTxtPercentualReducaoIcmsIfDestino().getValor());
		cfopIncentivoFiscal.setPercIcmsFundoPobrezaDestino(getTxtPercentualIcmsFundoPobrezaIf().getValor());
		cfopIncentivoFiscal.setPercIcmsFundoPobrezaST(getTxtPercentualIcmsFundoPobrezaStIf().getValor());
		cfopIncentivoFiscal.setPercRedicms(getTxtReducaoICMSIf().getValor());
		cfopIncentivoFiscal.setPercIcmsst(getTxtPercICMSSTIf().getValor());
		cfopIncentivoFiscal.setPercIcmsStPresumido(getTxtPercICMSSTPresumidoIf().getValor());
		cfopIncentivoFiscal.setPercMinimoIcmsst(getTxtPercMinimoICMSSTIf().getValor());
		cfopIncentivoFiscal.setPercRedicmsst(getTxtReducaoICMSSTIf().getValor());
		cfopIncentivoFiscal.setSt((String) getComboSitTribIf().getValor());
		cfopIncentivoFiscal.setIdAjusteDocumentoFiscal(getComboAjusteIf().getValorLong());
		cfopIncentivoFiscal.setModalidadeBaseDifal((ModalidadeBaseDifal) getComboModalidadeBaseDifalIf().getValor());
		cfopIncentivoFiscal.setIdObservacaoLancamentoFiscal(getComboObservacaoLancamentoFiscalIf().getValorLong());
		cfopIncentivoFiscal.setIdBeneficioFiscal(getComboBeneficioFiscalIf().getValorLong());
		cfopIncentivoFiscal.setIdBeneficioFiscalRed51(getComboBeneficioFiscalIfCst51().getValorLong());
		cfopIncentivoFiscal.setMotivoDesoneracao((MotivoDesoneracaoIcms) getComboMotivoDesoneracaoIf().getValor());
		cfopIncentivoFiscal.setIdBeneficioFiscalNfPresu(getComboBeneficioFiscalNfPresuIf().getValorLong());
		cfopIncentivoFiscal.setAliquotaIcmsNfPresu(getEditAliquotaBeneficioFiscalNfPresuIf().getValor());
		cfopIncentivoFiscal.setIdBeneficioFiscalNfPresuImport(getComboBeneficioFiscalNfPresuIfImportado().getValorLong());
		cfopIncentivoFiscal.setAliquotaIcmsNfPresuImportacao(getEditAliquotaBeneficioFiscalNfPresuIfImportado().getValor());

		cfopIncentivoFiscal.setCodigoBeneficioFiscal(BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopIncentivoFiscal.getIdBeneficioFiscal()));
		cfopIncentivoFiscal.setCodigoBeneficioFiscalRed51(BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopIncentivoFiscal.getIdBeneficioFiscalRed51()));
		cfopIncentivoFiscal.setCodigoBeneficioFiscalNfPresu(
		        BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopIncentivoFiscal.getIdBeneficioFiscalNfPresu()));
		cfopIncentivoFiscal.setCodigoBeneficioFiscalNfPresuImportado(
		        BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopIncentivoFiscal.getIdBeneficioFiscalNfPresuImport()));

		if (!Util.longNullOuZero(cfopIncentivoFiscal.getIdIncentivofiscal())) {
			cfopIncentivoFiscal.setNomeIncentivoFiscal(IncentivoFiscalRN.getInstance()
					.buscarPorId(cfopIncentivoFiscal.getIdIncentivofiscal()).getNome());
		}

		if (!update) {
			getTableIncentivoFiscal().adicionar(cfopIncentivoFiscal);
		}

		getTableIncentivoFiscal().fireTableDataChanged();
		limparCamposIncentivoFiscal();
	}

	public UnicoCheckBox getChkNaoConsideraValorNotaFiscalItem() {
		if (chkNaoConsideraValorNotaFiscalItem == null) {
			chkNaoConsideraValorNotaFiscalItem = new UnicoCheckBox(StringDecoder.decode(""),
					StringDecoder.decode(""));
		}
		return chkNaoConsideraValorNotaFiscalItem;
	}

	public GnreNaturezaOperacaoEstadoPanel getPanelGnre() {
		if (panelGnre == null) {
			panelGnre = new GnreNaturezaOperacaoEstadoPanel();
			addTableBinding(StringDecoder.decode(""), panelGnre.getTableCfopEstado());
		}
		return panelGnre;
	}

	public UnicoFormPanel<?> getPanelImpostosIncentivados() {
		if (panelImpostosIncentivados == null) {
			panelImpostosIncentivados = new UnicoFormPanel<>();

			UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
			panel.setTable(getTableImpostoIncentivado());
			panel.addBotao(getBtnIncluirImpostoIncentivado());
			panel.addBotao(getBtnAlterarImpostoIncentivado());
			panel.addBotao(getBtnExcluirImpostoIncentivado());
			panel.setPreferredSize(new Dimension(800, 200));

			panelImpostosIncentivados.add(StringDecoder.decode(""), getFormImpostosIncentivados(), true);
			panelImpostosIncentivados.add(StringDecoder.decode(""), panel, false);

		}

		return panelImpostosIncentivados;
	}

	public UnicoForm getFormImpostosIncentivados() {

		if (formImpostosIncentivados == null) {

			formImpostosIncentivados = new UnicoForm(StringDecoder.decode(""));
			formImpostosIncentivados.addFormComponente(StringDecoder.decode(""),
			        StringDecoder.decode(""), getComboTipoImpostoIncentivado(), 12, false, false);

			formImpostosIncentivados.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""), getComboCstIcmsImpostoIncentivado(), 8, false, false);

			formImpostosIncentivados.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""), getComboCstPisCofinsImpostoIncentivado(), 8, false, false);

			formImpostosIncentivados.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""), getComboMotivoDesoneracaoIcms(), 35, false, false);
			
			formImpostosIncentivados.addFormComponente(StringDecoder.decode(""),
		            StringDecoder.decode(""), getComboMotivoDesoneracaoPisCofins(), 35, false, false);

			formImpostosIncentivados.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""), getComboIncentivoFiscalImpostoIncentivado(), 30, false, false);

			formImpostosIncentivados.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""), getComboEstadoImpostoIncentivado(), 10, false, false);

			formImpostosIncentivados.addFormComponente(StringDecoder.decode(""), null,
					getBtnGravarImpostoIncentivado(), 10, false, true);

		}

		return formImpostosIncentivados;
	}
}
