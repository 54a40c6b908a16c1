/*
 * Reads bank return files for one checking account and passes their contents to the
 * return-processing rule, but only when the session uses UBoleto. lerArquivosRetorno loads the
 * account, its bank and its carteira list, and builds a UBoleto from the bank code and the first
 * carteira. It then chooses the CNAB240 or CNAB400 layout and reads every file into a map of path
 * to bytes. If any of these prerequisites is missing, it returns an empty list instead of
 * processing.
 */
package br.telnerio.desktop.modulo.financeiro.cobranca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.ProcessarArquivoRetornoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteCarteiraRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import unnamed.XorStringDecoderA;

public class FinanceiroDadoRNDesktop extends AbstractRegraNegocioSimplificada {

    /**
     * One shared instance, created on the first getInstance call and returned by every later call.
     */
    private static FinanceiroDadoRNDesktop instance;

    public static FinanceiroDadoRNDesktop getInstance() {
        if (instance == null) {
            instance = new FinanceiroDadoRNDesktop();
        }

        return instance;
    }

    /**
    * Faz a leitura do arquivo
    * @param sessao
    * @param idContaCorrente
    * @param arquivo
    * @throws UnicoMensagemUsuarioException
    */
    public List<ArquivoRetorno> lerArquivosRetorno(Sessao sessao, Long idContaCorrente, File[] arquivo) throws UnicoMensagemUsuarioException {
        final ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(idContaCorrente);

        // The UBoleto check is made against the session, not against the account loaded above.
        if (ContaCorrenteRN.getInstance().isContaUsaUBoleto(sessao)) {
            UBoleto uboleto = null;

            final Banco banco = BancoRN.getInstance().buscarPorId(contaCorrente.getIdbanco());

            if (banco != null) {
                final List<ContaCorrenteCarteira> listaCarteira = ContaCorrenteCarteiraRN.getInstance().buscarListaPorContaCorrente(idContaCorrente, true);

                // Only the first carteira in the list is used. A null or empty list leaves uboleto
                // null, so the method returns the empty list without reading any file.
                if (!Util.listNullOrEmpty(listaCarteira)) {
                    uboleto = new UBoleto(banco.getCodigo(), listaCarteira.get(0).getCarteira());
                }

                // CNAB240 is the default. It switches to CNAB400 only when the account's stored
                // layout text is non-empty and contains the marker text.
                LayoutArquivo layoutArquivo = LayoutArquivo.CNAB240;

                if (!Util.stringNullOrEmpty(contaCorrente.getLayoutArquivoRetorno()) && contaCorrente.getLayoutArquivoRetorno().contains(XorStringDecoderA.decryptWithFixedKey(""))) {
                    layoutArquivo = LayoutArquivo.CNAB400;
                }

                if (uboleto != null) {
                    final Map<String, byte[]> mapArquivoRetorno = new HashMap<String, byte[]>();
                    // Keys are full paths, so files with the same name in different folders stay
                    // separate. The same path given twice keeps one entry, holding the last bytes
                    // read.
                    for (final File file : arquivo) {
                        try {
                            mapArquivoRetorno.put(file.getPath(), FileUtils.readFileToByteArray(file));
                        }
                        catch (IOException e) {
                            // The first unreadable file aborts the whole call, so no file is
                            // processed. The message carries the file name, and the IOException is
                            // kept as the cause.
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + file.getName(), e);
                        }
                    }

                    return ProcessarArquivoRetornoRN.getInstance().processaRetornoUBoleto(sessao, contaCorrente, mapArquivoRetorno, uboleto, layoutArquivo);
                }
            }
        }

        // Collections.emptyList is immutable, so callers must not add to the result.
        return Collections.emptyList();
    }
}
