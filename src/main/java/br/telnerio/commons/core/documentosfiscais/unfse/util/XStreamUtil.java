/*
 * Static facade in this package. Each toObject and toXml overload forwards its arguments unchanged
 * to the shared XStream utility of the same name in the xstreamconverter package.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.util;

/**
 * The NFS-e providers' entry to the XStream reading and writing of the fiscal documents.
 */
public class XStreamUtil {

    /**
     * Private constructor, because the class only holds static forwarders.
     */
    private XStreamUtil() {
    }

    public static <T> T toObject(String xml, Class<T> classe) {
        return br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toObject(xml, classe);
    }

    /**
     * Passing several classes lets one call read a root that may be any of them; the caller then
     * checks the type of the returned object.
     */
    public static Object toObject(String xml, Class... classes) {
        return br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toObject(xml, classes);
    }

    /**
     * The encoding and the flag for ignoring unknown elements are passed through as given; their
     * effect is decided by the shared utility.
     */
    public static Object toObject(String xml, String encoding, boolean ignorarDesconhecidos, Class... classes) {
        return br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toObject(xml, encoding, ignorarDesconhecidos, classes);
    }

    public static String toXml(Object objeto, boolean validar, Class... classes) {
        return br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toXml(objeto, validar, classes);
    }

    /**
     * comDeclaracao is forwarded together with the validation flag; what either changes in the
     * output is decided by the shared utility.
     */
    public static String toXml(Object objeto, boolean validar, boolean comDeclaracao, Class... classes) {
        return br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toXml(objeto, validar, comDeclaracao, classes);
    }
}
