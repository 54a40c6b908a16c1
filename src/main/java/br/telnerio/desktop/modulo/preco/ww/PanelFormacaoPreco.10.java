package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;

import unnamed.XorStringDecoderA;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {

    private final int origemChamada;
    FormacaoPreco formacaoPreco;
    private UnicoForm formCalculoCusto;
    private boolean isCustosAdicionais;

	// Builds the cost calculation form: purchase values, taxes, freight and additional costs.
	private UnicoForm getFormCalculoCusto() {
		if (formCalculoCusto == null) {
			formCalculoCusto = new UnicoForm();
			formCalculoCusto.setMargem(5, -20, 10, 5);

			if (origemChamada != 24) {
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 141, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getComboTipoValorCusto(), 26, false);

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 72, false, false);
			}

			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorUltimaCompra(), 12, false, true);

			if (origemChamada != 24) {
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getLabelInformarRebaixa(), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorRebaixa(), 12, true);
			}

			if (origemChamada != 24) {
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorDesconto(), 12, true);
			}

			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getLabelFreteOutrasDespesas(), 300, false, false);
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualFreteOutrasDespesas(), 7, false);
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getLabelFreteOutrasDespesasInformativo(), 27, false, false);
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorFreteOutrasDespesas(), 12, true);

			if (origemChamada != 24) {
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorFreteConhecimento(), 12, true);

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorVendor(), 12, true);
			}

			if (origemChamada != 24) {
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualICMST(), 7, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorICMST(), 12, true);

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualFcpST(), 7, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorFcpST(), 12, true);

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 197, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtBaseIPI(), 7, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 55, false, false);
				
				if (ModoCalculoIPI.UNIDADE.equals(formacaoPreco.getModoCalculoIPIEntrada())) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 72, false, false);	
				} else {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualIPI(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
				}
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorIPI(), 12, false, true);

				if (isCustosAdicionais) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualCustoAdicional(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorCustoAdicional(), 12, true);
				}

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualDiferencialIcmsAliquotaEntradaCusto(), 7, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorDiferencialIcmsAliquotaEntradaCusto(), 12, true);

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorLancamentoSpedCustoDebito(), 12, true);

				if (FormacaoPrecoRN.getInstance().isPermiteOutrosValoresCusto(Contexto.getInstance().getSessao())) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualOutrosValoresCusto(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorOutrosValoresCusto(), 12, true);
				}

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, true), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorCustoAquisicao(), 12, false, true);

				if (isHabilitaICMSEntrada()) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 94, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualICMSEntrada(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 55, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoICMSEntrada(), 8, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 55, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualDiferimentoICMSEntrada(), 6, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 27, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorICMSEntrada(), 12, false, true);

					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 72, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorICMSPisCofinsConhecimento(), 12, true);
				}

				if (isHabilitaPisCofins()) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 147, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtBasePisCofinsEntrada(), 12, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 75, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualPisCofinsEntrada(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 27, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorPisCofinsEntrada(), 12, false, true);
				}

				if (FormacaoPrecoRN.getInstance().isPermiteOutrosImpostosCusto(Contexto.getInstance().getSessao())) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualOutrosImpostosCusto(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 27, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorOutrosImpostosCusto(), 12, false, true);
				}

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorLancamentoSpedCusto(), 12, true);
			}

			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, true), 72, false, false);
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorCustoCompra(), 12, false, true);
		}

		return formCalculoCusto;
	}
}
