package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class NotaFiscalViewProduto extends UnicoFormPanel {

	private UnicoNumberField editBaseIcmsEfetivo;
	private UnicoNumberField editAliquotaIcmsEfetivo;

	private UnicoNumberField txtBasePisProduto;
	private UnicoNumberField txtBaseCofinsProduto;

	private UnicoTextField txtNumeroPedidoCompraProduto;
	private UnicoTextField txtNumeroItemPedidoCompraProduto;
	private UnicoNumberField txtAliquotaIcmsDiferencialEntrada;

	private UnicoTableComboBox comboAjusteDiferencial;
	private UnicoTableComboBox comboObservacaoLancamentoFiscalDiferencial;

	private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsProduto;
	private UnicoNumberField editAliquotaPisProduto;
	private UnicoNumberField editAliquotaCofinsProduto;
	private UnicoPromptTextFieldTipoCredito editTipoCreditoProduto;
	private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoProduto;

	private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProduto;
	private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProdutoCofins;
	private UnicoTextField txtNumeroRegistroExportacao;
	private UnicoTextField txtChaveNfeRecebidaExportacao;

	public UnicoNumberField getEditBaseIcmsEfetivo() {
		if (editBaseIcmsEfetivo == null) {
			editBaseIcmsEfetivo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			editBaseIcmsEfetivo.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = editBaseIcmsEfetivo.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {

						if (Util.isTemporary(evento) || valor.compareTo(editBaseIcmsEfetivo.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.ALIQUOTA_ICMS_EFETIVO);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return editBaseIcmsEfetivo;
	}

	public UnicoNumberField getEditAliquotaIcmsEfetivo() {
		if (editAliquotaIcmsEfetivo == null) {
			editAliquotaIcmsEfetivo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			editAliquotaIcmsEfetivo.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = editAliquotaIcmsEfetivo.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						if (Util.isTemporary(evento) || valor.compareTo(editAliquotaIcmsEfetivo.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_ICMS_EFETIVO);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return editAliquotaIcmsEfetivo;
	}

	public UnicoNumberField getTxtBaseCofinsProduto() {
		if (txtBaseCofinsProduto == null) {
			txtBaseCofinsProduto = new UnicoNumberField("MOEDA", "");
			txtBaseCofinsProduto.setVisible(false);
			txtBaseCofinsProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = txtBaseCofinsProduto.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						if (Util.isTemporary(evento) || valor.compareTo(txtBaseCofinsProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.ALIQUOTA_COFINS);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtBaseCofinsProduto;
	}

	public UnicoTextField getTxtNumeroPedidoCompraProduto() {
		if (txtNumeroPedidoCompraProduto == null) {
			txtNumeroPedidoCompraProduto = new UnicoTextField(15, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNumeroPedidoCompraProduto;
	}

	public UnicoTextField getTxtNumeroItemPedidoCompraProduto() {
		if (txtNumeroItemPedidoCompraProduto == null) {
			txtNumeroItemPedidoCompraProduto = new UnicoTextField(6, XorStringDecoderA.decryptWithFixedKey(""));
			txtNumeroItemPedidoCompraProduto.setApenasNumeros(true);
		}
		return txtNumeroItemPedidoCompraProduto;
	}

	public UnicoNumberField getTxtAliquotaIcmsDiferencialEntrada() {
		if (txtAliquotaIcmsDiferencialEntrada == null) {
			txtAliquotaIcmsDiferencialEntrada = new UnicoNumberField("PERCENTUAL",
					XorStringDecoderA.decryptWithFixedKey(""));
			txtAliquotaIcmsDiferencialEntrada.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = txtAliquotaIcmsDiferencialEntrada.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						if (Util.isTemporary(evento)
								|| valor.compareTo(txtAliquotaIcmsDiferencialEntrada.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_DIFERENCIAL_ICMS_ENTRADA);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtAliquotaIcmsDiferencialEntrada;
	}

	public UnicoTableComboBox getComboAjusteDiferencial() {
		if (comboAjusteDiferencial == null) {
			comboAjusteDiferencial = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1111);
			comboAjusteDiferencial.setGridControler(AjusteDocumentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			comboAjusteDiferencial.setColunaPesquisa(2);
		}
		return comboAjusteDiferencial;
	}

	public UnicoTableComboBox getComboObservacaoLancamentoFiscalDiferencial() {
		if (comboObservacaoLancamentoFiscalDiferencial == null) {
			comboObservacaoLancamentoFiscalDiferencial = new UnicoTableComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 1310);
			comboObservacaoLancamentoFiscalDiferencial
					.setGridControler(ObservacaoLancamentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
			comboObservacaoLancamentoFiscalDiferencial.setColunaPesquisa(2);
		}
		return comboObservacaoLancamentoFiscalDiferencial;
	}

	private UnicoButton btnGravaProduto;

	public UnicoButton getBtnGravaProduto() {
		if (btnGravaProduto == null) {
			btnGravaProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnGravaProduto.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(final MouseEvent evento) {
					btnGravaProduto.transferFocus();
					super.mousePressed(evento);
				}

				@Override
				public void mouseEntered(final MouseEvent evento) {
					btnGravaProduto.transferFocus();
					super.mouseEntered(evento);
				}
			});
			btnGravaProduto.addActionListener(getActionGravarProduto());
		}
		return btnGravaProduto;
	}

	public ActionListener getActionGravarProduto() {
		return evento -> {
			try {
				addItem(false);
			} catch (final UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		};
	}

	public UnicoNumberField getTxtBasePisProduto() {
		if (txtBasePisProduto == null) {
			txtBasePisProduto = new UnicoNumberField("MOEDA", "");
			txtBasePisProduto.setVisible(false);
			txtBasePisProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = txtBasePisProduto.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {

						if (Util.isTemporary(evento) || valor.compareTo(txtBasePisProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.ALIQUOTA_PIS);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtBasePisProduto;
	}

	public UnicoPromptTextFieldTipoCredito getEditTipoCreditoProduto() {
		if (editTipoCreditoProduto == null) {
			editTipoCreditoProduto = new UnicoPromptTextFieldTipoCredito();
			editTipoCreditoProduto.setDica(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editTipoCreditoProduto;
	}

	public UnicoNumberField getEditAliquotaCofinsProduto() {
		if (editAliquotaCofinsProduto == null) {
			editAliquotaCofinsProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			editAliquotaCofinsProduto.setCasasDecimais(4);
			editAliquotaCofinsProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = editAliquotaCofinsProduto.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						if (Util.isTemporary(evento) || valor.compareTo(editAliquotaCofinsProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_COFINS);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return editAliquotaCofinsProduto;
	}

	public UnicoNumberField getEditAliquotaPisProduto() {
		if (editAliquotaPisProduto == null) {
			editAliquotaPisProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			editAliquotaPisProduto.setCasasDecimais(4);
			editAliquotaPisProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = editAliquotaPisProduto.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						if (Util.isTemporary(evento) || valor.compareTo(editAliquotaPisProduto.getValor()) == 0) {
							return;
						}
						calcularImpostos(TipoCalculoImposto.VALOR_PIS);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return editAliquotaPisProduto;
	}

	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsProduto() {
		if (comboCstPisCofinsProduto == null) {
			comboCstPisCofinsProduto = new UnicoEnumComboBox<>(CstPisCofins.class, XorStringDecoderA.decryptWithFixedKey(""));
			// keeps only the CSTs that apply to the note's direction (entry or exit)
			for (final CstPisCofins cofins : CstPisCofins.values()) {
				if (!((cofins.getEntrada() && getNotaFiscalView().isNotaEntrada())
						|| (cofins.getSaida() && getNotaFiscalView().isNotaSaida()))) {
					comboCstPisCofinsProduto.removeItem(cofins);
				}
			}
			comboCstPisCofinsProduto.insertItemAt(null, 0);

			comboCstPisCofinsProduto.addFocusListener(new FocusAdapter() {
				String valor = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = comboCstPisCofinsProduto.getSelectedItem() != null
							? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId()
							: null;
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					try {
						final String selecionado = comboCstPisCofinsProduto.getSelectedItem() != null
								? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId()
								: null;
						if (Util.isTemporary(evento) || (valor != null && valor.equals(selecionado))) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.BASE_PIS);
						atualizarStatusComponentesItens();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return comboCstPisCofinsProduto;
	}

	public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicaoProduto() {
		if (editReceitaSemContribuicaoProduto == null) {
			editReceitaSemContribuicaoProduto = new UnicoPromptTextFieldReceitaSemContribuicao();
		}
		return editReceitaSemContribuicaoProduto;
	}

	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProduto() {
		if (editContribuicaoSocialProduto == null) {
			editContribuicaoSocialProduto = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return editContribuicaoSocialProduto;
	}

	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProdutoCofins() {
		if (editContribuicaoSocialProdutoCofins == null) {
			editContribuicaoSocialProdutoCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return editContribuicaoSocialProdutoCofins;
	}

	public UnicoTextField getTxtNumeroRegistroExportacao() {
		if (txtNumeroRegistroExportacao == null) {

			txtNumeroRegistroExportacao = new UnicoTextField(12, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNumeroRegistroExportacao;
	}

	public UnicoTextField getTxtChaveNfeRecebidaExportacao() {
		if (txtChaveNfeRecebidaExportacao == null) {
			txtChaveNfeRecebidaExportacao = new UnicoTextField(44, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtChaveNfeRecebidaExportacao;
	}

}
