/*
 * JAX-WS service endpoint interface for a SOAP service with three operations, each taking one or
 * two String parameters and returning a String. The request and response wrapper annotations map
 * each call onto a named element pair in the service namespace. Log_Service.getLogPort returns a
 * proxy that implements this interface, so calling a method here sends the matching SOAP request
 * and unwraps the returned String.
 */
package Sistema.WS;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and targetNamespace identify the port type that the runtime matches against the service
 * description.
 */
@WebService(name = "Log", targetNamespace = "http://Log/")
@XmlSeeAlso({
    // Listing ObjectFactory brings its element declarations into the JAXB context used to marshal
    // the wrapper elements.
    ObjectFactory.class
})
public interface Log {


    /**
     * 
     * @param history
     * @param me
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "printerready", targetNamespace = "http://Log/", className = "Ws.Printerready")
    @ResponseWrapper(localName = "printerreadyResponse", targetNamespace = "http://Log/", className = "Ws.PrinterreadyResponse")
    public String printerready(
        @WebParam(name = "me", targetNamespace = "")
        String me,
        @WebParam(name = "history", targetNamespace = "")
        String history);

    /**
     * 
     * @param pedido
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "versaoPafEcfAutorizada", targetNamespace = "http://Log/", className = "Ws.versaoPafEcfAutorizada")
    @ResponseWrapper(localName = "versaoPafEcfAutorizadaResponse", targetNamespace = "http://Log/", className = "Ws.versaoPafEcfAutorizadaResponse")
    public String versaoPafEcfAutorizada(
        @WebParam(name = "pedido", targetNamespace = "")
        String pedido);

    /**
     * 
     * @param pedido
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "pedidoAutorizacaoEcf", targetNamespace = "http://Log/", className = "Ws.PedidoAutorizacaoEcf")
    @ResponseWrapper(localName = "pedidoAutorizacaoEcfResponse", targetNamespace = "http://Log/", className = "Ws.PedidoAutorizacaoEcfResponse")
    public String pedidoAutorizacaoEcf(
        @WebParam(name = "pedido", targetNamespace = "")
        String pedido);

}
