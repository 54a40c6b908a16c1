package br.telnerio.commons.modulo.exportacaoxml.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.JSONUtil;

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
        filtro.setNfceAutorizado(true);

        ExportacaoXMLFiltro lido = JSONUtil.getObject(JSONUtil.objectToJson(filtro), ExportacaoXMLFiltro.class);

        assertEquals(Arrays.asList("1", "2"), lido.getCodigoFiliais());
        assertTrue(lido.getStatusNFCe().contains(StatusDocumentoFiscalExportacaoXML.AUTORIZADO));
    }
}
