/*
 * Lists the operations that belong to one PDV closing (FechamentoPdv) in a checkbox grid, with a
 * filter bar for finalizer, card administrator and card brand. Each call to filtrar builds a new
 * GridControler from the current prompt values and installs it on the table panel. The transfer
 * button hands the selected operation ids to TransferenciaOperacoesFechamentoView and refreshes
 * the grid when that view reports success. Opening a row creates an NFC-e or a plain operation
 * child window, depending on the operation loaded by its id.
 */
package br.telnerio.desktop.modulo.pdv.ww.fechamento;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.modulo.pdv.PagamentoOperacaoCustomizavel;
import br.telnerio.commons.modulo.pdv.dao.ColunaCustomizavelPagamentoNFCe;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldAdministradoraCartao;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldBandeira;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFinalizador;
import br.telnerio.desktop.modulo.pdv.ww.AbstractOperacaoWW;
import br.telnerio.desktop.modulo.pdv.ww.OperacaoNfceTransacao;
import br.telnerio.desktop.modulo.pdv.ww.OperacaoTransacao;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * The type argument OperacaoRN is the business-rule class the inherited operation window works
 * with; the grid itself queries through OperacaoCommonRN.
 */
public class ConsultaOperacaoFechamentoPDVWW extends AbstractOperacaoWW<OperacaoRN> {

    private UnicoButton botaoTransferir;
    private UnicoButton botaoAlteraMP;
    /**
     * The closing whose operations are shown. It is set once in the constructor, and every grid
     * built by getGrid filters on its id.
     */
    private FechamentoPdv fechamentoPdv;
    private UnicoPromptTextFieldFinalizador promptFinalizador;
    private UnicoPromptTextFieldAdministradoraCartao promptAdmCartao;
    private UnicoPromptTextFieldBandeira promptBandeira;

