/*
 * Changes the quantity of an item already entered in the current sale through a two-step prompt:
 * the item number first, then the new quantity. executa asks for supervisor login when configured
 * and opens the item prompt, and trataEntradaDados sends each typed value to buscarItem or
 * tratarQuantidade according to the leitura state. A valid quantity is checked against stock and
 * any active variation grid. The sale total is then reposted as the old item value minus the new
 * one, kit components are rescaled, and the change is recorded under the supervisor.
 */
package Sistema.Control;

import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.LoginUtil;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.RN.Operacao.AlteraItem;
import Sistema.RN.Operacao.ItemUtil;
import Sistema.RN.Operacao.ProcessaNfce;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.Promocoes.TotalizaDescontoPromocoes;
import Sistema.View.JanelaGradePdvManager;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import evdemex.helper.VariacaoHelper;

public class AlteraQuantidadeAcao extends AbstractAcao {

    /**
     * Input states: each entry is read as an item number until buscarItem accepts one, then as a
     * quantity.
     */
    private static final int LEITURA_ITEM = 0;
    private static final int LEITURA_QTD = 1;

    /**
     * Read once when the action is built, so every step works on the operation that was current at
     * that moment.
     */
    private final Operacao operacao = getPC().getOperacaoContexto().getOperacao();

    private int leitura = LEITURA_ITEM;
    /**
     * Stays null when the supervisor control setting is zero, and is passed as is to the
     * supervisor record.
     */
    private UsuarioPdv supervisor;
    private DetalheItem detalheItemAlterar;
    private VendaAcao vendaAcao;

    public AlteraQuantidadeAcao(VendaAcao vendaAcao) {
        this.vendaAcao = vendaAcao;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ProcessaNfce.decodeXorText(""));
        
