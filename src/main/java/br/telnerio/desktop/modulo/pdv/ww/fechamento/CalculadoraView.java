/*
 * Compares, for thirteen money denominations, a read-only count taken from a
 * CalculadoraFechamentoPdv object with an editable checked count of the same denomination, and
 * shows the money difference per row plus grand totals. The constructor fills both columns from
 * that object and then runs every row calculation once. After that, each checked field
 * recalculates only its own row when it fires an action event. Each row calculation does three
 * things: it stores the row's difference in a shared field, writes the checked count back into the
 * same object, and rebuilds the total and the summed difference. Callers read the results through
 * the three public getters.
 */
package br.telnerio.desktop.modulo.pdv.ww.fechamento;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;

import java.awt.Color;
import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

/**
 * Dialog built from three stacked sections. Each denomination uses three components: a disabled
 * operator-count field, an editable checked-count field and a difference label.
 */
public class CalculadoraView extends UnicoDialog {

	/**
	 * Column headers, created lazily and placed only in the first row of the coin section.
	 */
	private UnicoLabel lblOperador;
	private UnicoLabel lblConferido;
	private UnicoLabel lblDiferenca;
	
	//moedas
	private UnicoNumberField txtUmCentOp;
	/**
	 * Across all thirteen denominations, "Op" fields are disabled and hold the count read from
	 * calculadora. "Cf" fields are editable and carry the recalculation listener. "Df" labels show
	 * (Cf − Op) times the denomination's multiplier.
	 */
	private UnicoNumberField txtUmCentCf;
	private UnicoLabel lblUmCentDf;
	
	private UnicoNumberField txtCincoCentOp;
	private UnicoNumberField txtCincoCentCf;
	private UnicoLabel lblCincoCentDf;
	
	private UnicoNumberField txtDezCentOp;
	private UnicoNumberField txtDezCentCf;
	private UnicoLabel lblDezCentDf;
	
	private UnicoNumberField txtVinteCincoCentOp;
	private UnicoNumberField txtVinteCincoCentCf;
	private UnicoLabel lblVinteCincoCentDf;
	
	private UnicoNumberField txtCinquentaCentOp;
	private UnicoNumberField txtCinquentaCentCf;
	private UnicoLabel lblCinquentaCentDf;
	
	private UnicoNumberField txtUmRealOp;
	private UnicoNumberField txtUmRealCf;
	private UnicoLabel lblUmRealDf;
	
	
	//Cedulas
	private UnicoNumberField txtDoisReaisOp;
	/**
	 * The notes section repeats the same Op/Cf/Df triple, one per note value, wired the same way
	 * as the coins.
	 */
	private UnicoNumberField txtDoisReaisCf;
	private UnicoLabel lblDoisReaisDf;
	
	private UnicoNumberField txtCincoReaisOp;
	private UnicoNumberField txtCincoReaisCf;
	private UnicoLabel lblCincoReaisDf;
	
	private UnicoNumberField txtDezReaisOp;
	private UnicoNumberField txtDezReaisCf;
	private UnicoLabel lblDezReaisDf;
	
	private UnicoNumberField txtVinteReaisOp;
	private UnicoNumberField txtVinteReaisCf;
	private UnicoLabel lblVinteReaisDf;
	
	private UnicoNumberField txtCinquentaReaisOp;
	private UnicoNumberField txtCinquentaReaisCf;
	private UnicoLabel lblCinquentaReaisDf;
	
	private UnicoNumberField txtCemReaisOp;
	private UnicoNumberField txtCemReaisCf;
	private UnicoLabel lblCemReaisDf;
	
	private UnicoNumberField txtDuzentosReaisOp;
	private UnicoNumberField txtDuzentosReaisCf;
	private UnicoLabel lblDuzentosReaisDf;
	
	/**
	 * lblTotal shows the money value of the checked counts and lblTotalDiferenca the sum of row
	 * differences; setTexto never writes lblTextoDiferenca.
	 */
	private UnicoLabel lblTotal;
	private UnicoLabel lblTotalDiferenca;
	private UnicoLabel lblTextoDiferenca;
	
	/**
	 * Cached row differences let calcularTotal sum all thirteen without re-reading fields. They
	 * start at zero so that sum works before every row has run, as during the constructor's first
	 * pass through calcular.
	 */
	private BigDecimal difUmCent = BigDecimal.ZERO;
	private BigDecimal difCincoCent = BigDecimal.ZERO;
	private BigDecimal difDezCent = BigDecimal.ZERO;
	private BigDecimal difVinteCincoCent = BigDecimal.ZERO;
	private BigDecimal difCinquentaCent = BigDecimal.ZERO;
	private BigDecimal difUmReal = BigDecimal.ZERO;
	private BigDecimal difDoisReais = BigDecimal.ZERO;
	private BigDecimal difCincoReais = BigDecimal.ZERO;
	private BigDecimal difDezReais = BigDecimal.ZERO;
	private BigDecimal difVinteReais = BigDecimal.ZERO;
	private BigDecimal difCinquentaReais = BigDecimal.ZERO;
	private BigDecimal difCemReais = BigDecimal.ZERO;
	private BigDecimal difDuzentosReais = BigDecimal.ZERO;
	
