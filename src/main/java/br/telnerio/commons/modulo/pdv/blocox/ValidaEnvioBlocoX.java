/*
 * Checks a branch's Z reductions, optionally limited by date range and serial number, for three
 * kinds of problem: gaps in the CRZ sequence, GT final values that do not follow from the previous
 * reduction plus gross sales, and totals that differ from the operation totals. validarReducaoZ
 * walks the query rows while keeping the previous reduction of the same serial. It collects one
 * text line per problem in three lists, and imprimirExecoes turns those lists into a formatted
 * text report. compararGtVendaBrutaAnterior may also rewrite and persist a reduction's GT final
 * while checking.
 */
package br.telnerio.commons.modulo.pdv.blocox;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ValidaEnvioBlocoX extends AbstractAnaliseMovimentoEcf {

    /**
     * Besides zero, this is the only totals difference that is not reported; it is parsed once per
     * instance, so a non-numeric value would make construction fail.
     */
    private final BigDecimal UM_CENTAVO = new BigDecimal(XorStringDecoderB.decode(""));

    /**
     * Returns null when no problem is found, otherwise the rendered report; a null listener skips
     * the progress messages, and a null date leaves that side of the period open.
     */
    public Remessa validarReducaoZ(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, String numeroSerie, ListenerProgresso listener) throws UnicoMensagemUsuarioException {
        USelect sql = new USelect(XorStringDecoderB.decode(""))
                .add(new ColunaSQL(""))
                .add(new Referencia(""))
                .add(new Referencia(""))
                .add(new Referencia(XorStringDecoderB.decode("")))
                .add(new Referencia(XorStringDecoderB.decode("")));

        //Condições: filial e período.
        sql.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
        // Both date bounds are inclusive.
        if (dataInicial != null) {
            sql.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            sql.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // The serial filter is applied only when a non-empty value is given; otherwise every
        // serial of the branch is checked.
        if (!Util.stringNullOrEmpty(numeroSerie)) {
            sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
        }

        // The loop compares a row with the previous one only when both share a serial, so it
        // depends on this ordering keeping each serial's rows together in ascending CRZ; otherwise
        // rows are checked against the wrong predecessor.
        sql.add(new Ordem(XorStringDecoderB.decode("")))
           .add(new Ordem(XorStringDecoderB.decode("")));

        List<String> listaLacunas = new ArrayList<>();
        List<String> listaGtVendaBruta = new ArrayList<>();
        List<String> listaTotalizadores = new ArrayList<>();

        // Holds the last processed row; it is replaced on every path through the loop, including a
        // change of serial.
        ReducaoZ reducaoZAnterior = null;
        Sql consulta = new Sql(sql);
        consulta.executaQuery();

        while (consulta.next()) {
            // Each row supplies only an id, and the full reduction is loaded from it.
            ReducaoZ reducaoZ = ReducaoZRN.getInstance().buscarPorId(consulta.getLong(""));

            if (listener != null) {
                listener.atualizaLabelAcao(new StringBuilder(XorStringDecoderB.decode(""))
                        .append(reducaoZ.getNumeroSerie()).append(XorStringDecoderB.decode(""))
                        .append(reducaoZ.getCrz()).append(XorStringDecoderB.decode(""))
                        .append(Util.formataDataHora(reducaoZ.getData(), "")).toString());
            }

            EnvioBlocoX envioBlocoX = EnvioBlocoXRN.getInstance().buscarPorReducaoZ(reducaoZ.getId());
            // The totals check is skipped only for reductions whose Bloco X send exists with
            // status SUCESSO; the sequence and GT checks below still run for them.
            if (envioBlocoX == null || envioBlocoX.getStatus() != StatusEnvioBlocoX.SUCESSO) {
                //Analisa os totalizadores
                Map totalizadoresReducaoZ = getTotalizadoresReducaoZ(reducaoZ);
                Map totalizadoresOperacao = getTotalizadoresOperacao(reducaoZ);

                BigDecimal reducaoZValor = sum(totalizadoresReducaoZ);
                BigDecimal operacaoValor = sum(totalizadoresOperacao);
                BigDecimal diferenca = operacaoValor.subtract(reducaoZValor);
                // Example: operation total 100.00 and reduction total 99.50 give a difference of
                // 0.50, which is reported; a negative difference is reported too, and compareTo
                // ignores scale, so 0.00 counts as zero.
                if (diferenca.compareTo(UM_CENTAVO) != 0 && diferenca.compareTo(BigDecimal.ZERO) != 0) {
                    listaTotalizadores.add(new StringBuilder()
                            .append(reducaoZ.getNumeroSerie())
                            .append(XorStringDecoderB.decode("")).append(reducaoZ.getPdv())
                            .append(XorStringDecoderB.decode("")).append(reducaoZ.getData())
                            .append(XorStringDecoderB.decode("")).append(reducaoZ.getCrz())
                            .append(XorStringDecoderB.decode("")).append(operacaoValor)
                            .append(XorStringDecoderB.decode("")).append(reducaoZValor)
                            .append(XorStringDecoderB.decode("")).append(diferenca)
                            .toString());
                }
            }

            // On the first row of a serial there is no in-batch predecessor, so the previous
            // reduction is fetched from the database by serial and CRZ; if none exists, nothing is
            // checked for this row.
            if (reducaoZAnterior == null || !reducaoZAnterior.getNumeroSerie().equals(reducaoZ.getNumeroSerie())) {
                ReducaoZ reducaoZAnteriorBanco = ReducaoZRN.getInstance().buscarReducaoZAnterior(reducaoZ.getNumeroSerie(), reducaoZ.getCrz());
                if (reducaoZAnteriorBanco != null) {
                    // Example: current CRZ 10 with stored previous CRZ 7 gives diff 3, which adds
                    // a single gap line carrying CRZ 9 (current minus one) and no GT check.
                    int diff = reducaoZ.getCrz() - reducaoZAnteriorBanco.getCrz();
                    if (diff == 1) {
                        //Volta 1 redução Z para analisar o GT final porém não armazena como sendo a anterior.
                        compararGtVendaBrutaAnterior(sessao, reducaoZAnteriorBanco, reducaoZ, listaGtVendaBruta,  true);
                    } else {
                        //Se existir uma diferença e não for por que CRZ == 1, então houve uma lacuna.
                        listaLacunas.add(new StringBuilder().append(reducaoZ.getNumeroSerie())
                                .append(XorStringDecoderB.decode("")).append(reducaoZ.getPdv())
                                .append(XorStringDecoderB.decode("")).append(reducaoZ.getCrz() - 1)
                                .append(getPeriodo(reducaoZAnteriorBanco, reducaoZ)).toString());
                    }
                }

                //Primeira redução Z da série: a anterior é buscada no banco de dados.
                reducaoZAnterior = reducaoZ;
                // Skips the in-batch comparison below, which needs a predecessor from the same
                // serial.
                continue;
            }

            int diff = reducaoZ.getCrz() - reducaoZAnterior.getCrz();
            //Redução Z anterior é o CRZ atual - 1. Não existe lacuna aqui.
            if (diff == 1) {
                //Analisa o Gt Final e Venda Bruta
                compararGtVendaBrutaAnterior(sessao, reducaoZAnterior, reducaoZ, listaGtVendaBruta, true);
                reducaoZAnterior = reducaoZ;
                continue;
            }

            // Example: previous CRZ 5 and current CRZ 8 add gap lines for 6 and 7, each with the
            // period between the two dates; a diff of zero or below runs no iteration and reports
            // nothing.
            int crzAtual = reducaoZAnterior.getCrz() + 1;
            //Foram suprimidos intens, vou trabalhar as lacunas e não necessito verificar o GT anterior.
            while (crzAtual < reducaoZ.getCrz()) {
                listaLacunas.add(new StringBuilder().append(reducaoZ.getNumeroSerie())
                        .append(XorStringDecoderB.decode("")).append(reducaoZ.getPdv())
                        .append(XorStringDecoderB.decode("")).append(crzAtual)
                        .append(getPeriodo(reducaoZAnterior, reducaoZ)).toString());

                crzAtual++;
            }

            reducaoZAnterior = reducaoZ;
        }

        consulta.close();

        Remessa remessa = null;
        if (!listaLacunas.isEmpty() || !listaGtVendaBruta.isEmpty() || !listaTotalizadores.isEmpty()) {
            remessa = imprimirExecoes(listaLacunas, listaGtVendaBruta, listaTotalizadores);
        }

        return remessa;
    }

    /**
     * Writes three headed sections, one line per entry, in the order gaps, GT/gross sales, totals;
     * a section's heading is written even when its list is empty.
     */
    private Remessa imprimirExecoes(List<String> listaLacunas, List<String> listaGtVendaBruta, List<String> listaTotalizadores) throws UnicoMensagemUsuarioException {
        UViewer saidaUViewer = new UViewer(SaidaRelatorio.TEXTO_FORMATADO, XorStringDecoderB.decode(""), 100);
        saidaUViewer.inicioRelatorio();
        saidaUViewer.saltaLinha();
        saidaUViewer.escreveTexto(XorStringDecoderB.decode(""));

        for (String lacuna : listaLacunas) {
            saidaUViewer.inicioLinha();
            saidaUViewer.escreveColuna(lacuna);
            saidaUViewer.fimLinha();
        }

        saidaUViewer.saltaLinha();
        saidaUViewer.saltaLinha();
        saidaUViewer.escreveTexto(XorStringDecoderB.decode(""));

        for(String gtVendaBruta : listaGtVendaBruta) {
            saidaUViewer.inicioLinha();
            saidaUViewer.escreveColuna(gtVendaBruta);
            saidaUViewer.fimLinha();
        }

        saidaUViewer.saltaLinha();
        saidaUViewer.saltaLinha();
        saidaUViewer.escreveTexto(XorStringDecoderB.decode(""));

        for(String totalizador : listaTotalizadores) {
            saidaUViewer.inicioLinha();
            saidaUViewer.escreveColuna(totalizador);
            saidaUViewer.fimLinha();
        }

        saidaUViewer.fimRelatorio();
        return saidaUViewer.getRemessa();
    }

    /**
     * Example: previous GT 1000, current GT 900, gross sales 50. If recalcula is set and the
     * current reduction has no ECF system version or was imported, its GT becomes 1050 and is
     * saved. The call then repeats once with recalcula false, and both checks now pass. Otherwise
     * one line is added here and a second by the expected-GT check below, since 900 differs from
     * 1050.
     */
    private void compararGtVendaBrutaAnterior(Sessao sessao, ReducaoZ reducaoZAnterior, ReducaoZ reducaoZ, List<String> listaGtVendaBruta, boolean recalcula) throws UnicoMensagemUsuarioException {
        if (reducaoZAnterior.getGtFinal().compareTo(reducaoZ.getGtFinal()) > 0) {
            //GT final anterior maior que o atual, recalcula o GT do atual.
            if (recalcula && (Util.stringNullOrEmpty(reducaoZ.getVersaoAtualSistemaEcf()) || reducaoZ.isRegistroImportado())) {
                // The new GT is written to the passed object before alterar persists it, so the
                // following checks in both calls see the corrected value.
                reducaoZ.setGtFinal(reducaoZAnterior.getGtFinal().add(reducaoZ.getVendaBruta()));

                ReducaoZRN.getInstance().alterar(reducaoZ, sessao);

                //Chama novamente mas informa para não recalcular novamente
                compararGtVendaBrutaAnterior(sessao, reducaoZAnterior, reducaoZ, listaGtVendaBruta, false);
            } else {
                listaGtVendaBruta.add(new StringBuilder().append(reducaoZ.getNumeroSerie()).append(XorStringDecoderB.decode(""))
                        .append(reducaoZ.getPdv()).append(XorStringDecoderB.decode(""))
                        .append(stringRz(reducaoZ)).append(stringRz(reducaoZAnterior)).toString());
            }
        }

        // The expected GT is the previous GT plus the current gross sales; compareTo makes values
        // that differ only in scale equal.
        BigDecimal gtFinalEsperado = reducaoZAnterior.getGtFinal().add(reducaoZ.getVendaBruta());
        if (reducaoZ.getGtFinal().compareTo(gtFinalEsperado) != 0) {
            listaGtVendaBruta.add(reducaoZ.getNumeroSerie() + XorStringDecoderB.decode("") +
                    reducaoZ.getPdv() + XorStringDecoderB.decode("") +
                    stringRz(reducaoZ) + stringRz(reducaoZAnterior));
        }
    }

    /**
     * Builds the fixed-layout fragment for one reduction: the CRZ zero-padded with width 4, then
     * the date, then gross sales and GT final, each formatted with width 15, so lines align in the
     * report.
     */
    private String stringRz(ReducaoZ reducaoZ) {
        return new StringBuilder(XorStringDecoderB.decode(""))
                .append(Util.zeroEsquerda(reducaoZ.getCrz(), 4)).append(XorStringDecoderB.decode(""))
                .append(Util.formataDataHora(reducaoZ.getData(), "")).append(XorStringDecoderB.decode(""))
                .append(Util.formataNumero(reducaoZ.getVendaBruta(), "", 15)).append(XorStringDecoderB.decode(""))
                .append(Util.formataNumero(reducaoZ.getGtFinal(), "", 15))
                .toString();
    }

    private String getPeriodo(ReducaoZ reducaoZInicial, ReducaoZ reducaoZFinal) {
        LocalDate dataInicial = reducaoZInicial.getData();
        LocalDate dataFinal = reducaoZFinal.getData();

        // Year is compared as well as month, so month 3 of two different years prints both
        // month/year pairs.
        if (dataInicial.getMonthValue() == dataFinal.getMonthValue() && dataInicial.getYear() == dataFinal.getYear()) {
            return new StringBuilder(XorStringDecoderB.decode("")).append(dataInicial.getMonthValue())
                    .append("").append(dataInicial.getYear()).toString();
        }

        return new StringBuilder(XorStringDecoderB.decode(""))
                .append(dataInicial.getMonthValue()).append("").append(dataInicial.getYear())
                .append(XorStringDecoderB.decode(""))
                .append(dataFinal.getMonthValue()).append("").append(dataFinal.getYear())
                .toString();
    }
}
