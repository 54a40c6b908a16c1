/*
 * Runs two pending-work checks in order through verificar. It first checks, only in network mode,
 * whether any of three tables still has flagged rows dated before today. It then checks, for
 * NFC-e, whether contingency documents remain pending. Both report through PdvControl messages
 * rather than a return value, and the replication check stops at the first table found pending.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.Tef.Elgin.ElginTefResult;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;

import java.time.LocalDate;

import evdemex.helper.VerificaContingenciaNfcePendente;

public class VerificaPendenciaOperacao {

    private final PdvControl pc;
    /**
     * Captured once when the object is built, so a long-lived instance keeps comparing against
     * that day.
     */
    private final LocalDate hoje = DataHoraFactory.getData();

    public VerificaPendenciaOperacao() {
        this.pc = PdvControl.getPdvControl();
    }

    public void verificar() {
        verificarReplicacaoPendente();
        verificarContingenciaPendente();
    }

    private void verificarContingenciaPendente() {
        // Only NFC-e setups are checked; a pending contingency produces a message, not an
        // exception.
        if (pc.isNfce() && existeContingenciaPendente()) {
            pc.exibeMensagem(TotalizadoresOperacao.decodeString(""), ElginTefResult.decodeResultText(""));
        }
    }

    private boolean existeContingenciaPendente() {
        // Outside network mode the pending state is read locally with a stateless request on the
        // current session; in network mode the NFC-e client is asked.
        if (!pc.isModoOperacaoRede()) {
            VerificaContingenciaNfcePendente vcn = new VerificaContingenciaNfcePendente();
            return vcn.isPendente(new StatelessRequest(pc.getSessao()));
        }

        try {
            return pc.getClientNfce().existeContingenciaPendente();
        } catch (UnicoMensagemUsuarioException ex) {
            pc.getLog().escreve("", ex);
            return false;
        }
    }

    private void verificarReplicacaoPendente() {
        if (!pc.isModoOperacaoRede()) {
            return;
        }
        try {
            // Tables are checked in this order, each with its own flag value; the first pending
            // table throws and the remaining ones are skipped.
            verificarReplicacaoTabela(TotalizadoresOperacao.decodeString(""), ElginTefResult.decodeResultText(""), 2);
            verificarReplicacaoTabela(TotalizadoresOperacao.decodeString(""), ElginTefResult.decodeResultText(""), 1);
            verificarReplicacaoTabela(TotalizadoresOperacao.decodeString(""), ElginTefResult.decodeResultText(""), 1);
        } catch (UnicoMensagemUsuarioException ex) {
            pc.exibeMensagem(ex);
        }
    }

    /**
     * Reads the earliest date in coluna among rows whose flag column equals flag. A null result,
     * or one equal to the fixed date built with DataHoraFactory.of, counts as not pending.
     * Otherwise the table is pending when that date is before hoje: a minimum of yesterday is
     * pending, while one equal to hoje is not. When pending, it logs the table and date and
     * throws.
     */
    private void verificarReplicacaoTabela(String tabela, String coluna, int flag) throws UnicoMensagemUsuarioException {
        boolean pendente = false;
        USelect select = new USelect(tabela);
        select.add(new ColunaSQL(Funcao.MIN, coluna, coluna));
        select.add(new Referencia(TotalizadoresOperacao.decodeString("")));
        select.add(new Condicao(ElginTefResult.decodeResultText(""), Operador.IGUAL, flag));
        Sql sql = new Sql(select);
        sql.executaQuery();
        sql.next();
        LocalDate data = sql.getDate(coluna);
        sql.close();
        if ((data != null) && (data.compareTo(DataHoraFactory.of(1753, 1, 1)) != 0)) {
            pendente = data.compareTo(hoje) < 0;
        }
        if (pendente) {
            pc.getLog().escreve("", TotalizadoresOperacao.decodeString("").concat(tabela).concat(ElginTefResult.decodeResultText("")).concat(data.toString()));
            throw new UnicoMensagemUsuarioException(TotalizadoresOperacao.decodeString(""), ElginTefResult.decodeResultText(""));
        }
    }
}
