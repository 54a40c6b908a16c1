/*
 * Prints a receipt for a finished operation as a managerial report on the fiscal printer. The
 * constructor captures the shared PDV controller, the printer's column count and the operation.
 * imprimirComprovanteSeConfigurado uses a configuration option to skip printing, ask the operator
 * first, or print directly. imprimirComprovante loads the operation's items and builds a header
 * with the date, PDV, document identifiers for the current fiscal mode, seller and installment
 * count. It then adds one block per non-cancelled item and sends the text, split into lines, to
 * the printer.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.Util.PdvConf.OpcaoComboBox;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class TrocaMercadoria {

    private PdvControl pc;
    private Operacao operacao;
    /**
     * Read once in the constructor, and every centering, padding and dash rule below is sized from
     * it.
     */
    private int colunas;

    public TrocaMercadoria(Operacao operacao) {
        this.pc = PdvControl.getPdvControl();
        this.colunas = pc.getImpressoraFiscal().getNumeroColunas();
        this.operacao = operacao;
    }

    public void imprimirComprovanteSeConfigurado() {
        int opcao = pc.getConfiguracao().getInt(OpcaoComboBox.decodeText(""));

        // Option 0 disables printing, 2 prints without asking, and any other value prints only
        // after the operator confirms.
        if (opcao == 0) return;
        if (opcao != 2 && !pc.confirma(MensagemCupomFiscal.decodeString(""), OpcaoComboBox.decodeText(""), MensagemCupomFiscal.decodeString(""))) return;

        imprimirComprovante();
    }

    public void imprimirComprovante() {
        List<Item> listaItens = ItemRN.getInstance().buscarListaPorIdOperacao(this.operacao.getId());
        // Integer property 985 of the session's branch; it is printed only when positive, with a
        // singular suffix for 1 and a plural one otherwise.
        int qtdParcelas = PropriedadeRN.getInstance().getPropriedadeInt(this.pc.getSessao().getFilial(), 985);
        StringBuilder impressao = new StringBuilder();

        impressao.append(OpcaoComboBox.decodeText(""));
        impressao.append(Util.padc(MensagemCupomFiscal.decodeString(""), this.colunas)).append(OpcaoComboBox.decodeText(""));
        impressao.append(Util.padc(MensagemCupomFiscal.decodeString(""), this.colunas)).append(OpcaoComboBox.decodeText(""));
        impressao.append(MensagemCupomFiscal.decodeString(""));
        impressao.append(OpcaoComboBox.decodeText("")).append(Util.formataDataHora(operacao.getData(), "")).append(MensagemCupomFiscal.decodeString(""));
        impressao.append(OpcaoComboBox.decodeText("")).append(operacao.getPdv()).append(MensagemCupomFiscal.decodeString(""));

        // NFC-e prints its series and number, SAT/MFE prints the SAT series with the same number
        // field, and any other mode prints only the COO.
        if (this.pc.isNfce()) {
            impressao.append(OpcaoComboBox.decodeText("")).append(operacao.getSerieNfce()).append(MensagemCupomFiscal.decodeString(""));
            impressao.append(OpcaoComboBox.decodeText("")).append(operacao.getNumeroNfce()).append(MensagemCupomFiscal.decodeString(""));
        } else if (this.pc.isSatOuMfe()) {
            impressao.append(OpcaoComboBox.decodeText("")).append(operacao.getSatSerie()).append(MensagemCupomFiscal.decodeString(""));
            impressao.append(OpcaoComboBox.decodeText("")).append(operacao.getNumeroNfce()).append(MensagemCupomFiscal.decodeString(""));
        } else {
            impressao.append(OpcaoComboBox.decodeText("")).append(operacao.getCoo()).append(MensagemCupomFiscal.decodeString(""));
        }

        // The seller line is omitted when no item carries a seller code or the lookup returns
        // null.
        Entidade vendedor = getVendedor(listaItens);
        if (vendedor != null) impressao.append(OpcaoComboBox.decodeText("")+vendedor.toString()).append(MensagemCupomFiscal.decodeString(""));
        if (qtdParcelas > 0) {
            final String str = qtdParcelas + (qtdParcelas == 1 ? OpcaoComboBox.decodeText("") : MensagemCupomFiscal.decodeString(""));
            impressao.append(OpcaoComboBox.decodeText("")).append(str).append(MensagemCupomFiscal.decodeString(""));
        }
        OpcaoComboBox.decodeText("");
        MensagemCupomFiscal.decodeString("");
        OpcaoComboBox.decodeText("");
        MensagemCupomFiscal.decodeString("");
        // The right-hand title is padded left into the width left after the summed title lengths,
        // so the title row spans the full printer width before the dash rule.
        int larguraTitulos = OpcaoComboBox.decodeText("").length() + MensagemCupomFiscal.decodeString("").length() + OpcaoComboBox.decodeText("").length();
        impressao.append(MensagemCupomFiscal.decodeString("")).append(OpcaoComboBox.decodeText(""))
                .append(Util.padl(MensagemCupomFiscal.decodeString(""), this.colunas - larguraTitulos)).append(OpcaoComboBox.decodeText(""))
                .append(MensagemCupomFiscal.decodeString("")).append(OpcaoComboBox.decodeText("")).append(Util.replicate('-', (this.colunas))).append(MensagemCupomFiscal.decodeString(""));
        int lin;

        for (Item listaIten : listaItens) {

            final Item i = listaIten;
            // Cancelled items remain in the loaded list but are left off the receipt.
            if (i.isCancelado()) continue;

            final String produto = new StringBuilder().insert(0, i.getProduto()).append(OpcaoComboBox.decodeText("")).append(i.getImpressaoCupom()).append(MensagemCupomFiscal.decodeString("")).toString();
            final String qtdUM = new StringBuilder().insert(0, formataNumero(i.getQuantidade().setScale(i.getDecimaisQuantidade()))).append(OpcaoComboBox.decodeText("")).append(i.getUnidadeMedida()).toString();
            // lin is how far the product text reaches into its last printed line; with 48 columns
            // and a 60-character product, lin is 12, and a 10-character quantity fits (22 ≤ 48)
            // and is padded to 36 characters on the same line.
            if ((lin = produto.length() % this.colunas) + qtdUM.length() > this.colunas) {
                // With a 90-character product, lin is 42 and 42 + 10 > 48, so the product ends its
                // line and the quantity starts a fresh one with lin reset to 0.
                impressao.append(produto).append(MensagemCupomFiscal.decodeString(""));
                lin = 0;
            } else {
                impressao.append(produto);
            }

            impressao.append(Util.padr(qtdUM, this.colunas - lin)).append(OpcaoComboBox.decodeText(""));
        }

        final String flag = this.pc.getConfiguracao().getCodigoRelatorioGerencial(MensagemCupomFiscal.decodeString(""));
        // The report code comes from configuration, and the printer receives the text already
        // split into separate lines.
        this.pc.getImpressoraFiscalUtil().imprimeRelatorioGerencial(flag, Arrays.asList(impressao.toString().split(OpcaoComboBox.decodeText(""))));
    }

    /**
     * reduce keeps the last item whose seller code is non-empty, so the final seller in the list
     * wins; isEmpty requires every item's seller code to be non-null.
     */
    private Entidade getVendedor(final List<Item> listaItens) {
        Item item = listaItens.stream().filter(item1 -> {
            if (!item1.getVendedor().isEmpty()) return true;
            else return false;
        }).reduce((item1, item2) -> item2).orElse(null);

        if (item != null) return EntidadeRN.getInstance().buscarPorCodigo(item.getVendedor());

        return null;
    }

    private String formataNumero(BigDecimal valor) {
        // A null quantity prints as zero, and the mask follows the value's own scale, which the
        // caller has set to the item's decimal count.
        if (valor == null) valor = BigDecimal.ZERO;
        return Util.bigDecimal2String(valor, Util.getMascaraPreco(valor.scale()));
    }
}
