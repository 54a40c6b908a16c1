/*
 * Stateless singleton that handles the PDV's Bloco X requests. For a Z reduction or a stock file,
 * it builds the matching AbstractGeraBlocoX subclass and runs gerarTransmitir. That step generates
 * and saves the file and then transmits it through TransmissorBlocoX, unless warnings were raised.
 * transmitirPendente resends an existing envio without generating anything, and
 * buscarListaPendentes lists the pending reductions and stock files.
 */
package evdemex.geracaoarquivo.blocox;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.pafecf.ArquivoEstoque;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.regranegocio.ReducaoZCommonRN;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;

import java.time.LocalDate;

import evdemex.dto.blocox.BlocoXPendenteRequest;
import evdemex.dto.blocox.BlocoXPendenteResponse;
import evdemex.dto.blocox.BlocoXRequest;
import evdemex.dto.blocox.BlocoXResponse;
import evdemex.geracaoarquivo.blocox.transmissao.AssinaBlocoX;
import evdemex.geracaoarquivo.blocox.transmissao.InfoCertificadoBlocoX;
import evdemex.geracaoarquivo.blocox.transmissao.TransmissorBlocoX;

import unnamed.XorStringDecoderB;

/**
 * Geração e transmissão do Bloco X pedidas pelo PDV: o arquivo da redução Z ou do estoque é gerado, gravado e
 * transmitido com o certificado da filial; também reenvia um arquivo pendente e lista as pendências.
 */
public final class BlocoXHelper {

    /**
     * Eagerly created and holding no fields, so one shared instance serves all callers.
     */
    private static final BlocoXHelper INSTANCE = new BlocoXHelper();

    private BlocoXHelper() {
    }

    public static BlocoXHelper getInstance() {
        return INSTANCE;
    }

    public BlocoXResponse transmitirReducaoZ(BlocoXRequest request, GravacaoArquivoBlocoX gravacao) throws UnicoMensagemUsuarioException {
        Sessao sessao = request.getSessao();
        // o PDV informa a data, a série e o CRZ da redução
        ReducaoZ reducaoZ = request.getCrz() > 0
                ? ReducaoZCommonRN.getInstance().buscarReducaoZ(request.getData(), request.getNumeroSerie(), request.getCrz())
                : ReducaoZCommonRN.getInstance().buscarReducaoZ(request.getData(), request.getNumeroSerie());
        // If no reduction is found, a user-facing message is raised that includes the series and
        // date.
        if (reducaoZ == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + request.getNumeroSerie()
                    + XorStringDecoderB.decode("") + request.getData());
        }
        return gerarTransmitir(sessao, new GeraBlocoXReducaoZ(sessao, reducaoZ, gravacao), gravacao);
    }

    public BlocoXResponse transmitirEstoque(BlocoXRequest request, GravacaoArquivoBlocoX gravacao) throws UnicoMensagemUsuarioException {
        Sessao sessao = request.getSessao();
        // The stock records are exported first. The ArquivoEstoque this produces is what the
        // generator turns into XML.
        ArquivoEstoque arquivoEstoque = new BlocoXEstoque(gravacao).exportarRegistros(request.getData(), sessao);
        return gerarTransmitir(sessao, new GeraBlocoXEstoque(sessao, arquivoEstoque, gravacao), gravacao);
    }

    public BlocoXResponse transmitirPendente(BlocoXPendenteRequest request, GravacaoArquivoBlocoX gravacao) throws UnicoMensagemUsuarioException {
        EnvioBlocoX envio = request.getEnvioBlocoX();
        // The envio is sent exactly as it arrived, without regenerating its file. The same object
        // is echoed back in the response.
        transmissor(request.getSessao(), gravacao).transmitirArquivo(envio);
        BlocoXResponse response = new BlocoXResponse();
        response.setEnvioBlocoX(envio);
        return response;
    }

    /**
     * Reduções Z da ECF e estoques da filial com envio pendente, desde o início da obrigação até hoje.
     */
    public BlocoXPendenteResponse buscarListaPendentes(BlocoXRequest request, GravacaoArquivoBlocoX gravacao) {
        Sessao sessao = request.getSessao();
        LocalDate hoje = DataHoraFactory.getData();
        BlocoXPendenteResponse response = new BlocoXPendenteResponse();
        LocalDate inicioReducao = CredenciamentoBlocoX.getDataObrigacaoReducaoZ(sessao.getFilial());
        // When there is no obligation start date, the reductions list is left unset.
        if (inicioReducao != null) {
            response.setReducoes(EnvioBlocoXRN.getInstance().consultarReducaoZ(sessao, inicioReducao, hoje, request.getNumeroSerie(), true));
        }
        LocalDate inicioEstoque = CredenciamentoBlocoX.getDataObrigacaoEstoque(sessao.getFilial());
        // Stock needs both a start date and the branch's transmission flag. Otherwise the estoques
        // list is left unset.
        if (inicioEstoque != null && CredenciamentoBlocoX.isTransmiteEstoque(sessao.getFilial())) {
            response.setEstoques(EnvioBlocoXRN.getInstance().consultarEstoque(sessao, inicioEstoque, hoje, true));
        }
        return response;
    }

    private BlocoXResponse gerarTransmitir(Sessao sessao, AbstractGeraBlocoX gerador, GravacaoArquivoBlocoX gravacao) throws UnicoMensagemUsuarioException {
        // gerar already wrote the file and saved the envio as ENVIAR before the transmit decision
        // below, so a blocked envio stays pending.
        EnvioBlocoX envio = gerador.gerar();
        BlocoXResponse response = new BlocoXResponse();
        response.getAdvertencias().addAll(gerador.getAdvertencias());
        response.getAdvertencias().addAll(gerador.getMsgEstoquesNegativos());
        // Only advertencias stop transmission. Negative-stock messages are reported but still
        // transmitted.
        if (gerador.getAdvertencias().isEmpty()) {
            transmissor(sessao, gravacao).transmitirArquivo(envio);
        }
        response.setEnvioBlocoX(envio);
        return response;
    }

    private TransmissorBlocoX transmissor(Sessao sessao, GravacaoArquivoBlocoX gravacao) throws UnicoMensagemUsuarioException {
        // The certificate is looked up again for every transmission, with null as the second
        // argument.
        InfoCertificadoBlocoX info = AssinaBlocoX.getInstance().getInfoCertificadoBlocoX(sessao, null);
        if (info.getCertificado() == null) {
            // A missing error code or message is replaced by a fallback text, so the exception
            // always carries both.
            throw new UnicoMensagemUsuarioException(info.getCodigoErro() == null ? XorStringDecoderB.decode("") : info.getCodigoErro(),
                    info.getMsgErro() == null ? XorStringDecoderB.decode("") : info.getMsgErro());
        }
        return new TransmissorBlocoX(sessao, info.getCertificado(), gravacao);
    }
}
