/*
 * Builds the lines of a credit-sale receipt. On every call it looks up the payment method by the
 * numeric code in the parameters, then hands both to a new ComprovanteCreditoDefault and returns
 * that model's lines.
 */
package evdemex.pdv.comprovantes;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Comprovante de venda a crédito no modelo padrão, para o meio de pagamento informado nos parâmetros.
 */
public class ComprovanteCredito {

    private final ComprovanteCreditoParam parametros;

    public ComprovanteCredito(ComprovanteCreditoParam parametros) {
        this.parametros = parametros;
    }

    public List<String> getComprovante() {
        Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(parametros.getFinalizador());
        // An unknown code stops the print with a UnicoException whose second message ends with the
        // code.
        if (finalizador == null) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + parametros.getFinalizador());
        }
        return new ComprovanteCreditoDefault(parametros, finalizador).getComprovante();
    }
}
