/*
 * Builds a Swing form panel where the user picks an external device type, an output directory and
 * the tables to export, plus a date range tied to the history table. Each component is created
 * lazily by its getter on the first call and cached in a field. The constructor's single pass
 * through initComponents creates every component placed on the forms and sets its default, and
 * later getter calls return that same live component for callers to read. The directory default
 * comes from a property of the current filial, the history range from the current date, and every
 * table checkbox starts selected.
 */
package br.telnerio.desktop.modulo.dispositivoexterno.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoDispositivoExterno;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.swing.FolderChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import unnamed.XorStringDecoderA;

/**
 * Inherits the three-argument add used at the end of initComponents to place the two forms; the
 * class itself only builds, defaults and wires components.
 */
public class ExportarTabelasDispositivoExternoView extends UnicoFormPanel {

    public static final long             serialVersionUID                = -3134844038834726470L;

    /**
     * Stays null until getComboTipoDispositivo first runs, so read it through the getter rather
     * than the field.
     */
    private UnicoEnumComboBox<TipoDispositivoExterno> comboTipoDispositivo;

    /**
     * Holds the export directory as text; it is prefilled from property 229, overwritten by the
     * folder chooser, and its current text is also where the chooser opens.
     */
    private UnicoTextField               editDiretorio;

    private UnicoButton                  botaoEscolherDiretorio;

    private UnicoDateField               editPeriodoInicial;

    private UnicoDateField               editPeriodoFinal;

    private UnicoCheckBox                checkCriaTabelaClientes;

    private UnicoCheckBox                checkCriaTabelaCobrancaEmpresa;

    private UnicoCheckBox                checkCriaTabelaPrecosProdutos;

    private UnicoCheckBox                checkCriaTabelaProdutos;

    private UnicoCheckBox                checkCriaTabelaPrazoPauta;

    private UnicoCheckBox                checkCriaTabelaPauta;

    private UnicoCheckBox                checkCriaTabelaVencimento;

    private UnicoCheckBox                checkCriaTabelaVendedores;

    private UnicoCheckBox                checkCriaTabelaTitulos;

    private UnicoCheckBox                checkCriaTabelaJustificativaNaoVenda;

    /**
     * Works with the two history date fields declared below, which initComponents adds directly
     * after this checkbox.
     */
    private UnicoCheckBox                checkCriaTabelaHistorico;

    private UnicoDateField               editDataInicialHistorio;

    private UnicoDateField               editDataFinalHistorio;

    private UnicoCheckBox                checkCriaTabelaMensagemVendedor;

    private UnicoCheckBox                checkCriaTabelaCotas;

    /**
     * Builds the component tree eagerly, so every component on the forms exists and carries its
     * default before the panel is shown.
     */
    public ExportarTabelasDispositivoExternoView() {
        initComponents();
    }

