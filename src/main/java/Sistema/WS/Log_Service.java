/*
 * Client-side JAX-WS Service that resolves its WSDL URL once, in a static initializer, and builds
 * proxies for the Log interface. A malformed URL is stored instead of thrown, then rethrown when a
 * Log_Service is constructed; getLogPort asks the runtime for a Log port.
 */
package Sistema.WS;

import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.evlarix.ContaStruct;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;

@WebServiceClient(name = "Log", targetNamespace = "http://Log/", wsdlLocation = "http://service.example/LogTracker/Log?wsdl")
public class Log_Service
    extends Service
{

    /**
     * After static initialization, exactly one of this field and LOG_EXCEPTION is non-null.
     */
    private final static URL LOG_WSDL_LOCATION;
    private final static WebServiceException LOG_EXCEPTION;
    private final static QName LOG_QNAME = new QName(LancaSangriaSuprimentoFactory.decodeText(""), ContaStruct.decryptString(""));

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL(LancaSangriaSuprimentoFactory.decodeText(""));
        } catch (MalformedURLException ex) {
            // Wrapping keeps class loading from failing, so the error surfaces at construction
            // time instead.
            e = new WebServiceException(ex);
        }
        LOG_WSDL_LOCATION = url;
        LOG_EXCEPTION = e;
    }

    public Log_Service() {
        // A parse error is thrown here as WebServiceException, so the superclass is never built
        // with a null location.
        super(__getWsdlLocation(), LOG_QNAME);
    }

    /**
     * 
     * @return
     *     returns Log
     */
    @WebEndpoint(name = "LogPort")
    public Log getLogPort() {
        // A new port QName is built on each call, and getPort binds it to the Log interface.
        return super.getPort(new QName(LancaSangriaSuprimentoFactory.decodeText(""), ContaStruct.decryptString("")), Log.class);
    }

    private static URL __getWsdlLocation() {
        if (LOG_EXCEPTION!= null) {
            throw LOG_EXCEPTION;
        }
        return LOG_WSDL_LOCATION;
    }

}
