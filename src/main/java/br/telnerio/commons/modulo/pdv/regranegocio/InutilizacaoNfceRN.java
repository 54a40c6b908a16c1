/*
 * Business rules for NFC-e number voiding records. It reads them through InutilizacaoNfceDAO and
 * creates new ones, either from a single operation or from the gaps in a branch's issued
 * numbering. It also builds the branch's listing grid. Records created here always start in
 * AUTORIZANDO; gap filling hands each gap to OperacaoNfceRN.inutilizarNumeracoes, which writes one
 * record per number back through this class's incluir. The duplicate check cross-references
 * pending records against authorized operations found by OperacaoNfceRN.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.InutilizacaoNfceDAO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import unnamed.XorStringDecoderB;

public class InutilizacaoNfceRN extends AbstractRegraNegocio<InutilizacaoNfce, InutilizacaoNfceDAO> {

    public InutilizacaoNfceRN() {
        super(new InutilizacaoNfceDAO());
    }

    public InutilizacaoNfce buscarPorNumero(Operacao valor) {
        return getDao().buscarPorNumero(valor);
    }

    public List<InutilizacaoNfce> buscarNumeracoesInutilizadasPorPeriodo(LocalDate data, LocalDate data1, String codigo) {
        return getDao().buscarNumeracoesInutilizadasPorPeriodo(data, data1, codigo);
    }

    /**
     * Inutilizações ainda não concluídas cujo número já foi usado por uma NFC-e autorizada (numeração em duplicidade).
     */
    public List<InutilizacaoNfce> buscarInutilizacoesFaixaNumeroUtilizada() {
        // Records are collected in DAO order, and a CONCLUIDA record is never returned, even if
        // its number was later used.
        List<InutilizacaoNfce> utilizadas = new ArrayList<>();
        for (InutilizacaoNfce inutilizacao : getDao().buscarInutilizacoesFaixaNumeroUtilizada()) {
            if (inutilizacao.getSituacaoInutilizacao() == SituacaoInutilizacaoNfce.CONCLUIDA) {
                continue;
            }
            // There is one lookup per pending record, matching branch, series, number and
            // environment, so a number used only in the other environment does not count.
            List<Operacao> operacoes = OperacaoNfceRN.getInstance().buscarListaPorNumeroDocumento(inutilizacao.getFilial(),
                    inutilizacao.getSerie(), inutilizacao.getNumero(), inutilizacao.getTipoAmbiente());
            // A null list counts as unused. A single AUTORIZADA operation among operations in any
            // other status is enough to add the record.
            if (operacoes != null && operacoes.stream().anyMatch(operacao -> operacao.getStatusNfce() == StatusNfce.AUTORIZADA)) {
                utilizadas.add(inutilizacao);
            }
        }
        return utilizadas;
    }

    public boolean numeracaoNFCeInutilizada(String filial, String serie, int numero, TipoAmbienteNfe ambiente) {
        return getDao().numeracaoNFCeInutilizada(filial, serie, numero, ambiente);
    }

    /**
     * Registra a numeração da NFC-e da operação para ser inutilizada na SEFAZ (situação "autorizando" até o retorno
     * da transmissão).
     */
    public void gravarInutilizacao(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Every identifying field is copied from the operation, and its historico becomes the
        // justification.
        InutilizacaoNfce inutilizacao = new InutilizacaoNfce();
        inutilizacao.setFilial(operacao.getFilial());
        inutilizacao.setSerie(operacao.getSerieNfce());
        inutilizacao.setNumero(operacao.getNumeroNfce());
        inutilizacao.setModelo(operacao.getModeloNfce());
        inutilizacao.setTipoAmbiente(operacao.getTipoAmbienteNfce());
        inutilizacao.setJustificativa(operacao.getHistorico());
        LocalDate data = DataHoraFactory.getData();
        inutilizacao.setData(data);
        // The year is kept as text holding only the last two digits of the four-digit year of the
        // current date.
        inutilizacao.setAno(String.valueOf(data.getYear()).substring(2));
        // Without a session or a session branch the CNPJ stays unset; otherwise it passes through
        // Util.apenasNumeros.
        if (sessao != null && sessao.getFilial() != null) {
            inutilizacao.setCnpj(Util.apenasNumeros(sessao.getFilial().getCnpj()));
        }
        inutilizacao.setSituacaoInutilizacao(SituacaoInutilizacaoNfce.AUTORIZANDO);
        // The record is persisted through the inherited incluir with the same session; nothing is
        // transmitted here.
        incluir(inutilizacao, sessao);
    }

    /**
     * Registra para inutilização os números de NFC-e que ficaram sem documento na filial: para cada série, os números
     * entre o menor e o maior emitidos que nenhuma operação usou nem já estão registrados para inutilização.
     */
    public void incluirInutilizacoesFaltantes(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Maps each trimmed series to the numbers already taken. TreeSet keeps them ascending and
        // drops duplicates, which the gap scan below relies on.
        Map<String, TreeSet<Integer>> usadosPorSerie = new HashMap<>();
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        try {
            // The query's only parameter is the session's branch code. Each row gives the series
            // in column 1 and the number in column 2.
            sql.setString(1, sessao.getCodigoFilial());
            sql.executaQuery();
            while (sql.next()) {
                String serie = sql.getString(1);
                String numero = sql.getString(2);
                // Rows are skipped when the series or number is null, or when the trimmed number
                // has non-digit characters. A digit string beyond int range makes Integer.valueOf
                // throw NumberFormatException.
                if (serie != null && numero != null && Util.isApenasNumeros(numero.trim())) {
                    usadosPorSerie.computeIfAbsent(serie.trim(), s -> new TreeSet<>()).add(Integer.valueOf(numero.trim()));
                }
            }
        } finally {
            // Closing in finally releases the statement even when the query or the parsing throws.
            sql.close();
        }
        // Numbers already registered for voiding in the session's branch count as taken too, so a
        // second run does not register them again.
        for (InutilizacaoNfce inutilizacao : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getCodigoFilial()))) {
            TreeSet<Integer> usados = usadosPorSerie.get(inutilizacao.getSerie() == null ? null : inutilizacao.getSerie().trim());
            // Only series seen among the issued numbers are updated. A voiding record of any other
            // series is ignored and cannot open a new range.
            if (usados != null && inutilizacao.getNumero() != null && Util.isApenasNumeros(inutilizacao.getNumero().trim())) {
                usados.add(Integer.valueOf(inutilizacao.getNumero().trim()));
            }
        }
        // Only gaps strictly between the smallest and largest taken number are filled; numbers
        // below the first or above the last are never touched. Example: taken {3, 4, 7, 10} gives
        // the ranges 5..6 and 8..9.
        for (Map.Entry<String, TreeSet<Integer>> serie : usadosPorSerie.entrySet()) {
            TreeSet<Integer> usados = serie.getValue();
            Integer anterior = null;
            for (Integer numero : usados) {
                if (anterior != null && numero - anterior > 1) {
                    // Null homologation data and XML make OperacaoNfceRN record every number of
                    // the range in AUTORIZANDO, one record per number.
                    OperacaoNfceRN.getInstance().inutilizarNumeracoes(sessao, serie.getKey(), anterior + 1, numero - 1,
                            XorStringDecoderB.decode(""), null, null);
                }
                anterior = numero;
            }
        }
    }

    /** Inutilização registrada do número da série da NFC-e da filial, no ambiente. */
    public InutilizacaoNfce buscarPorNumero(String filial, String serie, String numero, TipoAmbienteNfe ambiente) {
        // All four values are compared by equality, with the environment compared by its id.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ambiente == null ? null : ambiente.getId()));
    }

    public static InutilizacaoNfceRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InutilizacaoNfceRN.class);
    }

    /** Inutilizações de numeração de NFC-e da filial no período: série, número, data, ambiente, situação e retorno. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public GridControler getGrid(Sessao sessao, UnicoPeriodoModel periodo) {
        // The grid has seven columns: the first uses the single-argument ColunaSQL constructor,
        // and the rest each set a width and true.
        List colunas = new ArrayList();
        colunas.add(new ColunaSQL(""));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 290, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        // Default conditions act as fixed filters: the branch code always, and each period bound
        // only when given. Both bounds are inclusive, so a period with only an initial date has no
        // upper limit.
        grid.addOrdem(new Ordem(XorStringDecoderB.decode(""), true));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getCodigoFilial()));
        if (periodo != null && periodo.getDataInicial() != null) {
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, periodo.getDataInicial()));
        }
        if (periodo != null && periodo.getDataFinal() != null) {
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, periodo.getDataFinal()));
        }
        return grid;
    }
}
