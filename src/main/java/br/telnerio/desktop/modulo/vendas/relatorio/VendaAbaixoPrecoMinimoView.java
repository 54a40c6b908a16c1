/*
 * Report parameter screen that collects a date period and an OrigemVenda, then passes them to
 * VendasAbaixoPrecoMinimoRelatorio along with the branch from Contexto and the chosen report
 * output. Both input components are created lazily by their getters. As a result,
 * getFormPanelParametros lays out the same instances that executar later reads.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.OrigemVenda;
import br.telnerio.commons.modulo.vendas.relatorio.VendasAbaixoPrecoMinimoRelatorio;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class VendaAbaixoPrecoMinimoView extends JanelaRelatorio2 {
    private UnicoPeriodoComponente editPeriodo;
    private UnicoEnumComboBox<OrigemVenda> comboOrigem;

    public VendaAbaixoPrecoMinimoView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }
    /**
     * Builds the period component on first use only and preset to the current month, from its
     * first to its last day. Later calls return that same instance, so the dates the user edits
     * are the ones executar sends.
     */
    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }

    /**
     * Combo listing the OrigemVenda constants. executar casts its getValor result back to
     * OrigemVenda.
     */
    private UnicoEnumComboBox<OrigemVenda> getComboOrigem() {
        if (comboOrigem == null) {
            comboOrigem = new UnicoEnumComboBox<>(OrigemVenda.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboOrigem;
    }

    /**
     * The branch always comes from Contexto and is not a user choice, so the report covers only
     * the current branch.
     */
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        return new VendasAbaixoPrecoMinimoRelatorio().getRelatorio(Contexto.getInstance().getFilial(),
          getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), (OrigemVenda) getComboOrigem().getValor(),
          getSaidaRelatorio());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        // Registers the period as the default component before the form containing it is built.
        setComponenteDefault(getEditPeriodo());
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOrigem(), 35, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return panel;
    }
}
