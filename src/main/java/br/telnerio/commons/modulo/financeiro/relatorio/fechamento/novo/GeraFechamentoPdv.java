/*
 * Builds the closing report model by running one native query per section through consultar.
 * consultar appends the same filter, taken from FechamentoPdvParam, to every query and returns raw
 * rows with a fixed column count. Each buscar method turns those rows into report objects and
 * converts numbers with decimal, so null columns count as zero. gerar then assembles the sections.
 * The history is computed once and cached per instance, so gerar and any direct getHistorico call
 * share it.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FechamentoFinalizador;
import br.telnerio.commons.domain.pojo.FechamentoHistoricoDetalhe;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.financeiro.enums.TipoResumoItensFechamento;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Monta o relatorio de fechamento do PDV: o movimento de um fechamento (ou de uma filial, PDV, usuario e periodo) com o
 * historico do caixa (entradas e saidas por finalizador, falta ou sobra), as operacoes, os resumos por finalizador,
 * administradora, bandeira e carteira digital, as sangrias, os suprimentos, os cancelamentos e, quando pedido, os itens.
 */
public class GeraFechamentoPdv {

    private final FechamentoPdvParam param;
    /**
     * Filled by the first getHistorico call. Later calls return the same object, even if the
     * parameter object has been changed since.
     */
    private FechamentoHistorico historico;

    public GeraFechamentoPdv(FechamentoPdvParam param) {
        // A null parameter becomes a default FechamentoPdvParam. Its absent id, blank filial and
        // usuario, zero PDV and null period make consultar append no filter condition.
        this.param = param == null ? new FechamentoPdvParam() : param;
    }

    /**
     * Runs every section query in turn and fills a new model; each call queries again, except for
     * the cached history. A section set here is an empty list or zero when no row matches. The
     * closing record and the item lists are set only when their condition holds.
     */
    public FechamentoPdvModel gerar() {
        FechamentoPdvModel model = new FechamentoPdvModel();
        if (isPorFechamento()) {
            model.setFechamento(FechamentoPdvCommonRN.getInstance().buscarPorId(param.getIdFechamento()));
        }
        model.setHistorico(getHistorico());
        model.setOperacoes(buscarOperacoes());
        // The four summary sections share buscarResumo and differ only in the query text; each
        // query yields description, quantity and value columns.
        model.setFinalizadores(buscarResumo(XorStringDecoderB.decode("")));
        model.setAdms(buscarResumo(XorStringDecoderB.decode("")));
        model.setBandeiras(buscarResumo(XorStringDecoderB.decode("")));
        model.setCarteirasDigitais(buscarResumo(XorStringDecoderB.decode("")));
        model.setSangrias(buscarSangrias());
        model.setSuprimentos(buscarSuprimentos());
        model.setCancelamentos(buscarCancelamentos());
        TipoResumoItensFechamento resumoItens = param.getResumoItens();
        // Comparing with == means a null resumoItens throws nothing; it simply matches neither
        // branch.
        if (resumoItens == TipoResumoItensFechamento.TODOS || resumoItens == TipoResumoItensFechamento.VENDIDOS) {
            model.setItensVendidos(buscarItens(XorStringDecoderB.decode("")));
        }
        if (resumoItens == TipoResumoItensFechamento.TODOS || resumoItens == TipoResumoItensFechamento.CANCELADOS) {
            model.setItensCancelados(buscarItens(XorStringDecoderB.decode("")));
        }
        // Each total is the first column of the first row, or zero when the query returns nothing.
        model.setTotalAcrescimos(buscarValor(XorStringDecoderB.decode("")));
        model.setTotalDescontos(buscarValor(XorStringDecoderB.decode("")));
        model.setTrocoContraVale(buscarValor(XorStringDecoderB.decode("")));
        return model;
    }

