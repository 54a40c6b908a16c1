package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.TipoEntidadeOperacaoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import java.util.Arrays;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

	private UnicoCheckBox chkProspect;

	private UnicoCheckBox chkRepositor;
	private UnicoTextField txtDocumentoLegalEstrangeiro;
	private UnicoAutoCompletionComboBox comboOperacaoFiscal;
	private UnicoAutoCompletionComboBox comboTipoClienteOperacaoFiscal;
	private final TipoEntidade tipoEntidade;
	private UnicoForm panelGeral3;
	private UnicoForm formPessoaFisica;
	private UnicoForm formEstrangeiro;
	private UnicoForm formEnderecoAdicional;
	private UnicoAutoCompletionComboBox comboIncentivoFiscal;

	public UnicoForm getFormEnderecoAdicional() {
		if (formEnderecoAdicional == null) {
			formEnderecoAdicional = new UnicoForm();
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeAdicional(), 55, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoPessoaAdicional(), 15, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCnpjCpfAdicional(), 25, false, true);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCEPAdicional(), 20, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEnderecoAdicional(), 39, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroEnderecoAdicional(), 8, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBairroAdicional(), 50, false, true);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtComplementoAdicional(), 55, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoAdicional(), 10, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidadeAdicional(), 40, false, true);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataNascimentoAdicional(), 14, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFoneAdicional(), 20, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCelularAdicional(), 20, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailAdicional(), 50, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkEnderecoAdicional(), 10, true);
		}
		return formEnderecoAdicional;
	}

	public UnicoAutoCompletionComboBox getComboIncentivoFiscal() {
		if (comboIncentivoFiscal == null) {
			comboIncentivoFiscal = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 225);
			comboIncentivoFiscal.setRegraNegocio(IncentivoFiscalRN.getInstance());
		}
		return comboIncentivoFiscal;
	}

	public UnicoAutoCompletionComboBox getComboOperacaoFiscal() {
		if (comboOperacaoFiscal == null) {
			comboOperacaoFiscal = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 226);
			comboOperacaoFiscal.setRegraNegocio(OperacaoFiscalRN.getInstance());
		}
		return comboOperacaoFiscal;
	}

	public UnicoAutoCompletionComboBox getComboTipoClienteOperacaoFiscal() {
		if (comboTipoClienteOperacaoFiscal == null) {
			comboTipoClienteOperacaoFiscal = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 1438);
			comboTipoClienteOperacaoFiscal.setRegraNegocio(TipoEntidadeOperacaoFiscalRN.getInstance());
		}

		return comboTipoClienteOperacaoFiscal;
	}

	public UnicoForm getFormPessoaFisica() {
		if (formPessoaFisica == null) {
			formPessoaFisica = new UnicoForm();
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataNascimento(), 14, false, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCPF(), 17, false, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoContribuintePF(), 20, false, false);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtIEPF(), 22, false, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtRG(), 17, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoNatural(), 10, false);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getComboCidadeNatural(), 40, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSexo(), 20, false);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoCivil(), 20, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtConjuge(), 50, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomePai(), 50, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeMae(), 50, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtRenda(), 20, false, true);
		}
		return formPessoaFisica;

	}

	public UnicoForm getFormEstrangeiro() {

		if (formEstrangeiro == null) {
			formEstrangeiro = new UnicoForm();
			formEstrangeiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDocumentoLegalEstrangeiro(), 20, false, false);
		}
		return formEstrangeiro;
	}

	public UnicoTextField getTxtDocumentoLegalEstrangeiro() {
		if (txtDocumentoLegalEstrangeiro == null) {
			txtDocumentoLegalEstrangeiro = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtDocumentoLegalEstrangeiro;
	}

	public UnicoForm getPanelGeral3() {
		if (panelGeral3 == null) {
			panelGeral3 = new UnicoForm("");

			// Counts the checkboxes placed so far; decides where the later ones break the line
			int j = 0;

			if (TipoEntidade.PROSPECT.equals(tipoEntidade)) {
				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkProspect(), 13, false);
				j += 1;
			}

			panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkCliente(), 10, false);
			panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkFornecedor(), 14, false);
			panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkTransportadora(), 17, false);
			panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkRepresentante(), 13, false);
			panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkAdquirente(), 15, false);

			if (ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO)) {
				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSeguradora(), 15, false);
				j += 5;
			} else {
				j += 4;
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REPOSITOR)) {
				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkRepositor(), 13, false);
				j += 1;
			}
			if (LicencaManager.getInstance()
					.liberarMenu(Arrays.asList(new ProdutoLicenca[]{ProdutoLicenca.MANAGER, ProdutoLicenca.OS, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO}))) {
				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkTecnico(), 11, j > 4);
				j += 1;
			}
			if (LicencaManager.getInstance().liberarMenu(Arrays.asList(new ProdutoLicenca[]{ProdutoLicenca.MANAGER, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO}))) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkComprador(), 13, j < 6);
				j += 1;
			}
			if (LicencaManager.getInstance().liberarMenu(Arrays.asList(new ProdutoLicenca[]{ProdutoLicenca.MANAGER, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO,
					ProdutoLicenca.ECOMMERCE, ProdutoLicenca.INTEGRACAO_ECOMMERCE}))) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkFabricante(), 13, j < 6);
			}
			if (EntidadeCommonRN.getInstance().isExibePortador()) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkPortador(), 13, j < 6);

			}
			if (EntidadeRN.getInstance().isExibirMotorista()) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkMotorista(), 13, j < 6);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkComissionado(), 15, j < 6);
			}
			if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkGarcom(), 15, j < 6);
			}
		}
		return panelGeral3;
	}

}
