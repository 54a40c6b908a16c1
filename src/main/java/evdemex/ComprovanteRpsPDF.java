/*
 * Builds a plain-text RPS receipt for an Operacao by appending to the StringBuilder inherited from
 * AbstractImpressao and returning that builder's text. The receipt has a header with the finish
 * time and optional customer, the non-cancelled items with any per-item discount, the net value
 * and optional note, and one line per payment. The change from all payments is added up and
 * printed as a separate line when it is positive.
 */
package evdemex;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class ComprovanteRpsPDF extends AbstractImpressao implements AbstractComprovanteRps {

    /**
     * Kept only through the accessor pair; getComprovante never reads this flag, so setting it has
     * no effect on the text that method builds.
     */
    private boolean ocultarDadosSensiveis;

    public ComprovanteRpsPDF(Integer[] parametros) {
        super(parametros);
    }

    @Override
    public boolean isOcultarDadosSensiveis() {
        return ocultarDadosSensiveis;
    }

    @Override
    public void setOcultarDadosSensiveis(boolean ocultarDadosSensiveis) {
        this.ocultarDadosSensiveis = ocultarDadosSensiveis;
    }

    /**
     * Returns the whole content of getSb(), so anything already appended to the inherited builder
     * before this call also appears in the result.
     */
    @Override
    public String getComprovante(Operacao operacao, String obs) {
        getSb().append(XorStringDecoderB.decode(""));
        getSb().append(XorStringDecoderB.decode("")).append(Util.formataDataHora(operacao.getHoraFinal(), XorStringDecoderB.decode(""))).append("\n");

        // The customer block, both the formatted CPF/CNPJ and the name, is written only when a
        // CPF/CNPJ is present; a name without a document is not printed.
        if (!Util.stringNullOrEmpty(operacao.getConsumidorCpfCnpj())) {
            getSb().append(XorStringDecoderB.decode("")).append(formatarCpfCnpj(operacao.getConsumidorCpfCnpj())).append("\n");
            getSb().append(XorStringDecoderB.decode("")).append(operacao.getConsumidorNome()).append("\n");
        }
        getSb().append(getTraco());
        getSb().append(XorStringDecoderB.decode(""));
        getSb().append(getTraco());
        for (Item item : operacao.getItens()) {
            // Cancelled items are skipped entirely, but they keep their counter, so the printed
            // sequence can have gaps.
            if (item.isCancelado()) {
                continue;
            }
            // The quantity mask depends on the item's decimal places, so quantity precision varies
            // per item.
            String mascaraQtd = Util.getMascaraQuantidade(item.getDecimaisQuantidade());
            getSb().append(XorStringDecoderB.decode(""));
            // Pads the item counter to three digits, e.g. counter 7 prints as 007.
            getSb().append(Util.zeroEsquerda(item.getContador(), 3));
            getSb().append("").append(item.getProduto())
                    .append("");
            getSb().append(item.getNomeProduto());
            if (!Util.stringNullOrEmpty(item.getDescricaoAdicional())) {
                getSb().append(" ").append(item.getDescricaoAdicional());
            }
            getSb().append(XorStringDecoderB.decode("")).append(Util.formataNumero(item.getQuantidade(), mascaraQtd))
                    .append("").append(item.getUnidadeMedida())
                    .append(XorStringDecoderB.decode("")).append(Util.formataNumero(item.getPrecoUnitario(), ""))
                    .append(XorStringDecoderB.decode("")).append(Util.formataNumero(item.getPrecoBruto(), ""))
                    .append("\n");
            BigDecimal descPromoItem = item.getDescontoItemMaisPromocao();
            // The discount line is written only for a strictly positive combined item discount and
            // promotion; zero or negative values print nothing.
            if (descPromoItem.compareTo(BigDecimal.ZERO) > 0) {
                getSb().append(XorStringDecoderB.decode("")).append(Util.zeroEsquerda(item.getContador(), 3)).append(XorStringDecoderB.decode("")).append(Util.formataNumero(descPromoItem, ""))
                        .append("\n");
            }
        }
        getSb().append(getTraco());

        getSb().append(XorStringDecoderB.decode("")).append(Util.formataNumero(operacao.getValorLiquido(), "")).append(XorStringDecoderB.decode(""));
        if (!Util.stringNullOrEmpty(obs)) {
            getSb().append("").append(obs).append(XorStringDecoderB.decode(""));
        }
        getSb().append(XorStringDecoderB.decode(""));
        getSb().append(XorStringDecoderB.decode(""));
        getSb().append(getTraco());
        BigDecimal vlrCrediario = BigDecimal.ZERO;
        for (Pagamento p : operacao.getPagamentos()) {
            // The amount shown for each payment is the parcel value plus its change, e.g. parcel
            // 50.00 with change 5.00 prints 55.00.
            getSb().append(XorStringDecoderB.decode("")).append(p.getNomeFinalizador()).append("").append(Util.formataNumero(p.getValorParcela().add(p.getTroco()), ""))
                    .append(XorStringDecoderB.decode(""));
            // No due date is printed when it equals the operation date or when the TEF payment
            // form is non-zero; otherwise the due date is written.
            if (p.getDataVencimento().compareTo(operacao.getData()) == 0 || p.getTefFormaPagamento().compareTo(0) != 0) {
                getSb().append(XorStringDecoderB.decode(""));
            } else {
                getSb().append(Util.formataDataHora(p.getDataVencimento(), "")).append(XorStringDecoderB.decode(""));
            }

            // The sum of all payments' change is held in vlrCrediario and is printed after the
            // loop only when it is above zero.
            vlrCrediario = vlrCrediario.add(p.getTroco());
        }
        if (vlrCrediario.compareTo(BigDecimal.ZERO) > 0) {
            getSb().append(XorStringDecoderB.decode("")).append(Util.formataNumero(vlrCrediario, ""))
                    .append(XorStringDecoderB.decode(""));
        }

        getSb().append(XorStringDecoderB.decode(""));
        return getSb().toString();
    }
}
