/*
 * Builds the input components for a LancamentosGerais record and lays them out in two forms: one
 * for general data and one for PIS/COFINS tax data. Each component is created by its getter on the
 * first call, and that getter returns the same instance on every later call. The layout code and
 * outside callers therefore share one component per field. The accounting account field is laid
 * out only when one of two licensed features is active. populaView sets the client component to
 * the transaction's mode and then lets the superclass fill the fields from the record.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.sped.LancamentosGerais;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.sped.contribuicoes.OrigemCredito;
import br.telnerio.commons.sped.contribuicoes.TipoOperacaoGeradoraContribuicao;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldBaseCalculoCredito;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

/**
 * The fields stay null until their getters run, and only the getters assign them. Read components
 * through the getters so that a field that has not been created yet is never seen as null.
 */
public class LancamentosGeraisView extends UnicoFormPanel<LancamentosGerais> {
    private UnicoEnumComboBox<TipoOperacaoGeradoraContribuicao> comboTipoOperacao;
    private UnicoDateField editDataInicial;
    private UnicoNumberField editCodigo;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoNumberField editValor;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofins;
    private UnicoTextArea editObservacoes;
    private UnicoNumberField editAliquotaPis;
    private UnicoNumberField editBasePis;
    private UnicoNumberField editBaseCofins;
    private UnicoNumberField editAliquotaCofins;
    private UnicoEntidadeComponente editCliente;
    private UnicoPromptTextFieldBaseCalculoCredito editCodigoBaseCredito;
    private UnicoEnumComboBox<OrigemCredito> comboOrigemCredito;
    private UnicoPromptTextFieldContaContabil editContaContabil;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;

    public LancamentosGeraisView() {
        initComponent();
    }

