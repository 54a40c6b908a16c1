package br.telnerio.desktop.modulo.preco.ww;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {
	private UnicoLabel labelInfMarkupCalculado;
	private UnicoLabel labelPercentualICMSSaida;
	private UnicoNumberField txtValorComissao;
	private UnicoNumberField txtValorCustoAquisicao;
	private UnicoNumberField txtValorPontoEquilibrio;
	private UnicoNumberField txtValorCMV;
	private UnicoNumberField txtValorCustoIndireto;
	private UnicoNumberField txtValorIcmsSaida;
	private UnicoNumberField txtValorIPI;
	private UnicoNumberField txtBaseIPI;
	private UnicoNumberField txtValorLucroCalculado;
	private UnicoNumberField txtValorLucroAjustado;
	private UnicoNumberField txtValorMarkupCalculado;
	private UnicoNumberField txtValorMarkupAjustado;
	private UnicoNumberField txtValorOutrosImpostosCusto;
	private UnicoNumberField txtValorLancamentoSpedCusto;
	private UnicoNumberField txtValorLancamentoSpedCustoDebito;
	private UnicoNumberField txtValorDiferencialIcmsAliquotaEntradaCusto;
	private UnicoNumberField txtPercentualDiferencialIcmsAliquotaEntradaCusto;
	private UnicoNumberField txtValorOutrosImpostosPreco;
	private UnicoNumberField txtPercentualICMSEntrada;
	private UnicoNumberField txtPercentualIPI;
	private UnicoNumberField txtPercentualLucroAtual;
	private UnicoNumberField txtPrecoVendaAtual;
	private UnicoNumberField txtValorCustoMedio;
	private UnicoNumberField txtValorFreteOutrasDespesas;
	private UnicoNumberField txtPercentualFreteOutrasDespesas;
	private UnicoNumberField txtPercentualICMST;
	private UnicoNumberField txtValorICMST;
	private UnicoNumberField txtPercentualFcpST;
	private UnicoNumberField txtValorFcpST;
	private UnicoNumberField txtValorUltimaCompra;
	private UnicoNumberField txtCustoAtualProduto;
	private UnicoNumberField txtCustoUltimaCompraAux;
	private UnicoNumberField txtValorOutrosValoresCusto;
	private UnicoNumberField txtPercentualOutrosValoresCusto;
	private UnicoNumberField txtPercentualCustoAdicional;
	private UnicoTextField txtOrigemPreco;
	private UnicoDateField editDataPreco;
	private UnicoDateField dataUltimaComposicaoPreco;

	protected UnicoNumberField getTxtValorCustoAquisicao() {
		if (txtValorCustoAquisicao == null) {
			txtValorCustoAquisicao = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorCustoAquisicao.setCasasDecimais(2);
			txtValorCustoAquisicao.setValor(BigDecimal.ZERO);
			txtValorCustoAquisicao.setEnabled(false);
		}
		return txtValorCustoAquisicao;
	}

	protected UnicoNumberField getTxtValorPontoEquilibrio() {
		if (txtValorPontoEquilibrio == null) {
			txtValorPontoEquilibrio = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorPontoEquilibrio.setCasasDecimais(2);
			txtValorPontoEquilibrio.setValor(BigDecimal.ZERO);
			txtValorPontoEquilibrio.setEnabled(false);
		}
		return txtValorPontoEquilibrio;
	}

	private UnicoNumberField getTxtValorCMV() {
		if (txtValorCMV == null) {
			txtValorCMV = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorCMV.setCasasDecimais(2);
			txtValorCMV.setValor(BigDecimal.ZERO);
			txtValorCMV.setEnabled(false);
		}
		return txtValorCMV;
	}

	private UnicoNumberField getTxtValorLucroCalculado() {
		if (txtValorLucroCalculado == null) {
			txtValorLucroCalculado = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorLucroCalculado.setCasasDecimais(2);
			txtValorLucroCalculado.setValor(BigDecimal.ZERO);
			txtValorLucroCalculado.setEnabled(false);
		}
		return txtValorLucroCalculado;
	}

	private UnicoNumberField getTxtValorLucroAjustado() {
		if (txtValorLucroAjustado == null) {
			txtValorLucroAjustado = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorLucroAjustado.setCasasDecimais(2);
			txtValorLucroAjustado.setValor(BigDecimal.ZERO);
			txtValorLucroAjustado.setEnabled(false);
		}
		return txtValorLucroAjustado;
	}

	private UnicoLabel getLabelInformativoMarkupCalculado() {
		if (labelInfMarkupCalculado == null) {
			labelInfMarkupCalculado = criaLabelInformativo(true, true);
		}
		return labelInfMarkupCalculado;
	}

	private UnicoNumberField getTxtValorMarkupCalulado() {
		if (txtValorMarkupCalculado == null) {
			txtValorMarkupCalculado = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorMarkupCalculado.setCasasDecimais(2);
			txtValorMarkupCalculado.setValor(BigDecimal.ZERO);
			txtValorMarkupCalculado.setEnabled(false);
		}
		return txtValorMarkupCalculado;
	}

	private UnicoNumberField getTxtValorMarkupAjustado() {
		if (txtValorMarkupAjustado == null) {
			txtValorMarkupAjustado = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorMarkupAjustado.setCasasDecimais(2);
			txtValorMarkupAjustado.setValor(BigDecimal.ZERO);
			txtValorMarkupAjustado.setEnabled(false);
		}
		return txtValorMarkupAjustado;
	}

	final UnicoNumberField getTxtValorOutrosImpostosCusto() {
		if (txtValorOutrosImpostosCusto == null) {
			txtValorOutrosImpostosCusto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorOutrosImpostosCusto);
		}

		return txtValorOutrosImpostosCusto;
	}

	private UnicoNumberField getTxtValorLancamentoSpedCusto() {
		if (txtValorLancamentoSpedCusto == null) {
			txtValorLancamentoSpedCusto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorLancamentoSpedCusto.setCasasDecimais(2);
			txtValorLancamentoSpedCusto.setValor(BigDecimal.ZERO);
			txtValorLancamentoSpedCusto.setEnabled(false);
		}
		return txtValorLancamentoSpedCusto;
	}

	private UnicoNumberField getTxtValorLancamentoSpedCustoDebito() {
		if (txtValorLancamentoSpedCustoDebito == null) {
			txtValorLancamentoSpedCustoDebito = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorLancamentoSpedCustoDebito.setCasasDecimais(2);
			txtValorLancamentoSpedCustoDebito.setValor(BigDecimal.ZERO);
			txtValorLancamentoSpedCustoDebito.setEnabled(false);
		}
		return txtValorLancamentoSpedCustoDebito;
	}

	protected UnicoNumberField getTxtPercentualDiferencialIcmsAliquotaEntradaCusto() {
		if (txtPercentualDiferencialIcmsAliquotaEntradaCusto == null) {
			txtPercentualDiferencialIcmsAliquotaEntradaCusto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualDiferencialIcmsAliquotaEntradaCusto);
		}
		return txtPercentualDiferencialIcmsAliquotaEntradaCusto;
	}

	protected UnicoNumberField getTxtValorDiferencialIcmsAliquotaEntradaCusto() {
		if (txtValorDiferencialIcmsAliquotaEntradaCusto == null) {
			txtValorDiferencialIcmsAliquotaEntradaCusto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorDiferencialIcmsAliquotaEntradaCusto.setEnabled(false);
			configurarCampoDigitavel(txtValorDiferencialIcmsAliquotaEntradaCusto);
		}
		return txtValorDiferencialIcmsAliquotaEntradaCusto;
	}

	private UnicoNumberField getTxtValorComissao() {
		if (txtValorComissao == null) {
			txtValorComissao = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorComissao.setCasasDecimais(2);
			txtValorComissao.setValor(BigDecimal.ZERO);
			txtValorComissao.setEnabled(false);
		}
		return txtValorComissao;
	}

	private UnicoNumberField getTxtValorOutrosImpostosPreco() {
		if (txtValorOutrosImpostosPreco == null) {
			txtValorOutrosImpostosPreco = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorOutrosImpostosPreco.setCasasDecimais(2);
			txtValorOutrosImpostosPreco.setValor(BigDecimal.ZERO);
			txtValorOutrosImpostosPreco.setEnabled(false);
		}
		return txtValorOutrosImpostosPreco;
	}

	private UnicoNumberField getTxtValorCustoIndireto() {
		if (txtValorCustoIndireto == null) {
			txtValorCustoIndireto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorCustoIndireto.setCasasDecimais(2);
			txtValorCustoIndireto.setValor(BigDecimal.ZERO);
			txtValorCustoIndireto.setEnabled(false);
		}
		return txtValorCustoIndireto;
	}

	private UnicoLabel getLabelPercentualIcmsSaida() {
		if (labelPercentualICMSSaida == null) {
			labelPercentualICMSSaida = criaLabelInformativo(true, false);
		}
		return labelPercentualICMSSaida;
	}

	private UnicoNumberField getTxtValorIcmsSaida() {
		if (txtValorIcmsSaida == null) {
			txtValorIcmsSaida = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorIcmsSaida.setCasasDecimais(2);
			txtValorIcmsSaida.setValor(BigDecimal.ZERO);
			txtValorIcmsSaida.setEnabled(false);
		}
		return txtValorIcmsSaida;
	}

	final UnicoNumberField getTxtValorFreteOutrasDespesas() {
		if (txtValorFreteOutrasDespesas == null) {
			txtValorFreteOutrasDespesas = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorFreteOutrasDespesas);
		}
		return txtValorFreteOutrasDespesas;
	}

	final UnicoNumberField getTxtPercentualFreteOutrasDespesas() {
		if (txtPercentualFreteOutrasDespesas == null) {
			txtPercentualFreteOutrasDespesas = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualFreteOutrasDespesas);
		}
		return txtPercentualFreteOutrasDespesas;
	}

	protected UnicoNumberField getTxtValorUltimaCompra() {
		if (txtValorUltimaCompra == null) {
			txtValorUltimaCompra = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorUltimaCompra);
		}

		return txtValorUltimaCompra;
	}

	private UnicoNumberField getTxtCustoAtualProduto() {
		if (txtCustoAtualProduto == null) {
			txtCustoAtualProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtCustoAtualProduto.setEnabled(false);
		}

		return txtCustoAtualProduto;
	}

	private UnicoTextField getTxtOrigemCusto() {
		if (txtOrigemPreco == null) {
			txtOrigemPreco = new UnicoTextField(120, XorStringDecoderA.decryptWithFixedKey(""));
			txtOrigemPreco.setEnabled(false);
		}

		return txtOrigemPreco;
	}

	private UnicoNumberField getTxtCustoUltimaCompraAux() {
		if (txtCustoUltimaCompraAux == null) {
			txtCustoUltimaCompraAux = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtCustoUltimaCompraAux.setEnabled(false);
			txtCustoUltimaCompraAux.setValidaComponenteAoGravar(false);
		}

		return txtCustoUltimaCompraAux;
	}

	private UnicoDateField getEditDataPreco() {
		if (editDataPreco == null) {
			editDataPreco = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataPreco.setEnabled(false);
		}

		return editDataPreco;
	}

	private UnicoDateField getEditDataUltimaComposicaoPreco() {
		if (dataUltimaComposicaoPreco == null) {
			dataUltimaComposicaoPreco = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			dataUltimaComposicaoPreco.setEnabled(false);
		}

		return dataUltimaComposicaoPreco;
	}

	private UnicoNumberField getTxtValorCustoMedio() {
		if (txtValorCustoMedio == null) {
			txtValorCustoMedio = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorCustoMedio.setEnabled(false);
		}
		return txtValorCustoMedio;
	}

	private UnicoNumberField getTxtPercentualLucroAtual() {
		if (txtPercentualLucroAtual == null) {
			txtPercentualLucroAtual = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualLucroAtual.setEnabled(false);
		}
		return txtPercentualLucroAtual;
	}

	private UnicoNumberField getTxtPrecoVendaAtual() {
		if (txtPrecoVendaAtual == null) {
			txtPrecoVendaAtual = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoVendaAtual.setEnabled(false);
		}

		return txtPrecoVendaAtual;
	}

	final UnicoNumberField getTxtPercentualIPI() {
		if (txtPercentualIPI == null) {
			txtPercentualIPI = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualIPI);
		}
		return txtPercentualIPI;
	}

	final UnicoNumberField getTxtValorIPI() {
		if (txtValorIPI == null) {
			txtValorIPI = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorIPI);
		}
		return txtValorIPI;
	}

	final UnicoNumberField getTxtBaseIPI() {
		if (txtBaseIPI == null) {
			txtBaseIPI = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtBaseIPI);
		}
		return txtBaseIPI;
	}

	final UnicoNumberField getTxtValorICMST() {
		if (txtValorICMST == null) {
			txtValorICMST = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorICMST);
		}
		return txtValorICMST;
	}

	final UnicoNumberField getTxtPercentualICMST() {
		if (txtPercentualICMST == null) {
			txtPercentualICMST = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualICMST);
		}
		return txtPercentualICMST;
	}

	final UnicoNumberField getTxtPercentualFcpST() {
		if (txtPercentualFcpST == null) {
			txtPercentualFcpST = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualFcpST);
		}
		return txtPercentualFcpST;
	}

	final UnicoNumberField getTxtValorFcpST() {
		if (txtValorFcpST == null) {
			txtValorFcpST = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorFcpST);
		}
		return txtValorFcpST;
	}

	final UnicoNumberField getTxtPercentualICMSEntrada() {
		if (txtPercentualICMSEntrada == null) {

			txtPercentualICMSEntrada = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualICMSEntrada);
		}
		return txtPercentualICMSEntrada;
	}

	final UnicoNumberField getTxtPercentualOutrosValoresCusto() {
		if (txtPercentualOutrosValoresCusto == null) {
			txtPercentualOutrosValoresCusto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualOutrosValoresCusto);
		}
		return txtPercentualOutrosValoresCusto;
	}

	final UnicoNumberField getTxtValorOutrosValoresCusto() {
		if (txtValorOutrosValoresCusto == null) {
			txtValorOutrosValoresCusto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorOutrosValoresCusto);
		}
		return txtValorOutrosValoresCusto;
	}

	private UnicoNumberField getTxtPercentualCustoAdicional() {
		if (txtPercentualCustoAdicional == null) {
			txtPercentualCustoAdicional = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualCustoAdicional.setEnabled(false);
			configurarCampoDigitavel(txtPercentualCustoAdicional);
		}
		return txtPercentualCustoAdicional;
	}

}
