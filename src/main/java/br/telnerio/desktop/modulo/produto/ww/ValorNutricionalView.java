/*
 * Builds and runs a Swing form for editing a ValorNutricional record: identification fields, a
 * first nutrition table, and a second nutrition panel with portion data, sugar values, warning
 * flags, an image and a list of additional nutritional fields. Each input component is created
 * once by its getter and cached in a field, while the layout methods build new panels around those
 * cached components. populaView loads the record's additional fields through the business-rule
 * singleton before the superclass binds values to the components. The additional-field list is
 * edited inside the view: alterarCampoAdicional marks a row in campoAdicional,
 * incluirCampoAdicional validates and then updates that row or appends a new one, and
 * limparFormIncluirCampoAdicional clears the marker again.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CampoAdicionalNutricional;
import br.telnerio.commons.domain.pojo.ValorNutricional;
import br.telnerio.commons.domain.pojo.enuns.BalancaToledoCampoAdicionalNutricional;
import br.telnerio.commons.domain.pojo.enuns.BalancaToledoDecimalMedidaCaseira;
import br.telnerio.commons.domain.pojo.enuns.BalancaToledoMedidaCaseira;
import br.telnerio.commons.domain.pojo.enuns.TipoPorcao;
import br.telnerio.commons.modulo.produto.regranegocio.CampoAdicionalNutricionalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.ImagemPrompt;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ValorNutricionalView extends UnicoFormPanel<ValorNutricional> {

    private static final long serialVersionUID = 1L;

    /**
     * Every component field below starts as null and is created on the first call to its getter,
     * so code in this class reaches them through the getters rather than reading the fields
     * directly.
     */
    private UnicoNumberField editCodigo;
    private UnicoTextField editDescricao;
    private UnicoNumberField editValorEnergetico;
    private UnicoNumberField editCarboidratos;
    private UnicoNumberField editProteina;
    private UnicoNumberField editFibraAlimentar;
    private UnicoNumberField editGordurasTotais;
    private UnicoNumberField editGordurasSaturadas;
    private UnicoNumberField editGordurasTrans;
    private UnicoNumberField editSodio;
    private UnicoNumberField editInteiroMedidaCaseira;
    private UnicoEnumComboBox<BalancaToledoDecimalMedidaCaseira> cbxDecimalMedidaCaseira;
    private UnicoEnumComboBox<BalancaToledoMedidaCaseira> cbxMedidaCaseira;
    private UnicoNumberField editPorcao;
    private UnicoEnumComboBox<TipoPorcao> cbxTipoPorcao;
    private UnicoNumberField editPorcaoPorEmbalagem;
    private UnicoNumberField editAcucaresTotais;
    private UnicoNumberField editAcucaresAdicionados;
    private UnicoNumberField editLactose;
    private UnicoNumberField editGalactose;
    private UnicoCheckBox chkAltoAcucarAdicionado;
    private UnicoCheckBox chkAltoGorduraSaturada;
    private UnicoCheckBox chkAltoSodio;
    private UnicoTableBotoesPanel panelTableCamposAdicionais;
    private UnicoButton btnExcluirCampoAdicional;
    private UnicoButton btnAlterarCampoAdicional;
    private UnicoTable<CampoAdicionalNutricional> tableCamposAdicionais;
    private UnicoEnumComboBox<BalancaToledoCampoAdicionalNutricional> cbxCamposAdicionais;
    private UnicoNumberField editValorCampoAdicional;
    private UnicoButton btnIncluirCampoAdicional;
    private ImagemPrompt promptImagem;
    /**
     * The table row now being edited. When it is null, the next successful include appends a new
     * entry. When it is not null, the include overwrites that entry in place.
     */
    private CampoAdicionalNutricional campoAdicional;

    public ValorNutricionalView() {
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        // The layout is built during construction, after the superclass is set up, so every
        // section and cached component exists before populaView is called.
        initComponents();
    }

    @Override
    public void populaView(ValorNutricional valorNutricional) throws UnicoMensagemUsuarioException {
        if (valorNutricional != null) {
            // Replaces any list the incoming object already carries with the rows looked up by its
            // id, so the table shows stored data. For a null record, the lookup is skipped and
            // null still reaches the superclass.
            valorNutricional.setCamposAdicionais(CampoAdicionalNutricionalRN.getInstance().buscarPorIdValorNutricional(valorNutricional.getId()));
        }
        super.populaView(valorNutricional);
    }

    private void initComponents() {
        // The code field is registered both as the default component and as the sequencer
        // component, so both roles point at the same cached instance.
        setComponentDefault(getEditCodigo());
        setComponenteSequenciador(getEditCodigo());
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCodigo(), 10, true);
        form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 50, true);
        // Sections are added in order: the identification form, then the first nutrition panel,
        // then the second panel.
        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormTabelaNutricional(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormTabelaNutricionalRDC429(), true);

    }

    /**
     * A new panel is created on each call, but the fields it places come from the cached getters.
     * It stacks the household-measure form above the two nutrient columns.
     */
    public UnicoFormPanel getFormTabelaNutricional() {
        UnicoFormPanel panel = new UnicoFormPanel();
        panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormMedidaCaseira(), true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getColuna1ValorNutricional(), false);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getColuna2ValorNutricional(), false);
        return panel;
    }

    public UnicoForm getColuna1ValorNutricional() {
        UnicoForm form = new UnicoForm();
        // This column and the second column each place four numeric fields, all at width 15.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorEnergetico(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCarboidratos(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProteina(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditFibraAlimentar(), 15, true);
        return form;
    }

    public UnicoForm getColuna2ValorNutricional() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditGordurasTotais(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditGordurasSaturadas(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditGordurasTrans(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSodio(), 15, true);
        return form;
    }

    public UnicoNumberField getEditCodigo() {
        // The code field is created with two blank arguments and marked mandatory. Together with
        // the description, these are the only two fields here set as obligatory.
        if (editCodigo == null) {
            editCodigo = new UnicoNumberField("", "");
            editCodigo.setObrigatorio(true);
        }
        return editCodigo;
    }

    public UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(255, XorStringDecoderA.decryptWithFixedKey(""));
            editDescricao.setObrigatorio(true);
        }
        return editDescricao;
    }

    public UnicoNumberField getEditValorEnergetico() {
        if (editValorEnergetico == null) {
            // The energy field is built with 5 and 0 as its numeric arguments. The macronutrient
            // fields below use 4 and 4, and the sugar fields use 4 and 1.
            editValorEnergetico = new UnicoNumberField(5, 0, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editValorEnergetico;
    }

    public UnicoNumberField getEditCarboidratos() {
        if (editCarboidratos == null) {
            editCarboidratos = new UnicoNumberField(4, 4, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editCarboidratos;
    }

    public UnicoNumberField getEditProteina() {
        if (editProteina == null) {
            editProteina = new UnicoNumberField(4, 4, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editProteina;
    }

    public UnicoNumberField getEditFibraAlimentar() {
        if (editFibraAlimentar == null) {
            editFibraAlimentar = new UnicoNumberField(4, 4, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editFibraAlimentar;
    }

    public UnicoNumberField getEditGordurasTotais() {
        if (editGordurasTotais == null) {
            editGordurasTotais = new UnicoNumberField(4, 4, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editGordurasTotais;
    }

    public UnicoNumberField getEditGordurasSaturadas() {
        if (editGordurasSaturadas == null) {
            editGordurasSaturadas = new UnicoNumberField(4, 4, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editGordurasSaturadas;
    }

    public UnicoNumberField getEditGordurasTrans() {
        if (editGordurasTrans == null) {
            editGordurasTrans = new UnicoNumberField(4, 4, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editGordurasTrans;
    }

    public UnicoNumberField getEditSodio() {
        if (editSodio == null) {
            editSodio = new UnicoNumberField(4, 4, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editSodio;
    }

    /**
     * Groups the portion form, the sugar column, the warning checkboxes, the image form and the
     * additional-fields panel into one titled panel. The panel is rebuilt on each call, while its
     * components stay cached.
     */
    public UnicoFormPanel getFormTabelaNutricionalRDC429() {
        UnicoFormPanel panel = new UnicoFormPanel();
        panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPorcao(), false);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getColuna1ValorNutricionalRDC429(), false);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormAltoEm(), true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormImagem(), true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelCamposAdicionais(), false);
        return panel;
    }

    public UnicoForm getColuna1ValorNutricionalRDC429() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAcucaresTotais(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAcucaresAdicionados(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditLactose(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditGalactose(), 15, true);
        return form;
    }

    public UnicoForm getFormMedidaCaseira() {
        UnicoForm form = new UnicoForm();
        // The household measure is entered in three parts: a unit chosen from an enum combo, a
        // whole-number field, and a fractional part chosen from a second enum combo.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMedidaCaseira(), 46, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditInteiroMedidaCaseira(), 15, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboDecimalMedidaCaseira(), 15, true);
        return form;
    }

    private UnicoForm getFormImagem() {
        UnicoForm form = new UnicoForm();
        // Both rows use the same ImagemPrompt instance. The second row shows the prompt's own text
        // display through the six-argument overload, with a null hint.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getPromptImagem(), 15, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getPromptImagem().getTextDisplay(), 43, false, true);
        return form;
    }

    public UnicoNumberField getEditInteiroMedidaCaseira() {
        if (editInteiroMedidaCaseira == null) {
            editInteiroMedidaCaseira = new UnicoNumberField(2, 0, XorStringDecoderA.decryptWithFixedKey(""));
            editInteiroMedidaCaseira.setComportamentoAtual(2);
            // The validator receives the raw text and parses it with Util.string2int. For example,
            // "120" parses to 120, which is above 99, so the exception is thrown; "99" passes.
            editInteiroMedidaCaseira.addValidador((componente, texto) -> {
                if (Util.string2int(texto) > 99) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            });
        }
        return editInteiroMedidaCaseira;
    }

    private UnicoEnumComboBox<BalancaToledoDecimalMedidaCaseira> getComboDecimalMedidaCaseira() {
        if (cbxDecimalMedidaCaseira == null) {
            // The combo is filled from the enum class passed in. No item is removed here, unlike
            // the portion-type combo.
            cbxDecimalMedidaCaseira = new UnicoEnumComboBox(BalancaToledoDecimalMedidaCaseira.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return cbxDecimalMedidaCaseira;
    }

    private UnicoEnumComboBox<BalancaToledoMedidaCaseira> getComboMedidaCaseira() {
        if (cbxMedidaCaseira == null) {
            cbxMedidaCaseira = new UnicoEnumComboBox(BalancaToledoMedidaCaseira.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return cbxMedidaCaseira;
    }

    public UnicoForm getFormPorcao() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPorcao(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoPorcao(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPorcaoPorEmbalagem(), 15, true);
        return form;
    }

    public UnicoNumberField getEditPorcao() {
        if (editPorcao == null) {
            editPorcao = new UnicoNumberField(4, 0, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editPorcao;
    }

    private UnicoEnumComboBox<TipoPorcao> getComboTipoPorcao() {
        if (cbxTipoPorcao == null) {
            cbxTipoPorcao = new UnicoEnumComboBox(TipoPorcao.class, XorStringDecoderA.decryptWithFixedKey(""));
            // UNIDADE is removed from the portion-type choices. This happens once, at creation,
            // because the combo is then cached.
            cbxTipoPorcao.removeItem(TipoPorcao.UNIDADE);
        }
        return cbxTipoPorcao;
    }

    public UnicoNumberField getEditPorcaoPorEmbalagem() {
        if (editPorcaoPorEmbalagem == null) {
            // The servings-per-package field uses the same 4 and 0 numeric arguments as the
            // portion size field.
            editPorcaoPorEmbalagem = new UnicoNumberField(4, 0, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editPorcaoPorEmbalagem;
    }

    public UnicoNumberField getEditAcucaresTotais() {
        if (editAcucaresTotais == null) {
            // The four sugar-related fields share the 4 and 1 numeric arguments.
            editAcucaresTotais = new UnicoNumberField(4, 1, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editAcucaresTotais;
    }

    public UnicoNumberField getEditAcucaresAdicionados() {
        if (editAcucaresAdicionados == null) {
            editAcucaresAdicionados = new UnicoNumberField(4, 1, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editAcucaresAdicionados;
    }

    public UnicoNumberField getEditLactose() {
        if (editLactose == null) {
            editLactose = new UnicoNumberField(4, 1, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editLactose;
    }

    public UnicoNumberField getEditGalactose() {
        if (editGalactose == null) {
            editGalactose = new UnicoNumberField(4, 1, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editGalactose;
    }

    public UnicoForm getFormAltoEm() {
        UnicoForm form = new UnicoForm();
        // Each of the three warning checkboxes is placed at width 35 with a blank hint argument.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkAltoAcucarAdicionado(), 35, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkAltoGorduraSaturada(), 35, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkAltoSodio(), 35, true);
        return form;
    }

    public UnicoCheckBox getChkAltoAcucarAdicionado() {
        if (chkAltoAcucarAdicionado == null) {
            chkAltoAcucarAdicionado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAltoAcucarAdicionado;
    }

    public UnicoCheckBox getChkAltoGorduraSaturada() {
        if (chkAltoGorduraSaturada == null) {
            chkAltoGorduraSaturada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAltoGorduraSaturada;
    }

    public UnicoCheckBox getChkAltoSodio() {
        if (chkAltoSodio == null) {
            chkAltoSodio = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAltoSodio;
    }

    /**
     * Places the form for entering one additional field above the table that lists the entries.
     */
    public UnicoFormPanel<CampoAdicionalNutricional> getPanelCamposAdicionais() {
        UnicoFormPanel panel = new UnicoFormPanel();
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormIncluirCampoAdicional(), true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTableCamposAdicionais(), false);
        return panel;
    }

    public UnicoForm getFormIncluirCampoAdicional() {
        UnicoForm form = new UnicoForm();
        // The combo, value field and include button all use the six-argument overload with both
        // trailing flags set to false.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxCamposAdicionais(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorCampoAdicional(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnIncluirCampoAdicional(), 10, false, false);
        return form;
    }

    private UnicoEnumComboBox<BalancaToledoCampoAdicionalNutricional> getCbxCamposAdicionais() {
        if (cbxCamposAdicionais == null) {
            cbxCamposAdicionais = new UnicoEnumComboBox(BalancaToledoCampoAdicionalNutricional.class, true, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return cbxCamposAdicionais;
    }

    public UnicoNumberField getEditValorCampoAdicional() {
        if (editValorCampoAdicional == null) {
            editValorCampoAdicional = new UnicoNumberField(5, 1, XorStringDecoderA.decryptWithFixedKey(""));
            // incluirCampoAdicional passes this field's value straight to
            // BigDecimal.ZERO.compareTo, which throws NullPointerException on null. For that
            // reason the field is set not to return null when blank.
            // limparFormIncluirCampoAdicional also resets it to ZERO rather than null.
            editValorCampoAdicional.setRetornarNullSeBranco(false);
            editValorCampoAdicional.setComportamentoAtual(2);
        }
        return editValorCampoAdicional;
    }

    public UnicoButton getBtnIncluirCampoAdicional() {
        if (btnIncluirCampoAdicional == null) {
            btnIncluirCampoAdicional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
                    , IconesFactory.Botoes.GRAVAR);
            // Validation failures from incluirCampoAdicional are caught here and passed to
            // UnicoTratamentoExcecao.tratarErro. As a result, a rejected entry leaves the list and
            // the edit marker unchanged.
            btnIncluirCampoAdicional.addActionListener(evento -> {
                try {
                    incluirCampoAdicional();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnIncluirCampoAdicional;
    }

    /**
     * Adds a new additional field or updates the row marked in campoAdicional. All checks run
     * before anything is changed. If no enum is selected in the combo, the method does nothing and
     * does not report an error.
     */
    private void incluirCampoAdicional() throws UnicoMensagemUsuarioException {
        BalancaToledoCampoAdicionalNutricional valor;
        if ((valor = getCbxCamposAdicionais().getValor()) != null) {
            // compareTo is used instead of equals so that values with different scale, such as 0.0
            // and 0, both count as zero and are rejected.
            if (BigDecimal.ZERO.compareTo(getEditValorCampoAdicional().getValor()) == 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            // The row count is checked before the edit marker is looked at. So with exactly eight
            // rows present, both a new entry and an edit of an existing row are refused.
            if (getTableCamposAdicionais().getFonteDados().size() == 8) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            // Rejects a field type already used by another row. The row under edit is skipped. For
            // example, with rows A=1.0 and B=2.0 and B under edit, choosing A fails and choosing B
            // passes. With no row under edit, any match fails.
            for (CampoAdicionalNutricional nutricional : getTableCamposAdicionais().getFonteDados()) {
                if (valor.equals(nutricional.getCampoAdicional()) && !nutricional.equals(campoAdicional)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
            if (campoAdicional == null) {
                campoAdicional = new CampoAdicionalNutricional();
                // The new entry is appended to the model's own data list before its values are
                // set. The values are then filled in through the same reference.
                getTableCamposAdicionais().getModelo().getFonteDados().add(campoAdicional);
            }
            campoAdicional.setCampoAdicional(valor);
            campoAdicional.setValor(getEditValorCampoAdicional().getValor());
            // The whole table is refreshed, because a row was either appended or changed in place.
            getTableCamposAdicionais().getModelo().fireTableDataChanged();
            limparFormIncluirCampoAdicional();
        }
    }

    private void limparFormIncluirCampoAdicional() {
        // Clearing the marker makes the next include append rather than overwrite the row just
        // saved.
        campoAdicional = null;
        getCbxCamposAdicionais().setValor(null);
        getEditValorCampoAdicional().setValor(BigDecimal.ZERO);
        getCbxCamposAdicionais().requestFocus();
    }

    public UnicoTableBotoesPanel getPanelTableCamposAdicionais() {
        if (panelTableCamposAdicionais == null) {
            panelTableCamposAdicionais = new UnicoTableBotoesPanel();
            panelTableCamposAdicionais.setTable(getTableCamposAdicionais());
            // The table is registered through addTableBinding under a key, inside the lazy block,
            // so the registration happens once.
            addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), getTableCamposAdicionais());
            panelTableCamposAdicionais.addBotao(getBtnAlterarCampoAdicional());
            panelTableCamposAdicionais.addBotao(getBtnExcluirCampoAdicional());
            // The panel height depends on the screen. For example, a screen 768 pixels high gets
            // 120, while one 1080 pixels high reaches the 860 threshold and gets 160. The width
            // stays 700.
            int i = 120;
            if (Toolkit.getDefaultToolkit().getScreenSize().getHeight() >= 860) {
                i = 160;
            }
            panelTableCamposAdicionais.setPreferredSize(new Dimension(700, i));
            panelTableCamposAdicionais.setLarguraPadraoBotao(70);
        }
        return panelTableCamposAdicionais;
    }

    public UnicoTable<CampoAdicionalNutricional> getTableCamposAdicionais() {
        if (tableCamposAdicionais == null) {
            tableCamposAdicionais = new UnicoTable<>(getColunasTableCampoAdicional());
            tableCamposAdicionais.setPreferredScrollableViewportSize(new Dimension(700, 300));
            // A double-click on a row does the same as the alter button: it loads the selected row
            // into the entry form.
            tableCamposAdicionais.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() >= 2) {
                        alterarCampoAdicional();
                    }
                }
            });
        }
        return tableCamposAdicionais;
    }

    private List<UnicoTableModelTwoColuna> getColunasTableCampoAdicional() {
        // Two columns are defined: the field type at width 80, and the value at width 40, drawn by
        // a BigDecimalCellRenderer.
        List<UnicoTableModelTwoColuna> list = new ArrayList(4);
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40, new BigDecimalCellRenderer(1, Integer.valueOf(1))));
        return list;
    }

    private UnicoButton getBtnAlterarCampoAdicional() {
        if (btnAlterarCampoAdicional == null) {
            btnAlterarCampoAdicional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarCampoAdicional.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // 3 and 0 match SwingConstants BOTTOM and CENTER, so the caption sits below the icon
            // and is centered horizontally.
            btnAlterarCampoAdicional.setVerticalTextPosition(3);
            btnAlterarCampoAdicional.setHorizontalTextPosition(0);
            btnAlterarCampoAdicional.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnAlterarCampoAdicional.addActionListener(evento -> alterarCampoAdicional());
        }
        return btnAlterarCampoAdicional;
    }

    private void alterarCampoAdicional() {
        // The marker is overwritten even when nothing is selected. In that case it becomes null,
        // and the next include appends instead of editing a row chosen earlier.
        campoAdicional = getTableCamposAdicionais().getObjetoSelecionado();
        if (campoAdicional != null) {
            getCbxCamposAdicionais().setValor(campoAdicional.getCampoAdicional());
            // Only the editors are filled here. The stored entry changes when
            // incluirCampoAdicional runs and passes its checks.
            getEditValorCampoAdicional().setValor(campoAdicional.getValor());
            getCbxCamposAdicionais().requestFocus();
        }
    }

    public UnicoButton getBtnExcluirCampoAdicional() {
        if (btnExcluirCampoAdicional == null) {
            btnExcluirCampoAdicional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirCampoAdicional.addActionListener(evento -> excluirCampoAdicional());
        }
        return btnExcluirCampoAdicional;
    }

    private void excluirCampoAdicional() {
        int selectedRow;
        if ((selectedRow = getTableCamposAdicionais().getSelectedRow()) > -1) {
            // The selected index refers to the row in view order. getSortedRowAt maps it to the
            // index in the model list, so the intended entry is removed when the table is sorted.
            int sortedRowAt = getTableCamposAdicionais().getSortedRowAt(selectedRow);
            getTableCamposAdicionais().getModelo().getFonteDados().remove(sortedRowAt);
            getTableCamposAdicionais().getModelo().fireTableDataChanged();
        }
    }

    private ImagemPrompt getPromptImagem() {
        if (promptImagem == null) {
            // A single prompt instance is kept so that both components placed by getFormImagem
            // refer to the same image.
            promptImagem = new ImagemPrompt();
        }
        return promptImagem;
    }

}
