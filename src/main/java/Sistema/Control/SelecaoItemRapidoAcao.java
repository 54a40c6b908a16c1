/*
 * Shows a paged product list in the enlarged display area and lets the operator pick a product by
 * keyboard. setaPdvControl creates the panel and places it on screen, and executa sets up the menu
 * keys and loads the first page, so setaPdvControl must run first. Typed text is first tried as a
 * code of a listed product; if none matches, it becomes the filter kept in pesquisa. pesquisa is
 * the state shared by input handling, ESC handling and select(), which adds a contains-match on
 * it. ESC clears an active filter before it ever leaves the screen.
 */
package Sistema.Control;

import Sistema.Model.ControleSelecaoProduto;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.Util.NumeroSerie;
import Sistema.View.PainelSelecaoProduto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.util.List;

public class SelecaoItemRapidoAcao extends ControleSelecaoProduto {

    /**
     * Function-key ids registered in executa and matched in trataRequisicaoFuncao, so both places
     * must use these same constants.
     */
    private static final int TECLA_PAGINA_ANTERIOR = 1;

    private static final int TECLA_PROXIMA_PAGINA = 2;

    /**
     * Created in setaPdvControl; every other method here dereferences it without a check.
     */
    private PainelSelecaoProduto painelSelecaoProduto;

    /**
     * Current text filter; null or empty means no filter, the test used by both select() and
     * trataCancelar.
     */
    private String pesquisa;

    public SelecaoItemRapidoAcao(Acao retorno) {
        super(retorno, false);
    }

    @Override
    public void setaPdvControl(PdvControl pdv) {
        // The panel is rebuilt on each attach, so a previous list or highlight does not carry
        // over.
        this.painelSelecaoProduto = new PainelSelecaoProduto(this);
        getPC().mostraPainelProdutoVendido(false);
        getPC().ampliaPainelAreaDisplay();
        getPC().setaAreaDisplay(painelSelecaoProduto);
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(NumeroSerie.decodeText(""));
        getPC().getPainelMenu().habilitaOpcao(TECLA_PAGINA_ANTERIOR, LoginSelfCheckout.decodeXorString(""));
        getPC().getPainelMenu().habilitaOpcao(TECLA_PROXIMA_PAGINA, NumeroSerie.decodeText(""));
        atualizaLista(buscar());
    }

    /**
     * Empty input (Enter on a blank field, which atualizaLista allows) selects the highlighted
     * product. Example: typing "ARROZ" with no listed product of that code stores it in pesquisa
     * and reloads the list with a contains-match on "ARROZ" upper-cased.
     */
    @Override
    public void trataEntradaDados(String s) {
        if (s.isEmpty()) {
            ProdutoPdv atual;

            seleciona(atual = painelSelecaoProduto.getProdutoAtual());

            return;
        }

        ProdutoPdv gradeSelecionado = painelSelecaoProduto.getProdutoPeloCodigo(s);
        if (gradeSelecionado == null) {
            pesquisa = s;

            painelSelecaoProduto.exibeLista(buscar());

            atualizaLista(buscar());

            return;
        }
        seleciona(gradeSelecionado);
    }

    /**
     * Re-arms the entry field after every list change: clears the visor, reads up to 20
     * alphanumeric characters and accepts an empty entry so Enter alone can select.
     */
    private void atualizaLista(List<ProdutoPdv> selecao) {
        this.painelSelecaoProduto.exibeLista(selecao);
        getPC().limpaVisor();
        getPC().getPainelEntradaSaida().leituraAlfanumerica(LoginSelfCheckout.decodeXorString(""), 20);
        getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
    }

    /**
     * Both paging keys go through mostrarProdutoSW with the page step and atualizaLista as the
     * follow-up; any other id is ignored.
     */
    @Override
    public void trataRequisicaoFuncao(int idFuncao) throws UnicoMensagemUsuarioException {
        if (TECLA_PAGINA_ANTERIOR == idFuncao) {
            mostrarProdutoSW(this::paginaAnterior, this::atualizaLista);
            return;
        }

        if (TECLA_PROXIMA_PAGINA == idFuncao) {
            mostrarProdutoSW(this::proximaPagina, this::atualizaLista);
        }
    }

    /**
     * Page size is read from configuration on every call, so a configuration change takes effect
     * on the next page load.
     */
    @Override
    public int getQtdRegistroPorPagina() {
        return Integer.valueOf(getPC().getConfiguracao().getInt(LoginSelfCheckout.decodeXorString("")));
    }

    /**
     * Only ESC and the up and down arrows are handled; the arrows move the panel highlight without
     * reloading.
     */
    @Override
    public void trataRequisicaoControle(int idControle) {
        switch (idControle) {
            case KeyEvent.VK_ESCAPE:
                trataCancelar();

                break;
            case KeyEvent.VK_UP:
                painelSelecaoProduto.moveParaCima();
                break;
            case KeyEvent.VK_DOWN:
                painelSelecaoProduto.moveParaBaixo();
                break;
        }

    }

    /**
     * Two-stage cancel: with a filter active, ESC drops it and reloads the unfiltered list, and a
     * second ESC restores the display area and resumes retorno.
     */
    private void trataCancelar() {
        if (!Util.stringNullOrEmpty(this.pesquisa)) {
            this.pesquisa = null;

            painelSelecaoProduto.exibeLista(buscar());

            return;
        }

        getPC().restauraPainelAreaDisplay();
        getPC().executaAcao(retorno);
    }

    /**
     * The condition added first always requires a value of 1, whatever the filter. The
     * contains-match is added only while pesquisa is set. When the configuration flag is anything
     * but 1 (0 if absent), the query also requires that column to be null or 0.
     */
    @Override
    public USelect select() {
        boolean possuiTotalizador = getPC().getConfiguracao().getInt(NumeroSerie.decodeText(""), 0) == 1;

        USelect select = new USelect(LoginSelfCheckout.decodeXorString(""));
        select.add(new ColunaSQL(NumeroSerie.decodeText("")));
        select.add(new Referencia(LoginSelfCheckout.decodeXorString("")));
        select.add(new Referencia(NumeroSerie.decodeText("")));
        select.add(new Referencia(LoginSelfCheckout.decodeXorString("")));

        select.add(new Condicao(NumeroSerie.decodeText(""), Operador.IGUAL, 1));

        if (!Util.stringNullOrEmpty(this.pesquisa)) {
            select.add(new Condicao(LoginSelfCheckout.decodeXorString(""), Operador.CONTEM, this.pesquisa.toUpperCase()));
        }

        if (!possuiTotalizador) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(NumeroSerie.decodeText(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(LoginSelfCheckout.decodeXorString(""), Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));

        }


        select.add(new Ordem(NumeroSerie.decodeText("")));

        return select;
    }
}
