/*
 * Pins accessors of NotaFiscal and NotaFiscalItem where one stored value feeds several getters.
 * The series decides the model, one date-time setter feeds both date and time getters, and adding
 * a referenced invoice builds the reference row itself. Each test sets one thing on a fresh object
 * and reads the derived value back.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.integracao.ControllerBIInterface;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** An issued invoice as the NF-e jobs read it (e-mail notification, save with production). */
class NotaFiscalEmissaoTest {

    /** The model is the series, as the invoice screens read it and the e-mail notification decides NF-e by it. */
    @Test
    void modeloPelaSerie() {
        NotaFiscal nota = new NotaFiscal();
        // The series is set to the NF-e model's id, so the series value and the model id must stay
        // the same number.
        nota.setSerie(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId());
        assertEquals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, nota.getModeloNotaFiscal());
    }

    /** The lots chosen on the item are the ones the save checks before registering production for the sale. */
    @Test
    void idsDosLotesDoItem() {
        NotaFiscalItemLote lote = new NotaFiscalItemLote();
        lote.setIdLote(7L);
        NotaFiscalItem item = new NotaFiscalItem();
        item.setLotes(Collections.singletonList(lote));
        // One lot with id 7 gives a one-element list holding 7.
        assertEquals(List.of(7L), item.getIdLotes());
    }

    /** The entry/exit date and time the screens set are the ones receipt, stock and the XML read. */
    @Test
    void entradaSaidaPelaDataHora() {
        NotaFiscal nota = new NotaFiscal();
        LocalDateTime saida = LocalDateTime.of(2026, 3, 2, 10, 30);
        nota.setDataHoraEntradaSaida(saida);
        // One setter feeds both getters: the date getter returns only the date part, and the hour
        // getter returns the whole value.
        assertEquals(saida.toLocalDate(), nota.getEntradaSaida());
        assertEquals(saida, nota.getHoraSaida());
    }

    /** The issue date the screen sets with its time is the one the tax calculation, the XML and the DANFE path read. */
    @Test
    void emissaoPelaDataHora() {
        NotaFiscal nota = new NotaFiscal();
        LocalDateTime emissao = LocalDateTime.of(2026, 3, 1, 9, 15);
        nota.setDataHoraEmissao(emissao);
        // The issue date is just the date part of the value set, with the time dropped.
        assertEquals(emissao.toLocalDate(), nota.getEmissao());
    }

    /** A return's referenced invoice is origin 2, as the screen's own rows are (its duplicate check reads it). */
    @Test
    void notaReferenciadaComOrigemNota() {
        NotaFiscal origem = new NotaFiscal();
        origem.setId(5L);
        NotaFiscal nota = new NotaFiscal();
        nota.adicionaNotaFiscalReferenciada(origem);
        // adicionaNotaFiscalReferenciada creates the reference row itself with origin 2; get(0)
        // relies on it being the first row of a new invoice's list.
        assertEquals(2, nota.getDocumentosReferenciadosNotaFiscal().get(0).getOrigem());
    }

    /** A new invoice is issued normally, as the contingency check and the DANFE preview compare it unchecked. */
    @Test
    void formaEmissaoNormalAoCriar() {
        // No setter is called, so NORMAL must come from construction alone.
        assertEquals(FormaEmissaoNfe.NORMAL, new NotaFiscal().getFormaEmissaoNfe());
    }

    /** A saved invoice marks its date for the BI (MercaFacil job) and the dashboard, as NotaFiscalRN's save expects. */
    @Test
    void marcaDataDoBi() {
        // Only the type is checked: the invoice must implement ControllerBIInterface to take part
        // in the BI date marking.
        assertTrue(new NotaFiscal() instanceof ControllerBIInterface);
    }
}
