/*
 * Produces a sales report for accounting over a chosen period and branch selection, using
 * RelatorioVendasParaContabilidade. Before building it, executar asks OperacaoNfceRN whether NFC-e
 * documents are pending transmission for those branches and dates. If so, it shows a yes/no
 * question, and one answer aborts the run with a user-message exception. Otherwise the report is
 * requested with a fixed array of NFC-e status ids. The period and branch components are lazy and
 * shared between the form and executar.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.vendas.relatorio.RelatorioVendasParaContabilidade;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.StringDecoder;

public class RelatorioVendasParaContabilidadeView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 1L;

    private UnicoPeriodoComponente editPeriodo;

    private UnicoEscolhaEmpresaFilial cbxFilial;

    public RelatorioVendasParaContabilidadeView() {
        super(null, StringDecoder.decode(""), true);
        // The period component is the window's default one and is created here, before the form
        // panel requests it.
        setComponenteDefault(getEditPeriodo());
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {

        // NFC-e pending transmission in the period: the user's answer may abort the report
        if (OperacaoNfceRN.getInstance().existePendenciaTransmissao(getCbxFilial().getCodigoFiliais(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal())) {
            // A return value of 1 stops the report. Any other answer falls through and the report
            // is generated despite the pending documents.
            if (MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""), StringDecoder.decode("")) == 1) {
                // Throwing here ends executar without producing a Remessa, carrying a user-facing
                // message instead.
                throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }

        // Five StatusNfce ids go into the array handed to the report, and no other StatusNfce
        // constant appears in it. Including another status therefore means adding its id here.
        Integer[] integers = {StatusNfce.AUTORIZADA.getId(), StatusNfce.AUTORIZADA_COM_PENDENCIA.getId(), StatusNfce.CANCELADA.getId(),
                StatusNfce.NUMERACAO_INUTILIZADA.getId(), StatusNfce.EMITIDA_EM_CONTIGENCIA.getId()};

        return new RelatorioVendasParaContabilidade().getRelatorio(getSaidaRelatorio(), integers, getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal(), getCbxFilial().getFiliais());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel fpParametros = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(StringDecoder.decode(""));
        form.addFormComponente(StringDecoder.decode(""), null, getCbxFilial(), 0, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditPeriodo(), 50, false, true);
        fpParametros.add(StringDecoder.decode(""), form, true);
        return fpParametros;
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            // Unlike the period in the daily-progression window, this one is created without
            // preset dates.
            editPeriodo = new UnicoPeriodoComponente();
        }
        return editPeriodo;
    }

    public UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }
}