    /**
     * Components are added in call order. Four pairs (product, account, credit base, receita sem
     * contribuição) add the prompt field first. Its getTextDisplay() companion follows with a null
     * second argument and the six-argument overload.
     */
    private void initComponent() {
        UnicoForm campos = new UnicoForm(XorStringDecoderA.decode(""));
        campos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCodigo(), 10, true);
        campos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoOperacao(), 52, true);
        campos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInicial(), 15, true);
        campos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 20, false);
        // getEditProduto() returns the instance created by the previous line's call, so the
        // display text shown belongs to that same prompt.
        campos.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 31, false, true);
        campos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValor(), 16, true);
        campos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCliente(), 52, true);
        // The feature check runs once, while the panel is built, so the layout does not follow
        // later changes to the license. When neither feature is active, getEditContaContabil is
        // not called from here, and its accounting-exercise lookup does not run during
        // construction.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL)) {
            campos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContaContabil(), 20, false);
            campos.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaContabil().getTextDisplay(), 35, false, true);
        }

        // This second form is filled completely before both forms are added to the panel at the
        // end of the method.
        UnicoForm impostos = new UnicoForm(XorStringDecoderA.decode(""));
        impostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofins(), 50, true);
        impostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPis(), 10, false);
        impostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofins(), 10, true);
        impostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBasePis(), 10, false);
        impostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseCofins(), 10, true);
        impostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOrigemCredito(), 30, true);
        impostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCodigoCredito(), 20, false);
        impostos.addFormComponente(XorStringDecoderA.decode(""), null, getEditCodigoCredito().getTextDisplay(), 45, false, true);
        impostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReceitaSemContribuicao(), 20, false);
        impostos.addFormComponente(XorStringDecoderA.decode(""), null, getEditReceitaSemContribuicao().getTextDisplay(), 45, false, true);
        // The observations area uses the overload with an extra int (4), the same form used for
        // the description area in ObservacaoLancamentoFiscalView.
        impostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditObservacoes(), 70, 4, true);

        add(XorStringDecoderA.decode(""), campos, true);
        add(XorStringDecoderA.decode(""), impostos, true);
    }

    public UnicoDateField getEditDataInicial() {
        if (editDataInicial == null) {
            editDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
            // Marked as required, like the operation type and the CST combo. The other fields of
            // this panel are not marked as required.
            editDataInicial.setObrigatorio(true);
        }
        return editDataInicial;
    }

    public UnicoEnumComboBox<TipoOperacaoGeradoraContribuicao> getComboTipoOperacao() {
        if (comboTipoOperacao == null) {
            comboTipoOperacao = new UnicoEnumComboBox<TipoOperacaoGeradoraContribuicao>(TipoOperacaoGeradoraContribuicao.class, XorStringDecoderA.decode(""));
            comboTipoOperacao.setObrigatorio(true);
        }
        return comboTipoOperacao;
    }

    public UnicoNumberField getEditValor() {
        if (editValor == null) {
            editValor = new UnicoNumberField(XorStringDecoderA.decode(""));
            editValor.setComportamentoAtual(1);
        }
        return editValor;
    }

    public UnicoEntidadeComponente getEditCliente() {
        if (editCliente == null) {
            editCliente = new UnicoEntidadeComponente(TipoEntidade.TODOS);
        }
        return editCliente;
    }

    public UnicoNumberField getEditCodigo() {
        if (editCodigo == null) {
            editCodigo = new UnicoNumberField(""); //$NON-NLS-1$
            // Registers the code field with the panel through the inherited
            // setComponenteSequenciador. This happens only on the first call, when the field is
            // created.
            setComponenteSequenciador(editCodigo);
        }
        return editCodigo;
    }

    public UnicoTextArea getEditObservacoes() {
        if (editObservacoes == null) {
            editObservacoes = new UnicoTextArea(XorStringDecoderA.decode(""));
        }
        return editObservacoes;
    }

    public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofins() {
        if (comboCstPisCofins == null) {
            comboCstPisCofins = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, XorStringDecoderA.decode(""));
            // Inserting null at index 0 adds an empty first entry ahead of the CstPisCofins
            // values, and the setObrigatorio(true) that follows applies to the combo.
            comboCstPisCofins.insertItemAt(null, 0);
            comboCstPisCofins.setObrigatorio(true);
        }
        return comboCstPisCofins;
    }

    public UnicoNumberField getEditAliquotaPis() {
        if (editAliquotaPis == null) {
            editAliquotaPis = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return editAliquotaPis;
    }

    public UnicoNumberField getEditAliquotaCofins() {
        if (editAliquotaCofins == null) {
            editAliquotaCofins = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return editAliquotaCofins;
    }

    public UnicoNumberField getEditBasePis() {
        if (editBasePis == null) {
            editBasePis = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return editBasePis;
    }

    public UnicoNumberField getEditBaseCofins() {
        if (editBaseCofins == null) {
            editBaseCofins = new UnicoNumberField(XorStringDecoderA.decode(""));
        }
        return editBaseCofins;
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            // The product prompt is created with TipoRegistroProduto.PRODUTO rather than any other
            // record type.
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProduto;
    }

    /**
     * Returns the editCodigoBaseCredito field, which is created here on first use. initComponent
     * uses it twice: once for the prompt and once for its display text.
     */
    public UnicoPromptTextFieldBaseCalculoCredito getEditCodigoCredito() {
        if (editCodigoBaseCredito == null) {
            editCodigoBaseCredito = new UnicoPromptTextFieldBaseCalculoCredito();
        }
        return editCodigoBaseCredito;
    }

    public UnicoEnumComboBox<OrigemCredito> getComboOrigemCredito() {
        if (comboOrigemCredito == null) {
            // Unlike the operation type and CST combos, no empty entry is inserted and the field
            // is not marked as required.
            comboOrigemCredito = new UnicoEnumComboBox<OrigemCredito>(OrigemCredito.class, XorStringDecoderA.decode(""));
        }
        return comboOrigemCredito;
    }

    public UnicoPromptTextFieldContaContabil getEditContaContabil() {
        if (editContaContabil == null) {
            // Stays null if the lookup below throws. The prompt is then still built, with a null
            // exercise id, so construction does not fail.
            ExercicioContabil exercicioContabil = null;
            try {
                // The exercise is looked up for the current session and the company of the current
                // filial. This happens only on the first call, so later calls keep the exercise
                // found at creation time.
                exercicioContabil = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getIdEmpresa());
            } catch (UnicoMensagemUsuarioException e) {
                // Only UnicoMensagemUsuarioException is caught and logged. Any other exception
                // from the lookup leaves this getter, and editContaContabil stays null.
                UnicoTratamentoExcecao.logar(e);
            }

            editContaContabil = new UnicoPromptTextFieldContaContabil();
            // The null check avoids calling getId() on a missing exercise.
            editContaContabil.setIdExercicio(exercicioContabil != null ? exercicioContabil.getId() : null);
            editContaContabil.setTipoPrompt(0);
            editContaContabil.setIdTrabalharCom(905);
            editContaContabil.setDica(XorStringDecoderA.decode(""));
        }
        return editContaContabil;
    }

    @Override
    public void populaView(LancamentosGerais objeto) throws UnicoMensagemUsuarioException {
        // The client component is set up for the transaction's mode before super.populaView loads
        // the record's values. This call relies on getTransacao() returning the owning
        // transaction.
        getEditCliente().configurarComportamentoInativo(getTransacao().getModo());
        super.populaView(objeto);
    }

    public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicao() {
        if (editReceitaSemContribuicao == null) {
            editReceitaSemContribuicao = new UnicoPromptTextFieldReceitaSemContribuicao();
        }
        return editReceitaSemContribuicao;
    }

}
