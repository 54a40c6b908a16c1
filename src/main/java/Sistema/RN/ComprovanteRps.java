/*
 * Builds the text of an RPS receipt in the output buffer inherited from AbstractImpressao and
 * returns it as one string. The receipt has these sections in order: a header with the operation's
 * end time, the consumer's document and name when present, one block per item that is not
 * cancelled, the net total, an optional wrapped message, the payment lines and the total change.
 * Item sections are laid out against getTamanhoCondensado() and the later sections against
 * getTamanhoNormal(). Each section pads or cuts its text to fill those widths.
 */
package Sistema.RN;

import Sistema.Model.DetalhePagamento;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import evdemex.AbstractComprovanteRps;
import evdemex.AbstractImpressao;

/**
 * Gets the buffer and the paper widths from AbstractImpressao, which receives the constructor's
 * Integer[] parameters.
 */
public class ComprovanteRps extends AbstractImpressao implements AbstractComprovanteRps {
    /**
     * Defaults to false until setOcultarDadosSensiveis is called.
     */
    private boolean ocultarDadosSensiveis;

    public ComprovanteRps(Integer[] parametros) {
        super(parametros);
    }

    @Override
    public void setOcultarDadosSensiveis(boolean ocultarDadosSensiveis) {
        this.ocultarDadosSensiveis = ocultarDadosSensiveis;
    }

    @Override
    public boolean isOcultarDadosSensiveis() {
        return ocultarDadosSensiveis;
    }

