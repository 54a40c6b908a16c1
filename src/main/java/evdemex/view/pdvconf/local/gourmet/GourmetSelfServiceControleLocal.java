/*
 * Handles the three buttons of the self-service panel. Two of them fetch the scale tab or the
 * non-fiscal printer tab from PdvConfControle and move focus to that tab's model combo. The third
 * builds a sample comanda with one item and prints it through the printer configured on the
 * printer tab. The printout uses the extra lines and the two checkboxes currently set on this
 * panel.
 */
package evdemex.view.pdvconf.local.gourmet;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.UUID;

import evlarix.pojo.dto.selfservice.Comanda;
import evlarix.pojo.dto.selfservice.ComandaItem;
import evlarix.selfservice.ImpressaoComanda;
import evlarix.selfservice.ParametrosImpressaoComanda;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.PdvConfControle;
import evdemex.view.pdvconf.local.BalancaAbaLocal;
import evdemex.view.pdvconf.local.ImpressoraNaoFiscalAbaLocal;
import evdemex.view.pdvconf.local.controle.TesteImpressao;

import unnamed.XorStringDecoderA;

public class GourmetSelfServiceControleLocal extends PanelControle<GourmetSelfServicePanelLocal>{

    public GourmetSelfServiceControleLocal(final GourmetSelfServicePanelLocal panel) {
        super(panel);
    }

    /**
     * Each button gets a lambda that calls one private handler.
     */
    @Override
    protected void registrarListeners() {
        this.panel.getBtnConfigurarBalanca().addActionListener(event -> configurarBalancaListener());
        this.panel.getBtnConfigurarImpressora().addActionListener(event -> configurarImpressoraListener());
        this.panel.getBtnTestarImpressao().addActionListener(event -> testarImpressao());
    }

    /**
     * The data flows in this order: build the sample comanda, configure the printer, generate the
     * text at that printer's column count, then send it to paginaTeste.
     */
    private void testarImpressao() {
        try {
            final ComandaItem item = new ComandaItem();
            item.setCodigoProduto(XorStringDecoderA.decode(""));
            item.setNomeProduto(XorStringDecoderA.decode(""));
            // The numbers agree: 59.9 × 0.171 = 10.2429, which rounds to 10.24 at the 2 price
            // decimals; 0.171 uses the 3 unit decimals.
            item.setPrecoUnitario(BigDecimal.valueOf(59.9));
            item.setQuantidade(BigDecimal.valueOf(0.171));
            item.setValorTotal(BigDecimal.valueOf(10.24));
            item.setUnidadeMedida(XorStringDecoderA.decode(""));
            item.setCasasDecimaisUnidade(3);
            item.setCasasDecimaisPreco(2);

            final Comanda comanda = new Comanda();
            comanda.setNumero(1997L);
            comanda.setAbertaEm(DataHoraFactory.getDataHora());
            comanda.setHash(UUID.randomUUID());
            // Arrays.asList gives a fixed-size list that holds the single item.
            comanda.setItens(Arrays.asList(item));

            final String linhasAdicionais = this.panel.getTxtAreaLinhasAdicionais().getText();

            // The printer settings come from the printer tab, not from this panel.
            final ImpressoraNaoFiscalAbaLocal impressoraNaoFiscalLocal = PdvConfControle.getPanel(ImpressoraNaoFiscalAbaLocal.class);
            final TesteImpressao teste = new TesteImpressao(impressoraNaoFiscalLocal);
            final ImpressoraNaoFiscal impressora = teste.configurarImpressora();

            final ParametrosImpressaoComanda parametrosImpressaoComanda = new ParametrosImpressaoComanda();
            parametrosImpressaoComanda.setComanda(comanda);
            parametrosImpressaoComanda.setPesoLivre(false);
            parametrosImpressaoComanda.setLinhasAdicionais(linhasAdicionais);
            parametrosImpressaoComanda.setImprimirEspacoPreenchimentoManual(this.panel.getChkImprimirEspacoPreenchimentoManual().isSelected());
            parametrosImpressaoComanda.setPrimeiraLinhaAdicionalTitulo(this.panel.getChkPrimeiraLinhaAdicionalTitulo().isSelected());
            // The text is generated at the printer's normal column count, so it follows that
            // printer's line width.
            parametrosImpressaoComanda.setNumColunas(impressora.getColunasImpressora().getNormal());
            final String stringComanda = ImpressaoComanda.gerarImpressaoComanda(parametrosImpressaoComanda);

            teste.paginaTeste(impressora, stringComanda);
        }
        catch (UnicoMensagemUsuarioException e) {
            MensagemSistema.showMensagemAtencao(e.getCodigoErro(), e.getMessage(), e.getIdentificadorMensagem());
        }
    }

    /**
     * Only moves focus to the scale tab's model combo; nothing is changed there.
     */
    private void configurarBalancaListener() {
        final BalancaAbaLocal balancaLocal = PdvConfControle.getPanel(BalancaAbaLocal.class);
        UtilDesktop.setFocoNoComponenteEmOutraAba(balancaLocal.getCmbModelo());
    }

    private void configurarImpressoraListener() {
        final ImpressoraNaoFiscalAbaLocal impressoraNaoFiscalLocal = PdvConfControle.getPanel(ImpressoraNaoFiscalAbaLocal.class);
        UtilDesktop.setFocoNoComponenteEmOutraAba(impressoraNaoFiscalLocal.getCmbModelo());
    }
}
