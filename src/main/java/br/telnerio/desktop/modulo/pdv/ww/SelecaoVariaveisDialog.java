/*
 * A dialog that offers one checkbox for each credit receipt field, split across two forms. One
 * form holds fields that do not vary by installment. The other holds per-installment fields,
 * framed by the start and end markers. Every checkbox goes into checkList in display order, and
 * getVariaveisSelecionadas reads back the ids stored on the checked ones.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposComprovanteCredito;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Dialog para seleção das variaveis a serem impressas.
 */
public class SelecaoVariaveisDialog extends UnicoDialog {

    /**
     * Filled only in criarContentPanel, which must run before getVariaveisSelecionadas.
     */
    private ArrayList<UnicoCheckBox> checkList;

    public SelecaoVariaveisDialog() {
        super(XorStringDecoderA.decode(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel formPanel = new UnicoFormPanel();
        UnicoForm formVariaveis = new UnicoForm(XorStringDecoderA.decode(""));
        UnicoForm formParcelas = new UnicoForm(XorStringDecoderA.decode(""));

        checkList = new ArrayList<UnicoCheckBox>();

        List<CamposComprovanteCredito> camposVariaveis = new ArrayList<CamposComprovanteCredito>();
        List<CamposComprovanteCredito> camposParcelados = new ArrayList<CamposComprovanteCredito>();

        // Each enum value goes to one list according to isVariaPorParcela. The two markers are
        // left out here and added back at fixed positions below.
        for (CamposComprovanteCredito campo : CamposComprovanteCredito.values()) {
            if (!campo.isVariaPorParcela()) {
                camposVariaveis.add(campo);
            } else if (!campo.in(CamposComprovanteCredito.INICIO_IMPRESSAO_PARCELAS, CamposComprovanteCredito.FIM_IMPRESSAO_PARCELAS)) {
                camposParcelados.add(campo);
            }
        }

        // Garante que os marcadores fiquem no inicio e no fim
        camposParcelados.add(0, CamposComprovanteCredito.INICIO_IMPRESSAO_PARCELAS);
        camposParcelados.add(CamposComprovanteCredito.FIM_IMPRESSAO_PARCELAS);

        // Both calls append to the same checkList. Selected ids therefore come back with the
        // non-varying fields first, then the start marker, the per-installment fields and the end
        // marker.
        distribuirCamposNoForm(camposVariaveis, formVariaveis, checkList);
        distribuirCamposNoForm(camposParcelados, formParcelas, checkList);

        // Adiciona os 2 forms na aba
        formPanel.add(XorStringDecoderA.decode(""), formVariaveis, true);
        formPanel.add(XorStringDecoderA.decode(""), formParcelas, true);

        formPanel.packAllForms();

        return formPanel;

    }

    private static void distribuirCamposNoForm(List<CamposComprovanteCredito> lista, UnicoForm form, List<UnicoCheckBox> itens) {
        // For example, with 7 fields the 3rd and 6th close a row, and the 7th leaves its row open.
        int numeroColunas = 3;               // Quantos campos por linha
        int contadorNaLinha = 0;                // Contador para controle de colunas

        for (CamposComprovanteCredito enumerado : lista) {
            UnicoCheckBox check = new UnicoCheckBox(enumerado.getDescricao(), "");
            // The enum id stored as the default value is what getVariaveisSelecionadas later
            // returns.
            check.setValorDefault(enumerado.getId());
            itens.add(check);

            // With 3 columns the counter cycles 0, 1, 2, so this is true on the third field of
            // each row.
            boolean isUltimaColuna = (contadorNaLinha == numeroColunas - 1);

            form.addFormComponente(enumerado.getId(), "", check, 40, isUltimaColuna);

            if (isUltimaColuna) {
                contadorNaLinha = 0;
            } else {
                contadorNaLinha++;
            }
        }
    }

    /**
     * Retorna os ID's das variaveis selecionadas.
     */
    public List<String> getVariaveisSelecionadas() {
        ArrayList<String> listaVariaveisSelecionadas = new ArrayList<String>();

        for (UnicoCheckBox cb : checkList) {
            if (cb.isSelected()) {
                // The cast relies on the default value being the id set in distribuirCamposNoForm.
                listaVariaveisSelecionadas.add((String) cb.getValorDefault());
            }
        }

        return listaVariaveisSelecionadas;
    }
}
