/*
 * Configures the self-service tab: its buttons jump to related configuration tabs, and a test
 * button prints a sample order slip. The navigation callback and the fiscal-printer flag are
 * stored by inicializa, so it must run before any button is clicked. The test print builds a
 * one-item order in memory, sets the printer up from the non-fiscal printer tab, and lays out the
 * slip with the options currently shown on the tab. No settings are saved here.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.ImpressorasFiscais.ImpressoraFiscalSemImpressora;
import Sistema.Util.Log;
import Sistema.Util.PdvConf.Aba.AplicativoAparenciaAba;
import Sistema.Util.PdvConf.Aba.AplicativoAvancadoAba;
import Sistema.Util.PdvConf.Aba.BalancaAba;
import Sistema.Util.PdvConf.Aba.GourmetSelfServiceAba;
import Sistema.Util.PdvConf.Aba.ImpressoraNaoFiscalAba;
import Sistema.Util.PdvConf.Aba.EvlarixAba;

import bemajava.BemaInteger;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Filial;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.Consumer;

import evlarix.pojo.dto.selfservice.Comanda;
import evlarix.pojo.dto.selfservice.ComandaItem;
import evlarix.selfservice.ImpressaoComanda;
import evlarix.selfservice.ParametrosImpressaoComanda;

public class ControleGourmetSelfService extends AbstractControle<EvlarixAba> {
    private final GourmetSelfServiceAba ssAba;
    private final ImpressoraNaoFiscalAba impressoraAba;
    private final Filial filial;

    /**
     * Receives the tab class to show, and moves the configuration window to that tab.
     */
    private Consumer<Class> consumerIrParaComponentePorClasse;
    private boolean isImpressoraFiscal;

    public ControleGourmetSelfService(EvlarixAba aba, ImpressoraNaoFiscalAba impressoraAba, Filial filial) {
        super(aba);
        this.ssAba = aba.getSelfServiceAba();
        this.impressoraAba = impressoraAba;
        this.filial = filial;
    }

    public void inicializa(Consumer<Class> consumerIrParaComponentePorClasse, ImpressoraFiscal impressoraFiscal) {
        this.consumerIrParaComponentePorClasse = consumerIrParaComponentePorClasse;
        // Any printer other than ImpressoraFiscalSemImpressora counts as fiscal, and so does a
        // null argument, because instanceof is false for null.
        this.isImpressoraFiscal = !(impressoraFiscal instanceof ImpressoraFiscalSemImpressora);

        super.inicializa();
    }

    @Override
    protected void inicializaPropriedades() {
        ssAba.getBtnConfigurarBalanca().addActionListener(evento -> consumerIrParaComponentePorClasse.accept(BalancaAba.class));
        ssAba.getBtnConfigurarAparencia().addActionListener(evento -> consumerIrParaComponentePorClasse.accept(AplicativoAparenciaAba.class));
        ssAba.getBtnConfigurarImpressora().addActionListener(evento -> {
            // With a fiscal printer, the printer button only shows a message instead of opening
            // the non-fiscal printer tab.
            if (isImpressoraFiscal) {
                PdvControl.getPdvControl().exibeMensagem(BemaInteger.decodeText(""), Log.decodeText(""));
            } else {
                consumerIrParaComponentePorClasse.accept(ImpressoraNaoFiscalAba.class);
            }
        });
        ssAba.getBtnConfigurarServidor().addActionListener(evento -> consumerIrParaComponentePorClasse.accept(AplicativoAvancadoAba.class));
        ssAba.getBtnTestarImpressao().addActionListener(evento -> testarImpressao());
    }

    private void testarImpressao() {
        try {
            // região item
            var comandaItem = new ComandaItem();
            comandaItem.setCodigoProduto(Log.decodeText(""));
            comandaItem.setNomeProduto(BemaInteger.decodeText(""));
            // Price, quantity and total agree with each other: 59.90 × 0.171 = 10.2429, which at
            // two price decimals is the 10.24 set below.
            comandaItem.setPrecoUnitario(BigDecimal.valueOf(59.90));
            comandaItem.setQuantidade(BigDecimal.valueOf(0.171));
            comandaItem.setValorTotal(BigDecimal.valueOf(10.24));
            comandaItem.setUnidadeMedida(Log.decodeText(""));
            // Three unit decimals match the 0.171 quantity, and two price decimals match 59.90.
            comandaItem.setCasasDecimaisUnidade(3);
            comandaItem.setCasasDecimaisPreco(2);
            // endregion item

            // região comanda
            var comanda = new Comanda();
            // The fixed order number and the random hash only fill the sample slip, and a new hash
            // is made on every test.
            comanda.setNumero(1_997L);
            comanda.setAbertaEm(DataHoraFactory.getDataHora());
            comanda.setHash(UUID.randomUUID());
            // Arrays.asList gives a fixed-size list holding just the sample item.
            comanda.setItens(Arrays.asList(comandaItem));
            // endregion comanda

            var linhasAdicionais = ssAba.getTxtAreaLinhasAdicionais().getText();

            var teste = new TesteImpressao(impressoraAba, filial);
            // The printer is configured from the non-fiscal printer tab's current values, and its
            // normal column count sets the slip width below.
            var impressora = teste.configurarImpressora();

            var parametros = new ParametrosImpressaoComanda();
            parametros.setComanda(comanda);
            parametros.setPesoLivre(false);
            parametros.setLinhasAdicionais(linhasAdicionais);
            parametros.setImprimirEspacoPreenchimentoManual(ssAba.getChkImprimirEspacoPreenchimentoManual().isSelected());
            parametros.setPrimeiraLinhaAdicionalTitulo(ssAba.getChkPrimeiraLinhaAdicionalTitulo().isSelected());
            parametros.setNumColunas(impressora.getColunasImpressora().getNormal());

            var paginaParaImpressao = ImpressaoComanda.gerarImpressaoComanda(parametros);
            teste.paginaTeste(impressora, paginaParaImpressao);
        } catch (UnicoMensagemUsuarioException e) {
            PdvControl.getPdvControl().exibeMensagem(e);
        }
    }

    /**
     * Left empty because this tab keeps no settings of its own.
     */
    @Override
    public void gravaPropriedades() {
        // não se aplica
    }
}
