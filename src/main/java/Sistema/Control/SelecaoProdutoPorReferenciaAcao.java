/*
 * Lets the operator pick a product by typing the start of its reference and hands the chosen
 * product back to the action that opened this one (retorno). setaPdvControl must run before
 * executa, because it reads the configuration and creates the selection panel that every other
 * method uses. executa sets up the menu, the input line and the display, and it runs the initial
 * search if one was given. trataEntradaDados then either runs a new search for non-empty text or
 * confirms the highlighted product for empty text. seleciona passes the product to the caller in
 * the form that caller expects and runs the caller again. getUselect builds the query whose prefix
 * filter is the search text.
 */
package Sistema.Control;

import Sistema.Model.ControleSelecaoProduto;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.InicioOperacao;
import Sistema.Tef.TefFactory;
import Sistema.View.PainelSelecaoProduto;
import Sistema.evlarix.LancaProdutoEvlarixAcao;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.awt.event.KeyEvent;

/**
 * Classe para tratar a ação de selecao de produto por referencia.
 */
public class SelecaoProdutoPorReferenciaAcao extends ControleSelecaoProduto implements Acao
{
    /**
     * Set in setaPdvControl and used by every other method, so no other method may run before it
     * is set.
     */
    private PdvControl pdvControl;

    /**
     * Created in setaPdvControl with this action as its owner; it supplies the highlighted product
     * and moves the highlight.
     */
    private PainelSelecaoProduto<SelecaoProdutoPorReferenciaAcao> painelSelecaoProduto;
    /**
     * Guards ESC: true at construction, cleared when a search starts, and set again once the
     * result list is shown.
     */
    private boolean podeCancelar;
    /**
     * Key code read from configuration; habilitaOpcoes shows it as a menu option and
     * trataRequisicaoFuncao selects the highlighted product when it is pressed.
     */
    private int teclaPesquisa;
    /**
     * Starts as the constructor argument, is replaced by each non-empty entry, and is read by
     * select() as the reference prefix.
     */
    private String pesquisaInicial;
    private static final String MSG_PRODUTO_OK = "";
    /**
     * When true, getUselect leaves out the product type filter.
     */
    private boolean permiteVenderTodosTiposProduto;
    /**
     * When true, getUselect leaves out the inactive-product filter.
     */
    private boolean vendeProdutoInativo;

