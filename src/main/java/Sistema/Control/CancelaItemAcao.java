/*
 * Cancels one item of the current operation that is chosen by product code, optionally after a
 * quantity typed with the configured multiplier character. trataItem either stores that quantity
 * and prompts again, or stores the code and calls cancelaItem. cancelaItem looks up the product
 * and hands control to QuantidadeAcao, NumeroSerieAcao or NumeroLoteAcao, passing this action,
 * when quantity, serial number or lot is missing. It then passes the first item with no freight,
 * no other expenses and no Gourmet order hash to cancelarItem. The code, quantity, default flag,
 * serial and product fields carry state across those round trips and are reset after each error.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.Fechamento.BuscaFechamento;
import Sistema.RN.Operacao.ItemUtil;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;

import java.math.BigDecimal;
import java.util.List;

public class CancelaItemAcao extends AbstractCancelaItemAcao {
    private static final String MSG_PRODUTO_OK = "Informe o produto para cancelar";
    private static final String ERR_PRODUTO_NAO_CADASTRADO = "Produto para cancelar não cadastrado";
    private static final String ERR_PRODUTO_NAO_LOCALIZADO = "Produto/quantidade para cancelar não localizado";

    private String codigoProdutoAtual;
    private BigDecimal quantidadeAtual;
    /**
     * True until a quantity is set explicitly; it is passed to ProdutoPdv.getProduto and decides
     * whether a product the operation has no quantity for still lacks one.
     */
    private boolean quantidadeDefault;
    private String numeroSerieAtual;
    /**
     * Cached between calls, so a later cancelaItem reuses the product already found instead of
     * looking it up again.
     */
    private ProdutoPdv produto;
    /**
     * When empty, multiplier parsing in trataItem is switched off and every entry is treated as a
     * product code.
     */
    private String caracterMultiplicador;
    /**
     * 0 means the quantity always follows the character, as in "*3"; other values also accept it
     * before the character, as in "3*".
     */
    private int formatoMultiplicador;

    public CancelaItemAcao(Acao acao) {
        super(acao);
        caracterMultiplicador = getPC().getConfiguracao().getString(ComboContexto.decode(""));
        formatoMultiplicador = getPC().getConfiguracao().getInt(BuscaFechamento.decode(""), 0);
        // Starts with no product, quantity zero, default quantity and no serial.
        zeraVariaveisTemporarias();
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ComboContexto.decode(""));
        getPC().getPainelMenu().habilitaOpcao(3, BuscaFechamento.decode(""));

        // Zero means no quantity was entered and one is the implied default, so neither is shown
        // in the prompt.
        if (isQuantidadeZeroOuUm()) {
            getPC().getPainelEntradaSaida().leituraAlfanumerica(MSG_PRODUTO_OK, 20, true);
        } else {
            getPC().getPainelEntradaSaida().leituraAlfanumerica(ComboContexto.decode("") + Util.formataNumero(quantidadeAtual, Util.getMascaraQuantidade(Util.getCasasDecimais(quantidadeAtual)), 0), 20, true);
        }

        getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);

        // When a product code is already stored, cancellation resumes at once instead of waiting
        // for a new entry.
        if (!codigoProdutoAtual.isEmpty()) {
            cancelaItem();
        }

    }

    private boolean isQuantidadeZeroOuUm() {
        return quantidadeAtual.compareTo(BigDecimal.ZERO) == 0 || quantidadeAtual.compareTo(BigDecimal.ONE) == 0;
    }

    @Override
    public void trataRequisicaoFuncao(int r) {
        if (r == 3) {
            getPC().executaAcao(new CancelaKitAcao(this));
        }
    }

    @Override
    protected void trataItem(String entrada) {
        // Example with "*": formato 0 and "*3" gives substring "3", so the quantity is 3; formato
        // 1 and "3*" drops the last character, also giving 3.
        if (!caracterMultiplicador.isEmpty() && entrada.contains(caracterMultiplicador)) {
            int quantidade = 0;
            if (formatoMultiplicador == 0 || entrada.startsWith(caracterMultiplicador)) {
                quantidade = Util.string2int(entrada.substring(1));
            } else {
                quantidade = Util.string2int(Util.left(entrada, entrada.length() - 1));
            }

            // Zero or negative quantities are rejected and the read resumes without changing the
            // stored quantity.
            if (quantidade <= 0) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(ComboContexto.decode(""), true);
            } else {
                // setaQuantidade also clears quantidadeDefault, so the typed amount counts as
                // explicit.
                setaQuantidade(new BigDecimal(quantidade));
                getPC().getPainelEntradaSaida().leituraAlfanumerica(BuscaFechamento.decode("") + Util.formataNumero(quantidadeAtual, Util.getMascaraQuantidade(Util.getCasasDecimais(quantidadeAtual)), 0), 20, true);
            }

        } else {
            setaProduto(entrada);
            // A new product entry clears any serial number left from earlier.
            setaNumeroSerie("");
            cancelaItem();
        }
    }

    public void setaNumeroSerie(String numeroSerie) {
        numeroSerieAtual = numeroSerie;
    }

    public void setaQuantidade(BigDecimal quantidade) {
        quantidadeAtual = quantidade;
        quantidadeDefault = false;
    }

    public void setaProduto(String codigo) {
        codigoProdutoAtual = codigo;
    }

    private void zeraVariaveisTemporarias() {
        setaProduto("");
        setaNumeroSerie("");
        quantidadeAtual = BigDecimal.ZERO;
        quantidadeDefault = true;
        // leitura and motivoCancelamento are inherited fields; they are reset here together with
        // this class's own state.
        leitura = 1;
        motivoCancelamento = null;
        produto = null;
    }

    /**
     * método para cancelar um determinado item da operação
     */
    @Override
    protected void cancelaItem() {
        // Zero means nothing was typed, so one unit is assumed for the lookup.
        if (quantidadeAtual.compareTo(BigDecimal.ZERO) == 0) {
            quantidadeAtual = BigDecimal.ONE;
        }
        if (produto == null) {
            produto = ProdutoPdv.getProduto(codigoProdutoAtual, quantidadeAtual, quantidadeDefault, getPC());
        }

        if (produto == null) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(ERR_PRODUTO_NAO_CADASTRADO, true);
            zeraVariaveisTemporarias();
            return;
        }

        if (produto.isCriticado()) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(produto.getCritica(), true);
            zeraVariaveisTemporarias();
            return;
        }

        Operacao operacao = getPC().getOperacaoContexto().getOperacao();

        // A null or zero operation id means nothing has been registered yet, so there is nothing
        // to cancel.
        if (Util.longNullOuZero(operacao.getId())) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro("Operação sem itens.", true);
            zeraVariaveisTemporarias();
            return;
        }

        // A positive amount already in the operation is adopted as the quantity and the product no
        // longer lacks one. A null result means it lacks one only if none was typed. Zero or a
        // negative amount leaves the flag as getProduto set it.
        BigDecimal quantidadeTotalNaOperacao = ItemUtil.getInstance().getQuantidadeItemParaCancelar(produto, numeroSerieAtual, operacao.getId());
        if (quantidadeTotalNaOperacao != null) {
            if (quantidadeTotalNaOperacao.compareTo(BigDecimal.ZERO) > 0) {
                setaQuantidade(quantidadeTotalNaOperacao);
                produto.setFaltaQuantidade(false);
            }
        } else {
            produto.setFaltaQuantidade(quantidadeDefault);
        }

        // Each missing piece starts its own sub-action and returns. The sub-action receives this
        // instance, whose fields still hold what was gathered so far.
        if (produto.isFaltaQuantidade()) {
            getPC().executaAcao(new QuantidadeAcao(this, produto));
            return;
        }

        if (produto.isNumeroSerie() && numeroSerieAtual.isEmpty()) {
            getPC().executaAcao(new NumeroSerieAcao(this, produto.getCodigo()));
            return;
        }

        if (LoteCommonRN.getInstance().isLoteManual(getFilial(), produto) && produto.getLote() == null) {
            getPC().executaAcao(new NumeroLoteAcao(this, produto));
            return;
        }

        // An empty or null list means no item matches the product, quantity and serial.
        List<DetalheItem> listaItensParaCancelar = ItemUtil.getInstance().getItemParaCancelar(produto, quantidadeAtual, numeroSerieAtual, operacao.getId());
        if (Util.listNullOrEmpty(listaItensParaCancelar)) {
            erro(ERR_PRODUTO_NAO_LOCALIZADO);
            return;
        }

        //busca o primeiro item sem frete, sem outras despesas e fora de pedido Gourmet
        DetalheItem detalheItem = getPrimeiroItemSemFreteSemOutrasDespesas(listaItensParaCancelar);
        // Null means every candidate has freight, other expenses or a Gourmet hash, so the reason
        // is reported instead.
        if(detalheItem==null){
            String mensagem = getErroFreteOutrasDespesas(listaItensParaCancelar);
            erro(mensagem);
            return;
        }

        // When returning to a sale, the loyalty card balance is checked for this product and
        // quantity before the item is cancelled.
        if(retorno instanceof VendaAcao){
            ((VendaAcao)retorno).validaSaldoCartaoFidelidade(produto, quantidadeAtual, true);
        }

        cancelarItem(detalheItem);
    }

    /**
     * Checks each item for freight first and then for a Gourmet hash, returning the first match.
     * It is only called after all candidates were rejected, so if neither is found, other expenses
     * is the remaining cause.
     */
    private String getErroFreteOutrasDespesas(List<DetalheItem> listaItensParaCancelar) {
        //retorna a msg do primeiro item da lista com frete ou de pedido Gourmet
        for (DetalheItem detalheItem : listaItensParaCancelar) {
            if(!Util.bigDecimalNullOrZero(detalheItem.getItem().getFrete())){
                return "O item tem frete e portanto não pode ser cancelado no PDV.";
                
            }

            //item de pedido Gourmet nao pode ser cancelado
            if(detalheItem.getItem().getHashContaClienteItem() != null ){
                return "O item pertence a um pedido Gourmet e não pode ser cancelado no PDV.";
                
            }

        }
        return "O item possuí outras despesas e portanto não pode ser cancelado no PDV.";
        
    }

    /**
     * All three conditions must hold; the list order decides which matching item is cancelled.
     */
    private DetalheItem getPrimeiroItemSemFreteSemOutrasDespesas(List<DetalheItem> listaItensParaCancelar) {
        for (DetalheItem detalheItem : listaItensParaCancelar) {
            if(Util.bigDecimalNullOrZero(detalheItem.getItem().getFrete()) && Util.bigDecimalNullOrZero(detalheItem.getItem().getOutrasDespesas()) && detalheItem.getItem().getHashContaClienteItem() == null){
                return detalheItem;
            }
        }
        return null;
    }

    /**
     * Every error after the lookup clears the gathered state, so the next entry starts a fresh
     * cancellation.
     */
    private void erro(String mensagem) {
        getPC().getPainelEntradaSaida().retomaLeituraComErro(mensagem, true);
        zeraVariaveisTemporarias();
    }

}
