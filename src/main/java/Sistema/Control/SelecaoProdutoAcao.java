/*
 * Runs the main product search screen. setaPdvControl reads the search key, match mode,
 * product-type rule and inactive-product rule, and builds the panel; executa then sets up the menu
 * and entry field and, if an initial text was given, searches at once. Each typed text replaces
 * pesquisaInicial and reloads the list through select(), which hands the current fields to the
 * public static getUselect, so the query can also be built without an instance. podeCancelar turns
 * ESC off from the moment a typed search starts until atualizaLista shows its result. The
 * match-mode toggle is written back to configuration.
 */
package Sistema.Control;

import Sistema.Model.ControleSelecaoProduto;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.CriticaFinanciamentoTef;
import Sistema.Util.ValidarOperacao;
import Sistema.View.PainelSelecaoProduto;
import Sistema.View.SaldoEstoqueFilialView;
import Sistema.evlarix.LancaProdutoEvlarixAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;

import java.awt.event.KeyEvent;
import java.util.List;

public class SelecaoProdutoAcao extends ControleSelecaoProduto {

    private static final String MSG_PRODUTO_OK = "";

    private static final int TECLA_PAGINA_ANTERIOR = 1;

    private static final int TECLA_PROXIMA_PAGINA = 2;

    /**
     * Key 6 is registered in habilitaOpcoes but enabled only when its configuration flag equals 1.
     */
    private static final int TECLA_TROCA_COMBINACAO = 5;

    private static final int TECLA_SALDO_FILIAL = 6;

    private PainelSelecaoProduto painelSelecaoProduto;

    /**
     * True at construction and after each list refresh; false only between a typed search and its
     * refresh, while trataCancelar ignores ESC.
     */
    private boolean podeCancelar;

    /**
     * Configurable key checked first in trataRequisicaoFuncao; if configured as 1, 2, 5 or 6, it
     * selects the product instead of that key's own action.
     */
    private int teclaPesquisa;

    /**
     * Holds the initial text, then each later search text; executa calls isEmpty on it, so it must
     * not be null.
     */
    private String pesquisaInicial;

    /**
     * Null means "take from configuration" in setaPdvControl; true gives a starts-with match and
     * false a contains match in getUselect.
     */
    private Boolean combinarInicio;

    private boolean permiteVenderTodosTiposProduto;

    private boolean vendeProdutoInativo;

    /**
     * Null or 0 means no group filter, as tested with Util.longNullOuZero in getUselect.
     */
    private Long filtroIDGrupoEvlarix;

    public SelecaoProdutoAcao(Acao retorno, String pesquisaInicial, Boolean combinar) {
        this(retorno, pesquisaInicial, combinar, null);
    }

    /**
     * podeCancelar starts true so ESC works before any search has been typed.
     */
    public SelecaoProdutoAcao(Acao retorno, String pesquisaInicial, Boolean combinar, Long idGrupo) {
        super(retorno, true);
        this.pesquisaInicial = pesquisaInicial;
        this.combinarInicio = combinar;
        this.filtroIDGrupoEvlarix = idGrupo;
        this.podeCancelar = true;
    }

    @Override
    public void setaPdvControl(PdvControl pdv) {
        teclaPesquisa = getPC().getConfiguracao().getInt(CriticaFinanciamentoTef.decodeString(""));

        // An explicit match mode from the caller wins; only null falls back to the configured
        // value, defaulting to 0 (contains match).
        if (combinarInicio == null) {
            combinarInicio = getPC().getConfiguracao().getInt(ValidarOperacao.decodeText(""), 0) == 1;
        }

        permiteVenderTodosTiposProduto = PropriedadeRN.getInstance().getPropriedadeBoolean(getFilial(), 157);

        vendeProdutoInativo = getPC().getConfiguracao().getInt(CriticaFinanciamentoTef.decodeString(""), 0) == 1;

        this.painelSelecaoProduto = new PainelSelecaoProduto(this);
    }

