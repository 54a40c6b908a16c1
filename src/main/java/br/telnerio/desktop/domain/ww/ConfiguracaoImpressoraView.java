/*
 * Edit panel for a ConfiguracaoImpressora record. It lays out its fields in one UnicoForm, shows
 * or hides groups of fields by the selected TipoImpressao, and keeps the line-spacing controls in
 * step with the chosen printer model. Each widget is created lazily by its getter, so
 * initComponents both builds the widgets and places them in order. populaView loads a record,
 * adjusts visibility and ticks the saved models across two checkbox panels; getObjeto reads the
 * form back and merges the selections of both panels into one model list.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoImpressora;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckboxEnumPanel;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.StringDecoder;

/**
 * JPANEL DA TELA REFERENTE AO CONFIGURADOR DA IMPRESSORA
 */

public class ConfiguracaoImpressoraView extends UnicoFormPanel<ConfiguracaoImpressora> {

	private UnicoTextField txtDescricao;
	private UnicoEnumComboBox<ModeloImpressoraNaoFiscal> comboModeloImpressora;
	private UnicoAutoCompletionComboBox comboDriver;
	private UnicoCheckBox chkImpressoraDefault;
	private UnicoNumberField txtLinhaAvanco;
	private UnicoNumberField numEspacoEntreLinhas;
	private UnicoButton btnMaisEspacoEntreLinhas;
	private UnicoButton btnMenosEspacoEntreLinhas;
	private UnicoEnumComboBox<TipoImpressao> comboTipoImpressao;
	private UnicoTextField txtCaminho;
	private UnicoForm formCampos;

	private UnicoCheckboxEnumPanel<TipoModelo> panelModelos;
	private UnicoCheckboxEnumPanel<TipoModelo> panelOutros;

	public ConfiguracaoImpressoraView() {
		super();

		initComponents();
	}

