package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
        assertEquals(List.of(filial), promocao.getFiliaisPromocao());
    }
}
