/*
 * Checks derived getters that answer from fields written through other setters: money totals,
 * company and CT-e flags, the group level taken from its code, number-series presence and the
 * seller message. Each test sets only the source fields, so each getter must compute its answer
 * from those.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.financeiro.PagamentoFinanceiro;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;

/** Getters lidos pelo codigo original que devolvem o valor gravado sob outro nome. */
class ValorPorOutroNomeTest {

    @Test
    void calculadoraTotalizaMoedasECedulasPelasQuantidades() {
        CalculadoraFechamentoPdv calculadora = new CalculadoraFechamentoPdv();
        calculadora.setQtdCincoCentavos(3);
        calculadora.setQtdUmReal(2);
        calculadora.setQtdCincoReais(1);
        calculadora.setQtdDuzentosReais(2);
        // Coins: 3 × 0.05 + 2 × 1.00 = 2.15. Notes: 1 × 5 + 2 × 200 = 405. compareTo ignores
        // scale, so totals such as 2.150 or 405.00 also pass.
        assertEquals(0, new BigDecimal("2.15").compareTo(calculadora.getTotalMoedas()));
        assertEquals(0, new BigDecimal("405").compareTo(calculadora.getTotalCedulas()));
    }

    @Test
    void filialECteLidosPeloOutroCampo() {
        Filial filial = new Filial();
        filial.setRazaoSocial("EMPRESA TESTE LTDA");
        assertEquals("EMPRESA TESTE LTDA", filial.getRazaoSocialCompleta());
        filial.setTipoEnquadramento(TipoEnquadramentoFilial.SIMPLESNACIONAL);
        assertTrue(filial.isSimplesNacional());
        // getParametroNFSE is called on a new Filial with nothing set, so the parameter object
        // must already be non-null or this line throws.
        filial.getParametroNFSE().setModeloNfse(ModeloNfse.NFSE_NACIONAL);
        assertTrue(filial.isNFSeNacional());

        ConhecimentoTransporte cte = new ConhecimentoTransporte();
        cte.setTipoCte(TipoCte.SUBSTITUTO_SIMPLIFICADO);
        assertTrue(cte.isSimplificado());
    }

    @Test
    void nivelDoGrupoPeloCodigoEPagamentoSemTroca() {
        Hierarquia grupo = new Hierarquia();
        // Twelve characters, two groups of six digits, count as the second level and not the
        // fifth; thirty characters, five groups, count as the fifth.
        grupo.setCodigo("000001000002");
        assertTrue(grupo.isSegundoNivel());
        assertFalse(grupo.isQuintoNivel());
        grupo.setCodigo("000001000002000003000004000005");
        assertTrue(grupo.isQuintoNivel());

        // A new PagamentoFinanceiro with nothing set answers true here.
        assertTrue(new PagamentoFinanceiro().isDocumentosTrocaEndossoNula());
    }

    @Test
    void itemComNumerosDeSerieOsPossuiEProdutoLevaSuaInformacao() {
        PedidoItem item = new PedidoItem();
        // getItensNumeroSerie must return a live, non-null list on a new item. Adding to it is
        // what makes isPossuiNumeroSerie true, for both PedidoItem and DavItem.
        item.getItensNumeroSerie().add(new PedidoItemSerie());
        assertTrue(item.isPossuiNumeroSerie());
        DavItem davItem = new DavItem();
        davItem.getItensNumeroSerie().add(new DavItemSerie());
        assertTrue(davItem.isPossuiNumeroSerie());

        Produto produto = new Produto();
        produto.setInformacaoAdicional("LOTE 12");
        assertEquals("LOTE 12", produto.getInformacaoAdicionalFormatado());
    }

    @Test
    void validacaoSaldoUsaAPropriedadeDoDocumento() {
        // The getter returns the first constructor argument. The list beside it is empty and plays
        // no part in this result.
        assertEquals(1006, new ValidacaoSaldoEstoque(1006, new ArrayList<>()).getConfiguracaoComportamentoEstoqueNegativo());
    }

    @Test
    void mensagemDoVendedorGravadaELidaPelosMesmosCampos() {
        MensagemVendedor mensagem = new MensagemVendedor();
        mensagem.setData(LocalDate.of(2024, 5, 2));
        mensagem.setMensagem("VISITA CONFIRMADA");
        assertEquals(LocalDate.of(2024, 5, 2), mensagem.getDataMensagem());
        assertEquals("VISITA CONFIRMADA", mensagem.getDescricaoMensagem());
    }
}
