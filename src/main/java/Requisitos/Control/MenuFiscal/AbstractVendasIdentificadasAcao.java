package Requisitos.Control.MenuFiscal;

import Requisitos.PafArquitetura;
import Requisitos.View.MenuFiscal.VendasIdentificadasView;

import Sistema.EvdeMexSistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.File;

import evdemex.dto.pdv.paf.VendaIdentificadaRequest;

public abstract class AbstractVendasIdentificadasAcao extends ArquivosPafAcao<VendasIdentificadasView> {

    protected abstract File gerarArquivo(VendaIdentificadaRequest request) throws UnicoMensagemUsuarioException;

    protected AbstractVendasIdentificadasAcao(String titulo) {
        super(new VendasIdentificadasView(titulo));
    }

    @Override
    protected File executarTarefa() throws UnicoMensagemUsuarioException {
        // Month and year fields are unboxed directly, so an empty field would fail here before the
        // range checks run.
        int mes = getFormPanel().getTextMes().getValor().intValue();
        int ano = getFormPanel().getTextAno().getValor().intValue();
        if (mes < 1 || mes > 12) {
            throw new UnicoMensagemUsuarioException("COM23570", "Informe o mês entre 1 e 12");
        }

        // Only negative years are rejected; zero passes.
        if (ano < 0) {
            throw new UnicoMensagemUsuarioException("COM23571", "Informe um valor positivo para o ano");
        }

        VendaIdentificadaRequest request = new VendaIdentificadaRequest();
        request.setParam(EvdeMexSistema.getParametrosArquivoPaf());
        request.setArquitetura(PafArquitetura.getIt());
        request.setAno(ano);
        request.setMes(mes);
        // The CPF/CNPJ text is sent as typed, with no validation here; it may be empty.
        request.setCpfCnpj(getFormPanel().getTextCpfCnpj().getText());
        request.setSessao(getPC().getSessao());

        return gerarArquivo(request);
    }

}