        // Without an open operation (null id) or a refused login, nothing is prompted and the sale
        // screen returns.
        if (operacao.getId() != null && liberadoPeloSupervisor()) {
            // The last entered item is cleared before the item-number prompt, which accepts up to
            // 10 digits with no decimals.
            getPC().getOperacaoContexto().setUltimoItemLancado(null);
            getPC().getPainelEntradaSaida().leituraNumerica(EnvioCouponMercafacil.unscramble(""), 10, 0, false, false);
        } else {
            trataRequisicaoControle(KeyEvent.VK_ESCAPE);
        }
    }

    private boolean liberadoPeloSupervisor() {
        // controle não configurado, sem supervisor
        if (getPC().getConfiguracao().getInt(ProcessaNfce.decodeXorText("")) == 0) {
            return true;
        }
        // controle configurado, pede supervisor
        supervisor = LoginUtil.executaLogin(1, "",
                EnvioCouponMercafacil.unscramble(""), 0);
        // A null result from the login routine refuses the action.
        if (supervisor != null) {
            return true;
        }
        return false;
    }

    @Override
    public void trataEntradaDados(String dados) {
        // After an error each branch keeps its state, so the operator simply retypes the same kind
        // of value.
        if (leitura == LEITURA_ITEM) {
            buscarItem(Util.string2Integer(dados));

        } else if (leitura == LEITURA_QTD) {
            tratarQuantidade(Util.string2BigDecimal(dados));

        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new VendaAcao("", true));
        }
    }

    private void buscarItem(Integer idItem) {
        // The id is looked up within this operation; null means no such item here.
        detalheItemAlterar = ItemUtil.getInstance().getItem(idItem, operacao.getId(), true);

        if (detalheItemAlterar == null) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(
                    ProcessaNfce.decodeXorText("") + idItem + EnvioCouponMercafacil.unscramble(""), true);
            return;
        }

        Item item = detalheItemAlterar.getItem();
        // Cancelled, serialised, kit-component and customer-account items are refused, and leitura
        // stays on LEITURA_ITEM.
        if (item.isCancelado()) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(
                    ProcessaNfce.decodeXorText(""), true);
            return;
        }

        if (!Util.stringNullOrEmpty(item.getNumeroSerie())) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(
                    EnvioCouponMercafacil.unscramble(""), true);
            return;
        }

        if ((item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId())) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(
                    ProcessaNfce.decodeXorText("") + idItem + EnvioCouponMercafacil.unscramble(""), true);
            return;
        }

        if (item.getHashContaClienteItem() != null) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(
                    ProcessaNfce.decodeXorText(""), true);
            return;
        }
        // The current quantity is shown with the item's own number of decimals next to its unit.
        String quantidadeFormatado = Util.formataNumero(item.getQuantidade(),
                Util.getMascaraQuantidade(item.getDecimaisQuantidade()));

        String msg = String.join("", quantidadeFormatado, EnvioCouponMercafacil.unscramble(""), item.getUnidadeMedida());

        getPC().getPainelProdutoVendido().escrever(item.getNomeProduto(), msg);
        leitura = LEITURA_QTD;
        // The quantity prompt allows as many decimals as the item's quantity does.
        getPC().getPainelEntradaSaida().leituraNumerica(
                ProcessaNfce.decodeXorText("") + item.getUnidadeMedida(),
                10, item.getDecimaisQuantidade(), true, false);
    }

    private void tratarQuantidade(BigDecimal quantidade) {
        boolean isOk = true;
        Item item = detalheItemAlterar.getItem();
        // Entering the current quantity or anything at or below zero is refused, and the prompt
        // stays on quantity.
        if (item.getQuantidade().compareTo(quantidade) == 0) {
            isOk = false;
            getPC().getPainelEntradaSaida().retomaLeituraComErro(EnvioCouponMercafacil.unscramble(""), true);
        } else if (quantidade.compareTo(BigDecimal.ZERO) <= 0) {
            isOk = false;
            getPC().getPainelEntradaSaida().retomaLeituraComErro(ProcessaNfce.decodeXorText(""), true);
        }

        if (isOk) {
            ProdutoPdv produto = detalheItemAlterar.getProduto();
            // The flag is cleared first so that only the stock check below can set it.
            produto.setCriticado(false);

            // Only an increase is checked against stock, and only for the extra amount: from 3 to
            // 5 checks 2 units, while from 5 to 3 checks nothing.
            BigDecimal diferenca = quantidade.subtract(item.getQuantidade());
            if (diferenca.compareTo(BigDecimal.ZERO) > 0) {
                vendaAcao.validarEstoqueProduto(produto, diferenca, 0);
                if (produto.isCriticado()) {
                    getPC().getPainelEntradaSaida().retomaLeituraComErro(produto.getCritica(), true);
                    isOk = false;
                }
            }
            if (isOk) {
                if (VariacaoRN.getInstance().isVariacao((long) produto.getId()) && 
                       VariacaoRN.getInstance().isVariacaoAtiva((long) produto.getId())) {
                    // The grid receives the quantity truncated to an integer, so 2.5 becomes 2.
                    JanelaGradePdvManager gradeManager = new JanelaGradePdvManager(produto, quantidade.intValue());
                    gradeManager.setVisible(true);
                    if (gradeManager.isOk()) {
                        produto.setVariacoes(gradeManager.getMapVariacoes());
                    } else {
                        // Closing the grid without confirming stops the change.
                        isOk = false;
                    }
                }
            }

            if (isOk) {
                // A kit parent also rescales the components that follow it; any other item is
                // changed alone.
                if ((item.getTipoKit() == TipoKit.KIT_PAI.getId())) {
                    alterarKit(quantidade, detalheItemAlterar);

                } else {
                    alterarItemNormal(quantidade, detalheItemAlterar);
                }
                // Promotion discounts are totalled again after the change, and control goes back
                // to the sale screen.
                new TotalizaDescontoPromocoes().totalizar();
                getPC().executaAcao(new VendaAcao("", true));
            }
        }
    }

    private void alterarKit(BigDecimal novaQuantidade, DetalheItem detalheItem) {
        // Taken before alterarItem overwrites it, because each component's ratio is computed
        // against the parent's old quantity.
        BigDecimal quantidadeKitOriginal = detalheItem.getItem().getQuantidade();

        alterarItem(novaQuantidade, detalheItem);
        long id = detalheItem.getItem().getId();
        // Components are taken from the ids right after the parent, one by one, until an id is
        // missing or an item is not a kit component.
        do {
            id++;
            detalheItem = ItemUtil.getInstance().getItem(id, false);
            if (detalheItem == null) {
                break;
            }
            if (detalheItem.getItem().getKit() == TipoKit.KIT_COMPONENTE) {
                BigDecimal quantidadePai = detalheItem.getItem().getQuantidade();
                // Despite its name, quantidadePai holds the component's quantity. With a parent at
                // 2 and a component at 6 (3 decimals), the ratio is 3.000, and a new parent
                // quantity of 5 gives 15.000.
                BigDecimal novaQuantidadeFilho = quantidadePai.divide(quantidadeKitOriginal,
                        detalheItem.getItem().getDecimaisQuantidade(),
                        RoundingMode.HALF_EVEN);

                novaQuantidadeFilho = novaQuantidade.multiply(novaQuantidadeFilho);
                alterarItemNormal(novaQuantidadeFilho, detalheItem);
            } else {
                break;
            }

        } while (true);
    }

    private void alterarItemNormal(BigDecimal novaQuantidade, DetalheItem detalheItem) {
        // Must run before alterarItem, because it reads the item's price, discounts and surcharge
        // before they are replaced.
        subtrairValores(detalheItem);
        String descricaoAdicional = alterarItem(novaQuantidade, detalheItem);
        getPC().getPainelProdutoVendido().escreveItem(detalheItem, 0);
        getPC().getPainelVenda().alterarItem(detalheItem, descricaoAdicional);

    }

    private void subtrairValores(DetalheItem detalheItem) {
        Item item = detalheItem.getItem();
        
        // The old line value is gross price minus item-plus-promotion discount rounded to 2
        // places, plus surcharge. It is posted with false, the counterpart of the true call that
        // posts the new value.
        BigDecimal descontoItem = item.getDescontoItemMaisPromocao().setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal valor = item.getPrecoBruto()
                .subtract(descontoItem)
                .add(item.getAcrescimoItem());
        SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(valor, false,
                ItemUtil.getInstance().getNumeroItens(detalheItem), detalheItem);
    }

    private String alterarItem(BigDecimal novaQuantidade, DetalheItem detalheItem) {
        String descricaoAdicional = null;
        Item item = detalheItem.getItem();
        ProdutoPdv produto = detalheItem.getProduto();
        BigDecimal quantidadeOld = item.getQuantidade();
        
        // Discounts are worked out from the old quantity before the item is updated.
        BigDecimal descontoItem = getDescontoItem(item, novaQuantidade, quantidadeOld);
        BigDecimal descontoPromo = getDescontoPromocao(item, produto, novaQuantidade);
        
        // Gross price is new quantity times unit price at 2 decimals: 3 × 1.99 gives 5.97. The
        // surcharge is carried over unchanged.
        BigDecimal precoBruto = novaQuantidade.multiply(item.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal valor = precoBruto
                .subtract(descontoItem)
                .subtract(descontoPromo)
                .add(item.getAcrescimoItem());

        item.setQuantidade(novaQuantidade);
        item.setPrecoBruto(precoBruto);
        item.setDescontoItem(descontoItem);
        item.setDescontoPromocao(descontoPromo);
        
        // Variations chosen in the grid are stored on the item, and the name plus description is
        // returned for the sale panel; otherwise null is returned.
        if (!Util.mapNullOrEmpty(produto.getVariacoes())) {
            item.setVariacoes(VariacaoHelper.toString(produto.getVariacoes()));
            item.setDescricaoAdicional(VariacaoHelper.getDescricao(produto.getId(), item.getVariacoes()));
            descricaoAdicional = String.join(EnvioCouponMercafacil.unscramble(""), item.getNomeProduto(), item.getDescricaoAdicional());
        }

        // The item is saved before the total is updated.
        new AlteraItem(item).alterar();

        // A kit parent's value is not posted and its change is not recorded; only its components
        // are.
        if (item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
            SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(valor, true,
                    ItemUtil.getInstance().getNumeroItens(detalheItem), detalheItem);

            gravarSupervisor(item, quantidadeOld);
        }

        return descricaoAdicional;
    }

    private BigDecimal getDescontoItem(Item item, BigDecimal novaQuantidade, BigDecimal quantidadeOld) {
        BigDecimal descontoItem = item.getDescontoItem();
        descontoItem = descontoItem.setScale(2, RoundingMode.HALF_EVEN);
        // Only kit components prorate the discount by quantity: 1.00 at an old quantity of 2
        // becomes 1.50 at 3.
        if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
            descontoItem = novaQuantidade.multiply(descontoItem).divide(quantidadeOld, 2, RoundingMode.HALF_EVEN);
        }
        return descontoItem;
    }

    private BigDecimal getDescontoPromocao(Item item, ProdutoPdv produto, BigDecimal novaQuantidade) {
        BigDecimal descontoPromo = BigDecimal.ZERO;
        // calcula promocao
        if (item.getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0) {
            descontoPromo = produto.getDescontoPromocao()
                    .multiply(novaQuantidade)
                    .setScale(2, RoundingMode.HALF_EVEN);
        }
        return descontoPromo;
    }

    private void gravarSupervisor(Item item, BigDecimal quantidadeOld) {
        String mask = Util.getMascaraPreco(item.getDecimaisQuantidade());
        // The complement text holds the old and the new quantity, each formatted with the same
        // mask, followed by the unit.
        String quantidade = ProcessaNfce.decodeXorText("") + Util.formataNumero(quantidadeOld, mask) + EnvioCouponMercafacil.unscramble("") + Util.formataNumero(item.getQuantidade(), mask) + ProcessaNfce.decodeXorText("") + item.getUnidadeMedida();
        // Grava supervisor
        ControleSupervisorPdv controleSupervisorPdv = new ControleSupervisorPdv();
        controleSupervisorPdv.setTipoLiberacao(TipoLiberacaoSupervisorPdv.ALTERAR_QUANTIDADE);
        controleSupervisorPdv.setIdItem(item.getId());
        controleSupervisorPdv.setIdOperacao(operacao.getId());
        controleSupervisorPdv.setComplemento(quantidade);
        // The record ties the item and the operation to the quantity change and to the supervisor
        // who allowed it.
        GravaSupervisorControlePdv.gravar(controleSupervisorPdv, supervisor);
    }
}
