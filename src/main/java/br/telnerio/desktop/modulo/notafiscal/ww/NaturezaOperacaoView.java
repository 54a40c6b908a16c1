/*
 * Builds the Swing editor for one NaturezaOperacao: a UnicoFormPanel whose tabs hold checkboxes,
 * combos and number fields, each created on the first call of its getter and cached in a field, so
 * layout code, listeners and binding share one instance. The constructor stores
 * cadastroViaOperacaoFiscal and calls initComponents; that flag plus feature, module and
 * branch-property switches decide which tabs and fields appear. populaView fills the form and
 * child tables from an object; getObjeto reads some tables back. Four inline editors (state ICMS
 * rates, fiscal incentives, NCM rows, incentivised taxes) load a row into fields, save it into
 * their table and clear, remembering the edited row in a field.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumSituacaoTributariaNFSe;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoNcm;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoDifaST;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoNcm;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRemessaTerceiros;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.pojo.enuns.nfse.SituacaoTributarioServicoIPM;
import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;
import br.telnerio.desktop.modulo.produto.ww.ISSNFSeNacionalForm;
import java.awt.event.ItemListener;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoOperacaoGovernamentalBensImoveis;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.IncentivoFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoIncentivoImposto;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.ParametroNFSE;
import br.telnerio.commons.domain.pojo.enuns.CFOPDevolucao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoIncentivado;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.fiscal.NaturezaOperacaoClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.CfopEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.TipoEntidadeOperacaoFiscalRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CfopPadraoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.EnquadramentoIPIRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoIncentivoImpostoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoNcmRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoIcmsRN;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.modulo.gnre.ww.GnreNaturezaOperacaoEstadoPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import unnamed.StringDecoder;
import unnamed.StringUtilitario;
import unnamed.XorStringDecoderA;

/**
 * Janela de Natureza de Operação.
 */
/**
 * WW de NaturezaOperacao
 */
