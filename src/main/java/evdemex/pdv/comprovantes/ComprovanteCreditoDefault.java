/*
 * Builds the printed lines of a credit-sale receipt into the shared list from getDadosComprovante.
 * It can produce a customer copy, a cashier copy, or both, depending on the finalizer's print
 * type. getComprovante runs viaCliente and then viaCaixa, and both append to the same list, so the
 * cashier copy follows the customer copy in one output. Each copy opens with addCabecalho and
 * lists installments through addParcelas. The cashier copy can also list the sold items with
 * totals, and it ends with either a promissory-note text or a debt-acknowledgement text. Line
 * widths come from the printer's normal and condensed column counts.
 */
package evdemex.pdv.comprovantes;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoImpressaoCrediario;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.List;

import evdemex.pojo.Cliente;
import evdemex.pojo.Parcela;

import unnamed.XorStringDecoderB;

public class ComprovanteCreditoDefault extends ComprovanteCreditoBase {

    /**
     * Divider line, built once in the constructor at the printer's normal column width and reused
     * by every section of both copies.
     */
    private String traco;
    public static final String PICOTE = "";

    public ComprovanteCreditoDefault(ComprovanteCreditoParam parametros,
            Finalizador finalizador) {
        super(parametros, finalizador);
        // Set after the super call because it needs getParametros; its length follows
        // getColunaImpressora().getNormal().
        traco = Util.replicate("", getParametros().getColunaImpressora().getNormal());
    }

    @Override
    public List<String> getComprovante() {
        // Order matters: the customer copy is appended first and the cashier copy after it in the
        // same list, which is then returned as a whole.
        viaCliente();
        viaCaixa();
        return getDadosComprovante();
    }

    private void viaCliente() {
        // The customer copy is printed only for IMPRIMIR_VIA_CLIENTE or IMPRIMIR; any other print
        // type leaves the list untouched here.
        if (!(getFinalizador().getTipoImpressao() == TipoImpressaoCrediario.IMPRIMIR_VIA_CLIENTE
                || getFinalizador().getTipoImpressao() == TipoImpressaoCrediario.IMPRIMIR)) {
            return;
        }
        Cliente cliente = getParametros().getCliente();
        addCabecalho(getParametros().isImprimirCabecalhoEmpresa());

        if (getParametros().isImprimirLimiteCredito()) {
            // A negative available limit is replaced by zero in the parameter object itself, so
            // the printed value is never below zero and the change stays visible to later readers
            // of the parameters.
            if (getParametros().getLimiteCredito().compareTo(BigDecimal.ZERO) < 0) {
                getParametros().setLimiteCredito(BigDecimal.ZERO);
            }
            // The customer's total limit comes first, then the available limit from the
            // parameters; both are formatted to 12 characters.
            getDadosComprovante().add(XorStringDecoderB.decode("") + Util.formataNumero(cliente.getValorLimiteCredito(), "", 12));
            getDadosComprovante().add(XorStringDecoderB.decode("") + Util.formataNumero(getParametros().getLimiteCredito(), "", 12));
        }

        // Only the customer copy honours the barcode flag; the cashier copy calls addParcelas with
        // false.
        addParcelas(getParametros().isImprimirCodigoBarra());

        // A password-approved sale adds a blank line and a fixed label at the end of the customer
        // copy.
        if (getParametros().isAprovadoPorSenha()) {
            getDadosComprovante().add("");
            getDadosComprovante().add(XorStringDecoderB.decode(""));
        }
    }

