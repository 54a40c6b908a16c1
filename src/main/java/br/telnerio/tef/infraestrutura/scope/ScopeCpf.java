/*
 * Reads a CPF typed on the pinpad, refusing when Scope owns the device. It then polls every 500 ms
 * until the read ends or the operator cancels through the shared flag.
 */
package br.telnerio.tef.infraestrutura.scope;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.utils.TefUtil;

import com.dordero.scope.Buffer;

class ScopeCpf {

    private ScopeTef tef;
    /**
     * Shared with the caller; setting element 0 to true makes the polling loop abort.
     */
    private boolean[] bflag;

    public ScopeCpf(ScopeTef tef, boolean[] bflag) {
        this.tef = tef;
        this.bflag = bflag;
    }

    public String getCpf() throws UniTefException {
        ScopeClient client = tef.getClient();

        if (client.isPinpadUsoExclusivo()) {
            throw new UniTefException("Pinpad configurado como uso exclusivo");
        }

        // le o CPF no pinpad (dado 7) com exatamente 11 digitos
        int ret = client.startGetDataPinPad(7, 11, 11);
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao ler CPF: ");
        }

        Buffer buffer = new Buffer();
        // Result 1 means still reading; on cancel the pinpad read is aborted and 13 is forced, so
        // the loop exits and reports cancellation by the operator.
        for (ret = 1; ret == 1;) {
            if (bflag[0]) {
                client.abortPinpad();
                ret = 13;
                continue;
            }
            ret = client.getDataPinpad(buffer);
            TefUtil.esperar(500);
        }

        // 13 is reported as cancelled and 212 as timeout; any other nonzero code goes to
        // ScopeErro.
        if (ret == 13) {
            throw new UniTefException("Cancelado pelo operador.");
        } else if (ret == 212) {
            throw new UniTefException("Tempo esgotado.");
        } else if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao ler CPF: ");
        }
        return buffer.buffer;
    }
}
