/*
 * Builds the plain-text body of a fiscal sale document in the shared builder returned by getSb(),
 * section by section. The base class calls the overridden hooks: imprimirCabecalho for the
 * access-key header, imprimirItens and imprimirItemOutras for the item table, and imprimirRodape,
 * which runs the footer sections in a fixed order. Lines end with "\n", columns are divided by
 * "|", and tags such as <COND>, <DIR> and <QRCODE> are written into the text as plain tokens. The
 * static getCabecalhoPadrao builds a branch header without needing an instance.
 */
package evdemex.nfce;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;

import java.math.BigDecimal;
import java.util.Iterator;

import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.DanfeNfceItem;
import evdemex.pojo.nfce.DanfeNfcePagamento;

import unnamed.XorStringDecoderB;

public class ImpressaoDanfePDF extends AbstractImpressaoDanfeNfce {

    /**
     * Hands the document data and the column array to the base class; this class keeps no state of
     * its own.
     */
    public ImpressaoDanfePDF(DanfeNfce danfeNfce, Integer[] colunas) {
        super(danfeNfce, colunas);
    }

    @Override
    public void imprimirCabecalho() {
        getSb().append(getTraco());
        // The NF-e branch prints the access-key block only when the key is non-null and non-empty.
        // Any other document gets a single fixed line.
        if (getDanfeNfce().isNfe()) {
            getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
            final String chaveAcesso = getDanfeNfce().getChaveAcesso();
            if (!Util.stringNullOrEmpty(chaveAcesso)){
                // Spaces are removed only for this copy of the key, so "1234 5678" becomes
                // "12345678". The next line prints the original key with its spaces kept.
                final String chave = chaveAcesso.replaceAll(" ", "");
                getSb().append(getTraco());
                getSb().append("").append(XorStringDecoderB.decryptWithFixedKey("")).append("");
                getSb().append(XorStringDecoderB.decryptWithFixedKey("")).append(chave).append("\n");
                getSb().append("").append("<COND>").append("").append(chaveAcesso).append("\n");
                // An authorized document prints its protocol number and authorization date-time on
                // one line. In contingency, two fixed lines take their place.
                if (!getDanfeNfce().isContigencia()){
                	getSb().append("").append("<COND>").append(XorStringDecoderB.decryptWithFixedKey("")).
                    append(getDanfeNfce().getProtocoloAutorizacao()).append(" ").append(getDanfeNfce().getDataHoraAutorizacao()).append("\n");
                } else {
                getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
                getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                if (!Util.stringNullOrEmpty(getDanfeNfce().getMensagemProtocolo())){
                    getSb().append("").append("").append(getDanfeNfce().getMensagemProtocolo()).append("\n");
                }
            }
        } else {
            getSb().append("").append("<COND>").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        
    }

    @Override
    public void imprimirItens() {
        // The table is written in this order: separator, header row, separator, one row per item,
        // closing separator.
        getSb().append(getTraco());
        getSb().append(XorStringDecoderB.decryptWithFixedKey("")).append("<COND>").append("ITEM ").append("|").
        append("C\u00d3DIGO ").append("|").
        append("").append("|").
        append("")
        .append("<DIR>").append("|").
        append("")
        .append("|").append("VL.UNIT ")
        .append("<DIR>").append("|").
        append("VL.TOTAL")
        .append("<DIR>").append("\n");
        getSb().append(getTraco());
        // iterator1 points to the same object as iterator, so the loop visits each item once in
        // collection order. The raw Iterator needs the cast, and an element that is not a
        // DanfeNfceItem would throw ClassCastException.
        Iterator iterator = getDanfeNfce().getItens().iterator();
        Iterator iterator1 = iterator;
        while (iterator1.hasNext()) {
            DanfeNfceItem item = (DanfeNfceItem) iterator.next();
            iterator1 = iterator;
            imprimirItemOutras(item);
        }
                
        getSb().append(getTraco());
    }

    @Override
    public void imprimirItemOutras(DanfeNfceItem item) {
        // The counter goes through Util.zeroEsquerda with width 3, followed by code and
        // description. Quantity, unit, unit price and total come on the following appends.
        getSb().append(XorStringDecoderB.decryptWithFixedKey("")).append("<COND>").append("|").append(Util.zeroEsquerda(item.getContador(), 3)).
        append("|").append(item.getCodigo()).append("|").
        append(item.getDescricao())
        .append("|");
        getSb().append("<DIR>").append(formataNumero(item.getQuantidade())).append("|").append(item.getUnidadeMedida()).append("|")
        .append("<DIR>").append(formataNumero(item.getPrecoUnitario())).
        append("|").append("<DIR>")
        .append(formataNumero(item.getValorTotal())).append("\n");
        // The discount line is written right after its item row so that it stays under that item.
        imprimirDescontoItem(item);
    }

    private void imprimirDescontoItem(DanfeNfceItem item) {
        // A null or zero discount adds no line at all.
        if (Util.bigDecimalNullOrZero(item.getDesconto())) {
            return;
        }

        // Verifica se o desconto dos itens deve ser mostrado com o valor
        // liquido do mesmo.
        if (getDanfeNfce().isImprimirValorLiquidoItens()) {
            // The second value is the item total plus its discount. For example, a total of 9.00
            // and a discount of 1.00 print as 10.00. getValorTotal must not be null here.
            BigDecimal valor = item.getValorTotal().add(item.getDesconto());
            getSb().append(XorStringDecoderB.decryptWithFixedKey("")).append("<COND>").append("|").append("DESCONTO no item ").
            append(Util.zeroEsquerda(item.getContador(), 3)).
            append("|").append("<DIR>").append(formataNumero(item.getDesconto())).append("|").
            append("<DIR>").append(formataNumero(valor)).append("\n");
        } else {
            // Without the net-value option, only the discount amount is printed.
            getSb().append(XorStringDecoderB.decryptWithFixedKey("")).append("<COND>").append("|").append("DESCONTO no item ").
            append(Util.zeroEsquerda(item.getContador(), 3)).
            append("|").append("<DIR>").append(formataNumero(item.getDesconto())).append("\n");
        }
    }

    @Override
    public void imprimirRodape() {
        // Footer order is totals, fiscal messages, consumer, identification, QR code, then
        // taxpayer messages. The QR code is printed only when the document is not an NF-e.
        imprimirTotais();
        imprimirMensagensFiscais();
        imprimirConsumidor();
        imprimirIdentificacaoNfce();
        if (!getDanfeNfce().isNfe()) {
            imprimirQrCode();
        }
        imprimirMensagensContribuinte();
    }

    public void imprimirTotais() {
        // This count is the number of entries in getItens(), not the sum of their quantities.
        String qtdItens = String.valueOf(getDanfeNfce().getItens().size());
        getSb().append(XorStringDecoderB.decryptWithFixedKey("")).append("").append("QTD total de itens").
        append("|").append(qtdItens).append("<DIR>").append("\n");
        // Subtotal, freight, surcharge and discount come before the amount-to-pay line. Each one
        // decides for itself whether to print.
        imprimirSubTotal();
        imprimirFrete();
        imprimirAcrescimo();
        imprimirDescontos();
        getSb().append(XorStringDecoderB.decryptWithFixedKey("")).append("").append(XorStringDecoderB.decryptWithFixedKey(""))
        .append(formataNumero(getDanfeNfce().getValorAPagar())).append("<DIR>").append("\n");

        // Each payment gets one line with its description and formatted value, in collection
        // order.
        Iterator iterator = getDanfeNfce().getPagamentos().iterator();
        Iterator iterator1 = iterator;
        while (iterator1.hasNext()) {
            DanfeNfcePagamento pagamento = (DanfeNfcePagamento) iterator.next();
            iterator1 = iterator;
            getSb().append(XorStringDecoderB.decryptWithFixedKey(""));
            getSb().append(pagamento.getDescricao()).append(XorStringDecoderB.decryptWithFixedKey("")).
            append(formataNumero(pagamento.getValor())).append("<DIR>").append("\n");
        }
    }

    private void imprimirSubTotal() {
        // Despite its name, the flag is true when any of freight, discount or surcharge is
        // non-null and non-zero. For example, freight 5.00 with no discount still prints the
        // subtotal.
        boolean possuiDescontos = !Util.bigDecimalNullOrZero(getDanfeNfce().getFrete()) ||
                !Util.bigDecimalNullOrZero(getDanfeNfce().getDesconto()) ||
                !Util.bigDecimalNullOrZero(getDanfeNfce().getAcrescimo());
        if (possuiDescontos) {
            getSb().append(XorStringDecoderB.decryptWithFixedKey("")).
            append(formataNumero(getDanfeNfce().getValorTotal())).append("<DIR>").append("\n");
        }
    }

    private void imprimirFrete() {
        // Printed only when freight is non-null and non-zero.
        if (!Util.bigDecimalNullOrZero(getDanfeNfce().getFrete())) {
            getSb().append(XorStringDecoderB.decryptWithFixedKey("")).
            append(formataNumero(getDanfeNfce().getFrete())).append("<DIR>").append("\n");
        }
    }

    private void imprimirDescontos() {
        // Printed only when the document discount is non-null and non-zero.
        if (!Util.bigDecimalNullOrZero(getDanfeNfce().getDesconto())) {
            getSb().append(XorStringDecoderB.decryptWithFixedKey("")).
            append(formataNumero(getDanfeNfce().getDesconto())).append("<DIR>").append("\n");
        }
    }

    private void imprimirAcrescimo() {
        // Printed only when the surcharge is non-null and non-zero.
        if (!Util.bigDecimalNullOrZero(getDanfeNfce().getAcrescimo())) {
            getSb().append(XorStringDecoderB.decryptWithFixedKey("")).
            append(formataNumero(getDanfeNfce().getAcrescimo())).append("<DIR>").append("\n");
        }
    }

    public void imprimirMensagensFiscais() {
        // Returns without even a separator unless the document is in contingency, in homologation,
        // or both.
        if (!getDanfeNfce().isContigencia() && !getDanfeNfce().isHomologacao()) {
            return;
        }
        getSb().append(getTraco());
        if (getDanfeNfce().isContigencia()) {
        getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
        // Only the contingency line is followed by an explicit newline here.
        getSb().append("\n");
        }
        if (getDanfeNfce().isHomologacao()) {
        getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    public void imprimirIdentificacaoNfce() {
        // Number and series share one line, and the date-time goes on the next. Everything after
        // this applies only to a document that is not an NF-e.
        getSb().append(getTraco());
        getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey("")).
        append(getDanfeNfce().getNumero()).append(XorStringDecoderB.decryptWithFixedKey("")).
        append(getDanfeNfce().getSerie()).append("\n");
        getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey("")).
        append(getDanfeNfce().getDataHora()).append("\n");
        if (!getDanfeNfce().isNfe()) {
            getSb().append("").append(XorStringDecoderB.decryptWithFixedKey("")).
            append("\n");
            getSb().append("").append("<COND>").append(getDanfeNfce().getUrlChaveAcesso()).append("\n");
            getSb().append("").append("<COND>").append(getDanfeNfce().getChaveAcesso()).append("\n");
            // Same choice as in the header: protocol and authorization time when authorized, two
            // fixed lines in contingency.
            if (!getDanfeNfce().isContigencia()) {
            	getSb().append("").append("<COND>").append(XorStringDecoderB.decryptWithFixedKey("")).
                append(getDanfeNfce().getProtocoloAutorizacao()).append(" ").append(getDanfeNfce().getDataHoraAutorizacao()).append("\n");
            } else {
            getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
            getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (!Util.stringNullOrEmpty(getDanfeNfce().getMensagemProtocolo())) {
                // replaceAll treats this value as a regular expression, and every match in the
                // protocol message becomes "/".
                final String substituicao = XorStringDecoderB.decryptWithFixedKey("");
                final String replacement = "/";
                String mensagemProtocolo = getDanfeNfce().getMensagemProtocolo();
                mensagemProtocolo = mensagemProtocolo.replaceAll(substituicao, replacement);
                getSb().append("").append("").append(mensagemProtocolo).append("\n");
            }
        }
    }

    public void imprimirConsumidor() {
        // With no consumer, a fixed line is printed after the separator.
        if (getDanfeNfce().getConsumidor() == null) {
            getSb().append(getTraco());
            getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            getSb().append(getTraco());
            getSb().append("").append("").append(XorStringDecoderB.decryptWithFixedKey(""));
            // Consumer text is split on "\n". Each piece has the matches of a decoded regex
            // removed and is appended with no separator, so "A\nB" prints as "AB", followed by a
            // single newline.
            String aCpf[] = getDanfeNfce().getConsumidor().split("\n");
            String linhas[];
            int k = (linhas = aCpf).length;
            int j;
            // i and j both advance by one per pass, so each element of the split array is read
            // exactly once.
            for (int i = j = 0; i < k;)  {
                String cpf = linhas[j];
                j++;
                getSb().append("").append(cpf.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), ""));
                i++;
            }

            getSb().append("\n");
        }
    }

    public void imprimirQrCode() {
        // A blank line comes before the QR tag, and the QR content is appended unchanged.
        getSb().append("\n");
        getSb().append("<QRCODE>").append(getDanfeNfce().getQrCode()).append("\n");
    }

    public void imprimirMensagensContribuinte() {
        // Null or empty information prints nothing, not even the separator.
        if (!Util.stringNullOrEmpty(getDanfeNfce().getInformacoesAdicionais())) {
            getSb().append(getTraco());
            // Each ";"-separated part goes through replaceTraco and gets its own line, so "a;b"
            // prints two lines. String.split drops trailing empty parts, so "a;;" yields only "a".
            String informacoes[] = getDanfeNfce().getInformacoesAdicionais().split(";");
            String mensagens[];
            int l = (mensagens = informacoes).length;
            int k;
            for (int j = k = 0; j < l;)  {
                String mensagem = replaceTraco(mensagens[k]);
                k++;
                getSb().append(mensagem).append("\n");
                j++;
            }

        }
    }

    public static String[] getCabecalhoPadrao(Filial filial) {
        // Builds three header lines for the branch: name; address with number, CEP, district, city
        // and state; then CNPJ, state registration and phone. The capacity of 256 is only an
        // initial size.
        StringBuilder cabecalho = new StringBuilder(256);
        cabecalho.append("").append(filial.getRazaoSocialCompleta()).append("\n");
        cabecalho.append(filial.getEndereco()).append(XorStringDecoderB.decryptWithFixedKey(""))
        .append(filial.getNumero()).append(" ").append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getCep()).append(" ");
        cabecalho.append(filial.getBairro()).append(" ").append(filial.getCidade()).append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getEstado()).append("\n");
        cabecalho.append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getCnpj()).append(" ").append(XorStringDecoderB.decryptWithFixedKey("")).
        append(filial.getInscricaoEstadual()).append(XorStringDecoderB.decryptWithFixedKey("")).append(filial.getTelefone()).append("\n");
        String cabecalhoStr = cabecalho.toString();
        // Splitting on "\n" gives one array entry per header line. A branch field that itself
        // contains "\n" adds extra entries, and trailing empty entries are dropped.
        return cabecalhoStr.split("\n");
    }

}
