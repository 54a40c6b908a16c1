/*
 * Base for SAT documents: subclasses supply the transport (transmit, query, cancel), and this
 * class runs the sale's transmission loop. transmitirDocumentoEletronico calls transmitir with a
 * growing attempt number, and each timeout becomes an operator prompt. On authorization,
 * tratarRetornoTransmissao records it, opens the drawer, finalizes TEF, prints the extract, may
 * email it and shows any SEFAZ message.
 */
package Sistema.SAT;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.DocumentoEletronicoUtil;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.OperacaoUtil;
import Sistema.RN.Operacao.ProcessaCfe;
import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.Tef.Destaxa.DestaxaTransacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;

import java.util.UUID;

import evdemex.pojo.sat.ExtratoCfe;
import evdemex.servidor.sat.RetornoCFE;

public abstract class SatUtil extends DocumentoEletronicoUtil {
    private final SatExtratoUtil satExtratoUtil;

    public SatUtil(ImpressoraDocumentoEletronico iif, SatExtratoUtil extratoUtil) {
        super(iif);

        this.satExtratoUtil = extratoUtil;
    }

    protected abstract RetornoCFE transmitir(int tentativa) throws UnicoMensagemUsuarioException;

    public abstract RetornoCFE consultarCfe(String cnpj, UUID chaveAcesso) throws UnicoMensagemUsuarioException;

    public abstract RetornoCFE consultarCancelamento(Operacao operacao) throws UnicoMensagemUsuarioException;

    public abstract RetornoCFE cancelar(int tentativa, Operacao operacao, String chaveAcesso, String assinaturaQrCode) throws UnicoMensagemUsuarioException;

    @Override
    public boolean transmitirDocumentoEletronico(OperacaoContexto contexto) throws UnicoMensagemUsuarioException {
        getPdvControl().getLog().escreve("", DestaxaTransacao.decodeString(""));

        // Starts at 1 so the first call transmits directly; each timeout raises it, and
        // SatLocalUtil then queries the device before resending.
        int tentativa = 1;
        while (true) {
            try {
                return tratarRetornoTransmissao(transmitir(tentativa), contexto);
            } catch (UnicoTimeOutException e) {
                PdvControl pdvControl = getPdvControl();
                // The counter is raised before the prompt, so after the first timeout the next
                // call uses attempt 2.
                tentativa++;
                // Declining the prompt requires a supervisor, cancels the open operation and ends
                // with false; accepting loops back and transmits again.
                if (!pdvControl.confirma(ProcessamentoOperacao.decodeString(""), "", DestaxaTransacao.decodeString("") + e.getMensagemSemCodigoDeErro() + ProcessamentoOperacao.decodeString(""))) {
                    UsuarioPdv supervisor = LoginUtil.supervisorOuAvisa(1, DestaxaTransacao.decodeString(""));
                    new CancelaOperacaoAberta().cancelar(ProcessamentoOperacao.decodeString(""), supervisor);

                    return false;
                }
            }
        }
    }

    /**
     * A rejection is handed to ProcessaCfe and ends with false, and nothing is printed. On success
     * the authorization is recorded before the drawer, TEF and printing steps.
     */
    private boolean tratarRetornoTransmissao(RetornoCFE retornoCFE, OperacaoContexto contexto) throws UnicoMensagemUsuarioException {
        if (!retornoCFE.isSucesso()) {
            new ProcessaCfe().processarRejeicao(retornoCFE);
            return false;
        }
        new ProcessaCfe().processarAutorizacao(retornoCFE);

        OperacaoUtil.getInstance().abreGaveta();
        finalizaTransacaoTef(contexto);

        String outrosComprovantes = getOutrosComprovantes(contexto);
        // The printed extract is also the object sent by email below.
        ExtratoCfe extratoCfe = satExtratoUtil.imprimirExtratoAutorizacao(contexto, outrosComprovantes);

        // Email is sent only when the configured value is exactly 1.
        boolean enviarEmail = getPdvControl().getConfiguracao().getInt(DestaxaTransacao.decodeString("")) == 1;
        if (enviarEmail) {
            satExtratoUtil.enviarExtratoPorEmail(extratoCfe, outrosComprovantes, getPdvControl().getSessao().getFilial());
        }

        if (!Util.stringNullOrEmpty(retornoCFE.getMensagemSEFAZ())) {
            getPdvControl().exibeMensagem(ProcessamentoOperacao.decodeString(""), DestaxaTransacao.decodeString("") + retornoCFE.getMensagemSEFAZ());
        }

        return true;
    }
}
