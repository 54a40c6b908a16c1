/*
 * Shared base for the Bloco X XML generators. Subclasses implement gerar. They write the header
 * with appendCabecalho, escape text with normalizar, and finish with gravarRegistroEnvio, which
 * stores the file through GravacaoArquivoBlocoX and saves the EnvioBlocoX as pending. Warnings and
 * negative-stock messages collect in two lists that BlocoXHelper reads after gerar returns.
 */
package evdemex.geracaoarquivo.blocox;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import Requisitos.DadosPafEcf;

import unnamed.XorStringDecoderB;

/**
 * Base da geração dos arquivos XML do Bloco X: cabeçalho do estabelecimento e do PAF, gravação do arquivo na pasta
 * do Bloco X com o registro de envio, e as advertências colhidas durante a geração.
 */
public abstract class AbstractGeraBlocoX {

    protected final Sessao sessao;
    protected final GravacaoArquivoBlocoX gravacaoArquivo;
    /**
     * The list itself is returned, not a copy, so callers can change it. BlocoXHelper blocks
     * transmission only when this list is non-empty.
     */
    private final List<String> advertencias = new ArrayList<>();
    /**
     * These messages go into the response but, unlike advertencias, do not stop transmission.
     */
    private final List<String> msgEstoquesNegativos = new ArrayList<>();

    protected AbstractGeraBlocoX(Sessao sessao, GravacaoArquivoBlocoX gravacaoArquivo) {
        this.sessao = sessao;
        this.gravacaoArquivo = gravacaoArquivo;
    }

    /**
     * Gera o arquivo e devolve o registro de envio correspondente, já gravado.
     */
    public abstract EnvioBlocoX gerar();

    public List<String> getAdvertencias() {
        return advertencias;
    }

    public List<String> getMsgEstoquesNegativos() {
        return msgEstoquesNegativos;
    }

    /**
     * Grava os dados do estabelecimento (inscrição estadual) e do PAF (credenciamento, nome, versão e desenvolvedor).
     */
    protected void appendCabecalho(BufferedWriter bw) throws IOException {
        // A null branch gives an empty registration number instead of failing.
        Filial filial = sessao.getFilial();
        // Literal markup pieces alternate with values. Names and versions pass through normalizar,
        // and the two registration numbers pass through Util.apenasNumeros.
        bw.append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.apenasNumeros(filial == null ? "" : filial.getInscricaoEstadual())).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey(""));
        bw.append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(normalizar(DadosPafEcf.LAUDO)).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(normalizar(DadosPafEcf.NOME_SISTEMA)).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(normalizar(DadosPafEcf.VERSAO)).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.apenasNumeros(DadosPafEcf.CNPJ_DESENVOLVEDOR)).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(normalizar(DadosPafEcf.RAZAO_SOCIAL_DESENVOLVEDOR)).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Copia o arquivo gerado para a pasta do Bloco X com o nome dado, apaga o temporário e grava o envio como
     * pendente de transmissão.
     */
    protected void gravarRegistroEnvio(File arquivo, String nome, EnvioBlocoX envio) throws UnicoMensagemUsuarioException {
        String conteudo;
        try {
            // Reads the whole temporary file into memory as UTF-8.
            conteudo = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey("") + arquivo.getAbsolutePath(), e);
        }
        // The copy is made before the delete, so if gravarArquivo throws, the temporary file stays
        // and the envio is not saved.
        gravacaoArquivo.gravarArquivo(nome, conteudo);
        // The result of delete is ignored. A file that cannot be deleted is left behind silently.
        arquivo.delete();

        envio.setArquivo(nome);
        envio.setIdFilial(sessao.getIdFilial());
        envio.setIdUsuario(sessao.getIdUsuario());
        // The status is reset to ENVIAR even when an existing envio is reused, so a regenerated
        // file is queued again.
        envio.setStatus(StatusEnvioBlocoX.ENVIAR);
        // The insert or update runs inside UnicoTransacao.persistir. A null id means a new envio,
        // and any other id updates the existing one.
        UnicoTransacao.persistir(() -> {
            if (envio.getId() == null) {
                EnvioBlocoXRN.getInstance().incluir(envio, sessao);
            } else {
                EnvioBlocoXRN.getInstance().alterar(envio, sessao);
            }
        });
    }

    /**
     * Texto para o XML: sem acentos, sem espaços nas pontas e com os caracteres reservados trocados pelas entidades.
     */
    protected String normalizar(String texto) {
        // A null value becomes an empty string.
        if (texto == null) {
            return "";
        }
        // Accents are removed and the ends trimmed before escaping, so trailing newlines are gone
        // before the loop runs.
        String semAcentos = Util.removerAcentos(texto).trim();
        StringBuilder sb = new StringBuilder(semAcentos.length());
        for (char c : semAcentos.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    // Characters below space, such as tab or a newline in the middle, are dropped.
                    // For example, "A", tab, "B<1" becomes "AB&lt;1".
                    if (c >= ' ') {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }
}