    /** Historico do caixa: entradas por finalizador e operacao, saidas, totais e a falta ou sobra apurada. */
    public FechamentoHistorico getHistorico() {
        if (historico != null) {
            return historico;
        }
        historico = new FechamentoHistorico();
        List<FechamentoHistoricoEntrada> entradas = new ArrayList<>();
        List<FechamentoHistoricoDetalhe> detalhes = new ArrayList<>();
        BigDecimal totalEntrada = BigDecimal.ZERO;
        BigDecimal totalSaida = BigDecimal.ZERO;
        // Each row carries the description, the operation type id, the incoming amount and the
        // outgoing amount, in that column order.
        for (Object[] linha : consultar(XorStringDecoderB.decode(""), 4)) {
            FechamentoHistoricoEntrada entrada = new FechamentoHistoricoEntrada();
            entrada.setDescricao((String) linha[0]);
            // A null type column leaves the operation type null instead of looking it up through
            // EnumUtils.
            entrada.setTipoOperacao(linha[1] == null ? null
                    : EnumUtils.getPorId(TipoOperacao.class, ((Number) linha[1]).intValue()));
            BigDecimal valorEntrada = decimal(linha[2]);
            BigDecimal valorSaida = decimal(linha[3]);
            // The entry shows the net amount, e.g. 150 in and 20 out gives 130, while the detail
            // line keeps both figures.
            entrada.setValor(valorEntrada.subtract(valorSaida));
            entradas.add(entrada);

            FechamentoHistoricoDetalhe detalhe = new FechamentoHistoricoDetalhe();
            detalhe.setDescricao(entrada.getDescricao());
            detalhe.setEntrada(valorEntrada);
            detalhe.setSaida(valorSaida);
            detalhes.add(detalhe);

            totalEntrada = totalEntrada.add(valorEntrada);
            totalSaida = totalSaida.add(valorSaida);
        }
        historico.setEntradas(entradas);
        historico.setDetalhes(detalhes);
        historico.setTotalEntrada(totalEntrada);
        historico.setTotalSaida(totalSaida);
        // The amount declared for the closing is compared with the net movement. With 500 in and
        // 120 out the expected amount is 380, so a declared 400 gives a surplus of 20 and a
        // declared 350 a shortage of 30.
        BigDecimal informado = buscarValor(XorStringDecoderB.decode(""));
        BigDecimal diferenca = informado.subtract(totalEntrada.subtract(totalSaida));
        // At most one of surplus and shortage is non-zero, and both are stored as non-negative
        // amounts; an exact match leaves both at zero.
        historico.setValorSobra(diferenca.signum() > 0 ? diferenca : BigDecimal.ZERO);
        historico.setValorFalta(diferenca.signum() < 0 ? diferenca.negate() : BigDecimal.ZERO);
        return historico;
    }

    /**
     * Groups rows into operations by consecutive equal descriptions, so the query must return all
     * rows of one operation together. The description sequence A, A, B, A yields three operations,
     * not two.
     */
    private List<FechamentoOperacao> buscarOperacoes() {
        List<FechamentoOperacao> operacoes = new ArrayList<>();
        FechamentoOperacao atual = null;
        for (Object[] linha : consultar(XorStringDecoderB.decode(""), 4)) {
            String descricao = (String) linha[0];
            if (atual == null || !java.util.Objects.equals(atual.getDescricao(), descricao)) {
                atual = new FechamentoOperacao();
                atual.setDescricao(descricao);
                atual.setFinalizadores(new ArrayList<>());
                atual.setValorTotal(BigDecimal.ZERO);
                operacoes.add(atual);
            }
            FechamentoFinalizador finalizador = new FechamentoFinalizador();
            finalizador.setDescricaoRelatorio((String) linha[1]);
            finalizador.setQtdTotal(decimal(linha[2]));
            finalizador.setValorTotal(decimal(linha[3]));
            atual.getFinalizadores().add(finalizador);
            // The finalizador keeps its decimal quantity, but the operation total adds it
            // truncated with intValue, so 1.5 and 2.5 sum to 3, not 4.
            atual.setQtdTotal(atual.getQtdTotal() + finalizador.getQtdTotal().intValue());
            atual.setValorTotal(atual.getValorTotal().add(finalizador.getValorTotal()));
        }
        return operacoes;
    }