    /**
     * The panel is placed on screen before the initial search runs, so that search's result lands
     * in the visible list.
     */
    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ValidarOperacao.decodeText(""));

        habilitaOpcoes();

        getPC().getPainelEntradaSaida().leituraAlfanumerica(MSG_PRODUTO_OK, 20);
        getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);

        getPC().mostraPainelProdutoVendido(false);

        getPC().ampliaPainelAreaDisplay();

        getPC().setaAreaDisplay(painelSelecaoProduto);

        if (!this.pesquisaInicial.isEmpty()) {
            this.trataEntradaDados(this.pesquisaInicial);
        }

    }

    /**
     * Unboxes combinarInicio, which setaPdvControl has made non-null.
     */
    private String getTextoBotaoCombinacao() {
        if (this.combinarInicio) {
            return CriticaFinanciamentoTef.decodeString("");
        }
        return ValidarOperacao.decodeText("");
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
        if (tecla == this.teclaPesquisa) {
            this.seleciona(this.painelSelecaoProduto.getProdutoAtual());
            return;
        }

        // The toggle flips the mode, relabels its key and stores it in configuration; the list
        // shown is not reloaded, so the new mode applies from the next search.
        if (tecla == TECLA_TROCA_COMBINACAO) {
            this.combinarInicio = !combinarInicio;
            getPC().getPainelMenu().trocaTextoBotao(tecla, getTextoBotaoCombinacao());

            getPC().getConfiguracao().setaPropriedade(CriticaFinanciamentoTef.decodeString(""), this.combinarInicio ? "" : "");
            return;
        }

        if (TECLA_PAGINA_ANTERIOR == tecla) {
            mostrarProdutoSW(this::paginaAnterior, this::atualizaLista);
            return;
        }

        if (TECLA_PROXIMA_PAGINA == tecla) {
            mostrarProdutoSW(this::proximaPagina, this::atualizaLista);
            return;
        }

        // Any key not matched above is ignored.
        if (TECLA_SALDO_FILIAL == tecla) {
            this.mostrarSaldoPorFilial();
        }
    }

    /**
     * Empty input selects the highlighted product; other text blocks ESC, shows a message and runs
     * a new search with that text.
     */
    @Override
    public void trataEntradaDados(String s) {
        if (s.isEmpty()) {
            seleciona(this.painelSelecaoProduto.getProdutoAtual());
            return;
        }

        podeCancelar = false;
        getPC().limpaVisor();
        getPC().getPainelInfo().setaMensagem(ValidarOperacao.decodeText(""));
        this.pesquisaInicial = s;
        atualizaLista(buscar());

    }

    @Override
    public void trataRequisicaoControle(int idControle) {
        switch (idControle) {
            case KeyEvent.VK_ESCAPE:
                trataCancelar();
                break;
            case KeyEvent.VK_UP:
                this.painelSelecaoProduto.moveParaCima();
                break;
            case KeyEvent.VK_DOWN:
                this.painelSelecaoProduto.moveParaBaixo();
                break;
            default:
        }
    }

    /**
     * While a search is pending ESC does nothing. Otherwise an in-progress launch on the return
     * action is aborted, the output listener is removed and the display area is restored before
     * control returns.
     */
    private void trataCancelar() {
        if (podeCancelar) {
            if (retorno instanceof LancaProdutoEvlarixAcao) {
                ((LancaProdutoEvlarixAcao) retorno).abortarLancamento();
            }

            getPC().getPainelEntradaSaida().setEscreveSaidaListener(null);
            getPC().restauraPainelAreaDisplay();
            getPC().executaAcao(retorno);
        }
    }

    private void habilitaOpcoes() {
        getPC().getPainelMenu().habilitaOpcao(TECLA_PAGINA_ANTERIOR, CriticaFinanciamentoTef.decodeString(""));
        getPC().getPainelMenu().habilitaOpcao(TECLA_PROXIMA_PAGINA, ValidarOperacao.decodeText(""));
        getPC().getPainelMenu().habilitaOpcao(teclaPesquisa, CriticaFinanciamentoTef.decodeString(""));
        getPC().getPainelMenu().habilitaOpcao(TECLA_TROCA_COMBINACAO, this.getTextoBotaoCombinacao());
        getPC().getPainelMenu().habilitaOpcao(TECLA_SALDO_FILIAL, ValidarOperacao.decodeText(""),
                getPC().getConfiguracao().getInt(CriticaFinanciamentoTef.decodeString("")) == 1);
    }

    /**
     * Besides showing the list, re-enables ESC and re-arms the 20-character entry field with empty
     * input allowed.
     */
    private void atualizaLista(List<ProdutoPdv> selecao) {
        this.painelSelecaoProduto.exibeLista(selecao);
        podeCancelar = true;
        getPC().limpaVisor();
        getPC().getPainelEntradaSaida().leituraAlfanumerica(MSG_PRODUTO_OK, 20);
        getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
    }

    @Override
    public USelect select() {

        return getUselect(pesquisaInicial, filtroIDGrupoEvlarix, permiteVenderTodosTiposProduto, vendeProdutoInativo, combinarInicio, 0);

    }

    /**
     * Builds the search query from explicit arguments; limit 0 or less leaves the result
     * unlimited. Example: combinar true, filtroIDGrupo 0, both booleans false gives a starts-with
     * match plus the product-type and inactive filters, with no group condition.
     */
    public static USelect getUselect(String pesquisa, Long filtroIDGrupo, boolean permiteVenderTodosTiposProduto, boolean vendeProdutoInativo, boolean combinar, int limit) {

        // Accents are stripped from the search text to match the column, which is wrapped in the
        // accent-removal function only when the database has the unaccent extension.
        pesquisa = Util.removerAcentos(pesquisa);

        USelect select = new USelect(ValidarOperacao.decodeText(""));
        select.add(new ColunaSQL(CriticaFinanciamentoTef.decodeString("")));
        select.add(new Referencia(ValidarOperacao.decodeText("")));
        select.add(new Referencia(CriticaFinanciamentoTef.decodeString("")));

        select.add(new Referencia(UnicoSistema.isPossuiExtensaoUnaccent() ? Funcao.REMOVER_ACENTO : null, ValidarOperacao.decodeText(""),
                CriticaFinanciamentoTef.decodeString("")));


        select.add(new Condicao(ValidarOperacao.decodeText(""), Operador.DIFERENTE, ""));

        // The group reference and equality condition are added only for a non-null, non-zero group
        // id.
        if (!Util.longNullOuZero(filtroIDGrupo)) {
            select.add(new Referencia(CriticaFinanciamentoTef.decodeString("")));
            select.add(new Condicao(ValidarOperacao.decodeText(""), Operador.IGUAL, filtroIDGrupo));
        }

        // In restaurant mode with the Evlarix mode on, only rows whose flag equals 1 are listed.
        if (PdvControl.getPdvControl().isRestaurante() && PdvControl.getPdvControl().getPdv().isModoEvlarix()) {
            select.add(new Referencia(CriticaFinanciamentoTef.decodeString("")));
            select.add(new Condicao(ValidarOperacao.decodeText(""), Operador.IGUAL, 1));
        }

        if (combinar) {
            select.add(new Condicao(CriticaFinanciamentoTef.decodeString(""), Operador.COMECE_COM, pesquisa));
        } else {
            // In contains mode, two character replacements are applied to the text before the
            // match.
            String textoBusca = pesquisa.replace(ValidarOperacao.decodeText(""), CriticaFinanciamentoTef.decodeString(""));
            textoBusca = textoBusca.replace(ValidarOperacao.decodeText(""), CriticaFinanciamentoTef.decodeString(""));
            select.add(new Condicao(ValidarOperacao.decodeText(""), Operador.CONTEM, textoBusca));
        }

        // Restricts rows to a null type or one of three product types: resale goods, finished
        // products and services.
        if (!permiteVenderTodosTiposProduto) {
            String[] tiposProduto = new String[]{TipoProduto.MERCADORIA_PARA_REVENDA.getId(),
                    TipoProduto.PRODUTO_ACABADO.getId(),
                    TipoProduto.SERVICOS.getId()};

            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(CriticaFinanciamentoTef.decodeString(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(ValidarOperacao.decodeText(""), Operador.CONTIDO_EM, tiposProduto));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // Keeps rows whose inactive flag is null or 0 unless selling inactive products is allowed.
        if (!vendeProdutoInativo) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(CriticaFinanciamentoTef.decodeString(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(ValidarOperacao.decodeText(""), Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        filtroPorEmpresa(select);

        if (limit > 0) {
            select.setLimit(limit);
        }

        // Results are always ordered by one fixed column, after any limit is set.
        select.add(new Ordem(CriticaFinanciamentoTef.decodeString("")));

        return select;
    }


    /**
     * When the product-by-company feature is active, inner-joins the company link and keeps
     * products of the session filial's company only.
     */
    private static void filtroPorEmpresa(USelect select) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {

            select.add(new Referencia(ValidarOperacao.decodeText(""),
                    CriticaFinanciamentoTef.decodeString(""), EnumJoin.INNER_JOIN,
                    ValidarOperacao.decodeText("")));
            select.add(new Condicao(CriticaFinanciamentoTef.decodeString(""), Operador.IGUAL,
                    PdvControl.getPdvControl().getSessao().getFilial().getIdEmpresa()));
        }
    }


    /**
     * Does nothing without a highlighted product; a load failure is shown to the operator instead
     * of being raised.
     */
    private void mostrarSaldoPorFilial() {
        ProdutoPdv produto = painelSelecaoProduto.getProdutoAtual();

        if (produto == null) {
            return;
        }

        SaldoEstoqueFilialView view = new SaldoEstoqueFilialView();

        try {
            view.carregar(produto.getId());
            view.setVisible(true);
        } catch (UnicoMensagemUsuarioException e) {
            getPC().exibeMensagem(e);
        }
    }

    /**
     * Page size is read from configuration on every call.
     */
    @Override
    public int getQtdRegistroPorPagina() {
        return getPC().getConfiguracao().getInt(ValidarOperacao.decodeText(""));
    }

}
