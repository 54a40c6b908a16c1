/*
 * Builds a management trial-balance report of plan accounts grouped under a six-character
 * hierarchy prefix, each with a prior balance, inflows, outflows and a final balance. getRelatorio
 * fixes the order of work: carregaPLanoContas preloads the accounts, getDadosSQLContaCorrente adds
 * period movement and optionally the prior balance, and one of two renderers writes the result
 * through UViewer. The shared state is the insertion-ordered planosContas map and the
 * movimentoSemPlanoConta bucket for rows without an account code. Neither is ever cleared, so an
 * instance serves one report run. The Gnio/Plus renderer first rolls subaccount values into parent
 * accounts and hierarchies and hides all-zero rows; the other renderer prints every loaded account
 * and computes hierarchy sums itself.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.TipoPlanoContas;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Holds per-run accumulators in instance fields, so a second getRelatorio call on the same object
 * would add onto the first run's values.
 */
@SuppressWarnings("deprecation")
public class BalanceteGerencialRelatorio extends AbstractRelatorio {

    /**
     * Passed as tipoBalancete so calculaValores puts signed amounts into the prior-balance field
     * instead of the inflow and outflow fields.
     */
    private static final int SALDO_INICIAL = 0;

    /**
     * Passed as tipoBalancete so calculaValores splits amounts into inflows and outflows for the
     * chosen period.
     */
    private static final int ENTRADAS_SAIDAS = 1;

    /**
     * Keyed by the first six characters of the account code. LinkedHashMap keeps the order in
     * which keys first appear, which is the order hierarchies are printed: preloaded ones first,
     * then any met only in the movement query.
     */
    private final LinkedHashMap<String, RegistroHierarquia> planosContas = new LinkedHashMap<>();

    /**
     * Collects movement rows whose account code is null or empty. It is printed as a separate
     * footer line only when one of its values is non-zero.
     */
    private final RegistroPlanoConta movimentoSemPlanoConta = new RegistroPlanoConta();

    /**
     * Runs the preload, the period query and, when requested, the prior-balance query, all against
     * the shared maps, then picks a renderer. The same flag that requests the prior-balance query
     * also adds the prior-balance column in both layouts.
     */
    public Remessa getRelatorio(
        SaidaRelatorio saidaRelatorio, LocalDate dataInicial, LocalDate dataFinal, boolean imprimirItensZerados,
        boolean isImprimirSaldoAnteriorContaSemSaldo, Long[] planosContasIds, List<HierarquiaPlanoContas> hierarquias,
        List<ContaCorrente> listContasCorrentes
    ) throws UnicoMensagemUsuarioException {
        // Null bounds become fixed far-past and far-future dates, so the period query always has
        // both limits and dataInicial.minusDays(1) below cannot hit a null.
        dataInicial = dataInicial != null ? dataInicial : DataHoraFactory.of(1753, 1, 1);
        dataFinal = dataFinal != null ? dataFinal : DataHoraFactory.of(9999, 12, 31);

        // Must run before the movement queries so that accounts with no movement still get a row,
        // and so that movement lands on the preloaded records instead of creating new ones.
        carregaPLanoContas();

        // Entradas e saídas
        getDadosSQLContaCorrente(ENTRADAS_SAIDAS, dataInicial, dataFinal, imprimirItensZerados, planosContasIds,
            hierarquias, listContasCorrentes);

        // Saldo anterior
        if (isImprimirSaldoAnteriorContaSemSaldo)
            getDadosSQLContaCorrente(SALDO_INICIAL, null, dataInicial.minusDays(1), imprimirItensZerados, planosContasIds,
                hierarquias, listContasCorrentes);

        // Only the layout depends on the system edition; the data already loaded is the same for
        // both branches.
        if (UnicoSistema.isGnioOrPlus()) {
            return geraRelatorioGnioPlus(saidaRelatorio, listContasCorrentes, dataInicial, dataFinal,
                isImprimirSaldoAnteriorContaSemSaldo);
        }

        return geraRelatorioUnico(saidaRelatorio, listContasCorrentes, dataInicial, dataFinal,
            isImprimirSaldoAnteriorContaSemSaldo);
    }

