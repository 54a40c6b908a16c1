/*
 * Gathers the stored fiscal document files of one filial for a date range (NF-e, NFS-e, NFC-e and
 * CT-e records, with their cancellations, correction letters and voided number ranges) into zip
 * archives, builds a PDF summary report and can email the result to the accountant. processarEnvio
 * is the entry point: it resets the per-run fields and then calls one processor per document kind,
 * each gated by a filter flag and a licence or module check. Every processor writes entries
 * through escreverArquivo and records report rows through guardaRegistrosParaRelatorio or
 * guardaRegistrosParaRelatorioOperacao. relatorio then turns those rows into grouped grids. All
 * helper methods read the instance fields that processarEnvio fills, so they only work in that
 * order and within one call.
 */
package br.telnerio.commons.modulo.exportacao.contador;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.cte.regranegocio.InutilizacaoCteRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.InutilizacaoNfeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import com.lowagie.text.Font;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import javax.activation.DataSource;
import javax.activation.FileDataSource;

import unnamed.XorStringDecoderB;

/**
 * A single shared instance, reached through getInstance, keeps the state of the current export in
 * its fields, so concurrent exports on the same instance would overwrite each other's filters,
 * lists and report.
 */
public class ExportacaoXMLRN {

    /**
     * These constants are pieces joined into zip entry names and file prefixes; for example
     * processarNFE builds a cancelled note's entry name from SAIDA or ENTRADA, NFE, CANCELADOS and
     * the access key, and escreverArquivo puts SEPARADOR between the date and the CNPJ digits.
     */
    private static final String NFE = "";
    
    private static final String NFSE = "";
    
    private static final String NFCE = "";
    
    private static final String CTE = "";
    
    private static final String ENTRADA = "";
    
    private static final String SAIDA = "";
    
    private static final String AUTORIZADOS = "";
    
    private static final String AUTORIZADOS_PENDENCIA = "";
    
    private static final String CANCELADOS = "";
    
    private static final String INUTILIZADO = "";
    
    private static final String SEPARADOR = "";

    /**
     * Report produced by relatorio(); processarEnvio only reassigns it when some document was
     * processed, yet always places it in the returned object.
     */
    private UViewer rel;

    /**
     * Per-day zip files created lazily by escreverArquivo when daily separation is on; they are
     * appended to the result after the PDF and the main zip.
     */
    private List<File> mapArquivos;

    /**
     * Filters of the current run; every processor reads its document kinds, flags, period, filial
     * and customer from here.
     */
    private FiltroExportacaoXML filtros;

    /**
     * User messages returned with the result; a processor that finds nothing puts an entry here,
     * and a successful run adds a final summary entry.
     */
    private Map<String, String> mapMensagem;

    /**
     * Session of the current run, used for the filial in the NF-e and NFC-e voided-number lookups
     * and for sending the email.
     */
    private Sessao sessao;

    /**
     * CNPJ of the first selected filial; its digits, with the mask removed, go into temp file
     * names, and the formatted value goes into the email subject and the success message.
     */
    private String cnpjEmpresa;

    /**
     * Report rows collected during processing, one per note item or per document, read by every
     * montaRelatorio, montaResumoGeral and grid method.
     */
    private List<DadosRelatorio> listaDeInformacoesParaRelatorio;

    private static ExportacaoXMLRN exportacaoXMLRN;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ExportacaoXMLRN getInstance() {
        if (exportacaoXMLRN == null) {
            exportacaoXMLRN = new ExportacaoXMLRN();
        }
        return exportacaoXMLRN;
    }

