/*
 * Converts the IBS/CBS tax groups of an item (TributoIbsCbsNFE) and of the totals
 * (TotalTributoIbsCbsNFE) between flat BigDecimal properties and the nested layout. One instance
 * serves one tax: its sufixo completes the aliquot and value tags, so the same code writes
 * pIBSUF/vIBSUF or pCBS/vCBS. Writing picks the item or total form by the object's class and emits
 * each tag only when its value is non-null. Reading picks the form by the required type or the
 * configured tipo, and flattens an item's subgroups back onto the one object.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.TotalTributoIbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.TributoIbsCbsNFE;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The IBS/CBS groups of the item (gIBSUF, gIBSMun, gCBS: aliquot, gDif, gDevTrib, gRed, value) and of the
 * total (vDif, vDevTrib, value, credits): the aliquot and value tags carry the tribute's suffix (IBSUF, IBSMun,
 * CBS), given in the annotation, and the deferral, refund and reduction are subgroups of the layout.
 */
public class XStreamTributoIbsCbsConverter implements Converter {

    /**
     * The field type given with the annotation. A total type here makes every read produce a
     * total.
     */
    private final Class tipo;
    /**
     * Appended to p and v to form the aliquot and value tag names on both writing and reading, so
     * one instance is needed per tax.
     */
    private final String sufixo;

    public XStreamTributoIbsCbsConverter(Class tipo, String sufixo) {
        this.tipo = tipo;
        this.sufixo = sufixo;
    }

    @Override
    public boolean canConvert(Class type) {
        // Both tribute classes are claimed whatever the tipo, so on writing the form comes from
        // the object's class alone.
        return type != null && (type.equals(tipo) || TributoIbsCbsNFE.class.equals(type) || TotalTributoIbsCbsNFE.class.equals(type));
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (source instanceof TributoIbsCbsNFE) {
            TributoIbsCbsNFE tributo = (TributoIbsCbsNFE) source;
            // The order follows the layout: aliquot, then the gDif, gDevTrib and gRed subgroups,
            // then the value. Each subgroup is opened only when at least one of its fields is set.
            valor(writer, "p" + sufixo, tributo.getAliquota(), 4);
            if (tributo.getPercentualDiferimento() != null || tributo.getValorDiferimento() != null) {
                writer.startNode("gDif");
                valor(writer, "pDif", tributo.getPercentualDiferimento(), 4);
                valor(writer, "vDif", tributo.getValorDiferimento(), 2);
                writer.endNode();
            }
            if (tributo.getValorDevolucaoTributo() != null) {
                writer.startNode("gDevTrib");
                valor(writer, "vDevTrib", tributo.getValorDevolucaoTributo(), 2);
                writer.endNode();
            }
            if (tributo.getPercentualReducaoAliquota() != null || tributo.getAliquotaEfetiva() != null) {
                writer.startNode("gRed");
                valor(writer, "pRedAliq", tributo.getPercentualReducaoAliquota(), 4);
                valor(writer, "pAliqEfet", tributo.getAliquotaEfetiva(), 4);
                writer.endNode();
            }
            valor(writer, "v" + sufixo, tributo.getValor(), 2);
        } else {
            // Any source that is not an item tribute is taken as a total, and another class fails
            // this cast with ClassCastException.
            TotalTributoIbsCbsNFE total = (TotalTributoIbsCbsNFE) source;
            valor(writer, "vDif", total.getValorDiferimento(), 2);
            valor(writer, "vDevTrib", total.getValorDevolucaoTributo(), 2);
            valor(writer, "v" + sufixo, total.getValor(), 2);
            valor(writer, "vCredPres", total.getValorCreditoPresumido(), 2);
            valor(writer, "vCredPresCondSus", total.getValorCreditoPresumidoCondicaoSuspensiva(), 2);
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Class classe = context.getRequiredType();
        // The total form is chosen when either the field's declared type or the constructor type
        // is the total class; otherwise an item is read.
        if (TotalTributoIbsCbsNFE.class.equals(classe) || TotalTributoIbsCbsNFE.class.equals(tipo)) {
            TotalTributoIbsCbsNFE total = new TotalTributoIbsCbsNFE();
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String nome = reader.getNodeName();
                // An element with an unknown name is read and ignored, and empty text sets null.
                BigDecimal numero = numero(reader.getValue());
                if ("vDif".equals(nome))
                    total.setValorDiferimento(numero);
                else if ("vDevTrib".equals(nome))
                    total.setValorDevolucaoTributo(numero);
                else if (("v" + sufixo).equals(nome))
                    total.setValor(numero);
                else if ("vCredPres".equals(nome))
                    total.setValorCreditoPresumido(numero);
                else if ("vCredPresCondSus".equals(nome))
                    total.setValorCreditoPresumidoCondicaoSuspensiva(numero);
                reader.moveUp();
            }
            return total;
        }
        TributoIbsCbsNFE tributo = new TributoIbsCbsNFE();
        lerTributo(reader, tributo);
        return tributo;
    }

    private void lerTributo(HierarchicalStreamReader reader, TributoIbsCbsNFE tributo) {
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String nome = reader.getNodeName();
            // Subgroup wrappers are descended into and their leaves set on the same object, so the
            // pDif and vDif inside gDif land directly on the tribute.
            if ("gDif".equals(nome) || "gDevTrib".equals(nome) || "gRed".equals(nome)) {
                lerTributo(reader, tributo);
            } else {
                BigDecimal numero = numero(reader.getValue());
                if (("p" + sufixo).equals(nome))
                    tributo.setAliquota(numero);
                else if ("pDif".equals(nome))
                    tributo.setPercentualDiferimento(numero);
                else if ("vDif".equals(nome))
                    tributo.setValorDiferimento(numero);
                else if ("vDevTrib".equals(nome))
                    tributo.setValorDevolucaoTributo(numero);
                else if ("pRedAliq".equals(nome))
                    tributo.setPercentualReducaoAliquota(numero);
                else if ("pAliqEfet".equals(nome))
                    tributo.setAliquotaEfetiva(numero);
                else if (("v" + sufixo).equals(nome))
                    tributo.setValor(numero);
            }
            reader.moveUp();
        }
    }

    /**
     * Null values are skipped entirely, so optional tags are absent rather than empty. Present
     * values are rounded half-even to the given places; for example, 0.12345 at 4 places gives
     * 0.1234.
     */
    private static void valor(HierarchicalStreamWriter writer, String tag, BigDecimal valor, int casas) {
        if (valor == null)
            return;
        writer.startNode(tag);
        writer.setValue(valor.setScale(casas, RoundingMode.HALF_EVEN).toPlainString());
        writer.endNode();
    }

    private static BigDecimal numero(String texto) {
        // Empty text reads as null, and non-numeric text throws NumberFormatException.
        return texto == null || texto.trim().isEmpty() ? null : new BigDecimal(texto.trim());
    }
}
