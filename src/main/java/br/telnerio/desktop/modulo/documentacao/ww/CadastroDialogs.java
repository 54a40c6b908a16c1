/*
 * Builds a registry of the program's dialogs and windows and turns it into DocumentacaoClasse
 * records for the documentation feature. Module methods such as getCRM, getCompras and
 * getFinanceiro each construct window objects, mostly with null arguments, and register them
 * through add into one lazily created HashSet. Most entries are paired with the window class they
 * belong under and a text from XorStringDecoderA.decode. The module methods must run before the
 * readers: getListaTelas returns the registered window objects, getListaChaves groups records by
 * linked class and product type, and getSemLigacoes lists entries with no linked class. Each
 * record comes from getDocumentacaoClasse, which looks the window up through DocumentacaoClasseRN.
 */
package br.telnerio.desktop.modulo.documentacao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoClasse;
import br.telnerio.commons.domain.pojo.documentacao.TipoProdutoDocumentacao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.documentacao.regranegocio.DocumentacaoClasseRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.importacao.ImportacaoDadoConexaoDialog;
import br.telnerio.desktop.impressao.ModeloImpressaoTransacao;
import br.telnerio.desktop.modulo.comissao.ww.ComissaoVendedorManutencaoView;
import br.telnerio.desktop.modulo.compras.ww.JanelaSelecaoProdutosPorFornecedor;
import br.telnerio.desktop.modulo.compras.ww.JanelaSelecaoProdutosPorGrupo;
import br.telnerio.desktop.modulo.compras.ww.PedidoCompraView;
import br.telnerio.desktop.modulo.compras.ww.RequisicaoCompraView;
import br.telnerio.desktop.modulo.contabilidade.ww.ContaContabilHierarquiaWW;
import br.telnerio.desktop.modulo.contabilidade.ww.JanelaContaContabilOrcamento;
import br.telnerio.desktop.modulo.contabilidade.ww.JanelaCopiarPlanoContas;
import br.telnerio.desktop.modulo.contabilidade.ww.LoteContabilizadoItemWW;
import br.telnerio.desktop.modulo.crm.ww.CasoTransacao;
import br.telnerio.desktop.modulo.crm.ww.CasoWW;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.AbstractFaturamentoView;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.AbstractProcessaPedidoFaturamentoWW;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.DavItemModeloFichaTecnica;
import br.telnerio.desktop.modulo.entidade.ww.EntidadeDescontoTransacao;
import br.telnerio.desktop.modulo.entidade.ww.EntidadeWW;
import br.telnerio.desktop.modulo.entidade.ww.JanelaEscolhaVendedor;
import br.telnerio.desktop.modulo.estoque.ww.AjusteEstoqueView;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaMalaDireta;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProdutoView;
import br.telnerio.desktop.modulo.ferramentas.ww.MostraEventoSistemaView;
import br.telnerio.desktop.modulo.financeiro.ww.FinanceiroBaixaParcelasTransacao;
import br.telnerio.desktop.modulo.financeiro.ww.FinanceiroBaixaParcelasView;
import br.telnerio.desktop.modulo.financeiro.ww.FinanceiroView;
import br.telnerio.desktop.modulo.financeiro.ww.FinanceiroWW;
import br.telnerio.desktop.modulo.financeiro.ww.JanelaEscolhaDadosDuplicata;
import br.telnerio.desktop.modulo.financeiro.ww.JanelaEscolhaPlanoContas;
import br.telnerio.desktop.modulo.financeiro.ww.JanelaMostraFormaPagamento;
import br.telnerio.desktop.modulo.financeiro.ww.SelecaoChequesEndosso;
import br.telnerio.desktop.modulo.financeiro.ww.SelecaoDuplicataTrocaEndosso;
import br.telnerio.desktop.modulo.financeiro.ww.TrocaEndossoView;
import br.telnerio.desktop.modulo.importacao.ww.ImportacaoDadoWW;
import br.telnerio.desktop.modulo.notafiscal.ww.ImportadorParaNotaView;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaCFOPParaAssociar;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaGrupoProduto;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaItensPedidoFaturamento;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaNaturezaOperacao;
import br.telnerio.desktop.modulo.notafiscal.ww.SerieWW;
import br.telnerio.desktop.modulo.ordemservico.ww.JanelaIniciaOrdemServico;
import br.telnerio.desktop.modulo.ordemservico.ww.OrdemServicoEventoWW;
import br.telnerio.desktop.modulo.ordemservico.ww.OrdemServicoWW;
import br.telnerio.desktop.modulo.preco.ww.JanelaFormacaoPreco;
import br.telnerio.desktop.modulo.producao.ww.FichaTecnicaTransacao;
import br.telnerio.desktop.modulo.produto.ww.JanelaGradeProduto;
import br.telnerio.desktop.modulo.produto.ww.KitWW;
import br.telnerio.desktop.modulo.produto.ww.ProdutoWW;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoHierarquiaWW;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoProdutoWW;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoWW;
import br.telnerio.desktop.sistema.AlterarSenha;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.SobreView;
import br.telnerio.desktop.util.BackupView;
import br.telnerio.desktop.util.JanelaTrocarLocalTrabalho;
import br.telnerio.desktop.util.agendador.JanelaInformaUsuarioXP;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * The suppressed FindBugs warning is about the null arguments passed to the window constructors in
 * the module methods below.
 */
