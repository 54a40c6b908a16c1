package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

/**
 * Janela de Natureza de Operação.
 */
public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

	private UnicoForm panelGeral;

	private int contadorCheck;

	private UnicoFormPanel<?> tabGeral;
	private UnicoAutoCompletionComboBox comboIncentivoFiscalOrigem;

	private UnicoEnumComboBox<TipoProduto> comboTipoProduto;
	private UnicoEnumComboBox<CstICMS> comboSituacaoTributaria;
	private UnicoEnumComboBox<CstSNICMS> comboSituacaoTributariaSn;


	public UnicoFormPanel<?> getTabGeral() {
		if (tabGeral == null) {
			tabGeral = new UnicoFormPanel<>();
			tabGeral.setTitulo("");

			panelGeral = new UnicoForm();
			panelGeral.setTabela(XorStringDecoderA.decryptWithFixedKey(""));

			panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCodigo(), 20, false);
			panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkInativa(), 15, true);
			panelGeral.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 80, true);

			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConsideraVenda());
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConsideraCustoMedio());
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkNaoBaixarEstoque());
			if(!isCadastroViaOperacaoFiscal()) {
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConsideraProduto());
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConsideraServico());
			}
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkPermiteInformarTotaisManualmente());
			adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkDigitarTotalItemManualmente());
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

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCENTIVO_FISCAL)) {
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkPossuiIncentivosFiscais());
			}

			if (LoteRN.getInstance().isSistemaControlaLote() && !isCadastroViaOperacaoFiscal()) {
				adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkPermitirBaixarLoteVencido());
			}

			final boolean ativo = ModuloManager.getInstance().isAtivo(Modulo.EVLARIX);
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
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 906)
					|| PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 907)) {
				if (!isCadastroViaOperacaoFiscal()) {
					adicionarCheckPanelGeral(panelGeral, XorStringDecoderA.decryptWithFixedKey(""), getChkConferenciaNotaFiscal());
				}
			}

			panelGeral.pularLinhaUltimoComponente(true);

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPosseItem(), 55, false);
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoRemessaTerceiros(), 50, true);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONSIGNACAO_SAIDA) && !isCadastroViaOperacaoFiscal()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboConsignacao(), 22, true);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONSIGNACAO_ENTRADA) && !isCadastroViaOperacaoFiscal()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboConsignacaoEntrada(), 22, true);
			}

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

			if (LicencaManager.getInstance().isDemonstracao() || LicencaManager.getInstance().isEnterprise()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFilial(), 50, true);
			}

			panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacaoInversa(), 50, utilizaOperacaFiscal());

			if (!utilizaOperacaFiscal()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacaoNaoContribuinteICMS(), 50, true);
			}

			panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacaoDevolucao(), 50, true);

			if (isFinanceiroControlaSaldoDevolucao() && !isCadastroViaOperacaoFiscal()) {
				panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondPagto(), 35, true);
			}

			tabGeral.add(XorStringDecoderA.decryptWithFixedKey(""), panelGeral, true);

		}

		return tabGeral;
	}

	private void adicionarCheckPanelGeral(final UnicoForm form, final String label, final UnicoCheckBox check) {
		contadorCheck++;
		// Dois checks por linha: quebra a linha a cada check par
		form.addFormComponente(label, "", check, 69, contadorCheck % 2 == 0);
	}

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

	public UnicoComponent getComboIncentivoFiscalOrigem() {
		if (comboIncentivoFiscalOrigem == null) {
			comboIncentivoFiscalOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 225);
			comboIncentivoFiscalOrigem.setRegraNegocio(IncentivoFiscalRN.getInstance());
		}
		return comboIncentivoFiscalOrigem;
	}
}
