package br.telnerio.commons.domain.pojo.compras;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.util.UnicoPaletaCor;

class CotacaoCompraAprovacaoTest {

    @Test
    void linhaDeAprovacaoLevaOFornecedorECorDoItemDaTomadaDePreco() {
        // ProdutoCotacaoRN e TomadaPrecoRN preenchem estes dados no item; CotacaoCompraAprovacaoView os le na linha
        TomadaPrecoItem item = new TomadaPrecoItem();
        item.setCodigoFornecedor("7");
        item.setNomeFornecedor("F");
        item.setPedidoMinimo(new BigDecimal("150"));
        item.setCorStatusFlutuacao(UnicoPaletaCor.RED);
        item.setPrecoVenda(BigDecimal.TEN);
        CotacaoCompraAprovacao aprovacao = new CotacaoCompraAprovacao(new ProdutoCotacao(), item);
        assertEquals("7", aprovacao.getCodigoFornecedor());
        assertEquals("F", aprovacao.getNomeFornecedor());
        assertEquals("150", aprovacao.getPedidoMinimo());
        assertEquals(UnicoPaletaCor.RED, aprovacao.getCorStatusFlutuacao());
        assertEquals(BigDecimal.TEN, aprovacao.getPrecoVenda());
    }
}
