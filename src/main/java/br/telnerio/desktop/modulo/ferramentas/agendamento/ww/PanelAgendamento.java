/*
 * Builds a scheduling panel with an optional status section, a form of seven weekday checkboxes
 * and a form of 24 hour checkboxes, then loads them from an Agendamento. The constructor adds the
 * sections in that order and calls carregaCampos last, because carregaCampos reads the hour list
 * that only getFormHoras creates. With an Agendamento, its days and hours are pushed into the
 * checkboxes through AgendamentoUtil. Without one, every day is checked and every hour cleared.
 * The day checkboxes are created lazily and cached, so every day form built later reuses the same
 * instances.
 */
package br.telnerio.desktop.modulo.ferramentas.agendamento.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Agendamento;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.util.PanelStatusAgendamento;
import br.telnerio.desktop.util.agendador.AgendamentoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.IIiIIiiiiiiII;

public class PanelAgendamento extends UnicoFormPanel {

    /**
     * Source of the days and hours for carregaCampos. When it is null, carregaCampos applies the
     * defaults instead.
     */
    private Agendamento         agendamento;

    /**
     * Filled by getFormHoras in hour order, so index i holds hour i (0 to 23). It stays null until
     * getFormHoras runs.
     */
    private List<UnicoCheckBox> listChkBoxHoras;
    /**
     * May be null, in which case the constructor leaves out the status section.
     */
    private PanelStatusAgendamento panelStatus;

    /**
     * The seven day checkboxes start null and are created on first use by their getters, so
     * habilitaDias and every day form share the same objects.
     */
    private UnicoCheckBox       checkDom;
    private UnicoCheckBox       checkSeg;
    private UnicoCheckBox       checkTer;
    private UnicoCheckBox       checkQua;
    private UnicoCheckBox       checkQui;
    private UnicoCheckBox       checkSex;
    private UnicoCheckBox       checkSab;

    public PanelAgendamento(PanelStatusAgendamento panelStatus, Agendamento agendamento) {
        super();
        this.panelStatus = panelStatus;
        this.agendamento = agendamento;
        
        // The status section appears only when a status panel was passed in.
        if(panelStatus != null)
            add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getPanelStatus(), true);
        
        add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getFormDias(), true);
        // The hour form must be built before carregaCampos, because both of its branches read
        // listChkBoxHoras.
        add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getFormHoras(), true);

        carregaCampos();
    }

    /**
     * With an agendamento, AgendamentoUtil fills the days from the day form items and the hours
     * from the 24 checkboxes. Otherwise all days are checked and all hours cleared. Callers must
     * run this after setAgendamento to show new values.
     */
    public void carregaCampos() {
        if (agendamento != null) {
            AgendamentoUtil.preencheDias(agendamento.getDias(), getListaFormItens());
            AgendamentoUtil.preencheHoras(agendamento.getHoras(), getListCheckBoxHoras());
        } else {
            habilitaDias();
            desmarcaCheckBoxHora();
        }
    }
    
    private UnicoPanel getPanelStatus() {
        UnicoPanel panel = new UnicoPanel();
        panel.setTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        panel.add(panelStatus);        
        return panel;
    }

    /**
     * Each call builds a new form, but it is filled with the cached day checkboxes.
     */
    public UnicoForm getFormDias() {
        UnicoForm form = new UnicoForm(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

        form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getCheckDom(), 11, false);
        form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getCheckSeg(), 12, false);
        form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getCheckTer(), 10, false);
        form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getCheckQua(), 10, false);
        form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getCheckQui(), 10, false);
        form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getCheckSex(), 10, false);
        form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getCheckSab(), 11, false);

        return form;
    }

    private UnicoForm getFormHoras() {
        UnicoForm form = new UnicoForm(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        UnicoCheckBox checkBox;

        listChkBoxHoras = new ArrayList<UnicoCheckBox>();

        // For i = 7, the field name is the prefix followed by 7, and the label is "07"
        // (zero-padded to two digits) plus the suffix.
        for (int i = 0; i < 24; i++) {
            String nomeCampo = IIiIIiiiiiiII.iiiiIiiiIIiiI("") + i;
            checkBox = getCheckBoxHora(Util.zeroEsquerda(i, 2) + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            checkBox.setNomeCampo(nomeCampo);

            // The extra flag comes from isPulaLinha, so only hours 5, 11 and 17 pass true, which
            // gives one flag per run of six hours.
            form.addFormComponente(nomeCampo, null, checkBox, 10, false, isPulaLinha(i));
            listChkBoxHoras.add(checkBox);
        }

        return form;
    }

    public void habilitaDias() {
        getCheckDom().setSelected(true);
        getCheckSeg().setSelected(true);
        getCheckTer().setSelected(true);
        getCheckQua().setSelected(true);
        getCheckQui().setSelected(true);
        getCheckSex().setSelected(true);
        getCheckSab().setSelected(true);
    }

    /**
     * The checkbox is created only on the first call and returned unchanged afterwards. The other
     * day getters follow the same pattern.
     */
    private UnicoCheckBox getCheckDom() {
        if (checkDom == null) {
            checkDom = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            checkDom.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }

        return checkDom;
    }

    private UnicoCheckBox getCheckSeg() {
        if (checkSeg == null) {
            checkSeg = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            checkSeg.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }

        return checkSeg;
    }

    private UnicoCheckBox getCheckTer() {
        if (checkTer == null) {
            checkTer = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            checkTer.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }

        return checkTer;
    }

    private UnicoCheckBox getCheckQua() {
        if (checkQua == null) {
            checkQua = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            checkQua.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }

        return checkQua;
    }

    private UnicoCheckBox getCheckQui() {
        if (checkQui == null) {
            checkQui = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            checkQui.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }

        return checkQui;
    }

    private UnicoCheckBox getCheckSex() {
        if (checkSex == null) {
            checkSex = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            checkSex.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }

        return checkSex;
    }

    private UnicoCheckBox getCheckSab() {
        if (checkSab == null) {
            checkSab = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            checkSab.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }

        return checkSab;
    }

    /**
     * The same text serves as both the name and the label of the hour checkbox.
     */
    private UnicoCheckBox getCheckBoxHora(String nomeHora) {
        UnicoCheckBox res = new UnicoCheckBox(nomeHora, nomeHora);
        return res;
    }

    private boolean isPulaLinha(int indicePos) {
        return (indicePos == 5 || indicePos == 11 || indicePos == 17);
    }

    /**
     * Requires listChkBoxHoras to exist, so getFormHoras must have run first. The constructor
     * guarantees that order.
     */
    public void desmarcaCheckBoxHora() {
        for (UnicoCheckBox checkBox : listChkBoxHoras) {
            checkBox.setSelected(false);
        }
    }

    /**
     * Builds a fresh day form on every call and returns its item map. That map still refers to the
     * cached day checkboxes.
     */
    public Map<String, UnicoFormItem> getListaFormItens() {
        return getFormDias().getListaFormItens();
    }

    public List<UnicoCheckBox> getListCheckBoxHoras() {
        return listChkBoxHoras;
    }

    /**
     * Only replaces the field. The checkboxes change only when carregaCampos is called.
     */
    public void setAgendamento(Agendamento agendamento) {
        this.agendamento = agendamento;
    }
}
