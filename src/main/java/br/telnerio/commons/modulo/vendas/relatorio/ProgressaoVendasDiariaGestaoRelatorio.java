/*
 * Validates the period and builds a sorted map with one zero-filled entry per selected day. It
 * then adds each daily summary of the chosen branches into its day and writes one line per day
 * with running totals. The map both fixes which days appear and filters the summaries, since a
 * summary whose date is not a key is dropped, and days with no sales still print with zeros.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.EnumDeDias;
import br.telnerio.commons.domain.pojo.vendas.ResumoVendaDiaria;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.regranegocio.ResumoVendaMensalRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Progressao diaria das vendas (gestao): para cada dia do periodo (ou so os dias da semana escolhidos) o valor vendido
 * no dia, o acumulado do periodo e a media diaria ate o dia, a partir do resumo diario de vendas das filiais.
 */
public class ProgressaoVendasDiariaGestaoRelatorio extends AbstractRelatorio {

    /**
     * @param modelos modelos de documento escolhidos na tela; o resumo diario consolida todos os documentos fiscais de
     *                venda, entao o filtro por modelo nao se aplica a ele
     */
    public Remessa getRelatorio(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais,
            SaidaRelatorio saida, EnumDeDias diaDaSemana, List<ModeloNotaFiscal> modelos) throws UnicoMensagemUsuarioException {
        // Rejects a missing bound or an inverted range; a single day, with both dates equal, is
        // accepted.
        if (dataInicial == null || dataFinal == null || dataFinal.isBefore(dataInicial)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        List<Long> idsFiliais = new ArrayList<>();
        // A null branch list leaves the id list empty instead of failing; what an empty list
        // selects is up to buscarResumosDiarios.
        if (filiais != null) {
            for (Filial filial : filiais) {
                idsFiliais.add(filial.getId());
            }
        }

        Map<LocalDate, BigDecimal[]> porDia = new TreeMap<>();
        for (LocalDate d = dataInicial; !d.isAfter(dataFinal); d = d.plusDays(1)) {
            // Maps the ISO weekday (Monday 1 to Sunday 7) to 1 for Sunday through 7 for Saturday
            // before comparing it with the enum id: Monday gives 1 % 7 + 1 = 2, and Sunday gives 7
            // % 7 + 1 = 1.
            if (diaDaSemana == null || (d.getDayOfWeek().getValue() % 7) + 1 == diaDaSemana.getId()) {
                porDia.put(d, new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
            }
        }
        for (ResumoVendaDiaria r : ResumoVendaMensalRN.getInstance().buscarResumosDiarios(idsFiliais, dataInicial, dataFinal, null)) {
            BigDecimal[] valores = porDia.get(r.getData());
            if (valores != null) {
                // Index 0 holds the value and index 1 the quantity; regular and promotional
                // figures are added together, and null parts count as zero.
                valores[0] = valores[0].add(nz(r.getValorTotal())).add(nz(r.getValorTotalPromocao()));
                valores[1] = valores[1].add(nz(r.getQuantidadeTotal())).add(nz(r.getQuantidadeTotalPromocao()));
            }
        }

        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
        viewer.inicioRelatorio();
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.fimTitulo();

        BigDecimal acumulado = BigDecimal.ZERO;
        // Counts only the days kept in the map, so with a weekday filter the average covers those
        // weekdays alone.
        int dias = 0;
        for (Map.Entry<LocalDate, BigDecimal[]> dia : porDia.entrySet()) {
            dias++;
            acumulado = acumulado.add(dia.getValue()[0]);
            viewer.inicioLinha();
            viewer.escreveColuna(dia.getKey());
            viewer.escreveColuna(dia.getValue()[1], 3);
            viewer.escreveColuna(dia.getValue()[0], 2);
            viewer.escreveColuna(acumulado, 2);
            // Average to date: with 100.00 and then 50.00 on two kept days, the accumulated 150.00
            // is divided by 2 to give 75.00, with half-even rounding to two places. dias is at
            // least 1 here because the loop has just incremented it.
            viewer.escreveColuna(acumulado.divide(BigDecimal.valueOf(dias), 2, BigDecimal.ROUND_HALF_EVEN), 2);
            viewer.fimLinha();
        }
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
