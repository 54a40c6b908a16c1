/*
 * Delivers the output of an XML export run to the user, either by mailing it or by saving it to a
 * chosen folder. Both paths take an ExportacaoXMLNovaRN, building one from the session and filter
 * when none is given, and read its generated files and its reports. The filter supplies the branch
 * ids, date range, recipient address and target directory. Reports are attached one by one to the
 * email but merged into a single file when saved.
 */
package br.telnerio.commons.modulo.exportacaoxml.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.exportacaoxml.pojo.ArquivoExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.ExportacaoXMLFiltro;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.activation.FileDataSource;

import unnamed.XorStringDecoderB;

public class ExportacaoXMLDesktop {

    public void enviaEmail(final Sessao sessao, final ExportacaoXMLFiltro filtro) throws UnicoMensagemUsuarioException {
        enviaEmail(sessao, new ExportacaoXMLNovaRN(sessao, filtro), filtro);
    }

    public void enviaEmail(final Sessao sessao, final ExportacaoXMLNovaRN novaRN, final ExportacaoXMLFiltro filtro) throws UnicoMensagemUsuarioException {
        // Builds one informative line per branch, with line breaks between lines and none before
        // the first. Ids for which no branch is found are skipped.
        final StringBuilder emsInformativosSB = new StringBuilder();
        Filial filial;
        String emInformativo;
        for (final Long idFilial : filtro.getIdFiliais()) {
            if ((filial = FilialRN.getInstance().buscarPorId(idFilial)) != null) {
                emInformativo = XorStringDecoderB.decode("") + filial.getNome() + XorStringDecoderB.decode("") + filial.getCnpj();

                if (emsInformativosSB.length() > 0) {
                    emsInformativosSB.append(Util.lineSeparator).append(emInformativo);
                } else {
                    emsInformativosSB.append(emInformativo);
                }
            }
        }

        // Subject and title both embed the filter's start and end dates. The title ends with two
        // line breaks, so the body text starts after a blank line.
        final String ASSUNTO = XorStringDecoderB.decode("") + Util.formataDataHora(filtro.getDataInicial(), "") + XorStringDecoderB.decode("") + Util.formataDataHora(filtro.getDataFinal(), "");
        final String TITULO = XorStringDecoderB.decode("") + Util.formataDataHora(filtro.getDataInicial(), "") + XorStringDecoderB.decode("") + Util.formataDataHora(filtro.getDataFinal(), "") + XorStringDecoderB.decode("") + Util.lineSeparator + Util.lineSeparator;
        // One of two texts is chosen by the number of ids. More than one id selects the first
        // text, otherwise the second. For example, ids {3, 7} pick the first text even if one of
        // those branches was not found, since the ids are counted, not the branches.
        final String CORPO_EMAIL = TITULO + (filtro.getIdFiliais().size() > 1 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + Util.lineSeparator + emsInformativosSB;
        // Attachments are the generated files followed by the reports, in that order.
        final FileDataSource[] documentos = Stream.concat(novaRN.getArquivos().values().stream().map(ArquivoExportacaoXML::getFile).map(FileDataSource::new), novaRN.getRelatorios().stream().map(FileDataSource::new)).toArray(FileDataSource[]::new);
        // With no attachments nothing is sent and no error is raised. A send that returns false
        // becomes a user-facing exception.
        if (documentos.length > 0 && !Email.enviar(sessao, filtro.getEmail(), null, ASSUNTO, CORPO_EMAIL, documentos, null, false)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * The flag is passed on as the argument that decides whether the merged file is opened
     * afterwards.
     */
    public void gravarArquivos(final Sessao sessao, final ExportacaoXMLFiltro filtro, final boolean isGerarPdfMesclado) throws UnicoMensagemUsuarioException {
        gravarArquivos(new ExportacaoXMLNovaRN(sessao, filtro), filtro, isGerarPdfMesclado);
    }

    public void gravarArquivos(final ExportacaoXMLNovaRN novaRN, final ExportacaoXMLFiltro filtro, final boolean abrirDiretorio) throws UnicoMensagemUsuarioException {
        try {
            String nomeArquivo;
            String nomeGeradoEAlterado;
            for (final ArquivoExportacaoXML arquivoExportacaoXML : novaRN.getArquivos().values()) {
                nomeArquivo = arquivoExportacaoXML.getFile().getName();
                // The saved name keeps the part before the first occurrence of a decoded marker
                // and appends a decoded ending. Any file already at that target path is replaced.
                nomeGeradoEAlterado = nomeArquivo.substring(0, nomeArquivo.indexOf(XorStringDecoderB.decode(""))) + XorStringDecoderB.decode("");

                Files.copy(arquivoExportacaoXML.getFile().toPath(), Paths.get(filtro.getDiretorio() + Util.fileSeparator + nomeGeradoEAlterado), StandardCopyOption.REPLACE_EXISTING);
            }

            final List<String> relatoriosPath = novaRN.getRelatorios().stream().map(File::getPath).collect(Collectors.toList());
            // When there are no reports, the method ends after copying the files, so nothing is
            // merged or opened.
            if (Util.listNullOrEmpty(relatoriosPath)) {
                return;
            }

            // The current time in milliseconds makes the merged file's name differ between runs,
            // so earlier merges are not overwritten.
            nomeGeradoEAlterado = XorStringDecoderB.decode("") + System.currentTimeMillis() + XorStringDecoderB.decode("");
            // The merge is written to the application directory first and then copied, so the file
            // opened later is the application-directory copy, not the one in the target folder.
            final String pathMerged = Util.getDiretorioAplicacao() + Util.fileSeparator + nomeGeradoEAlterado;
            Util.mesclarPdfs(relatoriosPath, pathMerged);
            final File fileMerged = new File(pathMerged);
            Files.copy(fileMerged.toPath(), Paths.get(filtro.getDiretorio() + Util.fileSeparator + nomeGeradoEAlterado), StandardCopyOption.REPLACE_EXISTING);

            if (!abrirDiretorio) {
                return;
            }
            // Opens the merged file itself with the desktop's default handler, not the target
            // directory.
            Desktop.getDesktop().open(fileMerged);
        } catch (final IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

}
