package Sistema.Monitor;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.Tef.Elgin.ElginTefColeta;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.time.LocalDate;
import java.util.UUID;

import evdemex.dto.pdv.BuscaOperacaoRequest;

/**
 * Periodically reconciles local operations whose NFe emission did not complete with their remote
 * copies. executar selects rows in state EMISSAO_NFE_NAO_CONCLUIDO, with a column equal to 1 and a
 * date no older than two days. For each row it fetches the remote Operacao by the row's UUID
 * through the remote client. atualizarOperacao then either copies the NFC-e model, series, number
 * and access key into the local record or only resets one column to 0. All database and remote
 * access goes through the shared PdvControl singleton.
 */
public class AtualizaNfeTarefa extends PdvTarefa
{

    /**
     * Taken from the singleton when the task is built, so every run uses the same controller.
     */
    private PdvControl pc = PdvControl.getPdvControl();

    public AtualizaNfeTarefa(int intervalo) {
        super(intervalo);
    }

    @Override
    public void executar() throws UnicoMensagemUsuarioException {
        // The cutoff is two days before the current date from DataHoraFactory. MAIOR_IGUAL_QUE
        // keeps operations dated on the cutoff day itself.
        LocalDate dataOperacaoMinima = DataHoraFactory.getData().minusDays(2);
        USelect uSelect = new USelect(SeparaPagamentos.decodeString(""));
        uSelect.add(new ColunaSQL(ElginTefColeta.decodeString("")));
        uSelect.add(new ColunaSQL(SeparaPagamentos.decodeString("")));
        uSelect.add(new Referencia(ElginTefColeta.decodeString("")));
        uSelect.add(new Referencia(SeparaPagamentos.decodeString("")));
        uSelect.add(new Referencia(ElginTefColeta.decodeString("")));
        // The state is compared with the numeric id of EMISSAO_NFE_NAO_CONCLUIDO. intValue makes
        // the bound parameter an int.
        uSelect.add(new Condicao(SeparaPagamentos.decodeString(""), Operador.IGUAL,
            TipoOperacao.EMISSAO_NFE_NAO_CONCLUIDO.getId().intValue()));
        uSelect.add(new Condicao(ElginTefColeta.decodeString(""), Operador.IGUAL, 1));
        uSelect.add(new Condicao(SeparaPagamentos.decodeString(""), Operador.MAIOR_IGUAL_QUE, dataOperacaoMinima));
        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        // Rows are handled one at a time, each with a blocking remote call. A UUID column that
        // does not parse makes UUID.fromString throw IllegalArgumentException and stops the loop.
        for (; sql.next(); ) {
            BuscaOperacaoRequest req = new BuscaOperacaoRequest();
            req.setUuid(UUID.fromString(sql.getString(ElginTefColeta.decodeString(""))));
            // The remote lookup may yield null; atualizarOperacao sends null into its else branch.
            Operacao reg = pc.getRemotoClient().getOperacao(req);
            // The local row is updated by its numeric id, not by the UUID used for the remote
            // lookup.
            atualizarOperacao(sql.getLong(SeparaPagamentos.decodeString("")), reg);
        }

        sql.close();
    }

    /**
     * Only a remote operation whose type is exactly EMISSAO_NFE completes the local record. A null
     * result or any other type takes the reduced update.
     */
    private void atualizarOperacao(Long id, Operacao remotoOperacao) {
        if ((remotoOperacao != null) && (remotoOperacao.getTipo() == TipoOperacao.EMISSAO_NFE)) {
            pc.getLog().escreve(Log.INFO, ElginTefColeta.decodeString(""), id,
                SeparaPagamentos.decodeString(""));
            // Ten columns are written in one statement: the type set to the EMISSAO_NFE id,
            // several columns reset to 0, null or empty text, and the NFC-e model, series, number
            // and access key copied from the remote operation. The (LocalDate) cast picks the
            // ColunaUPD overload for a null value.
            UUpdate uUpdate = new UUpdate(ElginTefColeta.decodeString(""), Operacao.class, id,
                new ColunaUPD(SeparaPagamentos.decodeString(""), TipoOperacao.EMISSAO_NFE.getId()),
                new ColunaUPD(ElginTefColeta.decodeString(""), 0),
                new ColunaUPD(SeparaPagamentos.decodeString(""), (LocalDate) null), new ColunaUPD(ElginTefColeta.decodeString(""), ""),
                new ColunaUPD(SeparaPagamentos.decodeString(""), remotoOperacao.getModeloNfce()),
                new ColunaUPD(ElginTefColeta.decodeString(""), remotoOperacao.getSerieNfce()),
                new ColunaUPD(SeparaPagamentos.decodeString(""), remotoOperacao.getNumeroNfce()),
                new ColunaUPD(ElginTefColeta.decodeString(""), remotoOperacao.getChaveAcessoNfce()),
                new ColunaUPD(SeparaPagamentos.decodeString(""), ""), new ColunaUPD(ElginTefColeta.decodeString(""), 0));
            // Each update opens its own Sql and closes it, separate from the outer query's cursor.
            Sql sql = new Sql(uUpdate);
            sql.executaUpdate();
            sql.close();
        } else {
            // Logs the id and writes a single column with 0, leaving the other fields untouched.
            pc.getLog().escreve(Log.INFO, SeparaPagamentos.decodeString(""), id, ElginTefColeta.decodeString(""));
            UUpdate uUpdate = new UUpdate(SeparaPagamentos.decodeString(""), Operacao.class, id,
                new ColunaUPD(ElginTefColeta.decodeString(""), 0));
            Sql sql = new Sql(uUpdate);
            sql.executaUpdate();
            sql.close();
        }
    }
    
    

}
