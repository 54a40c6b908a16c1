/*
 * Both fields are taken from the PDV when the action is built, so the payment buffer written later
 * belongs to the operation that was current at construction. executa sets up a menu with Esc and
 * Delete and starts an alphanumeric read sized 40. Typed text arrives in trataEntradaDados and
 * control keys in trataRequisicaoControle. Only text entry stores a document; neither key writes
 * to the buffer.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import unnamed.XorStringDecoderA;

/**
 * Pagamento por PIX ou carteira digital feito fora do PDV (no POS ou no celular do cliente): o operador
 * informa o número do comprovante apresentado, que fica como documento do pagamento; Enter sem número
 * segue sem documento. Depois continua a finalização.
 */
public class ComprovantePixCarteiraDigitalAcao extends AbstractAcao {
    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    private final BufferPagamento bufferPagamento = contexto.getBufferPagamento();

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(XorStringDecoderA.decode(""));
        getPC().getPainelMenu().habilitaDEL(XorStringDecoderA.decode(""));
        getPC().getPainelEntradaSaida().leituraAlfanumerica(XorStringDecoderA.decode(""), 40);
    }

    @Override
    public void trataEntradaDados(final String documento) {
        // documento vazio também marca o comprovante como respondido, para a finalização não perguntar de novo
        bufferPagamento.setDocumento(Util.stringNullOrEmpty(documento) ? "" : documento.trim());
        // With the document now in the buffer, getProximaAcaoFinalizacao picks the next
        // finalization step from the context.
        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    }

    @Override
    public void trataRequisicaoControle(final int constante) throws UnicoMensagemUsuarioException {
        // Delete skips this prompt and restarts finalization with a new FinalizaAcao, leaving the
        // buffer's document unset.
        if (constante == getPC().getTeclaDelete()) {
            getPC().executaAcao(new FinalizaAcao());
        }

        // 27 = ESC
        if (constante == 27) {
            // Esc returns to the capture panel without recording any document.
            getPC().retomaPainelCaptura();
        }
    }
}
