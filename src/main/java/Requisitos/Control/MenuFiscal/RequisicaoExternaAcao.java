/*
 * Answers an external PAF request. It fills a `RegistroPafRequest` with the system's PAF file
 * parameters, the current architecture, the view's period dates and the session, then sends it to
 * the remote service. The URL it returns is downloaded into a file named by `getArquivoPelaUrl`
 * for the "requisicoesexternas" group.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.PafArquitetura;
import Requisitos.View.MenuFiscal.RequisicaoExternaView;

import Sistema.EvdeMexSistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.File;

import evdemex.dto.pdv.paf.RegistroPafRequest;

public class RequisicaoExternaAcao extends ArquivosPafAcao<RequisicaoExternaView> {

    public RequisicaoExternaAcao() {
        super(new RequisicaoExternaView());
    }

    @Override
    public File executarTarefa() throws UnicoMensagemUsuarioException {
        RegistroPafRequest request = new RegistroPafRequest();
        request.setParam(EvdeMexSistema.getParametrosArquivoPaf());
        request.setArquitetura(PafArquitetura.getIt());
        // The period dates go to the request exactly as read from the view, with no check in this
        // method.
        request.setDataInicial(getFormPanel().getTxtPeriodoInicial().getValor());
        request.setDataFinal(getFormPanel().getTxtPeriodoFinal().getValor());
        request.setSessao(getPC().getSessao());
        String url = client.requisicaoExterna(request);
        File arquivo = getArquivoPelaUrl(url, "requisicoesexternas");
        download(arquivo, url);
        return arquivo;
    }

}
