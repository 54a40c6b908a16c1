/*
 * Builds a receivables forecast: for every financial document type it sums what is receivable in
 * the chosen branches, split into six due-date bands counted from today. It prints one row per
 * type, with each band's value and that value's share of the grand total. The work is two passes
 * over the same type list. The first runs one aggregate query per type and band, six per type, and
 * keeps the results in a map by type id. The second turns them into percentages, prints rows and
 * accumulates column totals. Viewer calls run in order: report start, parameters, title block,
 * rows, footers, report end.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields, so every call builds its own viewer and totals and nothing carries over between
 * reports.
 */
public class PrevisaoRecebimentos extends AbstractRelatorio {

    /**
     * The type list is read once, and both passes iterate it in the same order, so each row finds
     * its values in the map by the same id. filiais is passed unchanged to the parameter block and
     * to every query.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> filiais) throws UnicoMensagemUsuarioException {

        List<BigDecimal> tamanhos = new ArrayList<BigDecimal>();
        for (int i = 1; i <= 6; i++) {
            tamanhos.add(BigDecimal.ZERO);
        }

        UViewer visualizar = new UViewer(saida, XorStringDecoderB.decode(""),
                new int[]{});
        visualizar.inicioRelatorio();

        // Branch parameters are written before the title block is opened.
        imprimirParametroFilias(visualizar, filiais);

        //Inicia o cabeçalho e seu título
        visualizar.inicioTitulo();

        // Thirteen heading cells are written, matching the thirteen cells of each data row: the
        // description, then a value and a percentage for each of the six bands.
        visualizar.escreveTitulo(XorStringDecoderB.decode(""), false);
        visualizar.escreveTitulo(XorStringDecoderB.decode(""), true);
        visualizar.escreveTitulo("", true);
        visualizar.escreveTitulo(XorStringDecoderB.decode(""), true);
        visualizar.escreveTitulo("", true);
        visualizar.escreveTitulo(XorStringDecoderB.decode(""), true);
        visualizar.escreveTitulo("", true);
        visualizar.escreveTitulo(XorStringDecoderB.decode(""), true);
        visualizar.escreveTitulo("", true);
        visualizar.escreveTitulo(XorStringDecoderB.decode(""), true);
        visualizar.escreveTitulo("", true);
        visualizar.escreveTitulo(XorStringDecoderB.decode(""), true);
        visualizar.escreveTitulo("", true);

        //Finaliza o cabeçalho
        visualizar.fimTitulo();

        //Busca todos os tipos de documentos cadastrados no sistema.
        List<TipoDocumentoFinanceiro> tiposDocumento = TipoDocumentoFinanceiroCommonRN.
                getInstance().buscarLista();

        // Grand total over all types and bands; it is the divisor of every percentage in the
        // second pass.
        BigDecimal total = BigDecimal.ZERO;

        // Keyed by type id; each array holds the six band values in band order, and the second
        // pass reads them back by index 0 to 5.
        Map<Long, BigDecimal[]> dados = new HashMap<Long, BigDecimal[]>();

        //Para cada tipo de documento do sistema, busca os valores por faixa de vencimento.
        for (TipoDocumentoFinanceiro t : tiposDocumento) {
            // Bands are day offsets from today: 0-30, 31-60, 61-90, 91-120, 121-150 and 151-1825.
            // Each starts one day after the previous one ends, so no whole day falls between two
            // bands. Documents due before today or more than 1825 days ahead fall in no band and
            // are not counted.
            BigDecimal ate30Dias = getValor(filiais, t.getId(), 0, 30);
            BigDecimal ate60Dias = getValor(filiais, t.getId(), 31, 60);
            BigDecimal ate90Dias = getValor(filiais, t.getId(), 61, 90);
            BigDecimal ate120Dias = getValor(filiais, t.getId(), 91, 120);
            BigDecimal ate150Dias = getValor(filiais, t.getId(), 121, 150);
            BigDecimal acima150Dias = getValor(filiais, t.getId(), 151, 1825);

            // Types with nothing receivable still add zero here, so total covers every band of
            // every type.
            total = total.add(ate30Dias).add(ate60Dias).add(ate90Dias).add(ate120Dias).add(ate150Dias).add(acima150Dias);

            // as faixas na ordem: até 30, 60, 90, 120, 150 dias e acima de 150
            dados.put(t.getId(), new BigDecimal[]{ate30Dias, ate60Dias, ate90Dias, ate120Dias, ate150Dias, acima150Dias});
        }

        // Only a positive total reaches the percentage code, so divide never receives a zero
        // divisor, where BigDecimal would throw ArithmeticException. With a zero or negative
        // total, only the grand-total footer below is printed.
        if (total.compareTo(BigDecimal.ZERO) > 0) {

            BigDecimal somaTotalAte30 = BigDecimal.ZERO;
            BigDecimal somaTotalAte60 = BigDecimal.ZERO;
            BigDecimal somaTotalAte90 = BigDecimal.ZERO;
            BigDecimal somaTotalAte120 = BigDecimal.ZERO;
            BigDecimal somaTotalAte150 = BigDecimal.ZERO;
            BigDecimal somaTotalAcima150 = BigDecimal.ZERO;

            BigDecimal somaTotalPerAte30 = BigDecimal.ZERO;
            BigDecimal somaTotalPerAte60 = BigDecimal.ZERO;
            BigDecimal somaTotalPerAte90 = BigDecimal.ZERO;
            BigDecimal somaTotalPerAte120 = BigDecimal.ZERO;
            BigDecimal somaTotalPerAte150 = BigDecimal.ZERO;
            BigDecimal somaTotalPerAcima150 = BigDecimal.ZERO;

            //Para cada tipo de documento, imprime somente os que possuem valor,
            //com seus percentuais, e acumula os respectivos totais.
            for (TipoDocumentoFinanceiro t : tiposDocumento) {

                // The first pass put an entry for every type in this same list, so the lookup
                // finds an array for each t.
                BigDecimal[] valorPorTipo = dados.get(t.getId());
                BigDecimal valorAte30 = valorPorTipo[0];
                BigDecimal valorAte60 = valorPorTipo[1];
                BigDecimal valorAte90 = valorPorTipo[2];
                BigDecimal valorAte120 = valorPorTipo[3];
                BigDecimal valorAte150 = valorPorTipo[4];
                BigDecimal valorAcima150 = valorPorTipo[5];

                // Used only to decide whether the row is printed.
                BigDecimal totalPorTipo = valorAte30.add(valorAte60).add(valorAte90).add(valorAte120).add(valorAte150).add(valorAcima150);

                // Each share is the band value over the grand total, not over the type's own
                // total. The quotient keeps 6 decimals, is multiplied by Util.CEM and rounded to 2
                // places half-even. Example: 250 over a total of 1000 gives 0.250000 before the
                // multiplication.
                BigDecimal per30 = valorAte30.divide(total, 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal per60 = valorAte60.divide(total, 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal per90 = valorAte90.divide(total, 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal per120 = valorAte120.divide(total, 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal per150 = valorAte150.divide(total, 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal perAcima150 = valorAcima150.divide(total, 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);

                // Column totals accumulate for every type, printed or not; types left out only
                // ever add zero.
                somaTotalAte30 = somaTotalAte30.add(valorAte30);
                somaTotalAte60 = somaTotalAte60.add(valorAte60);
                somaTotalAte90 = somaTotalAte90.add(valorAte90);
                somaTotalAte120 = somaTotalAte120.add(valorAte120);
                somaTotalAte150 = somaTotalAte150.add(valorAte150);
                somaTotalAcima150 = somaTotalAcima150.add(valorAcima150);

                // Percent totals add shares that were already rounded, so a footer percentage can
                // differ by a few hundredths from the band total divided by the grand total.
                somaTotalPerAte30 = somaTotalPerAte30.add(per30);
                somaTotalPerAte60 = somaTotalPerAte60.add(per60);
                somaTotalPerAte90 = somaTotalPerAte90.add(per90);
                somaTotalPerAte120 = somaTotalPerAte120.add(per120);
                somaTotalPerAte150 = somaTotalPerAte150.add(per150);
                somaTotalPerAcima150 = somaTotalPerAcima150.add(perAcima150);

                // Types whose six bands sum to zero or less are left out of the listing.
                if (totalPorTipo.compareTo(BigDecimal.ZERO) > 0) {
                    visualizar.inicioLinha();
                    visualizar.escreveColuna(t.getDescricao());
                    visualizar.escreveColuna(valorAte30);
                    visualizar.escreveColuna(per30);
                    visualizar.escreveColuna(valorAte60);
                    visualizar.escreveColuna(per60);
                    visualizar.escreveColuna(valorAte90);
                    visualizar.escreveColuna(per90);
                    visualizar.escreveColuna(valorAte120);
                    visualizar.escreveColuna(per120);
                    visualizar.escreveColuna(valorAte150);
                    visualizar.escreveColuna(per150);
                    visualizar.escreveColuna(valorAcima150);
                    visualizar.escreveColuna(perAcima150);
                    visualizar.fimLinha();
                }
            }

            // This footer exists only when total is positive, and its cells 2 to 13 line up with
            // the thirteen row cells.
            visualizar.inicioRodape();
            visualizar.escreveRodape(1, XorStringDecoderB.decode(""));
            visualizar.escreveRodape(2, somaTotalAte30);
            visualizar.escreveRodape(3, somaTotalPerAte30);
            visualizar.escreveRodape(4, somaTotalAte60);
            visualizar.escreveRodape(5, somaTotalPerAte60);
            visualizar.escreveRodape(6, somaTotalAte90);
            visualizar.escreveRodape(7, somaTotalPerAte90);
            visualizar.escreveRodape(8, somaTotalAte120);
            visualizar.escreveRodape(9, somaTotalPerAte120);
            visualizar.escreveRodape(10, somaTotalAte150);
            visualizar.escreveRodape(11, somaTotalPerAte150);
            visualizar.escreveRodape(12, somaTotalAcima150);
            visualizar.escreveRodape(13, somaTotalPerAcima150);
            visualizar.fimRodape();
        }

        //Imprime o rodape com o valor total do relatorio.
        visualizar.inicioRodape();
        // This footer is written on every run, even when total is zero; the grand total goes into
        // cell 12, the column of the last band's value.
        visualizar.escreveRodape(1, XorStringDecoderB.decode(""));
        visualizar.escreveRodape(12, total);
        visualizar.fimRodape();

        visualizar.fimRelatorio();

        // The output is collected only after the report has been closed.
        return visualizar.getRemessa();
    }

    /**
     * Soma os valores a receber do tipo de documento, nas filiais informadas,
     * com vencimento entre hoje mais qtdeDiaInicio e hoje mais qtdeDiaFim.
     */
    private BigDecimal getValor(List<Filial> filials, Long tipoDocumento, int qtdeDiaInicio, int qtdeDiaFim) {
        // Stays zero when the query returns no row.
        BigDecimal valorRetorno = BigDecimal.ZERO;

        // One aggregate query per call: a single SUM column over four references. It is filtered
        // by document type, by a due-date window, by the RECEBER financial kind and by the branch
        // list.
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL(Funcao.SUM,
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));

        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumento));
        // Both ends are computed from DataHoraFactory.getData() at call time, so the window moves
        // with the current date on every run.
        usql.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.ENTRE, DataHoraFactory.getData().plusDays(qtdeDiaInicio),
                DataHoraFactory.getData().plusDays(qtdeDiaFim)));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()));
        // filials must not be null, since toArray is called on it; the branches become an
        // AbstractPojo array for the CONTIDO_EM condition.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filials.toArray(new Filial[filials.size()])));

        Sql sql = new Sql(usql);
        sql.executaQuery();

        // Only the first row is read.
        if (sql.next()) {
            valorRetorno = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        }
        sql.close();

        // SUM over no matching rows yields SQL NULL, which is mapped to zero so the callers can
        // add the six bands without null checks.
        if (valorRetorno == null) {
            return BigDecimal.ZERO;
        }
        return valorRetorno;
    }
}
