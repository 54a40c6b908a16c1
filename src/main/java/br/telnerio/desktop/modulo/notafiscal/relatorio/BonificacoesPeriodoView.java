/*
 * Defines a report window whose parameter form collects branches, a date range, an optional
 * customer-or-supplier entity, an optional product, an optional operation type and a two-option
 * radio choice, then hands them all to BonificacoesPeriodoRelatorio to produce the output. Every
 * input component is built lazily by a private getter and cached in a field.
 * getFormPanelParametros lays out the form, and executar later reads the values back. Because both
 * go through the same getters, they share the same instances, so executar sees exactly what the
 * user edited in the form, whichever of the two runs first.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.notafiscal.relatorio.BonificacoesPeriodoRelatorio;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderA;

public class BonificacoesPeriodoView extends JanelaRelatorio2
{
    /**
     * Each component field stays null until its getter first runs. Code should call the getter
     * rather than read the field, so the component is created before use.
     */
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoPromptTextFieldEntidade txtEntidade;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoEnumComboBox<?> comboEnumTipoEntradaSaida;
    private UnicoButtonGroup buttonGroup;
    private UnicoRadioButton radEntidade;
    private UnicoRadioButton radNenhum;

    public BonificacoesPeriodoView()
    {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }

    /**
     * This method initializes cbxFilial
     * 
     * @return UnicoEscolhaEmpresaFilial
     */
    private UnicoEscolhaEmpresaFilial getCbxFilial()
    {
        if (this.cbxFilial == null)
        {
            this.cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return this.cbxFilial;
    }

    /**
     * This method initializes editPeriodo
     * 
     * @return UnicoPeriodoComponente
     */
    private UnicoPeriodoComponente getEditPeriodo()
    {
        if (this.editPeriodo == null)
        {
            this.editPeriodo = new UnicoPeriodoComponente();
            // The range starts preset to the month-start and month-end dates from DataHoraFactory.
            // Dates the user edits replace these values, which executar then reads.
            this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return this.editPeriodo;
    }

    /**
     * This method initializes txtEntidade
     * 
     * @return UnicoPromptTextFieldEntidade
     */
    private UnicoPromptTextFieldEntidade getTxtEntidade()
    {
        if (this.txtEntidade == null)
        {
            // The prompt is built with both CLIENTE and FORNECEDOR entity types.
            this.txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE, TipoEntidade.FORNECEDOR);
        }
        return this.txtEntidade;
    }

    /**
     * This method initializes txtProduto
     * 
     * @return UnicoPromptTextFieldProduto
     */
    private UnicoPromptTextFieldProduto getTxtProduto()
    {
        if (this.txtProduto == null)
        {
            this.txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return this.txtProduto;
    }

    /**
     * This method initializes comboEnumTipoEntradaSaida
     * 
     * @return UnicoEnumComboBox
     */
    private UnicoEnumComboBox<?> getComboEnumTipoEntradaSaida()
    {
        if (this.comboEnumTipoEntradaSaida == null)
        {
            this.comboEnumTipoEntradaSaida = new UnicoEnumComboBox<TipoOperacao>(TipoOperacao.class, XorStringDecoderA.decryptWithFixedKey(""));
            // A null entry is put in front of the enum values and selected. The combo therefore
            // starts with no operation type chosen, and executar turns that into a null
            // tipoOperacao.
            this.comboEnumTipoEntradaSaida.insertItemAt(null, 0);
            this.comboEnumTipoEntradaSaida.setSelectedIndex(0);
        }
        return this.comboEnumTipoEntradaSaida;
    }

    /**
     * This method initializes buttonGroup
     * 
     * @return UnicoButtonGroup
     */
    private UnicoButtonGroup getButtonGroup()
    {
        if (this.buttonGroup == null)
        {
            this.buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decryptWithFixedKey(""));
            // This calls getRadNenhum and getRadEntidade, so the group holds the same radio
            // instances whose state executar reads.
            this.buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadNenhum(), 25, false);
            this.buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadEntidade(), 25, true);
        }
        return this.buttonGroup;
    }

    /**
     * This method initializes radEntidade
     * 
     * @return UnicoRadioButton
     */
    private UnicoRadioButton getRadEntidade()
    {
        if (this.radEntidade == null)
        {
            this.radEntidade = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
            this.radEntidade.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.radEntidade;
    }

    /**
     * This method initializes radNenhum
     * 
     * @return UnicoRadioButton
     */
    private UnicoRadioButton getRadNenhum()
    {
        if (this.radNenhum == null)
        {
            this.radNenhum = new UnicoRadioButton("");
            // The radio starts selected, so with no user change the final argument executar passes
            // from radEntidade.isSelected() is whatever the group leaves that button at after
            // construction.
            this.radNenhum.setSelected(true);
            this.radNenhum.setText("");
        }
        return this.radNenhum;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException
    {
        // A new report object is created on every run, so no report state carries over between
        // executions.
        BonificacoesPeriodoRelatorio relatorio = new BonificacoesPeriodoRelatorio();
        SaidaRelatorio saidaRelatorio = this.getSaidaRelatorio();
        List filiais = this.getCbxFilial().getFiliais();
        LocalDate dataInicial = this.getEditPeriodo().getDataInicial();
        LocalDate dataFinal = this.getEditPeriodo().getDataFinal();
        Entidade entidade = this.getTxtEntidade().getValor();
        Produto produto = this.getTxtProduto().getValor();
        // tipoOperacao stays null unless the combo holds a real value. The leading null entry
        // selected at index 0 therefore reaches the report as null.
        TipoOperacao tipoOperacao = null;
        if (this.getComboEnumTipoEntradaSaida().getValor() != null)
        {
            // getSelectedItem is cast to TipoOperacao because the combo was created with
            // TipoOperacao.class. The cast only runs once getValor is non-null, so the leading
            // null entry never reaches it.
            tipoOperacao = (TipoOperacao) this.getComboEnumTipoEntradaSaida().getSelectedItem();
        }
        // Arguments are passed in a fixed order: output, branches, start date, end date, entity,
        // product, operation type, then the entity radio's selected flag as the last boolean.
        return relatorio.getRelatorio(saidaRelatorio, filiais, dataInicial, dataFinal, entidade, produto, tipoOperacao, this.getRadEntidade().isSelected());
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros()
    {
        // The panel holds a single form, added at the end under one label.
        UnicoFormPanel panel = new UnicoFormPanel<>();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        // Each addFormComponente call takes a label, an optional second text or null, the
        // component, a number and a flag. Components are added in the order they are meant to
        // appear.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getCbxFilial(), 0, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtEntidade(), 15, false);
        // The entity's text display comes from getTextDisplay on the same cached entity field. It
        // is added directly after that field, so both show the same selection.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getTxtEntidade().getTextDisplay(), 34, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtProduto(), 15, false);
        // The product's display follows the product prompt in the same way as the entity pair
        // above it.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getTxtProduto().getTextDisplay(), 34, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboEnumTipoEntradaSaida(), 15, true);
        // The button group is added as a single component, so both radios share one slot in the
        // form.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getButtonGroup(), 50, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return panel;
    }
}
