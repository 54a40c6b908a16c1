package br.telnerio.commons.modulo.financeiro.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.PagamentoRecorrente;

import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A receivable or payable: its document type loads and saves through the record's type column, and each instalment
 * of a recurring one keeps the reference date stepped (or edited) for it.
 */
class FinanceiroDadoRNTest {

    @Test
    void tipoDocumentoCarregaPelaColunaDoTitulo() {
        FinanceiroDadoCommonDAO dao = new FinanceiroDadoCommonDAO();
        FinanceiroDado documento = dao.transformarMapParaObjeto(Map.of("idtipodocumento", 7L));

        assertEquals(7L, documento.getTipoDocumento().getId());
        assertEquals(7L, dao.getAtributos().stream().filter(a -> a.getNomeAtributo().equals("idtipodocumento"))
                .findFirst().get().getValor(documento));
    }

    @Test
    void parcelaRecorrenteFicaComADataDeReferenciaDela() {
        FinanceiroDado modelo = new FinanceiroDado();
        modelo.setDataReferencia(LocalDate.of(2026, 1, 10));
        PagamentoRecorrente parcela = new PagamentoRecorrente();
        parcela.setParcela(3);
        parcela.setDataReferencia(LocalDate.of(2026, 3, 10));

        FinanceiroDado documento = new FinanceiroDadoRN().convertePagamentoRecorrenteParaFinanceiroDado(parcela, modelo);

        assertEquals(LocalDate.of(2026, 3, 10), documento.getDataReferencia());
    }
}
