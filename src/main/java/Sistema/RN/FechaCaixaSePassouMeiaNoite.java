/*
 * Closes the current user's open terminal closing when it belongs to a date other than the one
 * given. It computes the balance, stores the closed record and then gives the user an empty
 * placeholder closing. The user is captured when the object is created, so each instance acts on
 * that user only.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.evlarix.BalcaoCommonAcao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;

import java.math.BigDecimal;
import java.time.LocalDate;

public class FechaCaixaSePassouMeiaNoite {

    private final PdvControl pc = PdvControl.getPdvControl();
    private final UsuarioPdv usuario = pc.getUsuario();

    public void fechar(LocalDate data) {

        // A configured value of 1 turns this automatic closing off entirely.
        boolean existeLancamentoContasReceberAutomaticasAutomaticas = pc.getConfiguracao().
                getInt(LancaSangriaSuprimentoFactory.decodeText("")) == 1;
        if (existeLancamentoContasReceberAutomaticasAutomaticas) {
            return;
        }

        FechamentoPdv fechamento = usuario.getFechamento();
        // Nothing happens when the user has no closing or when its date equals the given one.
        boolean bDatasDiferentes = usuario.temFechamento() && fechamento.getData().compareTo(data) != 0;
        if (!bDatasDiferentes) {
            return;
        }

        pc.getLog().escreve(Log.INFO, BalcaoCommonAcao.decodeString(""),
                fechamento.getCodigo(), LancaSangriaSuprimentoFactory.decodeText(""), fechamento.getData());
        BigDecimal saldo = FechamentoPdvCommonRN.getInstance().getSaldo(fechamento);
        fechamento.setStatus(StatusFechamentoPdv.FECHADO);
        fechamento.setSaldoApurado(saldo);
        fechamento.setObservacao(BalcaoCommonAcao.decodeString(""));

        // A user-message error from the update is rethrown unchecked with the same error code. The
        // placeholder below is then never set, so the user keeps the old closing.
        try {
            FechamentoPdvCommonRN.getInstance().alterar(fechamento, pc.getSessao());
        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoException(e.getCodigoErro(), e);
        }

        // Placeholder with id -1 and an empty code stands for "no closing" after the old one is
        // closed.
        fechamento = new FechamentoPdv();
        fechamento.setId(-1L);
        fechamento.setCodigo("");
        usuario.setFechamento(fechamento);
    }
}
