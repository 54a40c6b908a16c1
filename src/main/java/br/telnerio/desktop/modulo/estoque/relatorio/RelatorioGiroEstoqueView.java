/*
 * Builds the parameter screen for RelatorioGiroEstoqueRelatorio and runs it. Like the other report
 * windows, every component is created once by its getter, so layout and executar share instances.
 * Five radio buttons in one group choose how the printout is grouped. Each radio's item listener
 * calls atualizaTipoGiroEstoque, which ties the turnover-type combo to the product radio: it is
 * enabled and reset to index 0 only when the product radio is selected, and otherwise disabled and
 * forced to index 1. A four-character year field, checked by a validator and again in executar, is
 * parsed to an int and passed with the other choices to the report.
 */
package br.telnerio.desktop.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.estoque.relatorio.RelatorioGiroEstoqueRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.List;

import unnamed.XorStringDecoderA;

public class RelatorioGiroEstoqueView extends JanelaRelatorio2 {

    public static final long serialVersionUID = -6885443609081784301L;

    private UnicoEscolhaEmpresaFilial cbxFilial;

    private UnicoHierarquiaComponente cbxHierarquia;

    private UnicoHierarquiaComponente cbxFamilia;

    private UnicoPromptTextFieldProduto editProduto;

    private UnicoComboBox tipoGiroEstoque;

    private UnicoTextField editAno;

    private UnicoButtonGroup impressaoGroup;

    private UnicoRadioButton radProduto;

    private UnicoRadioButton radGrupo;

    private UnicoRadioButton radSubGrupo;

    private UnicoRadioButton radFilial;

    private UnicoRadioButton radFamilia;

