package br.telnerio.desktop.modulo.preco.ww;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {
	private final int origemChamada;

	private BigDecimal ultimoValorCampoUltimaCompra = BigDecimal.ZERO;
	private BigDecimal ultimoValorCampoCustoMedio = BigDecimal.ZERO;
	private boolean validarComponentesAoGravar;

	FormacaoPreco formacaoPreco;

	private UnicoEnumComboBox<TipoValorCalculoCusto> comboTipoValorCusto;

	private UnicoLabel labelPrecoMinimoInformativo;

	private UnicoNumberField txtValorDesconto;

	private UnicoNumberField txtValorRebaixa;

	private UnicoNumberField txtPercentualDespesasVariaveisVenda;

	private UnicoNumberField txtPrecoPromocao;

	private UnicoNumberField txtPercentualMinimo;

	private UnicoNumberField txtPercentualMaximo;

	private UnicoNumberField txtPrecoMinimo;

	private UnicoNumberField txtPrecoMaximo;

	private UnicoNumberField txtPercentualReducaoICMSEntrada;

	private UnicoNumberField txtPercentualDiferimentoICMSEntrada;

	private UnicoNumberField txtValorUltimaCompra;

	private UnicoNumberField txtValorCustoAdicional;

	private UnicoNumberField txtPercentualPrecoMinimoVenda;
	private UnicoNumberField txtPrecoMinimoVenda;

	private UnicoNumberField txtBasePisCofinsEntrada;

	private UnicoNumberField txtPercentualPisCofinsEntrada;

	private UnicoNumberField txtValorPisCofinsEntrada;

	private UnicoNumberField txtPercentualPisCofinsSaida;

	private UnicoNumberField getTxtValorCustoAdicional() {
		if (txtValorCustoAdicional == null) {
			txtValorCustoAdicional = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorCustoAdicional.setEnabled(false);
			
			configurarCampoDigitavel(txtValorCustoAdicional);
		}

		return txtValorCustoAdicional;
	}

	final UnicoNumberField getTxtPercentualPrecoMinimoVenda() {
		if (txtPercentualPrecoMinimoVenda == null) {
			txtPercentualPrecoMinimoVenda = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualPrecoMinimoVenda);

			txtPercentualPrecoMinimoVenda.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evento) {
					FormacaoPrecoRN.getInstance().calcularValorPrecoMinimoVenda(formacaoPreco, getTxtPercentualPrecoMinimoVenda().getValor());
					carregaValoresPrecoMinimoVenda();
				};
			});

		}
		return txtPercentualPrecoMinimoVenda;
	}

	final UnicoNumberField getTxtPrecoMinimoVenda() {
		if (txtPrecoMinimoVenda == null) {
			txtPrecoMinimoVenda = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPrecoMinimoVenda);

			txtPrecoMinimoVenda.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evento) {
					FormacaoPrecoRN.getInstance().calcularPercentualPrecoMinimoVenda(formacaoPreco, getTxtPrecoMinimoVenda().getValor(),
							getTxtPrecoVendaAjustado().getValor());
					carregaValoresPrecoMinimoVenda();
				};
			});

		}
		return txtPrecoMinimoVenda;
	}

	private UnicoNumberField getTxtPrecoPromocao() {
		if (txtPrecoPromocao == null) {
			txtPrecoPromocao = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoPromocao.setValidaComponenteAoGravar(false);
			txtPrecoPromocao.setEditable(false);
		}

		return txtPrecoPromocao;
	}

	public UnicoNumberField getTxtPercentualMinimo() {
		if (txtPercentualMinimo == null) {
			txtPercentualMinimo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualMinimo.setValidaComponenteAoGravar(false);
			txtPercentualMinimo.setEnabled(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					798));

			configurarCampoDigitavel(txtPercentualMinimo);
		}

		return txtPercentualMinimo;
	}

	public UnicoNumberField getTxtPercentualMaximo() {
		if (txtPercentualMaximo == null) {
			txtPercentualMaximo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualMaximo.setValidaComponenteAoGravar(false);
			txtPercentualMaximo.setEnabled(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					798));

			configurarCampoDigitavel(txtPercentualMaximo);
		}

		return txtPercentualMaximo;
	}

	private UnicoNumberField getTxtPrecoMinimo() {
		if (txtPrecoMinimo == null) {
			txtPrecoMinimo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoMinimo.setValidaComponenteAoGravar(false);
			txtPrecoMinimo.setEditable(false);
		}

		return txtPrecoMinimo;
	}

	private UnicoNumberField getTxtPrecoMaximo() {
		if (txtPrecoMaximo == null) {
			txtPrecoMaximo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoMaximo.setValidaComponenteAoGravar(false);
			txtPrecoMaximo.setEditable(false);
		}

		return txtPrecoMaximo;
	}

	private UnicoLabel getLabelInformativoPrecoMinimo() {
		if (labelPrecoMinimoInformativo == null) {
			labelPrecoMinimoInformativo = criaLabelInformativo(true, false);
		}

		return labelPrecoMinimoInformativo;
	}

	public void configurarCampoDigitavel(final UnicoNumberField campo) {
		campo.setTamanho(12);
		campo.setCasasDecimais(2);
		campo.addKeyListener(getKeyListenerCalculaValores());
		campo.setValidaComponenteAoGravar(validarComponentesAoGravar);
		campo.setNaoReceberValorQuandoPossuirFoco(true);
	}

	private UnicoEnumComboBox<TipoValorCalculoCusto> getComboTipoValorCusto() {
		if (comboTipoValorCusto == null) {
			comboTipoValorCusto = new UnicoEnumComboBox<TipoValorCalculoCusto>(TipoValorCalculoCusto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorCusto.setValorDefault(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA);

			comboTipoValorCusto.addItemListener((e) -> {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (comboTipoValorCusto.getValor().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
						ultimoValorCampoCustoMedio = getTxtValorUltimaCompra().getValor();

						if (ultimoValorCampoUltimaCompra.compareTo(BigDecimal.ZERO) == 0) {
							getTxtValorUltimaCompra().setValor(formacaoPreco.getPrecoUltimaCompra());
						} else {
							getTxtValorUltimaCompra().setValor(ultimoValorCampoUltimaCompra);
						}
					} else if (comboTipoValorCusto.getValor().equals(TipoValorCalculoCusto.CUSTO_MEDIO)) {
						ultimoValorCampoUltimaCompra = getTxtValorUltimaCompra().getValor();

						if (ultimoValorCampoCustoMedio.compareTo(BigDecimal.ZERO) == 0) {
							getTxtValorUltimaCompra().setValor(formacaoPreco.getCustoMedio());
						} else {
							getTxtValorUltimaCompra().setValor(ultimoValorCampoCustoMedio);
						}

					}
					formacaoPreco.setTipoValorCalculoCusto((TipoValorCalculoCusto) getComboTipoValorCusto().getSelectedItem());
					if(getComboTipoValorCusto().isFocusOwner()) {
						calcularValores(false, true);
					}

				}
			});
		}
		return comboTipoValorCusto;
	}

	private void enableDisableComponents(boolean habilitar, boolean zerar) {
		getTxtValorUltimaCompra().setEnabled(habilitar);
		getTxtValorDesconto().setEnabled(habilitar);
		getTxtPercentualFreteOutrasDespesas().setEnabled(habilitar);
		getTxtValorFreteOutrasDespesas().setEnabled(habilitar);
		getTxtPercentualICMST().setEnabled(habilitar);
		getTxtPercentualFcpST().setEnabled(habilitar);
		getTxtValorICMST().setEnabled(habilitar);
		getTxtValorDiferencialIcmsAliquotaEntradaCusto().setEnabled(habilitar);
		getTxtValorFcpST().setEnabled(habilitar);
		getTxtPercentualIPI().setEnabled(habilitar);
		getTxtValorIPI().setEnabled(habilitar);
		getTxtBaseIPI().setEnabled(habilitar);
		getTxtPercentualICMSEntrada().setEnabled(habilitar);
		getTxtPercentualReducaoICMSEntrada().setEnabled(habilitar);
		getTxtPercentualDiferimentoICMSEntrada().setEnabled(habilitar);
		getTxtPercentualPisCofinsEntrada().setEnabled(habilitar);
		getTxtPercentualOutrosImpostosCusto().setEnabled(habilitar);
		getTxtValorOutrosImpostosCusto().setEnabled(habilitar);
		getTxtPercentualOutrosValoresCusto().setEnabled(habilitar);
		getTxtValorOutrosValoresCusto().setEnabled(habilitar);

		if (zerar) {
			getTxtValorFreteOutrasDespesas().setValor(BigDecimal.ZERO);
			getTxtValorDesconto().setValor(BigDecimal.ZERO);
			getTxtPercentualFreteOutrasDespesas().setValor(BigDecimal.ZERO);
			getTxtValorFreteConhecimento().setValor(BigDecimal.ZERO);
			getTxtValorVendor().setValor(BigDecimal.ZERO);
			getTxtPercentualICMST().setValor(BigDecimal.ZERO);
			getTxtPercentualFcpST().setValor(BigDecimal.ZERO);
			getTxtValorICMST().setValor(BigDecimal.ZERO);
			getTxtValorFcpST().setValor(BigDecimal.ZERO);
			getTxtPercentualIPI().setValor(BigDecimal.ZERO);
			getTxtValorIPI().setValor(BigDecimal.ZERO);
			getTxtBaseIPI().setValor(BigDecimal.ZERO);
			getTxtPercentualICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtValorICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualReducaoICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualDiferimentoICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtValorICMSPisCofinsConhecimento().setValor(BigDecimal.ZERO);
			getTxtBasePisCofinsEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualPisCofinsEntrada().setValor(BigDecimal.ZERO);
			getTxtValorPisCofinsEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualOutrosImpostosCusto().setValor(BigDecimal.ZERO);
			getTxtValorOutrosImpostosCusto().setValor(BigDecimal.ZERO);
			getTxtValorLancamentoSpedCusto().setValor(BigDecimal.ZERO);
			getTxtValorLancamentoSpedCustoDebito().setValor(BigDecimal.ZERO);
			getTxtPercentualOutrosValoresCusto().setValor(BigDecimal.ZERO);
			getTxtValorOutrosValoresCusto().setValor(BigDecimal.ZERO);
			getTxtPercentualCustoAdicional().setValor(BigDecimal.ZERO);
			getTxtValorCustoAdicional().setValor(BigDecimal.ZERO);
			getTxtPercentualDiferencialIcmsAliquotaEntradaCusto().setValor(BigDecimal.ZERO);
			getTxtValorDiferencialIcmsAliquotaEntradaCusto().setValor(BigDecimal.ZERO);
		}
	}

	private void configuraComponentesTipoCalculoCusto() {
		if (getComboTipoValorCusto().getSelectedItem() == TipoValorCalculoCusto.CUSTO_MEDIO) {
			// Custo Medio.

			enableDisableComponents(false, true);
		} else {
			if (origemChamada != 2) {
				enableDisableComponents(
						!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
								589),
						false);
			} else {
				getTxtPercentualOutrosImpostosCusto().setEnabled(true);
				getTxtValorOutrosImpostosCusto().setEnabled(true);
				getTxtPercentualOutrosValoresCusto().setEnabled(true);
				getTxtValorOutrosValoresCusto().setEnabled(true);
			}
		}

		getTxtPercentualDiferencialIcmsAliquotaEntradaCusto()
				.setEnabled(getComboTipoValorCusto().getSelectedItem() == TipoValorCalculoCusto.CUSTO_MEDIO
								? false
								: true);
	}

	final UnicoNumberField getTxtPercentualReducaoICMSEntrada() {
		if (txtPercentualReducaoICMSEntrada == null) {
			txtPercentualReducaoICMSEntrada = new UnicoNumberField(9, 4, XorStringDecoderA.decryptWithFixedKey(""));

			configurarCampoDigitavel(txtPercentualReducaoICMSEntrada);

			txtPercentualReducaoICMSEntrada.setCasasDecimais(4);
		}
		return txtPercentualReducaoICMSEntrada;
	}

	final UnicoNumberField getTxtPercentualDiferimentoICMSEntrada() {
		if (txtPercentualDiferimentoICMSEntrada == null) {
			txtPercentualDiferimentoICMSEntrada = new UnicoNumberField(9, 6, XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualDiferimentoICMSEntrada);
		}
		return txtPercentualDiferimentoICMSEntrada;
	}

	final UnicoNumberField getTxtValorDesconto() {
		if (txtValorDesconto == null) {
			txtValorDesconto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorDesconto.setValor(BigDecimal.ZERO);
			txtValorDesconto
					.setEnabled(origemChamada != 2 && !PropriedadeRN
							.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
									589));

			configurarCampoDigitavel(txtValorDesconto);
		}
		return txtValorDesconto;
	}

	protected UnicoNumberField getTxtValorRebaixa() {
		if (txtValorRebaixa == null) {
			txtValorRebaixa = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorRebaixa.setValor(BigDecimal.ZERO);
			txtValorRebaixa.setEnabled(false);

			configurarCampoDigitavel(txtValorRebaixa);
		}
		return txtValorRebaixa;
	}

	final UnicoNumberField getTxtPercentualPisCofinsEntrada() {
		if (txtPercentualPisCofinsEntrada == null) {
			txtPercentualPisCofinsEntrada = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));

			configurarCampoDigitavel(txtPercentualPisCofinsEntrada);
		}
		return txtPercentualPisCofinsEntrada;
	}

	private UnicoNumberField getTxtBasePisCofinsEntrada() {
		if (txtBasePisCofinsEntrada == null) {
			txtBasePisCofinsEntrada = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtBasePisCofinsEntrada.setEnabled(false);

			configurarCampoDigitavel(txtBasePisCofinsEntrada);
		}
		return txtBasePisCofinsEntrada;
	}

	private UnicoNumberField getTxtPercentualPisCofinsSaida() {
		if (txtPercentualPisCofinsSaida == null) {
			txtPercentualPisCofinsSaida = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));

			configurarCampoDigitavel(txtPercentualPisCofinsSaida);
		}
		return txtPercentualPisCofinsSaida;
	}

	private UnicoNumberField getTxtValorPisCofinsEntrada() {
		if (txtValorPisCofinsEntrada == null) {
			txtValorPisCofinsEntrada = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorPisCofinsEntrada.setCasasDecimais(2);
			txtValorPisCofinsEntrada.setNaoReceberValorQuandoPossuirFoco(true);
			txtValorPisCofinsEntrada.setValor(BigDecimal.ZERO);
			txtValorPisCofinsEntrada.setEnabled(false);
		}
		return txtValorPisCofinsEntrada;
	}

	final UnicoNumberField getTxtPercentualDespesasVariaveisVenda() {
		if (txtPercentualDespesasVariaveisVenda == null) {
			txtPercentualDespesasVariaveisVenda = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualDespesasVariaveisVenda);
			txtPercentualDespesasVariaveisVenda.setEnabled(true);
		}
		return txtPercentualDespesasVariaveisVenda;
	}
}
