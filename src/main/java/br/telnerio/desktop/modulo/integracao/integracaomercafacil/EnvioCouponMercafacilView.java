/*
 * Form panel holding one date-period field in a single form; EnvioCouponMercafacilTransacao reads
 * the chosen period through getTextPeriodo.
 */
package br.telnerio.desktop.modulo.integracao.integracaomercafacil;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import java.time.LocalDate;

import unnamed.StringDecoder;

public class EnvioCouponMercafacilView extends UnicoFormPanel {

    private UnicoPeriodoComponente textPeriodo;

    public EnvioCouponMercafacilView() {
        initComponents();
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm("");

        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getTextPeriodo(), 50, false, true);
        add(StringDecoder.decode(""), form);
    }

    public UnicoPeriodoComponente getTextPeriodo() {

        // The field is built once, on first access, with both ends set to the current date from
        // DataHoraFactory, so an untouched field selects a one-day period.
        if (textPeriodo == null) {
            textPeriodo = new UnicoPeriodoComponente();
            LocalDate data = DataHoraFactory.getData();
            textPeriodo.setDataInicial(data);
            textPeriodo.setDataFinal(data);
        }

        return textPeriodo;
    }
}