@SuppressFBWarnings(value = "NP_NULL_PARAM_DEREF_NONVIRTUAL", justification = "Usado somente pela documentação")
public class CadastroDialogs {

    /**
     * Read through getListaClasses rather than directly, because this field stays null until that
     * method first runs. As a HashSet its iteration order is unspecified, so every list or map
     * built from it has no defined order. Whether a repeated entry is dropped depends on how
     * DocumentacaoClasseDialog defines equality.
     */
    private HashSet<DocumentacaoClasseDialog> listaClasses;
    /**
     * Created lazily by getInstance; the public constructor can still make separate instances,
     * each with its own registry.
     */
    private static CadastroDialogs instance;
    /**
     * Cached by getProduto and public, so a caller can set it before getCadastros to choose the id
     * that JanelaFormacaoPreco receives.
     */
    public Produto produto;

    public CadastroDialogs() {
    }

    /**
     * Registers three CasoTransacao windows under CasoWW, one for each of
     * IdentificadorTipoCaso.ATENDIMENTO, RECADO and TAREFA.
     */
    public void getCRM() {

        add(new DocumentacaoClasseDialog(
                new CasoTransacao(null, IdentificadorTipoCaso.ATENDIMENTO),
                CasoWW.class,
                XorStringDecoderA.decode(""),
                true));

        add(new DocumentacaoClasseDialog(
                new CasoTransacao(null, IdentificadorTipoCaso.RECADO),
                CasoWW.class,
                XorStringDecoderA.decode(""),
                true));

        add(new DocumentacaoClasseDialog(
                new CasoTransacao(null, IdentificadorTipoCaso.TAREFA),
                CasoWW.class,
                XorStringDecoderA.decode(""),
                true));
    }

    /**
     * getNotasFiscais registers another JanelaNumeroSerie. In getListaTelas the two collapse into
     * one entry if their class name and their title or id match.
     */
    public void getEstoque() {

        add(new DocumentacaoClasseDialog(
                new JanelaNumeroSerie(null, null, null),
                AjusteEstoqueView.class,
                XorStringDecoderA.decode("")));

    }

    /**
     * The same grupo object is registered three times under different linked classes.
     * getListaChaves therefore files its records under three keys, while getListaTelas, keyed by
     * the object's own class and title or id, yields it once.
     */
    public void getCompras() {

        JanelaSelecaoProdutosPorFornecedor fornecedor = new JanelaSelecaoProdutosPorFornecedor(null);
        JanelaSelecaoProdutosPorGrupo grupo = new JanelaSelecaoProdutosPorGrupo();

        add(new DocumentacaoClasseDialog(
                fornecedor,
                PedidoCompraView.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                grupo,
                PedidoCompraView.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                grupo,
                EmissaoEtiquetaProdutoView.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                grupo,
                RequisicaoCompraView.class,
                XorStringDecoderA.decode(""),
                true));
    }

    public void getProducao() {
    }