    /**
     * Loads every account whose code is longer than its hierarchy prefix and whose type is not
     * NAO_SE_APLICA or is null. Each account is registered under its six-character key with zero
     * values, and the hierarchy name is looked up once per new key.
     */
    private void carregaPLanoContas() {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(Funcao.LENGTH, "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
            , Operador.MAIOR_QUE, 6));// Apenas códigos mais longos que o da hierarquia
        select.add(new Condicao(OperadorLogico.E));

        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        // The parenthesised OR keeps accounts with no type set, which a plain inequality alone
        // would drop under SQL null comparison.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
            , Operador.DIFERENTE, TipoPlanoContas.NAO_SE_APLICA.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
            , Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Ordem("", false, true));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            String cod = sql.getString("");
            // Safe for these rows because the length filter above guarantees more than six
            // characters; a shorter code would make substring throw.
            String chavePlanoHierarquia = getCodigoHierarquia(cod);
            Long idPlanoConta = sql.getLong("");
            RegistroHierarquia registroHierarquia = planosContas.get(chavePlanoHierarquia);
            // Creating the hierarchy lazily means getNomeHierarquia runs one extra query only the
            // first time each key is seen.
            if (registroHierarquia == null) {
                registroHierarquia = new RegistroHierarquia();
                registroHierarquia.setNomeHierarquia(getNomeHierarquia(chavePlanoHierarquia));
                planosContas.put(chavePlanoHierarquia, registroHierarquia);
            }
            // Each account id is added once here. Later movement rows find it through
            // getPlanoConta and accumulate onto it instead of replacing it.
            registroHierarquia.addPlanoConta(idPlanoConta, cod, sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();

    }

    /**
     * Writes one heading line per hierarchy, one line per account in code order, a footer per
     * hierarchy, an optional footer for movement without an account, and a grand-total footer.
     * Hierarchy and grand totals are summed here from the account rows, because the hierarchy
     * records' own totals are only filled by totalizaContaPai.
     */
    private Remessa geraRelatorioUnico(SaidaRelatorio saidaRelatorio, List<ContaCorrente> listContasCorrentes, LocalDate dataInicial,
        LocalDate dataFinal, boolean isImprimirSaldoAnteriorContaSemSaldo) throws UnicoMensagemUsuarioException {

        UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""),
            new int[]{});

        // The layout is replaced when the prior-balance column is not wanted; titles and row
        // columns below are written conditionally on the same flag so the column count stays in
        // step.
        if (!isImprimirSaldoAnteriorContaSemSaldo) {
            viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""),
                new int[]{});
        }
        viewer.inicioRelatorio();

        // Lists the descriptions of the selected current accounts joined with a comma and a space;
        // with no selection the parameter line is omitted entirely.
        if (!Util.listNullOrEmpty(listContasCorrentes)) {
            StringBuilder contas = new StringBuilder();
            for (ContaCorrente contaCorrente : listContasCorrentes) {
                if (contas.length() > 0) {
                    contas.append(", ");
                }
                contas.append(contaCorrente.getDescricao());
            }
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), contas.toString());
        }
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey("")
            + Util.formataDataHora(dataInicial, "")
            + XorStringDecoderB.decryptWithFixedKey("")
            + Util.formataDataHora(dataFinal, ""), "");

        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey("")
            , false);

        if (isImprimirSaldoAnteriorContaSemSaldo)
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey("")
                , true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey("")
            , true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey("")
            , true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey("")
            , true);
        viewer.fimTitulo();

        viewer.saltaLinha();

        // Saldo final is not accumulated directly; it is derived once at the end from these three
        // sums.
        BigDecimal somaTotalEntrada = BigDecimal.ZERO;
        BigDecimal somaTotalSaida = BigDecimal.ZERO;
        BigDecimal somaTotalSaldoInicial = BigDecimal.ZERO;

        // Accounts are printed even when all values are zero in this layout; no escapaRegistro
        // check is applied.
        for (RegistroHierarquia registroHierarquia : planosContas.values()) {
            BigDecimal somaHierarquiaEntrada = BigDecimal.ZERO;
            BigDecimal somaHierarquiaSaida = BigDecimal.ZERO;
            BigDecimal somaHierarquiaSaldoInicial = BigDecimal.ZERO;

            viewer.inicioLinha();
            viewer.escreveTexto(registroHierarquia.getNomeHierarquia());
            viewer.fimLinha();

            for (RegistroPlanoConta registroPlanoConta : registroHierarquia.getPlanoContasOrdenada()) {
                viewer.inicioLinha();
                viewer.escreveColuna(registroPlanoConta.getNomePlanoConta());
                if (isImprimirSaldoAnteriorContaSemSaldo)
                    viewer.escreveColuna(registroPlanoConta.getSaldoInicial(), 2);
                viewer.escreveColuna(registroPlanoConta.getEntradas(), 2, false);
                viewer.escreveColuna(registroPlanoConta.getSaidas(), 2, false);
                viewer.escreveColuna(registroPlanoConta.getSaldoFinal(), 2);
                viewer.fimLinha();

                // Only the account's own values are added here, since this path never runs the
                // parent rollup, so nothing is counted twice.
                somaHierarquiaEntrada = somaHierarquiaEntrada.add(registroPlanoConta.getEntradas());
                somaHierarquiaSaida = somaHierarquiaSaida.add(registroPlanoConta.getSaidas());
                somaHierarquiaSaldoInicial = somaHierarquiaSaldoInicial.add(registroPlanoConta.getSaldoInicial());
            }
            somaTotalEntrada = somaTotalEntrada.add(somaHierarquiaEntrada);
            somaTotalSaida = somaTotalSaida.add(somaHierarquiaSaida);
            somaTotalSaldoInicial = somaTotalSaldoInicial.add(somaHierarquiaSaldoInicial);

            viewer.saltaLinha();

            // Derived as prior plus inflows minus outflows, e.g. prior 100.00, inflows 50.00 and
            // outflows 30.00 give 120.00.
            BigDecimal somaHierarquiaSaldoFinal = somaHierarquiaSaldoInicial.add(somaHierarquiaEntrada).subtract(somaHierarquiaSaida);

            // Footer cells are addressed by position; starting at 1 and incrementing keeps the
            // amounts aligned under their titles whether or not the prior-balance column exists
            // (five cells with it, four without).
            int indiceColuna = 1;

            viewer.inicioRodape();
            viewer.escreveRodape(indiceColuna++, XorStringDecoderB.decryptWithFixedKey("")
                + registroHierarquia.getNomeHierarquia());
            if (isImprimirSaldoAnteriorContaSemSaldo)
                viewer.escreveRodape(indiceColuna++, somaHierarquiaSaldoInicial, 2);
            viewer.escreveRodape(indiceColuna++, somaHierarquiaEntrada, 2);
            viewer.escreveRodape(indiceColuna++, somaHierarquiaSaida, 2);
            viewer.escreveRodape(indiceColuna, somaHierarquiaSaldoFinal, 2);
            viewer.fimRodape();
            viewer.saltaLinha();
        }

        // Any non-zero value is enough to print the line, and only then are its values folded into
        // the grand totals.
        if (movimentoSemPlanoConta.getEntradas().compareTo(BigDecimal.ZERO) != 0
            || movimentoSemPlanoConta.getSaidas().compareTo(BigDecimal.ZERO) != 0
            || movimentoSemPlanoConta.getSaldoInicial().compareTo(BigDecimal.ZERO) != 0
            || movimentoSemPlanoConta.getSaldoFinal().compareTo(BigDecimal.ZERO) != 0) {
            somaTotalSaldoInicial = somaTotalSaldoInicial.add(movimentoSemPlanoConta.getSaldoInicial());
            somaTotalEntrada = somaTotalEntrada.add(movimentoSemPlanoConta.getEntradas());
            somaTotalSaida = somaTotalSaida.add(movimentoSemPlanoConta.getSaidas());

            int indiceColuna = 1;

            viewer.inicioRodape();
            viewer.escreveRodape(indiceColuna++, XorStringDecoderB.decryptWithFixedKey(""));
            if (isImprimirSaldoAnteriorContaSemSaldo)
                viewer.escreveRodape(indiceColuna++, movimentoSemPlanoConta.getSaldoInicial(), 2);
            viewer.escreveRodape(indiceColuna++, movimentoSemPlanoConta.getEntradas(), 2);
            viewer.escreveRodape(indiceColuna++, movimentoSemPlanoConta.getSaidas(), 2);
            viewer.escreveRodape(indiceColuna, movimentoSemPlanoConta.getSaldoFinal(), 2);
            viewer.fimRodape();

            viewer.saltaLinha();
        }

        // Uses the same formula as the hierarchy footer, so the grand final balance includes the
        // no-account movement added just above.
        BigDecimal somaTotalSaldoFinal = somaTotalSaldoInicial.add(somaTotalEntrada).subtract(somaTotalSaida);

        int indiceColuna = 1;
        viewer.inicioRodape();
        viewer.escreveRodape(indiceColuna++, XorStringDecoderB.decryptWithFixedKey(""));
        if (isImprimirSaldoAnteriorContaSemSaldo)
            viewer.escreveRodape(indiceColuna++, somaTotalSaldoInicial, 2);
        viewer.escreveRodape(indiceColuna++, somaTotalEntrada, 2);
        viewer.escreveRodape(indiceColuna++, somaTotalSaida, 2);
        viewer.escreveRodape(indiceColuna, somaTotalSaldoFinal, 2);
        viewer.fimRodape();

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * True only when all four values are null or zero; used by the Gnio/Plus layout to hide empty
     * hierarchies and accounts.
     */
    private boolean escapaRegistro(IRegistro registro) {
        return Util.bigDecimalNullOrZero(registro.getSaldoInicial())
            && Util.bigDecimalNullOrZero(registro.getEntradas())
            && Util.bigDecimalNullOrZero(registro.getSaidas())
            && Util.bigDecimalNullOrZero(registro.getSaldoFinal());
    }

    /**
     * Prints each non-empty hierarchy as a shaded summary row followed by its non-empty accounts
     * indented by code level, then the optional no-account footer and a shaded grand-total row.
     * Values come from the records after totalizaContaPai, so each account shows its own plus its
     * descendants' amounts.
     */
    private Remessa geraRelatorioGnioPlus(SaidaRelatorio saidaRelatorio, List<ContaCorrente> listContasCorrentes, LocalDate dataInicial,
        LocalDate dataFinal, boolean isImprimirSaldoAnteriorContaSemSaldo) throws UnicoMensagemUsuarioException {

        // Has to run before any getter is read below, since hierarchy totals and parent account
        // values are zero or partial until then.
        totalizaContaPai();

        UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""),
            new int[]{});

        if (!isImprimirSaldoAnteriorContaSemSaldo) {
            viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""),
                new int[]{});
        }

        viewer.inicioRelatorio();

        if (!Util.listNullOrEmpty(listContasCorrentes)) {
            StringBuilder contas = new StringBuilder();
            for (ContaCorrente contaCorrente : listContasCorrentes) {
                if (contas.length() > 0) {
                    // Joins current-account descriptions with a separator; here the label and the
                    // list are sent together as the first parameter argument.
                    contas.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                contas.append(contaCorrente.getDescricao());
            }
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey("") + contas, "");
        }
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey("")
            + Util.formataDataHora(dataInicial, "")
            + XorStringDecoderB.decryptWithFixedKey("")
            + Util.formataDataHora(dataFinal, ""), "");

        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey("")
            , false);

        if (isImprimirSaldoAnteriorContaSemSaldo)
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey("")
                , true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey("")
            , true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey("")
            , true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey("")
            , true);
        viewer.fimTitulo();

        viewer.saltaLinha();

        BigDecimal somaTotalEntrada = BigDecimal.ZERO;
        BigDecimal somaTotalSaida = BigDecimal.ZERO;
        BigDecimal somaTotalSaldoInicial = BigDecimal.ZERO;
        // Unlike the other layout, the grand final balance here is summed from each hierarchy's
        // getSaldoFinal instead of being recomputed at the end.
        BigDecimal somaTotalSaldoFinal = BigDecimal.ZERO;

        for (RegistroHierarquia registroHierarquia : planosContas.values()) {
            // Skipping a hierarchy also skips all of its accounts, which is consistent because its
            // totals being zero follows from its accounts' own values summing to zero.
            if (escapaRegistro(registroHierarquia)) {
                continue;
            }
            viewer.inicioLinha();
            viewer.escreveColunaComFundo(registroHierarquia.getNomeHierarquia());

            if (isImprimirSaldoAnteriorContaSemSaldo)
                viewer.escreveColunaComFundo(registroHierarquia.getSaldoInicial(), 2);
            viewer.escreveColunaComFundo(registroHierarquia.getEntradas(), 2, false);
            viewer.escreveColunaComFundo(registroHierarquia.getSaidas(), 2, false);
            viewer.escreveColunaComFundo(registroHierarquia.getSaldoFinal(), 2);
            viewer.fimLinha();

            for (RegistroPlanoConta registroPlanoConta : registroHierarquia.getPlanoContasOrdenada()) {
                // The current shade is captured before the skip check so the row loop can restore
                // it after changing it for deeper code levels.
                float grauCinza = viewer.getGrauCinza();
                // Skips accounts whose rolled-up values are all zero, so a parent stays visible
                // when any descendant has movement.
                if (escapaRegistro(registroPlanoConta)) {
                    continue;
                }
                viewer.inicioLinha();

                // Builds the indented label: some characters of the code are replaced by spaces,
                // then the six-character hierarchy prefix is cut off, e.g. a 12-character code
                // keeps its last six characters.
                String nivel = registroPlanoConta.getCodigoPlanoConta();
                nivel = nivel.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), " ");
                nivel = nivel.substring(6, registroPlanoConta.getCodigoPlanoConta().length());
                // Output type 0 on the web wraps the label between fixed fragments carrying the
                // code length plus five, e.g. 17 for a 12-character code, instead of changing the
                // shade.
                if (saidaRelatorio.getSaida() == 0 && UnicoSistema.isWeb()) {
                    viewer.escreveColunaComFundo(
                        XorStringDecoderB.decryptWithFixedKey("")
                            + (registroPlanoConta.getCodigoPlanoConta().length() + 5)
                            + XorStringDecoderB.decryptWithFixedKey("")
                            + nivel + registroPlanoConta.getNomePlanoConta()
                            + XorStringDecoderB.decryptWithFixedKey("")
                    );
                } else {
                    // Codes of 12 characters get shade 0.85 and codes of 18 characters get 0.95;
                    // any other length keeps the shade that was current before the row.
                    switch (registroPlanoConta.getCodigoPlanoConta().length()) {

                        case 12, 18 ->
                            viewer.setGrauCinza(registroPlanoConta.getCodigoPlanoConta().length() == 12 ? 0.85f : 0.95f);

                        default -> viewer.setGrauCinza(grauCinza);
                    }
                    viewer.escreveColuna(nivel + registroPlanoConta.getNomePlanoConta());
                }

                if (isImprimirSaldoAnteriorContaSemSaldo)
                    viewer.escreveColuna(registroPlanoConta.getSaldoInicial(), 2);
                viewer.escreveColuna(registroPlanoConta.getEntradas(), 2, false);
                viewer.escreveColuna(registroPlanoConta.getSaidas(), 2, false);
                viewer.escreveColuna(registroPlanoConta.getSaldoFinal(), 2);
                viewer.fimLinha();
                // Restores the shade so a level-specific shade never carries over to the next row
                // or to the hierarchy rows.
                viewer.setGrauCinza(grauCinza);
            }

            // Hierarchy totals come from totalizaContaPai's first pass, which summed only the
            // accounts' own values, so descendant amounts are not counted twice here.
            somaTotalEntrada = somaTotalEntrada.add(registroHierarquia.getEntradas());
            somaTotalSaida = somaTotalSaida.add(registroHierarquia.getSaidas());
            somaTotalSaldoInicial = somaTotalSaldoInicial.add(registroHierarquia.getSaldoInicial());
            somaTotalSaldoFinal = somaTotalSaldoFinal.add(registroHierarquia.getSaldoFinal());
            viewer.saltaLinha();
        }

        viewer.saltaLinha();

        // Printed only when one value is non-zero; its values then join the grand totals.
        if (movimentoSemPlanoConta.getEntradas().compareTo(BigDecimal.ZERO) != 0
            || movimentoSemPlanoConta.getSaidas().compareTo(BigDecimal.ZERO) != 0
            || movimentoSemPlanoConta.getSaldoInicial().compareTo(BigDecimal.ZERO) != 0
            || movimentoSemPlanoConta.getSaldoFinal().compareTo(BigDecimal.ZERO) != 0) {

            somaTotalSaldoInicial = somaTotalSaldoInicial.add(movimentoSemPlanoConta.getSaldoInicial());
            somaTotalSaldoFinal = somaTotalSaldoFinal.add(movimentoSemPlanoConta.getSaldoFinal());
            somaTotalEntrada = somaTotalEntrada.add(movimentoSemPlanoConta.getEntradas());
            somaTotalSaida = somaTotalSaida.add(movimentoSemPlanoConta.getSaidas());

            // The index is moved to 2 before any amount is written because the label is written to
            // cell 1 directly; amounts then occupy cells 2 to 5 with the prior-balance column or 2
            // to 4 without it.
            int indiceColuna = 1;

            indiceColuna++;

            viewer.inicioRodape();
            viewer.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));

            if (isImprimirSaldoAnteriorContaSemSaldo) {
                viewer.escreveRodape(indiceColuna++, movimentoSemPlanoConta.getSaldoInicial(), 2);
            }

            viewer.escreveRodape(indiceColuna++, movimentoSemPlanoConta.getEntradas(), 2);
            viewer.escreveRodape(indiceColuna++, movimentoSemPlanoConta.getSaidas(), 2);
            viewer.escreveRodape(indiceColuna, movimentoSemPlanoConta.getSaldoFinal(), 2);

            viewer.fimRodape();

            viewer.saltaLinha();
        }

        // The grand total is written as a shaded body row, not a footer, matching the hierarchy
        // summary rows of this layout.
        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
        if (isImprimirSaldoAnteriorContaSemSaldo) {
            viewer.escreveColunaComFundo(somaTotalSaldoInicial, 2);
        }
        viewer.escreveColunaComFundo(somaTotalEntrada, 2, false);
        viewer.escreveColunaComFundo(somaTotalSaida, 2, false);
        viewer.escreveColunaComFundo(somaTotalSaldoFinal, 2);

        viewer.fimLinha();

        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * First fills each hierarchy's totals with its accounts' own values, then adds to each account
     * the values of every other account whose code starts with its code. Accounts are visited in
     * ascending code order, so a parent reads its descendants before they receive their own
     * rollup; each descendant is therefore counted once. Example: P=10, child P1=5, grandchild
     * P12=2 give P=17 and P1=7.
     */
    private void totalizaContaPai() {
        // This pass must come before the rollup; doing it after would add descendant amounts into
        // the hierarchy a second time.
        for (var registroHierarquia : planosContas.values()) {
            for (var registroPlanoConta : registroHierarquia.getPlanoContasOrdenada()) {
                registroHierarquia.somaEntradas(registroPlanoConta.getEntradas());
                registroHierarquia.somaSaidas(registroPlanoConta.getSaidas());
                registroHierarquia.somaSaldoInicial(registroPlanoConta.getSaldoInicial());
            }
        }

        // Keyed by account code across all hierarchies, so prefix matches can find subaccounts
        // regardless of which hierarchy map holds them.
        Map<String, RegistroPlanoConta> planoContasMap = new HashMap<>();

        // Primeiro, adicione todas as contas ao mapa
        for (var registroHierarquia : planosContas.values()) {
            for (var registroPlanoConta : registroHierarquia.getPlanoContasOrdenada()) {
                planoContasMap.put(registroPlanoConta.getCodigoPlanoConta(), registroPlanoConta);
            }
        }

        // Agora, some em cada conta os valores das suas subcontas
        for (var registroHierarquia : planosContas.values()) {
            for (var registroPlanoConta : registroHierarquia.getPlanoContasOrdenada()) {
                // Encontre contas que são subcontas desta conta
                var chavesOrdenadas = new ArrayList<>(planoContasMap.keySet());
                Collections.sort(chavesOrdenadas); // Ordena as chaves pelo código

                for (String chave : chavesOrdenadas) {
                    // A plain prefix test decides parenthood, and equality is excluded so an
                    // account never adds its own values to itself.
                    if (chave.startsWith(registroPlanoConta.getCodigoPlanoConta()) && !chave.equals(registroPlanoConta.getCodigoPlanoConta())) {
                        var subContaPlano = planoContasMap.get(chave);
                        if (subContaPlano != null) {
                            registroPlanoConta.somaEntradas(subContaPlano.getEntradas());
                            registroPlanoConta.somaSaidas(subContaPlano.getSaidas());
                            registroPlanoConta.somaSaldoInicial(subContaPlano.getSaldoInicial());
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs one grouped SUM query and folds each result row into the shared maps through
     * calculaValores. A null dataInicial leaves the lower bound open, which is how the
     * prior-balance call takes all movement up to the day before the period. Rows without an
     * account code go to movimentoSemPlanoConta; others go to their account, which is created if
     * the preload did not contain it.
     */
    private void getDadosSQLContaCorrente(
        int tipoBalancete, LocalDate dataInicial, LocalDate dataFinal, boolean imprimirItensZerados,
        Long[] planosContasIds, List<HierarquiaPlanoContas> hierarquias, List<ContaCorrente> listContasCorrentes
    ) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, "", ""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // Each bound is added only when present, so the prior-balance call has an upper limit
        // only.
        if (dataInicial != null)
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
                , Operador.MAIOR_IGUAL_QUE, dataInicial));
        if (dataFinal != null)
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
                , Operador.MENOR_IGUAL_QUE, dataFinal));

        // Restricts movement to the selected current accounts by id; an empty or null list applies
        // no restriction.
        if (!Util.listNullOrEmpty(listContasCorrentes)) {
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            Long[] contaCorrentesIds = listContasCorrentes.stream()
                .map(ContaCorrente::getId)
                .toArray(Long[]::new);
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
                , Operador.CONTIDO_EM, contaCorrentesIds));
        }

        // Each selected hierarchy is expanded into its child hierarchies' ids; a hierarchy whose
        // child lookup returns null adds no ids.
        if (!Util.listNullOrEmpty(hierarquias)) {
            List<Long> hierarquiasIds = new ArrayList<>();
            for (HierarquiaPlanoContas hierarquia : hierarquias) {
                List<HierarquiaPlanoContas> filhas = HierarquiaPlanoContasRN.getInstance().buscarHierarquiasFilhas(hierarquia.getId());
                if (filhas != null) {
                    for (HierarquiaPlanoContas filha : filhas) {
                        hierarquiasIds.add(filha.getId());
                    }
                }
            }

            // The OR with IS_NULL keeps movement that has no hierarchy at all, so filtering by
            // hierarchy never drops it.
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
                , Operador.CONTIDO_EM, hierarquiasIds.toArray(new Long[0])));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
                , Operador.IS_NULL));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // The account filter applies only under an enterprise license and only when ids were
        // given; movement without an account is still kept by the IS_NULL branch.
        if (LicencaManager.getInstance().isEnterprise()) {
            if (!Util.arrayNullOrEmpty(planosContasIds)) {
                select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
                    , Operador.CONTIDO_EM, planosContasIds));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
                    , Operador.IS_NULL));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
            }
        }

        // Same type rule as the preload, so both queries see the same set of accounts.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
            , Operador.DIFERENTE, TipoPlanoContas.NAO_SE_APLICA.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey("")
            , Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        // The four groupings give one row per combination, each carrying the summed amount that
        // the loop below reads.
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        String cod;
        while (sql.next()) {
            cod = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            Long idPlanoConta = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valor = sql.getBigDecimal("", 2);
            String tipo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // Only the magnitude is kept; the direction comes from tipo in calculaValores, e.g.
            // -150.00 becomes 150.00 before being added or subtracted.
            if (valor.compareTo(BigDecimal.ZERO) < 0) {
                valor = valor.negate();
            }

            // Movement without an account code is counted only when imprimirItensZerados is false;
            // with true, these rows are dropped.
            if (Util.stringNullOrEmpty(cod)) {
                if (!imprimirItensZerados)
                    calculaValores(tipoBalancete, tipo, movimentoSemPlanoConta, valor);
            } else {
                // Assumes the code has at least six characters, otherwise substring throws.
                String chavePlanoHierarquia = getCodigoHierarquia(cod);
                RegistroHierarquia registroHierarquia = planosContas.get(chavePlanoHierarquia);
                if (registroHierarquia == null) {
                    registroHierarquia = new RegistroHierarquia();
                    registroHierarquia.setNomeHierarquia(getNomeHierarquia(chavePlanoHierarquia));
                    planosContas.put(chavePlanoHierarquia, registroHierarquia);
                }
                // Looking up by id first keeps values already accumulated by the other call;
                // addPlanoConta would replace the record.
                RegistroPlanoConta registroPlanoConta = registroHierarquia.getPlanoConta(idPlanoConta);
                if (registroPlanoConta == null) {
                    registroPlanoConta = registroHierarquia.addPlanoConta(idPlanoConta, sql.getString(XorStringDecoderB.decryptWithFixedKey("")), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                }
                calculaValores(tipoBalancete, tipo, registroPlanoConta, valor);
            }
        }
        sql.close();
    }

    /**
     * With SALDO_INICIAL, one tipo value adds to the prior balance and every other value subtracts
     * from it. With ENTRADAS_SAIDAS, the same tipo value adds to inflows and every other value
     * adds to outflows. Because amounts arrive non-negative, the sign is decided only here.
     */
    private void calculaValores(int tipoBalancete, String tipo, RegistroPlanoConta registroPlanoConta, BigDecimal valor) {
        if (tipoBalancete == SALDO_INICIAL) {
            if (tipo.equalsIgnoreCase("")) {
                registroPlanoConta.somaSaldoInicial(valor);
            } else {
                registroPlanoConta.diminuiSaldoInicial(valor);
            }
        } else {
            if (tipo.equalsIgnoreCase("")) {
                registroPlanoConta.somaEntradas(valor);
            } else {
                registroPlanoConta.somaSaidas(valor);
            }
        }
    }

    /**
     * Takes the first six characters as the hierarchy key; codes shorter than six characters throw
     * StringIndexOutOfBoundsException.
     */
    private String getCodigoHierarquia(String codPlanoConta) {
        return codPlanoConta.substring(0, 6);
    }

    /**
     * Runs one query per call and returns an empty string when no row matches the key, so a
     * hierarchy heading can be blank.
     */
    private String getNomeHierarquia(String chavePlanoHierarquia) {
        String toReturn = "";
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, chavePlanoHierarquia));

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            toReturn = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
        }
        sql.close();
        return toReturn;
    }

    /**
     * Lets escapaRegistro test hierarchy and account records with the same four getters.
     */
    private interface IRegistro {

        BigDecimal getSaldoInicial();

        BigDecimal getEntradas();

        BigDecimal getSaidas();

        BigDecimal getSaldoFinal();
    }

    /**
     * Holds the accounts of one hierarchy keyed by account id. Its own totals stay zero until
     * totalizaContaPai fills them.
     */
    private static class RegistroHierarquia implements IRegistro {
        private String nomeHierarquia;
        private final Map<Long, RegistroPlanoConta> planoContas = new HashMap<>();

        private BigDecimal saldoInicial = BigDecimal.ZERO;
        private BigDecimal entradas = BigDecimal.ZERO;
        private BigDecimal saidas = BigDecimal.ZERO;

        public String getNomeHierarquia() {
            return nomeHierarquia;
        }

        public void setNomeHierarquia(String nomeHierarquia) {
            this.nomeHierarquia = nomeHierarquia;
        }

        public Map<Long, RegistroPlanoConta> getPlanoContas() {
            return planoContas;
        }

        /**
         * Returns a new list sorted by code as strings, so order is character by character, e.g. a
         * code ending in "10" sorts before one ending in "9" at the same position. Changing the
         * list does not change the map.
         */
        public List<RegistroPlanoConta> getPlanoContasOrdenada() {

            return new ArrayList<>(this.getPlanoContas().values()).stream()
                .sorted(Comparator.comparing(RegistroPlanoConta::getCodigoPlanoConta))
                .collect(Collectors.toList());
        }

        public RegistroPlanoConta getPlanoConta(Long idPlanoConta) {
            return getPlanoContas().get(idPlanoConta);
        }

        /**
         * Always creates a fresh zero record and replaces any record already stored under the same
         * id.
         */
        public RegistroPlanoConta addPlanoConta(Long idPlanoConta, String codigoPlanoConta, String nomePlanoConta) {
            RegistroPlanoConta toReturn = new RegistroPlanoConta();
            toReturn.setCodigoPlanoConta(codigoPlanoConta);
            toReturn.setNomePlanoConta(nomePlanoConta);
            this.getPlanoContas().put(idPlanoConta, toReturn);
            return toReturn;
        }

        @Override
        public BigDecimal getSaldoInicial() {
            return saldoInicial;
        }

        /**
         * The null guard turns a null field into zero on first read, so the getter never returns
         * null.
         */
        @Override
        public BigDecimal getEntradas() {
            if(entradas==null){
                entradas = BigDecimal.ZERO;
            }
            return entradas;
        }

        @Override
        public BigDecimal getSaidas() {
            if(saidas==null){
                saidas = BigDecimal.ZERO;
            }
            return saidas;
        }

        /**
         * Null amounts are ignored, so the totals never become null through these methods.
         */
        public void somaSaldoInicial(BigDecimal valor) {
            if (valor != null)
                this.saldoInicial = saldoInicial.add(valor);
        }

        public void somaEntradas(BigDecimal valor) {
            if (valor != null)
                this.entradas = entradas.add(valor);
        }

        public void somaSaidas(BigDecimal valor) {
            if (valor != null)
                this.saidas = saidas.add(valor);
        }

        /**
         * Computed on every call as prior plus inflows minus outflows; it is never stored, so it
         * always reflects the latest sums.
         */
        @Override
        public BigDecimal getSaldoFinal() {
            return this.getSaldoInicial().add(this.getEntradas()).subtract(this.getSaidas());
        }
    }

    /**
     * One account row: code and name from the database plus the running values that calculaValores
     * and totalizaContaPai add to.
     */
    private static class RegistroPlanoConta implements IRegistro {
        private String codigoPlanoConta;
        private String nomePlanoConta;

        private BigDecimal saldoInicial = BigDecimal.ZERO;
        private BigDecimal entradas = BigDecimal.ZERO;
        private BigDecimal saidas = BigDecimal.ZERO;

        public String getCodigoPlanoConta() {
            return codigoPlanoConta;
        }

        public String getNomePlanoConta() {
            return nomePlanoConta;
        }

        @Override
        public BigDecimal getSaldoInicial() {
            return saldoInicial;
        }

        @Override
        public BigDecimal getEntradas() {
            if(entradas==null){
                entradas = BigDecimal.ZERO;
            }
            return entradas;
        }

        @Override
        public BigDecimal getSaidas() {

            if(saidas==null){
                saidas = BigDecimal.ZERO;
            }


            return saidas;
        }

        @Override
        public BigDecimal getSaldoFinal() {
            // Same formula as the hierarchy record, e.g. prior -20.00, inflows 50.00 and outflows
            // 10.00 give 20.00.
            return this.getSaldoInicial().add(this.getEntradas()).subtract(this.getSaidas());
        }

        public void setCodigoPlanoConta(String codigoPlanoConta) {
            this.codigoPlanoConta = codigoPlanoConta;
        }

        public void setNomePlanoConta(String nomePlanoConta) {
            this.nomePlanoConta = nomePlanoConta;
        }

        public void somaSaldoInicial(BigDecimal valor) {
            if (valor != null)
                this.saldoInicial = saldoInicial.add(valor);
        }

        /**
         * Used for prior-balance rows whose tipo is not the adding one; the prior balance can go
         * negative this way, which the final-balance formula carries through.
         */
        public void diminuiSaldoInicial(BigDecimal valor) {
            if (valor != null)
                this.saldoInicial = saldoInicial.subtract(valor);
        }

        public void somaEntradas(BigDecimal valor) {
            if (valor != null)
                this.entradas = entradas.add(valor);
        }

        public void somaSaidas(BigDecimal valor) {
            if (valor != null)
                this.saidas = saidas.add(valor);
        }
    }
}
