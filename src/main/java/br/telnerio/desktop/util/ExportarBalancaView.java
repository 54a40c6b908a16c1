/*
 * Builds the parameter panel for the scale export: scale brand, target directory, EAN and ECF-name
 * options, promotional price with an end date, and, when licensed, RDC 429 nutrition data. Each
 * control is created lazily by its getter and starts from the branch's stored property. These are
 * the same property ids ExportarBalancaTransacao writes back after a run. Listeners keep the
 * controls consistent: the brand choice shows the brand label and enables the nutrition box, and
 * the promotion box enables the date field. The folder button fills in the directory field.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.swing.FolderChooser;

import java.io.File;

import unnamed.XorStringDecoderA;

public class ExportarBalancaView extends UnicoFormPanel {

    public static final long serialVersionUID = -3084273277213095630L;

    private UnicoButton btnEscolher;
    private UnicoEnumComboBox<MarcaBalanca> comboBalanca;
    private UnicoDateField dateComboBoxPromocao;
    private UnicoCheckBox exportaPeloEAN;
    private UnicoCheckBox exportaNomeEcf;
    private UnicoCheckBox exportaRdc429;
    private UnicoTextField txtDiretorio;
    private UnicoCheckBox utilizaPrecoPromocional;
    private UnicoLabel balancaLabel;
    private UnicoForm formGeral;


    public ExportarBalancaView() {
        initComponents();
    }

    private void initComponents() {
        // formGeral is assigned before any getter runs, because the brand combo's listener later
        // calls formGeral.repack().
        formGeral = new UnicoForm("");
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBalanca(), 50, false);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), getBalancaLabel(), true);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiretorio(), 50, false, false);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getBtnEscolher(), 20, true);

        formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getExportaPeloEAN(), 50, true);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getExportaNomeEcf(), 50, true);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getUtilizaPrecoPromocional(), 50, true);
        formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getDateComboBoxPromocao(), 15, true);
        // The nutrition checkbox joins the form only when that feature is licensed. Its getter
        // still creates it with its stored value, so ExportarBalancaTransacao can read it in
        // either case.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS)) {
            formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getExportarInformacaoNutricionalRDC429(), 50, true);
        }
        // packAllForms sizes the panel once all rows are in. Later visibility changes rely on
        // repack in the brand listener.
        add(XorStringDecoderA.decode(""), formGeral, true);
        packAllForms();
    }

    private UnicoButton getBtnEscolher() {
        if (btnEscolher == null) {
            // The button is reached directly through the field in escolherDiretorio, since the
            // chooser dialog is only opened from this button's own listener.
            btnEscolher = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            btnEscolher.setText(XorStringDecoderA.decode(""));
            btnEscolher.setFocusable(false);
            btnEscolher.addActionListener(e -> escolherDiretorio());
        }
        return btnEscolher;
    }

    public UnicoEnumComboBox<MarcaBalanca> getComboBalanca() {
        if (comboBalanca == null) {
            comboBalanca = new UnicoEnumComboBox<>(MarcaBalanca.class, XorStringDecoderA.decode(""));
            // The saved brand id from property 19 is turned back into the enum through
            // EnumUtils.getPorId before the two brands that are not offered are removed.
            comboBalanca.setValor(EnumUtils.getPorId(MarcaBalanca.class, Integer.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 19))));
            comboBalanca.removeItem(MarcaBalanca.DATALOGIC);
            comboBalanca.removeItem(MarcaBalanca.DESABILITADO);
            // When the brand changes, the extra label is shown only for ELGIN and the nutrition
            // box is enabled only for TOLEDO. This matches ExportarBalancaTransacao, where only
            // the Toledo exporter takes that flag. The form is then repacked so the shown or
            // hidden label's space is adjusted.
            comboBalanca.addItemListener(e -> {
                getBalancaLabel().setVisible(MarcaBalanca.ELGIN.equals(getComboBalanca().getValor()));
                getExportarInformacaoNutricionalRDC429().setEnabled(MarcaBalanca.TOLEDO.equals(getComboBalanca().getValor()));
                formGeral.repack();
            });
        }
        return comboBalanca;
    }

    public UnicoDateField getDateComboBoxPromocao() {
        if (dateComboBoxPromocao == null) {
            dateComboBoxPromocao = new UnicoDateField(XorStringDecoderA.decode(""));
            // The date starts disabled with today's date and becomes editable only through the
            // promotional-price checkbox listener.
            dateComboBoxPromocao.setEnabled(false);
            dateComboBoxPromocao.setValor(DataHoraFactory.getData());
        }
        return dateComboBoxPromocao;
    }

    public UnicoCheckBox getExportaPeloEAN() {
        if (exportaPeloEAN == null) {
            exportaPeloEAN = new UnicoCheckBox(XorStringDecoderA.decode(""));
            exportaPeloEAN.setText(XorStringDecoderA.decode(""));
            exportaPeloEAN.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 812));
        }
        return exportaPeloEAN;
    }

    public UnicoTextField getTxtDiretorio() {
        if (txtDiretorio == null) {
            // The text starts from property 20, the directory saved by the last export, and the
            // field is marked as required.
            txtDiretorio = new UnicoTextField(256, XorStringDecoderA.decode(""));
            txtDiretorio.setValor(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getSessao().getFilial(), 20));
            txtDiretorio.setObrigatorio(true);
        }
        return txtDiretorio;
    }

    public UnicoCheckBox getUtilizaPrecoPromocional() {
        if (utilizaPrecoPromocional == null) {
            utilizaPrecoPromocional = new UnicoCheckBox(XorStringDecoderA.decode(""));
            utilizaPrecoPromocional.setText(XorStringDecoderA.decode(""));
            // The listener is attached before the saved value is restored. For example, if
            // property 814 is true, setSelected(true) changes the state, the listener fires, and
            // the date field opens already enabled.
            utilizaPrecoPromocional.addItemListener(e -> getDateComboBoxPromocao().setEnabled(utilizaPrecoPromocional.isSelected()));
            utilizaPrecoPromocional.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 814));
        }
        return utilizaPrecoPromocional;
    }

    public UnicoCheckBox getExportaNomeEcf() {
        if (exportaNomeEcf == null) {
            exportaNomeEcf = new UnicoCheckBox(XorStringDecoderA.decode(""));
            exportaNomeEcf.setText(XorStringDecoderA.decode(""));
            exportaNomeEcf.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 813));
        }
        return exportaNomeEcf;
    }

    public UnicoCheckBox getExportarInformacaoNutricionalRDC429() {
        if (exportaRdc429 == null) {
            exportaRdc429 = new UnicoCheckBox(XorStringDecoderA.decode(""));
            exportaRdc429.setText(XorStringDecoderA.decode(""));
            exportaRdc429.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 815));
        }
        return exportaRdc429;
    }

    public UnicoLabel getBalancaLabel() {
        if (balancaLabel == null) {
            balancaLabel = new UnicoLabel(XorStringDecoderA.decode(""));
            balancaLabel.setVisible(false);
        }
        return balancaLabel;
    }

    private void escolherDiretorio() {
        FolderChooser fc = new FolderChooser();
        // The chooser opens at whatever path is currently typed in the field.
        fc.setCurrentDirectory(new File(getTxtDiretorio().getText()));
        int intRetorno = fc.showOpenDialog(btnEscolher.getTopLevelAncestor());
        // Cancelling leaves the field unchanged. Approving with no selected file clears it
        // instead.
        if (intRetorno == FolderChooser.APPROVE_OPTION) {
            File arquivo = fc.getSelectedFile();
            if (arquivo != null) {
                getTxtDiretorio().setText(arquivo.toString());
            } else {
                getTxtDiretorio().setText("");
            }
        }
    }
}