    /**
     * Uses the one-argument constructor for all four windows. AlterarSenha reads the current
     * user's id from Contexto, so a user must be set in the context before this runs, or the
     * chained calls fail.
     */
    public void getSistema() {

        add(new DocumentacaoClasseDialog(new SobreView()));

        add(new DocumentacaoClasseDialog(new MostraEventoSistemaView(null, null)));

        add(new DocumentacaoClasseDialog(new JanelaTrocarLocalTrabalho()));

        add(new DocumentacaoClasseDialog(new AlterarSenha(Contexto.getInstance().getUsuario().getId())));
    }

    public void getFerramentas() {

        add(new DocumentacaoClasseDialog(
                new JanelaInformaUsuarioXP(),
                BackupView.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new ImportacaoDadoConexaoDialog(null),
                ImportacaoDadoWW.class,
                XorStringDecoderA.decode("")));
    }

    /**
     * Builds one receivable and one payable baixa window, each from its own call to
     * FinanceiroDadoRN.buscarLista. A UnicoMensagemUsuarioException raised while building any
     * entry propagates to the caller, and entries added before it stay registered.
     */
    public void getFinanceiro() throws UnicoMensagemUsuarioException {

        add(new DocumentacaoClasseDialog(
                new FinanceiroBaixaParcelasTransacao(null, XorStringDecoderA.decode(""),
                TipoFinanceiro.RECEBER, FinanceiroDadoRN.getInstance().buscarLista(), XorStringDecoderA.decode(""),
                false, false, false, false),
                FinanceiroWW.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new FinanceiroBaixaParcelasTransacao(null, XorStringDecoderA.decode(""),
                TipoFinanceiro.PAGAR, FinanceiroDadoRN.getInstance().buscarLista(), XorStringDecoderA.decode(""),
                false, false, false, false),
                FinanceiroWW.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new JanelaEscolhaPlanoContas(null, null),
                FinanceiroWW.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new JanelaMostraFormaPagamento(null, null, null, null),
                FinanceiroView.class,
                XorStringDecoderA.decode(""),
                true));

        add(new DocumentacaoClasseDialog(
                new JanelaEscolhaDadosDuplicata(),
                ComissaoVendedorManutencaoView.class,
                XorStringDecoderA.decode(""),
                true));

    }

    /**
     * Besides the accounting windows under ContaContabilHierarquiaWW, registers TrocaEndossoView
     * itself, built with a zero amount. TrocaEndossoView is also the linked class of the two
     * selection windows that follow it.
     */
    public void getContabilidade() {

        add(new DocumentacaoClasseDialog(
                new LoteContabilizadoItemWW(null),
                ContaContabilHierarquiaWW.class,
                XorStringDecoderA.decode(""),
                true));

        add(new DocumentacaoClasseDialog(
                new JanelaContaContabilOrcamento(null),
                ContaContabilHierarquiaWW.class,
                XorStringDecoderA.decode(""),
                true));

        add(new DocumentacaoClasseDialog(
                new JanelaCopiarPlanoContas(null, XorStringDecoderA.decode("")),
                ContaContabilHierarquiaWW.class,
                XorStringDecoderA.decode(""),
                true));

        add(new DocumentacaoClasseDialog(
                new TrocaEndossoView(TipoFinanceiro.PAGAR, null, BigDecimal.ZERO, null),
                FinanceiroBaixaParcelasView.class,
                XorStringDecoderA.decode(""),
                true));

        add(new DocumentacaoClasseDialog(
                new SelecaoChequesEndosso(),
                TrocaEndossoView.class,
                XorStringDecoderA.decode(""),
                true));

        add(new DocumentacaoClasseDialog(
                new SelecaoDuplicataTrocaEndosso(TipoFinanceiro.PAGAR, null, null),
                TrocaEndossoView.class,
                XorStringDecoderA.decode(""),
                true));

    }

    /**
     * JanelaEscolhaNaturezaOperacao is built with the state of the current filial from Contexto,
     * so a filial must be set in the context before this runs.
     */
    public void getNotasFiscais() {

        add(new DocumentacaoClasseDialog(
                new JanelaEscolhaGrupoProduto(""),
                ImportadorParaNotaView.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new JanelaEscolhaNaturezaOperacao("", Contexto.getInstance().getFilial().getEstado(),
                TipoMovimento.ENTRADA,
                true),
                ImportadorParaNotaView.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new JanelaNumeroSerie(null, null, null),
                ImportadorParaNotaView.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new JanelaEscolhaCFOPParaAssociar(null, null),
                ImportadorParaNotaView.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new JanelaEscolhaItensPedidoFaturamento(null, null),
                AbstractProcessaPedidoFaturamentoWW.class,
                XorStringDecoderA.decode(""),
                true));

    }

