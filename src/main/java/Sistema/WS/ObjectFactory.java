package Sistema.WS;

import Sistema.RN.ValidaConfiguracoes;
import Sistema.RN.VendaManual;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in this package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _PrinterreadyResponse_QNAME = new QName(VendaManual.decryptText(""), ValidaConfiguracoes.decodeText(""));
    private final static QName _Printerready_QNAME = new QName(VendaManual.decryptText(""), ValidaConfiguracoes.decodeText(""));
    private final static QName _PedidoAutorizacaoEcfResponse_QNAME = new QName(VendaManual.decryptText(""), ValidaConfiguracoes.decodeText(""));
    private final static QName _PedidoAutorizacaoEcf_QNAME = new QName(VendaManual.decryptText(""), ValidaConfiguracoes.decodeText(""));

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Printerready }
     * 
     */
    public Printerready createPrinterready() {
        return new Printerready();
    }

    /**
     * Create an instance of {@link PrinterreadyResponse }
     * 
     */
    public PrinterreadyResponse createPrinterreadyResponse() {
        return new PrinterreadyResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PrinterreadyResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Log/", name = "printerreadyResponse")
    public JAXBElement<PrinterreadyResponse> createPrinterreadyResponse(PrinterreadyResponse value) {
        return new JAXBElement<PrinterreadyResponse>(_PrinterreadyResponse_QNAME, PrinterreadyResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Printerready }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Log/", name = "printerready")
    public JAXBElement<Printerready> createPrinterready(Printerready value) {
        return new JAXBElement<Printerready>(_Printerready_QNAME, Printerready.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PedidoAutorizacaoResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Log/", name = "pedidoAutorizacaoEcfResponse")
    public JAXBElement<PedidoAutorizacaoResponse> createPedidoAutorizacaoEcfResponse(PedidoAutorizacaoResponse value) {
        return new JAXBElement<PedidoAutorizacaoResponse>(_PedidoAutorizacaoEcfResponse_QNAME, PedidoAutorizacaoResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PedidoAutorizacaoEcf }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://Log/", name = "pedidoAutorizacaoEcf")
    public JAXBElement<PedidoAutorizacaoEcf> createPedidoAutorizacaoEcf(PedidoAutorizacaoEcf value) {
        return new JAXBElement<PedidoAutorizacaoEcf>(_PedidoAutorizacaoEcf_QNAME, PedidoAutorizacaoEcf.class, null, value);
    }

}
