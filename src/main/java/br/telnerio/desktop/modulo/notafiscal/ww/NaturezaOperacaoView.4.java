package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.produto.ww.ISSNFSeNacionalForm;

import unnamed.StringUtilitario;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {
	
	private UnicoFormPanel<?> tabICMS;
	private UnicoFormPanel<?> tabIPI;
	private UnicoFormPanel<?> tabRetencoes;
	private ISSNFSeNacionalForm formNFSeNacional;
	
	public UnicoFormPanel<?> getTabRetencoes() {
		if (tabRetencoes == null) {
		    tabRetencoes = new UnicoFormPanel<>();
		    
		    UnicoForm formContribuicaoSocial = new UnicoForm(StringUtilitario.decryptWithFixedKey(""));
		    formContribuicaoSocial.setTabela(StringUtilitario.decryptWithFixedKey(""));
		    formContribuicaoSocial.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getTxtPercentualContribuicaoSocial(), 10, true);
		    formContribuicaoSocial.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkReterContribuicaoSocial(), 22, false);
		    formContribuicaoSocial.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkNaoConsidDescontoContSocial(), 50, true);
		    
		    UnicoForm formImpostoRenda = new UnicoForm(StringUtilitario.decryptWithFixedKey(""));
		    formImpostoRenda.setTabela(StringUtilitario.decryptWithFixedKey(""));
		    formImpostoRenda.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getTxtPercentualImpostoRenda(), 10, true);
		    formImpostoRenda.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkReterImpostoRenda(), 22, false);
		    formImpostoRenda.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkNaoConsidDescontoImpostoRenda(), 50, true);
		    
		    UnicoForm formINSS = new UnicoForm(StringUtilitario.decryptWithFixedKey(""));
		    formINSS.setTabela(StringUtilitario.decryptWithFixedKey(""));
		    formINSS.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getTxtPercentualReducaoINSS(), 10, false);
		    formINSS.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getTxtPercentualINSS(), 10, true);
		    formINSS.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkReterINSS(), 22, false);
		    formINSS.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkNaoConsidDescontoInss(), 50, true);
		    
		    UnicoForm formPisCofins = new UnicoForm(StringUtilitario.decryptWithFixedKey(""));
		    formPisCofins.setTabela(StringUtilitario.decryptWithFixedKey(""));
		    formPisCofins.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getEditAliquotaPisRetido(), 10, false);
		    formPisCofins.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getEditAliquotaCofinsRetido(), 10, true);
		    formPisCofins.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkReterPisCofins(), 22, false);
		    formPisCofins.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkNaoConsidDescontoPisCofinsRetido(), 50, true);
		    
		    UnicoForm formRetencoes = new UnicoForm(StringUtilitario.decryptWithFixedKey(""));
		    formRetencoes.setTabela(StringUtilitario.decryptWithFixedKey(""));
		    formRetencoes.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getEditValorMinimoRetencao(), 10, true);
		    formRetencoes.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getEditValorMinimoIrRetencao(), 10, true);
		    formRetencoes.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getEditValorMinimoInssRetencao(), 10, true);
		    
		    tabRetencoes.add(StringUtilitario.decryptWithFixedKey(""), formContribuicaoSocial, true);
		    tabRetencoes.add(StringUtilitario.decryptWithFixedKey(""), formImpostoRenda, true);
		    tabRetencoes.add(StringUtilitario.decryptWithFixedKey(""), formINSS, true);
		    tabRetencoes.add(StringUtilitario.decryptWithFixedKey(""), formPisCofins, true);
		    tabRetencoes.add(StringUtilitario.decryptWithFixedKey(""), formRetencoes, true);
	    }
	    return tabRetencoes;
    }
	
	/**
	 * <p>Método responsável por montar a aba do ICMS
	 * </p>
	 */
	public UnicoFormPanel<?> getTabICMS() {
		if (tabICMS == null) {
			tabICMS = new UnicoFormPanel<>();
			
			UnicoForm formRegras = new UnicoForm("");
			formRegras.setTabela(StringUtilitario.decryptWithFixedKey(""));
			formRegras.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getTxtAliquotaAproveitamentoICMSLC123(), 10, true);
			formRegras.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getTxtMultiplicadorBaseICMS(), 10, true);
			formRegras.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getTxtPercentualPartilhaDifal(), 10, true);
			formRegras.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkCalcularIcmsEfetivo(), 70, false);
			formRegras.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getCheckNaoConsidDescontoBaseICMS(), 70, true);
			formRegras.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkNaoConsideraOutrasDespesasBaseICMS(), 70, false);
			formRegras.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkNaoConsideraFreteBaseICMS(), 70, true);
			formRegras.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getCheckCalculaBaseICMSParaEleMesmo(), 70, false);
			formRegras.addFormComponente(StringUtilitario.decryptWithFixedKey(""), null, getChkIcmsDesoneradoSemDescPorFora(), 70, true);
			
			UnicoFormPanel<?> painelRegras = new UnicoFormPanel<>(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""));
			painelRegras.add(StringUtilitario.decryptWithFixedKey(""), formRegras, true);
			
			UnicoForm formST = new UnicoForm("");
			formST.setTabela(StringUtilitario.decryptWithFixedKey(""));
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getComboCalcularDiferencialAliqIcmsST(), 20, true);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getCheckBuscarICMSSTCobradoAnteriormente(), 70, false);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getCheckNaoConsidDescontoBaseICMSST(), 70, true);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkNaoConsideraFreteBaseICMSST(), 70, false);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkNaoConsideraOutrasDespesasBaseICMSST(), 70, true);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkNaoMostrarReducaoICMSST(), 70, false);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkNaoAplicarMVA(), 70, true);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkPossuiRepasseICMSST(), 70, false);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkCalcularICMSSTPeloCusto(), 70, true);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkNaoAbaterFcpInternoFcpST(), 70, false);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkNaoAbaterICMSBaseDifaST(), 70, true);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkCalcularIcmsStSemAbaterIcms(), 70, false);
			formST.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkDesconsiderarReducaoIcmsStFcpSt(), 70, false);
			
			painelRegras.addNovaTab(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""));
			painelRegras.add(StringUtilitario.decryptWithFixedKey(""), formST, true);
			
			tabICMS.add(StringUtilitario.decryptWithFixedKey(""), painelRegras, true);
			tabICMS.add(StringUtilitario.decryptWithFixedKey(""), getPanelTributacao(), false);
		}
		return tabICMS;
	}
	
	/**
	 * <p>Método responsável por montar a aba do IPI
	 * </p>
	 */
	public UnicoFormPanel<?> getTabIPI() {
		if (tabIPI == null) {
			tabIPI = new UnicoFormPanel<>();

			UnicoForm fIPI = new UnicoForm("");
			fIPI.setTabela(StringUtilitario.decryptWithFixedKey(""));
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getComboTipoEnquadramentoFilial(), 30, true);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkConsideraIPI(), 30, true);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkConsideraFreteBaseIPI(), 60, true);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkConsideraOutDespBaseIPI(), 60, true);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkConsideraIPIBaseICMS(), 50, true);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkConsideraIPIBaseICMSST(), 50, true);
			if (!isCadastroViaOperacaoFiscal()) {
				fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkHabilitaBaseIpiItemNota(), 50, true);
			}
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkGerarCreditoIPI(), 30, true);
			if (IndicadorAtividade.INDUSTRIAL.equals(Contexto.getInstance().getFilial().getIndicadorAtividadeSpedFiscal())) {
				fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), "", getChkForcarIPIDevolvido(), 30, true);
			}
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getComboCstIPIEntrada(), 30, false);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getComboEnquadramentoIPIEntrada(), 15, false);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getComboModoCalculoIPIEntrada(), 18, false);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getTxtPercentualIPIEntrada(), 11, true);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getComboCstIPISaida(), 30, false);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getComboEnquadramentoIPISaida(), 15, false);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getComboModoCalculoIPISaida(), 18, false);
			fIPI.addFormComponente(StringUtilitario.decryptWithFixedKey(""), StringUtilitario.decryptWithFixedKey(""), getTxtPercentualIPISaida(), 11, true);
			tabIPI.add(StringUtilitario.decryptWithFixedKey(""), fIPI, true);
		}
		return tabIPI;
	}
	
	public ISSNFSeNacionalForm getFormNFSeNacional() {
		if (formNFSeNacional == null) {
			formNFSeNacional = new ISSNFSeNacionalForm();
			formNFSeNacional.setTitulo(StringUtilitario.decryptWithFixedKey(""));
        }
		return formNFSeNacional;
    }
}