    public void getVendas() {

        add(new DocumentacaoClasseDialog(
                new DavItemModeloFichaTecnica(),
                AbstractFaturamentoView.class,
                XorStringDecoderA.decode(""),
                true));
    }

    public void getOrdensServico() {

        add(new DocumentacaoClasseDialog(
                new JanelaIniciaOrdemServico(),
                OrdemServicoWW.class,
                XorStringDecoderA.decode(""),
                false));

        add(new DocumentacaoClasseDialog(
                new OrdemServicoEventoWW(null, null),
                OrdemServicoWW.class,
                XorStringDecoderA.decode(""),
                false));
    }

    /**
     * Calls getProduto, which may query ProdutoRN, so that JanelaFormacaoPreco gets a real product
     * id. Exceptions from the product or entity lookups propagate, and entries added before the
     * failure remain in the set.
     */
    public void getCadastros() throws UnicoMensagemUsuarioException {

        add(new DocumentacaoClasseDialog(
                new EntidadeDescontoTransacao(null, XorStringDecoderA.decode(""),
                null),
                EntidadeWW.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new JanelaEscolhaVendedor(),
                EntidadeWW.class,
                XorStringDecoderA.decode(""),
                true));

        add(new DocumentacaoClasseDialog(
                new EmissaoEtiquetaMalaDireta(),
                EntidadeWW.class,
                XorStringDecoderA.decode(""),
                false,
                true));

        add(new DocumentacaoClasseDialog(
                new JanelaGradeProduto(null),
                ProdutoWW.class,
                XorStringDecoderA.decode(""),
                false,
                true));

        add(new DocumentacaoClasseDialog(
                new KitWW(null, null),
                ProdutoWW.class,
                XorStringDecoderA.decode("")));

        // Passes 0L when getProduto returns null, which happens when ProdutoRN returned an empty
        // list and no product was set.
        add(new DocumentacaoClasseDialog(
                new JanelaFormacaoPreco(this.getProduto() != null ? this.getProduto().getId() : 0L, 0),
                ProdutoWW.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new FichaTecnicaTransacao(),
                ProdutoWW.class,
                XorStringDecoderA.decode(""),
                false, true,
                true));

        add(new DocumentacaoClasseDialog(
                new ConsultaSaldoProdutoPorFilial(null, Boolean.valueOf(false)),
                ProdutoWW.class,
                XorStringDecoderA.decode(""),
                true, true));

        add(new DocumentacaoClasseDialog(
                new PromocaoProdutoWW(null, null),
                PromocaoWW.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new PromocaoHierarquiaWW(null, null),
                PromocaoWW.class,
                XorStringDecoderA.decode("")));

        add(new DocumentacaoClasseDialog(
                new ModeloImpressaoTransacao(TipoModelo.NOTAFISCAL, 0L),
                SerieWW.class,
                XorStringDecoderA.decode("")));

    }

    /**
     * Returns the registered window objects with duplicates removed by a key made from runtime
     * class name plus dialog title or window id. The linked class and the flags play no part here.
     */
    public Collection<Object> getListaTelas() {

        Map<String, Object> classes = new HashMap<String, Object>();

        String chave;

        for (DocumentacaoClasseDialog classeDialog : this.getListaClasses()) {

            // Reset for each entry, so a window that is neither UnicoDialog nor Janela is keyed by
            // its class name alone.
            chave = "";

            // A UnicoDialog is keyed by its title, and a Janela by its id. The UnicoDialog test
            // comes first, so an object of both types uses its title.
            if (classeDialog.getClasse() instanceof UnicoDialog) {

                chave = (((UnicoDialog) classeDialog.getClasse()).getTitle());

            } else if (classeDialog.getClasse() instanceof Janela) {

                chave = (((Janela) classeDialog.getClasse()).getId());

            }

            // The class-name prefix keeps windows of different classes apart even when their
            // titles match. For example, class a.B titled Caixa gives the key a.BCaixa. Two
            // entries with the same key collapse, and put keeps whichever comes last in the set's
            // iteration order.
            chave = classeDialog.getClasse().getClass().getName() + chave;

            classes.put(chave, classeDialog.getClasse());
        }

        // A view backed by the map, in no defined order.
        return classes.values();
    }

