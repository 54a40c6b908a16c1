/*
 * Feeds hand-built E14 lines to ImportacaoAtoCotepeOperacoes.tratarRegistro, then reads the
 * resulting sale, the errors and the file dates back from the ImportacaoAtoCotepeModel. Each test
 * starts from importacao(), which registers a Z reduction before any line is handled, because a
 * sale is matched to a reduction by COO range at that moment. Amounts in the line are whole cents.
 * A line that can't be read leaves no sale and puts its line number in the model's error list.
 */
package evdemex.importacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * Import of the ECF memory file (Ato COTEPE/ICMS 17/04): each fiscal coupon record (E14), read from
 * its fixed columns, becomes a sale under the Z reduction whose COO range holds it.
 */
class ImportacaoAtoCotepeOperacoesTest {

    /** E14 line in the layout's columns: CCF 47, COO 56, date 65, subtotal 73, discount 87, surcharge 101, net 115, buyer 144. */
    private static String e14(int ccf, int coo, String data, long subtotal, long desconto, long acrescimo, long liquido, String nome) {
        StringBuilder linha = new StringBuilder("E14");
        // The serial and model fields are left-aligned and padded to 20 characters, with one space
        // between them and "01" after them, so the CCF always starts at column 47 whatever their
        // text.
        linha.append(String.format("%-20s", "BE091410100011234567")).append(' ').append(String.format("%-20s", "MP-4000 TH FI"));
        linha.append("01");
        linha.append(String.format("%09d", ccf)).append(String.format("%09d", coo)).append(data);
        // Amounts are zero-padded whole cents with no separator, so 12345 reads back as 123.45.
        // The 'V' after the discount and after the surcharge each fill a one-character column, so
        // the next field keeps its position.
        linha.append(String.format("%014d", subtotal)).append(String.format("%013d", desconto)).append('V');
        linha.append(String.format("%013d", acrescimo)).append('V').append(String.format("%014d", liquido));
        // The 'N' and 'D' flags and the 13-digit zero field fill the columns between the net value
        // and the buyer name at 144. The 14 trailing zeros are the buyer document.
        linha.append('N').append(String.format("%013d", 0)).append('D');
        linha.append(String.format("%-40s", nome)).append("00000000000000");
        return linha.toString();
    }

    // The record identifiers the importer compares are hidden strings (they decode to ""), so "" is
    // the identifier that reaches its first branch, the E14 one.
    private static final String E14 = "";

    /**
     * Builds a model with a session and one Z reduction (CRZ 7, CRO 2, COO 100 to 200), keyed by
     * its CRZ in the reductions map. Each test gets a new importer, so sales and errors don't
     * carry over between tests.
     */
    private static ImportacaoAtoCotepeOperacoes importacao() {
        ImportacaoAtoCotepeModel model = new ImportacaoAtoCotepeModel();
        model.setSessao(new Sessao());
        ReducaoZ z = new ReducaoZ();
        z.setCrz(7);
        z.setCro(2);
        z.setCooInicial(100);
        z.setCooFinal(200);
        z.setData(LocalDate.of(2024, 3, 15));
        model.getMapCrzReducoes().put(7, z);
        return new ImportacaoAtoCotepeOperacoes(model, false, "ato.txt");
    }

    @Test
    void cupomViraVendaDaReducaoZQueContemOCoo() {
        ImportacaoAtoCotepeOperacoes importacao = importacao();
        // The last argument is the file line number, and that number is what lands in the error
        // list when a line fails.
        importacao.tratarRegistro(E14, e14(55, 150, "20240315", 12345, 345, 10, 12010, "MARIA DA SILVA"), 4);

        Operacao venda = importacao.getModel().getMapOperacoes().get(150);
        assertEquals(TipoOperacao.VENDA, venda.getTipo());
        assertEquals(150, venda.getCoo().intValue());
        assertEquals(55, venda.getCcfgnf());
        // The amounts trace as follows: 12345 cents is 123.45 gross, 345 is a 3.45 discount, the
        // 10-cent surcharge becomes a 0.10 rounding, and 12010 is 120.10 net, which equals 123.45
        // - 3.45 + 0.10.
        assertEquals(new BigDecimal("123.45"), venda.getValorBruto());
        assertEquals(new BigDecimal("3.45"), venda.getDescontoSubtotal());
        assertEquals(new BigDecimal("0.10"), venda.getArredondamento());
        assertEquals(new BigDecimal("120.10"), venda.getValorLiquido());
        assertEquals("MARIA DA SILVA", venda.getConsumidorNome());
        // an all-zero buyer document means none
        assertEquals("", venda.getConsumidorCpfCnpj());
        // COO 150 lies in 100..200, so the sale takes CRZ 7 and CRO 2 from that reduction.
        assertEquals(7, venda.getCrz().intValue());
        assertEquals(2, venda.getCro().intValue());
        // The E14 record carries a date but no time, so the start time falls at midnight.
        assertEquals(LocalDateTime.of(2024, 3, 15, 0, 0), venda.getHoraInicial());
        // The sale's date also opens the imported period and is recorded against its COO.
        assertEquals(LocalDate.of(2024, 3, 15), importacao.getModel().getPeriodoInicial());
        assertEquals(LocalDate.of(2024, 3, 15), importacao.getModel().getCoosArquivo().get(150));
        assertTrue(importacao.getModel().getErros().isEmpty());
    }

    @Test
    void reducaoZPelaFaixaDeCooECupomSemDataValidaEErroDaLinha() {
        ImportacaoAtoCotepeOperacoes importacao = importacao();
        ReducaoZ z8 = new ReducaoZ();
        z8.setCrz(8);
        z8.setCooInicial(201);
        z8.setCooFinal(300);
        z8.setData(LocalDate.of(2024, 3, 16));
        // A second reduction covering COO 201 to 300 is added after the importer is built. The
        // line below still finds it, so the reductions map is read when each line is handled.
        importacao.getModel().getMapCrzReducoes().put(8, z8);

        importacao.tratarRegistro(E14, e14(2, 250, "20240316", 100, 0, 0, 100, ""), 9);
        Operacao venda = importacao.getModel().getMapOperacoes().get(250);
        // COO 250 is above reduction 7's range and inside reduction 8's, so CRZ 8 is chosen.
        assertEquals(8, venda.getCrz().intValue());
        assertEquals(LocalDate.of(2024, 3, 16), venda.getData());

        // Month 13 makes the date invalid. The line adds no sale even though COO 150 fits
        // reduction 7, and its line number 8 is stored as text in the error list.
        importacao.tratarRegistro(E14, e14(1, 150, "20241399", 100, 0, 0, 100, ""), 8);
        assertNull(importacao.getModel().getMapOperacoes().get(150));
        assertEquals(1, importacao.getModel().getErros().size());
        assertEquals("8", importacao.getModel().getErros().get(0));
    }
}
