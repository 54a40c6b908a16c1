/*
 * Builds the parameters window for the sales-by-payment-condition report, which is filtered only
 * by branch and date period. Both components are created lazily by private getters and cached, so
 * the form and executar read the same instances. executar passes the selected branches and the two
 * period dates to VendasPorCondicaoPagamentoRelatorio.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.vendas.relatorio.VendasPorCondicaoPagamentoRelatorio;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class VendasPorCondicaoPagamentoView extends JanelaRelatorio2 {
  public static final long serialVersionUID = 650547259080386800L;

  private UnicoEscolhaEmpresaFilial cbxFilial;
  private UnicoPeriodoComponente editPeriodo;

  public VendasPorCondicaoPagamentoView() {
    super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    // Calling getCbxFilial here creates the branch chooser during construction and makes it the
    // default component, regardless of license.
    setComponenteDefault(getCbxFilial());
  }

  private UnicoPeriodoComponente getEditPeriodo() {
    if (this.editPeriodo == null) {
      // The period defaults to the current month, and the dates are set only when the component is
      // first created.
      this.editPeriodo = new UnicoPeriodoComponente();
      this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
      this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
    }

    return this.editPeriodo;
  }

  private UnicoEscolhaEmpresaFilial getCbxFilial() {
    if (this.cbxFilial == null) {
      this.cbxFilial = new UnicoEscolhaEmpresaFilial();
    }
    return this.cbxFilial;
  }

  @Override
  public Remessa executar() throws UnicoMensagemUsuarioException {
    // The arguments are, in order: report output, selected branches, start date, end date.
    return new VendasPorCondicaoPagamentoRelatorio().getRelatorio(getSaidaRelatorio(),
        getCbxFilial().getFiliais(), getEditPeriodo().getDataInicial(),
        getEditPeriodo().getDataFinal());
  }

  @Override
  public UnicoFormPanel getFormPanelParametros() {
    UnicoFormPanel panel = new UnicoFormPanel();
    UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0,
        true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
        XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);
    panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
    return panel;
  }
}
