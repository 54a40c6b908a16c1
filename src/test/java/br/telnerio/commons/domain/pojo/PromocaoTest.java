/*
 * Three Promocao behaviours the screens and rules rely on: branches added for the record are the
 * branches the promotion reports, clones keep separate product lists, and one responsible party
 * allows editing.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * PromocaoRN.buscaListaProdutosDaPromocao (labels by promotion) leaves out a promotion whose branches do not include
 * the session's branch: it reads the branches the promotion's load fills (carregarPromocaoCompleta).
 */
class PromocaoTest {

    @Test
    void filiaisDaPromocaoSaoAsDoCadastro() {
        PromocaoFilial filial = new PromocaoFilial();
        filial.setIdFilial(1L);
        Promocao promocao = new Promocao();
        promocao.addFilialCadastroPromocao(filial);
        // List.of compares element by element, so the promotion reports exactly that one branch.
        assertEquals(List.of(filial), promocao.getFiliaisPromocao());
    }

    /** PromocaoView adds a family's rows to a clone (PromocaoProdutoRN.validaProdutoParaAdicionar), not to the form's promotion. */
    @Test
    void cloneTemSuaPropriaListaDeProdutos() {
        Promocao promocao = new Promocao();
        Promocao clone = (Promocao) promocao.clonar();
        clone.getProdutosPromocao().add(new PromocaoProduto());
        // Adding to the clone's list must leave the original's empty; a shared list would show the
        // new row there too.
        assertTrue(promocao.getProdutosPromocao().isEmpty());
    }

    /** PromocaoWW enables Alterar for a Cresce Vendas promotion, which PromocaoView edits with that integration's fields locked. */
    @Test
    void promocaoCresceVendasPodeSerAlterada() {
        assertTrue(ResponsavelPromocao.CRESCE_VENDAS.isAlterarPromocao());
    }
}
