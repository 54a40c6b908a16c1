package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableBotoesPanel;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

	private UnicoForm formEnderecoCobranca1;
	
	private UnicoFormPanel<?> panelEnderecoCobranca;
	private UnicoForm formEnderecoEntrega1;
	private UnicoForm formEnderecoEntrega2;
	
	private UnicoFormPanel<?> panelEnderecoEntrega;
	
	private UnicoFormPanel<?> panelHistorico;
	
	private UnicoForm formDependentes;
	private UnicoTableBotoesPanel panelTableDependentes;
	private UnicoForm formDependenteDe;
	
	private UnicoForm formObservacoes;
	private UnicoForm formDadosTributarios;
	
	
	/**
	 * @return the formObservacoes
	 */
	public UnicoForm getFormObservacoes() {
		if(this.formObservacoes == null){
			this.formObservacoes = new UnicoForm(XorStringDecoderA.decode(""));
			formObservacoes.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtObs(),100,4,true);
			formObservacoes.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtInformacaoPDV(),100,4,true);
		}
		return this.formObservacoes;
	}

	/**
	 * @return the formDadosTributarios
	 */
	public UnicoForm getFormDadosTributarios() {
		if(this.formDadosTributarios == null){
			this.formDadosTributarios = new UnicoForm("");
			formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),"",getChkProdutorRural(),20,4,true);
			if (isCliente()) {
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),"",getChkDestacarIcmsSt(),20,true);
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditInscricaoSuframa(),12,true);
			}
			
			if (isCliente() && this.isNfseUnico() && !ModeloNfse.NFSE_NACIONAL.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())){
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboTipoTomadorServico(),30,false);
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),"",getCheckSubstitutoTributarioISS(),30,true);
			}
			
			if(this.isInformaContaContabilIntegracaoContabilidade()){
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 
						getEditContaContabilIntegracao(), 19, 4, false,false);
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaContabilIntegracao().getTextDisplay(), 36, 4, false, true);				
			}
			if (this.isCliente() || this.isFornecedor()) {

				boolean utilizaOperacaoFiscal = this.utilizaOperacaoFiscal();
				boolean ativa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MVA_PAUTA_ESTADO);
				if (utilizaOperacaoFiscal) {
					formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscal(), 60, true);
				}
				if (ativa) {
					formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboTipoClienteOperacaoFiscal(),60,true);
				}
				
			}
			
			if(this.isCliente()){
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtObsNotaFiscal(),100,4,true);
			}
		}
		return this.formDadosTributarios;
	}

	/**
	 * @return whether the "other information" form is shown
	 */
	private boolean isExibeFormOutrasInformacoes() {
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OBSERVACOES_ENTIDADE) ||
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EXTRA_COMPONENTES_ENTIDADE) ||
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DADOS_TRIBUTARIOS) ||
				((FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_ACCERA) && (isCliente() || isFornecedor()))) ||
				(this.isCliente() && this.isNfseUnico())
				){
			return true;
		}
		return false;
	}
	
	private boolean isNfseUnico(){
		if(LicencaManager.getInstance().isNfse() 
			&& ModeloNfse.UNICO.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())){
			return true;
		}	
		return false;
	}
	
	/**
	 * @return the formDependenteDe
	 */
	public UnicoForm getFormDependenteDe() {
		if(this.formDependenteDe == null){
			this.formDependenteDe = new UnicoForm(XorStringDecoderA.decode(""));
			formDependenteDe.addFormComponente(XorStringDecoderA.decode(""),"",getTxtDependenteDe(),70,false,true);
		}
		return this.formDependenteDe;
	}

	/**
	 * @return the panelTableDependentes
	 */
	public UnicoTableBotoesPanel getPanelTableDependentes() {
		if(this.panelTableDependentes == null){
			this.panelTableDependentes = new UnicoTableBotoesPanel();
			this.panelTableDependentes.setLarguraPadraoBotao(80);
			this.panelTableDependentes.setTable(getTableDependentes());
			this.addTableBinding(XorStringDecoderA.decode(""),getTableDependentes());
			this.panelTableDependentes.addBotao(getBtnIncluirDependente());
			this.panelTableDependentes.addBotao(getBtnAlterarDependente());
			this.panelTableDependentes.addBotao(getBtnExcluirDependente());
			
		}
		return this.panelTableDependentes;
	}

	/**
	 * @return the formDependentes
	 */
	public UnicoForm getFormDependentes() {
		if(this.formDependentes == null){
			this.formDependentes = new UnicoForm();
			formDependentes.addFormComponente(XorStringDecoderA.decode(""),"",getCbxDependentes(),20,false,false);
			formDependentes.addFormComponente(XorStringDecoderA.decode(""),null,getCbxDependentes().getTextDisplay(),50,false,true);
			formDependentes.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getCbxGrauParentesco(),25,false,false);
			formDependentes.addFormComponente(XorStringDecoderA.decode(""),null,getBtnGravarDependente(),10,false,true);
			
		}
		return this.formDependentes;
	}

	/**
	 * @return the panelHistorico
	 */
	public UnicoFormPanel<?> getPanelHistorico() {
		if(this.panelHistorico == null){
			this.panelHistorico = new UnicoFormPanel<>();
			this.panelHistorico.setTitulo(XorStringDecoderA.decode(""));
			
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtDataHistorico(),20,false,true);
			form.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtDescricaoHistorico(),90,5,true,true,false,true,true);
			form.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboTipoHistorico(),40,false,false);
			form.addFormComponente(XorStringDecoderA.decode(""),null,getBtnGravarHistorico(),10,false,false);
			this.panelHistorico.add(XorStringDecoderA.decode(""), form,true);
			
			
			UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
			panel.setTable(getTableHistorico());
			this.addTableBinding(XorStringDecoderA.decode(""),getTableHistorico());
			panel.addBotao(this.getBtnIncluirHistorico());
			panel.addBotao(this.getBtnAlterarHistorico());
			panel.addBotao(this.getBtnExcluirHistorico());

			this.panelHistorico.add(XorStringDecoderA.decode(""),panel,true);
			
		}
		return this.panelHistorico;
	}

	/**
	 * @return the panelEnderecoEntrega
	 */
	public UnicoFormPanel<?> getPanelEnderecoEntrega() {
		if(this.panelEnderecoEntrega == null){
			this.panelEnderecoEntrega = new UnicoFormPanel<>();
			this.panelEnderecoEntrega.setTitulo(XorStringDecoderA.decode(""));
			this.panelEnderecoEntrega.add(XorStringDecoderA.decode(""),this.getFormEnderecoEntrega1() , false);
			this.panelEnderecoEntrega.add(XorStringDecoderA.decode(""),getFormEnderecoEntrega2(), true);
			
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""),this.getBtnCopiarEnderecoPrincipalParaEntrega(),50,false);
			form.addFormComponente(XorStringDecoderA.decode(""),this.getBtnLimparEnderecoEntrega(),20,true);
			this.panelEnderecoEntrega.add(XorStringDecoderA.decode(""), form,false);
			
		}
		return this.panelEnderecoEntrega;
	}

	
	public UnicoForm getFormEnderecoEntrega1() {
		if(this.formEnderecoEntrega1 == null){
			this.formEnderecoEntrega1 = new UnicoForm();
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNomeEntrega(),55,true);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboTipoPessoaEntrega(),15,false);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditCnpjCpfEntrega(),25,true);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtCEPEntrega(),20,true);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboEstadoEntrega(),10,false);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboCidadeEntrega(),40,true);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtEnderecoEntrega(),39,false);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroEnderecoEntrega(),8,true);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtComplementoEntrega(),55,true);
		}
		return this.formEnderecoEntrega1;
	}

	public UnicoForm getFormEnderecoEntrega2() {
		if(this.formEnderecoEntrega2 == null){
			this.formEnderecoEntrega2 = new UnicoForm();

			this.formEnderecoEntrega2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtBairroEntrega(),50,true);
			this.formEnderecoEntrega2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtDataNascimentoEntrega(),14,true);
			this.formEnderecoEntrega2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtFoneEntrega(),20,true);
			this.formEnderecoEntrega2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtCelularEntrega(),20,true);
			this.formEnderecoEntrega2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtEmailEntrega(),50,true);
		}
		return this.formEnderecoEntrega2;
	}

	/**
	 * @return the panelEnderecoCobranca
	 */
	public UnicoFormPanel<?> getPanelEnderecoCobranca() {
		if(this.panelEnderecoCobranca == null){
			this.panelEnderecoCobranca = new UnicoFormPanel<>();
			this.panelEnderecoCobranca.setTitulo(XorStringDecoderA.decode(""));
			this.panelEnderecoCobranca.add(XorStringDecoderA.decode(""),this.getFormEnderecoCobranca1() , false);
			this.panelEnderecoCobranca.add(XorStringDecoderA.decode(""),getFormEnderecoCobranca2(), true);
			
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""),this.getBtnCopiarEnderecoPrincipalParaCobranca(),50,false);
			form.addFormComponente(XorStringDecoderA.decode(""),this.getBtnLimparEnderecoCobranca(),20,true);
			this.panelEnderecoCobranca.add(XorStringDecoderA.decode(""), form,false);
			
		}
		return this.panelEnderecoCobranca;
	}

	
	public UnicoForm getFormEnderecoCobranca1() {
		if(this.formEnderecoCobranca1 == null){
			this.formEnderecoCobranca1 = new UnicoForm();
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNomeCobranca(),55,true);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtCEPCobranca(),20,true);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboEstadoCobranca(),10,false);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboCidadeCobranca(),40,true);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtEnderecoCobranca(),39,false);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroEnderecoCobranca(),8,true);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtComplementoCobranca(),55,true);
		}
		return this.formEnderecoCobranca1;
	}
}