	/**
	 * Hold the last results of calcularTotal; they stay zero until the first row calculation and
	 * are exposed by getTotal and getTotalDf.
	 */
	private BigDecimal total = BigDecimal.ZERO;
	private BigDecimal totalDf = BigDecimal.ZERO;
	
	/**
	 * Shared with the caller. popularForm reads both counts from it, every row method writes the
	 * checked count back, and calcularTotal reads those checked counts to build the total.
	 */
	private CalculadoraFechamentoPdv calculadora;
	
	/**
	 * Package-private. popularForm must run before calcular, because every row method reads the
	 * field values that popularForm has just set; reversed, the rows would be computed before the
	 * counts were loaded.
	 */
	CalculadoraView(CalculadoraFechamentoPdv calculadoraPdv){
		super(XorStringDecoderA.decode(""));
		this.calculadora = calculadoraPdv;
		popularForm();
		calcular();
	}

	/**
	 * Because every component getter is lazy, the fields filled by popularForm are the same
	 * instances placed here, whichever of the two runs first.
	 */
	@Override
	protected JPanel criarContentPanel() {

		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decode(""), formMoedas(),true);
		panel.add(XorStringDecoderA.decode(""), formCedulas(),true);
		panel.add(XorStringDecoderA.decode(""), formTotal(),true);
		
