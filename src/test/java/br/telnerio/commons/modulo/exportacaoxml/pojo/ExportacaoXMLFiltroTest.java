/*
 * Round-trips ExportacaoXMLFiltro through JSONUtil and checks the date-time range the filter
 * derives from its date fields.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.JSONUtil;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The XML export schedule is kept as the filter's JSON (property 719) and read back when the screen opens.
 */
class ExportacaoXMLFiltroTest {

    @Test
    void agendamentoGravadoEmJsonEhLidoDeVolta() {
        ExportacaoXMLFiltro filtro = new ExportacaoXMLFiltro();
        filtro.setCodigoFiliais(new String[] {"1", "2"});
        // Only the flag is set, yet after reloading getStatusNFCe must list AUTORIZADO, so the
        // flag has to survive serialisation as a status.
        filtro.setNfceAutorizado(true);

        // A fresh object parsed from the JSON holds only what serialisation wrote.
        ExportacaoXMLFiltro lido = JSONUtil.getObject(JSONUtil.objectToJson(filtro), ExportacaoXMLFiltro.class);

        // The branch codes are set as an array and read back as a list of the same strings in the
        // same order.
        assertEquals(Arrays.asList("1", "2"), lido.getCodigoFiliais());
        assertTrue(lido.getStatusNFCe().contains(StatusDocumentoFiscalExportacaoXML.AUTORIZADO));
    }

    @Test
    void periodoDaTelaVaiDoInicioDoPrimeiroDiaAoFimDoUltimo() {
        ExportacaoXMLFiltro filtro = new ExportacaoXMLFiltro();
        filtro.setDataInicial(LocalDate.of(2025, 1, 1));
        filtro.setDataFinal(LocalDate.of(2025, 1, 31));

        // The range starts at midnight of the first day.
        assertEquals(LocalDateTime.of(2025, 1, 1, 0, 0), filtro.getDataHoraInicial());
        // LocalTime.MAX ends the range at 23:59:59.999999999, so the whole last day is inside it.
        assertEquals(LocalDateTime.of(LocalDate.of(2025, 1, 31), LocalTime.MAX), filtro.getDataHoraFinal());
    }
}
