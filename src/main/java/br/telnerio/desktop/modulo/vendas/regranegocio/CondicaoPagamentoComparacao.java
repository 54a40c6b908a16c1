/*
 * Decides, when a sale's payment condition changes, whether item prices are recalculated, left
 * alone, or only the condition is switched, and passes the outcome to subclass hooks. The whole
 * check runs from the constructor, so recalcularItens or naoRecalcular is called before the
 * subclass constructor body runs and must not rely on subclass fields set there. Switching only
 * the condition from the three-option dialog needs a supervisor, obtained through
 * chamaJanelaUsuario.
 */
package br.telnerio.desktop.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.desktop.sistema.Login;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.IIiIIiiiiiiII;

public abstract class CondicaoPagamentoComparacao {

    /**
     * Codes 0 to 2 and -1 are compared with the value returned by showMensagemEscolha; 3 is only
     * assigned in code and never offered in a dialog.
     */
    private static final int OPCAO_SEM_ESCOLHA = -1;
    private static final int OPCAO_RECALCULAR = 0;
    private static final int OPCAO_NAO_RECALCULAR = 1;
    private static final int OPCAO_APENAS_ALTERAR_CONDICAO_PAGAMENTO = 2;
    private static final int OPCAO_APENAS_ALTERAR_CONDICAO_PAGAMENTO_SEM_PEDIR_USUARIO = 3;

    public abstract void recalcularItens(boolean recalcularPrecoDeTabela, Usuario usuario) throws UnicoMensagemUsuarioException;

    public abstract void naoRecalcular();

    public CondicaoPagamentoComparacao(Long idCondicaoOriginal, Long idCondicaoNova, boolean alterarPrecoItem, int tipoOperacao) throws UnicoMensagemUsuarioException {
        this.comparar(idCondicaoOriginal, idCondicaoNova, alterarPrecoItem, tipoOperacao);
    }

    private void comparar(Long idCondicaoOriginal, Long idCondicaoNova, boolean alterarPrecoItem, int tipoOperacao) throws UnicoMensagemUsuarioException {
        // Neither hook is called when the original id is null or equals the new one; a null new id
        // with a non-null original still counts as a change.
        if ((idCondicaoOriginal != null) && !idCondicaoOriginal.equals(idCondicaoNova)) {

            CondicaoPagamento condicaoPagamentoAtual = CacheSistema.getInstance().getCondicaoPagamento(idCondicaoNova);
            CondicaoPagamento condicaoPagamentoOriginal = CacheSistema.getInstance().getCondicaoPagamento(idCondicaoOriginal);

            int chosen;

            if (alterarPrecoItem) {
                // Operation type 18 or equal condition factors switch the condition without
                // asking; chosen is then 3, so recalcularItens gets false and a null user.
                if (tipoOperacao == 18 || CondicaoPagamentoCommonRN.getInstance().isFatorCondicaoPagamentoIgual(condicaoPagamentoOriginal, condicaoPagamentoAtual)) {
                    chosen = OPCAO_APENAS_ALTERAR_CONDICAO_PAGAMENTO_SEM_PEDIR_USUARIO;
                } else if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 659)) {
                    chosen = MensagemSistema.showMensagemEscolha(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), OPCAO_RECALCULAR, new String[]{IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")});
                } else {
                    chosen = OPCAO_RECALCULAR;
                }
            } else {
                // Without price changes only two buttons are offered, and any recalculation below
                // passes false because alterarPrecoItem is false.
                chosen = MensagemSistema.showMensagemEscolha(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), OPCAO_RECALCULAR, new String[]{IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")});
            }

            // sem escolha ou opção de não recalcular
            if ((chosen == OPCAO_NAO_RECALCULAR) || (chosen == OPCAO_SEM_ESCOLHA)) {
                naoRecalcular();
            } else {

                Usuario usuario = null;

                // apenas alterar a condição de pagamento exige autorização de supervisor
                if (chosen == OPCAO_APENAS_ALTERAR_CONDICAO_PAGAMENTO) {
                    usuario = this.chamaJanelaUsuario(Contexto.getInstance().getUsuario());
                }

                // Table prices are recalculated only when item prices may change and option 0 was
                // chosen; for example alterarPrecoItem true with chosen 2 gives
                // recalcularItens(false, supervisor).
                recalcularItens(alterarPrecoItem && (chosen == OPCAO_RECALCULAR), usuario);
            }
        }
    }

    /**
     * Returns the current user at once when its supervisor flag is 1; otherwise a password dialog
     * asks for another login. A missing user or a non-supervisor calls naoRecalcular and then
     * throws, and the exception leaves comparar and the constructor, so recalcularItens is not
     * called.
     */
    private Usuario chamaJanelaUsuario(Usuario usuarioCandidato) throws UnicoMensagemUsuarioException {
        Usuario u = null;

        if (usuarioCandidato.getSupervisor() == 1) {
            return usuarioCandidato;
        }

        Login login = new Login(true, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        login.setTitle(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        login.setApenasVerificarSenha(true);
        login.setVisible(true);

        u = UsuarioRN.getInstance().buscarPorId(login.getIdUsuario());

        if (u != null) {
            if (u.getSupervisor() != 1) {
                naoRecalcular();
                throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            }
        } else {
            naoRecalcular();
            throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }

        return u;
    }
}