    /**
     * Goes through getListaClasses so that the set exists on first use.
     */
    public void add(DocumentacaoClasseDialog classe) {
        getListaClasses().add(classe);
    }

    /**
     * Maps each linked-class key to the records of every active entry filed under it. tipo must
     * not be null, because tipo.equals is called on it. A lookup failure in getDocumentacaoClasse
     * for any active entry aborts the whole call.
     */
    public HashMap<String, List<DocumentacaoClasse>> getListaChaves(TipoProdutoDocumentacao tipo)
            throws UnicoMensagemUsuarioException {

        HashMap<String, List<DocumentacaoClasse>> telas = new HashMap<String, List<DocumentacaoClasse>>();
        List<DocumentacaoClasse> telasVindaModulo;

        for (DocumentacaoClasseDialog object : getListaClasses()) {

            DocumentacaoClasseDialog obj = (DocumentacaoClasseDialog) object;

            // Entries without a linked class are handled by getSemLigacoes instead.
            if (obj.getClasseVinculada() == null) {
                continue;
            }

            boolean ativo = false;

            // For UNICO and PLUS, an entry is active only if isGnio is false. For every other
            // type, it is active only if isApenasUnico is false.
            if (tipo.equals(TipoProdutoDocumentacao.UNICO)) {
                if (!obj.isGnio()) {
                    ativo = true;
                }

            } else if (tipo.equals(TipoProdutoDocumentacao.PLUS)) {
                if (!obj.isGnio()) {
                    ativo = true;
                }

            } else {
                ativo = !obj.isApenasUnico();
            }

            if (ativo) {
                // Joins the linked class name and the attribute. For example, class x.Y with
                // attribute Z gives x.YZ. Entries sharing a key have their records appended to one
                // list, in set iteration order.
                String chave = obj.getClasseVinculada().getName() + obj.getAtributoVinculado();
                if (((telasVindaModulo = telas.get(chave)) == null)) {
                    // getDocumentacaoClasse returns a fresh ArrayList each time, so a later addAll
                    // on it affects only this key.
                    telas.put(chave, getDocumentacaoClasse(obj.getClasse()));
                } else {
                    telasVindaModulo.addAll(getDocumentacaoClasse(obj.getClasse()));
                }
            }
        }

        return telas;
    }

    /**
     * Collects the records of entries that have no linked class. For UNICO and PLUS it applies the
     * same isGnio filter as getListaChaves; for any other type it takes every such entry without
     * checking isApenasUnico. A lookup failure for any taken entry aborts the call.
     */
    public List<DocumentacaoClasse> getSemLigacoes(TipoProdutoDocumentacao tipo)
            throws UnicoMensagemUsuarioException {

        List<DocumentacaoClasse> telas = new ArrayList<DocumentacaoClasse>();

        for (DocumentacaoClasseDialog object : getListaClasses()) {

            DocumentacaoClasseDialog obj = object;

            if (obj.getClasseVinculada() == null) {
                if (tipo.equals(TipoProdutoDocumentacao.UNICO)) {
                    if (!obj.isGnio()) {
                        telas.addAll(getDocumentacaoClasse(obj.getClasse()));
                    }

                } else if (tipo.equals(TipoProdutoDocumentacao.PLUS)) {
                    if (!obj.isGnio()) {
                        telas.addAll(getDocumentacaoClasse(obj.getClasse()));
                    }

                } else {
                    telas.addAll(getDocumentacaoClasse(obj.getClasse()));
                }
            }

        }

        return telas;
    }

