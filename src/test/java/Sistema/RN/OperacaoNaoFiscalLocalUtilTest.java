package Sistema.RN;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.domain.pojo.Operacao;

import org.junit.jupiter.api.Test;

class OperacaoNaoFiscalLocalUtilTest {

    private Boolean cancelouInformado;

    private final OperacaoNaoFiscalLocalUtil util = new OperacaoNaoFiscalLocalUtil() {
        @Override public PdvControl getPdvControl() { return null; }
        @Override public ImpressoraDocumentoEletronico getImpressoraDocE() { return null; }
        @Override public void finalizaTransacaoTef(OperacaoContexto operacaoContexto) { }
        @Override public String getOutrosComprovantes(OperacaoContexto operacaoContexto) { return null; }
        @Override public void desmarcaCancelamento() { }
        @Override public void mensagemCancelamentoNaoConcluido(boolean isCancelouAntesTransmitir) { cancelouInformado = isCancelouAntesTransmitir; }
    };

    @Test
    void cancelamentoInterrompidoInformaSeFoiCancelada() throws Exception {
        Operacao operacao = new Operacao();
        operacao.setCancelado(true);
        util.trataCancelamentoOperacaoNaoFiscalInterrompida(operacao, null, null, null);
        assertEquals(Boolean.TRUE, cancelouInformado);

        operacao.setCancelado(false);
        util.trataCancelamentoOperacaoNaoFiscalInterrompida(operacao, null, null, null);
        assertEquals(Boolean.FALSE, cancelouInformado);
    }
}