    private void initComponents() {
        // The first form holds the device type, the directory field and the folder button;
        // components are added in the order of these calls.
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getComboTipoDispositivo(), 40, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getEditDiretorio(), 50, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), getBotaoEscolherDiretorio(), 15, true);

        // The second form lists the table checkboxes; the call order here, not the field order,
        // decides the order they are added, e.g. Pauta is added before PrazoPauta although its
        // field is declared after it.
        UnicoForm tablesForm = new UnicoForm(XorStringDecoderA.decode(""));
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaClientes(), 50, false, true);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaCobrancaEmpresa(), 50, false, true);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaPauta(), 50, false, true);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaPrazoPauta(), 50, false, true);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaPrecosProdutos(), 50, false, true);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaProdutos(), 50, false, true);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaVencimento(), 50, false, true);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaVendedores(), 50, false, true);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaTitulos(), 50, false, true);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaCotas(), 50, false, true);
        // Unlike the standalone checkboxes, which pass 50 and true, the history checkbox and its
        // initial date field pass false as the last argument, and the final date field passes
        // true; keep these three calls together when reordering.
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaHistorico(), 25, false, false);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getEditDataInicialHistorio(), 15, false, false);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getEditDataFinalHistorio(), 15, false, true);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaJustificativaNaoVenda(), 50, false, true);
        tablesForm.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCriaTabelaMensagemVendedor(), 50, false, true);

        // Places the device settings form first and the table list second on this panel.
        add(XorStringDecoderA.decode(""), form, true);
        add(XorStringDecoderA.decode(""), tablesForm, true);
    }

    /**
     * Retorna o componente.
     * 
     * @return UnicoEnumComboBox
     */
    public UnicoEnumComboBox<TipoDispositivoExterno> getComboTipoDispositivo() {
        // The null check makes the constructor run once, so later calls from initComponents or
        // from callers get the same instance and keep the user's selection.
        if (comboTipoDispositivo == null) {
            comboTipoDispositivo = new UnicoEnumComboBox<TipoDispositivoExterno>(
                    TipoDispositivoExterno.class, XorStringDecoderA.decode(""));
        }
        return comboTipoDispositivo;
    }

    public UnicoTextField getEditDiretorio() {
        if (editDiretorio == null) {
            // Created only once, so the property is read a single time per panel; changing the
            // stored property later does not refresh a panel already built.
            editDiretorio = new UnicoTextField(100, XorStringDecoderA.decode(""));
            // Property 229 is looked up for the filial returned by Contexto at creation time, so a
            // different filial can give a different default directory.
            editDiretorio
                    .setValor(PropriedadeRN.getInstance().getPropriedadeString(
                            Contexto.getInstance().getFilial(),
                            229));
        }
        return editDiretorio;
    }

    public UnicoButton getBotaoEscolherDiretorio() {
        if (botaoEscolherDiretorio == null) {
            botaoEscolherDiretorio = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.ABRIRPASTA);
            // Not focusable, so clicking it does not pull keyboard focus away from the form's
            // fields.
            botaoEscolherDiretorio.setFocusable(false);
            botaoEscolherDiretorio.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    // A new chooser is built on each click, so nothing carries over between clicks
                    // except what the text field holds.
                    FolderChooser chooser = new FolderChooser();
                    // The field text is wrapped in a File as typed, with no check that it exists
                    // or is a directory.
                    chooser.setCurrentDirectory(new File(getEditDiretorio().getText()));
                    // Opens the dialog over the button's top-level window; the returned code alone
                    // decides whether the field changes.
                    int result = chooser.showOpenDialog(botaoEscolherDiretorio
                            .getTopLevelAncestor());
                    // Only approval touches the field; cancelling or closing the dialog leaves the
                    // previous text in place.
                    if (result == JFileChooser.APPROVE_OPTION) {
                        File diretorio = chooser.getSelectedFile();
                        // A selected folder replaces the field text with its path.
                        if (diretorio != null) {
                            getEditDiretorio().setText(diretorio.toString());
                        } else {
                            // An approved dialog that yields no file clears the field rather than
                            // keeping the old path.
                            getEditDiretorio().setText("");
                        }

                    }
                }
            });

        }
        return botaoEscolherDiretorio;
    }

    public UnicoDateField getEditPeriodoInicial() {
        if (editPeriodoInicial == null) {
            editPeriodoInicial = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editPeriodoInicial;
    }

    public UnicoDateField getEditPeriodoFinal() {
        if (editPeriodoFinal == null) {
            editPeriodoFinal = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editPeriodoFinal;
    }

    /**
     * Retorna o objeto checkCriaTabelaClientes.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaClientes() {
        if (checkCriaTabelaClientes == null) {
            checkCriaTabelaClientes = new UnicoCheckBox("", XorStringDecoderA.decode(""));
            // Selected by default like every other table checkbox; the default is set only at
            // creation, so later getter calls never undo the user's change.
            checkCriaTabelaClientes.setSelected(true);
        }
        return checkCriaTabelaClientes;
    }

    /**
     * Retorna o objeto checkCriaTabelaCobrancaEmpresa.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaCobrancaEmpresa() {
        if (checkCriaTabelaCobrancaEmpresa == null) {
            checkCriaTabelaCobrancaEmpresa = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            // Same pattern as the other checkboxes: created and selected once, then the cached
            // instance is returned.
            checkCriaTabelaCobrancaEmpresa.setSelected(true);
        }
        return checkCriaTabelaCobrancaEmpresa;
    }

    /**
     * Retorna o objeto checkCriaTabelaPrecosProdutos.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaPrecosProdutos() {
        if (checkCriaTabelaPrecosProdutos == null) {
            checkCriaTabelaPrecosProdutos = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            checkCriaTabelaPrecosProdutos.setSelected(true);
        }
        return checkCriaTabelaPrecosProdutos;
    }

    /**
     * Retorna o objeto checkCriaTabelaProdutos.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaProdutos() {
        if (checkCriaTabelaProdutos == null) {
            checkCriaTabelaProdutos = new UnicoCheckBox("", XorStringDecoderA.decode(""));
            checkCriaTabelaProdutos.setSelected(true);
        }
        return checkCriaTabelaProdutos;
    }
    
    /**
     * Retorna o objeto checkCriaTabelaPrazoPauta.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaPrazoPauta() {
        if (checkCriaTabelaPrazoPauta == null) {
            checkCriaTabelaPrazoPauta = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            checkCriaTabelaPrazoPauta.setSelected(true);
        }
        return checkCriaTabelaPrazoPauta;
    }

    /**
     * Retorna o objeto checkCriaTabelaPauta.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaPauta() {
        if (checkCriaTabelaPauta == null) {
            checkCriaTabelaPauta = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            checkCriaTabelaPauta.setSelected(true);
        }
        return checkCriaTabelaPauta;
    }

    /**
     * Retorna o objeto checkCriaTabelaVencimento.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaVencimento() {
        if (checkCriaTabelaVencimento == null) {
            checkCriaTabelaVencimento = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            checkCriaTabelaVencimento.setSelected(true);
        }
        return checkCriaTabelaVencimento;
    }

    /**
     * Retorna o objeto checkCriaTabelaVendedores.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaVendedores() {
        if (checkCriaTabelaVendedores == null) {
            checkCriaTabelaVendedores = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            checkCriaTabelaVendedores.setSelected(true);
        }
        return checkCriaTabelaVendedores;
    }

    /**
     * Retorna o objeto checkCriaTabelaTitulos.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaTitulos() {
        if (checkCriaTabelaTitulos == null) {
            checkCriaTabelaTitulos = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            checkCriaTabelaTitulos.setSelected(true);
        }
        return checkCriaTabelaTitulos;
    }

    /**
     * Retorna o objeto checkCriaTabelaCotas.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaCotas() {
        if (checkCriaTabelaCotas == null) {
            checkCriaTabelaCotas = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            checkCriaTabelaCotas.setSelected(true);
        }
        return checkCriaTabelaCotas;
    }

	/**
     * Retorna o objeto checkCriaTabelaHistorico.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaHistorico() {
        if (checkCriaTabelaHistorico == null) {
            checkCriaTabelaHistorico = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            // Selected by default like the other table checkboxes, alongside the prefilled history
            // date range below.
            checkCriaTabelaHistorico.setSelected(true);
        }
        return checkCriaTabelaHistorico;
    }
    
    /**
     * Retorna o objeto editDataInicialHistorio.
     * @return objeto.
     */
    public UnicoDateField getEditDataInicialHistorio() {
        if (editDataInicialHistorio == null) {
            editDataInicialHistorio = new UnicoDateField(XorStringDecoderA.decode(""));
            // Defaults to 90 days before the date from DataHoraFactory; with the final field's
            // default of that date, the final date minus the initial date is 90 days, e.g. a start
            // of today minus 90 and an end of today.
            editDataInicialHistorio.setValor(DataHoraFactory.getData().minusDays(90));
        }
        return editDataInicialHistorio;
    }
    
    /**
     * Retorna o objeto editDataFinalHistorio.
     * @return objeto.
     */
    public UnicoDateField getEditDataFinalHistorio() {
        if (editDataFinalHistorio == null) {
            editDataFinalHistorio = new UnicoDateField(XorStringDecoderA.decode(""));
            // Uses its own DataHoraFactory.getData call rather than a value shared with the
            // initial field, so each default is computed when its getter first runs.
            editDataFinalHistorio.setValor(DataHoraFactory.getData());
        }
        return editDataFinalHistorio;
    }

    /**
     * Retorna o objeto checkCriaTabelaJustificativaNaoVenda.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaJustificativaNaoVenda() {
        if (checkCriaTabelaJustificativaNaoVenda == null) {
            checkCriaTabelaJustificativaNaoVenda = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            checkCriaTabelaJustificativaNaoVenda.setSelected(true);
        }
        return checkCriaTabelaJustificativaNaoVenda;
    }
    
    /**
     * Retorna o objeto checkCriaTabelaMensagemVendedor.
     * @return objeto.
     */
    public UnicoCheckBox getCheckCriaTabelaMensagemVendedor() {
        if (checkCriaTabelaMensagemVendedor == null) {
            checkCriaTabelaMensagemVendedor = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            // Last checkbox added to the table form; like the rest, it is selected once at
            // creation and the cached instance is returned afterwards.
            checkCriaTabelaMensagemVendedor.setSelected(true);
        }
        return checkCriaTabelaMensagemVendedor;
    }

}
