/*
 * Base of the DANFE layouts printed as text on a non-fiscal printer. Subclasses write the header,
 * the items and the footer into the buffer inherited from AbstractImpressao, and this class fixes
 * the order of those steps and returns that buffer. Every public builder empties the buffer first,
 * so one instance can be reused. The StringBuilder returned is the shared buffer itself, so the
 * next call overwrites what a caller still holds. Widths come from the sizes given to the
 * constructor.
 */
package evdemex.nfce;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;

import evdemex.AbstractImpressao;
import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.DanfeNfceItem;

import unnamed.XorStringDecoderB;

// Base das impressões do DANFE da NFC-e (e da NF-e simplificada) na impressora não fiscal
public abstract class AbstractImpressaoDanfeNfce extends AbstractImpressao {

    /**
     * Document data read by the subclasses and by the cancellation receipt; set once in the
     * constructor.
     */
    private final DanfeNfce danfeNfce;

    protected AbstractImpressaoDanfeNfce(DanfeNfce danfeNfce, Integer[] tamanhos) {
        super(tamanhos);
        this.danfeNfce = danfeNfce;
    }

    public DanfeNfce getDanfeNfce() {
        return danfeNfce;
    }

    public abstract void imprimirCabecalho();

    public abstract void imprimirItens();

    public abstract void imprimirRodape();

    public abstract void imprimirItemOutras(DanfeNfceItem item);

    // largura da descrição do item na linha condensada
    protected int getTamanhoDescricao() {
        // Fixed part of the condensed item line is 5 + 7 + 8 + 8 = 28 characters, so a 48-column
        // condensed line leaves 20 for the description.
        int fixo = "ITEM ".length() + "C\u00d3DIGO ".length() + "VL.UNIT ".length() + "VL.TOTAL".length();
        // Clamped at zero so that a printer narrower than the fixed labels never yields a negative
        // width.
        return Math.max(getTamanhoCondensado() - fixo, 0);
    }

    // largura do valor na linha de desconto do item
    protected int getTamanhoValorDescontoItem() {
        // Fixed part is 4 plus the 17 characters of the label, 21 in all; a 48-column condensed
        // line leaves 27 for the discount value.
        return Math.max(getTamanhoCondensado() - (4 + "DESCONTO no item ".length()), 0);
    }

    // cabeçalho do comprovante com os dados da filial: o modelo configurado no PDV ou, sem modelo, o padrão
    public String[] getCabecalhoNfce(Filial filial) {
        // The template is read from the PDV global settings for this filial, with an empty
        // default.
        String modelo = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decode(""), "", filial.getId());
        // A null, empty or blank template falls back to the standard header. Anything else is
        // handed to the configured-header builder as a StringBuilder.
        if (Util.stringNullOrEmptyOrOnlySpace(modelo)) {
            return ImpressaoDanfe.getCabecalhoPadrao(filial);
        }
        return ImpressaoDanfe.getCabecalhoConfigurado(filial, new StringBuilder(modelo));
    }

    // DANFE completo: cabeçalho, itens e rodapé
    public StringBuilder getDanfe() {
        // Clearing first drops text from an earlier call. Header, items and footer must then run
        // in this order because each one appends to the same buffer.
        getSb().setLength(0);
        imprimirCabecalho();
        imprimirItens();
        imprimirRodape();
        return getSb();
    }

    // DANFE resumido, sem a relação dos itens
    public StringBuilder getDanfeSemItems() {
        // Same sequence as getDanfe with the item step left out.
        getSb().setLength(0);
        imprimirCabecalho();
        imprimirRodape();
        return getSb();
    }

    // comprovante do cancelamento do documento
    public String getComprovanteCancelamento() {
        // The receipt reuses the shared buffer too, but it returns a String copy, so later builds
        // do not change the value already returned.
        getSb().setLength(0);
        getSb().append(getTraco());
        getSb().append(XorStringDecoderB.decode("")).append("\n");
        getSb().append(getTraco());
        getSb().append(XorStringDecoderB.decode("")).append(danfeNfce.getNumero())
                .append(XorStringDecoderB.decode("")).append(danfeNfce.getSerie()).append("\n");
        getSb().append(XorStringDecoderB.decode("")).append(danfeNfce.getDataHora()).append("\n");
        getSb().append(XorStringDecoderB.decode("")).append(Util.formataNumero(danfeNfce.getValorTotal(), XorStringDecoderB.decode(""))).append("\n");
        getSb().append(XorStringDecoderB.decode("")).append(danfeNfce.getDataHoraCancelamento()).append("\n");
        // Protocol, reason and operator lines are each written only when their value is non-empty.
        if (!Util.stringNullOrEmpty(danfeNfce.getProtocoloCancelamento())) {
            getSb().append(XorStringDecoderB.decode("")).append(danfeNfce.getProtocoloCancelamento()).append("\n");
        }
        if (!Util.stringNullOrEmpty(danfeNfce.getMotivoCancelamento())) {
            // The label and the reason are wrapped together to the normal width, so a long reason
            // spans several lines.
            for (String linha : Util.wrapStr(XorStringDecoderB.decode("") + danfeNfce.getMotivoCancelamento(), getTamanhoNormal())) {
                getSb().append(linha).append("\n");
            }
        }
        if (!Util.stringNullOrEmpty(danfeNfce.getOperadorCancelamento())) {
            getSb().append(XorStringDecoderB.decode("")).append(danfeNfce.getOperadorCancelamento()).append("\n");
        }
        getSb().append(getTraco());
        return getSb().toString();
    }
}