    /**
     * Resolves a window object to one DocumentacaoClasse. It yields two when a JanelaTrabalharCom
     * has a child transaction with a form panel, and then the child comes second.
     */
    public List<DocumentacaoClasse> getDocumentacaoClasse(Object classe)
            throws UnicoMensagemUsuarioException {

        String classeJanela = "";
        String idJanela = "";
        String classeJanelaFilha = null;
        String idJanelaFilha = null;

        // The order of the instanceof tests matters, because an object matching several types
        // takes the first branch. The JanelaTransacao and JanelaRelatorio branches record the form
        // panel's class name rather than the window's.
        if (classe instanceof JanelaTrabalharCom) {
            idJanela = ((JanelaTrabalharCom) classe).getId();
            classeJanela = classe.getClass().getName();

            // The child is taken into account only when it exists and has a form panel; otherwise
            // both child values stay null and only one record is returned.
            JanelaTransacao janelaFilha = ((JanelaTrabalharCom) classe).getTransacaoFilha();
            if (janelaFilha != null) {
                UnicoFormPanel form = janelaFilha.getFormPanel();
                if (form != null) {
                    classeJanelaFilha = form.getClass().getName();
                    idJanelaFilha = ((JanelaTransacao) janelaFilha).getId();
                }
            }

        } else if (classe instanceof UnicoDialog) {
            // A dialog whose content pane is not a UnicoFormPanel leaves idJanela and classeJanela
            // at their initial values. The same holds for a transaction or report window without a
            // form panel, and for an object of none of these types.
            if (((UnicoDialog) classe).getContentPane() instanceof UnicoFormPanel) {
                idJanela = ((UnicoDialog) classe).getTitle();
                classeJanela = classe.getClass().getName();
            }

        } else if (classe instanceof JanelaTransacao) {
            UnicoFormPanel form = ((JanelaTransacao) classe).getFormPanel();
            if (form != null) {
                idJanela = ((JanelaTransacao) classe).getId();
                classeJanela = form.getClass().getName();
            }

        } else if (classe instanceof JanelaRelatorio) {
            UnicoFormPanel form = ((JanelaRelatorio) classe).getFormPanel();
            if (form != null) {
                idJanela = ((JanelaRelatorio) classe).getId();
                classeJanela = form.getClass().getName();
            }

        } else if (classe instanceof Janela) {
            idJanela = ((Janela) classe).getId();
            classeJanela = classe.getClass().getName();
        }

        List<DocumentacaoClasse> telas = new ArrayList<DocumentacaoClasse>();

        // Only reachable when a getId or getTitle call returned null, because the initial value is
        // not null.
        if (idJanela == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        // Every occurrence of the text from XorStringDecoderA.decode is removed from both ids
        // before the lookup.
        idJanela = idJanela.replace(XorStringDecoderA.decode(""), "");
        if (idJanelaFilha != null) {
            idJanelaFilha = idJanelaFilha.replace(XorStringDecoderA.decode(""), "");
        }

        // Looks up the record by class name and cleaned id. A null result throws, with the cleaned
        // id appended to the message.
        DocumentacaoClasse documentacaoClasse = DocumentacaoClasseRN.getInstance()
                .buscaClassePorNome(classeJanela, idJanela);

        if (documentacaoClasse == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + idJanela);
        }

        telas.add(documentacaoClasse);

        // Both child values are assigned together and only when the child's form panel exists, so
        // this branch runs exactly when that earlier step did.
        if (idJanelaFilha != null || classeJanelaFilha != null) {
            DocumentacaoClasse documentacaoClasseFilha = DocumentacaoClasseRN.getInstance()
                    .buscaClassePorNome(classeJanelaFilha, idJanelaFilha);

            if (documentacaoClasseFilha == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

            // Only the child record gets setNaoCriaAncora(true); the parent record is added
            // unchanged.
            documentacaoClasseFilha.setNaoCriaAncora(true);
            telas.add(documentacaoClasseFilha);
        }

        return telas;
    }

    /**
     * Creates the set on first call and returns the same set afterwards, so entries added through
     * add accumulate across calls to the module methods.
     */
    public HashSet<DocumentacaoClasseDialog> getListaClasses() {
        if (listaClasses == null) {
            listaClasses = new HashSet<DocumentacaoClasseDialog>();
        }
        return listaClasses;
    }

    /**
     * Lazily creates one shared instance on first call. The null check has no synchronization.
     */
    public static CadastroDialogs getInstance() {
        if (instance == null) {
            instance = new CadastroDialogs();
        }
        return instance;
    }

    /**
     * Returns the cached product. When it is null, the method takes the first element of
     * ProdutoRN.buscarLista, assigns it, and returns it from inside the loop. An empty list leaves
     * produto null, so every later call queries ProdutoRN again.
     */
    public Produto getProduto() {
        if (produto == null) {

            for (Produto prod : ProdutoRN.getInstance().buscarLista()) {

                return produto = prod;
            }
        }
        return produto;
    }
}
