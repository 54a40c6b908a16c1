/*
 * Each domain record appears in a Swing combo or list with the text the combo's default renderer
 * draws for it, read here from the label, which for these records is their toString.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

/**
 * The PDV and ERP screens put these records straight into combos and lists with the default renderer, which
 * shows the record's toString: a state by its code, a city by its name, the rest by their description or name.
 */
class RegistroEmComboTest {

    /**
     * Renders the object as row 0 of a fresh list, unselected and unfocused, through a new combo's
     * default renderer; the cast holds because that renderer draws with a JLabel, whose text is
     * the value's toString.
     */
    private static String exibido(Object item) {
        JComboBox<Object> combo = new JComboBox<>();
        return ((JLabel) combo.getRenderer().getListCellRendererComponent(new JList<>(), item, 0, false, false)).getText();
    }

    @Test
    void cadastroDeCepDoDeliveryMostraEstadoCidadeETaxa() {
        Estado estado = new Estado();
        estado.setCodigo("SC");
        estado.setNome("Santa Catarina");
        Cidade cidade = new Cidade();
        cidade.setNome("Joinville");
        TaxaEntrega taxa = new TaxaEntrega();
        taxa.setCodigo(3L);
        taxa.setDescricao("Centro");
        // Estado shows its code, not its name, so "SC" appears although a name is set; Cidade
        // shows its name.
        assertEquals("SC", exibido(estado));
        assertEquals("Joinville", exibido(cidade));
        // TaxaEntrega shows its description, not its code 3.
        assertEquals("Centro", exibido(taxa));
    }

    @Test
    void clienteDoDeliveryMostraCaptacaoERegiao() {
        Captacao captacao = new Captacao();
        captacao.setDescricao("Indicação");
        RegiaoEntidade regiao = new RegiaoEntidade();
        regiao.setNome("Zona Norte");
        // Captacao shows its description and RegiaoEntidade its name.
        assertEquals("Indicação", exibido(captacao));
        assertEquals("Zona Norte", exibido(regiao));
    }

    @Test
    void demaisCombosMostramDescricaoOuNome() {
        Pais pais = new Pais();
        pais.setNome("Brasil");
        Rota rota = new Rota();
        rota.setDescricao("Rota 1");
        PontoImpressao ponto = new PontoImpressao();
        ponto.setDescricao("Cozinha");
        TipoImpressaoUCF ucf = new TipoImpressaoUCF();
        ucf.setDescricao("Bebidas");
        Finalizador finalizador = new Finalizador();
        finalizador.setNome("Dinheiro");
        ContaCorrente conta = new ContaCorrente();
        conta.setDescricao("Caixa geral");
        ContaCorrenteAcaoCobranca acao = new ContaCorrenteAcaoCobranca();
        acao.setDescricaoAcaoCobranca("Protestar");
        // The carteira is built from two strings and shows the first, "109", not "DM".
        ContaCorrenteCarteira carteira = new ContaCorrenteCarteira("109", "DM");
        TextoGenerico texto = new TextoGenerico();
        texto.setDescricao("Cobrança");
        ModeloImpressaoCabecalho modelo = new ModeloImpressaoCabecalho();
        modelo.setDescricao("Recibo");
        ConfiguracaoImpressora impressora = new ConfiguracaoImpressora();
        impressora.setCaminho("EPSON-TM20");
        // ModeloImpressaoCabecalho shows its description; ConfiguracaoImpressora shows the printer
        // path set with setCaminho.
        assertEquals("Recibo", exibido(modelo));
        assertEquals("EPSON-TM20", exibido(impressora));
        // PosIntegrado, Filial and Produto each show their name.
        PosIntegrado pos = new PosIntegrado();
        pos.setNome("POS balcão");
        assertEquals("POS balcão", exibido(pos));
        Filial filial = new Filial();
        filial.setNome("Matriz");
        assertEquals("Matriz", exibido(filial));
        Produto licenca = new Produto();
        licenca.setNome("Licença PDV");
        assertEquals("Licença PDV", exibido(licenca));
        assertEquals("Brasil", exibido(pais));
        assertEquals("Rota 1", exibido(rota));
        assertEquals("Cozinha", exibido(ponto));
        assertEquals("Bebidas", exibido(ucf));
        assertEquals("Dinheiro", exibido(finalizador));
        assertEquals("Caixa geral", exibido(conta));
        // ContaCorrenteAcaoCobranca shows the value set through setDescricaoAcaoCobranca.
        assertEquals("Protestar", exibido(acao));
        assertEquals("109", exibido(carteira));
        assertEquals("Cobrança", exibido(texto));
    }
}