    /**
     * Retorna o texto do cupom
     */
    @Override
    public String getComprovante(Operacao operacao, String mensagem) {
        // cabecalho
        getSb().append((ComprovanteRpsFactory.decodeXorString("")));
        getSb().append(getTraco());
        // The printed time is the operation's final time, not its start.
        getSb().append(DetalhePagamento.unscrambleText(""))
                .append(Util.formataDataHora(operacao.getHoraFinal(), (ComprovanteRpsFactory.decodeXorString(""))))
                .append(DetalhePagamento.unscrambleText(""));

        // cpf
        if (!Util.stringNullOrEmpty(operacao.getConsumidorCpfCnpj())) {
            // Runs only for a non-null, non-empty consumer document, and prints the formatted
            // CPF/CNPJ followed by the consumer name.
            getSb().append((ComprovanteRpsFactory.decodeXorString("")))
                    .append(formatarCpfCnpj(operacao.getConsumidorCpfCnpj())).append(DetalhePagamento.unscrambleText(""));
            getSb().append((ComprovanteRpsFactory.decodeXorString(""))).append(operacao.getConsumidorNome()).append(DetalhePagamento.unscrambleText(""));
        }

        // titulo itens
        String tituloEsquerda = (ComprovanteRpsFactory.decodeXorString(""));
        String tituloDireita = DetalhePagamento.unscrambleText("");
        // Sets the gap so that the left title, the spaces and the right title fill the condensed
        // width exactly; for example, width 48 with titles of 10 and 5 characters leaves 33
        // spaces.
        int ajuste = getTamanhoCondensado() - (tituloEsquerda.length() + tituloDireita.length());

        getSb().append(getTraco());
        getSb().append((ComprovanteRpsFactory.decodeXorString(""))).append(tituloEsquerda)
                .append(Util.padl("", ajuste)).append(tituloDireita).append(DetalhePagamento.unscrambleText(""));

        getSb().append(getTraco());
        getSb().append((ComprovanteRpsFactory.decodeXorString("")));

        // The iterator is raw, so each element is cast to Item. Cancelled items are skipped, and
        // their counters stay as gaps because the printed number comes from item.getContador(),
        // not from the loop position.
        for (Iterator iterator = operacao.getItens().iterator(); iterator.hasNext(); ) {
            // The line break text is reset for every item so one item's choice does not carry into
            // the next.
            String quebra = "";
            Item item = (Item) iterator.next();
            if (item.isCancelado()) {
                continue;
            }
            String decQtd = Util.getMascaraQuantidade(item.getDecimaisQuantidade());
            // First line: the counter zero-padded to 3 digits, then the product code, the name
            // and, below, any additional description.
            String linha1 = (new StringBuilder()).insert(0, Util.zeroEsquerda(item.getContador(), 3)).append(DetalhePagamento.unscrambleText("")).append(item.getProduto()).append((ComprovanteRpsFactory.decodeXorString(""))).append(item.getNomeProduto()).toString();
            if (!Util.stringNullOrEmpty(item.getDescricaoAdicional())) {
                linha1 = (new StringBuilder()).insert(0, linha1).append(DetalhePagamento.unscrambleText("")).append(item.getDescricaoAdicional()).toString();
            }
            // Second line: the quantity formatted with the item's own number of decimals, the
            // unit, the unit price and the gross price.
            String linha2 = (new StringBuilder()).insert(0, Util.formataNumero(item.getQuantidade(), decQtd)).append((ComprovanteRpsFactory.decodeXorString(""))).append(item.getUnidadeMedida()).append(DetalhePagamento.unscrambleText("")).append(Util.formataNumero(item.getPrecoUnitario(), (ComprovanteRpsFactory.decodeXorString(""))))
                    .append(DetalhePagamento.unscrambleText("")).append(Util.formataNumero(item.getPrecoBruto(), (ComprovanteRpsFactory.decodeXorString(""))))
                    .toString();

            // quando os valores nao cabem na ultima linha da descricao, passam para a linha seguinte
            int tamQuebra = linha1.length() % getTamanhoCondensado();
            if (tamQuebra + linha2.length() > getTamanhoCondensado()) {
                quebra = ComprovanteRpsFactory.decodeXorString("");
                quebra += DetalhePagamento.unscrambleText("");
                tamQuebra = 0;
            } else {
                quebra = (ComprovanteRpsFactory.decodeXorString(""));
                // Reserves one column ahead of linha2 on the shared row, so the padded linha2 ends
                // at the row width: 12 becomes 13 and linha2 is padded to 35.
                tamQuebra++;
            }


            getSb().append(DetalhePagamento.unscrambleText(""))
                    .append(linha1)
                    .append(quebra)
                    .append(Util.padr(linha2, getTamanhoCondensado() - tamQuebra))
                    .append(DetalhePagamento.unscrambleText(""));

            BigDecimal descItem;
            // The discount combines the item discount and the promotion. It is printed, under the
            // item's counter, only when it is strictly positive.
            if ((descItem = item.getDescontoItemMaisPromocao()).compareTo(BigDecimal.ZERO) > 0) {
                getSb().append((ComprovanteRpsFactory.decodeXorString(""))).append(Util.zeroEsquerda(item.getContador(), 3)).append(DetalhePagamento.unscrambleText(""))
                        .append(Util.padr(Util.formataNumero(descItem, (ComprovanteRpsFactory.decodeXorString(""))), getTamanhoCondensado() - 17))
                        .append(DetalhePagamento.unscrambleText(""));
            }
        }

        // Valor liquido
        getSb().append((ComprovanteRpsFactory.decodeXorString("")));
        getSb().append(getTraco());
        // The net value is right-padded to getTamanhoNormal() - 13 columns on its own line.
        getSb().append(DetalhePagamento.unscrambleText(""))
                .append(Util.padr(Util.formataNumero(operacao.getValorLiquido(),
                        ComprovanteRpsFactory.decodeXorString("")), getTamanhoNormal() - 13))
                .append(DetalhePagamento.unscrambleText(""));

        // observacao
        if (!Util.stringNullOrEmpty(mensagem)) {
            // The message is wrapped to the normal width. An extra terminator is appended only
            // after the last wrapped line.
            List listaObservacao = Util.wrapStr(mensagem, getTamanhoNormal());
            int i = 0;
            for (int t = listaObservacao.size(); i < t; i++) {
                String observacaoLinha = (String) listaObservacao.get(i);
                getSb().append((new StringBuilder()).insert(0, ComprovanteRpsFactory.decodeXorString("")).append(observacaoLinha).append(DetalhePagamento.unscrambleText("")).toString());

                if (i == listaObservacao.size() - 1) {
                    getSb().append((ComprovanteRpsFactory.decodeXorString("")));
                }
            }
        }

        // pagamentos
        getSb().append(DetalhePagamento.unscrambleText(""));
        String formasPagamento = ComprovanteRpsFactory.decodeXorString("");
        String troco = DetalhePagamento.unscrambleText("");
        // Uses the same gap rule as the item titles, but against the normal width.
        ajuste = getTamanhoNormal() - (formasPagamento.length() + troco.length());
        getSb().append(formasPagamento).append(Util.padl("", ajuste)).append(troco).append(ComprovanteRpsFactory.decodeXorString(""));

        getSb().append(getTraco());
        String cabecalhoVencimento;
        // Sums the change of every payment, so one total change line can be printed after the
        // loop.
        BigDecimal totalTroco = BigDecimal.ZERO;
        for (Iterator iterator1 = operacao.getPagamentos().iterator(); iterator1.hasNext(); ) {
            Pagamento pagamento = (Pagamento) iterator1.next();
            String nomeFinalizador = (new StringBuilder()).insert(0, pagamento.getNomeFinalizador()).append(DetalhePagamento.unscrambleText("")).toString();

            cabecalhoVencimento = "";
            // The due date is shown only when it differs from the operation date and
            // getTefFormaPagamento() equals 0.
            if (pagamento.getDataVencimento().compareTo(operacao.getData()) != 0
                    && pagamento.getTefFormaPagamento().compareTo(0) == 0) {
                cabecalhoVencimento = (new StringBuilder())
                        .insert(0, Util.formataDataHora(pagamento.getDataVencimento(), ""))
                        .append((ComprovanteRpsFactory.decodeXorString(""))).toString();
            }
            // The printed amount is the installment plus its change, which is the amount handed
            // over for that payment.
            String valor = Util.formataNumero(pagamento.getValorParcela().add(pagamento.getTroco()),
                    DetalhePagamento.unscrambleText(""));
            // The name column gets whatever width the amount and the due date leave. Width 40 with
            // an 8-character amount and an 11-character due date gives 21, and a longer name is
            // cut to 21 characters.
            int tamNomeCond = getTamanhoNormal() - (valor.length() + cabecalhoVencimento.length());
            if (nomeFinalizador.length() > tamNomeCond)
                nomeFinalizador = nomeFinalizador.substring(0, tamNomeCond);
            getSb().append(Util.padl(nomeFinalizador, tamNomeCond)).append(cabecalhoVencimento).append(valor).append(ComprovanteRpsFactory.decodeXorString(""));
            totalTroco = totalTroco.add(pagamento.getTroco());
        }

        // The change line is skipped when the summed change is zero.
        if (totalTroco.compareTo(BigDecimal.ZERO) > 0) {
            String troco2 = Util.formataNumero(totalTroco, DetalhePagamento.unscrambleText(""));
            int tamanhoTroco = getTamanhoNormal() - troco2.length();
            getSb().append(Util.padl(ComprovanteRpsFactory.decodeXorString(""), tamanhoTroco)).append(troco2).append(DetalhePagamento.unscrambleText(""));
        }

        getSb().append(ComprovanteRpsFactory.decodeXorString(""));
        return getSb().toString();
    }
}