@SuppressWarnings({"serial", "unchecked"})
public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

    // Shown first on the ICMS ST form of getTabSituacoesEspeciais; like every component field in
    // this class it stays null until its getter builds it.
    private UnicoCheckBox chkAbaterIcmsSt30;

    // Laid out in the rules form of getTabICMS, on the same line as the option to ignore discounts
    // in the ICMS base.
    private UnicoCheckBox chkCalcularIcmsEfetivo;

    // Laid out in the ST form of getTabICMS, among the checks that change how ICMS ST is
    // calculated.
    private UnicoCheckBox chkPossuiRepasseICMSST;

    // CHECKS E COMBOS ICMS
    private UnicoCheckBox chkDigitarTotalItemManualmente;
    // Added to the Geral tab in both form variants, through the two-per-line counter of
    // adicionarCheckPanelGeral.
    private UnicoCheckBox chkDigitarImpostosItemNotaSaida;
    private UnicoCheckBox chkConsideraCustoMedio;
    private UnicoCheckBox chkConsideraIPI;
    // Every selection change of this box rebuilds the entry IPI CST list through
    // atualizarCSTEntradaIPI, so its state decides which entry CSTs can be chosen.
    private UnicoCheckBox chkGerarCreditoIPI;
    // Placed on the IPI tab only for a branch whose SPED activity indicator is INDUSTRIAL,
    // although its getter builds it without that check.
    private UnicoCheckBox chkForcarIPIDevolvido;
    // Its items are replaced by atualizarCSTEntradaIPI whenever chkGerarCreditoIPI changes; before
    // the first change it keeps the list its constructor built.
    private UnicoEnumComboBox<CstIPI> comboCstIPIEntrada;
    // Holds only exit CSTs, with a blank first entry, after getComboCstIPISaida strips the others.
    private UnicoEnumComboBox<CstIPI> comboCstIPISaida;
    // Selecting a mode sets the number of decimal places of txtPercentualIPIEntrada; the exit
    // combo below does the same for txtPercentualIPISaida.
    private UnicoEnumComboBox<ModoCalculoIPI> comboModoCalculoIPIEntrada;
    private UnicoEnumComboBox<ModoCalculoIPI> comboModoCalculoIPISaida;
    private UnicoNumberField txtPercentualIPIEntrada;
    private UnicoNumberField txtPercentualIPISaida;
    private UnicoCheckBox chkConsideraFreteBaseIPI;
    private UnicoCheckBox chkConsideraOutDespBaseIPI;
    // Ticking either IPI-in-ICMS-base box with a click also ticks chkConsideraIPI through their
    // action listeners.
    private UnicoCheckBox chkConsideraIPIBaseICMS;
    private UnicoCheckBox chkConsideraIPIBaseICMSST;
    private UnicoCheckBox chkNaoAplicarMVA;
    private UnicoEnumComboBox<TipoCalculoDifaST> comboCalcularDiferencialAliqIcmsST;
    private UnicoCheckBox chkNaoAbaterICMSBaseDifaST;
    private UnicoCheckBox chkDesconsiderarReducaoIcmsStFcpSt;
    private UnicoCheckBox chkCalcularIcmsStSemAbaterIcms;
    private UnicoCheckBox chkCalcularICMSSTPeloCusto;
    private UnicoCheckBox chkConsideraPISBaseICMS;
    private UnicoCheckBox chkNaoConsideraOutrasDespesasBaseICMS;
    private UnicoCheckBox chkNaoConsideraFreteBaseICMS;
    private UnicoCheckBox chkIcmsDesoneradoSemDescPorFora;
    // Laid out on the SPED tab only when the CTE module is active.
    private UnicoCheckBox chkAproveitarCreditoCST61;
    private UnicoCheckBox chkEscriturarSomenteValorICMSSped;
    private UnicoCheckBox chkNaoConsideraFreteBaseICMSST;
    private UnicoCheckBox chkNaoConsideraOutrasDespesasBaseICMSST;
    private UnicoCheckBox chkNaoMostrarReducaoICMSST;

    // Totais
    private UnicoCheckBox chkConsideraProduto;
    private UnicoCheckBox chkNaoConsideraValorNotaFiscalItem;

    // Per-item IPI base option; laid out on the IPI tab only outside the fiscal-operation
    // register.
    private UnicoCheckBox chkHabilitaBaseIpiItemNota;
    private UnicoCheckBox chkHabilitaBasePisCofinsItemNota;
    private UnicoCheckBox chkAbaterIcmsDesoneradoBasePisCofins;
    private UnicoCheckBox chkAbaterIcmsDifalBasePisCofins;
    private UnicoCheckBox chkDesconsiderarRedBenefPisCofins;
    private UnicoCheckBox chkAbaterIcmsBasePisCofins;
    private UnicoCheckBox chkAbaterIcmsNaoAproveitadoBasePisCofins;

    // Shows or hides the incentivised-taxes tab on each selection change; it is only laid out when
    // INCENTIVO_FISCAL is active.
    private UnicoCheckBox chkPossuiIncentivosFiscais;
    // Choosing a possession type enables and refills comboTipoRemessaTerceiros; clearing it
    // disables that combo and makes it optional.
    private UnicoEnumComboBox<PosseItem> comboPosseItem;
    private UnicoEnumComboBox<TipoRemessaTerceiros> comboTipoRemessaTerceiros;
    private UnicoEnumComboBox<TipoCfopConsignacao> comboConsignacao;
    private UnicoEnumComboBox<TipoCfopConsignacaoEntrada> comboConsignacaoEntrada;
    private UnicoCheckBox chkConsiderarDespImpBasePisCof;
    // The five 'somar total' boxes each pair with an 'outras despesas' box;
    // ajustarCamposImportacao keeps each pair from being ticked together.
    private UnicoCheckBox chkSomarIcmsTotal;
    private UnicoCheckBox chkSomarDespesasAduaneirasTotal;
    private UnicoCheckBox chkSomarPisTotal;
    private UnicoCheckBox chkSomarCofinsTotal;
    private UnicoCheckBox chkSomarSiscomexTotal;
    private UnicoCheckBox chkConsideraServico;
    private UnicoCheckBox chkConsideraCOFINSBaseICMS;
    private UnicoCheckBox chkConsideraVenda;
    // Drives whether txtPercentualFunrural is editable, through verificarCampoFunrural.
    private UnicoCheckBox chkContranotaFunrural;
    private UnicoCheckBox chkPermiteInformarTotaisManualmente;

	// Same lazy pattern as every component getter in this class: the first call creates and
	// configures the component, later calls return the cached field, so settings and listeners are
	// attached once no matter how many layout methods ask for it.
	public UnicoCheckBox getChkCalcularIcmsEfetivo() {
		if (chkCalcularIcmsEfetivo == null) {
			chkCalcularIcmsEfetivo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkCalcularIcmsEfetivo.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkCalcularIcmsEfetivo;
	}

	public UnicoCheckBox getChkPossuiRepasseICMSST() {
		if (chkPossuiRepasseICMSST == null) {
			chkPossuiRepasseICMSST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkPossuiRepasseICMSST.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkPossuiRepasseICMSST;
	}

	// Appears among the paired checks of the Geral tab in both variants, right after
	// chkPermiteInformarTotaisManualmente.
	public UnicoCheckBox getChkDigitarTotalItemManualmente() {
		if (chkDigitarTotalItemManualmente == null) {
			chkDigitarTotalItemManualmente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkDigitarTotalItemManualmente.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkDigitarTotalItemManualmente;
	}

	public UnicoCheckBox getChkDigitarImpostosItemNotaSaida() {
		if (chkDigitarImpostosItemNotaSaida == null) {
			chkDigitarImpostosItemNotaSaida = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkDigitarImpostosItemNotaSaida;
	}

	public UnicoCheckBox getChkConsideraCustoMedio() {
		if (chkConsideraCustoMedio == null) {
			chkConsideraCustoMedio = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraCustoMedio.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraCustoMedio;
	}

	public UnicoCheckBox getChkConsideraIPI() {
		if (chkConsideraIPI == null) {
			chkConsideraIPI = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraIPI.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraIPI;
	}

	// The listener passes the new state straight to atualizarCSTEntradaIPI, so ticking or
	// unticking swaps the entry CST list between credit and non-credit codes and drops the CST
	// that was chosen before the change.
	public UnicoCheckBox getChkGerarCreditoIPI() {
		if (chkGerarCreditoIPI == null) {
			chkGerarCreditoIPI = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			chkGerarCreditoIPI.addItemListener(evento -> {
				atualizarCSTEntradaIPI(chkGerarCreditoIPI.isSelected());
			});
		}
		return chkGerarCreditoIPI;
	}

	// Only laid out for an INDUSTRIAL branch; the getter itself builds the box for any branch.
	public UnicoCheckBox getChkForcarIPIDevolvido() {
		if (chkForcarIPIDevolvido == null) {
			chkForcarIPIDevolvido = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkForcarIPIDevolvido;
	}

	// Refills the entry CST options with the non-exit CSTs that do (or do not) generate IPI credit
	public void atualizarCSTEntradaIPI(boolean gerarCredito) {
		// removeAllItems drops the current selection together with the items; the null added next
		// becomes the blank first choice.
		this.getComboCstIPIEntrada().removeAllItems();
		this.getComboCstIPIEntrada().addItem(null);
		// Example: gerarCredito true keeps each CstIPI that is credit-generating and not an exit
		// code; false keeps the non-credit, non-exit ones. The two tests are separate enum
		// methods, so a code flagged as neither kind is offered in neither list.
		if (gerarCredito) {
			for (CstIPI ipi : CstIPI.values()) {
				if (ipi.isCstGeradoraCredito() && !ipi.isSaida()) {
					this.getComboCstIPIEntrada().addItem(ipi);
				}
			}
		} else {
			for (CstIPI ipi : CstIPI.values()) {
				if (ipi.isCstNaoGeradoraCredito() && !ipi.isSaida()) {
					this.getComboCstIPIEntrada().addItem(ipi);
				}
			}
		}
	}

	// Until chkGerarCreditoIPI first changes, this combo keeps whatever list its constructor
	// built; from then on atualizarCSTEntradaIPI owns its items.
	public UnicoEnumComboBox<CstIPI> getComboCstIPIEntrada() {
		if (comboCstIPIEntrada == null) {
			comboCstIPIEntrada = new UnicoEnumComboBox<>(CstIPI.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboCstIPIEntrada;
	}

	public UnicoEnumComboBox<CstIPI> getComboCstIPISaida() {
		if (comboCstIPISaida == null) {
			comboCstIPISaida = new UnicoEnumComboBox<>(CstIPI.class, XorStringDecoderA.decryptWithFixedKey(""));
			// keeps only the exit CSTs, with an empty choice first
			for (CstIPI ipi : CstIPI.values()) {
				if (!ipi.isSaida()) {
					comboCstIPISaida.removeItem(ipi);
				}
			}
			comboCstIPISaida.insertItemAt(null, 0);
		}
		return comboCstIPISaida;
	}

	public UnicoEnumComboBox<ModoCalculoIPI> getComboModoCalculoIPIEntrada() {
		if (comboModoCalculoIPIEntrada == null) {
			comboModoCalculoIPIEntrada = new UnicoEnumComboBox<>(ModoCalculoIPI.class, XorStringDecoderA.decryptWithFixedKey(""));
			// Runs on each selection change; a null mode, such as the blank choice, leaves the
			// percentage field with the decimal places it already had.
			comboModoCalculoIPIEntrada.addItemListener(evento -> {
				ModoCalculoIPI valor = comboModoCalculoIPIEntrada.getValor();
				if(valor != null){
					getTxtPercentualIPIEntrada().setCasasDecimais(valor.getCasasDecimaisPercentual());
				}
			});
		}
		return comboModoCalculoIPIEntrada;
	}

	public UnicoEnumComboBox<ModoCalculoIPI> getComboModoCalculoIPISaida() {
		if (comboModoCalculoIPISaida == null) {
			comboModoCalculoIPISaida = new UnicoEnumComboBox<>(ModoCalculoIPI.class, XorStringDecoderA.decryptWithFixedKey(""));
			// Same rule as the entry combo, applied to txtPercentualIPISaida.
			comboModoCalculoIPISaida.addItemListener(evento -> {
				ModoCalculoIPI valor = comboModoCalculoIPISaida.getValor();
				if(valor != null){
					getTxtPercentualIPISaida().setCasasDecimais(valor.getCasasDecimaisPercentual());
				}
			});
		}
		return comboModoCalculoIPISaida;
	}

	// Its decimal places are not fixed here: comboModoCalculoIPIEntrada sets them from the chosen
	// ModoCalculoIPI each time the mode changes.
	public UnicoNumberField getTxtPercentualIPIEntrada() {
		if (txtPercentualIPIEntrada == null) {
			txtPercentualIPIEntrada = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPercentualIPIEntrada;
	}

	public UnicoNumberField getTxtPercentualIPISaida() {
		if (txtPercentualIPISaida == null) {
			txtPercentualIPISaida = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPercentualIPISaida;
	}

	public UnicoCheckBox getChkConsideraFreteBaseIPI() {
		if (chkConsideraFreteBaseIPI == null) {
			chkConsideraFreteBaseIPI = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraFreteBaseIPI;
	}

	public UnicoCheckBox getChkConsideraOutDespBaseIPI() {
		if (chkConsideraOutDespBaseIPI == null) {
			chkConsideraOutDespBaseIPI = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraOutDespBaseIPI;
	}

	public UnicoCheckBox getChkConsideraIPIBaseICMS() {
		if (chkConsideraIPIBaseICMS == null) {
			chkConsideraIPIBaseICMS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraIPIBaseICMS.setText(XorStringDecoderA.decryptWithFixedKey(""));
			// A click that ticks this box also ticks chkConsideraIPI, so this path never leaves
			// IPI in the ICMS base while IPI itself is off; unticking leaves chkConsideraIPI as it
			// is.
			chkConsideraIPIBaseICMS.addActionListener((evento) -> {
				if(chkConsideraIPIBaseICMS.isSelected()){
					this.getChkConsideraIPI().setSelected(true);
				}
			});
		}
		return chkConsideraIPIBaseICMS;
	}

	public UnicoCheckBox getChkConsideraIPIBaseICMSST() {
		if (chkConsideraIPIBaseICMSST == null) {
			chkConsideraIPIBaseICMSST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraIPIBaseICMSST.setText(XorStringDecoderA.decryptWithFixedKey(""));
			// Same link as getChkConsideraIPIBaseICMS, here for the ICMS ST base.
			chkConsideraIPIBaseICMSST.addActionListener((evento) -> {
				if(chkConsideraIPIBaseICMSST.isSelected()){
					this.getChkConsideraIPI().setSelected(true);
				}
			});
		}
		return chkConsideraIPIBaseICMSST;
	}

	public UnicoCheckBox getChkNaoAplicarMVA() {
		if (chkNaoAplicarMVA == null) {
			chkNaoAplicarMVA = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoAplicarMVA;
	}

	// Laid out first in the ST form of getTabICMS, ahead of the ST checks.
	public UnicoEnumComboBox<TipoCalculoDifaST> getComboCalcularDiferencialAliqIcmsST() {
		if (comboCalcularDiferencialAliqIcmsST == null) {
			comboCalcularDiferencialAliqIcmsST = new UnicoEnumComboBox<>(TipoCalculoDifaST.class, "");
		}
		return comboCalcularDiferencialAliqIcmsST;
	}

	public UnicoCheckBox getChkNaoAbaterICMSBaseDifaST() {
		if (chkNaoAbaterICMSBaseDifaST == null) {
			chkNaoAbaterICMSBaseDifaST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoAbaterICMSBaseDifaST;
	}

	public UnicoCheckBox getChkDesconsiderarReducaoIcmsStFcpSt() {
		if (chkDesconsiderarReducaoIcmsStFcpSt == null) {
			chkDesconsiderarReducaoIcmsStFcpSt = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkDesconsiderarReducaoIcmsStFcpSt;
	}

	public UnicoCheckBox getChkCalcularIcmsStSemAbaterIcms() {
		if (chkCalcularIcmsStSemAbaterIcms == null) {
			chkCalcularIcmsStSemAbaterIcms = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkCalcularIcmsStSemAbaterIcms;
	}

	public UnicoCheckBox getChkCalcularICMSSTPeloCusto() {
		if (chkCalcularICMSSTPeloCusto == null) {
			chkCalcularICMSSTPeloCusto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkCalcularICMSSTPeloCusto;
	}

	// Shown on the Geral tab in both variants, paired by adicionarCheckPanelGeral.
	public UnicoCheckBox getChkPermiteInformarTotaisManualmente() {
		if (chkPermiteInformarTotaisManualmente == null) {
			chkPermiteInformarTotaisManualmente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkPermiteInformarTotaisManualmente.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkPermiteInformarTotaisManualmente;
	}

	public UnicoCheckBox getChkConsideraCOFINSBaseICMS() {
		if (chkConsideraCOFINSBaseICMS == null) {
			chkConsideraCOFINSBaseICMS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraCOFINSBaseICMS.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraCOFINSBaseICMS;
	}

	public UnicoCheckBox getChkConsideraPISBaseICMS() {
		if (chkConsideraPISBaseICMS == null) {
			chkConsideraPISBaseICMS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraPISBaseICMS.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraPISBaseICMS;
	}
    private UnicoCheckBox chkRegistrarProducaoVenda;
    private UnicoCheckBox chkExigirDocumentoFiscalReferenciado;
    private UnicoNumberField txtPercentualFunrural;
    private UnicoCheckBox chkNaoBaixarEstoque;
    private UnicoCheckBox checkNaoConsidOutDespBasePisCofins;
    private UnicoCheckBox checkNaoConsidFreteBasePisCofins;
    private UnicoCheckBox checkNaoConsidSegBasePisCofins;
    private UnicoCheckBox checkNaoConsidDescontoBasePisCofins;
    private UnicoCheckBox checkNaoConsidDescontoBaseICMSST;
    private UnicoCheckBox checkNaoConsidDescontoBaseICMS;
    private UnicoEnumComboBox<FinalidadeEmissaoNfeCFOP> comboFinalidadeEmissao;
    private UnicoEnumComboBox<PresencaConsumidorNFE> comboPresencaConsumidor;
    private UnicoCheckBox chkNaoConsideraTributacaoEspecialProduto;
    private UnicoCheckBox chkNaoConsideraPisCofinsProduto;
    private UnicoCheckBox chkControlaSaldoFiscal;
    private UnicoCheckBox chkConferenciaNotaFiscal;

	public UnicoCheckBox getChkNaoConsideraOutrasDespesasBaseICMS() {
		if (chkNaoConsideraOutrasDespesasBaseICMS == null) {
			chkNaoConsideraOutrasDespesasBaseICMS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkNaoConsideraOutrasDespesasBaseICMS
					.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraOutrasDespesasBaseICMS;
	}

	public UnicoCheckBox getChkNaoConsideraFreteBaseICMS() {
		if (chkNaoConsideraFreteBaseICMS == null) {
			chkNaoConsideraFreteBaseICMS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkNaoConsideraFreteBaseICMS
					.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraFreteBaseICMS;
	}

	public UnicoCheckBox getChkAproveitarCreditoCST61() {
		if (chkAproveitarCreditoCST61 == null) {
			chkAproveitarCreditoCST61 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkAproveitarCreditoCST61;
	}

	public UnicoCheckBox getChkEscriturarSomenteValorICMSSped() {
		if (chkEscriturarSomenteValorICMSSped == null) {
			chkEscriturarSomenteValorICMSSped = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkEscriturarSomenteValorICMSSped;
	}

	public UnicoCheckBox getChkNaoConsideraFreteBaseICMSST() {
		if (chkNaoConsideraFreteBaseICMSST == null) {
			chkNaoConsideraFreteBaseICMSST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkNaoConsideraFreteBaseICMSST
					.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraFreteBaseICMSST;
	}

	public UnicoCheckBox getChkIcmsDesoneradoSemDescPorFora() {
		if (chkIcmsDesoneradoSemDescPorFora == null) {
			chkIcmsDesoneradoSemDescPorFora = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkIcmsDesoneradoSemDescPorFora.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkIcmsDesoneradoSemDescPorFora;
	}

	public UnicoCheckBox getChkNaoConsideraOutrasDespesasBaseICMSST() {
		if (chkNaoConsideraOutrasDespesasBaseICMSST == null) {
			chkNaoConsideraOutrasDespesasBaseICMSST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraOutrasDespesasBaseICMSST;
	}

	public UnicoCheckBox getChkNaoMostrarReducaoICMSST() {
		if (chkNaoMostrarReducaoICMSST == null) {
			chkNaoMostrarReducaoICMSST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkNaoMostrarReducaoICMSST
					.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoMostrarReducaoICMSST;
	}

	public UnicoCheckBox getChkConsideraProduto() {
		if (chkConsideraProduto == null) {
			chkConsideraProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraProduto.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraProduto;
	}

	public UnicoCheckBox getChkConsiderarDespImpBasePisCof() {
		if (chkConsiderarDespImpBasePisCof == null) {
			chkConsiderarDespImpBasePisCof = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsiderarDespImpBasePisCof;
	}

	// Its item listener is the shared importacaoListener, so any change here re-runs the pairing
	// rule for all five total and outras-despesas pairs, not just this one.
	public UnicoCheckBox getChkSomarIcmsTotal() {
		if (chkSomarIcmsTotal == null) {
			chkSomarIcmsTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkSomarIcmsTotal.addItemListener(this.getImportacaoListener());
		}
		return chkSomarIcmsTotal;
	}

	// Paired with chkSomarDespAcesOutrasDesp in ajustarCamposImportacao.
	public UnicoCheckBox getChkSomarDespesasAduaneirasTotal() {
		if (chkSomarDespesasAduaneirasTotal == null) {
			chkSomarDespesasAduaneirasTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkSomarDespesasAduaneirasTotal.addItemListener(this.getImportacaoListener());
		}
		return chkSomarDespesasAduaneirasTotal;
	}

	// Paired with chkSomarPisOutrasDesp; the COFINS and SISCOMEX boxes below pair with their own
	// outras-despesas boxes in the same way.
	public UnicoCheckBox getChkSomarPisTotal() {
		if (chkSomarPisTotal == null) {
			chkSomarPisTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkSomarPisTotal.addItemListener(this.getImportacaoListener());
		}
		return chkSomarPisTotal;
	}

	public UnicoCheckBox getChkSomarCofinsTotal() {
		if (chkSomarCofinsTotal == null) {
			chkSomarCofinsTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkSomarCofinsTotal.addItemListener(this.getImportacaoListener());
		}
		return chkSomarCofinsTotal;
	}

	public UnicoCheckBox getChkSomarSiscomexTotal() {
		if (chkSomarSiscomexTotal == null) {
			chkSomarSiscomexTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkSomarSiscomexTotal.addItemListener(this.getImportacaoListener());
		}
		return chkSomarSiscomexTotal;
	}

	public UnicoCheckBox getChkConsideraServico() {
		if (chkConsideraServico == null) {
			chkConsideraServico = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraServico.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraServico;
	}

	public UnicoCheckBox getChkConsideraVenda() {
		if (chkConsideraVenda == null) {
			chkConsideraVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkConsideraVenda.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConsideraVenda;
	}

	// A change listener fires on any model change of the box, such as press or rollover, not only
	// on selection, so verificarCampoFunrural runs often; each run gives the same result for the
	// same selection.
	public UnicoCheckBox getChkContranotaFunrural() {
		if (chkContranotaFunrural == null) {
			chkContranotaFunrural = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkContranotaFunrural.setText(XorStringDecoderA.decryptWithFixedKey(""));
			chkContranotaFunrural.addChangeListener(e -> verificarCampoFunrural());
		}
		return chkContranotaFunrural;
	}

	// Keeps the Funrural percentage editable only while the contranota box is ticked; unticking
	// also sets the rate to zero, so an unticked box is always paired with a zero rate after this
	// runs.
	public void verificarCampoFunrural() {
		getTxtPercentualFunrural().setEnabled(getChkContranotaFunrural().isSelected());
		if (!getChkContranotaFunrural().isSelected()) {
			getTxtPercentualFunrural().setValor(BigDecimal.ZERO);
		}
	}

	// Its enabled state is managed by verificarCampoFunrural, not here; getTabFunrural places it
	// beside the contranota box.
	public UnicoNumberField getTxtPercentualFunrural() {
		if (txtPercentualFunrural == null) {
			txtPercentualFunrural = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPercentualFunrural;
	}

	public UnicoCheckBox getChkNaoBaixarEstoque() {
		if (chkNaoBaixarEstoque == null) {
			chkNaoBaixarEstoque = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkNaoBaixarEstoque.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoBaixarEstoque;
	}

	public UnicoEnumComboBox<FinalidadeEmissaoNfeCFOP> getComboFinalidadeEmissao() {
		if (comboFinalidadeEmissao == null) {
			comboFinalidadeEmissao = new UnicoEnumComboBox<FinalidadeEmissaoNfeCFOP>(FinalidadeEmissaoNfeCFOP.class, XorStringDecoderA.decryptWithFixedKey(""));
			// Without the FINALIDADE_CFOP_CUPOM_FISCAL feature the IMPORTACAO_CUPOM purpose is
			// removed from the list.
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINALIDADE_CFOP_CUPOM_FISCAL)) {
				comboFinalidadeEmissao.removeItem(FinalidadeEmissaoNfeCFOP.IMPORTACAO_CUPOM);
			}

			// The listener is only registered when SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO is
			// active; without it the purpose has no effect on the financial combos.
			if (isFinanceiroControlaSaldoDevolucao()) {
				// financial fields become mandatory for sale returns
				comboFinalidadeEmissao.addItemListener(e -> {
					// Any purpose other than DEVOLUCAO_VENDA makes the three combos optional
					// again, so their mandatory flag always follows the current selection.
					boolean z = comboFinalidadeEmissao.getSelectedItem() == FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA;
					getComboIntegracao().setObrigatorio(z);
					getComboTipoDocumento().setObrigatorio(z);
					getComboCondPagto().setObrigatorio(z);
				});
			}
		}
		return comboFinalidadeEmissao;
	}

	// NFCE_ENTREGA_DOMICILIO is taken out of the choices, and a presence value must be chosen
	// before the record validates.
	public UnicoEnumComboBox<PresencaConsumidorNFE> getComboPresencaConsumidor() {
		if (comboPresencaConsumidor == null) {
			comboPresencaConsumidor = new UnicoEnumComboBox<PresencaConsumidorNFE>(PresencaConsumidorNFE.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboPresencaConsumidor.removeItem(PresencaConsumidorNFE.NFCE_ENTREGA_DOMICILIO);
			comboPresencaConsumidor.setObrigatorio(true);
		}
		return comboPresencaConsumidor;
	}

	public UnicoCheckBox getChkNaoConsideraTributacaoEspecialProduto() {
		if (chkNaoConsideraTributacaoEspecialProduto == null) {
			chkNaoConsideraTributacaoEspecialProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraTributacaoEspecialProduto;
	}

	public UnicoCheckBox getChkNaoConsideraPisCofinsProduto() {
		if (chkNaoConsideraPisCofinsProduto == null) {
			chkNaoConsideraPisCofinsProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkNaoConsideraPisCofinsProduto;
	}

	// Shown on the Geral tab only when the ESTOQUE_TERCEIROS feature is active.
	public UnicoCheckBox getChkControlaSaldoFiscal() {
		if (chkControlaSaldoFiscal == null) {
			chkControlaSaldoFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkControlaSaldoFiscal;
	}

	// Private: only getTabGeral uses it, when branch property 906 or 907 is set and the form is
	// outside the fiscal-operation register.
	private UnicoCheckBox getChkConferenciaNotaFiscal() {
		if(chkConferenciaNotaFiscal == null) {
			chkConferenciaNotaFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkConferenciaNotaFiscal;
	}
    private UnicoCheckBox chkInativa;
    // Laid out in the SPED tab's simple form, between the FCP checks and the ICMS ST credit check.
    private UnicoCheckBox chkOperacaoComCreditoDeEstimulo;
    private UnicoCheckBox chkUtilizarTodasOperacoes;

    // campos do SPED
    private UnicoTableComboBox comboObservacaoLancamentoFiscalCreditoIcms;
    private UnicoTableComboBox comboAjusteCreditoIcms;
    private UnicoTableComboBox comboAjusteApuracaoIcmsDevolucao;
    private UnicoTableComboBox comboAjusteApuracaoIpiDevolucao;

    private UnicoEnumComboBox<TipoValorPreco> comboTipoValorPreco;
    // Its selection feeds the loader of comboTipoDocumento and is checked by its validator against
    // the first character of the code.
    private UnicoEnumComboBox<TipoIntegracaoFinanceiro> comboIntegracao;

    // Built and shown only when PLANO_DE_CONTAS is active; populaView configures its inactive-item
    // behaviour and checks for an inactive account.
    private UnicoPlanoContasComponente comboPlanoContas;
    private UnicoAutoCompletionComboBox comboTipoDocumento;
    private UnicoAutoCompletionComboBox comboFilial;

    private UnicoNumberField txtAliquotaAproveitamentoICMSLC123;
    private UnicoNumberField txtPercentualPartilhaDifal;
    private UnicoNumberField txtMultiplicadorBaseICMS;

    // Mandatory code field; its validator also checks the CFOP, fills an empty description and
    // reloads the payment conditions.
    private UnicoTextField txtCodigo;
    private UnicoEnumComboBox<SituacaoTributarioServicoIPM> comboCstServico;
    private UnicoTextField txtDescricao;
    private UnicoNumberField txtISS;
    private UnicoCheckBox chkTributaMunicipioPrestador;
    private UnicoTextArea txtObs;
    private UnicoTextArea txtObsFisco;
    private UnicoTextArea txtObsItem;

    private UnicoCheckBox checkIcmsUFOrigem;
    private UnicoNumberField txtReducaoISS;
    private UnicoNumberField txtRetencaoISS;
    private UnicoTextField txtTributacaoEspecial;

    private UnicoCheckBox chkConsideraIpiBasePisCofins;
    private UnicoCheckBox chkConsideraIcmsStBasePisCofins;

    private UnicoCheckBox chkConsumidorFinal;

    private UnicoCheckBox chkCalcularDifalComAliquotaZero;

	private UnicoCheckBox chkEnviarTagICMSSTRetZero;

    private UnicoCheckBox chkPermiteNFNormalSomenteAliqIcms;

    // NFS-e
    private UnicoComponent componentConfiguracaoAdicionalNfse1;
    // These three NFS-e setting components are built from TransmissorNfseLocal; each becomes a
    // text field or an enum combo depending on the class the transmitter reports.
    private UnicoComponent componentConfiguracaoAdicionalNfse2;
    private UnicoComponent componentConfiguracaoAdicionalNfse3;
    private UnicoEnumComboBox<TributacaoServico> comboTributacaoServico;
    private UnicoEnumComboBox<AbstractEnumSituacaoTributariaNFSe<String>> comboSituacaoTributariaNFSe;

    // Counts checkboxes added through adicionarCheckPanelGeral; its parity decides the line break.
    // It starts at 0 because field initialisers run before the constructor body calls
    // initComponents.
    private int contadorCheck = 0;

    // Fixed at construction; true selects the variant opened from the fiscal-operation register,
    // which adds the operation panel and leaves out several fields, checks and tabs in the
    // builders.
    private final boolean cadastroViaOperacaoFiscal;

    // Laid out on the SPED tab only when FilialRN.isEstadoSef reports true for the session.
    private UnicoCheckBox chkSemRepercussaoFiscalPE;

    private UnicoCheckBox chkNaoAbaterFcpInternoFcpST;
    private UnicoCheckBox chkNaoConsidDescontoImpostoRenda;
    private UnicoCheckBox chkNaoConsidDescontoInss;
    private UnicoCheckBox chkNaoConsidDescontoContSocial;
    private UnicoCheckBox chkNaoConsidDescontoIss;
    private UnicoCheckBox chkGravarIcmsStDevOutrasDesp;
    private UnicoCheckBox chkGravarIpiDevOutrasDesp;
    // Both return-CST combos start disabled and are enabled only while their checkbox is ticked.
    private UnicoEnumComboBox<CstICMS> comboCstIcmsDevOutrasDesp;
    private UnicoEnumComboBox<CstIPI> comboCstIpiDevOutrasDesp;

    private UnicoCheckBox checkConsideraImpImportacaoBaseICMS;

    private UnicoCheckBox checkConsideraDespAduanBaseICMS;

    private UnicoCheckBox checkConsideraIOFBaseICMS;

    private UnicoCheckBox checkCalculaBaseICMSParaEleMesmo;

    private UnicoCheckBox checkPermiteNotaSemValor;

    private UnicoCheckBox chkPermitirBaixarLoteVencido;

    private UnicoCheckBox chkSomarIITotalProduto;
    private UnicoCheckBox chkAdicionarPisCofinsInfComp;
    private UnicoCheckBox chkSomarPisOutrasDesp;
    private UnicoCheckBox chkSomarCofinsOutrasDesp;

    private UnicoCheckBox chkSomarSiscomexOutrasDesp;

    private UnicoCheckBox chkSomarDespAcesOutrasDesp;

    private UnicoCheckBox chkSomarIcmsOutrasDesp;
    private UnicoCheckBox chkNaoSomarFrete;

    private UnicoCheckBox chkSomarAfrmmNoTotal;

    // One shared listener instance, created by getImportacaoListener, so all ten import checkboxes
    // trigger the same ajustarCamposImportacao pass.
    private ItemListener importacaoListener;

    // Componentes para o ICMS ST
    private UnicoRadioButton radioSubstituicaoEfetuadaDestinatario1;
    private UnicoRadioButton radioSubstituicaoEfetuadaDestinatarioComplemento2;
    private UnicoRadioButton radioAntecipacaoEfetuadaSemEncerramento3;
    private UnicoRadioButton radioAntecipacaoEfetuadaComEncerramento4;
    private UnicoRadioButton radioRegimeEspecial5;
    private UnicoRadioButton radioIcmsPagoImportacao6;
    private UnicoRadioButton radioSTNormal0;
    // Groups the seven ST radios; the digit at the end of each radio's name is the code
    // getCodigoAntecipacao returns for it and setCodigoAntecipado accepts.
    private UnicoButtonGroup unicoButtonGroup;

    // PIS E COFINS
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocial;
    // Prompt fields shown on the SPED tab only when branch property 166 is set; the COFINS one
    // only with properties 504 and 253 as well.
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialCofins;

    private UnicoPromptTextFieldTipoCredito editTipoCredito;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;

    // Built once by getPanelPisCofins and added as its own tab by initComponents.
    private UnicoFormPanel<?> panelPisCofins;

    // Configures the NCM and plan-of-accounts combos, lets the base class fill the bound fields,
    // then loads the child tables and adjusts tabs and the code field for the form variant. A null
    // objeto stops after the base call.
    @Override
    public void populaView(NaturezaOperacao objeto) throws UnicoMensagemUsuarioException {
        // The inactive-item behaviour of both NCM combos is set from the transaction mode before
        // the base class writes values into them.
        getComboNcm().configurarComportamentoInativo(getTransacao().getModo());
        getComboNcmIbpt().configurarComportamentoInativo(getTransacao().getModo());

        // Only configured when PLANO_DE_CONTAS is active, the same condition under which
        // getTabGeral lays the combo out.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            getComboPlanoContas().configurarComportamentoInativo(getTransacao().getModo());
        }

        super.populaView(objeto);

        if (objeto != null) {
            // Mode 7 hands the object to NaturezaOperacaoRN.limparCamposParaDuplicar, and the
            // table loading, GNRE list, incentive tab and plan-of-accounts check below are all
            // skipped.
            if (getTransacao().getModo() == 7) {
                NaturezaOperacaoRN.getInstance().limparCamposParaDuplicar(objeto);
            } else {
                // From the fiscal-operation register the child lists, including the IBS/CBS
                // classifications, travel on the object itself; otherwise each list is read from
                // its RN by the nature's id.
                if (isCadastroViaOperacaoFiscal()) {
                    getTableNcm().setFonteDados(objeto.getNcms());
                    getTableImpostoIncentivado().setFonteDados(objeto.getImpostosIncentivados());
                    getTableEstado().setFonteDados(objeto.getEstados());
                    getPanelIbsCbs().setListaClassificacaoTributaria(objeto.getListaClassificacaoTributariaIbsCbs());
                } else {
                    // A null or zero id means an unsaved record, so nothing is read and the three
                    // tables keep their current rows.
                    if (!Util.longNullOuZero(objeto.getId())) {
                        getTableNcm().setFonteDados(NaturezaOperacaoNcmRN.getInstance().buscarListaPorNaturezaOperacao(objeto.getId()));
                        getTableImpostoIncentivado().setFonteDados(NaturezaOperacaoIncentivoImpostoRN.getInstance().buscarPorNaturezaOperacao(objeto.getId()));
                        getTableEstado().setFonteDados(CfopEstadoCommonRN.getInstance().buscarPorIdNaturezaOperacao(objeto.getId()));
                    }
                }

                // The GNRE list is taken from the object in both variants.
                getPanelGnre().getTableCfopEstado().setFonteDados(objeto.getListaNaturezaOperacaoEstado());

                // The incentivised-taxes tab follows the record's flag, but only when
                // INCENTIVO_FISCAL is active.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCENTIVO_FISCAL)) {
                    habilitaAbaImpostoIncentivados(objeto.isPossuiIncentivosFiscais());
                }

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                    getComboPlanoContas().verificarPlanoContasInativo(objeto.getIdplanocontas());
                }
            }

            // These code-field changes run in every mode, mode 7 included, for the
            // fiscal-operation variant.
            if (isCadastroViaOperacaoFiscal()) {
                getTxtCodigo().removeValidador(0);
                // Outside mode 1 the code is capped at four characters, and the sequencer
                // component is told not to be validated on save.
                if (getTransacao().getModo() != 1) {
                    getTxtCodigo().setTamanhoMaximo(4);
                }
                getComponenteSequenciador().setValidaComponenteAoGravar(false);
            }
        }

    }

    // Copies the GNRE, NCM and incentivised-tax tables onto the object built by the base class;
    // the state ICMS and fiscal-incentive tables are not copied here, their panel getters register
    // them with addTableBinding.
    @Override
    public NaturezaOperacao getObjeto() throws UnicoMensagemUsuarioException {
        NaturezaOperacao objeto = super.getObjeto();
        // A null result from the base class is returned unchanged and no table is read.
        if (objeto != null) {
            objeto.setListaNaturezaOperacaoEstado(getPanelGnre().getTableCfopEstado().getFonteDados());
            objeto.setNcms(getTableNcm().getFonteDados());
            objeto.setImpostosIncentivados(getTableImpostoIncentivado().getFonteDados());
        }
        return objeto;
    }

    // Builds the PIS/COFINS tab once: an exit form and an entry form, each with CST and two rates,
    // then a list of base options; the per-item base check and the complementary-info check are
    // left out in the fiscal-operation variant.
    public UnicoFormPanel<?> getPanelPisCofins() {
        if (panelPisCofins == null) {
            panelPisCofins = new UnicoFormPanel<>();

            UnicoForm panelSaida = new UnicoForm(XorStringDecoderA.decode(""));
            panelSaida.setTabela(XorStringDecoderA.decode(""));
            // The exit row ends at the COFINS rate with true, which closes the line before the
            // entry form begins.
            panelSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsSaida(), 90, false, true);
            panelSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaPis(), 10, false);
            panelSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaCofins(), 10, true);
            panelPisCofins.add(XorStringDecoderA.decode(""), panelSaida, true);

            UnicoForm panelEntrada = new UnicoForm(XorStringDecoderA.decode(""));
            panelEntrada.setTabela(XorStringDecoderA.decode(""));
            panelEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsEntrada(), 90, false, true);
            panelEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPisEntrada(), 10, false);
            panelEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofinsEntrada(), 10, true);
            // The per-item PIS/COFINS base check is only offered outside the fiscal-operation
            // register.
            if (!isCadastroViaOperacaoFiscal()) {
                panelEntrada.addFormComponente(XorStringDecoderA.decode(""), "", getChkHabilitaBasePisCofinsItemNota(), 50, true);
            }
            panelPisCofins.add(XorStringDecoderA.decode(""), panelEntrada, true);

            UnicoForm informacoesAdicionais = new UnicoForm();
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getCheckPermiteCreditoPisCofinsPessoaFisica(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsideraIpiBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsideraIcmsStBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNaoConsidDescontoBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNaoConsidFreteBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNaoConsidOutDespBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNaoConsidSegBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkAbaterIcmsBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkAbaterIcmsNaoAproveitadoBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkAbaterIcmsDesoneradoBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkAbaterIcmsDifalBasePisCofins(), 90, true);
            if (!isCadastroViaOperacaoFiscal()) {
                informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkAdicionarPisCofinsInfComp(), 90, true);
            }
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkDesconsiderarRedBenefPisCofins(), 90, true);

            panelPisCofins.add(XorStringDecoderA.decode(""), informacoesAdicionais, true);
        }
        return panelPisCofins;
    }

    public UnicoCheckBox getChkConsideraIpiBasePisCofins() {
        if (chkConsideraIpiBasePisCofins == null) {
            chkConsideraIpiBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkConsideraIpiBasePisCofins;
    }

    public UnicoCheckBox getChkConsideraIcmsStBasePisCofins() {
        if (chkConsideraIcmsStBasePisCofins == null) {
            chkConsideraIcmsStBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkConsideraIcmsStBasePisCofins;
    }

    public UnicoCheckBox getChkConsumidorFinal() {
        if (chkConsumidorFinal == null) {
            chkConsumidorFinal = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkConsumidorFinal;
    }

    public UnicoCheckBox getChkCalcularDifalComAliquotaZero() {
        if (chkCalcularDifalComAliquotaZero == null) {
            chkCalcularDifalComAliquotaZero = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkCalcularDifalComAliquotaZero;
    }

    public UnicoCheckBox getChkEnviarTagICMSSTRetZero() {
        if (chkEnviarTagICMSSTRetZero == null) {
            chkEnviarTagICMSSTRetZero = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkEnviarTagICMSSTRetZero;
    }

    public UnicoCheckBox getChkPermiteNFNormalSomenteAliqIcms() {
        if (chkPermiteNFNormalSomenteAliqIcms == null) {
            chkPermiteNFNormalSomenteAliqIcms = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkPermiteNFNormalSomenteAliqIcms;
    }

    public UnicoCheckBox getCheckNaoConsidFreteBasePisCofins() {
        if (checkNaoConsidFreteBasePisCofins == null) {
            checkNaoConsidFreteBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidFreteBasePisCofins;
    }

    public UnicoCheckBox getCheckNaoConsidOutDespBasePisCofins() {
        if (checkNaoConsidOutDespBasePisCofins == null) {
            checkNaoConsidOutDespBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidOutDespBasePisCofins;
    }

    public UnicoCheckBox getCheckNaoConsidDescontoBaseICMSST() {
        if (checkNaoConsidDescontoBaseICMSST == null) {
            checkNaoConsidDescontoBaseICMSST = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidDescontoBaseICMSST;
    }

    public UnicoCheckBox getCheckNaoConsidDescontoBasePisCofins() {
        if (checkNaoConsidDescontoBasePisCofins == null) {
            checkNaoConsidDescontoBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidDescontoBasePisCofins;
    }

    public UnicoCheckBox getCheckNaoConsidDescontoBaseICMS() {
        if (checkNaoConsidDescontoBaseICMS == null) {
            checkNaoConsidDescontoBaseICMS = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidDescontoBaseICMS;
    }

    public UnicoCheckBox getCheckNaoConsidSegBasePisCofins() {
        if (checkNaoConsidSegBasePisCofins == null) {
            checkNaoConsidSegBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidSegBasePisCofins;
    }

    public UnicoCheckBox getChkAbaterIcmsSt30() {
        if (chkAbaterIcmsSt30 == null) {
            chkAbaterIcmsSt30 = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkAbaterIcmsSt30.setText(XorStringDecoderA.decode(""));
        }
        return chkAbaterIcmsSt30;
    }
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaida;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntrada;
    private UnicoNumberField txtAliquotaCofins;
    private UnicoNumberField txtAliquotaPis;
    private UnicoNumberField editAliquotaPisEntrada;
    private UnicoNumberField editAliquotaCofinsEntrada;
    private UnicoCheckBox checkBuscarICMSSTCobradoAnteriormente;
    private UnicoCheckBox checkPermiteCreditoPisCofinsPessoaFisica;
    private UnicoTextField editCfopEntradaSped;
    private UnicoTextField editCfopSaidaSped;
    private UnicoCheckBox checkRegimeEspecial;
    private UnicoTextField editFundamentacaoLegalEstado;
    private UnicoCheckBox chkGerarCreditoIcmsST;
    private UnicoCheckBox checkMovimentoRegistroC170;

    // Entry PIS/COFINS CST combo with a blank first choice and a validator bound to the CST's
    // entry flag.
    public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsEntrada() {
        if (comboCstPisCofinsEntrada == null) {
            comboCstPisCofinsEntrada = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, XorStringDecoderA.decryptWithFixedKey(""));
            // Blank first entry so that no CST can be selected.
            comboCstPisCofinsEntrada.insertItemAt(null, 0);
            // Rejects an entry CST whose getEntrada() is false; no selection, or a CST whose flag
            // is null, passes the check.
            comboCstPisCofinsEntrada.addValidador((componente, valor) -> {
                if (comboCstPisCofinsEntrada.getSelectedItem() != null) {
                    if (!(comboCstPisCofinsEntrada.getSelectedItem().getEntrada() == null)) {
                        if (!(comboCstPisCofinsEntrada.getSelectedItem().getEntrada())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }
                }
            });
        }
        return comboCstPisCofinsEntrada;
    }

    public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsSaida() {
        if (comboCstPisCofinsSaida == null) {
            comboCstPisCofinsSaida = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboCstPisCofinsSaida.insertItemAt(null, 0);
            // Mirror of the entry rule: a CST whose getSaida() is false is refused here, while a
            // null flag passes.
            comboCstPisCofinsSaida.addValidador((componente, valor) -> {
                if (comboCstPisCofinsSaida.getSelectedItem() != null) {
                    if (!(comboCstPisCofinsSaida.getSelectedItem().getSaida() == null)) {
                        if (!(comboCstPisCofinsSaida.getSelectedItem().getSaida())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }
                }
            });
        }
        return comboCstPisCofinsSaida;
    }

    public UnicoEnumComboBox<TipoValorPreco> getComboTipoValorPreco() {
        if (comboTipoValorPreco == null) {
            comboTipoValorPreco = new UnicoEnumComboBox<TipoValorPreco>(TipoValorPreco.class, XorStringDecoderA.decryptWithFixedKey(""));
            // CUSTO_MEDIO is offered only with TIPO_PRECO_CUSTO_MEDIO_CFOP active.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_PRECO_CUSTO_MEDIO_CFOP)) {
                comboTipoValorPreco.removeItem(TipoValorPreco.CUSTO_MEDIO);
            }
            // A blank first entry becomes both the default and the initial selection, so a cleared
            // form shows no price type.
            comboTipoValorPreco.insertItemAt(null, 0);
            comboTipoValorPreco.setValorDefault(0);
            comboTipoValorPreco.setSelectedIndex(0);
        }
        return comboTipoValorPreco;
    }

    public UnicoEnumComboBox<TipoIntegracaoFinanceiro> getComboIntegracao() {
        if (comboIntegracao == null) {
            comboIntegracao = new UnicoEnumComboBox<TipoIntegracaoFinanceiro>(TipoIntegracaoFinanceiro.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboIntegracao.setCampoNaoConfiguravel(true);
            comboIntegracao.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evento) {
                    // Reacting only to SELECTED avoids a second reload for the deselect event of
                    // the same change; the document-type loader reads this combo's new selection.
                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        getComboTipoDocumento().atualizaDados();
                    }
                }
            });

            comboIntegracao.addValidador((componente, valor) -> {
                // Index 0 is treated as no integration chosen.
                if (comboIntegracao.getSelectedIndex() > 0) {
                    // the first character of the code must fit the chosen integration type
                    String codigo = getTxtCodigo().getText();
                    // An empty code skips the character check; the code field's own mandatory rule
                    // reports that case.
                    if (codigo != null && !codigo.isEmpty()) {
                        codigo = codigo.substring(0, 1);
                        // The first character is checked against two fixed strings: a match in the
                        // first forbids RECEBER, a match in the second forbids PAGAR, and a
                        // character in neither is refused whatever type is chosen.
                        if (XorStringDecoderA.decryptWithFixedKey("").contains(codigo)) {
                            if (getComboIntegracao().getSelectedItem().equals(TipoIntegracaoFinanceiro.RECEBER)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                        XorStringDecoderA.decryptWithFixedKey(""));
                            }
                        } else if (XorStringDecoderA.decryptWithFixedKey("").contains(codigo)) {
                            if (getComboIntegracao().getSelectedItem().equals(TipoIntegracaoFinanceiro.PAGAR)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                        XorStringDecoderA.decryptWithFixedKey(""));
                            }
                        } else {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }

                } else if (isFinanceiroControlaSaldoDevolucao() && getComboFinalidadeEmissao().getSelectedItem() == FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA) {
                    // With no integration chosen, a sale-return purpose is refused when the
                    // financial module controls return balances, matching the mandatory flag set
                    // by comboFinalidadeEmissao's listener.
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }
            });
        }
        return comboIntegracao;
    }

    // Mandatory whenever it is built; getTabGeral only lays it out when PLANO_DE_CONTAS is active.
    public UnicoPlanoContasComponente getComboPlanoContas() {
        if (comboPlanoContas == null) {
            comboPlanoContas = new UnicoPlanoContasComponente();
            comboPlanoContas.setPreferredSize(new Dimension(119, 20));
            comboPlanoContas.setObrigatorio(true);
        }
        return comboPlanoContas;
    }

    // Returns the CST ids offered by the text CST combos: a blank entry first, then CstSNICMS ids
    // for a Simples Nacional branch or CstICMS ids for any other, including a branch with no
    // enquadramento. Example: N CstICMS ids give an array of N+1, index 0 blank.
    private String[] getCST() {
        boolean simples;
        simples = Contexto.getInstance().getFilial().getTipoEnquadramento() != null && Contexto.getInstance().getFilial().getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL);

        List<String> arrayNomesCombo = new ArrayList<String>();

        arrayNomesCombo.add("");

        if (simples) {
            arrayNomesCombo.addAll(Util.array2List(EnumUtils.getArrayDeIds(CstSNICMS.class)));
        } else {
            arrayNomesCombo.addAll(Util.array2List(EnumUtils.getArrayDeIds(CstICMS.class)));
        }

        String[] temp = new String[arrayNomesCombo.size()];

        // i and j move together, so this is a plain copy of the list into the array in list order.
        for (int i = 0, j = 0; i < arrayNomesCombo.size(); i++) {
            temp[j++] = arrayNomesCombo.get(i);
        }

        return temp;
    }

    // Auto-completing combo whose items come from TipoDocumentoFinanceiroRN for the selected
    // integration type.
    public UnicoAutoCompletionComboBox getComboTipoDocumento() {
        if (comboTipoDocumento == null) {
            comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 24);
            comboTipoDocumento.setCampoNaoConfiguravel(true);
            // The loader reads comboIntegracao's current selection; that combo's listener calls
            // atualizaDados on each new choice, so the list follows the integration type.
            comboTipoDocumento.setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN
                    .getInstance()
                    .getComboPorIntegracao(Contexto.getInstance().getSessao(),
                            (TipoIntegracaoFinanceiro) getComboIntegracao().getSelectedItem()));
        }
        return comboTipoDocumento;
    }

    // Private; shown on the Geral tab only for demonstration or enterprise licences.
    private UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 13);
            comboFilial.setRegraNegocio(FilialRN.getInstance());
        }
        return comboFilial;
    }

    public UnicoNumberField getTxtAliquotaAproveitamentoICMSLC123() {
        if (txtAliquotaAproveitamentoICMSLC123 == null) {
            txtAliquotaAproveitamentoICMSLC123 = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtAliquotaAproveitamentoICMSLC123;
    }

    public UnicoNumberField getTxtPercentualPartilhaDifal() {
        if (txtPercentualPartilhaDifal == null) {
            txtPercentualPartilhaDifal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualPartilhaDifal;
    }

    public UnicoNumberField getTxtMultiplicadorBaseICMS() {
        if (txtMultiplicadorBaseICMS == null) {
            txtMultiplicadorBaseICMS = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtMultiplicadorBaseICMS;
    }

    public UnicoNumberField getTxtAliquotaCofins() {
        if (txtAliquotaCofins == null) {
            txtAliquotaCofins = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtAliquotaCofins;
    }

    public UnicoNumberField getTxtAliquotaPis() {
        if (txtAliquotaPis == null) {
            txtAliquotaPis = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtAliquotaPis;
    }

    public UnicoNumberField getEditAliquotaCofinsEntrada() {
        if (editAliquotaCofinsEntrada == null) {
            editAliquotaCofinsEntrada = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editAliquotaCofinsEntrada;
    }

    public UnicoNumberField getEditAliquotaPisEntrada() {
        if (editAliquotaPisEntrada == null) {
            editAliquotaPisEntrada = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editAliquotaPisEntrada;
    }

    public UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField("");
            txtCodigo.setObrigatorio(true);
            // The code field is registered with the base form as its sequencer component and as
            // its default component.
            setComponenteSequenciador(txtCodigo);
            setComponentDefault(txtCodigo);
            txtCodigo.addValidador((componente, valor) -> {
                // Outside the fiscal-operation register the code is validated as a CFOP for the
                // current branch; that call may throw and stop the rest of this validator.
                if (!isCadastroViaOperacaoFiscal()) {
                    NaturezaOperacaoRN.getInstance().validarCodigoCfop(valor, Contexto.getInstance().getFilial());
                }

                // Example: code 5102 with an empty description fills the description from
                // CfopPadraoRN; a code shorter than four characters, one whose first four are not
                // all digits, or a description already typed leaves it untouched.
                if (getTxtDescricao().getText().isEmpty() && valor.length() >= 4 && Util.isApenasNumeros(valor.substring(0, 4))) {
                    getTxtDescricao().setText(CfopPadraoRN.getInstance().buscarDescricao(valor));
                }

                // The payment-condition list depends on the code (sale for exit CFOPs, purchase
                // otherwise), so it is reloaded after each validation of the code.
                getComboCondPagto().atualizaDados();
            });
        }
        return txtCodigo;
    }

    public UnicoCheckBox getChkInativa() {
        if (chkInativa == null) {
            chkInativa = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkInativa;
    }

    public UnicoEnumComboBox<SituacaoTributarioServicoIPM> getComboCstServico() {
        if (comboCstServico == null) {
            comboCstServico = new UnicoEnumComboBox<SituacaoTributarioServicoIPM>(SituacaoTributarioServicoIPM.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboCstServico;
    }

    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    public UnicoNumberField getTxtISS() {
        if (txtISS == null) {
            txtISS = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtISS;
    }

    public UnicoCheckBox getChkTributaMunicipioPrestador() {
        if (chkTributaMunicipioPrestador == null) {
            chkTributaMunicipioPrestador = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkTributaMunicipioPrestador;
    }

    // The three observation areas are 20 columns by 5 rows; getTabObservacao puts each in its own
    // form.
    public UnicoTextArea getTxtObs() {
        if (txtObs == null) {
            txtObs = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            txtObs.setColumns(20);
            txtObs.setRows(5);
        }
        return txtObs;
    }

    public UnicoTextArea getTxtObsFisco() {
        if (txtObsFisco == null) {
            txtObsFisco = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            txtObsFisco.setColumns(20);
            txtObsFisco.setRows(5);
        }
        return txtObsFisco;
    }

    public UnicoTextArea getTxtObsItem() {
        if (txtObsItem == null) {
            txtObsItem = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            txtObsItem.setColumns(20);
            txtObsItem.setRows(5);
        }
        return txtObsItem;
    }

    // Laid out on the SPED tab's simple form in both variants.
    public UnicoCheckBox getChkMovimentoRegistroC170() {
        if (checkMovimentoRegistroC170 == null) {
            checkMovimentoRegistroC170 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkMovimentoRegistroC170;
    }
    private UnicoCheckBox checkCalculaFundoCombatePobreza;
    private UnicoCheckBox checkZerarFcpTerceiros;

	public UnicoCheckBox getCheckCalculaFundoCombatePobreza() {
		if (checkCalculaFundoCombatePobreza == null) {
			checkCalculaFundoCombatePobreza = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkCalculaFundoCombatePobreza;
	}

	public UnicoCheckBox getCheckZerarFcpTerceiros() {
		if (checkZerarFcpTerceiros == null) {
			checkZerarFcpTerceiros = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkZerarFcpTerceiros;
	}

	public UnicoNumberField getTxtReducaoISS() {
		if (txtReducaoISS == null) {
			txtReducaoISS = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtReducaoISS;
	}

	public UnicoNumberField getTxtRetencaoISS() {
		if (txtRetencaoISS == null) {
			txtRetencaoISS = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtRetencaoISS;
	}

	public UnicoCheckBox getChkNaoConsidDescontoContSocial() {
		if (chkNaoConsidDescontoContSocial == null) {
			chkNaoConsidDescontoContSocial = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkNaoConsidDescontoContSocial;
	}

	public UnicoCheckBox getChkNaoConsidDescontoImpostoRenda() {
		if (chkNaoConsidDescontoImpostoRenda == null) {
			chkNaoConsidDescontoImpostoRenda = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkNaoConsidDescontoImpostoRenda;
	}

	public UnicoCheckBox getChkNaoConsidDescontoInss() {
		if (chkNaoConsidDescontoInss == null) {
			chkNaoConsidDescontoInss = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkNaoConsidDescontoInss;
	}

	public UnicoCheckBox getChkNaoConsidDescontoIss() {
		if (chkNaoConsidDescontoIss == null) {
			chkNaoConsidDescontoIss = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkNaoConsidDescontoIss;
	}

	// Return option whose ticked state enables comboCstIcmsDevOutrasDesp.
	public UnicoCheckBox getChkGravarIcmsStDevOutrasDesp() {
		if (chkGravarIcmsStDevOutrasDesp == null) {
			chkGravarIcmsStDevOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			// The CST combo for this return case is enabled only while the box is ticked;
			// unticking disables it but keeps its value.
			chkGravarIcmsStDevOutrasDesp.addItemListener(evento -> getComboCstIcmsDevOutrasDesp().setEnabled(chkGravarIcmsStDevOutrasDesp.isSelected()));
		}
		return chkGravarIcmsStDevOutrasDesp;
	}

	// Return option whose ticked state enables comboCstIpiDevOutrasDesp.
	public UnicoCheckBox getChkGravarIpiDevOutrasDesp() {
		if (chkGravarIpiDevOutrasDesp == null) {
			chkGravarIpiDevOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			// Same rule as the ICMS ST return option, for the IPI CST combo.
			chkGravarIpiDevOutrasDesp.addItemListener(evento -> getComboCstIpiDevOutrasDesp().setEnabled(chkGravarIpiDevOutrasDesp.isSelected()));

		}
		return chkGravarIpiDevOutrasDesp;
	}

	// Disabled until chkGravarIcmsStDevOutrasDesp is ticked; the getter does not check the box
	// itself.
	public UnicoEnumComboBox<CstICMS> getComboCstIcmsDevOutrasDesp() {
		if (comboCstIcmsDevOutrasDesp == null) {
			// Starts disabled here; only the checkbox listener enables it.
			comboCstIcmsDevOutrasDesp = new UnicoEnumComboBox<CstICMS>(CstICMS.class, true, XorStringDecoderA.decode(""));
			comboCstIcmsDevOutrasDesp.setEnabled(false);
		}
		return comboCstIcmsDevOutrasDesp;
	}

	public UnicoEnumComboBox<CstIPI> getComboCstIpiDevOutrasDesp() {
		if (comboCstIpiDevOutrasDesp == null) {
			comboCstIpiDevOutrasDesp = new UnicoEnumComboBox<CstIPI>(CstIPI.class, true, XorStringDecoderA.decode(""));
			comboCstIpiDevOutrasDesp.setEnabled(false);
		}
		return comboCstIpiDevOutrasDesp;
	}

	// Shown only when utilizaOperacaFiscal is false and TRIBUTACAO_ESPECIAL is active, like its
	// matching check on the Geral tab.
	public UnicoTextField getTxtTributacaoEspecial() {
		if (txtTributacaoEspecial == null) {
			txtTributacaoEspecial = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtTributacaoEspecial;
	}

	// SPED
	public UnicoTextField getEditCfopEntradaSped() {
		// The SPED CFOP override fields sit side by side on the SPED tab, exit first.
		if (editCfopEntradaSped == null) {
			editCfopEntradaSped = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editCfopEntradaSped;
	}

	public UnicoTextField getEditCfopSaidaSped() {
		if (editCfopSaidaSped == null) {
			editCfopSaidaSped = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editCfopSaidaSped;
	}

	public UnicoRadioButton getRadioAntecipacaoEfetuadaComEncerramento4() {
		if (radioAntecipacaoEfetuadaComEncerramento4 == null) {
			radioAntecipacaoEfetuadaComEncerramento4 = new UnicoRadioButton("");
			radioAntecipacaoEfetuadaComEncerramento4.setText(XorStringDecoderA.decode(""));
		}
		return radioAntecipacaoEfetuadaComEncerramento4;
	}

	public UnicoRadioButton getRadioAntecipacaoEfetuadaSemEncerramento3() {
		if (radioAntecipacaoEfetuadaSemEncerramento3 == null) {
			radioAntecipacaoEfetuadaSemEncerramento3 = new UnicoRadioButton("");
			radioAntecipacaoEfetuadaSemEncerramento3.setText(XorStringDecoderA.decode(""));
		}
		return radioAntecipacaoEfetuadaSemEncerramento3;
	}

	public UnicoRadioButton getRadioIcmsPagoImportacao6() {
		if (radioIcmsPagoImportacao6 == null) {
			radioIcmsPagoImportacao6 = new UnicoRadioButton("");
			radioIcmsPagoImportacao6.setText(XorStringDecoderA.decode(""));
		}
		return radioIcmsPagoImportacao6;
	}

	public UnicoRadioButton getRadioRegimeEspecial5() {
		if (radioRegimeEspecial5 == null) {
			radioRegimeEspecial5 = new UnicoRadioButton("");
			radioRegimeEspecial5.setText(XorStringDecoderA.decode(""));
		}
		return radioRegimeEspecial5;
	}

	public UnicoRadioButton getRadioSTNormal0() {
		if (radioSTNormal0 == null) {
			radioSTNormal0 = new UnicoRadioButton("");
			radioSTNormal0.setText(XorStringDecoderA.decode(""));
		}
		return radioSTNormal0;
	}

	public UnicoRadioButton getRadioSubstituicaoEfetuadaDestinatario1() {
		if (radioSubstituicaoEfetuadaDestinatario1 == null) {
			radioSubstituicaoEfetuadaDestinatario1 = new UnicoRadioButton("");
			radioSubstituicaoEfetuadaDestinatario1.setText(XorStringDecoderA.decode(""));
		}
		return radioSubstituicaoEfetuadaDestinatario1;
	}

	public UnicoRadioButton getRadioSubstituicaoEfetuadaDestinatarioComplemento2() {
		if (radioSubstituicaoEfetuadaDestinatarioComplemento2 == null) {
			radioSubstituicaoEfetuadaDestinatarioComplemento2 = new UnicoRadioButton("");
			radioSubstituicaoEfetuadaDestinatarioComplemento2.setText(XorStringDecoderA.decode(""));
		}
		return radioSubstituicaoEfetuadaDestinatarioComplemento2;
	}

	// The order of the adds fixes the visual order 0 to 6, matching the codes used by
	// getCodigoAntecipacao and setCodigoAntecipado.
	public UnicoButtonGroup getUnicoButtonGroup() {
		if (unicoButtonGroup == null) {
			unicoButtonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioSTNormal0(), 110, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioSubstituicaoEfetuadaDestinatario1(), 100, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioSubstituicaoEfetuadaDestinatarioComplemento2(), 100, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioAntecipacaoEfetuadaSemEncerramento3(), 100, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioAntecipacaoEfetuadaComEncerramento4(), 100, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioRegimeEspecial5(), 100, false, true);
			unicoButtonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadioIcmsPagoImportacao6(), 100, false, true);

		}
		return unicoButtonGroup;
	}

	// Placed among the Geral tab checks in both variants.
	public UnicoCheckBox getCheckPermiteNotaSemValor() {
		if (checkPermiteNotaSemValor == null) {
			checkPermiteNotaSemValor = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkPermiteNotaSemValor;
	}

	// The three import-cost ICMS base checks are laid out in the first form of getTabImportacao.
	public UnicoCheckBox getCheckConsideraImpImportacaoBaseICMS() {
		if (checkConsideraImpImportacaoBaseICMS == null) {
			checkConsideraImpImportacaoBaseICMS = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkConsideraImpImportacaoBaseICMS;
	}

	public UnicoCheckBox getCheckConsideraDespAduanBaseICMS() {
		if (checkConsideraDespAduanBaseICMS == null) {
			checkConsideraDespAduanBaseICMS = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkConsideraDespAduanBaseICMS;
	}

	public UnicoCheckBox getCheckConsideraIOFBaseICMS() {
		if (checkConsideraIOFBaseICMS == null) {
			checkConsideraIOFBaseICMS = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkConsideraIOFBaseICMS;
	}

	public UnicoCheckBox getCheckCalculaBaseICMSParaEleMesmo() {
		if (checkCalculaBaseICMSParaEleMesmo == null) {
			checkCalculaBaseICMSParaEleMesmo = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkCalculaBaseICMSParaEleMesmo;
	}

	// Maps the selected ST radio to its code by testing radios 1 to 6 in turn; radioSTNormal0
	// selected, or no radio selected, both give 0. Example: with radioRegimeEspecial5 selected,
	// radios 1 to 4 test false and the result is 5.
	public Integer getCodigoAntecipacao() {
		int resultado = 0;
		if (getRadioSubstituicaoEfetuadaDestinatario1().isSelected()) {
			resultado = 1;
		} else {
			if (getRadioSubstituicaoEfetuadaDestinatarioComplemento2().isSelected()) {
				resultado = 2;
			} else {
				if (getRadioAntecipacaoEfetuadaSemEncerramento3().isSelected()) {
					resultado = 3;
				} else {
					if (getRadioAntecipacaoEfetuadaComEncerramento4().isSelected()) {
						resultado = 4;
					} else {
						if (getRadioRegimeEspecial5().isSelected()) {
							resultado = 5;
						} else {
							if (getRadioIcmsPagoImportacao6().isSelected()) {
								resultado = 6;
							}
						}
					}
				}
			}
		}
		return resultado;
	}
    private UnicoCheckBox checkNaoGeraCreditoPisCofins;
    private UnicoCheckBox checkSistematicaAtacadistaPE;

    //Paineis tab fiscal

    private UnicoFormPanel<?> tabGeral;
    private UnicoFormPanel<?> tabICMS;
    private UnicoFormPanel<?> tabIPI;
    private UnicoFormPanel<?> tabISS;
    private UnicoFormPanel<?> tabRetencoes;
    private UnicoFormPanel<?> tabImportacao;
    private UnicoFormPanel<?> tabFunrural;

  // Builds the ISS tab: service taxation, ISS reduction, retention and rate, then an NFS-e form
  // whose fields depend on the branch's NFS-e transmitter.
  public UnicoFormPanel<?> getTabISS() {
    if (tabISS == null) {

      tabISS = new UnicoFormPanel<>();

      UnicoForm tabFormISS = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      
      tabFormISS.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
      
      tabFormISS.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacaoServico(), 60, true);
      tabFormISS.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtReducaoISS(), 10, false);
      tabFormISS.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtRetencaoISS(), 10, false);
      tabFormISS.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtISS(), 10, true);
      tabFormISS.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkNaoConsidDescontoIss(), 50, true);

      UnicoForm tabFormNFSe = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      
      // The NFS-e form gets fields only when a TransmissorNfseLocal could be created; otherwise it
      // is added to the tab empty.
      if (getInstanciaUNfse() != null) {
        tabFormNFSe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkTributaMunicipioPrestador(), 50, true);
        
        // The tax-situation combo is only added when the transmitter reports an enum class for it,
        // which getComboSituacaoTributariaNFSe needs to build itself.
        if (getInstanciaUNfse().getClasseEnumSituacaoTributariaNFSe() != null) {
          tabFormNFSe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributariaNFSe(), 60, true);
        }
        
        // Each extra setting appears only when the transmitter names it; its width is 60 for an
        // enum combo and 20 for a text field, matching the component that
        // getComponentConfiguracaoAdicionalNfse1 chose.
        if (!Util.stringNullOrEmpty(getInstanciaUNfse().getNomeConfiguracaoAdicional1())) {
          int tamanhoField = 20;
          if (getComponentConfiguracaoAdicionalNfse1() instanceof UnicoEnumComboBox) {
            tamanhoField = 60;
          }
          tabFormNFSe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getInstanciaUNfse().getNomeConfiguracaoAdicional1(), getComponentConfiguracaoAdicionalNfse1(), tamanhoField, true);
        }
        
        if (!Util.stringNullOrEmpty(getInstanciaUNfse().getNomeConfiguracaoAdicional2())) {
          int tamanhoField = 20;
          if (getComponentConfiguracaoAdicionalNfse2() instanceof UnicoEnumComboBox) {
            tamanhoField = 60;
          }
          tabFormNFSe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getInstanciaUNfse().getNomeConfiguracaoAdicional2(), getComponentConfiguracaoAdicionalNfse2(), tamanhoField, true);
        }
        
        if (!Util.stringNullOrEmpty(getInstanciaUNfse().getNomeConfiguracaoAdicional3())) {
          int tamanhoField = 20;
          if (getComponentConfiguracaoAdicionalNfse3() instanceof UnicoEnumComboBox) {
            tamanhoField = 60;
          }
          tabFormNFSe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getInstanciaUNfse().getNomeConfiguracaoAdicional3(), getComponentConfiguracaoAdicionalNfse3(), tamanhoField, true);
        }
      }

      // The ISS form and the NFS-e form are added one below the other on the same tab.
      tabISS.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormISS, true);
      tabISS.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormNFSe, true);

    }
    
    return tabISS;
  }

  // Builds the import tab: which import costs enter the ICMS and PIS/COFINS bases, the II option,
  // and two groups of 'somar' checks tied by ajustarCamposImportacao.
  public UnicoFormPanel<?> getTabImportacao() {
    if (tabImportacao == null) {
      tabImportacao = new UnicoFormPanel<>();

      UnicoForm tabFormParcelas = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      tabFormParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckConsideraDespAduanBaseICMS(), 60, true);
      tabFormParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckConsideraImpImportacaoBaseICMS(), 60, true);
      tabFormParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckConsideraIOFBaseICMS(), 60, true);
      tabImportacao.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormParcelas, true);

      UnicoForm tabFormTributos = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      tabFormTributos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkConsiderarDespImpBasePisCof(), 60, true);
      tabFormTributos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkConsideraPISBaseICMS(), 90, true);
      tabFormTributos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkConsideraCOFINSBaseICMS(), 90, true);
      tabImportacao.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormTributos, true);
      
      UnicoForm tabFormIITotal = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      tabFormIITotal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarIITotalProduto(), 60, true);
      tabImportacao.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormIITotal, true);

      // The 'outras despesas' group is only laid out outside the fiscal-operation register;
      // ajustarCamposImportacao still creates those boxes through their getters, and while
      // unticked they leave the matching total boxes enabled.
      if (!this.isCadastroViaOperacaoFiscal()) {
        UnicoForm tabFormTotalNota = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarIcmsOutrasDesp(), 60, true);
        tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarPisOutrasDesp(), 60, true);
        tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarCofinsOutrasDesp(), 60, true);
        tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarSiscomexOutrasDesp(), 60, true);
        tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarDespAcesOutrasDesp(), 60, true);
        tabImportacao.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormTotalNota, true);
      }
      
      // Five of these total boxes are paired with the group above; the AFRMM and freight boxes
      // have no listener and are independent of the pairing.
      UnicoForm tabFormTotalNota = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarIcmsTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarPisTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarCofinsTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarSiscomexTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarDespesasAduaneirasTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarAfrmmNoTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkNaoSomarFrete(), 60, true);
      tabImportacao.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormTotalNota, true);

    }
    return tabImportacao;

  }

  // One form holding the contranota check and its percentage field, whose enabled state the check
  // controls.
  public UnicoFormPanel<?> getTabFunrural() {

    if (tabFunrural == null) {
      tabFunrural = new UnicoFormPanel<>();

      UnicoForm uForm = new UnicoForm("");
      uForm.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
      uForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkContranotaFunrural(), 30, true);
      uForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualFunrural(), 20, true);
      tabFunrural.add(XorStringDecoderA.decryptWithFixedKey(""), uForm, false);
    }
    return tabFunrural;
  }
    private UnicoFormPanel<?> tabSPED;
    private UnicoFormPanel<?> tabObservacao;
    private UnicoFormPanel<?> tabCte;
    private UnicoFormPanel<?> tabSituacoesEspeciais;

    // Builds the SPED tab; its sections depend on branch properties, modules and the form variant,
    // and the whole tab is only added when a SPED module is active.
    public UnicoFormPanel<?> getTabSPED() {
        if (tabSPED == null) {
            tabSPED = new UnicoFormPanel<>();

            // The contribution-tables section appears only when branch property 166 is set.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {

                UnicoForm formConstrucaoCompleta = new UnicoForm(XorStringDecoderA.decode(""));
                formConstrucaoCompleta.setTabela(XorStringDecoderA.decode(""));
                formConstrucaoCompleta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getEditTipoCredito(),
                        12, false);
                // Each prompt field is followed by its getTextDisplay component, added as a
                // separate form item on the same form.
                formConstrucaoCompleta.addFormComponente(XorStringDecoderA.decode(""), null,
                        getEditTipoCredito().getTextDisplay(),
                        45, false, true);

                UnicoForm formTabelas = new UnicoForm(XorStringDecoderA.decode(""));

                // Inside that section, property 504 adds the cross-table form, and property 253
                // decides whether it holds separate fields for PIS and COFINS or only the first
                // one.
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 504)) {

                    UnicoForm formTabelaCruzada = new UnicoForm(XorStringDecoderA.decode(""));

                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 253)) {
                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                                getEditContribuicaoSocial(),
                                12, false);
                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), null,
                                getEditContribuicaoSocial().getTextDisplay(),
                                45, false, true);

                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                                getEditContribuicaoSocialCofins(),
                                12, false);
                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), null,
                                getEditContribuicaoSocialCofins().getTextDisplay(),
                                45, false, true);
                    } else {
                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                                getEditContribuicaoSocial(),
                                12, false);
                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), null,
                                getEditContribuicaoSocial().getTextDisplay(),
                                45, false, true);
                    }

                    formTabelas.addFormComponente(XorStringDecoderA.decode(""), formTabelaCruzada, true);
                }

                UnicoForm formCompensacao = new UnicoForm(XorStringDecoderA.decode(""));
                formCompensacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getEditReceitaSemContribuicao(),
                        12, false);
                formCompensacao.addFormComponente(XorStringDecoderA.decode(""), null,
                        getEditReceitaSemContribuicao().getTextDisplay(),
                        45, false, true);

                formTabelas.addFormComponente(XorStringDecoderA.decode(""), formCompensacao, true);

                // The two forms of the section are grouped in their own titled panel before going
                // onto the tab.
                UnicoFormPanel<?> formPanelTabelas = new UnicoFormPanel<>();
                formPanelTabelas.setTitulo(XorStringDecoderA.decode(""));
                formPanelTabelas.add(XorStringDecoderA.decode(""), formConstrucaoCompleta, true);
                formPanelTabelas.add(XorStringDecoderA.decode(""), formTabelas, true);

                tabSPED.add(XorStringDecoderA.decode(""), formPanelTabelas, true);
            }

            UnicoForm formCfopSped = new UnicoForm(XorStringDecoderA.decode(""));
            formCfopSped.setTabela(XorStringDecoderA.decode(""));
            formCfopSped.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCfopSaidaSped(),
                    8, false);
            formCfopSped.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCfopEntradaSped(),
                    8, true);
            tabSPED.add(XorStringDecoderA.decode(""), formCfopSped, true);

            // The regime-especial check and its legal-basis field are left out in the
            // fiscal-operation variant.
            if (!isCadastroViaOperacaoFiscal()) {
                UnicoForm formIncidencia = new UnicoForm(XorStringDecoderA.decode(""));
                formIncidencia.setTabela(XorStringDecoderA.decode(""));
                formIncidencia.addFormComponente(XorStringDecoderA.decode(""), null, getCheckRegimeEspecial(),
                        80, true);
                formIncidencia.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getEditFundamentacaoLegalEstado(), 50, true);

                tabSPED.add(XorStringDecoderA.decode(""), formIncidencia, true);
            }

            UnicoForm formSimples = new UnicoForm("");
            formSimples.setTabela(XorStringDecoderA.decode(""));

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getCheckCalculaFundoCombatePobreza(), 80, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getCheckZerarFcpTerceiros(), 80, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getChkOperacaoComCreditoDeEstimulo(), 50, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getChkGerarCreditoIcmsST(), 80, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getChkMovimentoRegistroC170(), 80, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getChekNaoGeraCreditoPisCofins(), 80, true);


            // The CST 61 credit option needs the CTE module.
            if (ModuloManager.getInstance().isAtivo(Modulo.CTE)) {

                formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                        getChkAproveitarCreditoCST61(), 80, true);

            }

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getChkEscriturarSomenteValorICMSSped(), 80, true);

            // Offered only when FilialRN.isEstadoSef reports true for the current session.
            if (FilialRN.getInstance().isEstadoSef(Contexto.getInstance().getSessao())) {

                formSimples.addFormComponente(XorStringDecoderA.decode(""), null, getChkSemRepercussaoFiscalPE(),
                        80, true);

            }

            // Shown only when the branch's SPED fiscal parameters have the wholesale-system flag
            // set.
            if (Contexto.getInstance().getFilial().getParametroSpedFiscal().isPossuiSistematicaAtacadistaPE()) {
                formSimples.addFormComponente(XorStringDecoderA.decode(""), null, getCheckSistematicaAtacadistaPE(),
                        55, true);
            }

            // The ICMS credit observation and adjustment combos are omitted in the
            // fiscal-operation variant; the two return-adjustment combos below are always added.
            if (!isCadastroViaOperacaoFiscal()) {

                formSimples.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getComboObservacaoLancamentoFiscalCreditoIcms(),
                        40, true);

                formSimples.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getComboAjusteCreditoIcms(),
                        40, true);
            }

            formSimples.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getComboAjusteApuracaoIcmsDevolucao(), 40, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getComboAjusteApuracaoIpiDevolucao(), 40, true);

            tabSPED.add(XorStringDecoderA.decode(""), formSimples, true);
        }

        return tabSPED;
    }

    // Three forms, each holding one of txtObs, txtObsFisco and txtObsItem as an 80-wide, 5-row
    // area.
    public UnicoFormPanel<?> getTabObservacao() {
        if (tabObservacao == null) {
            tabObservacao = new UnicoFormPanel<>();

            UnicoForm formObs = new UnicoForm(XorStringDecoderA.decode(""));
            formObs.setTabela(XorStringDecoderA.decode(""));
            formObs.addFormComponente(XorStringDecoderA.decode(""), "", getTxtObs(),
                    80, 5, true);
            tabObservacao.add(XorStringDecoderA.decode(""), formObs, true);

            UnicoForm formObsFisco = new UnicoForm(XorStringDecoderA.decode(""));
            formObsFisco.setTabela(XorStringDecoderA.decode(""));
            formObsFisco.addFormComponente(XorStringDecoderA.decode(""), "", getTxtObsFisco(),
                    80, 5, true);
            tabObservacao.add(XorStringDecoderA.decode(""), formObsFisco, true);

            UnicoForm formObsItem = new UnicoForm(XorStringDecoderA.decode(""));
            formObsItem.setTabela(XorStringDecoderA.decode(""));
            formObsItem.addFormComponente(XorStringDecoderA.decode(""), "", getTxtObsItem(),
                    80, 5, true);

            tabObservacao.add(XorStringDecoderA.decode(""), formObsItem, false);

        }

        return tabObservacao;
    }

    // Holds the origin-UF ICMS check and the service NCM combo, which populaView also configures.
    public UnicoFormPanel<?> getTabCte() {
        if (tabCte == null) {
            tabCte = new UnicoFormPanel<>();

            UnicoForm formIcmsUF = new UnicoForm(XorStringDecoderA.decode(""));
            formIcmsUF.setTabela(XorStringDecoderA.decode(""));
            formIcmsUF.addFormComponente(XorStringDecoderA.decode(""), "", getCheckIcmsUFOrigem(),
                    100, true);
            formIcmsUF.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNcmIbpt(),
                    45, true);
            tabCte.add(XorStringDecoderA.decode(""), formIcmsUF, false);
        }
        return tabCte;
    }

    // Builds the special-situations tab: ICMS ST edge cases, plus a return-invoice form when
    // automatic notes are enabled.
    public UnicoFormPanel<?> getTabSituacoesEspeciais() {
        if (tabSituacoesEspeciais == null) {
            tabSituacoesEspeciais = new UnicoFormPanel<>();

            UnicoForm formSituacoesICMSST = new UnicoForm("");
            formSituacoesICMSST.setTabela(XorStringDecoderA.decode(""));
            formSituacoesICMSST.addFormComponente(XorStringDecoderA.decode(""), null, getChkAbaterIcmsSt30(),
                    70, true);
            formSituacoesICMSST.addFormComponente(XorStringDecoderA.decode(""), null, getChkCalcularDifalComAliquotaZero(),
                    70, true);
            formSituacoesICMSST.addFormComponente(XorStringDecoderA.decode(""), null, getChkPermiteNFNormalSomenteAliqIcms(),
                    70, true);
            formSituacoesICMSST.addFormComponente(XorStringDecoderA.decode(""), null, getChkEnviarTagICMSSTRetZero(),
                    70, true);

            tabSituacoesEspeciais.add(XorStringDecoderA.decode(""), formSituacoesICMSST, true);

            // The return-invoice form needs the NOTAS_AUTOMATICAS micro-feature.
            if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.NOTAS_AUTOMATICAS)) {

                UnicoForm formNFDevolucao = new UnicoForm(XorStringDecoderA.decode(""));
                formNFDevolucao.setTabela(XorStringDecoderA.decode(""));
                formNFDevolucao.addFormComponente(XorStringDecoderA.decode(""), null, getChkGravarIcmsStDevOutrasDesp(),
                        70, true);

                // The ICMS CST for returns is hidden for Simples Nacional branches; the checkbox
                // above it is still shown.
                if (!Contexto.getInstance().getFilial().isSimplesNacional()) {
                    formNFDevolucao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIcmsDevOutrasDesp(),
                            50, true);
                }

                // The IPI return pair appears only for an INDUSTRIAL branch.
                if (IndicadorAtividade.INDUSTRIAL.equals(Contexto.getInstance().getFilial().getIndicadorAtividadeSpedFiscal())) {
                    formNFDevolucao.addFormComponente(XorStringDecoderA.decode(""), null, getChkGravarIpiDevOutrasDesp(),
                            70, true);

                    formNFDevolucao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIpiDevOutrasDesp(),
                            50, true);
                }

                tabSituacoesEspeciais.add(XorStringDecoderA.decode(""), formNFDevolucao, false);
            }
        }

        return tabSituacoesEspeciais;
    }

    //NFSe
    private ISSNFSeNacionalForm formNFSeNacional;

	// Builds the retention tab: social contribution, income tax, INSS and retained PIS/COFINS,
	// each with rates, a retention check and a discount option, then the minimum values for
	// retention.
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
		// Builds the ICMS tab: a nested panel with the base rules and the ST rules, followed by
		// the tributação panel with the state and incentive tables.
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
			// The state and incentive tables from getPanelTributacao follow the rules panel on the
			// same tab.
			tabICMS.add(StringUtilitario.decryptWithFixedKey(""), getPanelTributacao(), false);
		}
		return tabICMS;
	}

	/**
	 * <p>Método responsável por montar a aba do IPI
	 * </p>
	 */
	public UnicoFormPanel<?> getTabIPI() {
		// Builds the IPI tab: the enquadramento type, the IPI base options, the credit switch that
		// drives the entry CST list, then entry and exit rows of CST, enquadramento, calculation
		// mode and rate.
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
			// Each row ends with true on its rate field, which closes the entry line before the
			// exit line begins.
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

	// Used in place of the ISS tab when the branch is on the national NFS-e.
	public ISSNFSeNacionalForm getFormNFSeNacional() {
		if (formNFSeNacional == null) {
			formNFSeNacional = new ISSNFSeNacionalForm();
			formNFSeNacional.setTitulo(StringUtilitario.decryptWithFixedKey(""));
        }
		return formNFSeNacional;
    }

    private UnicoCheckBox chkReterPisCofins;

    private UnicoCheckBox chkReterContribuicaoSocial;
    private UnicoNumberField txtPercentualContribuicaoSocial;
    private UnicoCheckBox chkReterImpostoRenda;
    private UnicoNumberField txtPercentualImpostoRenda;
    private UnicoCheckBox chkReterINSS;

    public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocial() {
        if(editContribuicaoSocial == null){
            editContribuicaoSocial = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocial;
    }

    public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialCofins() {
        if(editContribuicaoSocialCofins == null){
            editContribuicaoSocialCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocialCofins;
    }

    public UnicoPromptTextFieldTipoCredito getEditTipoCredito() {
        if(editTipoCredito == null){
            editTipoCredito = new UnicoPromptTextFieldTipoCredito();
        }
        return editTipoCredito;
    }

    public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicao() {
        if(editReceitaSemContribuicao == null){
            editReceitaSemContribuicao = new UnicoPromptTextFieldReceitaSemContribuicao();
        }
        return editReceitaSemContribuicao;
    }

    public UnicoCheckBox getCheckBuscarICMSSTCobradoAnteriormente() {
        if (checkBuscarICMSSTCobradoAnteriormente == null) {
            checkBuscarICMSSTCobradoAnteriormente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkBuscarICMSSTCobradoAnteriormente;
    }

    public UnicoCheckBox getCheckPermiteCreditoPisCofinsPessoaFisica() {
        if (checkPermiteCreditoPisCofinsPessoaFisica == null) {
            checkPermiteCreditoPisCofinsPessoaFisica = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkPermiteCreditoPisCofinsPessoaFisica;
    }

    // Regime-especial check whose changes drive the legal-basis field.
    public UnicoCheckBox getCheckRegimeEspecial() {
        if (checkRegimeEspecial == null) {
            checkRegimeEspecial = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            checkRegimeEspecial.addItemListener(evento -> {
                // Outside mode 2, each change enables or disables the legal-basis field; in mode 2
                // the field keeps its current state.
                if(getTransacao().getModo() != 2){
                    atualizaFundamentacaoLegal(checkRegimeEspecial.isSelected());
                }
            });
        }

        return checkRegimeEspecial;
    }

    public UnicoEnumComboBox<TipoCfopConsignacao> getComboConsignacao() {
        if (comboConsignacao == null) {
            comboConsignacao = new UnicoEnumComboBox<>(TipoCfopConsignacao.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboConsignacao;
    }

    public UnicoEnumComboBox<TipoCfopConsignacaoEntrada> getComboConsignacaoEntrada() {
        if (comboConsignacaoEntrada == null) {
            comboConsignacaoEntrada = new UnicoEnumComboBox<>(TipoCfopConsignacaoEntrada.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboConsignacaoEntrada;
    }

    // Enables the legal-basis field and makes it mandatory together, so it can only be required
    // while the user can type in it.
    public void atualizaFundamentacaoLegal(boolean habilitado) {
        getEditFundamentacaoLegalEstado().setEnabled(habilitado);
        getEditFundamentacaoLegalEstado().setObrigatorio(habilitado);

        // Unticking clears the text and marks the field valid, so an error shown while it was
        // mandatory does not remain.
        if (!habilitado) {
            getEditFundamentacaoLegalEstado().setValor("");
            getEditFundamentacaoLegalEstado().marcarValido();
        }
    }

    // Starts disabled; only atualizaFundamentacaoLegal enables it.
    public UnicoTextField getEditFundamentacaoLegalEstado() {
        if (editFundamentacaoLegalEstado == null) {
            editFundamentacaoLegalEstado = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            editFundamentacaoLegalEstado.setEnabled(false);
        }
        return editFundamentacaoLegalEstado;
    }

    public UnicoCheckBox getChkGerarCreditoIcmsST() {
        if (chkGerarCreditoIcmsST == null) {
            chkGerarCreditoIcmsST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkGerarCreditoIcmsST;
    }

    private UnicoCheckBox getChekNaoGeraCreditoPisCofins() {
        if (checkNaoGeraCreditoPisCofins == null) {
            checkNaoGeraCreditoPisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return checkNaoGeraCreditoPisCofins;
    }

    public UnicoCheckBox getCheckSistematicaAtacadistaPE() {
        if(checkSistematicaAtacadistaPE == null){
            checkSistematicaAtacadistaPE = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return checkSistematicaAtacadistaPE;
    }

    // Inverse of getCodigoAntecipacao: null is treated as 0 and selects radioSTNormal0; a code
    // outside 0 to 6 selects nothing and leaves the previous radio selected.
    public void setCodigoAntecipado(Integer codigo) {
        if (codigo == null) {
            codigo = 0;
        }
        if (codigo == 0) {
            getRadioSTNormal0().setSelected(true);
        } else if (codigo == 1) {
            getRadioSubstituicaoEfetuadaDestinatario1().setSelected(true);
        } else if (codigo == 2) {
            getRadioSubstituicaoEfetuadaDestinatarioComplemento2().setSelected(true);
        } else if (codigo == 3) {
            getRadioAntecipacaoEfetuadaSemEncerramento3().setSelected(true);
        } else if (codigo == 4) {
            getRadioAntecipacaoEfetuadaComEncerramento4().setSelected(true);
        } else if (codigo == 5) {
            getRadioRegimeEspecial5().setSelected(true);
        } else if (codigo == 6) {
            getRadioIcmsPagoImportacao6().setSelected(true);
        }
    }

    public UnicoCheckBox getChkHabilitaBaseIpiItemNota() {
        if (chkHabilitaBaseIpiItemNota == null) {
            chkHabilitaBaseIpiItemNota = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return chkHabilitaBaseIpiItemNota;
    }

    // Ticking shows the incentivised-taxes tab, unticking hides it; the box is only on the Geral
    // tab when INCENTIVO_FISCAL is active.
    public UnicoCheckBox getChkPossuiIncentivosFiscais() {
        if (chkPossuiIncentivosFiscais == null) {
            chkPossuiIncentivosFiscais = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkPossuiIncentivosFiscais.addItemListener(evento -> habilitaAbaImpostoIncentivados(chkPossuiIncentivosFiscais.isSelected()));
        }
        return chkPossuiIncentivosFiscais;
    }

    public UnicoEnumComboBox<PosseItem> getComboPosseItem() {
        if (comboPosseItem == null) {
            // Only the possession types of PosseItem.getListaRemessaCfop are offered, after a
            // blank first entry.
            comboPosseItem = new UnicoEnumComboBox<>(PosseItem.class, PosseItem.getListaRemessaCfop(), XorStringDecoderA.decryptWithFixedKey(""));
            comboPosseItem.insertItemAt(null, 0);
            comboPosseItem.addItemListener(evento -> {
                PosseItem itemSelecionado = comboPosseItem.getSelectedItem();
                // A chosen possession makes the remittance type enabled and mandatory and limits
                // its items to the types valid for that possession.
                if (itemSelecionado != null) {
                    getComboTipoRemessaTerceiros().setEnabled(true);
                    getComboTipoRemessaTerceiros().setObrigatorio(true);

                    // The old choice is read before the refill and passed back to setSelectedItem
                    // afterwards, so a type that is still valid for the new possession stays
                    // chosen.
                    TipoRemessaTerceiros tipoSelecionado = getComboTipoRemessaTerceiros().getSelectedItem();
                    getComboTipoRemessaTerceiros().removeAllItems();
                    getComboTipoRemessaTerceiros().adicionarLista(TipoRemessaTerceiros.getListaTipoRemessa(itemSelecionado));

                    getComboTipoRemessaTerceiros().setSelectedItem(tipoSelecionado);
                } else {
                    getComboTipoRemessaTerceiros().setEnabled(false);
                    getComboTipoRemessaTerceiros().setObrigatorio(false);
                    getComboTipoRemessaTerceiros().marcarValido();
                }
            });
        }
        return comboPosseItem;
    }

    // Its items are supplied by comboPosseItem's listener; it is only laid out with LOCAL_ESTOQUE.
    public UnicoEnumComboBox<TipoRemessaTerceiros> getComboTipoRemessaTerceiros() {
        if (comboTipoRemessaTerceiros == null) {
            comboTipoRemessaTerceiros = new UnicoEnumComboBox<>(TipoRemessaTerceiros.class, XorStringDecoderA.decryptWithFixedKey(""));
        }

        return comboTipoRemessaTerceiros;
    }

    // Shows or hides the incentivised-taxes tab at the index getTabIndex returns; populaView calls
    // it with the record's flag and chkPossuiIncentivosFiscais with each new state.
    public void habilitaAbaImpostoIncentivados(boolean habilita) {
        int indiceTabAliquota = getTabIndex("");

        if (habilita) {
            getTabbedPane().showTab(indiceTabAliquota);
        } else {
            getTabbedPane().hideTab(indiceTabAliquota);
        }
    }

    public UnicoCheckBox getChkHabilitaBasePisCofinsItemNota() {
        if (chkHabilitaBasePisCofinsItemNota == null) {
            chkHabilitaBasePisCofinsItemNota = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return chkHabilitaBasePisCofinsItemNota;
    }

    public UnicoCheckBox getChkAbaterIcmsDesoneradoBasePisCofins() {
        if (chkAbaterIcmsDesoneradoBasePisCofins == null) {
            chkAbaterIcmsDesoneradoBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAbaterIcmsDesoneradoBasePisCofins;
    }

    public UnicoCheckBox getChkDesconsiderarRedBenefPisCofins() {
        if (chkDesconsiderarRedBenefPisCofins == null) {
            chkDesconsiderarRedBenefPisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkDesconsiderarRedBenefPisCofins;
    }

    public UnicoCheckBox getChkAbaterIcmsBasePisCofins() {
        if (chkAbaterIcmsBasePisCofins == null) {
            chkAbaterIcmsBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAbaterIcmsBasePisCofins;
    }

    public UnicoCheckBox getChkAbaterIcmsNaoAproveitadoBasePisCofins() {
        if (chkAbaterIcmsNaoAproveitadoBasePisCofins == null) {
            chkAbaterIcmsNaoAproveitadoBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAbaterIcmsNaoAproveitadoBasePisCofins;
    }

    public UnicoCheckBox getChkReterPisCofins() {
        if (chkReterPisCofins == null) {
            chkReterPisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkReterPisCofins;
    }

    public UnicoCheckBox getChkAbaterIcmsDifalBasePisCofins() {
        if (chkAbaterIcmsDifalBasePisCofins == null) {
            chkAbaterIcmsDifalBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAbaterIcmsDifalBasePisCofins;
    }

    public UnicoCheckBox getChkReterContribuicaoSocial() {
        if (chkReterContribuicaoSocial == null) {
            chkReterContribuicaoSocial = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkReterContribuicaoSocial;
    }

    public UnicoCheckBox getChkReterImpostoRenda() {
        if (chkReterImpostoRenda == null) {
            chkReterImpostoRenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkReterImpostoRenda;
    }

    public UnicoCheckBox getChkReterINSS() {
        if (chkReterINSS == null) {
            chkReterINSS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkReterINSS;
    }
    private UnicoNumberField txtPercentualINSS;
    private UnicoNumberField txtPercentualReducaoINSS;

    private UnicoNumberField editAliquotaPisRetido;
    private UnicoNumberField editAliquotaCofinsRetido;

    private UnicoCheckBox chkNaoConsidDescontoPisCofinsRetido;
    private UnicoNumberField editValorMinimoRetencao;
    private UnicoNumberField editValorMinimoInssRetencao;
    private UnicoNumberField editValorMinimoIrRetencao;

    // The inverse, return and non-contributor nature combos all share the grid and search setup of
    // configurarComboNaturezaperacao.
    private UnicoTableComboBox comboNaturezaOperacaoInversa;
    private UnicoEnumComboBox<TipoEnquadramentoFilial> comboTipoEnquadramentoFilial;
    private UnicoCheckBox chkConsideraInscricaoEstadualSubstituto;
    private UnicoTableComboBox comboNaturezaOperacaoDevolucao;

    private UnicoTableComboBox comboNaturezaOperacaoNaoContribuinteICMS;

    // Payment-condition combo whose items depend on whether the code is an exit CFOP.
    private UnicoAutoCompletionComboBox comboCondPagto;

    //Aba Geral
    private UnicoForm panelGeral;

    //////////////////////////////////////////////  Abas talela de manipulacao   ////////////////////////////////////////////
    //Aba Operação fiscaçl.
    private UnicoAutoCompletionComboBox comboEstadoOrigem;
    // State combos used only on the fiscal-operation panel.
    private UnicoAutoCompletionComboBox comboEstadoDestino;
    private UnicoAutoCompletionComboBox comboIncentivoFiscalOrigem;

    private UnicoEnumComboBox<TipoProduto> comboTipoProduto;
    private UnicoEnumComboBox<CstICMS> comboSituacaoTributaria;
    private UnicoEnumComboBox<CstSNICMS> comboSituacaoTributariaSn;

	// Builds the Geral tab once: code, inactive flag and description, then paired checks, then
	// combos; many items depend on the form variant, features, modules and branch properties.
	public UnicoFormPanel<?> getTabGeral() {
		if (tabGeral == null) {
			tabGeral = new UnicoFormPanel<>();
			tabGeral.setTitulo("");

			panelGeral = new UnicoForm();
			panelGeral.setTabela(XorStringDecoderA.decryptWithFixedKey(""));

			panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCodigo(), 20, false);
			panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkInativa(), 15, true);
			panelGeral.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 80, true);

			// From here checks are added through adicionarCheckPanelGeral, two per line; because
			// several are conditional, which checks share a line depends on the active features
			// and the variant.
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConsideraVenda());
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConsideraCustoMedio());
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkNaoBaixarEstoque());
			if(!isCadastroViaOperacaoFiscal()) {
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConsideraProduto());
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConsideraServico());
			}
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkPermiteInformarTotaisManualmente());
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkDigitarTotalItemManualmente());
			// Special taxation is offered only when utilizaOperacaFiscal is false and
			// TRIBUTACAO_ESPECIAL is active.
			if (!utilizaOperacaFiscal() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL)) {
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkNaoConsideraTributacaoEspecialProduto());
			}
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkNaoConsideraPisCofinsProduto());
			if(!isCadastroViaOperacaoFiscal()) {
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkDigitarImpostosItemNotaSaida());
			}
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getCheckPermiteNotaSemValor());
			if(!isCadastroViaOperacaoFiscal()) {
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConsideraIncricaoEstadualSubstituto());
			}
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkNaoConsideraValorNotaFiscalItem());
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getCheckCalcularImpostoAproximado());
			if(!isCadastroViaOperacaoFiscal()) {
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConsumidorFinal());
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkExigirDocumentoFiscalReferenciado());
			}
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkUtilizarTodasOperacoes());

			// The incentives check only exists on the tab with INCENTIVO_FISCAL, matching
			// populaView, which only then drives the incentive tab.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCENTIVO_FISCAL)) {
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkPossuiIncentivosFiscais());
			}

			// Offered only when the system controls lots and outside the fiscal-operation
			// register.
			if (LoteRN.getInstance().isSistemaControlaLote() && !isCadastroViaOperacaoFiscal()) {
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkPermitirBaixarLoteVencido());
			}

			// With EVLARIX active the production check is added directly with a line break,
			// outside the pair counter; otherwise it joins the pairs.
			final boolean ativo = ModuloManager.getInstance().isAtivo(Modulo.EVLARIX);
			// Example: PRODUCAO off, RECLASSIFICACAO off and EVLARIX on gives true through the
			// last term; all three off gives false and the check is not shown.
			final boolean mostrarRegistrarProducaoVenda = ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)
					|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO)
					|| (ativo && !ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO));

			if (mostrarRegistrarProducaoVenda) {
				if (ativo) {
					panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkRegistrarProducaoVenda(), 69, true);
				} else {
					adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkRegistrarProducaoVenda());
				}
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_TERCEIROS)) {
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkControlaSaldoFiscal());
			}
			// Either branch property 906 or 907 enables the conference check, still only outside
			// the fiscal-operation register.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 906)
					|| PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 907)) {
				if (!isCadastroViaOperacaoFiscal()) {
					adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConferenciaNotaFiscal());
				}
			}

			panelGeral.pularLinhaUltimoComponente(true);

			// The possession and remittance combos share one line and need LOCAL_ESTOQUE.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPosseItem(), 55, false);
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoRemessaTerceiros(), 50, true);
			}
			// Exit and entry consignment combos each need their own feature and are left out in
			// the fiscal-operation variant.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONSIGNACAO_SAIDA) && !isCadastroViaOperacaoFiscal()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboConsignacao(), 22, true);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONSIGNACAO_ENTRADA) && !isCadastroViaOperacaoFiscal()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboConsignacaoEntrada(), 22, true);
			}

			// Purpose and consumer presence are only laid out outside the fiscal-operation
			// register.
			if (!isCadastroViaOperacaoFiscal()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFinalidadeEmissao(), 32, false);
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPresencaConsumidor(), 32, true);
			}

			if (!utilizaOperacaFiscal() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL)) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTributacaoEspecial(), 15, true);
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPlanoContas(), 79, true);
			}
			panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIntegracao(), 20, false);
			panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumento(), 45, true);
			if (!isCadastroViaOperacaoFiscal()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoValorPreco(), 20, true);
			}

			// The branch combo is offered only for demonstration or enterprise licences.
			if (LicencaManager.getInstance().isDemonstracao() || LicencaManager.getInstance().isEnterprise()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFilial(), 50, true);
			}

			// The inverse-nature combo breaks the line only when utilizaOperacaFiscal is true;
			// when it is false, the non-contributor combo added next shares its line.
			panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacaoInversa(), 50, utilizaOperacaFiscal());

			if (!utilizaOperacaFiscal()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacaoNaoContribuinteICMS(), 50, true);
			}

			panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacaoDevolucao(), 50, true);

			// The payment condition is shown only when the financial module controls return
			// balances and outside the fiscal-operation register.
			if (isFinanceiroControlaSaldoDevolucao() && !isCadastroViaOperacaoFiscal()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondPagto(), 35, true);
			}

			tabGeral.add(XorStringDecoderA.decryptWithFixedKey(""), panelGeral, true);

		}

		return tabGeral;
	}

	private void adicionarCheckPanelGeral(final UnicoForm form, final String label, final UnicoCheckBox check) {
		// Example: the first call makes the count 1 (odd, no break) and the second 2 (break), so
		// checks fill two per line; the count is not reset, and getTabGeral builds the tab only
		// once.
		contadorCheck++;
		// Dois checks por linha: quebra a linha a cada check par
		form.addFormComponente(label, "", check, 69, contadorCheck % 2 == 0);
	}

	// Offered on the fiscal-operation panel when the branch's enquadramento is not
	// SIMPLESNACIONAL; otherwise comboSituacaoTributariaSn is used.
	public UnicoEnumComboBox<CstICMS> getComboSituacaoTributaria() {
		if (comboSituacaoTributaria == null) {
			comboSituacaoTributaria = new UnicoEnumComboBox<>(CstICMS.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboSituacaoTributaria.insertItemAt(null, 0);
		}
		return comboSituacaoTributaria;
	}

	public UnicoEnumComboBox<CstSNICMS> getComboSituacaoTributariaSn() {
		if (comboSituacaoTributariaSn == null) {
			comboSituacaoTributariaSn = new UnicoEnumComboBox<>(CstSNICMS.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboSituacaoTributariaSn.insertItemAt(null, 0);
		}
		return comboSituacaoTributariaSn;
	}

	public UnicoEnumComboBox<TipoProduto> getComboTipoProduto() {
		if (comboTipoProduto == null) {
			comboTipoProduto = new UnicoEnumComboBox<>(TipoProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoProduto.insertItemAt(null, 0);
		}
		return comboTipoProduto;
	}

	// Returned as UnicoComponent though built as an auto-completing combo backed by
	// IncentivoFiscalRN.
	public UnicoComponent getComboIncentivoFiscalOrigem() {
		if (comboIncentivoFiscalOrigem == null) {
			comboIncentivoFiscalOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 225);
			comboIncentivoFiscalOrigem.setRegraNegocio(IncentivoFiscalRN.getInstance());
		}
		return comboIncentivoFiscalOrigem;
	}
    private UnicoEnumComboBox<EnumSimNao> comboContribuinte;

    private UnicoEnumComboBox<TipoEnquadramentoFilial> comboTipoEnquadramentoOrigem;

    private UnicoAutoCompletionComboBox comboTipoClienteOperacaoFiscal;
    private UnicoEntidadeComponente comboEntidadeOperacaoFiscal;

    // Aba NCM IBPT
    private UnicoNcmTableComboBox comboNcmIbpt;
    private UnicoCheckBox checkCalcularImpostoAproximado;

	public UnicoNumberField getTxtPercentualContribuicaoSocial() {
		if (this.txtPercentualContribuicaoSocial == null) {
			this.txtPercentualContribuicaoSocial = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.txtPercentualContribuicaoSocial;
	}

	public UnicoNumberField getTxtPercentualImpostoRenda() {
		if (this.txtPercentualImpostoRenda == null) {
			this.txtPercentualImpostoRenda = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.txtPercentualImpostoRenda;
	}

	public UnicoNumberField getTxtPercentualReducaoINSS() {
		if (this.txtPercentualReducaoINSS == null) {
			this.txtPercentualReducaoINSS = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.txtPercentualReducaoINSS;
	}

	public UnicoNumberField getTxtPercentualINSS() {
		if (this.txtPercentualINSS == null) {
			this.txtPercentualINSS = new UnicoNumberField(StringDecoder.decode(""));
		}
		return this.txtPercentualINSS;
	}

	// Configured like the other nature combos by configurarComboNaturezaperacao; it has no
	// validator of its own.
	public UnicoTableComboBox getComboNaturezaOperacaoInversa() {
		if (this.comboNaturezaOperacaoInversa == null) {
			this.comboNaturezaOperacaoInversa = new UnicoTableComboBox(
					StringDecoder.decode(""), 18);
			this.configurarComboNaturezaperacao(this.comboNaturezaOperacaoInversa);
		}
		return this.comboNaturezaOperacaoInversa;
	}

	public UnicoNumberField getEditAliquotaPisRetido() {
		if (this.editAliquotaPisRetido == null) {
			this.editAliquotaPisRetido = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.editAliquotaPisRetido;
	}

	public UnicoCheckBox getChkNaoConsidDescontoPisCofinsRetido() {
		if (this.chkNaoConsidDescontoPisCofinsRetido == null) {
			this.chkNaoConsidDescontoPisCofinsRetido = new UnicoCheckBox(
					StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return this.chkNaoConsidDescontoPisCofinsRetido;
	}

	public UnicoNumberField getEditValorMinimoRetencao() {
		if (this.editValorMinimoRetencao == null) {
			this.editValorMinimoRetencao = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.editValorMinimoRetencao;
	}

	public UnicoNumberField getEditValorMinimoInssRetencao() {
		if (this.editValorMinimoInssRetencao == null) {
			this.editValorMinimoInssRetencao = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.editValorMinimoInssRetencao;
	}

	public UnicoNumberField getEditValorMinimoIrRetencao() {
		if (this.editValorMinimoIrRetencao == null) {
			this.editValorMinimoIrRetencao = new UnicoNumberField(StringDecoder.decode(""));
		}
		return this.editValorMinimoIrRetencao;
	}

	public UnicoNumberField getEditAliquotaCofinsRetido() {
		if (this.editAliquotaCofinsRetido == null) {
			this.editAliquotaCofinsRetido = new UnicoNumberField(
					StringDecoder.decode(""));
		}
		return this.editAliquotaCofinsRetido;
	}

	public UnicoCheckBox getChkPermitirBaixarLoteVencido() {
		if (this.chkPermitirBaixarLoteVencido == null) {
			this.chkPermitirBaixarLoteVencido = new UnicoCheckBox(
					StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return this.chkPermitirBaixarLoteVencido;
	}

	public UnicoCheckBox getChkRegistrarProducaoVenda() {
		if (this.chkRegistrarProducaoVenda == null) {
			this.chkRegistrarProducaoVenda = new UnicoCheckBox(
					StringDecoder.decode(""),
					StringDecoder.decode(""));
		}
		return this.chkRegistrarProducaoVenda;
	}

	public UnicoCheckBox getChkExigirDocumentoFiscalReferenciado() {
		if (this.chkExigirDocumentoFiscalReferenciado == null) {
			this.chkExigirDocumentoFiscalReferenciado =
					new UnicoCheckBox(
							StringDecoder.decode(""),
							StringDecoder.decode(""));
		}
		return this.chkExigirDocumentoFiscalReferenciado;
	}

	public UnicoCheckBox getChkUtilizarTodasOperacoes() {
		if (this.chkUtilizarTodasOperacoes == null) {
			this.chkUtilizarTodasOperacoes = new UnicoCheckBox(
					StringDecoder.decode(""),
					StringDecoder.decode(""));
		}
		return this.chkUtilizarTodasOperacoes;
	}

	public UnicoCheckBox getCheckIcmsUFOrigem() {
		if (this.checkIcmsUFOrigem == null) {
			this.checkIcmsUFOrigem = new UnicoCheckBox(StringDecoder.decode(""),
					StringDecoder.decode(""));
		}
		return this.checkIcmsUFOrigem;
	}

	public UnicoEnumComboBox<TipoEnquadramentoFilial> getComboTipoEnquadramentoFilial() {
		if (this.comboTipoEnquadramentoFilial == null) {
			this.comboTipoEnquadramentoFilial = new UnicoEnumComboBox<TipoEnquadramentoFilial>(
					TipoEnquadramentoFilial.class, StringDecoder.decode(""));
			this.comboTipoEnquadramentoFilial.insertItemAt(null, 0);
		}
		return this.comboTipoEnquadramentoFilial;
	}

	public UnicoCheckBox getChkConsideraIncricaoEstadualSubstituto() {
		if (this.chkConsideraInscricaoEstadualSubstituto == null) {
			this.chkConsideraInscricaoEstadualSubstituto = new UnicoCheckBox(
					StringDecoder.decode(""), "");
		}
		return this.chkConsideraInscricaoEstadualSubstituto;
	}

	public UnicoAutoCompletionComboBox getComboEstadoOrigem() {
		if (this.comboEstadoOrigem == null) {
			this.comboEstadoOrigem = new UnicoAutoCompletionComboBox(StringDecoder.decode(""),
					16);
			this.comboEstadoOrigem.setRegraNegocio(EstadoRN.getInstance());
		}
		return this.comboEstadoOrigem;
	}

	public UnicoAutoCompletionComboBox getComboEstadoDestino() {
		if (this.comboEstadoDestino == null) {
			this.comboEstadoDestino = new UnicoAutoCompletionComboBox(StringDecoder.decode(""),
					16);
			this.comboEstadoDestino.setRegraNegocio(EstadoRN.getInstance());
		}
		return this.comboEstadoDestino;
	}

	// Return-nature combo whose validator compares the chosen nature's code with this form's code.
	public UnicoTableComboBox getComboNaturezaOperacaoDevolucao() {
		if (this.comboNaturezaOperacaoDevolucao == null) {
			this.comboNaturezaOperacaoDevolucao = new UnicoTableComboBox(
					StringDecoder.decode(""), 18);
			this.configurarComboNaturezaperacao(this.comboNaturezaOperacaoDevolucao);
			this.comboNaturezaOperacaoDevolucao.addValidador((valorAnterior, valor) -> {
				// An empty selection passes; otherwise the chosen nature is fetched by id to
				// compare codes.
				if (!Util.stringNullOrEmpty(valor)) {
					Long id = NaturezaOperacaoView.this.getComboNaturezaOperacaoDevolucao()
							.getValorLong();
					String codigoDevolucao =
							NaturezaOperacaoRN.getInstance().buscarPorId(id)
									.getCodigo();
					String codigoNaturezaAtual =
							NaturezaOperacaoView.this.getTxtCodigo().getValorString();
					// A nature cannot be its own return nature, so equal codes are refused.
					if (codigoNaturezaAtual.equals(codigoDevolucao)) {
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
								StringDecoder.decode(""));
					}
					// Then validaCFOPDevolucao checks the pair of codes by their prefixes.
					this.validaCFOPDevolucao(codigoNaturezaAtual, codigoDevolucao);
				}
			});
		}
		return this.comboNaturezaOperacaoDevolucao;
	}

	// Checks that the return CFOP has the prefix expected for this nature's CFOP.
	private void validaCFOPDevolucao(String codigoNaturezaAtual, String codigoDevolucao)
			throws UnicoMensagemUsuarioException {
		// Only a current code starting with the CFOP_5102 or CFOP_5405 id reaches the first
		// branch, and one starting with CFOP_6102 the second; any other code passes without a
		// check.
		if (codigoNaturezaAtual.startsWith(CFOPDevolucao.CFOP_5102.getId())
				|| codigoNaturezaAtual.startsWith(CFOPDevolucao.CFOP_5405.getId())) {
			if (!codigoDevolucao.startsWith("")) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
						StringDecoder.decode(""));
			}
		} else if (codigoNaturezaAtual.startsWith(CFOPDevolucao.CFOP_6102.getId())) {
			if (!codigoDevolucao.startsWith("")) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
						StringDecoder.decode(""));
			}
		}
	}

	// Non-contributor nature combo whose validator ties the chosen nature's CFOP to this form's
	// code.
	public UnicoTableComboBox getComboNaturezaOperacaoNaoContribuinteICMS() {
		if (this.comboNaturezaOperacaoNaoContribuinteICMS == null) {
			this.comboNaturezaOperacaoNaoContribuinteICMS = new UnicoTableComboBox(
					StringDecoder.decode(""), 18);
			this.configurarComboNaturezaperacao(this.comboNaturezaOperacaoNaoContribuinteICMS);
			this.comboNaturezaOperacaoNaoContribuinteICMS.addValidador((valorAnterior, valor) -> {
				Long id = NaturezaOperacaoView.this.comboNaturezaOperacaoNaoContribuinteICMS
						.getValorLong();
				// A null or zero id means nothing chosen and passes; an id that no longer resolves
				// to a nature also passes.
				if (!Util.longNullOuZero(id)) {
					NaturezaOperacao naturezaOperacao =
							NaturezaOperacaoRN.getInstance().buscarPorId(id);
					if (naturezaOperacao != null) {
						String codigoNaturezaNaoContribuinte = naturezaOperacao.getCodigo();
						String codigoNaturezaAtual =
								NaturezaOperacaoView.this.getTxtCodigo().getValorString();
						// Example: current code 5102 gives '5', so a non-contributor nature coded
						// 6108 is refused while 5108 passes.
						String primeiraCaracterCodigoNaturezaAtual =
								codigoNaturezaAtual.substring(0, 1);
						if (!codigoNaturezaNaoContribuinte
								.startsWith(primeiraCaracterCodigoNaturezaAtual)) {
							throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
									(new StringBuilder()).append(StringDecoder.decode(""))
											.append(primeiraCaracterCodigoNaturezaAtual)
											.append(StringDecoder.decode("")).toString());
						}
						// Equal codes are refused even though the first character matches.
						if (codigoNaturezaAtual.equals(codigoNaturezaNaoContribuinte)) {
							throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
									StringDecoder.decode(""));
						}
					}
				}
			});
		}

		return this.comboNaturezaOperacaoNaoContribuinteICMS;
	}

	public UnicoAutoCompletionComboBox getComboCondPagto() {
		if (this.comboCondPagto == null) {
			this.comboCondPagto = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 12);
			this.comboCondPagto.setCampoNaoConfiguravel(true);
			this.comboCondPagto
					.setCarregarComboboxListener(() -> {
						// Example: a code whose TipoMovimento is SAIDA lists sale conditions
						// (VENDA); any other code lists purchase conditions (COMPRA); an empty
						// code passes a null scope to CondicaoPagamentoRN.
						EscopoCondicaoPagamento escopo = null;
						if (!Util.stringNullOrEmpty(
								NaturezaOperacaoView.this.getTxtCodigo().getValorString())) {
							escopo = TipoMovimento.SAIDA.equals(
									(TipoMovimento.getTipoMovimentoPorCFOP(
											NaturezaOperacaoView.this.getTxtCodigo()
													.getValorString())))
															? EscopoCondicaoPagamento.VENDA
															: EscopoCondicaoPagamento.COMPRA;
						}
						return CondicaoPagamentoRN.getInstance()
								.getSelectCombo(Contexto.getInstance().getSessao(), escopo);
					});
		}
		return this.comboCondPagto;
	}

	public UnicoCheckBox getChkAdicionarPisCofinsInfComp() {
		if (this.chkAdicionarPisCofinsInfComp == null) {
			this.chkAdicionarPisCofinsInfComp = new UnicoCheckBox(
					StringDecoder.decode(""),
					StringDecoder.decode(""));
		}
		return this.chkAdicionarPisCofinsInfComp;
	}

	// Filters NCMs by TipoRegistroNcm.SERVICO and is laid out on the CT-e tab; populaView sets its
	// inactive-item behaviour.
	public UnicoNcmTableComboBox getComboNcmIbpt() {
		if (this.comboNcmIbpt == null) {
			this.comboNcmIbpt = new UnicoNcmTableComboBox(TipoRegistroNcm.SERVICO);
		}
		return this.comboNcmIbpt;
	}

	public UnicoCheckBox getCheckCalcularImpostoAproximado() {
		if (this.checkCalcularImpostoAproximado == null) {
			this.checkCalcularImpostoAproximado = new UnicoCheckBox(
					StringDecoder.decode(""),
					StringDecoder.decode(""));
		}
		return this.checkCalcularImpostoAproximado;
	}
    // Table of the NCM editor on the fiscal-operation panel; populaView fills it and getObjeto
    // copies it back.
    private UnicoTable<NaturezaOperacaoNcm> tableNcm;
    // Row index in tableNcm being edited; -1 means the next save adds a new row. Set by alterarNcm
    // and reset by limparCamposNcm.
    private int idxNcm = -1;
    private UnicoButton btnOkNcm;
    private UnicoButton btnIncluirNcm;
    private UnicoButton btnAlterarNcm;
    private UnicoButton btnExcluirNcm;

    private UnicoNcmTableComboBox comboNcm;
    private UnicoForm panelNcm;

    // Aba NCM Parcial
    private UnicoEnumComboBox<TipoNaturezaOperacaoNcm> comboTipoNaturezaOperacaoNcm;
    private UnicoTextField editNcmParcial;

	public UnicoCheckBox getChkSomarIITotalProduto() {
		if (chkSomarIITotalProduto == null) {
			chkSomarIITotalProduto = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkSomarIITotalProduto;
	}

	// Each 'outras despesas' box uses the shared importacaoListener, so a change re-runs the
	// pairing rule for every pair.
	public UnicoCheckBox getChkSomarPisOutrasDesp() {
		if (chkSomarPisOutrasDesp == null) {
			chkSomarPisOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkSomarPisOutrasDesp.addItemListener(getImportacaoListener());
		}
		return chkSomarPisOutrasDesp;
	}

	public UnicoCheckBox getChkSomarCofinsOutrasDesp() {
		if (chkSomarCofinsOutrasDesp == null) {
			chkSomarCofinsOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkSomarCofinsOutrasDesp.addItemListener(getImportacaoListener());
		}
		return chkSomarCofinsOutrasDesp;
	}

	public UnicoCheckBox getChkSomarSiscomexOutrasDesp() {
		if (chkSomarSiscomexOutrasDesp == null) {
			chkSomarSiscomexOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkSomarSiscomexOutrasDesp.addItemListener(getImportacaoListener());
		}
		return chkSomarSiscomexOutrasDesp;
	}

	public UnicoCheckBox getChkSomarDespAcesOutrasDesp() {
		if (chkSomarDespAcesOutrasDesp == null) {
			chkSomarDespAcesOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkSomarDespAcesOutrasDesp.addItemListener(getImportacaoListener());
		}
		return chkSomarDespAcesOutrasDesp;
	}

	public UnicoCheckBox getChkSomarIcmsOutrasDesp() {
		if (chkSomarIcmsOutrasDesp == null) {
			chkSomarIcmsOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			chkSomarIcmsOutrasDesp.addItemListener(getImportacaoListener());
		}
		return chkSomarIcmsOutrasDesp;
	}

	// No listener: the freight option is independent of the pairing rule.
	public UnicoCheckBox getChkNaoSomarFrete() {
		if (chkNaoSomarFrete == null) {
			chkNaoSomarFrete = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkNaoSomarFrete;
	}

	public UnicoCheckBox getChkSomarAfrmmNoTotal() {
		if (chkSomarAfrmmNoTotal == null) {
			chkSomarAfrmmNoTotal = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return chkSomarAfrmmNoTotal;
	}

	/**
	 * @return O componente referente ao Contribuinte.
	 */
	public UnicoEnumComboBox<EnumSimNao> getComboContribuinte() {
		if (comboContribuinte == null) {
			comboContribuinte = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class,
					XorStringDecoderA.decode(""));
			comboContribuinte.insertItemAt(null, 0);
		}
		return comboContribuinte;
	}

	/**
	 * @return o Listener para ajustar as informações de importação.
	 */
	public ItemListener getImportacaoListener() {
		// Built once and shared, so the ten boxes that add it all register the same instance.
		if (importacaoListener == null) {
			importacaoListener = event -> ajustarCamposImportacao();
		}
		return importacaoListener;
	}

	/**
	 * Ajusta os campos de importação.
	 */
	public void ajustarCamposImportacao() {
		// The pairs are handled one by one in this order; each call only touches its own two
		// boxes.
		ajustarCamposImportacao(getChkSomarIcmsOutrasDesp(), getChkSomarIcmsTotal());
		ajustarCamposImportacao(getChkSomarPisOutrasDesp(), getChkSomarPisTotal());
		ajustarCamposImportacao(getChkSomarCofinsOutrasDesp(), getChkSomarCofinsTotal());
		ajustarCamposImportacao(getChkSomarSiscomexOutrasDesp(), getChkSomarSiscomexTotal());
		ajustarCamposImportacao(getChkSomarDespAcesOutrasDesp(), getChkSomarDespesasAduaneirasTotal());
	}

	/**
	 * Ajusta os campos passado de acordo com o de outras despesas.
	 * 
	 * @param outrasDesp A checkbox de outras despesas.
	 * @param total A checkbox de total.
	 */
	private void ajustarCamposImportacao(UnicoCheckBox outrasDesp, UnicoCheckBox total) {
		// Example: outras ticked and total ticked leaves total disabled, val false so outras stays
		// enabled, and total is unticked. Outras unticked and total ticked leaves total enabled
		// and val true, so outras is disabled. Both unticked leaves both enabled.
		boolean selected = outrasDesp.isSelected();
		total.setEnabled(!selected);
		boolean val = total.isSelected() && !selected;
		outrasDesp.setEnabled(!val);
		// Unticking total fires the shared listener again; that pass finds total unticked and
		// leaves every state as it already is.
		if(selected && total.isSelected()) {
			total.setSelected(false);
		}
	}

	/**
	 * @return o botão para alterar o Ncm.
	 */
	public UnicoButton getBtnAlterarNcm() {
		if (btnAlterarNcm == null) {
			btnAlterarNcm = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnAlterarNcm.addActionListener(event -> alterarNcm());
		}
		return btnAlterarNcm;
	}

	/**
	 * Altera o Ncm.
	 */
	private void alterarNcm() {
		// Loads the selected NCM row into the editor and remembers its index; with no selection
		// nothing changes and the next save adds a row.
		NaturezaOperacaoNcm objetoSelecionado;
		if(((objetoSelecionado = (NaturezaOperacaoNcm) getTableNcm()
				.getObjetoSelecionado()) != null)) {
			// getSelectedRow gives the row index that adicionarNcm later uses to fetch and replace
			// the row.
			idxNcm = getTableNcm().getSelectedRow();
			getComboNcm().setValor(objetoSelecionado.getIdNcm());
			// Setting the type fires its listener, which shows the matching input and hides the
			// other.
			getComboTipoNaturezaOperacaoNcm().setValor(objetoSelecionado.getTipoNcm());
			getEditNcmParcial().setValor(objetoSelecionado.getNcmParcial());
		}
	}

	/**
	 * @return o botão Excluir Ncm.
	 */
	public UnicoButton getBtnExcluirNcm() {
		if (btnExcluirNcm == null) {
			btnExcluirNcm = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluirNcm.addActionListener(event -> excluirNcm());
		}
		return btnExcluirNcm;
	}

	/**
	 * Exclui um objeto selecionado de Ncm.
	 */
	private void excluirNcm() {
		getTableNcm().excluirItemSelecionado();
	}

	/**
	 * @return o botão Incluir Ncm.
	 */
	public UnicoButton getBtnIncluirNcm() {
		if (btnIncluirNcm == null) {
			btnIncluirNcm = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			// Incluir only clears the editor; a row is added when the OK button runs adicionarNcm.
			btnIncluirNcm.addActionListener(event -> limparCamposNcm());
		}
		return btnIncluirNcm;
	}

	/**
	 * @return o botão Gravar Ncm.
	 */
	public UnicoButton getBtnOkNcm() {
		if (btnOkNcm == null) {
			btnOkNcm = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnOkNcm.addActionListener(event -> adicionarNcm());
		}
		return btnOkNcm;
	}

	/**
	 * Adiciona um Ncm.
	 */
	private void adicionarNcm() {
		// Reads the editor by type: NCM rows use the combo's id, partial rows the trimmed text;
		// the other value stays null or empty.
		boolean isTipoNcm = getComboTipoNaturezaOperacaoNcm().getValor().equals(TipoNaturezaOperacaoNcm.NCM);
		Long idNmc = null;
		String ncmParcial = "";
		if(isTipoNcm) {
			idNmc = getComboNcm().getValorLong();
		} else {
			ncmParcial = (!Util.stringNullOrEmpty(getEditNcmParcial().getValorString())) ? 
					getEditNcmParcial().getValorString().trim() : "";
		}
		
		NaturezaOperacaoNcm objeto;
		
		// idxNcm -1 builds a new row; otherwise the row at that index is taken and edited in
		// place.
		if (idxNcm == -1)
			objeto = new NaturezaOperacaoNcm();
		else
			objeto = getTableNcm().getObjeto(idxNcm);

		// A missing id or empty partial code only moves focus back to that input and saves
		// nothing.
		if (isTipoNcm) {
			if (Util.longNullOuZero(idNmc)) {
				getComboNcm().requestFocus();
				return;
			}
		} else {
			if (Util.stringNullOrEmpty(ncmParcial)) {
				getEditNcmParcial().requestFocus();
				return;
			}
		}
		
		// The row being edited is skipped, so saving it again unchanged is not taken as a
		// duplicate.
		for (NaturezaOperacaoNcm nopNcm : getTableNcm().getFonteDados()) {
			if(!nopNcm.equals(objeto)) {
				// Since only one of idNmc and ncmParcial is set, this compares like with like: an
				// NCM row matches a row with the same id, a partial row matches a row with the
				// same non-empty partial text.
				if((nopNcm.getIdNcm() != null && nopNcm.getIdNcm().equals(idNmc)) || (!Util.stringNullOrEmpty(nopNcm.getNcmParcial()) && 
						nopNcm.getNcmParcial().equals(ncmParcial))) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					getComboNcm().requestFocus();
					return;
				}
			}
		}
		
		// For NCM rows the id, register type, code and description are copied from CacheSistema;
		// partial rows store the text as both partial and code and are typed PRODUTO.
		if(isTipoNcm) {
			Ncm ncm = CacheSistema.getInstance().getNcm(idNmc);
			if (ncm != null) {
				objeto.setIdNcm(ncm.getId());
				objeto.setTipoRegistroNcm(ncm.getTipo());
				objeto.setCodigoNcm(ncm.getCodigo());
				objeto.setDescricaoNcm(ncm.getDescricao());
			}
		} else {
			objeto.setTipoNcm(((TipoNaturezaOperacaoNcm) getComboTipoNaturezaOperacaoNcm().getValor()));
			objeto.setNcmParcial(ncmParcial);
			objeto.setTipoRegistroNcm(TipoRegistroNcm.PRODUTO);
			objeto.setCodigoNcm(ncmParcial);
		}
		if (idxNcm == -1) {
			getTableNcm().adicionar(objeto);
		} else {
			getTableNcm().atualizar(idxNcm, objeto);
		}
		// Clearing after the save resets idxNcm, so the next save starts a new row.
		limparCamposNcm();
	}

	/**
	 * Limpa os campos do Ncm.
	 */
	private void limparCamposNcm() {
		// Resets the editor to a new NCM row: index -1, empty values and the NCM type, whose
		// listener shows the combo again.
		idxNcm = -1;
		getComboNcm().setValor(null);
		getComboTipoNaturezaOperacaoNcm().setValor(TipoNaturezaOperacaoNcm.NCM);
		getEditNcmParcial().setValor("");
		getComboNcm().requestFocus();
	}

	/**
	 * @return a tabela de Ncm.
	 */
	public UnicoTable<NaturezaOperacaoNcm> getTableNcm() {
		if (tableNcm == null) {
			tableNcm = new UnicoTable<NaturezaOperacaoNcm>(getColunasTableNcm());
		}
		return tableNcm;
	}

	/**
	 * @return a lista com coluna para a tabela de Ncm.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableNcm() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		return colunas;
	}

	/**
	 * @return o componente de Ncm.
	 */
	public UnicoNcmTableComboBox getComboNcm() {
		// Built with a null type, unlike comboNcmIbpt, which filters by service.
		if (comboNcm == null) {
			comboNcm = new UnicoNcmTableComboBox(null);
		}
		return comboNcm;
	}

	/**
	 * @return o componente Tipo Natureza Operação Ncm.
	 */
	public UnicoEnumComboBox<TipoNaturezaOperacaoNcm> getComboTipoNaturezaOperacaoNcm() {
		if (comboTipoNaturezaOperacaoNcm == null) {
			comboTipoNaturezaOperacaoNcm = new UnicoEnumComboBox<TipoNaturezaOperacaoNcm>(TipoNaturezaOperacaoNcm.class,
					XorStringDecoderA.decode(""));
			// NCM is the default type, matching getEditNcmParcial starting hidden.
			comboTipoNaturezaOperacaoNcm.setValorDefault(TipoNaturezaOperacaoNcm.NCM);
			// Only one input is visible at a time: NCM shows the combo, any other type the partial
			// text field; focus moves to the one shown.
			comboTipoNaturezaOperacaoNcm.addItemListener(event -> {
				if(TipoNaturezaOperacaoNcm.NCM.equals(comboTipoNaturezaOperacaoNcm.getValor())) {
					getComboNcm().setVisible(true);
					getEditNcmParcial().setVisible(false);
					UtilDesktop.setFocoNoComponente(getComboNcm());
				} else {
					getEditNcmParcial().setVisible(true);
					getComboNcm().setVisible(false);
					UtilDesktop.setFocoNoComponente(getEditNcmParcial());
				}
				// panelNcm is assigned in getPanelOperacaoFiscal; the form is repacked to fit the
				// swapped input.
				panelNcm.repack();
			});	
		}
		return comboTipoNaturezaOperacaoNcm;
	}

	/**
	 * @return o componente Ncm Parcial.
	 */
	public UnicoTextField getEditNcmParcial() {
		if (editNcmParcial == null) {
			editNcmParcial = new UnicoTextField(7, XorStringDecoderA.decode(""));
			editNcmParcial.setVisible(false);
		}
		return editNcmParcial;
	}

	/**
	 * @return o componente Combo Tipo Cliente Operação Fiscal.
	 */
	public UnicoAutoCompletionComboBox getComboTipoClienteOperacaoFiscal() {
		if (comboTipoClienteOperacaoFiscal == null) {
			comboTipoClienteOperacaoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""),
					1438);
			comboTipoClienteOperacaoFiscal.setRegraNegocio(TipoEntidadeOperacaoFiscalRN.getInstance());
		}
		return comboTipoClienteOperacaoFiscal;
	}

	/**
	 * @return o componente Combo Entidade Operação Fiscal.
	 */
	public UnicoEntidadeComponente getComboEntidadeOperacaoFiscal() {
		if (comboEntidadeOperacaoFiscal == null) {
			comboEntidadeOperacaoFiscal = new UnicoEntidadeComponente(TipoEntidade.TODOS);
		}
		return comboEntidadeOperacaoFiscal;
	}

	/**
	 * @return the comboTipoEnquadramentoOrigem
	 */
	public UnicoEnumComboBox<TipoEnquadramentoFilial> getComboTipoEnquadramentoOrigem() {
		if (comboTipoEnquadramentoOrigem == null) {
			comboTipoEnquadramentoOrigem = new UnicoEnumComboBox<TipoEnquadramentoFilial>(
					TipoEnquadramentoFilial.class, XorStringDecoderA.decode(""));
			comboTipoEnquadramentoOrigem.insertItemAt(null, 0);
		}
		return comboTipoEnquadramentoOrigem;
	}

    //Aba Tributação
	//Painel dos Incentivos
	private UnicoFormPanel<?> panelTributacao;

    //Aba Estados
	/*
	 * Paineis Tabelas
	 */

	private UnicoFormPanel<?> tabEstados;

    // State editor form built by getFormEstado; its fields load and save CfopEstado rows of
    // tableEstado.
    private UnicoForm formEstado;

    // botao ok
    private UnicoButton btnGravarEstado;

    // Parte do ICMS
    private UnicoNumberField txtPercentualIcms;
    private UnicoNumberField txtPercentualIcmsDiferido;
    private UnicoNumberField txtPercentualIcmsImportado;

    private UnicoNumberField txtPercentualIcmsFundoPobreza;

    private UnicoNumberField txtPercentualIcmsFundoPobrezaSt;


    private UnicoNumberField txtPercentualReducaoIcms;
    private UnicoNumberField txtPercentualIcmsSt;
    private UnicoNumberField txtPercentualIcmsStPresumido;

    private UnicoNumberField txtPercentualMinimoIcmsSt;

    private UnicoNumberField txtPercentualReducaoIcmsSt;

    private UnicoComboBox comboCstIcmsEstado;
    private UnicoNumberField txtPercentualIcmsDestino;

    private UnicoNumberField txtPercentualReducaoIcmsDestino;
    private UnicoAutoCompletionComboBox comboEstado;

    private UnicoTableBotoesPanel panelTableEstado;
    private UnicoTable<CfopEstado> tableEstado;
    private UnicoButton btnIncluirEstado;
    private UnicoButton btnAlterarEstado;
    private UnicoButton btnExcluirEstado;
    // Row being edited in the state editor; null means the next save creates a row. Set by
    // alterarEstado, cleared by limparCamposEstado; when set it is the same object held by
    // tableEstado.
    private CfopEstado cfopEstado;

    public UnicoNumberField getTxtPercentualIcmsFundoPobreza() {
        if (txtPercentualIcmsFundoPobreza == null) {
            txtPercentualIcmsFundoPobreza = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualIcmsFundoPobreza;
    }

    public UnicoNumberField getTxtPercentualIcmsFundoPobrezaSt() {
        if (txtPercentualIcmsFundoPobrezaSt == null) {
            txtPercentualIcmsFundoPobrezaSt = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualIcmsFundoPobrezaSt;
    }

    public UnicoNumberField getTxtPercentualIcmsDestino() {
        if (txtPercentualIcmsDestino == null) {
            txtPercentualIcmsDestino = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualIcmsDestino;
    }

    public UnicoNumberField getTxtPercentualReducaoIcmsDestino() {
        if (txtPercentualReducaoIcmsDestino == null) {
            txtPercentualReducaoIcmsDestino = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualReducaoIcmsDestino;
    }

    public UnicoNumberField getTxtPercentualReducaoIcms() {
        if (txtPercentualReducaoIcms == null) {
            txtPercentualReducaoIcms = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualReducaoIcms;
    }

    public UnicoNumberField getTxtPercentualIcmsSt() {
        if (txtPercentualIcmsSt == null) {
            txtPercentualIcmsSt = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualIcmsSt;
    }

    public UnicoNumberField getTxtPercentualIcmsStPresumido() {
        if (txtPercentualIcmsStPresumido == null) {
            txtPercentualIcmsStPresumido = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualIcmsStPresumido;
    }

    public UnicoNumberField getTxtPercentualMinimoIcmsSt() {
        if (txtPercentualMinimoIcmsSt == null) {
            txtPercentualMinimoIcmsSt = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualMinimoIcmsSt;
    }

    public UnicoNumberField getTxtPercentualReducaoIcmsSt() {
        if (txtPercentualReducaoIcmsSt == null) {
            txtPercentualReducaoIcmsSt = new UnicoNumberField(9, 6, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualReducaoIcmsSt;
    }

    // Text CST combo for the state editor, filled from getCST, whose listener drives the motive
    // combo and the ICMS rate precision.
    public UnicoComboBox getComboCstIcmsEstado() {
        if (comboCstIcmsEstado == null) {
            comboCstIcmsEstado = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboCstIcmsEstado.setValorDefault(-1);
            // Items are the strings from getCST, so the value is a CST id string or the blank, not
            // an enum.
            comboCstIcmsEstado.setModel(new DefaultComboBoxModel<>(this.getCST()));
            comboCstIcmsEstado.setRequestFocusEnabled(false);
            comboCstIcmsEstado.setVerifyInputWhenFocusTarget(false);
            // Each change rebuilds the desoneration-motive list for the chosen CST: a blank, then
            // the motives of MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST. A value that
            // matches no CstICMS leaves the list empty.
            comboCstIcmsEstado.addItemListener(itemEvent -> {
                CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, comboCstIcmsEstado.getValor());
                getComboMotivoDesoneracao().removeAllItems();
                if (cstICMS != null) {
                    getComboMotivoDesoneracao().insertItemAt(null, 0);
                    MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST(cstICMS).forEach(motivo -> {
                        getComboMotivoDesoneracao().addItem(motivo);
                    });
                }
                // Monofásico fuel CSTs take four decimals on the ICMS rate, every other value two.
                if (cstICMS != null && cstICMS.isMonofasicoCombustivel()) {
                    getTxtPercentualIcms().setCasasDecimais(4);
                } else {
                    getTxtPercentualIcms().setCasasDecimais(2);
                }
            });
        }
        return comboCstIcmsEstado;
    }

    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstado;
    }

    public UnicoTableBotoesPanel getPanelTableEstado() {
        if (panelTableEstado == null) {
            panelTableEstado = new UnicoTableBotoesPanel();
            panelTableEstado.setPreferredSize(new Dimension(950, 200));
            panelTableEstado.setTable(getTableEstado());
            // addTableBinding registers tableEstado with the base form; getObjeto does not copy
            // this table itself.
            addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), getTableEstado());
            panelTableEstado.addBotao(getBtnIncluirEstado());
            panelTableEstado.addBotao(getBtnAlterarEstado());
            panelTableEstado.addBotao(getBtnExcluirEstado());
        }
        return panelTableEstado;
    }

    public UnicoTable<CfopEstado> getTableEstado() {
        if (tableEstado == null) {
            tableEstado = new UnicoTable<CfopEstado>(getColunasTableEstado()) {
                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    // Columns 2 and 18 get a new renderer per call whose scale is each value's own
                    // decimal count, so a value with four decimals shows four; other columns keep
                    // their configured renderer.
                    TableCellRenderer tabelCellRenderer = super.getCellRenderer(row, column);
                    if (column == 2 || column == 18) {
                        tabelCellRenderer = new BigDecimalCellRenderer(2) {
                            @Override
                            protected int getEscalaFixa(BigDecimal valor) {
                                return Util.getCasasDecimais(valor);
                            }
                        };
                    }
                    return tabelCellRenderer;
                }
            };
            // A double click loads the row into the editor, like the Alterar button.
            tableEstado.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        alterarEstado();
                    }
                }
            });
            // Auto-resize is off so the fixed column widths from getColunasTableEstado are kept.
            tableEstado.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return tableEstado;
    }

    // Copies the selected CfopEstado into the editor fields and keeps the row as the one being
    // edited.
    private void alterarEstado() {
        // The selected row object itself is kept, so a later save writes into it in place.
        cfopEstado = getTableEstado().getObjetoSelecionado();
        if (cfopEstado != null) {
            getComboEstado().setValor(cfopEstado.getIdEstado());
            getTxtPercentualIcms().setValor(cfopEstado.getPercIcms());
            getTxtPercentualIcmsDiferido().setValor(cfopEstado.getPercIcmsDiferido());
            getTxtPercentualIcmsImportado().setValor(cfopEstado.getPercIcmsImportado());
            getTxtPercentualReducaoIcms().setValor(cfopEstado.getPercRedicms());
            getTxtPercentualIcmsDestino().setValor(cfopEstado.getPercIcmsDestino());
            getTxtPercentualReducaoIcmsDestino().setValor(cfopEstado.getPercRedIcmsDestino());
            getTxtPercentualIcmsFundoPobreza().setValor(cfopEstado.getPercIcmsFundoPobrezaDestino());
            getTxtPercentualIcmsFundoPobrezaSt().setValor(cfopEstado.getPercIcmsFundoPobrezaST());
            getTxtPercentualIcmsSt().setValor(cfopEstado.getPercIcmsst());
            getTxtPercentualIcmsStPresumido().setValor(cfopEstado.getPercIcmsStPresumido());
            getTxtPercentualMinimoIcmsSt().setValor(cfopEstado.getPercMinimoIcmsst());
            getTxtPercentualReducaoIcmsSt().setValor(cfopEstado.getPercRedicmsst());
            // The CST is set before the motive because its item listener rebuilds the motive list,
            // which would drop a motive set earlier.
            getComboCstIcmsEstado().setValor(cfopEstado.getSt());
            getComboAjusteEstado().setValor(cfopEstado.getIdAjusteDocumentoFiscal());
            getComboModalidadeBaseDifalEstado().setValor(cfopEstado.getModalidadeBaseDifal());
            getComboBeneficioFiscalEstado().setValor(cfopEstado.getIdBeneficioFiscal());
            getComboBeneficioFiscalEstadoCst51().setValor(cfopEstado.getIdBeneficioFiscalRed51());
            getComboMotivoDesoneracao().setValor(cfopEstado.getMotivoDesoneracao());
            getComboObservacaoLancamentoFiscalEstado().setValor(cfopEstado.getIdObservacaoLancamentoFiscal());
            getComboBeneficioFiscalNfPresu().setValor(cfopEstado.getIdBeneficioFiscalNfPresu());
            getEditAliquotaBeneficioFiscalNfPresu().setValor(cfopEstado.getAliquotaIcmsNfPresu());
            getComboBeneficioFiscalNfPresuImportado().setValor(cfopEstado.getIdBeneficioFiscalNfPresuImport());
            getEditAliquotaBeneficioFiscalNfPresuImportado().setValor(cfopEstado.getAliquotaIcmsNfPresuImportacao());
            getComboEstado().requestFocus();
        }
    }

    private List<UnicoTableModelTwoColuna> getColunasTableEstado() {

        BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer();

        List<UnicoTableModelTwoColuna> unicoTableModelColunas = new ArrayList<>();
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));
        // The CST column header differs for Simples Nacional branches, matching the CST ids getCST
        // offers.
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), Contexto.getInstance().getFilial().isSimplesNacional() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""), 50));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, bigDecimalCellRenderer));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
        unicoTableModelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 170, bigDecimalCellRenderer));

        return unicoTableModelColunas;
    }

    public UnicoButton getBtnIncluirEstado() {
        if (btnIncluirEstado == null) {
            btnIncluirEstado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirEstado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnIncluirEstado.addActionListener(actionEvent -> {
                limparCamposEstado();
            });
        }
        return btnIncluirEstado;
    }

    public UnicoButton getBtnAlterarEstado() {
        if (btnAlterarEstado == null) {
            btnAlterarEstado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarEstado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnAlterarEstado.addActionListener(actionEvent -> {
                alterarEstado();
            });
        }
        return btnAlterarEstado;
    }

    public UnicoButton getBtnExcluirEstado() {
        if (btnExcluirEstado == null) {
            btnExcluirEstado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirEstado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnExcluirEstado.addActionListener(actionEvent -> {
                getTableEstado().excluirItemSelecionado();
            });
        }
        return btnExcluirEstado;
    }

	// One form with every field of a state row, ending with the save button; the CST label depends
	// on Simples Nacional as in the table header.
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
			// Validation failures thrown by gravarEstadoIcms are handed to
			// UnicoTratamentoExcecao.tratarErro; field validation failures return quietly after
			// moving focus.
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

	// Validates the editor, writes it into cfopEstado (a new CfopEstado when none is being
	// edited), fills the derived codes, adds new rows to tableEstado, refreshes it and clears the
	// editor.
	private void gravarEstadoIcms() throws UnicoMensagemUsuarioException {
		CfopEstado cfopEst;
		Estado estado;
		// edicao starts true and turns false only when a new CfopEstado is created below.
		boolean edicao = true;
		//Validacoes
		if (Util.longNullOuZero(getComboEstado().getValorLong())) {
			getComboEstado().requestFocus();
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		// One row per state: a row with the same state is refused unless it is the row being
		// edited. Example: rows for states A and B, editing A and picking B fails; picking A again
		// passes.
		for (CfopEstado temp : getTableEstado().getFonteDados()) {
			cfopEst = temp;

			if (cfopEst.getIdEstado().equals(getComboEstado().getValorLong())) {
				if (cfopEstado == null || !cfopEst.equals(cfopEstado)) {
					getComboEstado().requestFocus();
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
		}
		// Each field's validar result is checked in form order; the first failure focuses that
		// field and ends the save without an exception.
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
		// Both benefit combos are checked against the chosen CST; BeneficioFiscalRN throws to
		// abort the save before anything is written.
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
		// Benefit codes are looked up by id for display in the table; the state code comes from
		// EstadoCommonRN when the state exists.
		cfopEstado.setCodigoBeneficioFiscal(BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopEstado.getIdBeneficioFiscal()));
		cfopEstado.setCodigoBeneficioFiscalRed51(BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopEstado.getIdBeneficioFiscalRed51()));
		cfopEstado.setCodigoBeneficioFiscalNfPresu(BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopEstado.getIdBeneficioFiscalNfPresu()));
		cfopEstado
				.setCodigoBeneficioFiscalNfPresuImportado(BeneficioFiscalRN.getInstance().buscarCodigoPorId(cfopEstado.getIdBeneficioFiscalNfPresuImport()));
		if ((estado = EstadoCommonRN.getInstance().buscarPorId(getComboEstado().getValorLong())) != null) {
			cfopEstado.setCodigoEstado(estado.getCodigo());
		}
		// An edited row is already in the table (it came from getObjetoSelecionado), so only new
		// rows are added; fireTableDataChanged refreshes the table in both cases.
		if (!edicao) {
			getTableEstado().adicionar(cfopEstado);
		}
		getTableEstado().fireTableDataChanged();
		limparCamposEstado();
	}

	// Resets the state editor to add a new row.
	private void limparCamposEstado() {
		// Forgetting cfopEstado makes the next save create a new row.
		cfopEstado = null;
		getComboEstado().requestFocus();
		getComboEstado().setValor(null);
		// Rates go back to zero and combos to null.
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

	// Two decimals by default; the CST listener switches it between four and two.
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

    // Campos do sped
    private UnicoTableComboBox comboObservacaoLancamentoFiscalEstado;
    private UnicoTableComboBox comboAjusteEstado;
    private UnicoEnumComboBox<ModalidadeBaseDifal> comboModalidadeBaseDifalEstado;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalEstado;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalEstadoCst51;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracao;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresu;
    private UnicoNumberField editAliquotaBeneficioFiscalNfPresu;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresuImportado;
    private UnicoNumberField editAliquotaBeneficioFiscalNfPresuImportado;

    private UnicoFormPanel<?> panelOperacaoFiscal;

	private UnicoNumberField txtPercentualIcmsIfDestino;

	private UnicoNumberField txtPercentualReducaoIcmsIfDestino;

	private UnicoNumberField txtPercentualIcmsFundoPobrezaIf;

	private UnicoNumberField txtPercentualIcmsFundoPobrezaStIf;

	private UnicoNumberField txtReducaoICMSIf;

	/**
	 * Obtém painel de Tributação
	 * @return painel de Tributação
	 */
	public UnicoFormPanel<?> getPanelTributacao() {
		if (panelTributacao == null) {
			panelTributacao = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), 
					XorStringDecoderA.decryptWithFixedKey(""));
			// The inner tab pane does not take keyboard focus.
			panelTributacao.getTabbedPane().setFocusable(false);
			panelTributacao.add(XorStringDecoderA.decryptWithFixedKey(""), getTabEstados(), false);
			
			// The incentive sub-tab appears when either INCENTIVO_FISCAL or OPERACAO_FISCAL is
			// active.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCENTIVO_FISCAL) || 
					FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPERACAO_FISCAL)) {
				panelTributacao.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				panelTributacao.add(XorStringDecoderA.decryptWithFixedKey(""), getTabIncentivosFiscais(), false);
			}
		}
		
		return panelTributacao;
	}

	/**
	 * Obtém checkbox de Operação Com Crédito de Estímulo
	 * @return checkbox de Operação Com Crédito de Estímulo
	 */
	public UnicoCheckBox getChkOperacaoComCreditoDeEstimulo() {
		if (chkOperacaoComCreditoDeEstimulo == null) {
			chkOperacaoComCreditoDeEstimulo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return chkOperacaoComCreditoDeEstimulo;
	}

	/**
	 * Obtém Combo de Ajuste de Credito de ICMS
	 * @return combo de Ajuste de Credito de ICMS
	 */
	public UnicoTableComboBox getComboAjusteCreditoIcms() {
		// Combos of this kind are backed by a grid from their RN for the session;
		// setColunaPesquisa picks the grid column used for searching.
		if (comboAjusteCreditoIcms == null) {
			comboAjusteCreditoIcms = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1111);
			comboAjusteCreditoIcms.setGridControler(AjusteDocumentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			comboAjusteCreditoIcms.setColunaPesquisa(2);
		}
		
		return comboAjusteCreditoIcms;
	}

	/**
	 * Obtém Combo de Ajuste de Apuração de Imposto ICMS de Devolução 
	 * @return combo de Ajuste de Apuração de Imposto ICMS de Devolução 
	 */
	public UnicoTableComboBox getComboAjusteApuracaoIcmsDevolucao() {
		if (comboAjusteApuracaoIcmsDevolucao == null) {
			comboAjusteApuracaoIcmsDevolucao = new UnicoTableComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 1424);
			AjusteApuracaoIcmsRN rn = AjusteApuracaoIcmsRN.getInstance();
			comboAjusteApuracaoIcmsDevolucao.setGridControler(rn.getGrid(Contexto.getInstance().getSessao()));
			comboAjusteApuracaoIcmsDevolucao.setColunaPesquisa(1);
		}
		
		return comboAjusteApuracaoIcmsDevolucao;
	}

	/**
	 * Obtém Combo de Ajuste de Apuração de Imposto IPI de Devolução 
	 * @return combo de Ajuste de Apuração de Imposto IPI de Devolução 
	 */
	public UnicoTableComboBox getComboAjusteApuracaoIpiDevolucao() {
		if (comboAjusteApuracaoIpiDevolucao == null) {
			comboAjusteApuracaoIpiDevolucao = new UnicoTableComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 1106);
			comboAjusteApuracaoIpiDevolucao.setGridControler(AjusteApuracaoImpostoRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			comboAjusteApuracaoIpiDevolucao.setColunaPesquisa(2);
		}
		
		return comboAjusteApuracaoIpiDevolucao;
	}

	public UnicoTableComboBox getComboObservacaoLancamentoFiscalCreditoIcms() {
		if (comboObservacaoLancamentoFiscalCreditoIcms == null) {
			comboObservacaoLancamentoFiscalCreditoIcms = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1310);
			comboObservacaoLancamentoFiscalCreditoIcms.setGridControler(ObservacaoLancamentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			comboObservacaoLancamentoFiscalCreditoIcms.setColunaPesquisa(2);
		}
		
		return comboObservacaoLancamentoFiscalCreditoIcms;
	}

	// Incentive sub-tab: the incentive editor form above its table.
	private UnicoFormPanel<?> getTabIncentivosFiscais() {
		if (tabIncentivosFiscais == null) {
			tabIncentivosFiscais = new UnicoFormPanel<>();
			tabIncentivosFiscais.add(XorStringDecoderA.decryptWithFixedKey(""), getFormIncentivoFiscal(), true);
			tabIncentivosFiscais.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTableIncentivoFiscal(), true);
		}
		
		return tabIncentivosFiscais;
	}

	/**
	 * obtém formulário do incentivo fiscal
	 * @return formulário do incentivo fiscal
	 */
	private UnicoForm getFormIncentivoFiscal() {
		// Mirror of getFormEstado for a fiscal-incentive row, with the incentive combo in place of
		// the state.
		if (formIncentivoFiscal == null) {
			formIncentivoFiscal = new UnicoForm();
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboIncentivoFiscalIf(), 25, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), Contexto.getInstance().getFilial().isSimplesNacional() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""), this.getComboSitTribIf(), 8, false, true);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercICMSIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercICMSImportadoIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtReducaoICMSIf(), 8, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualIcmsFundoPobrezaIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualIcmsDiferidoIf(), 10, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualIcmsIfDestino(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualReducaoIcmsIfDestino(), 9, false, true);  
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercICMSSTIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercentualIcmsFundoPobrezaStIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercICMSSTPresumidoIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPercMinimoICMSSTIf(), 7, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtReducaoICMSSTIf(), 10, false, true);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboModalidadeBaseDifalIf(), 28, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboObservacaoLancamentoFiscalIf(), 25, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboAjusteIf(), 25, false, true);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBeneficioFiscalIf(), 18, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBeneficioFiscalIfCst51(), 18, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboMotivoDesoneracaoIf(), 25, false, true);
			
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBeneficioFiscalNfPresuIf(), 17, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditAliquotaBeneficioFiscalNfPresuIf(), 10, false, false);
			
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBeneficioFiscalNfPresuIfImportado(), 17, false, false);
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditAliquotaBeneficioFiscalNfPresuIfImportado(), 10, false, false);
			
			formIncentivoFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getBtnGravarIncentivoFiscal(), 10, false, true);
		}
		return formIncentivoFiscal;
	}

	/**
	 * Obtém botão de gravar os incentivos fiscais
	 * @return botão de gravar os incentivos fiscais
	 */
	private UnicoButton getBtnGravarIncentivoFiscal() {
		if (btnGravarIncentivoFiscal == null) {
			btnGravarIncentivoFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnGravarIncentivoFiscal.setText(XorStringDecoderA.decryptWithFixedKey(""));
			// As in the state editor, errors thrown by the save go to
			// UnicoTratamentoExcecao.tratarErro.
			btnGravarIncentivoFiscal.addActionListener(evento -> {
				try {
					gravarIncentivoFiscal();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnGravarIncentivoFiscal;
	}

	/**
	 * Obtém campo de Percentual do ICMS
	 * @return campo de Percentual do ICMS
	 */
	public UnicoNumberField getTxtPercICMSIf() {
		if (txtPercICMSIf == null) {
			txtPercICMSIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercICMSIf;
	}

	/**
	 * Obtém campo de Percentual ICMS Diferido
	 * @return campo de Percentual ICMS Diferido
	 */
	public UnicoNumberField getTxtPercentualIcmsDiferidoIf() {
		if (txtPercentualIcmsDiferidoIf == null) {
			txtPercentualIcmsDiferidoIf = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercentualIcmsDiferidoIf;
	}

	/**
	 * Obtém campo de Percentual do ICMS para Importados
	 * @return campo de Percentual do ICMS para Importados
	 */
	public UnicoNumberField getTxtPercICMSImportadoIf() {
		if (txtPercICMSImportadoIf == null) {
			txtPercICMSImportadoIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercICMSImportadoIf;
	}

	/**
	 * Obtém campo de Percentual do ICMS IF Destino
	 * @return campo de Percentual do ICMS IF Destino
	 */
	public UnicoNumberField getTxtPercentualIcmsIfDestino() {
		if (txtPercentualIcmsIfDestino == null) {
			txtPercentualIcmsIfDestino = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercentualIcmsIfDestino;
	}

	/**
	 * Obtém campo de Percentual de Redução do ICMS IF Destino
	 * @return campo de Percentual de Redução do ICMS IF Destino
	 */
	public UnicoNumberField getTxtPercentualReducaoIcmsIfDestino() {
		if (this.txtPercentualReducaoIcmsIfDestino == null) {
			this.txtPercentualReducaoIcmsIfDestino = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtPercentualReducaoIcmsIfDestino;
	}

	/**
	 * Obtém percentual do Fundo de Pobreza
	 * @return percentual do Fundo de Pobreza
	 */
	public UnicoNumberField getTxtPercentualIcmsFundoPobrezaIf() {
		if (txtPercentualIcmsFundoPobrezaIf == null) {
			txtPercentualIcmsFundoPobrezaIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercentualIcmsFundoPobrezaIf;
	}

	/**
	 * Obtém percentual do Fundo de Pobreza ST
	 * @return percentual do Fundo de Pobreza ST
	 */
	public UnicoNumberField getTxtPercentualIcmsFundoPobrezaStIf() {
		if (txtPercentualIcmsFundoPobrezaStIf == null) {
			txtPercentualIcmsFundoPobrezaStIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return txtPercentualIcmsFundoPobrezaStIf;
	}

	/**
	 * Obtém campo de Percentual de Redução da Base do ICMS
	 * @return campo de Percentual de Redução da Base do ICMS
	 */
	public UnicoNumberField getTxtReducaoICMSIf() {
		if (txtReducaoICMSIf == null) {
			txtReducaoICMSIf = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));

		}
		return txtReducaoICMSIf;
	}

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

	// Row being edited in the incentive editor; null means the next save creates a row. Set by
	// alterarIncentivoFiscal, cleared by limparCamposIncentivoFiscal.
	private CfopIncentivoFiscal cfopIncentivoFiscal;

	private UnicoTableComboBox comboObservacaoLancamentoFiscalIf;

	private UnicoTableComboBox comboAjusteIf;

	private UnicoEnumComboBox<ModalidadeBaseDifal> comboModalidadeBaseDifalIf;

	private UnicoAutoCompletionComboBox comboBeneficioFiscalIf;

	private UnicoAutoCompletionComboBox comboBeneficioFiscalIfCst51;

    public UnicoNumberField getTxtPercICMSSTIf() {
        if (txtPercICMSSTIf == null) {
            txtPercICMSSTIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercICMSSTIf;
    }

    public UnicoNumberField getTxtPercICMSSTPresumidoIf() {
        if (txtPercICMSSTPresumidoIf == null) {
            txtPercICMSSTPresumidoIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercICMSSTPresumidoIf;
    }

    public UnicoNumberField getTxtPercMinimoICMSSTIf() {
        if (txtPercMinimoICMSSTIf == null) {
            txtPercMinimoICMSSTIf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercMinimoICMSSTIf;
    }

    public UnicoNumberField getTxtReducaoICMSSTIf() {
        if (txtReducaoICMSSTIf == null) {
            txtReducaoICMSSTIf = new UnicoNumberField(9, 6, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtReducaoICMSSTIf;
    }

    // Same CST strings and listener rule as comboCstIcmsEstado, applied to the incentive editor's
    // motive combo and ICMS rate.
    public UnicoComboBox getComboSitTribIf() {
        if (comboSitTribIf == null) {
            comboSitTribIf = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboSitTribIf.setModel(new DefaultComboBoxModel<>(getCST()));
            comboSitTribIf.setRequestFocusEnabled(false);
            comboSitTribIf.setVerifyInputWhenFocusTarget(false);
            comboSitTribIf.setValorDefault(-1);
            comboSitTribIf.addItemListener(evento -> {
                CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, comboSitTribIf.getValor());
                getComboMotivoDesoneracaoIf().removeAllItems();
                if (cstICMS != null) {
                    getComboMotivoDesoneracaoIf().insertItemAt(null, 0);
                    MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST(cstICMS).forEach(motivoDesoneracaoIcms -> getComboMotivoDesoneracaoIf().addItem(motivoDesoneracaoIcms));
                }
                if (cstICMS != null && cstICMS.isMonofasicoCombustivel()) {
                    getTxtPercICMSIf().setCasasDecimais(4);
                } else {
                    getTxtPercICMSIf().setCasasDecimais(2);
                }
            });
        }
        return comboSitTribIf;
    }

    public UnicoAutoCompletionComboBox getComboIncentivoFiscalIf() {
        if (comboIncentivoFiscalIf == null) {
            comboIncentivoFiscalIf = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 225);
            comboIncentivoFiscalIf.setRegraNegocio(IncentivoFiscalRN.getInstance());
        }
        return comboIncentivoFiscalIf;
    }

    public UnicoTableComboBox getComboAjusteIf() {
        if (comboAjusteIf == null) {
            comboAjusteIf = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1111);
            comboAjusteIf.setGridControler(AjusteDocumentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            comboAjusteIf.setColunaPesquisa(2);
        }
        return comboAjusteIf;
    }

    public UnicoEnumComboBox<ModalidadeBaseDifal> getComboModalidadeBaseDifalIf() {
        if (comboModalidadeBaseDifalIf == null) {
            comboModalidadeBaseDifalIf = new UnicoEnumComboBox<>(ModalidadeBaseDifal.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboModalidadeBaseDifalIf;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalIf() {
        if (comboBeneficioFiscalIf == null) {
            comboBeneficioFiscalIf = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000048);
            comboBeneficioFiscalIf.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalIf;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalIfCst51() {
        if (comboBeneficioFiscalIfCst51 == null) {
            comboBeneficioFiscalIfCst51 = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000048);
            comboBeneficioFiscalIfCst51.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalIfCst51;
    }

    public UnicoTableComboBox getComboObservacaoLancamentoFiscalIf() {
        if (comboObservacaoLancamentoFiscalIf == null) {
            comboObservacaoLancamentoFiscalIf = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1310);
            comboObservacaoLancamentoFiscalIf.setGridControler(ObservacaoLancamentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            comboObservacaoLancamentoFiscalIf.setColunaPesquisa(2);
        }
        return comboObservacaoLancamentoFiscalIf;
    }

    // Registers tableIncentivoFiscal with addTableBinding, like the state table.
    public UnicoTableBotoesPanel getPanelTableIncentivoFiscal() {
        if (panelTableIncentivoFiscal == null) {
            panelTableIncentivoFiscal = new UnicoTableBotoesPanel();
            panelTableIncentivoFiscal.setPreferredSize(new Dimension(950, 200));
            panelTableIncentivoFiscal.setTable(getTableIncentivoFiscal());
            addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), getTableIncentivoFiscal());
            panelTableIncentivoFiscal.addBotao(getBtnIncluirIf());
            panelTableIncentivoFiscal.addBotao(getBtnAlterarIf());
            panelTableIncentivoFiscal.addBotao(getBtnExcluirIf());
        }
        return panelTableIncentivoFiscal;
    }

    private UnicoButton getBtnIncluirIf() {
        if (btnIncluirIf == null) {
            btnIncluirIf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirIf.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnIncluirIf.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnIncluirIf.setHorizontalTextPosition(SwingConstants.CENTER);
            btnIncluirIf.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnIncluirIf.addActionListener(evento -> limparCamposIncentivoFiscal());
        }
        return btnIncluirIf;
    }

    private UnicoButton getBtnAlterarIf() {
        if (btnAlterarIf == null) {
            btnAlterarIf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarIf.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnAlterarIf.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnAlterarIf.setHorizontalTextPosition(SwingConstants.CENTER);
            btnAlterarIf.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnAlterarIf.addActionListener(evento -> alterarIncentivoFiscal());
        }
        return btnAlterarIf;
    }

    private UnicoButton getBtnExcluirIf() {
        if (btnExcluirIf == null) {
            btnExcluirIf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirIf.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnExcluirIf.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnExcluirIf.setHorizontalTextPosition(SwingConstants.CENTER);
            btnExcluirIf.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnExcluirIf.addActionListener(evento -> excluirIncentivoFiscal());
        }
        return btnExcluirIf;
    }

    public UnicoTable<CfopIncentivoFiscal> getTableIncentivoFiscal() {
        if (tableIncentivoFiscal == null) {
            tableIncentivoFiscal = new UnicoTable<CfopIncentivoFiscal>(getColunasTableIncentivoFiscal()) {
                @Override
                public TableCellRenderer getCellRenderer(int row, int coluna) {
                    TableCellRenderer bigDecimalCellRenderer = super.getCellRenderer(row, coluna);
                    // Columns 2 and 18 show each value with its own number of decimal places
                    if (coluna == 2 || coluna == 18) {
                        bigDecimalCellRenderer = new BigDecimalCellRenderer(2) {
                            @Override
                            protected int getEscalaFixa(BigDecimal bign) {
                                return Util.getCasasDecimais(bign);
                            }
                        };
                    }
                    return bigDecimalCellRenderer;
                }
            };
            // A double click loads the row into the incentive editor.
            tableIncentivoFiscal.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() >= 2) {
                        alterarIncentivoFiscal();
                    }
                }
            });
            tableIncentivoFiscal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return tableIncentivoFiscal;
    }

    // Same 21-column layout as getColunasTableEstado, with a wider first column.
    private List<UnicoTableModelTwoColuna> getColunasTableIncentivoFiscal() {
        BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer();
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), Contexto.getInstance().getFilial().isSimplesNacional() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""), 50));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, bigDecimalCellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 170, bigDecimalCellRenderer));
        return colunas;
    }

	private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoIf;

	private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresuIf;

	private UnicoNumberField editAliquotaBeneficioFiscalNfPresuIf;

	private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresuIfImportado;

	private UnicoNumberField editAliquotaBeneficioFiscalNfPresuIfImportado;

	private GnreNaturezaOperacaoEstadoPanel panelGnre;

	// Key passed to addNovaTab for the incentivised-taxes tab in initComponents.
	private static final String TAB_IMPOSTOS_INCENTIVADOS = ""; //$NON-NLS-1$

	private UnicoFormPanel<?> panelImpostosIncentivados;

	private UnicoForm formImpostosIncentivados;

	// Resets the incentive editor to add a new row.
	private void limparCamposIncentivoFiscal() {

		// Forgetting the row makes the next save create one.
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

	// Removes the selected incentive row, if any.
	private void excluirIncentivoFiscal() {

		int selectedRow = 0;

		// The selected view row is passed through getSortedRowAt before removal, unlike the other
		// delete buttons, which use excluirItemSelecionado.
		if ((selectedRow = getTableIncentivoFiscal().getSelectedRow()) > -1) {
			int sortedRowAt = getTableIncentivoFiscal().getSortedRowAt(selectedRow);
			getTableIncentivoFiscal().remover(sortedRowAt);
		}

	}

	// Copies the selected CfopIncentivoFiscal into the editor and keeps it as the row being
	// edited.
	private void alterarIncentivoFiscal() {

		// The selected row object itself is kept, so a later save writes into it in place.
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
			// The CST is set before the motive, for the same reason as in alterarEstado.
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

	// Same flow as gravarEstadoIcms, for incentive rows.
	private void gravarIncentivoFiscal() throws UnicoMensagemUsuarioException {

		if (Util.longNullOuZero(getComboIncentivoFiscalIf().getValorLong())) {
			getComboIncentivoFiscalIf().requestFocus();
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
		}

		// The loop variable shadows the field of the same name, which is why the edited row is
		// reached through this.cfopIncentivoFiscal. One row per incentive, the edited row
		// excepted.
		for (CfopIncentivoFiscal cfopIncentivoFiscal : getTableIncentivoFiscal().getFonteDados()) {
			if ((cfopIncentivoFiscal.getIdIncentivofiscal().equals(getComboIncentivoFiscalIf().getValorLong()))
					&& ((this.cfopIncentivoFiscal == null) || (!cfopIncentivoFiscal.equals(this.cfopIncentivoFiscal)))) {
				getComboIncentivoFiscalIf().requestFocus();
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
						StringDecoder.decode(""));
			}
		}

		// Field validation failures focus the field and end the save quietly, in form order.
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

		// Both benefit combos are checked against the chosen CST before anything is written.
		BeneficioFiscalRN.getInstance().validarBeneficioPorCST(Contexto.getInstance().getFilial(), getComboBeneficioFiscalIf().getValorLong(), (String) getComboSitTribIf().getValor(), null);
		BeneficioFiscalRN.getInstance().validarBeneficioPorCST(Contexto.getInstance().getFilial(), getComboBeneficioFiscalIfCst51().getValorLong(), (String) getComboSitTribIf().getValor(), null);

		// update starts true and turns false only when a new row is created below.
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

		// The incentive name is looked up for display when an incentive is set.
		if (!Util.longNullOuZero(cfopIncentivoFiscal.getIdIncentivofiscal())) {
			cfopIncentivoFiscal.setNomeIncentivoFiscal(IncentivoFiscalRN.getInstance()
					.buscarPorId(cfopIncentivoFiscal.getIdIncentivofiscal()).getNome());
		}

		// An edited row is already in the table, so only new rows are added.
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

	// Form on top, table with its three buttons below; initComponents shows it as a tab only with
	// INCENTIVO_FISCAL.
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

	private UnicoEnumComboBox<TipoImpostoIncentivado> comboTipoImpostoIncentivado;

	private UnicoComboBox comboCstIcmsImpostoIncentivado;

	// Four columns for the incentivised-tax table.
	private List<UnicoTableModelTwoColuna> getColunasImpostoIncentivados()
	{
		List<UnicoTableModelTwoColuna> colunasEstados = new ArrayList<UnicoTableModelTwoColuna>();
		colunasEstados.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
		colunasEstados.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
		colunasEstados.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
		colunasEstados.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
		return colunasEstados;
	}

	public UnicoButton getBtnIncluirImpostoIncentivado()
	{
		if (btnIncluirImpostoIncentivado == null)
		{
			btnIncluirImpostoIncentivado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			btnIncluirImpostoIncentivado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnIncluirImpostoIncentivado.addActionListener(ac -> limparCamposImpostosIncentivados());
		}
		return btnIncluirImpostoIncentivado;
	}

	public UnicoButton getBtnAlterarImpostoIncentivado()
	{
		if (btnAlterarImpostoIncentivado == null)
		{
			btnAlterarImpostoIncentivado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			btnAlterarImpostoIncentivado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnAlterarImpostoIncentivado.addActionListener(ac -> alterarImpostoIncentivado());
		}
		return btnAlterarImpostoIncentivado;
	}

	// Loads the selected incentivised-tax row into the editor.
	private void alterarImpostoIncentivado()
	{
		// The selected object is kept as the row being edited.
		impostoIncentivado = getTableImpostoIncentivado().getObjetoSelecionado();
		if (impostoIncentivado != null)
		{
			// The dependent combos are reset first: the type sets visibility and clears CST and
			// motives, the CST refills the ICMS motives, and the motive chooses between incentive
			// and state combo; only then are the row's values written, so these resets cannot
			// clear them.
			atualizarComboCstImpostoIncentivado(impostoIncentivado.getTipoImposto());
			atualizarMotivoIncentivoImpostos(impostoIncentivado.getCst(), impostoIncentivado.getTipoImposto());
			atualizarMotivoSuframa(MotivoDesoneracaoIcms.SUFRAMA.equals(impostoIncentivado.getMotivoDesoneracaoIcms())
					|| MotivoDesoneracaoPisCofins.SUFRAMA.equals(impostoIncentivado.getMotivoDesoneracaoPisCofins()));

			getComboTipoImpostoIncentivado().setValor(impostoIncentivado.getTipoImposto());
			if (TipoImpostoIncentivado.ICMS.equals(impostoIncentivado.getTipoImposto()))
			{
				getComboCstIcmsImpostoIncentivado().setValor(impostoIncentivado.getCst());
				getComboCstPisCofinsImpostoIncentivado().setValor(null);
			}
			else
			{
				getComboCstPisCofinsImpostoIncentivado().setValor(impostoIncentivado.getCst());
				getComboCstIcmsImpostoIncentivado().setValor(null);
			}

			getFormImpostosIncentivados().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			getComboIncentivoFiscalImpostoIncentivado().setValor(impostoIncentivado.getIdIncentivoFiscal());
			getComboEstadoImpostoIncentivado().setValor(impostoIncentivado.getIdEstado());
			getComboMotivoDesoneracaoIcms().setValor(impostoIncentivado.getMotivoDesoneracaoIcms());
			getComboMotivoDesoneracaoPisCofins().setValor(impostoIncentivado.getMotivoDesoneracaoPisCofins());
			getComboTipoImpostoIncentivado().requestFocus();
		}
	}

	// Refills the ICMS motive combo for a CST id: a blank, then the motives of that CST; other tax
	// types leave it untouched. A null id, or one that matches no CstICMS, leaves only the blank.
	private void atualizarMotivoIncentivoImpostos(Object selectItem, TipoImpostoIncentivado tipoImpostoIncentivado)
	{
		if (TipoImpostoIncentivado.ICMS.equals(tipoImpostoIncentivado))
		{
			getComboMotivoDesoneracaoIcms().removeAllItems();
			getComboMotivoDesoneracaoIcms().insertItemAt(null, 0);
			getComboMotivoDesoneracaoIcms().setValor(null);
			if (selectItem != null)
			{
				// selectItem is reused to hold the enum resolved from the id.
				selectItem = EnumUtils.getPorId(CstICMS.class, selectItem);
				if (selectItem != null)
				{
					for (MotivoDesoneracaoIcms motivo : MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST((CstICMS) selectItem))
					{
						getComboMotivoDesoneracaoIcms().addItem(motivo);
					}
				}
			}
		}
	}

	// Resets CST and motive choices and shows the pair that fits the tax type: ICMS shows the ICMS
	// CST and motive, PIS or COFINS the PIS/COFINS pair, any other type neither. A null type
	// changes nothing.
	private void atualizarComboCstImpostoIncentivado(TipoImpostoIncentivado tipoImpostoIncentivado)
	{
		if (tipoImpostoIncentivado != null)
		{
			getComboCstIcmsImpostoIncentivado().setValor(null);
			getComboCstPisCofinsImpostoIncentivado().setValor(null);
			getComboMotivoDesoneracaoIcms().setValor(null);
			getComboMotivoDesoneracaoIcms().removeAllItems();
			getComboMotivoDesoneracaoPisCofins().setValor(null);

			boolean apresentarComboIcms = tipoImpostoIncentivado.equals(TipoImpostoIncentivado.ICMS);
			boolean apresentarComboPisCofins = tipoImpostoIncentivado.equals(TipoImpostoIncentivado.PIS)
					|| tipoImpostoIncentivado.equals(TipoImpostoIncentivado.COFINS);

			getComboMotivoDesoneracaoIcms().setVisible(apresentarComboIcms);
			getComboMotivoDesoneracaoPisCofins().setVisible(apresentarComboPisCofins);
			getComboCstIcmsImpostoIncentivado().setVisible(apresentarComboIcms);
			getComboCstPisCofinsImpostoIncentivado().setVisible(apresentarComboPisCofins);
			// The form is repacked so hidden combos give up their space.
			getFormImpostosIncentivados().repack();
		}
	}

	public UnicoButton getBtnExcluirImpostoIncentivado()
	{
		if (btnExcluirImpostoIncentivado == null)
		{
			btnExcluirImpostoIncentivado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.EXCLUIR);
			btnExcluirImpostoIncentivado.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnExcluirImpostoIncentivado.addActionListener(ac -> excluirImpostoIncentivado());
		}
		return btnExcluirImpostoIncentivado;
	}

	// The validator asks EnquadramentoIPIRN whether the selected entry enquadramento fits the
	// entry CST chosen on the IPI tab; the exit combo below does the same with the exit CST.
	public UnicoTableComboBox getComboEnquadramentoIPIEntrada()
	{
		if (comboEnquadramentoIPIEntrada == null)
		{
			comboEnquadramentoIPIEntrada = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000047);
			comboEnquadramentoIPIEntrada.setColunaPesquisa(1);
			comboEnquadramentoIPIEntrada.setRegraNegocio(EnquadramentoIPIRN.getInstance());
			comboEnquadramentoIPIEntrada.addValidador((c, o) -> EnquadramentoIPIRN.getInstance().validarEnquadramentoCSTIPI((CstIPI) getComboCstIPIEntrada().getSelectedItem(),
					getComboEnquadramentoIPIEntrada().getValorLong()));
		}
		return comboEnquadramentoIPIEntrada;
	}

	public UnicoTableComboBox getComboEnquadramentoIPISaida()
	{
		if (comboEnquadramentoIPISaida == null)
		{
			comboEnquadramentoIPISaida = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000047);
			comboEnquadramentoIPISaida.setColunaPesquisa(1);
			comboEnquadramentoIPISaida.setRegraNegocio(EnquadramentoIPIRN.getInstance());
			comboEnquadramentoIPISaida.addValidador((c, o) -> EnquadramentoIPIRN.getInstance().validarEnquadramentoCSTIPI((CstIPI) getComboCstIPISaida().getSelectedItem(),
					getComboEnquadramentoIPISaida().getValorLong()));
		}
		return comboEnquadramentoIPISaida;
	}

	private void excluirImpostoIncentivado()
	{
		getTableImpostoIncentivado().excluirItemSelecionado();
	}

	// True when branch property 372 or 747 is set; the Geral tab then hides special taxation and
	// the non-contributor nature.
	private static boolean utilizaOperacaFiscal()
	{
		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)
				|| PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747);
	}

	// Gates the sale-return rules on the financial combos and the payment-condition combo.
	private boolean isFinanceiroControlaSaldoDevolucao()
	{
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO);
	}

	private void configurarComboNaturezaperacao(UnicoTableComboBox combo)
	{
		// The grid comes from NaturezaOperacaoRN for the session; the search columns depend on
		// whether special taxation is in use.
		combo.setGridControler(NaturezaOperacaoRN.getInstance().getGridCombo(Contexto.getInstance().getSessao()));
		if (NaturezaOperacaoCommonRN.getInstance().isUtilizarCampoTributacaoEspecial(Contexto.getInstance().getSessao()))
		{
			// Com tributacao especial a pesquisa inclui tambem a terceira coluna.
			combo.setColunaPesquisa(3);
			combo.setSearchColumnIndices(1, 2, 3);
		}
		else
		{
			combo.setColunaPesquisa(2);
			combo.setSearchColumnIndices(1, 2);
		}
	}

	public UnicoFormPanel<?> getTabEstados()
	{
		if (tabEstados == null)
		{
			tabEstados = new UnicoFormPanel<>();
			tabEstados.add(XorStringDecoderA.decryptWithFixedKey(""), getFormEstado(), true);
			tabEstados.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTableEstado(), true);
		}
		return tabEstados;
	}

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

	// Row being edited in the incentivised-tax editor; null means a new row. Set by
	// alterarImpostoIncentivado, cleared by limparCamposImpostosIncentivados.
	private NaturezaOperacaoIncentivoImposto impostoIncentivado;

    // Only CSTs flagged isIncentivoFiscal are offered, as plain id strings; the combo starts
    // hidden until an ICMS type is chosen.
    public UnicoComboBox getComboCstIcmsImpostoIncentivado() {
        if (comboCstIcmsImpostoIncentivado == null) {
            comboCstIcmsImpostoIncentivado = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboCstIcmsImpostoIncentivado.setVisible(false);
            for (CstICMS cst : CstICMS.values()) {
                if (cst.isIncentivoFiscal()) {
                    comboCstIcmsImpostoIncentivado.addItem(cst.getId());
                }
            }
            // On leaving with a changed value, or when no value was held on entry, the motive list
            // is refreshed and focus moves on from the PIS/COFINS CST combo.
            comboCstIcmsImpostoIncentivado.addFocusListener(new FocusAdapter() {

                Object valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = comboCstIcmsImpostoIncentivado.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {

                    if (valorAnterior == null || !valorAnterior.equals(comboCstIcmsImpostoIncentivado.getValor())) {
                        atualizarMotivoIncentivoImpostos(comboCstIcmsImpostoIncentivado.getValor(), (TipoImpostoIncentivado) getComboTipoImpostoIncentivado().getValor());
                        comboCstPisCofinsImpostoIncentivado.transferFocus();
                    }
                }
            });
        }
        return comboCstIcmsImpostoIncentivado;
    }

    // Offers the ids of CSTs usable on exit; hidden until PIS or COFINS is chosen.
    public UnicoComboBox getComboCstPisCofinsImpostoIncentivado() {
        if (comboCstPisCofinsImpostoIncentivado == null) {
            comboCstPisCofinsImpostoIncentivado = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboCstPisCofinsImpostoIncentivado.setVisible(false);
            for (CstPisCofins cst : CstPisCofins.values()) {
                if (cst.getSaida()) {
                    comboCstPisCofinsImpostoIncentivado.addItem(cst.getId());
                }
            }
        }
        return comboCstPisCofinsImpostoIncentivado;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoIcms() {
        if (comboMotivoDesoneracaoIcms == null) {
            comboMotivoDesoneracaoIcms = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboMotivoDesoneracaoIcms.setVisible(false);
            // On leaving with a changed value, SUFRAMA switches the editor to the incentive combo
            // and any other motive to the state combo.
            comboMotivoDesoneracaoIcms.addFocusListener(new FocusAdapter() {

                MotivoDesoneracaoIcms valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = (MotivoDesoneracaoIcms) comboMotivoDesoneracaoIcms.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {

                    if (valorAnterior == null || !valorAnterior.equals(comboMotivoDesoneracaoIcms.getValor())) {
                        atualizarMotivoSuframa(MotivoDesoneracaoIcms.SUFRAMA.equals(comboMotivoDesoneracaoIcms.getValor()));
                        comboMotivoDesoneracaoIcms.transferFocus();
                    }
                }

            });
        }
        return comboMotivoDesoneracaoIcms;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoPisCofins> getComboMotivoDesoneracaoPisCofins() {
        if (comboMotivoDesoneracaoPisCofins == null) {
            comboMotivoDesoneracaoPisCofins = new UnicoEnumComboBox<>(MotivoDesoneracaoPisCofins.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboMotivoDesoneracaoPisCofins.setVisible(false);
            // Same focus rule as the ICMS motive combo, using the PIS/COFINS SUFRAMA constant.
            comboMotivoDesoneracaoPisCofins.addFocusListener(new FocusAdapter() {

                MotivoDesoneracaoPisCofins valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = (MotivoDesoneracaoPisCofins) comboMotivoDesoneracaoPisCofins.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {

                    if (valorAnterior == null || !valorAnterior.equals(comboMotivoDesoneracaoPisCofins.getValor())) {
                        atualizarMotivoSuframa(MotivoDesoneracaoPisCofins.SUFRAMA.equals(comboMotivoDesoneracaoPisCofins.getValor()));
                        comboMotivoDesoneracaoPisCofins.transferFocus();
                    }
                }
            });
        }
        return comboMotivoDesoneracaoPisCofins;
    }

    // Makes the incentive combo visible exactly when b is true and the state combo exactly when it
    // is false, repacking only if a visibility changed, then clears the combo that is now hidden.
    private void atualizarMotivoSuframa(boolean b) {
        boolean atualizou = false;
        // Example: b true with the incentive hidden makes it visible; b false with it visible
        // hides it; otherwise it is left alone.
        if (!getComboIncentivoFiscalImpostoIncentivado().isVisible() == b) {
            getComboIncentivoFiscalImpostoIncentivado().setVisible(b);
            atualizou = true;
        }

        if (getComboEstadoImpostoIncentivado().isVisible() == b) {
            getComboEstadoImpostoIncentivado().setVisible(!b);
            atualizou = true;
        }

        if (atualizou) {
            getFormImpostosIncentivados().repack();
        }

        // Exactly one combo is cleared: the state combo for SUFRAMA, the incentive combo
        // otherwise.
        if (b) {
            getComboEstadoImpostoIncentivado().setValor(null);
        } else if (!b) {
            getComboIncentivoFiscalImpostoIncentivado().setValor(null);
        }
    }

    // Starts hidden; atualizarMotivoSuframa shows it for non-SUFRAMA motives.
    public UnicoAutoCompletionComboBox getComboEstadoImpostoIncentivado() {
        if (comboEstadoImpostoIncentivado == null) {
            comboEstadoImpostoIncentivado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstadoImpostoIncentivado.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoImpostoIncentivado.setVisible(false);
        }
        return comboEstadoImpostoIncentivado;
    }

    public UnicoAutoCompletionComboBox getComboIncentivoFiscalImpostoIncentivado() {
        if (comboIncentivoFiscalImpostoIncentivado == null) {
            comboIncentivoFiscalImpostoIncentivado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 225);
            comboIncentivoFiscalImpostoIncentivado.setRegraNegocio(IncentivoFiscalRN.getInstance());
            comboIncentivoFiscalImpostoIncentivado.setVisible(false);
        }
        return comboIncentivoFiscalImpostoIncentivado;
    }

    public UnicoEnumComboBox<TipoImpostoIncentivado> getComboTipoImpostoIncentivado() {
        if (comboTipoImpostoIncentivado == null) {
            comboTipoImpostoIncentivado = new UnicoEnumComboBox<>(TipoImpostoIncentivado.class, XorStringDecoderA.decryptWithFixedKey(""));
            // On leaving with a changed type, or when none was held on entry, the CST and motive
            // inputs are reset and shown for the new type.
            comboTipoImpostoIncentivado.addFocusListener(new FocusAdapter() {

                TipoImpostoIncentivado valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = (TipoImpostoIncentivado) comboTipoImpostoIncentivado.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {

                    if (valorAnterior == null || !valorAnterior.equals(comboTipoImpostoIncentivado.getValor())) {
                        atualizarComboCstImpostoIncentivado((TipoImpostoIncentivado) comboTipoImpostoIncentivado.getValor());
                        comboTipoImpostoIncentivado.transferFocus();
                    }
                }

            });
        }
        return comboTipoImpostoIncentivado;
    }

    public UnicoButton getBtnGravarImpostoIncentivado() {
        if (btnGravarImpostoIncentivado == null) {
            btnGravarImpostoIncentivado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnGravarImpostoIncentivado.addActionListener(e -> adicionarImpostoIncentivado());
            // Moving the pointer onto the button calls transferFocus, which moves focus on as
            // though the button owned it, so a combo still being edited loses focus and its
            // focus-lost update runs before the click saves.
            btnGravarImpostoIncentivado.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    btnGravarImpostoIncentivado.transferFocus();
                    super.mouseEntered(e);
                }

            });
        }
        return btnGravarImpostoIncentivado;
    }

    // Validates the editor in order (type, motive, incentive or state, CST), rejects duplicates,
    // then writes the row and adds it when new; each failure shows a warning and focuses the
    // field.
    private void adicionarImpostoIncentivado() {
        TipoImpostoIncentivado tipoImposto = (TipoImpostoIncentivado) getComboTipoImpostoIncentivado().getValor();
        // A missing type stops the save before any other check.
        if (tipoImposto == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            getComboTipoImpostoIncentivado().requestFocus();
            return;
        }

        boolean ehIcms = TipoImpostoIncentivado.ICMS.equals(tipoImposto);
        MotivoDesoneracaoIcms motivoIcms = (MotivoDesoneracaoIcms) getComboMotivoDesoneracaoIcms().getValor();
        MotivoDesoneracaoPisCofins motivoPisCofins = (MotivoDesoneracaoPisCofins) getComboMotivoDesoneracaoPisCofins().getValor();

        // ICMS needs an ICMS motive; every other type needs a PIS/COFINS motive.
        if (ehIcms && motivoIcms == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            getComboMotivoDesoneracaoIcms().requestFocus();
            return;
        } else if (!ehIcms && motivoPisCofins == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            getComboMotivoDesoneracaoPisCofins().requestFocus();
            return;
        }

        // SUFRAMA on either motive makes the row incentive-based; otherwise it is state-based.
        boolean ehSuframa = MotivoDesoneracaoPisCofins.SUFRAMA.equals(motivoPisCofins)
                || MotivoDesoneracaoIcms.SUFRAMA.equals(motivoIcms);

        Long idIncentivoFiscal = getComboIncentivoFiscalImpostoIncentivado().getValorLong();
        // An incentive-based row needs an incentive.
        if (ehSuframa && Util.longNullOuZero(idIncentivoFiscal)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            getComboIncentivoFiscalImpostoIncentivado().requestFocus();
            return;
        }

        // A state-based row needs a state.
        Long idEstado = getComboEstadoImpostoIncentivado().getValorLong();
        if (!ehSuframa && Util.longNullOuZero(idEstado)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            getComboEstadoImpostoIncentivado().requestFocus();
            return;
        }

        // The CST is read from the combo that matches the tax kind.
        Object valorCst = ehIcms ? getComboCstIcmsImpostoIncentivado().getValor()
                : getComboCstPisCofinsImpostoIncentivado().getValor();
        if (valorCst == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            if (ehIcms) {
                getComboCstIcmsImpostoIncentivado().requestFocus();
            } else {
                getComboCstPisCofinsImpostoIncentivado().requestFocus();
            }
            return;
        }

        // impostoIncentivado non-null means an edit of a row loaded by alterarImpostoIncentivado;
        // otherwise a new object is made now.
        boolean ehEmEdicao = false;
        if (impostoIncentivado == null) {
            impostoIncentivado = new NaturezaOperacaoIncentivoImposto();
        } else {
            ehEmEdicao = true;
        }

        // Rows of the same tax type are compared, the edited one excepted. Two SUFRAMA rows may
        // not share an incentive; two state rows may not share a state; a SUFRAMA row and a state
        // row never conflict.
        for (NaturezaOperacaoIncentivoImposto imposto : getTableImpostoIncentivado().getFonteDados()) {
            if (!imposto.equals(impostoIncentivado) && imposto.getTipoImposto().equals(tipoImposto)) {

                boolean ehSuframa2 = MotivoDesoneracaoPisCofins.SUFRAMA.equals(imposto.getMotivoDesoneracaoPisCofins())
                        || MotivoDesoneracaoIcms.SUFRAMA.equals(imposto.getMotivoDesoneracaoIcms());
                // A SUFRAMA row saved through this method carries an incentive id, since a missing
                // one is refused above.
                if (ehSuframa && ehSuframa2 && imposto.getIdIncentivoFiscal().equals(idIncentivoFiscal)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    getComboTipoImpostoIncentivado().requestFocus();
                    // For a new row the object is dropped again, so the next attempt still counts
                    // as new rather than as an edit.
                    if (!ehEmEdicao) {
                        impostoIncentivado = null;
                    }
                    return;
                }

                if (!ehSuframa && !ehSuframa2 && imposto.getIdEstado().equals(idEstado)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    getComboEstadoImpostoIncentivado().requestFocus();
                    if (!ehEmEdicao) {
                        impostoIncentivado = null;
                    }
                    return;
                }
            }
        }

        // The incentive name and state code are looked up for the table; missing ids or failed
        // lookups leave empty strings.
        String descricaoIncentivoFiscal = "";
        if (!Util.longNullOuZero(idIncentivoFiscal)) {
            IncentivoFiscal incentivoFiscal = IncentivoFiscalRN.getInstance().buscarPorId(idIncentivoFiscal);
            if (incentivoFiscal != null) {
                descricaoIncentivoFiscal = incentivoFiscal.getNome();
            }
        }

        String ufEstado = "";
        if (!Util.longNullOuZero(idEstado)) {
            Estado estado = EstadoRN.getInstance().buscarPorId(idEstado);
            if (estado != null) {
                ufEstado = estado.getCodigo();
            }
        }

        impostoIncentivado.setCst(valorCst.toString());
        impostoIncentivado.setDescricaoIncentivoFiscal(descricaoIncentivoFiscal);
        impostoIncentivado.setUfEstado(ufEstado);
        impostoIncentivado.setIdEstado(idEstado);
        // The incentive id is kept only for SUFRAMA rows, and each motive only for its own tax
        // kind, so values left in hidden combos are not stored.
        impostoIncentivado.setIdIncentivoFiscal(ehSuframa ? idIncentivoFiscal : null);

        impostoIncentivado.setTipoImposto(tipoImposto);
        impostoIncentivado.setMotivoDesoneracaoIcms(ehIcms ? motivoIcms : null);
        impostoIncentivado.setMotivoDesoneracaoPisCofins(!ehIcms ? motivoPisCofins : null);

        // An edited row is already in the table, so only a new one is added.
        if (!ehEmEdicao) {
            getTableImpostoIncentivado().adicionar(impostoIncentivado);
        }
        getTableImpostoIncentivado().fireTableDataChanged();

        limparCamposImpostosIncentivados();
    }

    // Returns the editor to its starting state: no row being edited, all values null and every
    // dependent combo hidden, leaving only the tax type to choose first.
    private void limparCamposImpostosIncentivados() {
        getFormImpostosIncentivados().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        this.impostoIncentivado = null;
        getComboIncentivoFiscalImpostoIncentivado().setValor(null);
        getComboTipoImpostoIncentivado().setValor(null);
        getComboCstIcmsImpostoIncentivado().setValor(null);
        getComboCstPisCofinsImpostoIncentivado().setValor(null);
        getComboEstadoImpostoIncentivado().setValor(null);

        getComboIncentivoFiscalImpostoIncentivado().setVisible(false);
        getComboMotivoDesoneracaoIcms().setVisible(false);
        getComboMotivoDesoneracaoPisCofins().setVisible(false);
        getComboCstIcmsImpostoIncentivado().setVisible(false);
        getComboCstPisCofinsImpostoIncentivado().setVisible(false);
        getComboEstadoImpostoIncentivado().setVisible(false);
        getFormImpostosIncentivados().repack();

        getComboIncentivoFiscalImpostoIncentivado().requestFocus();
    }

    // Table of incentivised taxes; populaView fills it and getObjeto copies it back.
    public UnicoTable<NaturezaOperacaoIncentivoImposto> getTableImpostoIncentivado() {

        if (tableImpostoIncentivado == null) {
            tableImpostoIncentivado = new UnicoTable<>(getColunasImpostoIncentivados());
            tableImpostoIncentivado.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    super.mouseClicked(e);
                    if (e.getClickCount() >= 2) {
                        alterarImpostoIncentivado();
                    }
                }
            });
        }
        return tableImpostoIncentivado;
    }

	/*
	 * Comboboxes
	 */
	private UnicoTableComboBox comboEnquadramentoIPIEntrada;

	private UnicoTableComboBox comboEnquadramentoIPISaida;

	private PanelClassificacaoTributariaIbsCbs<NaturezaOperacaoClassificacaoTributaria> panelIbsCbs;

        public PanelClassificacaoTributariaIbsCbs<NaturezaOperacaoClassificacaoTributaria> getPanelIbsCbs() {
        if (panelIbsCbs == null) {
            panelIbsCbs = new PanelClassificacaoTributariaIbsCbs<>(NaturezaOperacaoClassificacaoTributaria.class);
        }
        return panelIbsCbs;
    }

        // Unlike the other builders this one is not cached: each call makes a new panel around the
        // same cached fields. initComponents calls it once, when IBS/CBS is enabled and the
        // licence includes NFS-e.
        public UnicoFormPanel<?> getPanelNFSe() {
            UnicoFormPanel panelNFSe = new UnicoFormPanel();
            UnicoForm panelClassifNFSe = new UnicoForm("");
            panelClassifNFSe.setTabela(XorStringDecoderA.decode(""));
            panelClassifNFSe.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getEditIndicadorOperacaoNFSe(), 15, true);
            panelClassifNFSe.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getComboTipoOperacaoGovernamentalBensImoveis(), 70, true);
            panelNFSe.add(XorStringDecoderA.decode(""), panelClassifNFSe);

            return panelNFSe;
        }

	private UnicoTextField editIndicadorOperacaoNFSe;

    public UnicoTextField getEditIndicadorOperacaoNFSe() {
        if(editIndicadorOperacaoNFSe == null){
            editIndicadorOperacaoNFSe = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return editIndicadorOperacaoNFSe;
    }

	private UnicoEnumComboBox<TipoOperacaoGovernamentalBensImoveis> comboTipoOperacaoGovernamentalBensImoveis;

        public UnicoEnumComboBox<TipoOperacaoGovernamentalBensImoveis> getComboTipoOperacaoGovernamentalBensImoveis() {
        if (comboTipoOperacaoGovernamentalBensImoveis == null) {
            comboTipoOperacaoGovernamentalBensImoveis = new UnicoEnumComboBox<>(TipoOperacaoGovernamentalBensImoveis.class, true, "");
        }
        return comboTipoOperacaoGovernamentalBensImoveis;
    }

	// Transmitter built lazily by getInstanciaUNfse; it stays null for a branch without an NFS-e
	// provider.
	private TransmissorNfseLocal instanciaUNfse;

    public UnicoTableComboBox getComboObservacaoLancamentoFiscalEstado() {
        if (comboObservacaoLancamentoFiscalEstado == null) {
            comboObservacaoLancamentoFiscalEstado = new UnicoTableComboBox(
                    XorStringDecoderA.decode(""),
                    1310);
            comboObservacaoLancamentoFiscalEstado.setGridControler(ObservacaoLancamentoFiscalRN.getInstance()
                    .getGrid(Contexto.getInstance().getSessao()));
            comboObservacaoLancamentoFiscalEstado.setColunaPesquisa(2);
        }
        return comboObservacaoLancamentoFiscalEstado;
    }

    public UnicoTableComboBox getComboAjusteEstado() {
        if (comboAjusteEstado == null) {
            comboAjusteEstado = new UnicoTableComboBox(
                    XorStringDecoderA.decode(""),
                    1111);
            comboAjusteEstado.setGridControler(AjusteDocumentoFiscalRN.getInstance()
                    .getGrid(Contexto.getInstance().getSessao()));
            comboAjusteEstado.setColunaPesquisa(2);
        }
        return comboAjusteEstado;
    }

    public UnicoEnumComboBox<ModalidadeBaseDifal> getComboModalidadeBaseDifalEstado() {
        if (comboModalidadeBaseDifalEstado == null) {
            comboModalidadeBaseDifalEstado = new UnicoEnumComboBox<ModalidadeBaseDifal>(ModalidadeBaseDifal.class,
                    XorStringDecoderA.decode(""));
        }
        return comboModalidadeBaseDifalEstado;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalEstado() {
        if (comboBeneficioFiscalEstado == null) {
            comboBeneficioFiscalEstado = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    1000048);
            comboBeneficioFiscalEstado.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalEstado;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalEstadoCst51() {
        if (comboBeneficioFiscalEstadoCst51 == null) {
            comboBeneficioFiscalEstadoCst51 = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    1000048);
            comboBeneficioFiscalEstadoCst51.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalEstadoCst51;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracao() {
        if (comboMotivoDesoneracao == null) {
            comboMotivoDesoneracao = new UnicoEnumComboBox<MotivoDesoneracaoIcms>(MotivoDesoneracaoIcms.class,
                    XorStringDecoderA.decode(""));
        }
        return comboMotivoDesoneracao;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoIf() {
        if (comboMotivoDesoneracaoIf == null) {
            comboMotivoDesoneracaoIf = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class,
                    XorStringDecoderA.decode(""));
        }
        return comboMotivoDesoneracaoIf;
    }

    // Created only when the branch has NFS-e parameters with a provider. A construction error is
    // logged and the field stays null, so the next call tries again and callers must handle null.
    public TransmissorNfseLocal getInstanciaUNfse() {
        if (instanciaUNfse == null) {
            ParametroNFSE parametroNFSE = Contexto.getInstance().getFilial().getParametroNFSE();
            if (parametroNFSE != null && parametroNFSE.getProvedorUnicoNfse() != null) {
                try {
                    instanciaUNfse = new TransmissorNfseLocal(Contexto.getInstance().getFilial(), null,false);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.logar(e);
                }
            }
        }
        return instanciaUNfse;
    }

    // Maps the branch's city to a MunicipiosNfseUnico by its IBGE code; a branch without a city,
    // or a city id that is not found, gives null.
    public MunicipiosNfseUnico getMunicipioPrestador() {
        Long idCidade = Contexto.getInstance().getFilial().getIdCidade();
        MunicipiosNfseUnico municipioPrestador = null;
        if (!Util.longNullOuZero(idCidade)) {
            Cidade cidade = CidadeRN.getInstance().buscarPorId(idCidade);
            if (cidade != null)
                municipioPrestador = MunicipiosNfseUnico.getPorCodigoIBGE(cidade.getCodigoIBGE().toString());
        }
        return municipioPrestador;
    }

    // Builds the first extra NFS-e setting from the transmitter: a UnicoTextField when the
    // reported class is String, otherwise an enum combo of that class. Only this first setting
    // passes the provider's municipality.
    public UnicoComponent getComponentConfiguracaoAdicionalNfse1() {
        if (componentConfiguracaoAdicionalNfse1 == null) {
            Class classeEnumConfiguracaoAdicional1 = getInstanciaUNfse().getClasseEnumConfiguracaoAdicional1(getMunicipioPrestador());
            String nomeConfiguracaoAdicional1 = getInstanciaUNfse().getNomeConfiguracaoAdicional1();
            if (classeEnumConfiguracaoAdicional1.equals(String.class)) {
                componentConfiguracaoAdicionalNfse1 = new UnicoTextField(10, nomeConfiguracaoAdicional1);
            } else {
                componentConfiguracaoAdicionalNfse1 = new UnicoEnumComboBox(classeEnumConfiguracaoAdicional1, nomeConfiguracaoAdicional1);
            }
        }
        return componentConfiguracaoAdicionalNfse1;
    }

    // Same rule as the first setting, without the municipality.
    public UnicoComponent getComponentConfiguracaoAdicionalNfse2() {
        if (componentConfiguracaoAdicionalNfse2 == null) {
            Class classeEnumConfiguracaoAdicional2 = getInstanciaUNfse().getClasseEnumConfiguracaoAdicional2();
            String nomeConfiguracaoAdicional2 = getInstanciaUNfse().getNomeConfiguracaoAdicional2();
            if (classeEnumConfiguracaoAdicional2.equals(String.class)) {
                componentConfiguracaoAdicionalNfse2 = new UnicoTextField(10, nomeConfiguracaoAdicional2);
            } else {
                componentConfiguracaoAdicionalNfse2 = new UnicoEnumComboBox(classeEnumConfiguracaoAdicional2, nomeConfiguracaoAdicional2);
            }
        }
        return componentConfiguracaoAdicionalNfse2;
    }

    // Same rule again, for the third setting.
    public UnicoComponent getComponentConfiguracaoAdicionalNfse3() {
        if (componentConfiguracaoAdicionalNfse3 == null) {
            Class classeEnumConfiguracaoAdicional3 = getInstanciaUNfse().getClasseEnumConfiguracaoAdicional3();
            String nomeConfiguracaoAdicional3 = getInstanciaUNfse().getNomeConfiguracaoAdicional3();
            if (classeEnumConfiguracaoAdicional3.equals(String.class)) {
                componentConfiguracaoAdicionalNfse3 = new UnicoTextField(10, nomeConfiguracaoAdicional3);
            } else {
                componentConfiguracaoAdicionalNfse3 = new UnicoEnumComboBox(classeEnumConfiguracaoAdicional3, nomeConfiguracaoAdicional3);
            }
        }
        return componentConfiguracaoAdicionalNfse3;
    }

    public UnicoEnumComboBox<TributacaoServico> getComboTributacaoServico() {
        if (comboTributacaoServico == null) {
            comboTributacaoServico = new UnicoEnumComboBox<TributacaoServico>(TributacaoServico.class, true,
                    XorStringDecoderA.decode(""));
        }
        return comboTributacaoServico;
    }

    // Its enum class comes from the transmitter, so it is only built when getInstanciaUNfse is
    // non-null and reports a class, as getTabISS checks.
    public UnicoEnumComboBox<AbstractEnumSituacaoTributariaNFSe<String>> getComboSituacaoTributariaNFSe() {
        if (comboSituacaoTributariaNFSe == null) {
            comboSituacaoTributariaNFSe = new UnicoEnumComboBox(getInstanciaUNfse().getClasseEnumSituacaoTributariaNFSe(),
                    XorStringDecoderA.decode(""));
        }
        return comboSituacaoTributariaNFSe;
    }

    public boolean isCadastroViaOperacaoFiscal() {
        return cadastroViaOperacaoFiscal;
    }

    public UnicoCheckBox getChkSemRepercussaoFiscalPE() {
        if (chkSemRepercussaoFiscalPE == null) {
            chkSemRepercussaoFiscalPE = new UnicoCheckBox(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        return chkSemRepercussaoFiscalPE;
    }

    public UnicoCheckBox getChkNaoAbaterFcpInternoFcpST() {
        if (chkNaoAbaterFcpInternoFcpST == null) {
            chkNaoAbaterFcpInternoFcpST = new UnicoCheckBox(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        return chkNaoAbaterFcpInternoFcpST;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfPresuIf() {
        if (comboBeneficioFiscalNfPresuIf == null) {
            comboBeneficioFiscalNfPresuIf = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    1000048);
            comboBeneficioFiscalNfPresuIf.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalNfPresuIf;
    }

    // Rate fields for the presumed-credit benefits use two decimals, here and in the three
    // matching getters.
    public UnicoNumberField getEditAliquotaBeneficioFiscalNfPresuIf() {
        if (editAliquotaBeneficioFiscalNfPresuIf == null) {
            editAliquotaBeneficioFiscalNfPresuIf = new UnicoNumberField("",
                    XorStringDecoderA.decode(""));
            editAliquotaBeneficioFiscalNfPresuIf.setCasasDecimais(2);
        }
        return editAliquotaBeneficioFiscalNfPresuIf;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfPresu() {
        if (comboBeneficioFiscalNfPresu == null) {
            comboBeneficioFiscalNfPresu = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    1000048);
            comboBeneficioFiscalNfPresu.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalNfPresu;
    }

    public UnicoNumberField getEditAliquotaBeneficioFiscalNfPresu() {
        if (editAliquotaBeneficioFiscalNfPresu == null) {
            editAliquotaBeneficioFiscalNfPresu = new UnicoNumberField("",
                    XorStringDecoderA.decode(""));
            editAliquotaBeneficioFiscalNfPresu.setCasasDecimais(2);
        }
        return editAliquotaBeneficioFiscalNfPresu;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfPresuImportado() {
        if (comboBeneficioFiscalNfPresuImportado == null) {
            comboBeneficioFiscalNfPresuImportado = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""),
                    1000048);
            comboBeneficioFiscalNfPresuImportado.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalNfPresuImportado;
    }

    public UnicoNumberField getEditAliquotaBeneficioFiscalNfPresuImportado() {
        if (editAliquotaBeneficioFiscalNfPresuImportado == null) {
            editAliquotaBeneficioFiscalNfPresuImportado = new UnicoNumberField("",
                    XorStringDecoderA.decode(""));
            editAliquotaBeneficioFiscalNfPresuImportado.setCasasDecimais(2);
        }
        return editAliquotaBeneficioFiscalNfPresuImportado;
    }

        public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfPresuIfImportado() {
            if (comboBeneficioFiscalNfPresuIfImportado == null) {
                comboBeneficioFiscalNfPresuIfImportado = new UnicoAutoCompletionComboBox(
                        XorStringDecoderA.decode(""),
                        1000048);
                comboBeneficioFiscalNfPresuIfImportado.setRegraNegocio(BeneficioFiscalRN.getInstance());
            }
            return comboBeneficioFiscalNfPresuIfImportado;
        }

        public UnicoNumberField getEditAliquotaBeneficioFiscalNfPresuIfImportado() {
            if (editAliquotaBeneficioFiscalNfPresuIfImportado == null) {
                editAliquotaBeneficioFiscalNfPresuIfImportado = new UnicoNumberField("",
                        XorStringDecoderA.decode(""));
                editAliquotaBeneficioFiscalNfPresuIfImportado.setCasasDecimais(2);
            }
            return editAliquotaBeneficioFiscalNfPresuIfImportado;
        }

	// Passes a variant-dependent second argument to the base constructor, then sets the flag
	// before initComponents, since the tab builders consult isCadastroViaOperacaoFiscal.
	public NaturezaOperacaoView(boolean cadastroViaOperacaoFiscal) {
		super(XorStringDecoderA.decryptWithFixedKey(""), cadastroViaOperacaoFiscal ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
		this.cadastroViaOperacaoFiscal = cadastroViaOperacaoFiscal;
		setTabela(XorStringDecoderA.decryptWithFixedKey(""));
		initComponents();
	}

	// Lays out the tabs in order; each addNovaTab opens a tab that the following add fills. The
	// fiscal-operation variant starts with the operation panel, and the IBS/CBS, incentivised-tax,
	// SPED and GNRE tabs depend on branch, feature and module checks.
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
		// A branch on the national NFS-e gets ISSNFSeNacionalForm in place of the ISS tab.
		if (Contexto.getInstance().getFilial().isNFSeNacional()) {
			add(XorStringDecoderA.decryptWithFixedKey(""), getFormNFSeNacional(), true);
		} else {
			add(XorStringDecoderA.decryptWithFixedKey(""), getTabISS(), true);	
		}
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getTabImportacao(), true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getTabFunrural(), true);
		// The SPED tab needs either SPED module.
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

		// GNRE appears only with its module and outside the fiscal-operation variant.
		if (ModuloManager.getInstance().isAtivo(Modulo.GNRE) && !isCadastroViaOperacaoFiscal()){
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelGnre(), true);
		}
	}

	// Built only in the fiscal-operation variant: entity, states, incentive, contributor, client
	// type, product type, CST and origin enquadramento filters, then the NCM editor and its table.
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
			// The CST filter uses Simples Nacional codes only when the branch's enquadramento is
			// SIMPLESNACIONAL.
			if (Contexto.getInstance().getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributariaSn(), 35, true);				
			} else {
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributaria(), 35, true);
			}
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoEnquadramentoOrigem(), 35, true);
			
			panelOperacaoFiscal.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
			
			// panelNcm is assigned here because the NCM type listener repacks it when switching
			// inputs.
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

    // INCENTIVO FISCAL
    private UnicoFormPanel<?> tabIncentivosFiscais;

    private UnicoForm formIncentivoFiscal;

    // Botao Ok incentivo fisca
    private UnicoButton btnGravarIncentivoFiscal;

    private UnicoNumberField txtPercICMSIf;
    private UnicoNumberField txtPercentualIcmsDiferidoIf;
    private UnicoNumberField txtPercICMSImportadoIf;

}
