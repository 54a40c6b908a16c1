/*
 * Builds the transport section of an invoice screen: freight terms, expected delivery, a carrier
 * block with vehicle data, cargo volume and weight fields, and a separate redispatch carrier
 * block. Every widget is created lazily by its getter and then reused, so building the two
 * top-level forms also creates all the fields they contain. Choosing a carrier copies its CNPJ or
 * CPF, address, state registration and vehicle from CacheSistema into the fields. Setting a state
 * reloads the matching city combo through CidadeRN. Freight type SEMFRETE disables or clears the
 * carrier block, and edits to redispatch fields ask the owning NotaFiscalView2 to regenerate the
 * invoice observations.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewTransportadora extends UnicoFormPanel<NotaFiscal> {

	/**
	 * Owning invoice view; the listeners use it to read the header customer, move focus to the
	 * transaction's next button, fetch the invoice object and regenerate observations.
	 */
	private final NotaFiscalView2 notaFiscalView;

	/**
	 * Nested inside formDadosTransporte rather than added to the panel directly; it is the unit
	 * whose enabled state follows the freight type.
	 */
	private UnicoForm formTransportadora;
	private UnicoForm formTransportadoraRedespacho;
	private UnicoForm formDadosTransporte;
	private UnicoEnumComboBox<TipoFrete> comboTipoFrete;
	private UnicoDateField editPrevisaoEntrega;
	private UnicoNumberField txtQtdeTrans;
	private UnicoNumberField txtPesoBruto;
	private UnicoNumberField txtPesoLiquido;
	private UnicoTextField txtEspecie;
	private UnicoTextField txtMarca;
	private UnicoTextField txtNumero;
	private UnicoEntidadeTableComboBox comboTransportadora;
	private UnicoTextField txtEnderecoTrans;
	private UnicoTextField txtNumeroTrans;
	private UnicoAutoCompletionComboBox comboEstadoTransportadora;
	private UnicoAutoCompletionComboBox comboCidadeTrans;
	private UnicoMaskField txtCNPJTrans;
	private UnicoLabel lbCnpjCpfTrans;
	private UnicoTextField txtIETrans;
	/**
	 * Built once by getValidadorIE and attached to txtIETrans when that field is first created.
	 */
	private UnicoValidadorListener validadorIE;
	private UnicoMaskField txtPlaca;
	private UnicoAutoCompletionComboBox comboEstadoVeiculo;

	/**
	 * Redispatch carrier fields: the same layout as the main carrier, but without vehicle fields
	 * or an IE validator, and with an extra free-text field.
	 */
	private UnicoEntidadeTableComboBox comboTransportadoraRedespacho;
	private UnicoTextField txtEnderecoTransportadoraRedespacho;
	private UnicoTextField txtNumeroTransportadoraRedespacho;
	private UnicoAutoCompletionComboBox comboEstadoTransportadoraRedespacho;
	private UnicoAutoCompletionComboBox comboCidadeTransportadoraRedespacho;
	private UnicoMaskField txtCNPJTransportadoraRedespacho;
	private UnicoLabel lbCnpjCpfTransportadoraRedespacho;
	private UnicoTextField txtIETransportadoraRedespacho;
	private UnicoTextField txtObsTransportadoraRedespacho;

	public NotaFiscalViewTransportadora(NotaFiscalView2 notaFiscalView) {
		super();
		this.notaFiscalView = notaFiscalView;
		// The owning view is stored first; listeners created during initComponents call
		// getNotaFiscalView when they fire.
		initComponents();
	}

	private void initComponents() {
		// Only two sections are added to this panel; the main carrier block reaches the screen as
		// one item of the transport-data form.
		add(XorStringDecoderA.decode(""), getFormDadosTransporte(), true);
		add(XorStringDecoderA.decode(""), getFormTransportadoraRedespacho(), true);
	}

	private UnicoForm getFormDadosTransporte() {
		if (formDadosTransporte == null) {
			formDadosTransporte = new UnicoForm(XorStringDecoderA.decode(""));
			formDadosTransporte.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoFrete(), 50, false);
			formDadosTransporte.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPrevisaoEntrega(), 15, true);
			// The carrier form is embedded as a single item so it can be enabled or disabled as a
			// whole by the freight combo.
			formDadosTransporte.addFormComponente(XorStringDecoderA.decode(""), getPanelTransportadora(), true);
			formDadosTransporte.addFormComponente("", XorStringDecoderA.decode(""), getTxtQtdeTrans(), 15, false);
			formDadosTransporte.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPesoBruto(), 15, false);
			formDadosTransporte.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPesoLiquido(), 15, true);
			formDadosTransporte.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEspecie(), 15, false);
			formDadosTransporte.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMarca(), 15, false);
			formDadosTransporte.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumero(), 15, true);

			formDadosTransporte.getFormItem("").setTamanhoPeloComponente(true);

		}
		return formDadosTransporte;
	}

	private UnicoForm getPanelTransportadora() {
		if (formTransportadora == null) {
			formTransportadora = new UnicoForm();
			// Zero margins because this form sits inside another form item instead of standing as
			// its own section.
			formTransportadora.setMargem(0, 0, 0, 0);

			formTransportadora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTransportadora(), 70, true);
			formTransportadora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEnderecoTrans(), 60, false);
			formTransportadora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroTrans(), 10, true);
			formTransportadora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoTransportadora(), 15, false);
			formTransportadora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeTrans(), 47, true);

			// This label is added as a separate item so its text can later switch between the CNPJ
			// and CPF captions in carregaDadosTransportadora.
			formTransportadora.addFormComponente(XorStringDecoderA.decode(""), getLbCnpjCpfTrans(), false);
			// Passes a null caption because the label added just above already names this field.
			formTransportadora.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCNPJTrans(), 20, false);
			formTransportadora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIETrans(), 20, true);

			formTransportadora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPlaca(), 14, false);
			formTransportadora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoVeiculo(), 15, true);

		}
		return formTransportadora;
	}

	public UnicoForm getFormTransportadoraRedespacho() {
		if (formTransportadoraRedespacho == null) {
			formTransportadoraRedespacho = new UnicoForm(XorStringDecoderA.decode(""));
			formTransportadoraRedespacho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTransportadoraRedespacho(), 70, true);
			formTransportadoraRedespacho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEnderecoTransportadoraRedespacho(), 60, false);
			formTransportadoraRedespacho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroTransportadoraRedespacho(), 10, true);
			formTransportadoraRedespacho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoTransportadoraRedespacho(), 15, false);
			formTransportadoraRedespacho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeTransportadoraRedespacho(), 47, true);
			formTransportadoraRedespacho.addFormComponente(XorStringDecoderA.decode(""), getLbCnpjCpfTransportadoraRedespacho(), false);
			formTransportadoraRedespacho.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCNPJTransportadoraRedespacho(), 20, false);
			formTransportadoraRedespacho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIETransportadoraRedespacho(), 20, true);
			formTransportadoraRedespacho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObsTransportadoraRedespacho(), 78, true);
		}
		return formTransportadoraRedespacho;
	}

	/**
	 * @return the comboTipoFrete
	 */
	public UnicoEnumComboBox<TipoFrete> getComboTipoFrete() {
		if (comboTipoFrete == null) {
			// setValor is overridden so that programmatic changes also toggle the carrier block,
			// not only the user selections handled by the item listener below.
			comboTipoFrete = new UnicoEnumComboBox<TipoFrete>(TipoFrete.class, XorStringDecoderA.decode("")) {
				public static final long serialVersionUID = -1625684772440983147L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					// The carrier block is toggled only in transaction modes 0 or 1; in any other
					// mode its enabled state is left as it is. For example, setting SEMFRETE in
					// mode 1 calls setEnabled(false), and any other freight type calls
					// setEnabled(true).
					if ((NotaFiscalViewTransportadora.this.getTransacao().getModo() == 1) || (NotaFiscalViewTransportadora.this.getTransacao().getModo() == 0)) {
						getPanelTransportadora().setEnabled(getComboTipoFrete().getValor() != TipoFrete.SEMFRETE);
					}
				}
			};

			// New invoices start with EMITENTE, so the carrier block starts enabled;
			// setFreteDefault instead forces SEMFRETE.
			comboTipoFrete.setValorDefault(TipoFrete.EMITENTE);

			// Swing fires a DESELECTED event and a SELECTED event on each change; only SELECTED is
			// handled, so the block is toggled once per change.
			comboTipoFrete.addItemListener(e -> {

				if (e.getStateChange() == ItemEvent.SELECTED
						&& (getTransacao().getModo() == 1 || getTransacao().getModo() == 0)) {
					getPanelTransportadora().setEnabled(getComboTipoFrete().getValor() != TipoFrete.SEMFRETE);
				}
			});

			// Snapshots the freight type on focus gain so that focus loss can apply the customer's
			// preferred carrier only when the value really changed.
			comboTipoFrete.addFocusListener(new FocusAdapter() {
				private TipoFrete valorAnterior;

				@Override
				public void focusGained(FocusEvent event) {
					valorAnterior = (TipoFrete) comboTipoFrete.getValor();
				}

				@Override
				public void focusLost(FocusEvent event) {
					TipoFrete valor = (TipoFrete) comboTipoFrete.getValor();

					// Events that Util.isTemporary reports as temporary are ignored, so the
					// carrier is not reapplied just because focus moved away briefly.
					if (!Util.isTemporary(event)) {
						// A null snapshot counts as a change. For example, going from EMITENTE to
						// SEMFRETE clears the carrier data, and going from SEMFRETE to EMITENTE
						// selects the customer's preferred carrier.
						if (valorAnterior == null || !valorAnterior.equals(valor)) {
							verificaTransportadoraPreferencial(valor);
						}
					}
				}
			});
		}

		return comboTipoFrete;
	}

	public UnicoDateField getEditPrevisaoEntrega() {
		if (editPrevisaoEntrega == null) {
			editPrevisaoEntrega = new UnicoDateField("");
		}
		return editPrevisaoEntrega;
	}

	/**
	 * 
	 * @param tipoFrete
	 */
	private void verificaTransportadoraPreferencial(TipoFrete tipoFrete) {
		// Reads the customer chosen in the header to find its preferred carrier. For any freight
		// type other than SEMFRETE, a non-null, non-zero carrier id is selected and the city list
		// is reloaded; otherwise the carrier is left untouched. This does not fill the carrier's
		// document or address fields; atualizarTipoFretePreferencial follows up with
		// carregaDadosTransportadora.
		Entidade entidade = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
		// tipoFrete must not be null here, since equals is called on it.
		if (!tipoFrete.equals(TipoFrete.SEMFRETE)) {
			if (entidade != null && !Util.longNullOuZero(entidade.getIdTransportadora())) {
				getComboTransportadora().setValor(entidade.getIdTransportadora());
				carregaComboCidadeTransportadora();
			}
		} else {
			// SEMFRETE wipes every carrier and vehicle field and also resets the combo to
			// SEMFRETE.
			limpaDadosTransportadora();
		}
	}

	/**
	 * Acts only on outgoing invoices. Freight falls back to SEMFRETE when none is given, or when
	 * parameters are present and their emission purpose has no physical movement. For example,
	 * EMITENTE with such a purpose becomes SEMFRETE: the carrier is cleared and loading is
	 * skipped. Null parametros keep the requested type.
	 */
	public void atualizarTipoFretePreferencial(TipoFrete tipoFrete, ParametrosNotaFiscalInterface parametros) {
		if (getNotaFiscalView().isNotaSaida()) {
			if (tipoFrete == null || (parametros != null && !parametros.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe().isPossuiMovimentacaoFisicaC170())) {
				tipoFrete = TipoFrete.SEMFRETE;
			}

			// Goes through the owning view's transport panel for both the combo value and the
			// preferred-carrier lookup.
			getNotaFiscalView().getPanelTransportadora().getComboTipoFrete().setValor(tipoFrete);
			getNotaFiscalView().getPanelTransportadora().verificaTransportadoraPreferencial(tipoFrete);

			// Loading happens after verificaTransportadoraPreferencial has selected the preferred
			// carrier, so its cached document, address, IE and vehicle fill the fields.
			if (!TipoFrete.SEMFRETE.equals(tipoFrete)) {
				carregaDadosTransportadora();
			}
		}

	}

	public void limpaDadosTransportadora() {
		// Uses setSelectedItem, so the change reaches the item listener; the mask and label text
		// set by the last carrier load and the cargo fields are not reset here.
		getComboTipoFrete().setSelectedItem(TipoFrete.SEMFRETE);
		getComboTransportadora().setValor(null);
		getTxtCNPJTrans().setValor(null);
		getComboEstadoTransportadora().setValor(null);
		getComboCidadeTrans().setValor(null);
		getTxtEnderecoTrans().setValor(null);
		getTxtNumeroTrans().setValor(null);
		getTxtIETrans().setValor(null);
		getTxtPlaca().setValor(null);
		getComboEstadoVeiculo().setValor(null);
	}

	private void carregaDadosTransportadora() {
		// The combo value is expected to be the carrier's Long id, or null when nothing is
		// selected.
		Long valor = (Long) getComboTransportadora().getValor();
		if (valor != null) {
			// When no carrier is selected or the id is not in the cache, every field keeps its
			// current content.
			Entidade entidade = CacheSistema.getInstance().getEntidade(valor);
			if (entidade != null) {
				// Transportadora
				if (entidade.getTipoPessoa() == TipoPessoa.JURIDICA) {
					getTxtCNPJTrans().setMascara(TipoMascara.CNPJ.getId());
					getLbCnpjCpfTrans().setText(XorStringDecoderA.decode(""));
				} else {
					getTxtCNPJTrans().setMascara(TipoMascara.CPF.getId());
					getLbCnpjCpfTrans().setText(XorStringDecoderA.decode(""));
				}
				getTxtCNPJTrans().setValor(entidade.getCnpjCpf());
				// The state is set before the city: the state combo's setValor override reloads
				// the city list for that state, so the city id can then match an entry.
				getComboEstadoTransportadora().setValor(entidade.getEndereco().getIdEstado());
				getComboCidadeTrans().setValor(entidade.getEndereco().getIdCidade());
				getTxtEnderecoTrans().setValor(entidade.getEndereco().getEndereco());
				getTxtNumeroTrans().setValor(entidade.getEndereco().getNumero());
				// IE comes from the contributor type: CONTRIBUINTE_ICMS copies the entity's
				// registration, CONTRIBUINTE_ISENTO writes a fixed text, and any other or null
				// type writes an empty string, which clears the field.
				String ie = "";
				if (entidade.getTipoContribuinte() != null) {
					if (entidade.getTipoContribuinte().equals(TipoContribuinte.CONTRIBUINTE_ICMS)) {
						ie = entidade.getInscricaoEstadual();
					} else if (entidade.getTipoContribuinte().equals(TipoContribuinte.CONTRIBUINTE_ISENTO)) {
						ie = XorStringDecoderA.decode("");
					}
				}
				getTxtIETrans().setValor(ie);

				// Veiculo
				getTxtPlaca().setValor(entidade.getPlacaVeiculo());
				getComboEstadoVeiculo().setValor(entidade.getIdEstadoVeiculo());

			}

		}
	}

	/**
	 * Quantidade transportada
	 * 
	 * @return
	 */
	public UnicoNumberField getTxtQtdeTrans() {
		if (txtQtdeTrans == null) {
			txtQtdeTrans = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtQtdeTrans;
	}

	/**
	 * Peso bruto
	 * 
	 * @return the txtPesoBruto
	 */
	public UnicoNumberField getTxtPesoBruto() {
		if (txtPesoBruto == null) {
			txtPesoBruto = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtPesoBruto;
	}

	/**
	 * Peso liquido
	 * 
	 * @return the txtPesoLiquido
	 */
	public UnicoNumberField getTxtPesoLiquido() {
		if (txtPesoLiquido == null) {
			txtPesoLiquido = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtPesoLiquido;
	}

	/**
	 * Especie da carga transportada
	 * 
	 * @return
	 */
	public UnicoTextField getTxtEspecie() {
		if (txtEspecie == null) {
			txtEspecie = new UnicoTextField(15, XorStringDecoderA.decode(""));
		}
		return txtEspecie;
	}

	/**
	 * Marca do transporte
	 * 
	 * @return
	 */
	public UnicoTextField getTxtMarca() {
		if (txtMarca == null) {
			txtMarca = new UnicoTextField(15, XorStringDecoderA.decode(""));
		}
		return txtMarca;
	}

	/**
	 * Numero do transporte
	 * 
	 * @return
	 */
	public UnicoTextField getTxtNumero() {
		if (txtNumero == null) {
			txtNumero = new UnicoTextField(XorStringDecoderA.decode(""));
			// Leaving the last transport field on any focus loss sends focus to the transaction's
			// next button.
			txtNumero.addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent e) {
					getNotaFiscalView().getTransacao().getBtnProximo().requestFocus();
				}
			});

		}
		return txtNumero;
	}

	/**
	 * Combo de transportadora
	 * 
	 * @return
	 */
	public UnicoEntidadeTableComboBox getComboTransportadora() {
		if (comboTransportadora == null) {
			comboTransportadora = new UnicoEntidadeTableComboBox(TipoEntidade.TRANSPORTADORA);
			// The listener sits on the editor component because that is what holds keyboard focus.
			// Each time focus leaves, the carrier data is reloaded, which overwrites manual edits
			// to the dependent fields.
			comboTransportadora.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent event) {
					carregaDadosTransportadora();
				}
			});
		}
		return comboTransportadora;
	}

	/**
	 * Campo de endereço da transportadora
	 * 
	 * @return
	 */
	public UnicoTextField getTxtEnderecoTrans() {
		if (txtEnderecoTrans == null) {
			txtEnderecoTrans = new UnicoTextField(50, XorStringDecoderA.decode(""));
		}
		return txtEnderecoTrans;
	}

	/**
	 * Campo de númeo do endereço da transportadora
	 * 
	 * @return
	 */
	public UnicoTextField getTxtNumeroTrans() {
		if (txtNumeroTrans == null) {
			txtNumeroTrans = new UnicoTextField(10, XorStringDecoderA.decode(""));
		}
		return txtNumeroTrans;
	}

	/**
	 * Combo de estado da transportadora
	 * 
	 * @return
	 */
	public UnicoAutoCompletionComboBox getComboEstadoTransportadora() {
		if (comboEstadoTransportadora == null) {
			// setValor is overridden so that any state assignment, including the one in
			// carregaDadosTransportadora, refreshes the city list.
			comboEstadoTransportadora = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				public static final long serialVersionUID = 7336348150693476375L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeTransportadora();
				}
			};
			// State options come from EstadoRN.
			comboEstadoTransportadora.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoTransportadora.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = comboEstadoTransportadora.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = getComboEstadoTransportadora().getValor();
					if (valor != null && valorAntigo != null && valor.equals(valorAntigo)) {
						carregaComboCidadeTransportadora();
					}
				}
			});
		}
		return comboEstadoTransportadora;
	}

	/**
	 * With no state selected the city list is not refreshed, so it keeps its previous items.
	 */
	public void carregaComboCidadeTransportadora() {
		if (getComboEstadoTransportadora().getValor() != null) {
			getComboCidadeTrans().atualizaDados();
		}
	}

	/**
	 * Combo de cidades da transportadora
	 * 
	 * @return
	 */
	public UnicoAutoCompletionComboBox getComboCidadeTrans() {
		if (comboCidadeTrans == null) {
			comboCidadeTrans = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			// Supplies the city items for the selected state id; a null or zero id yields null, so
			// no cities are offered.
			comboCidadeTrans.setCarregarComboboxListener(() -> {
				Long valor = getComboEstadoTransportadora().getValorLong();
				if (!Util.longNullOuZero(valor)) {
					return CidadeRN.getInstance().getComboPorEstado(valor);
				}
				return null;
			});
		}
		return comboCidadeTrans;
	}

	/**
	 * Label de CNPJ ou CPF
	 * 
	 * @return
	 */
	public UnicoLabel getLbCnpjCpfTrans() {
		if (lbCnpjCpfTrans == null) {
			lbCnpjCpfTrans = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return lbCnpjCpfTrans;
	}

	/**
	 * Campo de CNPJ
	 * 
	 * @return
	 */
	public UnicoMaskField getTxtCNPJTrans() {
		if (txtCNPJTrans == null) {
			txtCNPJTrans = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
		}
		return txtCNPJTrans;
	}

	/**
	 * Campo da Inscricao Estadual
	 * 
	 * @return
	 */
	public UnicoTextField getTxtIETrans() {
		if (txtIETrans == null) {
			txtIETrans = new UnicoTextField(20, XorStringDecoderA.decode(""));
			txtIETrans.addValidador(getValidadorIE());
		}
		return txtIETrans;
	}

	/**
	 * Campo de validacao da Inscricao Estadual
	 * 
	 * @return
	 */
	public UnicoValidadorListener getValidadorIE() {
		if (validadorIE == null) {
			// Empty or null IE passes. Otherwise a state must be selected and Util.validaIE must
			// accept the IE for that state's text. For example, an IE with no state selected
			// throws the second message, and a rejected IE throws the first.
			validadorIE = (campo, ie) -> {
				if (ie != null && !ie.equalsIgnoreCase("")) {
					// The state's displayed text, not its id, is what validaIE receives.
					String texto = getComboEstadoTransportadora().getTextoSelecionado();
					if (texto != null && !texto.equalsIgnoreCase("")) {
						if (!Util.validaIE(ie, texto, true)) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
					} else {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			};
		}
		return validadorIE;
	}

	/**
	 * Campo de placa do veículo
	 * 
	 * @return
	 */
	public UnicoMaskField getTxtPlaca() {
		if (txtPlaca == null) {
			txtPlaca = new UnicoMaskField(TipoMascara.PLACA_VEICULO.getId(), XorStringDecoderA.decode(""));
		}
		return txtPlaca;
	}

	/**
	 * Combo de estados do veículo
	 * 
	 * @return
	 */
	public UnicoAutoCompletionComboBox getComboEstadoVeiculo() {
		if (comboEstadoVeiculo == null) {
			comboEstadoVeiculo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
			// Vehicle state options also come from EstadoRN, independent of the carrier's address
			// state.
			comboEstadoVeiculo.setRegraNegocio(EstadoRN.getInstance());
		}
		return comboEstadoVeiculo;
	}

	/**
	 * Goes through setValor, so in transaction modes 0 or 1 the override also disables the carrier
	 * block.
	 */
	public void setFreteDefault() {
		getComboTipoFrete().setValor(TipoFrete.SEMFRETE);
	}

	/**
	 * @return the notaFiscalView
	 */
	public NotaFiscalView2 getNotaFiscalView() {
		return notaFiscalView;
	}

	/**
	 * Runs only when the peso/volume feature is active; otherwise the fields are untouched.
	 * NotaFiscalRN recomputes cargo data on the invoice from its items, and the resulting gross
	 * weight, net weight and quantity are then copied into the fields.
	 */
	public void atualizarPesoVolumeNotaFiscal() throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_PESO_VOLUME_NOTA_FISCAL_DAF)) {
			NotaFiscal nf = getNotaFiscalView().getObjeto();
			NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(nf, nf.getNotaFiscalItens());
			getNotaFiscalView().getPanelTransportadora().getTxtPesoBruto().setValor(nf.getPesoBruto());
			getNotaFiscalView().getPanelTransportadora().getTxtPesoLiquido().setValor(nf.getPesoLiquido());
			getNotaFiscalView().getPanelTransportadora().getTxtQtdeTrans().setValor(nf.getQuantidade());
		}
	}

	public UnicoEntidadeTableComboBox getComboTransportadoraRedespacho() {
		if (comboTransportadoraRedespacho == null) {
			comboTransportadoraRedespacho = new UnicoEntidadeTableComboBox(TipoEntidade.TRANSPORTADORA);
			// Both the snapshot and the comparison read the redispatch state combo, so
			// observations regenerate when loading the selected carrier changes that state.
			comboTransportadoraRedespacho.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = comboEstadoTransportadoraRedespacho.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					// Loading runs before the comparison so that the state set by the carrier is
					// what gets compared.
					carregaDadosTransportadoraRedespacho();
					Object valor = comboEstadoTransportadoraRedespacho.getValor();
					if (valor != null && !valor.equals(valorAntigo)) {
						try {
							getNotaFiscalView().gerarObservacaoNotaFiscal();
						} catch (UnicoMensagemUsuarioException e1) {
							// Focus listeners cannot throw checked exceptions, so failures in
							// observation generation are reported through UnicoTratamentoExcecao
							// instead of propagating.
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}
				}
			});
		}
		return comboTransportadoraRedespacho;
	}

	/**
	 * Mirrors carregaDadosTransportadora for the redispatch block, without vehicle fields; nothing
	 * changes when no carrier is selected or the id is not cached.
	 */
	private void carregaDadosTransportadoraRedespacho() {
		Long valor = (Long) getComboTransportadoraRedespacho().getValor();
		if (valor != null) {
			Entidade entidade = CacheSistema.getInstance().getEntidade(valor);
			if (entidade != null) {
				// A non-JURIDICA type, including null, selects the CPF mask and caption.
				if (entidade.getTipoPessoa() == TipoPessoa.JURIDICA) {
					getTxtCNPJTransportadoraRedespacho().setMascara(TipoMascara.CNPJ.getId());
					getLbCnpjCpfTransportadoraRedespacho().setText(XorStringDecoderA.decode(""));
				} else {
					getTxtCNPJTransportadoraRedespacho().setMascara(TipoMascara.CPF.getId());
					getLbCnpjCpfTransportadoraRedespacho().setText(XorStringDecoderA.decode(""));
				}
				getTxtCNPJTransportadoraRedespacho().setValor(entidade.getCnpjCpf());
				// State before city, so the overridden setValor loads that state's cities before
				// the city id is applied.
				getComboEstadoTransportadoraRedespacho().setValor(entidade.getEndereco().getIdEstado());
				getComboCidadeTransportadoraRedespacho().setValor(entidade.getEndereco().getIdCidade());
				getTxtEnderecoTransportadoraRedespacho().setValor(entidade.getEndereco().getEndereco());
				getTxtNumeroTransportadoraRedespacho().setValor(entidade.getEndereco().getNumero());
				String ie = "";
				// Putting the constant first makes a null contributor type fall through to an
				// empty IE rather than failing.
				if (TipoContribuinte.CONTRIBUINTE_ICMS.equals(entidade.getTipoContribuinte())) {
					ie = entidade.getInscricaoEstadual();
				} else if (TipoContribuinte.CONTRIBUINTE_ISENTO.equals(entidade.getTipoContribuinte())) {
					ie = XorStringDecoderA.decode("");
				}
				getTxtIETransportadoraRedespacho().setValor(ie);
			}
		}
	}

	public UnicoTextField getTxtEnderecoTransportadoraRedespacho() {
		if (txtEnderecoTransportadoraRedespacho == null) {
			txtEnderecoTransportadoraRedespacho = new UnicoTextField(XorStringDecoderA.decode(""));
			// Snapshots the value on focus gain and regenerates observations on focus loss only
			// when the new value is non-null and differs; a null value never triggers
			// regeneration.
			txtEnderecoTransportadoraRedespacho.addFocusListener(new FocusAdapter() {
				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = txtEnderecoTransportadoraRedespacho.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = txtEnderecoTransportadoraRedespacho.getValor();
					if (valor != null && !valor.equals(valorAntigo)) {
						try {
							getNotaFiscalView().gerarObservacaoNotaFiscal();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}
				}
			});
		}
		return txtEnderecoTransportadoraRedespacho;
	}

	public UnicoTextField getTxtNumeroTransportadoraRedespacho() {
		if (txtNumeroTransportadoraRedespacho == null) {
			txtNumeroTransportadoraRedespacho = new UnicoTextField(XorStringDecoderA.decode(""));
			// Same snapshot-and-compare rule as the redispatch address: regenerate only on a
			// non-null changed value.
			txtNumeroTransportadoraRedespacho.addFocusListener(new FocusAdapter() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = txtNumeroTransportadoraRedespacho.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = txtNumeroTransportadoraRedespacho.getValor();
					if (valor != null && !valor.equals(valorAntigo)) {
						try {
							getNotaFiscalView().gerarObservacaoNotaFiscal();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}
				}
			});
		}
		return txtNumeroTransportadoraRedespacho;
	}

	public UnicoAutoCompletionComboBox getComboEstadoTransportadoraRedespacho() {
		if (comboEstadoTransportadoraRedespacho == null) {
			// setValor is overridden so that assigning a state, including during carrier load,
			// refreshes the redispatch city list.
			comboEstadoTransportadoraRedespacho = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeTransportadoraRedespacho();
				}
			};
			comboEstadoTransportadoraRedespacho.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoTransportadoraRedespacho.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = comboEstadoTransportadoraRedespacho.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = getComboEstadoTransportadoraRedespacho().getValor();
					// On a non-null change, cities are reloaded first and then observations are
					// regenerated, so the state shown in the observations matches the reloaded
					// cities.
					if (valor != null && !valor.equals(valorAntigo)) {
						carregaComboCidadeTransportadoraRedespacho();
						try {
							getNotaFiscalView().gerarObservacaoNotaFiscal();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}
				}
			});
		}
		return comboEstadoTransportadoraRedespacho;
	}

	/**
	 * A null state leaves the redispatch city list as it is.
	 */
	public void carregaComboCidadeTransportadoraRedespacho() {
		if (getComboEstadoTransportadoraRedespacho().getValor() != null) {
			getComboCidadeTransportadoraRedespacho().atualizaDados();
		}
	}

	public UnicoAutoCompletionComboBox getComboCidadeTransportadoraRedespacho() {
		if (comboCidadeTransportadoraRedespacho == null) {
			comboCidadeTransportadoraRedespacho = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			// Same loader as the main carrier: a null or zero state id gives no cities.
			comboCidadeTransportadoraRedespacho.setCarregarComboboxListener(() -> {
				Long valor = getComboEstadoTransportadoraRedespacho().getValorLong();
				if (!Util.longNullOuZero(valor)) {
					return CidadeRN.getInstance().getComboPorEstado(valor);
				}
				return null;
			});
			// A changed, non-null city regenerates the invoice observations.
			comboCidadeTransportadoraRedespacho.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = comboCidadeTransportadoraRedespacho.getValor();

				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = comboCidadeTransportadoraRedespacho.getValor();
					if (valor != null && !valor.equals(valorAntigo)) {
						try {
							getNotaFiscalView().gerarObservacaoNotaFiscal();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}
				}
			});
		}
		return comboCidadeTransportadoraRedespacho;
	}

	public UnicoMaskField getTxtCNPJTransportadoraRedespacho() {
		if (txtCNPJTransportadoraRedespacho == null) {
			// Starts with the CNPJ mask; carregaDadosTransportadoraRedespacho switches it to CPF
			// for non-JURIDICA carriers.
			txtCNPJTransportadoraRedespacho = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
			// A changed, non-null document regenerates observations, including changes made by
			// typing directly.
			txtCNPJTransportadoraRedespacho.addFocusListener(new FocusAdapter() {
				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = txtCNPJTransportadoraRedespacho.getValor();

				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = txtCNPJTransportadoraRedespacho.getValor();
					if (valor != null && !valor.equals(valorAntigo)) {
						try {
							getNotaFiscalView().gerarObservacaoNotaFiscal();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}
				}
			});
		}
		return txtCNPJTransportadoraRedespacho;
	}

	public UnicoLabel getLbCnpjCpfTransportadoraRedespacho() {
		if (lbCnpjCpfTransportadoraRedespacho == null) {
			// Its text is replaced whenever a redispatch carrier is loaded.
			lbCnpjCpfTransportadoraRedespacho = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return lbCnpjCpfTransportadoraRedespacho;
	}

	public UnicoTextField getTxtIETransportadoraRedespacho() {
		if (txtIETransportadoraRedespacho == null) {
			txtIETransportadoraRedespacho = new UnicoTextField(20, XorStringDecoderA.decode(""));
			// A changed, non-null IE regenerates observations; unlike the main carrier IE, no
			// validator is attached.
			txtIETransportadoraRedespacho.addFocusListener(new FocusAdapter() {
				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = txtIETransportadoraRedespacho.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = txtIETransportadoraRedespacho.getValor();
					if (valor != null && !valor.equals(valorAntigo)) {
						try {
							getNotaFiscalView().gerarObservacaoNotaFiscal();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}
				}
			});
		}
		return txtIETransportadoraRedespacho;
	}

	public UnicoTextField getTxtObsTransportadoraRedespacho() {
		if (txtObsTransportadoraRedespacho == null) {
			txtObsTransportadoraRedespacho = new UnicoTextField(XorStringDecoderA.decode(""));
			// The free-text note also feeds observation generation, so changing it triggers a
			// regeneration on focus loss.
			txtObsTransportadoraRedespacho.addFocusListener(new FocusAdapter() {
				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = txtObsTransportadoraRedespacho.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = txtObsTransportadoraRedespacho.getValor();
					if (valor != null && !valor.equals(valorAntigo)) {
						try {
							getNotaFiscalView().gerarObservacaoNotaFiscal();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}
				}
			});
		}
		return txtObsTransportadoraRedespacho;
	}

}
