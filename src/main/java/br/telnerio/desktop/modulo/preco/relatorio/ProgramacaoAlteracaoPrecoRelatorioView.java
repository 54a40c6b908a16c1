/*
 * Report window that collects filters for scheduled price changes and passes them to
 * ProgramacoesAlteracaoPrecoRelatorio to build a report. Each input component is created lazily by
 * its own getter and kept in a field. getFormPanelParametros lays out those components, and
 * executar later reads from the same instances, so what the user edits is what the query receives.
 * executar turns the placeholder combo entries into null filters and rejects a missing start or
 * end date. It then hands every value, with the output from getSaidaRelatorio, to getRelatorio.
 * The product-type checklist starts with the types that the current branch's properties enable.
 */
package br.telnerio.desktop.modulo.preco.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.SituacaoProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.preco.relatorio.ProgramacoesAlteracaoPrecoRelatorio;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * getSaidaRelatorio, used in executar, is not defined here and comes from JanelaRelatorio2.
 */
public class ProgramacaoAlteracaoPrecoRelatorioView extends JanelaRelatorio2 {

    public static final long serialVersionUID = -1896870332489469767L;
    /**
     * The component fields stay null until their getter first runs, so other code should reach
     * them through the getters rather than the fields.
     */
    private UnicoEnumComboBox<StatusProgramacaoAlteracaoPreco> comboStatus;
    private UnicoEnumComboBox<SituacaoProgramacaoAlteracaoPreco> comboSituacao;
    private UnicoEscolhaEmpresaFilial comboFilial;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoPromptTextFieldEntidade editFornecedor;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;

    public ProgramacaoAlteracaoPrecoRelatorioView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

    private UnicoEnumComboBox<StatusProgramacaoAlteracaoPreco> getComboStatus() {
        if (comboStatus == null) {
            comboStatus = new UnicoEnumComboBox<StatusProgramacaoAlteracaoPreco>(StatusProgramacaoAlteracaoPreco.class, XorStringDecoderA.decryptWithFixedKey(""));
            // A placeholder is inserted at index 0 and selected, and executar treats index 0 as
            // "no status filter"; removing ALTERADO keeps that status out of the choices.
            comboStatus.insertItemAt("", 0);
            comboStatus.setSelectedIndex(0);
            comboStatus.removeItem(StatusProgramacaoAlteracaoPreco.ALTERADO);
        }

        return comboStatus;
    }

    private UnicoEnumComboBox<SituacaoProgramacaoAlteracaoPreco> getComboSituacao() {
        if (comboSituacao == null) {
            comboSituacao = new UnicoEnumComboBox<SituacaoProgramacaoAlteracaoPreco>(SituacaoProgramacaoAlteracaoPreco.class, XorStringDecoderA.decryptWithFixedKey(""));
            // Same placeholder-at-index-0 scheme as the status combo, read the same way by
            // executar.
            comboSituacao.insertItemAt("", 0);
            comboSituacao.setSelectedIndex(0);
        }

        return comboSituacao;
    }

