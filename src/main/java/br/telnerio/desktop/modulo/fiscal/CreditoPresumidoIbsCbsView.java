/*
 * Builds the edit form for a CreditoPresumidoIbsCbs record. The constructor calls initComponents,
 * which asks each getter for its component and adds it to a single UnicoForm, and that form is
 * then added to the panel. Each getter creates its component on its first call and keeps it in the
 * matching field, so the form and any outside caller of a getter work on the same instance. The
 * two validity-date fields carry validators that read each other's current value, so the pair is
 * checked whichever of the two dates is edited.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoAliquotaCreditoPresumido;
import br.telnerio.commons.domain.pojo.fiscal.CreditoPresumidoIbsCbs;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class CreditoPresumidoIbsCbsView extends UnicoFormPanel<CreditoPresumidoIbsCbs> {

    /**
     * Each field below is written only by its getter, on that getter's first call; reading a field
     * directly before then gives null, so other code should go through the getters.
     */
    private UnicoNumberField editCodigo;
    private UnicoTextArea editDescricao;
    private UnicoTextArea editLc214_215;
    private UnicoCheckBox checkApropriaNf;
    private UnicoCheckBox checkApropriaEvento;
    private UnicoCheckBox checkDeduzCreditoPresumido;
    private UnicoCheckBox checkCbs;
    private UnicoCheckBox checkIbs;
    private UnicoEnumComboBox<TipoAliquotaCreditoPresumido> comboAliquotaCbs;
    private UnicoEnumComboBox<TipoAliquotaCreditoPresumido> comboAliquotaIbs;
    private UnicoTextField editAliquotaCreditoPresumidoCbs;
    private UnicoTextField editClassificacaoNotaReferenciada;
    private UnicoDateField editDataInicioVigencia;
    private UnicoDateField editDataFimVigencia;

    public CreditoPresumidoIbsCbsView() {
        initComponents();
    }

    /**
     * Adds fourteen components in a fixed sequence, each with a number argument (20, 50 or 100)
     * and true; the two text areas go through the overload that also takes 3.
     */
    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode("") , "", getEditCodigo(),20, true);
        form.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(),100,3, true);
        form.addFormComponente(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), getEditLc214_215(),100,3, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckApropriaNf(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckApropriaEvento(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckDeduzCreditoPresumido(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckCbs(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , "", getCheckIbs(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), getComboAliquotaCbs(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), getComboAliquotaIbs(),50, true);
        form.addFormComponente(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), getEditAliquotaCreditoPresumidoCbs(),100, true);
        form.addFormComponente(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), getEditClassificacaoNotaReferenciada(),100, true);
        form.addFormComponente(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), getEditDataInicioVigencia(),20, true);
        form.addFormComponente(XorStringDecoderA.decode("") , XorStringDecoderA.decode(""), getEditDataFimVigencia(),20, true);
        // The form is handed to the panel only after all fourteen components have been added to
        // it.
        add(XorStringDecoderA.decode(""), form, true);
    }

    /**
     * The code field is passed to setComponenteSequenciador once, at creation, and is the only
     * component built with the two-argument constructor here.
     */
    public UnicoNumberField getEditCodigo() {
        if (editCodigo == null) {
            editCodigo = new UnicoNumberField("", "");
            setComponenteSequenciador(editCodigo);
        }
        return editCodigo;
    }

    /**
     * This is the only component in this form given setObrigatorio(true), and the flag is set
     * once, when the area is created.
     */
    public UnicoTextArea getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextArea(XorStringDecoderA.decode(""));
            editDescricao.setObrigatorio(true);
        }
        return editDescricao;
    }

    public UnicoTextArea getEditLc214_215() {
        if (editLc214_215 == null) {
            editLc214_215 = new UnicoTextArea(XorStringDecoderA.decode(""));
        }
        return editLc214_215;
    }

    /**
     * The five checkboxes share one pattern: they are built with two arguments on first call and
     * are not configured further, so they get no validator or setObrigatorio here.
     */
    public UnicoCheckBox getCheckApropriaNf() {
        if (checkApropriaNf == null) {
            checkApropriaNf = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkApropriaNf;
    }

    public UnicoCheckBox getCheckApropriaEvento() {
        if (checkApropriaEvento == null) {
            checkApropriaEvento = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkApropriaEvento;
    }

    public UnicoCheckBox getCheckDeduzCreditoPresumido() {
        if (checkDeduzCreditoPresumido == null) {
            checkDeduzCreditoPresumido = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkDeduzCreditoPresumido;
    }

    public UnicoCheckBox getCheckCbs() {
        if (checkCbs == null) {
            checkCbs = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkCbs;
    }

    public UnicoCheckBox getCheckIbs() {
        if (checkIbs == null) {
            checkIbs = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkIbs;
    }

    /**
     * Both rate combos list the values of TipoAliquotaCreditoPresumido but are separate instances,
     * so a choice in the CBS combo does not change the IBS one.
     */
    public UnicoEnumComboBox<TipoAliquotaCreditoPresumido> getComboAliquotaCbs() {
        if (comboAliquotaCbs == null) {
            comboAliquotaCbs = new UnicoEnumComboBox<>(TipoAliquotaCreditoPresumido.class, XorStringDecoderA.decode(""));
        }
        return comboAliquotaCbs;
    }

    public UnicoEnumComboBox<TipoAliquotaCreditoPresumido> getComboAliquotaIbs() {
        if (comboAliquotaIbs == null) {
            comboAliquotaIbs = new UnicoEnumComboBox<>(TipoAliquotaCreditoPresumido.class, XorStringDecoderA.decode(""));
        }
        return comboAliquotaIbs;
    }

    public UnicoTextField getEditAliquotaCreditoPresumidoCbs() {
        if (editAliquotaCreditoPresumidoCbs == null) {
            editAliquotaCreditoPresumidoCbs = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return editAliquotaCreditoPresumidoCbs;
    }

    public UnicoTextField getEditClassificacaoNotaReferenciada() {
        if (editClassificacaoNotaReferenciada == null) {
            editClassificacaoNotaReferenciada = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return editClassificacaoNotaReferenciada;
    }

    /**
     * The validator added at creation gets the typed text in valor. When the end date already has
     * a value, valor is parsed to a LocalDate, converted to a Date and compared with it. Example:
     * a start of the 10th against an end of the 5th of the same month makes end.before(start)
     * true, so UnicoMensagemUsuarioException is thrown. Equal dates pass, because before is false
     * for them.
     */
    public UnicoDateField getEditDataInicioVigencia() {
        if (editDataInicioVigencia == null) {
            editDataInicioVigencia = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataInicioVigencia.addValidador((UnicoFormComponent componente, String valor) -> {
                // With no end date the comparison is skipped, so this check alone does not reject
                // a start date.
                if (getEditDataFimVigencia().getValor() != null) {
                    if (getEditDataFimVigencia().getValor().before(DataHoraFactory.localDate2Date(DataHoraFactory.string2LocalDate(valor, "")))) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
                // Re-runs the end field's validation only when that field is currently marked
                // invalid, so an error left there by an earlier start date is checked again
                // against the new one.
                if (!getEditDataFimVigencia().isValido()) {
                    getEditDataFimVigencia().validar();
                }
            });
        }
        return editDataInicioVigencia;
    }

    /**
     * Mirrors the start-date field. The validator rejects an end date earlier than a start date
     * that is already set.
     */
    public UnicoDateField getEditDataFimVigencia() {
        if (editDataFimVigencia == null) {
            editDataFimVigencia = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataFimVigencia.addValidador((UnicoFormComponent componente, String valor) -> {
                if (getEditDataInicioVigencia().getValor() != null) {
                    // This uses after on the start value, so equal start and end dates pass here
                    // as well. Example: a start of the 10th against an end of the 12th gives
                    // false, and no exception is thrown.
                    if (getEditDataInicioVigencia().getValor().after(DataHoraFactory.localDate2Date(DataHoraFactory.string2LocalDate(valor, "")))) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
                // Same cross-check in reverse: a start field that is still marked invalid is
                // validated again after the end date changes.
                if (!getEditDataInicioVigencia().isValido()) {
                    getEditDataInicioVigencia().validar();
                }
            });
        }
        return editDataFimVigencia;
    }
}