    /**
     * Runs one export: the processors fill the zips and the report rows, the zips are closed, the
     * report is rendered to a PDF when anything was processed, and the returned object lists the
     * PDF, then the main zip (single-archive mode only), then the daily zips. Failures during
     * archiving and reporting are wrapped in a UnicoMensagemUsuarioException, but a failed email
     * is thrown after that block, unwrapped by it.
     */
    public RetornoExportacaoXML processarEnvio(Sessao sessao, FiltroExportacaoXML filtros, ExportacaoDanfeInterface exportacaoDanfe) throws UnicoMensagemUsuarioException {
        this.filtros = filtros;
        this.sessao = sessao;

        mapMensagem = new HashMap<>();
        mapArquivos = new ArrayList<>();
        // Only the first filial in the filter is used throughout; an empty list fails here, before
        // the try block, so that error is not wrapped.
        cnpjEmpresa = filtros.getFiliais().get(0).getCnpj();

        File fileZip = null, filePDF = null;
        boolean processou = false;
        // Reset on every run so rows from an earlier export on the shared instance do not leak
        // into this report.
        listaDeInformacoesParaRelatorio = new ArrayList<>(); //INICIALIZA O RELATORIO COM PDF

        try {
            // The main archive is always created, even in daily mode, where escreverArquivo sends
            // every entry to the per-day zips instead and this file is deleted after processing.
            File file = createTempFile(XorStringDecoderB.decryptWithFixedKey("") + Util.limpaMascara(cnpjEmpresa, TipoMascara.CNPJ.getId()) + XorStringDecoderB.decryptWithFixedKey(""));
            // Both collections are only filled in daily mode: zips maps each document date to its
            // open archive, and outs keeps the underlying file streams so they can be closed
            // below.
            Map<LocalDate, ZipOutputStream> zips = new HashMap<>();
            List<FileOutputStream> outs = new ArrayList<>();
            // The try-with-resources closes the main zip and its file before the daily archives
            // are closed, whether or not entries were written to it.
            try (FileOutputStream fos = new FileOutputStream(file);
                    ZipOutputStream zos = new ZipOutputStream(fos)) {

                // processou starts from the NF-e result; each later line calls its processor first
                // and only then ORs the earlier value, so the short-circuit never skips a
                // processor once an earlier kind succeeded.
                if (filtros.isFiltraNfe() && ModuloManager.getInstance().isAtivo(Modulo.NOTAFISCAL)) {
                    processou = processarNFE(zos, zips, outs, filtros.isSepararEmArquivosDiarios(), exportacaoDanfe);
                }

                if (filtros.isFiltraNfse() && LicencaManager.getInstance().isNfse()) {
                    processou = processarNFSE(zos, zips, outs, filtros.isSepararEmArquivosDiarios()) || processou;
                }

                // NFC-e export is allowed with either of the two licences checked here.
                if (filtros.isFiltraNfce() && (LicencaManager.getInstance().temLicencaUniNfcePlus() || LicencaManager.getInstance().temLicencaUniSatPlus())) {
                    processou = processarNFCE(zos, zips, outs, filtros.isSepararEmArquivosDiarios()) || processou;
                }

                if (filtros.isFiltraCte() && ModuloManager.getInstance().isAtivo(Modulo.CTE)) {
                    processou = processarCTE(zos, zips, outs, filtros.isSepararEmArquivosDiarios()) || processou;
                }

            }

            // Closing each daily ZipOutputStream finishes its archive and closes its file stream;
            // the second loop then closes the same file streams again, which FileOutputStream
            // tolerates.
            for (ZipOutputStream z : zips.values()) {
                z.close();
            }
            for (FileOutputStream z : outs) {
                z.close();
            }

            // With daily separation the main archive holds no entries, so it is deleted instead of
            // returned; a failed delete is only logged and the export continues.
            if (processou) {
                if (!filtros.isSepararEmArquivosDiarios()) {
                    fileZip = file;
                } else {
                    if (!file.delete()) {
                        LogSistema.escreve(Log.ERRO, XorStringDecoderB.decryptWithFixedKey("") + file.getName());
                    }
                }
                // The PDF bytes are taken from the report's "pdf" file map; criarArquivoTemporario
                // returns null when that entry is absent, and then no PDF is attached.
                relatorio();
                filePDF = criarArquivoTemporario(rel.getRemessa().getMalote().getMapArquivos().get("pdf"));
            }

        } catch (Throwable ex) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    ex);
        }

        RetornoExportacaoXML r = new RetornoExportacaoXML();
        r.setRel(rel);

        if (filePDF != null) {
            r.getArquivos().add(filePDF);
        }

        if (fileZip != null) {
            r.getArquivos().add(fileZip);
        }

        // Daily archives are added after the PDF and main zip, in the order escreverArquivo
        // created them.
        if (mapArquivos.size() > 0) {
            r.getArquivos().addAll(mapArquivos);
        }

        // The email is sent before the success message is stored, so when enviaEmail throws, the
        // caller gets the exception and no summary message; the attachments are exactly the files
        // gathered in r.
        if (processou) {
            if (filtros.isEviarPorEmail()) {
                enviaEmail(cnpjEmpresa, r.getArquivos().stream().map(FileDataSource::new).toArray(FileDataSource[]::new));
            }
            mapMensagem.put(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    (filtros.isEviarPorEmail()
                            ? XorStringDecoderB.decryptWithFixedKey("") + cnpjEmpresa + XorStringDecoderB.decryptWithFixedKey("")
                            : XorStringDecoderB.decryptWithFixedKey("") + cnpjEmpresa + XorStringDecoderB.decryptWithFixedKey("")));
        }

        r.setMensagens(mapMensagem);

        return r;
    }

    /**
     * Exports NF-e files and records their report rows; returns false, with a message, when the
     * emission query is empty or when no file at all was written for the enabled options.
     */
    private boolean processarNFE(ZipOutputStream zipOut, Map<LocalDate, ZipOutputStream> zips, List<FileOutputStream> outs, boolean separarEmArquivosDiarios, ExportacaoDanfeInterface exportacaoDanfe) throws UnicoMensagemUsuarioException {
        // Tracks access keys of entry notes already written so a key that comes back from the
        // query more than once is exported and reported only once; exit notes are not
        // deduplicated.
        Map<String, Integer> mapQtdeChaveNFe = new HashMap<>();
        List<NotaFiscal> nfsNFe = NotaFiscalRN.getInstance().buscarNfePorEmissao(filtros.getDataInicial(), filtros.getDataFinal(), filtros.getFiliais().get(0), filtros.getCliente());
        if (Util.listNullOrEmpty(nfsNFe)) {
            mapMensagem.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            return false;
        }

        boolean sql = false;
        for (NotaFiscal nf : nfsNFe) {
            // Null list elements are skipped rather than failing the whole export.
            if (nf == null) {
                continue;
            }
            String chave = nf.getChaveNfe();

            // A note qualifies when it has an authorized file, or when it is a third-party entry
            // note that only has the file of the original note.
            if (nf.getArquivoXmlAutorizada() != null || (nf.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) && nf.getArquivoXmlNotaOriginal() != null && nf.isEmissaoTerceiros())) {
                if (nf.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) && filtros.isNfeEntrada()) {
                    if (!mapQtdeChaveNFe.containsKey(chave)) {
                        mapQtdeChaveNFe.put(chave, 1);
                        // The authorized file is preferred; a third-party entry note without one
                        // falls back to the original note's file.
                        escreverArquivo(zipOut, nf.getEmissao(), nf.getArquivoXmlAutorizada() != null ? nf.getArquivoXmlAutorizada() : nf.getArquivoXmlNotaOriginal(), XorStringDecoderB.decryptWithFixedKey("") + chave + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);

                        // A note that also has a cancellation file is still archived here but gets
                        // no authorized report rows, so its values are not counted in the
                        // authorized totals; it is reported in the cancelled section instead.
                        if (nf.getArquivoXmlCancelada() == null) {
                            guardaRegistrosParaRelatorio(EnumTipoInformacao.NFE_ENTRADA, nf, null, null, null, null);
                        }

                        sql = true;
                    }
                } else if (nf.getTipoDocumento().equals(TipoNotaFiscal.SAIDA) && filtros.isNfeSaidaAutorizado()) {
                    escreverArquivo(zipOut, nf.getEmissao(), nf.getArquivoXmlAutorizada(), XorStringDecoderB.decryptWithFixedKey("") + chave + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);

                    if (nf.getArquivoXmlCancelada() == null) {
                        guardaRegistrosParaRelatorio(EnumTipoInformacao.NFE_SAIDA_AUTORIZADA, nf, null, null, null, null);
                    }

                    sql = true;

                    // The DANFE is fetched from the supplied provider only for exit notes and only
                    // when requested; a null result skips it, and using the note's emission date
                    // keeps it in the same daily archive as its file.
                    byte[] danfe;
                    if (filtros.isEnviarDANFE()) {
                        if ((danfe = exportacaoDanfe.getDanfe(chave)) != null) {
                            escreverArquivo(zipOut, nf.getEmissao(), danfe, XorStringDecoderB.decryptWithFixedKey("") + chave + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);
                        }
                    }
                }
            }

            // Cancellation is checked independently of the block above, so one note can add both
            // its authorized and its cancellation files, and entry notes are included despite the
            // flag's name.
            if (nf.getArquivoXmlCancelada() != null && filtros.isNfeSaidaCancelado()) {
                escreverArquivo(zipOut, nf.getEmissao(), nf.getArquivoXmlCancelada(), XorStringDecoderB.decryptWithFixedKey("") + (nf.isNotaSaida() ? SAIDA : ENTRADA) + " " + NFE + CANCELADOS + chave + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);

                if (nf.isNotaSaida()) {
                    guardaRegistrosParaRelatorio(EnumTipoInformacao.NFE_SAIDA_CANCELADA, nf, null, null, null, null);
                } else {
                    guardaRegistrosParaRelatorio(EnumTipoInformacao.NFE_ENTRADA_CANCELADA, nf, null, null, null, null);
                }

                sql = true;
            }

            // Correction letters are looked up per note, one query each, only when requested; each
            // letter uses its own date, so it can land in a different daily archive than its note,
            // and its sequence is formatted with width 2 by Util.zeroEsquerda.
            if (filtros.isNfeCartaCorrecao()) {
                for (CartaCorrecao c : CartaCorrecaoRN.getInstance().buscarListaPorIdNotaFiscal(nf.getId())) {
                    if (c.getArquivoTransmitido() != null) {
                        escreverArquivo(zipOut, c.getDataHora().toLocalDate(), c.getArquivoTransmitido(), XorStringDecoderB.decryptWithFixedKey("") + chave + XorStringDecoderB.decryptWithFixedKey("") + Util.zeroEsquerda(c.getSequencia(), 2) + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);
                        // Each letter with a transmitted file adds the note's item rows again, so
                        // a note with two letters is listed twice in the correction section's
                        // source rows.
                        guardaRegistrosParaRelatorio(EnumTipoInformacao.NFE_CARTA_CORRECAO, nf, null, null, null, null);
                        sql = true;
                    }
                }
            }
        }

        // Voided NF-e numbers are looked up by the session's filial id, not the filter's filial,
        // and are not narrowed by customer.
        if (filtros.isNfeInutilizado()) {
            for (InutilizacaoNfe inut : InutilizacaoNfeRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(filtros.getDataInicial(), filtros.getDataFinal(), sessao.getFilial().getId())) {
                if (inut.getArquivoXml() != null) {
                    escreverArquivo(zipOut, inut.getData().toLocalDate(), inut.getArquivoXml(), XorStringDecoderB.decryptWithFixedKey("") + inut.getProtocolo() + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);
                    guardaRegistrosParaRelatorio(EnumTipoInformacao.NFE_INUTILIZADAS, null, inut, null, null, null);
                    sql = true;
                }
            }
        }

        // The flag is true only when at least one file was written, so a period with notes but no
        // selected file kinds still reports failure.
        if (!sql) {
            mapMensagem.put(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
            );
            return false;
        }

        return true;
    }

    /**
     * Exports NFS-e files; unlike the other processors it adds no message when the query is empty
     * or nothing matched, and only returns whether any file was written.
     */
    private boolean processarNFSE(ZipOutputStream zipOut, Map<LocalDate, ZipOutputStream> zips, List<FileOutputStream> outs, boolean separarEmArquivosDiarios) {
        List<NotaFiscal> nfs = NotaFiscalRN.getInstance().buscarNfsePorEmissao(filtros.getDataInicial(), filtros.getDataFinal(), filtros.getFiliais().get(0), filtros.getCliente());
        if (Util.listNullOrEmpty(nfs)) {
            return false;
        }
        boolean sql = false;
        for (NotaFiscal nf : nfs) {
            if (nf == null) {
                continue;
            }
            // NFS-e notes without an access key are named by their NFS-e number instead.
            String chave = Util.stringNullOrEmpty(nf.getChaveNfe()) ? nf.getNumeroNfse() : nf.getChaveNfe();
            // Only exit NFS-e notes have their authorized file exported; as with NF-e, a note that
            // also has a cancellation file gets no authorized report rows.
            if (nf.getArquivoXmlAutorizada() != null && nf.getTipoDocumento().equals(TipoNotaFiscal.SAIDA) && filtros.isNfseAutorizado()) {
                escreverArquivo(zipOut, nf.getEmissao(), nf.getArquivoXmlAutorizada(), XorStringDecoderB.decryptWithFixedKey("") + chave + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);

                if (nf.getArquivoXmlCancelada() == null) {
                    guardaRegistrosParaRelatorio(EnumTipoInformacao.NFSE_AUTORIZADA, nf, null, null, null, null);
                }

                sql = true;
            }
            if (nf.getArquivoXmlCancelada() != null && filtros.isNfseCancelado()) {
                escreverArquivo(zipOut, nf.getEmissao(), nf.getArquivoXmlCancelada(), XorStringDecoderB.decryptWithFixedKey("") + chave + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);
                guardaRegistrosParaRelatorio(EnumTipoInformacao.NFSE_CANCELADA, nf, null, null, null, null);
                sql = true;
            }
        }

        return sql;
    }

    /**
     * Exports NFC-e files of sales operations, each operation carrying a main slot and a pending
     * slot, plus voided NFC-e numbers; returns false with a message when there are no operations
     * or nothing was written.
     */
    private boolean processarNFCE(ZipOutputStream zipOut, Map<LocalDate, ZipOutputStream> zips, List<FileOutputStream> outs, boolean separarEmArquivosDiarios) {
        boolean sql = false;

        // Operations are looked up by the filial's codigo rather than its id, and the result is
        // expected to be non-null because isEmpty is called directly.
        List<Operacao> ops = OperacaoRN.getInstance().buscaOperacoesExportacaoXmlContador(filtros.getFiliais().get(0).getCodigo(), filtros.getDataInicial(), filtros.getDataFinal(), filtros.getCliente());

        if (ops.isEmpty()) {
            mapMensagem.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            return false;
        }

        for (Operacao op : ops) {

            //Validar se tem nfce autorizada ou pendencia e gerar arquivos 
            LocalDate data = op.getData();
            // Date, id, SAT series and net value are shared by both slots of the operation and
            // passed to every report row they produce.
            Long idOperacao = op.getId();
            String satSerie = op.getSatSerie();
            BigDecimal valorLiquido = op.getValorLiquido();

            String chave = op.getChaveAcessoNfce();
            String numero = op.getNumeroNfce();
            String serie = op.getSerieNfce();
            byte[] arquivoAutorizado = op.getXmlNfceAutorizado();
            byte[] arquivoCancelamento = op.getXmlNfceCancelamento();
            StatusNfce statusNfce = op.getStatusNfce();

            if (processarNFCE(zipOut, zips, outs, separarEmArquivosDiarios, chave, arquivoAutorizado, arquivoCancelamento, statusNfce, data, idOperacao, numero, serie, satSerie, valorLiquido)) {
                sql = true;
            }

            String chavePendencia = op.getChaveAcessoNfcePendente();
            String numeroPendencia = op.getNumeroNfcePendente();
            String seriePendencia = op.getSerieNfcePendente();
            byte[] arquivoPendencia = op.getXmlNfceAutorizadoPendente();
            byte[] arquivoCancelamentoPendencia = op.getXmlNfceCancelamentoPendente();
            StatusNfce statusNfcePendente = op.getStatusNfcePendente();
            // The pending slot counts as issued when it has either a number or an access key.
            boolean emitiu = Util.stringNullOrEmpty(numeroPendencia) && Util.stringNullOrEmpty(chavePendencia) ? false : true;
            // Pending slots whose number was voided are skipped here; voided numbers are exported
            // by the separate lookup below.
            boolean inutilizada = StatusNfce.NUMERACAO_INUTILIZADA.equals(statusNfcePendente);

            if (emitiu && !inutilizada) {
                if (processarNFCE(zipOut, zips, outs, separarEmArquivosDiarios, chavePendencia, arquivoPendencia, arquivoCancelamentoPendencia, statusNfcePendente, data, idOperacao, numeroPendencia, seriePendencia, satSerie, valorLiquido)) {
                    sql = true;
                }
            }

        }

        // Voided NFC-e numbers belong to no customer, so they are only exported when no customer
        // filter is set; the lookup uses the session filial's codigo.
        if (filtros.getCliente() == null) {
            if (filtros.isNfceInutilizado()) {
                for (InutilizacaoNfce inut : InutilizacaoNfceRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(filtros.getDataInicial(), filtros.getDataFinal(), sessao.getFilial().getCodigo())) {
                    if (inut.getXmlAutorizado() != null) {
                        escreverArquivo(zipOut, inut.getData(), inut.getXmlAutorizado(), XorStringDecoderB.decryptWithFixedKey("") + inut.getChave() + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);
                        guardaRegistrosParaRelatorio(EnumTipoInformacao.NFCE_INUTILIZADA, null, null, null, null, inut);
                        sql = true;
                    }
                }
            }
        }

        if (!sql) {
            mapMensagem.put(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
            );
            return false;
        }

        return true;
    }

    /**
     * Writes one NFC-e slot (main or pending) and records its report rows; returns true when any
     * file was written.
     */
    private boolean processarNFCE(ZipOutputStream zipOut, Map<LocalDate, ZipOutputStream> zips, List<FileOutputStream> outs, boolean separarEmArquivosDiarios,
            String chaveAcesso, byte[] arquivoAutorizado, byte[] arquivoCancelamento, StatusNfce statusNfce, LocalDate data, Long idOperacao,
            String numero, String serie, String satSerie, BigDecimal valorLiquido) {

        boolean processou = false;
        // AUTORIZADA_COM_PENDENCIA counts as authorized, and CANCELADA also allows the authorized
        // file to be exported, so a cancelled document ships both files.
        boolean autorizada = StatusNfce.AUTORIZADA.equals(statusNfce) || StatusNfce.AUTORIZADA_COM_PENDENCIA.equals(statusNfce);
        boolean cancelada = StatusNfce.CANCELADA.equals(statusNfce);
        boolean geraPorStatus = autorizada || cancelada;

        if (arquivoAutorizado != null && filtros.isNfceAutorizada() && geraPorStatus) {
            // The entry name uses the pending segment for AUTORIZADA_COM_PENDENCIA and the plain
            // authorized segment for every other status.
            escreverArquivo(zipOut, data, arquivoAutorizado,
                    XorStringDecoderB.decryptWithFixedKey("")
                    + (StatusNfce.AUTORIZADA_COM_PENDENCIA.equals(statusNfce) ? AUTORIZADOS_PENDENCIA : AUTORIZADOS)
                    + SEPARADOR + chaveAcesso + XorStringDecoderB.decryptWithFixedKey(""),
                    zips, outs, separarEmArquivosDiarios);

            // Cancelled documents get no authorized rows, keeping their values out of the
            // authorized sections; they are reported by the cancellation branch below.
            if (!cancelada) {
                guardaRegistrosParaRelatorioOperacao(StatusNfce.AUTORIZADA_COM_PENDENCIA.equals(statusNfce) ? EnumTipoInformacao.NFCE_DOCUMENTOS_AUTORIZADOS_COM_PENDENCIA : EnumTipoInformacao.NFCE_AUTORIZADA, data, idOperacao, numero, serie, satSerie, valorLiquido);
            }
            processou = true;
        }

        // The cancellation file is exported whenever present and requested, without checking the
        // status.
        if (arquivoCancelamento != null && filtros.isNfceCancelado()) {
            escreverArquivo(zipOut, data, arquivoCancelamento, XorStringDecoderB.decryptWithFixedKey("")
                    + chaveAcesso + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);
            guardaRegistrosParaRelatorioOperacao(EnumTipoInformacao.NFCE_CANCELADA, data, idOperacao, numero, serie, satSerie, valorLiquido);
            processou = true;
        }
        return processou;
    }

    /**
     * Exports issued CT-e files, entry CT-e stored as notes, and voided CT-e numbers, all for the
     * filter's first filial; returns false with a message when nothing was written.
     */
    private boolean processarCTE(ZipOutputStream zipOut, Map<LocalDate, ZipOutputStream> zips, List<FileOutputStream> outs, boolean separarEmArquivosDiarios) {
        // Entry CT-e notes are queried even when entry export is off; the list is only used if
        // isCteEntrada is set.
        List<NotaFiscal> nfsCteEntrada = NotaFiscalRN.getInstance().buscaConhecimentoEntradaParaSef(filtros.getDataInicial(), filtros.getDataFinal(), filtros.getFiliais().get(0).getId(), filtros.getCliente());

        Long idCliente = null;
        if (filtros.getCliente() != null) {
            idCliente = filtros.getCliente().getId();
        }
        // Only issued CT-e with status CTE_AUTORIZADA or CANCELADA are returned, filtered by
        // customer id when a customer is set.
        List<ConhecimentoTransporte> ctes = ConhecimentoTransporteRN.getInstance().buscarConhecimentoPorPeriodo(filtros.getDataInicial(), filtros.getDataFinal(), filtros.getFiliais().get(0).getId(), idCliente, null, StatusConhecimento.CTE_AUTORIZADA, StatusConhecimento.CANCELADA);

        boolean sql = false;

        for (ConhecimentoTransporte ct : ctes) {

            ConhecimentoTransporte c = ct;
            String chave = ct.getChaveAcesso();

            if (ct.getArquivoXmlAutorizada() != null && filtros.isCteSaidaAutorizado()) {
                // Issued CT-e files are dated by emission, so in daily mode they go to the archive
                // of their emission day.
                escreverArquivo(zipOut, c.getDataHoraEmissao().toLocalDate(), c.getArquivoXmlAutorizada(), XorStringDecoderB.decryptWithFixedKey("") + chave + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);

                // A CT-e that also has a cancellation file is archived but gets no authorized
                // report row; it appears among the cancelled ones.
                if (c.getArquivoXmlCancelada() == null) {
                    guardaRegistrosParaRelatorio(EnumTipoInformacao.CTE_SAIDA_AUTORIZADA, null, null, c, null, null);
                }

                sql = true;
            }

            if (c.getArquivoXmlCancelada() != null && filtros.isCteSaidaCancelado()) {
                escreverArquivo(zipOut, c.getDataHoraEmissao().toLocalDate(), c.getArquivoXmlCancelada(), XorStringDecoderB.decryptWithFixedKey("") + chave + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);
                guardaRegistrosParaRelatorio(EnumTipoInformacao.CTE_SAIDA_CANCELADA, null, null, c, null, null);
                sql = true;
            }
        }

        if (filtros.isCteEntrada()) {
            for (NotaFiscal nf : nfsCteEntrada) {
                if (nf.getArquivoXmlAutorizada() != null) {
                    // Entry CT-e use the note's data field rather than its emission date, both for
                    // the daily archive and for the report row.
                    escreverArquivo(zipOut, nf.getData(), nf.getArquivoXmlAutorizada(), XorStringDecoderB.decryptWithFixedKey("") + nf.getChaveNfe() + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);
                    guardaRegistrosParaRelatorio(EnumTipoInformacao.CTE_ENTRADA, nf, null, null, null, null);
                    sql = true;
                }
            }
        }

        if (filtros.isCteInutilizado()) {
            // The voided lookup takes date-times, so the period runs from the start of the first
            // day to 23:59:59 of the last day.
            for (InutilizacaoCte inut : InutilizacaoCteRN.getInstance().buscarNumeracoesInutilizadasPorPeriodoComDataHora(filtros.getDataInicial().atTime(0, 0, 0), filtros.getDataFinal().atTime(23, 59, 59), filtros.getFiliais().get(0).getId())) {
                if (inut.getArquivoXml() != null) {
                    escreverArquivo(zipOut, inut.getDataInutilizacao().toLocalDate(), inut.getArquivoXml(), XorStringDecoderB.decryptWithFixedKey("") + inut.getProtocolo() + XorStringDecoderB.decryptWithFixedKey(""), zips, outs, separarEmArquivosDiarios);
                    guardaRegistrosParaRelatorio(EnumTipoInformacao.CTE_INUTILIZADA, null, null, null, inut, null);
                    sql = true;
                }
            }
        }
        if (!sql) {
            mapMensagem.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            return false;
        }

        return true;
    }

    /**
     * Builds one report row and appends it to the shared list; the reduction rate is only stored
     * when it is greater than zero, rounded to two places with HALF_EVEN (12.345 becomes 12.34,
     * 12.355 becomes 12.36), and otherwise the field is left unset.
     */
    private void gravaObjetoRelatorio(boolean hasSequenciaId, EnumTipoInformacao tipoInformacao, LocalDate data, String documento, String serie, String cfop, String cst, BigDecimal aliquotaIcms, BigDecimal baseCalculoIcms, BigDecimal total, BigDecimal valorIcms, String seguenciaInicial, String seguenciaFinal, BigDecimal aliquotaRedIcms) {

        DadosRelatorio dr = new DadosRelatorio();
        // Rows marked with a sequence id are the voided ranges; gridInutilizadasCanceladas uses
        // that mark to sort by starting number instead of document.
        dr.temSequenciaid = hasSequenciaId;

        dr.tipoInformacao = tipoInformacao;
        dr.data = data;
        dr.documento = documento;
        dr.serie = serie;
        dr.cfop = cfop;
        dr.cst = cst;
        dr.aliquotaIcms = aliquotaIcms;
        dr.baseCalculoIcms = baseCalculoIcms;
        dr.total = total;
        dr.valorIcms = valorIcms;
        dr.seguenciaInicial = seguenciaInicial;
        dr.seguenciaFinal = seguenciaFinal;

        if (aliquotaRedIcms != null && aliquotaRedIcms.compareTo(BigDecimal.ZERO) > 0) {
            dr.aliquotaRedIcms = aliquotaRedIcms.setScale(2, RoundingMode.HALF_EVEN);
        }

        listaDeInformacoesParaRelatorio.add(dr);
    }

    /**
     * Records NFC-e report rows: a cancelled document becomes a single row carrying only the net
     * total, while other types are expanded from the operation's items.
     */
    private void guardaRegistrosParaRelatorioOperacao(EnumTipoInformacao tipoInformacao, LocalDate data, Long idOperacao, String numeroNFCe, String serie, String satSerie, BigDecimal totalNF) {
        if (tipoInformacao.equals(EnumTipoInformacao.NFCE_CANCELADA)) {
            gravaObjetoRelatorio(false, tipoInformacao, data, numeroNFCe, serie, null, null, null, null, totalNF, null, null, null, null);
        } else {
            // Rows are only written when the type is NFCE_AUTORIZADA and the item is not
            // cancelled; every other type falls through without adding rows.
            ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao).forEach(item -> {
                if (tipoInformacao.equals(EnumTipoInformacao.NFCE_AUTORIZADA) && !item.isCancelado()) {
                    // For products the CST comes from the regular ICMS CST, falling back to the
                    // Simples Nacional CST when the regular one is null; other item kinds keep the
                    // initial value.
                    String csts = XorStringDecoderB.decryptWithFixedKey("");
                    BigDecimal aliquota = item.getPercentualIcms();

                    if (item.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
                        csts = item.getCstIcms() != null ? item.getCstIcms().getId() : item.getCstSNIcms().getId();
                        aliquota = item.getPercentualIcms();
                    }

                    // When the operation has a SAT series it replaces the NFC-e series in the row,
                    // so SAT documents are grouped by their SAT series.
                    String serieSAT = serie;
                    if (!Util.stringNullOrEmpty(satSerie)) {
                        serieSAT = satSerie;
                    }

                    // CFOP values longer than four characters are cut to their first four, so a
                    // value such as "51020" becomes "5102" and groups with the plain code.
                    String cfop = item.getCfop();
                    if (item.getCfop().length() > 4) {
                        cfop = item.getCfop().substring(0, 4);
                    }

                    gravaObjetoRelatorio(false, tipoInformacao, data, numeroNFCe, serieSAT, cfop, csts, aliquota, item.getBaseIcms(), item.getPrecoLiquido(), item.getIcms(), null, null, item.getAliquotaReducaoIcmsNfceSat());
                }
            });
        }
    }

    /**
     * Adds report rows for whichever document argument is non-null; every caller passes exactly
     * one of them, so each call adds rows for one document.
     */
    private void guardaRegistrosParaRelatorio(EnumTipoInformacao tipoInformacao, NotaFiscal nf, InutilizacaoNfe ne, ConhecimentoTransporte ce, InutilizacaoCte inutilizacaoCte, InutilizacaoNfce nce) {
        if (nf != null) {
            // An entry CT-e stored as a note becomes one row from header fields, with its CST
            // taken from the regular value, then the Simples Nacional value, then an empty string.
            if (tipoInformacao.equals(EnumTipoInformacao.CTE_ENTRADA)) {
                String cstIcmsConhecimentoTransp = nf.getCstIcmsConhecimento() != null ? nf.getCstIcmsConhecimento().getId() : nf.getCstIcmsSnConhecimento() != null ? nf.getCstIcmsSnConhecimento().getId() : "";
                gravaObjetoRelatorio(false, tipoInformacao, nf.getData(), nf.getNumeroNotaFiscal(), nf.getModelo(), nf.getCfopConhecimentoTransporte().getCodigo(), cstIcmsConhecimentoTransp, nf.getAliquotaIcms(), nf.getBaseIcms(), nf.getValorTotalNota(), null, null, null, nf.getPercentualRedBaseIcmsConhec());
            } else {
                // Every other note adds one row per item, dated by emission, with CFOP cut to four
                // characters and the Simples Nacional situation used when the regular one is
                // empty.
                for (NotaFiscalItem nfi : NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(nf.getId())) {
                    String cfop = nfi.getCfop().length() > 4 ? nfi.getCfop().substring(0, 4) : nfi.getCfop();
                    String situacaotributaria = Util.stringNullOrEmpty(nfi.getSituacaotributaria()) ? nfi.getSituacaotributariaSN() : nfi.getSituacaotributaria();
                    gravaObjetoRelatorio(false, tipoInformacao, nf.getEmissao(), nf.getNumeroNotaFiscal(), nf.getModelo(), cfop, situacaotributaria, nfi.getPercentualIcms(), nfi.getBaseIcms(), nfi.getTotal(), nfi.getIcms(), null, null, nfi.getPercentualReducaoIcms());
                }
            }
        }

        if (ne != null) {
            // A voided NF-e range becomes one row with no document number, flagged with a sequence
            // id and carrying the first and last numbers as text.
            gravaObjetoRelatorio(true, tipoInformacao, ne.getData().toLocalDate(), null, ne.getSerie(), null, null, null, null, null, null, ne.getSequenciaInicial().toString(), ne.getSequenciaFinal().toString(), null);
        }

        if (nce != null) {
            // A voided NFC-e becomes one row with just its date, number and series; no values are
            // attached.
            gravaObjetoRelatorio(false, tipoInformacao, nce.getData(), nce.getNumero(), nce.getSerie(), null, null, null, null, null, null, null, null, null);
        }

        if (ce != null) {
            // An issued CT-e becomes one row using the first four characters of its
            // nature-of-operation code as CFOP and the DIFAL calculation base as its ICMS base.
            gravaObjetoRelatorio(false, tipoInformacao, ce.getDataHoraEmissao().toLocalDate(), ce.getNumeroConhecimento(), ce.getSerie(), ce.getCodigoNaturezaOperacao().length() > 4 ? ce.getCodigoNaturezaOperacao().substring(0, 4) : ce.getCodigoNaturezaOperacao(), ce.getCstIcms().getId(), ce.getAliquotaIcms(), ce.getBaseCalculoIcmsDifal(), ce.getValorTotalPrestacaoServicos(), ce.getValorIcms(), null, null, ce.getPercentualReducaoBaseCalculo());
        }

        if (inutilizacaoCte != null) {
            // A voided CT-e range is recorded like a voided NF-e range, with its first and last
            // numbers and the sequence-id flag.
            gravaObjetoRelatorio(true, tipoInformacao, inutilizacaoCte.getDataInutilizacao().toLocalDate(), null, inutilizacaoCte.getSerie(), null, null, null, null, null, null, inutilizacaoCte.getNumeroInicial().toString(), inutilizacaoCte.getNumeroFinal().toString(), null);
        }
    }

    /**
     * Sends all result files to the accountant address in the filter, with the CNPJ in the subject
     * and the filial name, CNPJ and period in the body; a false return from Email.enviar becomes a
     * user-facing exception.
     */
    private void enviaEmail(String cnpj, DataSource... anexos) throws UnicoMensagemUsuarioException {
        String para = filtros.getEmailContador();
        String assunto = XorStringDecoderB.decryptWithFixedKey("") + cnpj;
        String msg = XorStringDecoderB.decryptWithFixedKey("") + filtros.getFiliais().get(0).getNome()
                + XorStringDecoderB.decryptWithFixedKey("") + cnpj
                + XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(filtros.getDataInicial(), "")
                + XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(filtros.getDataFinal(), "");

        if (!Email.enviar(sessao, para, null, assunto, msg, anexos, null, false)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Writes one file into the right archive: in daily mode the zipOut argument is replaced by the
     * zip of the document's date, which is created on first use, registered in mapArquivos and
     * tracked in outs so processarEnvio can close it; otherwise the main zip passed in is used.
     */
    private void escreverArquivo(ZipOutputStream zipOut, LocalDate data, byte[] in, String name, Map<LocalDate, ZipOutputStream> zips, List<FileOutputStream> outs, boolean separarEmArquivosDiarios) {
        if (separarEmArquivosDiarios) {
            if ((zipOut = zips.get(data)) == null) {
                // Daily archive names combine the formatted date and the CNPJ digits, so each date
                // of the period yields at most one file per run.
                File f = createTempFile(XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(data, XorStringDecoderB.decryptWithFixedKey("")) + SEPARADOR + Util.limpaMascara(cnpjEmpresa, TipoMascara.CNPJ.getId()) + XorStringDecoderB.decryptWithFixedKey(""));
                mapArquivos.add(f);
                try {
                    FileOutputStream out = new FileOutputStream(f);
                    outs.add(out);
                    zipOut = new ZipOutputStream(out);
                    zips.put(data, zipOut);
                } catch (FileNotFoundException ex) {
                    // A failure to open the daily file is thrown unchecked; processarEnvio catches
                    // it and wraps it for the user.
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
                }
            }
        }

        Util.escreveInputStreamInZipEntry2(zipOut, in, name);
    }

    /** Grava em arquivo temporario o conteudo gerado (o PDF do relatorio); null quando nada foi gerado. */
    private File criarArquivoTemporario(byte[] conteudo) throws IOException {
        if (conteudo == null) {
            return null;
        }
        // The PDF temp file is also marked for deletion when the JVM exits by createTempFile.
        File file = createTempFile(XorStringDecoderB.decryptWithFixedKey(""));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(conteudo);
        }
        return file;
    }

    /**
     * Creates a temp file that the JVM deletes on exit, so callers must consume the returned files
     * before the process ends; I/O failures become an unchecked UnicoException.
     */
    private File createTempFile(String prefixo) {
        try {
            // File.createTempFile rejects prefixes shorter than three characters with
            // IllegalArgumentException, which this catch does not wrap.
            File file = File.createTempFile(prefixo, XorStringDecoderB.decryptWithFixedKey(""));
            file.deleteOnExit();
            return file;
        } catch (IOException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    /**
     * Builds the period text from both dates, from only the start date or from only the end date,
     * each case with its own connecting text; returns null when both dates are null.
     */
    private String getDataPeriodo(LocalDate inicial, LocalDate finall) {
        StringBuilder txt = null;
        if (inicial != null && finall != null) {
            txt = new StringBuilder();
            txt.append(Util.formataDataHora(inicial, ""));
            txt.append(XorStringDecoderB.decryptWithFixedKey(""));
            txt.append(Util.formataDataHora(finall, ""));
        } else if (inicial != null) {
            txt = new StringBuilder();
            txt.append(XorStringDecoderB.decryptWithFixedKey(""));
            txt.append(Util.formataDataHora(inicial, ""));
        } else if (finall != null) {
            txt = new StringBuilder();
            txt.append(XorStringDecoderB.decryptWithFixedKey(""));
            txt.append(Util.formataDataHora(finall, ""));
        }
        return txt != null ? txt.toString() : null;
    }

    /**
     * Renders the whole PDF: first a detailed grid section for each entry and authorized type,
     * then list sections for correction letters, cancellations and voided numbers, then the
     * overall entry and exit summaries; sections with no rows are skipped by the builders
     * themselves.
     */
    private void relatorio() throws UnicoMensagemUsuarioException {
        rel = new UViewer(
                true,
                XorStringDecoderB.decryptWithFixedKey(""),
                1,
                "",
                new int[]{30, 30, 30});

        rel.setFonte(new Font(Font.TIMES_ROMAN, 8, Font.NORMAL));
        rel.inicioRelatorio();
        rel.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + filtros.getFiliais().get(0).toString());
        rel.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + getDataPeriodo(filtros.getDataInicial(), filtros.getDataFinal()));

        montaRelatorio(EnumTipoInformacao.NFE_ENTRADA);
        montaRelatorio(EnumTipoInformacao.NFE_SAIDA_AUTORIZADA);
        montaRelatorio(EnumTipoInformacao.NFSE_AUTORIZADA);
        montaRelatorio(EnumTipoInformacao.CTE_ENTRADA);
        montaRelatorio(EnumTipoInformacao.CTE_SAIDA_AUTORIZADA);
        montaRelatorio(EnumTipoInformacao.NFCE_AUTORIZADA);
        montaRelatorio(EnumTipoInformacao.NFCE_DOCUMENTOS_AUTORIZADOS_COM_PENDENCIA);
        montaRelatorio2(EnumTipoInformacao.NFE_CARTA_CORRECAO);
        montaRelatorio2(EnumTipoInformacao.NFE_SAIDA_CANCELADA);
        montaRelatorio2(EnumTipoInformacao.NFE_ENTRADA_CANCELADA);
        montaRelatorio2(EnumTipoInformacao.NFSE_CANCELADA);
        montaRelatorio2(EnumTipoInformacao.CTE_SAIDA_CANCELADA);
        montaRelatorio2(EnumTipoInformacao.NFCE_CANCELADA);
        montaRelatorio2(EnumTipoInformacao.NFE_INUTILIZADAS);
        montaRelatorio2(EnumTipoInformacao.CTE_INUTILIZADA);
        montaRelatorio2(EnumTipoInformacao.NFCE_INUTILIZADA);

        // The summary heading is written even when both summary phases find no rows.
        rel.setGrauCinzaTexto(0.8f);
        rel.setFonte(new Font(Font.TIMES_ROMAN, 12, Font.BOLD));
        rel.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
        montaResumoGeral(1);
        montaResumoGeral(2);

        rel.fimRelatorio();
    }

    /**
     * Writes one detailed section: for each distinct date in ascending order, a line with the date
     * and its documents followed by that day's grid, then a totals grid for the whole type.
     */
    private void montaRelatorio(EnumTipoInformacao tipoInfo) {
        List<DadosRelatorio> listarRelatorio = listaDeInformacoesParaRelatorio.stream().filter(obj -> {
            if (tipoInfo.equals(obj.tipoInformacao)) {
                return true;
            }

            return false;
        }).collect(Collectors.toList());

        if (!listarRelatorio.isEmpty()) {
            rel.setGrauCinzaTexto(0.8f);
            rel.setFonte(new Font(Font.TIMES_ROMAN, 12, Font.BOLD));
            rel.escreveTexto(tipoInfo.getDescricao());
            // Dates are sorted with duplicates kept, one per row, so the map below acts as a seen
            // set and each date is printed only once.
            List<LocalDate> listaDatas = listarRelatorio.stream().map(r -> {
                return r.data;
            }).sorted().collect(Collectors.toList());

            Map<LocalDate, Integer> map = new HashMap<>();

            for (LocalDate s : listaDatas) {
                if (!map.containsKey(s)) {

                    rel.setGrauCinzaTexto(0.7f);
                    rel.setFonte(new Font(Font.TIMES_ROMAN, 7, Font.BOLD));
                    rel.escreveTexto(Util.formataDataHora(s, "") + XorStringDecoderB.decryptWithFixedKey("") + buscaDocumentosPorSerieData(listarRelatorio, s, tipoInfo));
                    gridPadrao(listarRelatorio, s, false);
                    rel.saltaLinha();

                    map.put(s, 1);
                }
            }

            // The final grid of the section is called in summary mode, so it groups all of the
            // type's rows regardless of date.
            rel.saltaLinhas(3);
            rel.setGrauCinzaTexto(0.8f);
            rel.setFonte(new Font(Font.TIMES_ROMAN, 10, Font.BOLD));
            rel.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + tipoInfo.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
            gridPadrao(listarRelatorio, null, true);

            rel.saltaLinhas(6);
        }
    }

    /**
     * Phase 1 summarises entry rows (NF-e and CT-e entries) and phase 2 all authorized exit types,
     * including pending NFC-e; each phase writes its heading and grid only when it has rows.
     */
    private void montaResumoGeral(int fase) {
        if (listaDeInformacoesParaRelatorio != null && listaDeInformacoesParaRelatorio.size() > 0) {
            if (fase == 1) {
                List<DadosRelatorio> listaEntrada = listaDeInformacoesParaRelatorio.stream().filter(obj -> {
                    if (EnumTipoInformacao.NFE_ENTRADA.equals(obj.tipoInformacao) || EnumTipoInformacao.CTE_ENTRADA.equals(obj.tipoInformacao)) {
                        return true;
                    }
                    return false;
                }).collect(Collectors.toList());

                if (!listaEntrada.isEmpty()) {
                    rel.setGrauCinzaTexto(0.7f);
                    rel.setFonte(new Font(Font.TIMES_ROMAN, 9, Font.BOLD));
                    rel.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
                    gridPadrao(listaEntrada, null, true);
                }
                // The spacing after phase 1 is written even when it had no entry rows.
                rel.saltaLinhas(3);
            }

            if (fase == 2) {
                List<DadosRelatorio> listaSaida = listaDeInformacoesParaRelatorio.stream().filter(obj -> {
                    if (EnumTipoInformacao.NFE_SAIDA_AUTORIZADA.equals(obj.tipoInformacao) || EnumTipoInformacao.CTE_SAIDA_AUTORIZADA.equals(obj.tipoInformacao)
                            || EnumTipoInformacao.NFSE_AUTORIZADA.equals(obj.tipoInformacao) || EnumTipoInformacao.NFCE_AUTORIZADA.equals(obj.tipoInformacao)
                            || EnumTipoInformacao.NFCE_DOCUMENTOS_AUTORIZADOS_COM_PENDENCIA.equals(obj.tipoInformacao)) {
                        return true;
                    }
                    return false;
                }).collect(Collectors.toList());

                if (!listaSaida.isEmpty()) {
                    rel.setGrauCinzaTexto(0.7f);
                    rel.setFonte(new Font(Font.TIMES_ROMAN, 9, Font.BOLD));
                    rel.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
                    gridPadrao(listaSaida, null, true);
                }
            }
        }
    }

    /**
     * Draws one grid that groups rows by CFOP, CST, ICMS rate and reduction rate and sums base,
     * ICMS and total per group; with isBaseEntradaEntradaSaida false only rows of dataBase are
     * used, otherwise all rows given.
     */
    private void gridPadrao(List<DadosRelatorio> lista, LocalDate dataBase, boolean isBaseEntradaEntradaSaida) {
        rel.inicioNivel(new int[]{});
        rel.setGrauCinzaTitulo(0.9f);
        rel.setFonte(new Font(Font.TIMES_ROMAN, 8, Font.BOLD));
        rel.inicioTitulo();
        rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        rel.fimTitulo();

        List<DadosRelatorioGrid> listaGridFinal = new ArrayList<>();
        if (lista != null) {
            if (!isBaseEntradaEntradaSaida) {
                if (lista.stream().anyMatch(obj -> obj.data.equals(dataBase))) {

                    List<DadosRelatorio> listaParcial = lista.stream().filter(obj -> obj.data.equals(dataBase)).collect(Collectors.toList());

                    for (DadosRelatorio dr : listaParcial) {

                        if (listaGridFinal.stream().anyMatch(obj -> {
                            // BigDecimal.equals also compares scale, so rates of 12.0 and 12.00
                            // form separate groups, while rows of 5102, same CST and 18 with
                            // totals 100 and 50 merge into one line with total 150.
                            if (obj.cfop.equals(dr.cfop) && obj.cst.equals(dr.cst) && obj.aliquotaIcms.equals(dr.aliquotaIcms) && obj.aliquotaRedIcms.equals(dr.aliquotaRedIcms)) {
                                return true;
                            }
                            return false;
                        })) {

                            DadosRelatorioGrid obj1 = listaGridFinal.stream().filter(obj -> {
                                if (obj.cfop.equals(dr.cfop) && obj.cst.equals(dr.cst) && obj.aliquotaIcms.equals(dr.aliquotaIcms) && obj.aliquotaRedIcms.equals(dr.aliquotaRedIcms)) {
                                    return true;
                                }
                                return false;
                            }).findFirst().orElse(new DadosRelatorioGrid());

                            // The matched group is removed and added again after its sums are
                            // updated; its position does not matter because the lines are sorted
                            // before printing.
                            listaGridFinal.remove(obj1);
                            obj1.baseCalculoIcms = obj1.baseCalculoIcms.add(dr.baseCalculoIcms);
                            obj1.total = obj1.total.add(dr.total);
                            obj1.valorIcms = obj1.valorIcms.add(dr.valorIcms);
                            listaGridFinal.add(obj1);

                        } else {

                            // The first row of a new key starts the group with its own values.
                            DadosRelatorioGrid obj1 = new DadosRelatorioGrid();
                            obj1.cfop = dr.cfop;
                            obj1.cst = dr.cst;
                            obj1.aliquotaRedIcms = dr.aliquotaRedIcms;
                            obj1.aliquotaIcms = dr.aliquotaIcms;
                            obj1.baseCalculoIcms = dr.baseCalculoIcms;
                            obj1.total = dr.total;
                            obj1.valorIcms = dr.valorIcms;

                            listaGridFinal.add(obj1);
                        }

                    }
                }

            } else {
                // Summary mode merges every given row, across all dates, with the same grouping
                // and sums as the daily branch.
                for (DadosRelatorio dr : lista) {

                    if (listaGridFinal.stream().anyMatch(obj -> {
                        if (obj.cfop.equals(dr.cfop) && obj.cst.equals(dr.cst) && obj.aliquotaIcms.equals(dr.aliquotaIcms) && obj.aliquotaRedIcms.equals(dr.aliquotaRedIcms)) {
                            return true;
                        }
                        return false;
                    })) {

                        DadosRelatorioGrid obj1 = listaGridFinal.stream().filter(obj -> {
                            if (obj.cfop.equals(dr.cfop) && obj.cst.equals(dr.cst) && obj.aliquotaIcms.equals(dr.aliquotaIcms) && obj.aliquotaRedIcms.equals(dr.aliquotaRedIcms)) {
                                return true;
                            }
                            return false;
                        }).findFirst().orElse(new DadosRelatorioGrid());

                        listaGridFinal.remove(obj1);
                        obj1.baseCalculoIcms = obj1.baseCalculoIcms.add(dr.baseCalculoIcms);
                        obj1.total = obj1.total.add(dr.total);
                        obj1.valorIcms = obj1.valorIcms.add(dr.valorIcms);
                        listaGridFinal.add(obj1);

                    } else {

                        DadosRelatorioGrid obj1 = new DadosRelatorioGrid();
                        obj1.cfop = dr.cfop;
                        obj1.cst = dr.cst;
                        obj1.aliquotaRedIcms = dr.aliquotaRedIcms;
                        obj1.aliquotaIcms = dr.aliquotaIcms;
                        obj1.baseCalculoIcms = dr.baseCalculoIcms;
                        obj1.total = dr.total;
                        obj1.valorIcms = dr.valorIcms;

                        listaGridFinal.add(obj1);
                    }
                }
            }
        }

        BigDecimal totalBC = BigDecimal.ZERO;
        BigDecimal totalIcms = BigDecimal.ZERO;
        BigDecimal totalMovimento = BigDecimal.ZERO;
        rel.setFonte(new Font(Font.TIMES_ROMAN, 8, Font.NORMAL));
        // Both sorts run on an ordered stream, and Java's sorted is stable there, so lines end up
        // ordered by CFOP with ties kept in CST order.
        for (DadosRelatorioGrid dados : listaGridFinal.stream().sorted(Comparator.comparing(obj -> {
            return obj.cst;
        })).sorted(Comparator.comparing(obj -> {
            return obj.cfop;
        })).collect(Collectors.toList())) {
            rel.inicioLinha();
            rel.escreveColuna(dados.cfop, false);
            rel.escreveColuna(dados.cst, true);
            rel.escreveColuna(dados.aliquotaRedIcms, false);
            rel.escreveColuna(dados.aliquotaIcms, false);
            rel.escreveColuna(dados.baseCalculoIcms, false);
            rel.escreveColuna(dados.valorIcms, false);
            rel.escreveColuna(dados.total, true);
            rel.fimLinha();

            // Null or zero values are added as zero, so empty cells do not break the footer
            // totals.
            totalBC = totalBC.add(Util.bigDecimalNullOrZero(dados.baseCalculoIcms) ? BigDecimal.ZERO : dados.baseCalculoIcms);
            totalIcms = totalIcms.add(Util.bigDecimalNullOrZero(dados.valorIcms) ? BigDecimal.ZERO : dados.valorIcms);
            totalMovimento = totalMovimento.add(Util.bigDecimalNullOrZero(dados.total) ? BigDecimal.ZERO : dados.total);
        }

        rel.setFonte(new Font(Font.TIMES_ROMAN, 8, Font.BOLD));
        rel.setGrauCinzaRodape(0.9f);
        rel.inicioRodape();
        // Only the summary grid labels its footer; daily grids leave the first footer cell blank.
        if (!isBaseEntradaEntradaSaida) {
            rel.escreveRodape(1, "");
        } else {
            rel.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
        }
        rel.escreveRodape(2, "");
        rel.escreveRodape(3, "");
        rel.escreveRodape(4, "");
        rel.escreveRodape(5, totalBC, 2);
        rel.escreveRodape(6, totalIcms, 2);
        rel.escreveRodape(7, totalMovimento, 2);
        rel.fimRodape();

        rel.fimNivel();
    }

    /**
     * Writes one list-style section (corrections, cancellations or voided numbers) with its
     * heading, skipping types that have no rows.
     */
    private void montaRelatorio2(EnumTipoInformacao tipoInfo) {
        List<DadosRelatorio> listarRelatorio = listaDeInformacoesParaRelatorio.stream().filter(obj -> {
            if (tipoInfo.equals(obj.tipoInformacao)) {
                return true;
            }

            return false;
        }).collect(Collectors.toList());

        if (!listarRelatorio.isEmpty()) {
            rel.setGrauCinzaTexto(0.8f);
            rel.setFonte(new Font(Font.TIMES_ROMAN, 12, Font.BOLD));
            rel.escreveTexto(tipoInfo.getDescricao());
            gridInutilizadasCanceladas(listarRelatorio, tipoInfo);
            rel.saltaLinhas(3);
        }
    }

    /**
     * Lists each document or voided range on one line with series, date and number, plus a value
     * column and footer total except for the three voided types, which have no amounts.
     */
    private void gridInutilizadasCanceladas(List<DadosRelatorio> lista, EnumTipoInformacao tipoInfo) {
        boolean hasValor = !(tipoInfo.equals(EnumTipoInformacao.NFE_INUTILIZADAS) || tipoInfo.equals(EnumTipoInformacao.NFCE_INUTILIZADA) || tipoInfo.equals(EnumTipoInformacao.CTE_INUTILIZADA));

        if (hasValor) {
            rel.inicioNivel(new int[]{25, 25, 25, 25});
        } else {
            rel.inicioNivel(new int[]{25, 25, 25});
        }

        rel.setGrauCinzaTitulo(0.9f);
        rel.setFonte(new Font(Font.TIMES_ROMAN, 8, Font.BOLD));
        rel.inicioTitulo();
        rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        if (hasValor) {
            rel.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        }
        rel.fimTitulo();
        rel.setFonte(new Font(Font.TIMES_ROMAN, 8, Font.NORMAL));

        Map<String, Integer> mapDocumentos = new HashMap<>();
        if (lista != null && lista.size() > 0) {
            boolean escreve = true;

            // When any row carries a sequence id the list is sorted by starting number, otherwise
            // by document; both are strings, so "10" sorts before "9".
            int checaLista = lista.stream().filter(obj -> obj.temSequenciaid).collect(Collectors.toList()).size();
            List<DadosRelatorio> listaOrdenada = lista;
            if (checaLista > 0) {
                lista = listaOrdenada.stream().sorted(Comparator.comparing(obj -> {
                    return obj.seguenciaInicial;
                })).collect(Collectors.toList());
            } else {
                lista = listaOrdenada.stream().sorted(Comparator.comparing(obj -> {
                    return obj.documento;
                })).collect(Collectors.toList());
            }

            BigDecimal valor = BigDecimal.ZERO;
            for (DadosRelatorio dr : lista) {
                // Cada documento aparece uma unica vez
                escreve = true;
                if (Util.stringNullOrEmpty(dr.seguenciaFinal)) {
                    if (mapDocumentos.containsKey(dr.documento)) {
                        escreve = false;
                    }
                }

                if (escreve) {
                    rel.inicioLinha();
                    rel.escreveColuna(dr.serie, true);
                    rel.escreveColuna(Util.formataDataHora(dr.data, ""), true);
                    // Rows without a final sequence show the document number and mark it as
                    // printed; voided rows show their start and end numbers joined.
                    if (Util.stringNullOrEmpty(dr.seguenciaFinal)) {
                        rel.escreveColuna(dr.documento, true);
                        mapDocumentos.put(dr.documento, 1);
                    } else if (Util.stringNullOrEmpty(dr.seguenciaFinal)) {
                        rel.escreveColuna(dr.seguenciaInicial, true);
                    } else {
                        rel.escreveColuna(dr.seguenciaInicial + XorStringDecoderB.decryptWithFixedKey("") + dr.seguenciaFinal, true);
                    }

                    // The footer total sums only printed rows, so a document with several item
                    // rows adds the total of its first row only, and null totals are skipped.
                    if (hasValor) {
                        rel.escreveColuna(dr.total, 2);
                        if (dr.total != null) {
                            valor = valor.add(dr.total);
                        }
                    }
                    rel.fimLinha();
                }
            }

            if (hasValor) {
                rel.setFonte(new Font(Font.TIMES_ROMAN, 8, Font.BOLD));
                rel.setGrauCinzaRodape(0.9f);
                rel.inicioRodape();
                rel.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
                rel.escreveRodape(2, "");
                rel.escreveRodape(3, "");
                rel.escreveRodape(4, valor, 2);
                rel.fimRodape();
            }

        }

        rel.fimNivel();
    }

    /**
     * Builds the text listing one day's documents grouped by series, each series introduced by its
     * own prefix, with a different prefix for the first series than for the following ones.
     */
    private String buscaDocumentosPorSerieData(List<DadosRelatorio> lista, LocalDate data, EnumTipoInformacao tipoInfo) {
        StringBuilder docs = new StringBuilder();
        int cont = 0;

        List<DadosRelatorio> dadosDoDia = new ArrayList<>();
        if (lista.stream().anyMatch(obj -> obj.data.equals(data))) {
            dadosDoDia.addAll(lista.stream().filter(obj -> obj.data.equals(data)).collect(Collectors.toList()));
        }

        if (dadosDoDia.size() > 0) {
            // Series are sorted with duplicates kept, and the map below lets each series be
            // handled once.
            List<String> series = dadosDoDia.stream().map(r -> {
                return r.serie;
            }).sorted().collect(Collectors.toList());

            Map<String, Integer> map = new HashMap<>();
            // This map is shared by all series of the day, so a document already listed under one
            // series is not listed again.
            Map<String, Integer> mapDocumentos = new HashMap<>();
            for (String str : series) {
                if (!map.containsKey(str)) {
                    String numeroInicial = "", numeroFinal = "";
                    if (cont == 0) {
                        docs.append(XorStringDecoderB.decryptWithFixedKey("")).append(str).append(XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        docs.append(XorStringDecoderB.decryptWithFixedKey("")).append(str).append(XorStringDecoderB.decryptWithFixedKey(""));
                    }

                    if (dadosDoDia.stream().anyMatch(obj -> obj.serie.equals(str))) {

                        List<Long> splistaSerieNumero = new ArrayList<>();
                        boolean apenasSerieValida = false;

                        // If every document of the series is purely numeric the numbers are
                        // deduplicated and sorted numerically; a single non-numeric document
                        // switches the series to row order instead.
                        for (DadosRelatorio obj : dadosDoDia.stream().filter(obj -> obj.serie.equals(str)).collect(Collectors.toList())) {
                            if (Util.isApenasNumeros(obj.documento)) {
                                Long numero = Long.parseLong(obj.documento);
                                if (!splistaSerieNumero.contains(numero)) {
                                    splistaSerieNumero.add(Long.parseLong(obj.documento));
                                }
                            } else {
                                apenasSerieValida = true;
                            }
                        }

                        splistaSerieNumero = splistaSerieNumero.stream().sorted().collect(Collectors.toList());

                        if (!apenasSerieValida) {
                            for (Long seq : splistaSerieNumero) {

                                // Each sorted number picks the day's rows whose document text
                                // contains that number, and the first unseen one of each is
                                // listed.
                                for (DadosRelatorio obj : dadosDoDia.stream().filter(obj -> obj.documento.contains(Long.toString(seq))).collect(Collectors.toList())) {
                                    if (!mapDocumentos.containsKey(obj.documento)) {
                                        // Without the first-and-last option every document is
                                        // listed; with it only the first and the latest are kept,
                                        // so documents 12, 10 and 11 give first 10 and last 12.
                                        if (!tipoInfo.isMostraInicioFim()) {
                                            if (Util.stringNullOrEmpty(numeroInicial)) {
                                                numeroInicial = obj.documento;
                                                mapDocumentos.put(obj.documento, 1);
                                            } else {
                                                numeroInicial = numeroInicial + XorStringDecoderB.decryptWithFixedKey("") + obj.documento;
                                                mapDocumentos.put(obj.documento, 1);
                                            }
                                        } else {
                                            if (Util.stringNullOrEmpty(numeroInicial)) {
                                                numeroInicial = obj.documento;
                                                mapDocumentos.put(obj.documento, 1);
                                            } else {
                                                numeroFinal = obj.documento;
                                                mapDocumentos.put(obj.documento, 1);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // For non-numeric series documents are taken in row order; in
                            // first-and-last mode they are not marked as seen, so the last row
                            // simply becomes the final value.
                            for (DadosRelatorio obj : dadosDoDia.stream().filter(obj -> obj.serie.equals(str)).collect(Collectors.toList())) {
                                if (!tipoInfo.isMostraInicioFim()) {
                                    if (Util.stringNullOrEmpty(numeroInicial)) {
                                        numeroInicial = obj.documento;
                                        mapDocumentos.put(obj.documento, 1);
                                    } else {
                                        if (!mapDocumentos.containsKey(obj.documento)) {
                                            numeroInicial = numeroInicial + XorStringDecoderB.decryptWithFixedKey("") + obj.documento;
                                            mapDocumentos.put(obj.documento, 1);
                                        } else {
                                            mapDocumentos.put(obj.documento, 1);
                                        }
                                    }
                                } else {
                                    if (Util.stringNullOrEmpty(numeroInicial)) {
                                        numeroInicial = obj.documento;
                                    } else {
                                        numeroFinal = obj.documento;
                                    }
                                }
                            }
                        }

                    }

                    // A series with no final value shows just its list or single number; otherwise
                    // the first and last are joined by a separator.
                    if (Util.stringNullOrEmpty(numeroFinal)) {
                        docs.append(numeroInicial);
                    } else {
                        docs.append(numeroInicial).append(XorStringDecoderB.decryptWithFixedKey("")).append(numeroFinal);
                    }
                    cont++;
                    map.put(str, 1);
                }
            }
        }

        return docs.toString();
    }

}