		return panel;
	}
	
	/**
	 * A header row comes first, then six coin rows. Each row adds operator field, checked field
	 * and difference label in that order, with widths 10, 10 and 70.
	 */
	private UnicoForm formMoedas() {
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblOperador(), 110, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblConferido(), 60, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblDiferenca(), 80, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUmCentOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtUmCentCf(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblUmCentDf(), 70, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCincoCentOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCincoCentCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblCincoCentDf(), 70, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDezCentOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtDezCentCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblDezCentDf(), 70, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVinteCincoCentOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtVinteCincoCentCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblVinteCincoCentDf(), 70, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCinquentaCentOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCinquentaCentCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblCinquentaCentDf(), 70, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUmRealOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtUmRealCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblUmRealDf(), 70, false, true);
		
		return form;
	}
	
	/**
	 * Seven note rows with the same three-component pattern and widths as the coin rows, but with
	 * no header row.
	 */
	private UnicoForm formCedulas() {
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDoisReaisOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtDoisReaisCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblDoisReaisDf(), 70, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCincoReaisOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCincoReaisCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblCincoReaisDf(), 70, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDezReaisOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtDezReaisCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblDezReaisDf(), 70, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVinteReaisOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtVinteReaisCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblVinteReaisDf(), 70, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCinquentaReaisOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCinquentaReaisCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblCinquentaReaisDf(), 70, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCemReaisOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCemReaisCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblCemReaisDf(), 70, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDuzentosReaisOp(), 10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtDuzentosReaisCf(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblDuzentosReaisDf(), 70, false, true);
		
		return form;
	}
	
	/**
	 * A caption label built inline and not kept in a field, then the total label, the difference
	 * caption and the summed-difference label.
	 */
	private UnicoForm formTotal() {
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		
		form.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(XorStringDecoderA.decode("")), 60, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblTotal(), 60, false, false); 
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblTextoDiferenca(), 60, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getLblTotalDiferenca(), 70, false, true); 
		
		return form;
	}

	/**
	 * All component getters follow this pattern: create and configure on the first call, then
	 * return that same instance on every later call.
	 */
	private UnicoLabel getLblOperador() {
		
		if(lblOperador == null) {
			lblOperador = new UnicoLabel(XorStringDecoderA.decode(""));
			lblOperador.setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		return lblOperador;
	}

	private UnicoLabel getLblConferido() {
		
		if(lblConferido == null) {
			lblConferido = new UnicoLabel(XorStringDecoderA.decode(""));
			lblConferido.setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		return lblConferido;
	}

	private UnicoLabel getLblDiferenca() {
		
		if(lblDiferenca == null) {
			lblDiferenca = new UnicoLabel(XorStringDecoderA.decode(""));
			lblDiferenca.setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		return lblDiferenca;
	}

	/**
	 * Disabled so this column can only be changed through popularForm. Every one of the 26 count
	 * fields gets setComportamentoAtual(2).
	 */
	private UnicoNumberField getTxtUmCentOp() {
		
		if(txtUmCentOp == null) {
			txtUmCentOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtUmCentOp.setComportamentoAtual(2);
			txtUmCentOp.setEnabled(false);
		}
		
		return txtUmCentOp;
	}

	/**
	 * The listener is registered inside the null check, so it is attached only once even though
	 * this getter is called many times.
	 */
	private UnicoNumberField getTxtUmCentCf() {
		
		if(txtUmCentCf == null) {
			txtUmCentCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtUmCentCf.setComportamentoAtual(2);
			
			// An action event recomputes only this row and then the totals, leaving the other
			// rows' cached differences as they were.
			txtUmCentCf.addActionListener(evento -> calcularUmCent()); 
		}
		
		return txtUmCentCf;
	}

	/**
	 * Every difference label and lblTotal turn off setUtilizarSufixoLabel; the header labels and
	 * lblTextoDiferenca do not.
	 */
	private UnicoLabel getLblUmCentDf() {
		
		if(lblUmCentDf == null) {
			lblUmCentDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblUmCentDf.setUtilizarSufixoLabel(false);
		}
		
		return lblUmCentDf;
	}

	private UnicoNumberField getTxtCincoCentOp() {
		
		if(txtCincoCentOp == null) {
			txtCincoCentOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtCincoCentOp.setComportamentoAtual(2);
			txtCincoCentOp.setEnabled(false);
		}
		
		return txtCincoCentOp;
	}

	/**
	 * Same pattern as the one-cent field: editable, and the listener is attached once,
	 * recalculating the five-cent row.
	 */
	private UnicoNumberField getTxtCincoCentCf() {
		
		if(txtCincoCentCf == null) {
			txtCincoCentCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtCincoCentCf.setComportamentoAtual(2);
			txtCincoCentCf.addActionListener(evento -> calcularCincoCent());
		}
		
		return txtCincoCentCf;
	}

	private UnicoLabel getLblCincoCentDf() {
		
		if(lblCincoCentDf == null) {
			lblCincoCentDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblCincoCentDf.setUtilizarSufixoLabel(false);
		}
		
		return lblCincoCentDf;
	}

	private UnicoNumberField getTxtDezCentOp() {
		
		if(txtDezCentOp == null) {
			txtDezCentOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDezCentOp.setComportamentoAtual(2);
			txtDezCentOp.setEnabled(false);
		}
		
		return txtDezCentOp;
	}

	/**
	 * Editing here recalculates only the ten-cent row and the totals.
	 */
	private UnicoNumberField getTxtDezCentCf() {
		
		if(txtDezCentCf == null) {
			txtDezCentCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDezCentCf.setComportamentoAtual(2);
			txtDezCentCf.addActionListener(evento -> calcularDezCent());
		}
		
		return txtDezCentCf;
	}

	private UnicoLabel getLblDezCentDf() {
		
		if(lblDezCentDf == null) {
			lblDezCentDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblDezCentDf.setUtilizarSufixoLabel(false);
		}
		
		return lblDezCentDf;
	}

	private UnicoNumberField getTxtVinteCincoCentOp() {
		
		if(txtVinteCincoCentOp == null) {
			txtVinteCincoCentOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtVinteCincoCentOp.setComportamentoAtual(2);
			txtVinteCincoCentOp.setEnabled(false);
		}
		
		return txtVinteCincoCentOp;
	}

	/**
	 * Editing here recalculates the twenty-five-cent row and the totals.
	 */
	private UnicoNumberField getTxtVinteCincoCentCf() {
		
		if(txtVinteCincoCentCf == null) {
			txtVinteCincoCentCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtVinteCincoCentCf.setComportamentoAtual(2);
			txtVinteCincoCentCf.addActionListener(evento -> calcularVinteCincoCent());
		}
		
		return txtVinteCincoCentCf;
	}

	private UnicoLabel getLblVinteCincoCentDf() {
		
		if(lblVinteCincoCentDf == null) {
			lblVinteCincoCentDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblVinteCincoCentDf.setUtilizarSufixoLabel(false);
		}
		
		return lblVinteCincoCentDf;
	}

	private UnicoNumberField getTxtCinquentaCentOp() {
		
		if(txtCinquentaCentOp == null) {
			txtCinquentaCentOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtCinquentaCentOp.setComportamentoAtual(2);
			txtCinquentaCentOp.setEnabled(false);
		}
		
		return txtCinquentaCentOp;
	}

	private UnicoNumberField getTxtCinquentaCentCf() {
		
		if(txtCinquentaCentCf == null) {
			txtCinquentaCentCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtCinquentaCentCf.setComportamentoAtual(2);
			txtCinquentaCentCf.addActionListener(evento -> calcularCinquentaCent());
		}
		
		return txtCinquentaCentCf;
	}

	private UnicoLabel getLblCinquentaCentDf() {
		
		if(lblCinquentaCentDf == null) {
			lblCinquentaCentDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblCinquentaCentDf.setUtilizarSufixoLabel(false);
		}
		
		return lblCinquentaCentDf;
	}

	private UnicoNumberField getTxtUmRealOp() {
		
		if(txtUmRealOp == null) {
			txtUmRealOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtUmRealOp.setComportamentoAtual(2);
			txtUmRealOp.setEnabled(false);
		}
		
		return txtUmRealOp;
	}

	/**
	 * Last coin row; editing recalculates the one-unit row and the totals.
	 */
	private UnicoNumberField getTxtUmRealCf() {
		
		if(txtUmRealCf == null) {
			txtUmRealCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtUmRealCf.setComportamentoAtual(2);
			txtUmRealCf.addActionListener(evento -> calcularUmReal());
		}
		
		return txtUmRealCf;
	}

	private UnicoLabel getLblUmRealDf() {
		
		if(lblUmRealDf == null) {
			lblUmRealDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblUmRealDf.setUtilizarSufixoLabel(false);
		}
		
		return lblUmRealDf;
	}

	private UnicoNumberField getTxtDoisReaisOp() {
		
		if(txtDoisReaisOp == null) {
			txtDoisReaisOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDoisReaisOp.setComportamentoAtual(2);
			txtDoisReaisOp.setEnabled(false);
		}
		
		return txtDoisReaisOp;
	}

	/**
	 * First note row; its listener calls calcularDoisReais.
	 */
	private UnicoNumberField getTxtDoisReaisCf() {
		
		if(txtDoisReaisCf == null) {
			txtDoisReaisCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDoisReaisCf.setComportamentoAtual(2);
			txtDoisReaisCf.addActionListener(evento -> calcularDoisReais());
		}
		
		return txtDoisReaisCf;
	}

	private UnicoLabel getLblDoisReaisDf() {
		
		if(lblDoisReaisDf == null) {
			lblDoisReaisDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblDoisReaisDf.setUtilizarSufixoLabel(false);
		}
		
		return lblDoisReaisDf;
	}

	private UnicoNumberField getTxtCincoReaisOp() {
		
		if(txtCincoReaisOp == null) {
			txtCincoReaisOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtCincoReaisOp.setComportamentoAtual(2);
			txtCincoReaisOp.setEnabled(false);
		}
		
		return txtCincoReaisOp;
	}

	private UnicoNumberField getTxtCincoReaisCf() {
		
		if(txtCincoReaisCf == null) {
			txtCincoReaisCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtCincoReaisCf.setComportamentoAtual(2);
			txtCincoReaisCf.addActionListener(evento -> calcularCincoReais());
		}
		
		return txtCincoReaisCf;
	}

	private UnicoLabel getLblCincoReaisDf() {
		
		if(lblCincoReaisDf == null) {
			lblCincoReaisDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblCincoReaisDf.setUtilizarSufixoLabel(false);
		}
		
		return lblCincoReaisDf;
	}

	private UnicoNumberField getTxtDezReaisOp() {
		
		if(txtDezReaisOp == null) {
			txtDezReaisOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDezReaisOp.setComportamentoAtual(2);
			txtDezReaisOp.setEnabled(false);
		}
		
		return txtDezReaisOp;
	}

	private UnicoNumberField getTxtDezReaisCf() {
		
		if(txtDezReaisCf == null) {
			txtDezReaisCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDezReaisCf.setComportamentoAtual(2);
			txtDezReaisCf.addActionListener(evento -> calcularDezReais());
		}
		
		return txtDezReaisCf;
	}

	private UnicoLabel getLblDezReaisDf() {
		
		if(lblDezReaisDf == null) {
			lblDezReaisDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblDezReaisDf.setUtilizarSufixoLabel(false);
		}
		
		return lblDezReaisDf;
	}

	private UnicoNumberField getTxtVinteReaisOp() {
		
		if(txtVinteReaisOp == null) {
			txtVinteReaisOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtVinteReaisOp.setComportamentoAtual(2);
			txtVinteReaisOp.setEnabled(false);
		}
		
		return txtVinteReaisOp;
	}

	private UnicoNumberField getTxtVinteReaisCf() {
		
		if(txtVinteReaisCf == null) {
			txtVinteReaisCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtVinteReaisCf.setComportamentoAtual(2);
			txtVinteReaisCf.addActionListener(evento -> calcularVinteReais());
		}
		
		return txtVinteReaisCf;
	}

	private UnicoLabel getLblVinteReaisDf() {
		
		if(lblVinteReaisDf == null) {
			lblVinteReaisDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblVinteReaisDf.setUtilizarSufixoLabel(false);
		}
		
		return lblVinteReaisDf;
	}

	private UnicoNumberField getTxtCinquentaReaisOp() {
		
		if(txtCinquentaReaisOp == null) {
			txtCinquentaReaisOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtCinquentaReaisOp.setComportamentoAtual(2);
			txtCinquentaReaisOp.setEnabled(false);
		}
		
		return txtCinquentaReaisOp;
	}

	private UnicoNumberField getTxtCinquentaReaisCf() {
		
		if(txtCinquentaReaisCf == null) {
			txtCinquentaReaisCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtCinquentaReaisCf.setComportamentoAtual(2);
			txtCinquentaReaisCf.addActionListener(evento -> calcularCinquentaReais());
		}
		
		return txtCinquentaReaisCf;
	}

	private UnicoLabel getLblCinquentaReaisDf() {
		
		if(lblCinquentaReaisDf == null) {
			lblCinquentaReaisDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblCinquentaReaisDf.setUtilizarSufixoLabel(false);
		}
		
		return lblCinquentaReaisDf;
	}

	private UnicoNumberField getTxtCemReaisOp() {
		
		if(txtCemReaisOp == null) {
			txtCemReaisOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtCemReaisOp.setComportamentoAtual(2);
			txtCemReaisOp.setEnabled(false);
		}
		
		return txtCemReaisOp;
	}

	private UnicoNumberField getTxtCemReaisCf() {
		
		if(txtCemReaisCf == null) {
			txtCemReaisCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtCemReaisCf.setComportamentoAtual(2);
			txtCemReaisCf.addActionListener(evento -> calcularCemReais());
		}
		
		return txtCemReaisCf;
	}

	private UnicoLabel getLblCemReaisDf() {
		
		if(lblCemReaisDf == null) {
			lblCemReaisDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblCemReaisDf.setUtilizarSufixoLabel(false);
		}
		
		return lblCemReaisDf;
	}

	private UnicoNumberField getTxtDuzentosReaisOp() {
		
		if(txtDuzentosReaisOp == null) {
			txtDuzentosReaisOp = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDuzentosReaisOp.setComportamentoAtual(2);
			txtDuzentosReaisOp.setEnabled(false);
		}
		
		return txtDuzentosReaisOp;
	}

	/**
	 * Highest note row; its listener calls calcularDuzentosReais.
	 */
	private UnicoNumberField getTxtDuzentosReaisCf() {
		
		if(txtDuzentosReaisCf == null) {
			txtDuzentosReaisCf = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDuzentosReaisCf.setComportamentoAtual(2);
			txtDuzentosReaisCf.addActionListener(evento -> calcularDuzentosReais());
		}
		
		return txtDuzentosReaisCf;
	}

	private UnicoLabel getLblDuzentosReaisDf() {
		
		if(lblDuzentosReaisDf == null) {
			lblDuzentosReaisDf = new UnicoLabel(XorStringDecoderA.decode(""));
			lblDuzentosReaisDf.setUtilizarSufixoLabel(false);
		}
		
		return lblDuzentosReaisDf;
	}
	
	private UnicoLabel getLblTotalDiferenca() {
		
		if(lblTotalDiferenca == null) {
			lblTotalDiferenca = new UnicoLabel(XorStringDecoderA.decode(""));
			lblTotalDiferenca.setUtilizarSufixoLabel(false);
		}
		
		return lblTotalDiferenca;
	}
	
	/**
	 * Unlike the other labels, no setUtilizarSufixoLabel call is made. Because no method updates
	 * this label, its text stays as created.
	 */
	private UnicoLabel getLblTextoDiferenca() {
		
		if(lblTextoDiferenca == null) {
			lblTextoDiferenca = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		
		return lblTextoDiferenca;
	}

	/**
	 * The only public component getter, so outside code can reach the total label; it returns the
	 * same lazy instance that formTotal places.
	 */
	public UnicoLabel getLblTotal() {
		
		if(lblTotal == null) {
			lblTotal = new UnicoLabel(XorStringDecoderA.decode(""));
			lblTotal.setUtilizarSufixoLabel(false);
		}
		
		return lblTotal;
	}
	
	/**
	 * Copies 26 counts from calculadora into the fields, each turned into text with
	 * String.valueOf. It only sets text; the constructor then calls calcular to compute the rows.
	 */
	private void popularForm() {
		
		getTxtUmCentOp().setText(String.valueOf(calculadora.getQtdUmCentavo()));
		getTxtUmCentCf().setText(String.valueOf(calculadora.getQtdUmCentavoCf()));
		
		getTxtCincoCentOp().setText(String.valueOf(calculadora.getQtdCincoCentavos()));
		getTxtCincoCentCf().setText(String.valueOf(calculadora.getQtdCincoCentavosCf()));
		
		getTxtDezCentOp().setText(String.valueOf(calculadora.getQtdDezCentavos()));
		getTxtDezCentCf().setText(String.valueOf(calculadora.getQtdDezCentavosCf()));
		
		getTxtVinteCincoCentOp().setText(String.valueOf(calculadora.getQtdVinteCincoCentavos()));
		getTxtVinteCincoCentCf().setText(String.valueOf(calculadora.getQtdVinteCincoCentavosCf()));
		
		getTxtCinquentaCentOp().setText(String.valueOf(calculadora.getQtdCinquentaCentavos()));
		getTxtCinquentaCentCf().setText(String.valueOf(calculadora.getQtdCinquentaCentavosCf()));
		
		getTxtUmRealOp().setText(String.valueOf(calculadora.getQtdUmReal()));
		getTxtUmRealCf().setText(String.valueOf(calculadora.getQtdUmRealCf()));
		
		getTxtDoisReaisOp().setText(String.valueOf(calculadora.getQtdDoisReais()));
		getTxtDoisReaisCf().setText(String.valueOf(calculadora.getQtdDoisReaisCf()));
		
		getTxtCincoReaisOp().setText(String.valueOf(calculadora.getQtdCincoReais()));
		getTxtCincoReaisCf().setText(String.valueOf(calculadora.getQtdCincoReaisCf()));
		
		getTxtDezReaisOp().setText(String.valueOf(calculadora.getQtdDezReais()));
		getTxtDezReaisCf().setText(String.valueOf(calculadora.getQtdDezReaisCf()));
		
		getTxtVinteReaisOp().setText(String.valueOf(calculadora.getQtdVinteReais()));
		getTxtVinteReaisCf().setText(String.valueOf(calculadora.getQtdVinteReaisCf()));
		
		getTxtCinquentaReaisOp().setText(String.valueOf(calculadora.getQtdCinquentaReais()));
		getTxtCinquentaReaisCf().setText(String.valueOf(calculadora.getQtdCinquentaReaisCf()));
		
		getTxtCemReaisOp().setText(String.valueOf(calculadora.getQtdCemReais()));
		getTxtCemReaisCf().setText(String.valueOf(calculadora.getQtdCemReaisCf()));
		
		getTxtDuzentosReaisOp().setText(String.valueOf(calculadora.getQtdDuzentosReais()));
		getTxtDuzentosReaisCf().setText(String.valueOf(calculadora.getQtdDuzentosReaisCf()));
	}

	/**
	 * Runs all thirteen rows. Each one ends with calcularTotal, so the totals are rebuilt thirteen
	 * times and include every row only after calcularDuzentosReais returns.
	 */
	private void calcular() {
		calcularUmCent();
		calcularCincoCent();
		calcularDezCent();
		calcularVinteCincoCent();
		calcularCinquentaCent();
		
		calcularUmReal();
		calcularDoisReais();
		calcularCincoReais();
		calcularDezReais();
		calcularVinteReais();
		calcularCinquentaReais();
		calcularCemReais();
		calcularDuzentosReais();
	}
	
	/**
	 * Colours by sign: zero or positive is black, negative is red. For example, a difference of
	 * −0.50 turns the label red and 10 leaves it black. The text is a decoded prefix followed by
	 * the value formatted through Util.bigDecimal2String with a decoded pattern.
	 */
	private void setTexto(UnicoLabel label, BigDecimal valor) {
		
		if(valor.compareTo(BigDecimal.ZERO) >= 0)
			label.setForeground(Color.BLACK);
		else
			label.setForeground(Color.RED);
		
		// Inserting at position 0 of an empty builder puts the prefix first, the same as an append
		// would.
		label.setText(new StringBuilder()
				.insert(0, XorStringDecoderA.decode(""))
				.append(Util.bigDecimal2String(valor, XorStringDecoderA.decode("")))
				.toString());
	}
	
	/**
	 * Builds the total from the checked counts stored in calculadora, not from the fields. Each
	 * count is multiplied by its face value in double arithmetic before being wrapped in a
	 * BigDecimal. For example, 3 tens and 2 fives give 30 + 10 = 40.
	 */
	private void calcularTotal() {
		
		// Because the counts come from calculadora, every caller must write its checked count back
		// before calling this; every row method does so.
		BigDecimal umCentavo = new BigDecimal(calculadora.getQtdUmCentavoCf() * 0.01);
		BigDecimal cincoCentavos = new BigDecimal(calculadora.getQtdCincoCentavosCf() * 0.05);
		BigDecimal dezCentavos =  new BigDecimal(calculadora.getQtdDezCentavosCf() * 0.10);
		BigDecimal vinteCincoCentavos =  new BigDecimal(calculadora.getQtdVinteCincoCentavosCf() * 0.25);
		BigDecimal cinquentaCentavos =  new BigDecimal(calculadora.getQtdCinquentaCentavosCf() * 0.50);
		BigDecimal umReal =  new BigDecimal(calculadora.getQtdUmRealCf() * 1.00);
		BigDecimal doisReais =  new BigDecimal(calculadora.getQtdDoisReaisCf() * 2.00);
		BigDecimal cincoReais =  new BigDecimal(calculadora.getQtdCincoReaisCf() * 5.00);
		BigDecimal dezReais =  new BigDecimal(calculadora.getQtdDezReaisCf() * 10.00);
		BigDecimal vinteReais =  new BigDecimal(calculadora.getQtdVinteReaisCf() * 20.00);
		BigDecimal cinquentaReais =  new BigDecimal(calculadora.getQtdCinquentaReaisCf() * 50.00);
		BigDecimal cemReais =  new BigDecimal(calculadora.getQtdCemReaisCf() * 100.00);
		BigDecimal duzentosReais =  new BigDecimal(calculadora.getQtdDuzentosReaisCf() * 200.00);
		
		// Adds the thirteen denomination values in order, coins first, into the shared total that
		// getTotal returns.
		total = umCentavo.add(cincoCentavos).add(dezCentavos).add(vinteCincoCentavos).add(cinquentaCentavos).add(umReal).add(doisReais)
				.add(cincoReais).add(dezReais).add(vinteReais).add(cinquentaReais).add(cemReais).add(duzentosReais);
		
		setTexto(getLblTotal(), total);
		
		// Sums the cached row differences rather than recomputing them. A row whose method has not
		// yet run contributes its initial zero.
		totalDf = difUmCent.add(difCincoCent).add(difDezCent).add(difVinteCincoCent).add(difCinquentaCent).add(difUmReal)
				.add(difDoisReais).add(difCincoReais).add(difDezReais).add(difVinteReais).add(difCinquentaReais)
				.add(difCemReais).add(difDuzentosReais);
		
		setTexto(getLblTotalDiferenca(), totalDf);
	}
	
	/**
	 * Same shape as every row method: difference = (checked − operator) × multiplier, then
	 * display, then write the checked count back, then rebuild the totals.
	 */
	private void calcularUmCent() {
		
		// The multiplier for this row is a BigDecimal parsed from a decoded string, not a literal
		// as in the higher rows.
		difUmCent = getTxtUmCentCf().getValor().subtract(getTxtUmCentOp().getValor()).multiply(new BigDecimal(XorStringDecoderA.decode("")));
		setTexto(getLblUmCentDf(), difUmCent);
		
		// BigDecimal.intValue drops any fractional part before storing, so a field value of 3.9 is
		// saved as 3.
		calculadora.setQtdUmCentavoCf(getTxtUmCentCf().getValor().intValue());
		
		// Must follow the write-back above, because calcularTotal reads the checked count from
		// calculadora; swapped, the total would use the previous count.
		calcularTotal();
	}
	
	private void calcularCincoCent() {
		
		// The multiplier is again parsed from a decoded string; the rest follows the one-cent row.
		difCincoCent = getTxtCincoCentCf().getValor().subtract(getTxtCincoCentOp().getValor()).multiply(new BigDecimal(XorStringDecoderA.decode("")));
		setTexto(getLblCincoCentDf(), difCincoCent);
		
		calculadora.setQtdCincoCentavosCf(getTxtCincoCentCf().getValor().intValue());
		
		calcularTotal();
	}
	
	private void calcularDezCent() {
		
		// Same as the five-cent row, with its own decoded multiplier and its own cached difference
		// field.
		difDezCent = getTxtDezCentCf().getValor().subtract(getTxtDezCentOp().getValor()).multiply(new BigDecimal(XorStringDecoderA.decode("")));
		setTexto(getLblDezCentDf(), difDezCent);
		
		calculadora.setQtdDezCentavosCf(getTxtDezCentCf().getValor().intValue());
		
		calcularTotal();
	}
	
	private void calcularVinteCincoCent() {
		
		// Example: operator 8 and checked 6 give (6 − 8) × 0.25 = −0.50, which setTexto shows in
		// red. new BigDecimal(0.25) is exact because 0.25 has an exact binary form.
		difVinteCincoCent = getTxtVinteCincoCentCf().getValor().subtract(getTxtVinteCincoCentOp().getValor()).multiply(new BigDecimal(0.25));
		setTexto(getLblVinteCincoCentDf(), difVinteCincoCent);
		
		calculadora.setQtdVinteCincoCentavosCf(getTxtVinteCincoCentCf().getValor().intValue());
		
		calcularTotal();
	}
	
	private void calcularCinquentaCent() {
		
		// Example: operator 3 and checked 4 give (4 − 3) × 0.50 = 0.50, shown in black.
		difCinquentaCent = getTxtCinquentaCentCf().getValor().subtract(getTxtCinquentaCentOp().getValor()).multiply(new BigDecimal(0.50));
		setTexto(getLblCinquentaCentDf(), difCinquentaCent);
		
		calculadora.setQtdCinquentaCentavosCf(getTxtCinquentaCentCf().getValor().intValue());
		
		calcularTotal();
	}
	
	private void calcularUmReal() {
		
		// Multiplying by 1 keeps the count difference as the money difference: operator 7 and
		// checked 5 give −2.
		difUmReal = getTxtUmRealCf().getValor().subtract(getTxtUmRealOp().getValor()).multiply(new BigDecimal(1.00));
		setTexto(getLblUmRealDf(), difUmReal);
		
		calculadora.setQtdUmRealCf(getTxtUmRealCf().getValor().intValue());
		
		calcularTotal();
	}
	
	private void calcularDoisReais() {
		
		// Example: operator 10 and checked 10 give 0, and a zero difference is shown in black like
		// a positive one.
		difDoisReais = getTxtDoisReaisCf().getValor().subtract(getTxtDoisReaisOp().getValor()).multiply(new BigDecimal(2.00));
		setTexto(getLblDoisReaisDf(), difDoisReais);
		
		calculadora.setQtdDoisReaisCf(getTxtDoisReaisCf().getValor().intValue());
		
		calcularTotal();
	}
	
	private void calcularCincoReais() {
		
		// Example: operator 3 and checked 5 give (5 − 3) × 5 = 10.
		difCincoReais = getTxtCincoReaisCf().getValor().subtract(getTxtCincoReaisOp().getValor()).multiply(new BigDecimal(5.00));
		setTexto(getLblCincoReaisDf(), difCincoReais);
		
		calculadora.setQtdCincoReaisCf(getTxtCincoReaisCf().getValor().intValue());
		
		calcularTotal();
	}
	
	private void calcularDezReais() {
		
		// Example: operator 4 and checked 3 give −10, shown in red and subtracted from the summed
		// difference.
		difDezReais = getTxtDezReaisCf().getValor().subtract(getTxtDezReaisOp().getValor()).multiply(new BigDecimal(10.00));
		setTexto(getLblDezReaisDf(), difDezReais);	
		
		calculadora.setQtdDezReaisCf(getTxtDezReaisCf().getValor().intValue());
		
		calcularTotal();
	}
	
	private void calcularVinteReais() {
		
		// Example: operator 2 and checked 4 give 40.
		difVinteReais = getTxtVinteReaisCf().getValor().subtract(getTxtVinteReaisOp().getValor()).multiply(new BigDecimal(20.00));
		setTexto(getLblVinteReaisDf(), difVinteReais);
		
		calculadora.setQtdVinteReaisCf(getTxtVinteReaisCf().getValor().intValue());
		
		calcularTotal();
	}
	
	private void calcularCinquentaReais() {
		
		// Example: operator 1 and checked 0 give −50.
		difCinquentaReais = getTxtCinquentaReaisCf().getValor().subtract(getTxtCinquentaReaisOp().getValor()).multiply(new BigDecimal(50.00));
		setTexto(getLblCinquentaReaisDf(), difCinquentaReais);
		
		calculadora.setQtdCinquentaReaisCf(getTxtCinquentaReaisCf().getValor().intValue());
		
		calcularTotal();
	}
	
	private void calcularCemReais() {
		
		// Example: operator 5 and checked 6 give 100.
		difCemReais = getTxtCemReaisCf().getValor().subtract(getTxtCemReaisOp().getValor()).multiply(new BigDecimal(100.00));
		setTexto(getLblCemReaisDf(), difCemReais);
		
		calculadora.setQtdCemReaisCf(getTxtCemReaisCf().getValor().intValue());
		
		calcularTotal();
	}
	
	private void calcularDuzentosReais() {
		
		// Last row; when the constructor calls it through calcular, the totals it rebuilds are the
		// first to include all thirteen rows.
		difDuzentosReais = getTxtDuzentosReaisCf().getValor().subtract(getTxtDuzentosReaisOp().getValor()).multiply(new BigDecimal(200.00));
		setTexto(getLblDuzentosReaisDf(), difDuzentosReais);
		
		// The checked count is written back here as in every row, so calculadora ends up holding
		// every checked count.
		calculadora.setQtdDuzentosReaisCf(getTxtDuzentosReaisCf().getValor().intValue());
		
		calcularTotal();
	}
	
	/**
	 * Grand total from the most recent calcularTotal; after construction it already reflects every
	 * checked count.
	 */
	public BigDecimal getTotal() {
		return total;
	}

	/**
	 * Sum of the thirteen cached row differences; negative means less was checked than the
	 * operator column shows.
	 */
	public BigDecimal getTotalDf() {
		return totalDf;
	}

	/**
	 * Returns the object passed to the constructor, now holding the checked counts written back by
	 * the row methods.
	 */
	public CalculadoraFechamentoPdv getCalculadora() {
		return calculadora;
	}
}
