/*
 * Shows a product search by category in an enlarged display area, with paging keys and a text
 * prompt. Typed text runs a search in the panel, and a product chosen in the panel comes back
 * through vender. The product is then sold either by starting a new sale, when opened from
 * standby, or by handing it back to the running sale. Every exit goes through execuaAcao, which
 * restores the normal display area before switching actions.
 */
package Sistema.Control;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.View.CategoriaConsulta.ListenerPainelCategoriaConsulta;
import Sistema.View.CategoriaConsulta.PainelCategoriaConsulta;

import bemajava.BemaInteger;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.awt.event.KeyEvent;

public class CategoriaConsultaAcao extends AbstractAcao implements ListenerPainelCategoriaConsulta {

    private PainelCategoriaConsulta painelConsulta = new PainelCategoriaConsulta(this);
    private Acao acaoRetorno;
    /**
     * Function number for the next page. The previous-page key is always the next one after it, so
     * a panel key of 5 gives 5 for next and 6 for previous.
     */
    private int teclaProximaPagina;
    private int teclaPaginaAnterior;

    public CategoriaConsultaAcao(Acao acaoRetorno) {
        this.acaoRetorno = acaoRetorno;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().mostraPainelProdutoVendido(false);
        getPC().ampliaPainelAreaDisplay();
        getPC().setaAreaDisplay(painelConsulta);
        leitura();
        // The keys are assigned before the panel is asked to enable its buttons, so any
        // habilitarBotoes callback uses the real numbers.
        teclaProximaPagina = painelConsulta.getTeclaFuncao();
        teclaPaginaAnterior = teclaProximaPagina + 1;
        painelConsulta.setEscreveSaidaListener();
        painelConsulta.habilitarBotoes();
    }

    private void leitura() {
        // The search prompt accepts up to 50 characters.
        getPC().getPainelEntradaSaida().leituraAlfanumerica(SubTotalizaVenda.decodeString(""), 50);
    }

    @Override
    public void vender(Long idProduto, String descricaoProduto) {
        // From standby, a new sale operation is started and a fresh VendaAcao receives the
        // product. Any other kind of return action ignores the selection.
        if (acaoRetorno instanceof StandbyAcao) {
            new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
            VendaAcao vendaAcao = new VendaAcao("", false);
            vendaAcao.setaPdvControl(getPC());
            vendaAcao.setaProduto(idProduto, descricaoProduto);
            execuaAcao(vendaAcao);
        } else if (acaoRetorno instanceof VendaAcao) {
            VendaAcao venda = ((VendaAcao) acaoRetorno);
            // The existing sale is flagged as returning from product selection before it is run
            // again with the product.
            venda.setVoltandoSelecaoProduto(true);
            venda.setaProduto(idProduto, descricaoProduto);
            execuaAcao(venda);
        }
    }

    @Override
    public void trataEntradaDados(String texto) {
        // The prompt is reopened before searching, so the operator can type another search right
        // away.
        leitura();
        painelConsulta.pesquisar(texto);
    }

    @Override
    public void habilitarBotoes(boolean habilitaProxima, boolean habilitaAnterior) {
        getPC().getPainelMenu().iniciaMenu();
        // Buttons stay visible but are disabled when the panel reports no page in that direction.
        getPC().getPainelMenu().habilitaOpcao(teclaProximaPagina, BemaInteger.IIiIiiiIIIII(""),
                habilitaProxima ? TipoBotaoPdv.NEGATIVO : TipoBotaoPdv.DISABLE);
        getPC().getPainelMenu().habilitaOpcao(teclaPaginaAnterior, SubTotalizaVenda.decodeString(""),
                habilitaAnterior ? TipoBotaoPdv.NEGATIVO : TipoBotaoPdv.DISABLE);
        getPC().getPainelMenu().habilitaESC(BemaInteger.IIiIiiiIIIII(""));
    }

    @Override
    public void trataRequisicaoControle(int controle) {
        if (controle == KeyEvent.VK_ESCAPE) {
            execuaAcao(acaoRetorno);
        }
    }

    @Override
    public void trataRequisicaoFuncao(int numeroRequisicao) {
        if (numeroRequisicao == teclaProximaPagina) {
            painelConsulta.proximaPagina();
        } else if (numeroRequisicao == teclaPaginaAnterior) {
            painelConsulta.paginaAnterior();
        }
    }

    @Override
    public void keyPressedAcao(KeyEvent keyEvent) {
        // With Ctrl held the key is treated as a letter. Without it, the key picks a category.
        if ((keyEvent.getModifiers() & KeyEvent.CTRL_MASK) == KeyEvent.CTRL_MASK) {
            painelConsulta.processarTeclaLetra(keyEvent);
        } else {
            painelConsulta.processarTeclaCategoria(keyEvent);
        }
    }

    private void execuaAcao(Acao acao) {
        // Undoes the enlarged area set in executa, so the next action starts with the normal
        // layout.
        getPC().restauraPainelAreaDisplay();
        getPC().executaAcao(acao);
    }
}