    private void viaCaixa() {
        // The cashier copy is printed only for IMPRIMIR_VIA_CAIXA or IMPRIMIR.
        if (!(getFinalizador().getTipoImpressao() == TipoImpressaoCrediario.IMPRIMIR_VIA_CAIXA
                || getFinalizador().getTipoImpressao() == TipoImpressaoCrediario.IMPRIMIR)) {
            return;
        }

        if (!getParametros().isReimpressao()) {
            // On a first print, three blank lines separate this copy from lines already in the
            // list; on a non-fiscal printer they are added even when the list is empty.
            if (!Util.collectionNullOrEmpty(getDadosComprovante()) || getParametros().isImpressoraNaoFiscal()) {
                getDadosComprovante().add("");
                getDadosComprovante().add("");
                getDadosComprovante().add("");
            }
        }

        // On a reprint the company header is suppressed, whatever the header flag says.
        addCabecalho(!getParametros().isReimpressao());
        addItens();
        // The installment total returned here is the amount written into the promissory note.
        BigDecimal valorTotal = addParcelas(false);

        if (getParametros().isImprimirNotaPromissoria()) {
            notaPromissoria(valorTotal);
        } else {
            reconhecimentoDivida();
        }
    }

    private void addItens() {
        if (!getParametros().isImprimirItens()) {
            return;
        }
        int condensado = getParametros().getColunaImpressora().getCondensado();
        String ITEM = XorStringDecoderB.decode("");
        String VALOR = XorStringDecoderB.decode("");
        // Padding fills the condensed width between the two labels. For example, 48 condensed
        // columns with labels of 4 and 5 characters give 39 spaces.
        String espaco = Util.replicate(" ", (condensado - ITEM.length() - VALOR.length()));
        String cabecalho = ITEM + espaco + VALOR;
        getDadosComprovante().add(traco);
        getDadosComprovante().add(cond(cabecalho));
        getDadosComprovante().add(traco);
        // tam counts only non-cancelled items, so the total printed by addTotal leaves out
        // cancelled ones, while each item keeps its own getContador number.
        int tam = 0;
        for (Item item : getItens()) {
            if (item.isCancelado()) {
                continue;
            }
            tam++;
            addItem(item, condensado);
        }
        addTotal(tam, condensado);
    }

    private List<Item> getItens() {
        if (Util.collectionNullOrEmpty(getParametros().getItens())) {
            // Items passed in the parameters take precedence; when that list is null or empty, the
            // items are loaded by the operation id.
            return ItemRN.getInstance().buscarListaPorIdOperacao(getParametros().getOperacao().getId());
        } else {
            return getParametros().getItens();
        }
    }

    private void addItem(Item item, int colunas) {
        String linha = Util.zeroEsquerda(item.getContador(), 3) + " " + getCodigo(item) + " " + item.getNomeProduto() + " ";
        String linha2 = formataNumero(item.getQuantidade(), item.getDecimaisQuantidade()) + " " + item.getUnidadeMedida() + " " + formataNumero(item.getPrecoUnitario(), item.getDecimaisPreco()) + " " + formataNumero(item.getPrecoBruto(), 2);

        // When the code/name part and the quantity/price part together exceed the width, the
        // second part goes on its own line, right-aligned. With 48 columns and parts of 30 and 25
        // characters, the second line gets 23 leading spaces. With parts of 20 and 25 characters,
        // both fit on one line with 3 spaces between them.
        if ((linha.length() + linha2.length()) > colunas) {
            linha2 = Util.replicate(" ", (colunas - linha2.length())) + linha2;
            getDadosComprovante().add(cond(linha));
            getDadosComprovante().add(cond(linha2));
        } else {
            String espaco = Util.replicate(" ", (colunas - linha.length() - linha2.length()));
            getDadosComprovante().add(cond(linha + espaco + linha2));
        }

        // The item discount is the item-plus-promotion discount plus its share of the subtotal
        // discount; a line is printed only when the sum is positive.
        BigDecimal desconto = item.getDescontoItemMaisPromocao().add(item.getDescontoSubtotal());
        if (desconto.compareTo(BigDecimal.ZERO) > 0) {
            String dscItem = XorStringDecoderB.decode("") + Util.zeroEsquerda(item.getContador(), 3);
            getDadosComprovante().add(cond(getLinha(dscItem, formataNumero(desconto, 2), colunas)));
        }
    }

