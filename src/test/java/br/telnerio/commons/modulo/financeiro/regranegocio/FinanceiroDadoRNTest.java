package br.telnerio.commons.modulo.financeiro.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.PagamentoRecorrente;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.dao.FinanceiroDadoDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A receivable or payable: its document type loads and saves through the record's type column, and each instalment
 * of a recurring one keeps the reference date stepped (or edited) for it; a written-off one goes out in a write-off
 * remittance with its value, not its zero balance.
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

    @Test
    void remessaDeBaixaLevaOValorDoTituloQuitado() {
        FinanceiroDado titulo = new FinanceiroDado();
        titulo.setTipo(TipoFinanceiro.RECEBER.getId());
        titulo.setValor(new BigDecimal("150.00"));
        titulo.setSaldo(BigDecimal.ZERO);
        FinanceiroDadoDAO dao = new FinanceiroDadoDAO() {
            @Override
            public List<FinanceiroDado> buscarListaPorIdsSqlUnico(List<Long> ids) {
                return List.of(titulo);
            }
        };
        FinanceiroDadoRN rn = new FinanceiroDadoRN() {
            @Override
            public FinanceiroDadoDAO getDao() {
                return dao;
            }
        };

        assertEquals(new BigDecimal("150.00"), rn.buscarDocumentosParaRemessa(null, List.of(1L)).get(0).getValorDocumento());
    }
}