    /**
     * Builds one section from a three-column query (description, quantity, value) and sums both
     * numeric columns into the section totals. Each quantity is truncated to an int before it is
     * added.
     */
    private FechamentoResumo buscarResumo(String consulta) {
        FechamentoResumo resumo = new FechamentoResumo();
        List<FechamentoResumoDetalhe> detalhes = new ArrayList<>();
        int quantidade = 0;
        BigDecimal valor = BigDecimal.ZERO;
        for (Object[] linha : consultar(consulta, 3)) {
            FechamentoResumoDetalhe detalhe = new FechamentoResumoDetalhe();
            detalhe.setDescricao((String) linha[0]);
            detalhe.setQtdTotal(decimal(linha[1]).intValue());
            detalhe.setValorTotal(decimal(linha[2]));
            detalhes.add(detalhe);
            quantidade += detalhe.getQtdTotal();
            valor = valor.add(detalhe.getValorTotal());
        }
        resumo.setDetalhes(detalhes);
        resumo.setQtdTotal(quantidade);
        resumo.setValorTotal(valor);
        return resumo;
    }

    private List<FechamentoSangria> buscarSangrias() {
        List<FechamentoSangria> sangrias = new ArrayList<>();
        for (Object[] linha : consultar(XorStringDecoderB.decode(""), 2)) {
            FechamentoSangria sangria = new FechamentoSangria();
            sangria.setDescricaoRelatorio((String) linha[0]);
            sangria.setValor(decimal(linha[1]));
            sangrias.add(sangria);
        }
        return sangrias;
    }

    private List<FechamentoSuprimento> buscarSuprimentos() {
        List<FechamentoSuprimento> suprimentos = new ArrayList<>();
        for (Object[] linha : consultar(XorStringDecoderB.decode(""), 2)) {
            FechamentoSuprimento suprimento = new FechamentoSuprimento();
            suprimento.setDescricaoRelatorio((String) linha[0]);
            suprimento.setValor(decimal(linha[1]));
            suprimentos.add(suprimento);
        }
        return suprimentos;
    }

    private List<FechamentoCancelamento> buscarCancelamentos() {
        List<FechamentoCancelamento> cancelamentos = new ArrayList<>();
        // Three columns per row: the description, the quantity truncated to an int, and the value.
        // Cancellations get no totals here, unlike the summary sections.
        for (Object[] linha : consultar(XorStringDecoderB.decode(""), 3)) {
            FechamentoCancelamento cancelamento = new FechamentoCancelamento();
            cancelamento.setDescricao((String) linha[0]);
            cancelamento.setQtdTotal(decimal(linha[1]).intValue());
            cancelamento.setValorTotal(decimal(linha[2]));
            cancelamentos.add(cancelamento);
        }
        return cancelamentos;
    }

    /**
     * Reads the name, unit, quantity and a count of decimal places; a null count becomes 0.
     */
    private List<FechamentoPdvItem> buscarItens(String consulta) {
        List<FechamentoPdvItem> itens = new ArrayList<>();
        for (Object[] linha : consultar(consulta, 4)) {
            FechamentoPdvItem item = new FechamentoPdvItem();
            item.setNome((String) linha[0]);
            item.setUnidade((String) linha[1]);
            item.setQuantidade(decimal(linha[2]));
            item.setDecimaisQuantidade(linha[3] == null ? 0 : ((Number) linha[3]).intValue());
            itens.add(item);
        }
        return itens;
    }

    /** Codigos dos usuarios que tem movimento de fechamento no filtro do parametro, sem repeticao. */
    public List<String> buscarUsuarios() {
        // Keeps the first occurrence of each code in query order and drops null codes. Other
        // values are turned into text with toString, so 7 and "7" count as the same user. The
        // contains check scans the whole list, so cost grows with the square of the row count.
        List<String> usuarios = new ArrayList<>();
        for (Object[] linha : consultar(XorStringDecoderB.decode(""), 1)) {
            String codigo = linha[0] == null ? null : linha[0].toString();
            if (codigo != null && !usuarios.contains(codigo)) {
                usuarios.add(codigo);
            }
        }
        return usuarios;
    }