    private String getCodigo(Item item) {
        String codEAN;
        // Code preference: commercial EAN first, then the synonym, then the product code.
        if (!Util.stringNullOrEmpty(codEAN = ProdutoRN.getInstance().getEANComercial(item.getProduto(), item.getIdEmbalagem(), item.getSinonimo(), null, null))) {
            return codEAN;
        }
        if (!Util.stringNullOrEmpty(item.getSinonimo())) {
            return item.getSinonimo();
        } else {
            return item.getProduto();
        }
    }

    private void addTotal(int totalItens, int colunas) {
        getDadosComprovante().add(traco);
        getDadosComprovante().add(cond(getLinha("", Integer.toString(totalItens), colunas)));
        Operacao operacao = getParametros().getOperacao();
        // Discounts and additions are summed from the operation. The gross value line appears only
        // when either sum is non-zero; otherwise the net value line stands alone.
        BigDecimal desconto = operacao.getDescontoItem().add(operacao.getDescontoPromocao()).add(operacao.getDescontoSubtotal());
        BigDecimal acrescimo = operacao.getAcrescimoItem().add(operacao.getArredondamento());
        if ((!Util.bigDecimalNullOrZero(desconto)) || (!Util.bigDecimalNullOrZero(acrescimo))) {
            getDadosComprovante().add(cond(getLinha("", formataNumero(operacao.getValorBruto(), 2), colunas)));
        }
        if (!Util.bigDecimalNullOrZero(acrescimo)) {
            getDadosComprovante().add(cond(getLinha("", formataNumero(acrescimo, 2), colunas)));
        }
        if (!Util.bigDecimalNullOrZero(desconto)) {
            getDadosComprovante().add(cond(getLinha("", formataNumero(desconto, 2), colunas)));
        }
        getDadosComprovante().add(cond(getLinha("", formataNumero(operacao.getValorLiquido(), 2), colunas)));
    }

    private String getLinha(String principal, String aux, int colunas) {
        // Left-aligns principal and right-aligns aux within colunas. For example, principal of 10
        // and aux of 6 characters in 48 columns gives 32 spaces between them.
        String s = principal + Util.replicate(" ", (colunas - principal.length() - aux.length()));
        s = s + aux;
        return s;
    }

    private void notaPromissoria(BigDecimal valorTotal) {
        // The branch record is fetched by the operation's branch code to supply the CNPJ and city
        // in the note text.
        Filial filial = FilialRN.getInstance().buscarPorCodigo(getParametros().getOperacao().getFilial());
        Cliente cliente = getParametros().getCliente();

        getDadosComprovante().add("");
        getDadosComprovante().add(Util.padc(XorStringDecoderB.decode(""), getParametros().getColunaImpressora().getNormal()));

        StringBuilder s = new StringBuilder(256);
        s.append(XorStringDecoderB.decode("")).append(filial.getCnpj());
        s.append(XorStringDecoderB.decode("")).append(filial.getCidade());
        // The total is formatted to 15 characters and then trimmed, so it sits inline within the
        // sentence.
        s.append(XorStringDecoderB.decode("")).append(Util.formataNumero(valorTotal, "", 15).trim());
        s.append(XorStringDecoderB.decode(""));

        // The whole note text is wrapped to the normal column width.
        getDadosComprovante().addAll(Util.wrapStr(s.toString(), getParametros().getColunaImpressora().getNormal()));

        // Password approval puts two blank lines before the closing label; otherwise four blank
        // lines precede it.
        if (getParametros().isAprovadoPorSenha()) {
            getDadosComprovante().add("");
            getDadosComprovante().add("");
            getDadosComprovante().add(XorStringDecoderB.decode(""));
        } else {
            getDadosComprovante().add("");
            getDadosComprovante().add("");
            getDadosComprovante().add("");
            getDadosComprovante().add("");
            getDadosComprovante().add(XorStringDecoderB.decode(""));
        }
        getDadosComprovante().addAll(Util.wrapStr(cliente.getNome(), getParametros().getColunaImpressora().getNormal()));
        // A value of 1 selects the first document label and any other value selects the second;
        // both go through formatarCpfCnpj, so masking still applies.
        if (cliente.getPessoaFisicaJurica() == 1) {
            getDadosComprovante().add(XorStringDecoderB.decode("") + formatarCpfCnpj(cliente.getCpfCnpj()));
        } else {
            String cnpj = formatarCpfCnpj(cliente.getCpfCnpj());
            getDadosComprovante().add(XorStringDecoderB.decode("") + cnpj);
        }
    }

