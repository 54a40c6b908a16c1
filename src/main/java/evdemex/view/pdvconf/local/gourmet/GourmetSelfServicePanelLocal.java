/*
 * Builds a configuration screen as four tabs of input controls: product code fields, extra printed
 * lines, screen titles and miscellaneous options. The constructor asks getAbas for the tab pane,
 * and getAbas calls the four private form builders. Each builder calls the public lazy getters, so
 * every control exists once the constructor returns. The panel keeps no values of its own: other
 * code reads and writes settings through the public getters, and the only behaviour wired here is
 * two item listeners that enable or disable a dependent control.
 */
package evdemex.view.pdvconf.local.gourmet;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Every control field below is private and is assigned only inside its getter's null check. Each
 * getter therefore returns the same instance on every call, and the getter is the single place to
 * change how that control is built.
 */
public class GourmetSelfServicePanelLocal  extends UnicoFormPanel {

	
	/**
	 * Holds the four tabs. It is filled once, by getAbas, so calling getAbas again never adds
	 * duplicate tabs.
	 */
	private UnicoTabbedPane abas;

	private UnicoButton btnConfigurarBalanca;
	private UnicoButton btnConfigurarImpressora;

	/**
	 * Ten product code fields in five pairs, a base field and a Livre field for each index from
	 * none to 4. All ten take their size from the same domain value.
	 */
	private UnicoTextField txtCodigoProdutoPorPeso;
	private UnicoTextField txtCodigoProdutoPorPeso1;
	private UnicoTextField txtCodigoProdutoPorPeso2;
	private UnicoTextField txtCodigoProdutoPorPeso3;
	private UnicoTextField txtCodigoProdutoPorPeso4;
	private UnicoTextField txtCodigoProdutoPorPesoLivre;
	private UnicoTextField txtCodigoProdutoPorPesoLivre1;
	private UnicoTextField txtCodigoProdutoPorPesoLivre2;
	private UnicoTextField txtCodigoProdutoPorPesoLivre3;
	private UnicoTextField txtCodigoProdutoPorPesoLivre4;
	/**
	 * Both weight-related number fields are built with the same arguments, 12 and 3.
	 */
	private UnicoNumberField txtTara;
	private UnicoNumberField txtPesoMinimo;

	private UnicoTextArea txtAreaLinhasAdicionais;
	private UnicoButton btnTestarImpressao;

	private UnicoCheckBox chkDebugLog;
	private UnicoCheckBox chkLerComanda;
	private UnicoCheckBox chkImprimirComprovantePesagem;
	private UnicoCheckBox chkImprimirEspacoPreenchimentoManual;
	private UnicoCheckBox chkPrimeiraLinhaAdicionalTitulo;
	private UnicoCheckBox chkTaraConfiguradaNaBalanca;
	
	/**
	 * Built with 0 as its second argument where the tara and minimum weight fields use 3. Its
	 * enabled state is driven by the chkLerComanda listener.
	 */
	private UnicoNumberField txtNumeroInicialComandas;
	/**
	 * Eight title and subtitle fields, one pair for each of four states shown by the names. Every
	 * one is built with 255.
	 */
	private UnicoTextField txtTituloLendoComanda;
	private UnicoTextField txtSubtituloLendoComanda;
	private UnicoTextField txtTituloAguardandoColocarPrato;
	private UnicoTextField txtSubtituloAguardandoColocarPrato;
	private UnicoTextField txtTituloAguardandoRemoverPrato;
	private UnicoTextField txtSubtituloAguardandoRemoverPrato;
	private UnicoTextField txtTituloErro;
	private UnicoTextField txtSubtituloErro;

	/**
	 * Building the tab pane here forces every form builder and getter to run, so all controls are
	 * created eagerly even though the getters are lazy.
	 */
	public GourmetSelfServicePanelLocal () {
		super();
		add(XorStringDecoderA.decode(""), getAbas(), true);
	}

