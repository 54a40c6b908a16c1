/*
 * Lists the product's packagings in a PanelConsultaEmbalagem placed in the display area, pairing
 * each one with the price from ProdutoPdv.getPrecoEmbalagem. The arrow keys move the panel's
 * selection. Enter, or any data entry, tries to sell the selected packaging. Esc, or a null
 * product, goes back to the ConsultaPrecoAcao given at construction. A sale needs
 * setPermiteSelecionar(true) beforehand and a return action that is, or becomes, a VendaAcao. The
 * chosen packaging's data is then copied onto the product, and the product is passed to that sale.
 */
package Sistema.Control;

import Sistema.Model.ConsultaEmbalagemPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.InicioOperacao;
import Sistema.View.PanelConsultaEmbalagem;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Consulta das embalagens do produto da consulta de preço, com o preço de cada uma. Quando a consulta permite,
 * Enter vende o produto na embalagem escolhida; Esc volta à consulta de preço.
 */
public class ConsultaEmbalagemAcao extends AbstractAcao {

    private final ConsultaPrecoAcao consultaPreco;
    /**
     * Not final: a StandbyAcao here is replaced by a new VendaAcao once a sale has been opened
     * from stand-by, so later selections reuse that sale.
     */
    private Acao retorno;
    private final ProdutoPdv produto;
    private final PanelConsultaEmbalagem painel = new PanelConsultaEmbalagem();
    /**
     * False until setPermiteSelecionar is called, so by default the screen is look-up only and
     * Enter does nothing.
     */
    private boolean permiteSelecionar;

    public ConsultaEmbalagemAcao(ConsultaPrecoAcao consultaPreco, Acao retorno, ProdutoPdv produto) {
        this.consultaPreco = consultaPreco;
        this.retorno = retorno;
        this.produto = produto;
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
        if (produto == null) {
            getPC().executaAcao(consultaPreco);
            return;
        }
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(XorStringDecoderA.decode(""));

        List<ConsultaEmbalagemPdv> embalagens = new ArrayList<>();
        // A product whose packagings are null still shows its name, just with no rows.
        if (produto.getEmbalagens() != null) {
            for (Embalagem embalagem : produto.getEmbalagens()) {
                embalagens.add(new ConsultaEmbalagemPdv(embalagem, ProdutoPdv.getPrecoEmbalagem(produto, embalagem)));
            }
        }
        painel.setNomeProduto(produto.getDescricao());
        // The list is handed to the panel only when it has entries, so an empty list leaves the
        // new panel in its initial state.
        if (!embalagens.isEmpty()) {
            painel.setEmbalagens(embalagens);
        }
        getPC().setaAreaDisplay(painel);
        getPC().getPainelEntradaSaida().habilitaMensagem(XorStringDecoderA.decode(""));
    }

    @Override
    public void trataRequisicaoControle(int controle) throws UnicoMensagemUsuarioException {
        switch (controle) {
            case KeyEvent.VK_UP:
                painel.moveParaCima();
                break;
            case KeyEvent.VK_DOWN:
                painel.moveParaBaixo();
                break;
            case KeyEvent.VK_ENTER:
                selecionaEmbalagem();
                break;
            case KeyEvent.VK_ESCAPE:
                getPC().executaAcao(consultaPreco);
                break;
            default:
                break;
        }
    }

    @Override
    public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException {
        // The typed text is ignored; any data entry acts like Enter on the current selection.
        selecionaEmbalagem();
    }

    // Vende o produto na embalagem escolhida (voltando à venda, ou abrindo uma a partir do stand-by)
    private void selecionaEmbalagem() {
        ConsultaEmbalagemPdv selecionada = painel.getEmbalagemSelecionada();
        if (!permiteSelecionar || selecionada == null) {
            return;
        }
        // From stand-by, a new VENDA operation is started first and a fresh VendaAcao becomes the
        // return action.
        if (retorno instanceof StandbyAcao) {
            new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
            retorno = new VendaAcao("", false);
        }
        // With any other kind of return action, selection has no effect.
        if (!(retorno instanceof VendaAcao)) {
            return;
        }
        Embalagem embalagem = selecionada.getEmbalagem();
        produto.setEmbalagem(embalagem);
        produto.setUnidade(embalagem.getCodigoUnidadeMedida());
        produto.setFatorConversao(embalagem.getFatorConversao());
        produto.setCodigoBarras(embalagem.getCodigoBarras());
        produto.setDescricaoEmbalagem(embalagem.getDescricao());
        produto.setIdEmbalagem(embalagem.getId());
        // True only for a saved packaging (non-null id) priced above zero; for example, a price of
        // 0.00 or a null id gives false.
        produto.setEmbalagemComPreco(embalagem.getId() != null && embalagem.getPreco().compareTo(BigDecimal.ZERO) > 0);
        produto.configurarPrecoEmbalagem(embalagem, BigDecimal.ONE);
        ((VendaAcao) retorno).setaObjetoProduto(produto);
        // The normal display is restored before the sale runs, so the packaging panel does not
        // stay on screen.
        getPC().restauraPainelAreaDisplay();
        getPC().executaAcao(retorno);
    }

    public void setPermiteSelecionar(boolean permiteSelecionar) {
        this.permiteSelecionar = permiteSelecionar;
    }
}
