/*
 * Opens the subtotal discount flow. The constructor fixes which user the discount is recorded
 * against. executa checks the current operation and then either opens JanelaDescontoSubtotalAcao
 * or shows a message and hands control back to the return action.
 */
package Sistema.Control;

import Sistema.Model.UsuarioPdv;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.OperacaoUtil;
import Sistema.Tef.CapturaBinCartaoSitef;
import Sistema.Util.PdvConf.Controle.TesteImpressao;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

public class DescontoSubtotalAcao extends AbstractAcao
{
    private Acao retorno;
    private UsuarioPdv usuario;
    private final OperacaoContexto operacaoContexto = getPC().getOperacaoContexto();

    /**
     * A null usuario falls back to the supervisor held by getPC(), so the passed user is replaced
     * only when none is given.
     */
    public DescontoSubtotalAcao(Acao acaoRetorno, UsuarioPdv usuario)
    {
        retorno = acaoRetorno;
        if (usuario == null)
        {
            this.usuario = getPC().getSupervisor();
        }
        else
        {
            this.usuario = usuario;
        }
    }

    @Override
    public void executa()
    {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        // The flag is true when the ISS discount is enabled, when the operation is not a VENDA, or
        // when the sale already has a product.
        boolean operacoesNaoPermitidas = getPC().isDescontoISSHabilitado()
                                         || operacaoContexto.getOperacao().getTipo() != TipoOperacao.VENDA
                                         || OperacaoUtil.getInstance().isVendaTemProduto();
        // Only when all three conditions are false does the code show a message and run retorno
        // instead of opening the window.
        if (!operacoesNaoPermitidas)
        {
            getPC().exibeMensagem(CapturaBinCartaoSitef.IIiIiiiIIIII(""),
                                  TesteImpressao.IIiIiiiIIIII(""));
            getPC().executaAcao(retorno);
            return;
        }

        // The display area is backed up before the window action replaces it.
        getPC().backupAreaDisplay();
        getPC().executaAcao(new JanelaDescontoSubtotalAcao(retorno, usuario));
    }

}
