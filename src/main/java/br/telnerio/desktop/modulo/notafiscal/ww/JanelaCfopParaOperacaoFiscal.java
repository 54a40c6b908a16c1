/*
 * Dialog that lets the user pick one CFOP record from a searchable table combo. The combo's rows
 * come from NaturezaOperacaoCommonRN for the current session. The ids returned by
 * getIdsCfopsDesconsiderar are passed along with the session, and subclasses override that method
 * to supply them.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTableComboBox;

import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaCfopParaOperacaoFiscal extends UnicoDialog {
  
  private UnicoTableComboBox comboCfop;
  
  public JanelaCfopParaOperacaoFiscal(){
    super(XorStringDecoderA.decode(""));
  }
  
  @Override
  protected JPanel criarContentPanel(){
    UnicoForm form = new UnicoForm("");
    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCfop(), 30, true);
    return form;
  }
  
  public UnicoTableComboBox getComboCfop(){
    if (comboCfop == null){
      // The grid controller is built only once, on the first call. The list from
      // getIdsCfopsDesconsiderar is read at that moment, and later changes to it are not reflected
      // in the combo.
      comboCfop = new UnicoTableComboBox("", null);
      comboCfop.setGridControler(NaturezaOperacaoCommonRN.getInstance().getGridComboSemOperacaoFiscal(Contexto.getInstance()
          .getSessao(), getIdsCfopsDesconsiderar()));
      // Column 2 is the main search column, and typed searches also match columns 1 to 3.
      comboCfop.setColunaPesquisa(2);
      comboCfop.setSearchColumnIndices(1, 2, 3);
    }
    return comboCfop;
  }
  
  /**
   * Deve ser montado no filho
   */
  public List<Long> getIdsCfopsDesconsiderar(){
    // The base class passes null to the grid query. A subclass must override this to send a real
    // list of ids.
    return null;
  }
  
}
