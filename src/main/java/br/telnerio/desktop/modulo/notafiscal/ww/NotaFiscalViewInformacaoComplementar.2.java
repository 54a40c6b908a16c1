package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Component;
import javax.swing.UIManager;

import unnamed.XorStringDecoderA;

@SuppressWarnings({"serial", "unchecked"})
public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel {
	private UnicoForm panelInformacoesFisco;
	private UnicoFormPanel panelInformacoesGerais;
	private UnicoForm formLocalPrestacaoServico;
	private UnicoTextArea txtObsGerada;
	private UnicoTextArea txtObsPersonalizada;
	private UnicoTextArea txtInformacoesFisco;
	private UnicoTextArea txtInformacoesFiscoGerada;
	private UnicoLocalEstoqueComboBox comboLocalEstoqueTransferencia;

	private void initComponents() {

		UnicoFormPanel tabInformacoesComplementares = new UnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelInformacoesGerais(), true);
		if (getNotaFiscalView().isNotaEntrada())
			tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormExtemporanea(), true);
		if (!getNotaFiscalView().isMei()) {
			tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			UnicoFormPanel panelFormDocumentos = new UnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelNotaFiscalReferenciada(), false);
			tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), panelFormDocumentos, true);

			panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getFormNotaReferenciadaProdutor(), true);
			panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDocumentosReferenciadosCteTerceiros(), true);

			if(Contexto.getInstance().getFilial().getParametroNFE().getVersaoLayoutNfe() != VersaoLayoutNfe.V2){			
				panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDocumentosReferenciadosOperacao(), true);
				if (LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(Contexto.getInstance().getFilial().getCnpj())) {
					panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDocumentosReferenciadosNfce(), true);
				}
				if (LicencaManager.getInstance().isUniSatPlus(Contexto.getInstance().getFilial().getCnpj())) {
					panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDocumentosReferenciadosSat(), true);
				}
				panelFormDocumentos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				panelFormDocumentos.add(XorStringDecoderA.decryptWithFixedKey(""), getFormOutroDocumentoReferenciado(), true);
			}

			tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelObservacoes(), true);
		}
		tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCompras(), true);
		if (!getNotaFiscalView().isMei()) {
			if (getNotaFiscalView().isNotaEntrada()) {
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormInformacoesDI(), true);
			}

			if (getNotaFiscalView().isNotaSaida()) {
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormExportacao(), true);
			}
			
			if (getNotaFiscalView().isNotaSaida()) {
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormIntermediadorMarketplace(), true);
			}

			if (getNotaFiscalView().isNotaSped()) {
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelInformacoesSped(), true);
			}

			try {
				if (getNotaFiscalView().isNotaSaida()) {
					if (getInstanceNfse() != null && getInstanceNfse().isUtilizaDadosDaObra() || isNFseNacional()) {
						tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormDadosObra(), true);
					}
					if (getInstanceNfse() != null && getInstanceNfse().isUtilizaDadosEvento() || isNFseNacional()) {
						tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormDadosEvento(), true);
					}
				}
			} catch (UnicoMensagemUsuarioException ex) {
				UnicoTratamentoExcecao.logar(ex);
			}

			if (NotaFiscalRN.getInstance().isVersaoNT2024_003OuSuperior(Contexto.getInstance().getFilial())) {
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormDefensivosAgricolas(), true);
				tabInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				tabInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormGuiasTransito(), true);
			}
		}
		add(XorStringDecoderA.decryptWithFixedKey(""), tabInformacoesComplementares, true);
	}

	public UnicoFormPanel getPanelInformacoesGerais() {
		if (panelInformacoesGerais == null) {
			panelInformacoesGerais = new UnicoFormPanel<>();
			UnicoForm panel = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtObsGerada(), 70, 4, true);
			panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtObsPersonalizada(), 70, 4, false);
			panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), panel, false);
			panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelInformacoesFisco(), true);
			if (getNotaFiscalView().isNotaSaida()) {
				panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), getFormLocalPrestacaoServico(), true);
			}
			if(getNotaFiscalView().habilitaCampoLocalEstoqueNotaTransferencia()) {
				UnicoForm uf_nomeEGrupo = new UnicoForm();
				uf_nomeEGrupo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboLocalEstoqueTransferencia(), 40, true);
				panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), uf_nomeEGrupo, true);
			} else {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
					UnicoForm uf_nomeEGrupo = new UnicoForm();
					uf_nomeEGrupo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboLocalEstoque(), 40, true);
					panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), uf_nomeEGrupo, true);
		
					UnicoForm uf_beneficiadorBonificacao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
					uf_beneficiadorBonificacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditBeneficiador(), 55, true);				
					uf_beneficiadorBonificacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditClienteDoBeneficiador(), 55, true);
					panelInformacoesGerais.add(XorStringDecoderA.decryptWithFixedKey(""), uf_beneficiadorBonificacao, true);
				}
			}
		}
		return panelInformacoesGerais;
	}

	public UnicoForm getFormLocalPrestacaoServico() {
		if (formLocalPrestacaoServico == null) {
			formLocalPrestacaoServico = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formLocalPrestacaoServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoPrestacaoServico(), 10, false);
			formLocalPrestacaoServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidadePrestacaoServico(), 50, false);
		}
		return formLocalPrestacaoServico;
	}

	public UnicoTextArea getTxtObsGerada() {
		if (txtObsGerada == null) {
			txtObsGerada = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtObsGerada.setBackground(UIManager.getDefaults().getColor(XorStringDecoderA.decryptWithFixedKey("")));
			txtObsGerada.setEnabled(false);
		}
		return txtObsGerada;
	}

	public UnicoTextArea getTxtObsPersonalizada() {
		if (txtObsPersonalizada == null) {
			txtObsPersonalizada = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtObsPersonalizada.setValidaComponenteAoGravar(true);
			txtObsPersonalizada.insereValidador(0, (componente, value) -> {
				if (!((Component) componente).isEnabled())
					return;
				if (Util.stringNullOrEmpty(value)) {
					value = "";
					getTxtObsPersonalizada().setText(value);
				}
				if (!Util.verificaObservacaoComplementar(value)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}	
		return txtObsPersonalizada;
	}

	public UnicoForm getPanelInformacoesFisco() {
		if (panelInformacoesFisco == null) {
			panelInformacoesFisco = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			panelInformacoesFisco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtInformacoesFiscoGerada(), 70, 4, true);
			panelInformacoesFisco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtInformacoesFisco(), 70, 4, true);
		}
		return panelInformacoesFisco;
	}

	public UnicoTextArea getTxtInformacoesFisco() {
		if (txtInformacoesFisco == null) {
			txtInformacoesFisco = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtInformacoesFisco.setTamanhoMaximo(2000);
		}
		return txtInformacoesFisco;
	}

	public UnicoTextArea getTxtInformacoesFiscoGerada() {
		if (txtInformacoesFiscoGerada == null) {
			txtInformacoesFiscoGerada = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtInformacoesFiscoGerada.setTamanhoMaximo(2000);
			txtInformacoesFiscoGerada.setEnabled(false);
		}
		return txtInformacoesFiscoGerada;
	}

	public UnicoLocalEstoqueComboBox getComboLocalEstoqueTransferencia() {
		if (comboLocalEstoqueTransferencia == null) {
			comboLocalEstoqueTransferencia = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""), 66);
			comboLocalEstoqueTransferencia.setObrigatorio(true);
			comboLocalEstoqueTransferencia.setCarregarComboboxListener(()->{				
				try {					
					Long cliente = getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor();
					Filial filial = null;
					if (!Util.longNullOuZero(cliente)) {
						filial = FilialCommonRN.getInstance().buscarFilialPorEntidade(cliente);
					}
					if (filial == null) {
						return null;
					}
					return LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(), filial.getId(), ! ComportamentoComponenteRegistroInativo.NAO_PERMITIR.equals(comboLocalEstoqueTransferencia.getComportamentoComponenteRegistroInativo()));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
				return null;
			});
		}
		return comboLocalEstoqueTransferencia;
	}
}