	private void initComponents() {
		// formCampos is assigned before any getter runs because the listeners those getters add
		// call configuraCamposImpressora, which repacks this form.
		formCampos = new UnicoForm(StringDecoder.decode(""));
		formCampos.addFormComponente("", StringDecoder.decode(""), getTxtDescricao(), 50, true, true);
		formCampos.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoImpressao(), 30, true, true);
		formCampos.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtCaminho(), 50, true, true);
		formCampos.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboModeloImpressora(), 30, true, true);
		formCampos.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboDriver(), 30, true, true);
		formCampos.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtLinhaAvanco(), 10, true, true);
		formCampos.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getNumEspacoEntreLinhas(), 10, true, false);
		formCampos.addFormComponente(StringDecoder.decode(""), getBtnMenosEspacoEntreLinhas(), 4, false);
		formCampos.addFormComponente(StringDecoder.decode(""), getBtnMaisEspacoEntreLinhas(), 4, true);
		formCampos.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getChkImpressoraDefault(), 5, true, true);
		formCampos.addFormComponente(StringDecoder.decode(""), getPanelModelos(), true);
		formCampos.addFormComponente(StringDecoder.decode(""), getPanelOutros(), true);

		add(StringDecoder.decode(""), formCampos, true);
	}

	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(30, StringDecoder.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	public UnicoEnumComboBox<ModeloImpressoraNaoFiscal> getComboModeloImpressora() {
		if (comboModeloImpressora == null) {
			comboModeloImpressora = new UnicoEnumComboBox<ModeloImpressoraNaoFiscal>(ModeloImpressoraNaoFiscal.class, StringDecoder.decode(""));
			// PDF is removed from the choices, so this combo never offers it even though it is a
			// constant of the enum.
			comboModeloImpressora.removeItem(ModeloImpressoraNaoFiscal.PDF);
			// Unlike the print-type combo, this listener does not filter by state change, so it
			// runs on deselection as well as selection; listenerModelo reads the current item and
			// ignores a null one.
			comboModeloImpressora.addItemListener(event -> listenerModelo());
		}
		return comboModeloImpressora;
	}

	private void listenerModelo() {
		ModeloImpressoraNaoFiscal modeloImpressoraNaoFiscal = comboModeloImpressora.getSelectedItem();
		if(modeloImpressoraNaoFiscal!=null) {
			boolean isSuportaConfigurarEspacoEntreLinhas = modeloImpressoraNaoFiscal.isSuportaConfigurarEspacoEntreLinhas();
			if (!isSuportaConfigurarEspacoEntreLinhas) {
				// A model that cannot configure spacing has the value forced back to
				// MIN_ESPACO_ENTRE_LINHAS in every window mode, not only the modes checked below.
				getNumEspacoEntreLinhas().setValor(ImpressoraNaoFiscal.MIN_ESPACO_ENTRE_LINHAS);
			}
			int modoJanela;
			// only in the editable/viewing window modes (0, 1 and 7)
			if ( getTransacao() != null
					&& ((modoJanela = getTransacao().getModo()) == 0 || modoJanela == 1 || modoJanela == 7)) {
				// With no transaction, or in any other mode, the three controls keep their current
				// enabled state.
				getNumEspacoEntreLinhas().setEnabled(isSuportaConfigurarEspacoEntreLinhas);
				getBtnMaisEspacoEntreLinhas().setEnabled(isSuportaConfigurarEspacoEntreLinhas);
				getBtnMenosEspacoEntreLinhas().setEnabled(isSuportaConfigurarEspacoEntreLinhas);
			}
		}
	}

	public UnicoAutoCompletionComboBox getComboDriver() {
		if (comboDriver == null) {
			comboDriver = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			// The item list is rebuilt from ImpressoraNaoFiscal.getImpressoras() each time the
			// combo invokes this supplier, not fixed when the combo is created.
			comboDriver.setCarregarComboboxListener(() -> new UnicoComboboxControler(ImpressoraNaoFiscal.getImpressoras().toArray()));
		}
		return comboDriver;
	}

	public UnicoCheckBox getChkImpressoraDefault() {
		if (chkImpressoraDefault == null) {
			chkImpressoraDefault = new UnicoCheckBox(StringDecoder.decode(""));
		}
		return chkImpressoraDefault;
	}

	public UnicoNumberField getTxtLinhaAvanco() {
		if (txtLinhaAvanco == null) {
			txtLinhaAvanco = new UnicoNumberField(StringDecoder.decode(""));
			txtLinhaAvanco.setFormato("");
			txtLinhaAvanco.setValorDefault(5);
		}
		return txtLinhaAvanco;
	}

	public UnicoEnumComboBox<TipoImpressao> getComboTipoImpressao() {
		if (comboTipoImpressao == null) {
			comboTipoImpressao = new UnicoEnumComboBox<TipoImpressao>(TipoImpressao.class, TipoImpressao.getListaImpressaoNaoFiscal(), StringDecoder.decode(""));
			comboTipoImpressao.setValorDefault(TipoImpressao.IMPRESSORA_NAO_FISCAL);
			comboTipoImpressao.addItemListener(event -> {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					configuraCamposImpressora();
				}
			});
		}
		return comboTipoImpressao;
	}

	private void configuraCamposImpressora() {
		TipoImpressao tipoImpressao = (TipoImpressao) getComboTipoImpressao().getSelectedItem();
		// A missing selection is treated as IMPRESSORA_NAO_FISCAL, so that group is shown by
		// default.
		if (tipoImpressao == null) {
			tipoImpressao = TipoImpressao.IMPRESSORA_NAO_FISCAL;
		}
		// Only MATRICIAL shows the path field, and the field is mandatory only while it is
		// visible.
		getTxtCaminho().setVisible(TipoImpressao.MATRICIAL.equals(tipoImpressao));
		getTxtCaminho().setObrigatorio(TipoImpressao.MATRICIAL.equals(tipoImpressao));
		// The other controls show only for IMPRESSORA_NAO_FISCAL, so a type that is neither of the
		// two hides both groups.
		getComboModeloImpressora().setVisible(TipoImpressao.IMPRESSORA_NAO_FISCAL.equals(tipoImpressao));
		getComboDriver().setVisible(TipoImpressao.IMPRESSORA_NAO_FISCAL.equals(tipoImpressao));
		getTxtLinhaAvanco().setVisible(TipoImpressao.IMPRESSORA_NAO_FISCAL.equals(tipoImpressao));

		getNumEspacoEntreLinhas().setVisible(TipoImpressao.IMPRESSORA_NAO_FISCAL.equals(tipoImpressao));
		getBtnMaisEspacoEntreLinhas().setVisible(TipoImpressao.IMPRESSORA_NAO_FISCAL.equals(tipoImpressao));
		getBtnMenosEspacoEntreLinhas().setVisible(TipoImpressao.IMPRESSORA_NAO_FISCAL.equals(tipoImpressao));

		getChkImpressoraDefault().setVisible(TipoImpressao.IMPRESSORA_NAO_FISCAL.equals(tipoImpressao));
		// The layout is recomputed after the visibility changes, so hidden fields leave no gaps.
		formCampos.repack();
	}

	/**
	 * @return the txtCaminho
	 */
	public UnicoTextField getTxtCaminho() {
		if (txtCaminho == null) {
			txtCaminho = new UnicoTextField(StringDecoder.decode(""));
		}
		return txtCaminho;
	}

	/**
	 * @return the panelModelos
	 */
	public UnicoCheckboxEnumPanel<TipoModelo> getPanelModelos() {
		if (panelModelos == null) {
			Predicate<TipoModelo> predicate = (tipoModelo) -> {
				// The two panels split TipoModelo by whether getClasseImplementacao is empty: this
				// panel takes the constants where it is not empty, getPanelOutros takes the rest,
				// and every constant appears in exactly one panel.
				if (!tipoModelo.getClasseImplementacao().isEmpty()) {
					return true;
				}
				return false;
			};
			panelModelos = new UnicoCheckboxEnumPanel<TipoModelo>(StringDecoder.decode(""), getLista(predicate), 2);
		}
		return panelModelos;
	}

	/**
	 * @return the panelOutros
	 */
	public UnicoCheckboxEnumPanel<TipoModelo> getPanelOutros() {
		if (panelOutros == null) {
			Predicate<TipoModelo> predicate = (tipoModelo) -> {
				// This test is the exact complement of the one in getPanelModelos.
				if (tipoModelo.getClasseImplementacao().isEmpty()) {
					return true;
				}
				return false;
			};
			panelOutros = new UnicoCheckboxEnumPanel<TipoModelo>(StringDecoder.decode(""), getLista(predicate), 2);
		}
		return panelOutros;
	}

	public UnicoNumberField getNumEspacoEntreLinhas() {
		if (numEspacoEntreLinhas == null) {
			numEspacoEntreLinhas = new UnicoNumberField("", StringDecoder.decode(""));
			// The lower bound is zero, not MIN_ESPACO_ENTRE_LINHAS, because somarEspacoEntreLinhas
			// can set the value to zero.
			numEspacoEntreLinhas.setValorMinimoPermitido(BigDecimal.ZERO);
			numEspacoEntreLinhas.setValorMaximoPermitido(ImpressoraNaoFiscal.MAX_ESPACO_ENTRE_LINHAS);
		}
		return numEspacoEntreLinhas;
	}

	public UnicoButton getBtnMaisEspacoEntreLinhas() {
		if (btnMaisEspacoEntreLinhas == null) {
			btnMaisEspacoEntreLinhas = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.MAIS);
			btnMaisEspacoEntreLinhas.addActionListener(event -> somarEspacoEntreLinhas(ImpressoraNaoFiscal.INC_ESPACO_ENTRE_LINHAS));
		}
		return btnMaisEspacoEntreLinhas;
	}

	public UnicoButton getBtnMenosEspacoEntreLinhas() {
		if (btnMenosEspacoEntreLinhas == null) {
			btnMenosEspacoEntreLinhas = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.MENOS);
			// The same step is applied with its sign flipped, and somarEspacoEntreLinhas uses that
			// sign to choose how to clamp.
			btnMenosEspacoEntreLinhas.addActionListener(event -> somarEspacoEntreLinhas(ImpressoraNaoFiscal.INC_ESPACO_ENTRE_LINHAS.negate()));
		}
		return btnMenosEspacoEntreLinhas;
	}

	/**
	 * The step is added to the current value and the sum is clamped. If a decrease ends below MIN,
	 * the value drops to zero. If an increase still ends below MIN, the value jumps up to MIN. Any
	 * sum above MAX becomes MAX. For example, one step down from MIN gives zero, and one step up
	 * from zero gives MIN when the step is smaller than MIN.
	 */
	private void somarEspacoEntreLinhas(final BigDecimal valorDecremento) {
		BigDecimal espacoEntreLinha = getNumEspacoEntreLinhas().getValor().add(valorDecremento);
		if (espacoEntreLinha.compareTo(ImpressoraNaoFiscal.MIN_ESPACO_ENTRE_LINHAS) < 0 && valorDecremento.signum() == -1) {
			espacoEntreLinha = BigDecimal.ZERO;
		}
		if (espacoEntreLinha.compareTo(ImpressoraNaoFiscal.MIN_ESPACO_ENTRE_LINHAS) < 0 && valorDecremento.signum() == 1) {
			espacoEntreLinha = ImpressoraNaoFiscal.MIN_ESPACO_ENTRE_LINHAS;
		}
		if (espacoEntreLinha.compareTo(ImpressoraNaoFiscal.MAX_ESPACO_ENTRE_LINHAS) > 0) {
			espacoEntreLinha = ImpressoraNaoFiscal.MAX_ESPACO_ENTRE_LINHAS;
		}
		getNumEspacoEntreLinhas().setValor(espacoEntreLinha);
	}

	@Override
	public void populaView(ConfiguracaoImpressora pojo) throws UnicoMensagemUsuarioException {
		// The superclass fills the bound fields first, so configuraCamposImpressora sees the
		// loaded print type.
		super.populaView(pojo);
		configuraCamposImpressora();
		if (pojo == null) {
			// A null record means a new configuration, so every model in both panels starts
			// ticked.
			getPanelModelos().marcarTodos();
			getPanelOutros().marcarTodos();
			return;
		} else if (!Util.listNullOrEmpty(pojo.getModelos())) {
			for (TipoModelo tipoModelo : pojo.getModelos()) {
				// Each saved model is passed to both panels because its panel is not looked up
				// first; the predicates put each model in only one of them.
				getPanelModelos().setValor(tipoModelo, true);
				getPanelOutros().setValor(tipoModelo, true);
			}
		}

	}

	@Override
	public ConfiguracaoImpressora getObjeto() throws UnicoMensagemUsuarioException {
		ConfiguracaoImpressora impressora = super.getObjeto();
		List<TipoModelo> modelosParaImprimir = getPanelModelos().getSelecionados();
		List<TipoModelo> outrosModelos = getPanelOutros().getSelecionados();
		// Models from the first panel come first in the merged list, followed by those from the
		// other panel.
		modelosParaImprimir.addAll(outrosModelos);
		impressora.setModelos(modelosParaImprimir);
		return impressora;
	}

	private List<TipoModelo> getLista(Predicate<TipoModelo> filtro) {
		// The enum constants are filtered and then sorted by their toString text, so the order on
		// screen does not follow the declaration order.
		return Stream.of(TipoModelo.class.getEnumConstants()).filter(filtro).sorted((modeloEsquerda, modeloDireita) -> {
			return modeloEsquerda.toString().compareTo(modeloDireita.toString());
		}).collect(Collectors.toList());
	}
}
