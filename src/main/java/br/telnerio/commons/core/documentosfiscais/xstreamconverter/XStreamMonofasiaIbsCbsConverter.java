/*
 * Maps the flat BigDecimal properties of MonofasiaIbsCbsNFE to the nested single-phase IBS/CBS XML
 * and back. The CAMPOS table drives both directions. Each of its rows lines up by index with a
 * GRUPOS entry, and each Campo pairs a tag and its decimal places with the getter and setter of
 * one property. Writing walks the groups in order, skips a group whose fields are all null, and
 * writes the present fields in table order. Reading walks the element tree recursively and sets
 * each leaf by its tag name, ignoring the grouping.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.MonofasiaIbsCbsNFE;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The single-phase IBS/CBS group of the item (gIBSCBSMono): the flat values of MonofasiaIbsCbsNFE go into the
 * layout's subgroups (gMonoPadrao, gMonoReten, gMonoRet, gMonoDif), each written only when it has a value,
 * followed by the item totals.
 */
public class XStreamMonofasiaIbsCbsConverter implements Converter {

    /**
     * One layout tag: its name, the decimal places written, and the getter and setter of the
     * property it carries.
     */
    private static final class Campo {
        final String tag;
        final int casas;
        final Function<MonofasiaIbsCbsNFE, BigDecimal> leitor;
        final BiConsumer<MonofasiaIbsCbsNFE, BigDecimal> gravador;

        Campo(String tag, int casas, Function<MonofasiaIbsCbsNFE, BigDecimal> leitor,
                BiConsumer<MonofasiaIbsCbsNFE, BigDecimal> gravador) {
            this.tag = tag;
            this.casas = casas;
            this.leitor = leitor;
            this.gravador = gravador;
        }
    }

    /**
     * Aligned by index with CAMPOS. The null last entry means the totals are written straight into
     * the enclosing element, with no wrapper.
     */
    private static final String[] GRUPOS = {"gMonoPadrao", "gMonoReten", "gMonoRet", "gMonoDif", null};

    /**
     * Row order is written order, so it must follow the layout's sequence. Tag names must be
     * unique across all rows, since reading matches by name alone.
     */
    private static final Campo[][] CAMPOS = {
        {
            new Campo("qBCMono", 4, MonofasiaIbsCbsNFE::getQuantidadeBaseCalculo, MonofasiaIbsCbsNFE::setQuantidadeBaseCalculo),
            new Campo("adRemIBS", 4, MonofasiaIbsCbsNFE::getAliquotaAdRemIbs, MonofasiaIbsCbsNFE::setAliquotaAdRemIbs),
            new Campo("adRemCBS", 4, MonofasiaIbsCbsNFE::getAliquotaAdRemCbs, MonofasiaIbsCbsNFE::setAliquotaAdRemCbs),
            new Campo("vIBSMono", 2, MonofasiaIbsCbsNFE::getValorIbs, MonofasiaIbsCbsNFE::setValorIbs),
            new Campo("vCBSMono", 2, MonofasiaIbsCbsNFE::getValorCbs, MonofasiaIbsCbsNFE::setValorCbs)
        }, {
            new Campo("qBCMonoReten", 4, MonofasiaIbsCbsNFE::getQuantidadeBaseCalculoRetencao, MonofasiaIbsCbsNFE::setQuantidadeBaseCalculoRetencao),
            new Campo("adRemIBSReten", 4, MonofasiaIbsCbsNFE::getAliquotaAdRemIbsRetencao, MonofasiaIbsCbsNFE::setAliquotaAdRemIbsRetencao),
            new Campo("vIBSMonoReten", 2, MonofasiaIbsCbsNFE::getValorIbsRetencao, MonofasiaIbsCbsNFE::setValorIbsRetencao),
            new Campo("adRemCBSReten", 4, MonofasiaIbsCbsNFE::getAliquotaAdRemCbsRetencao, MonofasiaIbsCbsNFE::setAliquotaAdRemCbsRetencao),
            new Campo("vCBSMonoReten", 2, MonofasiaIbsCbsNFE::getValorCbsRetencao, MonofasiaIbsCbsNFE::setValorCbsRetencao)
        }, {
            new Campo("qBCMonoRet", 4, MonofasiaIbsCbsNFE::getQuantidadeBaseCalculoRetido, MonofasiaIbsCbsNFE::setQuantidadeBaseCalculoRetido),
            new Campo("adRemIBSRet", 4, MonofasiaIbsCbsNFE::getAliquotaAdRemIbsRetido, MonofasiaIbsCbsNFE::setAliquotaAdRemIbsRetido),
            new Campo("vIBSMonoRet", 2, MonofasiaIbsCbsNFE::getValorIbsRetido, MonofasiaIbsCbsNFE::setValorIbsRetido),
            new Campo("adRemCBSRet", 4, MonofasiaIbsCbsNFE::getAliquotaAdRemCbsRetido, MonofasiaIbsCbsNFE::setAliquotaAdRemCbsRetido),
            new Campo("vCBSMonoRet", 2, MonofasiaIbsCbsNFE::getValorCbsRetido, MonofasiaIbsCbsNFE::setValorCbsRetido)
        }, {
            new Campo("pDifIBS", 4, MonofasiaIbsCbsNFE::getPercentualDiferimentoIbs, MonofasiaIbsCbsNFE::setPercentualDiferimentoIbs),
            new Campo("vIBSMonoDif", 2, MonofasiaIbsCbsNFE::getValorDiferimentoIbs, MonofasiaIbsCbsNFE::setValorDiferimentoIbs),
            new Campo("pDifCBS", 4, MonofasiaIbsCbsNFE::getPercentualDiferimentoCbs, MonofasiaIbsCbsNFE::setPercentualDiferimentoCbs),
            new Campo("vCBSMonoDif", 2, MonofasiaIbsCbsNFE::getValorDiferimentoCbs, MonofasiaIbsCbsNFE::setValorDiferimentoCbs)
        }, {
            new Campo("vTotIBSMonoItem", 2, MonofasiaIbsCbsNFE::getValorTotalIbsItem, MonofasiaIbsCbsNFE::setValorTotalIbsItem),
            new Campo("vTotCBSMonoItem", 2, MonofasiaIbsCbsNFE::getValorTotalCbsItem, MonofasiaIbsCbsNFE::setValorTotalCbsItem)
        }
    };

