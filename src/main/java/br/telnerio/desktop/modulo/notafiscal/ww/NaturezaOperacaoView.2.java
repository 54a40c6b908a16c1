package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoOperacaoGovernamentalBensImoveis;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoIncentivoImposto;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoIncentivado;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;
import br.telnerio.commons.domain.pojo.fiscal.NaturezaOperacaoClassificacaoTributaria;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.modulo.gnre.ww.GnreNaturezaOperacaoEstadoPanel;

import java.awt.Dimension;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

	
	private final boolean cadastroViaOperacaoFiscal;
	private UnicoForm panelNcm;
	
	private UnicoFormPanel<?> panelOperacaoFiscal;

	

	private UnicoNumberField txtPercentualIcmsIfDestino;
	private UnicoNumberField txtPercentualReducaoIcmsIfDestino;
	private UnicoNumberField txtPercentualIcmsFundoPobrezaIf;
	private UnicoNumberField txtPercentualIcmsFundoPobrezaStIf;
	private UnicoNumberField txtReducaoICMSIf;
	private UnicoNumberField txtPercICMSSTIf;
	private UnicoNumberField txtPercICMSSTPresumidoIf;
	private UnicoNumberField txtPercMinimoICMSSTIf;
	private UnicoNumberField txtReducaoICMSSTIf;
	private UnicoComboBox comboSitTribIf;
	private UnicoAutoCompletionComboBox comboIncentivoFiscalIf;
	private UnicoTableBotoesPanel panelTableIncentivoFiscal;
	private UnicoTable<CfopIncentivoFiscal> tableIncentivoFiscal;
	private UnicoButton btnIncluirIf;
	private UnicoButton btnAlterarIf;
	private UnicoButton btnExcluirIf;
	private CfopIncentivoFiscal cfopIncentivoFiscal;

	private UnicoTableComboBox comboObservacaoLancamentoFiscalIf;
	private UnicoTableComboBox comboAjusteIf;
	private UnicoEnumComboBox<ModalidadeBaseDifal> comboModalidadeBaseDifalIf;
	
	private UnicoAutoCompletionComboBox comboBeneficioFiscalIf;
	private UnicoAutoCompletionComboBox comboBeneficioFiscalIfCst51;
	private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoIf;
	private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresuIf;
	private UnicoNumberField editAliquotaBeneficioFiscalNfPresuIf;
	private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresuIfImportado;
	private UnicoNumberField editAliquotaBeneficioFiscalNfPresuIfImportado;
	private GnreNaturezaOperacaoEstadoPanel panelGnre;
	private static final String TAB_IMPOSTOS_INCENTIVADOS = ""; //$NON-NLS-1$
	private UnicoFormPanel<?> panelImpostosIncentivados;
	private UnicoForm formImpostosIncentivados;
	private UnicoEnumComboBox<TipoImpostoIncentivado> comboTipoImpostoIncentivado;
	private UnicoComboBox comboCstIcmsImpostoIncentivado;
	private UnicoComboBox comboCstPisCofinsImpostoIncentivado;
	private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoIcms;
	private UnicoEnumComboBox<MotivoDesoneracaoPisCofins> comboMotivoDesoneracaoPisCofins;

	private UnicoAutoCompletionComboBox comboIncentivoFiscalImpostoIncentivado;
	private UnicoAutoCompletionComboBox comboEstadoImpostoIncentivado;
	private UnicoButton btnGravarImpostoIncentivado;
	private UnicoTable<NaturezaOperacaoIncentivoImposto> tableImpostoIncentivado;
	private UnicoButton btnIncluirImpostoIncentivado;
	private UnicoButton btnAlterarImpostoIncentivado;
	private UnicoButton btnExcluirImpostoIncentivado;
	private NaturezaOperacaoIncentivoImposto impostoIncentivado;
	private UnicoTableComboBox comboEnquadramentoIPIEntrada;
	private UnicoTableComboBox comboEnquadramentoIPISaida;
	private PanelClassificacaoTributariaIbsCbs<NaturezaOperacaoClassificacaoTributaria> panelIbsCbs;
	
	private UnicoTextField editIndicadorOperacaoNFSe;
	private UnicoEnumComboBox<TipoOperacaoGovernamentalBensImoveis> comboTipoOperacaoGovernamentalBensImoveis;
	private TransmissorNfseLocal instanciaUNfse;
	

	public NaturezaOperacaoView(boolean cadastroViaOperacaoFiscal) {
		super(XorStringDecoderA.decryptWithFixedKey(""), cadastroViaOperacaoFiscal ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
		this.cadastroViaOperacaoFiscal = cadastroViaOperacaoFiscal;
		setTabela(XorStringDecoderA.decryptWithFixedKey(""));
		initComponents();
	}
	
	private void initComponents(){
		if (cadastroViaOperacaoFiscal) {
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelOperacaoFiscal(), true);
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		add(XorStringDecoderA.decryptWithFixedKey(""), getTabGeral(), true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getTabICMS(), true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getTabIPI(), true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPisCofins(), true);		
		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			if (LicencaManager.getInstance().isNfse()) {
				add(XorStringDecoderA.decryptWithFixedKey(""), getPanelNFSe(), true);
			}
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelIbsCbs(), true);			
		}		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCENTIVO_FISCAL)) {
			addNovaTab(TAB_IMPOSTOS_INCENTIVADOS, XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelImpostosIncentivados(), true);
		}
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getTabRetencoes(), true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		if (Contexto.getInstance().getFilial().isNFSeNacional()) {
			add(XorStringDecoderA.decryptWithFixedKey(""), getFormNFSeNacional(), true);
		} else {
			add(XorStringDecoderA.decryptWithFixedKey(""), getTabISS(), true);	
		}
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getTabImportacao(), true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getTabFunrural(), true);
		if (ModuloManager.getInstance().isAtivo(Modulo.SPED_CONTRIBUICOES) || ModuloManager.getInstance().isAtivo(Modulo.SPED_FISCAL)) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getTabSPED(), true);
		}
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getUnicoButtonGroup(), true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getTabSituacoesEspeciais(), true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getTabObservacao(), true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getTabCte(), true);

		if (ModuloManager.getInstance().isAtivo(Modulo.GNRE) && !isCadastroViaOperacaoFiscal()){
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelGnre(), true);
		}
	}
	

	public UnicoFormPanel<?> getPanelOperacaoFiscal() {
		if (panelOperacaoFiscal == null) {
			panelOperacaoFiscal = new UnicoFormPanel<>();
			panelOperacaoFiscal.setTitulo(""); //$NON-NLS-1$
			
			
			
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEntidadeOperacaoFiscal(), 50, true, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoOrigem(), 10, true, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoDestino(), 10, true, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIncentivoFiscalOrigem(), 30, false, true, true);			
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboContribuinte(), 10, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoClienteOperacaoFiscal(), 39, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoProduto(), 35, true);
			if (Contexto.getInstance().getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributariaSn(), 35, true);				
			} else {
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributaria(), 35, true);
			}
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoEnquadramentoOrigem(), 35, true);
			
			panelOperacaoFiscal.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
			
			panelNcm = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			
			panelNcm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoNaturezaOperacaoNcm(), 15, false, false);
			panelNcm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getComboNcm(), 30, false, false); //$NON-NLS-1$
			panelNcm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditNcmParcial(), 10, false, false); //$NON-NLS-1$
			panelNcm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnOkNcm(), 15, false, false); //$NON-NLS-1$
			
			UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
			panel.setPreferredSize(new Dimension(500, 200));
			panel.setTable(getTableNcm());
			panel.addBotao(getBtnIncluirNcm());
			panel.addBotao(getBtnAlterarNcm());
			panel.addBotao(getBtnExcluirNcm());
			
			
			
			panelOperacaoFiscal.add(XorStringDecoderA.decryptWithFixedKey(""), panelNcm, true);
			panelOperacaoFiscal.add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);
		}
		return panelOperacaoFiscal;

	}

}
