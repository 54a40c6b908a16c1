/*
 * A work-with window listing a vendor's sales roteiro, which also opens observations and generates
 * and shows that vendor's check-in roteiro. The constructor binds a grid filtered by the vendor id
 * and builds the window, then adds two action buttons. Each button is created lazily by its getter
 * and given its listener there. The vendor id and controller set in the constructor are read
 * later, when child transactions open or a button is clicked.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoObservacao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.r2d2rest.controller.RoteiroController;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.RoteiroVendaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.produto.ww.ObservacaoWW;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.List;

import unnamed.XorStringDecoderA;

public class RoteiroVendaWW extends JanelaTrabalharCom<RoteiroVendaRN> {

    /**
     * Vendor whose roteiro is listed. Passed to every child transaction and used to look the
     * vendor up when generating its roteiro.
     */
    private Long idVendedor;

    private UnicoButton botaoObservacao;

    private UnicoButton botaoRoteiroVendedor;

    private RoteiroController roteiroController;

    public RoteiroVendaWW(Long idVendedor) {
        super(null, XorStringDecoderA.decode(""));
        // The grid is filtered by the constructor parameter directly, since the field is only
        // assigned after montaJanela.
        getTablePanel().setGridControler(RoteiroVendaRN.getInstance().getGrid(Contexto.getInstance().getSessao(), idVendedor));
        setBtnDuplicarVisible(true);
        montaJanela();
        this.idVendedor = idVendedor;
        setColunaDescricao("");
        addButtonAcao(getBotaoObservacao());
        addButtonAcao(getBtnRoteiroVendedor());
        // Created after the buttons are wired. This is safe because listeners read the controller
        // only when clicked, after construction ends.
        roteiroController = new RoteiroController();
    }

    @Override
    protected JanelaTransacao<RoteiroVendaView> criaTransacaoFilha() {
        return new RoteiroVendaTransacao(getId(), idVendedor, XorStringDecoderA.decode(""));
    }

    /**
     * Lazy getter that builds the button once, so later calls reuse the same instance and its
     * single listener.
     */
    private UnicoButton getBotaoObservacao() {
        if (botaoObservacao == null) {
            botaoObservacao = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);
            botaoObservacao.setText(XorStringDecoderA.decode(""));
            botaoObservacao.setNomeAcao(XorStringDecoderA.decode(""));
            botaoObservacao.addActionListener(evento -> {
                try {
                    // Opens observations of the mobile-sales type. This is not tied to the vendor
                    // or the selected row.
                    TrabalharComFrame.addDocument(new ObservacaoWW(TipoObservacao.MOBILE_VENDAS));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoObservacao;
    }

    private UnicoButton getBtnRoteiroVendedor() {
        if (botaoRoteiroVendedor == null) {
            botaoRoteiroVendedor = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            botaoRoteiroVendedor.addActionListener(evento -> {
                // If no entity matches the vendor id, the click does nothing and shows no message.
                Entidade entidade = EntidadeRN.getInstance().buscarPorId(idVendedor);
                if (entidade != null) {
                    try {
                        // The check-in roteiro is generated first, and only then is the vendor
                        // roteiro window added. A user-message exception from that step goes to
                        // the standard error handler.
                        gerarRoteiroVendedor(entidade);
                        TrabalharComFrame.addDocument(new RoteiroVendaVendedorTransacao(getId(), idVendedor, XorStringDecoderA.decode("")));
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return botaoRoteiroVendedor;
    }

    private void gerarRoteiroVendedor(Entidade vendedor) {
        // Loads every roteiro of the vendor as an untyped list and hands it to the controller with
        // the current session.
        List listaRoteiro = RoteiroVendaRN.getInstance().buscarTodosPorVendedor(vendedor);
        roteiroController.gerarRoteiroVendaCheckin(Contexto.getInstance().getSessao(), vendedor, listaRoteiro);
    }
}
