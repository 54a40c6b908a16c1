/*
 * Swing form that shows an operation's description, COO, date and value as display-only fields,
 * plus a cancellation reason given either as free text or chosen from a combo box. The getters
 * build each component lazily, and the constructor adds them all in order, so every component
 * exists once construction ends. configuraMotivo is called afterwards to decide which reason
 * control stays visible, depending on whether a list of reasons was supplied.
 */
package Sistema.View;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.FormUtility;
import Sistema.Componentes.InformacoesCliente;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.TextInput;

import br.telnerio.commons.domain.pojo.pafecf.MotivoCancelamentoOperacao;

import java.util.List;

public class CancelamentoOperacaoView
  extends FormPanel
{
  private NumericInput textCOO;
  private DateInput textData;
  private TextInput textMotivo;
  private TextInput textOperacao;
  private NumericInput textValor;
  private ComboBox comboMotivo;
  
  public CancelamentoOperacaoView()
  {
    super(InformacoesCliente.decryptString(""), 
      Densidade.BAIXA);
    

    addComponent(getTextOperacao(), FormUtility.decodeText(""), true);
    addComponent(getTextCOO(), "");
    addComponent(getTextData(), 
      "");
    addComponent(getTextValor(), "");
    addComponent(getTextMotivo(), InformacoesCliente.decryptString(""), true);
    addComponent(getComboMotivo(), FormUtility.decodeText(""), 
      true);
  }
  
  /**
   * COO and value inputs are display-only: not editable, not focusable, and 10 columns wide.
   */
  public NumericInput getTextCOO()
  {
    if (this.textCOO == null)
    {
      this.textCOO = new NumericInput("", -1);
      this.textCOO.setEditable(false);
      this.textCOO.setFocusable(false);
      this.textCOO.setColumns(10);
    }
    return this.textCOO;
  }
  
  public TextInput getTextOperacao()
  {
    if (this.textOperacao == null)
    {
      this.textOperacao = new TextInput(60);
      this.textOperacao.setFocusable(false);
      this.textOperacao.setEditable(false);
    }
    return this.textOperacao;
  }
  
  public NumericInput getTextValor()
  {
    if (this.textValor == null)
    {
      this.textValor = new NumericInput("", -1);
      this.textValor.setFocusable(false);
      this.textValor.setEditable(false);
      this.textValor.setColumns(10);
    }
    return this.textValor;
  }
  
  public DateInput getTextData()
  {
    if (this.textData == null)
    {
      this.textData = new DateInput();
      this.textData.setFocusable(false);
      // 4 is SwingConstants.RIGHT, so the date text is right-aligned.
      this.textData.setHorizontalAlignment(4);
      this.textData.setEditable(false);
      this.textData.setColumns(10);
    }
    return this.textData;
  }
  
  public TextInput getTextMotivo()
  {
    // Unlike the other inputs, the reason text field stays editable but is not focusable.
    if (this.textMotivo == null)
    {
      this.textMotivo = new TextInput(60);
      this.textMotivo.setFocusable(false);
    }
    return this.textMotivo;
  }
  
  public ComboBox getComboMotivo()
  {
    if (this.comboMotivo == null)
    {
      this.comboMotivo = new ComboBox();
      this.comboMotivo.setFocusable(false);
    }
    return this.comboMotivo;
  }
  
  /**
   * The combo is used whenever the list is non-empty; only an empty list falls back to the text
   * path, which is the only path that uses total. A null list throws NullPointerException at
   * isEmpty.
   */
  public void configuraMotivo(int total, List<MotivoCancelamentoOperacao> motivos)
  {
    if (!motivos.isEmpty())
    {
      configuraComboMotivo(motivos);
      return;
    }
    configuraTextMotivo(total);
  }
  
  private void configuraTextMotivo(int total)
  {
    getComboMotivo().setVisible(false);
    getLabel(getComboMotivo()).setVisible(false);
    // With a positive total both reason controls end up hidden; with total 0 or less the free-text
    // reason stays visible.
    if (total > 0)
    {
      getTextMotivo().setVisible(false);
      getLabel(getTextMotivo()).setVisible(false);
    }
  }
  
  private void configuraComboMotivo(List<MotivoCancelamentoOperacao> motivos)
  {
    getTextMotivo().setVisible(false);
    getLabel(getTextMotivo()).setVisible(false);
    // Items are appended without clearing the combo, so a second call repeats the blank entry and
    // every description; the blank entry always comes first.
    getComboMotivo().addItem("");
    for (MotivoCancelamentoOperacao motivo : motivos) {
      getComboMotivo().addItem(motivo.getDescricao());
    }
  }
}
