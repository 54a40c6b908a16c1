/*
 * Spreads a discount or rounding amount over a sale's items in proportion to each item's net
 * value, and later corrects per-tax-code totals by adjusting the largest item of each tax code.
 * getItensRateado picks the eligible items and computes a ratio. It writes each item's share into
 * either the subtotal-discount or the rounding field, and gives any rounding remainder to the
 * highest-valued item; ratear then persists those items through ItemRN. getTotalizadoresOperacao
 * groups a stored operation's items by tax code, and its map feeds ajustarRateioOperacao, which
 * compares it with expected totals and persists only when every check passes. Every method reads
 * shared state from the PdvControl singleton held in pdvControl.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.auttar.ArquivoControleAuttar;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.pdv.regranegocio.CalculoImpostoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateioOperacao {

    /**
     * Captured once per instance, so session, configuration, log and current operation all come
     * from the same singleton.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * Items are persisted one by one after the whole split is computed; if alterar throws midway,
     * items already saved stay saved and the rest are not.
     */
    public void ratear(List<Item> itens, boolean aplicarDescontoSubtotal, BigDecimal valorDesconto) throws UnicoMensagemUsuarioException {

        List<Item> list = getItensRateado(itens, aplicarDescontoSubtotal, valorDesconto);

        for (Item item : list) {
            ItemRN.getInstance().alterar(item, pdvControl.getSessao());
        }

    }

    /**
     * Returns only the eligible items, which are the caller's own Item objects mutated in place,
     * not copies. The shares are valor times a ratio and rounded to cents, so they can miss
     * valorDesconto by a few cents. That gap is added to the item with the largest value.
     */
    public List<Item> getItensRateado(List<Item> itens, boolean aplicarDescontoSubtotal, BigDecimal valorDesconto) {

        List<Item> itensRateado = new ArrayList<Item>(itens.size());

        BigDecimal totalProdutos = getItensParaRatear(itens, itensRateado, aplicarDescontoSubtotal);
        // With a zero eligible total no ratio can be computed (division by zero), so the eligible
        // items come back without any discount written.
        if (totalProdutos.signum() == 0)
            return itensRateado;

        // Ratio kept at ten decimals. Example: 10.00 over a total of 100.00 gives 0.1000000000.
        BigDecimal percentual = valorDesconto.divide(totalProdutos, 10, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal totalRateado = BigDecimal.ZERO;

        Item itemMaiorValor = null;
        BigDecimal maiorPrecoLiquido = BigDecimal.ZERO;

        for (Item item : itensRateado) {

            // Once the allocated sum reaches the target, later items are left untouched and keep
            // whatever discount or rounding they already had.
            if (totalRateado.compareTo(valorDesconto) >= 0) {
                break;
            }

            BigDecimal valor = getValor(item);

            // Example: items worth 33.33, 33.33 and 33.34 with a 10.00 discount each get 3.33, so
            // 9.99 is allocated.
            BigDecimal desconto = valor.multiply(percentual).setScale(2, BigDecimal.ROUND_HALF_EVEN);

            totalRateado = totalRateado.add(desconto);
            if (aplicarDescontoSubtotal) {
                item.setDescontoSubtotal(desconto);
            } else {
                item.setArredondamento(desconto);
            }

            // Strictly greater, so among equal values the first item visited keeps the remainder.
            if (valor.compareTo(maiorPrecoLiquido) > 0) {
                maiorPrecoLiquido = valor;
                itemMaiorValor = item;
            }
        }

        // Continuing the example, resto is 0.01 and goes to the 33.34 item, raising its share to
        // 3.34. It can also be negative when rounding up overshoots the target.
        BigDecimal resto = valorDesconto.subtract(totalRateado);

        if (itemMaiorValor != null && (resto.compareTo(BigDecimal.ZERO) != 0)) {
            if (aplicarDescontoSubtotal) {
                itemMaiorValor.setDescontoSubtotal(itemMaiorValor.getDescontoSubtotal().add(resto));

            } else {
                itemMaiorValor.setArredondamento(itemMaiorValor.getArredondamento().add(resto));

            }
        }

        return itensRateado;
    }

    /**
     * Fills itensRateado with the items that take part and returns the sum of their getValor
     * amounts. It skips cancelled items, kit parents and the configured supply product. When the
     * split is for the subtotal discount and the ISS discount is disabled, it also skips items
     * whose type is not PRODUTO.
     */
    private BigDecimal getItensParaRatear(List<Item> itens, List<Item> itensRateado, boolean aplicarDescontoSubtotal) {

        BigDecimal totalProdutos = BigDecimal.ZERO;

        String produtoSuprimento = pdvControl.getConfiguracao().getString(VerificaSuprimentoInicial.decodeText(""));

        boolean comparaISS = aplicarDescontoSubtotal;

        for (Item item : itens) {

            if (item.isCancelado())
                continue;

            if (item.getKit() == TipoKit.KIT_PAI)
                continue;

            if (comparaISS && !pdvControl.isDescontoISSHabilitado() && item.getTipo() != TipoRegistroProduto.PRODUTO)
                continue;

            // The supply-product filter applies only when the configuration returns a non-empty
            // code.
            if (!Util.stringNullOrEmpty(produtoSuprimento) && item.getProduto().equals(produtoSuprimento))
                continue;

            totalProdutos = totalProdutos.add(getValor(item));
            itensRateado.add(item);
        }

        return totalProdutos;
    }

    /**
     * Net value used for the split: gross price minus item, promotion and promotion-subtotal
     * discounts, plus freight. The item surcharge is added only when the current operation's
     * isNfce is false.
     */
    private BigDecimal getValor(Item item) {
        BigDecimal valor = item.getPrecoBruto();

        valor = valor.subtract(item.getDescontoItem());
        valor = valor.subtract(item.getDescontoPromocao());
        valor = valor.subtract(item.getDescontoPromocaoSubtotal());
        valor = valor.add(item.getFrete());

        if (!pdvControl.getOperacaoContexto().getOperacao().isNfce()) {
            valor = valor.add(item.getAcrescimoItem());
        }
        return valor;
    }

    /**
     * Checks the stored per-tax-code totals against totaisAliquota and shifts each gap onto that
     * code's largest item. The changed items are persisted only if no check fails.
     */
    public void ajustarRateioOperacao(
            boolean aplicarDescontoSubtotal,
            Map<String, BigDecimal> totaisAliquota,
            Map<String, TotalizadorOperacao> totalizadores) throws UnicoMensagemUsuarioException {

        // With one tax code or none there is nothing to redistribute between codes.
        if (totalizadores.size() <= 1)
            return;

        OperacaoContexto contexto = pdvControl.getOperacaoContexto();

        pdvControl.getLog().escreve("RATEIO  ", ArquivoControleAuttar.decodeChars("") + contexto.getOperacao().getCoo());

        BigDecimal totalAliquota = BigDecimal.ZERO;
        BigDecimal totalGeral = BigDecimal.ZERO;

        // valida se os totais estão corretos...
        for (TotalizadorOperacao entry : totalizadores.values()) {

            // A tax code missing from totaisAliquota stops the whole adjustment before any item is
            // touched.
            BigDecimal valorEsperado = totaisAliquota.get(entry.getTributacao());

            if (valorEsperado == null) {
                pdvControl.getLog().escreve("RATEIO  ", VerificaSuprimentoInicial.decodeText("") + entry.getTributacao());
                return;
            }

            totalAliquota = totalAliquota.add(valorEsperado);
            totalGeral = totalGeral.add(entry.getValorTotal());
        }

        // The grand totals must match exactly; only per-code gaps within the tolerance are
        // corrected.
        if (totalGeral.compareTo(totalAliquota) != 0) {
            pdvControl.getLog().escreve("RATEIO  ", ArquivoControleAuttar.decodeChars("") + totalGeral + VerificaSuprimentoInicial.decodeText("") + totalAliquota + ArquivoControleAuttar.decodeChars(""));
            return;
        }

        // Tolerance is parsed from a configured text. A per-code gap whose absolute value is
        // larger marks the adjustment as failed.
        BigDecimal tolerancia = new BigDecimal(VerificaSuprimentoInicial.decodeText(""));
        boolean naoRateouCorretamente = false;
        boolean existeItemInvalido = false;
        boolean existeItemDescontoInvalido = false;
        CalculoImpostoOperacao calculoImposto = new CalculoImpostoOperacao(pdvControl.getSessao());

        List<TotalizadorOperacao> itensFaltante = new ArrayList<TotalizadorOperacao>();

        for (TotalizadorOperacao entry : totalizadores.values()) {

            BigDecimal valorEsperado = totaisAliquota.get(entry.getTributacao());
            BigDecimal diferenca = valorEsperado.subtract(entry.getValorTotal());

            if (diferenca.abs().compareTo(tolerancia) > 0) {
                naoRateouCorretamente = true;
                continue;
            }

            pdvControl.getLog().escreve("RATEIO  ", ArquivoControleAuttar.decodeChars("") + entry.getTributacao()
                    + VerificaSuprimentoInicial.decodeText("") + entry.getValorTotal()
                    + ArquivoControleAuttar.decodeChars("") + valorEsperado
                    + VerificaSuprimentoInicial.decodeText("") + diferenca);

            if (diferenca.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }

            // The largest item of the tax code, as chosen by getTotalizadoresOperacao, absorbs the
            // whole gap.
            Item item = entry.getMaiorItem();
            itensFaltante.add(entry);

            // Example: expected 50.00 against 49.99 gives diferenca 0.01; a largest item at 20.00
            // would become 20.01.
            BigDecimal novoPrecoLiquido = item.getPrecoLiquido().add(diferenca);

            // Gaps that would leave the item at zero or below are skipped without setting any
            // flag. The entry is still counted in itensFaltante.
            if (novoPrecoLiquido.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }

            BigDecimal valorAnterior;
            BigDecimal novoDesconto;

            // A subtotal discount shrinks by the gap (1.50 becomes 1.49 for a 0.01 gap), while the
            // rounding field grows by it.
            if (aplicarDescontoSubtotal) {
                valorAnterior = item.getDescontoSubtotal();
                novoDesconto = item.getDescontoSubtotal().subtract(diferenca);
            } else {
                valorAnterior = item.getArredondamento();
                novoDesconto = item.getArredondamento().add(diferenca);
            }

            if (novoPrecoLiquido.compareTo(BigDecimal.ZERO) <= 0) {
                existeItemInvalido = true;
                pdvControl.getLog().escreve("RATEIO  ", ArquivoControleAuttar.decodeChars("") + item.getContador() + VerificaSuprimentoInicial.decodeText(""));
                continue;
            }

            // A negative resulting discount or rounding value is rejected; the flag makes the
            // method return before persisting anything.
            if (novoDesconto.compareTo(BigDecimal.ZERO) < 0) {
                existeItemDescontoInvalido = true;
                pdvControl.getLog().escreve("RATEIO  ", ArquivoControleAuttar.decodeChars("") + item.getContador() + VerificaSuprimentoInicial.decodeText(""));
                continue;
            }

            pdvControl.getLog().escreve("RATEIO  ", ArquivoControleAuttar.decodeChars("") + item.getContador()
                    + VerificaSuprimentoInicial.decodeText("") + item.getPrecoLiquido()
                    + ArquivoControleAuttar.decodeChars("") + valorAnterior
                    + VerificaSuprimentoInicial.decodeText("") + novoPrecoLiquido
                    + ArquivoControleAuttar.decodeChars("") + novoDesconto);

            if (aplicarDescontoSubtotal) {
                item.setDescontoSubtotal(novoDesconto);
            } else {
                item.setArredondamento(novoDesconto);
            }

            // atualiza os calculos com o rateio
            calculoImposto.calcular(item);
        }

        // These early returns skip persistence, but items already adjusted above keep their new
        // values in memory.
        if (naoRateouCorretamente) {
            pdvControl.getLog().escreve("RATEIO  ", VerificaSuprimentoInicial.decodeText(""));
            return;
        }

        if (existeItemInvalido) {
            pdvControl.getLog().escreve("RATEIO  ", ArquivoControleAuttar.decodeChars(""));
            return;
        }

        if (existeItemDescontoInvalido) {
            pdvControl.getLog().escreve("RATEIO  ", VerificaSuprimentoInicial.decodeText(""));
            return;
        }

        // Every code matched exactly, so there is nothing to save.
        if (Util.collectionNullOrEmpty(itensFaltante)) {
            pdvControl.getLog().escreve("RATEIO  ", ArquivoControleAuttar.decodeChars("") + contexto.getOperacao().getCoo());
            return;
        }

        BigDecimal totalFinal = BigDecimal.ZERO;

        // Re-sums net prices after the adjustments and requires the result to equal the
        // pre-adjustment grand total, which was already shown to equal the expected total.
        for (TotalizadorOperacao linha : totalizadores.values()) {
            for (Item item : linha.getItens()) {
                totalFinal = totalFinal.add(item.getPrecoLiquido());
            }
        }

        if (totalFinal.compareTo(totalGeral) != 0) {
            pdvControl.getLog().escreve("RATEIO  ", VerificaSuprimentoInicial.decodeText(""));
            return;
        }

        pdvControl.getLog().escreve("RATEIO  ", ArquivoControleAuttar.decodeChars("") + contexto.getOperacao().getCoo());

        // Only the largest item of each adjusted tax code is written back.
        for (TotalizadorOperacao linha : itensFaltante) {
            ItemRN.getInstance().alterar(linha.getMaiorItem(), pdvControl.getSessao());
        }
    }

    /**
     * Loads the operation's items, drops cancelled ones and kit parents, and groups the rest by
     * tax code. It sums each group's net price and records the group's item with the highest net
     * price.
     */
    public Map<String, TotalizadorOperacao> getTotalizadoresOperacao(OperacaoContexto contexto) {
        List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(contexto.getOperacao().getId());

        Map<String, TotalizadorOperacao> mapTotais = new HashMap<String, TotalizadorOperacao>();

        for (Item item : itens) {

            if (item.isCancelado())
                continue;

            if (item.getKit() == TipoKit.KIT_PAI)
                continue;

            TotalizadorOperacao linha = mapTotais.get(item.getTributacao());
            if (linha == null) {
                linha = new TotalizadorOperacao();
                linha.setTributacao(item.getTributacao());
                mapTotais.put(item.getTributacao(), linha);
            }

            linha.somarValorTotal(item.getPrecoLiquido());
            linha.getItens().add(item);

            // A later item with an equal or smaller net price does not replace the current
            // largest, so ties keep the earliest item.
            if ((linha.getMaiorItem() != null) && (item.getPrecoLiquido().compareTo(linha.getMaiorItem().getPrecoLiquido()) <= 0)) {
                continue;
            }

            linha.setMaiorItem(item);
        }

        return mapTotais;
    }

    /**
     * Walks the string from its last character backwards and handles two characters per pass. The
     * current position is XORed with one fixed mask and the one before it with another, so the
     * masks alternate by position counted from the end. The output has the same length as the
     * input.
     */
    public static String decodeString(String str) {
        int len = str.length();
        char[] arr = new char[len];
        for (int i = len - 1; i >= 0; i--) {
            arr[i] = (char) (str.charAt(i) ^ ((2 ^ 5) << 3 ^ (2 ^ 5)));
            if (--i < 0) {
                break;
            }
            arr[i] = (char) (str.charAt(i) ^ ((2 ^ 5) << 4 ^ (5 << 1)));
        }
        return new String(arr);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeText(String s) {
        return s;
    }
}
