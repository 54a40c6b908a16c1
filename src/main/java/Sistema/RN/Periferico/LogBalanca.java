/*
 * Turns a scale reading result into one line of log text. Cancellation wins over every other flag,
 * then error, then invalid protocol. Only a normal reading lists the protocol, weight string,
 * weight and instability flag, with pieces of text from obterTextoProduto and obterTextoCarga
 * placed between the values.
 */
package Sistema.RN.Periferico;

import Sistema.Model.KitProduto;
import Sistema.Remoto.Cargabase.ClientCargaBaseFactory;

import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;

public class LogBalanca {
    public String getLog(RetornoBalanca retorno) {

        if (retorno.isCancelado()) {
            return ClientCargaBaseFactory.obterTextoCarga("");
        }

        StringBuilder retorno2 = new StringBuilder();

        if (retorno.isErro()) {
            retorno2.append(retorno.getMensagemErro());
            // The Windows code and its message are added only for a positive code; zero or below
            // leaves just the main error message.
            if (retorno.getCodigoErroWindows() > 0) {
                retorno2.append(KitProduto.obterTextoProduto("")).append(retorno.getCodigoErroWindows()).
                        append(ClientCargaBaseFactory.obterTextoCarga("")).append(retorno.getMensagemErroWindows());
            }
        } else if (retorno.isProtocoloInvalido()) {
            retorno2.append(KitProduto.obterTextoProduto("")).append(retorno.getProtocolo());
        } else {
            retorno2.append(retorno.getProtocolo()).append(ClientCargaBaseFactory.obterTextoCarga("")).append(retorno.getStrPeso()).
                    append(KitProduto.obterTextoProduto("")).append(retorno.getPeso()).append(ClientCargaBaseFactory.obterTextoCarga("")).append(retorno.isInstavel());
        }

        return retorno2.toString();
    }
}
