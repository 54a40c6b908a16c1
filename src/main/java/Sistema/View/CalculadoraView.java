/*
 * Swing form for counting cash by denomination. It has one integer count input for each coin, from
 * one cent to one real, and for each note, from two to two hundred reais, each paired with a label
 * showing that denomination's subtotal. All inputs share one document listener, so any edit runs
 * calcular. calcular reads all thirteen counts, multiplies each by its face value, and refreshes
 * the per-denomination, coin, note and grand total labels. The grand total is kept in a double
 * that getTotal rounds to two decimals, while getObjeto copies the raw counts into a
 * CalculadoraFechamentoPdv.
 */
package Sistema.View;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.Label;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.WrapLayout;
import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Util.FontePdv;

import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.math.BigDecimal;
import java.text.NumberFormat;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel's layout is built once in the constructor; callers read results through getTotal and
 * getObjeto after the operator has typed the counts.
 */
public class CalculadoraView
  extends FormPanel
{
  /**
   * Shared font for the thirteen per-denomination subtotal labels; the three total labels derive
   * their own fonts instead.
   */
  private static final Font FONTE = FontePdv.derivar(1, 23.0F);
  /**
   * Count inputs, one per denomination, each created by getParametrosField the first time its
   * getter runs.
   */
  private NumericInput txtUmCent;
  private NumericInput txtCincoCent;
  private NumericInput txtDezCent;
  private NumericInput txtVinteCincoCent;
  private NumericInput txtCinquentaCent;
  private NumericInput txtUmReal;
  private NumericInput txtDoisReais;
  private NumericInput txtCincoReais;
  private NumericInput txtDezReais;
  private NumericInput txtVinteReais;
  private NumericInput txtCinquentaReais;
  private NumericInput txtCemReais;
  private NumericInput txtDuzentosReais;
  /**
   * Subtotal labels paired with the count inputs; each starts at the formatted zero value and is
   * rewritten on every recalculation.
   */
  private Label lblUmCent;
  private Label lblCincoCent;
  private Label lblDezCent;
  private Label lblVinteCincoCent;
  private Label lblCinquentaCent;
  private Label lblUmReal;
  private Label lblDoisReais;
  private Label lblCincoReais;
  private Label lblDezReais;
  private Label lblVinteReais;
  private Label lblCinquentaReais;
  private Label lblCemReais;
  private Label lblDuzentosReais;
  /**
   * lblTotal shows the grand total; lblTotalMoedas and lblTotalCedula show the coin and note
   * subtotals.
   */
  private Label lblTotal;
  private Label lblTotalMoedas;
  private Label lblTotalCedula;
  /**
   * A single listener instance shared by every count input; transient, so Java serialization of
   * the panel skips it.
   */
  private transient DocumentListener recalcularDocListener;
  /**
   * Last grand total computed by calcular; it stays 0 until some input's document changes.
   */
  private double total;
  
  public CalculadoraView()
  {
    super(CancelaOperacaoAcao.decodeString(""), Densidade.BAIXA);
    
    // Must be assigned before initComponents, because getParametrosField attaches this listener to
    // each input it creates; any insert, removal or attribute change in an input's text recomputes
    // all totals.
    this.recalcularDocListener = new DocumentListener()
    {
      @Override
      public void changedUpdate(DocumentEvent event)
      {
        CalculadoraView.this.calcular();
      }
      
      @Override
      public void removeUpdate(DocumentEvent event)
      {
        CalculadoraView.this.calcular();
      }
      
      @Override
      public void insertUpdate(DocumentEvent event)
      {
        CalculadoraView.this.calcular();
      }
    };
    initComponents();
  }
  
  private void initComponents()
  {
    // container holds the coin and note panels; totalContainer holds only the grand total label.
    setLayout(new BorderLayout());
    
    RoundedPanel container = new RoundedPanel();
    container.setLayout(new WrapLayout(1, 30, 0));
    container.setComBorda(false);
    
    // Building the two panels calls every input and subtotal label getter, so all components exist
    // once these two lines finish.
    container.add(panelMoedas());
    container.add(panelCedulas());
    
    RoundedPanel totalContainer = new RoundedPanel();
    totalContainer.setComBorda(false);
    totalContainer.setLayout(new FlowLayout());
    totalContainer.add(getLblTotal());
    
    add(container, ComboContexto.decodeXorString(""));
    add(totalContainer, 
    
      CancelaOperacaoAcao.decodeString(""));
  }
  
  /**
   * Coin panel: counts for 0.01, 0.05, 0.10, 0.25, 0.50 and 1.00, each beside its subtotal label,
   * followed by the coin subtotal label.
   */
  private FormPanel panelMoedas()
  {
    FormPanel panel = new FormPanel(ComboContexto.decodeXorString(""), 30, Densidade.BAIXA);
    panel.setComBorda(false);
    panel.setPreferredSize(new Dimension(450, 420));
    
    panel.addComponent(getTxtUmCent(), getLblUmCent(), 
      CancelaOperacaoAcao.decodeString(""));
    panel.addComponent(getTxtCincoCent(), getLblCincoCent(), 
      ComboContexto.decodeXorString(""));
    panel.addComponent(getTxtDezCent(), getLblDezCent(), 
      
      CancelaOperacaoAcao.decodeString(""));
    panel.addComponent(getTxtVinteCincoCent(), getLblVinteCincoCent(), 
    
      ComboContexto.decodeXorString(""));
    panel.addComponent(getTxtCinquentaCent(), getLblCinquentaCent(), 
      
      CancelaOperacaoAcao.decodeString(""));
    panel.addComponent(getTxtUmReal(), getLblUmReal(), 
      ComboContexto.decodeXorString(""));
    panel.addComponent(getLblTotalMoedas(), CancelaOperacaoAcao.decodeString(""), 
      true);
    
    return panel;
  }
  
  /**
   * Note panel: counts for 2, 5, 10, 20, 50, 100 and 200, each beside its subtotal label, ending
   * with the note subtotal label; it has the same preferred size as the coin panel.
   */
  private FormPanel panelCedulas()
  {
    FormPanel panel = new FormPanel(ComboContexto.decodeXorString(""), 30, Densidade.BAIXA);
    panel.setComBorda(false);
    panel.setPreferredSize(new Dimension(450, 420));
    
    panel.addComponent(getTxtDoisReais(), getLblDoisReais(), 
      CancelaOperacaoAcao.decodeString(""));
    panel.addComponent(getTxtCincoReais(), getLblCincoReais(), 
      ComboContexto.decodeXorString(""));
    panel.addComponent(getTxtDezReais(), getLblDezReais(), 
      CancelaOperacaoAcao.decodeString(""));
    panel.addComponent(getTxtVinteReais(), getLblVinteReais(), 
      ComboContexto.decodeXorString(""));
    panel.addComponent(getTxtCinquentaReais(), getLblCinquentaReais(), 
      CancelaOperacaoAcao.decodeString(""));
    panel.addComponent(getTxtCemReais(), getLblCemReais(), 
      ComboContexto.decodeXorString(""));
    panel.addComponent(getTxtDuzentosReais(), getLblDuzentosReais(), 
      CancelaOperacaoAcao.decodeString(""));
    panel.addComponent(getLblTotalCedula(), ComboContexto.decodeXorString(""), 
      true);
    
    return panel;
  }
  
  /**
   * Lazily creates the one-cent count input and returns the same instance on later calls; being
   * public, callers can read or preset it, and any change to its text fires the shared listener.
   */
  public NumericInput getTxtUmCent()
  {
    if (this.txtUmCent == null) {
      this.txtUmCent = getParametrosField();
    }
    return this.txtUmCent;
  }
  
  /**
   * Same lazy pattern as getTxtUmCent, as are the remaining count getters.
   */
  public NumericInput getTxtCincoCent()
  {
    if (this.txtCincoCent == null) {
      this.txtCincoCent = getParametrosField();
    }
    return this.txtCincoCent;
  }
  
  public NumericInput getTxtDezCent()
  {
    if (this.txtDezCent == null) {
      this.txtDezCent = getParametrosField();
    }
    return this.txtDezCent;
  }
  
  public NumericInput getTxtVinteCincoCent()
  {
    if (this.txtVinteCincoCent == null) {
      this.txtVinteCincoCent = getParametrosField();
    }
    return this.txtVinteCincoCent;
  }
  
  public NumericInput getTxtCinquentaCent()
  {
    if (this.txtCinquentaCent == null) {
      this.txtCinquentaCent = getParametrosField();
    }
    return this.txtCinquentaCent;
  }
  
  public NumericInput getTxtUmReal()
  {
    if (this.txtUmReal == null) {
      this.txtUmReal = getParametrosField();
    }
    return this.txtUmReal;
  }
  
  public NumericInput getTxtDoisReais()
  {
    if (this.txtDoisReais == null) {
      this.txtDoisReais = getParametrosField();
    }
    return this.txtDoisReais;
  }
  
  public NumericInput getTxtCincoReais()
  {
    if (this.txtCincoReais == null) {
      this.txtCincoReais = getParametrosField();
    }
    return this.txtCincoReais;
  }
  
  public NumericInput getTxtDezReais()
  {
    if (this.txtDezReais == null) {
      this.txtDezReais = getParametrosField();
    }
    return this.txtDezReais;
  }
  
  public NumericInput getTxtVinteReais()
  {
    if (this.txtVinteReais == null) {
      this.txtVinteReais = getParametrosField();
    }
    return this.txtVinteReais;
  }
  
  public NumericInput getTxtCinquentaReais()
  {
    if (this.txtCinquentaReais == null) {
      this.txtCinquentaReais = getParametrosField();
    }
    return this.txtCinquentaReais;
  }
  
  public NumericInput getTxtCemReais()
  {
    if (this.txtCemReais == null) {
      this.txtCemReais = getParametrosField();
    }
    return this.txtCemReais;
  }
  
  public NumericInput getTxtDuzentosReais()
  {
    if (this.txtDuzentosReais == null) {
      this.txtDuzentosReais = getParametrosField();
    }
    return this.txtDuzentosReais;
  }
  
  /**
   * Lazily builds the label with the shared font and a formatted zero, so it shows a value before
   * any count is typed; the other subtotal label getters follow this pattern.
   */
  private Label getLblUmCent()
  {
    if (this.lblUmCent == null)
    {
      this.lblUmCent = new Label();
      this.lblUmCent.setFont(FONTE);
      this.lblUmCent.setText(
    
        formataValor(0.0D));
    }
    return this.lblUmCent;
  }
  
  private Label getLblCincoCent()
  {
    if (this.lblCincoCent == null)
    {
      this.lblCincoCent = new Label();
      this.lblCincoCent.setFont(FONTE);
      this.lblCincoCent.setText(formataValor(0.0D));
    }
    return this.lblCincoCent;
  }
  
  private Label getLblDezCent()
  {
    if (this.lblDezCent == null)
    {
      this.lblDezCent = new Label();
      this.lblDezCent.setFont(FONTE);
      this.lblDezCent.setText(formataValor(0.0D));
    }
    return this.lblDezCent;
  }
  
  private Label getLblVinteCincoCent()
  {
    if (this.lblVinteCincoCent == null)
    {
      this.lblVinteCincoCent = new Label();
      this.lblVinteCincoCent.setFont(FONTE);
      this.lblVinteCincoCent.setText(formataValor(0.0D));
    }
    return this.lblVinteCincoCent;
  }
  
  private Label getLblCinquentaCent()
  {
    if (this.lblCinquentaCent == null)
    {
      this.lblCinquentaCent = new Label();
      this.lblCinquentaCent.setFont(FONTE);
      this.lblCinquentaCent.setText(formataValor(0.0D));
    }
    return this.lblCinquentaCent;
  }
  
  private Label getLblUmReal()
  {
    if (this.lblUmReal == null)
    {
      this.lblUmReal = new Label();
      this.lblUmReal.setFont(FONTE);
      this.lblUmReal.setText(formataValor(0.0D));
    }
    return this.lblUmReal;
  }
  
  private Label getLblDoisReais()
  {
    if (this.lblDoisReais == null)
    {
      this.lblDoisReais = new Label();
      this.lblDoisReais.setFont(FONTE);
      this.lblDoisReais.setText(formataValor(0.0D));
    }
    return this.lblDoisReais;
  }
  
  private Label getLblCincoReais()
  {
    if (this.lblCincoReais == null)
    {
      this.lblCincoReais = new Label();
      this.lblCincoReais.setFont(FONTE);
      this.lblCincoReais.setText(formataValor(0.0D));
    }
    return this.lblCincoReais;
  }
  
  private Label getLblDezReais()
  {
    if (this.lblDezReais == null)
    {
      this.lblDezReais = new Label();
      this.lblDezReais.setFont(FONTE);
      this.lblDezReais.setText(formataValor(0.0D));
    }
    return this.lblDezReais;
  }
  
  private Label getLblVinteReais()
  {
    if (this.lblVinteReais == null)
    {
      this.lblVinteReais = new Label();
      this.lblVinteReais.setFont(FONTE);
      this.lblVinteReais.setText(formataValor(0.0D));
    }
    return this.lblVinteReais;
  }
  
  private Label getLblCinquentaReais()
  {
    if (this.lblCinquentaReais == null)
    {
      this.lblCinquentaReais = new Label();
      this.lblCinquentaReais.setFont(FONTE);
      this.lblCinquentaReais.setText(formataValor(0.0D));
    }
    return this.lblCinquentaReais;
  }
  
  private Label getLblCemReais()
  {
    if (this.lblCemReais == null)
    {
      this.lblCemReais = new Label();
      // The two highest notes' labels are bounded to 200x40 for layouts that honour minimum and
      // maximum sizes, since their subtotals have the most digits.
      this.lblCemReais.setMaximumSize(new Dimension(200, 40));
      this.lblCemReais.setMinimumSize(new Dimension(200, 40));
      this.lblCemReais.setFont(FONTE);
      this.lblCemReais.setText(formataValor(0.0D));
    }
    return this.lblCemReais;
  }
  
  private Label getLblDuzentosReais()
  {
    if (this.lblDuzentosReais == null)
    {
      this.lblDuzentosReais = new Label();
      this.lblDuzentosReais.setMaximumSize(new Dimension(200, 40));
      this.lblDuzentosReais.setMinimumSize(new Dimension(200, 40));
      this.lblDuzentosReais.setFont(FONTE);
      this.lblDuzentosReais.setText(formataValor(0.0D));
    }
    return this.lblDuzentosReais;
  }
  
  private Label getLblTotal()
  {
    if (this.lblTotal == null)
    {
      // Grand total label in a larger derived font; its text is a decoded prefix followed by the
      // formatted value, and calcular rebuilds it the same way.
      this.lblTotal = new Label();
      this.lblTotal.setFont(FontePdv.derivar(1, 45.0F));
      this.lblTotal.setText(
    
        new StringBuilder().insert(0, CancelaOperacaoAcao.decodeString(""))
        .append(formataValor(0.0D)).toString());
    }
    return this.lblTotal;
  }
  
  private Label getLblTotalMoedas()
  {
    if (this.lblTotalMoedas == null)
    {
      this.lblTotalMoedas = new Label();
      this.lblTotalMoedas.setFont(FontePdv.derivar(1, 23.0F));
      this.lblTotalMoedas.setText(formataValor(0.0D));
    }
    return this.lblTotalMoedas;
  }
  
  private Label getLblTotalCedula()
  {
    if (this.lblTotalCedula == null)
    {
      this.lblTotalCedula = new Label();
      this.lblTotalCedula.setFont(FontePdv.derivar(1, 23.0F));
      this.lblTotalCedula.setText(formataValor(0.0D));
    }
    return this.lblTotalCedula;
  }
  
  /**
   * Uses the JVM default locale's currency format on each call, so symbol, separators and decimals
   * follow that locale, e.g. 20.75 shows as $20.75 under a US locale.
   */
  private String formataValor(double valor)
  {
    return NumberFormat.getCurrencyInstance().format(valor);
  }
  
  /**
   * Builds one count input that starts at 0 and carries the shared listener.
   */
  private NumericInput getParametrosField()
  {
    NumericInput field = new NumericInput("", 0);
    

    NumericInput field1 = field;
    field1.setPreferredSize(new Dimension(70, 30));
    field1.setMinimumSize(new Dimension(70, 30));
    field1.setFont(FontePdv.NEGRITO_14);
    // The value is set before the listener is attached, so this initial zero does not trigger
    // calcular while the form is still being built.
    field.setValue(Integer.valueOf(0));
    
    field1.getDocument().addDocumentListener(this.recalcularDocListener);
    

    return field;
  }
  
  /**
   * Recomputes every subtotal from the current counts in double arithmetic, so 3 × 0.1 yields
   * 0.30000000000000004; the labels hide this through currency formatting and getTotal through
   * rounding. Example: 3 coins of 0.25 and 2 notes of 10 give coin subtotal 0.75, note subtotal
   * 20.00 and total 20.75.
   */
  private void calcular()
  {
    double qtd_calculo = 0.01D;
    double total_1_centavos = getTxtUmCent().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 0.05D;
    double total_5_centavos = getTxtCincoCent().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 0.1D;
    double total_10_centavos = getTxtDezCent().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 0.25D;
    double total_25_centavos = getTxtVinteCincoCent().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 0.5D;
    double total_50_centavos = getTxtCinquentaCent().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 1.0D;
    double total_um_real = getTxtUmReal().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 2.0D;
    double total_dois_reais = getTxtDoisReais().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 5.0D;
    double total_cinco_reais = getTxtCincoReais().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 10.0D;
    double total_dez_reais = getTxtDezReais().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 20.0D;
    double total_vinte_reais = getTxtVinteReais().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 50.0D;
    double total_cinquenta_reais = getTxtCinquentaReais().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 100.0D;
    double total_cem_reais = getTxtCemReais().getValorInteiro() * qtd_calculo;
    
    qtd_calculo = 200.0D;
    double total_duzentos_reais = getTxtDuzentosReais().getValorInteiro() * 
      qtd_calculo;
    
    // Coins are the six denominations up to and including one real; the one-real piece is counted
    // here, not among the notes.
    double total_moedas = total_1_centavos + total_5_centavos + 
      total_10_centavos + total_25_centavos + total_50_centavos + 
      total_um_real;
    
    double total_cedulas = total_dois_reais + total_cinco_reais + 
      total_dez_reais + total_vinte_reais + total_cinquenta_reais + 
      total_cem_reais + total_duzentos_reais;
    
    // Stored before the labels are updated, so getTotal reflects the most recent recalculation.
    this.total = (total_moedas + total_cedulas);
    
    getLblUmCent().setText(formataValor(total_1_centavos));
    getLblCincoCent().setText(formataValor(total_5_centavos));
    getLblDezCent().setText(formataValor(total_10_centavos));
    getLblVinteCincoCent().setText(formataValor(total_25_centavos));
    getLblCinquentaCent().setText(formataValor(total_50_centavos));
    getLblUmReal().setText(formataValor(total_um_real));
    getLblDoisReais().setText(formataValor(total_dois_reais));
    getLblCincoReais().setText(formataValor(total_cinco_reais));
    getLblDezReais().setText(formataValor(total_dez_reais));
    getLblVinteReais().setText(formataValor(total_vinte_reais));
    getLblCinquentaReais().setText(formataValor(total_cinquenta_reais));
    getLblCemReais().setText(formataValor(total_cem_reais));
    getLblDuzentosReais().setText(formataValor(total_duzentos_reais));
    
    getLblTotalMoedas().setText(formataValor(total_moedas));
    getLblTotalCedula().setText(formataValor(total_cedulas));
    getLblTotal()
      .setText(
      new StringBuilder().insert(0, ComboContexto.decodeXorString(""))
      .append(formataValor(this.total)).toString());
  }
  
  /**
   * BigDecimal.valueOf goes through the double's decimal string, then rounds to two places with
   * mode 6, which is ROUND_HALF_EVEN: 0.30000000000000004 becomes 0.30 and 0.125 becomes 0.12.
   */
  public BigDecimal getTotal()
  {
    return BigDecimal.valueOf(this.total).setScale(2, 6);
  }
  
  /**
   * Builds a new object on each call holding only the thirteen raw counts as read right now, not
   * the subtotals or total, so it does not depend on calcular having run.
   */
  public CalculadoraFechamentoPdv getObjeto()
  {
    CalculadoraFechamentoPdv object = new CalculadoraFechamentoPdv();
    object.setQtdUmCentavo(Integer.valueOf(getTxtUmCent().getValorInteiro()));
    object.setQtdCincoCentavos(Integer.valueOf(getTxtCincoCent().getValorInteiro()));
    object.setQtdDezCentavos(Integer.valueOf(getTxtDezCent().getValorInteiro()));
    object.setQtdVinteCincoCentavos(Integer.valueOf(getTxtVinteCincoCent().getValorInteiro()));
    object.setQtdCinquentaCentavos(Integer.valueOf(getTxtCinquentaCent().getValorInteiro()));
    
    object.setQtdUmReal(Integer.valueOf(getTxtUmReal().getValorInteiro()));
    object.setQtdDoisReais(Integer.valueOf(getTxtDoisReais().getValorInteiro()));
    object.setQtdCincoReais(Integer.valueOf(getTxtCincoReais().getValorInteiro()));
    object.setQtdDezReais(Integer.valueOf(getTxtDezReais().getValorInteiro()));
    object.setQtdVinteReais(Integer.valueOf(getTxtVinteReais().getValorInteiro()));
    object.setQtdCinquentaReais(Integer.valueOf(getTxtCinquentaReais().getValorInteiro()));
    object.setQtdCemReais(Integer.valueOf(getTxtCemReais().getValorInteiro()));
    object.setQtdDuzentosReais(Integer.valueOf(getTxtDuzentosReais().getValorInteiro()));
    return object;
  }
}
