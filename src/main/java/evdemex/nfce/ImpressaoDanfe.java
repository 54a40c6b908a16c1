/*
 * Builds the printable text of a NF-e or NFC-e receipt into the shared buffer returned by getSb(),
 * using inline tags such as <COND>, <EXP> and <QRCODE> to select print modes. The base class calls
 * the header, item and footer overrides, and each one appends its section to that same buffer. The
 * footer runs in a fixed order: totals, consumer, document identification, the QR code (NFC-e
 * only) and taxpayer messages. Column widths come from the base class's condensed, normal and
 * expanded sizes. Two static helpers build a branch's header lines, either from a fixed layout or
 * by filling placeholders in a configured template.
 */
package evdemex.nfce;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CampoCabecalho;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.DanfeNfceItem;
import evdemex.pojo.nfce.DanfeNfcePagamento;

import unnamed.XorStringDecoderB;

public class ImpressaoDanfe extends AbstractImpressaoDanfeNfce {

    /**
     * Hands the document data and the width table to the base class, which supplies the buffer and
     * the sizes used below.
     */
    public ImpressaoDanfe(DanfeNfce danfeNfce, Integer[] tamanhos) {
        super(danfeNfce, tamanhos);
    }

    @Override
    public void imprimirCabecalho() {
        getSb().append(getTraco());

        // An NF-e gets its access key and authorization block here in the header. Any other
        // document gets a single condensed line, and its key and protocol are printed later by
        // imprimirIdentificacaoNfce.
        if (getDanfeNfce().isNfe()) {
            getSb().append("").append("");
            getSb().append(XorStringDecoderB.decryptWithFixedKey(""));
            String chaveAcesso = getDanfeNfce().getChaveAcesso();
            if (!Util.stringNullOrEmpty(chaveAcesso)) {
                // The key is printed twice: once with all spaces removed, and once on the next
                // condensed line in its original grouping.
                String chaveAcessoSemEspacos = chaveAcesso.replaceAll(" ", "");
                getSb().append(getTraco());
                getSb().append("").append(XorStringDecoderB.decryptWithFixedKey(""));
                getSb().append("");
                getSb().append(XorStringDecoderB.decryptWithFixedKey("")).append(chaveAcessoSemEspacos).append("\n");
                getSb().append("").append("<COND>").append("").append(chaveAcesso).append("\n");
                // In contingency there is no authorization yet, so two fixed lines take the place
                // of the protocol number and time.
                if (!getDanfeNfce().isContigencia()) {
                    getSb().append("").append("<COND>").append(XorStringDecoderB.decryptWithFixedKey("")).append(getDanfeNfce().getProtocoloAutorizacao()).append(" ").append(getDanfeNfce().getDataHoraAutorizacao()).append("\n");
                } else {
                    getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
                    getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                if (!Util.stringNullOrEmpty(getDanfeNfce().getMensagemProtocolo())) {
                    getSb().append("").append("").append(getDanfeNfce().getMensagemProtocolo()).append("\n");
                }
            }
        } else {
            getSb().append("").append("<COND>").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    @Override
    public void imprimirItens() {
        getSb().append(getTraco());

        int tamanhoDescricao = getTamanhoDescricao();
        getSb().append("<COND>");
        getSb().append("ITEM ");
        getSb().append("C\u00d3DIGO ");
        // The blank padding makes the header row as wide as the description column, so the header
        // lines up with the item rows printed below it.
        getSb().append(Util.padl("", tamanhoDescricao));
        getSb().append("");
        getSb().append("");
        getSb().append("VL.UNIT ");
        getSb().append("VL.TOTAL").append("\n");
        getSb().append(getTraco());
        for (DanfeNfceItem item : getDanfeNfce().getItens()) {
            imprimirItemOutras(item);
        }
        getSb().append(getTraco());

    }

    @Override
    public void imprimirRodape() {
        imprimirTotais();
        imprimirConsumidor();
        imprimirIdentificacaoNfce();

        if (!getDanfeNfce().isNfe()) {
            imprimirQrCode();
        }

        imprimirMensagensContribuinte();
    }

    @Override
    public void imprimirItemOutras(DanfeNfceItem item) {


        // Item prefix is the counter zero-padded to three digits, then code and description, each
        // followed by a space; counter 7 with code "123" becomes "007 123 <description> ".
        String linhaPrimeireCaracteresItem = new StringBuilder().insert(0, Util.zeroEsquerda(item.getContador(), 3)).
                append(" ").
                append(item.getCodigo()).append(" ").
                append(item.getDescricao()).
                append(" ").
                toString();

        // Holds how many columns the prefix fills on its last printed line, assuming the printer
        // wraps at the condensed width. Example: width 48 and a 60-character prefix leave 60 % 48
        // = 12 columns used.
        int espacosRestantesEnseleirados = linhaPrimeireCaracteresItem.length() % getTamanhoCondensado();

        String linhaComValoresQtdXUniDeMedXVLUnitXVLTotal = new StringBuilder().insert(0,formataNumero(item.getQuantidade())).
                append(" ").
                append(item.getUnidadeMedida()).
                append(" ").
                append(formataNumero(item.getPrecoUnitario())).
                append(" ").
                append(formataNumero(item.getValorTotal())).
                toString();



        // Columns used plus the length of the quantity/unit/price/total text decide whether the
        // values still fit on that line. With 12 used and 20 value characters, the sum is 32,
        // which is not over 48, so they stay on the line.
        int tamanhoCaractereNaLinha = espacosRestantesEnseleirados;

        tamanhoCaractereNaLinha += linhaComValoresQtdXUniDeMedXVLUnitXVLTotal.length();


        getSb().append("<COND>");
        getSb().append(linhaPrimeireCaracteresItem);

        // os valores não cabem no restante da última linha da descrição: começa uma nova linha
        if (tamanhoCaractereNaLinha > getTamanhoCondensado()){
            getSb().append("\n").append("<COND>");

            // After a line break the values start a fresh line, so the padding width below becomes
            // the full condensed width.
            espacosRestantesEnseleirados = 0;
        }
        // Pads the values to whatever is left of the line: 48 - 12 = 36 in the example above, or
        // 48 after a break.
        getSb().append(Util.padr(linhaComValoresQtdXUniDeMedXVLUnitXVLTotal, getTamanhoCondensado()-espacosRestantesEnseleirados));
        getSb().append("\n");

        imprimirDescontoItem(item);
    }

    protected void imprimirDescontoItem(DanfeNfceItem item) {
        // No discount line is printed when the discount is null or zero.
        if (Util.bigDecimalNullOrZero(item.getDesconto())) {
            return;
        }

        if (getDanfeNfce().isImprimirValorLiquidoItens()) {
            // The size passed to the formatter is half the condensed width after 18 columns are
            // set aside; width 48 gives (48 - 18) / 2 = 15.
            int dig = (getTamanhoCondensado() - 18) / 2;
            String formatada = Util.formataNumero(item.getDesconto(), "#,###,###,##0.00", dig);
            int colunaDesconto = getTamanhoValorDescontoItem();
            int qtdCaracteres = formatada.length();
            // Width left in the discount column for the second value, after the formatted discount
            // and one separating space. A column of 20 with "1,50" gives 20 - 4 - 1 = 15.
            int padl = colunaDesconto - qtdCaracteres - 1;
            // The second value printed is the item total plus its discount.
            BigDecimal valorDesconto = item.getValorTotal().add(item.getDesconto());
            getSb().append("<COND>").append("DESCONTO no item ").append(
                    Util.zeroEsquerda(item.getContador(), 3)).append(" ").append(formatada).append(" ").
                    append(padr(valorDesconto, padl)).append("\n");
        } else {
            getSb().append("<COND>").append("DESCONTO no item ").append(Util.zeroEsquerda(item.getContador(), 3)).append(" ").
                    append(padr(item.getDesconto(), getTamanhoValorDescontoItem())).append("\n");
        }
    }


    public void imprimirTotais() {
        // Counts item entries in the list, not the sum of their quantities.
        String qtItens = String.valueOf(getDanfeNfce().getItens().size());
        getSb().append(
                "QTD total de itens").
                append(Util.padr(qtItens, getTamanhoNormal() - "QTD total de itens".length())).
                append("\n");

        // The order of these calls is the order of the lines on paper. The total line switches to
        // expanded mode and is padded to the expanded width.
        imprimirSubtotal();
        imprimirFrete();
        imprimirAcrescimos();
        imprimirDescontos();
        getSb().append("").append("<EXP>");
        imprimir("Valor total", getDanfeNfce().getValorAPagar(), getTamanhoExpandido());

        // Each payment fills one normal-width line; with width 48, "Dinheiro" (8 characters) and
        // one space leave 39 columns for the value.
        for (DanfeNfcePagamento pagamento : getDanfeNfce().getPagamentos()) {
            getSb().append(pagamento.getDescricao()).append(" ").append(padr(pagamento.getValor(),
                    getTamanhoNormal() - (pagamento.getDescricao().length() + 1))).append("\n");
        }
        // Documents issued in homologation get an extra condensed notice line.
        if (getDanfeNfce().isHomologacao()) {
            getSb().append("").append("<COND>").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
        }

        getSb().append(getTraco());
    }

    private void imprimirSubtotal() {
        // The subtotal line appears only when at least one of freight, discount or surcharge is
        // present.
        boolean imprimirSubTotal = !Util.bigDecimalNullOrZero(getDanfeNfce().getFrete()) ||
                !Util.bigDecimalNullOrZero(getDanfeNfce().getDesconto()) ||
                !Util.bigDecimalNullOrZero(getDanfeNfce().getAcrescimo());
        if (imprimirSubTotal) {
            imprimir("Subtotal", getDanfeNfce().getValorTotal(), getTamanhoNormal());
        }
    }

    private void imprimirFrete() {
        if (!Util.bigDecimalNullOrZero(getDanfeNfce().getFrete())) {
            imprimir(XorStringDecoderB.decryptWithFixedKey(""), getDanfeNfce().getFrete(), getTamanhoNormal());
        }
    }

    private void imprimirDescontos() {
        if (!Util.bigDecimalNullOrZero(getDanfeNfce().getDesconto())) {
            imprimir("Desconto", getDanfeNfce().getDesconto(), getTamanhoNormal());
        }
    }

    private void imprimirAcrescimos() {
        if (!Util.bigDecimalNullOrZero(getDanfeNfce().getAcrescimo())) {
            imprimir("Acr\u00e9scimo", getDanfeNfce().getAcrescimo(), getTamanhoNormal());
        }
    }

    private void imprimir(String cod, BigDecimal valor, int tam) {
        // Label followed by the value padded to the width left after the label; "Subtotal" (8) at
        // width 48 leaves 40 columns.
        getSb().append(cod).append(Util.padr(formataNumero(valor), tam - cod.length())).append("\n");
    }

    public void imprimirIdentificacaoNfce() {
        getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(getDanfeNfce().getNumero()).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(getDanfeNfce().getSerie()).append("\n");
        getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(getDanfeNfce().getDataHora()).append("\n");

        // For non-NF-e documents the consultation URL, access key and protocol or contingency
        // lines are printed here, because the header skipped them.
        if (!getDanfeNfce().isNfe()) {
            getSb().append("").append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append("\n");
            getSb().append("").append("<COND>").append(getDanfeNfce().getUrlChaveAcesso()).append("\n");
            getSb().append("").append("<COND>").append(getDanfeNfce().getChaveAcesso()).append("\n");
            if (!getDanfeNfce().isContigencia()) {
                getSb().append("").append("<COND>").append(XorStringDecoderB.decryptWithFixedKey("")).append(getDanfeNfce().getProtocoloAutorizacao()).append(" ").append(getDanfeNfce().getDataHoraAutorizacao()).append("\n");
            } else {
                getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
                getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
            }

            if (!Util.stringNullOrEmpty(getDanfeNfce().getMensagemProtocolo())) {
                getSb().append("").append("").append(getDanfeNfce().getMensagemProtocolo()).append("\n");
            }
        }

    }

    public void imprimirConsumidor() {
        // The consumer text may hold several lines; each is printed on its own, followed by a
        // separator. With no consumer, one fixed line is printed and no separator.
        if (getDanfeNfce().getConsumidor() != null) {
            getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey("")).append("\n");
            for (String linha : getDanfeNfce().getConsumidor().split("\n")) {
                getSb().append("").append(linha).append("\n");
            }
            getSb().append(getTraco());
        } else {
            getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey("")).append("\n");
        }

    }

    public void imprimirQrCode() {
        String codigoQr = getDanfeNfce().getQrCode();
        String tipo = XorStringDecoderB.decryptWithFixedKey("");
        // Payloads longer than 300 characters switch to a second type prefix. The prefix is
        // written right after the <QRCODE> tag, followed by the payload.
        if (codigoQr.length() > 300) {
            tipo = XorStringDecoderB.decryptWithFixedKey("");
        }
        getSb().append("<QRCODE>").append(tipo).append(codigoQr).append("\n");
    }

    public void imprimirMensagensContribuinte() {
        if (!Util.stringNullOrEmpty(getDanfeNfce().getInformacoesAdicionais())) {
            // Semicolons split the additional information into paragraphs. Each paragraph passes
            // through replaceTraco and is then wrapped to the normal width, one output line per
            // wrapped piece.
            String[] explode = getDanfeNfce().getInformacoesAdicionais().split(";");
            for (String linha : explode) {
                linha = replaceTraco(linha);
                List<String> linhas = Util.wrapStr(linha, getTamanhoNormal());
                for (String str : linhas) {
                    getSb().append(str).append("\n");
                }
            }
        }
    }

    /**
     * Fixed header layout: name, address with number, postal code with district, city with state,
     * CNPJ, state registration and phone. The text is split on newlines, so a field that contains
     * a line break yields extra entries.
     */
    public static String[] getCabecalhoPadrao(Filial filial) {
        StringBuilder cab = new StringBuilder(256).append("").append("<COND>").append("")
                .append(filial.getRazaoSocialCompleta()).append("\n");
        cab.append("").append(filial.getEndereco()).append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getNumero()).append("\n");
        cab.append("").append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getCep()).append(" ").append(filial.getBairro()).append("\n");
        cab.append("").append(filial.getCidade()).append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getEstado()).append("\n");
        cab.append("").append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getCnpj()).append("\n");
        cab.append("").append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getInscricaoEstadual()).append("\n");
        cab.append("").append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getTelefone()).append("\n");
        return cab.toString().split("\n");
    }

    public static String[] getCabecalhoConfigurado(Filial filial, StringBuilder cabecalhoDanfe) {
        Map<String, Object> mapValores = getMapValores(filial);
        StringBuffer printBuf = new StringBuffer();
        // Each match of the compiled pattern is looked up by its full matched text. Placeholders
        // with no value, or with a null value, become empty, and values are trimmed.
        Pattern pattern = Pattern.compile(XorStringDecoderB.decryptWithFixedKey(""));
        Matcher matcher = pattern.matcher(cabecalhoDanfe);
        while (matcher.find()) {
            Object valor = mapValores.get(cabecalhoDanfe.substring(matcher.start(), matcher.end()));
            matcher.appendReplacement(printBuf, valor != null ? valor.toString().trim() : "");
        }
        // Copies the template text after the last match; without it the end of the template would
        // be lost.
        matcher.appendTail(printBuf);

        return printBuf.toString().split("\n");
    }

    private static Map<String, Object> getMapValores(Filial filial) {
        // Keys are the CampoCabecalho ids, so a placeholder is filled only when its matched text
        // equals one of these ids exactly.
        Map<String, Object> map = new HashMap<String, Object>(CampoCabecalho.values().length);
        map.put(CampoCabecalho.BAIRRO.getId(), filial.getBairro());
        map.put(CampoCabecalho.CEP.getId(), filial.getCep());
        map.put(CampoCabecalho.CIDADE.getId(), filial.getCidade());
        map.put(CampoCabecalho.CNPJ.getId(), filial.getCnpj());
        map.put(CampoCabecalho.ENDERECO.getId(), filial.getEndereco());
        map.put(CampoCabecalho.ESTADO.getId(), filial.getEstado());
        map.put(CampoCabecalho.IE.getId(), filial.getInscricaoEstadual());
        map.put(CampoCabecalho.NUMERO.getId(), filial.getNumero());
        map.put(CampoCabecalho.RAZAO_SOCIAL.getId(), filial.getRazaoSocialCompleta());
        map.put(CampoCabecalho.COMPLEMENTO.getId(), filial.getComplemento());
        map.put(CampoCabecalho.FONE.getId(), filial.getTelefone());
        return map;
    }

}
