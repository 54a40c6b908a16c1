/*
 * Configuration screen for the MercaFacil integration. On construction it schedules work on the
 * Swing event thread that loads two saved URLs and a directory from the current filial's
 * properties. It then uses the consultation URL to ask SincronizaIntegracaoMercaFacil for the last
 * sync date, which seeds the period fields. getPanelAdicional supplies the extra panel for the
 * IntegracaoView parent, holding the two lazily created URL text fields.
 */
package br.telnerio.desktop.modulo.integracao.integracaomercafacil;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.SincronizaIntegracaoMercaFacil;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.integracao.ww.IntegracaoView;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.time.LocalDate;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class IntegracaoMercaFacilView extends IntegracaoView {
    private UnicoTextField txtUrlConsulta;
    private UnicoTextField txtUrlEnvio;

    IntegracaoMercaFacilView() {
        super();
        init();
    }

    private void init() {
        // Deferred with invokeLater, so the constructor returns before the fields hold saved
        // values; code reading them right after construction finds them not yet filled.
        SwingUtilities.invokeLater(() -> {
            // The period is marked as not mandatory because the dates below may be left unset.
            setPeriodoObrigatorio(false);

            String urlConsultaSalvo = (String) PropriedadeRN.getInstance().getPropriedade(
                    Contexto.getInstance().getFilial(), 434);
            String urlEnvioSalvo = (String) PropriedadeRN.getInstance().getPropriedade(
                    Contexto.getInstance().getFilial(), 709);
            getTxtDiretorio().setValor(PropriedadeRN.getInstance().getPropriedade(
                    Contexto.getInstance().getFilial(), 435));

            getTxtUrlConsulta().setValor(urlConsultaSalvo);
            getTxtUrlEnvio().setValor(urlEnvioSalvo);
            try {
                HashMap range;

                // A null result means no previous sync is known; the lambda returns and the period
                // keeps whatever values it already had.
                if ((range = SincronizaIntegracaoMercaFacil.getDataUltimaSincronizacao(urlConsultaSalvo)) == null) {
                    return;
                }

                // The start date comes from the returned map, while the end is pinned to the day
                // before today: a run on the 10th gives a final date of the 9th.
                setDataInicial((LocalDate) range.get(XorStringDecoderA.decryptWithFixedKey("")));
                setDataFinal(DataHoraFactory.getData().minusDays(1));
            } catch (Throwable e) {
                UnicoTratamentoExcecao.logar(e);
            }
        });
    }

    @Override
    public UnicoFormPanel getPanelAdicional() {
        UnicoFormPanel form;

        form = new UnicoFormPanel();
        form.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        // The padded label panel is added to the form only when the filial's boolean property 327
        // is true.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 327)) {
            final UnicoPanel panel = new UnicoPanel(new BorderLayout());
            panel.setTitulo("");
            
            final UnicoPanel panelSpace = new UnicoPanel(new BorderLayout());
            panelSpace.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            panelSpace.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));

            form.add(XorStringDecoderA.decryptWithFixedKey(""), panelSpace, true);
        }

        final UnicoForm formComponentes = new UnicoForm();
        
        formComponentes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtUrlConsulta(), 90, false, true);
        formComponentes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtUrlEnvio(), 90, false, false);
        
        final UnicoLabel formLabel = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        formLabel.setUtilizarSufixoLabel(false);
        
        formComponentes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), formLabel, 190, true);
        form.add(XorStringDecoderA.decryptWithFixedKey(""), formComponentes, true);
        
        return form;
    }

    public UnicoTextField getTxtUrlConsulta() {
        // Created on first access, so init and getPanelAdicional share one instance whichever of
        // them runs first.
        if (txtUrlConsulta == null) {
            txtUrlConsulta = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtUrlConsulta;
    }

    public UnicoTextField getTxtUrlEnvio() {
        if (txtUrlEnvio == null) {
            txtUrlEnvio = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtUrlEnvio;
    }
}