    /**
     * Construtor.
     */
    public RelatorioGiroEstoqueView() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
        // Focus goes to the branch chooser first, even though the year row is laid out above it.
        // The landscape option of the base's output panel is preselected.
        this.setComponenteDefault(this.getComboFilial());
        this.getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
    }

    /**
     * Filial do relatorio.
     * @return UnicoEscolhaEmpresaFilial.
     */
    public UnicoEscolhaEmpresaFilial getComboFilial() {
        if (this.cbxFilial == null) {
            this.cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return this.cbxFilial;
    }

    /**
     * Grupo do relatorio.
     * @return UnicoHierarquiaComponente.
     */
    public UnicoHierarquiaComponente getCbxHierarquia() {

        if (this.cbxHierarquia == null) {
            this.cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                    HierarquiaGrupoProdutoRN.getInstance());

            // With this set to false, the chooser is not restricted to the last level of the group
            // hierarchy; the family chooser below is configured the same way.
            this.cbxHierarquia.setSelecionaApenasUltimoNivel(false);
        }

        return this.cbxHierarquia;
    }

    /**
     * Produto do relatorio.
     * @return UnicoPromptTextFieldProduto.
     */
    public UnicoPromptTextFieldProduto getEditProduto() {

        if (this.editProduto == null) {
            this.editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);

        }

        return this.editProduto;
    }

    /**
     * Tipo de impressao do relatorio.
     * @return UnicoButtonGroup.
     */
    public UnicoButtonGroup getImpressaoGroup() {
        if (this.impressaoGroup == null) {
            // getRadProduto is called before the other radios are created. This matters because
            // atualizaTipoGiroEstoque reads the radProduto field directly, and a listener on any
            // other radio relies on that field already being set.
            this.impressaoGroup = new UnicoButtonGroup(XorStringDecoderA.decryptWithFixedKey(""));
            this.impressaoGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), this.getRadProduto(), 30, false);
            this.impressaoGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), this.getRadGrupo(), 30, true);
            this.impressaoGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), this.getRadSubGrupo(), 30, false);
            this.impressaoGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), this.getRadFilial(), 30, true);
            this.impressaoGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), this.getRadFamilia(), 30, true);
        }

        return this.impressaoGroup;
    }

    /**
     * Radio Produto.
     * @return UnicoRadioButton.
     */
    public UnicoRadioButton getRadProduto() {
        if (this.radProduto == null) {
            this.radProduto = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
            this.radProduto.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // The product radio is selected before its listener is attached, so this initial
            // selection does not run atualizaTipoGiroEstoque. The combo therefore starts from its
            // own default of index 0 and stays enabled.
            this.radProduto.setSelected(true);
            this.radProduto.addItemListener(evento -> this.atualizaTipoGiroEstoque());
        }
        return this.radProduto;
    }

    /**
     * Derives the combo state only from whether the product radio is selected now, never from
     * which radio fired. Repeated events, such as a deselect followed by a select when the choice
     * moves, always end in the same state. For example, choosing the branch radio leaves the combo
     * disabled at index 1; choosing the product radio again enables it and sets index 0.
     */
    private void atualizaTipoGiroEstoque() {
        this.getComboTipoGiroEstoque().setEnabled(this.radProduto.isSelected());
        if (this.radProduto.isSelected()) {
            this.getComboTipoGiroEstoque().setSelectedIndex(0);
        }else {
            this.getComboTipoGiroEstoque().setSelectedIndex(1);
        }
    }

    /**
     * Radio do grupo.
     * @return UnicoRadioButton.
     */
    public UnicoRadioButton getRadGrupo() {
        if (this.radGrupo == null) {
            this.radGrupo = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
            this.radGrupo.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // The group, subgroup, branch and family radios register the same listener, so leaving
            // or entering the product choice from any of them updates the combo.
            this.radGrupo.addItemListener(evento -> this.atualizaTipoGiroEstoque());
        }
        return this.radGrupo;
    }

    /**
     * Radio do Subgrupo.
     * @return UnicoRadioButton.
     */
    public UnicoRadioButton getRadSubGrupo() {
        if (this.radSubGrupo == null) {
            this.radSubGrupo = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
            this.radSubGrupo.setText(XorStringDecoderA.decryptWithFixedKey(""));
            this.radSubGrupo.addItemListener(evento -> this.atualizaTipoGiroEstoque());		
        }
        return this.radSubGrupo;
    }

    /**
     * Radio Filial.
     * @return UnicoRadioButton.
     */
    public UnicoRadioButton getRadFilial() {
        if (this.radFilial == null) {
            this.radFilial = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
            this.radFilial.setText(XorStringDecoderA.decryptWithFixedKey(""));
            this.radFilial.addItemListener(evento -> this.atualizaTipoGiroEstoque());
        }

        return this.radFilial;
    }

    /**
     * Radio Familia.
     * 
     * @return UnicoRadioButton.
     */
    public UnicoRadioButton getRadFamilia() {
        if (this.radFamilia == null) {
            this.radFamilia = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
            this.radFamilia.setText(XorStringDecoderA.decryptWithFixedKey(""));
            this.radFamilia		
            .addItemListener(evento -> this.atualizaTipoGiroEstoque());
        }
        return this.radFamilia;
    }

    private UnicoHierarquiaComponente getCbxFamilia() {
        if(this.cbxFamilia==null) {
            // Family filter built on FamiliaProdutoRN. executar passes both its selected value and
            // its selected text to the report.
            this.cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    null, FamiliaProdutoRN.getInstance());
            this.cbxFamilia.setSelecionaApenasUltimoNivel(false);
        }
        return this.cbxFamilia;
    }

    /**
     * Ano de referencia para impressao de relatorio
     * 
     * @return UnicoTextField.
     */
    public UnicoTextField getEditAno() {

        if (this.editAno == null) {
            // A text field four characters wide, marked mandatory and editable.
            this.editAno = new UnicoTextField(4, XorStringDecoderA.decryptWithFixedKey(""));
            this.editAno.setObrigatorio(XorStringDecoderA.decryptWithFixedKey(""));
            this.editAno.setEditable(true);

            this.editAno.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent componente, String campo)
                        throws UnicoMensagemUsuarioException {
                    // Null or empty input passes this validator untouched, which is why executar
                    // checks for an empty year separately.
                    if (campo != null && !campo.isEmpty()) {
                        // The length test runs before the character test. For example, a
                        // three-character entry fails here without any character being examined.
                        if (campo.length() != 4) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                        }

                        String conteudo;
                        int index = 0;

                        // ind and index advance together, so each substring is the single
                        // character at position ind. A four-character value passes only if each of
                        // its characters occurs somewhere in the string returned by
                        // getCamposValidos().
                        for (int ind = 0; ind < campo.length(); ind++) {
                            conteudo = campo.substring(index, index + 1);

                            if (!getCamposValidos().contains(conteudo)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                        XorStringDecoderA.decryptWithFixedKey(""));
                            }
                            index++;
                        }
                    }

                }
            });
        }
        return this.editAno;
    }

    /**
     * Retorna String com relacao de campos validos de validacao.
     * 
     * @return String.
     */
    public String getCamposValidos() {
        // The set of accepted characters used by the year validator, checked one character at a
        // time with String.contains.
        return XorStringDecoderA.decryptWithFixedKey("");
    }

    /**
     * Combo com os tipos de giro de estoque a serem apresentados no
     * relatorio.
     * 
     * @return UnicoComboBox.
     */
    public UnicoComboBox getComboTipoGiroEstoque() {

        if (this.tipoGiroEstoque == null) {
            this.tipoGiroEstoque = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            this.tipoGiroEstoque.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            this.tipoGiroEstoque.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            // Index 0 is the default. atualizaTipoGiroEstoque switches between index 0 and index
            // 1, so at least two items must remain in this order.
            this.tipoGiroEstoque.setValorDefault(0);
        }
        return this.tipoGiroEstoque;
    }

    /** {@inheritDoc} */
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        List filial = this.getComboFilial().getFiliais();

        // Refuses to run when the year is null or empty, the case the field validator lets
        // through, before any parsing happens.
        if (Util.stringNullOrEmpty(this.getEditAno().getValorString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        // The five radio states are sent as separate booleans, and at most one is true because
        // they share a button group. The year text becomes an int through Integer.parseInt; for
        // example, "0042" becomes 42. The turnover type is sent as the combo position, 0 or 1.
        Remessa r = new RelatorioGiroEstoqueRelatorio().getRelatorio(
                Contexto.getInstance().getSessao(), this.getSaidaRelatorio(),
                filial, 
                this.getCbxHierarquia().getValor(),
                this.getCbxFamilia().getValor(), this.getCbxFamilia().getTextoSelecionado(),
                this.getEditProduto().getValor(),
                this.getRadProduto().isSelected(), this.getRadGrupo().isSelected(),
                this.getRadSubGrupo().isSelected(), this.getRadFilial().isSelected(), this.getRadFamilia().isSelected(),
                Integer.parseInt(this.getEditAno().getValorString()),
                this.getComboTipoGiroEstoque().getSelectedIndex());

        return r;
    }

    /** {@inheritDoc} */
    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel formPanel = new UnicoFormPanel<>();
        UnicoForm f = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        // Rows appear in the order added. The year comes first, and the product input and its
        // description text occupy two consecutive rows.
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditAno(), 12, false, true);
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getComboFilial(), 0, true);
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCbxHierarquia(), 50, false,	true);
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCbxFamilia(), 50,  false,  true);
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoGiroEstoque(), 50, false, true);
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditProduto(), 20, false, false);
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getEditProduto().getTextDisplay(), 50, false, true);
        // The grouping radios are laid out through their button group, so the radios themselves
        // are never added individually.
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getImpressaoGroup(), 50,
                false, true);

        formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), f, true);

        return formPanel;
    }

}