    ConsultaOperacaoFechamentoPDVWW(FechamentoPdv fechamento) {
        super(XorStringDecoderA.decode("") + fechamento.getCodigo());
        // This must be assigned before getGrid runs on the next lines, because getGrid reads
        // fechamentoPdv.getId() to build its fixed condition.
        fechamentoPdv = fechamento;
        setColunaDescricao(XorStringDecoderA.decode(""));
        getTablePanel().setGridControler(getGrid());
        getBtnExcluir().setVisible(false);
        getBtnAuditoria().setVisible(true);

        // The same customizable column list is given to the table panel here and, below, to its
        // column popup customizer. The customizer is only configured when the panel has one, so
        // the null check avoids a failure on panels without it.
        getTablePanel().setColunasCustomizavel(OperacaoRN.getInstance().getColunaGridCustomozavelOperacaoWW(Contexto.getInstance().getSessao()));
        montaJanela();

        if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
            getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(OperacaoRN.getInstance().getColunaGridCustomozavelOperacaoWW(Contexto.getInstance().getSessao()));
        }
        addButtonAcao(getBotaoTransferir());
        // The second argument is the licence's isPlus flag, so whether this action is enabled or
        // shown depends on the licence.
        addButtonAcao(getBotaoAlteraMP(), LicencaManager.getInstance().isPlus());
        // The filter form is added as the first work panel, at position 0.
        addPainelTrabalho(createPanelFiltro(), 0);

    }

    /**
     * Each prompt takes a 15-wide cell, followed by a 35-wide cell holding that prompt's text
     * display. The filter and clear buttons take 5 each.
     */
    private JPanel createPanelFiltro() {
        UnicoForm form = new UnicoForm();
        form.setMargem(1, 1, 1, 1);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPromptFinalizador(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getPromptFinalizador().getTextDisplay(), 35, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPromptAdmCartao(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getPromptAdmCartao().getTextDisplay(), 35, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPromptBandeira(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getPromptBandeira().getTextDisplay(), 35, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoFiltrar(), 5, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoLimparFiltro(), 5, false, false);
        form.pack();
        return form;
    }

    @Override
    protected void filtrar() {
        // A new controller is needed on every filter because getGrid reads the prompt values only
        // at build time. Refreshing the table with the old controller would keep the old filter.
        getTablePanel().setGridControler(getGrid());
        atualizaTabela();
    }

    @Override
    protected void limparFiltro() {
        // Clearing all three prompts before filtering means the next grid has no payment subquery.
        // Only the fixed closing conditions remain.
        getPromptFinalizador().setValor((Finalizador) null);
        getPromptAdmCartao().setValor((AdministradoraCartao) null);
        getPromptBandeira().setValor((BandeiraCartao) null);
        filtrar();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        JanelaTransacao transacaoFilha;
        // The selected row's id is looked up again in the database. A row whose operation can no
        // longer be found yields null, so no child window is created.
        Long valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("");
        Operacao operacao;

        if ((operacao = OperacaoRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong)) != null) {
            // NFC-e operations get the NFC-e-specific window, and every other operation gets the
            // generic OperacaoTransacao.
            if (operacao.isNfce()) {
                transacaoFilha = new OperacaoNfceTransacao(getIdJanelaPai(), XorStringDecoderA.decode(""));
            } else {
                transacaoFilha = new OperacaoTransacao(getIdJanelaPai(), XorStringDecoderA.decode(""));
            }
        } else {
            return null;
        }
        return transacaoFilha;
    }

    public UnicoButton getBotaoTransferir() {
        if (botaoTransferir == null) {
            botaoTransferir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.TRANSFERIR);
            // The work runs inside the inherited tarefa wrapper. Each check aborts by throwing
            // UnicoMensagemUsuarioException before any view is opened.
            botaoTransferir.addActionListener((evento) -> tarefa(() -> {
                // Operations cannot be moved out of a closing whose status is FECHADO.
                if (fechamentoPdv.getStatus() == StatusFechamentoPdv.FECHADO) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }

                List idsSelecionados;
                // The assignment and the emptiness test share one line. With no rows checked, the
                // transfer is refused.
                if ((idsSelecionados = getTablePanel().getIdsSelecionados("")).isEmpty()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                TransferenciaOperacoesFechamentoView view = new TransferenciaOperacoesFechamentoView(fechamentoPdv, idsSelecionados);
                // The grid is refreshed only when the transfer view confirms. Cancelling leaves
                // the current rows as they are.
                if (view.isOk()) {
                    atualizaTabela();
                }
            }));
        }
        return botaoTransferir;
    }

    public UnicoButton getBotaoAlteraMP() {
        if (botaoAlteraMP == null) {
            botaoAlteraMP = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlteraMP.setNomeAcao(XorStringDecoderA.decode(""));
            // Unlike the transfer button, this listener calls the inherited alterarMeioPagamento
            // directly, without the tarefa wrapper.
            botaoAlteraMP.addActionListener(evento -> {
                alterarMeioPagamento();
            });
        }

        return botaoAlteraMP;
    }

    /**
     * Created on first use and then reused, so the filter form and getGrid read the same instance.
     * The same holds for the other two prompt getters.
     */
    public UnicoPromptTextFieldFinalizador getPromptFinalizador() {
        if (promptFinalizador == null) {
            promptFinalizador = new UnicoPromptTextFieldFinalizador();
        }
        return promptFinalizador;
    }

    private UnicoPromptTextFieldAdministradoraCartao getPromptAdmCartao() {
        if (promptAdmCartao == null) {
            promptAdmCartao = new UnicoPromptTextFieldAdministradoraCartao(false);
            // The card administrator lookup offers only active records. The brand prompt below
            // does the same, while the finalizer prompt sets no such restriction.
            promptAdmCartao.setSomenteAtivo(true);
        }
        return promptAdmCartao;
    }

    private UnicoPromptTextFieldBandeira getPromptBandeira() {
        if (promptBandeira == null) {
            promptBandeira = new UnicoPromptTextFieldBandeira();
            promptBandeira.setSomenteAtivo(true);
        }
        return promptBandeira;
    }

    /**
     * Builds a fresh controller every time it is called: twelve fixed columns, three fixed
     * conditions, two sort orders, an optional payment subquery and three customizable payment
     * columns.
     */
    private GridControler<OperacaoCommonRN> getGrid() {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(""));//0
        colunas.add(new ColunaSQL(XorStringDecoderA.decode("")));//1
        colunas.add(new ColunaSQL(new Coalesce(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")), XorStringDecoderA.decode("")));//2
        colunas.add(new ColunaSQL(new Coalesce(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")), XorStringDecoderA.decode("")));//3
        colunas.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, true));//4
        colunas.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, true));//5
        colunas.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, true));//6
        colunas.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, true));//7
        colunas.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, true));//8
        colunas.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, true));//9
        colunas.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, true));//10
        colunas.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, true));//11
        GridControler<OperacaoCommonRN> controleGrid = new GridControler<OperacaoCommonRN>(Contexto.getInstance().getSessao(), OperacaoCommonRN.getInstance(), colunas, XorStringDecoderA.decode(""));
        // Turns on per-row checkboxes, so rows can be marked for selection.
        controleGrid.setUsarCheckbox(true);
        controleGrid.addReferencia(new Referencia(XorStringDecoderA.decode("")));
        // The three fixed conditions restrict rows to this closing's id, exclude the REJEITADA
        // NFC-e status id, and require a field equal to 0.
        controleGrid.addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, fechamentoPdv.getId()));
        controleGrid.addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.DIFERENTE, StatusNfce.REJEITADA.getId().intValue()));
        controleGrid.addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 0));
        controleGrid.addOrdem(new Ordem(XorStringDecoderA.decode(""), true));
        controleGrid.addOrdem(new Ordem("", true));
        // These lists gather the optional payment filters. They become a subquery only when at
        // least one prompt has a value.
        List<Referencia> listaReferencias = new ArrayList<>();
        List<Condicao> listaCondicoes = new ArrayList<>();
        if (getPromptFinalizador().getValor() != null) {
            listaReferencias.add(new Referencia(XorStringDecoderA.decode("")));
            listaCondicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getPromptFinalizador().getValor().getCodigo().intValue()));
        }
        if (getPromptAdmCartao().getValor() != null) {
            // The AND connector is added only if an earlier group exists, so the condition list
            // never starts with a connector. For example, with finalizer and brand set, the list
            // becomes: finalizer = code, E, (, code match, OU, name match, ).
            if (!Util.listNullOrEmpty(listaCondicoes)) {
                listaCondicoes.add(new Condicao(OperadorLogico.E));
            }
            listaReferencias.add(new Referencia(XorStringDecoderA.decode("")));
            listaReferencias.add(new Referencia(XorStringDecoderA.decode("")));
            // The administrator can match either by its code or by its name. The OR is wrapped in
            // parentheses so that it does not bind across the surrounding AND.
            listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            listaCondicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getPromptAdmCartao().getValor().getCodigo()));
            listaCondicoes.add(new Condicao(OperadorLogico.OU));
            listaCondicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getPromptAdmCartao().getValor().getNome()));
            listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        if (getPromptBandeira().getValor() != null) {
            if (!Util.listNullOrEmpty(listaCondicoes)) {
                listaCondicoes.add(new Condicao(OperadorLogico.E));
            }
            listaReferencias.add(new Referencia(XorStringDecoderA.decode("")));
            listaReferencias.add(new Referencia(XorStringDecoderA.decode("")));
            // The brand filter follows the same pattern as the administrator filter: a
            // parenthesised match on code OR name.
            listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            listaCondicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getPromptBandeira().getValor().getCodigo()));
            listaCondicoes.add(new Condicao(OperadorLogico.OU));
            listaCondicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getPromptBandeira().getValor().getNome()));
            listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // Every branch adds to both lists, so they are either both empty or both filled. With no
        // prompt set, no subquery is added.
        if (!Util.listNullOrEmpty(listaReferencias) && !Util.listNullOrEmpty(listaCondicoes)) {
            USelect select = new USelect(XorStringDecoderA.decode(""));
            select.add(new ColunaSQL(XorStringDecoderA.decode("")));
            listaReferencias.forEach(select::add);
            listaCondicoes.forEach(select::add);
            // The assembled select becomes a CONTIDO_EM condition. Only rows whose value appears
            // in the subquery's single column are kept.
            controleGrid.addCondicao(new Condicao("", Operador.CONTIDO_EM, select));
        }
        Sessao sessao = Contexto.getInstance().getSessao();
        // Adds the payment, card administrator and card brand customizable columns for the current
        // session. These are built from the same session as the controller.
        controleGrid.addColunaCustomizavel(new ColunaCustomizavelPagamentoNFCe(sessao, PagamentoOperacaoCustomizavel.PAGAMENTO));
        controleGrid.addColunaCustomizavel(new ColunaCustomizavelPagamentoNFCe(sessao, PagamentoOperacaoCustomizavel.ADMINISTRADO_CARTAO));
        controleGrid.addColunaCustomizavel(new ColunaCustomizavelPagamentoNFCe(sessao, PagamentoOperacaoCustomizavel.BANDEIRA_CARTAO));
        return controleGrid;
    }

}
