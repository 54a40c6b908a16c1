/*
 * Loads the PDV payment conditions and chooses the only one without asking when exactly one
 * exists. Otherwise a menu read lists each condition's code and description. The typed code is
 * looked up again through CondicaoPagamentoUtil and checked before it is accepted. setCondicao is
 * the single exit: it stores the choice in the payment buffer and hands the context to the
 * finalization.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.Model.CondicaoPagamentoPdv;
import Sistema.RN.CondicaoPagamentoUtil;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Escolha da condição de pagamento do finalizador que parcela por condição: lista as condições do PDV pelo
 * código, guarda a escolhida no buffer do pagamento e segue a finalização.
 */
public class CondicaoPagamentoAcao extends AbstractAcao {
    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    private final BufferPagamento bufferPagamento = contexto.getBufferPagamento();
    /**
     * Filled in executa and read again by leitura each time the menu has to be redrawn.
     */
    private List<CondicaoPagamentoPdv> condicoes;

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());

        condicoes = CondicaoPagamentoUtil.getInstance().getListaCondicoesPagamento();
        // A single condition bypasses the menu, so Esc and Delete are never enabled on that path;
        // an empty list falls through to a menu with no options.
        if (condicoes.size() == 1) {
            setCondicao(condicoes.get(0));
            return;
        }

        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(XorStringDecoderA.decode(""));
        getPC().getPainelMenu().habilitaDEL(XorStringDecoderA.decode(""));
        leitura();
    }

    private void leitura() {
        StringBuilder opcoes = new StringBuilder();
        for (CondicaoPagamentoPdv condicao : condicoes) {
            // Each condition adds its code, a separator, its description and another separator, in
            // list order.
            opcoes.append(condicao.getCodigo()).append(XorStringDecoderA.decode(""))
                    .append(condicao.getDescricao()).append(XorStringDecoderA.decode(""));
        }
        getPC().getPainelEntradaSaida().leituraOpcaoMenu(XorStringDecoderA.decode(""), opcoes.toString());
    }

    @Override
    public void trataEntradaDados(final String codigo) {
        // Enter with nothing typed redraws the menu instead of choosing a condition.
        if (Util.stringNullOrEmpty(codigo)) {
            leitura();
            return;
        }
        // The trimmed code is looked up afresh rather than matched against the listed conditions,
        // so a code that was not listed is still accepted if it passes the checks below.
        CondicaoPagamentoPdv condicao = CondicaoPagamentoUtil.getInstance().buscarPorCodigo(codigo.trim());
        // Unknown, inactive or PDV-excluded conditions keep the operator in the read and show an
        // error.
        if (condicao == null || condicao.isInativo() || condicao.isNaoUtilizarNoPdv()) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(XorStringDecoderA.decode(""), true);
            return;
        }
        setCondicao(condicao);
    }

    private void setCondicao(CondicaoPagamentoPdv condicao) {
        bufferPagamento.setCondicaoPagamento(condicao);
        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    }

    @Override
    public void trataRequisicaoControle(final int constante) throws UnicoMensagemUsuarioException {
        // Delete restarts finalization, while Esc returns to the capture panel; neither stores a
        // condition.
        if (constante == getPC().getTeclaDelete()) {
            getPC().executaAcao(new FinalizaAcao());
        }

        // 27 = ESC
        if (constante == 27) {
            getPC().retomaPainelCaptura();
        }
    }
}