    /**
     * Only the first column of the first row is used; both no rows and a null value give ZERO.
     */
    private BigDecimal buscarValor(String consulta) {
        List<Object[]> linhas = consultar(consulta, 1);
        return linhas.isEmpty() ? BigDecimal.ZERO : decimal(linhas.get(0)[0]);
    }

    private boolean isPorFechamento() {
        // Stricter than consultar, which filters by any non-zero id; this test only decides
        // whether gerar loads the closing record.
        return param.getIdFechamento() != null && param.getIdFechamento() > 0;
    }

    /**
     * Executa a consulta com o filtro do parametro: o fechamento informado ou a filial, o PDV, o usuario e o periodo.
     */
    private List<Object[]> consultar(String consulta, int colunas) {
        // The base query is copied into a builder, and each filter fragment is appended together
        // with its value in the same order. That way the n-th placeholder receives the n-th value
        // when the parameters are bound below.
        StringBuilder sql = new StringBuilder(consulta);
        List<Object> parametros = new ArrayList<>();
        // An id switches off all the other filters: filial, PDV, user and period are not appended
        // in this branch.
        if (param.getIdFechamento() != null && param.getIdFechamento() != 0) {
            sql.append(XorStringDecoderB.decode(""));
            parametros.add(param.getIdFechamento());
        } else {
            if (!Util.stringNullOrEmpty(param.getFilial())) {
                sql.append(XorStringDecoderB.decode(""));
                parametros.add(param.getFilial());
            }
            if (param.getPdv() > 0) {
                sql.append(XorStringDecoderB.decode(""));
                parametros.add(param.getPdv());
            }
            if (!Util.stringNullOrEmpty(param.getUsuario())) {
                sql.append(XorStringDecoderB.decode(""));
                parametros.add(param.getUsuario());
            }
            if (param.getPeriodoInicial() != null) {
                sql.append(XorStringDecoderB.decode(""));
                parametros.add(java.sql.Date.valueOf(param.getPeriodoInicial()));
            }
            if (param.getPeriodoFinal() != null) {
                sql.append(XorStringDecoderB.decode(""));
                parametros.add(java.sql.Date.valueOf(param.getPeriodoFinal()));
            }
        }
        // This fragment is appended in both branches after the filters, so the filter conditions
        // always come before it.
        sql.append(XorStringDecoderB.decode(""));
        List<Object[]> linhas = new ArrayList<>();
        SqlNativo consultaSql = new SqlNativo(sql.toString());
        try {
            for (int i = 0; i < parametros.size(); i++) {
                consultaSql.setObject(i + 1, parametros.get(i));
            }
            consultaSql.executaQuery();
            while (consultaSql.next()) {
                // Exactly colunas values are read from each row, by position starting at 1.
                // Callers pass the column count their query yields, and any extra query columns
                // are ignored.
                Object[] linha = new Object[colunas];
                for (int c = 0; c < colunas; c++) {
                    linha[c] = consultaSql.getObject(c + 1);
                }
                linhas.add(linha);
            }
        } finally {
            // Closing in finally releases the statement even when binding, execution or reading
            // throws. The rows were already copied into arrays, so they stay usable after the
            // close.
            consultaSql.close();
        }
        return linhas;
    }

    /**
     * Null becomes ZERO, a BigDecimal is returned as it is, and any other value is parsed from its
     * text: an Integer 12 becomes 12 and a Double 0.5 becomes 0.5. Text that is not a number makes
     * new BigDecimal throw NumberFormatException.
     */
    private static BigDecimal decimal(Object valor) {
        if (valor == null) {
            return BigDecimal.ZERO;
        }
        return valor instanceof BigDecimal ? (BigDecimal) valor : new BigDecimal(valor.toString());
    }
}