    /**
     * retornoAcao receives the chosen product and is run again when this action ends; pesquisa
     * must not be null because executa calls isEmpty on it.
     */
    public SelecaoProdutoPorReferenciaAcao(Acao retornoAcao, String pesquisa)
    {
        super(retornoAcao, false);
        this.pesquisaInicial = pesquisa;
        this.podeCancelar = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setaPdvControl(PdvControl controle)
    {
        this.pdvControl = controle;

        this.teclaPesquisa = controle.getConfiguracao().getInt(TefFactory.decodeXorString(""));

        // Per-branch property: the branch comes from Contexto, so the result can differ between
        // branches.
        permiteVenderTodosTiposProduto = PropriedadeRN.getInstance().getPropriedadeBoolean(
                Contexto.getInstance().getFilial(), 157);

        // Read with default 0, so a missing entry means inactive products are excluded; only the
        // value 1 enables them.
        vendeProdutoInativo = controle.getConfiguracao()
                .getInt(ComprovanteRpsFactory.decodeXorString("")
                        , 0) == 1;

        // The panel is created here rather than in the constructor, so it exists only after the
        // controller is set.
        this.painelSelecaoProduto = new PainelSelecaoProduto<SelecaoProdutoPorReferenciaAcao>(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executa()
    {
        pdvControl.getLog().escreve(""
                , TefFactory.decodeXorString(""));

        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(ComprovanteRpsFactory.decodeXorString(""));

        habilitaOpcoes();

        // Input accepts up to 20 alphanumeric characters; empty input is allowed so that Enter
        // with no text confirms the highlighted product through trataEntradaDados.
        pdvControl.getPainelEntradaSaida().leituraAlfanumerica(MSG_PRODUTO_OK, 20);
        pdvControl.getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);

        // The sold-product panel is hidden and the display enlarged to hold the selection list;
        // seleciona and ESC restore the display before leaving.
        pdvControl.mostraPainelProdutoVendido(false);

        pdvControl.ampliaPainelAreaDisplay();
        pdvControl.setaAreaDisplay(painelSelecaoProduto);

        // A search text given at construction is run at once, e.g. "abc" lists the products whose
        // reference starts with ABC, without waiting for input.
        if (!pesquisaInicial.isEmpty())
        {
            this.trataEntradaDados(pesquisaInicial);
        }
    }

    @Override
    public void trataRequisicaoFuncao(int tecla)
    {
        // Other function keys are ignored.
        if (tecla == teclaPesquisa)
        {
            seleciona(painelSelecaoProduto.getProdutoAtual());
        }
    }

    @Override
    public void seleciona(ProdutoPdv produto)
    {

        // A null product, e.g. from an empty list, skips the hand-over but still restores the
        // display and runs retorno.
        if (produto != null)
        {
            String codigo = produto.getCodigo();
            // The checks are independent: VendaAcao receives id and code, ConsultaPrecoAcao
            // receives the whole product, and the next two receive only the code.
            if (retorno instanceof VendaAcao)
            {
                ((VendaAcao) retorno).setaProduto(produto.getId(), codigo);
            }

            if (retorno instanceof ConsultaPrecoAcao)
            {
                ((ConsultaPrecoAcao) retorno).setProdutoAtual(produto);
            }

            if (retorno instanceof LancaProdutoEvlarixAcao)
            {
                ((LancaProdutoEvlarixAcao) retorno).setCodigoProdutoDigitado(codigo);
            }

            if (retorno instanceof EditarKitAcao)
            {
                ((EditarKitAcao) retorno).setCodigoProdutoSelecionado(codigo);
            }

            // From standby a new sale operation is opened, and retorno is replaced by a sale
            // action for this code, so executaAcao below starts the sale instead of going back to
            // standby.
            if (retorno instanceof StandbyAcao)
            {
                //inicia operacao venda
                new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);

                final VendaAcao acao = new VendaAcao(codigo, false);
                acao.setaPdvControl(pdvControl);
                retorno = acao;
            }
        }

        // The display is restored before the next action runs, so that action gets the normal
        // layout.
        pdvControl.restauraPainelAreaDisplay();
        pdvControl.executaAcao(retorno);
    }

    @Override
    public void trataEntradaDados(String entrada)
    {
        // Non-empty text starts a new search; empty text confirms the highlighted product.
        if (!entrada.isEmpty())
        {
            this.podeCancelar = false;
            pdvControl.limpaVisor();
            pdvControl.getPainelInfo().setaMensagem(TefFactory.decodeXorString(""));
            // Stored so that select() filters by this text.
            this.pesquisaInicial = entrada;

            mostraProdutos();
        }
        else
        {
            seleciona(painelSelecaoProduto.getProdutoAtual());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void trataRequisicaoControle(int tecla)
    {
        // ESC leaves the selection, up and down move the highlight, and any other key is ignored.
        switch (tecla)
        {
            case KeyEvent.VK_ESCAPE:
                while (true)
                {
                    if (false)
                    {
                        continue;
                    }

                    // While podeCancelar is false, ESC does nothing; otherwise a pending launch in
                    // LancaProdutoEvlarixAcao is aborted and the output listener removed before
                    // returning to retorno.
                    if (podeCancelar)
                    {
                        if (retorno instanceof LancaProdutoEvlarixAcao)
                        {
                            ((LancaProdutoEvlarixAcao) retorno).abortarLancamento();
                        }
                        pdvControl.getPainelEntradaSaida().setEscreveSaidaListener(null);
                        pdvControl.restauraPainelAreaDisplay();
                        pdvControl.executaAcao(retorno);
                    }
                    break;
                }
                break;
            case KeyEvent.VK_UP:
                painelSelecaoProduto.moveParaCima();
                break;
            case KeyEvent.VK_DOWN:
                painelSelecaoProduto.moveParaBaixo();
                break;
        }
    }

    private void habilitaOpcoes()
    {
        pdvControl.getPainelMenu().habilitaOpcao(teclaPesquisa, ComprovanteRpsFactory.decodeXorString(""));
    }

    private void mostraProdutos()
    {
        // Once the list is shown, ESC is allowed again and the input is re-armed for another
        // search or an empty confirmation.
        painelSelecaoProduto.exibeLista(buscar());
        podeCancelar = true;
        pdvControl.limpaVisor();

        pdvControl.getPainelEntradaSaida().leituraAlfanumerica(MSG_PRODUTO_OK, 20);
        pdvControl.getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
    }

    @Override
    public USelect select()
    {

        // A limit of 0 fails the limite > 0 check in getUselect, so this query has no row limit.
        return getUselect(pesquisaInicial, permiteVenderTodosTiposProduto, vendeProdutoInativo, 0);
    }

    /**
     * Static, so the same query can be built elsewhere with a row limit; the search text is
     * upper-cased to match the columns wrapped in UPPER, which makes the prefix match
     * case-insensitive.
     */
    public static USelect getUselect(String pesquisa,
                                     boolean permiteTodosTipos,
                                     boolean vendeInativo,
                                     int limite)
    {
        final USelect select = new USelect(TefFactory.decodeXorString(""));

        select.add(new ColunaSQL(ComprovanteRpsFactory.decodeXorString("")));
        select.add(new Referencia(TefFactory.decodeXorString("")));
        select.add(new Referencia(ComprovanteRpsFactory.decodeXorString("")));

        select.add(new Referencia(Funcao.UPPER
                , TefFactory.decodeXorString("")
                , ComprovanteRpsFactory.decodeXorString("")));

        select.add(new Referencia(Funcao.UPPER
                , TefFactory.decodeXorString("")
                , ComprovanteRpsFactory.decodeXorString("")));

        select.add(new Condicao(TefFactory.decodeXorString(""), Operador.DIFERENTE, ""));

        select.add(new Condicao(ComprovanteRpsFactory.decodeXorString(""),
                Operador.COMECE_COM,
                pesquisa.toUpperCase()));

        // When not all types may be sold, a row passes only if its type is null or one of resale
        // goods, finished product or services; the parentheses keep the OR inside this one
        // condition.
        if (!permiteTodosTipos)
        {
            final String[] ss = {TipoProduto.MERCADORIA_PARA_REVENDA.getId(),
                                 TipoProduto.PRODUTO_ACABADO.getId(),
                                 TipoProduto.SERVICOS.getId()};
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(TefFactory.decodeXorString(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(ComprovanteRpsFactory.decodeXorString(""), Operador.CONTIDO_EM,
                    ss));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // Unless inactive products may be sold, a row passes only if the flag is null or 0.
        if (!vendeInativo)
        {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(TefFactory.decodeXorString(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(ComprovanteRpsFactory.decodeXorString(""), Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // Zero or a negative limit leaves the query unlimited.
        if (limite > 0)
        {
            select.setLimit(limite);
        }

        select.add(new Ordem(TefFactory.decodeXorString("")));

        return select;
    }

    @Override
    public int getQtdRegistroPorPagina()
    {
        // Page size comes from configuration and has no default.
        return getPC().getConfiguracao().getInt(ComprovanteRpsFactory.decodeXorString(""));
    }
}
