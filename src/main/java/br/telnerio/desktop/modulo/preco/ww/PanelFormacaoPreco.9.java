package br.telnerio.desktop.modulo.preco.ww;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderA;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {

	FormacaoPreco formacaoPreco;
	// Totalizadores da formação de preço
	private UnicoNumberField txtValorDespesasVariaveisVenda;

	// Panels
	private UnicoFormPanel<?> panelCentro;
	private UnicoFormPanel<?> panelSuperior;
	private UnicoFormPanel<?> panelCalculoCusto;
	private UnicoFormPanel<?> panelCalculoPreco;
	private UnicoForm formProduto;
	private UnicoForm formInformacoes;

	private UnicoNumberField txtValorPisCofinsSaida;

	private UnicoNumberField txtBaseAbatimentoIcmsSobrePisCofinsSaida;
	

	private UnicoNumberField txtPercentualLucroPrecoMinimo;

	private UnicoNumberField txtValorLucroPrecoMinimo;
	final UnicoNumberField getTxtValorDespesasVariaveisVenda() {
        if (txtValorDespesasVariaveisVenda == null) {
            txtValorDespesasVariaveisVenda = new UnicoNumberField("", XorStringDecoderA.decode(""));
            configurarCampoDigitavel(txtValorDespesasVariaveisVenda );
            txtValorDespesasVariaveisVenda.setEnabled(false);
            
        }
        return txtValorDespesasVariaveisVenda;
    }
	
	private UnicoNumberField getTxtValorPisCofinsSaida() {
		if (txtValorPisCofinsSaida == null) {
			txtValorPisCofinsSaida = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorPisCofinsSaida.setCasasDecimais(2);
			txtValorPisCofinsSaida.setNaoReceberValorQuandoPossuirFoco(true);
			txtValorPisCofinsSaida.setValor(BigDecimal.ZERO);
			txtValorPisCofinsSaida.setEnabled(false);
		}
		return txtValorPisCofinsSaida;
	}

	private UnicoNumberField getTxtBaseAbatimentoIcmsSobrePisCofinsSaida() {
		if (txtBaseAbatimentoIcmsSobrePisCofinsSaida == null) {
			txtBaseAbatimentoIcmsSobrePisCofinsSaida = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtBaseAbatimentoIcmsSobrePisCofinsSaida.setCasasDecimais(2);
			txtBaseAbatimentoIcmsSobrePisCofinsSaida.setNaoReceberValorQuandoPossuirFoco(true);
			txtBaseAbatimentoIcmsSobrePisCofinsSaida.setValor(BigDecimal.ZERO);
			txtBaseAbatimentoIcmsSobrePisCofinsSaida.setEnabled(false);
		}
		return txtBaseAbatimentoIcmsSobrePisCofinsSaida;
	}

	
	private UnicoNumberField getTxtPercentualLucroPrecoMinimo() {
		if (txtPercentualLucroPrecoMinimo == null) {
			txtPercentualLucroPrecoMinimo = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPercentualLucroPrecoMinimo.setValor(BigDecimal.ZERO);
			txtPercentualLucroPrecoMinimo.setEnabled(false);
			configurarCampoDigitavel(txtPercentualLucroPrecoMinimo);
		}
		return txtPercentualLucroPrecoMinimo;
	}

	private UnicoNumberField getTxtValorLucroPrecoMinimo() {
		if (txtValorLucroPrecoMinimo == null) {
			txtValorLucroPrecoMinimo = new UnicoNumberField("", XorStringDecoderA.decode(""));
			configurarCampoDigitavel(txtValorLucroPrecoMinimo);
			txtValorLucroPrecoMinimo.setEnabled(false);
		}
		return txtValorLucroPrecoMinimo;
	}

	protected Produto getProduto() {
		return formacaoPreco.getProduto();
	}

	public void setProduto(Produto produto) {
		if (produto != null && formacaoPreco == null) {
			formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(Contexto.getInstance().getSessao(), produto.getId());
		}
	}

	public void initComponents() {
		this.setBounds(5, 5, 5, 5);
		this.add(XorStringDecoderA.decode(""), getFormProduto(), true);
		this.add(XorStringDecoderA.decode(""), getPanelCentro(), true);
		packAllForms();
	}

	private UnicoForm getFormProduto() {
		if (formProduto == null) {
			boolean formChamadoPorConsulta = getOrigemChamada() == 2;
			formProduto = new UnicoForm(XorStringDecoderA.decode(""));
			formProduto.setMargem(5, 5, 5, 5);
			if (formChamadoPorConsulta) {
                formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPanelLegendaAviso(805), 0, false, true);
                formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 85, false, false);
                formProduto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 60, false, false);
                formProduto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 65,false, false);
                formProduto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 90, false, true);
				if (isHabilitaPrecoPorFilial()) {
					formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 85, false, false);
					formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeItemNota(), 15, false, false);
					formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFatorConversaoItemNota(), 15, false,false);
					formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeTotalItemNota(), 16,false, true);
					if (isTemFamilia()){
						formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFamilia(), 85, false, false);
					}
				} else {
					if (isTemFamilia()) {
						formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFamilia(), 85, false, false);
						formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeItemNota(), 15, false, false);
						formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFatorConversaoItemNota(), 15, false,false);
						formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeTotalItemNota(), 16,false, true);
					} else {
                        formProduto.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(""), 565, false,false);
                        formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeItemNota(), 15, false, false);
                        formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFatorConversaoItemNota(), 15, false,false);
                        formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeTotalItemNota(), 16,false, true);
					}
				}
			} else {
                formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPanelLegendaAviso(811), 0, false, true);
				formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 135, false, true);
				if (isTemFamilia() && isHabilitaPrecoPorFilial()) {
					formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 64, false, false);
					formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFamilia(), 64, false,true);
				} else {
					if (isHabilitaPrecoPorFilial()) {
						formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(),135, false, true);
					}
					if (isTemFamilia()) {
						formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFamilia(), 135,false, true);
					}
				}
			}
		}
		return formProduto;
	}

	private UnicoFormPanel<?> getPanelCentro() {
		if (panelCentro == null) {
			panelCentro = new UnicoFormPanel<>(0);
			panelCentro.add(XorStringDecoderA.decode(""), getPanelSuperior(), true);
			panelCentro.add(XorStringDecoderA.decode(""), getPanelCalculoCusto(), false);
			panelCentro.add(XorStringDecoderA.decode(""), getPanelCalculoPreco(), false);
		}
		return panelCentro;
	}

	private UnicoFormPanel<?> getPanelSuperior() {
		if (panelSuperior == null) {
			panelSuperior = new UnicoFormPanel<>(0);
			boolean liberaImediatamente = isLiberaImediatamentePrecosProgramados();
			boolean habilitaProgramacao = isHabilitaProgramarPreco();
			panelSuperior.add(XorStringDecoderA.decode(""), getFormInformacoes(habilitaProgramacao, liberaImediatamente), true);
		}
		return panelSuperior;
	}

	private UnicoFormPanel<?> getPanelCalculoCusto() {
		if (panelCalculoCusto == null) {
			panelCalculoCusto = new UnicoFormPanel<>(0);
			panelCalculoCusto.setTitulo(XorStringDecoderA.decode(""));
			panelCalculoCusto.add(XorStringDecoderA.decode(""), getFormCalculoCusto(), false);
		}
		return panelCalculoCusto;
	}

	private UnicoFormPanel<?> getPanelCalculoPreco() {
		if (panelCalculoPreco == null) {
			panelCalculoPreco = new UnicoFormPanel<>(0);
			panelCalculoPreco.setTitulo(XorStringDecoderA.decode(""));
			panelCalculoPreco.add(XorStringDecoderA.decode(""), getFormCalculoPreco(), false);
		}
		return panelCalculoPreco;
	}

	private UnicoForm getFormInformacoes(boolean habilitaProgramacao, boolean liberaImediatamente) {
		if (formInformacoes == null) {
			formInformacoes = new UnicoForm(XorStringDecoderA.decode(""));
			formInformacoes.setAlignmentLabel(2);
			formInformacoes.setMargem(10, 10, 10, 10);
			boolean temPromocao = getProdutoPreco().getPrecoPromocao().setScale(6, RoundingMode.HALF_EVEN).compareTo(BigDecimal.ZERO.setScale(6, RoundingMode.HALF_EVEN)) != 0;
			if (habilitaProgramacao && !liberaImediatamente) {
				if (temPromocao) {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbOrigemPreco(),360, false, false);
				} else {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbOrigemPreco(),455, false, false);
				}
			} else {
				if (temPromocao) {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbOrigemPreco(),255, false, false);
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbDataUltimaComposicao(),100, false, false);
				} else {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbOrigemPreco(),355, false, false);
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbDataUltimaComposicao(),100, false, false);
				}
			}

			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 93, false, false);
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbCustoUltimaCompra(),110, false, false);
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 94, false, false);
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 90, false, !temPromocao);
			if (temPromocao) {
				formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 88, false, true);
			}
			if (habilitaProgramacao && !liberaImediatamente) {
				if (temPromocao) {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtOrigemCusto(),59, 2, false, false);
				} else {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtOrigemCusto(), 75, 2,false, false);
				}
			} else {
				if (temPromocao) {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtOrigemCusto(),42, 2, false, false);
				} else {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtOrigemCusto(), 58, 2,false, false);
				}
				formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getEditDataUltimaComposicaoPreco(),15, false, false);
			}
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getEditDataPreco(),15, false, false);
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCustoUltimaCompraAux(),17, false, false);
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorCustoMedio(), 15,
					false, false);
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoVendaAtual(),
					15, false, false);
			if (temPromocao) {
				formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoPromocao(), 15, false,
						false);
			}
		}
		return formInformacoes;
	}

}