    private void reconhecimentoDivida() {
        Operacao operacao = getParametros().getOperacao();
        String dadosCupom = XorStringDecoderB.decode("");
        String idModeloNfc = operacao.getModeloNfce();
        // The fiscal document reference depends on the model id. Null uses the COO; NFC-e uses the
        // series and number from PagamentoRN; SAT uses the CF-e number; MEI_PDV uses the COO. Any
        // other id leaves only the base text.
        if (idModeloNfc == null) {
            dadosCupom += XorStringDecoderB.decode("") + operacao.getCoo();

        } else if (idModeloNfc.equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
            String numeros = PagamentoRN.getInstance().getNumeroNotaNfce(operacao.getSerieNfce(), operacao.getNumeroNfce());
            dadosCupom += XorStringDecoderB.decode("") + numeros;

        } else if (idModeloNfc.equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
            String numeros = PagamentoRN.getInstance().getNumeroNotaCfe(operacao.getNumeroNfce());
            dadosCupom += XorStringDecoderB.decode("") + numeros;

        } else if (idModeloNfc.equals(ModeloNotaFiscal.MEI_PDV.getId())) {
            dadosCupom += XorStringDecoderB.decode("") + operacao.getCoo();
        }

        getDadosComprovante().add("");
        getDadosComprovante().addAll(Util.wrapStr(dadosCupom, getParametros().getColunaImpressora().getNormal()));
        // Password approval prints a single centred label; otherwise blank lines and a divider
        // come before a centred label.
        if (getParametros().isAprovadoPorSenha()) {
            getDadosComprovante().add("");
            getDadosComprovante().add(Util.padc(XorStringDecoderB.decode(""), getParametros().getColunaImpressora().getNormal()));
        } else {
            getDadosComprovante().add("");
            getDadosComprovante().add("");
            getDadosComprovante().add("");
            getDadosComprovante().add("");
            getDadosComprovante().add(traco);
            getDadosComprovante().add(Util.padc(XorStringDecoderB.decode(""), getParametros().getColunaImpressora().getNormal()));
        }
    }

    private void addCabecalho(boolean empresa) {
        // The company header lines are added only when requested and the printer is non-fiscal;
        // each line gets a prefix.
        if (empresa && getParametros().isImpressoraNaoFiscal()) {
            for (String linhaCabecalho : getParametros().getCabecalho()) {
                getDadosComprovante().add("" + linhaCabecalho);
            }
        }
        Cliente cliente = getParametros().getCliente();

        getDadosComprovante().add(traco);
        getDadosComprovante().add(Util.padc(XorStringDecoderB.decode(""), getParametros().getColunaImpressora().getNormal()));
        getDadosComprovante().add(traco);
        getDadosComprovante().add(XorStringDecoderB.decode("") + getParametros().getOperacao().getFilial());
        getDadosComprovante().add(XorStringDecoderB.decode("") + getParametros().getOperacao().getUsuario());
        getDadosComprovante().add(XorStringDecoderB.decode("") + cliente.getCodigo());
        getDadosComprovante().add(XorStringDecoderB.decode("") + cliente.getNome());
        getDadosComprovante().add(XorStringDecoderB.decode("") + formatarCpfCnpj(cliente.getCpfCnpj()));
        getDadosComprovante().add(XorStringDecoderB.decode("") + cliente.getRg());
        getDadosComprovante().add(XorStringDecoderB.decode("") + getFinalizador().getAbreviacao());

        // Caso seja dependente
        if (cliente.getIdDependente() != null) {
            getDadosComprovante().add(XorStringDecoderB.decode("") + getDependente(cliente));
        }
        // The dependent name stored on the customer is printed separately, so both dependent lines
        // can appear.
        if (!Util.stringNullOrEmpty(cliente.getNomeDependente())) {
            getDadosComprovante().add(XorStringDecoderB.decode("") + cliente.getNomeDependente());
        }
    }

