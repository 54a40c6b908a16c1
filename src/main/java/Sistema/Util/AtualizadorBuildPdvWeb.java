/*
 * Checks whether the running PDV build matches the build the server reports and, when it differs,
 * installs the server's build. atualizar reads a configuration switch, fetches the server version
 * over HTTP and compares it with UnicoSistema.getVersao(). On a mismatch it gets the build's MD5
 * from LogTrackerSpring, reuses a local file whose MD5 matches or downloads it again, and only
 * then calls atualizarSistema. Each helper returns null or false on failure, so the chain just
 * stops, and logar and logarExcecao from AtualizadorBuildPdv record every step.
 */
package Sistema.Util;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.RN.VerificaTrataCancelamentoInterrompido;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogTrackerSpring;
import br.telnerio.commons.core.logtracker.service.WrapperComunicationService;
import br.telnerio.commons.core.sistema.UnicoSistema;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;

import java.io.File;
import java.io.IOException;

import javax.ws.rs.core.Response;

/**
 * Atualizador do sistema PDV WEB.
 *
 */
public class AtualizadorBuildPdvWeb extends AtualizadorBuildPdv {

    /**
     * Shared controller that supplies the configuration, the server address and the log to every
     * method here.
     */
    private final PdvControl pc = PdvControl.getPdvControl();

    @Override
    public void atualizar() {

        // A configured value of 0 turns the whole update off; any other value, negatives included,
        // goes on.
        if (pc.getConfiguracao().getInt(VerificaTrataCancelamentoInterrompido.decodifica("")) == 0) {
            return;
        }

        logar(SubTotalizaVenda.decodifica(""));
        final String versaoServidor = getVersaoServidor();
        // A null version means the request failed or did not return 200, so there is nothing to
        // compare.
        if (versaoServidor == null) {
            return;
        }

        final String versao = UnicoSistema.getVersao();
        logar(VerificaTrataCancelamentoInterrompido.decodifica("") + versao + SubTotalizaVenda.decodifica("") + versaoServidor);
        // Exact string equality: any difference triggers a download, so a server build older than
        // the local one is installed too.
        if (versao.equals(versaoServidor)) {
            logar(VerificaTrataCancelamentoInterrompido.decodifica(""));
            return;
        }

        logar(SubTotalizaVenda.decodifica("") + versaoServidor);
        baixarNovaVersaoDepoisAtualizar(versaoServidor);
    }

    /**
     * Baixa a nova versão informada pelo servidor e atualiza o pdv (ponto de
     * Venda) a partir do arquivo baixado. Caso o arquivo já exista e seja um
     * build do sistema válido, atualiza <b>sem baixar novamente a versão</b>
     *
     * @param versaoServidor
     */
    private void baixarNovaVersaoDepoisAtualizar(final String versaoServidor) {
        final String md5Versao = getMd5Versao(versaoServidor);
        // Without an MD5 neither a reused nor a downloaded file can be checked, so nothing is
        // installed.
        if (md5Versao == null) {
            return;
        }
        final String diretorioVersoesBaixadas = getDiretorioVersoesBaixadas();
        // Name is a prefix, the version and a suffix; baixarArquivo appends this same name to the
        // base URL, so the local and remote names always match.
        final File file = new File(diretorioVersoesBaixadas, VerificaTrataCancelamentoInterrompido.decodifica("") + versaoServidor + SubTotalizaVenda.decodifica(""));
        if (file.exists()) {
            logar(VerificaTrataCancelamentoInterrompido.decodifica(""));
            // A file that exists but fails the check falls through and is downloaded again over
            // the same path.
            if (isMd5Valido(file, md5Versao)) {
                /* Build já foi baixado anteriormente atualiza */
                atualizarSistema(file);
                return;
            }
        }
        // atualizarSistema runs only when the freshly downloaded file passes the MD5 check.
        if (baixarArquivo(file, md5Versao)) {
            atualizarSistema(file);
        }
    }

    private boolean baixarArquivo(final File arquivo, final String md5) {
        // The second argument is the default used when the key is absent; the URL is a plain
        // concatenation, so the base must carry its own trailing separator.
        final String enderecoBase = pc.getConfiguracao().getString(SubTotalizaVenda.decodifica(""), VerificaTrataCancelamentoInterrompido.decodifica(""));
        final String url = enderecoBase + arquivo.getName();
        logar(SubTotalizaVenda.decodifica(""));        
        pc.getLog().escreve("", url);
        try {
            final DownloadArquivo downloadArquivo = new DownloadArquivo();
            downloadArquivo.download(url, arquivo, getSSLContext().getSocketFactory());
            // A mismatched file is left on disk; the next run sees it exists, fails the check
            // again and downloads once more.
            if (isMd5Valido(arquivo, md5)) {
                return true;
            }
            return false;
        } catch (final IOException e) {
            // IOException is logged and reported as false; other runtime exceptions from the
            // download are not caught here.
            logarExcecao(VerificaTrataCancelamentoInterrompido.decodifica(""), e);
        }
        return false;
    }

    /**
     * Buscar e retorna a MD5 relacionado a versao do Sistema.
     *
     * @param versao
     * @return a versão MD5 da versão do Sistema.
     */
    private String getMd5Versao(final String versao) {
        logar(SubTotalizaVenda.decodifica(""));
        LogTrackerSpring spring;
        spring = new LogTrackerSpring();
        try {
            // A null answer means no build is registered for this version; it is logged and null
            // is returned.
            final String md5 = spring.buscarBuilds(versao);
            if (md5 != null) {
                return md5;
            }
            logar(VerificaTrataCancelamentoInterrompido.decodifica("") + versao);
        } catch (final UnicoMensagemUsuarioException e) {
            // Only UnicoMensagemUsuarioException is caught; it is logged and turned into null.
            logarExcecao(SubTotalizaVenda.decodifica(""), e);
        }
        return null;
    }

    private String getVersaoServidor() {
        try {
            logar(VerificaTrataCancelamentoInterrompido.decodifica(""));   
            final String url = pc.getEnderecoServidor() + SubTotalizaVenda.decodifica("");            
            pc.getLog().escreve("", url);
            // The request carries an accept type, one header, a content type and an empty body,
            // using the method name given as the first argument.
            final ClientResponse response = new WrapperComunicationService().create(url)
                    .accept(VerificaTrataCancelamentoInterrompido.decodifica(""))
                    .header(SubTotalizaVenda.decodifica(""), VerificaTrataCancelamentoInterrompido.decodifica(""))
                    .type(SubTotalizaVenda.decodifica(""))
                    .method(VerificaTrataCancelamentoInterrompido.decodifica(""), ClientResponse.class, "");
            if (!this.readResponse(response)) {
                logar(SubTotalizaVenda.decodifica(""));
                pc.getLog().escreve("", response.toString());
                return null;
            }
            // The body is returned untouched and later compared with equals, so stray whitespace
            // makes every run count as a new version.
            return response.getEntity(String.class);
        } catch (final ClientHandlerException e) {
            logarExcecao(VerificaTrataCancelamentoInterrompido.decodifica(""), e);
            return null;
        }
    }

    private boolean readResponse(final ClientResponse response) {
        // Only status 200 counts as success; other 2xx codes fail, and fromStatusCode returns null
        // for unknown codes, which also compares false.
        if (Response.Status.fromStatusCode(response.getStatus()) == Response.Status.OK) {
            return true;
        }
        return false;
    }

}
