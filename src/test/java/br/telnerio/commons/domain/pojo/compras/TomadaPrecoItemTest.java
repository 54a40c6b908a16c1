package br.telnerio.commons.domain.pojo.compras;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Item da tomada de preco refeito da linha aprovada, que TomadaPrecoItemRN.atualizaComprador grava inteiro. */
class TomadaPrecoItemTest {

    @Test
    void itemDaLinhaAprovadaMantemOContatoDoFornecedor() {
        // ProdutoCotacaoRN.buscaPorIdCotacaoCompraRelatorio filtra os itens pelo contato
        TomadaPrecoItem item = new TomadaPrecoItem();
        item.setIdEntidadeContato(9L);
        TomadaPrecoItem aprovado = new TomadaPrecoItem(new CotacaoCompraAprovacao(new ProdutoCotacao(), item));
        assertEquals(Long.valueOf(9L), aprovado.getIdEntidadeContato());
    }
}
