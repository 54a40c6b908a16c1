package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.AbaConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.StringDecoder;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

	private UnicoFormPanel panelCentro;
	private UnicoFormPanel panelCarga;
	private UnicoFormPanel panelVeiculos;
	private UnicoFormPanel panelLacres;
	private UnicoFormPanel panelPedagio;
	private UnicoForm formCarga;
	private UnicoForm formVeiculos;
	private UnicoForm formProdutoPredominante;
	private final List<AbaConhecimentoTransporte> abas = new ArrayList<AbaConhecimentoTransporte>();
	private final TipoCte tipoCte;

	public UnicoFormPanel getPanelCentro() {
		if (panelCentro == null) {
			for (AbaConhecimentoTransporte aba : abas) {
				switch (aba) {
				case ABA_GERAL:
					panelCentro = new UnicoFormPanel<>(aba.getId(),
							aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelGeral(), false);
					break;

				case ABA_NOTAS:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelNotas(), false);
					break;

				case ABA_OUTROS_DOCUMENTOS:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelDocumentos(), false);
					break;

				case ABA_COMPONENTES:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelComponentes(), false);
					break;

				case ABA_SUBTOTAL:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelSubtotal(), false);
					break;

				case ABA_FINANCEIRO:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelFinanceiro(), false);
					break;

				case ABA_CARGA:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelCarga(), false);
					break;

				case ABA_LACRES:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelLacres(), false);
					break;

				case ABA_PEDAGIO:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelPedagio(), false);
					break;

				case ABA_DOCUMENTOS_ANTERIORES:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelEmissoresAnteriores(),
							false);
					break;

				case ABA_INFORMACAO_COMPLEMENTAR:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""),
							getPanelInformacoesComplementares(), false);
					break;

				case ABA_SUBSTITUICAO:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelSubstituicao(), false);
					break;

				case ABA_VEICULOS:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelVeiculos(), false);
					break;

				case ABA_SIMPLIFICADO_ENTREGA:
					panelCentro = new UnicoFormPanel<>(aba.getId(),
							aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelSimplificado(), false);
					break;

				default:
					break;
				}
			}
			panelCentro.getTabbedPane().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					if (getTransacao().getModo() == 0
							|| getTransacao().getModo() == 1
							|| getTransacao().getModo() == 7) {
						((ConhecimentoTransporteTransacao) getTransacao())
								.getBotaoAnterior().setEnabled(
										panelCentro.getTabbedPane()
												.getSelectedIndex() != 0);
						((ConhecimentoTransporteTransacao) getTransacao())
								.getBotaoProximo().setEnabled(
										panelCentro.getTabbedPane()
												.getSelectedIndex() != panelCentro
												.getTabbedPane()
												.getTabCount() - 1);
					}
				}
			});
			panelCentro.getTabbedPane().addFocusListener(new FocusAdapter() {

				@Override
				public void focusGained(FocusEvent event) {
					focoNosComponentes();
				}
			});
			panelCentro.getTabbedPane().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					focoNosComponentes();
				}
			});
		}
		return panelCentro;
	}

	private void configuraTipoConhecimento() {
		switch (tipoCte) {
		case SIMPLIFICADO:
		case SUBSTITUTO_SIMPLIFICADO:
			abas.add(AbaConhecimentoTransporte.ABA_SIMPLIFICADO_ENTREGA);
			abas.add(AbaConhecimentoTransporte.ABA_SUBTOTAL);
			abas.add(AbaConhecimentoTransporte.ABA_FINANCEIRO);
			abas.add(AbaConhecimentoTransporte.ABA_CARGA);
			abas.add(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR);
			break;

		case COMPLEMENTO_VALORES:
			abas.add(AbaConhecimentoTransporte.ABA_GERAL);
			abas.add(AbaConhecimentoTransporte.ABA_COMPONENTES);
			abas.add(AbaConhecimentoTransporte.ABA_SUBTOTAL);
			abas.add(AbaConhecimentoTransporte.ABA_FINANCEIRO);
			abas.add(AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES);
			abas.add(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR);
			break;

		case NORMAL:
			abas.add(AbaConhecimentoTransporte.ABA_GERAL);
			abas.add(AbaConhecimentoTransporte.ABA_NOTAS);
			abas.add(AbaConhecimentoTransporte.ABA_OUTROS_DOCUMENTOS);
			abas.add(AbaConhecimentoTransporte.ABA_COMPONENTES);
			abas.add(AbaConhecimentoTransporte.ABA_SUBTOTAL);
			abas.add(AbaConhecimentoTransporte.ABA_FINANCEIRO);
			abas.add(AbaConhecimentoTransporte.ABA_CARGA);
			abas.add(AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES);
			abas.add(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR);
			if (isVersao2()) {
				abas.add(AbaConhecimentoTransporte.ABA_VEICULOS);
				abas.add(AbaConhecimentoTransporte.ABA_LACRES);
				abas.add(AbaConhecimentoTransporte.ABA_PEDAGIO);
			}
			break;

		case SUBSTITUTO:
			abas.add(AbaConhecimentoTransporte.ABA_GERAL);
			abas.add(AbaConhecimentoTransporte.ABA_NOTAS);
			abas.add(AbaConhecimentoTransporte.ABA_OUTROS_DOCUMENTOS);
			abas.add(AbaConhecimentoTransporte.ABA_COMPONENTES);
			abas.add(AbaConhecimentoTransporte.ABA_SUBTOTAL);
			abas.add(AbaConhecimentoTransporte.ABA_FINANCEIRO);
			abas.add(AbaConhecimentoTransporte.ABA_CARGA);
			abas.add(AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES);
			if (!isVersao4OuSuperior()) {
				abas.add(AbaConhecimentoTransporte.ABA_SUBSTITUICAO);
			}
			abas.add(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR);
			if (isVersao2()) {

				abas.add(AbaConhecimentoTransporte.ABA_VEICULOS);
				abas.add(AbaConhecimentoTransporte.ABA_LACRES);
				abas.add(AbaConhecimentoTransporte.ABA_PEDAGIO);
			}
			break;

		case ANULACAO_VALORES:
			abas.add(AbaConhecimentoTransporte.ABA_GERAL);
			abas.add(AbaConhecimentoTransporte.ABA_NOTAS);
			abas.add(AbaConhecimentoTransporte.ABA_OUTROS_DOCUMENTOS);
			abas.add(AbaConhecimentoTransporte.ABA_COMPONENTES);
			abas.add(AbaConhecimentoTransporte.ABA_SUBTOTAL);
			abas.add(AbaConhecimentoTransporte.ABA_FINANCEIRO);
			abas.add(AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES);
			abas.add(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR);
			if (isVersao2()) {

				abas.add(AbaConhecimentoTransporte.ABA_VEICULOS);
				abas.add(AbaConhecimentoTransporte.ABA_LACRES);
				abas.add(AbaConhecimentoTransporte.ABA_PEDAGIO);
			}
			break;

		default:
			break;
		}
	}

	public void focoNosComponentes() {
		if (isTabSelecionada(AbaConhecimentoTransporte.ABA_NOTAS)) {
			UtilDesktop.setFocoNoComponente(getBotaoIncluirNota());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_OUTROS_DOCUMENTOS)) {
			UtilDesktop.setFocoNoComponente(getComboModeloDocumento());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_COMPONENTES)) {
			UtilDesktop.setFocoNoComponente(getEditServicoComponente());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_SUBTOTAL)) {
			UtilDesktop.setFocoNoComponente(getEditValorPrestacaoServico());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_FINANCEIRO)) {
			UtilDesktop.setFocoNoComponente(getComboTomador());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_CARGA)) {
			UtilDesktop.setFocoNoComponente(getEditProdutoPredominante());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_LACRES)) {
			UtilDesktop.setFocoNoComponente(getEditLacre());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_PEDAGIO)) {
			UtilDesktop.setFocoNoComponente(getEditFornecedorPedagio());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_VEICULOS)) {
			UtilDesktop.setFocoNoComponente(getComboVeiculo());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES)) {
			UtilDesktop.setFocoNoComponente(getEditEmissorAnterior());
			
		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR)) {
			UtilDesktop.setFocoNoComponente(getCheckRetiradaMercadoria());
		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_SUBSTITUICAO)) {
			if (getEditChaveNFeTomador().isEnabled()) {
				UtilDesktop.setFocoNoComponente(getEditChaveNFeTomador());
			} else {
				UtilDesktop.setFocoNoComponente(getEditChaveCTeAnulacao());
			}
		}

	}

	public boolean isTabSelecionada(AbaConhecimentoTransporte aba) {
		if (getPanelCentro().getTabbedPane().getSelectedIndex() == getPanelCentro()
				.getTabIndex(aba.getId())) {
			return true;
		}
		return false;
	}

	public UnicoFormPanel getPanelCarga() {
		if (panelCarga == null) {
			panelCarga = new UnicoFormPanel();
			panelCarga.setTitulo("");
			panelCarga.add(StringDecoder.decode(""),
					getFormProdutoPredominante(), true);
			panelCarga.add(StringDecoder.decode(""), getFormCarga(), true);
			panelCarga.add(StringDecoder.decode(""), getTablePanelCarga(),
					true);
			panelCarga.add(StringDecoder.decode(""), getFormSeguradora(), true);
		}
		return panelCarga;
	}

	public UnicoFormPanel getPanelLacres() {
		if (panelLacres == null) {
			panelLacres = new UnicoFormPanel();
			panelLacres.add(StringDecoder.decode(""), getFormLacres(), true);
			panelLacres.add(StringDecoder.decode(""), getFormLacres(), true);
			panelLacres.add(StringDecoder.decode(""),
					getTablePanelLacres(), false);
		}
		return panelLacres;
	}

	public UnicoFormPanel getPanelPedagio() {
		if (panelPedagio == null) {
			panelPedagio = new UnicoFormPanel();
			panelPedagio.add(StringDecoder.decode(""), getFormPedagio(), true);
			panelPedagio.add(StringDecoder.decode(""), getFormPedagio(), true);
			panelPedagio.add(StringDecoder.decode(""),
					getTablePanelPedagio(), false);
		}
		return panelPedagio;
	}

	public UnicoFormPanel getPanelVeiculos() {
		if (panelVeiculos == null) {
			panelVeiculos = new UnicoFormPanel();
			panelVeiculos.setTitulo("");
			panelVeiculos.add(StringDecoder.decode(""), getFormVeiculos(), true);
			panelVeiculos.add(StringDecoder.decode(""),
					getTablePanelVeiculos(), true);
		}
		return panelVeiculos;
	}

	public UnicoForm getFormProdutoPredominante() {
		if (formProdutoPredominante == null) {
			formProdutoPredominante = new UnicoForm("");
			formProdutoPredominante.addFormComponente(
					StringDecoder.decode(""),
					StringDecoder.decode(""), getEditProdutoPredominante(),
					50, true);
			formProdutoPredominante.addFormComponente(
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					getEditOutrasCaracteristicasCarga(), 31, false);
		}
		return formProdutoPredominante;
	}

	public UnicoForm getFormVeiculos() {
		if (formVeiculos == null) {
			formVeiculos = new UnicoForm(StringDecoder.decode(""));
			formVeiculos.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""), getComboVeiculo(), 40, false, false);
			formVeiculos.addFormComponente(StringDecoder.decode(""),
					null,
					getBotaoGravarVeiculo(), 10, false, false);
		}
		return formVeiculos;
	}

	public UnicoForm getFormCarga() {
		if (formCarga == null) {
			formCarga = new UnicoForm(StringDecoder.decode(""));
			formCarga.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""),
					getComboTipoUnidadeMedida(), 20, false, false);
			if (isVersao2()) {
				formCarga.addFormComponente(StringDecoder.decode(""),
						StringDecoder.decode(""),
						getEditDescricaoTipoUnidade(), 40, false, false);
			} else if (isSimplificado()) {
				formCarga.addFormComponente(
						StringDecoder.decode(""),
						StringDecoder.decode(""),
						getComboTipoMedidaCargaSimplificada(), 30, false, false);
			} else {
				formCarga.addFormComponente(StringDecoder.decode(""),
						StringDecoder.decode(""), getComboTipoMedidaCarga(),
						30, false, false);
			}
			formCarga.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""), getEditQuantidadeCarga(), 15,
					false, false);
			formCarga.addFormComponente(StringDecoder.decode(""), null,
					getBotaoGravarCarga(), 10, false, false);
		}
		return formCarga;
	}

}