    @Override
    public boolean canConvert(Class type) {
        return MonofasiaIbsCbsNFE.class.equals(type);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        MonofasiaIbsCbsNFE monofasia = (MonofasiaIbsCbsNFE) source;
        // Each group is first checked for any non-null field, so an empty wrapper is never opened.
        for (int g = 0; g < GRUPOS.length; g++) {
            boolean temValor = false;
            for (Campo campo : CAMPOS[g])
                temValor |= campo.leitor.apply(monofasia) != null;
            if (!temValor)
                continue;
            if (GRUPOS[g] != null)
                writer.startNode(GRUPOS[g]);
            for (Campo campo : CAMPOS[g]) {
                BigDecimal valor = campo.leitor.apply(monofasia);
                if (valor != null) {
                    writer.startNode(campo.tag);
                    // Values are rounded to the field's places with half-even rounding and written
                    // without an exponent. For example, 10.005 at 2 places becomes 10.00, 1.23456
                    // at 4 becomes 1.2346, and 5 at 4 becomes 5.0000.
                    writer.setValue(valor.setScale(campo.casas, RoundingMode.HALF_EVEN).toPlainString());
                    writer.endNode();
                }
            }
            // The wrapper is closed only when one was opened, which keeps startNode and endNode
            // paired.
            if (GRUPOS[g] != null)
                writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        MonofasiaIbsCbsNFE monofasia = new MonofasiaIbsCbsNFE();
        ler(reader, monofasia);
        return monofasia;
    }

    /**
     * Reads depth-first: moveDown and moveUp bracket every child, and each call consumes all
     * children of the current element before returning.
     */
    private void ler(HierarchicalStreamReader reader, MonofasiaIbsCbsNFE monofasia) {
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String nome = reader.getNodeName();
            // Any element with children is treated as a group and descended into, so group names
            // are never checked. The leaves of an unexpected wrapper are still read if their tags
            // match.
            if (reader.hasMoreChildren()) {
                ler(reader, monofasia);
            } else {
                String texto = reader.getValue();
                // A leaf whose tag is in no row, or whose text is empty, is skipped. Non-numeric
                // text throws NumberFormatException from the BigDecimal constructor. A repeated
                // tag overwrites the earlier value.
                for (Campo[] grupo : CAMPOS)
                    for (Campo campo : grupo)
                        if (campo.tag.equals(nome) && texto != null && !texto.trim().isEmpty())
                            campo.gravador.accept(monofasia, new BigDecimal(texto.trim()));
            }
            // moveUp must follow every moveDown; otherwise the reader would stay inside the child
            // and the loop would read the wrong level.
            reader.moveUp();
        }
    }
}