    private UnicoEscolhaEmpresaFilial getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoEscolhaEmpresaFilial();
        }

        return comboFilial;
    }

    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            // The period is marked mandatory and defaults to the first and last day of the current
            // month. The user can still clear a date, which is why executar checks both dates
            // again.
            editPeriodo.setObrigatorio(true);
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }

        return editPeriodo;
    }

    private UnicoPromptTextFieldEntidade getEditFornecedor() {
        if (editFornecedor == null) {
            // The prompt only offers entities of type FORNECEDOR.
            editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
        }

        return editFornecedor;
    }

    private UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }

        return editProduto;
    }

    /**
     * Unlike the other getters this one is public. Its initial checks are computed once, when the
     * component is first built, so later property changes are not reflected in an existing view.
     */
    public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto() {
        if (checkListTipoProduto == null) {
            checkListTipoProduto = new UnicoEnumCheckBoxListComboBox<TipoProduto>(TipoProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
            checkListTipoProduto.setValor(getListaTiposProduto());
        }
        return checkListTipoProduto;
    }

    /**
     * Each type is added only when its branch property is true, in the fixed order of the checks
     * below. If no property is set the list is empty and the checklist starts with nothing
     * checked.
     */
    private List<TipoProduto> getListaTiposProduto() {
        List<TipoProduto> list = new ArrayList<TipoProduto>();
        // The branch comes from the global Contexto, so defaults follow the session's current
        // branch, not any branch picked in the filial selector.
        Filial filial = Contexto.getInstance().getFilial();

        // Branch properties 282 to 293 each enable one product type by default
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 282)) {
            list.add(TipoProduto.MERCADORIA_PARA_REVENDA);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 283)) {
            list.add(TipoProduto.MATERIA_PRIMA);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 284)) {
            list.add(TipoProduto.EMBALAGEM);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 285)) {
            list.add(TipoProduto.PRODUTO_EM_PROCESSO);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 286)) {
            list.add(TipoProduto.PRODUTO_ACABADO);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 287)) {
            list.add(TipoProduto.SUBPRODUTOS);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 288)) {
            list.add(TipoProduto.PRODUTO_INTERMEDIARIO);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 289)) {
            list.add(TipoProduto.MATERIAL_USO_CONSUMO);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 290)) {
            list.add(TipoProduto.ATIVO_IMOBILIZADO);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 291)) {
            list.add(TipoProduto.SERVICOS);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 292)) {
            list.add(TipoProduto.OUTROS_INSUMOS);
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 293)) {
            list.add(TipoProduto.OUTROS);
        }

        return list;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // Both start as null, which is passed to the report as "no filter" when the placeholder
        // stays selected.
        SituacaoProgramacaoAlteracaoPreco situacao = null;
        StatusProgramacaoAlteracaoPreco status = null;

        // Any index other than 0 holds an enum value, so the cast matches what the constructor
        // loaded.
        if (getComboStatus().getSelectedIndex() != 0) {
            status = (StatusProgramacaoAlteracaoPreco) getComboStatus().getSelectedItem();
        }

        if (getComboSituacao().getSelectedIndex() != 0) {
            situacao = (SituacaoProgramacaoAlteracaoPreco) getComboSituacao().getSelectedItem();
        }

        // Validation happens before any report work, surfacing a user-facing message instead of
        // querying with an open-ended period.
        if (getEditPeriodo().getDataInicial() == null) {
        	throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        
        if (getEditPeriodo().getDataFinal() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        
        // If the user unchecks everything, the empty list is passed through as is.
        List<TipoProduto> tiposProduto = getCheckListTipoProduto().getValor();
        
        // A new report object is built on every run. getComboFilial() is called even when the
        // selector is not on the form, so the report then receives the filiais of a default,
        // never-shown selector.
        return new ProgramacoesAlteracaoPrecoRelatorio().getRelatorio(
        		this.getSaidaRelatorio(),
                getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal(),
                status,
                situacao,
                getComboFilial().getFiliais(),
                getEditFornecedor().getValor(),
                getEditProduto().getValor(),
                tiposProduto);
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        // The branch selector is only laid out when the PRECO_POR_FILIAL feature is active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFilial(), 0, true);
        }

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditFornecedor(), 25, false);
        // The supplier prompt and its display text are added as two separate components, so both
        // must come from the same getEditFornecedor() instance to stay linked; the product pair
        // below follows the same pattern.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditFornecedor().getTextDisplay(), 45, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 25, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditProduto().getTextDisplay(), 45, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboStatus(), 25, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacao(), 43, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCheckListTipoProduto(), 50, false);
        // A new panel and form are built on each call, but they wrap the same lazily created
        // components, so values typed earlier are kept.
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

        return panel;
    }
}
