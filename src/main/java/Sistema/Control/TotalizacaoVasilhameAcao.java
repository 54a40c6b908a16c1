/*
 * Shows the vasilhame balance of a sale and lets the operator settle it before subtotalising. The
 * list of VasilhameTotalizacao entries comes from the caller or, with the no-argument constructor,
 * from TotalizaVasilhame, and is shown in a VasilhamePendenciaView beside the context's vasilhame
 * list. Function keys sell the missing quantities as items, release the shortage under a
 * supervisor login, or continue by computing leftovers, and those paths can end in
 * SubTotalizaVenda. Inclusion and exclusion open separate actions that receive this instance back.
 * ESC returns to a new VendaAcao.
 */
package Sistema.Control;

import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.RN.TotalizaVasilhame;
import Sistema.View.VasilhameObservacaoView;
import Sistema.View.VasilhamePendenciaView;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class TotalizacaoVasilhameAcao extends AbstractAcao {

    /**
     * Key numbers shared by the menu options in executa and the checks in trataRequisicaoFuncao.
     */
    private static final int CONTINUAR = 3;
    private static final int VENDER = 4;
    private static final int LIBERAR = 5;
    private static final int INCLUIR = 6;
    private static final int EXCLUIR = 7;

    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    /**
     * Both lists are the shared context's own, so continuar clearing and refilling
     * vasilhamesComSobra changes what the context holds.
     */
    private final List<Vasilhame> vasilhames = contexto.getVasilhames();
    private final List<Vasilhame> vasilhamesComSobra = contexto.getVasilhamesComSobra();

    private final VasilhamePendenciaView view = new VasilhamePendenciaView();

    /**
     * Current totalization, replaced by totalizarVasilhames and read by the menu checks, vender
     * and continuar.
     */
    private List<VasilhameTotalizacao> totalizacaoVasilhames;
    private Integer teclaFinalizadorDefault;
    private VendaAcao vendaAcao;
    /**
     * True only with the no-argument constructor; makes totalizarVasilhames use totalizarVenda
     * instead of totalizarSubTotal.
     */
    private boolean telaVenda;

    public TotalizacaoVasilhameAcao() {
        // Delegating leaves vendaAcao null and the default key 0; telaVenda has to be set before
        // totalizarVasilhames runs because it picks the totalization source.
        this(null, 0, null);
        this.telaVenda = true;
        totalizarVasilhames();
    }

    public TotalizacaoVasilhameAcao(VendaAcao vendaAcao, Integer teclaFinalizadorDefault,
            List<VasilhameTotalizacao> totalizacaoVasilhames) {
        this.vendaAcao = vendaAcao;
        this.totalizacaoVasilhames = totalizacaoVasilhames;
        this.teclaFinalizadorDefault = teclaFinalizadorDefault;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());

        getPC().mostraPainelProdutoVendido(false);
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(LeitorSenhaFactory.decodeString(""));

        // Without a VendaAcao only inclusion and exclusion are offered; CONTINUAR needs at least
        // one entry with a surplus and VENDER at least one with a shortage.
        if (vendaAcao != null) {
            if (isSobraVasilhame()) {
                getPC().getPainelMenu().habilitaOpcao(CONTINUAR, CarteiraDigitalManager.decodeString(""));
            }
            if (isFaltaVasilhame()) {
                getPC().getPainelMenu().habilitaOpcao(VENDER, LeitorSenhaFactory.decodeString(""));
            }
            getPC().getPainelMenu().habilitaOpcao(LIBERAR, CarteiraDigitalManager.decodeString(""));
        }
        getPC().getPainelMenu().habilitaOpcao(INCLUIR, LeitorSenhaFactory.decodeString(""));
        getPC().getPainelMenu().habilitaOpcao(EXCLUIR, CarteiraDigitalManager.decodeString(""));
        getPC().getPainelEntradaSaida().habilitaMensagem(LeitorSenhaFactory.decodeString(""));

        // The view is installed and then fed the current totalization and the context's vasilhame
        // list.
        getPC().setaAreaDisplay(view);
        view.setFonteDados(totalizacaoVasilhames, vasilhames);
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
        if (tecla == LIBERAR) {
            liberar();
        } else if (tecla == VENDER) {
            vender();
        } else if (tecla == CONTINUAR) {
            continuar();
        } else if (tecla == INCLUIR) {
            getPC().executaAcao(new InclusaoVasilhameAcao(this));
        } else if (tecla == EXCLUIR) {
            getPC().executaAcao(new ExclusaoVasilhameAcao(this));
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            // ESC builds a new VendaAcao rather than reusing the stored vendaAcao.
            getPC().executaAcao(new VendaAcao("", true));
        }
    }

    private void vender() {
        if (!getPC().confirma(
                CarteiraDigitalManager.decodeString(""),
                LeitorSenhaFactory.decodeString(""),
                CarteiraDigitalManager.decodeString(""))) {
            return;
        }
        // After confirmation, every entry with a positive amount to pay is sold; the for-each
        // keeps walking the list it started with even if venderVasilhame replaces the field.
        for (VasilhameTotalizacao totalizacao : this.totalizacaoVasilhames) {
            VasilhameTotalizacao tot = totalizacao;
            if (tot.getValorPagar().compareTo(BigDecimal.ZERO) > 0) {
                venderVasilhame(tot);
            }
        }
    }

    private void venderVasilhame(VasilhameTotalizacao totalizacao) {
        Produto produto = ProdutoRN.getInstance().buscarPorId(totalizacao.getIdVasilhame());
        // Both the validated product and the item use the entry's shortage quantity, with no kit.
        ProdutoPdv produtoPdv = ProdutoPdv.getObjetoValidado(produto, totalizacao.getFalta(), false, false, produto.getCodigo());
        Item item = new Item();
        item.setProduto(produtoPdv.getCodigo());
        item.setQuantidade(totalizacao.getFalta());
        item.setKit(TipoKit.SEM_KIT);
        DetalheItem detalheItem = new DetalheItem();
        detalheItem.setItem(item);
        detalheItem.setProduto(produtoPdv);
        getPC().getImpressoraFiscalUtil().venderItem(detalheItem);
        // The totalization is recomputed after each sale: if entries remain, this action is
        // executed again to redraw menu and view, and if none remain the sale is subtotalised.
        if (totalizarVasilhames()) {
            getPC().executaAcao(this);
        } else {
            subtotalizaVenda();
        }
    }

    private void liberar() {
        // The observation dialog comes first; if it is not confirmed, the release ends with
        // nothing stored.
        VasilhameObservacaoView vasilhameObservacaoView = new VasilhameObservacaoView();
        vasilhameObservacaoView.setVisible(true);
        if (!vasilhameObservacaoView.isOk()) {
            return;
        }
        UsuarioPdv usuario = null;
        String mensagem = LeitorSenhaFactory.decodeString("");
        // A supervisor login carrying the observation must succeed before supervisor and
        // observation go into the context and the sale is subtotalised; a null login changes
        // nothing.
        if ((usuario = LoginUtil.executaLogin(
                1,
                mensagem,
                vasilhameObservacaoView.getObservacao(), 0)) != null) {
            contexto.setSupervisorVasilhame(usuario);
            contexto.setObservacaoVasilhame(vasilhameObservacaoView.getObservacao());
            subtotalizaVenda();
        }
    }

    private void continuar() {
        // Continuing is refused while any entry still has a shortage.
        if (isFaltaVasilhame()) {
            getPC().exibeMensagem(
                    CarteiraDigitalManager.decodeString(""),
                    LeitorSenhaFactory.decodeString(""));
            return;
        }
        // Leftovers are rebuilt from scratch on every call, so repeated presses do not pile up
        // duplicate records.
        vasilhamesComSobra.clear();
        for (Map.Entry<Long, BigDecimal> entry : getQuantidadeVasilhamesVendidos().entrySet()) {
            Long idProduto = entry.getKey();
            BigDecimal quantidadeVendida = entry.getValue();
            // Records of each sold product are used largest quantity first.
            List<Vasilhame> vasilhamesPorProduto = vasilhames.stream()
                    .filter(vs -> vs.getIdProduto().equals(idProduto))
                    .sorted(Comparator.comparing(Vasilhame::getQuantidade).reversed())
                    .collect(Collectors.toList());

            int index = 0;
            Vasilhame vs = null;
            // Example: 5 sold against records of 3 and 4, sorted 4 then 3. The 4 gives sobra -1
            // and leaves 1 to sell; the 3 gives sobra 2, stored as a leftover pointing at that
            // record's id with a fresh UUID, and the remainder drops to -2, ending the loop.
            while (index < vasilhamesPorProduto.size() && quantidadeVendida.compareTo(BigDecimal.ZERO) > 0) {
                vs = vasilhamesPorProduto.get(index++);
                BigDecimal sobra = vs.getQuantidade().subtract(quantidadeVendida);
                quantidadeVendida = quantidadeVendida.subtract(vs.getQuantidade());
                if (sobra.compareTo(BigDecimal.ZERO) > 0) {
                    Vasilhame vsComSobra = new Vasilhame();
                    vsComSobra.setIdVasilhameOrigem(vs.getId());
                    vsComSobra.setIdProduto(idProduto);
                    vsComSobra.setQuantidade(sobra);
                    vsComSobra.setUuid(UUID.randomUUID());
                    vasilhamesComSobra.add(vsComSobra);
                }
            }
            // If the sold quantity ran out before every record was reached, a message with the id
            // of the first unused record is shown and continuar returns without subtotalising;
            // leftovers built so far remain in the list.
            if (index < vasilhamesPorProduto.size()) {
                vs = vasilhamesPorProduto.get(index);
                getPC().exibeMensagem(
                        CarteiraDigitalManager.decodeString(""),
                        LeitorSenhaFactory.decodeString("") + vs.getId() + CarteiraDigitalManager.decodeString(""));
                return;
            }
        }
        subtotalizaVenda();
    }

    private Map<Long, BigDecimal> getQuantidadeVasilhamesVendidos() {
        // Quantities are summed per vasilhame id, e.g. entries of 2 and 3 for id 10 give 10 mapped
        // to 5.
        Map<Long, BigDecimal> quantidades = new HashMap<>();
        for (VasilhameTotalizacao totalizacao : totalizacaoVasilhames) {
            BigDecimal quantidade = quantidades.getOrDefault(totalizacao.getIdVasilhame(), BigDecimal.ZERO);
            quantidades.put(totalizacao.getIdVasilhame(), quantidade.add(totalizacao.getQuantidade()));
        }
        return quantidades;
    }

    public void subtotalizaVenda() {
        // A UnicoMensagemUsuarioException is shown to the operator instead of propagating.
        try {
            new SubTotalizaVenda(vendaAcao, teclaFinalizadorDefault).subtotalizar(false);
        } catch (UnicoMensagemUsuarioException ex) {
            getPC().exibeMensagem(ex);
        }
    }

    public boolean totalizarVasilhames() {
        // The field is replaced in both branches; an empty result returns false without touching
        // the view, otherwise the view is refreshed and true is returned.
        if (telaVenda) {
            totalizacaoVasilhames = new TotalizaVasilhame().totalizarVenda();
        } else {
            totalizacaoVasilhames = new TotalizaVasilhame().totalizarSubTotal();
        }
        if (totalizacaoVasilhames.isEmpty()) {
            return false;
        }
        view.setFonteDados(totalizacaoVasilhames, vasilhames);
        return true;
    }

    private boolean isFaltaVasilhame() {
        return totalizacaoVasilhames.stream().anyMatch(VasilhameTotalizacao::isFalta);
    }

    private boolean isSobraVasilhame() {
        return totalizacaoVasilhames.stream().anyMatch(VasilhameTotalizacao::isSobra);
    }

    public boolean isTelaVenda() {
        return telaVenda;
    }

    /**
     * Returns the field itself, so callers see whatever list the constructor or
     * totalizarVasilhames last set.
     */
    public List<VasilhameTotalizacao> getTotalizacaoVasilhames() {
        return totalizacaoVasilhames;
    }

}
