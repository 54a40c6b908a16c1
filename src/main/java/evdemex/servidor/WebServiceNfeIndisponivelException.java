/*
 * Carries a message id and text through AbstractUnicoException, with an optional cause.
 * AutorizacaoNfce throws it for timeouts and for the paralysed-service status codes.
 */
package evdemex.servidor;

import br.telnerio.commons.core.execoes.AbstractUnicoException;

// O serviço de NF-e/NFC-e da SEFAZ não respondeu: a emissão pode seguir em contingência
public class WebServiceNfeIndisponivelException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    public WebServiceNfeIndisponivelException(String identificadorMensagem, String mensagem) {
        super(identificadorMensagem, mensagem);
    }

    /**
     * The cause form keeps the original timeout or message error, as AutorizacaoNfce uses it.
     */
    public WebServiceNfeIndisponivelException(String identificadorMensagem, String mensagem, Throwable causa) {
        super(identificadorMensagem, mensagem, causa);
    }
}
