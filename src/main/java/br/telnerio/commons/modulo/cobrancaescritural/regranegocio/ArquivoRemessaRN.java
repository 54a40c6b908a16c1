/*
 * Business rules for remittance files. It pairs ArquivoRemessaCommonRN with an ArquivoRemessaDAO
 * and adds lookups of the latest remittance by account and instruction, by session user and
 * branch, or overall. It also provides a listing passthrough and builds a
 * ConfiguracaoCobrancaNotificacao copied from the newest remittance of a branch. Each lookup
 * guards its inputs and returns null instead of querying when a required value is missing.
 */
package br.telnerio.commons.modulo.cobrancaescritural.regranegocio;

import java.time.LocalDate;
import java.util.List;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.modulo.cobrancaescritural.dao.ArquivoRemessaDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ConfiguracaoCobrancaNotificacao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.regranegocio.ArquivoRemessaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Ordem;

public class ArquivoRemessaRN extends ArquivoRemessaCommonRN {

    public ArquivoRemessaRN() {
        super(new ArquivoRemessaDAO());
    }

    @Override
    public ArquivoRemessaDAO getDao() {
        // The cast holds because the only constructor passes an ArquivoRemessaDAO.
        return (ArquivoRemessaDAO) super.getDao();
    }

    public static ArquivoRemessaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ArquivoRemessaRN.class);
    }

    public ArquivoRemessa buscarUltimaRemessaGeradaPorContaInstrucaoCobranca(Long id, InstrucaoCobranca instrucaoCobranca) {
        // Either argument being null returns null without touching the database.
        if (id == null || instrucaoCobranca == null) {
            return null;
        }
        // Picks one row ordered by id with the flag, matching the given id and the instruction's
        // own id rather than the enum itself.
        return getDao().buscarPor(1, new Ordem(ArquivoRemessaDAO.CAMPO_ID, true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, instrucaoCobranca.getId()));
    }


    public ArquivoRemessa buscarUltimaRemessaGerada() {
        // Has no filter. It takes one row ordered by a single column with the flag set.
        return getDao().buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true));
    }

    /** Última remessa gerada pelo usuário da sessão na filial da sessão; null quando ele ainda não gerou nenhuma. */
    public ArquivoRemessa buscarUltimaRemessaGeradaPeloUsuarioFilial(Sessao sessao) {
        // A missing session, user id or branch id returns null instead of running the query.
        if (sessao == null || sessao.getIdUsuario() == null || sessao.getIdFilial() == null) {
            return null;
        }
        return getDao().buscarUltimaRemessaPorUsuarioFilial(sessao.getIdUsuario(), sessao.getIdFilial());
    }

    /** Arquivos de remessa gerados no período, de uma conta corrente ou de todas (conta nula), para a consulta. */
    public List<MapResultSet> buscarArquivosRemessa(LocalDate dataInicial, LocalDate dataFinal, Long idContaCorrente) {
        return getDao().buscarArquivosRemessa(dataInicial, dataFinal, idContaCorrente);
    }

    /**
     * Dados do boleto que acompanham o e-mail das notas: parte dos dados da ultima remessa gerada na filial (conta corrente,
     * carteira, instrucao, dias, desconto e observacao), que o usuario ainda pode trocar; null quando nenhuma remessa foi gerada
     * ou nao ha notas.
     */
    public ConfiguracaoCobrancaNotificacao configuracaoCobrancaNotificacao(Filial filial, List<NotaFiscal> notasFiscais) {
        // Null or empty notes return null before any query. Beyond this emptiness check, the notes
        // are not read.
        if (notasFiscais == null || notasFiscais.isEmpty()) {
            return null;
        }
        // filial is dereferenced without a check, so it must be non-null whenever notes are
        // present.
        ArquivoRemessa ultima = getDao().buscarPor(1, new Ordem(ArquivoRemessaDAO.CAMPO_ID, true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        if (ultima == null) {
            return null;
        }
        // Copies six fields from the newest remittance into a fresh configuration. Later changes
        // to the configuration do not touch the remittance entity.
        ConfiguracaoCobrancaNotificacao configuracao = new ConfiguracaoCobrancaNotificacao();
        configuracao.setIdContaCorrente(ultima.getIdContaCorrente());
        configuracao.setIdCarteira(ultima.getIdContaCorrenteCarteira());
        configuracao.setInstrucao(ultima.getInstrucaoProtesto());
        configuracao.setNumeroDiasInstrucao(ultima.getNumeroDiasInstrucao());
        configuracao.setPercentualDesconto(ultima.getPercDescontoAteVencimento());
        configuracao.setObservacao(ultima.getObservacao());
        return configuracao;
    }
}