	/**
	 * Lays out the product tab. Each row goes through the getter rather than the field, so the
	 * control is created on demand.
	 */
	private UnicoForm getFormProduto() {
		final UnicoForm frmProduto = new UnicoForm();

		// The calls alternate a base field, whose last argument is false, with its Livre partner,
		// whose last argument is true, for each index from none to 4. Moving a call breaks that
		// pairing.
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoProdutoPorPeso(), 30, true, false);
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoProdutoPorPesoLivre(), 30, true, true);
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoProdutoPorPeso1(), 30, true, false);
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoProdutoPorPesoLivre1(), 30, true, true);
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoProdutoPorPeso2(), 30, true, false);
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoProdutoPorPesoLivre2(), 30, true, true);
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoProdutoPorPeso3(), 30, true, false);
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoProdutoPorPesoLivre3(), 30, true, true);
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoProdutoPorPeso4(), 30, true, false);
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoProdutoPorPesoLivre4(), 30, true, true);
		// Uses the five-argument overload, unlike the six-argument rows around it.
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTara(), 15, false);
		// The checkbox row passes a literal empty string as its second argument where the
		// text-field rows pass a decoded one. The title rows follow the same pattern.
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), "", getChkTaraConfiguradaNaBalanca(), 40, true, true);
		frmProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPesoMinimo(), 15, true);

		return frmProduto;
	}
	
	/**
	 * Lays out the additional-lines tab: the text area, the print test button and the two
	 * dependent checkboxes, in that order.
	 */
	private UnicoForm getFormLinhas() {
		UnicoForm frmLinhas = new UnicoForm();
		// The only call here with both 48 and 8 as arguments, an overload used just for the text
		// area.
		frmLinhas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAreaLinhasAdicionais(), 48, 8, true, false);
		// Passes null as the second argument, as the other button rows in getFormOutros do.
		frmLinhas.addFormComponente(XorStringDecoderA.decode(""), null, getBtnTestarImpressao(), 25, false, true);
		frmLinhas.addFormComponente(XorStringDecoderA.decode(""), "", getChkImprimirEspacoPreenchimentoManual(), 40, true, false);
		// Added after the checkbox that controls it. That order is harmless, because the
		// controlling listener fetches this box through its getter, not through the field.
		frmLinhas.addFormComponente(XorStringDecoderA.decode(""), "", getChkPrimeiraLinhaAdicionalTitulo(), 40, true, true);
		
		return frmLinhas;
	}

	/**
	 * Lays out the titles tab as four title and subtitle pairs. Each title row passes a decoded
	 * second argument and each subtitle row an empty string.
	 */
	private UnicoForm getFormTitulos() {
		UnicoForm frmTitulos = new UnicoForm();
		
		frmTitulos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTituloLendoComanda(), 30, true, false);
		frmTitulos.addFormComponente(XorStringDecoderA.decode(""), "", getTxtSubtituloLendoComanda(), 30, true, true);
		frmTitulos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTituloAguardandoColocarPrato(), 30, true, false);
		frmTitulos.addFormComponente(XorStringDecoderA.decode(""), "", getTxtSubtituloAguardandoColocarPrato(), 30, true, true);
		frmTitulos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTituloAguardandoRemoverPrato(), 30, true, false);
		frmTitulos.addFormComponente(XorStringDecoderA.decode(""), "", getTxtSubtituloAguardandoRemoverPrato(), 30, true, true);
		frmTitulos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTituloErro(), 30, true, false);
		frmTitulos.addFormComponente(XorStringDecoderA.decode(""), "", getTxtSubtituloErro(), 30, true, true);
		
		return frmTitulos;
	}
	
	/**
	 * Lays out the miscellaneous tab: comanda options, the receipt and debug checkboxes, and the
	 * two configuration buttons.
	 */
	private UnicoForm getFormOutros() {
		final UnicoForm frmOutros = new UnicoForm();
		
		// Creating chkLerComanda first also attaches its listener. The listener reaches the number
		// field only through getTxtNumeroInicialComandas, so it works even though that field's row
		// is added on the next line.
		frmOutros.addFormComponente(XorStringDecoderA.decode(""), "", getChkLerComanda(), 15, false);
		frmOutros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroInicialComandas(), 15, true, true);
		frmOutros.addFormComponente(XorStringDecoderA.decode(""), "", getChkImprimirComprovantePesagem(), 40, true, true);
		frmOutros.addFormComponente(XorStringDecoderA.decode(""), "", getChkDebugLog(), 30, true);
		// This class attaches no action to either configuration button. Callers reach them only
		// through their public getters.
		frmOutros.addFormComponente(XorStringDecoderA.decode(""), null, getBtnConfigurarBalanca(), 25, false, false);
		frmOutros.addFormComponente(XorStringDecoderA.decode(""), null, getBtnConfigurarImpressora(), 25, false, false);
		
		return frmOutros;
	}
	
	/**
	 * Creates the field on first call with the product code domain size, then returns the cached
	 * instance. The other nine product code getters work the same way.
	 */
	public UnicoTextField getTxtCodigoProdutoPorPeso() {
		if (txtCodigoProdutoPorPeso == null) {
			txtCodigoProdutoPorPeso = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(),XorStringDecoderA.decode(""));
		}
		return txtCodigoProdutoPorPeso;
	}
	
	public UnicoTextField getTxtCodigoProdutoPorPeso1() {
		if (txtCodigoProdutoPorPeso1 == null) {
			txtCodigoProdutoPorPeso1 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(),XorStringDecoderA.decode(""));
		}
		return txtCodigoProdutoPorPeso1;
	}
	
	public UnicoTextField getTxtCodigoProdutoPorPeso2() {
		if (txtCodigoProdutoPorPeso2 == null) {
			txtCodigoProdutoPorPeso2 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(),XorStringDecoderA.decode(""));
		}
		return txtCodigoProdutoPorPeso2;
	}
	
	public UnicoTextField getTxtCodigoProdutoPorPeso3() {
		if (txtCodigoProdutoPorPeso3 == null) {
			txtCodigoProdutoPorPeso3 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(),XorStringDecoderA.decode(""));
		}
		return txtCodigoProdutoPorPeso3;
	}
	
	public UnicoTextField getTxtCodigoProdutoPorPeso4() {
		if (txtCodigoProdutoPorPeso4 == null) {
			txtCodigoProdutoPorPeso4 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(),XorStringDecoderA.decode(""));
		}
		return txtCodigoProdutoPorPeso4;
	}
		
	public UnicoTextField getTxtCodigoProdutoPorPesoLivre() {
		if (txtCodigoProdutoPorPesoLivre == null) {
			txtCodigoProdutoPorPesoLivre = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(),XorStringDecoderA.decode(""));
		}
		return txtCodigoProdutoPorPesoLivre;
	}

	public UnicoTextField getTxtCodigoProdutoPorPesoLivre1() {
		if (txtCodigoProdutoPorPesoLivre1 == null) {
			txtCodigoProdutoPorPesoLivre1 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(),XorStringDecoderA.decode(""));
		}
		return txtCodigoProdutoPorPesoLivre1;
	}
	
	public UnicoTextField getTxtCodigoProdutoPorPesoLivre2() {
		if (txtCodigoProdutoPorPesoLivre2 == null) {
			txtCodigoProdutoPorPesoLivre2 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(),XorStringDecoderA.decode(""));
		}
		return txtCodigoProdutoPorPesoLivre2;
	}
	
	public UnicoTextField getTxtCodigoProdutoPorPesoLivre3() {
		if (txtCodigoProdutoPorPesoLivre3 == null) {
			txtCodigoProdutoPorPesoLivre3 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(),XorStringDecoderA.decode(""));
		}
		return txtCodigoProdutoPorPesoLivre3;
	}
	
	public UnicoTextField getTxtCodigoProdutoPorPesoLivre4() {
		if (txtCodigoProdutoPorPesoLivre4 == null) {
			txtCodigoProdutoPorPesoLivre4 = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(),XorStringDecoderA.decode(""));
		}
		return txtCodigoProdutoPorPesoLivre4;
	}
	
	/**
	 * Creates the tara field on first use, with 12 and 3. getTxtPesoMinimo below is built
	 * identically.
	 */
	public UnicoNumberField getTxtTara() {
		if (txtTara == null) {
			txtTara = new UnicoNumberField(12, 3,XorStringDecoderA.decode(""));
		}
		return txtTara;
	}
	
	public UnicoNumberField getTxtPesoMinimo() {
		if (txtPesoMinimo == null) {
			txtPesoMinimo = new UnicoNumberField(12, 3,XorStringDecoderA.decode(""));
		}
		return txtPesoMinimo;
	}
	
	/**
	 * Creates the text area on first use and passes 1024 to setTamanhoMaximo before returning it.
	 * The limit is applied only at creation.
	 */
	public UnicoTextArea getTxtAreaLinhasAdicionais() {
		if (txtAreaLinhasAdicionais == null) {
			txtAreaLinhasAdicionais = new UnicoTextArea(XorStringDecoderA.decode(""));
			txtAreaLinhasAdicionais.setTamanhoMaximo(1024);
		}
		return txtAreaLinhasAdicionais;
	}
	
	public UnicoCheckBox getChkDebugLog() {
		if (chkDebugLog == null) {
			chkDebugLog = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return chkDebugLog;
	}
	
	/**
	 * Creates the checkbox on first use and attaches its listener once, inside the null check. A
	 * later call therefore never stacks a second listener.
	 */
	public UnicoCheckBox getChkLerComanda() {
		if (chkLerComanda == null) {
			chkLerComanda = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
			// Inverse link: while this box is selected the starting-number field is disabled, and
			// clearing the box enables it again. It reacts only to item events, so before the
			// first change the field keeps the state it was built with.
			chkLerComanda.addItemListener(e -> { getTxtNumeroInicialComandas().setEnabled(!chkLerComanda.isSelected()); });
		}
		return chkLerComanda;
	}
	
	/**
	 * Passes a literal empty string as the second constructor argument, unlike the other
	 * two-argument checkboxes.
	 */
	public UnicoCheckBox getChkImprimirComprovantePesagem() {
		if (chkImprimirComprovantePesagem == null) {
			chkImprimirComprovantePesagem = new UnicoCheckBox(XorStringDecoderA.decode(""),"");
		}
		return chkImprimirComprovantePesagem;
	}
	
	/**
	 * Uses the one-argument constructor and sets the text separately with setText.
	 */
	public UnicoCheckBox getChkImprimirEspacoPreenchimentoManual() {
		if (chkImprimirEspacoPreenchimentoManual == null) {
			chkImprimirEspacoPreenchimentoManual = new UnicoCheckBox(XorStringDecoderA.decode(""));
			chkImprimirEspacoPreenchimentoManual.setText(XorStringDecoderA.decode(""));
			// Direct link, the opposite of chkLerComanda: the title checkbox is enabled only while
			// this box is selected. Fetching it through its getter avoids a null field if the
			// event fires before that box exists.
			chkImprimirEspacoPreenchimentoManual.addItemListener(e -> { getChkPrimeiraLinhaAdicionalTitulo().setEnabled(chkImprimirEspacoPreenchimentoManual.isSelected()); });
		}
		return chkImprimirEspacoPreenchimentoManual;
	}
	
	/**
	 * Starts disabled to match its controller, which is unselected at creation. Only the listener
	 * in getChkImprimirEspacoPreenchimentoManual enables it later.
	 */
	public UnicoCheckBox getChkPrimeiraLinhaAdicionalTitulo() {
		if (chkPrimeiraLinhaAdicionalTitulo == null) {
			chkPrimeiraLinhaAdicionalTitulo = new UnicoCheckBox(XorStringDecoderA.decode(""));
			chkPrimeiraLinhaAdicionalTitulo.setText(XorStringDecoderA.decode(""));
			// If this initial state changed, the box would look enabled until the controlling
			// checkbox was first toggled.
			chkPrimeiraLinhaAdicionalTitulo.setEnabled(false);
		}
		return chkPrimeiraLinhaAdicionalTitulo;
	}
	
	public UnicoCheckBox getChkTaraConfiguradaNaBalanca() {
		if (chkTaraConfiguradaNaBalanca == null) {
			chkTaraConfiguradaNaBalanca = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return chkTaraConfiguradaNaBalanca;
	}
	
	/**
	 * Created on first use, by getFormOutros or by the chkLerComanda listener, whichever runs
	 * first. Both paths share one instance.
	 */
	public UnicoNumberField getTxtNumeroInicialComandas() {
		if (txtNumeroInicialComandas == null) {
			txtNumeroInicialComandas = new UnicoNumberField(12, 0, XorStringDecoderA.decode(""));
		}
		return txtNumeroInicialComandas;
	}
	
	/**
	 * Builds a 255-sized field on first use and caches it. The seven other title and subtitle
	 * getters follow the same pattern.
	 */
	public UnicoTextField getTxtTituloLendoComanda() {
		if (txtTituloLendoComanda == null) {
			txtTituloLendoComanda = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return txtTituloLendoComanda;
	}
	
	public UnicoTextField getTxtSubtituloLendoComanda() {
		if (txtSubtituloLendoComanda == null) {
			txtSubtituloLendoComanda = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return txtSubtituloLendoComanda;
	}
	
	public UnicoTextField getTxtTituloAguardandoColocarPrato() {
		if (txtTituloAguardandoColocarPrato == null) {
			txtTituloAguardandoColocarPrato = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return txtTituloAguardandoColocarPrato;
	}
	
	public UnicoTextField getTxtSubtituloAguardandoColocarPrato() {
		if (txtSubtituloAguardandoColocarPrato == null) {
			txtSubtituloAguardandoColocarPrato = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return txtSubtituloAguardandoColocarPrato;
	}
	
	public UnicoTextField getTxtTituloAguardandoRemoverPrato() {
		if (txtTituloAguardandoRemoverPrato == null) {
			txtTituloAguardandoRemoverPrato = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return txtTituloAguardandoRemoverPrato;
	}
	
	public UnicoTextField getTxtSubtituloAguardandoRemoverPrato() {
		if (txtSubtituloAguardandoRemoverPrato == null) {
			txtSubtituloAguardandoRemoverPrato = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return txtSubtituloAguardandoRemoverPrato;
	}
	
	public UnicoTextField getTxtTituloErro() {
		if (txtTituloErro == null) {
			txtTituloErro = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return txtTituloErro;
	}
	
	public UnicoTextField getTxtSubtituloErro() {
		if (txtSubtituloErro == null) {
			txtSubtituloErro = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return txtSubtituloErro;
	}
	
	/**
	 * Builds the button with the CONFIG icon and no listener. getBtnConfigurarImpressora below is
	 * built the same way.
	 */
	public UnicoButton getBtnConfigurarBalanca() {
		if (btnConfigurarBalanca == null) {
			btnConfigurarBalanca = new UnicoButton(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),IconesFactory.Botoes.CONFIG);
			
		}
		
		return btnConfigurarBalanca;
	}
	
	public UnicoButton getBtnConfigurarImpressora() {
		if (btnConfigurarImpressora == null) {
			btnConfigurarImpressora = new UnicoButton(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),IconesFactory.Botoes.CONFIG);
		}
		
		return btnConfigurarImpressora;
	}

	/**
	 * Adds the four tabs in a fixed order: product, lines, titles, others. Each form is built
	 * inside the null check, so the forms exist once per panel.
	 */
	public UnicoTabbedPane getAbas() {
		if (abas == null) {
			abas = new UnicoTabbedPane();
			// The first tab title is a literal empty string. The other three are decoded.
			abas.add("", getFormProduto());
			abas.add(XorStringDecoderA.decode(""), getFormLinhas());
			abas.add(XorStringDecoderA.decode(""), getFormTitulos());
			abas.add(XorStringDecoderA.decode(""), getFormOutros());
		}
		
		return abas;
	}
	
	/**
	 * Uses the IMPRIMIR icon, whereas both configuration buttons use CONFIG. No action is attached
	 * here.
	 */
	public UnicoButton getBtnTestarImpressao() {
		if (btnTestarImpressao == null) {
			btnTestarImpressao = new UnicoButton(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),IconesFactory.Botoes.IMPRIMIR);
		}
		return btnTestarImpressao;
	}
}
