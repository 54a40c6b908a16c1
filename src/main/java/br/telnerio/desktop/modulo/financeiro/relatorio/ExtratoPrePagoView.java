/*
 * Gathers a period and a client, then runs ExtratoPrePagoRelatorio with them. The two components
 * and the panel holding them are created once and cached, so executar reads the same instances the
 * user edited.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.financeiro.relatorio.ExtratoPrePagoRelatorio;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class ExtratoPrePagoView extends JanelaRelatorio2 {
    private UnicoEntidadeComponente txtEntidade;
    private UnicoFormPanel formPanel;
    private UnicoPeriodoComponente txtPeriodo;

    public ExtratoPrePagoView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Calls validaForm on the cached panel before any value is read or the report object is
     * created.
     */
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        getFormPanelParametros().validaForm();
        ExtratoPrePagoRelatorio extratoPrePagoRelatorio = new ExtratoPrePagoRelatorio();
        return extratoPrePagoRelatorio.getRelatorio(getTxtEntidade().getValor(), getTxtPeriodo().getDataInicial(), getTxtPeriodo().getDataFinal(), getSaidaRelatorio());
    }

    /**
     * Built only on the first call; later calls return the same panel, so field values persist
     * between runs.
     */
    @Override
    public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
        if (this.formPanel == null) {
            this.formPanel = new UnicoFormPanel<>();
            this.formPanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            UnicoForm form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPeriodo(), 50, false, true);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "Cliente", getTxtEntidade(), 50, false, true);
            this.formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        }

        return this.formPanel;
    }

    /**
     * Marked required and preset with setValorMesAtual.
     */
    public UnicoPeriodoComponente getTxtPeriodo() {
        if (this.txtPeriodo == null) {
            this.txtPeriodo = new UnicoPeriodoComponente();
            this.txtPeriodo.setObrigatorio(true);
            this.txtPeriodo.setValorMesAtual();
        }

        return this.txtPeriodo;
    }

    /**
     * Limited to TipoEntidade.CLIENTE and marked required.
     */
    public UnicoEntidadeComponente getTxtEntidade() {
        if (this.txtEntidade == null) {
            this.txtEntidade = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            this.txtEntidade.setDica("Cliente");
            this.txtEntidade.setObrigatorio(true);
        }

        return this.txtEntidade;
    }
}
