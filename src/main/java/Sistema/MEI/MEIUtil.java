/*
 * Plugs MEI operations into DocumentoEletronicoUtil with the printer given to the constructor.
 * transmitirDocumentoEletronico always returns false and ignores its context, so no electronic
 * document is sent from here.
 */
package Sistema.MEI;

import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.RN.DocumentoEletronicoUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.OperacaoNaoFiscalLocalUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class MEIUtil extends DocumentoEletronicoUtil implements OperacaoNaoFiscalLocalUtil{
    
    public MEIUtil(ImpressoraDocumentoEletronico impressoraDocumentoEletronico) {
        super(impressoraDocumentoEletronico);
    }
  
    @Override
    public boolean transmitirDocumentoEletronico(OperacaoContexto operacaoContexto) throws UnicoMensagemUsuarioException {
        return false;
    }
}
