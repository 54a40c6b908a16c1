package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DoubleKeyMap;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusJobItem;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.FinanceiroREST;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import unnamed.XorStringDecoderB;

public class FinanceiroDadoDAO extends FinanceiroDadoCommonDAO {

    public List<FinanceiroDado> buscaDocumentosAbertos(Long idCliente, String status, Long idFilial) {
        USelect uSelect = new USelect(getTabela(), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status));
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        if (!Util.longNullOuZero(idFilial))
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        return buscarLista(uSelect);
    }

    public Long getIdDevolucao(Long idCliente, String nrInterno) {
        USelect uSelect = new USelect(getTabela());
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.INNER_JOIN, XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nrInterno));
        Long idDevolucao = null;
        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        if (sql.next()) idDevolucao = sql.getLong("");
        sql.close();
        return idDevolucao;
    }

    public List<FinanceiroDado> buscaDocumentosAbertosOuPagosNoPeriodo(
            LocalDate now, LocalDate lastDate) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, now));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, lastDate));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
    }

    public List<FinanceiroDado> buscaDocumentosAbertosMobileOld(String nrDocumento, Long... idsRepresentadas) {
        return buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nrDocumento),
                new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsRepresentadas)
        );
    }

    public List<FinanceiroREST> buscaDocumentosAbertosMobile(String nrDocumento, Long... idsRepresentadas) {
        try {
            USelect select = new USelect(getTabela());
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new Ordem(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nrDocumento));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsRepresentadas));

            List<FinanceiroREST> financeirosREST = new ArrayList<>();
            Map<Long, TipoDocumentoFinanceiro> tiposDocumentoMap = new HashMap<>();
            Map<DoubleKeyMap<TipoDocumentoFinanceiro, Long>, ParametroCalculoEncargo> encargosPorRepresentada = new HashMap<>();
            try (Sql sql = new Sql(select)) {
                sql.executaQuery();
                while (sql.next()) {
                    Long idRepresentada = sql.getLong(XorStringDecoderB.decode(""));
                    Long tipoDocumento = sql.getLong(XorStringDecoderB.decode(""));
                    FinanceiroREST financeiro = getFinanceiroREST(sql);
                    TipoDocumentoFinanceiro tipo = tiposDocumentoMap.computeIfAbsent(tipoDocumento, id -> TipoDocumentoFinanceiroRN.getInstance().buscarPorId(tipoDocumento));
                    ParametroCalculoEncargo encargosPorRepresentadas = encargosPorRepresentada.computeIfAbsent(new DoubleKeyMap<TipoDocumentoFinanceiro, Long>(tipo, idRepresentada), key -> getParametrosCalculoEncargoPorTipoDocumento(tipo, idRepresentada));
                    financeiro.setParametroCalculoEncargo(encargosPorRepresentadas);
                    financeirosREST.add(financeiro);
                }
            }
            return financeirosREST;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @NotNull
    private static FinanceiroREST getFinanceiroREST(Sql sql) {
        FinanceiroREST financeiro = new FinanceiroREST();
        financeiro.setIdRepresentada(sql.getLong(""));
        financeiro.setIdCliente(sql.getLong(XorStringDecoderB.decode("")));
        financeiro.setIdFilial(sql.getLong(XorStringDecoderB.decode("")));
        financeiro.setNrDocumento(sql.getString(XorStringDecoderB.decode("")));
        financeiro.setStatus(sql.getString(XorStringDecoderB.decode("")));
        financeiro.setTipo(sql.getString(XorStringDecoderB.decode("")));
        financeiro.setHistorico(sql.getString(XorStringDecoderB.decode("")));
        financeiro.setSaldo(sql.getBigDecimal(XorStringDecoderB.decode("")));
        financeiro.setValor(sql.getBigDecimal(""));
        financeiro.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
        financeiro.setVencimento(sql.getDate(XorStringDecoderB.decode("")));
        financeiro.setVencimentoCalculoEncargos(sql.getDate(XorStringDecoderB.decode("")));
        return financeiro;
    }

    private USelect getSelectDocumentos(Long idRepresentada, Long idCliente, TipoAcaoFinanceiro tipoAcao, TipoFinanceiro tipoFinanceiro, boolean isSomenteEmAberto, LocalDate dtInicio, LocalDate dtTermino) {
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        if (!Util.longNullOuZero(idRepresentada)) {
            uSelect.add(new Referencia(XorStringDecoderB.decode("")));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRepresentada));
        }
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        if (tipoAcao != null) {
            uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoAcao.getId().intValue()));
        }
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoFinanceiro.getId()));
        if (isSomenteEmAberto) {
            uSelect.add(new Referencia(XorStringDecoderB.decode("")));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
        }
        if (dtInicio != null)
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtInicio));
        if (dtTermino != null)
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtTermino));
        return uSelect;
    }


    public String verificarJobsPendenteWeb(List<Long> jobs) {
        USelect uSelect = new USelect(getTabela())
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Referencia(""))
                .add(new Referencia(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusJobItem.PENDENTE.getId().intValue()))
                .add(new Condicao("", Operador.CONTIDO_EM, jobs.toArray(new Long[0])));
        List<String> arquivos = new ArrayList<>();
        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        while (sql.next())
            arquivos.add(sql.getString(XorStringDecoderB.decode("")));
        sql.close();
        return arquivos.size() > 0 ? String.join(XorStringDecoderB.decode(""), arquivos) : null;
    }

    public void atualizarStatusJobFinanceiroWeb(List<Long> jobs, StatusJobItem status) {
        jobs.forEach(idJob -> {
            Sql sql = new Sql(new UUpdate(getTabela(), getClazz(), idJob, new ColunaUPD(XorStringDecoderB.decode(""), status.getId())));
            sql.executaUpdate();
            sql.close();
        });
    }
}