    /**
     * Searches the titular's single-dependent list for the id in getIdDependente and returns that
     * dependent's name, or an empty string when none matches.
     */
    private String getDependente(Cliente titular) {
        for (Cliente ct : titular.getListaDependentesUnico()) {
            if (titular.getIdDependente().equals(ct.getId())) {
                return ct.getNome();
            }
        }

        return "";
    }

    // parcelamento ///////////////////////////////////////////////////////////
    private BigDecimal addParcelas(boolean imbrimirCodigoBarra) {
        getDadosComprovante().add(traco);
        // Prints the operation date and time, then the number of installments.
        getDadosComprovante().add(XorStringDecoderB.decode("") + Util.formataDataHora(getParametros().getOperacao().getData(), XorStringDecoderB.decode("")));
        getDadosComprovante().add(XorStringDecoderB.decode("") + getParametros().getParcelas().size());

        String inicio = "";
        // The prefix is applied only on non-fiscal printers with at most 32 normal columns.
        if (getParametros().isImpressoraNaoFiscal() && getParametros().getColunaImpressora().getNormal() <= 32) {
            inicio = "";
        }
        BigDecimal valorTotal = BigDecimal.ZERO;
        getDadosComprovante().add(inicio + XorStringDecoderB.decode(""));
        for (Parcela parcela : getParametros().getParcelas()) {
            String linha1 = inicio + Util.formataDataHora(parcela.getData(), XorStringDecoderB.decode(""));
            String linha2 = inicio + Util.formataNumero(parcela.getValor(), "", 10);
            String linha3 = inicio;
            linha3 += Util.formataDocumento(parcela.getDocumento());
            getDadosComprovante().add(linha1 + " " + linha2 + " " + linha3);

            // Financial charges for each installment are wrapped and followed by a blank line, but
            // only when the lookup returns text.
            String encargos = buscaEncargosFinanceiros(parcela, getParametros().getOperacao().getFilial());
            if (!Util.stringNullOrEmpty(encargos)) {
                getDadosComprovante().addAll(Util.wrapStr(encargos, getParametros().getColunaImpressora().getNormal()));
                getDadosComprovante().add("");
            }
            if (imbrimirCodigoBarra) {
                getDadosComprovante().add(formataCodigoBarra(parcela.getDocumento()));
                getDadosComprovante().add("");
            }
            // The running total adds every installment value; with no installments it stays zero.
            valorTotal = valorTotal.add(parcela.getValor());
        }
        getDadosComprovante().add(XorStringDecoderB.decode("") + Util.formataNumero(valorTotal, ""));
        return valorTotal;
    }

    private String formataCodigoBarra(String codigoBarra) {
        // Builds the barcode line for an installment's document code, with fixed strings placed
        // before and after the code.
        return XorStringDecoderB.decode("") + codigoBarra + XorStringDecoderB.decode("");
    }

    // utilitarios //////////////////////////////////////////////////////////////////////////////
    /**
     * Imprime uma linha mais condensada.
     */
    private String cond(String linha) {
        // A prefix is added only for non-fiscal printers; on other printers the line is returned
        // unchanged.
        if (getParametros().isImpressoraNaoFiscal()) {
            linha = "" + linha;
        }
        return linha;
    }

    protected String formataNumero(BigDecimal numero, int decimal) {
        // The number mask is chosen by the requested decimal count, so quantities and prices keep
        // their own precision.
        return Util.bigDecimal2String(numero, Util.getMascaraPreco(decimal));
    }

    private String formatarCpfCnpj(String cpfCnpj) {
        // Masks the CPF/CNPJ when sensitive data must be hidden; otherwise it is fully formatted.
        if (getParametros().isOcultarDadosSensiveis()) {
            return Util.mascararCpfCnpj(cpfCnpj);
        } else {
            return Util.formataCpfCnpj(cpfCnpj);
        }
    }

}
